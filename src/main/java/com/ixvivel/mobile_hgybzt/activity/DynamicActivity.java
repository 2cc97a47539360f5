/*
 * Shows a two-tab screen with a standard feed and an industry feed, switching between them through
 * a RadioGroup. onCheckedChanged swaps fragments in R.id.fl_content and looks each one up by its
 * tag. currentTab holds the tag of the visible fragment so that the next switch can detach it.
 * Both the return icon and the back key open HomeActivity and then close this screen.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.fragment.DynamicIndustryFragment;
import com.ixvivel.mobile_hgybzt.fragment.StandardFragment;

/**
 * 行业动态 ， 标准动态
 */

public class DynamicActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	/**
	 * Each tag string is used both as the FragmentManager tag and as the value stored in
	 * currentTab.
	 */
	private static String RB_DYNAMIC_INDUSTRY = "dynamic_industry";
	
	private static String RB_STANDARD_DYNAMIC = "standard_dynamic";
	
	/**
	 * Starts empty, so the first selection never matches either tag and always runs a transaction.
	 */
	private String currentTab = "";
	private FragmentManager mFragmentManager;
	private RadioGroup mRgSelect;
	private View       mReturn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_dynamic);
		mFragmentManager = getSupportFragmentManager();
		mReturn = findViewById(R.id.iv_return);
		mRgSelect = (RadioGroup) findViewById(R.id.rg_select);
		mReturn.setOnClickListener(this);
		mRgSelect.setOnCheckedChangeListener(this);
		// The listener is set before this call, so checking here fires onCheckedChanged and loads
		// StandardFragment as the default tab.
		mRgSelect.check(R.id.rb_standard_dynamic);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				// Opens HomeActivity explicitly instead of relying on whatever is below this
				// screen on the back stack.
				startActivity(new Intent(this, HomeActivity.class));
				finish();
				break;
		}
	}
	
	@SuppressLint("Recycle")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_standard_dynamic:// 标准动态
				// Re-checking the tab that is already shown does nothing, so no duplicate fragment
				// is added.
				if (!RB_STANDARD_DYNAMIC.equals(currentTab)) {
					FragmentTransaction trasaction = mFragmentManager.beginTransaction();
					if (this.currentTab != null) {
						Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
						if (fragment != null) {
							// Detach rather than remove keeps the fragment registered under its
							// tag, so returning to that tab reattaches the same instance.
							trasaction.detach(fragment);
						}
					}
					Fragment tabFragment = this.mFragmentManager.findFragmentByTag(RB_STANDARD_DYNAMIC);
					// A new StandardFragment is created only on the first visit; later visits
					// reattach the existing one.
					if (tabFragment == null) {
						trasaction.add(R.id.fl_content, new StandardFragment(), RB_STANDARD_DYNAMIC);
					} else {
						trasaction.attach(tabFragment);
					}
					trasaction.commitAllowingStateLoss();
					// Runs the commit immediately, so a quick tab switch that follows finds this
					// fragment through findFragmentByTag.
					mFragmentManager.executePendingTransactions();
					this.currentTab = RB_STANDARD_DYNAMIC;
				}
				break;
			case R.id.rb_dynamic_industry:// 行业动态
				if (!RB_DYNAMIC_INDUSTRY.equals(currentTab)) {
					FragmentTransaction trasaction = mFragmentManager.beginTransaction();
					if (this.currentTab != null) {
						Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
						if (fragment != null) {
							trasaction.detach(fragment);
						}
					}
					Fragment tabFragment = this.mFragmentManager.findFragmentByTag(RB_DYNAMIC_INDUSTRY);
					if (tabFragment == null) {
						// Same create-once, reattach-later pattern as the standard tab.
						trasaction.add(R.id.fl_content, new DynamicIndustryFragment(), RB_DYNAMIC_INDUSTRY);
					} else {
						trasaction.attach(tabFragment);
					}
					trasaction.commitAllowingStateLoss();
					mFragmentManager.executePendingTransactions();
					this.currentTab = RB_DYNAMIC_INDUSTRY;
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so leaving by the back key also lands on
		// HomeActivity.
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
