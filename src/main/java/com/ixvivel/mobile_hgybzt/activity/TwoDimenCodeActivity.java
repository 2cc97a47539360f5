/*
 * Sends an invite code to the server, either scanned by MipcaActivityCapture or typed into
 * mCodeEt. Both paths call inviteApply with the flag "TDC" and share one callback, which reads
 * errorCode and msg from the JSON reply and acts on the code. A separate button opens company
 * search only for a logged-in user.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描
 */
public class TwoDimenCodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Matched in onActivityResult to pick out the scanner's reply.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private EditText mCodeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_two_dimen_code);
		findViewById(R.id.rl_two_dimen_code).setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.up_level_tv).setOnClickListener(this);
		findViewById(R.id.rl_search_company).setOnClickListener(this);
		mCodeEt = (EditText) findViewById(R.id.code_yqm_et);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				if (resultCode == RESULT_OK) {
					// The scanned text is read from the "result" extra only when the scan returned
					// RESULT_OK.
					Bundle bundle = data.getExtras();
					//扫描到的内容
					String code = bundle.getString("result");
					// This sends the same request as typed entry, so the shared callback handles
					// both.
					MobileEduService.getInstance().inviteApply("TDC", Constants.getToken(context), code, callback);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_two_dimen_code:
				Intent intent = new Intent();
				intent.setClass(TwoDimenCodeActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				break;
			case R.id.iv_return:
				finish();
				break;
			case R.id.up_level_tv: {
				// Trimming makes a code of only spaces count as empty, which shows a toast instead
				// of sending.
				String str = mCodeEt.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					showShortToast("\u9080\u8bf7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
				} else {
					MobileEduService.getInstance().inviteApply("TDC", Constants.getToken(context), str, callback);
				}
			}
			break;
			case R.id.rl_search_company: {
				// A user who is not logged in gets the login dialog instead of the search page.
				if (LoginUtils.isLogin()) {
					startActivity(new Intent(context, SearchCompanyActivity.class));
				} else {
					LoginUtils.ifLoginDialog(context);
				}

			}
			break;
		}

	}


	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {

		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			// Replies to other requests are ignored.
			if ("TDC".equals(arg0.getRequestFlag())) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					// getInt and getString throw JSONException when a key is missing; the catch
					// below swallows it, so no toast appears.
					int errorCode = json.getInt("errorCode");
					String msg = json.getString("msg");
					// Code 1 shows the message, sets RESULT_OK and closes. Code 2 only shows the
					// message. Code 3 sets U_USER_TYPE to 1 and opens LoginActivity. Any other
					// code does nothing.
					if (errorCode == 1) {
						showShortToast(msg);
						setResult(RESULT_OK);
						finish();
					} else if (errorCode == 2) {
						showShortToast(msg);
					} else if (errorCode == 3) {
						showShortToast(msg);
						Constants.U_USER_TYPE = 1;
						Intent intent = new Intent(TwoDimenCodeActivity.this.context, LoginActivity.class);
						startActivity(intent);
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
}
