/*
 * Shows the splash layout, then after a fixed delay a handler message opens HomeActivity and
 * finishes this screen. onDestroy drops the pending message, so leaving early does not start the
 * home screen.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvivel.mobile_hgybzt.R;

/**
 * 启动页
 */
public class SplashActivity extends Activity {
	private final static int WHAT = 0x111;
	private final static long DELAT_TIME = 2000;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// DELAT_TIME is in milliseconds, so toMain runs about 2000 ms after creation.
		mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(WHAT);
	}

	private void toMain() {
		mHandler.removeMessages(WHAT);
		startActivity(new Intent(SplashActivity.this, HomeActivity.class));
		finish();
	}
}
