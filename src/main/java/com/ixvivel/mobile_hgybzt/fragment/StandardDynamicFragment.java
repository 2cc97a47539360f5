/*
 * Hosts a tabbed ViewPager whose pages come from a TabPageIndicatorAdapter built with a news-state
 * value. The inflated view is kept in a field and reused on later onCreateView calls, so findView
 * wiring runs only on the first. An app-wide observer rebuilds the adapter whenever a news state
 * is announced and reopens the tab last selected, which the indicator's page listener records in
 * mSelectPosition.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.TabPageIndicatorAdapter;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.view.viewpagerindicator.TabPageIndicator;

public class StandardDynamicFragment extends BaseFragment {
	/**
	 * Offscreen page limit: the pager keeps up to five pages on each side of the current one
	 * alive.
	 */
	private static final int VIEW_PAGE_SIZE = 5 ;
	private View view;
	/** 用于展示内容的ViewPager */
	private ViewPager mViewPager;
	/** 用于ViewPager适配的适配器 */
	private TabPageIndicatorAdapter mPagerAdapter;
	/**
	 * News state handed to the adapter; it starts at 0 and keeps its last value when an update
	 * bundle lacks the newsState key.
	 */
	private int mNewsData;
	private int mSelectPosition;
	private TabPageIndicator indicator;
	private ObserverModeListener newsStateObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// cloneInContext makes inflation use the fragment's context field rather than the
		// inflater's own.
		inflater = inflater.cloneInContext(context);
		// A view kept from an earlier call is removed from its old parent before being returned,
		// since a view can have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_standard_dynamic, container, false);
			findView();
		}
		
		// Registered on every onCreateView, including when the cached view is reused; onDestroyView
		// removes it.
		MyApplication.getInstance().registerObserver(MyApplication.NEWS_STATE_CHANGE_MY, newsStateObserver = new ObserverModeListener() {
			
			@Override
			public void toUpate(Bundle b,Object obj) {
				if(b.containsKey("newsState")){
					mNewsData = b.getInt("newsState", 0);
				}
				
				// A new adapter replaces the old one so the pages reflect mNewsData;
				// setCurrentItem then restores the tab that was selected before.
				mPagerAdapter = new TabPageIndicatorAdapter(getActivity()
						.getSupportFragmentManager(),mNewsData);
				
				mViewPager.setAdapter(mPagerAdapter);
				 
				mViewPager.setCurrentItem(mSelectPosition);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyApplication.getInstance().unRegisterObserver(MyApplication.NEWS_STATE_CHANGE_MY, newsStateObserver);
	}
	/**
	 * 初始化ViewPager和标签指示器
	 */
	private void findView() {
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
		mPagerAdapter = new TabPageIndicatorAdapter(getActivity()
				.getSupportFragmentManager(),mNewsData);
		mViewPager.setAdapter(mPagerAdapter);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int position) {

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Only the index is recorded; the observer uses it after replacing the
						// adapter.
						mSelectPosition = position;
					}
				});
	}

}
