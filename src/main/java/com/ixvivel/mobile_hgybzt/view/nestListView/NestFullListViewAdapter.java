/*
 * Holds a layout id and a data list by reference, so changes to that list show only after the list
 * view's next updateUI(). onBind is called for every item on every update.
 */
package com.ixvivel.mobile_hgybzt.view.nestListView;

import java.util.List;

/**
 * Data and row layout for a NestFullListView; subclasses fill each row in onBind.
 */
public abstract class NestFullListViewAdapter<T> {

    private int layoutId;
    private List<T> datas;

    public NestFullListViewAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        this.datas = datas;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Replaces the data; the list view shows it after its next updateUI().
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    /**
     * Also called for reused rows, so it must set every view that any item changes.
     */
    public abstract void onBind(int position, T t, NestFullViewHolder holder);
}
