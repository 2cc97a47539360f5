/*
 * Shows the open-or-renew screen, setting a translucent status bar before inflating its layout.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;

import com.ixvivel.mobile_hgybzt.R;

public class OpenOrRenewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTranslucentStatus();
		setContentView(R.layout.activity_open_or_renew);
	}
}
