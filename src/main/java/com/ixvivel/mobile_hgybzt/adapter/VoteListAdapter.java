/*
 * Lists votes with a cover image, name, date range and state label, caching child views in a
 * ViewHolder tag. The numeric state selects both the label text and its color.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.VoteListJson;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class VoteListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list, so getCount relies on the
	 * caller passing a non-null list.
	 */
	private List<VoteListJson.VoteList> mList = new ArrayList<VoteListJson.VoteList>();

	public VoteListAdapter(Context ctx, List<VoteListJson.VoteList> list) {
		this.mContext = ctx;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		TextView tvName, tvDate, tvState;
		ImageView ivCoverImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_vote, parent, false);
			holder.ivCoverImg = (ImageView) view.findViewById(R.id.iv_cover_img);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvState = (TextView) view.findViewById(R.id.tv_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		VoteListJson.VoteList vote = mList.get(position);
		
		PicassoUtil.displayImage(mContext, vote.getImgUrl(), R.drawable.icon_vote_default, holder.ivCoverImg);
		holder.tvName.setText(vote.getName());
		// The two dates are joined with a tilde; for example, start "a" and stop "b" show as
		// "a~b".
		holder.tvDate.setText(vote.getStartDate()+"~"+vote.getStopDate());
		// State 1 shows 未投票 in red, 2 shows 已投票 in common_color, and 3 shows 已结束 in gray. Any
		// other value sets neither text nor color.
		int state = vote.state;
		if(state == 1) {
			holder.tvState.setText("未投票");
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.red));
		} else if(state == 2) {
			holder.tvState.setText("已投票");
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.common_color));
		} else if(state == 3) {
			holder.tvState.setText("已结束");
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.ltgray_92));
		}
		
		return view;
	}
}
