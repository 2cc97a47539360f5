/*
 * Runs the login screen, offering password login, SMS-code login and QQ or WEIXIN login through
 * the Umeng share SDK. Each path checks its input, sends a request through MobileEduService and
 * handles the JSON reply in its own RequestCallBack. On errorCode 1 that callback fills the static
 * Constants fields, stores the user and any responsible records through UserDBOperation, requests
 * a cos signature and calls saveUserData. saveUserData writes the session to SharedPreferences and
 * notifies the app observers, then either sets RESULT_OK (when launched with a "tag" extra) or
 * fires LOGIN_SUCCESS, whose listener registered in findView closes the screen. Fields such as
 * platformType, userName, password, mAreaId, uid and access_token are written before a request and
 * read when its reply arrives, so they must be set before the call that uses them.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.User;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.AppProtectService;
import com.ixvivel.mobile_hgybzt.net.info.LoginBackData;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;
import com.ixvivel.mobile_hgybzt.util.TimeButton;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.viewpagerindicator.TabPageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private static final int VIEW_PAGE_SIZE = 2;
	private View mForgotPwd,mRegister;
	private View loginPasswordView,loginSMSCodeView;
	private TextView mQQLogin,mWXLogin;
	
	private Context context;
	private String userName,password;
	/**
	 * Holds the "tag" extra; when it is non-null, saveUserData reports RESULT_OK instead of
	 * broadcasting LOGIN_SUCCESS.
	 */
	private String mTag;
	private EditText mEtUserName;
	private EditText mEtPassword;
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;
	/**
	 * Login progress dialog for the password and SMS paths; it is created and shown only when
	 * null, and every failure path resets it to null, so each attempt has at most one visible
	 * dialog and the next attempt builds a new one.
	 */
	private ProgressDialog mDialog;
	
	private EditText mEtPhone;
	private EditText mEtSMSCode;
	private TimeButton mBtGetCode;

	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;

	private int mSelectPosition;
	private View mLogin;
	private View mSMSLogin;
	private View mSMSForgotPwd,mSMSRegister;
	
	private UserDBOperation udb;
	/**
	 * Area id parsed from a successful reply, -1 when missing or "null"; each success callback
	 * sets it before saveUserData stores it under KEY_USER_AREAID.
	 */
	private int mAreaId;
	private String mPhone;
	private String mSmsCode;
	private RadioGroup mRgLoginMode;

	/**
	 * Styles the status bar before setContentView and starts the Umeng push agent. findView runs
	 * last because it needs context assigned for UserDBOperation and the dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_login_new);
		context = this;
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		mPushAgent.enable();
		findView();

	}
	
	/**
	 * 沉浸式状态栏
	 */
	@Override
	public void setTranslucentStatus(){
	    // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it; the tint
	    // manager below still colors the status bar on every level.
	    if (Build.VERSION.SDK_INT >= 19) {// 透明状态栏
	        Window window = getWindow();
	        WindowManager.LayoutParams winParams = window.getAttributes();
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        winParams.flags |= bits;
	        window.setAttributes(winParams);
	    }
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);// 激活状态栏的着色
		tintManager.setStatusBarTintResource(R.color.common_color);// 为其设置颜色
	}
	
	/**
	 * Login channel set on each button click and saved to preferences: 0 password, 1 QQ, 2 WEIXIN,
	 * 3 SMS. loginByPlatform, deleteOauth and BindingUserActivity also read it.
	 */
	private int platformType = 0;
	
	/**
	 * 控件findViewById
	 */
	private void findView() {

		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The editor created here is kept for the whole activity and shared by the password, SMS
		// and save paths, each of which commits it.
		udb=UserDBOperation.getInstance(context);
		mShare = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
		mEditor = mShare.edit();
		mTag=getIntent().getStringExtra("tag");
		initLoginView();
		// Every LOGIN_SUCCESS notification, including the one saveUserData sends when mTag is
		// null, triggers REFRESH_VIEW and closes this screen.
		MyApplication.getInstance().registerObserver(MyApplication.LOGIN_SUCCESS, new ObserverModeListener() {
			
			@Override
			public void toUpate(Bundle args, Object object) {
				MyApplication.getInstance().notifyObserver(MyApplication.REFRESH_VIEW, null, null);
				finish();
			}
		});
		
	}
	
	/**
	 * initLoginView
	 */
	@SuppressLint("InflateParams")
	private void initLoginView() {

		mRgLoginMode = (RadioGroup)findViewById(R.id.rg_login_mode);
		loginPasswordView = findViewById(R.id.login_pwd_container);
		mEtUserName = (EditText) loginPasswordView.findViewById(R.id.et_username);
		mEtPassword = (EditText) loginPasswordView.findViewById(R.id.et_password);
		mLogin = loginPasswordView.findViewById(R.id.tv_login);
		mForgotPwd = loginPasswordView.findViewById(R.id.tv_forgot_pwd);
		mRegister = loginPasswordView.findViewById(R.id.tv_register);
		mQQLogin = (TextView) loginPasswordView.findViewById(R.id.qq_login);
		mWXLogin = (TextView) loginPasswordView.findViewById(R.id.wx_login);
		mLogin.setOnClickListener(this);
		mForgotPwd.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mWXLogin.setOnClickListener(this);

		// Progress dialog used only by the third-party flow; authListener and loginCallBack show
		// and close it, so it must exist before either platform button can be clicked.
		dialog = new ProgressDialog(context);
		dialog.setMessage("请稍候...");

		loginSMSCodeView = findViewById(R.id.login_sms_container);
		mEtPhone = (EditText) loginSMSCodeView.findViewById(R.id.et_phone);
		mEtSMSCode = (EditText) loginSMSCodeView.findViewById(R.id.et_verification_code);
		
		// The watcher is attached before the saved phone is filled in below, so that setText fires
		// it and the get-code button starts enabled whenever the saved value is a valid mobile
		// number.
		mEtPhone.addTextChangedListener(watcher);
		mBtGetCode = (TimeButton) loginSMSCodeView.findViewById(R.id.bt_get_sms_code);
		mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
		mBtGetCode.setTextColor(getResources().getColor(R.color.white));
		// Starts gray and disabled; only the watcher enables it.
		mBtGetCode.setEnabled(false);
		mSMSLogin = loginSMSCodeView.findViewById(R.id.tv_sms_login);
		mSMSForgotPwd = loginSMSCodeView.findViewById(R.id.tv_sms_forgot_pwd);
		mSMSRegister = loginSMSCodeView.findViewById(R.id.tv_sms_register);
		mBtGetCode.setOnClickListener(this);
		mSMSLogin.setOnClickListener(this);
		mSMSForgotPwd.setOnClickListener(this);
		mSMSRegister.setOnClickListener(this);
		
		// Prefills the last account saved under KEY_USER_NAME, which may be a password-login user
		// name as well as a phone, and moves the cursor to its end.
		String phone = mShare.getString(Constants.KEY_USER_NAME, "");
		mEtPhone.setText(phone);
		mEtPhone.setSelection(phone.length());
		
		// Toggles the two containers so only one form shows at a time; any other id changes
		// nothing.
		mRgLoginMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_login_pwd:
					loginPasswordView.setVisibility(View.VISIBLE);
					loginSMSCodeView.setVisibility(View.GONE);
					break;
				case R.id.rb_login_sms:
					loginPasswordView.setVisibility(View.GONE);
					loginSMSCodeView.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// getCurrentFocus is null when no view holds focus, so the keyboard is hidden only
			// when one does.
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// platformType is set to 0 before login so that saveUserData records the password
			// channel.
			if (Utils.checkNetInfo(context)) {
				platformType = 0;
				login();
			} else {
				showShortToast("请检查网络连接");
			}
			break;
		case R.id.tv_forgot_pwd:
			forgetPassword();
			break;
		case R.id.tv_register:
			register();
			break;

		case R.id.tv_sms_login:
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (Utils.checkNetInfo(context)) {
				// platformType 3 marks the SMS channel for saveUserData.
				platformType = 3;
				loginSMS();
			} else {
				showShortToast("请检查网络连接");
			}
			break;
		case R.id.tv_sms_register:
			register();
			break;
		case R.id.tv_sms_forgot_pwd:
			forgetPassword();
			break;

		case R.id.qq_login:
			platformType = 1;
			// If the account is already authorized, this click revokes the authorization instead
			// of starting a new one. Both calls report to authListener, which sends a login
			// request only when it receives an openid and an access token.
			if(UMShareAPI.get(context).isAuthorize(this,SHARE_MEDIA.QQ)){ 
				UMShareAPI.get(context).deleteOauth(this,SHARE_MEDIA.QQ,authListener);
			}else{
				UMShareAPI.get(context).doOauthVerify(this,SHARE_MEDIA.QQ,authListener);
			} 
			break;
		case R.id.wx_login:
			platformType = 2;
			if(UMShareAPI.get(context).isAuthorize(this,SHARE_MEDIA.WEIXIN)){ 
				UMShareAPI.get(context).deleteOauth(this,SHARE_MEDIA.WEIXIN,authListener);
			}else{
				UMShareAPI.get(context).doOauthVerify(this,SHARE_MEDIA.WEIXIN,authListener);
			}
			break;
		case R.id.bt_get_sms_code:
			if (Utils.checkNetInfo(context)) {
				getVerifyCode();
			} else {
				showShortToast("请检查网络连接");
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so that analytics sees each visible period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 文本监视器
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field's text, trimmed, so leading or trailing spaces do not block a valid
			// number.
			String s1 = mEtPhone.getText().toString().trim();
			System.out.println("dbg======"+s1);
			// There are three outcomes. Empty input and an invalid number both keep the button
			// gray and disabled, while a valid mobile number switches it to the active drawable
			// and enables it. The text stays white in every case.
			if (TextUtils.isEmpty(s1)) {
				mBtGetCode.setEnabled(false);
				mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
				mBtGetCode.setTextColor(getResources().getColor(R.color.white));
			} else {
				if (Utils.isMobileNO(s1)) {
					mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
					mBtGetCode.setTextColor(getResources().getColor(R.color.white));
					mBtGetCode.setEnabled(true);
				} else {
					mBtGetCode.setEnabled(false);
					mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
					mBtGetCode.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
	};

	/**
	 * 自身登录
	 */
	private void login() {
		// Both values are trimmed. A password such as "ab" (2 characters) or one of 19 characters
		// is rejected; 3 through 18 characters pass.
		String name = mEtUserName.getText().toString().trim();
		String pwd = mEtPassword.getText().toString().trim();
		
		if (TextUtils.isEmpty(name)) {
			showShortToast("用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(pwd) || pwd.length() < 3 || pwd.length() > 18) {
			showShortToast("密码长度必须是3~18位！");
			return;
		}

		// Built only when no dialog is pending, so repeated taps during a request do not stack
		// dialogs.
		if (mDialog == null) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage("正在登录，请稍候...");
			mDialog.show();
		}
		// Kept in fields because loginCheck, callBack and saveUserData read them after this method
		// returns.
		userName = name;
		password = pwd;
		
		// The account is committed before the request, so the typed name is kept even if login
		// fails.
		mEditor.putString(Constants.KEY_USER_NAME, name);
		mEditor.commit();
		// Clears the session globals so that a failed attempt does not leave the previous user's
		// phone and token in place.
		Constants.U_PHONE_NUMBER = "";
		Constants.U_TOKEN = "";
		loginCheck();
	}

	/**
	 * 登录模块
	 */
	private void loginCheck() {
		// Sends the password as Utils.md5Encrypt(password), together with the app's uniqueID and
		// the Umeng registration id as device token. The reply reaches callBack under the flag
		// "login".
		if (Utils.checkNetInfo(context)) {
			loadingDialog.setMessage("正在登录中，请稍候...");
			KeyBoardUtils.hideSoftInput(LoginActivity.this);
			String device_token = UmengRegistrar.getRegistrationId(context);
			MobileEduService.getInstance().login("login", userName, Utils.md5Encrypt(password), MyApplication.getInstance().uniqueID, device_token, 1, callBack);
		} else {
			showShortToast("网络连接不可用!");
		}
	}
	/**
	 * ===========================================================================
	 * 获取验证码，短信登录
	 */
	private void getVerifyCode() {
		// Checks again here: empty input and non-mobile input each get their own toast and send
		// nothing.
		String phone = mEtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showShortToast("请输入手机号");
			return;
		}
		if (!Utils.isMobileNO(phone)) {
			showShortToast("手机号码格式错误");
			return;
		}
		// Sets the countdown texts and a length of 60 * 1000 = 60000 before the request. The flag
		// "verifyCode" is what callback compares against.
		mBtGetCode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
		MobileEduService.getInstance().getVerifyCode("verifyCode", phone, String.valueOf(3), callback);
	}
	/**
	 * Acts only on replies flagged "verifyCode". errorCode 1 shows a success toast, 2 shows the
	 * server's msg, 3 shows the already-registered toast, and any other code is ignored. Parse
	 * errors are only printed.
	 */
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if ("verifyCode".equals(responseInfo.getRequestFlag())) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int errorCode = json.getInt("errorCode");
					if (errorCode == 1) {
						showShortToast("获取验证码成功");
					} else if (errorCode == 2) {
						String msg = json.getString("msg");
						showShortToast(msg);
					} else if (errorCode == 3) {
						showShortToast("此手机号已注册");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 短信登录
	 */
	private void loginSMS() {
		// Phone and code only need to be non-empty here; the phone format is checked when the code
		// is requested.
		String phone = mEtPhone.getText().toString().trim();
		String smsCode = mEtSMSCode.getText().toString().trim();
		
		if (TextUtils.isEmpty(phone)) {
			showShortToast("用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(smsCode)) {
			showShortToast("验证码不能为空");
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage("正在登录，请稍候...");
			mDialog.show();
		}
		// Kept in fields because loginCheckSMS and callBackSms read them after this method
		// returns.
		mPhone = phone;
		mSmsCode = smsCode;
		
		mEditor.putString(Constants.KEY_USER_NAME, phone);
		mEditor.commit();
		Constants.U_PHONE_NUMBER = "";
		Constants.U_TOKEN = "";
		loginCheckSMS();
	}

	/**
	 * 登录模块
	 */
	private void loginCheckSMS() {
		if (Utils.checkNetInfo(context)) {
			loadingDialog.setMessage("正在登录中，请稍候...");
			KeyBoardUtils.hideSoftInput(LoginActivity.this);
			String device_token = UmengRegistrar.getRegistrationId(context);
			System.out.println("dbg==login=====device_token============="+device_token);
			MobileEduService.getInstance().loginSms("loginSms", mPhone, mSmsCode, MyApplication.getInstance().uniqueID, device_token, 1, callBackSms);
		} else {
			showShortToast("网络连接不可用!");
		}
	}
	
	/**
	 * Handles the "loginSms" reply. errorCode 1 fills the session fields, stores responsible rows
	 * and the user, parses areaId and hands off to saveUserData. Codes 3, 4 and any other close
	 * the login dialog and report the problem.
	 */
	RequestCallBack<String> callBackSms = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			String result = responseInfo.result;
			try {
				JSONObject object = new JSONObject(result);
				int errorCode = object.getInt("errorCode");
				System.out.println("dbg===验证码=result==="+result);
				if (errorCode == 1) {
					// Clears the saved password hash first because this channel uses no password;
					// saveUserData later writes KEY_USER_PASSWORD again from the password field.
					mEditor.putString(Constants.KEY_USER_PASSWORD, "").commit();

					String token = object.getString("token");
					LoginBackData data = JsonParse.toObject(result, LoginBackData.class);

					Constants.U_PHONE_NUMBER = mPhone;
					Constants.U_TOKEN = token;

					// getInt and getString throw JSONException on a missing key, so any absent
					// field here sends the whole success branch into the catch, which closes the
					// dialog with a login-failed toast.
					Constants.U_USER_TYPE = object.getInt("userType");
					Constants.U_USER_ID = object.getString("userId");
					Constants.U_BALANCE = object.getLong("balance");
					// optInt gives 0 for an absent or non-numeric Integral; the block below then
					// overwrites it with the raw value as text.
					Constants.U_INTEGRAL = String.valueOf(object.optInt("Integral"));
					Constants.U_ISSIGN = object.getInt("isSign");
					Constants.CREATELIVE = object.getInt("createlive");
					Constants.U_HOME_PAGE_WEB_URL = object.getString("weburl");
					Constants.U_HOME_PAGE_WEB_TITLE = object.getString("webtitle");
					Constants.U_EXPIRE_DATE=object.getString("expireDate");
					Constants.ISHLFIRST = object.getInt("isHLFirst");
					Log.e("LoginActivity", "Constants.ISHLFIRST:"+Constants.ISHLFIRST);
					Constants.U_NICK_NAME = object.getString("displayname");
					Constants.U_IMG_URL = object.getString("imgurl");
					Object integral=object.get("Integral");
					if(integral.equals(null)){
						Constants.U_INTEGRAL="0";
					}else{
						Constants.U_INTEGRAL=String.valueOf(object.get("Integral"));
					}
					Constants.LOGIN_WAY = 2;//1:用户名登录方式 2:手机号登录方式
					Constants.U_ORGRNAME = object.getString("orgrname");
					
					// Collects each purchased type id; duplicates collapse in the set. A null or
					// empty isBuyData leaves the set empty, and the empty set is still saved.
					Set<String> bt=new HashSet<String>();
					if(data != null && data.isBuyData != null && data.isBuyData.size()>0){
						for (int i = 0; i < data.isBuyData.size(); i++) {
							String typeId = data.isBuyData.get(i).type;
							bt.add(typeId);
						}
					}
					
					// 用户类型为1时保存负责人信息
					if(Constants.U_USER_TYPE == 1 && object.has("responses")){
						JSONArray array = object.getJSONArray("responses");
						if(array != null && array.length()>0){
							for (int i = 0; i < array.length(); i++) {
								Responsible respon = new Responsible();
								respon.setId(array.getJSONObject(i).getString("id"));
								respon.setName(array.getJSONObject(i).getString("name"));
								respon.setProjectId(array.getJSONObject(i).getString("projectid"));
								respon.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertOrUpdateResponsible(respon);
							}
						}
					}
					
					// This channel uses the phone as the user name. The password path uses the
					// typed name, and the platform path uses the reply's account.
					User user=new User();
					user.setUserId(object.getString("userId"));
					user.setUserName(mPhone);
					user.setUserNickName(object.getString("displayname"));
					user.setImgUrl(object.getString("imgurl"));
					user.setUserType(object.getInt("userType"));
					udb.insertUser(user);
					
					// Empty, "null" or "NULL" map to -1, and "12" becomes 12. Any other
					// non-numeric text makes Integer.valueOf throw NumberFormatException.
					String areaId=object.getString("areaId");
					if(TextUtils.isEmpty(areaId) || "null".equals(areaId) || "NULL".equals(areaId)){
						mAreaId = -1;
					}else{
						mAreaId = Integer.valueOf(areaId);
					}
					
					//获取sign
					Constants.U_USER_ID = object.getString("userId");
					// Constants.U_USER_ID is set just before this because mCallBack reads it when
					// the signature arrives. The request goes out before saveUserData, so its
					// reply may arrive after the preferences are written.
					MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
					
					// No finish() follows, unlike the password path; the screen closes through the
					// LOGIN_SUCCESS listener when mTag is null.
					saveUserData(object,bt,mPhone);
				} else if (errorCode == 3) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					showShortToast("账号已过期");
				} else if (errorCode == 4) {
					// Code 4 closes the login dialog and then shows an information AlertDialog
					// instead of a toast.
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					new AlertDialog.Builder(context).setTitle("温馨提示")
					.setMessage("云南地区开通标准通请拨打热线电话：0000-00000000")
					.setPositiveButton("确定", null).show();
					
				}  else {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					showShortToast("用户名或验证码错误");
				}
			} catch (JSONException e) {
				showShortToast("登录失败");
				e.printStackTrace();
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			showShortToast("登录失败");
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}

		}
	};

	/**
	 * 登陆回掉类，用于数据保存
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			try {
				JSONObject object = new JSONObject(result);
				int errorCode = object.getInt("errorCode");
				if (errorCode == 1) {
					LoginBackData data = JsonParse.toObject(result, LoginBackData.class);
					Set<String> bt=new HashSet<String>();
					if(data != null && data.isBuyData != null && data.isBuyData.size()>0){
						for (int i = 0; i < data.isBuyData.size(); i++) {
							String typeId = data.isBuyData.get(i).type;
							bt.add(typeId);
						}
					}
					
					// Sets only part of the session here; saveUserData fills in the rest,
					// including token, nick name and image url.
					Constants.U_USER_TYPE = object.getInt("userType");
					Constants.U_ORGRNAME = object.getString("orgrname");
					Constants.U_BALANCE = object.getLong("balance");
					Constants.U_INTEGRAL = String.valueOf(object.optInt("Integral"));
					Constants.U_ISSIGN = object.getInt("isSign");
					Constants.ISHLFIRST = object.getInt("isHLFirst");
					Log.e("type", "Constants.ISHLFIRST:"+Constants.ISHLFIRST);
					// 用户类型为1时保存负责人信息
					if(Constants.U_USER_TYPE == 1 && object.has("responses")){
						JSONArray array = object.getJSONArray("responses");
						if(array != null && array.length()>0){
							// This local udb shadows the field only inside this block; insertUser
							// below uses the field.
							UserDBOperation udb = UserDBOperation.getInstance(context);
							for (int i = 0; i < array.length(); i++) {
								Responsible respon = new Responsible();
								respon.setId(array.getJSONObject(i).getString("id"));
								respon.setName(array.getJSONObject(i).getString("name"));
								respon.setProjectId(array.getJSONObject(i).getString("projectid"));
								respon.setUserName(userName);
								udb.insertOrUpdateResponsible(respon);
							}
						}
					}
					
					User user=new User();
					user.setUserId(object.getString("userId"));
					user.setUserName(userName);
					user.setUserNickName(object.getString("displayname"));
					user.setImgUrl(object.getString("imgurl"));
					user.setUserType(object.getInt("userType"));
					udb.insertUser(user);
					
					String areaId=object.getString("areaId");
					if(TextUtils.isEmpty(areaId) || "null".equals(areaId) || "NULL".equals(areaId)){
						mAreaId = -1;
					}else{
						mAreaId = Integer.valueOf(areaId);
					}
					
					// Marks the user-name channel; the SMS and platform callbacks set 2.
					Constants.LOGIN_WAY = 1;//1:用户名登录方式 2:手机号登录方式
					//获取sign
					Constants.U_USER_ID = object.getString("userId");
					MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
					
					saveUserData(object,bt,userName);
					// Runs even when mTag is set, after saveUserData has already set RESULT_OK, so
					// the caller receives that result.
					finish();
				} else if (errorCode == 3) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					showShortToast("账号已过期");
				} else if (errorCode == 4) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					showTipDialog();
				} else {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					showShortToast("用户名或密码错误");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showShortToast("登录失败");
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			showShortToast("登录失败");
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}

	};

	/**
	 * 删除授权
	 */
	private void deleteOauth(){
		// Revokes the Umeng authorization for the platform recorded in platformType; 0 and 3 do
		// nothing. Once it is cleared, the next platform click goes straight to doOauthVerify.
		if(platformType == 1){
			UMShareAPI.get(context).deleteOauth(this,SHARE_MEDIA.QQ,authListener);
		}else if(platformType == 2){
			UMShareAPI.get(context).deleteOauth(this,SHARE_MEDIA.WEIXIN,authListener);
		}
	}
	
	/**
	 * 注冊
	 */
	private void register() {
		Intent intent = new Intent(context, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 */
	private void forgetPassword() {
		Intent intent = new Intent(context, ForgotPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 保存数据
	 * @param json
	 * @param account:用户名/// 手机号
	 */
	private void saveUserData(JSONObject json,Set<String> bt,String account){
		// Every getString or getInt here throws on a missing key, which skips the commit. The
		// observers below are still notified, and the puts made so far stay pending in the shared
		// editor until its next commit.
		try {
			Constants.U_NICK_NAME = json.getString("displayname");
			Constants.U_IMG_URL = json.getString("imgurl");
			Constants.U_PHONE_NUMBER = account;
			Constants.U_TOKEN = json.getString("token");
			Constants.U_USER_TYPE = json.getInt("userType");
			Constants.U_USER_ID = json.getString("userId");
			Constants.CREATELIVE = json.getInt("createlive");
			Constants.U_HOME_PAGE_WEB_URL = json.getString("weburl");
			Constants.U_HOME_PAGE_WEB_TITLE = json.getString("webtitle");
			Constants.U_ACCOUNT_IS_INVALID=json.getInt("isavailable");
			Constants.U_EXPIRE_DATE=json.getString("expireDate");
			Constants.U_ORGRNAME = json.getString("orgrname");
			Constants.ISHLFIRST = json.getInt("isHLFirst");
			Constants.ISAuthTag = json.getInt("AuthTag");
			Object integral=json.get("Integral");
			if(integral.equals(null) || "null".equals(integral)){
				Constants.U_INTEGRAL="0";
			}else{
				Constants.U_INTEGRAL=String.valueOf(json.get("Integral"));
			}
			// Stores the purchased type ids that the calling callback collected.
			mEditor.putStringSet(Constants.KEY_BUY_DATA, bt);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);
			// Stores an MD5 of the password last typed in this activity, or "" when none was
			// entered, as happens for SMS and platform logins.
			mEditor.putString(Constants.KEY_USER_PASSWORD, TextUtils.isEmpty(password)?"":Utils.md5Encrypt(password));
			mEditor.putInt(Constants.KEY_IS_AUTH_TAG, Constants.ISAuthTag);
			mEditor.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
			mEditor.putString(Constants.KEY_USER_NAME, account);
			mEditor.putString(Constants.KEY_USER_NICK_NAME,Constants.U_NICK_NAME);
			mEditor.putString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL);
			mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
			mEditor.putString(Constants.KEY_USER_ID,Constants.U_USER_ID);
			mEditor.putInt(Constants.KEY_ISHLFIRST, Constants.ISHLFIRST);
			
			mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);

			mEditor.putInt(Constants.KEY_ACCOUNT_IS_INVALID, Constants.U_ACCOUNT_IS_INVALID);
			mEditor.putString(Constants.KEY_EXPIRE_DATE, Constants.U_EXPIRE_DATE);
			mEditor.putString(Constants.KEY_ORGRNAME, Constants.U_ORGRNAME);
			// U_BALANCE is a long, which widens to float for putFloat.
			mEditor.putFloat(Constants.KEY_BALANCE, Constants.U_BALANCE);
			mEditor.putInt(Constants.KEY_INTEGRAL, Integer.valueOf(Constants.U_INTEGRAL));
			mEditor.putInt(Constants.KEY_ISSIGN, Constants.U_ISSIGN);
			mEditor.putString(Constants.KEY_IMG_URL, Constants.U_IMG_URL);
			
			// uid and access_token hold the last third-party authorization made in this activity
			// and are null when there was none.
			mEditor.putString("uid", uid);
			mEditor.putString("access_token", access_token);
			mEditor.putInt("platformType", platformType);
			mEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
		MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_EQ, null, null);
		MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
		MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);
		
		// Resets the download info list after the new session is saved. Then the caller is told:
		// RESULT_OK when launched with a tag, otherwise LOGIN_SUCCESS, whose listener in findView
		// closes the activity.
		AppProtectService.getDownloadManager(context).resetDownloadInfoList();
		if(mTag != null)
			setResult(RESULT_OK);
		else 
			MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_SUCCESS, null, null);
	}
	
	
	/* 第三方登录、授权 */
	private String uid;
	private String access_token;
	private ProgressDialog dialog;

	/**
	 * Receives the Umeng authorization result for both platforms. onStart shows the shared dialog,
	 * error and cancel close it, and completion passes openid and access_token on to
	 * loginByPlatform.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			SocializeUtils.safeShowDialog(dialog);
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.e("LoginLog", "授权成功");
			
			if(data != null){
				uid = data.get("openid");
				access_token = data.get("access_token");
				Log.e("LoginLog", "uid = " + uid);
				if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(access_token)){
					String device_token = UmengRegistrar.getRegistrationId(context);
					// Sends platformType (1 QQ, 2 WEIXIN) with the openid and token; the reply
					// goes to loginCallBack.
					MobileEduService.getInstance().loginByPlatform("loginByPlatform", MyApplication.getInstance().uniqueID, 1, device_token, platformType, uid, access_token, loginCallBack);
				}
			}
		
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			showShortToast("授权失败");
			Log.e("LoginLog", "授权失败" + t.getMessage());

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			SocializeUtils.safeCloseDialog(dialog);
			Log.e("LoginLog", "取消了授权");
		}
	};

	/** 第三方登陆回掉类，用于数据保存  */
	RequestCallBack<String> loginCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			Log.e("LoginLog", "第三方登录返回的数据：  " + result);
			try {
				JSONObject object = new JSONObject(result);
				int errorCode = object.getInt("errorCode");
				if (errorCode == 1) {
					LoginBackData data = JsonParse.toObject(result, LoginBackData.class);
					Set<String> bt=new HashSet<String>();
					if(data != null && data.isBuyData != null && data.isBuyData.size()>0){
						for (int i = 0; i < data.isBuyData.size(); i++) {
							String typeId = data.isBuyData.get(i).type;
							bt.add(typeId);
						}
					}
					Constants.U_USER_TYPE = object.getInt("userType");
					Constants.U_ORGRNAME = object.getString("orgrname");
					Constants.U_BALANCE = object.getLong("balance");
					Constants.U_INTEGRAL = String.valueOf(object.optInt("Integral"));
					Constants.U_ISSIGN = object.getInt("isSign");
					// 用户类型为1时保存负责人信息
					if(Constants.U_USER_TYPE == 1 && object.has("responses")){
						JSONArray array = object.getJSONArray("responses");
						if(array != null && array.length()>0){
							UserDBOperation udb = UserDBOperation.getInstance(context);
							for (int i = 0; i < array.length(); i++) {
								Responsible respon = new Responsible();
								respon.setId(array.getJSONObject(i).getString("id"));
								respon.setName(array.getJSONObject(i).getString("name"));
								respon.setProjectId(array.getJSONObject(i).getString("projectid"));
								respon.setUserName(object.getString("account"));
								udb.insertOrUpdateResponsible(respon);
							}
						}
					}
					
					
					Constants.LOGIN_WAY = 2;//1:用户名登录方式 2:手机号登录方式
					// userName is replaced by the reply's account, which the user row and
					// saveUserData then use.
					userName = object.getString("account");
					Log.e("LoginLog", "userName = " + userName);
					
					User user=new User();
					user.setUserId(object.getString("userId"));
					user.setUserName(userName);
					user.setUserNickName(object.getString("displayname"));
					user.setImgUrl(object.getString("imgurl"));
					user.setUserType(object.getInt("userType"));
					udb.insertUser(user);
					
					String areaId=object.getString("areaId");
					if(TextUtils.isEmpty(areaId) || "null".equals(areaId) || "NULL".equals(areaId)){
						mAreaId = -1;
					}else{
						mAreaId = Integer.valueOf(areaId);
					}
					
					Constants.U_USER_ID = object.getString("userId");
					Log.e("LoginLog", "userId ===   " + Constants.U_USER_ID);
					
					// Closes the dialog before the follow-up requests because the login itself has
					// already succeeded.
					SocializeUtils.safeCloseDialog(dialog);
					MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
					
					saveUserData(object,bt,userName);
				} else if (errorCode == 2) {
					SocializeUtils.safeCloseDialog(dialog);
					showShortToast("登录失败");
					deleteOauth();
				} else if (errorCode == 3) {
					SocializeUtils.safeCloseDialog(dialog);
					showShortToast("账号已过期");
					deleteOauth();
				}  else if (errorCode == 4) {
					SocializeUtils.safeCloseDialog(dialog);
					deleteOauth();
					new AlertDialog.Builder(context).setTitle("温馨提示")
					.setMessage("云南地区开通标准通请拨打热线电话：0000-00000000")
					.setPositiveButton("确定", null).show();
				} else if (errorCode == 5) {///第三方登录，账号未绑定
					SocializeUtils.safeCloseDialog(dialog);
					// Passes platformType, uid and access_token from authListener to the binding
					// screen; its result comes back through onActivityResult with request code
					// 10001.
					Intent intent = new Intent(context,BindingUserActivity.class);
					intent.putExtra("platformType", platformType);
					intent.putExtra("uid", uid);
					intent.putExtra("access_token", access_token);
					startActivityForResult(intent, 10001);
				} else if (errorCode == 6) {
					SocializeUtils.safeCloseDialog(dialog);
					showShortToast("登录授权已过期");
					deleteOauth();
				}
			} catch (Exception e) {
				SocializeUtils.safeCloseDialog(dialog);
				Log.e("LoginLog", "第三方登录失败   e.toString =  " + e.toString());
				showShortToast("登录失败");
				deleteOauth();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			SocializeUtils.safeCloseDialog(dialog);
			Log.e("LoginLog", "onFailure 第三方登录失败    " + arg1);
			showShortToast("登录失败");
			deleteOauth();
		}
		@Override
		public void re_request(String url) {
			super.re_request(url);
		}
	};
	
	/**
	 * Handles the getCosSig reply from all three success paths. When errorCode equals "0" it takes
	 * data.sign and logs into IM through LoginHelper with Constants.U_USER_ID. Parse errors and
	 * transport failures are only logged, so the app login itself is not affected.
	 */
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Log.e("LoginLog", "result =   " + responseInfo.result);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				if(errorCode.equals("0")){
					JSONObject jsonData = json.getJSONObject("data");
					String sign = jsonData.getString("sign");
					
					// 登录IM
					LoginHelper loginHelper = new LoginHelper(context);
					Constants.LOGIN_TYPE = 1000;
					loginHelper.imLogin(Constants.U_USER_ID,sign);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Log.e("LoginLog", "errorMsg =   " + arg1);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share SDK instance obtained with this activity.
		UMShareAPI.get(this).release();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Forwarded first so that the Umeng SDK can complete a pending QQ or WEIXIN authorization
		// that returns through this callback.
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
		// 从账号绑定页面返回时关闭Dialog
		if (requestCode == 10001 && resultCode == 10002) {
			SocializeUtils.safeCloseDialog(dialog);
		}
	}
	/**
	 * Static, so it is not tied to one instance; each showTipDialog call replaces it.
	 */
	private static Dialog mTipDialog;
	@SuppressLint("NewApi")
	private void showTipDialog() {// 登录认证提示框
		View view = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);//创建一个View

		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
		tv_confirm.setTextColor(getResources().getColor(R.color.black));
		tv_confirm.setBackground(getResources().getDrawable(R.drawable.bt_shape_bottom_radius_1));
		tv_tip_msg.setGravity(Gravity.CENTER);
		tv_tip_msg.setText("云南地区开通标准通请拨打热线电话：0000-00000000");
		
		mTipDialog = new Dialog(context, R.style.filletDialog);
		mTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTipDialog.setContentView(view);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		  
		Display display = wm.getDefaultDisplay();
	    Point p = new Point();
		display.getSize(p);
		
		// The width is two thirds of the screen, with the division done first. A display 1080 px
		// wide gives 1080/3*2 = 720, and one 1000 px wide gives 333*2 = 666.
		mTipDialog.getWindow().setLayout(p.x/3*2,ViewGroup.LayoutParams.WRAP_CONTENT);

		mTipDialog.show();
		
		// The confirm listener is attached after show() and dismisses whatever mTipDialog
		// currently holds.
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTipDialog.dismiss();
			}
		});
	}
}
