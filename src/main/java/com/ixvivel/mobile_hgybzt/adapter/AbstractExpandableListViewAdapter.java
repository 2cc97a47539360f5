/*
 * Base for expandable lists whose groups come either from a list of T or from a bare count;
 * subclasses still supply getChildrenCount, getGroupView and getChildView. getGroupCount reads
 * only groupCount, never lists, so the two agree only as long as whoever sets one also sets the
 * other. Groups and children are identified by position, and hasStableIds is false.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * ExpandableListView适配器父类. The group count is kept in its own field, so subclasses that
 * replace their data must set groupCount as well.
 */
public abstract class AbstractExpandableListViewAdapter<T> extends BaseExpandableListAdapter {

    protected Context context;
    protected List<T> lists;
    protected int groupCount;

    public AbstractExpandableListViewAdapter(Context context, int groupCount) {
        this.context = context;
        this.groupCount = groupCount;
    }

    public AbstractExpandableListViewAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
        this.groupCount = lists == null ? 0 : lists.size();
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // With the count-only constructor lists stays null, so every group object is null.
        return lists == null ? null : lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child objects are not kept here, so this is always null unless a subclass overrides it.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
