/*
 * Shows the details of one standard as rows in a pull-to-refresh list, with a footer of actions
 * (download, open chapters, Chinese or English version, store link) and bottom and title-bar
 * actions (download, share, feedback, paper book, video page, recharge). onCreate takes the
 * standard id, name and serial number from the intent, and push extras replace them when msgtype
 * is "6". It then starts the download service and runs GetDataTask, which falls through to a
 * getStandardInfo request. The reply, handled in callBack, refills the shared list mStandInfoList
 * and sets the share, buy and video URLs, goodsId, otherstandid and buyState. A download tap reads
 * buyState and the text of mdownloadTv, asks for the chapter URL through downLoadcallBack, and
 * passes it to StandardDLService along with handler, whose messages update the label and notify
 * observers. Sharing opens LiveShareDialog, which sends to QQ or Qzone through Tencent or to
 * WeChat through ShareAction.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreHomeActivity;
import com.ixvivel.mobile_hgybzt.adapter.StandardDetailAdapter;
import com.ixvivel.mobile_hgybzt.bean.StandardDetailEntityNew;
import com.ixvivel.mobile_hgybzt.bean.StandardInfoNet;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.dialog.LiveShareDialog;
import com.ixvivel.mobile_hgybzt.downloader.StandardDLService;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title-bar and bottom-bar views send their clicks to onClick(View) below. Footer buttons and the
 * language radio group have their own anonymous listeners set in findView.
 */
public class StandardDetailActivity extends BaseActivity implements OnClickListener {
	private BZTSystenDBOperation bztdb;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View mNoDataView;
    private StandardDetailAdapter mAdapter;
	/**
	 * Created once and handed to mAdapter. Every load clears and refills this same list in place
	 * and then calls notifyDataSetChanged, so the adapter never needs a new list.
	 */
	private List<StandardDetailEntityNew.StandardInfo> mStandInfoList = new ArrayList<StandardDetailEntityNew.StandardInfo>();
	private View footerView;
	/**
	 * Footer download button. Its text and background are set only by setDownLoadState. The label
	 * whose text the download logic reads is mdownloadTv, not this one.
	 */
	private TextView mStdDownload;
	private View mStdChapter;
	private View mStandardXg;
	private String mStandardId;
	private TextView mTitleTv;
	private View mBuyBookTv;
	private boolean mIsHaveFavorite;
	private View mTitle;
	private ProgressDialog mProDialog;
	private boolean mIsRefresh;
	private String mStandardName;
	private String mSerialNumber;
	private View mReturn;
	private String result;
	private String msgtype;
	/**
	 * Stays 1 unless onResume finds a message of type "6" and HomeActivity is not running. In that
	 * case it becomes 2, and both back paths start HomeActivity before finishing.
	 */
	private int exitMode = 1;

	private ImageView mIvDownload;
	private View mAddFeedback;
	/**
	 * Bottom-bar label whose text acts as the download state. "下载" means download, "下载中" means
	 * downloading and "已下载" means downloaded. Both download click paths branch on it.
	 */
	private TextView mdownloadTv;
	private View mBottom;
	/**
	 * Filled from bztdb.isChaptersDownloaded in setDownLoadState, set true by handler on success
	 * and set false by downLoadcallBack on failure.
	 */
	private boolean mIsLoadLocalData;
	private LinearLayout lang;

	//获取改标准的购买状态
	private int buyState;
	private View mEnterStaChapter;

	/**
	 * isoncl and mIsRefresh are not read by the code here.
	 */
	private boolean isoncl = true;
	private Dialog mShareDialog;

	// 第三方分享，需要的QQ,微信的分享参数
	private Tencent mTencent;
	private IWXAPI wxApi;
	private String mBuyBookUrl;
	private String mBzxgUrl;
	private LinearLayout llDetail;
	private ImageView mIvShare;
	private String level;
	private int shareType = 1;
	/**
	 * Starts as the share base plus the path, and onCreate appends the id. Any reply whose
	 * shareurl is non-empty replaces it with share_url + shareurl.
	 */
	private String mShareUrl = HttpRequestUrl.share_url + "/Standard/ShareStandard/?standardId=";
	/**
	 * Used as the title for QQ, Qzone and WeChat chat shares. WeChat Moments uses mShareDes as the
	 * title instead.
	 */
	private String mShareTitle = "我新找到了一份标准规范，一起来看看吧！";
	private String mShareDes;
	private TextView mScTv;
	private String goodsId;

	// 标准对照相关
	private RadioGroup RG_LANG;
	private TextView chiense_btn;
	private TextView english_btn;
	/**
	 * Id of the version being shown. It equals mStandardId for Chinese and otherstandid after the
	 * English button is chosen. enterStandardDetail and the observers registered in the radio
	 * listener pass this id.
	 */
	private String qureyId;
	/**
	 * Set only when a getStandardInfo reply carries a non-empty otherstandid. That same reply also
	 * makes the language switch visible.
	 */
	private String otherstandid;
	private String langId = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_detail);
		bztdb = BZTSystenDBOperation.getInstance(StandardDetailActivity.this);
		udb = UserDBOperation.getInstance(StandardDetailActivity.this);
		Intent intent = getIntent();
		level = intent.getStringExtra("level");
		mStandardId = intent.getStringExtra("standard_id");
		// Set here from the plain intent extra, then set again after the extras loop, which may
		// replace mStandardId.
		qureyId=mStandardId;

		mStandardName = intent.getStringExtra("standard_name");
		mSerialNumber = intent.getStringExtra("serial_number");

		mShareDes=mStandardName;
		// The share URL takes the id from the standard_id extra, so a push id read below does not
		// change it until a reply brings a shareurl.
		mShareUrl+=mStandardId;

		// The WeChat API and the Tencent instance are kept in fields. share2QQ and doShareToQzone
		// check mTencent for null before using it.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		// downLoadcallBack reads StandardDLService.getInstance() and reports "下载失败" (download
		// failed) when it returns null. Starting the service here gives it time to come up before
		// the first download tap.
		startService(new Intent(context, StandardDLService.class));


		// Two passes over the extras: the first finds msgtype, and the second reads result, id,
		// name and serialNumber only when msgtype is "6". Because of this, the order of keys in
		// the bundle has no effect on the outcome.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Set<String> mSet = bundle.keySet();
			Iterator<String> it = mSet.iterator();
			while (it.hasNext()) {
				String value = it.next();
				String showValue = bundle.getString(value);
				if (value.equals("msgtype")) {
					msgtype = showValue;
				}
			}

			it = mSet.iterator();
			while (it.hasNext()) {
				String value = it.next();
				String showValue = bundle.getString(value);
				if ("6".equals(msgtype)) {
					if (value.equals("result")) {
						result = showValue;
					} else if (value.equals("id")) {
						mStandardId = showValue;
					} else if (value.equals("name")) {
						mStandardName = showValue;
					} else if (value.equals("serialNumber")) {
						mSerialNumber = showValue;
					}
				}
			}
			Log.w("wbing", "result =  " + result);
			Log.e("wbing", "mStandardId is " + mStandardId + "  mStandardName is " + mStandardName
					+ "  mSerialNumber is " + mSerialNumber);
		}
		qureyId=mStandardId;
		// Push-opened screens also request getStandardInfoNews. On errorCode "1", callBack stores
		// each returned SysStandard in the local database.
		if ("6".equals(msgtype)) {
			MobileEduService.getInstance().getStandardInfoNews("getStandardInfoNews", mStandardId,
					callBack);
		}
		findView();
		// GetDataTask shows mProDialog. Its doInBackground returns null, so onPostExecute takes
		// the empty branch and requests getStandardInfo, or, with no network, closes the dialog
		// and toasts.
		new GetDataTask().execute();

		// After login or logout, standard info is requested again with the current token, so
		// buyState, goodsId and the rows follow the new account. This listener always uses
		// mStandardId.
		MyApplication.getInstance().registerObserver(MyApplication.LOGIN_STATE_CHANGED, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle pbundle, Object obj) {
				MobileEduService.getInstance().getStandardInfoNew("getStandardInfo", mStandardId,Constants.U_TOKEN,callBack);

			}
		});
		//观察者模式  获取标准当前的购买状态
		MyApplication.getInstance().registerObserver(MyApplication.STANDARD_BUY_STATE_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle pbundle, Object obj) {
				if (obj != null){
					buyState = (Integer) obj;
				}
			}
		});

	}

	private UserDBOperation udb;
	/**
	 * Binds the views, builds the footer and wires every click. The footer is added to the list
	 * before setAdapter, the order older ListView versions require.
	 */
	private void findView() {
		mTitle = findViewById(R.id.rl_title);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mIvDownload = (ImageView) findViewById(R.id.iv_download);
		mIvShare = (ImageView) findViewById(R.id.iv_share);
		mStandardXg = findViewById(R.id.ll_standard_xg);
		mAddFeedback = findViewById(R.id.ll_add_feedback);
		mBuyBookTv = findViewById(R.id.buy_book_tv);
		mEnterStaChapter = findViewById(R.id.tv_enter_sta_chapter);
		mReturn = findViewById(R.id.iv_return);
		mNoDataView = findViewById(R.id.no_data_view);
		mTitleTv.setVisibility(View.VISIBLE);
		mReturn.setVisibility(View.VISIBLE);
		mBottom = findViewById(R.id.ll_bottom);
		mTitleTv.setText("标准详情");
		mdownloadTv = (TextView) findViewById(R.id.tv_download);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mAdapter = new StandardDetailAdapter(this, mStandInfoList);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		footerView = LayoutInflater.from(context).inflate(R.layout.layout_detail_footer, null);
		llDetail = (LinearLayout) footerView.findViewById(R.id.ll_detail);
		// Levels "8" and "9" hide the ll_detail block of the footer. Any other value, including a
		// missing extra, shows it.
		if ("8".equals(level) || "9".equals(level)) {
			llDetail.setVisibility(View.GONE);
		} else {
			llDetail.setVisibility(View.VISIBLE);
		}
		mStdDownload = (TextView) footerView.findViewById(R.id.tv_sta_download);
		mStdChapter = footerView.findViewById(R.id.tv_sta_chapter);
		mScTv = (TextView)footerView.findViewById(R.id.sc_tv);
		lang=(LinearLayout)footerView.findViewById(R.id.lang);
		RG_LANG=(RadioGroup)footerView.findViewById(R.id.RG_LANG);
		chiense_btn=(RadioButton)footerView.findViewById(R.id.chiense_btn);
		english_btn=(RadioButton)footerView.findViewById(R.id.english_btn);

		mListView.addFooterView(footerView);
		mListView.setAdapter(mAdapter);

		// Choosing Chinese points qureyId back at mStandardId and reruns GetDataTask. Choosing
		// English points it at otherstandid and runs GetEnglishDataTask, which requests that id.
		// Each check also registers another login-change listener that requests qureyId.
		RG_LANG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( RadioGroup group,  int checkedId) {
				switch (checkedId) {
					case R.id.chiense_btn:
						chiense_btn.setTextColor(getResources().getColor(R.color.black));
						english_btn.setTextColor(getResources().getColor(R.color.common_color));
						english_btn.setText("查看英文版");
						chiense_btn.setText("中文版");
						qureyId=mStandardId;
						new GetDataTask().execute();
						MyApplication.getInstance().registerObserver(MyApplication.LOGIN_STATE_CHANGED, new ObserverModeListener() {
							@Override
							public void toUpate(Bundle pbundle, Object obj) {
								MobileEduService.getInstance().getStandardInfoNew("getStandardInfo", qureyId,Constants.U_TOKEN,callBack);

							}
						});

						break;
					case R.id.english_btn:
						english_btn.setTextColor(getResources().getColor(R.color.black));
						chiense_btn.setTextColor(getResources().getColor(R.color.common_color));
						chiense_btn.setText("查看中文版");
						english_btn.setText("英文版");
						qureyId=otherstandid;
						new GetEnglishDataTask().execute();
						MyApplication.getInstance().registerObserver(MyApplication.LOGIN_STATE_CHANGED, new ObserverModeListener() {
							@Override
							public void toUpate(Bundle pbundle, Object obj) {
								MobileEduService.getInstance().getStandardInfoNew("getStandardInfo", qureyId,Constants.U_TOKEN,callBack);

							}
						});
						break;
				}
			}
		});

		// Same checks as the iv_download case in onClick, except that StandardDownloadInfoActivity
		// is started without asking for a result.
		mStdDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.checkNetInfo(StandardDetailActivity.this)) {//无网提示
					showShortToast("请检查网络连接！");
					return;
				}
				if(!LoginUtils.isLogin()){//未登录不能下载
					LoginUtils.ifLoginDialog(StandardDetailActivity.this);
					return;
				}
				// For example, with the label "下载" and buyState 1, the label turns to "下载中" before
				// the request is sent, so a second tap hits the "下载中" branch and only shows a wait
				// toast.
				String info = mdownloadTv.getText().toString().trim();
				System.out.println("zlw=========info = " + info);
				if (!"已下载".equals(info)) {
					if ("下载中".equals(info)) { // 正在下载
						showShortToast("下载中...请稍后");
					} else {
						// buyState 0 makes the tap do nothing. A value of 2 opens
						// StandardDownloadInfoActivity. Any other non-zero value requests the
						// chapter download URL.
						if (buyState != 0){
							if (buyState == 2){
								Intent intent = new Intent(context, StandardDownloadInfoActivity.class);
								intent.putExtra("standardId" ,mStandardId);
								intent.putExtra("standardName", mStandardName);
								intent.putExtra("serialNumber", mSerialNumber);
								startActivity(intent);
							}else {
								mdownloadTv.setText("下载中");
								MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN, mStandardId, Utils.getLocalMacAddress(StandardDetailActivity.this), downLoadcallBack);
							}
						}
					}
				}
			}
		});

		// Login is required. Online, the chapter screen opens directly. Offline, it opens only
		// when bztdb reports the chapters of mStandardId as downloaded.
		mStdChapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!LoginUtils.isLogin()){//未登录不能进入
					LoginUtils.ifLoginDialog(context);
				}else{
					if(Utils.checkNetInfo(context)){//有网进入
						enterStandardDetail();
					}else//无网提示：是否有离线缓存
					{
						boolean isDownloaded = bztdb.isChaptersDownloaded(mStandardId);
						if(isDownloaded)
						{//进入标准详情界面
							enterStandardDetail();
						}else{//提示断网
							Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// This link is visible only when the last getStandardInfo reply had a non-empty goodsId.
		// The store screen receives it as productId.
		mScTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, BookStoreHomeActivity.class);
						intent.putExtra("productId", goodsId);
				startActivity(intent);
			}
		});

		mReturn.setOnClickListener(this);
		mIvDownload.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mStandardXg.setOnClickListener(this);
		mAddFeedback.setOnClickListener(this);
		mBuyBookTv.setOnClickListener(this);
		findViewById(R.id.ll_recharge).setOnClickListener(this);
		mEnterStaChapter.setOnClickListener(this);
	}

	/**
	 * Reads the downloaded flag from the database in the background behind the connection progress
	 * dialog. On the main thread it then sets both the footer button and the bottom label. It runs
	 * on every onResume and after each successful download.
	 */
	private void setDownLoadState(){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showConnectionProgress();
			};
			@Override
			protected Void doInBackground(Void... arg0) {
				mIsLoadLocalData = bztdb.isChaptersDownloaded(mStandardId);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				closeConnectionProgress();
				// Once downloaded, the title-bar download icon is hidden and made unclickable, and
				// both labels read "已下载".
				if (mIsLoadLocalData) {
					mIvDownload.setClickable(false);
					mIvDownload.setVisibility(View.GONE);
					mStdDownload.setBackgroundResource(R.drawable.downed_shape);
					mStdDownload.setText("已下载");
					mStdDownload.setTextColor(getResources().getColor(R.color.black));
					mdownloadTv.setText("已下载");
				} else {
					mIvDownload.setClickable(true);
					mIvDownload.setImageResource(R.drawable.standard_download_icon);
					mStdDownload.setBackgroundResource(R.drawable.down_shape);
					mStdDownload.setText("下载标准");
					mdownloadTv.setText("下载");
				}
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}


	/**
	 * Receives the messages StandardDLService posts for downloads queued through
	 * addStandardDownload, which is given this handler. Each branch below changes only the
	 * download label, flags, observers or the empty view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				
				int result = (Integer) msg.obj;
				
			}
			else if(msg.what == 514)
			{
				mdownloadTv.setText("已下载");
				showShortToast("下载成功");
				mIsLoadLocalData = true;
				setDownLoadState();
				// platformType falls back to 0 when no value is stored, so LoginUtils.login runs.
				// Type 1 checks QQ authorization and type 2 checks WeChat, and thirdPartLogin runs
				// only when that check passes.
				int type = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getInt("platformType", 0);
				boolean isThirdPartLogin = false;
				if(type == 0){
					LoginUtils.login(context);
				}
				else{
					//第三方登录
					if(type == 1){
						isThirdPartLogin = UMShareAPI.get(StandardDetailActivity.this.context).isAuthorize(StandardDetailActivity.this,SHARE_MEDIA.QQ);
					}else if(type == 2){
						isThirdPartLogin = UMShareAPI.get(StandardDetailActivity.this.context).isAuthorize(StandardDetailActivity.this,SHARE_MEDIA.WEIXIN);
					}
					if (isThirdPartLogin){
						LoginUtils.thirdPartLogin(context);
					}
				}
			}
			else if(msg.what == 515)
			{
				mdownloadTv.setText("下载");
				showShortToast("下载失败");
			}
			else if (msg.what == 2457) {
				String filePath = (String) msg.obj;
				// The service reports the standard id in obj. Messages about any other standard in
				// the queue leave this screen unchanged.
				if (mStandardId.equals(filePath)) {
					if (msg.arg1 == 1) {// 下载成功
						mdownloadTv.setText("已下载");
						showShortToast("下载成功！");
						mIsLoadLocalData = true;
						setDownLoadState();
						//更新本地数据
						MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_UPDATE ,null ,null);
						MyApplication.getInstance().notifyObserver(MyApplication.DOWNLOAD_RECORD_CHANGE,null ,null);
						MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE ,null ,null);
					} else if (msg.arg1 == -1) {// 下载失败
						mdownloadTv.setText("下载");
						showShortToast("下载失败");
					}
				}
			} else if (msg.what == 277) {
				mdownloadTv.setText("下载");
			}
			else if (msg.what == 2456) {
				// A count of 0 shows the no-data view, and any other value hides it.
				int result = (Integer) msg.obj;
				if (result == 0) {
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					mNoDataView.setVisibility(View.GONE);
				}
			}
			
		}
	};
	
	/**
	 * 分享点击监听事件
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// With no network the method returns before the dismiss at the end, so the share
			// dialog stays open. Every other path closes it, including the toast for a missing
			// WeChat app.
			if (!Utils.checkNetInfo(context)) {
				showShortToast("请检查网络连接！");
				return;
			}
			switch (v.getId()) {
				case R.id.tv_share_wx:// 分享微信
					if (Utils.isWeixinAvilible(context))
						wxShare(SHARE_MEDIA.WEIXIN);
					else
						showShortToast("对不起，当前设备没有安装微信！");
					break;
				case R.id.tv_share_wx_pyq:// 分享微信朋友圈
					if (Utils.isWeixinAvilible(context))
						wxShare(SHARE_MEDIA.WEIXIN_CIRCLE);
					else
						showShortToast("对不起，当前设备没有安装微信！");
					break;
				case R.id.tv_share_qq://分享QQ
					share2QQ();
					break;
				case R.id.tv_share_qq_kj:// 分享QQ空间
					share2Qzone();
					break;
			}
			mShareDialog.dismiss();
		}
	};

	/**
	 * 展示分享对话框
	 */
	private void showShareDialog() {
		// A new dialog is built on each tap and kept in mShareDialog so mOnClickListener can
		// dismiss it.
		mShareDialog = new LiveShareDialog(context, mOnClickListener);
		mShareDialog.show();
	}

	/**
	 * 分享至“QQ"
	 */
	private void share2QQ() {

			// SHARE_FLAG is 1 for QQ and 2 for Qzone. QQ takes req_type 1 and a single image URL
			// string, while Qzone below takes shareType and a list of image URLs.
			Constants.SHARE_FLAG = 1;
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", mShareTitle);
			params.putString("targetUrl", mShareUrl);
			params.putString("summary", mShareDes);
			params.putString("imageUrl",HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));

			// The Tencent share call is posted to the main handler. The bundle is final so the
			// Runnable can capture it.
			ThreadManager.getMainHandler().post(
					new Runnable() {
						@Override
						public void run() {
							if (null != mTencent) {
								mTencent.shareToQQ(
										StandardDetailActivity.this, params, BaseUiListener);
							}
						}
					});

	}


	/**
	 * 分享至“QQ空间"
	 */
	private void share2Qzone() {

			Constants.SHARE_FLAG = 2;
			Bundle params = new Bundle();
			params.putInt("req_type", shareType);
			params.putString("title", mShareTitle);
			params.putString("summary", mShareDes);
			params.putString("targetUrl", mShareUrl);
			ArrayList<String> imgUrls = new ArrayList<String>();
			// Qzone expects its imageUrl as an ArrayList. Here the list holds one entry, the same
			// image used for QQ.
			imgUrls.add(HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));
			params.putStringArrayList("imageUrl", imgUrls);

			doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		//分享操作要在主线程中完成
		ThreadManager.getMainHandler().post(
				new Runnable() {
					@Override
					public void run() {
						if (null != mTencent) {
							mTencent.shareToQzone(
									StandardDetailActivity.this, params, BaseUiListener);
						}
					}
				});

	}

	/**
	 * 微信分享
	 *
	 * @param share_media
	 *            （WEIXIN, WEIXIN_CIRCLE）
	 */
	private void wxShare(SHARE_MEDIA share_media) {
		UMImage thumb = new UMImage(this, R.drawable.ic_launcher);
		UMWeb web = new UMWeb(mShareUrl);
		// WeChat chat shares carry the fixed mShareTitle. Moments shares use mShareDes, the
		// standard name, as title. Both use mShareDes as description and the launcher icon as
		// thumbnail.
		web.setTitle(share_media.equals(SHARE_MEDIA.WEIXIN) ? mShareTitle : mShareDes);
		web.setThumb(thumb);
		web.setDescription(mShareDes);
		new ShareAction(this)
				.setPlatform(share_media)
				.withMedia(web)
				.setCallback(umShareListener)
				.share();
	}


	/**
	 * Receives Tencent results for both QQ and Qzone. These arrive directly or through
	 * onActivityResult, where they are forwarded with the request codes listed there.
	 */
	IUiListener BaseUiListener = new IUiListener() {

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			LoginUtils.isLogin();
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
		}
	};


	/**
	 * Callback for WeChat shares started by wxShare. An error or a cancel shows a short toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if(LoginUtils.isLogin())
			{
				Utils.checkNetInfo(context);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showShortToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showShortToast("分享被取消");
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
			// Runs on each return to the screen, for example from StandardDownloadInfoActivity, so
			// the download labels match the database again.
			setDownLoadState();

		if ("6".equals(msgtype)) {
			// Only push-opened screens recompute exitMode. When HomeActivity is not running,
			// exitMode 2 makes leaving open it first.
			boolean isActivity1 = Utils.isExsitActivity(context, HomeActivity.class);

			if (isActivity1) {
				exitMode = 1;
			} else {
				exitMode = 2;
			}
			Log.e("wbing", "exitMode is " + exitMode);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Needs both a network connection and a login. When both are missing, the network toast
		// and the login dialog both appear.
		case R.id.ll_recharge:
			if (Utils.checkNetInfo(context) && LoginUtils.isLogin()){
				startActivity(new Intent(context, IntegralRechargeActivity.class));
			}
			else {
				if (!Utils.checkNetInfo(context)){
					showShortToast("请检查网络连接");
				}
				if(!LoginUtils.isLogin()){
					LoginUtils.ifLoginDialog(context);
				}
			}
			break;
		case R.id.iv_return:
			// With exitMode 2 the user lands on HomeActivity after finishing instead of leaving
			// the app.
			if (exitMode == 2) {
				startActivity(new Intent(StandardDetailActivity.this.context, HomeActivity.class));
			}
			finish();
			break;
		case R.id.iv_share:
			showShareDialog();
			break;
		case R.id.iv_download:
			if (!Utils.checkNetInfo(StandardDetailActivity.this)) {//无网提示
				showShortToast("请检查网络连接！");
				return;
			}
			if(!LoginUtils.isLogin()){//未登录不能下载
				LoginUtils.ifLoginDialog(StandardDetailActivity.this);
				return;
			}
			String info = mdownloadTv.getText().toString().trim();
			if (!"已下载".equals(info)) {
				if ("下载中".equals(info)) { // 正在下载
					showShortToast("下载中...请稍后");
				} else {
					if (buyState != 0) {
						if (buyState == 2){
							Intent intent = new Intent(context, StandardDownloadInfoActivity.class);
							intent.putExtra("standardId", mStandardId);
							intent.putExtra("standardName", mStandardName);
							intent.putExtra("serialNumber", mSerialNumber);
							// Request code 200 is not handled in onActivityResult here, so its
							// result reaches only super.
							startActivityForResult(intent, 200);
						}else {
							mdownloadTv.setText("下载中");
							MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN, mStandardId, Utils.getLocalMacAddress(StandardDetailActivity.this), downLoadcallBack);
						}
					}
				}
			}
			break;
		case R.id.ll_standard_xg:
			if (!Utils.checkNetInfo(StandardDetailActivity.this)) {//无网提示
				showShortToast("请检查网络连接！");
				return;
			}
			// mBzxgUrl and mBuyBookUrl take whatever the last parsed reply held, so a reply
			// without them turns these taps into the "not available" toasts.
			if (TextUtils.isEmpty(mBzxgUrl)) {
				showShortToast("暂无此标准宣贯");
				return;
			}

			// tag 8 opens the web page with the video URL; tag 7 below uses the paper book URL.
			// Both are refused when the URL from the last reply is empty.
			Intent intentXg = new Intent(context, WebActivity.class);
			intentXg.putExtra("tag", 8);
			intentXg.putExtra("url", mBzxgUrl);
			startActivity(intentXg);
			break;
		case R.id.ll_add_feedback:
			if (!LoginUtils.isLogin()) {
				LoginUtils.ifLoginDialog(StandardDetailActivity.this.context);
				break;
			}
			Intent intentFeedBack = new Intent(context, FeedBackListActivity.class);
			intentFeedBack.putExtra("flag", 1);// 标准
			intentFeedBack.putExtra("standard_id", mStandardId);
			intentFeedBack.putExtra("serial_number", mSerialNumber);
			intentFeedBack.putExtra("standard_name", mStandardName);
			intentFeedBack.putExtra("flag_standard_or_chapter", 1);// 标准问题反馈
			startActivity(intentFeedBack);
			break;
		case R.id.buy_book_tv:
			if (!Utils.checkNetInfo(StandardDetailActivity.this)) {//无网提示
				showShortToast("请检查网络连接！");
				return;
			}
			if (TextUtils.isEmpty(mBuyBookUrl)) {
				showShortToast("暂无对应纸质版标准");
				return;
			}

			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("tag", 7);
			intent.putExtra("url", mBuyBookUrl);
			startActivity(intent);
			break;
		case R.id.tv_enter_sta_chapter:
			boolean isLogin = LoginUtils.isLogin();
			if(!isLogin){
				LoginUtils.ifLoginDialog(context);
			}else{
				boolean netInfo = Utils.checkNetInfo(context);
				if(netInfo){//有网进入
					enterStandardDetail();
				}else//无网提示：是否有离线缓存
				{
					boolean isDownloaded = bztdb.isChaptersDownloaded(mStandardId);
					if(isDownloaded)
					{//进入标准详情界面
						enterStandardDetail();
					}else{//提示断网
						Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}



	// 进入标准章节界面
	private void enterStandardDetail() {
		// The value returned by getStandardById is not used. The chapter screen gets qureyId,
		// which is otherstandid after the English switch, together with the current name and
		// serial number.
		bztdb.getStandardById(mStandardId);
		Intent intent = new Intent(context, StandardDetailAct.class);
		intent.putExtra("standard_id", qureyId);
		Log.e("StandardDetailActivity", qureyId);
		intent.putExtra("standard_name", mStandardName);
		intent.putExtra("serial_number", mSerialNumber);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ分享与QQ空间分享的回调请求码
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
		} else if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
		}
	}


	// get data
	class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Same flow as the constructor call in onCreate and the Chinese radio button. It shows a
		 * fresh progress dialog in mProDialog, which the later reply or failure dismisses.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProDialog = new ProgressDialog(context);
			mProDialog.setMessage("正在加载中，请稍候...");
			mProDialog.setCanceledOnTouchOutside(false);
			mProDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Nothing is read in the background. The null result always sends onPostExecute to the
			// network branch, and the parsing branch is never reached with this return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				try {
					Log.w("wbing", "local result = " + result);
					StandardDetailEntityNew standardListEntity = JsonParse.toObject(result, StandardDetailEntityNew.class);

					if (!TextUtils.isEmpty(standardListEntity.shareurl)) {
						mShareUrl = HttpRequestUrl.share_url + standardListEntity.shareurl;
					}

					mBuyBookUrl = standardListEntity.buyurl;
					mBzxgUrl = standardListEntity.videourl;

					// The list is emptied before new rows are added, so a reply with no data
					// leaves the list empty rather than stale.
					if (mStandInfoList.size() > 0) {
						mStandInfoList.clear();
					}
					if (standardListEntity != null && standardListEntity.data != null
							&& standardListEntity.data.size() > 0) {
						mStandInfoList.addAll(standardListEntity.data);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mStandInfoList.size() - standardListEntity.data.size() - 5);
					}
					mPullToRefreshListView.onRefreshComplete();
					if (mProDialog != null) {
						mProDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 如果本地缓存数据为空，则向服务器请求数据
				// Offline, the dialog is closed and a toast explains that details cannot be shown.
				// No request is sent, and the list keeps its previous rows.
				boolean netInfo = Utils.checkNetInfo(context);
				if (netInfo) {
					MobileEduService.getInstance().getStandardInfoNew("getStandardInfo", mStandardId, Constants.U_TOKEN,
							callBack);

				} else {
					if (mProDialog != null) {
						mProDialog.dismiss();
					}
					showShortToast("网络连接失败，无法查看标准详情");
				}
			}
		}


	}

	/**
	 * Same as GetDataTask except that the network branch requests otherstandid instead of
	 * mStandardId.
	 */
	class GetEnglishDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProDialog = new ProgressDialog(context);
			mProDialog.setMessage("正在加载中，请稍候...");
			mProDialog.setCanceledOnTouchOutside(false);
			mProDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns null like GetDataTask, so the reply always comes from the request in the
			// else branch and goes through callBack.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				try {
					Log.w("wbing", "local result = " + result);
					StandardDetailEntityNew standardListEntity = JsonParse.toObject(result, StandardDetailEntityNew.class);

					if (!TextUtils.isEmpty(standardListEntity.shareurl)) {
						mShareUrl = HttpRequestUrl.share_url + standardListEntity.shareurl;
					}

					mBuyBookUrl = standardListEntity.buyurl;
					mBzxgUrl = standardListEntity.videourl;

					if (mStandInfoList.size() > 0) {
						mStandInfoList.clear();
					}
					if (standardListEntity != null && standardListEntity.data != null
							&& standardListEntity.data.size() > 0) {
						mStandInfoList.addAll(standardListEntity.data);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mStandInfoList.size() - standardListEntity.data.size() - 5);
					}
					mPullToRefreshListView.onRefreshComplete();
					if (mProDialog != null) {
						mProDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 如果本地缓存数据为空，则向服务器请求数据
				boolean netInfo = Utils.checkNetInfo(context);
				if (netInfo) {
					MobileEduService.getInstance().getStandardInfoNew("getStandardInfo", otherstandid, Constants.U_TOKEN,
							callBack);

				} else {
					if (mProDialog != null) {
						mProDialog.dismiss();
					}
					showShortToast("网络连接失败，无法查看标准详情");
				}
			}
		}

	}

	/**
	 * Built with this activity. The base class's loadingDialog gets its message before
	 * super.onStart. errorCode is read after super.onSuccess has run.
	 */
	public RequestCallBack<String> downLoadcallBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
			loadingDialog.setMessage("正在下载中，请稍候...");
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("getChaptersByStaId".equals(requestFlag)) {
				// errorCode "1" leads to reading the url field. Both a JSON error and a missing
				// field leave url empty, and that path shows the invalid-address toast and resets
				// the label.
				if ("1".equals(errorCode)) {

					String url = "";
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.has("url")){
							url = jsonObject.getString("url");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if(!TextUtils.isEmpty(url)){
						// The download URL handed to the service is element 0 of
						// Utils.getDownLoadUrl(result), not the url field checked above.
						String downLoadUrl[] = Utils.getDownLoadUrl(result);

						StandardDLService service = StandardDLService.getInstance();
						if (service != null) {
							Bundle downloadBundle = new Bundle();
							downloadBundle.putString("standardId", mStandardId);
							downloadBundle.putString("standardName", mStandardName);
							downloadBundle.putString("serialNumber", mSerialNumber);
							downloadBundle.putString("url", downLoadUrl[0]);
							// The id is Math.random() * 1024 truncated to an int, so it falls from
							// 0 to 1023. For example, 0.5 gives 512.
							downloadBundle.putInt("id", (int)(Math.random() * 1024));
							// buyState and dataMode 1 are sent along with the standard's id, name
							// and serial number. Progress comes back to this activity's handler.
							downloadBundle.putInt("buyState", buyState);
							downloadBundle.putInt("dataMode",1);
							service.addStandardDownload(downloadBundle, handler);

						} else {
							showShortToast("下载失败");
							mdownloadTv.setText("下载");
						}
					}else{
						showShortToast("下载地址无效，无法下载");
						mdownloadTv.setText("下载");
					}

				} else if ("2".equals(errorCode)) {
					showShortToast("下载失败");
					mdownloadTv.setText("下载");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A transport failure closes the progress dialog, clears the local flag and sets the
			// label back to "下载".
			closeConnectionProgress();
			mIsLoadLocalData = false;
			showShortToast("下载失败");
			mdownloadTv.setText("下载");
		}

		@Override
		public void re_request(String requestFlag) {
			if ("getChaptersByStaId".equals(requestFlag)) {
				MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN, mStandardId, Utils.getLocalMacAddress(StandardDetailActivity.this), downLoadcallBack);
			}
		}
	};

	// 网络请求返回
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("getStandardInfo".equals(requestFlag)) {
				try {
					Log.e("wbing", result);
					StandardDetailEntityNew standardListEntity = JsonParse.toObject(result,StandardDetailEntityNew.class);

					if (!TextUtils.isEmpty(standardListEntity.shareurl)) {
						mShareUrl = HttpRequestUrl.share_url + standardListEntity.shareurl;
					}

					mBuyBookUrl = standardListEntity.buyurl;
					mBzxgUrl = standardListEntity.videourl;

					// goodsId decides whether the store link in the footer is shown.
					goodsId = standardListEntity.goodsId;
					if (!TextUtils.isEmpty(goodsId)){
						mScTv.setVisibility(View.VISIBLE);
					}else {
						mScTv.setVisibility(View.GONE);
					}
					if (mStandInfoList.size() > 0) {
						mStandInfoList.clear();
					}
					if (standardListEntity != null && standardListEntity.data != null && standardListEntity.data.size() > 0) {
						mStandInfoList.addAll(standardListEntity.data);
						mAdapter.notifyDataSetChanged();
						Log.e("lblValue",mStandInfoList.get(0).lblValue);
						// The name is replaced by the first row's lblValue. Later downloads,
						// feedback and the chapter screen use this value instead of the intent
						// extra.
						mStandardName=mStandInfoList.get(0).lblValue;
						Log.e("StandardDetailActivity",mStandardName.toString());
						mListView.setSelection(mStandInfoList.size() - standardListEntity.data.size() - 5);
					}
					// A non-empty otherstandid shows the language switch and stores the id. An
					// empty value hides the switch but keeps any earlier otherstandid.
					if(!standardListEntity.otherstandid.equals("")){
						lang.setVisibility(View.VISIBLE);
						otherstandid=standardListEntity.otherstandid.toString();
					}

					else{
						lang.setVisibility(View.GONE);
					}
					//获取标准购买状态
					buyState = standardListEntity.buyState;

					// An exception thrown above is only printed and skips these two calls, so the
					// refresh indicator and mProDialog stay as they were.
					mPullToRefreshListView.onRefreshComplete();
					if (mProDialog != null) {
						mProDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("favorite".equals(requestFlag)) {
				Log.e("wbing", "add or delete favorite result is  :" + result);
			}else if ("getStandardInfoNews".equals(requestFlag)) {
				// Standards are stored only for errorCode "1". An empty or null data list stores
				// nothing.
				if ("1".equals(errorCode)) {

					StandardInfoNet wzxgListEntity = JsonParse.toObject(result, StandardInfoNet.class);

					if (wzxgListEntity.data != null && wzxgListEntity.data.size() > 0) {
						for (StandardInfoNet.SysStandard sysStandard : wzxgListEntity.data) {
							bztdb.insertStandard(sysStandard);
						}
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mProDialog != null) {
				mProDialog.dismiss();
			}
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void re_request(String requestFlag) {
			if ("getStandardInfo".equals(requestFlag)) {
				MobileEduService.getInstance().getStandardInfoNew("getStandardInfo", mStandardId, Constants.U_TOKEN, callBack);

			} else if ("favorite".equals(requestFlag)) {
				// The favorite value is the opposite of mIsHaveFavorite. Since nothing here sets
				// that flag, it stays false and 1 is sent.
				MobileEduService.getInstance().sendStandardCollect("favorite", Constants.U_TOKEN,
						mStandardId, !mIsHaveFavorite ? 1 : 0, callBack);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Same exit rule as the return button: exitMode 2 opens HomeActivity before the screen
		// finishes.
		if (exitMode == 2) {
			startActivity(new Intent(StandardDetailActivity.this.context, HomeActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
