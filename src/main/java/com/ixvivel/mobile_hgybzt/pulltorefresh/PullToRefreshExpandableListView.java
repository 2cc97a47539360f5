/*
 * Gives PullToRefreshBase an ExpandableListView as its pulled content. createRefreshableView
 * builds the list and copies the divider and divider height set on this view in the layout onto
 * the new list.
 */
package com.ixvivel.mobile_hgybzt.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    /** Read from the layout and applied to the list; the ids must stay in ascending order. */
    private static final int[] LIST_ATTRS = {android.R.attr.divider, android.R.attr.dividerHeight};

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, LIST_ATTRS);
        // Each attribute is applied only when the layout sets it, so an unset divider keeps the
        // list's default look.
        if (a.hasValue(0)) {
            listView.setDivider(a.getDrawable(0));
        }
        if (a.hasValue(1)) {
            listView.setDividerHeight(a.getDimensionPixelSize(1, 0));
        }
        // recycle returns the TypedArray to the shared pool, so it must come after the last read.
        a.recycle();
        return listView;
    }
}
