/*
 * Binds a third-party platform login (the platformType, uid and access_token passed in the Intent)
 * to a mobile number proven by an SMS code. The watcher enables the code button only for a
 * well-formed number, and getVerifyCode requests the code. bindingSMS checks the inputs and shows
 * a progress dialog, then bindingUser sends everything to the server. On success bindingCallBack
 * writes the user, their responsibles and many Constants globals to the database and preferences,
 * starts the signature request whose callback performs the IM login, and finishes. Leaving by
 * return or back sets result 10002.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.User;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.AppProtectService;
import com.ixvivel.mobile_hgybzt.net.info.LoginBackData;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.TimeButton;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.UmengRegistrar;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定用户信息的界面
 */
public class BindingUserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Preferences file shared with the rest of the app; mEditor is reused for every write and each
	 * batch ends in a synchronous commit().
	 */
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;
	private EditText mEtPhone;
	private EditText mEtSMSCode;
	private TimeButton mBtGetCode;
	private View mBinding;
	private View mReturn;
	/**
	 * Copied from the inputs by bindingSMS and read later by bindingUser and both success paths,
	 * so they hold the values of the latest bind attempt.
	 */
	private String mPhone;
	private String mSmsCode;
	private UserDBOperation udb;
	private ProgressDialog mDialog;
	/**
	 * Third-party identity from the launching Intent; it is forwarded to the server and saved to
	 * preferences after a successful bind.
	 */
	private int platformType;
	private String uid;
	private String access_token;
	/**
	 * -1 when the server sends no usable areaId; saveUserData stores it only when greater than
	 * zero.
	 */
	private int mAreaId;
	/**
	 * Static, so it is shared by every instance of this activity; showTipDialog replaces it each
	 * time it runs.
	 */
	private static Dialog mTipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_binding_user);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init(){
		udb = UserDBOperation.getInstance(context);
		mShare = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		mEditor = mShare.edit();
		// When the extra is absent, platformType defaults to 1, and uid and access_token are null.
		platformType = getIntent().getIntExtra("platformType",1);
		uid = getIntent().getStringExtra("uid");
		access_token = getIntent().getStringExtra("access_token");

		mReturn = findViewById(R.id.iv_return);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		// The watcher runs only after an edit, so until the first keystroke the code button keeps
		// the state the layout gives it.
		mEtPhone.addTextChangedListener(watcher);
		mEtSMSCode = (EditText) findViewById(R.id.et_verification_code);
		mBtGetCode = (TimeButton) findViewById(R.id.bt_get_sms_code);
		mBinding = findViewById(R.id.tv_binding);

		mReturn.setOnClickListener(this);
		mBtGetCode.setOnClickListener(this);
		mBinding.setOnClickListener(this);
	}


	/**
	 * 手动输入手机号
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Reads the field again instead of using s, trimmed, so surrounding spaces don't
			// affect the check.
			String phoneNum = mEtPhone.getText().toString().trim();
			System.out.println("dbg======"+phoneNum);
			if (TextUtils.isEmpty(phoneNum)) {
				mBtGetCode.setEnabled(false);
				mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
				mBtGetCode.setTextColor(getResources().getColor(R.color.white));
			} else {
				// The button is clickable only when Utils.isMobileNO accepts the whole trimmed
				// number; an empty or malformed number gets the same gray, disabled state.
				if (Utils.isMobileNO(phoneNum)){
					mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
					mBtGetCode.setTextColor(getResources().getColor(R.color.white));
					mBtGetCode.setEnabled(true);
				}else{
					mBtGetCode.setEnabled(false);
					mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
					mBtGetCode.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				// 10002 tells the caller the user left without binding; a successful bind finishes
				// without calling setResult.
				setResult(10002);
				this.finish();
				break;
			case R.id.bt_get_sms_code:
				// Both network actions are checked for connectivity first, so no request or dialog
				// starts while offline.
				if (Utils.checkNetInfo(context)) {
					getVerifyCode();
				} else {
					showShortToast("请检查网络连接");
				}
				break;

			case R.id.tv_binding:
				if (Utils.checkNetInfo(context)) {
					bindingSMS();
				} else {
					showShortToast("请检查网络连接");
				}
				break;
		}
	}



	/**
	 * 绑用户
	 */
	private void bindingSMS(){
		String phoneNum = mEtPhone.getText().toString().trim();
		String sms_code = mEtSMSCode.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			showShortToast("用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(sms_code)) {
			showShortToast("验证码不能为空");
			return;
		}
		// The dialog is created only when none exists, so repeated taps don't stack dialogs; both
		// bind callbacks dismiss it and null it so the next attempt can show one again.
		if (mDialog == null) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage("正在绑定，请稍候...");
			mDialog.show();
		}
		mPhone = phoneNum;
		mSmsCode = sms_code;
		// The phone is written as the saved user name before the server answers, and it stays
		// there even if the bind fails.
		mEditor.putString(Constants.KEY_USER_NAME, phoneNum);
		mEditor.commit();
		// Until saveUserData refills them on success, other code reading these globals sees an
		// empty phone and token.
		Constants.U_PHONE_NUMBER = "";
		Constants.U_TOKEN = "";
		bindingUser();
	}

	/**
	 * 绑定用户
	 */
	private void bindingUser(){
		if (Utils.checkNetInfo(context)) {
			KeyBoardUtils.hideSoftInput(this);
			// The Umeng registration id is sent with the bind request together with the app's
			// uniqueID.
			String device_token = UmengRegistrar.getRegistrationId(context);
			System.out.println("dbg==login=====device_token============="+device_token);
			MobileEduService.getInstance().connectByPlatform("bindingUser", mPhone, mSmsCode,
					MyApplication.getInstance().uniqueID, 1, device_token,platformType,uid,access_token, bindingCallBack);
		} else {
			showShortToast("网络连接不可用!");
		}
	}



	/**
	 * 获取验证码
	 */
	private void getVerifyCode(){
		String phoneNum = mEtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			showShortToast("请输入手机号");
			return;
		}
		if (!Utils.isMobileNO(phoneNum)) {
			showShortToast("手机号码格式错误");
			return;
		}
		// Sets the countdown texts and a length of 60 * 1000 = 60000 on the TimeButton before the
		// request is sent.
		mBtGetCode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000);
		//发送验证号
		String getFlag = "verifyCode";
		MobileEduService.getInstance().getVerifyCode(getFlag, phoneNum, String.valueOf(4), callback);
	}

	//获取验证码返回
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this){

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if ("verifyCode".equals(responseInfo.getRequestFlag())) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 1) {
						showShortToast("获取验证码成功");
					} else if (errorCode == 2) {
						String msg = jsonObject.getString("msg");
						showShortToast(msg);
					}else if(errorCode == 3){
						showShortToast("此手机号已注册");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};



	/**
	 * 执行绑定用户返回
	 */
	RequestCallBack<String> bindingCallBack = new RequestCallBackModel<String>() {

		// Handles the bind reply: errorCode 1 saves the session and finishes; 2, 3 and 6 show
		// toasts; 4 shows the hotline dialog. Any other code only dismisses the progress dialog,
		// leaving the user on this screen.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			String result = responseInfo.result;
			try {
				JSONObject jsonObject = new JSONObject(result);
				int errorCode = jsonObject.getInt("errorCode");
				if (errorCode == 1) {
					//绑定成功
					LoginBackData loginBackData = JsonParse.toObject(result, LoginBackData.class);
					// Collects the distinct isBuyData types, so duplicates collapse; the set stays
					// empty when the list is missing or empty and is saved as such.
					Set<String> set = new HashSet<>();
					if (loginBackData != null && loginBackData.isBuyData != null && loginBackData.isBuyData.size() > 0) {
						for (int i = 0; i < loginBackData.isBuyData.size(); i++) {
							set.add(loginBackData.isBuyData.get(i).type);
						}
					}
					Constants.U_USER_TYPE = jsonObject.getInt("userType");
					// Responsibles are stored only for userType 1 and only when the reply contains
					// "responses"; each row is keyed to the bound phone through setUserName.
					if(Constants.U_USER_TYPE == 1 && jsonObject.has("responses")) {
						//保存代理人信息
						JSONArray proxyArray = jsonObject.getJSONArray("responses");
						if(proxyArray != null && proxyArray.length() > 0){
							UserDBOperation udb = UserDBOperation.getInstance(context);
							for (int j = 0; j < proxyArray.length(); j++) {
								Responsible responsible = new Responsible();
								responsible.setId(proxyArray.getJSONObject(j).getString("id"));
								responsible.setName(proxyArray.getJSONObject(j).getString("name"));
								responsible.setProjectId(proxyArray.getJSONObject(j).getString("projectid"));
								responsible.setUserName(mPhone);
								udb.insertOrUpdateResponsible(responsible);
							}
						}
					}

					//登录之后，存储用户信息到本地数据库
					User user = new User();
					user.setUserId(jsonObject.getString("userId"));
					user.setUserName(mPhone);
					Constants.U_BALANCE = jsonObject.getLong("balance");
					// optInt gives 0 when the key is missing or not a number; saveUserData later
					// overwrites this value from the same reply.
					Constants.U_INTEGRAL = String.valueOf(jsonObject.optInt("Integral"));
					user.setUserNickName(jsonObject.getString("displayname"));
					user.setImgUrl(jsonObject.getString("imgurl"));
					user.setUserType(jsonObject.getInt("userType"));
					udb.insertUser(user);
					String userAreaId = jsonObject.getString("areaId");
					// org.json's getString returns the text "null" for a JSON null, hence the
					// string checks. A number such as "53" becomes 53, and non-numeric text throws
					// into the catch below, which shows the failure toast.
					if (TextUtils.isEmpty(userAreaId) || "null".equals(userAreaId) || "NULL".equals(userAreaId)) {
						mAreaId = -1;
					} else {
						mAreaId = Integer.valueOf(userAreaId);
					}

					//获取签名
					Constants.U_USER_ID = jsonObject.getString("userId");
					MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
					//保存数据
					saveUserData(jsonObject, set);
					// finish() runs without setResult, so the caller gets the default result
					// rather than the 10002 sent by the return and back paths.
					finish();
				} else if (errorCode == 2) {
					showShortToast("绑定失败");
				} else if (errorCode == 3) {
					showShortToast("账号已过期");
				} else if( errorCode == 4){
					showTipDialog();
				} else if(errorCode == 6){
					showShortToast("登录授权已过期");
				}
			} catch (Exception e) {
				Log.e("bindlog", "绑定失败：：："+e.toString());
				showShortToast("绑定失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			Log.e("bindlog", "绑定失败：：：  "+error.getMessage() + "---  msg    " + msg);
			showShortToast("绑定失败");
		}

		@Override
		public void onStart() {

		}

		@Override
		public void re_request(String type) {
			super.re_request(type);
		}
	};

	/**
	 * 获取签名返回，成功后登录IM
	 */
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(){

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				// Only when errorCode equals "0" is the sign read from data and used to log into
				// IM with LOGIN_TYPE 1000; otherwise nothing happens.
				if(errorCode.equals("0")){
					String sig = jsonObject.getJSONObject("data").getString("sign");
					LoginHelper loginHelper = new LoginHelper(context);
					Constants.LOGIN_TYPE = 1000;
					loginHelper.imLogin(Constants.U_USER_ID, sig);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.e("bindlog", "errorMsg =   " + msg);
		}
	};

	/**
	 * 解析json数据，存储用户信息
	 *
	 * @param resultObject
	 */
	private void saveUserData(JSONObject resultObject, Set<String> set){
		try {
			//保存获取的用户数据(用户昵称、头像、手机号码)
			Constants.U_NICK_NAME = resultObject.getString("displayname");
			Constants.U_IMG_URL = resultObject.getString("imgurl");
			Constants.U_PHONE_NUMBER = mPhone;
			Constants.U_TOKEN = resultObject.getString("token");
			Constants.U_USER_TYPE = resultObject.getInt("userType");
			Constants.U_USER_ID = resultObject.getString("userId");
			Constants.CREATELIVE = resultObject.getInt("createlive");
			Constants.U_HOME_PAGE_WEB_URL = resultObject.getString("weburl");
			Constants.U_HOME_PAGE_WEB_TITLE = resultObject.getString("webtitle");
			Constants.U_ACCOUNT_IS_INVALID = resultObject.getInt("isavailable");
			Constants.U_EXPIRE_DATE = resultObject.getString("expireDate");
			Constants.U_ORGRNAME = resultObject.getString("orgrname");
			Constants.ISHLFIRST = resultObject.getInt("isHLFirst");
			// With org.json a JSON null is JSONObject.NULL, whose equals(null) returns true, so
			// both a JSON null and the text "null" give "0".
			Object integral = resultObject.get("Integral");
			if(!integral.equals(null) && !"null".equals(integral)) {
				Constants.U_INTEGRAL = String.valueOf(integral);
			}else{
				Constants.U_INTEGRAL = "0";
			}
			Constants.LOGIN_WAY = 2;
			//保存购买的数据类型
			mEditor.putStringSet(Constants.KEY_BUY_DATA, set);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);
			mEditor.putString(Constants.KEY_USER_TOKEN,Constants.U_TOKEN);
			mEditor.putString(Constants.KEY_USER_NAME, mPhone);
			mEditor.putString(Constants.KEY_USER_NICK_NAME, Constants.U_NICK_NAME);
			mEditor.putString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL);
			mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
			mEditor.putString(Constants.KEY_USER_ID, Constants.U_USER_ID);
			if (mAreaId > 0) {
				mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);
			}
			mEditor.putInt(Constants.KEY_ACCOUNT_IS_INVALID, Constants.U_ACCOUNT_IS_INVALID);
			mEditor.putString(Constants.KEY_EXPIRE_DATE, Constants.U_EXPIRE_DATE);
			mEditor.putString(Constants.KEY_ORGRNAME, Constants.U_ORGRNAME);
			mEditor.putFloat(Constants.KEY_BALANCE,Constants.U_BALANCE);
			// Integer.valueOf parses U_INTEGRAL, which was set as text just above.
			mEditor.putInt(Constants.KEY_INTEGRAL,Integer.valueOf(Constants.U_INTEGRAL));
			mEditor.putInt(Constants.KEY_ISSIGN,Constants.U_ISSIGN);
			mEditor.putString(Constants.KEY_IMG_URL,Constants.U_IMG_URL);
			//保存当前的第三方平台信息
			mEditor.putString("uid",uid);
			mEditor.putString("access_token",access_token);
			mEditor.putInt("platformType",platformType);
			mEditor.putInt(Constants.KEY_ISHLFIRST,Constants.ISHLFIRST);
			mEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The observers are told in this order, and the download list is reset before
		// LOGIN_SUCCESS is sent last.
		MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
		MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_EQ, null, null);
		MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
		MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE,null,null);
		AppProtectService.getDownloadManager(context).resetDownloadInfoList();
		MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_SUCCESS, null, null);
	}

	/**
	 * 显示提示dialog
	 */
	@SuppressLint("NewApi")
	private void showTipDialog() {
		View tipView = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
		// The only button is the layout's tv_confirm; it just dismisses the dialog.
		TextView tv_cancel = (TextView) tipView.findViewById(R.id.tv_confirm);
		TextView tv_tip_msg = (TextView) tipView.findViewById(R.id.tv_tip_msg);
		tv_cancel.setTextColor(getResources().getColor(R.color.black));
		tv_cancel.setBackground(getResources().getDrawable(R.drawable.bt_shape_bottom_radius_1));
		tv_tip_msg.setGravity(Gravity.CENTER);
		// Fixed hotline text shown for errorCode 4.
		tv_tip_msg.setText("云南地区开通标准通请拨打热线电话：0000-12345678");
		mTipDialog = new Dialog(context, R.style.filletDialog);
		mTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTipDialog.setContentView(tipView);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		Window window = mTipDialog.getWindow();
		// The width is two thirds of the screen width, with integer division first: a 1080-pixel
		// width gives 1080 / 3 = 360, then 360 * 2 = 720. The height wraps the content.
		window.setLayout((size.x / 3) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTipDialog.show();
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTipDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// setResult must come before super.onBackPressed(), which finishes the activity, or the
		// 10002 result would not reach the caller.
		setResult(10002);
		super.onBackPressed();
	}
}
