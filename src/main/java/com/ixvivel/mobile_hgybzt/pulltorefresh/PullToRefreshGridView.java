/*
 * Gives PullToRefreshBase a GridView as its pulled content. createRefreshableView builds the grid
 * and copies the horizontal spacing, vertical spacing and column count set on this view in the
 * layout onto the new grid.
 */
package com.ixvivel.mobile_hgybzt.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    /** Read from the layout and applied to the grid; the ids must stay in ascending order. */
    private static final int[] GRID_ATTRS = {android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing, android.R.attr.numColumns};

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, GRID_ATTRS);
        // Unlike the list views, every value is applied even when the layout leaves it out.
        // Spacing then falls back to 0 px and the column count to 1, so a layout without
        // numColumns gives a single-column grid.
        gridView.setHorizontalSpacing(a.getDimensionPixelSize(0, 0));
        gridView.setVerticalSpacing(a.getDimensionPixelSize(1, 0));
        gridView.setNumColumns(a.getInt(2, 1));
        // The TypedArray is recycled only after all three reads.
        a.recycle();
        return gridView;
    }
}
