/*
 * Lists projects by project name and company name and turns a tapped row into the current project.
 * The first match of the keyword in each name is wrapped in a red font tag. Rows reuse convertView
 * through a ViewHolder kept as the view's tag. A tap saves the project id to shared preferences
 * and copies it into Constants.projectID. It then notifies the application's observers, first of
 * the main-project change and then of the special-check change.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.util.List;

public class ProjectAdapter extends AbstractListViewAdapter<Project> {
	public ProjectAdapter(Context context, List<Project> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View view = null;
		// Only a new row is inflated; a recycled row already carries its holder in the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_project_item, parent, false);
			vh.tv_company_name = (TextView) view
					.findViewById(R.id.tv_company_name);
			vh.tv_project_name = (TextView) view
					.findViewById(R.id.tv_project_name);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		final Project project = (Project) getItem(position);
		String projectName = project.getProjectName();
		// Only the first match is highlighted; for the name "ABCD" and keyword "BC", startIndex 1
		// and endIndex 3 give "A<font color=#FF0000>BC</font>D". While mKeyWords is empty,
		// contains is true and the font span wraps nothing.
		if (projectName != null && projectName.contains(mKeyWords)) {
			int startIndex = projectName.indexOf(mKeyWords);
			int endIndex = startIndex + mKeyWords.length();
			Spanned span = Html.fromHtml(projectName.substring(0, startIndex)
					+ "<font color=#FF0000>" + projectName.substring(startIndex, endIndex) + "</font>"
					+ projectName.substring(endIndex, projectName.length()));
			vh.tv_project_name.setText(span);
		} else {
			vh.tv_project_name.setText(projectName);
		}
		
		String unitsName = project.getUnits_name();
		// Applies the same highlighting rule to the company name.
		if (unitsName != null && unitsName.contains(mKeyWords)) {
			int startIndex = unitsName.indexOf(mKeyWords);
			int endIndex = startIndex + mKeyWords.length();
			Spanned span = Html.fromHtml(unitsName.substring(0, startIndex)
					+ "<font color=#FF0000>" + unitsName.substring(startIndex, endIndex) + "</font>"
					+ unitsName.substring(endIndex, unitsName.length()));
			vh.tv_company_name.setText(span);
		} else {
			vh.tv_company_name.setText(unitsName);
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the id is stored before the notifications below
				// go out.
				context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
						.putString(Constants.KEY_PROJECT_ID, project.getId())
						.commit();
				Constants.projectID = project.getId();
				MyApplication.getInstance().notifyObserver(
						MyApplication.MAINPROJECTCHANGE, null, null);
				MyApplication.getInstance().notifyObserver(
						MyApplication.SPECIAL_CHECK_CHANGE, null, null);
			}
		});
		return view;
	}

	/**
	 * Cached in the row's tag so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		TextView tv_project_name;
		TextView tv_company_name;
	}
	
	/**
	 * Keyword used for highlighting; it starts empty.
	 */
	private String mKeyWords = "";
}
