/*
 * getView looks each id up with findViewById once and returns the cached view after that; setText
 * returns the holder, so calls can be chained.
 */
package com.ixvivel.mobile_hgybzt.view.nestListView;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one row of a NestFullListView and caches the child views looked up by id.
 */
public class NestFullViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public NestFullViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id stores null, and null counts as not cached, so that id is searched for
            // again on the next call.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public NestFullViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
