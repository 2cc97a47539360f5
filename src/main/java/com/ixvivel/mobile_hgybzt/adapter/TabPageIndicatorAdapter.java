/*
 * Supplies a five-tab pager with one new StandardFragment per tab and titles from a fixed array.
 * Each fragment gets its tab index as "arg" and the constructor's type as "newsState".
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.mobile_hgybzt.fragment.StandardFragment;

public class TabPageIndicatorAdapter extends FragmentStatePagerAdapter{
	private int mType;
	private static final String[] TITLE = new String[] { "房屋建筑", "市政工程", "轨道交通",
			"综合", "其他"};

	public TabPageIndicatorAdapter(FragmentManager fm, int type) {
		super(fm);
		mType = type;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = new StandardFragment();
		Bundle b = new Bundle();
		b.putInt("arg", position);
		b.putInt("newsState", mType);
		frag.setArguments(b);
		return frag;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any index in range; for example, position 6 maps to index 1.
		return TITLE[position % TITLE.length];
	}

	@Override
	public int getCount() {
		return TITLE.length;
	}
	
	@Override
	public int getItemPosition(Object object) {		// Refresh all
		// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping existing
		// fragments.
		return FragmentStatePagerAdapter.POSITION_NONE;
	}
}
