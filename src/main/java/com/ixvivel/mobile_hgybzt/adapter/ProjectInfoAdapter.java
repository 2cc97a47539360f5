/*
 * Shows a list of name/value pairs, one row per ProjectInfo, with the name plus a colon as the
 * title and the value beside it. Rows reuse convertView through a ViewHolder kept in the view's
 * tag.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.ProjectInfoNet;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProjectInfoNet.ProjectInfo> projectInfos = new ArrayList<ProjectInfoNet.ProjectInfo>();

	public ProjectInfoAdapter(Context context, List<ProjectInfoNet.ProjectInfo> projectInfos) {
		this.mContext = context;
		this.projectInfos = projectInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a position.
		return (projectInfos != null ? projectInfos.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return projectInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View view = null;
		// Inflates only when there is no recycled row; otherwise the holder comes from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_standard_detail, parent, false);
			vh.title_tv = (TextView) view.findViewById(R.id.title_tv);
			vh.value_tv = (TextView) view.findViewById(R.id.value_tv);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		ProjectInfoNet.ProjectInfo standardInfo = projectInfos.get(position);
		// The colon is added here, so the name "Area" shows as "Area:".
		vh.title_tv.setText(standardInfo.name + ":");
		vh.value_tv.setText(standardInfo.value);
		return view;
	}

	class ViewHolder {
		TextView title_tv;
		TextView value_tv;
	}
}
