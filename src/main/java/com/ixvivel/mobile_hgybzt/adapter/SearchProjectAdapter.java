/*
 * Lists project search results, with the first occurrence of the keyword shown in red in both the
 * project name and the construction unit name. setmKeyWords replaces the keyword, and rows already
 * shown keep the old highlight until they are bound again. The company line is visible only when
 * Constants.U_USER_TYPE is 6 or 10.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.info.SearchProjects;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SearchProjectAdapter extends BaseAdapter {
	private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();
	private Context mContext;
	/**
	 * Every bind calls contains with this value, so it must not be null. An empty keyword matches
	 * at index 0 and adds an empty red span at the front.
	 */
	private String mKeyWords;

	public SearchProjectAdapter(List<SearchProjects.ProjectBean> searchProjects,
			Context context, String keyWords) {
		this.mSearchProjects = searchProjects;
		this.mContext = context;
		this.mKeyWords = keyWords;
	}

	public void setmKeyWords(String keyWords) {
		this.mKeyWords = keyWords;
	}

	@Override
	public int getCount() {
		return mSearchProjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchProjects.get(position);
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
					R.layout.item_search_project, parent, false);
			viewHolder.tv_company_name = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			viewHolder.tv_project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SearchProjects.ProjectBean projectInfo = mSearchProjects.get(position);

		String name = projectInfo.projectName;
		// For name "ABCkeyDEF" and keyword "key", index and c are both 3, which gives filterStr
		// "ABC", equalStr "key" and the tail "DEF". Only the first match is colored.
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
			viewHolder.tv_project_name.setText(conditionText);
		} else {
			// A null name is set as null text, and a name without the keyword is set as plain
			// text.
			viewHolder.tv_project_name.setText(name);
		}

		// Visibility is set on every bind because a recycled row keeps the state from its last
		// use.
		if (Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 10) {
			viewHolder.tv_company_name.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_company_name.setVisibility(View.GONE);
		}

		String companyName = projectInfo.constructionUnitsName;
		// The same split as for the project name: head, red keyword, then tail, using only the
		// first match.
		if (companyName != null && companyName.contains(mKeyWords)) {
			// 关键字下标
			int index = companyName.indexOf(mKeyWords);
			int c = mKeyWords.length();
			// 与关键字相等的字符串
			String equalStr = companyName.substring(index, index + c);
			// 过滤的字符串
			String filterStr = companyName.substring(0, index);
			Spanned conditionText = Html.fromHtml(filterStr
					+ "<font color=#FF0000>" + equalStr + "</font>"
					+ companyName.substring(index + c, companyName.length()));
			viewHolder.tv_company_name.setText(conditionText);
		} else {
			viewHolder.tv_company_name.setText(companyName);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_company_name;
		TextView tv_project_name;
	}
}
