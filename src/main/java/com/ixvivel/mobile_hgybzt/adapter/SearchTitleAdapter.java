/*
 * Lists standard search results as two-line titles: the name, then the serial number with the
 * level name in brackets. The first keyword match in that combined text is colored red. The state
 * field picks a downloaded or browsed icon, but the icon is hidden again at the end of every bind.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;

import java.util.ArrayList;
import java.util.List;

public class SearchTitleAdapter extends BaseAdapter {
	private List<B_T_Standard> mStandards = new ArrayList<B_T_Standard>();
	private Context mContext;
	/**
	 * Must be non-null when getView runs, since contains is called with it. setmKeyWords takes
	 * effect on rows as they are bound again.
	 */
	private String mKeyWords;

	public SearchTitleAdapter(List<B_T_Standard> standards, Context context,
			String keyWords) {
		this.mStandards = standards;
		this.mContext = context;
		this.mKeyWords = keyWords;
	}
	
	public void setmKeyWords(String keyWords) {
		this.mKeyWords = keyWords;
	}

	@Override
	public int getCount() {
		return mStandards.size();
	}

	@Override
	public Object getItem(int position) {
		return mStandards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_standard_title, parent, false);
			viewHolder.tv_standard_name = (TextView) convertView
					.findViewById(R.id.tv_standard_name);
			viewHolder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		B_T_Standard standardInfo = mStandards.get(position);
		
		String name = standardInfo.getName();
		StringBuilder nameSb = new StringBuilder();
		// Name N, serial S and level L become "N\n(S[L])"; any null part is appended as the text
		// "null".
		nameSb.append(name).append("\n(").append(standardInfo.getSerialnumber());
		nameSb.append("[").append(standardInfo.getLevelname()).append("])");
		name = nameSb.toString();
		// The keyword is searched over the combined text, so a match inside the serial number or
		// level name is highlighted too.
		if (name != null && name.contains(mKeyWords)) {
			// 关键字下标
			int index = name.indexOf(mKeyWords);
			int c = mKeyWords.length();
			// 与关键字相等的字符串
			String equalStr = name.substring(index, index + c);
			// 过滤的字符串
			String filterStr = name.substring(0, index);
			Spanned conditionText = Html.fromHtml(filterStr
					+ "<font color=#FF0000>" + equalStr + "</font>"
					+ name.substring(index + c, name.length()));
			viewHolder.tv_standard_name.setText(conditionText);
		} else {
			viewHolder.tv_standard_name.setText(name);
		}
		
		// State "0" hides the icon, while "1" and "2" choose its background. Any other value keeps
		// the previous background and shows it.
		if ("0".equals(standardInfo.getState())) {
			viewHolder.iv_state.setVisibility(View.INVISIBLE);
		} else {
			if ("1".equals(standardInfo.getState())) {
				viewHolder.iv_state.setBackgroundResource(R.drawable.state_downloaded);
			} else if ("2".equals(standardInfo.getState())) {
				viewHolder.iv_state.setBackgroundResource(R.drawable.state_browsed);
			}
			viewHolder.iv_state.setVisibility(View.VISIBLE);
		}
		// This call overrides whichever visibility was set above, so the icon ends up gone for
		// every row.
		viewHolder.iv_state.setVisibility(View.GONE);// 隐藏图标
		return convertView;
	}

	class ViewHolder {
		ImageView iv_state;
		TextView tv_standard_name;
	}
}
