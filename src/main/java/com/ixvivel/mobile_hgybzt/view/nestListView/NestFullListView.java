/*
 * Takes the data list and row layout from a NestFullListViewAdapter and keeps one child view per
 * item, each tagged with its NestFullViewHolder. updateUI() runs on setAdapter and must be called
 * again after the data changes, because the adapter does not notify this view. The click listener
 * is read when a row is tapped, so it can be set before or after updateUI.
 */
package com.ixvivel.mobile_hgybzt.view.nestListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A vertical LinearLayout that shows every row of its adapter at once, so it can sit inside a
 * ScrollView or a ListView footer without its own scrolling. Rows are rebuilt by updateUI().
 */
public class NestFullListView extends LinearLayout {

    private NestFullListViewAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(NestFullListViewAdapter adapter) {
        mAdapter = adapter;
        updateUI();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Binds one row per data item. Rows already added are reused; surplus rows are removed.
     */
    @SuppressWarnings("unchecked")
    public void updateUI() {
        // Without an adapter, the existing rows are left untouched.
        if (mAdapter == null) {
            return;
        }
        List datas = mAdapter.getDatas();
        // A null list counts as empty, so every row is removed below.
        int count = datas == null ? 0 : datas.size();
        for (int i = 0; i < count; i++) {
            final int position = i;
            NestFullViewHolder holder;
            // Row i is reused when it already exists; its tag must be the holder attached when it
            // was inflated.
            View row = getChildAt(i);
            if (row == null) {
                // Inflated with this view as parent but not attached, so the layout's own
                // LayoutParams apply; addView attaches it.
                row = LayoutInflater.from(getContext()).inflate(mAdapter.getLayoutId(), this, false);
                holder = new NestFullViewHolder(row);
                row.setTag(holder);
                addView(row);
            } else {
                holder = (NestFullViewHolder) row.getTag();
            }
            mAdapter.onBind(i, datas.get(i), holder);
            // The listener is replaced on every bind so the position it captured matches the row's
            // current index.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(NestFullListView.this, v, position);
                    }
                }
            });
        }
        // Example: 5 rows shown and 3 items now means views 3 and 4 are removed.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NestFullListView parent, View view, int position);
    }
}
