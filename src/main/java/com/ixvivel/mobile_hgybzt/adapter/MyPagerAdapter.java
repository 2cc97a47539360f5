/*
 * Adds nothing to its base: the pages are the given views, attached and detached by position.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages for the sub-item selection screens: each page is one of the views handed in.
 */
public class MyPagerAdapter extends AbstractViewPageAdapter {

    public MyPagerAdapter(List<View> views) {
        super(views);
    }
}
