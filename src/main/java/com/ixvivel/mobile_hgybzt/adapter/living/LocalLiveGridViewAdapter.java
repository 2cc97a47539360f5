/*
 * Shows a grid of GridInfo titles, coloring each title to show whether it is selected, watched to
 * the end or not finished. Cells keep their text view in a tag holder, and the backing list can be
 * swapped through setmList.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.GridInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalLiveGridViewAdapter extends BaseAdapter {
    /**
     * Starts empty, but the constructor replaces it with the caller's list, which is kept without
     * copying.
     */
    private List<GridInfo> mList = new ArrayList<>();
    private Context mContext;

    class ChildHolderOne {
        TextView tvTitle;
    }

    public LocalLiveGridViewAdapter(Context mContext, List<GridInfo> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    public List<GridInfo> getmList() {
        return mList;
    }

    /**
     * Replaces the list without refreshing; notifyDataSetChanged has to be called for the grid to
     * redraw.
     */
    public void setmList(List<GridInfo> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public GridInfo getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ChildHolderOne childHolderOne = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_local_live_show, viewGroup, false);
            childHolderOne = new ChildHolderOne();
            childHolderOne.tvTitle = (TextView) convertView.findViewById(R.id.num_tv);
            convertView.setTag(childHolderOne);
        } else {
            childHolderOne = (ChildHolderOne) convertView.getTag();
        }
        GridInfo gridInfo = mList.get(position);
        //判断是否选择
        if (gridInfo.isSelect()) {
            childHolderOne.tvTitle.setTextColor(mContext.getResources().getColor(R.color.item_grid_isSelect));
        } else {
            //判断是否观看完毕
            if (gridInfo.getLivestate() == 1) {//表示观看完毕
                childHolderOne.tvTitle.setTextColor(mContext.getResources().getColor(R.color.item_grid_watchFinished));
            } else {
                // Any livestate other than 1 gets the not-finished color.
                childHolderOne.tvTitle.setTextColor(mContext.getResources().getColor(R.color.item_grid_NotFinished));
            }
        }

        String title = gridInfo.getTitle();
        //得到服务端数据显示的控件上
        childHolderOne.tvTitle.setText(title);
        return convertView;
    }
}
