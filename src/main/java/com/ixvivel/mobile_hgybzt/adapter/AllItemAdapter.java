/*
 * Draws one row of a checkable parameter tree, with layout and node data coming from
 * TreeListViewAdapter. Each row shows the node name. The expand icon appears only for nodes that
 * have children, and checked nodes get a highlighted background.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.view.tree.Node;
import com.ixvivel.mobile_hgybzt.view.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 进场复验-质量参数树
 * 
 */
public class AllItemAdapter extends TreeListViewAdapter {

	/**
	 * Every argument goes unchanged to TreeListViewAdapter, and callers must handle the two
	 * declared exceptions.
	 */
	public AllItemAdapter(ListView tree, Context context, List datas, int defaultExpandLevel, boolean checkAllFather)
			throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel, checkAllFather);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.layout_sub_option_item, parent, false);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.tv_item_name);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility because a recycled row keeps whatever state its previous
		// node left behind.
		if (node.isLeaf()) {
			viewHolder.icon.setVisibility(View.GONE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
		}

		// Both colours are set every time so a reused row does not stay highlighted from an
		// earlier checked node.
		if (node.isChecked()) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_db));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		viewHolder.itemName.setText(node.getName());

		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView itemName;
		CheckBox checkBox;
	}

}
