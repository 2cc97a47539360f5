/*
 * Backs a two-level search result list in which each group is a standard and its children are that
 * standard's matching content entries. Group rows and child rows both pass their text and the
 * search keywords to Utils.addChild and render the result with Html.fromHtml. Tapping a group
 * opens the standard's detail screen. Tapping a child opens the detail at that content entry, but
 * only for a logged-in user; otherwise a login dialog is shown. Group and child IDs are plain
 * positions, and hasStableIds reports them as unstable.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailAct;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailActivity;
import com.ixvivel.mobile_hgybzt.net.info.Content;
import com.ixvivel.mobile_hgybzt.net.info.StandardInfos;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索主界面内容部分
 */
public class SearchContentAdapter extends BaseExpandableListAdapter {
	/**
	 * Result list held by reference. Each StandardInfo may carry a null or empty Content list of
	 * children.
	 */
	private List<StandardInfos.StandardInfo> mStandContentList;
	private Context mContext;
	/**
	 * Search keywords. They are copied into a fresh List each time a row is bound.
	 */
	private String[]  mKeylist;
	public SearchContentAdapter(Context context, List<StandardInfos.StandardInfo> contents, String[]  keylist) {
		this.mContext = context;
		this.mStandContentList = contents;
		this.mKeylist = keylist;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group has no children instead of indexing into a null or empty
		// list.
		List<Content> contents = mStandContentList.get(groupPosition).Content;
		if (contents != null && contents.size() > 0) {
			Content content = contents.get(childPosition);
			return content;
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null Content list counts as zero children, so the group shows as a leaf.
		List<Content> contents = mStandContentList.get(groupPosition).Content;
		if (contents != null) {
			return contents.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (mStandContentList != null && mStandContentList.size() > 0) {
			return mStandContentList.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if (mStandContentList != null) {
			return mStandContentList.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable. Taps are handled instead by the click listener set on
		// each child row.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent){
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_content_standard_group, parent, false);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_standard_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		final StandardInfos.StandardInfo  staInRecord = mStandContentList.get(groupPosition);
		// Name and number are joined with three spaces before the keywords are applied; for
		// example, name X and number Y give "X   Y".
		String strSub=staInRecord.StandardName+"   "+staInRecord.StandardNumber;
		StringBuffer contentBuffer = new StringBuffer("");
		List<String> keyList=new ArrayList<String>();
		for (int i = 0; i < mKeylist.length; i++) {
			keyList.add(mKeylist[i]);
		}
		// Utils.addChild receives the empty buffer and returns the buffer whose text is rendered
		// as HTML below.
		contentBuffer = Utils.addChild(strSub,keyList,contentBuffer);
		viewHolder.contentTv.setText(Html.fromHtml(contentBuffer.toString()));
		// The listener is set on every bind and replaces the one from the row's previous use, so a
		// recycled view opens the standard it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StandardDetailActivity.class);
				intent.putExtra("standard_id", staInRecord.StandardId);
				intent.putExtra("standard_name", staInRecord.StandardName);
				intent.putExtra("serial_number", staInRecord.StandardNumber);
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}

	class GroupViewHolder {
		TextView contentTv;
		
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent){
		ChildViewHolder  viewHolder = null; 
		
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_title_standard_child, parent, false);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_standard_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Indexes the Content list directly. getChildrenCount keeps childPosition within its size.
		final Content  content = mStandContentList.get(groupPosition).Content.get(childPosition);
		final StandardInfos.StandardInfo  staInRecord = mStandContentList.get(groupPosition);
		StringBuffer contentBuffer = new StringBuffer("");
		List<String> keyList=new ArrayList<String>();
		for (int i = 0; i < mKeylist.length; i++) {
			keyList.add(mKeylist[i]);
		}
		contentBuffer = Utils.addChild(content.text,keyList,contentBuffer);
		viewHolder.titleTv.setText(Html.fromHtml(contentBuffer.toString()));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is checked when the row is tapped, not when it is bound, so the state is
				// current at the time of the press.
				if(LoginUtils.isLogin()){
					Intent intent = new Intent(mContext, StandardDetailAct.class);
					intent.putExtra("standard_id", staInRecord.StandardId);
					intent.putExtra("standard_name", staInRecord.StandardName);
					intent.putExtra("serial_number", staInRecord.StandardNumber);
					// The content id and mFlag 1 are added on top of the group's extras so the
					// detail screen receives the chosen entry.
					intent.putExtra("content_id", content.Id);
					intent.putExtra("mFlag", 1);
					mContext.startActivity(intent);

				}else {
					LoginUtils.ifLoginDialog(mContext);
				}
				
			}
		});
		
		return convertView;
	}

	class ChildViewHolder {
		TextView titleTv;
		
	}
}
