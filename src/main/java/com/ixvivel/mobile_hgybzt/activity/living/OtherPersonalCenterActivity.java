/*
 * Renders another user's profile page: header details, live/follow/fan counts, a follow toggle and
 * a paged pull-to-refresh list of that user's lives, trailers and replays. init wires the views
 * and fires the profile, counts and first list requests, which all report to the single callBack
 * that branches on the request flag string. pageNum and mLiveVideoList are shared by the refresh
 * listener, getData, onSuccess and onFailure to keep paging consistent. A row's operation button
 * goes through click, the PersonLiveDialog and possibly confirmDialg, and a successful delete
 * reloads page 1 and the counts. Follow toggles go through concernCallBack, which notifies the
 * app-wide CONCERN_STATUS_CHANGE observer so the counts and follow state are fetched again.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LivingListJson;
import com.ixvivel.mobile_hgybzt.dialog.PersonLiveDialog;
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

/**
 * 别人的个人中心
 *
 */
public class OtherPersonalCenterActivity extends BaseActivity implements View.OnClickListener,
		LivePersonalListAdapter.PersonalViewCallback {

	/**
	 * Pull-to-refresh list whose adapter is bound to mLiveVideoList, with mNoDataView shown in its
	 * place whenever that list is empty.
	 */
	private PullToRefreshListView mPlvList;// 列表视图，包括预告、回放
	private View mNoDataView;
	private LivePersonalListAdapter mAdapter;

	private TextView mTvConcern;// 关注按钮

	private View mReturn;// 返回键
	private ImageView mIvHeadPotrait;// 头像
	private TextView mTvNickName;// 昵称
	private TextView mTvIntroduction;// 个性签名
	private TextView mTvEditData;// 编辑资料键

	private View mLiveContainer;// 直播容器，
	private TextView mLiveCount;// 直播数量

	private View mConcernContainer;// 关注容器
	private TextView mConcernCount;// 关注数量

	private View mFansContainer;// 粉丝容器
	private TextView mFansCount;// 粉丝数量

	/**
	 * Pages are 1-based; a further page is only requested when the list holds exactly pageNum *
	 * pageSize items, e.g. 20 items on page 2 allows loading page 3, while 17 items means the last
	 * page was short.
	 */
	private int pageNum = 1;// 当前页数
	private int pageSize = 10;// 每页显示多少条

	private ArrayList<LiveInfoJson> mLiveVideoList = new ArrayList<LiveInfoJson>();// 直播视频列表数据，包括预告、回放
	private ArrayList<LiveInfoJson> tempLists = new ArrayList<LiveInfoJson>();

	private boolean isScroll;
	private String hostUid;// 主播的uid
	/**
	 * Starts at 0 until getUserOtherInfo succeeds, and in that state tapping the follow button
	 * sends nothing because onClick only acts on 1 or 2.
	 */
	private int concernStatus;// 1.已关注，2.未关注

	/**
	 * These three hold the row whose operation button was tapped last; click sets them and the
	 * dialog and delete handlers read them later.
	 */
	private int mLiveId;// 直播的数据库ID
	private String mTrailerId;// 预告
	private int mLiveType;// 直播的类型
	private Dialog mPicChsDialog;
	private ObserverModeListener concernObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_live_personal_center);

		init();
	}

	/**
	 * Requests page pageNum of the host's lives, so callers set pageNum first; the reply arrives
	 * in callBack under the flag getUserLiveList.
	 */
	public void getData() {
		// 请求直播数据
		MobileEduService.getInstance().getUserLiveList("getUserLiveList",
				pageNum, pageSize, Constants.U_USER_ID, hostUid, callBack);
	}

	// 初始化方法
	private void init() {
		// The host id comes from the launching intent's hostUid extra and is used by every request
		// and child screen opened here.
		hostUid = getIntent().getStringExtra("hostUid");
		mReturn = findViewById(R.id.iv_return);
		mIvHeadPotrait = (ImageView) findViewById(R.id.iv_head_potrait);
		mTvNickName = (TextView) findViewById(R.id.tv_nickname);
		mTvConcern = (TextView) findViewById(R.id.tv_concern);
		mTvIntroduction = (TextView) findViewById(R.id.tv_introduction);
		mTvEditData = (TextView) findViewById(R.id.tv_edit_data);
		mLiveContainer = findViewById(R.id.ll_live_container);
		mLiveCount = (TextView) findViewById(R.id.tv_live_count);
		mConcernContainer = findViewById(R.id.ll_concern_container);
		mConcernCount = (TextView) findViewById(R.id.tv_concern_count);
		mFansContainer = findViewById(R.id.ll_fans_container);
		mFansCount = (TextView) findViewById(R.id.tv_fans_count);

		mPlvList = (PullToRefreshListView) findViewById(R.id.plv_list);
		mNoDataView = findViewById(R.id.no_data_view);
		TextView no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		no_data_tv.setText("还没有数据哦");
		ImageView no_data_iv = (ImageView) findViewById(R.id.no_data_iv);
		no_data_iv.setImageResource(R.drawable.no_live_data);
		mPlvList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is used directly as an index into mLiveVideoList.
						LiveInfoJson liveInfo = mLiveVideoList.get(position);
						String url = liveInfo.getUrl();

						int type = liveInfo.getType();
						// The shared CurLiveInfo state is filled before any branch is chosen; the
						// player activities are started below without live extras, so this state
						// is what holds the selected item for them.
						CurLiveInfo.setPlayUrl(url);
						CurLiveInfo.setLiveId(liveInfo.getLiveId());
						CurLiveInfo.setLiveType(liveInfo.getType());
						CurLiveInfo.setHostID(liveInfo.getHost().getUid());
						CurLiveInfo.setHostName(liveInfo.getHost()
								.getUsername());
						CurLiveInfo.setHostAvator(liveInfo.getHost()
								.getAvatar());
						CurLiveInfo.setChatRoomId(liveInfo.getChatRoomId());
						// Adds one to the watch count, e.g. 14 watchers are stored as 15 members.
						CurLiveInfo.setMembers(liveInfo.getWatchCount() + 1);
						CurLiveInfo.setAdmires(liveInfo.getAdmireCount());
						CurLiveInfo.setAddress(liveInfo.getLbs().getAddress());

						// 说不定哪里用到了；
						CurLiveInfo.setFansCount(liveInfo.getHost()
								.getFansCount());
						CurLiveInfo.setConcernCount(liveInfo.getHost()
								.getConcernCount());
						CurLiveInfo.setSignature(liveInfo.getHost()
								.getSignature());
						CurLiveInfo.setStatus(liveInfo.getHost().getStatus());
						CurLiveInfo.setVideoSource(liveInfo.getVideoSource());
						CurLiveInfo.setPlayPageUrl(liveInfo.getPlayPageUrl());
						// Types 1 and 2 open a player only when the url is non-empty, with
						// isCourse 2 choosing the replay screen; every other type opens trailer
						// details using the preLiveId and cover extras.
						if (type == 1 || type == 2) {
							// 只有直播或者回播才能点击列表
							if (!TextUtils.isEmpty(url)) {
								if (liveInfo.getIsCourse() == 2) {
									// 回放
									Intent intent = new Intent(context,
											ReplayLiveActivity.class);
									startActivity(intent);
								} else {
									// 直播
									Intent intent = new Intent(context,
											LocalLiveActivity.class);
									startActivity(intent);
								}
							}
						} else {
							// 未开始的预告进预告详情
							Intent intent = new Intent(context,
									TrailDetailActivity.class);
							intent.putExtra("trailerId",
									liveInfo.getPreLiveId());
							intent.putExtra("coverUrl", liveInfo.getCover());
							startActivity(intent);
						}
					}
				});

		// Viewing one's own uid hides the follow button and shows edit-profile instead.
		if (Constants.U_USER_ID.equals(hostUid)) {
			mTvConcern.setVisibility(View.GONE);
			mTvEditData.setVisibility(View.VISIBLE);
		} else {
			mTvConcern.setVisibility(View.VISIBLE);
			mTvEditData.setVisibility(View.GONE);
		}

		mReturn.setOnClickListener(this);
		mTvConcern.setOnClickListener(this);
		mTvEditData.setOnClickListener(this);
		mLiveContainer.setOnClickListener(this);
		mConcernContainer.setOnClickListener(this);
		mFansContainer.setOnClickListener(this);

		// The adapter shares the mLiveVideoList instance, so clearing or appending to it and then
		// calling notifyDataSetChanged refreshes the rows; passing this routes each row's
		// operation button to click.
		mAdapter = new LivePersonalListAdapter(context, mLiveVideoList, "2",
				this);
		mPlvList.getRefreshableView().setAdapter(mAdapter);
		mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refreshType) {
				// Type 1 is pull-down, which restarts at page 1; type 2 is pull-up, which advances
				// only if the current page came back full.
				if (refreshType == 1) {
					// 下啦刷新
					pageNum = 1;
					getData();
				} else if (refreshType == 2) {
					// 上拉加载
					if (mLiveVideoList == null) {
						mPlvList.onRefreshComplete();
					} else if (mLiveVideoList.size() == pageNum * pageSize) {
						pageNum++;
						isScroll = false;
						getData();
					} else {
						mPlvList.onRefreshComplete();
					}
				}
			}
		});

		// 获取主播的个人信息
		MobileEduService.getInstance().getLiveUserInfo("getUserInfo", hostUid,
				callBack);

		// 获取主播的其他信息
		MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo",
				Constants.U_USER_ID, hostUid, callBack);

		getData();

		// The observer is kept in concernObserver so onDestroy can unregister it; on any
		// CONCERN_STATUS_CHANGE it refetches counts and follow status, including after this
		// screen's own follow toggle.
		MyApplication.getInstance().registerObserver(
				MyApplication.CONCERN_STATUS_CHANGE,
				concernObserver = new ObserverModeListener() {

					@Override
					public void toUpate(Bundle bundle, Object obj) {
						MobileEduService.getInstance().getUserOtherInfo(
								"getUserOtherInfo", Constants.U_USER_ID,
								hostUid, callBack);

					}
				});
	}

	/**
	 * 显示操作直播的弹窗
	 */
	private void showLiveDialog() {
		// A new dialog is built on each tap, and mPicChsDialog keeps it so mOnClickListener can
		// dismiss it.
		mPicChsDialog = new PersonLiveDialog(context, mLiveType,
				mOnClickListener);
		mPicChsDialog.show();
	}

	/**
	 * 弹窗1，点击直播事件
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_live_btn:
				// 进入直播页面
				Intent intent;
				// Type 3 is a trailer, started with mLiveTag 1 and its trailer id; other types
				// continue the stored mLiveId with mLiveTag 2, and both mark the current user as
				// host.
				if (mLiveType == 3) {
					intent = new Intent(context, LiveActivity.class);
					intent.putExtra("trailerId", mTrailerId);
					intent.putExtra("mLiveTag", "1");// 预告该直播
					CurLiveInfo.setHostID(Constants.U_USER_ID);
					context.startActivity(intent);
				} else {
					intent = new Intent(context, LiveActivity.class);
					System.out.println("zlw====续播===mLiveId===" + mLiveId);
					CurLiveInfo.setLiveId(mLiveId);
					intent.putExtra("trailerId", mTrailerId);
					intent.putExtra("mLiveTag", "2");// 续播该直播
					CurLiveInfo.setHostID(Constants.U_USER_ID);
					context.startActivity(intent);
				}
				mPicChsDialog.dismiss();
				break;
			case R.id.delete_live_btn:// 删除该直播
				mPicChsDialog.dismiss();
				confirmDialg();
				break;
			case R.id.cancle_live_btn:// 取消
				mPicChsDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Single response handler for every request except follow toggles, branching on the request
	 * flag; the profile and counts branches test the inherited errorCode only after
	 * super.onSuccess has run.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			Log.e("wbing", "result = " + result);

			if ("getUserInfo".equals(requestFlag)) {
				// 获取主播的个人信息
				try {
					// A code of 1 means success; a code of 2 leaves the views unchanged.
					if ("1".equals(errorCode)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject user = jsonObject.getJSONObject("user");
						mTvNickName.setText(user.getString("displayname"));

						PicassoUtil.displayImage(context,
								user.getString("imgurl"),
								R.drawable.head_potrait_icon, mIvHeadPotrait);
						int userType = user.getInt("userType");// 看主播的身份，目前没用上

						// getString throws when a key is absent, which is caught below and leaves
						// the header partly filled; an empty signature shows a default line
						// instead.
						if (!TextUtils.isEmpty(user.getString("signinfo"))) {
							mTvIntroduction.setText(user.getString("signinfo"));
						} else {
							mTvIntroduction.setText("太忙了，忘了自我介绍了");
						}
					} else if ("2".equals(errorCode)) {
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("getUserOtherInfo".equals(requestFlag)) {
				// 获取主播的直播数量，关注数量，粉丝数量
				try {
					if ("1".equals(errorCode)) {
						JSONObject jsonObject = new JSONObject(result);
						mLiveCount.setText(String.valueOf(jsonObject
								.getInt("liveCount")));
						mConcernCount.setText(String.valueOf(jsonObject
								.getInt("concernCount")));
						mFansCount.setText(String.valueOf(jsonObject
								.getInt("fansCount")));

						// Status 1 switches the button to unfollow text with its drawables
						// removed; status 2 shows the follow text.
						concernStatus = jsonObject.getInt("status");// 1已关注，2未关注
						if (concernStatus == 1) {
							// 关注过，显示取消关注
							mTvConcern.setText("取消关注");
							mTvConcern.setCompoundDrawablesWithIntrinsicBounds(
									null, null, null, null);
						} else if (concernStatus == 2) {
							mTvConcern.setText("关注");
						}
					} else if ("2".equals(errorCode)) {
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("getUserLiveList".equals(requestFlag)) {
				// 主播的直播列表
				mPlvList.onRefreshComplete();
				LivingListJson livingListJson = JsonParse.toObject(result, LivingListJson.class);
				if (pageNum == 1) {
					mLiveVideoList.clear();
				}
				if (livingListJson != null && livingListJson.data != null) {
					mLiveVideoList.addAll(livingListJson.data.getRecordList());
				}
				mNoDataView.setVisibility(mLiveVideoList.size() > 0 ? View.GONE : View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			} else if ("stopLiveDeleteVideo".equals(requestFlag)) {
				try{
					JSONObject jsonObject = new JSONObject(result);
					// This branch reads errorCode from the response body as an int where 0 means
					// success, unlike the string code 1 the other branches check.
					int errorCode=jsonObject.getInt("errorCode");
					if(errorCode == 0){
						//停止并删除回播成功
						pageNum = 1;
						getData();
						MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID,hostUid, callBack);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mPlvList.onRefreshComplete();
			// Undoes a failed load-more: if the list still holds only the earlier pages, e.g. 20
			// rows with pageNum 3, pageNum drops back to 2 so the next pull-up asks for page 3
			// again.
			if (pageNum > 1 && mLiveVideoList.size() == (pageNum - 1) * pageSize) {
				pageNum--;
			}
		}

		@Override
		public void re_request(String req) {
			// Only the profile and counts requests are reissued here.
			if ("getUserInfo".equals(req)) {
				// 获取主播的个人信息
				MobileEduService.getInstance().getLiveUserInfo("getUserInfo",
						hostUid, callBack);
			} else if ("getUserOtherInfo".equals(req)) {
				// 获取主播的其他信息
				MobileEduService.getInstance().getUserOtherInfo(
						"getUserOtherInfo", Constants.U_USER_ID, hostUid,
						callBack);
			}
		}
	};

	/**
	 * 弹窗2，点击删除事件
	 */
	public void confirmDialg() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setCancelable(true);
		dialog.setTitle("您确定删除本条数据吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Trailers are deleted by their trailer id parsed to an int, and other items by
				// their live id; the reply comes back to callBack under stopLiveDeleteVideo.
				if (mLiveType == 3) {// 预告
					MobileEduService.getInstance().stopLiveDeleteVideo(
							"stopLiveDeleteVideo",
							Integer.parseInt(mTrailerId), callBack);
				} else {
					MobileEduService.getInstance().stopLiveDeleteVideo(
							"stopLiveDeleteVideo", mLiveId, callBack);
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * 点击列表的“操作”事件
	 */
	@Override
	public void click(View v) {
		// The view's tag must be an Integer row position, since the cast here fails on any other
		// value.
		int position = (Integer) v.getTag();
		mLiveId = mLiveVideoList.get(position).getLiveId();// 直播的数据库ID
		mLiveType = mLiveVideoList.get(position).getType();
		mTrailerId = mLiveVideoList.get(position).getPreLiveId();// 预告
		// 显示操作直播的弹窗
		showLiveDialog();
	}

	@Override
	protected void onResume() {
		// Counts and follow status are fetched on every resume, so on first launch this repeats
		// the request made in init.
		super.onResume();
		// 获取主播的其他信息
		MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo",
				Constants.U_USER_ID, hostUid, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unRegisterObserver(MyApplication.CONCERN_STATUS_CHANGE, concernObserver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:// 返回键
			finish();
			break;
		case R.id.tv_edit_data:// 编辑资料
			startActivity(new Intent(context, PersonalDataEditActivity.class));
			break;
		case R.id.ll_live_container:// 直播数量
			Intent intent = new Intent(context, LiveListForPersonalActivity.class);
			intent.putExtra("hostUid", hostUid);// 主播id
			// ConcernOrFansActivity is opened with flag 1 for the followed list and 2 for fans.
			intent.putExtra("tag", "2");
			startActivity(intent);
			break;
		case R.id.ll_concern_container:// 关注数量
			intent = new Intent(context, ConcernOrFansActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("hostUid", hostUid);
			startActivity(intent);
			break;
		case R.id.ll_fans_container:
			intent = new Intent(context, ConcernOrFansActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("hostUid", hostUid);
			startActivity(intent);
			break;
		case R.id.tv_concern:// 关注
			// Action code 2 unfollows and 1 follows, based on the last status the server reported.
			if (concernStatus == 1) {
				// 当前状态是已经关注，取消关注
				MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID,
						hostUid, "2", concernCallBack);
			} else if (concernStatus == 2) {
				// 当前状态是没有关注，点击进行关注
				MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID,
						hostUid, "1", concernCallBack);
			}
			break;
		default:
			break;
		}
	}

	RequestCallBack<String> concernCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// concernStatus is not changed here; the toast text is chosen from the status before
			// the toggle, and the observer notification refetches the real status and button text.
			if (errorCode.equals("1")) {
				if (concernStatus == 1) {
					showShortToast("取消关注成功");
				} else if (concernStatus == 2) {
					showShortToast("关注成功");
				}
				MyApplication.getInstance().notifyObserver(
						MyApplication.CONCERN_STATUS_CHANGE,
						null, null);
			} else if (errorCode.equals("2")) {
				if (concernStatus == 1) {
					showShortToast("取消关注失败");
				} else if (concernStatus == 2) {
					showShortToast("关注失败");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure shows one fixed message and leaves concernStatus and the button
			// unchanged.
			showShortToast("关注失败");
		}

		@Override
		public void re_request(String req) {
			super.re_request(req);

		}
	};

}
