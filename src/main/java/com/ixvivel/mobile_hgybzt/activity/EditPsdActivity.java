/*
 * Changes the logged-in user's password. alterPw validates the three fields and checks the
 * network, then sends MD5 hashes of the old and new passwords with the token under the request
 * flag "alterPw". The callback maps errorCode to a message. On success it clears the saved
 * password and token from preferences and Constants, notifies login observers and opens
 * LoginActivity. oldPwd and newPwd keep the last submitted values so that re_request can resend
 * the same request.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class EditPsdActivity extends BaseActivity implements
View.OnClickListener{
	
	EditText edt_old_psd;
	EditText edt_new_psd;
	EditText edt_new_psd_again;
	Button 	 btn_sure;
	Button   btn_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_set_edit_psd);
		init();
	}
	
	private void init() {
		edt_old_psd = (EditText) this.findViewById(R.id.edt_old_psd);
		edt_new_psd = (EditText) this.findViewById(R.id.edt_new_psd);
		edt_new_psd_again = (EditText) this.findViewById(R.id.edt_new_psd_again);
		btn_sure    = (Button) this.findViewById(R.id.btn_sure);
		btn_cancel  = (Button) this.findViewById(R.id.btn_cancel);
		
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		this.findViewById(R.id.iv_return).setOnClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng can track time spent on this page.
		MobclickAgent.onResume(context);
	}
	/**
	 * 页面暂停时
	 */
	public void onPause() {
		super.onPause();
		//umeng统计分析
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_sure:
			alterPw();
			break;

		}
	}

	private void alterPw() {
		// Values are trimmed before every check, so leading or trailing spaces never count toward
		// the length rule.
		oldPwd = edt_old_psd.getText().toString().trim();
		newPwd = edt_new_psd.getText().toString().trim();
		String affirmPwd = edt_new_psd_again.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			showShortToast("原密码不能为空!");
			return;
		} 
		if (TextUtils.isEmpty(newPwd)) {
			showShortToast("新密码不能为空!");
			return;
		} 
		if (TextUtils.isEmpty(affirmPwd)) {
			showShortToast("确认密码不能为空!");
			return;
		} 
		
		// Order matters: empty fields are rejected first, then reuse of the old password, then
		// length, then mismatch, and the network is checked last. Old "abc123" with new "abc123"
		// gets the "same" message even though the length is valid.
		if (oldPwd.equals(newPwd)) {
			showShortToast("新密码和原密码相同");
			return;
		}
		
		// Bounds are inclusive: "12345" (5) is rejected, while "123456" (6) through an
		// 18-character value pass.
		if (newPwd.length() < 6 || newPwd.length() > 18) {
			showShortToast("密码长度必须是"+6+"~"+18+"位有效字符");
			return;
		} 
		if (!newPwd.equals(affirmPwd)) {
			showShortToast("密码不一致!");
			return;
		}
		if (!Utils.checkNetInfo(this)) {
			showShortToast("网络连接不可用！");
			return;
		}
		// 去修改密码
		KeyBoardUtils.hideSoftInput(this);
		// Both passwords are sent as uppercase MD5 hex, never as plain text, with the current
		// U_TOKEN.
		MobileEduService.getInstance().alterPassword("alterPw", Constants.U_TOKEN, Utils.md5Encrypt(oldPwd).toUpperCase(),Utils.md5Encrypt(newPwd).toUpperCase(),callBack);
	}
	/**
	 * Stored by alterPw and read by re_request, so a retry sends the values from the last submit
	 * rather than the current field contents.
	 */
	private String oldPwd; 
	private String newPwd; 
	
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(
			EditPsdActivity.this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Responses carrying any other request flag are ignored.
			if ("alterPw".equals(responseInfo.getRequestFlag())) {
				if ("1".equals(errorCode)) {
					showShortToast("密码修改成功, 请重新登录");
					// Clears the stored password and token so that the user is not logged in again
					// automatically with stale credentials.
					getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
					.putString(Constants.KEY_USER_PASSWORD, "").commit();
					getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
							.putString(Constants.KEY_USER_TOKEN, "").commit();

					Constants.U_PHONE_NUMBER = "";
					Constants.U_TOKEN = "";

					// Broadcasts the logout to registered observers before LoginActivity opens.
					MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
					Intent intent = new Intent(EditPsdActivity.this,
							LoginActivity.class);
					startActivity(intent);
					EditPsdActivity.this.finish();
				}else if ("2".equals(errorCode)) {
					// Codes other than 1 to 4 show no message.
					showShortToast("密码修改失败");
				}else if ("3".equals(errorCode)) {
					showShortToast("原密码错误");
				}else if ("4".equals(errorCode)) {
					showShortToast("和原密码相同");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Adds nothing beyond the base class's failure handling.
			super.onFailure(error, msg);
		}

		@Override
		public void re_request(String tag) {
			// Resends only for the "alterPw" tag, reusing the stored passwords and the current
			// U_TOKEN.
			if ("alterPw".equals(tag)) {
				MobileEduService.getInstance().alterPassword("alterPw", Constants.U_TOKEN, Utils.md5Encrypt(oldPwd).toUpperCase(),
						Utils.md5Encrypt(newPwd).toUpperCase(),callBack);
			}
		}
	};

}
