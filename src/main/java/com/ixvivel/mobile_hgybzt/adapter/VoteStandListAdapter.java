/*
 * Lists selectable standards and shows the first match of the search keyword in red, in both the
 * name and the serial number. A checkbox appears for items whose getIsHide() returns true. Child
 * views are found with findViewById on every bind. setDatas swaps the list and redraws, while
 * remove only shortens the list.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.VoteSelectJson;

import java.util.ArrayList;
import java.util.List;

public class VoteStandListAdapter extends BaseAdapter {
	private Context mContext;
	private String mKeyWords;
	private List<VoteSelectJson.VoteSelectStand> mSearchProjects = new ArrayList<VoteSelectJson.VoteSelectStand>();
	private String mTag = "1";

	public VoteStandListAdapter(List<VoteSelectJson.VoteSelectStand> searchProjects, Context context, String keyWords, String type) {
		this.mSearchProjects = searchProjects;
		this.mContext = context;
		this.mKeyWords = keyWords;
		this.mTag = type;
	}

	/**
	 * 更新refresh keywords
	 * 
	 * @param searchkeywords
	 */
	public void setmKeyWords(String searchkeywords) {
		// Does not call notifyDataSetChanged, so the new keyword shows only when rows are next
		// bound.
		this.mKeyWords = searchkeywords;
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
		ViewGroup view = (ViewGroup) convertView;
		if (view == null) {
			view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_select_stand, parent, false);
		}
		VoteSelectJson.VoteSelectStand standard = mSearchProjects.get(position);
		boolean isHide = standard.getIsHide();
		TextView company_name = (TextView) view.findViewById(R.id.tv_company_name);
		TextView project_name = (TextView) view.findViewById(R.id.tv_project_name);
		String projectName = "";
		String projectNumber = "";
		projectName = standard.name;
		// The keyword goes into String.contains, so it must be non-null. An empty keyword matches
		// at index 0 and wraps an empty span, which leaves the name unchanged.
		if (projectName != null && projectName.contains(mKeyWords)) {
			int start = projectName.indexOf(mKeyWords);
			int len = mKeyWords.length();
			Spanned sp = Html.fromHtml(projectName.substring(0, start) + "<font color=#FF0000>" + projectName.substring(start, start+len) + "</font>" + projectName.substring(start+len, projectName.length()));  
			project_name.setText(sp);
		} else {
			project_name.setText(projectName);
		}
		
		// The serial number is written into the tv_company_name view and highlighted the same way
		// as the name.
		projectNumber = standard.serialnumber;
		if (projectNumber != null && projectNumber.contains(mKeyWords)) {
			int start = projectNumber.indexOf(mKeyWords);
			int len = mKeyWords.length();
			Spanned sp = Html.fromHtml(projectNumber.substring(0, start) + "<font color=#FF0000>" + projectNumber.substring(start, start+len) + "</font>" + projectNumber.substring(start+len, projectNumber.length()));  
			company_name.setText(sp);
		} else {
			company_name.setText(projectNumber);
		}

		CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cbCheckBox);
		// When getIsHide() returns false, the checkbox is hidden and also unchecked, so a recycled
		// row shows no leftover tick.
		if (!isHide) {
			cbCheck.setVisibility(View.GONE);
			cbCheck.setChecked(false);
		} else {
			cbCheck.setVisibility(View.VISIBLE);
			cbCheck.setChecked(standard.isCheck);
			// Both setChecked and the button drawable follow isCheck, so the custom image matches
			// the checked state.
			if(standard.isCheck) {
				cbCheck.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_checked));
			} else {
				cbCheck.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_default));
			}
			// A new holder is created on each such bind and set as the row's tag. This exposes the
			// checkbox and text views of rows that show a checkbox.
			ViewHolder holder = new ViewHolder();
			holder.cbCheck = cbCheck;
			holder.tv_company_name = company_name;
			holder.tv_project_name = project_name;
			
			view.setTag(holder);
		}

		return view;
	}
	
	public void remove(int position) {
		// Does not notify the list; the caller should call notifyDataSetChanged so the ListView's
		// count matches the data.
		mSearchProjects.remove(position);
	}
	
	public void setDatas(List<VoteSelectJson.VoteSelectStand> datas) {
		this.mSearchProjects = datas;
		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
        TextView tv_company_name;
        TextView tv_project_name;
        public CheckBox cbCheck;
    }

}
