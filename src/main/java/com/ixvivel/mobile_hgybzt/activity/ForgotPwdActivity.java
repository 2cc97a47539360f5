/*
 * Runs a two-step password reset screen: the user enters a phone number, asks for a verification
 * code, then sends that code with a new password typed twice. A TextWatcher on the phone field
 * enables the code button only while the trimmed text passes Utils.isMobileNO. Both buttons check
 * input locally, hide the keyboard and send through MobileEduService with one shared callback.
 * That callback tells replies apart by their request flag ("verifyCode" or "forgetPassword") and
 * reads an integer errorCode from the JSON body. The flag field records the last button pressed so
 * the failure path can pick its message.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ForgotPwdActivity extends BaseActivity {
	private View mReturn;
	private EditText et_username, et_verify_code, et_new_pwd, et_confirm_pwd;
	private Button btn_get_verification_code, btn_confirm;
	private View mCancel;
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;
	/**
	 * The code button sets this to 1 and the confirm button sets it to 2 before each request; only
	 * onFailure reads it.
	 */
	private int flag = 1;// 1 获取验证码 2 修改密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();// 开启沉浸式状态栏
		setContentView(R.layout.activity_forgot_pwd);
		// findView must run before setListener, because the listeners attach to views it assigns;
		// it also calls initData.
		findView();
		setListener();
	}
	
	private void findView() {
		mReturn = this.findViewById(R.id.iv_return);
		et_username = (EditText) this.findViewById(R.id.et_username);
		// The watcher field is set up at construction, so it exists here. It is attached before
		// initData fills in the text, so a stored valid number fires afterTextChanged and enables
		// the code button at once.
		et_username.addTextChangedListener(watcher);
		btn_get_verification_code = (Button) this.findViewById(R.id.btn_get_verification_code);
		// The button starts gray and disabled; only the watcher's valid-number branch enables it.
		btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
		btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
		btn_get_verification_code.setEnabled(false);
		et_verify_code = (EditText) this.findViewById(R.id.et_verify_code);
		et_new_pwd = (EditText) this.findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) this.findViewById(R.id.et_confirm_pwd);
		btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
		mCancel = this.findViewById(R.id.btn_cancel);
		
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mShare = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
		mEditor = mShare.edit();
		
		String userName = mShare.getString(Constants.KEY_USER_NAME, "");
		et_username.setText(userName);
		// Puts the cursor after the prefilled name; with the empty default the position is 0.
		et_username.setSelection(userName.length());
	}
	
	private TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String phoneNum = et_username.getText().toString().trim();
				System.out.println("zlw======" + phoneNum);
				// Empty text and a badly formed number both give the gray, disabled button; only a
				// number that passes isMobileNO enables it.
				if (TextUtils.isEmpty(phoneNum)) { // 文本框为空
					btn_get_verification_code.setEnabled(false);
					btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
					btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
				} else { // 文本框有数据
					if (Utils.isMobileNO(phoneNum)) { // 手机号是正确格式
						btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
						btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
						btn_get_verification_code.setEnabled(true);
					} else { // 手机号是错误格式
						btn_get_verification_code.setEnabled(false);
						btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
						btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
	};
	
	private void setListener() {
		mReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1;
				// The dialog message is set before the request so it matches the action in
				// progress.
				loadingDialog.setMessage("正在获取验证码，请稍候...");
				getVerifyCode();
			}
		});
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 2;
				loadingDialog.setMessage("正在修改密码，请稍候...");
				changePassword();
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// getCurrentFocus can return null, so the keyboard is hidden only when some view has
		// focus.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		String phoneNum = et_username.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			showShortToast("请输入用户名");
		} else {
			if (Utils.isMobileNO(phoneNum)) {
				if (Utils.checkNetInfo(context)) {
					// The "verifyCode" tag is the same string onSuccess compares against to route
					// the reply.
					MobileEduService.getInstance().getVerifyCode("verifyCode", phoneNum, String.valueOf(2), callback);
				} else {
					showShortToast("网络连接不可用!");
				}
			} else {
				Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 修改密码
	 */
	private void changePassword() {
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		String phoneNum = et_username.getText().toString().trim();
		String verCode = et_verify_code.getText().toString().trim();
		String newPwd = et_new_pwd.getText().toString().trim();
		String confirmPwd = et_confirm_pwd.getText().toString().trim();
		// The checks run in this order: all four fields non-empty, the two passwords equal, the
		// trimmed new password 6 to 18 characters inclusive, a valid phone format, the phone
		// number differing from the password, then network. For example, "12345" fails on length
		// with 5 characters, while "abcdef" passes.
		if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(verCode)) {
			Toast.makeText(context, "请输入完整的信息", Toast.LENGTH_SHORT).show();
		} else {
			if (newPwd.equals(confirmPwd)) {
				if (newPwd.length() >= 6 && newPwd.length() <= 18) {
					if (Utils.isMobileNO(phoneNum)) {
						if (phoneNum.equals(newPwd)) {
							showShortToast("用户名和密码不能相同");
						} else {
							if (Utils.checkNetInfo(context)) {
								// Only the Utils.md5Encrypt result of the new password is sent;
								// the code goes as typed after trimming.
								MobileEduService.getInstance().forgetPassword("forgetPassword", phoneNum, Utils.md5Encrypt(newPwd), verCode, callback);
							} else {
								showShortToast("网络连接不可用!");
							}
						}
					} else {
						Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "密码长度必须是6~18位有效字符", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// errorCode 1 reports success, 2 shows the server's msg, and 3 reports an unregistered
			// number. Any other code shows nothing, and a parse error is only printed.
			if ("verifyCode".equals(requestFlag)) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					int errorCode = jo.getInt("errorCode");
					if (errorCode == 1) {
						showShortToast("获取验证码成功");
					} else if (errorCode == 2) {
						String msg = jo.getString("msg");
						showShortToast(msg);
					} else if (errorCode == 3) {
						showShortToast("此手机号未注册");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if ("forgetPassword".equals(requestFlag)) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					int errorCode = jo.getInt("errorCode");
					if (errorCode == 1) {
						showShortToast("修改密码成功");
						// The screen closes only on code 1; other codes leave the form filled for
						// another try.
						finish();
					} else if (errorCode == 2) {
						showShortToast("修改密码失败");
					} else if (errorCode == 3) {
						showShortToast("验证码错误");
					}
				} catch (Exception e) {
					// Unlike the verifyCode branch, a bad or missing body here still tells the
					// user the change failed.
					showShortToast("修改密码失败");
					e.printStackTrace();
				}
			}
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// The progress display is closed first, so it does not stay up after a failed request.
			closeConnectionProgress();
			// The message follows the last button pressed, not the request flag of the reply that
			// failed.
			if (flag == 1) {
				showShortToast("获取验证码失败");
			} else if (flag == 2) {
				showShortToast("修改密码失败");
			}
			// This toast appears after the flag-specific one on every failure.
			showShortToast("网络连接错误");
		}
	};
}
