/*
 * Gates both touch entry points on one flag. With it false, the pager never intercepts or consumes
 * touches, so child views get them and swiping does nothing. Changing pages from code goes through
 * unchanged.
 */
package com.ixvivel.mobile_hgybzt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages can be changed by swiping only after setScrollble(true); setCurrentItem
 * works either way.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Swiping is disabled until it is turned on.
     */
    private boolean scrollble = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves horizontal drags to the child views instead of taking them
        // for paging.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the event also means the pager receives none of the moves in that gesture.
        return scrollble && super.onTouchEvent(ev);
    }
}
