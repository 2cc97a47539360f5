/*
 * Shows an area picker grouped by sort letter. The constructor walks the list once and records the
 * first index of each letter run for getAreaMap, which callers can use to jump to a letter.
 * getView shows a letter header only on the first row of each run. The list must already be sorted
 * so that each letter forms one contiguous run.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Pickers;

import java.util.HashMap;
import java.util.List;

public class AreaSelectAdapter extends AbstractListViewAdapter<Pickers> {

	/**
	 * Maps each sort letter to the index of its first row. For letters A, A, B it holds A→0 and
	 * B→2.
	 */
	private HashMap<String, Integer> letterIndexer = new HashMap<String, Integer>();
	/**
	 * Same length as the list; only section-start slots are filled (for A, A, B these are index 0
	 * and 2), and the rest stay null.
	 */
	private String[] sections;

	public AreaSelectAdapter(Context context, List<Pickers> list) {
		super(context, list);

		sections = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			String currentStr = list.get(i).getSortLetter();
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).getSortLetter() : " ";
			if (!previewStr.equals(currentStr)) {
				String name = list.get(i).getSortLetter();
				// If a letter appears in two separate runs, the later index overwrites the earlier
				// one.
				letterIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}
	
	/**
	 * 获取HashMap：城市首字首字母和该字母索引位置
	 * @return
	 */
	public HashMap<String, Integer> getAreaMap(){
		return letterIndexer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {   
			convertView = LayoutInflater.from(context).  
			inflate(R.layout.layout_select_area_item, null);  
			holder = new ViewHolder();  
			holder.letter = (TextView) convertView.findViewById(R.id.item_city_letter);
			holder.name = (TextView) convertView.findViewById(R.id.item_city_name);
			convertView.setTag(holder);
		} else {  
			holder = (ViewHolder) convertView.getTag();
		}  
		holder.name.setText(lists.get(position).getShowConetnt());
		String currentStr = lists.get(position).getSortLetter();
		String previewStr = (position - 1) >= 0 ? lists.get(position - 1).getSortLetter() : " ";
		if (!previewStr.equals(currentStr)) {
			String name = currentStr;
			// Rows grouped under "#" start a section but get no visible header.
			if(!"#".equals(name)){
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(name);
			}else{
				holder.letter.setVisibility(View.GONE);
			}
		}else{
			// Hidden explicitly so a recycled view that once showed a header does not keep it.
			holder.letter.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView letter;
		TextView name;
	}

}
