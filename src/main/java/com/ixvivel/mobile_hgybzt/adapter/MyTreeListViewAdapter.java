/*
 * Draws each node of a tree list managed by TreeListViewAdapter as one row: an optional icon, a
 * name, and a check box whose look follows the node's checked state. The base class supplies the
 * inflater and decides which nodes reach getConvertView; this class only binds one node to one
 * recycled row.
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

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	public MyTreeListViewAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel,boolean isChecked)
			throws IllegalArgumentException, IllegalAccessException {
		// All arguments go to the base unchanged, and the base may throw the declared reflection
		// exceptions.
		super(mTree, context, datas, defaultExpandLevel,isChecked);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tree_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_name);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.id_treeNode_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An icon value of -1 means no icon. INVISIBLE keeps the icon's space, so names stay
		// aligned.
		if (node.getIcon() == -1) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		// A hidden check box uses GONE, so it takes no space in the row.
		if(node.isHideChecked()){
			viewHolder.checkBox.setVisibility(View.GONE);
		}else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			setCheckBoxBg(viewHolder.checkBox,node.isChecked());
		}
		viewHolder.label.setText(node.getName());
		return convertView;
	}

	private final class ViewHolder
	{
		ImageView icon;
		TextView label;
		CheckBox checkBox;
	}
	
	/**
	 * The checked state is shown by swapping the background drawable, not through setChecked.
	 */
	private void setCheckBoxBg(CheckBox cb ,boolean isChecked){
		if(isChecked){
			cb.setBackgroundResource(R.drawable.icon_selected);
		}else{
			cb.setBackgroundResource(R.drawable.icon_unselect);
		}
	}
	
}
