/*
 * Shows a user's live profile page: a header with avatar, name, introduction and counts for lives,
 * view history, follows and fans, above a paged pull-to-refresh list of that user's lives and
 * trailers. Every network request shares one callback, which picks the handling branch from the
 * request flag string passed with the request. Tapping a row copies its data into CurLiveInfo's
 * static setters and opens a replay, playback or trailer screen. A row's action view opens a
 * dialog to start that live or delete it. Any full reload sets pageNum to 1 before calling
 * getData, so the response clears the list before filling it.
 */
package com.ixvivel.mobile_hgybzt.fragment.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.living.ConcernOrFansActivity;
import com.ixvivel.mobile_hgybzt.activity.living.CreateTrailerActivity;
import com.ixvivel.mobile_hgybzt.activity.living.LiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.LiveListForPersonalActivity;
import com.ixvivel.mobile_hgybzt.activity.living.LiveViewHistoryListActivity;
import com.ixvivel.mobile_hgybzt.activity.living.LocalLiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.PersonalDataEditActivity;
import com.ixvivel.mobile_hgybzt.activity.living.ReplayLiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.TrailDetailActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LivingListJson;
import com.ixvivel.mobile_hgybzt.dialog.PersonLiveDialog;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

public class LivingMyFragment extends BaseFragment implements View.OnClickListener,LivePersonalListAdapter.PersonalViewCallback{

	private ImageView mIvHeadPotrait;
	private TextView mTvNickName,mTvIntroduction,mTvEditData,mLiveCount, tv_history_count,mConcernCount,mFansCount;
	private View mLiveContainer, mConcernContainer, mFansContainer,mViewHistroyView;
	/**
	 * Paging state shared by the refresh listener, getData and the list response; pageSize also
	 * decides whether another page may exist.
	 */
	private int pageNum = 1, pageSize = 10;
	/**
	 * Backing list handed to the adapter, so adapter positions index straight into it; it is
	 * cleared and refilled in place, never replaced.
	 */
	private ArrayList<LiveInfoJson> mLiveVideoList = new ArrayList<LiveInfoJson>();
	private LivePersonalListAdapter mAdapter;
	private PullToRefreshListView mPlvList;
	private View mNoDataView;
	private Dialog mOperateDialog;
	/**
	 * Values of the row whose action view was clicked last, written by click and read by the
	 * operate dialog and the delete confirmation.
	 */
	private int mLiveId,mId,mLiveType;
	private String mTrailerId;
	private String hostUid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_live_my_infos, container, false);
		init(layout);
		
	 	// Any trailer-list change reported through the application observer reloads from page 1.
	 	MyApplication.getInstance().registerObserver(MyApplication.TRAILER_LIST_CHANGE, new ObserverModeListener() {

					@Override
					public void toUpate(Bundle data, Object sourceObj) {
						pageNum = 1;
						getData();
					}
				});
		return layout;
	}

	private void init(View layout) {
		hostUid = Constants.U_USER_ID;
		mIvHeadPotrait = (ImageView) layout.findViewById(R.id.iv_head_potrait);
		mTvNickName = (TextView) layout.findViewById(R.id.tv_nickname);
		mTvIntroduction = (TextView) layout.findViewById(R.id.tv_introduction);
		mTvEditData = (TextView) layout.findViewById(R.id.tv_edit_data);
		mLiveContainer = layout.findViewById(R.id.ll_live_container);
		mViewHistroyView = layout.findViewById(R.id.ll_history_container);
		mLiveCount = (TextView) layout.findViewById(R.id.tv_live_count);
		tv_history_count = (TextView) layout.findViewById(R.id.tv_history_count);
		mConcernContainer = layout.findViewById(R.id.ll_concern_container);
		mConcernCount = (TextView) layout.findViewById(R.id.tv_concern_count);
		mFansContainer = layout.findViewById(R.id.ll_fans_container);
		mFansCount = (TextView) layout.findViewById(R.id.tv_fans_count);
		mPlvList = (PullToRefreshListView) layout.findViewById(R.id.plv_list);
		// The position is used directly as an index into mLiveVideoList, so the refreshable view
		// must have no header rows shifting positions.
		mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						LiveInfoJson item = mLiveVideoList.get(position);
						String mUrl = item.getUrl();
						String coverUrl = item.getCover();
						int type = item.getType();
						CurLiveInfo.setPlayUrl(mUrl);
						CurLiveInfo.setLiveId(item.getLiveId());
						CurLiveInfo.setLiveType(item.getType());
						CurLiveInfo.setHostID(item.getHost().getUid());
						CurLiveInfo.setHostName(item.getHost().getUsername());
						CurLiveInfo.setHostAvator(item.getHost().getAvatar());
						CurLiveInfo.setChatRoomId(item.getChatRoomId());
						// Member count is one more than the stored watch count, e.g. 5 watchers
						// gives 6.
						CurLiveInfo.setMembers(item.getWatchCount() + 1);
						CurLiveInfo.setAdmires(item.getAdmireCount());
						CurLiveInfo.setAddress(item.getLbs().getAddress());
						CurLiveInfo.setFansCount(item.getHost().getFansCount());
						CurLiveInfo.setConcernCount(item.getHost().getConcernCount());
						CurLiveInfo.setSignature(item.getHost().getSignature());
						CurLiveInfo.setStatus(item.getHost().getStatus());
						CurLiveInfo.setVideoSource(item.getVideoSource());
						CurLiveInfo.setPlayPageUrl(item.getPlayPageUrl());

						// Types 1 and 2 play a recorded or live stream and need a non-empty URL,
						// otherwise the tap does nothing; isCourse 2 picks the replay screen, any
						// other value the local playback screen.
						if (type == 1 || type == 2) {
							if (!TextUtils.isEmpty(mUrl)) {
								System.out.println("dev=====item.getIsCourse()===" + item.getIsCourse());
								if (item.getIsCourse() == 2) {
									Intent intent = new Intent(context,
											ReplayLiveActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											LocalLiveActivity.class);
									startActivity(intent);
								}
							}
						} else {
							// any other type opens the trailer detail page
							Intent intent = new Intent(context, TrailDetailActivity.class);
							intent.putExtra("trailerId", item.getPreLiveId());
							intent.putExtra("coverUrl", coverUrl);
							startActivity(intent);
						}
					}
				});
		mNoDataView = layout.findViewById(R.id.no_data_view);
		layout.findViewById(R.id.create_pre_live).setOnClickListener(this);
		// Only 0 hides and 1 shows the create-trailer button; any other value leaves the
		// visibility from the layout.
		if (Constants.CREATELIVE == 0) {
			layout.findViewById(R.id.create_pre_live).setVisibility(View.GONE);
		} else if(Constants.CREATELIVE == 1){
			layout.findViewById(R.id.create_pre_live).setVisibility(View.VISIBLE);
		}
		((TextView) layout.findViewById(R.id.no_data_tv)).setText(getActivity().getResources().getString(R.string.no_video_data));
		((ImageView) layout.findViewById(R.id.no_data_iv)).setImageResource(R.drawable.no_live_data);

		// The edit-profile link appears only when the viewed host is the signed-in user.
		if(Constants.U_USER_ID.equals(hostUid)) {
			mTvEditData.setVisibility(View.VISIBLE);
		}else{
			mTvEditData.setVisibility(View.GONE);
		}
		mTvEditData.setOnClickListener(this);
		mLiveContainer.setOnClickListener(this);
		mViewHistroyView.setOnClickListener(this);
		mConcernContainer.setOnClickListener(this);
		mFansContainer.setOnClickListener(this);
		// The callback argument routes each row's action-view click back to click(View).
		mAdapter = new LivePersonalListAdapter(context, mLiveVideoList,"1",this);
		mPlvList.getRefreshableView().setAdapter(mAdapter);
		mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int state) {
				// 1: pull down to refresh, 2: pull up to load the next page
				if (state == 1) {
					pageNum = 1;
					getData();
				} else if (state == 2) {
					// Another page is requested only when every loaded page was full: with
					// pageSize 10 on page 2, 20 items loads page 3, while 17 items means the end
					// was reached and the spinner is just stopped.
					if (mLiveVideoList != null && mLiveVideoList.size() == pageNum * pageSize) {
						pageNum++;
						getData();
					} else {
						mPlvList.onRefreshComplete();
					}
				}
			}
		});
		// The profile header is requested once, when the view is built; counts arrive through
		// getData.
		MobileEduService.getInstance().getLiveUserInfo("getUserInfo",hostUid, callBack);
		// A follow-status change only refreshes the counts, not the list or the header.
		MyApplication.getInstance().registerObserver(MyApplication.CONCERN_STATUS_CHANGE, new ObserverModeListener() {

					@Override
					public void toUpate(Bundle data, Object sourceObj) {
						MobileEduService
								.getInstance().getUserOtherInfo("getUserOtherInfo",
										Constants.U_USER_ID, hostUid, callBack);
					}
				});
	}




	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1, which replaces the list.
		pageNum = 1;
		getData();
	}

	/**
	 * The dialog gets the selected row's type, so click must have set mLiveType first.
	 */
	private void showLiveDialog() {
		mOperateDialog = new PersonLiveDialog(context, mLiveType,
				mOnClickListener);
		mOperateDialog.show();
	}

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_live_btn:
				// Type 3 starts from the trailer id alone with tag "1"; other types also store the
				// row's live id in CurLiveInfo and pass tag "2".
				if(mLiveType == 3){
					Intent intent = new Intent(context,LiveActivity.class);
					intent.putExtra("trailerId",mTrailerId);
					intent.putExtra("mLiveTag","1");
					CurLiveInfo.setHostID(Constants.U_USER_ID);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,LiveActivity.class);
					CurLiveInfo.setLiveId(mLiveId);
					intent.putExtra("trailerId",mTrailerId);
					intent.putExtra("mLiveTag","2");
					CurLiveInfo.setHostID(Constants.U_USER_ID);
					context.startActivity(intent);
				}
				// After starting a live the list reloads from page 1 and the dialog closes.
				pageNum = 1;
				getData();
				mOperateDialog.dismiss();
				break;
			case R.id.delete_live_btn:
				mOperateDialog.dismiss();
				// The operate dialog closes before the confirmation opens, so only one dialog
				// shows at a time.
				confirmDialg();
				break;
			case R.id.cancle_live_btn:
				mOperateDialog.dismiss();
				break;
			default:
				break;
			}
			
		}
	};
	 // 网络请求回调函数
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			try {
				if ("getUserInfo".equals(requestFlag)) {
					// errorCode here is the string field inherited from RequestCallBackModel, set
					// in super.onSuccess; "1" means success.
					if ("1".equals(errorCode)) {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result).getJSONObject("user");
						mTvNickName.setText(jsonObject.getString("displayname"));
						PicassoUtil.displayImage(context, jsonObject.getString("imgurl"), R.drawable.head_potrait_icon, mIvHeadPotrait);
						jsonObject.getInt("userType");
						// An empty signinfo falls back to a fixed introduction text.
						if(!TextUtils.isEmpty(jsonObject.getString("signinfo"))){
							mTvIntroduction.setText(jsonObject.getString("signinfo"));
						}else{
							mTvIntroduction.setText("太忙了，忘了自我介绍了");
						}
					} else if ("2".equals(errorCode)) {
					}
				} else if("getUserOtherInfo".equals(requestFlag)) {
					if ("1".equals(errorCode)) {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						mLiveCount.setText(String.valueOf(jsonObject.getInt("liveCount")));
						mConcernCount.setText(String.valueOf(jsonObject.getInt("concernCount")));
						mFansCount.setText(String.valueOf(jsonObject.getInt("fansCount")));
						tv_history_count.setText(String.valueOf(jsonObject.getInt("logCount")));
					} else if ("2".equals(errorCode)) {
	
					}
				} else if ("stopLiveDeleteVideo".equals(requestFlag)) {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// This local int errorCode shadows the inherited field, so the delete response
					// is judged by the integer in its own JSON body, where 0 means success.
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						pageNum = 1;
						getData();
					}
				} else if ("getUserLiveList".equals(requestFlag)) {
					// The spinner stops first so it also stops when parsing below throws and the
					// catch swallows the error.
					mPlvList.onRefreshComplete();
					LivingListJson livingListJson = JsonParse.toObject(responseInfo.result,LivingListJson.class);
					// Page 1 replaces the list; later pages append to it.
					if (pageNum == 1) {
						mLiveVideoList.clear();
					}
					if (livingListJson != null) {
						if (livingListJson.data != null && livingListJson.data.getRecordList().size() > 0) {
							mLiveVideoList.addAll(livingListJson.data.getRecordList());
						}
						// With data, the list is shown and the adapter refreshed; an empty result
						// hides the list and shows the no-data view.
						if (mLiveVideoList.size() > 0) {
							mNoDataView.setVisibility(View.GONE);
							mPlvList.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						} else {
							mPlvList.setVisibility(View.GONE);
							mNoDataView.setVisibility(View.VISIBLE);
						}
					} else {
						mNoDataView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Runs for every failed request, not only list loads, so the pull spinner never stays
			// open after an error.
			mPlvList.onRefreshComplete();
		}

		@Override
		public void re_request(String requestFlag) {
			// Only the header and count requests are sent again here; list and delete requests get
			// no retry from this callback.
			if ("getUserInfo".equals(requestFlag)) {
				MobileEduService.getInstance().getLiveUserInfo("getUserInfo",hostUid, callBack);
			} else if ("getUserOtherInfo".equals(requestFlag)) {
				MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo",Constants.U_USER_ID, hostUid, callBack);
			}
		}
	};



	/**
	 * Loads the current page and the counts together, both answered by callBack; callers set
	 * pageNum first.
	 */
	public void getData() {
		MobileEduService.getInstance().getUserLiveList("getUserLiveList", pageNum, pageSize,Constants.U_USER_ID,hostUid, callBack);
		MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo",Constants.U_USER_ID, hostUid, callBack);
	}

	public void confirmDialg() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
		mBuilder.setCancelable(true);
		mBuilder.setTitle("您确定删除本条数据吗？");
		mBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Type 3 rows are deleted by trailer id, which Integer.parseInt turns into
						// an int and which throws if that id is null or not numeric; other types
						// are deleted by the row id.
						if(mLiveType == 3){
							MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo",
									Integer.parseInt(mTrailerId),callBack);
						}else{
							MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo",
									mId, callBack);
						}

					}
				});
		mBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mBuilder.create().show();
	}


	@Override
	public void click(View view) {
		// The adapter stores the row position as the view tag; a missing or non-Integer tag would
		// throw here.
		int position = (Integer) view.getTag();
		mLiveId = mLiveVideoList.get(position).getLiveId();
		mId =  mLiveVideoList.get(position).getId();
		mLiveType = mLiveVideoList.get(position).getType();
		mTrailerId = mLiveVideoList.get(position).getPreLiveId();
		showLiveDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_edit_data:
				startActivity(new Intent(context, PersonalDataEditActivity.class));
				break;
			case R.id.ll_live_container:
				Intent intent =new Intent(context, LiveListForPersonalActivity.class);
				intent.putExtra("tag","1");
				intent.putExtra("hostUid",hostUid);
				startActivity(intent);
				break;
			case R.id.ll_history_container:
				Intent intent_1 =new Intent(context, LiveViewHistoryListActivity.class);
				intent_1.putExtra("hostUid",hostUid);
				startActivity(intent_1);
				break;
			case R.id.ll_concern_container:
				Intent intent2 =new Intent(context, ConcernOrFansActivity.class);
				intent2.putExtra("flag",1);
				intent2.putExtra("hostUid",hostUid);
				startActivity(intent2);
				break;
			case R.id.ll_fans_container:
				Intent intent3 =new Intent(context, ConcernOrFansActivity.class);
				intent3.putExtra("flag",2);
				intent3.putExtra("hostUid",hostUid);
				startActivity(intent3);
				break;
			case R.id.create_pre_live:// 创建预告
				context.startActivity(new Intent(context, CreateTrailerActivity.class));
				break;
		}
	}
}
