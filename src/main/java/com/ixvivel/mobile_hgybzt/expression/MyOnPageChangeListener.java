/*
 * Keeps a row of page-indicator dots in step with a ViewPager: when a page is selected, the dot at
 * that position gets the dot2 background and every other child of the activity's static
 * mExpressionDot container gets dot1. Scroll callbacks do nothing.
 */
package com.ixvivel.mobile_hgybzt.expression;

import android.support.v4.view.ViewPager;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.StandardFeedbackRecordActivity;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener 
{

	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	@Override
	public void onPageSelected(int position) 
	{
		updateSelectedIndex(position);
	}

	/**
	 * 更新select point
	 * @param selectedIndex
	 */
	private void updateSelectedIndex(int selectedIndex)
	{
		// The update is skipped while the activity's static self field is null.
		if(StandardFeedbackRecordActivity.self != null)
		{
			int count = StandardFeedbackRecordActivity.mExpressionDot.getChildCount();
			// Dots match pages by child index, so dot n stands for page n; a position past the
			// last child leaves every dot as dot1.
			for(int index = 0; index < count; index++)
			{
				if(selectedIndex == index)
				{
					StandardFeedbackRecordActivity.mExpressionDot.getChildAt(index).setBackgroundResource(R.drawable.dot2);
				}
				else
				{
					StandardFeedbackRecordActivity.mExpressionDot.getChildAt(index).setBackgroundResource(R.drawable.dot1);
				}
			}
		}
		
	}
}
