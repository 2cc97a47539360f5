/*
 * Serves a list of GridViews as ViewPager pages; each grid is both the page view and the key
 * object returned for its position, which is why isViewFromObject compares by identity.
 */
package com.ixvivel.mobile_hgybzt.expression;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter 
{
	List<GridView> grids;
	public MyPagerAdapter(List<GridView> grids)
	{
		this.grids = grids;
	}
	
	public void setGrids(List<GridView> grids)
	{
		this.grids = grids;
	}
	
	@Override
	public int getCount()
	{
		// One page per grid; an empty list gives a pager with no pages.
		return grids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(grids.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(grids.get(position));
		return grids.get(position);
	}
}
