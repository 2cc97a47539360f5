/*
 * Renders each row of a tree list of MyNode objects; the parent tree adapter handles the
 * structure, and this class only builds the row view. A row is inflated once and its child views
 * are cached in a ViewHolder tag. Each bind sets the icon, standard number, background, label
 * size, checkbox visibility and checkbox image from the node.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.view.mytree.MyNode;
import com.ixvivel.mobile_hgybzt.view.mytree.MyTreeListViewAdapter;

import java.util.List;

public class SubSummaryListViewAdapter<T> extends MyTreeListViewAdapter<T> {

	/**
	 * Used only to look up color resources while binding rows. The inflater comes from the parent
	 * class as mInflater.
	 */
	private Context mContext;

	public SubSummaryListViewAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel, boolean flag)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel, flag);
		mContext = context;
	}

	/**
	 * 重写该方法已达到控制整体树形框架的，对先前继承的类的一些扩展与修改。
	 */
	@Override
	public View getConvertView(final MyNode node, final int position,
			View convertView, ViewGroup parent) {
		// The holder is created with a newly inflated row and stored as its tag, so recycled rows
		// skip the findViewById lookups.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.tree_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_name);
			viewHolder.id_standard_no = (TextView) convertView
					.findViewById(R.id.id_standard_no);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.id_treeNode_check);
			viewHolder.tree_list_ll = convertView
					.findViewById(R.id.tree_list_ll);
			viewHolder.standard_iv = (ImageView) convertView
					.findViewById(R.id.standard_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An icon value of -1 means no icon. INVISIBLE rather than GONE keeps the icon's space, so
		// labels stay aligned.
		if (node.getIcon() == -1) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		
		// Each property is set in both branches because rows are recycled; otherwise a row would
		// keep the state of the node it showed before.
		if (node.getIfStandard().equals("1")) {
			viewHolder.id_standard_no.setVisibility(View.VISIBLE);
			viewHolder.standard_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.standard_iv.setVisibility(View.GONE);
			viewHolder.id_standard_no.setVisibility(View.GONE);
		}

		// 改变顶部类别的颜色 和 非顶部的颜色
		if(node.getpId().equals("0") && !node.getIfStandard().equals("1")){
			viewHolder.tree_list_ll.setBackgroundColor(mContext.getResources().getColor(R.color.sub_summary_color_bg));
			viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); //设置而为 SP
		}else {
			viewHolder.tree_list_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); //设置而为 SP
		}
		
		// 是否隐藏cb按钮
		if (node.isHideChecked()) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}
		
		// 改变cb背景
		if (node.isChecked()) {
			viewHolder.checkBox.setBackgroundResource(R.drawable.icon_selected);
		} else {
			viewHolder.checkBox.setBackgroundResource(R.drawable.icon_unselect);
		}
		viewHolder.id_standard_no.setText(node.getSerialnumber());
		viewHolder.label.setText(node.getName());
		return convertView;
	}

	private final class ViewHolder {
		ImageView icon; // 图标
		TextView label; // 文字
		TextView id_standard_no; // 文字，标准编号
		CheckBox checkBox; // 复选框
		View tree_list_ll; // 背景
		ImageView standard_iv;
	}
}
