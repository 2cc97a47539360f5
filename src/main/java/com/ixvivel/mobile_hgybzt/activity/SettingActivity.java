/*
 * Settings screen whose rows change with login state. setText runs at creation and on every
 * resume. When Constants.U_TOKEN is empty it hides both password rows and labels the log row for
 * signing in; otherwise it shows the edit or the set password row according to
 * Constants.LOGIN_WAY. All clicks go through one onClick switch. The log row either opens a logout
 * dialog that is handed the handler, or posts message 274 directly. The handler updates views and
 * preferences and then notifies MyApplication observers. MobclickAgent records page resumes,
 * pauses and row click events.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置界面：修改密码，设置密码，注销/登录，退出应用。
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;
	private TextView tv_advanced_search;
	private RelativeLayout rl_title;
	private TextView tv_logout;
	private View rl_edit_password;
	private View rl_set_password;
	ProgressDialog mReadProcessDia ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();//设置状态栏透明
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		mShare = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
		mEditor = mShare.edit();
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_edit_password=findViewById(R.id.rl_edit_password);
		rl_set_password=findViewById(R.id.rl_set_password);
		tv_advanced_search = (TextView) findViewById(R.id.tv_advanced_search);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
		findViewById(R.id.iv_return).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_return).setOnClickListener(this);
		rl_edit_password.setOnClickListener(this);
		rl_set_password.setOnClickListener(this);
		findViewById(R.id.rl_exit).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
		rl_title.setVisibility(View.VISIBLE);
		tv_advanced_search.setVisibility(View.VISIBLE);
		tv_advanced_search.setText("设置");
		setText();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again here so the rows reflect a token that was set or cleared while another screen
		// was in front.
		setText();
		 MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
		
	private void setText(){
		if (TextUtils.isEmpty(Constants.U_TOKEN)) {
			rl_edit_password.setVisibility(View.GONE);
			rl_set_password.setVisibility(View.GONE);
			tv_logout.setText("登录");
		} else {
			tv_logout.setText("注销");
			// A LOGIN_WAY other than 1 or 2 leaves both password rows at whatever visibility they
			// already had.
			if(Constants.LOGIN_WAY==1){
				rl_edit_password.setVisibility(View.VISIBLE);
				rl_set_password.setVisibility(View.GONE);
			}else if(Constants.LOGIN_WAY==2){
				rl_edit_password.setVisibility(View.GONE);
				rl_set_password.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_return:
			// RESULT_OK is set only on this return path; the back key finishes without a result.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.rl_edit_password:
			MobclickAgent.onEvent(context,
					"click_grzx_sz_xgmm");
			// Only the edit row checks LoginUtils.isLogin. The set-password row opens
			// SetPswActivity directly, and setText shows that row only while a token exists.
			if (LoginUtils.isLogin()) {
				Intent intent=new Intent(this, EditPsdActivity.class);
				startActivity(intent);
			} else {
				LoginUtils.ifLoginDialog(this);
			}
			break;
		case R.id.rl_set_password:
			Intent intent=new Intent(context, SetPswActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_logout:
			MobclickAgent.onEvent(context, "click_grzx_sz_zx");
			// The branch reads the label that setText or the handler last wrote rather than
			// checking the token again. "注销" means a token was present at that time.
			if ("注销".equals(tv_logout.getText().toString().trim())) {
				LoginUtils.logoutDialog(handler, context);
			} else {
				handler.sendEmptyMessage(274);
			}
			break;
		case R.id.rl_exit:
			MobclickAgent.onEvent(context, "click_grzx_sz_tc");
			LoginUtils.isBuyDialog(context, "提示", "确定退出吗？", 3);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For 273 the activity finishes first. The stored user id is then cleared to an empty
			// string with a synchronous commit, and the rows are reset to the logged-out look.
			if (msg.what == 273) {
				finish();
				getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE)
						.edit().putString(Constants.U_USER_ID, "").commit();
				rl_edit_password.setVisibility(View.GONE);
				rl_set_password.setVisibility(View.GONE);
				tv_logout.setText("登录");
			}
			if (msg.what == 274) {
				// For 274 the label is set, LoginActivity is opened and this screen closes.
				tv_logout.setText("注销");
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
			// These three notifications are sent for every message the handler receives, whatever
			// its what value.
			MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
			MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_EQ, null, null);
			MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);
		}

	};

	
	@Override
	public void onBackPressed() {
		// Finishes without setting a result, unlike the return icon, which reports RESULT_OK.
		finish();
	}

}
