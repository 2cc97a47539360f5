/*
 * Renders a mixed list of LiveInfoJson items with two row layouts. Types 1 and 2 use the playing
 * layout with cover, host avatar, focus, brief and watch count, and every other type uses the
 * preview layout. getItemViewType and getViewTypeCount make the ListView recycle rows only within
 * the same layout, so the ViewHolder in a row's tag has that layout's fields. A row click copies
 * the item into the static CurLiveInfo fields, then starts WebActivity for type 3 previews or
 * ReplayLiveActivity for playable items. A get-code tap is forwarded by position to the
 * OnShareListener.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.activity.living.ReplayLiveActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

	private Context context;
	private List<LiveInfoJson> lists;
	private static final int TYPE_PREVIEW = 0;
	private static final int TYPE_PLAYING = 1;
	/**
	 * Must equal the number of values getItemViewType can return (TYPE_PREVIEW and TYPE_PLAYING).
	 * Otherwise a recycled row could arrive with a holder built for the other layout.
	 */
	private int viewTypeCount = 2; // 有多少种ItemView 就传多少进去
	/**
	 * Set through setOnShareListener. It must be set before any get-code tap, because the handler
	 * calls it directly.
	 */
	private OnShareListener onShareListener;
	public LiveListAdapter(Context mContext, List<LiveInfoJson> lists) {
		this.context = mContext;
		this.lists = lists;
	}

	public void setOnShareListener(OnShareListener onShareListener){
		this.onShareListener = onShareListener;
	}

	/**
	 * 每个convert view都会调用此方法，获得当前所需要的view样式
	 */
	@Override
	public int getItemViewType(int position) {
		LiveInfoJson liveInfoJson = lists.get(position);
		// Types 1 and 2 share the playing layout. Every other value, including 3, falls through to
		// the preview layout.
		if(liveInfoJson.getType() == 1 || liveInfoJson.getType() ==2){
			return TYPE_PLAYING;
		}else{
			return TYPE_PREVIEW; //直播预览
		}
	}

	/**
	 * Item视图种类的个数
	 */
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final int type = getItemViewType(position);

		// Only the views of the chosen layout are looked up, so the holder fields for the other
		// layout stay null.
		if(convertView == null){
			viewHolder = new ViewHolder();
			switch (type){
				case TYPE_PREVIEW:
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_preview_item, parent, false);
					viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.tv_author_and_title = (TextView) convertView.findViewById(R.id.tv_author_and_title);
					viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
					break;
				case TYPE_PLAYING:
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_play_item, parent, false);
					viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
					viewHolder.tv_focus = (TextView) convertView.findViewById(R.id.tv_focus);
					viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					viewHolder.tv_author_and_title = (TextView) convertView.findViewById(R.id.tv_author_and_title);
					viewHolder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
					viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
					viewHolder.ll_code_container = (LinearLayout) convertView.findViewById(R.id.ll_code_container);
					viewHolder.tv_get_code = (TextView) convertView.findViewById(R.id.tv_get_code);
					break;
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final LiveInfoJson liveInfoJson = lists.get(position);
		// Binding branches on the raw type: 3 fills the preview fields, and 1 or 2 fill the
		// playing fields.
		int type1 = liveInfoJson.getType();
		if(type1==3){
			viewHolder.tv_time.setText(liveInfoJson.getStartTimeDesc());
			viewHolder.tv_author_and_title.setText(liveInfoJson.speaker +" 《" + liveInfoJson.getTitle() + "》");
			// Status 1 labels the row as open for booking and status 2 as already booked.
			if (liveInfoJson.status == 1) {
				viewHolder.tv_state.setText("立即预约");
			} else if (liveInfoJson.status == 2) {
				viewHolder.tv_state.setText("已预约");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				String url_ = liveInfoJson.detailUrl;
				// A click does nothing when detailUrl is empty. Otherwise the item is copied into
				// CurLiveInfo before WebActivity starts.
				if (!TextUtils.isEmpty(url_)) {
					CurLiveInfo.setPlayUrl(liveInfoJson.getUrl());
					CurLiveInfo.setLiveType(liveInfoJson.getType());
					// getHost() and getLbs() are used directly here, so items clicked in this
					// branch need both to be present.
					CurLiveInfo.setHostID(liveInfoJson.getHost().getUid());
					CurLiveInfo.setHostName(liveInfoJson.getHost().getUsername());
					CurLiveInfo.setHostAvator(liveInfoJson.getHost().getAvatar());
					CurLiveInfo.setChatRoomId(liveInfoJson.getChatRoomId());
					// Members is the watch count plus one, so a watch count of 40 is stored as 41.
					CurLiveInfo.setMembers(liveInfoJson.getWatchCount() + 1);
					CurLiveInfo.setAdmires(liveInfoJson.getAdmireCount());
					CurLiveInfo.setAddress(liveInfoJson.getLbs().getAddress());
					CurLiveInfo.setFansCount(liveInfoJson.getHost().getFansCount());
					CurLiveInfo.setConcernCount(liveInfoJson.getHost().getConcernCount());
					CurLiveInfo.setSignature(liveInfoJson.getHost().getSignature());
					CurLiveInfo.setStatus(liveInfoJson.getHost().getStatus());

					CurLiveInfo.setPlayPageUrl(liveInfoJson.getPlayPageUrl());

					// title
					CurLiveInfo.setTitle(liveInfoJson.getTitle());
					CurLiveInfo.speaker = liveInfoJson.speaker;
					CurLiveInfo.needCode = liveInfoJson.needCode;
					CurLiveInfo.canWatch = liveInfoJson.canWatch;
					CurLiveInfo.focus = liveInfoJson.focus;
					CurLiveInfo.detailUrl = liveInfoJson.detailUrl;

					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("trailerId",liveInfoJson.getPreLiveId());
					intent.putExtra("hostId", liveInfoJson.getHost().getUid());
					intent.putExtra("liveType",liveInfoJson.getType());
					// A detailUrl that does not start with "http" is treated as relative and is
					// appended to the base from HttpRequestUrl.at.
					url_ = url_.startsWith("http")?url_:HttpRequestUrl.at("http://203.0.113.1:8084/live/")+url_;
					intent.putExtra("url", url_);
					// Alongside the url, the intent carries the trailer id, host id, type,
					// needCode, status and title, plus a fixed tag value of 18.
					intent.putExtra("tag", 18);
					intent.putExtra("needCode", liveInfoJson.needCode);
					intent.putExtra("status", liveInfoJson.status);
					intent.putExtra("title", liveInfoJson.getTitle());
					context.startActivity(intent);
					}

				}
			});
		}else if(type1 == 1 || type1==2){
			PicassoUtil.displayImage(context,liveInfoJson.getCover(),R.drawable.cover_background,viewHolder.iv_img);
			PicassoUtil.displayImage(context,liveInfoJson.getHost()==null?null:liveInfoJson.getHost().getAvatar(),R.drawable.head_potrait_icon,viewHolder.iv_icon);
			viewHolder.tv_focus.setText(TextUtils.isEmpty(liveInfoJson.focus)?"":liveInfoJson.focus);
			viewHolder.tv_author_and_title.setText(liveInfoJson.speaker+" "+liveInfoJson.getTitle());
			viewHolder.tv_brief.setText(liveInfoJson.content);
			viewHolder.tv_count.setText(String.valueOf(liveInfoJson.getWatchCount()));
			// Held in a final local so the click handler shows or hides the code area of the row
			// it was bound to.
			final LinearLayout ll_code_container = viewHolder.ll_code_container;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int needCode = liveInfoJson.needCode;
					int canWatch = liveInfoJson.canWatch;
					// needCode 1 together with canWatch 0 opens the code entry area instead of
					// playing. Any other combination hides that area and plays when a url exists.
					if(needCode == 1 && canWatch==0){
						ll_code_container.setVisibility(View.VISIBLE);
					}else{
						ll_code_container.setVisibility(View.GONE);
						String url = liveInfoJson.getUrl();
						// When the play url is empty, the click only hides the code area.
						if(!TextUtils.isEmpty(url)){
							Intent intent = new Intent(context, ReplayLiveActivity.class);
							CurLiveInfo.setPlayUrl(url);
							CurLiveInfo.setLiveId(liveInfoJson.getLiveId());
							CurLiveInfo.setLiveType(liveInfoJson.getType());
							CurLiveInfo.setHostID(liveInfoJson.getHost().getUid());
							CurLiveInfo.setHostName(liveInfoJson.getHost().getUsername());
							CurLiveInfo.setHostAvator(liveInfoJson.getHost().getAvatar());
							CurLiveInfo.setChatRoomId(liveInfoJson.getChatRoomId());
							CurLiveInfo.setMembers(liveInfoJson.getWatchCount() + 1);
							CurLiveInfo.setAdmires(liveInfoJson.getAdmireCount());
							CurLiveInfo.setAddress(liveInfoJson.getLbs().getAddress());
							CurLiveInfo.setFansCount(liveInfoJson.getHost().getFansCount());
							CurLiveInfo.setConcernCount(liveInfoJson.getHost().getConcernCount());
							CurLiveInfo.setSignature(liveInfoJson.getHost().getSignature());
							CurLiveInfo.setStatus(liveInfoJson.getHost().getStatus());

							CurLiveInfo.setPlayPageUrl(liveInfoJson.getPlayPageUrl());

							//title
							CurLiveInfo.setTitle(liveInfoJson.getTitle());
							CurLiveInfo.speaker = liveInfoJson.speaker;
							CurLiveInfo.needCode = liveInfoJson.needCode;
							CurLiveInfo.canWatch = liveInfoJson.canWatch;
							CurLiveInfo.focus = liveInfoJson.focus;
							CurLiveInfo.detailUrl = liveInfoJson.detailUrl;
							// The intent is created first but started only after every shared
							// CurLiveInfo field is set. This includes liveId, which the preview
							// branch does not set.
							context.startActivity(intent);
						}
					}
				}
			});
			viewHolder.tv_get_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the bound position, captured as a final parameter, so the listener
					// can look up the item itself.
					onShareListener.onShare(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the fields of both layouts, and each row fills only the ones its layout has.
	 */
	class ViewHolder{
		TextView tv_time;
		TextView tv_state;
		TextView tv_author_and_title;
		ImageView iv_img;
		TextView tv_focus;
		ImageView iv_icon;
		TextView tv_brief;
		TextView tv_count;
		LinearLayout ll_code_container;
		TextView tv_get_code;
	}



	public interface OnShareListener{
		void onShare(int position);
	}
}
