/*
 * Gives PullToRefreshBase a plain ListView as its pulled content. createRefreshableView builds the
 * list and copies the divider and divider height set on this view in the layout onto the new list.
 */
package com.ixvivel.mobile_hgybzt.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /** Read from the layout and applied to the list; the ids must stay in ascending order. */
    private static final int[] LIST_ATTRS = {android.R.attr.divider, android.R.attr.dividerHeight};

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, LIST_ATTRS);
        // Index 0 is the divider and index 1 its height. Each is applied only when the layout sets
        // it, so the list otherwise keeps its default divider.
        if (a.hasValue(0)) {
            listView.setDivider(a.getDrawable(0));
        }
        if (a.hasValue(1)) {
            listView.setDividerHeight(a.getDimensionPixelSize(1, 0));
        }
        // recycle must come after the last read from the TypedArray.
        a.recycle();
        return listView;
    }
}
