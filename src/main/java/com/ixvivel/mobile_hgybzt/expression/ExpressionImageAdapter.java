/*
 * Adapter for one page grid of expressions. Count, items and ids come straight from the list it
 * was given, and getView reuses the ImageViews the grid recycles.
 */
package com.ixvivel.mobile_hgybzt.expression;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid cells of one expression page: one image per expression, and the system delete icon for the
 * backspace cell (negative drawable id).
 */
public class ExpressionImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list by reference, not a copy; changes to it show once the grid is told
     * to refresh.
     */
    private List<Expression> expressions;

    public ExpressionImageAdapter(Context context, List<Expression> expressions) {
        this.context = context;
        this.expressions = expressions;
    }

    @Override
    public int getCount() {
        return expressions.size();
    }

    @Override
    public Object getItem(int position) {
        return expressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the order of the list
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new ImageView is sized and scaled once; a recycled one keeps those settings and only
        // gets a new image.
        if (convertView == null) {
            imageView = new ImageView(context);
            // Cells are 32dp high; the grid decides the width through its column count.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                    context.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // The cast holds because getView only ever returns ImageViews, so the grid recycles
            // nothing else here.
            imageView = (ImageView) convertView;
        }
        Expression expression = expressions.get(position);
        // Any negative id, e.g. -1, picks the platform delete icon; an id of 0 or above is used as
        // a drawable resource id.
        if (expression.getDrawableId() < 0) {
            imageView.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            imageView.setImageResource(expression.getDrawableId());
        }
        return imageView;
    }
}
