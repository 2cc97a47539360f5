/*
 * Two parallel lists drive the expandable list: groupList holds the standards, and the entry at
 * the same index of childList holds that standard's clauses. Group rows reuse the standard row
 * layout with its controls hidden. Child rows show a clause brief, in red when the clause is
 * forced. A child tap starts NewCheckActivity with the group's standard id, the clause and the
 * record id.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.NewCheckActivity;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;

import java.util.List;

/**
 * 强制章节列表: one group per standard (name and serial number), its forced clauses as children.
 * Tapping a clause starts a new check on it for the current inspection record.
 */
public class ForcedChapterElvAdapter extends BaseExpandableListAdapter {

    private List<StandardEquip> groupList;
    /**
     * Index i must match groupList index i; getChild and getChildView index it directly, and only
     * getChildrenCount guards against a shorter list.
     */
    private List<List<B_T_Chapter>> childList;
    private Context context;
    /**
     * Inspection record passed on to every check started from this list.
     */
    private String staRecordId;

    public ForcedChapterElvAdapter(List<StandardEquip> groupList, List<List<B_T_Chapter>> childList,
            Context context, String staRecordId) {
        this.groupList = groupList;
        this.childList = childList;
        this.context = context;
        this.staRecordId = staRecordId;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * Example: three groups with only two chapter lists give the third group zero children, so no
     * child of it is ever requested.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups and chapter lists are filled together, but a group may still lack its list.
        return groupPosition < childList.size() ? childList.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            // The toggle, checkbox and delete icon are hidden once at inflation; no bind shows
            // them again, so recycled group rows stay plain.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_involve_situation, parent, false);
            holder = new GroupHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
            convertView.findViewById(R.id.cb_involve).setVisibility(View.GONE);
            convertView.findViewById(R.id.tb_equip_state).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_delete_standard).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        StandardEquip equip = groupList.get(groupPosition);
        holder.tvName.setText(equip.getStandardName() + "\n" + equip.getSerialnumber());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chapter_item, parent, false);
            holder = new ChildHolder();
            holder.tvBrief = (TextView) convertView.findViewById(R.id.tv_chapter_brief);
            // Feedback and comment markers are hidden once here, for the same reason as in group
            // rows.
            convertView.findViewById(R.id.iv_is_have_fb).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_is_have_comment).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Read on each bind and captured for this row's listener.
        final String standardId = groupList.get(groupPosition).getStandardId();
        final B_T_Chapter chapter = childList.get(groupPosition).get(childPosition);
        // Example: with no brief, serial "5.1" and name "Scope" show "5.1Scope"; with no serial
        // only the name is shown.
        String brief = chapter.getBrief();
        if (TextUtils.isEmpty(brief)) {
            brief = (TextUtils.isEmpty(chapter.getSerialnumber()) ? "" : chapter.getSerialnumber()) + chapter.getName();
        }
        holder.tvBrief.setText(brief);
        // Set on every bind because a recycled row would otherwise keep the colour of its previous
        // clause.
        holder.tvBrief.setTextColor(chapter.isForced() ? Color.RED : Color.BLACK);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag 1: new check on this chapter. The chapter itself is passed too, since
                // chapters loaded from the network are not in the local standards database.
                Intent intent = new Intent(context, NewCheckActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("standardId", standardId);
                intent.putExtra("chapterId", chapter.getId());
                intent.putExtra("staRecordId", staRecordId);
                // Passing the object as an extra requires B_T_Chapter to be Serializable or
                // Parcelable.
                intent.putExtra("B_T_Chapter", chapter);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView tvName;
    }

    class ChildHolder {
        TextView tvBrief;
    }
}
