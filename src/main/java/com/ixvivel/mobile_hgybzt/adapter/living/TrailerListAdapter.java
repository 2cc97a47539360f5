/*
 * Binds a list of trailers to rows that show a cover, subscriber count, title, countdown and
 * buttons that depend on whether the signed-in user hosts the trailer. Each row's clicks open a
 * detail screen, start a live session or, through the shared callback, fetch live details before
 * opening the live screen. Subscription clicks are passed to an optional listener set through
 * setListener rather than handled here. Before any live screen opens, the static CurLiveInfo
 * fields are filled, so the live screen reads its state from there rather than from intent extras.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.LiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.TrailDetailActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.Trailer;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrailerListAdapter extends AbstractListViewAdapter<Trailer> {
	/**
	 * Stays null until setListener is called; subscription clicks are silently ignored in that
	 * case.
	 */
	private TrailerListAdapter.OnListener listener;
	public TrailerListAdapter(Context context, List<Trailer> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder stored in the view's tag, so every branch below must set
		// visibility and text explicitly or stale values from an earlier trailer would remain.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_trailer_layout, parent, false);
			holder.ivCover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.tvReserveCount = (TextView) convertView
					.findViewById(R.id.tv_reserve_count);
			holder.startLiveContainer = convertView
					.findViewById(R.id.ll_start_live_container);
			holder.watchLiveContainer = convertView
					.findViewById(R.id.ll_watch_live_container);
			holder.tvLiveName = (TextView) convertView
					.findViewById(R.id.tv_live_name);
			holder.tvCountDown = (TextView) convertView
					.findViewById(R.id.tv_count_down);
			holder.tvReservation = (TextView) convertView
					.findViewById(R.id.tv_reservation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the subscription click handler captures the status of this binding,
		// not a later one.
		final int status;
		Trailer trailer = lists.get(position);
		PicassoUtil.displayImage(context, trailer.getUrl(),
				R.drawable.cover_background, holder.ivCover);
		//设置订阅人数
		if (trailer.getCounts() > 0) {
			// A zero or negative count clears the text instead of showing "0人订阅".
			holder.tvReserveCount.setText(trailer.getCounts() + "人订阅");
		} else {
			holder.tvReserveCount.setText("");
		}
		// Both values are compared as millisecond timestamps, since the start time is converted
		// with dateToLong3 and set against currentTimeMillis.
		long curTime_long_s = System.currentTimeMillis();
		long startTime_long_s = TimeUtil.dateToLong3(trailer.getCreateTimeDesc());
		//设置开播按钮显示
		if (!Constants.U_USER_ID.equals(trailer.getHostUid())) { //用户
			// Viewers never see the start button; the watch button appears only when the trailer
			// carries a live id other than -1.
			holder.startLiveContainer.setVisibility(View.GONE);
			if (trailer.getLiveId() == -1) {
				holder.watchLiveContainer.setVisibility(View.GONE);
			} else { //可进入直播界面
				holder.watchLiveContainer.setVisibility(View.VISIBLE);
			}
		} else { //主播，开播前3分钟内显示开播按钮
			holder.watchLiveContainer.setVisibility(View.GONE);
			// The window is 3 * 60 * 1000 = 180000 ms, so a start 120000 ms away shows the button,
			// one 300000 ms away hides it, and a start time already passed gives a negative
			// difference and also shows it.
			if (startTime_long_s - curTime_long_s < 3 * 60 * 1000) {
				holder.startLiveContainer.setVisibility(View.VISIBLE);
			} else {
				holder.startLiveContainer.setVisibility(View.GONE);
			}
		}
		//设置标题
		holder.tvLiveName.setText(trailer.getTitle());
		//设置倒计时
		holder.tvCountDown.setText(TimeUtil.getDifTime("离直播开播还有",
				TimeUtil.longToDate(curTime_long_s),
				trailer.getCreateTimeDesc()));

		status = trailer.getStatus();
		System.out.println("zlw==========status========"+status);
		//订阅按钮
		if (Constants.U_USER_ID.equals(trailer.getHostUid())) {
			holder.tvReservation.setVisibility(View.GONE);
		} else {
			holder.tvReservation.setVisibility(View.VISIBLE);
			// Only status 1 gets the pink "subscribe" style; every other value is rendered as
			// already subscribed.
			if (status == 1) { //1: 未订阅
				holder.tvReservation.setText("订阅");
				holder.tvReservation.setTextColor(context.getResources()
						.getColor(R.color.color_pink));
				holder.tvReservation
						.setBackgroundResource(R.drawable.reservation_bt_bg);
			} else { //已订阅
				holder.tvReservation.setText("已订阅");
				holder.tvReservation.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.tvReservation
						.setBackgroundResource(R.drawable.reserved_bt_bg);
			}
		}

		holder.tvReservation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Passes the captured status, trailer id and row position so the listener can
					// update this row after it changes the subscription.
					listener.onClickLIstener(status, trailer.getId(), position);
				}

			}
		});
		//点击item进入详情界面

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the trailer id and cover URL so the detail screen need not fetch them
				// again.
				Intent intent=new Intent(context,TrailDetailActivity.class);
				intent.putExtra("trailerId",trailer.getId());
				intent.putExtra("coverUrl",trailer.getUrl());
				context.startActivity(intent);
			}
		});
		//开播按钮
		holder.startLiveContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LiveActivity.class);
				intent.putExtra("trailerId", trailer.getId());
				// Sets the host to the current user before launching, as the live screen reads the
				// host from CurLiveInfo.
				CurLiveInfo.setHostID(Constants.U_USER_ID);
				context.startActivity(intent);
			}
		});
		//观看直播按钮
		holder.watchLiveContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "getLiveDetail" flag routes the response to the matching branch of the
				// shared callback below.
				MobileEduService.getInstance().getLiveDetail("getLiveDetail",
						trailer.getLiveId(), Constants.U_USER_ID, callBack);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private ImageView ivCover;
		private TextView tvReserveCount;
		private View startLiveContainer;
		private View watchLiveContainer;
		private TextView tvLiveName;
		private TextView tvCountDown;
		private TextView tvReservation;
	}

	public void setListener(TrailerListAdapter.OnListener listener) {
		this.listener = listener;
	}

	/**
	 * One instance serves every row and branches on the request flag echoed back in the response.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		// Failures are dropped, so a failed detail request leaves the user on the list with no
		// feedback.
		@Override
		public void onFailure(HttpException error, String msg) {

		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			String requestFlag = responseInfo.getRequestFlag();
			if ("startLiveByPre".equals(requestFlag)) {
				try {
					JSONObject jObject = new JSONObject(json);
					int errorCode = jObject.getInt("errorCode");
					// Only errorCode 0 continues; any other code ends the handler with no
					// navigation.
					if (errorCode==0) {
						JSONObject dataJson = jObject.getJSONObject("data");
						int liveId = dataJson.getInt("liveId");
						String signature = dataJson.getString("signature");
						int concernCount = dataJson.getInt("concernCount");
						int fansCount = dataJson.getInt("fansCount");
						String avRoomId = dataJson.getString("avRoomId");
						//储存到CurLiveInfo
						CurLiveInfo.setLiveId(liveId);
						CurLiveInfo.setSignature(signature);
						CurLiveInfo.setConcernCount(concernCount);
						CurLiveInfo.setFansCount(fansCount);
						// Also copies the host profile counts into Constants as strings, so they
						// stay available after this response.
						Constants.U_SIGNATURE=signature;
						Constants.U_CONCERNCOUNT= String.valueOf(concernCount);
						Constants.U_FANSCOUNT= String.valueOf(fansCount);
						//跳转到直播页
						Intent intent=new Intent(context,LiveActivity.class);
						intent.putExtra("intentFrom",1);
						CurLiveInfo.setHostID(Constants.U_USER_ID);
						CurLiveInfo.setChatRoomId(avRoomId);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("getLiveDetail".equals(requestFlag)) {
				// Any parse error or missing field throws into the catch below, which prints the
				// trace and skips navigation.
				try {
					JSONObject jObject = new JSONObject(json);
					int errorCode = jObject.getInt("errorCode");
					if (errorCode == 0) {
						JSONObject dataJOJB = jObject.getJSONObject("data");
						JSONArray recordJA = dataJOJB.getJSONArray("recordList");
						Type type = new TypeToken<ArrayList<LiveInfoJson>>() {}.getType();
						// Gson maps the recordList array into LiveInfoJson objects through the
						// TypeToken, which keeps the generic element type.
						ArrayList<LiveInfoJson> liveInfoLists = new Gson().fromJson(recordJA.toString(),type);
						// Only the first record is used; an empty list leaves the user on the
						// list.
						if (liveInfoLists.size()>0) {
							LiveInfoJson liveInfoJson = liveInfoLists.get(0);
							//跳转直播页
							Intent intent = new Intent(context, LiveActivity.class);
							CurLiveInfo.setHostID(liveInfoJson.getHost().getUid());
							CurLiveInfo.setHostName(liveInfoJson.getHost().getUsername());
							CurLiveInfo.setHostAvator(liveInfoJson.getHost().getAvatar());
							CurLiveInfo.setChatRoomId(liveInfoJson.getChatRoomId());
							// Adds one to the watch count, so 5 existing viewers are stored as 6
							// members.
							CurLiveInfo.setMembers(liveInfoJson.getWatchCount() + 1);
							CurLiveInfo.setAdmires(liveInfoJson.getAdmireCount());
							CurLiveInfo.setAddress(liveInfoJson.getLbs().getAddress());
							CurLiveInfo.setFansCount(liveInfoJson.getHost().getFansCount());
							CurLiveInfo.setConcernCount(liveInfoJson.getHost().getConcernCount());
							CurLiveInfo.setSignature(liveInfoJson.getHost().getSignature());
							CurLiveInfo.setStatus(liveInfoJson.getHost().getStatus());
							context.startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Implemented by the screen that owns the list to perform subscribe or unsubscribe for a
	 * trailer.
	 */
	public interface OnListener {
		void onClickLIstener(int status, String id, int position);
	}
}
