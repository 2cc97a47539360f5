/*
 * Shows a paged news list fetched through MobileEduService, falling back offline to the last first
 * page cached on disk. onCreateView builds the list, footer and progress dialog, then either
 * requests page one or, without network, parses the cache on a worker thread and hands it to
 * handler. Both the scroll listener and pull-up refresh ask for further pages. They share page and
 * loadingMore, so a second load-more request is not sent while one is pending. newsCallback tells
 * first-page and load-more replies apart by request flag: the first replaces newsDynamics, which
 * the adapter shares, and the second appends to it.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ArticleAdapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.NewsInfos;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CacheHandler;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class StandardFragment extends BaseFragment implements
		View.OnClickListener {
	private PullToRefreshListView list_refresh_view;
	/** ListView */
	private ListView mListView;
	/** ListView 的适配器 */
	private ArticleAdapter mAdapter;
	/**
	 * Key for the cached raw JSON of the first page: saved after a non-empty first-page reply and
	 * read by readCacheForList.
	 */
	private String cacheKey = this.getClass().getName() + "40c404b8-090d-4932-ad6a-8939c8651ff0";
	/**
	 * Request flags come back in responseInfo so newsCallback can route first-page and load-more
	 * replies.
	 */
	private final String NDT = "newsDynamicsTag";
	private final String NDT_MORE = "newsDynamicsTagMore";
	/** 每页显示的条数 */
	private final int PAGE_COUNT = 20;
	/** 查询的数据类型 */
	private int ND_TYPE = 1;

	private int NEWS_STATE = 0;
	/** 当前页面 */
	private int page = 1;
	/**
	 * Set before a load-more request and cleared when its reply or failure arrives, so repeated
	 * scroll callbacks send at most one request.
	 */
	private boolean loadingMore;
	private int areaId=-1;
	/** 动态数据 */
	private List<NewsInfos.NewsInfo> newsDynamics = new ArrayList<NewsInfos.NewsInfo>();

	private ProgressDialog mProDialog;
	private View mNoDataView;
	/** 加载全部数据显示View */
	private View mLoadAllDataView;
	/** 加载全部数据显示View */
	private TextView mTvLoadAll;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread for messages from readCacheForList; it ignores what, casts obj
		// to NewsInfos and appends its news to the shared list.
		public void handleMessage(Message msg) {
			NewsInfos newsInfos = (NewsInfos) msg.obj;
			Log.e("StandardFragment", "newsInfos.news:" +newsInfos.news);
			newsDynamics.addAll(newsInfos.news);
			mAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_standard_item, container, false);
		// The stored area id defaults to 0 when none is saved; it is sent as a string with every
		// news request.
		areaId = context.getSharedPreferences(Constants.SP_FILE_NAME, Activity.MODE_PRIVATE).getInt(Constants.KEY_USER_AREAID, 0); 
		list_refresh_view = (PullToRefreshListView) view.findViewById(R.id.list_refresh_view);
		list_refresh_view.setOnRefreshListener(refreshListener);
		list_refresh_view.init(3);
		mAdapter = new ArticleAdapter(context, newsDynamics, 0);
		mListView = list_refresh_view.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mNoDataView = view.findViewById(R.id.no_data_view);
		((TextView) view.findViewById(R.id.no_data_tv)).setText(context
				.getResources().getString(R.string.no_about_data));
		mProDialog = new ProgressDialog(context);
		mProDialog.setMessage("正在加载中，请稍候");
		mProDialog.setCanceledOnTouchOutside(false);

		mLoadAllDataView = LayoutInflater.from(context).inflate(
				R.layout.layout_load_all_data, null);
		mTvLoadAll = (TextView) mLoadAllDataView
				.findViewById(R.id.tv_load_all);
		// The footer stays attached and is only shown or hidden; it appears once a short page
		// shows that all items are loaded.
		mListView.addFooterView(mLoadAllDataView);
		mTvLoadAll.setVisibility(View.GONE);

		if (Utils.checkNetInfo(getActivity())) {
			getData();
		} else {
			readCacheForList();
		}

		list_refresh_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = view.getLastVisiblePosition();
				// Fires when the fourth-from-last row is the last visible one; with 20 rows that
				// is row index 16. It can fire on every scroll callback while that holds;
				// loadingMore keeps it from asking again until the page has come.
				if (totalItemCount > 4 && lastItem == totalItemCount - 4) {

					// Fewer items than page * 20 means the last page was short: with page 2 and 35
					// items held, nothing more is requested.
					if (newsDynamics != null
							&& newsDynamics.size() < page * PAGE_COUNT) {
						list_refresh_view.onRefreshComplete();
						list_refresh_view.setPullToRefreshEnabled(false);
						mTvLoadAll.setVisibility(View.VISIBLE);
					} else if (!loadingMore) {
						loadingMore = true;
						// page is raised before sending so the request asks for the next page;
						// onFailure lowers it again.
						page++;
						MobileEduService.getInstance()
								.getNews(
										NDT_MORE,
										ND_TYPE,
										NEWS_STATE,
										2,
										page,
										PAGE_COUNT,
										String.valueOf(areaId), newsCallback);
					}

				}

			}
		});

		return view;
	}

	
	/**
	 * Always requests page 1 under the NDT flag; page itself is reset only when the reply arrives.
	 * Without network it ends the refresh animation and shows a toast instead.
	 */
	public void getData() {		
		if (Utils.checkNetInfo(context)) {
			mProDialog.show();
			MobileEduService
					.getInstance()
					.getNews(NDT, ND_TYPE, NEWS_STATE, 2,
							1, PAGE_COUNT,String.valueOf(areaId), newsCallback);
		} else {
			list_refresh_view.onRefreshComplete();
			Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 读取缓存中的文章列表
	 */
	private void readCacheForList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reading and parsing the cache happens off the main thread; a null parse result
				// sends no message, leaving the list as it was.
				NewsInfos newsInfos = JsonParse
						.toObject(
								CacheHandler
										.getResultFromCache(cacheKey),
								NewsInfos.class);
				if (newsInfos != null) {
					Message msg = new Message();
					msg.obj = newsInfos;
					msg.what = 10001;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// First-page reply: page is reset and the list emptied before errorCode is checked,
			// and only "1" leads to parsing.
			if (NDT.equals(requestFlag)) {
				page = 1;
				if (newsDynamics.size()>0) {
					newsDynamics.clear();
					mAdapter.notifyDataSetChanged();
				}				
				list_refresh_view.onRefreshComplete();
				if ("1".equals(errorCode)) {
					NewsInfos newsInfos = JsonParse.toObject(
							responseInfo.result, NewsInfos.class);
					if (newsInfos != null && newsInfos.news != null && newsInfos.news.size()>0) {
						mNoDataView.setVisibility(View.GONE);
						newsDynamics.addAll(newsInfos.news);
						mAdapter.notifyDataSetChanged();
						CacheHandler.saveResultToCache(responseInfo.result, cacheKey);
						// Fewer than 20 items means there is no second page, so pull-up is turned
						// off and the load-all footer shown; 12 items, for example, leave the
						// footer visible.
						if(newsDynamics.size()<PAGE_COUNT){														
							list_refresh_view.setPullToRefreshEnabled(false);
							mTvLoadAll.setVisibility(View.VISIBLE);
						}else {
							mTvLoadAll.setVisibility(View.GONE);
							list_refresh_view.setPullToRefreshEnabled(true);
						}
					}else {
						
						// An empty or unparsable first page hides the whole list and shows the
						// no-data view.
						mNoDataView.setVisibility(View.VISIBLE);
						list_refresh_view.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();						
					}
				}				
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			}
			// Load-more reply: clearing loadingMore first lets the next threshold crossing request
			// again.
			if (NDT_MORE.equals(requestFlag)) {
				loadingMore = false;
				list_refresh_view.onRefreshComplete();
				if ("1".equals(errorCode)) {
					NewsInfos newsInfos = JsonParse.toObject(
							responseInfo.result, NewsInfos.class);
					if (newsInfos != null&&newsInfos.news!=null&&newsInfos.news.size()>0) {
						if(newsInfos.news.size()>0){
							mTvLoadAll.setVisibility(View.GONE);
							list_refresh_view.setPullToRefreshEnabled(true);
							newsDynamics.addAll(newsInfos.news);
							mAdapter.notifyDataSetChanged();
							// 保持移动后的位置
							int posit =newsDynamics.size()-newsInfos.news.size();
							mListView.setSelection(posit - 6);
							}else{
								list_refresh_view.setPullToRefreshEnabled(false);
								mTvLoadAll.setVisibility(View.VISIBLE);							
							}
						}				
				}
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// page was already incremented before a load-more request; after a failure it is set
			// back to the number of pages actually held.
			page = Math.max(1, (newsDynamics.size() + PAGE_COUNT - 1) / PAGE_COUNT);
			loadingMore = false;
			Toast.makeText(context, "获取失败，请重新获取", Toast.LENGTH_SHORT).show();
			list_refresh_view.onRefreshComplete();
			if (mProDialog != null) {
				mProDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			default:
				break;
		}
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int refreshState) {
			// State 1 reloads page one. State 2 follows the scroll listener's rule: if fewer items
			// are held than page * 20, pull-up is turned off and the footer shown; otherwise the
			// next page is requested unless one is already pending.
			if(refreshState == 1){
				getData();
			}else if(refreshState == 2){
				if (newsDynamics != null&&newsDynamics.size()<page * PAGE_COUNT) {
					list_refresh_view.onRefreshComplete();
					list_refresh_view.setPullToRefreshEnabled(false);
					mTvLoadAll.setVisibility(View.VISIBLE);
				}else if (!loadingMore) {
					loadingMore = true;
					page++;
					MobileEduService.getInstance()
							.getNews(
									NDT_MORE,
									ND_TYPE,
									NEWS_STATE,
									2,
									page,
									PAGE_COUNT,
									String.valueOf(areaId), newsCallback);
				}
			}		
		}
	};
	
}
