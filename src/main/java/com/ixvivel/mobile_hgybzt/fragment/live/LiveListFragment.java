/*
 * Shows a paged list of live sessions under a pull-to-refresh control, with an optional
 * auto-scrolling banner carousel as a list header, and lets the user share a chosen session to
 * WeChat, QQ or Qzone. Loading starts in onResume, which resets to page 1 and also requests the
 * banner data; list responses clear or append to liveList, which the adapter shares. Tapping share
 * on an item copies that item into shareUrl, mShareDes, liveInfoJson, the static Constants fields
 * and CurLiveInfo before the share dialog opens, and every share method reads that state. A
 * successful QQ or Umeng share clears the item's needCode, may open the replay screen and reports
 * the share to the server. The banner carousel runs on one Handler with three message codes: build
 * the banner, advance a page, and move the dot highlight.
 */
package com.ixvivel.mobile_hgybzt.fragment.live;

import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.living.ReplayLiveActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.LiveBannerAdapter;
import com.ixvivel.mobile_hgybzt.adapter.living.LiveListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LiveListBannerNet;
import com.ixvivel.mobile_hgybzt.bean.living.LivingListJson;
import com.ixvivel.mobile_hgybzt.dialog.LiveShareDialog;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveListFragment extends Fragment {

	private Context context;
	private View view;

	private PullToRefreshListView mPlvLiveList;
	private ListView mLvLiveList;
	private View mNoDataView;

	private IWXAPI wxApi;
	private View mHeadView;
	private LinearLayout mDotContainer;
	private LiveListAdapter mAdapter;

	/**
	 * One-based page index for the list request. It is reset to 1 on resume, pull-down and
	 * observer notice, raised before a load-more request, and lowered again when that request
	 * fails.
	 */
	private int PAGE = 1;
	/**
	 * Page size. Load-more compares liveList.size() with PAGE * PAGE_COUNT to decide whether
	 * another page can exist.
	 */
	private final int PAGE_COUNT = 10;
	/**
	 * The adapter is built on this same list instance, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<LiveInfoJson> liveList = new ArrayList<LiveInfoJson>();

	/**
	 * Item chosen by the most recent onShare. It is null until the first share tap, and the
	 * share-success callbacks clear its needCode.
	 */
	private LiveInfoJson liveInfoJson;
	private NoScrollViewPager mViewPager;
	private LiveListBannerNet bannerNet;

	// qq分享
	private Tencent mTencent;

	/**
	 * Sent as the req_type of a Qzone share. No shown code changes it from 1.
	 */
	private int shareType = 1;
	/**
	 * Set in onShare and read by every share method, so a share always targets the last item
	 * tapped.
	 */
	private String shareUrl;
	private String mShareDes;

	private List<LiveListBannerNet.LiveBanner> mBanners = new ArrayList<LiveListBannerNet.LiveBanner>();

	private Dialog mShareDialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view field must be set before init(), because init() looks up the list and
		// empty-state views through it.
		view = inflater.inflate(R.layout.fragment_live_list, container, false);

		init();

		return view;
	}

	private void init() {
		context = getActivity();
		// The WeChat API object is registered with the app id here, once per view creation, before
		// wxShare can call sendReq on it.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

		// Inflated with no parent and not attached here. initBannerView adds it as a list header
		// only once banner data arrives.
		mHeadView = LayoutInflater.from(context).inflate(
				R.layout.layout_live_list_head, null);
		mViewPager = (NoScrollViewPager) mHeadView
				.findViewById(R.id.viewPager);
		mDotContainer = (LinearLayout) mHeadView.findViewById(R.id.viewGroup);

		mPlvLiveList = (PullToRefreshListView) view
				.findViewById(R.id.live_list);
		mPlvLiveList.init(3);
		mPlvLiveList.setOnRefreshListener(refreshListener);
		mLvLiveList = mPlvLiveList.getRefreshableView();
		// The 10dp divider is converted to pixels for the device density.
		mLvLiveList.setDividerHeight(Utils.dip2px(context, 10f));

		mNoDataView = view.findViewById(R.id.no_data_view);
		TextView no_data_tv = (TextView) view.findViewById(R.id.no_data_tv);
		no_data_tv.setText(context.getResources().getString(
				R.string.no_live_data));
		ImageView no_data_iv = (ImageView) view.findViewById(R.id.no_data_iv);
		no_data_iv.setImageResource(R.drawable.no_live_data);

		mAdapter = new LiveListAdapter(context, liveList);
		mLvLiveList.setAdapter(mAdapter);
		mAdapter.setOnShareListener(new LiveListAdapter.OnShareListener() {
			@Override
			public void onShare(int position) {
				// The position comes from the adapter and indexes liveList directly.
				liveInfoJson = liveList.get(position);
				shareUrl = liveInfoJson.detailUrl;
				mShareDes = liveInfoJson.getTitle();
				//讲师名 + 标题
				if (!TextUtils.isEmpty(liveInfoJson.speaker)){
					mShareDes = liveInfoJson.speaker + liveInfoJson.getTitle();
				}
                //判断是否需要验证码
				if (liveInfoJson.needCode == 1
						&& !TextUtils.isEmpty(liveInfoJson.getPlayPageUrl()))
					shareUrl = HttpRequestUrl.at("http://203.0.113.1:8084/live") + liveInfoJson.getPlayPageUrl();
				Log.e("liveshare", "onShare  mShareDes =  " + mShareDes);
				
				// These global values are read later by getShareResult in both share-success
				// callbacks.
				Constants.TAG = 18;
				Constants.VIDEO_ID = String.valueOf(liveInfoJson.getLiveId());
				Constants.VIDEO_TYPE = liveInfoJson.getType();

				// The share callbacks read CurLiveInfo.getPlayUrl() to decide whether to open
				// ReplayLiveActivity. The host and lbs getters are dereferenced with no check, so
				// each item needs both to be present.
				CurLiveInfo.setPlayUrl(liveInfoJson.getUrl());
				CurLiveInfo.setLiveId(liveInfoJson.getLiveId());
				CurLiveInfo.setLiveType(liveInfoJson.getType());
				CurLiveInfo.setHostID(liveInfoJson.getHost().getUid());
				CurLiveInfo.setHostName(liveInfoJson.getHost().getUsername());
				CurLiveInfo.setHostAvator(liveInfoJson.getHost().getAvatar());
				CurLiveInfo.setChatRoomId(liveInfoJson.getChatRoomId());
				// The member count stored is the watch count plus one.
				CurLiveInfo.setMembers(liveInfoJson.getWatchCount() + 1);
				CurLiveInfo.setAdmires(liveInfoJson.getAdmireCount());
				CurLiveInfo.setAddress(liveInfoJson.getLbs().getAddress());
				CurLiveInfo.setFansCount(liveInfoJson.getHost().getFansCount());
				CurLiveInfo.setConcernCount(liveInfoJson.getHost().getConcernCount());
				CurLiveInfo.setSignature(liveInfoJson.getHost().getSignature());
				CurLiveInfo.setStatus(liveInfoJson.getHost().getStatus());
				CurLiveInfo.setPlayPageUrl(liveInfoJson.getPlayPageUrl());

				CurLiveInfo.setTitle(liveInfoJson.getTitle());
				CurLiveInfo.speaker = liveInfoJson.speaker;
				CurLiveInfo.needCode = liveInfoJson.needCode;
				CurLiveInfo.canWatch = liveInfoJson.canWatch;
				CurLiveInfo.focus = liveInfoJson.focus;
				CurLiveInfo.detailUrl = liveInfoJson.detailUrl;

				showShareLiveDialog();
			}
		});

		// Any notification under key 8031 reloads the list from page 1.
		MyApplication.getInstance().registerObserver(
				MyApplication.TRAILER_LIST_CHANGE,
				new ObserverModeListener() {
					@Override
					public void toUpate(Bundle bundle, Object object) {
						System.out.println("dbg======直播列表  观察者==");
						// Resetting to page 1 makes the list callback clear the old items before
						// it adds the new ones.
						PAGE = 1;
						getData();

					}
				});
	}

	/**
	 * 下拉控件滑动监听
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int refresh_type) {
			// 刷新类型
			if (1 == mPlvLiveList
					.getCurrentMode()) {
				if (liveList != null) {
					liveList.clear();
					mAdapter.notifyDataSetChanged();
				}
				PAGE = 1;
				getData();
			} else if (refresh_type == 2) {
				// A list shorter than PAGE * PAGE_COUNT means the last page came back partial, so
				// there is nothing more to fetch. For example, PAGE 1 with 7 items is under 10, so
				// only the spinner is stopped.
				if (liveList != null && liveList.size() < PAGE * PAGE_COUNT) {
					mPlvLiveList.onRefreshComplete();
				} else {
					// The page is advanced before the request, and onFailure undoes the increment.
					PAGE++;
					getData();
				}
			}
		}
	};

	@Override
	public void onResume() {
		// Any pending advance message is removed before a new one is queued, so repeated resumes
		// do not stack carousel timers.
		handler.removeMessages(273);
		handler.sendEmptyMessageDelayed(273, 2000);
		// Each resume reloads from the first page and refetches the banner.
		PAGE = 1;
		getData();
		MobileEduService.getInstance().getLiveListBanner("getLiveListBanner",
				bannerCallBack);
		super.onResume();
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// The carousel stops advancing while the fragment is paused.
		handler.removeMessages(273);
	}

	/**
	 * 请求直播列表
	 */
	private void getData() {
		// All list requests share one callback, which reads PAGE again when the response arrives.
		MobileEduService.getInstance().getLiveList(PAGE, PAGE_COUNT, callback);
	}

	/**
	 * 直播列表回调
	 */
	private RequestCallBack<String> callback = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
			super.onStart();
		}

		public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			// The refresh indicator stops on every successful response, whatever the error code.
			mPlvLiveList.onRefreshComplete();
			// errorCode comes from RequestCallBackModel. Only "0" updates the list, and any other
			// code leaves liveList untouched.
			if ("0".equals(errorCode)) {
				LivingListJson livingListJson = JsonParse.toObject(
						responseInfo.result, LivingListJson.class);
				// A page 1 response replaces the list, and later pages append to it.
				if (PAGE == 1) {
					liveList.clear();
					mAdapter.notifyDataSetChanged();
				}

				if (livingListJson != null) {
					if (livingListJson.data != null) {
						// preList entries go before recordList entries. Both lists are read
						// whenever data is non-null, so both must be non-null.
						if (livingListJson.data.preList.size() > 0)
							liveList.addAll(livingListJson.data.preList);
						if (livingListJson.data.recordList.size() > 0)
							liveList.addAll(livingListJson.data.recordList);
					}

					// The empty view depends on the total list size, so an empty later page keeps
					// the earlier items showing.
					if (liveList.size() > 0) {// 有数据
						mNoDataView.setVisibility(View.GONE);
					} else {// 没有数据
						mNoDataView.setVisibility(View.VISIBLE);
					}
					// When the body does not parse to a non-null object, the no-data view stays
					// as it was.
					mAdapter.notifyDataSetChanged();
				}
			}
		};

		@Override
		public void onFailure(HttpException arg0, String msg) {
			System.out.println("dbg=====error==msg===="+msg);
			mPlvLiveList.onRefreshComplete();
			// This rolls back the load-more increment, and PAGE never drops below 1.
			if (PAGE > 1)
				PAGE--;
		}
	};

	/**
	 * 分享
	 */
	private void showShareLiveDialog() {
		// A new dialog is built for each share. mOnClickListener handles its buttons and dismisses
		// it.
		mShareDialog = new LiveShareDialog(context, mOnClickListener);
		mShareDialog.show();
	}

	private void share2QQ() {
		// SHARE_FLAG marks the share target: 1 is QQ, 2 is Qzone, 3 is WeChat chat and 4 is WeChat
		// timeline.
		Constants.SHARE_FLAG = 1;
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "核工业标准通");
		params.putString("targetUrl", shareUrl);
		params.putString("summary", mShareDes);
		Log.e("liveshare", "listFragment share2QQ mShareDes =  " + mShareDes);

		params.putString("imageUrl",
				HttpRequestUrl.at("http://203.0.113.1/Images/hgy.png"));

		// The share call is posted to the main handler, and the result goes to BaseUiListener.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (mTencent != null)
					mTencent.shareToQQ(LiveListFragment.this.getActivity(),
							params, BaseUiListener);
			}
		});
	}

	private void share2Qzone() {
		Constants.SHARE_FLAG = 2;
		final Bundle params = new Bundle();
		// Qzone takes its image URLs as a list, while QQ takes a single imageUrl string.
		params.putInt("req_type", shareType);
		params.putString("title", "核工业标准通");
		params.putString("summary", mShareDes);
		Log.e("liveshare", "listFragment share2Qzone mShareDes =  " + mShareDes);
		params.putString("targetUrl", shareUrl);
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(HttpRequestUrl.at("http://203.0.113.1/Images/hgy.png"));
		params.putStringArrayList("imageUrl", imgs);
		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (mTencent != null)
					mTencent.shareToQzone(LiveListFragment.this.getActivity(),
							params, BaseUiListener);
			}
		});
	}

	/**
	 * Appends the current millisecond time to the type, e.g. "webpage" at 1000 ms gives
	 * "webpage1000". A null type gives just the time.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 微信分享web网页
	 */
	private void wxShare(int flag) {
		// Flag 0 sends to a chat session and 1 to the timeline. Any other value leaves SHARE_FLAG
		// and the title unchanged and is still sent to the timeline.
		if (flag == 0) {
			Constants.SHARE_FLAG = 3;
		} else if (flag == 1) {
			Constants.SHARE_FLAG = 4;
		}
		// 初始化WXWebpageObject
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (flag == 0) {
			// A chat share uses the plain title, while a timeline share uses the speaker-prefixed
			// description as its title.
			msg.title = liveInfoJson.getTitle();
		} else if (flag == 1) {
			msg.title = mShareDes;
		}
		msg.description = mShareDes;
		Log.e("liveshare", "mShareDes =  " + mShareDes);
		// The thumbnail is decoded from the launcher icon on every share.
		msg.setThumbImage(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Receives QQ and Qzone share results, both from direct share calls and through
	 * onActivityResult.
	 */
	IUiListener BaseUiListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			Log.e("liveshare", "LiveListFragment  分享成功");
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			// Clearing needCode on the shared item and refreshing the adapter updates its row.
			// This relies on liveInfoJson having been set by onShare.
			liveInfoJson.needCode = 0;
			mAdapter.notifyDataSetChanged();
			
			// 有播放地址时进入回放页面
			String playUrl = CurLiveInfo.getPlayUrl();
			if (!TextUtils.isEmpty(playUrl)) {
				Intent intent = new Intent(context, ReplayLiveActivity.class);
				context.startActivity(intent);
			}
			// 获取分享的信息
			MobileEduService.getInstance().getShareResult("getShareResult",
					Constants.U_USER_ID, Constants.VIDEO_TYPE,
					Constants.VIDEO_ID, callBack);
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
		}

		protected void doComplete(JSONObject values) {

		}

	};

	/**
	 * Callback for the share-result request. re_request sends the same request again with this
	 * callback.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void re_request(String operaType) {
			// 重新获取分享结果
			MobileEduService.getInstance().getShareResult(
					"getShareResult", Constants.U_USER_ID,
					Constants.VIDEO_TYPE, Constants.VIDEO_ID, this);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			String json = responseInfo.result;
			// Only responses tagged "getShareResult" are handled, and the body is parsed only when
			// errorCode is "1".
			if ("getShareResult".equals(responseInfo.getRequestFlag())) {
				if (!"2".equals(errorCode)) {
					if ("1".equals(errorCode)) {
						try {
							JSONObject jo = new JSONObject(json);
							String inviteCode = jo.getString("inviteCode");
						} catch (Exception e) {
						}
					}
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed share-result request shows a retry toast.
			showShortToast("分享失败，请重试！");
		}
	};

	/**
	 * Code 4098 builds the banner, 273 advances the carousel one page, and 274 moves the dot
	 * highlight to the position carried in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 4098) {
				initBannerView();
			}
			if (msg.what == 273) {
				// A single banner, or none, never advances and is not rescheduled. Any
				// other count moves one page forward and queues the next step 2 seconds later, so
				// only one pending 273 message should exist at a time.
				if (mBanners == null || mBanners.size() <= 1) {
					handler.removeMessages(273);
					return;
				}
				// The page index only grows. onPageSelected reduces it modulo the banner count.
				int currentItem = mViewPager.getCurrentItem();
				currentItem++;
				mViewPager.setCurrentItem(currentItem, true);
				sendEmptyMessageDelayed(273, 2000);
			} else if (msg.what == 274) {
				// obj holds an Integer that onPageSelected has already reduced modulo the banner
				// count.
				int position = (Integer) msg.obj;
				swapTip(position);
			}
		};
	};

	/**
	 * 获取头部数据回调
	 */
	private RequestCallBack<String> bannerCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			String json = responseInfo.result;
			if ("getLiveListBanner".equals(responseInfo.getRequestFlag())) {
				// Parsing is done only for responses tagged with the banner request flag.
				parserBanner(responseInfo.result);
			}
		}

		@Override
		public void re_request(String operaType) {
			// Retries send the same banner request with this callback.
			MobileEduService.getInstance().getLiveListBanner(
					"getLiveListBanner", bannerCallBack);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.w("liveshare", "错误信息为:" + msg);
		}
	};

	/**
	 * 解析头部json数据
	 * 
	 * @param json
	 */
	private void parserBanner(String json) {
		// Parsing here and then posting 4098 moves the view work into handleMessage.
		bannerNet = JsonParse.toObject(json, LiveListBannerNet.class);
		handler.sendEmptyMessage(4098);
	}

	/**
	 * 显示头条图片
	 */
	private void initBannerView() {
		// A null parse result leaves the current banner state as it is.
		if (bannerNet == null)
			return;
		mBanners = bannerNet.data;
		if (mBanners != null && mBanners.size() > 0) {
			// A single banner with an empty image URL counts as no banner, and the header is left
			// as it was.
			if (mBanners.size() == 1
					&& TextUtils.isEmpty(mBanners.get(0).imgUrl))
				return;
			// The adapter is detached while the header is added and then attached again. The
			// header count check means the header is added only once.
			if (mLvLiveList.getHeaderViewsCount() <= 0) {
				mLvLiveList.setAdapter(null);
				mLvLiveList.addHeaderView(mHeadView);
				mLvLiveList.setAdapter(mAdapter);
			}
			// The dots are rebuilt on each call, one per banner, with the first one highlighted.
			mDotContainer.removeAllViews();
			// 准备小圆点
			for (int i = 0; i < mBanners.size(); i++) {
				// 准备小圆点
				ImageView point = new ImageView(context);
				if (i == 0) {
					point.setBackgroundResource(R.drawable.tap2);
				} else {
					point.setBackgroundResource(R.drawable.tap1);
				}

				mDotContainer.addView(point);
				// A 5dp margin is converted to pixels and applied on all four sides of each dot.
				int dp = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(dp, dp, dp, dp);

				point.setLayoutParams(params);
			}

			mViewPager.setAdapter(new LiveBannerAdapter(context, mBanners));

			// Starting at size * 200 leaves many pages to scroll either way and maps to the first
			// banner, e.g. 3 banners give item 600, and 600 % 3 = 0.
			mViewPager.setCurrentItem(mBanners.size() * 200);
			// The old timer is cleared here, and a new one is queued only when there is more than
			// one banner.
			handler.removeMessages(273);
			if (mBanners.size() > 1) {

				handler.sendEmptyMessageDelayed(273, 2000);

				mViewPager.setScrollble(true);
				mDotContainer.setVisibility(View.VISIBLE);
				// viewPager的触摸事件
				mViewPager.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A touch pauses auto-advance, and releasing restarts it after 10 seconds
						// instead of 2. Returning false lets the ViewPager still handle the
						// gesture.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// 移除消息
							handler.removeMessages(273);
							break;
						case MotionEvent.ACTION_UP:
							// 移除消息
							handler.removeMessages(273);
							// 重新发消息
							handler.sendEmptyMessageDelayed(273, 10000);
							break;
						}
						return false;
					}
				});

				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int selected) {
						// 取模, 得到的值是实际集合引用
						int position = selected % mBanners.size();

						// The dot update is passed through the handler as message 274.
						Message msg = new Message();
						msg.obj = position;
						msg.what = 274;
						handler.sendMessage(msg);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
			} else {
				// With one banner, paging is disabled, the dots are hidden and no timer is queued.
				mViewPager.setScrollble(false);
				mDotContainer.setVisibility(View.GONE);
			}
		} else {
			// Null or empty banner data removes the header if it had been added.
			if (mLvLiveList.getHeaderViewsCount() > 0)
				mLvLiveList.removeHeaderView(mHeadView);
		}
	}

	/**
	 * 圆点位置计算
	 * 
	 * @param selectedPosition
	 */
	private void swapTip(int selectedPosition) {

		// Dot i gets the selected image only when it equals the position, so this assumes one dot
		// per banner, in order.
		for (int i = 0; i < mDotContainer.getChildCount(); i++) {
			// view 指代为界面上的小圆点
			if (selectedPosition == i) {
				mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			} else {
				mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}

	/**
	 * Toast提示
	 * 
	 * @param str
	 */
	public void showShortToast(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no network the method returns before dismiss, so the dialog stays open.
			if (!Utils.checkNetInfo(context)) {
				showShortToast("请检查网络连接！");
				return;
			}
			switch (v.getId()) {
			case R.id.tv_share_wx:
				// Both WeChat targets require the WeChat app to be installed, while the QQ targets
				// go ahead without a check.
				if (Utils.isWeixinAvilible(context)) {
					wxShare(0);
				} else {
					showShortToast("对不起，当前设备没有安装微信！");
				}
				break;
			case R.id.tv_share_wx_pyq:
				if (Utils.isWeixinAvilible(context)) {
					wxShare(1);
				} else {
					showShortToast("对不起，当前设备没有安装微信！");
				}
				break;
			case R.id.tv_share_qq:
				share2QQ();
				break;
			case R.id.tv_share_qq_kj:
				share2Qzone();
				break;
			}
			// The dialog is dismissed after any click that gets past the network check.
			mShareDialog.dismiss();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two request codes are passed to the Tencent SDK, which delivers the result to
		// BaseUiListener.
		if (requestCode == 10104
				|| requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					BaseUiListener);
		}
	}

	/**
	 * Receives results of the Umeng share in wxShare(SHARE_MEDIA). Its success path matches
	 * BaseUiListener: clear needCode, maybe open replay, report the share.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			liveInfoJson.needCode = 0;
			mAdapter.notifyDataSetChanged();

			// 有播放地址时进入回放页面
			String playUrl = CurLiveInfo.getPlayUrl();
			if (!TextUtils.isEmpty(playUrl)) {
				Intent intent = new Intent(context, ReplayLiveActivity.class);
				context.startActivity(intent);
			}

			// 获取分享的信息
			MobileEduService.getInstance().getShareResult("getShareResult",
					Constants.U_USER_ID, Constants.VIDEO_TYPE,
					Constants.VIDEO_ID, callBack);
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			showShortToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			showShortToast("分享被取消");
		}
	};

	/**
	 * 通过友盟分享web网页
	 */
	private void wxShare(SHARE_MEDIA media) {
		// Shares through Umeng. WEIXIN gets the plain title and any other platform gets mShareDes
		// as its title, with the launcher icon as the thumbnail.
		UMImage umImage = new UMImage(LiveListFragment.this.getActivity(),
				R.drawable.ic_launcher);
		UMWeb umWeb = new UMWeb(shareUrl);
		umWeb.setTitle(media.equals(SHARE_MEDIA.WEIXIN) ? liveInfoJson.getTitle() : mShareDes);
		umWeb.setThumb(umImage);
		umWeb.setDescription(mShareDes);
		new ShareAction(LiveListFragment.this.getActivity())
				.setPlatform(media)
				.withMedia(umWeb)
				.setCallback(umShareListener)
				.share();
	}
}
