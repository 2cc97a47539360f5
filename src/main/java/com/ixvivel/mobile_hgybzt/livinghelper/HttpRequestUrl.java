/*
 * Builds the full request URLs for the app's backend services as static strings, each computed
 * once when the class initializes. Four base addresses first go through at(), which swaps their
 * scheme-and-host part for the origin in a system property when one is given. That lets every
 * endpoint below be redirected at startup without editing the strings. Each endpoint is a base
 * plus a fixed path: those under /wap/live hang off url, most others off base_url or course_url,
 * and the mall ones off base_url_book. Static fields initialize in textual order, so a base must
 * be declared above every field that concatenates it.
 */
package com.ixvivel.mobile_hgybzt.livinghelper;

import com.ixvivel.mobile_hgybzt.util.Constants;

/**
 * Holds only static state and never recomputes it, so every value is fixed once the class has been
 * initialized; the first read of any of these fields triggers that initialization.
 */
public class HttpRequestUrl {
    /** The server's origin (e.g. http://127.0.0.1:8080) from the system property "hgybzt.server"; unset, the given addresses stay. */
    public static final String SERVER = System.getProperty("hgybzt.server");

    /** The given address, moved to {@link #SERVER} when that is set. */
    public static String at(String given) {
        return SERVER == null ? given : given.replaceFirst("^http://[^/]+", SERVER);
    }

    /**
     * Must stay below SERVER: if this initializer ran first, at would still see SERVER as null and
     * keep the given address. Not final, so it can be reassigned at runtime, but every endpoint
     * built from it below has already copied the old value by then. It ends with a slash, so the
     * paths appended to it start without one.
     */
    public static String base_url = at("http://203.0.113.10/api/");
    /**
     * Base for the mall endpoints near the end of the class. It carries its own port, which at
     * drops along with the host when SERVER is set, so these then go to the same origin as every
     * other base. Like base_url, it ends with a slash and is not final.
     */
    public static String base_url_book = at("http://203.0.113.10:8085/mall/wap/mall/");
    /**
     * Has no path, so with SERVER set it equals SERVER exactly; no other field in this class is
     * built from it.
     */
    public static String share_url = at("http://203.0.113.10");
    /**
     * Final and without a trailing slash, so every path appended to it starts with one. Its value
     * comes from a method call, so it is not a compile-time constant, and the strings built from
     * it are computed at class initialization rather than inlined into callers.
     */
    public final static String url = at("http://203.0.113.10:8084/live");

    /**
     * These six carry no query string, so a caller adding parameters starts with a question mark;
     * the endpoints after token already contain one.
     */
    public static final String DO_UPLOAD_PIC = url + "/wap/live/common/file/doUpload.do";
    public static final String GET_LIVE_LIST = url + "/wap/live/user/record/liveList1.do";
    public static final String GET_LIVE_LIST_BANNER = url + "/wap/live/user/record/getBanner.do";
    public static final String GET_PRELIVE_STATUS = url + "/wap/live/user/subscriber/getPreliveStatus.do";
    public static final String SHATE_RESULT = url + "/wap/live/user/record/share.do";
    public static final String VERIFY_INVATE_CODE = url + "/wap/live/user/record/verifyInvateCode.do";

    /**
     * Concatenated from base_url's value at initialization; reassigning base_url afterwards leaves
     * this string as it was, and this field is itself not final.
     */
    public static String apk_download_url = base_url + "/DownLoad/Version/MobileBZT.apk";
    /**
     * Ends with a slash so the three course endpoints further down can append bare names. It
     * inherits base_url's host and, with SERVER set, SERVER's origin.
     */
    public static String course_url = base_url + "hgybzt/course/";

    /**
     * Same path as UPLOAD_DRAFT_FEEDBACK, so both name one endpoint; this one is not final and can
     * be reassigned without affecting the other.
     */
    public static String BJDB_CREATE_OPINION = base_url
            + "bzt/bjdb/uploadStandarNewsFeedback";

    /**
     * Evaluated once at initialization from Constants.U_TOKEN, so a later change to that field
     * reaches neither this string nor any endpoint that appends it. A null there would be
     * concatenated as the text null. Because the query starts here, callers adding more parameters
     * to these endpoints must join them with an ampersand, not a question mark.
     */
    public static final String token = "?token=" + Constants.U_TOKEN;
    /**
     * From here through ADMIRE_COURSE, each endpoint joins url, a path and token in that order, so
     * the token query always sits at the end of the string.
     */
    public static final String GET_MYROOMID = url + "/wap/live/user/room/getRoomId.do" + token;
    public static final String NEW_ROOM_INFO = url + "/wap/live/user/record/start.do" + token;
    public static final String STOP_ROOM = url + "/wap/live/user/record/end.do" + token;
    public static final String GET_LIVELIST = url + "/wap/live/user/record/liveList.do" + token;
    public static final String GET_REPLAY_LIVELIST = url + "/wap/live/user/video/playIndex.do" + token;
    /**
     * Sibling of GET_REPLAY_LIVELIST whose path differs only by a New prefix on the last segment;
     * both are defined and both carry the token.
     */
    public static final String NEW_GET_REPLAY_LIVELIST = url + "/wap/live/user/video/NewplayIndex.do" + token;
    public static final String GET_LOCAL_LIVE_DETAIL = url + "/wap/live/user/video/getVideoInfo.do" + token;
    public static final String GET_LOCAL_LIVE_DETAIL_2 = url + "/wap/live/user/video/getVideoInfo2.do" + token;
    public static final String GET_LOCAL_VIDEO_LIST = url + "/wap/live/user/video/getPlayList.do" + token;
    public static final String GET_LOCAL_VIDEO_LIST_2 = url + "/wap/live/user/video/getPlayList2.do" + token;
    public static final String NEW_GET_LOCAL_VIDEO_LIST_3 = url + "/wap/live/user/video/NewgetPlayList3.do" + token;
    public static final String GET_LOCAL_VIDEO_LIST_3 = url + "/wap/live/user/video/getPlayList3.do" + token;
    public static final String GET_VIEW_HISTORY_LIST = url + "/wap/live/user/liverecord/list.do" + token;
    public static final String NEW_GET_VIEW_HISTORY_LIST = url + "/wap/live/user/liverecord/Newlist.do" + token;
    public static final String SEND_HEARTBEAT = url + "/wap/live/user/record/check.do" + token;
    public static final String GET_COS_SIG = url + "/wap/live/user/cos/getSign.do" + token;
    public static final String STOP_DELETE_LIVE_VIDEO = url + "/wap/live/user/record/del.do" + token;
    public static final String DELETE_VIEW_HISTORY_VIDEO = url + "/wap/live/user/liverecord/del.do" + token;
    public static final String SAVE_RECORD_LIVE_VIDEO = url + "/wap/live/user/record/saveFileIds.do" + token;
    public static final String GET_REPLAY_LIVE_BANNER = url + "/wap/live/user/video/getSuggestVideoList.do" + token;
    public static final String SEND_CLIENT_BEAT = url + "/wap/live/user/client/beat.do" + token;
    public static final String CREATE_TRAILER_URL = url + "/wap/live/user/prelive/createTrailer.do" + token;
    public static final String GET_TRAILER_URL = url + "/wap/live/user/prelive/getTrailer.do" + token;
    public static final String GET_TRAILER_DETAIL_URL = url + "/wap/live/user/prelive/getTrailerDetail.do" + token;
    public static final String IS_OR_NOT_RESERVATION_URL = url + "/wap/live/user/subscriber/update.do" + token;
    public static final String CONCERN_OR_NOTCONCERN_URL = url + "/wap/live/user/relationship/uploadConcern.do" + token;
    public static final String GET_CONCERN_OR_FANS_URL = url + "/wap/live/user/relationship/getConcernOrFansData.do" + token;
    public static final String GET_USER_OTHER_INFO_URL = url + "/wap/live/user/relationship/getUserOtherInfo.do" + token;
    public static final String START_LIVE_BY_PRE_URL = url + "/wap/live/user/record/startByPre.do" + token;
    public static final String START_LIVE_BY_LIVE_URL = url + "/wap/live/user/record/startByLive.do" + token;
    public static final String GET_LIVE_DETAIL_URL = url + "/wap/live/user/record/findLiveDetail.do" + token;
    public static final String GET_MEMBER_INFO_DETAIL_URL = url + "/wap/live/user/user/getUserAndConcernInfo.do" + token;
    public static final String IF_CAN_JOIN_URL = url + "/wap/live/user/client/canJoin.do" + token;
    public static final String ADMIRE_COURSE = url + "/wap/live/user/video/like.do" + token;
    /**
     * From here on, the endpoints build on base_url, course_url or base_url_book and carry no
     * token. All are final and hold the base values captured during initialization.
     */
    public final static String GET_DOWNLOAD_RECORD = base_url + "bzt/downloadRecords";
    public final static String DELETE_DOWNLOAD_RECORD = base_url + "hgybzt/deleteDownloadRecord";
    /**
     * These three rely on course_url ending with a slash; each full path is base_url's value, then
     * hgybzt/course/, then the name.
     */
    public final static String UPLOAD_VIDEO_WATCH_TIME = course_url + "uploadVideowatchtime";
    public final static String GET_VIDEO_WATCH_TIME = course_url + "getvideowatchtime";
    public final static String GET_VIDEO_TYPE_LIST = course_url + "getVideoTypeList";

    /**
     * Registration has three sibling paths: this field points at the unversioned one, REGISTERUSER
     * at v2 and REGISTERUSER_2 at v3, so the field suffixes do not track the version numbers in
     * the paths.
     */
    public final static String REGISTERUSER_NEW = base_url + "bzt/registeredUser";       //注册
    public final static String REGISTERUSER = base_url + "bzt/v2/registeredUser";
    public final static String REGISTERUSER_2 = base_url + "bzt/v3/registeredUser";
    public static final String INVITEAPPLY = base_url + "bzt/inviteapply/v1/add";
    public final static String GETPHOTONEWS = base_url + "getPhotoNews";  //获取首页轮播图
    public final static String GETNEWS = base_url + "bzt/v2/getArticleNews";  //获取首页动态资讯
    public final static String GETUSERMSG = base_url + "bzt/v1/getUserMsg";
    public final static String GETMSGCOUNT = base_url + "bzt/v1/getMsgCount";
    public final static String READMSG = base_url + "bzt/v1/readMsg";
    public final static String GETKJTGPHOTO = base_url + "bzt/getBanner";  //获取科技推广轮播图
    public final static String GETKJTGDATA = base_url + "bzt/getTyPromotion";  //科技推广数据
    public final static String LOGIN = base_url + "bzt/v3/userLogin";         //登陆
    public final static String LOGINSMS = base_url + "bzt/v3/userLoginByVerifyCode";         //短信登陆
    public final static String SETPASSWORD = base_url + "setPassword";   //设置密码
    public final static String GETSTANDARDINFO = base_url + "bzt/v2/getstandInfo";   //标准详情
    public final static String GETSTANDARDINFO_NEW = base_url + "bzt/v3/getstandInfo";   //标准详情

    public final static String SEARCHCOMPANY = base_url + "bzt/inviteapply/v1/searchcompany";    //搜索企业列表
    public final static String JOINCOMPANY = base_url + "bzt/inviteapply/v1/joincompany";

    public final static String GETSTANDARDS = base_url + "getStandards";   //标准列表
    /**
     * Lives on base_url, while GET_AREA further down lives on base_url_book; the two names differ
     * only by an underscore but reach different paths.
     */
    public final static String GETAREA = base_url + "getArea";  //获取地区
    public final static String GET_AREA_BY_LOCATION = base_url + "bzt/getareabylocation";
    public final static String GETITEMS = base_url + "getItems";   //获取专业
    public final static String INITALL = base_url + "initAll";   //初始化所有工程
    public final static String INITORUPDATE = base_url + "initOrUpdate";   //初始化专业术语和法律法规
    public final static String GETCHAPTERCONTENT = base_url + "bzt/getChapterContent";  //得到标准内容
    public final static String GETSTANDARDITEM = base_url + "getStandardItem";   //专业索引
    public final static String GETITEMCHAPTER = base_url + "getItemChapter";   //专业索引目录，根据专业得到目录
    public final static String GETSERVICEOBJECT = base_url + "getServiceObject";  //获取服务对象
    public final static String GETADVANCEDSEARCHCATEGORY = base_url + "getAdvancedSearchCategory";  //专业书籍分类

    public final static String GETCHAPTERS = base_url + "bzt/getChapters";  //目录
    public final static String GETCHAPTERSBYSTAID = base_url + "bzt/getChaptersByStaId";  //目录
    public final static String GETFEEDBACKS = base_url + "getFeedBack";   //意见反馈及管理者的回复
    public final static String UPLOADSTANDARDEVALUATION = base_url + "uploadStandardEvaluation";
    public final static String GETEVALUATIONRECORD = base_url + "getEvaluationRecord";   //专项评估表
    public final static String GETCONSTRUCTIONUNITS = base_url + "getConstructionUnits";
    public final static String GETBUYRECORD = base_url + "getBuyRecord";   //购买记录
    public final static String GETORDERLIST = base_url + "bzt/v1/getorderlist";   //购买记录
    public final static String GETORDERDETAIL = base_url + "bzt/v1/getorderdetail";   //购买记录

    public final static String BUYSERVICE = base_url + "buyService";   //对一套标准购买的服务
    public final static String ALTERPASSWORD = base_url + "resetpwd";   //修改密码
    public final static String UPLOADPROJECT = base_url + "uploadProject";   //提交项目信息
    public final static String GETPROJECT = base_url + "getProject";   //得到项目信息

    public final static String GETSTANDARDCHECKRECORD = base_url + "getStandardCheckRecord";
    public final static String GETCHECKITEM = base_url + "getCheckItem";   //检查项
    public final static String GETSTANDARDEQUIP = base_url + "getStandardEquip";
    public final static String GETSPOTCHECKRECORDS = base_url + "getSpotCheckRecords";   //抽查记录
    public final static String GETSPOTCHECKRECORDDETAIL = base_url + "getSpotCheckRecordDetail";   //抽查记录详情
    public final static String UPLOADSTANDARDCHECKRECORD = base_url + "uploadStandardCheckRecord";   // 上传检查表
    public final static String UPLOADCHECKITEM = base_url + "uploadCheckItem";   // 上传检查表项
    public final static String UPLOADSTANDARDEQUIP = base_url + "uploadStandardEquip";   // 上传检查表器具
    public final static String UPLOADSPOTCHECKRECORDS = base_url + "uploadSpotCheckRecords";   // 上传抽查记录
    public final static String UPLOADSPECIALCHECKRECORDS = base_url + "bzt/uploadSpecialCheckRecords";   // 上传抽查记录
    /**
     * Its path uses a capital V in V1, while the neighbouring versioned paths use a lowercase v;
     * the string is sent exactly as written.
     */
    public final static String UPLOADSPECIALCHECKRECORDS_NEW = base_url + "bzt/V1/uploadSpecialCheckDetail";   // 上传抽查记录

    public final static String UPLOADREVIEWRECORD = base_url + "uploadReviewRecord";   //上传复查记录表
    public final static String UPLOADSPECIALCHECKREVIEWRECORD = base_url + "bzt/uploadSpecialCheckReviewRecord";  //上传复查记录表

    public final static String GETBUYDATA = base_url + "getBuyData";   //购买的明细数据
    public final static String GETBUYDATABYAREA = base_url + "getBuyDataByArea";   //根据地区来得到购买的明细数据
    public final static String GETEVALUATIONRECORDDETAIL = base_url + "getEvaluationRecordDetail"; // 评估记录的详情
    public final static String UPLOADEVALUATIONRECORD = base_url + "uploadEvaluationRecord";   //   上传评估记录
    public final static String UPLOADPHOTO = base_url + "uploadPhoto";   // 上传评估记录图片
    public final static String UPDATEUSERINFO = base_url + "bzt/user/resetuserinfo";  //修改个人信息
    public final static String UPDATEUSERINFOV1 = base_url + "bzt/user/v1/resetuserinfo";  //修改个人信息
    public final static String UPDATEUSERINFOV2 = base_url + "bzt/user/v2/resetuserinfo";
    public final static String GETCOMMENTS = base_url + "getComments";  //获取重大技术革新和学术技术研讨
    public final static String GETFEEDBACKANSWER = base_url + "getFeedBackAnswer";   //意见反馈及管理者的回复
    public final static String GETFEEDBACKANSWER_NEW = base_url + "bzt/getFeedBackAnswer";   //意见反馈及管理者的回复
    public final static String GETSCORES = base_url + "getScores";  //获取意见反馈的分数
    public final static String GETPHOTOS = base_url + "getPhotos";  //获取复查记录表中图片
    public final static String GETVERIFYCODE = base_url + "bzt/sendVerifyCode";   //调用发送短信API
    public final static String GETVIPTYPES = base_url + "bzt/getMenberLevelDetails";   //vip特权说明
    public final static String GETAPPLICATIONS = base_url + "bzt/getSoftwares";  //获取云资源下载路径
    public final static String BUYVIPSERVICE = base_url + "bzt/buyService";   //支付宝接口

    public final static String BUYVIPSERVICEWX = base_url + "bzt/buyVipServiceWX";   //微信接口

    public final static String ORDERCHECK = base_url + "bzt/v2/orderCheck";
    public final static String BUYSTANDARDFORZFB = base_url + "bzt/v2/buyService";
    public final static String BUYSTANDARDFORWX = base_url + "bzt/v2/buyVipServiceWX";
    public final static String FORGETPASSWORD = base_url + "bzt/changePassword";         //忘记密码
    public final static String GETTOKEN = base_url + "bzt/v1/GetToken";         //获取token
    public final static String UPLOADFEEDBACK = base_url + "bzt/uploadFeedback";
    public final static String GETSHARERESULT = base_url + "bzt/getShareResult";   //获取分享结果
    public final static String GETMENBERBUYDETAILS = base_url + "bzt/getMenberBuyDetails";   //购买会员后的返回信息
    public final static String GETAPPDETAILS = base_url + "bzt/getAppDetails";
    public final static String GETSPECIALCHECKS = base_url + "bzt/getSpecialCheck";   //专项检查列表
    public final static String GETSPECIALCHECKSNEW = base_url + "bzt/v2/getSpecialCheck";   //专项检查列表
    public final static String GETSPECIALCHECKDETAILS = base_url + "bzt/getSpecialCheckDetails";   //《获取抽查记录详情和评估记录
    public final static String GETSPECIALCHECKDETAILSNEW = base_url + "bzt/v2/getSpecialCheckDetails";   //《获取抽查记录详情和评估记录
    public final static String UPLOADSPECIALCHECKDETAILS = base_url + "bzt/uploadSpecialCheckDetail";   // 上传抽查记录详情和评估记录

    public final static String GETCATALOG = base_url + "bzt/getCatalog";         //技术标准使用说明
    public final static String GETCHAPTERSBYCATALOGID = base_url + "bzt/getChaptersByCatalogId";  //技术标准使用说明的具体内容
    public final static String GETHOTWORD = base_url + "bzt/getHotWord";          //热词

    public final static String GETPULLCHAPTERS = base_url + "bzt/GetPullChapters";    //评论获取
    public final static String GET_PULLCHAPTERS = base_url + "bzt/v1/GetPullChapters";    //评论获取
    public final static String GETEXPERTFBRECORDS = base_url + "bzt/getFbRecords";    //获取回复
    public final static String GETQUESTIONANDANSWERS = base_url + "bzt/getQuestionAndAnswers";   //获取专家问答
    public final static String UPLOADEXPERTANSWER = base_url + "bzt/uploadExpertAnswer";   //提交专家回答

    public final static String GETCHAPTERSBYITEMIDS = base_url + "bzt/getChaptersByItemIds";   //工程索引

    public final static String GETDEVELOPINFO = base_url + "bzt/getDevelopInfo";   //获取项目进展情况

    public final static String GETUSERRECORDS = base_url + "bzt/getUserRecords";  //获取消息或充值记录
    public final static String GETUSERRECORDS_NEW = base_url + "bzt/v1/getUserRecords";  //获取消息或充值记录
    public final static String GETFEEDBACKFORSTANDARD = base_url + "bzt/getFeedBackForStandard";  //获取点击电建部发布标准窗口的时间
    public final static String GETFEEDBACKFORSTANDARD_NEW = base_url + "bzt/v1/getFeedBackForStandard";  //获取点击电建部发布标准窗口的时间

    public final static String GETALLCONTENTS = base_url + "bzt/getAllContents";  //得到重大技术革新和技术研讨
    public final static String GETALLCONTENTS_NEW = base_url + "bzt/v1/getAllContents";  //得到重大技术革新和技术研讨
    public final static String RESOLVEORNOTRESOLVE = base_url + "bzt/resolveOrNotResolve";   //实时评价

    public final static String UPLOADUSERADDCONTENT = base_url + "bzt/uploadUserAddContent";  //提交用户调研方向

    /**
     * Same path as GET_STANDARD_BY_NAME_CONTENT further down, so the two constants hold equal
     * strings.
     */
    public final static String GETSEARCHSTANDARDCONTENT = base_url + "bzt/stand/search";  //查询标准

    public final static String CHECKFKSTATES = base_url + "bzt/CheckFkStates";  //查询建建部发布信息

    public final static String GETLAWLIST = base_url + "bzt/v1/getlawlist";

    public final static String GETTYPROMOTIONLIST = base_url + "bzt/v1/getTyPromotionList";  //获取科技推广列表

    public final static String RECIVECOMPANYTREAT = base_url + "bzt/inviteapply/v1/treat";  //处理公司临时账号申请

    public final static String GETUSERINFO = base_url + "bzt/v1/getUserInfo";  //获取用户信息

    public final static String GETLIVEUSERINFO = base_url + "bzt/v1/getLiveUserInfo";

    public final static String ADDOPINION = base_url + "bzt/addOpinion";  //重大技术革新和学术技术研讨部分图片上传

    public final static String CREATECOMMENT = base_url + "bzt/CreateChaptersContent";  //创建重大技术革新和学术技术研讨

    public final static String GETCOMMENT = base_url + "bzt/GetPullChaptersContent";  //重大技术革新和学术技术研讨列表

    public final static String GETFBBYCHAPTERID = base_url + "bzt/v1/GetPullChaptersReplay";    //评论获取

    public final static String GETSCANCODERESULT = base_url + "bzt/scancode";  //二维码扫描

    public final static String GETDATABYSTANDARDID = base_url + "bzt/stand/v1/getdatabyid";  //验标，标准学习，抽查获取标准

    public final static String SENDDEVICEINFO = base_url + "bzt/v1/deviceinit";  //设备信息

    public final static String SEARCH_PROJECT_RESULT = base_url + "bzt/v1/searchprjresult";  //搜索项目

    public final static String SEARCH_NEW_PROJECT_RESULT = base_url + "bzt/v1/newsearchprjresult";  //搜索项目  new

    public final static String GET_CONSTRUCTION_PLAN = base_url + "bzt/getConstructionPlan";

    public final static String GETPROJECTSPOSITION= base_url + "bzt/getProjectsPosition";
    public final static String GET_PROJECT_INFO= base_url + "bzt/getProjectInfo";

    public final static String NEW_UPLOAD_SCRECORD= base_url + "bzt/newuploadSpotCheckRecords";

    public final static String GET_DRAFT_DETAIL = base_url + "bzt/getChapterForStandardNews";
    /**
     * Same path as BJDB_CREATE_OPINION near the top, but this copy is final.
     */
    public final static String UPLOAD_DRAFT_FEEDBACK = base_url + "bzt/uploadStandarNewsFeedback";

    public final static String GET_VOTE_LIST = base_url + "bzt/getVoteList";
    public final static String GET_VOTE_STANDARD_LIST = base_url + "bzt/getVoteStandardList";
    public final static String GET_VOTE_STANDARD_LIST_NEW = base_url + "bzt/v1/getVoteStandardList";
    public final static String GET_VOTEBOX = base_url + "bzt/getVoteBox";
    public final static String UPLOADVOTEBOX = base_url + "bzt/uploadVoteBox";

    public final static String GET_BANNER_NEW = base_url + "bzt/v1/getBanner";  // 获取电子期刊下电力标准网我的动态的banner

    public final static String GET_VOTE_STATE = base_url + "bzt/getVoteState";  //判断标准是否可以提交意见

    public final static String LOGIN_BY_PLATFORM = base_url + "bzt/loginByPlatform";
    public final static String CONNECT_BY_PLATFORM = base_url + "bzt/connectByPlatform";

    public final static String GET_BALANCE_PRODUCTS = base_url + "bzt/getBalanceProducts";  //获取积分商品列表
    public final static String BUY_BALANCE_PRODUCT = base_url + "bzt/buyBalanceProduct";    //积分商品购买请求

    public final static String GETSTANDDOWNLOADINFO = base_url + "bzt/getstandDownloadInfo";    //获取标准下载进度信息

    public final static String SIGN_IN = base_url + "bzt/signIn";    //用户签到

    public final static String GETCHAPTERSBYSTAID_NEW = base_url + "bzt/v2/getChaptersByStaId";  //标准目录

    public final static String ORDERCHECK_RECHARGE = base_url + "bzt/v3/orderCheck";   //充值订单支付状态验证

    public final static String GET_INTEGRAL_LIST = base_url + "bzt/getScoreList";         //获取积分详情列表

    public final static String GET_RE_RECORDS = base_url + "bzt/getRERecord";         //获取积分和预约记录

    public final static String SEND_STANDARDREAD = base_url + "bzt/standardRead";   //用来判断是否是首次点击标准

    public final static String SEND_STANDARDCOLLECT = base_url + "bzt/standardCollect";   //标准收藏或取消收藏

    public final static String GET_STANDARDCOUNTINFO = base_url + "bzt/standardCountInfo";   //获取标准分享、收藏信息

    public final static String GET_STANDARD_INFO = base_url + "bzt/standard";   //分享标准详情页

    public final static String SEND_STANDARD_DOWNLOAD = base_url + "bzt/standardDownload";

    public final static String GET_STANDARD_LIST = base_url + "hgybzt/standardList";  //获取规范文集列表

    /**
     * Points at the same bzt/stand/search path as GETSEARCHSTANDARDCONTENT.
     */
    public final static String GET_STANDARD_BY_NAME_CONTENT = base_url + "bzt/stand/search";   //获取规范文集id

    public final static String GET_STANDARD_BUY_STATE = base_url + "bzt/getStandardBuystate";   //判断标准的购买状态

    /**
     * From here to the end, everything builds on base_url_book with relative paths ending in .do,
     * and none of these append token.
     */
    public final static String GET_BOOK_BANNER_NEWS = base_url_book + "common/index/getBanner.do";  //书籍轮播消息

    public final static String GET_HOT_BOOKS = base_url_book + "common/index/getList.do";    //获取首页热门书籍推荐

    public final static String GET_SEARCH_BOOKS = base_url_book + "common/search/getResult.do";   //全局搜索书籍列表

    public final static String GET_SELECTION_INFO = base_url_book + "common/index/getByWhere.do";    //点击精选打开精选列表，列表数据来自该接口

    public final static String GET_CATEGORY_LIST = base_url_book + "common/index/getCategoryList.do";    //分类页获取一级分类列表

    public final static String GET_BOOK_DETAIL = base_url_book + "common/goods/getDetailByBZT.do";  //获取书籍详情

    public final static String ADD_TO_CART = base_url_book + "common/cart/addByBZT.do";   //点击加入购物车，传id和书籍的数量

    public final static String GET_DEFAULT_ADDRESS = base_url_book + "user/addr/getDefaultByBZT.do";  //获取默认地址

    public final static String GET_AREA = base_url_book + "user/addr/getArea.do";   //定位获取区域文本

    public final static String GET_SELECT_AREA_LIST = base_url_book + "user/addr/getAreaList.do";   //打开书城选择地区的接口，获取包括省市区的树型选择

    public final static String GET_ADDRESS_LIST = base_url_book + "user/addr/getList.do";   //打开地址列表，获取地址列表信息

    /**
     * The edit and delete address paths are nested one level under getInsert, while ADD_ADDRESS
     * below is getInsert.do itself.
     */
    public final static String EDIT_ADDRESS = base_url_book + "user/addr/getInsert/getUpdate.do";   //编辑地址

    public final static String DELETE_ADDRESS = base_url_book + "user/addr/getInsert/getDel.do";   //删除地址，根据地址ID删除地址

    public final static String ADD_ADDRESS = base_url_book + "user/addr/getInsert.do";   //添加地址，返回的是添加成功或失败，其余同编辑地址接口

    public final static String GET_SHOPPING_CART_COUNT = base_url_book + "common/cart/getCountByBZT.do";    //获取购物车中商品的数量

    public final static String GET_SHOPPING_CART_BOOKS = base_url_book + "common/cart/getListByBZT.do";    //获取购物车中商品列表

    public final static String GET_RECOMMEND_BOOKS = base_url_book + "common/goods/recommendGood.do";  //获取推荐商品列表

    public final static String EDIT_SHOPPING_CART_BOOK_COUNT = base_url_book + "common/cart/updateByBZT.do";   //编辑购物车中某一商品

    public final static String DELETE_SHOPPING_CART_BOOK = base_url_book + "common/cart/delByBZT.do";    //删除购物车中的商品

    public final static String GET_ORDER_PREPARATION_INFO = base_url_book + "common/cart/getConfirmByBZT.do";    //获取订单预备信息

    public final static String PLACE_ORDER = base_url_book + "user/confirm/addByBZT.do";     //点击去结算获取订单ID

    public final static String BUY_BOOK_ORDER_PAYMENT = base_url_book + "user/pay/payByBZT.do";     //购买订单支付

    public final static String GET_ORDER_LIST = base_url_book + "user/order/listForBZT.do";     //获取订单列表

    public final static String GET_ORDER_DETAIL = base_url_book + "user/order/orderDetail.do";  //获取订单详情

    public final static String ORDER_OPERATION = base_url_book + "user/order/orderOperation.do";  //提交订单操作

    public final static String GET_SEARCH_ORDER_LIST = base_url_book + "user/order/searchOrder.do";  //搜索订单列表

    public final static String GET_KEYWORD_RECRODS = base_url_book + "user/order/searchOrderKey.do";  //搜索传去关键字，返回搜索关键词记录

    public final static String GET_BROWSE_RECORDS = base_url_book + "common/goods/goodHistory.do";  //浏览记录接口

    public final static String COLLECT_BOOK = base_url_book + "common/goods/addCollet.do";  //收藏商品

    public final static String GET_COLLECTION_RECORDS = base_url_book + "common/goods/getCollets.do";  //获取收藏记录

    public final static String DELETE_RECORDS = base_url_book + "common/goods/delNotes.do";

    public final static String GET_LOGISTICS_INFO = base_url_book + "user/order/expressInfo.do";  //用户查询物流信息

    public final static String GET_COUNT_INFO = base_url_book + "user/order/orderCount.do";  //获取帐号代付款，代转运，代收货的订单数量

    public final static String SET_DELIVERY_ADDRESS = base_url_book + "user/addr/setCarAddr.do";  //设置收货地址

    /**
     * Last of the mall endpoints; like the rest, it is fixed at class initialization and follows
     * SERVER's origin when that property is set.
     */
    public final static String SYN_USER = base_url_book + "common/login/synUser.do";

}
