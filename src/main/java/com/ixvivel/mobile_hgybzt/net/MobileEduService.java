/*
 * Wraps the app's server endpoints as one lazily created singleton. Each method packs its
 * arguments into an xUtils RequestParams body, usually tags it with the caller's request flag, and
 * hands it to the shared HttpUtils_2 executor along with a target taken from HttpRequestUrl. Every
 * method returns void, so a response or failure reaches the caller only through the
 * RequestCallBack it passes in. Some methods take the token or user id as arguments. Others read
 * the global Constants.U_TOKEN, Constants.U_USER_ID or the live-room state in CurLiveInfo when
 * they run, so those values must already be set. Numbers travel as decimal text, and a few methods
 * leave a field out when it is empty or zero.
 */
package com.ixvivel.mobile_hgybzt.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * The only instance lives in a static field and is reached through getInstance, because the
 * constructor is private. Every request method is generic in T, the result type of the caller's
 * RequestCallBack. Nothing here checks T; it only flows through to executor.send, so the caller's
 * callback alone decides how the reply is read.
 */
public class MobileEduService {
	private static MobileEduService instance = null;
	/**
	 * HTTP client behind every call in this class. It is taken from MyApplication once, when the
	 * singleton is built, and never reassigned. Every request therefore uses whatever
	 * configuration the application gave that client.
	 */
	private HttpUtils_2 executor = null;
	public static Context context;

	/**
	 * Private, so the only way to build the object is through getInstance. It reads
	 * MyApplication.getInstance(), so the first getInstance call must come after the application
	 * object exists.
	 */
	private MobileEduService() {
		if (executor == null) {
			executor = MyApplication.getInstance().getHttpUtils();
		}
	}

	/**
	 * Lazy creation: the first call builds the service and stores it, and every later call returns
	 * that same object. The executor picked up at first use therefore serves the whole life of the
	 * app.
	 */
	public static MobileEduService getInstance() {
		if (instance == null)
			instance = new MobileEduService();
		return instance;
	}


	public <T> void getNewRevision(String requestFlag, String value, String extra, RequestCallBack<T> back){
	}
	
	/**
	 * Posts feedback about one news item. The int type becomes decimal text under feedbackType,
	 * e.g. 2 → "2". The chapterId argument goes under the key chapterNumber, not chapterId as in
	 * uploadFeedback, so the key depends on which method the caller uses.
	 */
	public <T> void createOpinion(String requestFlag, String token, String newsId, int type, String describtion, String chapterId, RequestCallBack<T> back){
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("feedbackType", String.valueOf(type));
        params.addBodyParameter("feedbackDescribe", describtion);
        params.addBodyParameter("chapterNumber", chapterId);
        executor.send(HttpMethod.POST, HttpRequestUrl.BJDB_CREATE_OPINION, params, back);
	}


	/**
	 * 新注册接口
	 */
	public <T> void registerUser_New(String requestFlag,String userName, String pwd, String passWordAgain, RequestCallBack<T> back) {
		// The argument named passWordAgain is posted under verifyCode, so whatever the caller
		// passes there reaches the server as the verification value. The request flag is attached
		// after the body fields, which has the same effect as attaching it first.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("verifyCode", passWordAgain);
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.REGISTERUSER_NEW, params,
				back);
	}


	/**
	 * 企业激活接口
	 */
	public <T> void registerUser(String requestFlag,String userName, String pwd, String passWordAgain, String signInCode, RequestCallBack<T> back) {
		// Same body as registerUser_New plus signInCode under the key code, posted to REGISTERUSER
		// instead of REGISTERUSER_NEW. Here too, passWordAgain lands in verifyCode.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("verifyCode", passWordAgain);
		params.addBodyParameter("code", signInCode);
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.REGISTERUSER, params,
				back);
	}



	/**
	 * 选择地区激活接口
	 */
	public <T> void registerUserNew(String requestFlag,String areaId,String userName, String pwd, String passWordAgain, String signInCode, RequestCallBack<T> back) {
		// Differs from registerUser only by the leading areaId field and the REGISTERUSER_2
		// target. areaId is sent as given text, with no conversion or empty check.
		RequestParams params = new RequestParams();
		params.addBodyParameter("areaId", areaId);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("verifyCode", passWordAgain);
		params.addBodyParameter("code", signInCode);
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.REGISTERUSER_2, params,
				back);
	}

	/**
	 * 解析企业信息
	 */
	public <T> void inviteApply(String requestFlag, String token,
			String url, RequestCallBack<T> back) {
		// The url argument is posted under the key code, not url, so a link string from the caller
		// reaches the server as a code value next to the caller-supplied token.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("code", url);
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.INVITEAPPLY, params,
				back);
	}
	
	/**
	 * 获取图片新闻
	 */
	public <T> void getPhotoNews(String requestFlag, RequestCallBack<T> back){
		// Carries no body fields, only the request flag, so the server receives no filter or
		// paging values from this call.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETPHOTONEWS, params,
				back);
    }
	
	/**
	 * 获取资讯列表
	 */
	public <T> void getNews(String requestFlag, int articleType, int newsState, int newsType, int pageNum, int pageCount, String areaId, RequestCallBack<T> back){
		// All the ints are turned into text by concatenating them with an empty string, e.g.
		// articleType 1, pageNum 2 and pageCount 10 become "1", "2" and "10".
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("articleType", ""+articleType);
        // A newsState of 0 is sent as an empty value instead of "0", e.g. 0 → "" but 3 → "3". The
        // digit 0 therefore never reaches the server in this field.
        if(newsState==0){
        params.addBodyParameter("newsState", "");
        }else{
        params.addBodyParameter("newsState", ""+newsState);
        }
        params.addBodyParameter("newsType", ""+newsType);
        params.addBodyParameter("pageNum", ""+pageNum);
        params.addBodyParameter("pageCount", ""+pageCount);
        // The key here is lower-case areaid, while the registration and company calls use areaId.
        // Keys are plain strings, so each method's spelling has to match its endpoint exactly.
        params.addBodyParameter("areaid", areaId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETNEWS, params,
				back);
	}
	
	/**
	 * 获取个人信息
	 */
	public <T> void getUserMsg(String requestFlag, RequestCallBack<T> back){
		// There is no token parameter. Constants.U_TOKEN is read when the method runs, so a call
		// made before that field is set sends whatever it holds at that moment.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERMSG, params,
				back);
	}

	/**
	 * 获取未读消息数
	 */
	public <T> void getMsgCount(String requestFlag, RequestCallBack<T> back){
		// Same shape as getUserMsg. The token comes from the global Constants.U_TOKEN when the
		// call runs, not from the caller.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETMSGCOUNT, params,
				back);
	}

	/**
	 * 更新阅读状态接口
	 */
	public <T> void readMsg(String requestFlag, String id, RequestCallBack<T> back){
		// Marks one message by its id string. The token again comes from Constants.U_TOKEN, so the
		// action always applies to whichever login is stored there.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		params.addBodyParameter("id", id);
		executor.send(HttpMethod.POST, HttpRequestUrl.READMSG, params,
				back);
	}


	/**
	 * 获取课程资讯普通图片列表
	 * catory	String（必须） 	所属父类标题名
	 * pageNum
	 * pageCount
	 */
	public <T> void getKjtgPhoto(String type, String requestFlag, RequestCallBack<T> back){
		// Always asks for page 1 with 20 entries, so this method cannot page further. The type
		// argument is sent under the key catory.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("catory", type);
		params.addBodyParameter("pageNum", "1");
		params.addBodyParameter("pageCount", "20");
		executor.send(HttpMethod.POST, HttpRequestUrl.GETKJTGPHOTO, params,
				back);
	}

	/**
	 * 获取课程直播banner图列表
	 */
	public <T> void getReplayLiveBanner(String requestFlag, RequestCallBack<T> back){
		// Fixed first page of 20 items like getKjtgPhoto, but with no category field and no user
		// field.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("pageNum", "1");
		params.addBodyParameter("pageCount", "20");
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_REPLAY_LIVE_BANNER, params,
				back);
	}

	/**
	 * 获取课程直播列表
	 */
	public <T> void getReplayLiveList(String requestFlag, RequestCallBack<T> back){
		// Identifies the viewer by Constants.U_USER_ID under selfId, read when the method runs
		// rather than passed in.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("selfId", Constants.U_USER_ID);
		executor.send(HttpMethod.POST, HttpRequestUrl.NEW_GET_REPLAY_LIVELIST, params,
				back);
	}


	/**
	 * 课程功能: 获取视频列表

	 */
	public <T> void getLocalLiveVideoList(int pageIndex,int pageSize, String courseTypeId,String orderField,int type, String requestFlag, RequestCallBack<T> back){
		// The sort direction is fixed to desc on every call; only the sort field orderField
		// varies. For example, pageIndex 1, pageSize 10 and type 0 are sent as "1", "10" and "0",
		// with selfId taken from Constants.U_USER_ID.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("pageSize", ""+pageSize);
		params.addBodyParameter("pageIndex", ""+pageIndex);
		params.addBodyParameter("courseTypeId", courseTypeId);
		params.addBodyParameter("orderField", orderField);
		params.addBodyParameter("selfId", Constants.U_USER_ID);
		params.addBodyParameter("order", "desc");
		params.addBodyParameter("type", ""+type);
		executor.send(HttpMethod.POST, HttpRequestUrl.NEW_GET_LOCAL_VIDEO_LIST_3, params,
				back);
	}


	/**
	 * 课程功能: 获取视频列表
	 */
	public <T> void getLivingVideoList(int pageIndex,int pageSize, RequestCallBack<T> back){
		// Unlike its neighbours, this sets no request flag. It shares the GET_LIVELIST target with
		// getUserLiveList but sends only paging and the global user id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", ""+pageSize);
		params.addBodyParameter("pageIndex", ""+pageIndex);
		params.addBodyParameter("selfId", Constants.U_USER_ID);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_LIVELIST, params,
				back);
	}

	/**
	 * 获取课程视频详情
	 */
	public <T> void getLocalLiveDetail(String requestFlag, String videoId, RequestCallBack<T> back){
		// The current user goes under userId here, while the list calls send the same
		// Constants.U_USER_ID value under selfId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", Constants.U_USER_ID);
		params.addBodyParameter("videoId", videoId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_LOCAL_LIVE_DETAIL_2, params,
				back);
	}

	/**
	 * 上传历史观看记录
	 *
	 */
	public <T> void uploadVideowatchtime(String requestFlag, int videoid, int finishTime, int watchTime, int userId,String videoName, RequestCallBack<T> back){
		// Each int becomes decimal text by concatenation, e.g. videoid 42 and watchTime 90 → "42"
		// and "90". The finishTime argument is sent as watchFinish, the userId argument as liveId,
		// and videoName as liveName, so the wire keys do not follow the parameter names.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		params.addBodyParameter("videoId", videoid+"");
		params.addBodyParameter("watchFinish", finishTime+"");
		params.addBodyParameter("watchTime",watchTime+"");
		params.addBodyParameter("liveId", userId+"");
		params.addBodyParameter("liveName", videoName);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOAD_VIDEO_WATCH_TIME, params,back);
	}

	/**
	 * 获取子类别视频观看历史
	 * videoId					 视频编号 不能为0或者空
	 */
	public <T> void getvideowatchtime(String requestFlag, int videoid, RequestCallBack<T> back){
		// videoid is converted with String.valueOf and not checked, so a 0 would be sent as "0".
		// Filtering out 0 is left to the caller.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		params.addBodyParameter("videoId", String.valueOf(videoid));
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_VIDEO_WATCH_TIME, params,
				back);
	}

	/**
	 * 获取视频类型
	 */
	public <T> void getVideoTypeList(String requestFlag, RequestCallBack<T> back){
		// Needs only the global token from Constants.U_TOKEN; the list comes back through back.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_VIDEO_TYPE_LIST, params,
				back);
	}


	/**
	 * 获取课程直播列表
	 *keyword
	 * t1
	 * t2
	 * pageNum
	 * pageCount
	 */
	public <T> void getKjtgData(String requestFlag, String type,int key,int old,String area, int pageNum, int pageCount, RequestCallBack<T> back){
		// keyword carries the type argument, while areaid, pageNum and pageCount are always sent,
		// even when area is empty.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("keyword", type);
		// key and old are optional filters. A value of 0 leaves t1 or t2 out of the body entirely,
		// e.g. key 5 and old 0 send t1="5" and no t2 at all.
		if(key!=0){
		params.addBodyParameter("t1", ""+key);
		}
		if(old!=0){
		params.addBodyParameter("t2", ""+old);
		}
		params.addBodyParameter("areaid", area);
		params.addBodyParameter("pageNum", ""+pageNum);
		params.addBodyParameter("pageCount", ""+pageCount);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETKJTGDATA, params,
				back);
	}

	/**
	 * 登录模块
	 */
	public <T> void login(String requestFlag, String userName, String password, String deviceId, String deviceTokens, int deviceType, RequestCallBack<T> back) {
		// Password login. deviceType becomes text with String.valueOf, and deviceTokens goes under
		// the lower-case key devicetokens, the same key loginSms, loginByPlatform and getToken
		// use.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("devicetokens", deviceTokens);
		params.addBodyParameter("deviceType", String.valueOf(deviceType));
		executor.send(HttpMethod.POST, HttpRequestUrl.LOGIN, params, back);
	}


	/**
	 * 更换登录方式
	 *userName, code, deviceId, devicetokens, deviceType
	 */
	public <T> void loginSms(String requestFlag, String userName, String code, String deviceId, String deviceTokens, int deviceType, RequestCallBack<T> back) {
		// Mirrors login, but sends code under verifyCode in place of the password and targets
		// LOGINSMS. The three device fields use the same keys and conversions as login.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("verifyCode",code);
		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("devicetokens", deviceTokens);
		params.addBodyParameter("deviceType", String.valueOf(deviceType));
		executor.send(HttpMethod.POST, HttpRequestUrl.LOGINSMS, params, back);
	}

	/**
	 * 设置密码
	 */
	public <T> void setPassword(String requestFlag, String token,
			String password, RequestCallBack<T> back) {
		// Uses the token the caller passes, not Constants.U_TOKEN, so it works with any token the
		// caller holds, even one not yet stored globally.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("password", password);
		executor.send(HttpMethod.POST, HttpRequestUrl.SETPASSWORD, params,
				back);
	}

	/**
	 * 获取单位信息
	 */
	public <T> void getStandardInfo(String requestFlag, String Id,
			RequestCallBack<T> back) {
		// The key is capitalised Id and no token is sent. getStandardInfoNew adds the token and
		// posts to GETSTANDARDINFO_NEW instead.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("Id", Id);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDINFO, params,
				back);
	}

	/**
	 * 获取单位信息
	 */
	public <T> void getStandardInfoNew(String requestFlag, String Id, String token,
			RequestCallBack<T> back) {
		// Same Id field as getStandardInfo plus the caller's token. Only the endpoint and the
		// extra field differ.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("Id", Id);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDINFO_NEW, params,
				back);
	}

	/**
	 * 查询企业信息
	 */
	public <T> void searchCompany(String requestFlag, String token, int area,
			String keyWords, int pageNum, int pageCount, RequestCallBack<T> back) {
		// Company search. pageNum and pageCount become text with String.valueOf, and keyWords goes
		// under the singular key keyword.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		// An area of 35 becomes an empty areaId, while every other value is sent as decimal text,
		// e.g. 35 → "" and 12 → "12".
		params.addBodyParameter("areaId", area == 35 ? "" : String.valueOf(area));
		params.addBodyParameter("keyword", keyWords);
		params.addBodyParameter("pageNum", String.valueOf(pageNum));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.SEARCHCOMPANY, params,
				back);
	}

	/**
	 * 加入企业
	 */
	public <T> void joinCompany(String requestFlag, String token, String id,
			String name, String content, RequestCallBack<T> back) {
		// The company id goes under lower-case companyid, and the free-text content goes under
		// remark.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("companyid", id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("remark", content);
		executor.send(HttpMethod.POST, HttpRequestUrl.JOINCOMPANY, params,
				back);
	}

	/**
	 * 获取类别列表
	 */
	public <T> void getStandards(String requestFlag, RequestCallBack<T> back) {
		// Request carrying only the flag. getArea, getItems, getStandardItem, getItemChapter and
		// getServiceObject follow the same pattern with other targets.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDS, params,
				back);
	}

	/**
	 * 获取区域列表
	 */
	public <T> void getArea(String requestFlag, RequestCallBack<T> back) {
		// Area list with no filters. The overload further down, which takes an area id, posts to
		// GET_AREA instead of GETAREA.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETAREA, params, back);
	}

	/**
	 * 根据位置获取地区
	 */
	public <T> void getAreaByLocation(String longitude, String latitude, RequestCallBack<T> back) {
		// The coordinates are appended as raw text with no escaping, e.g. longitude "116.4" and
		// latitude "39.9" give the base path followed by ?lng=116.4&lat=39.9.
		String url = HttpRequestUrl.GET_AREA_BY_LOCATION + "?lng=" + longitude + "&lat=" + latitude;

		// GET with null params: nothing goes in a body and no request flag is attached, unlike
		// every POST in this class.
		executor.send(HttpMethod.GET, url, null, back);
	}

	/**
	 * 获取规标列表
	 */
	public <T> void getItems(String requestFlag, RequestCallBack<T> back) {
		// Flag-only POST like getStandards. It takes no filters, so the server decides how much it
		// returns.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETITEMS, params, back);
	}

	/**
	 * 显示全部信息
	 */
	@Deprecated
	public <T> void initAll(String requestFlag, String Chapter,
			String Standard, String Area, String OperationType,
			String ProfessionType, String ProjectType, String ServiceType,
			String Item, RequestCallBack<T> back) {
		// Eight filter strings map one-to-one to capitalised keys. None of them is checked for
		// empty, so all eight keys are present in every body.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("Chapter", Chapter);
		params.addBodyParameter("Standard", Standard);
		params.addBodyParameter("Area", Area);
		params.addBodyParameter("OperationType", OperationType);
		params.addBodyParameter("ProfessionType", ProfessionType);
		params.addBodyParameter("ProjectType", ProjectType);
		params.addBodyParameter("ServiceType", ServiceType);
		params.addBodyParameter("Item", Item);
		executor.send(HttpMethod.POST, HttpRequestUrl.INITALL, params, back);
	}

	/**
	 * 初始化或者更新基本信息
	 */
	public <T> void initOrUpdate(String requestFlag, String version,
			String appversion, String apptype, String dataType,
			RequestCallBack<T> back) {
		// Sends four caller-chosen strings, version, appversion, apptype and dataType, with no
		// checks or defaults applied here.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("version", version);
		params.addBodyParameter("appversion", appversion);
		params.addBodyParameter("apptype", apptype);
		params.addBodyParameter("dataType", dataType);
		executor.send(HttpMethod.POST, HttpRequestUrl.INITORUPDATE, params,
				back);
	}

	/**
	 * 获取条文内容
	 */
	public <T> void getChapterContent(String requestFlag, String id,
			RequestCallBack<T> back) {
		// The id argument is posted under chapterId. No token is sent, so the lookup depends only
		// on that id.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("chapterId", id);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERCONTENT,
				params, back);
	}

	/**
	 * 获取所有规标条文列表
	 */
	public <T> void getStandardItem(String requestFlag, RequestCallBack<T> back) {
		// Flag-only request; the body carries no filter.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDITEM, params,
				back);
	}

	/**
	 * 获取所有条文列表
	 */
	public <T> void getItemChapter(String requestFlag, RequestCallBack<T> back) {
		// Flag-only request; the body carries no filter.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETITEMCHAPTER, params,
				back);
	}

	/**
	 * 获取所有服务对象列表
	 */
	public <T> void getServiceObject(String requestFlag, RequestCallBack<T> back) {
		// Flag-only request; the body carries no filter.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSERVICEOBJECT, params,
				back);
	}

	/**
	 * 根据项目和专业类型获取相对应的分类,比如项目类型为房建，专业类型为土建，会返回所有房建土建结构的系列
	 */
	public <T> void getAdvancedSearchCategory(String requestFlag,
			String projectType, String professionalType, String serviceObject,
			RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		// Each filter is added only when TextUtils.isEmpty finds it non-null and non-empty.
		// Passing null or "" for a filter drops that key instead of sending an empty value, so any
		// combination of the three can be sent.
		if (!TextUtils.isEmpty(projectType)) {
			params.addBodyParameter("projectType", projectType);
		}
		if (!TextUtils.isEmpty(professionalType)) {
			params.addBodyParameter("professionalType", professionalType);
		}
		if (!TextUtils.isEmpty(serviceObject)) {
			// The key casing differs here: ServiceObject starts with a capital letter, while
			// projectType and professionalType do not.
			params.addBodyParameter("ServiceObject", serviceObject);
		}
		executor.send(HttpMethod.POST,
				HttpRequestUrl.GETADVANCEDSEARCHCATEGORY, params, back);
	}

	/**
	 * 根据项目,专业类型,服务对象,获取分类下的所有条文 itemIds:比如 房建,土建,结构 standIds为系列的ID
	 */
	public <T> void getChaptersByItemIds(String requestFlag, String itemIds,String standIds,
			int pageNum, int pageCount, RequestCallBack<T> back) {
		// itemIds and standIds are sent exactly as the caller joined them, with no splitting or
		// validation. The paging ints go through String.valueOf, e.g. pageNum 1 → "1".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("itemIds", itemIds);
		params.addBodyParameter("standIds", standIds);
		params.addBodyParameter("pageNum", String.valueOf(pageNum));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST,
				HttpRequestUrl.GETCHAPTERSBYITEMIDS, params, back);
	}

	/**
	 * 根据标准获取条文 isForced:-1为不限,0为推荐,1为强制
	 */
	public <T> void getChapters(String requestFlag, String token,
			String itemId, int isForced, String standardId, int pageNum,
			int pageCount, RequestCallBack<T> back) {
		// Paged overload of getChapters. Its argument order differs from the pull-style overload
		// below, and it posts to GETCHAPTERS, not GETPULLCHAPTERS.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		// token and standardId are optional. When either is null or empty, its key is left out, so
		// a call without a login token sends no token key at all.
		if (!TextUtils.isEmpty(token)) {
			params.addBodyParameter("token", token);
		}
		if (!TextUtils.isEmpty(standardId)) {
			params.addBodyParameter("standardId", standardId);
		}
		// isForced is always sent, e.g. -1 → "-1". itemId and the two paging values are added with
		// no empty check.
		params.addBodyParameter("isForced", String.valueOf(isForced));
		params.addBodyParameter("itemId", itemId);
		params.addBodyParameter("pageNum", "" + pageNum);
		params.addBodyParameter("pageCount", "" + pageCount);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERS, params,
				back);
	}

	/**
	 * 根据标准获取条文 判断自由有根据手机唯一ID获取服务截止日期
	 */
	public <T> void getChaptersByStaId(String requestFlag, String token,
			String standardId, String phoneId, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		// Concatenating with "" means a null token is sent as the text "null" rather than being
		// left out, unlike standardId, which is optional below.
		params.addBodyParameter("token", "" + token);
		if (!TextUtils.isEmpty(standardId)) {
			params.addBodyParameter("standardId", standardId);
		}
		// phoneId is always added, without an empty check.
		params.addBodyParameter("phoneId", phoneId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERSBYSTAID,
				params, back);
	}

	/**
	 * 获取所有留言记录
	 */
	public <T> void getFeedBacks(String requestFlag, String token,
			RequestCallBack<T> back) {
		// Fetches the feedback list for the caller-supplied token, not the global one.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKS, params,
				back);
	}

	/**
	 * 评论标准,分数是1分~5分,实际传递时分数要乘以20
	 */
	public <T> void uploadStandardEvaluation(String requestFlag, String token,
			RequestCallBack<T> back, int score, String content,
			String strandardId) {
		// In this method the callback sits before score, content and strandardId in the parameter
		// list; in every other method it comes last. The score int becomes decimal text by
		// concatenation, e.g. 4 → "4".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("score", "" + score);
		params.addBodyParameter("content", content);
		params.addBodyParameter("standardId", strandardId);
		System.out.println("score:" + score + "\ncontent:"
				+ content + "\nstandardId:" + strandardId);
		executor.send(HttpMethod.POST,
				HttpRequestUrl.UPLOADSTANDARDEVALUATION, params, back);
	}

	/**
	 * 根据单位Id获取所有评分记录
	 */
	public <T> void getEvaluationRecord(String requestFlag, String token,
			String id, RequestCallBack<T> back) {
		// The id argument is posted as constructionUnitsId, naming the unit whose records are
		// wanted.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("constructionUnitsId", id);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETEVALUATIONRECORD, params,
				back);
	}

	/**
	 * 获取所有建设单位
	 */
	public <T> void getConstructionUnits(String requestFlag, String token,
			RequestCallBack<T> back) {
		// Token-only request using the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCONSTRUCTIONUNITS,
				params, back);
	}

	/**
	 * 获取订购记录
	 */
	public <T> void getBuyRecord(String requestFlag, String token,
			RequestCallBack<T> back) {
		// Token-only request using the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETBUYRECORD, params, back);
	}

	/**
	 * 获取订单列表
	 */
	public <T> void getOrderList(String requestFlag, RequestCallBack<T> back) {
		// Uses the global token. By contrast, getBookOrderList identifies the user by userId and
		// posts to GET_ORDER_LIST.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETORDERLIST, params, back);
	}

	/**
	 * 获取订单详情
	 */
	public <T> void getOrderDetail(String requestFlag, String ordernum,RequestCallBack<T> back) {
		// Two-argument overload: it sends Constants.U_TOKEN and ordernum to GETORDERDETAIL. The
		// three-argument overload further down sends userId and orderId to GET_ORDER_DETAIL
		// instead.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		params.addBodyParameter("ordernum", ordernum);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETORDERDETAIL, params, back);
	}

	/**
	 * 购买服务
	 */
	public <T> void buyService(String requestFlag, String token, String ids,
			RequestCallBack<T> back) {
		// The ids string goes under datas exactly as the caller formatted it; nothing here splits
		// or checks it.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("datas", ids);
		executor.send(HttpMethod.POST, HttpRequestUrl.BUYSERVICE, params, back);
	}

	/**
	 * 修改密码
	 */
	public <T> void alterPassword(String requestFlag, String token,
			String olderPwd, String currentPwd, RequestCallBack<T> back) {
		// The keys Oldepassword and Password are matched as exact strings, including their
		// spelling and capitals. Renaming either one changes what the server receives.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("Oldepassword", olderPwd);
		params.addBodyParameter("Password", currentPwd);
		executor.send(HttpMethod.POST, HttpRequestUrl.ALTERPASSWORD, params,
				back);
	}

	/**
	 * 上传进度视频
	 */
	public <T> void uploadProject(RequestParams params, RequestCallBack<T> back) {
		// The caller builds the whole RequestParams, including any flag and file parts. This
		// method only picks the target, so a missing flag or field is the caller's to add.
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADPROJECT, params,
				back);
	}

	/**
	 * 获取进度视频
	 */
	public <T> void getProject(String requestFlag, String token,
			RequestCallBack<T> back) {
		// Token-only request using the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETPROJECT, params, back);
	}

	/**
	 * 获取所有工程标准检查记录对象
	 */
	public <T> void getStandardCheckRecord(String requestFlag, String token,
			String projectId, RequestCallBack<T> back) {
		// Paging is fixed to page 1 with 30 records, so this call never asks for more than the
		// first 30 check records of a project.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNum", "1");
		params.addBodyParameter("pageCount", "30");
		params.addBodyParameter("projectId", projectId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDCHECKRECORD,
				params, back);
	}

	/**
	 * 根据工程ID获取所有Item记录
	 */
	public <T> void getCheckItem(String requestFlag,
			String StandardInspectionRecordsId, RequestCallBack<T> back) {
		// The capitalised argument StandardInspectionRecordsId is sent under the lower-case key
		// standardInspectionRecordsId. getStandardEquip and getSpotCheckRecords send the same id
		// under the same key.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standardInspectionRecordsId",
				StandardInspectionRecordsId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCHECKITEM, params,
				back);
	}

	/**
	 * 根据工程ID获取StandardEquip记录
	 */
	public <T> void getStandardEquip(String requestFlag,
			String StandardInspectionRecordsId, RequestCallBack<T> back) {
		// Same single-key body as getCheckItem, aimed at GETSTANDARDEQUIP.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standardInspectionRecordsId",
				StandardInspectionRecordsId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDEQUIP, params,
				back);
	}

	/**
	 * 获取所有抽测项记录
	 */
	public <T> void getSpotCheckRecords(String requestFlag,
			String StandardInspectionRecordsId, RequestCallBack<T> back) {
		// Same single-key body as getCheckItem, aimed at GETSPOTCHECKRECORDS.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standardInspectionRecordsId",
				StandardInspectionRecordsId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSPOTCHECKRECORDS,
				params, back);
	}

	/**
	 * 获取详细一项抽测项记录
	 */
	public <T> void getSpotCheckRecordDetail(String requestFlag,
			String spotCheckRecordsId, RequestCallBack<T> back) {
		// Looks up one spot-check record by its spotCheckRecordsId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("spotCheckRecordsId", spotCheckRecordsId);
		executor.send(HttpMethod.POST,
				HttpRequestUrl.GETSPOTCHECKRECORDDETAIL, params, back);
	}

	/**
	 * 上传标准检查记录
	 */
	public <T> void uploadStandardCheckRecord(String requestFlag, String name,
			String number, String id, String token, String projectId,
			String checkTime, RequestCallBack<T> back) {
		// id, token, projectId and checkTime are always sent, with no empty checks.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("id", id);
		params.addBodyParameter("token", token);
		params.addBodyParameter("projectId", projectId);
		params.addBodyParameter("checkTime", checkTime);
		// The name and number arguments are optional and are sent as score and evaluate
		// respectively. An empty value drops its key, e.g. name "" with number "7" sends only
		// evaluate="7".
		if (!TextUtils.isEmpty(name)) {
			params.addBodyParameter("score", name);
		}
		if (!TextUtils.isEmpty(number)) {
			params.addBodyParameter("evaluate", number);
		}
		executor.send(HttpMethod.POST,
				HttpRequestUrl.UPLOADSTANDARDCHECKRECORD, params, back);
	}

	/**
	 * 上传checkitem项
	 */
	public <T> void uploadCheckItem(String requestFlag,
			String standardInspectionRecordsId, String checkItme,
			RequestCallBack<T> back) {
		// The checkItme string is sent unchanged under items, next to the inspection record id.
		// This method neither builds nor checks its format.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standardInspectionRecordsId",
				standardInspectionRecordsId);
		params.addBodyParameter("items", checkItme);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADCHECKITEM, params,
				back);
	}

	/**
	 * 上传检测器材记录
	 */
	public <T> void uploadStandardEquip(String requestFlag,
			String standardInspectionRecordsId, String standardEquip,
			String token, RequestCallBack<T> back) {
		// Same record id key as uploadCheckItem plus the token. The standardEquip string goes
		// under the plural key standardEquips.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standardInspectionRecordsId",
				standardInspectionRecordsId);
		params.addBodyParameter("standardEquips", standardEquip);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSTANDARDEQUIP,
				params, back);
	}

	/**
	 * 上传抽测项记录
	 */
	public <T> void uploadSpotCheckRecords(String requestFlag,
			String standardInspectionRecordsId, String spotCheckRecords,
			String token, RequestCallBack<T> back) {
		// The body is identical to uploadSCRecords; the two differ only in target,
		// UPLOADSPOTCHECKRECORDS here and NEW_UPLOAD_SCRECORD there.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standardInspectionRecordsId",
				standardInspectionRecordsId);
		params.addBodyParameter("records", spotCheckRecords);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPOTCHECKRECORDS,
				params, back);
	}

	/**
	 * 提交抽测项记录
	 */
	public <T> void uploadSCRecords(String requestFlag,
			String standardInspectionRecordsId, String spotCheckRecords,
			String token, RequestCallBack<T> back) {
		// Same three keys as uploadSpotCheckRecords, posted to NEW_UPLOAD_SCRECORD.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standardInspectionRecordsId",
				standardInspectionRecordsId);
		params.addBodyParameter("records", spotCheckRecords);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.NEW_UPLOAD_SCRECORD,
				params, back);
	}

	/**
	 * 上传专项记录
	 */
	public <T> void uploadSpecialCheckRecords(String requestFlag,
			String records, RequestCallBack<T> back) {
		// Only the records string is sent, with no token or record id.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("records", records);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPECIALCHECKRECORDS,
				params, back);
	}

	/**
	 * Takes the same input as uploadSpecialCheckRecords but sends it under specialCheckDetails to
	 * UPLOADSPECIALCHECKRECORDS_NEW, the key that uploadSpecialCheckDetails also uses.
	 */
	public <T> void uploadSpecialCheckRecords_new(String requestFlag,
			String records, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("specialCheckDetails", records);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPECIALCHECKRECORDS_NEW,
				params, back);
	}

	/**
	 * Posts the records string, with no token, to UPLOADREVIEWRECORD. The body has the same shape
	 * as uploadSpecialCheckReviewRecord.
	 */
	public <T> void uploadReviewRecord(String requestFlag, String records,
			RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("records", records);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADREVIEWRECORD, params,
				back);
	}

	/**
	 * 上传专项评审记录
	 */
	public <T> void uploadSpecialCheckReviewRecord(String requestFlag,
			String records, RequestCallBack<T> back) {
		// Records string only, sent to UPLOADSPECIALCHECKREVIEWRECORD.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("records", records);
		executor.send(HttpMethod.POST,
				HttpRequestUrl.UPLOADSPECIALCHECKREVIEWRECORD, params, back);
	}

	/**
	 * 按项目获取年份和标准
	 */
	public <T> void getBuyData(String requestFlag, String token,
			RequestCallBack<T> back) {
		// Token-only request using the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETBUYDATA, params, back);
	}

	/**
	 * 获取指定地区下的年份和标准
	 */
	public <T> void getBuyDataByArea(String requestFlag, String token,
			String id, RequestCallBack<T> back) {
		// The area id goes under AreaId with a capital A, unlike areaId or areaid elsewhere in
		// this class.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("AreaId", id);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETBUYDATABYAREA, params,
				back);
	}

	/**
	 * 根据评分记录Id获取详情
	 */
	public <T> void getEvaluationRecordDetail(String requestFlag, String id,
			RequestCallBack<T> back) {
		// The id argument is posted as evaluationRecordId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("evaluationRecordId", id);
		executor.send(HttpMethod.POST,
				HttpRequestUrl.GETEVALUATIONRECORDDETAIL, params, back);
	}

	/**
	 * 上传评分记录
	 */
	public <T> void uploadEvaluationRecord(String requestFlag, String id,
			int checkTime, String constructionUnitsId,
			String constructionUnitsName, String token,
			String evaluationRecordDetails, RequestCallBack<T> back) {
		// checkTime is an int here and is concatenated to text, e.g. 5 → "5". The detail string
		// goes under recordDetails rather than evaluationRecordDetails.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("id", id);
		params.addBodyParameter("checkTime", "" + checkTime);
		params.addBodyParameter("constructionUnitsId", constructionUnitsId);
		params.addBodyParameter("constructionUnitsName", constructionUnitsName);
		params.addBodyParameter("token", token);
		params.addBodyParameter("recordDetails", evaluationRecordDetails);
		executor.send(HttpMethod.POST,
				HttpRequestUrl.UPLOADEVALUATIONRECORD, params, back);
	}

	/**
	 * Like uploadProject, the caller supplies the complete RequestParams and this method only
	 * fixes the UPLOADPHOTO target.
	 */
	public <T> void uploadPhoto(RequestParams params, RequestCallBack<T> back) {
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADPHOTO, params, back);
	}

	/**
	 * Sets no request flag, and extension is always "jpg", whatever image is passed in img.
	 */
	public <T> void updateUserInfo(String token, String name, String img,
			RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("name", name);
		params.addBodyParameter("extension", "jpg");
		params.addBodyParameter("img", img);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPDATEUSERINFO, params,
				back);
	}

	/**
	 * 修改个人信息(加签名、性别)
	 *  @param token
	 * @param name 用户昵称
	 * @param sex 性别0——保密,1——男,2——女
	 * @param area 地区
	 * @param signinfo 个人签名
	 * @param back
	 * @param <T>
	 */
	public <T> void updateUserInfo( String token, String photoLink ,String name, int sex, String area, String signinfo,
									RequestCallBack<T> back) {
		// sex is converted with String.valueOf, e.g. 2 → "2". photoLink goes under img. The body
		// matches updateUserInfoNew, which differs only by its UPDATEUSERINFOV2 target.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("name", name);
		params.addBodyParameter("img", photoLink);
		params.addBodyParameter("extension", "jpg");
		params.addBodyParameter("sex", String.valueOf(sex));
		params.addBodyParameter("area", area);
		params.addBodyParameter("signinfo", signinfo);

		executor.send(HttpMethod.POST, HttpRequestUrl.UPDATEUSERINFOV1, params, back);
	}

	/**
	 * //第二版用户个人中心的接口
	 * @param token
	 * @param photoLink 头像图片链接
	 * @param name 用户昵称
	 * @param sex 性别0——保密,1——男,2——女
	 * @param area 地区
	 * @param signinfo 个人签名
	 * @param back
	 * @param <T>
	 */
	public <T> void updateUserInfoNew(String token, String photoLink ,String name, int sex, String area, String signinfo,
									RequestCallBack<T> back) {
		// The same seven fields as the overload above, with no request flag. A change to the field
		// set has to be made in both methods to keep them alike.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("name", name);
		params.addBodyParameter("img", photoLink);
		params.addBodyParameter("extension", "jpg");
		params.addBodyParameter("sex", String.valueOf(sex));
		params.addBodyParameter("area", area);
		params.addBodyParameter("signinfo", signinfo);

		executor.send(HttpMethod.POST, HttpRequestUrl.UPDATEUSERINFOV2, params, back);
	}

	/**
	 * 获取评论
	 */
	public <T> void getComments(String requestFlag, String standardId,
			RequestCallBack<T> back) {
		// The key is spelled standrdId, unlike the standardId used by the other calls in this
		// class.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("standrdId", standardId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCOMMENTS, params, back);
	}

	/**
	 * 获取答复
	 */
	public <T> void getFeedBackAnswer(String requestFlag, String id,
			RequestCallBack<T> back) {
		// The id argument is the only field.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("id", id);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKANSWER, params,
				back);
	}


	/**
	 * 获取答复
	 */
	public <T> void getFeedBackAnswer_new(String requestFlag, String token,String feedbackId,
									  String lastTime,RequestCallBack<T> back) {
		// The token, feedbackId and lastTime are passed through as the caller formats them.
		// Nothing here converts or checks the time value.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("feedbackId", feedbackId);
		params.addBodyParameter("lastTime", lastTime);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKANSWER_NEW, params,
				back);
	}

	/**
	 * 获取分数
	 */
	public <T> void getScores(String requestFlag, RequestCallBack<T> back) {
		// Flag-only request.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSCORES, params, back);
	}

	/**
	 * 获取相册
	 */
	public <T> void getPhotos(String requestFlag, String id, int type,RequestCallBack<T> back) {
		// The type int is concatenated to text, e.g. 1 → "1", next to the id.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("id", id);
		params.addBodyParameter("type", "" + type);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETPHOTOS, params, back);
	}

	/**
	 * 获取验证码
	 */
	public <T> void getVerifyCode(String requestFlag, String phoneNumber, String flag,
			RequestCallBack<T> back) {
		// The flag argument is a separate body field sent unchanged with the phone number under
		// mobilePhone. It is distinct from requestFlag, which is attached to the params
		// themselves.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("mobilePhone", phoneNumber);
		params.addBodyParameter("flag", flag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETVERIFYCODE, params,
				back);
	}

	/**
	 * 获取会员类型,包括个人服务,政府服务,企业服务
	 */
	public <T> void getVipTypes(String requestFlag, RequestCallBack<T> back) {
		// Flag-only request.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETVIPTYPES, params, back);
	}

	/**
	 * 获取application列表
	 */
	public <T> void getApplications(String requestFlag, int pageNum, int pageCount,
			RequestCallBack<T> back) {
		// Both paging ints are concatenated to text, e.g. pageNum 1 and pageCount 20 → "1" and
		// "20".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("pageNum", "" + pageNum);
		params.addBodyParameter("pageCount", "" + pageCount);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETAPPLICATIONS, params,
				back);
	}

	/**
	 * 购买服务--生成订单
	 */
	public <T> void buyVipService(String requestFlag, String token,
			String serviceType, String areaId, RequestCallBack<T> back) {
		// Same body as buyVipServiceWX; only the endpoint differs, so the choice between the two
		// is made by which method the caller uses.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("serviceType", serviceType);
		params.addBodyParameter("areaId", areaId);
		executor.send(HttpMethod.POST, HttpRequestUrl.BUYVIPSERVICE, params,
				back);
	}

	/**
	 * 微信购买服务--生成订单
	 */
	public <T> void buyVipServiceWX(String requestFlag, String token,
								  String serviceType, String areaId, RequestCallBack<T> back) {
		// Same three fields as buyVipService, posted to BUYVIPSERVICEWX.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("serviceType", serviceType);
		params.addBodyParameter("areaId", areaId);
		executor.send(HttpMethod.POST, HttpRequestUrl.BUYVIPSERVICEWX, params,
				back);
	}

	/**
	 * 获取与标准进行支付宝支付的核对值
	 */
	public <T> void orderCheck(String requestFlag, String token,
			String orderNumber, String price, RequestCallBack<T> back) {
		// The price argument is posted under paytype, so whatever the caller passes as price
		// arrives as paytype, next to ordernum.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("ordernum", orderNumber);
		params.addBodyParameter("paytype", price);
		executor.send(HttpMethod.POST, HttpRequestUrl.ORDERCHECK, params, back);
	}
	
	/**
	 * 金币购买--阿里
	 */
	public <T> void buyStandardForZfb(String requestFlag, String title, String description, String items,
			String year, RequestCallBack<T> back) {
		// The token comes from Constants.U_TOKEN. items go under stands, year under years, title
		// under titile and description under address, so the keys do not follow the parameter
		// names.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("stands", items);
        params.addBodyParameter("years", year);
        params.addBodyParameter("titile", title);
        params.addBodyParameter("address", description);
		executor.send(HttpMethod.POST, HttpRequestUrl.BUYSTANDARDFORZFB, params, back);
	}
	
	/**
	 * 金币购买--微信
	 */
	public <T> void buyStandardForWX(String requestFlag, String title, String description, String items,
			String year, RequestCallBack<T> back) {
		// Same field mapping as buyStandardForZfb; only the BUYSTANDARDFORWX target differs.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("stands", items);
        params.addBodyParameter("years", year);
        params.addBodyParameter("titile", title);
        params.addBodyParameter("address", description);
		executor.send(HttpMethod.POST, HttpRequestUrl.BUYSTANDARDFORWX, params, back);
	}

	/**
	 * 忘记密码
	 */
	public <T> void forgetPassword(String requestFlag, String account, String pwd, String code,
								 RequestCallBack<T> back) {
		// pwd is sent under newPassword, and code under verifyCode, with the account as userName.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
        params.addBodyParameter("userName", account);
        params.addBodyParameter("verifyCode", code);
        params.addBodyParameter("newPassword", pwd);
		executor.send(HttpMethod.POST, HttpRequestUrl.FORGETPASSWORD, params, back);
	}

	/**
	 * 提交 是否登录、登录方式
	 */
	public <T> void getToken(String requestFlag, String account, String time,
			String sign, String deviceId, String devicetoken, String deviceType,
			RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);

		params.addBodyParameter("account", account);
		// The timestamp comes from the device clock when the method runs and is formatted by
		// TimeUtil.longToDate, so a skewed device clock changes the value sent. The sign argument
		// is sent unchanged next to it.
		params.addBodyParameter("timeStamp", TimeUtil.longToDate(System.currentTimeMillis()));
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("devicetokens", devicetoken);
		params.addBodyParameter("deviceType", deviceType);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETTOKEN, params, back);
	}

	/**
	 * 提交留言/反馈
	 */
	public <T> void uploadFeedback(String requestFlag, String token,
			int showM, String id, String contentType,
			String contentTo, String title, String standardId,
			String content, RequestCallBack<T> back) {
		// When showM is 1, the chapter field is sent empty; for any other value the title becomes
		// chapterId. For example, showM 1 → "" and showM 0 → title.
		String titleTemp = showM == 1 ? "" : title;
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		params.addBodyParameter("feedbackType", contentType);
		params.addBodyParameter("feedbackTo", contentTo);
		params.addBodyParameter("chapterId", titleTemp);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("feedbackDescribe", content);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADFEEDBACK, params, back);
	}

	/**
	 * 提交答复
	 */
	public <T> void uploadFeedback(String requestFlag, String token,
			String id, String answer, String content,
			RequestCallBack<T> back) {
		// Reply variant on the same UPLOADFEEDBACK target. The answer argument goes under pid and
		// content under feedbackDescribe; there is no type, target or standard field.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		params.addBodyParameter("pid", answer);
		params.addBodyParameter("feedbackDescribe", content);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADFEEDBACK, params, back);
	}
	
	/**
	 * 获取分享结果
	 */
	public <T> void getShareResult(String requestFlag, String token, int id,
			RequestCallBack<T> back) {
		// The int id is concatenated to text under shareObject, e.g. 3 → "3".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("shareObject", "" + id);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSHARERESULT, params, back);
	}

	/**
	 * 获取分享结果
	 */
	public <T> void getShareResult(String requestFlag, String userId, int videoType,String videoId,
								   RequestCallBack<T> back) {
		// videoType becomes text via String.valueOf. The target comes from a literal passed to
		// HttpRequestUrl.at, not from a named constant, so it is not listed with the other
		// endpoints.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("videoType", String.valueOf(videoType));                                                       /*//videoType 1  点播   2 直播*/
		params.addBodyParameter("videoId", videoId);
		executor.send(HttpMethod.POST, HttpRequestUrl.at("http://203.0.113.10:8084/live/wap/live/user/record/share.do"), params, back);
	}
	
	/**
	 * 获取会员详情
	 */
	public <T> void getMenberBuyDetails(String requestFlag, String token, RequestCallBack<T> back) {
		// Token-only request using the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETMENBERBUYDETAILS, params,
				back);
	}
	
	/**
	 * 获取详细信息
	 */
	public <T> void getAppDetails(String requestFlag, String appId, RequestCallBack<T> back) {
		// The appId argument is the only field.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("appId", appId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETAPPDETAILS, params, back);
	}
	
	/**
	 * 根据projectId获取所有专项操作
	 */
	public <T> void getSpecialChecks(String requestFlag, String token, String projectId,
			RequestCallBack<T> back) {
		// Same body as getSpecialChecksNew; the two differ only in target.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("projectId", projectId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSPECIALCHECKS, params,
				back);
	}

	public <T> void getSpecialChecksNew(String requestFlag, String token, String projectId,
			RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("projectId", projectId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSPECIALCHECKSNEW, params,
				back);
	}
	
	/**
	 * 根据专项操作Id获取专项操作的详细内容
	 */
	public <T> void getSpecialCheckDetails(String requestFlag, String token,
			String specialCheckdetailsId, RequestCallBack<T> back) {
		// The argument specialCheckdetailsId is sent under specialCheckId.
		// getSpecialCheckDetailsNew does the same against its _NEW target.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("specialCheckId", specialCheckdetailsId);
		executor.send(HttpMethod.POST,
				HttpRequestUrl.GETSPECIALCHECKDETAILS, params, back);
	}

	public <T> void getSpecialCheckDetailsNew(String requestFlag, String token,
			String specialCheckdetailsId, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("specialCheckId", specialCheckdetailsId);
		executor.send(HttpMethod.POST,
				HttpRequestUrl.GETSPECIALCHECKDETAILSNEW, params, back);
	}
	
	/**
	 * 上传专业操作记录
	 */
	public <T> void uploadSpecialCheckDetails(String requestFlag, String records,
			RequestCallBack<T> back) {
		// The records string is sent under specialCheckDetails, the same key
		// uploadSpecialCheckRecords_new uses.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("specialCheckDetails", records);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPECIALCHECKDETAILS, params,
				back);
	}
	
	/**
	 * 获取目录
	 */
	public <T> void getCatalog(String requestFlag, String token,  String standardId,
			RequestCallBack<T> back) {
		// Token and standardId are both always sent.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCATALOG, params, back);
	}
	
	/**
	 * 根据目录Id或者序列号Id获取细则
	 */
	public <T> void getChaptersByCatalogId(String requestFlag,String catalogId, int isPull, int count, RequestCallBack<T> back) {
		// isPull and count become decimal text, e.g. isPull 1 and count 20 → "1" and "20". The
		// token is the global one, not an argument.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		params.addBodyParameter("catalogId", catalogId);
		params.addBodyParameter("isPullDown", String.valueOf(isPull));
		params.addBodyParameter("count", String.valueOf(count));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERSBYCATALOGID, params,
				back);
	}
	
	/**
	 * 获取热词
	 */
	public <T> void getHotWord(String requestFlag, int type, RequestCallBack<T> back) {
		// The type int is converted with String.valueOf.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("type", String.valueOf(type));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETHOTWORD, params,
				back);
	}
	
	/**
	 * 根据标准获取条文 以分页形式加载 isForced:-1为不限,0为推荐,1为强制 isPullDown:是否是刷新,0为刷新，1为加载更多
	 * isCatlog是否第一次加载目录，首次加载置为1，否则为0 count：每页加载数量 当isPullDown为0时为刷新，这个时候要过滤掉不是这个标准的条文，如果为1，不过滤
	 */
	public <T> void getChapters(String requestFlag, String token,
			String standardId, String itemId, int isForced, int isCatlog,
			int isPullDown, int count, RequestCallBack<T> back) {
		// Pull-style overload of getChapters. The itemId argument is sent under ChapterId with a
		// capital C, and all four ints are sent on every call, so successive pages differ only in
		// their values, e.g. isCatlog 1, isPullDown 0, count 20.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("isForced", String.valueOf(isForced));
		params.addBodyParameter("ChapterId", itemId);
		params.addBodyParameter("isCatalog", String.valueOf(isCatlog));
		params.addBodyParameter("isPullDown", String.valueOf(isPullDown));
		params.addBodyParameter("count", String.valueOf(count));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETPULLCHAPTERS, params,
				back);
	}

	//新接口
	public <T> void getChaptersNew(String requestFlag, String token,
							   String standardId,String itemId, int isForced, int isCatlog,
								   int isPullDown, int count, int isFirst, RequestCallBack<T> back) {
		// Adds isFirst to the pull-style body and targets GET_PULLCHAPTERS. Note that getChapters
		// uses the near-identical name GETPULLCHAPTERS.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("isForced", String.valueOf(isForced));
		params.addBodyParameter("ChapterId", itemId);
		params.addBodyParameter("isCatalog", String.valueOf(isCatlog));
		params.addBodyParameter("isPullDown", String.valueOf(isPullDown));
		params.addBodyParameter("count", String.valueOf(count));
		params.addBodyParameter("isFirst", String.valueOf(isFirst));
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_PULLCHAPTERS, params,
				back);
	}
	
	/**
	 * 查询专家问答。发给我的/我发出的 0、我发出的 1、查看发给我的（即标准获取的问答） flag参数：
	 */
	public <T> void getExpertFbRecords(String requestFlag, String token, int flag, int pageNumber, int pageCount, RequestCallBack<T> back) {
		// The page fields here are pageNumber and pageCount, not pageNum, and flag is converted
		// with String.valueOf.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("flag", String.valueOf(flag));
		params.addBodyParameter("pageNumber",String.valueOf(pageNumber));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETEXPERTFBRECORDS, params,
				back);
	}
	
	/**
	 * 根据问答记录id获取问答内容
	 */
	public <T> void getQuestionAndAnswers(String requestFlag, String token, String questionId, int pageNumber, int pageCount, RequestCallBack<T> back) {
		// Uses the same pageNumber key as getExpertFbRecords, with the question identified by
		// questionId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("questionId", questionId);
		params.addBodyParameter("pageNumber",String.valueOf(pageNumber));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETQUESTIONANDANSWERS, params,
				back);
	}
	
	
	/**
	 * 上传专家答复，上传专家解析记录
	 */
	public <T> void uploadExpertAnswer(String requestFlag, String token, String answerId, String questionId, String answer, String answerDate, String standardId, String chapterId,RequestCallBack<T> back) {
		// The answer text goes under answerDes, and answerDate is passed through as the caller
		// formatted it.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("answerId", answerId);
		params.addBodyParameter("questionId",questionId);
		params.addBodyParameter("answerDes", answer);
		params.addBodyParameter("answerDate", answerDate);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("chapterId", chapterId);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADEXPERTANSWER, params,
				back);
	}
	
	/**
	 * 获取发展相关数据
	 */
	public <T> void getDevelopInfo(String requestFlag, int areaId, RequestCallBack<T> back) {
		// The int areaId becomes text via String.valueOf, e.g. 12 → "12".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("areaId", String.valueOf(areaId));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETDEVELOPINFO, params,
				back);
	}

	/**
	 * 用于获取收藏记录flag为0，为plan表，否则为批量修改创建的收藏，详情见数据库表design
	 */
	public <T> void getUserRecords(String requestFlag, String token, int pageNum,int pageCount,int flag,int type, RequestCallBack<T> back) {
		// Identical body to getUserRecordsNew; only GETUSERRECORDS and GETUSERRECORDS_NEW differ.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNum", String.valueOf(pageNum));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		params.addBodyParameter("flag", String.valueOf(flag));
		params.addBodyParameter("type", String.valueOf(type));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERRECORDS, params,
				back);
	}

	/**
	 * 用于获取收藏记录flag为0，为plan表，否则为批量修改创建的收藏，详情见数据库表design
	 */
	public <T> void getUserRecordsNew(String requestFlag, String token, int pageNum,int pageCount,int flag,int type, RequestCallBack<T> back) {
		// Five fields, all sent on every call; the flag and type ints are converted with
		// String.valueOf.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNum", String.valueOf(pageNum));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		params.addBodyParameter("flag", String.valueOf(flag));
		params.addBodyParameter("type", String.valueOf(type));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERRECORDS_NEW, params,
				back);
	}
	/**
	 * 获取一个标准下的所有反馈
	 * isAll:0是获取审核通过的（可以公开的），1为其所有余的
	 */
	public <T> void getFeedBackForStandard(String requestFlag, String token,String standardId, String isAll,int pageNumber, int pageCount, RequestCallBack<T> back) {
		// isAll is a String here, not an int, so the caller passes its text form. The pageNumber
		// argument is sent under pageNum.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("isAll", isAll);
		params.addBodyParameter("pageNum", String.valueOf(pageNumber));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKFORSTANDARD, params,
				back);
	}

	/**
	 * Same as getFeedBackForStandard except for the GETFEEDBACKFORSTANDARD_NEW target.
	 */
	public <T> void getFeedBackForStandardNew(String requestFlag, String token,String standardId, String isAll,int pageNumber, int pageCount, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("isAll", isAll);
		params.addBodyParameter("pageNum", String.valueOf(pageNumber));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKFORSTANDARD_NEW, params,
				back);
	}

	/**
	 * 获取一个标准下的所有内容，增补，专家解析，专家答复
	 * mainId为（要求），比如条文Id
	 */
	public <T> void getAllContents(String requestFlag, String token,String mainId, int pageNumber, int pageCount, RequestCallBack<T> back) {
		// pageNumber goes under pageNum, next to the token and mainId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("mainId", mainId);
		params.addBodyParameter("pageNum", String.valueOf(pageNumber));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETALLCONTENTS, params,
				back);
	}

	/**
	 * Same as getAllContents except for the GETALLCONTENTS_NEW target.
	 */
	public <T> void getAllContentsNew(String requestFlag, String token,String mainId, int pageNumber, int pageCount, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("mainId", mainId);
		params.addBodyParameter("pageNum", String.valueOf(pageNumber));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.GETALLCONTENTS_NEW, params,
				back);
	}
	
	/**
	 * 设置问答解决与否
	 */
	public <T> void resolveOrNotResolve(String requestFlag, String token, String id, int score, int isResolved,int isChange,RequestCallBack<T> back) {
		// id goes under questionId. score, isResolved and isChange are all sent on every call as
		// decimal text, e.g. 5, 1, 0 → "5", "1", "0".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("questionId", id);
		params.addBodyParameter("score", String.valueOf(score));
		params.addBodyParameter("isResolved", String.valueOf(isResolved));
		params.addBodyParameter("isChange", String.valueOf(isChange));
		executor.send(HttpMethod.POST, HttpRequestUrl.RESOLVEORNOTRESOLVE, params,
				back);
	}
	
	/**
	 * 专家补充条文
	 */
	public <T> void uploadUserAddContent(String requestFlag, String token,String id,String pubId, int flag, String content, String answerDate,RequestCallBack<T> back) {
		// pubId goes under pid and answerDate under date. The flag int becomes text via
		// String.valueOf.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		params.addBodyParameter("pid", pubId);
		params.addBodyParameter("flag", String.valueOf(flag));
		params.addBodyParameter("content", content);
		params.addBodyParameter("date", answerDate);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADUSERADDCONTENT, params,
				back);
	}


	/**
	 * The search text uses the key keyWord with a capital W, and the paging ints are concatenated
	 * to text.
	 */
	public <T> void getSearchStandardContent(String requestFlag, String token, int pageNum, int pageCount, String keyWord,  RequestCallBack<T> back){
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNum",pageNum+"");
		params.addBodyParameter("pageCount",pageCount+"");
		params.addBodyParameter("keyWord",keyWord);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_STANDARD_BY_NAME_CONTENT, params,
				back);
	}
	/**
	 * 验证问答心跳
	 */
	public <T> void CheckFkStates(String requestFlag, String token, String questionId, RequestCallBack<T> back) {
		// questionId is sent under id together with the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", questionId);
		executor.send(HttpMethod.POST, HttpRequestUrl.CHECKFKSTATES, params,
				back);
	}
	
	/**
	 * 法律库部分获取资讯列表
	 */
	public <T> void getLawList(String requestFlag, String keyWorlds,
			String primaryType, String secondType,int pageNum,
			int pageCount, String areaid,

			RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		// Concatenating with "" turns a null keyWorlds, primaryType or secondType into the text
		// "null". A caller wanting no filter should pass "" instead. areaid, by contrast, is
		// passed through as given.
		params.addBodyParameter("keyWord", ""+keyWorlds);
		params.addBodyParameter("primaryType", ""+primaryType);
		params.addBodyParameter("secondType", ""+secondType);
		params.addBodyParameter("pageNum", ""+pageNum);
		params.addBodyParameter("pageCount", ""+pageCount);
		params.addBodyParameter("areaid", areaid);

		executor.send(HttpMethod.POST, HttpRequestUrl.GETLAWLIST, params,
				back);
	}
	
	
	/**
	 * 获取天元图文列表
	 */
	public <T> void getTyPromotionList(String requestFlag, String keyWorlds,
			String type, int pageNum, int pageCount, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("keyWord", ""+keyWorlds);
		// type is compared with "0" and left out when equal, so "0" sends no t1 at all. A null
		// type throws NullPointerException here before anything is sent.
		if(!type.equals("0")){
			params.addBodyParameter("t1", ""+type);
		}
		params.addBodyParameter("pageNum", ""+pageNum);
		params.addBodyParameter("pageCount", ""+pageCount);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETTYPROMOTIONLIST, params,
				back);
	}
	
	/**
	 * 获取天元图文列表2
	 */
	public <T> void getTyPromotionList(String requestFlag, String keyword,
			 int pageNum, int pageCount, RequestCallBack<T> back) {
		// This overload sends keyword in lower case, while the one above uses keyWord, although
		// both post to GETTYPROMOTIONLIST.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("keyword", "" + keyword);
		params.addBodyParameter("pageNum", "" + pageNum);
		params.addBodyParameter("pageCount", "" + pageCount);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETTYPROMOTIONLIST,
				params, back);
	}
	
	// 获取当前登录id的工程list
	public <T> void getProjectListByKeyWord(String requestFlag, String keyWorlds,
			int pageCount, int size, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", "" + Constants.U_TOKEN);
		params.addBodyParameter("key", "" + keyWorlds);
		// The arguments cross over on the wire: pageCount is sent as pagesize and size as
		// pagecount. For example, pageCount 10 and size 2 give pagesize="10" and pagecount="2".
		params.addBodyParameter("pagesize", "" + pageCount);
		params.addBodyParameter("pagecount", "" + size);
		executor.send(HttpMethod.POST, HttpRequestUrl.SEARCH_PROJECT_RESULT, params,
				back);
	}

	// 获取当前登录id的工程list
	public <T> void getNewProjectListByKeyWord(String requestFlag, String keyWorlds,
										   int pageCount, int size, RequestCallBack<T> back) {
		// Same global token and crossed paging keys as getProjectListByKeyWord, posted to
		// SEARCH_NEW_PROJECT_RESULT.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", "" + Constants.U_TOKEN);
		params.addBodyParameter("key", "" + keyWorlds);
		params.addBodyParameter("pagesize", "" + pageCount);
		params.addBodyParameter("pagecount", "" + size);
		executor.send(HttpMethod.POST, HttpRequestUrl.SEARCH_NEW_PROJECT_RESULT, params,
				back);
	}

	
	
	/**
	 * //企业审核处理
	 *applyId
	 * state
	 */
	public <T> void reciveCompanyTreat(String requestFlag, String number,String result, RequestCallBack<T> back){
		// number goes under applyId and result under state, both passed through unchanged.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("applyId",number);
		params.addBodyParameter("state",result);
        executor.send(HttpMethod.POST, HttpRequestUrl.RECIVECOMPANYTREAT, params, back);
	}


	//获取用户个人信息
	public <T> void getUserInfo(String requestFlag, String token, RequestCallBack<T> back){
		// Token-only request using the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERINFO, params, back);
	}

	/**
	 * 获取个人信息
	 *@param selfId 用户自身的ID
	 *@param back
	 */
	public <T> void getLiveUserInfo(String requestFlag, String selfId, RequestCallBack<T> back){
		// The selfId argument is posted under lower-case userid.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userid", selfId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETLIVEUSERINFO, params, back);
	}

	/**
	 * 获取其他用户个人信息
	 */
	public <T> void getUserOtherInfo(String requestFlag, String selfId, String uid, RequestCallBack<T> back){
		// The caller's own id goes under selfId and the viewed user's id under userId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("selfId", selfId);
		params.addBodyParameter("userId", uid);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_USER_OTHER_INFO_URL, params, back);
	}


	//上传个人信息的截图
	public <T> void uploadLivePic(String fileStream, RequestCallBack<T> back) {
		// Sets no request flag. The fileStream text is posted as given, with a fixed jpg suffix,
		// to a literal target passed through HttpRequestUrl.at.
		RequestParams params = new RequestParams();
		params.addBodyParameter("suffix", "jpg");
		params.addBodyParameter("fileStream",fileStream);

		executor.send(HttpMethod.POST,HttpRequestUrl.at("http://203.0.113.10:8084/live/wap/live/common/file/doUpload.do"),
				params, back);
	}



	/**
	 *
	 * @param userId1 userId2
	 *
	 *            selfId    String	 个人id
	 *             userId	String	 关注/取消用户id
	 *         concernStatus    String	当前status,0关注/1取消
	 * @param back
	 */
	public <T> void uploadConcern(String userId1, String userId2, String concernStatus, RequestCallBack<T> back) {
		// Sets no request flag. userId1 is sent as selfId and userId2 as userId, and concernStatus
		// is passed through as text.
		RequestParams params = new RequestParams();
		params.addBodyParameter("selfId", userId1);
		params.addBodyParameter("userId",userId2);
		params.addBodyParameter("concernStatus", concernStatus);
		executor.send(HttpMethod.POST,HttpRequestUrl.CONCERN_OR_NOTCONCERN_URL,params, back);
	}

	/**
	 * 获取直播详情
	 */
	public <T> void getLiveDetail(String requestFlag, int liveId, String uid,RequestCallBack<T> back){
		// The int liveId is converted with String.valueOf, and uid is sent as selfId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("liveId", String.valueOf(liveId));
		params.addBodyParameter("selfId", uid);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_LIVE_DETAIL_URL, params, back);
	}

	//提交意见反馈信息
	public <T> void addOpinion(String requestFlag, String token, String content,int opinionType, RequestCallBack<T> back){
		// opinionType is sent via String.valueOf under feedbackType. Unlike createOpinion, no news
		// item or chapter is attached.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("feedbackDescribe", content);
		params.addBodyParameter("feedbackType", String.valueOf(opinionType));
		executor.send(HttpMethod.POST, HttpRequestUrl.ADDOPINION, params, back);
	};

	/**
	 * 根据条文发表评论
	 * @param requestFlag
	 * @param token 登录标识，用户登录时获取
	 * @param standardId 标准id
	 * @param chapterId 条文id
	 * @param content 评论内容
	 * @param back
	 * @param <T>
	 */
	public <T> void createComment(String requestFlag, String token, String standardId,  String chapterId, String content, RequestCallBack<T> back){
		// chapterId goes under ChapterId and content under Comment, both with capital letters.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("ChapterId",chapterId);
		params.addBodyParameter("Comment", content);
		executor.send(HttpMethod.POST, HttpRequestUrl.CREATECOMMENT, params, back);
	}

	/**
	 * 根据条文分别获取评论
	 * @param requestFlag
	 * @param token 登录标识，用户登录时获取
	 * @param standardId 标准id
	 * @param chapterId 条文id
	 * @param back
	 * @param <T>
	 */
		public <T> void getComment(String requestFlag, String token, String standardId, String chapterId, RequestCallBack<T> back){
		// Same three keys as createComment, minus the comment text.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("ChapterId", chapterId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETCOMMENT, params, back);
	}


	/**
	 * 根据条文分别获取反馈
	 * @param requestFlag
	 * @param token 登录标识，用户登录时获取
	 * @param standardId	标准id
	 * @param chapterId	条文id
	 * @param back
	 * @param <T>
	 */
	public <T> void getFbByChapterId(String requestFlag, String token, String standardId, String chapterId, RequestCallBack<T> back){
		// Same three keys as getComment, aimed at GETFBBYCHAPTERID.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("ChapterId", chapterId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETFBBYCHAPTERID, params, back);
	}

	//获取扫码结果
	public <T> void getScanCodeResult(String requestFlag, String curLoginToken, String resultSourceForScan, RequestCallBack<T> back){
		// The scanned text goes under code, and the caller's token under token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", curLoginToken);
		params.addBodyParameter("code", resultSourceForScan);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSCANCODERESULT, params, back);
	}


	//根据标准id获取条目信息
	public <T> void getDataByStandardId(String requestFlag, String token, String standardId, RequestCallBack<T> back){
		// The standardId argument is posted under the generic key id.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", standardId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETDATABYSTANDARDID, params, back);
	}



	//登录之后获取Cos地址和授权码
	public <T> void getCosSig(String requestFlag, String accountName, RequestCallBack<T> back){
		// The accountName argument is sent under userSig.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userSig", accountName);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_COS_SIG, params, back);
	}


	/**
	 * 获取会员列表信息（关注，收藏等列表）
	 * @param requestFlag
	 * @param userID 会员自己的ID
	 * @param back
	 * @param <T>
	 */
	public <T> void getMemberDetailInfo(String requestFlag, String userID, RequestCallBack<T> back){
		// The viewed user's id goes under uid, while the caller's own id is always
		// Constants.U_USER_ID under selfId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("uid", userID);
		params.addBodyParameter("selfId",Constants.U_USER_ID);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_MEMBER_INFO_DETAIL_URL, params, back);
	}

	//发送心跳包
	public <T> void sendHeartBeat(String requestFlag, String curLiveRoomId, int curLiveUserCount, int praiseCount, int timeSpan, int barrageCount, RequestCallBack<T> back){
		// The counters are concatenated to text, e.g. 12 viewers and 3 likes → watchCount "12" and
		// admireCount "3". notifyServerLiveStop sends the same five keys, filled from CurLiveInfo.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("liveId", curLiveRoomId);
		params.addBodyParameter("watchCount", "" + curLiveUserCount);
		params.addBodyParameter("admireCount", "" + praiseCount);
		params.addBodyParameter("timeSpan", "" + timeSpan);
		params.addBodyParameter("commentCount", "" + barrageCount);
		executor.send(HttpMethod.POST, HttpRequestUrl.SEND_HEARTBEAT, params, back);
	}

//客户端发送心跳包
	public <T> void sendClientHeartBeat(String requestFlag, String liveId, RequestCallBack<T> back){
		// type and timespan are fixed to "3" and "1" on every call; only liveId and the global
		// user id vary.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("liveId", liveId);
		params.addBodyParameter("uid", Constants.U_USER_ID);
		params.addBodyParameter("type","3");
		params.addBodyParameter("timespan", "1");
		executor.send(HttpMethod.POST, HttpRequestUrl.SEND_CLIENT_BEAT, params, back);
	}


	/**
	 *停止正在直播的直播间,并将视频DropToHistory
	 *uid	String	用户id
	 *liveId	int	直播间id
	 */
	public <T> void stopLiveDeleteVideo(String requestFlag, int id, RequestCallBack<T> back){
		// The int id becomes liveId text, and uid is the global Constants.U_USER_ID read at call
		// time.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("uid",Constants.U_USER_ID);
		params.addBodyParameter("liveId", String.valueOf(id));
		executor.send(HttpMethod.POST, HttpRequestUrl.STOP_DELETE_LIVE_VIDEO, params, back);
	}


	//DeleteHistoryVideo
	public <T> void delViewHistoryVideo(String requestFlag, int videoId, RequestCallBack<T> back){
		// The videoId argument is sent under liveId, the key stopLiveDeleteVideo also uses.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("uid",Constants.U_USER_ID);
		params.addBodyParameter("liveId", String.valueOf(videoId));
		executor.send(HttpMethod.POST, HttpRequestUrl.DELETE_VIEW_HISTORY_VIDEO, params, back);
	}

	//现有预告服务器创建好后，接着找理解同步现有服务器的直播间
	public <T>void startLiveByPre(String requestFlag, String curTrailerId, RequestCallBack<T> back){
		// chatRoomId is read from CurLiveInfo when the method runs, so the chat room must be set
		// up before this call. A null id would be sent as "null" because of the concatenation.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("preLiveId", "" + curTrailerId);
		params.addBodyParameter("chatRoomId", "" + CurLiveInfo.getChatRoomId());
		executor.send(HttpMethod.POST, HttpRequestUrl.START_LIVE_BY_PRE_URL, params, back);
	}


	/**
	 * 现有直播服务器创建好后，让理解的创建和现有直播服务器一样的直播间
	 * @param <T>
	 */
	public <T> void startLiveByLive(String requestFlag, int liveId, RequestCallBack<T> back){
		// Like startLiveByPre, but keyed by the int liveId. It also reads the chat room from
		// CurLiveInfo at call time.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("liveId", "" + liveId);
		params.addBodyParameter("chatRoomId", "" + CurLiveInfo.getChatRoomId());
		executor.send(HttpMethod.POST, HttpRequestUrl.START_LIVE_BY_LIVE_URL, params, back);
	}


	//结束直播间
	public <T> void notifyServerLiveStop(String requestFlag, RequestCallBack<T> back) {
		// All five values are read from CurLiveInfo at call time, so this must run before that
		// state is cleared or reused for another room.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("liveId", "" + CurLiveInfo.getLiveId());
		params.addBodyParameter("watchCount", "" + CurLiveInfo.getMembers());
		params.addBodyParameter("admireCount", "" + CurLiveInfo.getAdmires());
		params.addBodyParameter("timeSpan", "" + CurLiveInfo.getTimeSpan());
		params.addBodyParameter("commentCount", "" + CurLiveInfo.getCommentCount());
		executor.send(HttpMethod.POST, HttpRequestUrl.STOP_ROOM, params, back);
	}


	/**
	 * 获取用户的直播列表
	 * @param pageIndex	页码
	 * @param pageSize	每页数量
	 * @param selfId	当前用户id
	 * @param uid	要查看的用户id
	 * @param back
	 * @param <T>
	 */
	public <T> void getUserLiveList(String requestFlag, int pageIndex, int pageSize, String selfId, String uid, RequestCallBack<T> back){
		// Both ids go through "" concatenation, so a null becomes "null". It posts to
		// GET_LIVELIST, the same target as getLivingVideoList.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("selfId", "" + selfId);
		params.addBodyParameter("uid", "" + uid);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "" + pageSize);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_LIVELIST, params, back);
	}


	//获取用户观看记录列表
	public <T> void getViewHistoryVideoList(String requestFlag, int pageIndex, int pageSize, RequestCallBack<T> back) {
		// The user comes from Constants.U_USER_ID under uid. pageIndex and pageSize are
		// concatenated to text.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("uid", "" + Constants.U_USER_ID);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "" + pageSize);
		executor.send(HttpMethod.POST, HttpRequestUrl.NEW_GET_VIEW_HISTORY_LIST, params, back);
	}

	//发送个推信息
	public <T> void sendDeviceinfo(String requestFlag, String deviceTokens,  String ip, String device, String resolution,
								   String deviceId,String appVersion,String areaid, RequestCallBack<T> back) {
		// userid is the global Constants.U_USER_ID at call time. Most fields are concatenated with
		// "", so nulls are sent as "null", but deviceTokens and ip are passed as they are.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("deviceTokens",deviceTokens);//	String	推送id
		params.addBodyParameter("userid",  Constants.U_USER_ID);//	String	用户id
		params.addBodyParameter("ip",ip);//	string	ip地址
		params.addBodyParameter("device", "" + device);//	string	手机型号
		params.addBodyParameter("resolution", "" + resolution);//	string	手机分辨率
		params.addBodyParameter("deviceType", "" + "1");//	int	设备类型  1. android  2.IOS
		params.addBodyParameter("deviceId", "" + deviceId);//	string	设备id
		params.addBodyParameter("appVersion", "" + appVersion);//	string	appVersion版本号
		params.addBodyParameter("areaid", "" + areaid);//	string	areaid标签
		executor.send(HttpMethod.POST, HttpRequestUrl.SENDDEVICEINFO, params, back);
	}



	//创建直播预告
	public <T> void createTrailer(String requestFlag, String liveTitle, String liveTime,  String liveCompany,
								  String liveCourse,String liveTeacher,String livePlace,String liveLogoPath,
								  RequestCallBack<T> back) {
		// The mapping does not follow the names: liveCompany goes under extension, liveCourse
		// under mainContent, liveTeacher under speaker and liveLogoPath under photoStream. userId
		// is the global user id.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",Constants.U_USER_ID);
		params.addBodyParameter("liveName", liveTitle);
		params.addBodyParameter("liveDate", liveTime);
		params.addBodyParameter("extension", liveCompany);
		params.addBodyParameter("mainContent", liveCourse);
		params.addBodyParameter("speaker",liveTeacher);
		params.addBodyParameter("place",livePlace);
		params.addBodyParameter("photoStream",liveLogoPath);
		executor.send(HttpMethod.POST, HttpRequestUrl.CREATE_TRAILER_URL, params, back);
	}

	//获取关注/粉丝列表
	public <T> void getConcernOrFansData(String requestFlag, String selfUserId, String userId, String dataType,int pageNum, int pageCount, RequestCallBack<T> back) {
		// dataType is passed as text, and the paging ints go through String.valueOf.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("selfId", selfUserId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("dataType", dataType);
		params.addBodyParameter("pageNum", String.valueOf(pageNum));
		params.addBodyParameter("pageCount", String.valueOf(pageCount));
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_CONCERN_OR_FANS_URL, params, back);
	}


	//获取直播预告详情
	public <T> void getTrailerDetail(String requestFlag, String uid, String curTrailerId, RequestCallBack<T> back) {
		// The viewer's uid goes under selfId, next to trailerId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("selfId", uid);
		params.addBodyParameter("trailerId", curTrailerId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_TRAILER_DETAIL_URL, params, back);
	}

	//预约/取消预约
	public <T> void revervation(String requestFlag, String uid, String trailerId, String isReservation, RequestCallBack<T> back) {
		// isReservation is a String, so the caller passes its text form; uid goes under userId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", uid);
		params.addBodyParameter("trailerId", trailerId);
		params.addBodyParameter("isReservation", isReservation);
		executor.send(HttpMethod.POST, HttpRequestUrl.IS_OR_NOT_RESERVATION_URL, params, back);
	}


	/**
	 * Sends the caller's token and the item id under lower-case itemid.
	 */
	public <T> void getConstructionPlan(String requestFlag, String token, String itemid, RequestCallBack<T> back){
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("itemid", itemid);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_CONSTRUCTION_PLAN, params, back);
	}


	//获取项目位置信息
	public <T> void getProjectsPositionList(String requestFlag, RequestCallBack<T> back){
		// Uses the global Constants.U_TOKEN read at call time.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", Constants.U_TOKEN);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETPROJECTSPOSITION, params, back);
	}

	//获取项目信息
	public <T> void getProjectInfo(String requestFlag, String projectId,String token, RequestCallBack<T> back){
		// projectId goes under id, next to the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("id", projectId);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_PROJECT_INFO, params, back);
	}

	//法律库接口
	public <T> void getDraftDetail(String requestFlag,String token, String otherId, String standardId,int c1, RequestCallBack<T> back){
		// otherId goes under newsId, standardId under chapterId, and c1 under count as decimal
		// text.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("newsId", otherId);
		params.addBodyParameter("chapterId", standardId);
		params.addBodyParameter("count", String.valueOf(c1));
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_DRAFT_DETAIL, params, back);
	}
	//法律库接口
	public <T> void uploadDraftFeedback(String requestFlag,String token, String standardId, String newsId,String id,
										String feedbackType, String feedbackDescribe,String chapterId ,RequestCallBack<T> back){
		// standardId and chapterId are both sent, and every value passes through unchanged.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("standardId", standardId);
		params.addBodyParameter("newsId", newsId);
		params.addBodyParameter("id", id);
		params.addBodyParameter("feedbackType", feedbackType);
		params.addBodyParameter("feedbackDescribe", feedbackDescribe);
		params.addBodyParameter("chapterId", chapterId);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOAD_DRAFT_FEEDBACK, params, back);
	}

	/**
	 * A null Constants.U_TOKEN is sent as "null" because of the concatenation.
	 */
	public <T> void getVoteList(String requestFlag, int pageIndex, int pageSize, RequestCallBack<T> back){
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token","" + Constants.U_TOKEN);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_LIST, params, back);
	}

	/**
	 * The paging ints are concatenated to text, and voteId and searchKey pass through unchanged.
	 */
	public <T> void getVoteStandardList(String requestFlag, int pageIndex, int pageSize, String voteId, String searchKey, RequestCallBack<T> back){
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token","" + Constants.U_TOKEN);
		params.addBodyParameter("voteId", voteId);
		params.addBodyParameter("searchKey", searchKey);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "" + pageSize);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_STANDARD_LIST, params, back);
	}

	/**
	 * Same as getVoteStandardList plus standardList, posted to GET_VOTE_STANDARD_LIST_NEW.
	 */
	public <T> void getVoteStandardList_New(String requestFlag, int pageIndex, int pageSize, String voteId, String searchKey, String standardList, RequestCallBack<T> back){
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token","" + Constants.U_TOKEN);
		params.addBodyParameter("voteId", voteId);
		params.addBodyParameter("searchKey", searchKey);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("standardList", standardList);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_STANDARD_LIST_NEW, params, back);
	}

	/**
	 * Global token plus voteId.
	 */
	public <T> void getVotebox(String requestFlag, String voteId, RequestCallBack<T> back){
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token","" + Constants.U_TOKEN);
		params.addBodyParameter("voteId", voteId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTEBOX, params, back);
	}

	//上传投票箱
	public <T> void uploadVoteBox(String requestFlag, String voteId, String standardList, RequestCallBack<T> back){
		// Shares UPLOADVOTEBOX with deleteVoteBox; only the action field tells them apart, 0 here
		// and 1 there. A null standardList is sent as "null".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token","" + Constants.U_TOKEN);
		params.addBodyParameter("voteId", "" + voteId);
		params.addBodyParameter("action", "" + 0);
		params.addBodyParameter("standardList", "" + standardList);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADVOTEBOX, params, back);
	}

	//删除投票箱
	public <T> void deleteVoteBox(String requestFlag, String voteId, String standardList, RequestCallBack<T> back){
		// Identical to uploadVoteBox except that action is "1".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token","" + Constants.U_TOKEN);
		params.addBodyParameter("voteId", "" + voteId);
		params.addBodyParameter("action", "" + 1);
		params.addBodyParameter("standardList", "" + standardList);
		executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADVOTEBOX, params, back);
	}


	/**
	 * Fixed page 1 of 20, like getKjtgPhoto, with the area added under areaid and type under
	 * catory.
	 */
	public <T> void getBannerNew(String requestFlag, String type, String area, RequestCallBack<T> back){
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("catory", type);
		params.addBodyParameter("pageNum", "1");
		params.addBodyParameter("pageCount", "20");
		params.addBodyParameter("areaid", area);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_BANNER_NEW, params, back);
	}


	//给课程点赞
	public <T> void admireCouse(String requestFlag, String courseId,RequestCallBack<T> back){
		// The user is the global Constants.U_USER_ID; courseId is concatenated to text.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", Constants.U_USER_ID);
		params.addBodyParameter("courseId", "" + courseId);
		executor.send(HttpMethod.POST, HttpRequestUrl.ADMIRE_COURSE, params, back);
	}

	//获取在线投票状态
	public <T> void getVoteState(String requestFlag, String voteId,RequestCallBack<T> back){
		// Global token plus voteId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",Constants.U_TOKEN);
		params.addBodyParameter("voteId", voteId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_STATE, params, back);
	}








	    //新的预告
	public <T> void getLiveList(int pageIndex,int pageSize, RequestCallBack<T> back) {
		// Sets no request flag. Sends paging and the global user id to a literal target passed
		// through HttpRequestUrl.at.
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("selfId", Constants.U_USER_ID);
		executor.send(HttpMethod.POST, HttpRequestUrl.at("http://203.0.113.10:8084/live/wap/live/user/record/liveList1.do"),params,back);
	}






	// 新的验证口令
	public <T> void verifyInvateCode(String requestFlag, String vid, String pwd, String userid, RequestCallBack<T> back) {
		// pwd is sent under code and vid under videoId, to a literal target.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("videoId", vid);
		params.addBodyParameter("code", pwd);
		params.addBodyParameter("userId", userid);
		executor.send(HttpMethod.POST, HttpRequestUrl.at("http://203.0.113.10:8084/live/wap/live/user/record/verifyInvateCode.do"), params, back);
	}



	//获取新重播的bannner
	public <T> void getLiveListBanner(String requestFlag,RequestCallBack<T> back) {
		// Flag-only request to a literal target passed through HttpRequestUrl.at.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.at("http://203.0.113.10:8084/live/wap/live/user/record/getBanner.do"), params, back);
	}


	//检验预告状态
	public <T> void getPreLiveStatus(String requestFlag,String trailerId, String userId,RequestCallBack<T> back) {
		// trailerId and userId are passed through unchanged to a literal target.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("trailerId",trailerId);
		params.addBodyParameter("userId",userId);
		executor.send(HttpMethod.POST, HttpRequestUrl.at("http://203.0.113.10:8084/live/wap/live/user/subscriber/getPreliveStatus.do"), params, back);

	}



	 //第三方登录

	public <T> void loginByPlatform(String requestFlag,String deviceId,int deviceType,String devicetokens,
				int platformType,String uid,String accessToken, RequestCallBack<T> back) {
		// deviceType and platformType become text via String.valueOf, e.g. 2 → "2". uid and
		// accessToken are passed through unchanged.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("deviceId",deviceId);//设备id
		params.addBodyParameter("deviceType",String.valueOf(deviceType));//设备类型
		params.addBodyParameter("devicetokens",devicetokens);//devicetokens
		params.addBodyParameter("platformType",String.valueOf(platformType));//平台类型 1微信 2QQ
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("accessToken",accessToken);
		executor.send(HttpMethod.POST, HttpRequestUrl.LOGIN_BY_PLATFORM, params, back);
	}

	//第三方平台绑定手机号
	public <T> void connectByPlatform(String requestFlag,String account,String verifyCode,String deviceId,int deviceType,String devicetokens,
									 int platformType,String uid,String accessToken, RequestCallBack<T> back) {
		// Same device and platform fields as loginByPlatform, plus account and verifyCode, posted
		// to CONNECT_BY_PLATFORM.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("account",account);
		params.addBodyParameter("verifyCode",verifyCode);
		params.addBodyParameter("deviceId",deviceId);//设备id
		params.addBodyParameter("deviceType",String.valueOf(deviceType));//设备类型
		params.addBodyParameter("devicetokens",devicetokens);//devicetokens
		params.addBodyParameter("platformType",String.valueOf(platformType));//平台类型 1微信 2QQ
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("accessToken",accessToken);
		Log.e("jdoe","account = " + account + "--deviceId = " + deviceId + "--deviceType = "
				+ deviceType + "--devicetokens = " + devicetokens + "--platformType = " + platformType + "--uid = " + uid);
		executor.send(HttpMethod.POST, HttpRequestUrl.CONNECT_BY_PLATFORM, params, back);
	}




    //获取电子币价格list
	public <T> void getBalanceList(String requestFlag, String uid,String type, RequestCallBack<T> back) {
		// Whatever is passed as uid arrives under the key token, next to type.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",uid);
		params.addBodyParameter("type",type);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_BALANCE_PRODUCTS, params, back);
	}


	//购买电子币
	public <T> void buyBalance(String requestFlag, String uid,String productId,String payType, RequestCallBack<T> back) {
		// As in getBalanceList, uid is sent as token, and payType passes through as text.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",uid);
		params.addBodyParameter("productId",productId);
		params.addBodyParameter("payType",payType);
		executor.send(HttpMethod.POST, HttpRequestUrl.BUY_BALANCE_PRODUCT, params, back);
	}


	//检测标准是否可以下载
	public <T> void getstandDownloadInfo(String requestFlag,String id, RequestCallBack<T> back) {
		// Global token plus the standard id under capitalised Id.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",Constants.U_TOKEN);
		params.addBodyParameter("Id", id);
		executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDDOWNLOADINFO, params,
				back);
	}


    //签到
	public <T> void signin(String requestFlag,String token, RequestCallBack<T> back) {
		// Token-only request using the caller's token.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		executor.send(HttpMethod.POST, HttpRequestUrl.SIGN_IN, params,
				back);
	}


   //升级
	public <T> void getChaptersByStaIdNew(String requestFlag, String token,
							   String standardId, String phoneId,int payType,RequestCallBack<T> back) {
		// Same as getChaptersByStaId plus payType as decimal text. The token concatenation and the
		// optional standardId behave the same way.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", "" + token);
		if (!TextUtils.isEmpty(standardId)) {
			params.addBodyParameter("standardId", standardId);
		}
		params.addBodyParameter("phoneId", phoneId);
		params.addBodyParameter("payType",String.valueOf(payType));
		executor.send(HttpMethod.POST,
				HttpRequestUrl.GETCHAPTERSBYSTAID_NEW, params, back);
	}

	/**
	 * 获取与金币购买标准进行支付宝支付的核对值
	 */
	public <T> void orderCheckRecharge(String requestFlag, String token, String orderNumber, String price, RequestCallBack<T> back) {
		// As in orderCheck, price is sent under paytype; only the ORDERCHECK_RECHARGE target
		// differs.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token", token);
		params.addBodyParameter("ordernum", orderNumber);
		params.addBodyParameter("paytype", price);
		executor.send(HttpMethod.POST, HttpRequestUrl.ORDERCHECK_RECHARGE, params, back);
	}

	//积分兑换
	public <T> void getIntegralList(String requestFlag, RequestCallBack<T> back){
		// Flag-only request.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_INTEGRAL_LIST, params, back);
	}

	//	获取兑换记录
	public <T> void getRERecords(String requestFlag, String token, int monthFlag, int pageCount, int pageNum, RequestCallBack<T> back) {
		// In the signature, pageCount comes before pageNum, the reverse of most methods in this
		// class.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",token);//	String	用户token
		params.addBodyParameter("type",String.valueOf(monthFlag));// String 筛选月份的请求参数
		params.addBodyParameter("pageCount",String.valueOf(pageCount));//String 分页参数 每页记录条数
		params.addBodyParameter("pageIndex",String.valueOf(pageNum));// String  分页参数 当前页下标
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_RE_RECORDS, params, back);
	}


    //记录标准阅读
	public <T> void sendStandardRead(String requestFlag, String token, String standardId, RequestCallBack<T> back){
		// Sends the caller's token and standardId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",token );
		params.addBodyParameter("standardId", standardId);
		executor.send(HttpMethod.POST, HttpRequestUrl.SEND_STANDARDREAD, params, back);
	}

	//收藏或取消收藏标准
	public <T> void sendStandardCollect(String requestFlag, String token, String standardIds, int isDelete, RequestCallBack<T> back) {
		// isDelete becomes decimal text via String.valueOf, e.g. 1 → "1". standardIds passes
		// through unchanged.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",token);
		params.addBodyParameter("standardIds", standardIds);
		params.addBodyParameter("isDelete",String.valueOf(isDelete));
		executor.send(HttpMethod.POST, HttpRequestUrl.SEND_STANDARDCOLLECT, params, back);
	}

	//标准获取按类型分类后的数量
	public <T> void getStandardCountInfo(String string, String state, RequestCallBack<T> back) {
		// The first argument, named string, is the request flag, and state is sent under
		// lastModified.
		RequestParams params = new RequestParams();
		params.setRequestFlag(string);
		params.addBodyParameter("lastModified",state);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_STANDARDCOUNTINFO, params, back);
	}


	//	获取标准信息
	public <T> void getStandardInfoNews(String string, String state, RequestCallBack<T> back) {
		// The first argument is the request flag, and state is sent under ids.
		RequestParams params = new RequestParams();
		params.setRequestFlag(string);
		params.addBodyParameter("ids",state);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_STANDARD_INFO, params, back);
	}


	/**
	 * 记录下载
	 * @param requestFlag
	 * @param token		String		用户token
	 * @param standardId 	String		标准id
	 * @param back
	 * @param <T>
	 */
	public <T> void sendStandardDownload(String requestFlag, String token, String standardId, RequestCallBack<T> back) {
		// Sends the caller's token and standardId.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",token );
		params.addBodyParameter("standardId",standardId);
        executor.send(HttpMethod.POST, HttpRequestUrl.SEND_STANDARD_DOWNLOAD, params, back);
	}

    //	获取标准列表
	public <T> void getStandardList(String requestFlag, String token, String standardLevel, String professionalType, String serviceObject,
								   String businessCategory, String searchKey, String stageType, int pageIndex, int pageSize, int lang,
								   RequestCallBack<T> back) {
		// Filter keys use snake_case (standard_level, professional_type, service_object,
		// business_category, stage_type), while searchKey and the paging keys use camelCase. Every
		// field is always sent, even when empty.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",token );
		params.addBodyParameter("standard_level",standardLevel);
		params.addBodyParameter("professional_type",professionalType);
        params.addBodyParameter("service_object",serviceObject);
        params.addBodyParameter("business_category",businessCategory);
        params.addBodyParameter("searchKey",searchKey);
		params.addBodyParameter("stage_type",stageType);
        params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        params.addBodyParameter("pageSize",String.valueOf(pageSize));
        params.addBodyParameter("lang",String.valueOf(lang));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_STANDARD_LIST, params, back);
	}
	//	获取下载记录列表
	public <T> void getDownLoadRecordList(String requestFlag, String token, int pageIndex, int pageSize,
									   RequestCallBack<T> back) {
		// Paging ints go through String.valueOf.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",token );
		params.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_DOWNLOAD_RECORD, params, back);
	}

	//	删除下载记录状态接口
	public <T> void deleteDownLoadRecord(String requestFlag, String token, String id,
									   RequestCallBack<T> back) {
		// The record id goes under id with the caller's token.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("token",token );
		params.addBodyParameter("id", id);
        executor.send(HttpMethod.POST, HttpRequestUrl.DELETE_DOWNLOAD_RECORD, params, back);
	}

	//	检测标准是否可以查看
	public <T> void getStandardBuyState(String requestFlag, String standardId, String token,
									   RequestCallBack<T> back) {
		// standardId goes under the capitalised key Id.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("Id",standardId);
		params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_STANDARD_BUY_STATE, params, back);
	}

	//	获取图书商城阅读的轮播图
	public <T> void getBookBannerNews(String requestFlag, RequestCallBack<T> back) {
		// Flag-only request.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_BOOK_BANNER_NEWS, params, back);
	}


	//获取权益对应得到书籍列表
	public <T> void getHomePageBooks(String requestFlag, int isHLFirst, int AuthTag, int pageIndex, int pageSize,
									RequestCallBack<T> back) {
		// isHLFirst and AuthTag are sent as decimal text along with pageIndex and pageSize.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
		params.addBodyParameter("pageSize",String.valueOf(pageSize));
		params.addBodyParameter("isHLFirst",String.valueOf(isHLFirst));
		params.addBodyParameter("AuthTag",String.valueOf(AuthTag));
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_HOT_BOOKS, params, back);
	}

//	获取搜索结果后的书籍
	public <T> void getSearchBooks(String requestFlag, int isHLFirst, int AuthTag, int order, int asc, String
							typeId, String searchKey, int pageIndex, int pageCount, RequestCallBack<T> back) {
		// order and asc are int flags sent as text, while typeId and searchKey pass through
		// unchanged. The page size key here is pageCount, not pageSize.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("isHLFirst",String.valueOf(isHLFirst));
        params.addBodyParameter("AuthTag",String.valueOf(AuthTag));
        params.addBodyParameter("order",String.valueOf(order));
        params.addBodyParameter("asc",String.valueOf(asc));
		params.addBodyParameter("typeId", typeId);
		params.addBodyParameter("searchKey", searchKey);
        params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        params.addBodyParameter("pageCount",String.valueOf(pageCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_SEARCH_BOOKS, params, back);
	}

    //	获取自己本身的信息
	public <T> void getSelectionInfo(String requestFlag, int isHLFirst, int AuthTag, RequestCallBack<T> back) {
		// isHLFirst and AuthTag are converted with String.valueOf.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("isHLFirst",String.valueOf(isHLFirst));
        params.addBodyParameter("AuthTag",String.valueOf(AuthTag));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_SELECTION_INFO, params, back);
	}

	//获取分类列表
	public <T> void getCategoryList(String requestFlag, RequestCallBack<T> back) {
		// Flag-only request.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_CATEGORY_LIST, params, back);
	}



	//获取商品的详情
	public <T> void getBookDetail(String requestFlag, String productId, String userId, RequestCallBack<T> back) {
		// productId and userId pass through unchanged.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("userId", userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_BOOK_DETAIL, params, back);
	}

	//添加至购物车
	public <T> void addToCart(String requestFlag, String productId, int count, String userId, RequestCallBack<T> back) {
		// count becomes text via String.valueOf, e.g. 2 → "2".
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("count", String.valueOf(count));
		params.addBodyParameter("userId", userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.ADD_TO_CART, params, back);
	}

	//获取默认地址
	public <T> void getDefaultAddress(String requestFlag, String userId, RequestCallBack<T> back) {
		// userId is the only field.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("userId", userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_DEFAULT_ADDRESS, params, back);
	}


    //获取地址名称
	public <T> void getArea(String requestFlag, String areaUd, RequestCallBack<T> back) {
		// Overload of getArea. The extra areaUd argument selects this one, which posts areaId to
		// GET_AREA rather than making the flag-only GETAREA call.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("areaId",areaUd);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_AREA, params, back);
	}


	//	获取地址选择列表
	public <T> void getSelectAreaList(String requestFlag, String areaId, RequestCallBack<T> back) {
		// areaId goes under areaIdstr.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("areaIdstr", areaId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_SELECT_AREA_LIST, params, back);
	}


	//获取地址列表
	public <T> void getAddressList(String requestFlag, String userId, RequestCallBack<T> back) {
		// userId is the only field.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("userId", userId);
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_ADDRESS_LIST, params, back);
	}

	//	添加,编辑地址列表
	public <T> void editAddress(String requestFlag, String userId, String userName, String phone, String areaIds, String address,
								String addressId, int isDefault, RequestCallBack<T> back) {
		// Includes addressId, which AddAddress lacks, and isDefault becomes decimal text, e.g. 1 →
		// "1".
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("areaIds", areaIds);
		params.addBodyParameter("address", address);
		params.addBodyParameter("addressId", addressId);
		params.addBodyParameter("isDefault",String.valueOf(isDefault));
		executor.send(HttpMethod.POST, HttpRequestUrl.EDIT_ADDRESS, params, back);
	}

	//	删除地址列表
	public <T> void DeleteAddress(String requestFlag, String userId, String addressId, RequestCallBack<T> back) {
		// The single addressId argument goes under the plural key addressIds.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("addressIds",addressId);
		executor.send(HttpMethod.POST, HttpRequestUrl.DELETE_ADDRESS, params, back);
	}


	//	添加新地址接口
	public <T> void AddAddress(String requestFlag, String userId, String userName, String phone, String areaIds, String address,
							  int isDefault, RequestCallBack<T> back) {
		// Same fields as editAddress except addressId, posted to ADD_ADDRESS.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("areaIds", areaIds);
		params.addBodyParameter("address", address);
		params.addBodyParameter("isDefault",String.valueOf(isDefault));
		executor.send(HttpMethod.POST, HttpRequestUrl.ADD_ADDRESS, params, back);
	}

	//	获取购物车的数量
	public <T> void getShoppingCartCount(String requestFlag, String userId, RequestCallBack<T> back) {
		// userId is the only field.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("userId", userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_SHOPPING_CART_COUNT, params, back);
	}


//	获取购物车的书籍
	public <T> void getShoppingCartBooks(String requestFlag, String userId, RequestCallBack<T> back) {
		// userId is the only field.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("userId", userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_SHOPPING_CART_BOOKS, params, back);
	}


	//	获取购物车最下面的推荐
	public <T> void getRecommendBooks(String requestFlag, int isHLFirst, int AuthTag, String userId, String currSelectedProIds, int
			type, int pageIndex, int pageSize, RequestCallBack<T> back) {
		// currSelectedProIds goes under productId. All the ints are converted with String.valueOf.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("isHLFirst",String.valueOf(isHLFirst));
        params.addBodyParameter("AuthTag",String.valueOf(AuthTag));
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("productId", currSelectedProIds);
        params.addBodyParameter("type",String.valueOf(type));
        params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        params.addBodyParameter("pageSize",String.valueOf(pageSize));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_RECOMMEND_BOOKS, params, back);
	}


    //	编辑购物车中的图书内容接口
	public <T> void editShoppingCartBookCount(String requestFlag, String userId, String productId, int count, RequestCallBack<T> back) {
		// count becomes text via String.valueOf.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("count", String.valueOf(count));
        executor.send(HttpMethod.POST, HttpRequestUrl.EDIT_SHOPPING_CART_BOOK_COUNT, params, back);
	}


    //	删除购物车中的图书接口
	public <T> void deleteShoppingCartBook(String requestFlag, String userId, String productId, RequestCallBack<T> back) {
		// productId goes under the plural key productIds.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("productIds", productId);
        executor.send(HttpMethod.POST, HttpRequestUrl.DELETE_SHOPPING_CART_BOOK, params, back);
	}


    //	获取订单生成前的信息
	public <T> void getOrderPreparationInfo(String requestFlag, String userId, String productIds, int count, String addressId, RequestCallBack<T> back) {
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("productIds", productIds);
        params.addBodyParameter("count", String.valueOf(count));
        // addressId is optional: null or empty leaves the key out, so only userId, productIds and
        // count are sent.
        if(!TextUtils.isEmpty(addressId)){
            params.addBodyParameter("addressId",addressId);
        }
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_ORDER_PREPARATION_INFO, params, back);
	}

	//	下单操作
	public <T> void placeAnOrder(String requestFlag, String userId, String productId, String addressId, int selCount,
								RequestCallBack<T> back) {
		// productId goes under productIds and selCount under count.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("productIds",productId);
        params.addBodyParameter("addressId", addressId);
        params.addBodyParameter("count",String.valueOf(selCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.PLACE_ORDER, params, back);
	}


	//	购买操作
	public <T> void buyBookOrderPayment(String requestFlag, String userId, String orderId, int payType, RequestCallBack<T> back) {
		// payType goes under payPlatform as decimal text.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("orderId",orderId);
        params.addBodyParameter("payPlatform", String.valueOf(payType));
        executor.send(HttpMethod.POST, HttpRequestUrl.BUY_BOOK_ORDER_PAYMENT, params, back);
	}

	//获取订单列表
	public <T> void getBookOrderList(String requestFlag, String userId, int orderType, int pageIndex, int pageSize, RequestCallBack<T> back) {
		// orderType goes under type, and paging is converted with String.valueOf.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("type",String.valueOf(orderType));
        params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
		executor.send(HttpMethod.POST, HttpRequestUrl.GET_ORDER_LIST, params, back);
	}


    //	获取订单详情
	public <T> void getOrderDetail(String requestFlag, String id, String orderId, RequestCallBack<T> back) {
		// The id argument is sent as userId, not as an order number.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", id);
        params.addBodyParameter("orderId", orderId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_ORDER_DETAIL, params, back);
	}


    //	收货或者取消订单操作
	public <T> void orderOperation(String requestFlag, String userId, String orderId, int orderType, RequestCallBack<T> back) {
		// orderType goes under action as decimal text.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("action", String.valueOf(orderType));
        executor.send(HttpMethod.POST, HttpRequestUrl.ORDER_OPERATION, params, back);
	}

    //	获取搜索后的订单列表
	public <T> void getSearchOrderList(String requestFlag, String userId, String searchKey, int pageIndex, int pageSize,
									  RequestCallBack<T> back) {
		// searchKey goes under the short key key.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("key", searchKey);
        params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        params.addBodyParameter("pageSize",String.valueOf(pageSize));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_SEARCH_ORDER_LIST, params, back);
	}


    //	获取最近搜索记录
	public <T> void getKeywordsRecordList(String requestFlag, String userId, RequestCallBack<T> back) {
		// userId is the only field.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_KEYWORD_RECRODS, params, back);
	}


    //	获取最近浏览的订单列表
	public <T> void getBookBrowseRecords(String requestFlag, String userId, int pageIndex, int pageSize, RequestCallBack<T> back) {
		// Paging ints go through String.valueOf.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        params.addBodyParameter("pageSize",String.valueOf(pageSize));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_BROWSE_RECORDS, params, back);
	}


    //	收藏接口
	public <T> void collectBook(String requestFlag, String userId, String productIds, RequestCallBack<T> back) {
		// productIds passes through unchanged.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("productIds",productIds);
        executor.send(HttpMethod.POST, HttpRequestUrl.COLLECT_BOOK, params, back);
	}


    //获取收藏列表
	public <T> void getCollectionRecords(String requestFlag, String userId, int pageIndex, int pageSize, RequestCallBack<T> back) {
		// Paging ints go through String.valueOf.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        params.addBodyParameter("pageSize",String.valueOf(pageSize));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_COLLECTION_RECORDS, params, back);
	}


	//    删除浏览记录接口
	public <T> void deleteRecords(String requestFlag, String userId, int orderId, String orderDetailIds, RequestCallBack<T> back) {
		// The int orderId is sent under type, and orderDetailIds under ids.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", userId);
        params.addBodyParameter("type", String.valueOf(orderId));
        params.addBodyParameter("ids", orderDetailIds);
        executor.send(HttpMethod.POST, HttpRequestUrl.DELETE_RECORDS, params, back);
	}


	//获取物流信息
	public <T> void getLogisticsInfo(String requestFlag, String userId, String orderId, RequestCallBack<T> back) {
		// userId and orderId pass through unchanged.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId", userId);
        params.addBodyParameter("orderId", orderId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_LOGISTICS_INFO, params, back);
	}


    //get_count_info
	public <T> void getCountInfo(String requestFlag, String userId, RequestCallBack<T> back) {
		// userId is the only field.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("userId",userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_COUNT_INFO, params, back);
	}


	//set_delivery_address
	public <T> void setDeliveryAddress(String requestFlag, String userId, String deliveryId, RequestCallBack<T> back) {
		// deliveryId goes under addressId.
		RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
        params.addBodyParameter("addressId",deliveryId);
        executor.send(HttpMethod.POST, HttpRequestUrl.SET_DELIVERY_ADDRESS, params, back);
	}

	//create_user
	public <T> void synUser(String requestFlag, String userId, String deliveryId, RequestCallBack<T> back) {
		// The deliveryId argument is sent under userName, next to userId.
		RequestParams params = new RequestParams();
		params.setRequestFlag(requestFlag);
		params.addBodyParameter("userId",userId);
		params.addBodyParameter("userName",deliveryId);
		executor.send(HttpMethod.POST, HttpRequestUrl.SYN_USER, params, back);
	}

}
