/*
 * Lists a user's LiveInfoJson entries in a single row layout with cover, title, date, and comment
 * and like counts. A badge shows live text, a duration or a trailer logo, depending on the type.
 * The tag string given to the constructor decides when the operate icon appears, and for tag "3"
 * it replaces the creation date with the watch time. The adapter is the click listener of every
 * operate icon and forwards the tapped view to PersonalViewCallback, with the row position stored
 * in that view's tag.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.util.DateFormatEnum;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LivePersonalListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<LiveInfoJson> mList = new ArrayList<>();
	private PersonalViewCallback mCallback;
	/**
	 * Compared with equals in getView, so it must not be null.
	 */
	private String mTag;

	public interface PersonalViewCallback {

		void click(View view);

	}

	public LivePersonalListAdapter(Context context, List<LiveInfoJson> lists, String tag, PersonalViewCallback callback) {
		this.mTag = tag;
		this.mCallback = callback;
		this.mContext = context;
		this.mList = lists;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_personal, parent, false);

			viewHolder.ivCoverImg = (ImageView) convertView.findViewById(R.id.iv_cover_img);
			viewHolder.operate_iv = (ImageView)convertView.findViewById(R.id.operate_iv);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
			viewHolder.tvLikesCount = (TextView) convertView.findViewById(R.id.tv_likes_count);
			viewHolder.pre_live_logo = (ImageView) convertView.findViewById(R.id.pre_live_logo);
			viewHolder.lived_logo = (ImageView) convertView.findViewById(R.id.lived_logo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LiveInfoJson liveInfoJson = mList.get(position);


		PicassoUtil.displayImage(mContext,liveInfoJson.getCover(),R.drawable.cover_background,viewHolder.ivCoverImg);

		int createTime = liveInfoJson.getCreateTime();
		int timeSpan = liveInfoJson.getTimeSpan();
		// timeSpan is split into whole minutes and leftover seconds for the duration label. For
		// example, 125 gives 2 minutes and 5 seconds.
		int minutes = timeSpan / 60;
		int seconds = timeSpan % 60;
		int type = liveInfoJson.getType();

		String date = TimeUtil.getDate(createTime, DateFormatEnum.yyyy_MM_dd_HH_mm);

		// Tag "1" shows the operate icon for every type except 1. Tag "3" always shows it and uses
		// the watch time as the date. Any other tag hides it.
		if(mTag.equals("1")){
			if(type != 1){
				viewHolder.operate_iv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.operate_iv.setVisibility(View.GONE);
			}
		}else if(mTag.equals("3")){
			date  = liveInfoJson.getWatchTime();
			viewHolder.operate_iv.setVisibility(View.VISIBLE);

		}else{
			viewHolder.operate_iv.setVisibility(View.GONE);
		}

		viewHolder.tvDate.setText(date);
		// The position goes into the icon's tag because one listener serves all rows, so the
		// callback can tell rows apart from the view alone.
		viewHolder.operate_iv.setOnClickListener(this);
		viewHolder.operate_iv.setTag(position);

		viewHolder.tvTime.setVisibility(View.VISIBLE);
		if (type == 1) {
			viewHolder.lived_logo.setVisibility(View.GONE);
			viewHolder.pre_live_logo.setVisibility(View.GONE);
			viewHolder.tvTime.setText("直播中");
			viewHolder.tvTime.setBackgroundResource(R.drawable.personal_time_bg_living);
		} else if (type == 2) {
			viewHolder.lived_logo.setVisibility(View.VISIBLE);
			viewHolder.pre_live_logo.setVisibility(View.GONE);
			// Under an hour the hours part is fixed at 00, so 125 seconds is shown as 00:02:05.
			if(minutes < 60){
				viewHolder.tvTime.setText("00:" + (minutes  >= 10 ? minutes : "0" + minutes) + ":" + (seconds >= 10 ? seconds : "0" + seconds));
			}else{
				// From an hour up, the minutes are split into hours and remainder. For example,
				// 3725 seconds gives 62 minutes and 5 seconds, which becomes 1 hour and 2 minutes
				// and the text 01:02:05. Values below 10 get a leading zero.
				int hour = minutes/60;
				int temp = minutes % 60;
				viewHolder.tvTime.setText( (hour  >= 10 ? hour : "0" + hour) + ":"
						+ (temp >= 10 ? temp : "0" + temp) + ":"
						+ (seconds >= 10 ? seconds : "0" + seconds));
			}
			viewHolder.tvTime.setBackgroundResource(R.drawable.personal_time_bg);
		}else {
			//预告
			viewHolder.lived_logo.setVisibility(View.GONE);
			// Trailer rows hide the time label; it is shown again above for the other types.
			viewHolder.tvTime.setVisibility(View.GONE);
			viewHolder.pre_live_logo.setVisibility(View.VISIBLE);
		}
		viewHolder.tvName.setText(liveInfoJson.getTitle());
		viewHolder.tvCommentCount.setText(String.valueOf(liveInfoJson.getCommentCount()));
		viewHolder.tvLikesCount.setText(String.valueOf(liveInfoJson.getAdmireCount()));


		return convertView;
	}

	@Override
	public void onClick(View v) {
			// Every operate icon shares this handler, so the callback given to the constructor is
			// required and receives the icon view with its position tag.
			mCallback.click(v);
	}

	class ViewHolder {
		ImageView ivCoverImg;
		TextView tvTime;
		TextView tvDate;
		ImageView operate_iv;
		ImageView lived_logo;
		TextView tvName;
		TextView tvCommentCount;
		TextView tvLikesCount;
		ImageView pre_live_logo;
	}


}
