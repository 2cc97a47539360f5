/*
 * Shows user comments, each with the user, a star rating, the text and a date. Rows are built with
 * the view-holder pattern, and every field is rewritten on each bind so recycled rows show only
 * their own comment.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Comment;

import java.util.List;

/**
 * 评论
 * 
 */
public class CommentsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so changes made by the caller appear after notifyDataSetChanged.
	 */
	private List<Comment> mComments;

	public CommentsAdapter(Context context, List<Comment> comments) {
		mContext = context;
		mComments = comments;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty instead of failing in size().
		if (mComments == null)
			return 0;

		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the item root's layout_* attributes are not
			// applied against the ListView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comments, null);
			holder.user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The same list entry is fetched four times; caching it in a local would give identical
		// output.
		holder.user.setText(mComments.get(position).getUser());
		holder.ratingBar.setRating(mComments.get(position).getScore());
		holder.content.setText(mComments.get(position).getContent());
		holder.date.setText(mComments.get(position).getDate());

		return convertView;
	}

	class ViewHolder {
		TextView user, content, date;
		RatingBar ratingBar;
	}
}
