/*
 * Hosts four fragment pages in a ViewPager with a RadioGroup as the tab bar, and keeps the two in
 * step. Checking a button moves the pager, and a page change checks the matching button. An
 * observer on STD_READ_VIEW_CHANGE shows or hides the radio group from its Boolean payload. The
 * listener is kept in readViewObserver so onDestroy can unregister the same instance.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.fragment.standardread.BrowserRecordFragment;
import com.ixvivel.mobile_hgybzt.fragment.standardread.DownloadRecordFragment;
import com.ixvivel.mobile_hgybzt.fragment.standardread.FeedbackRecordFragment;
import com.ixvivel.mobile_hgybzt.fragment.standardread.StandardListFragment;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;

/**
 * 标准浏览
 */
public class StdReadActivityNew extends BaseFragmentActivity {
	private RadioGroup mRgSelected;
	private ViewPager mViewpager;
	private ObserverModeListener readViewObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_std_read);
		init();
		// Registered after init so mRgSelected already exists when an update arrives.
		MyApplication.getInstance().registerObserver(MyApplication.STD_READ_VIEW_CHANGE, readViewObserver = new ObserverModeListener() {
			@Override
			public void toUpate(Bundle data, Object obj) {
				if (obj != null) {
					// A non-null payload must be a Boolean.
					boolean visible = (Boolean) obj;
					if (visible) {
						mRgSelected.setVisibility(View.VISIBLE);
					} else {
						mRgSelected.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unRegisterObserver(MyApplication.STD_READ_VIEW_CHANGE, readViewObserver);
	}

	private void init() {
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		mRgSelected = (RadioGroup) findViewById(R.id.rg_selected);

		mViewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

		// Checked before the listener is set, so this first check does not move the pager, which
		// already shows page 0.
		mRgSelected.check(R.id.rb_standard_list);
		mRgSelected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button order maps to page indexes 0 to 3, the same order getItem uses.
				switch (checkedId) {
				case R.id.rb_standard_list:
					mViewpager.setCurrentItem(0);
					break;
				case R.id.rb_standard_feedback:
					mViewpager.setCurrentItem(1);
					break;
				case R.id.rb_download_record:
					mViewpager.setCurrentItem(2);
					break;
				case R.id.rb_history_record:
					mViewpager.setCurrentItem(3);
					break;
				}
			}
		});

		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking here fires the radio listener, which calls setCurrentItem with the page
				// already shown.
				if (position == 0) {
					mRgSelected.check(R.id.rb_standard_list);
				} else if (position == 1) {
					mRgSelected.check(R.id.rb_standard_feedback);
				} else if (position == 2) {
					mRgSelected.check(R.id.rb_download_record);
				} else if (position == 3) {
					mRgSelected.check(R.id.rb_history_record);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			switch (position) {
			case 0:
				return new StandardListFragment();
			case 1:
				return new FeedbackRecordFragment();
			case 2:
				return new DownloadRecordFragment();
			case 3:
				return new BrowserRecordFragment();
			}

			return null;

		}

		@Override
		public int getCount() {

			// Must match the four cases in getItem and the four radio buttons.
			return 4;
		}

	}
}
