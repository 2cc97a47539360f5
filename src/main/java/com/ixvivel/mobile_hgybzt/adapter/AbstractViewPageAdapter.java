/*
 * Pager base that shows prebuilt views. instantiateItem attaches the view at a position to the
 * pager and returns that same view as the page key. destroyItem detaches it again, while the list
 * keeps the view for the next time the page is shown.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager父类适配器: serves a fixed list of already built views, one per page.
 */
public abstract class AbstractViewPageAdapter extends PagerAdapter {

    protected List<View> listViews;

    public AbstractViewPageAdapter(List<View> listViews) {
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = listViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
