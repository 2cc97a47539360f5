/*
 * Lets the user set a new password. Both fields must be non-empty after trimming, must match, and
 * must be 6 to 18 characters long. Only then is the MD5 digest of the password sent with
 * Constants.U_TOKEN through MobileEduService. The shared callback reads errorCode from the JSON
 * reply and closes the screen on 1. The trimmed password is kept in a field so that a repeated
 * request can hash and send it again.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPswActivity extends BaseActivity{
	private EditText mEtPassword;
	private EditText mEtConfirmPsw;
	private View mConfirm;
	private View mBtnCancel;
	private View mReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_set_psd);
		mEtPassword=(EditText) findViewById(R.id.edt_new_psd);
		mEtConfirmPsw=(EditText) findViewById(R.id.edt_new_psd_again);
		mConfirm=findViewById(R.id.btn_sure);
		mBtnCancel=findViewById(R.id.btn_cancel);
		mReturn=findViewById(R.id.iv_return);
		mReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so surrounding spaces never count toward the length
				// limits or the match.
				String psw=mEtPassword.getText().toString().trim();
				// This is saved before any check runs, so re_request resends whatever was last
				// typed into the first field.
				password=psw;
				String confirmPsd=mEtConfirmPsw.getText().toString().trim();
				if(TextUtils.isEmpty(psw)){
					showShortToast("密码不能为空");
				}else if(TextUtils.isEmpty(confirmPsd)){
					showShortToast("确认密码不能为空");
				}else if (!psw.equals(confirmPsd)) {
					showShortToast("确认密码和密码不一致");
				}else if(psw.length()<6){//登录密码长度不够
					showShortToast("密码长度小于6位");
					return;
				}else if(psw.length()>18){//登录密码长度太长
					showShortToast("密码长度大于18位");
					return; 
				}else{
					MobileEduService.getInstance().setPassword( "setPassword",Constants.U_TOKEN, Utils.md5Encrypt(psw),callBack);
				}
			
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private String password;
	RequestCallBack<String> callBack=new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result=responseInfo.result;
			try {
				JSONObject data = new JSONObject(result);
				// If the reply is not valid JSON or has no errorCode, the exception is caught and
				// no toast appears. Codes other than 1 or 2 also leave the screen open with no
				// message.
				int errcode = data.getInt("errorCode");
				// 1 成功 2 失败
				if (errcode == 1) {
					showShortToast("设置密码成功");
					finish();
				} else if (errcode == 2) {
					showShortToast("设置密码失败");
				} 
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			showShortToast("设置密码失败");
		};
		
		@Override
		public void re_request(String param) {
			super.re_request(param);
			MobileEduService.getInstance().setPassword( "setPassword",Constants.U_TOKEN, Utils.md5Encrypt(password),callBack);
		}

	};
}
