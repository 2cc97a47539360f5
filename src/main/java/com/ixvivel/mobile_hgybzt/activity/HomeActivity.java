/*
 * Runs the app's home screen: a grid of entry tiles in two alternative layouts, an auto-rotating
 * banner pager with dot indicators, and count badges. Each onResume picks the tile layout from
 * login state and the saved area id, then getData requests message counts and banner data.
 * Responses reach `callback`, which sets the badges or turns banner JSON into a PhotoNew list,
 * caches it and posts message 10002 so the handler builds the pager on the main thread. A second
 * callback, `callBack`, handles QR scan results and the one-time device info upload. A broadcast
 * can open an offline dialog, and back pressed twice within 1.5 s exits.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreHomeActivity;
import com.ixvivel.mobile_hgybzt.activity.living.LiveMainActivity;
import com.ixvivel.mobile_hgybzt.adapter.ScrollFigureAdapter;
import com.ixvivel.mobile_hgybzt.bean.InfoNet;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.BannerJson;
import com.ixvivel.mobile_hgybzt.net.info.PhotoNews.PhotoNew;
import com.ixvivel.mobile_hgybzt.update.CheckAppUpdate;
import com.ixvivel.mobile_hgybzt.util.CacheHandler;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.PhoneUtil;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用首页
 */
public class HomeActivity extends Activity implements OnClickListener {

	/**
	 * Set to this activity in onCreate before initView runs; intents, dialogs, preferences and
	 * services all use it.
	 */
	private Context						context;
	private NoScrollViewPager			viewPager;
	private LinearLayout				viewGroup;
	private View						mPage;
	private View 						mQrCode;
	private View 						mPersonanCenter;
	private ImageView					home_ie_im;
	//首页填充
	private View 						mStandardDynamic;
	private View 						mStandardRead;
	private View 						mTechAchieve;
	private View 						mStandardImplement;
	private View 						mOnlineBookstore;
	private View 						mOnlineEducation;
	private View						mFlfgView;
	//要闻资讯与法律法规文字
	private TextView					mStandardDynamicTv;
	/**
	 * The text view that mBadgeViewImplement is attached to once a positive spCheckCount arrives.
	 */
	private TextView					mStandardImplementTv;
	//首页填充--特殊用户
	private View						mPage1;
	/**
	 * Tiles of the alternate layout mPage1; in onClick each shares the branch of its mPage
	 * counterpart, and this layout has no implement tile.
	 */
	private View 						mStandardDynamic_1;
	private View 						mStandardRead_1;
	private View 						mTechAchieve_1;
	private View 						mOnlineBookstore_1;
	private View 						mOnlineEducation_1;
	private View						mFlfgView_1;
	private UserDBOperation				udb;
	
	//扫一扫，二维码扫描的请求码
	private static final int SCANNIN_GREQUEST_CODE = 1;
	//已下线弹出层
	public static Dialog 				mOfflineDialog;
	private LoginHelper					mLoginHelper;
	/**
	 * Registered in initView only when this activity is on top, unregistered and cleared by the
	 * offline dialog's confirm button, and unregistered again in onDestroy, where the try/catch
	 * lets destruction continue if it was never registered or was already cleared.
	 */
	private BroadcastReceiver 			recv;
	/**
	 * Read from preferences with a default of false; the device info upload in initView is sent
	 * only while this is false.
	 */
	private boolean						mIsSend;	
	private SharedPreferences			mSp;
	/**
	 * Read with a default of -1 in initView and again on every onResume; it chooses the tile
	 * layout and is sent as the banner area, so a missing value goes out as "-1".
	 */
	private int                         mAreaId;
	//小红点
    private BadgeView 					mBadgeViewDynamic;
	private BadgeView 					mBadgeViewImplement;
	

	/**
	 * Written by parsPhotoNews on a network or cache thread and read by initPhotoView on the main
	 * thread, which message 10002 sets in motion.
	 */
	private List<PhotoNew>  			mPhotoList;
	private BannerJson 					mPhotoNews;

	/**
	 * Cache key for the raw banner JSON; it is written after each successful banner request and
	 * read back by readCacheForList.
	 */
	private String 					photoCacheKey = "photoCacheKey";
	/**
	 * Class name of the download service; when it is running, the update check is skipped, and on
	 * exit a stop broadcast is sent.
	 */
	private String 					serviceName = "com.ixvivel.mobile_hgybzt.downloader.ApkDLService";
	
	private String[] 				permissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };

	/**
	 * Three message codes drive the banner: 10002 builds the pager from mPhotoList, 273 advances
	 * one page and reposts itself after 2000 ms, and 274 highlights the dot index carried in obj.
	 * Code that starts the 273 loop removes any pending 273 first, so only one loop runs at a
	 * time.
	 */
	Handler 						handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==10002) {
				initPhotoView();
			}else if (msg.what==273) {
				// The page index only grows, for example 4 to 5; onPageSelected folds it back with
				// pos % size for the dots.
				int i = viewPager.getCurrentItem();
				viewPager.setCurrentItem(i+1,true);
				handler.sendEmptyMessageDelayed(273, 2000);
			}else if (msg.what==274) {
				swapTip((Integer)msg.obj);
			}
		}
	};
	
	/**
	 * Handles the getPhotoNews and getMsgCount responses; errorCode is inherited from
	 * RequestCallBackModel and is read after super.onSuccess, and only "1" changes anything.
	 */
	private RequestCallBack<String> callback=new RequestCallBackModel<String>(){
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag=responseInfo.getRequestFlag();
				if("getPhotoNews".equals(flag)){
					// The raw response is both parsed and cached, so readCacheForList can rebuild
					// the same banner from the cache later.
					if("1".equals(errorCode)){
						parsPhotoNews(responseInfo.result);
						CacheHandler.saveResultToCache(responseInfo.result,photoCacheKey);
					}
				}else if("getMsgCount".equals(flag)){
					if("1".equals(errorCode)){
						try {
							// A missing key makes getInt throw JSONException, which is caught
							// below, so no badge changes happen for that response.
							JSONObject data=new JSONObject(responseInfo.result);
							// Kept in a static so onResume can restore the badge without a new
							// request.
							Constants.U_MSG_COUNT=data.getInt("msgcount");
							int spCheckCount=data.getInt("spCheckCount");
							if (Constants.U_MSG_COUNT>0) {
								mBadgeViewDynamic.setBadgeCount(Constants.U_MSG_COUNT);
							}else{
								if(mBadgeViewDynamic!=null)
									mBadgeViewDynamic.setVisibility(View.GONE);
							}
							if (spCheckCount > 0) {
								// The BadgeView is attached to mStandardImplementTv on the first
								// response with a positive count and kept in mBadgeViewImplement.
								if(mBadgeViewImplement==null)
									mBadgeViewImplement = new BadgeView(HomeActivity.this);
								mBadgeViewImplement.setTargetView(mStandardImplementTv);
								mBadgeViewImplement.setBadgeCount(spCheckCount);
							}else{
								if(mBadgeViewImplement!=null)
									mBadgeViewImplement.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		}

		@Override
		public void re_request(String reqFlag) {
			if("getMsgCount".equals(reqFlag)){
				MobileEduService.getInstance().getMsgCount("getMsgCount",callback);
			}
		}
	};
	
	/**
	 * Time of the last back press. Starting at 0, the first press always shows the toast, because
	 * currentTime - 0 is far above 1500.
	 */
	private long mPressedTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.fragment_home_page);
		context = this;
		initView();
		// 开启推送
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		mPushAgent.enable();
	}

	@TargetApi(19)
	public void setTranslucentStatus() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			Window win = getWindow(); 
			WindowManager.LayoutParams winParams = win.getAttributes(); 
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; 
			winParams.flags |= bits; 
			win.setAttributes(winParams); 
		} 

		SystemStatusManager tintManager = new SystemStatusManager(this); 
		tintManager.setStatusBarTintEnabled(true); 
		tintManager.setStatusBarTintResource(R.color.common_color);//通知栏所需颜色 
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.removeMessages(273);
		handler.sendEmptyMessageDelayed(273, 2000);
		mAreaId = mSp.getInt(Constants.KEY_USER_AREAID, -1);
		if (Constants.U_MSG_COUNT > 0) {
			mBadgeViewDynamic.setVisibility(View.VISIBLE);
			mBadgeViewDynamic.setBadgeCount(Constants.U_MSG_COUNT);			
		} else
			mBadgeViewDynamic.setVisibility(View.GONE);
		if(LoginUtils.isLogin()){
			if(mAreaId == 24 &&
				Constants.U_USER_TYPE != 8 &&
				Constants.U_USER_TYPE != 10 &&
				Constants.U_USER_TYPE != 2){
				mPage.setVisibility(View.GONE);
				mPage1.setVisibility(View.VISIBLE);
			}else{ 				
				mPage.setVisibility(View.VISIBLE);
				mPage1.setVisibility(View.GONE);
			}
		}else{
			mPage.setVisibility(View.VISIBLE);
			mPage1.setVisibility(View.GONE);
			if(mBadgeViewImplement!=null)
				mBadgeViewImplement.setVisibility(View.GONE);
		}
		getData();
	}
	
	/**
	 * Message counts are requested only when logged in; the banner is always requested with "3"
	 * and the area id as text.
	 */
	public void getData(){
		if(LoginUtils.isLogin()){
			//获取消息数量
			MobileEduService.getInstance().getMsgCount("getMsgCount",callback);
		}
		MobileEduService.getInstance().getBannerNew("getPhotoNews",
				"3",
				String.valueOf(mAreaId), 
				callback);
	}

	// 初始化View
	private void initView() {
		udb=UserDBOperation.getInstance(context);

		mQrCode = findViewById(R.id.iv_qr_code);
		mPersonanCenter = findViewById(R.id.tv_personal_center);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mPage = findViewById(R.id.ll_home_page);
		mStandardDynamic = findViewById(R.id.rl_standard_dynamic);
		mStandardRead = findViewById(R.id.rl_standard_read);
		mTechAchieve = findViewById(R.id.rl_tech_achieve);
		mStandardImplement = findViewById(R.id.rl_standard_implement);
		mOnlineBookstore = findViewById(R.id.rl_online_bookstore);
		mOnlineEducation = findViewById(R.id.rl_online_education);
		mFlfgView = findViewById(R.id.rl_flfg_implement);
		// The message badge sits on the personal center view with text size 6; onResume and
		// callback toggle its visibility.
		mBadgeViewDynamic = new BadgeView(this);
		mBadgeViewDynamic.setTextSize(6);
		mBadgeViewDynamic.setTargetView(mPersonanCenter);
		mPage1 = findViewById(R.id.ll_page_1);
		mStandardDynamic_1 = findViewById(R.id.rl_standard_dynamic_1);
		mStandardRead_1 = findViewById(R.id.rl_standard_read_1);
		mTechAchieve_1 = findViewById(R.id.rl_tech_achieve_1);
		mOnlineBookstore_1 = findViewById(R.id.rl_online_bookstore_1);
		mOnlineEducation_1 = findViewById(R.id.rl_online_education_1);
		mFlfgView_1 = findViewById(R.id.rl_flfg_implement_1);
		mStandardDynamicTv = (TextView) findViewById(R.id.standard_dynamic_tv);
		mStandardImplementTv = (TextView) findViewById(R.id.standard_implement_tv);
		home_ie_im=(ImageView) findViewById(R.id.home_ie_im);
		// The web icon's visibility is decided once, at creation, from whether the home page URL
		// is empty.
		if(TextUtils.isEmpty(Constants.U_HOME_PAGE_WEB_URL)){
			home_ie_im.setVisibility(View.GONE);
		}else{
			home_ie_im.setVisibility(View.VISIBLE);
		}
		home_ie_im.setOnClickListener(this);
		mQrCode.setOnClickListener(this);
		mPersonanCenter.setOnClickListener(this);
		mStandardDynamic.setOnClickListener(this);
		mStandardRead.setOnClickListener(this);
		mTechAchieve.setOnClickListener(this);
		mStandardImplement.setOnClickListener(this);
		mOnlineBookstore.setOnClickListener(this);
		mOnlineEducation.setOnClickListener(this);
		mFlfgView.setOnClickListener(this);
		mStandardDynamic_1.setOnClickListener(this);
		mStandardRead_1.setOnClickListener(this);
		mTechAchieve_1.setOnClickListener(this);
		mOnlineBookstore_1.setOnClickListener(this);
		mOnlineEducation_1.setOnClickListener(this);
		mFlfgView_1.setOnClickListener(this);

		if (!Utils.isServiceWork(context, serviceName)) 
			new Thread(new CheckAppUpdate(context, false)).start();
		String deviceToken = UmengRegistrar.getRegistrationId(context);
		String ipAdress = PhoneUtil.getIpAddress(context);
		String brand = android.os.Build.MODEL;
		String resolution = PhoneUtil.getResolution(context);
		Log.d("HomeActivity", "resolution: " + resolution);
		String deviceId = PhoneUtil.getDeviceID(context);
		Log.d("HomeActivity", "deviceId: " + deviceId);
		String appVersion = PhoneUtil.getVerName(context);
		Log.d("HomeActivity", "appVersion: " + appVersion);

		// mSp is first assigned here. onResume reads it, which works because onCreate runs
		// initView before any onResume.
		mSp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		mIsSend= mSp.getBoolean(Constants.IS_SEND, false);
		mAreaId = mSp.getInt(Constants.KEY_USER_AREAID, -1);
		if (!mIsSend) { //上传设备信息
			MobileEduService.getInstance().sendDeviceinfo("sendDeviceinfo",
					deviceToken, ipAdress, brand, resolution, deviceId,
					appVersion, mAreaId + "", callBack);
		}
		recv = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The prompt appears only if the user is still logged in when the broadcast
				// arrives.
				if (intent.getAction().equals("bd_sxb_exit") && LoginUtils.isLogin()) {
					showPrompt("您的帐号已在其他设备登录");
				}
			}

		};
		IntentFilter recvFilter = new IntentFilter();
		recvFilter.addAction("bd_sxb_exit");
		// If another activity is on top at creation time, no receiver is registered, so this
		// screen will not show the offline prompt.
		String topActivity = Utils.getTopActivityName(context);
		if ("com.ixvivel.mobile_hgybzt.activity.HomeActivity".equals(topActivity))
			registerReceiver(recv, recvFilter);
		mLoginHelper = new LoginHelper(context);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int flag = intent.getIntExtra("flag", -1);
		if (flag == 10001 && mOfflineDialog != null)
			mOfflineDialog.dismiss();
	}
	/**
	 * Builds a dialog that cannot be cancelled and is two thirds of the screen width. Dividing
	 * first truncates: 1080 gives 360*2 = 720, and 1000 gives 333*2 = 666. Confirming dismisses
	 * it, clears the static field, logs out of IM, clears user data and unregisters the receiver
	 * once, nulling it so later calls skip it.
	 */
	private void showPrompt(String msg) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_logout_prompt_dialog, null);
		View tvConfirm = view.findViewById(R.id.tv_confirm);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvTipMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
		tvTitle.setText("下线通知");
		tvTipMsg.setText(msg);
		mOfflineDialog = new Dialog(context, R.style.filletDialog);
		mOfflineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mOfflineDialog.setContentView(view);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		mOfflineDialog.setCancelable(false);
		mOfflineDialog.setCanceledOnTouchOutside(false);
		mOfflineDialog.getWindow().setLayout((outSize.x / 3 * 2),
				LayoutParams.WRAP_CONTENT);
		mOfflineDialog.show();
		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOfflineDialog != null) {
					mOfflineDialog.dismiss();
					mOfflineDialog = null;
				}
				mLoginHelper.imLogout();
				LoginUtils.clearUserData(context);

				if (recv != null) {
					unregisterReceiver(recv);
					recv = null;
				}
			}
		});
	}
	/**
	 * Reads and parses the cached JSON on a worker thread; parsPhotoNews hands the UI work to the
	 * main thread through the handler.
	 */
	private void readCacheForList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = CacheHandler.getResultFromCache(photoCacheKey);
				parsPhotoNews(result);
			}
		}).start();
	}
	/**
	 * 解析图片新闻
	 * @param result
	 */
	private void parsPhotoNews(String result){
		// Copies each banner entry into a PhotoNew, setting the vote fields only when voteModel is
		// present. Null or empty data leaves mPhotoList and the pager as they were, and parse
		// failures are caught and logged.
		try {
			mPhotoNews=JsonParse.toObject(result, BannerJson.class);
			List<PhotoNew> list=new ArrayList<PhotoNew>();
			if (mPhotoNews!=null&&mPhotoNews.data!=null&&mPhotoNews.data.size()>0) {
				for(int i=0;i<mPhotoNews.data.size();i++){
					PhotoNew pn =new PhotoNew();
					pn.photoUrl=mPhotoNews.data.get(i).imgurl;
					pn.webUrl=mPhotoNews.data.get(i).url;
					pn.title=mPhotoNews.data.get(i).title;
					pn.pressType=mPhotoNews.data.get(i).pressType;
					if (mPhotoNews.data.get(i).voteModel!=null) {
						pn.voteId=mPhotoNews.data.get(i).voteModel.id;
						pn.voteName=mPhotoNews.data.get(i).voteModel.name;
						pn.voteUrl=mPhotoNews.data.get(i).voteModel.url;
					}
					list.add(pn);
				}
				// The list is published only once it is complete, before 10002 is posted, so
				// initPhotoView never sees a partial list.
				mPhotoList=list;
				handler.sendEmptyMessage(10002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	private void swapTip(int pos){
		for (int i=0;i<viewGroup.getChildCount();i++) {
			if(pos==i){
				viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			}else{
				viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}
	@SuppressLint("NewApi")
	private void initPhotoView(){
		if (mPhotoList!=null&&mPhotoList.size()>0) {
			viewGroup.removeAllViews();
			for(int i=0;i<mPhotoList.size();i++){
				ImageView view=new ImageView(this);
				if (i==0) {
					view.setBackgroundResource(R.drawable.tap2);
				}else{
					view.setBackgroundResource(R.drawable.tap1);
				}
				viewGroup.addView(view);
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(margin, margin, margin, margin);
				view.setLayoutParams(params);
			}
			ScrollFigureAdapter adapter2 = new ScrollFigureAdapter(HomeActivity.this, mPhotoList,0);
			viewPager.setAdapter(adapter2);
			viewPager.setCurrentItem(0);
			handler.removeMessages(273);
			if(mPhotoList.size()>1){
				handler.sendEmptyMessageDelayed(273, 2000);
				viewPager.setScrollble(true);
				viewGroup.setVisibility(View.VISIBLE);
				// A touch pauses rotation, and lifting the finger resumes it after 10 s instead of
				// 2 s; returning false lets the pager still handle the swipe.
				viewPager.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							handler.removeMessages(273);
							break;
						case MotionEvent.ACTION_UP:
							handler.removeMessages(273);
							handler.sendEmptyMessageDelayed(273, 10000);
							break;
						}
						return false;
					}
				});
				viewPager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int pos) {
						// Maps the growing page index onto a dot; with 3 photos, page 7 selects
						// dot 1.
						int index= pos % mPhotoList.size();
						Message msg=new Message();
						msg.obj=index;
						msg.what=274;
						handler.sendMessage(msg);
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}else{
				viewGroup.setVisibility(View.GONE);
				viewPager.setScrollble(false);
			}
		}
	}
	
	/**
	 * Paired ids from the two layouts share one branch. The scanner is opened for a result under
	 * SCANNIN_GREQUEST_CODE, and online education shows the login dialog and returns when the user
	 * is logged out.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_qr_code: //二维码启动本地相机扫描
				Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
			case R.id.tv_personal_center: //个人中心
				startActivity(new Intent(context, PersonalCenterActivity.class));
			break;
			case R.id.home_ie_im:
				Intent intent3=new Intent(context,WebActivity.class);
				intent3.putExtra("tag", 16);
				// The token is appended as a single query parameter, so the configured URL is used
				// as the base before "?token=".
				intent3.putExtra("url", Constants.U_HOME_PAGE_WEB_URL+"?token="+Constants.U_TOKEN);
				startActivity(intent3);
				break;
			case R.id.rl_standard_read: //标准阅读
			case R.id.rl_standard_read_1:
				Intent intent1 = new Intent(context, StdReadActivityNew.class);
				intent1.putExtra("tag", "1");
				startActivity(intent1);
			break;
			case R.id.rl_standard_dynamic: //要闻资讯
			case R.id.rl_standard_dynamic_1: 
				startActivity(new Intent(context, DynamicActivity.class));
			break;
			case R.id.rl_standard_implement: //法律法规
				startActivity(new Intent(context, FlfgActivity.class));
			break;
			case R.id.rl_tech_achieve: //技术成就
			case R.id.rl_tech_achieve_1:
				startActivity(new Intent(context, NewTechAchieveActivity.class));
			break;
			case R.id.rl_online_education: //在线教育
			case R.id.rl_online_education_1:
				if (!LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(context);
					return;
				}
				startActivity(new Intent(context, LiveMainActivity.class));
			break;
			case R.id.rl_online_bookstore: //在线书店
			case R.id.rl_online_bookstore_1:
				startActivity(new Intent(context, BookStoreHomeActivity.class));
			break;
			case R.id.rl_flfg_implement:
			case R.id.rl_flfg_implement_1:
				Intent intent2 = new Intent(context, WebActivity.class);
                intent2.putExtra("tag", 30);
                intent2.putExtra("title","技术服务");
                // Opens a fixed page under share_url in WebActivity with tag 30.
                intent2.putExtra("url", HttpRequestUrl.share_url+"/BZTNews/index?id=61fd79f4-5818-4344-9090-0f39bce65ecc");
                startActivity(intent2);
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(273);
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(recv);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() { //双击退出
		long currentTime = System.currentTimeMillis();
		if (currentTime - mPressedTime <= 1500) {
			if (Utils.isServiceWork(context, serviceName)) {
				Intent intent = new Intent(MyApplication.DOWNLOAD_APP_STOP);
				sendBroadcast(intent);
			}
			finish();
			System.exit(0); // 正常退出App
		} else {
			showShortToast("再按一次退出程序");
			mPressedTime = currentTime;
		}
	}

	/** Toast短提示 */
	public void showShortToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	//获取二维码扫描结果
	String code;
	/**
	 * Only the scanner request code is handled. On RESULT_OK the scanned text from the "result"
	 * extra is kept in code, so re_request can resend it, and is sent to the server.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 二维码扫描的请求码
        case SCANNIN_GREQUEST_CODE:
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // 读取扫描到的内容
                code = bundle.getString("result");
                MobileEduService.getInstance().getScanCodeResult("getScanCodeResult", Constants.U_TOKEN, code, callBack);
            }
            break;
        }
    }
	/**
	 * Handles responses for scan results and the device info upload. An empty result is ignored,
	 * and a successful upload needs no action. For scans, type 1 shows msg unless errorCode is
	 * "99", type 2 opens the returned url, type 3 parses the whole result as InfoNet and opens the
	 * certificate page when data is non-empty, and types 4 and 5 show msg or "无法识别" when it is
	 * empty.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			String methodFlag = responseInfo.getRequestFlag();

			if (!TextUtils.isEmpty(result)) {
				if (methodFlag.equals("getScanCodeResult")) {
					try {
						JSONObject data = new JSONObject(responseInfo.result);
						int type=data.getInt("type");
						if(type==1){  //提示消息
							String msg=data.getString("msg");
							if(!errorCode.equals("99")){
								showShortToast(msg);
							}
						}else if(type==2){ //打开网页
							String url=data.getString("url");
							Intent intent=new Intent(context,WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("tag", 10);
							intent.putExtra("title","");
							startActivity(intent);
						}else if(type==3){  //打开证书信息页面
							InfoNet infoNet = JsonParse.toObject(result,InfoNet.class);
							if (infoNet != null && infoNet.data != null && infoNet.data.size() > 0) {
								Intent intent = new Intent(context, CertificateInfoActivity.class);
								intent.putExtra("info", infoNet.data);
								startActivity(intent);
							}
						}else if(type==4||type==5){ //其他
							String msg=data.getString("msg");
							if(TextUtils.isEmpty(msg)){
								msg="无法识别";
							}
							showShortToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (methodFlag.equals("sendDeviceinfo")) {
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}

		@Override
		public void re_request(String reqFlag) {
			super.re_request(reqFlag);
			MobileEduService.getInstance().getScanCodeResult("getScanCodeResult", Constants.U_TOKEN, code, callBack);
		}
	};

	/**
	 * 账号过期提示
	 **/
	@SuppressLint("NewApi")
	private void showTipDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_select_area_tip_dialog, null);
		TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
		View divider = view.findViewById(R.id.divider);
		TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tvTipMsg = (TextView) view.findViewById(R.id.tv_tip_msg);

		tvCancle.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		tvTipMsg.setGravity(Gravity.CENTER);
		tvTipMsg.setText("您的账号已经超过有效期，如需继续使用请联系000-00000000");

		mDialog = new Dialog(context, R.style.filletDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		mDialog.getWindow().setLayout((outSize.x / 3 * 2),
				LayoutParams.WRAP_CONTENT);
		mDialog.show();
		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Static holder for the dialog from showTipDialog, separate from mOfflineDialog.
	 */
	private static Dialog mDialog;

}
