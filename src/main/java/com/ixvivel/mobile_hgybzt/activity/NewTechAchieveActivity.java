/*
 * Shows a paged list of technology items, 20 rows per page, together with an auto-playing image
 * pager. onCreate requests the pager photos and the first list page when a network is present.
 * callback turns the photo reply into mPhotoList and posts 10002 so initPhotoView builds the dots
 * and the pager. newsCallback fills mTechnologyInfoList for the adapter: NDT replies replace the
 * list and reset mPage to 1, NDT_MORE replies append. mPage and mType are shared by getData, the
 * scroll listener, refreshListener and newsCallback, and the handler drives auto-play by
 * re-posting message 273.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ScrollFigureAdapter;
import com.ixvivel.mobile_hgybzt.adapter.TechnologyAdapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.BannerJson;
import com.ixvivel.mobile_hgybzt.net.info.PhotoNews;
import com.ixvivel.mobile_hgybzt.net.info.TechnologyInfos;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CacheHandler;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewTechAchieveActivity extends BaseActivity implements View.OnClickListener {
	
	private View mTechSearchView, mReturn;
	
	private View mNoDataView;
	private PullToRefreshListView mListRefreshView;
	private ListView mListView;
	private View mLoadAllDataView;
	private TextView mTvLoadAll;
	private TechnologyAdapter mAdapter;
	/**
	 * The full class name, so the list cache is keyed per activity class; photos use the separate
	 * photoCacheKey.
	 */
	private String cacheKey = getClass().getName();
	/**
	 * Request flags: NDT marks a first-page load that replaces the list, NDT_MORE a next-page load
	 * that appends; newsCallback branches on them.
	 */
	private final String NDT = "newsDynamicsTag", NDT_MORE = "newsDynamicsTagMore";
	/**
	 * Page size; a reply or list holding fewer rows than a full set of pages is taken as the end
	 * of the data.
	 */
	private final int PAGE_COUNT = 20;
	/**
	 * 1-based number of the last page requested; next-page requests raise it before sending.
	 */
	private int mPage = 1;
	/**
	 * Category sent to the server as a string; getData changes it only for values 0 to 11.
	 */
	private int mType = 0;
	private List<TechnologyInfos.TechnologyInfo> mTechnologyInfoList = new ArrayList<TechnologyInfos.TechnologyInfo>();
	
	private NoScrollViewPager mViewPager;
	private LinearLayout mViewGroup;
	private BannerJson mKjtgNews;
	private List<PhotoNews.PhotoNew> mPhotoList;
	private String photoCacheKey = "photoCacheKeyTechnology";
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==10001){
				TechnologyInfos infos = (TechnologyInfos) msg.obj;
			}else if(msg.what==10002){
				//刷新ViewPager图片
				initPhotoView();
			}else if(msg.what==273){//循环播放Viewpager页面
				// Steps one page forward; onPageSelected maps the new position back to a dot with
				// position modulo the photo count.
				int j = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(j, true);
				// This message posts itself again every 2 s, so auto-play runs until the 273
				// messages are removed. initPhotoView, the touch listener and onDestroy do that.
				sendEmptyMessageDelayed(273, 2000);
			}else if(msg.what==274){//切换指示点
				// obj holds the dot index, boxed as an Integer by onPageSelected.
				swapTip((Integer) msg.obj);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_techachieve_item);
		
		mType = 0;

		mReturn = findViewById(R.id.iv_return);
		mTechSearchView = findViewById(R.id.tech_search_iv);
		
		this.mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		this.mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		
		// With a network, fetch the pager photos under the "getPhotoNews" flag, which callback
		// checks before parsing.
		if(Utils.checkNetInfo(this)){
			MobileEduService.getInstance().getKjtgPhoto("2","getPhotoNews", callback);
		}else{
			readCacheForList();
		}
		
		mReturn.setOnClickListener(this);
		mTechSearchView.setOnClickListener(this);
		
		//ListView
		mListRefreshView = (PullToRefreshListView) findViewById(R.id.list_refresh_view);
		// Pull events go to refreshListener, which reloads page 1 or requests the next page.
		mListRefreshView.setOnRefreshListener(refreshListener);
		mListRefreshView.init(3);
		// newsCallback changes mTechnologyInfoList in place and then calls notifyDataSetChanged on
		// this adapter.
		mAdapter = new TechnologyAdapter(context,mTechnologyInfoList,"");
		mListView = mListRefreshView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mNoDataView = findViewById(R.id.no_data_view);
		TextView noDataTv = (TextView) findViewById(R.id.no_data_tv);
		noDataTv.setText(context.getResources().getString(R.string.no_about_data));
		
		mLoadAllDataView = LayoutInflater.from(context).inflate(R.layout.layout_load_all_data, null);
		mTvLoadAll = (TextView) mLoadAllDataView.findViewById(R.id.tv_load_all);
		// The footer is added once, before any data; only its "load all" text is shown or hidden
		// to mark the end of the list.
		mListView.addFooterView(mLoadAllDataView);
		mTvLoadAll.setVisibility(View.GONE);
		// First page of the current type; getData checks the network again, so this outer check
		// only chooses the offline path.
		if(Utils.checkNetInfo(this)){
			getData(mType);
		}else{
			readCacheForList();
		}
		
		mListRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				int lasVisibleItemPosition = view.getLastVisiblePosition();
				// Lists of four rows or fewer never trigger a next-page load from scrolling.
				if(totalItemCount>4){
					// Fires only when the last visible row is exactly four rows before the end,
					// e.g. with 25 rows when position 21 comes into view.
					if(lasVisibleItemPosition==(totalItemCount-4)){
						// A short list means the last page is in: with mPage 2, 33 rows are fewer
						// than 40, so pulling is turned off and "load all" shown; 40 rows would
						// ask for page 3.
						if(mTechnologyInfoList!=null&&mTechnologyInfoList.size()<mPage*PAGE_COUNT){
							mListRefreshView.onRefreshComplete();
							mListRefreshView.setPullToRefreshEnabled(false);
							mTvLoadAll.setVisibility(View.VISIBLE);
						}else{
							// mPage is raised before the reply arrives, so the next check compares
							// against the new page's full size.
							mPage++;
							MobileEduService.getInstance().getTyPromotionList(NDT_MORE, "", mType+"", mPage, PAGE_COUNT,newsCallback);
						}
					}
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void swapTip(int i)
	{
		// Marks dot i with tap2 and every other dot with tap1; an index outside the child count
		// leaves all dots as tap1.
		for(int j = 0; j < mViewGroup.getChildCount(); j++)
		{
			if(i == j)
			{
				mViewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap2);
			}
			else
			{
				mViewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap1);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void initPhotoView(){
		
		// With no photos nothing changes, and earlier dots and pages stay in place.
		if (mPhotoList!= null && mPhotoList.size() > 0) {
			// Cleared first because a later photo reply rebuilds the dots, which would otherwise
			// be added a second time.
			mViewGroup.removeAllViews();
			for (int i = 0; i < mPhotoList.size(); i++) {

				ImageView localImageView = new ImageView(this);
				
				if (i == 0){
					localImageView.setBackgroundResource(R.drawable.tap2);
				}else{
					localImageView.setBackgroundResource(R.drawable.tap1);
				}

				mViewGroup.addView(localImageView);
				// 5 dp in pixels, e.g. 10 px at density 2, used as the margin on each side of a
				// dot.
				int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				// -2 is WRAP_CONTENT for both width and height.
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
				localLayoutParams.setMargins(m,m,m,m);
				localImageView.setLayoutParams(localLayoutParams);
			}
			mViewPager.setAdapter(new ScrollFigureAdapter(this, mPhotoList,0));
			// Starts at a multiple of the photo count so the first page matches the first dot,
			// e.g. 3 photos start at item 600 and 600 % 3 = 0.
			mViewPager.setCurrentItem(mPhotoList.size()*200);
			// Drops any pending advance before possibly starting a new one, so a rebuild never
			// leaves two 273 loops running.
			handler.removeMessages(273);
			
			// A single photo gets no auto-play, no swiping and no dots.
			if(mPhotoList.size()>1){
				handler.sendEmptyMessageDelayed(273, 2000);
				mViewPager.setScrollble(true);
				mViewGroup.setVisibility(View.VISIBLE);
				
				mViewPager.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Finger down stops auto-play; finger up restarts it after a longer 10
							// s pause.
							handler.removeMessages(273);
							break;
						case MotionEvent.ACTION_UP:
							handler.removeMessages(273);
							handler.sendEmptyMessageDelayed(273, 10000);
							break;
						default:
							break;
						}
						// Returning false lets the ViewPager still handle the swipe itself.
						return false;
					}
				});
				
				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						
						// Maps the pager position to a dot, e.g. position 601 with 3 photos gives
						// dot 1.
						int i2 = position % mPhotoList.size();
						
						// The dot change goes through the handler as message 274 rather than
						// calling swapTip directly.
						Message messge = new Message();
						messge.obj = i2;
						messge.what = 274;
						
						handler.sendMessage(messge);
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}else{
				mViewGroup.setVisibility(View.GONE);
				mViewPager.setScrollble(false);
			}
		}
	}
	
	private void parsPhotoNews(String result){
		
		// Each row of mKjtgNews.data is copied into a PhotoNew with its image url, link and title.
		mKjtgNews = JsonParse.toObject(result, BannerJson.class);
		
		mPhotoList = new ArrayList<PhotoNews.PhotoNew>();
		
		if(mKjtgNews!=null&&mKjtgNews.data!=null&&mKjtgNews.data.size()>0){
			for(int i=0;i<mKjtgNews.data.size();i++){
				PhotoNews.PhotoNew pn = new PhotoNews.PhotoNew();
				
				pn.photoUrl = mKjtgNews.data.get(i).imgurl;
				pn.webUrl = mKjtgNews.data.get(i).url;
				pn.title = mKjtgNews.data.get(i).title;
				
				mPhotoList.add(pn);
			}
		}else{
			// On a missing or empty reply mPhotoList stays empty and no rebuild is posted, so the
			// pager keeps what it already shows.
			return;
		}
		// The rebuild runs through the handler, on the UI thread.
		handler.sendEmptyMessage(10002);
	}
	
	private void getData(int type) {
		// Only 0 to 11 change mType; any other value keeps the current type, and the request below
		// uses it.
		switch (type) {
		case 0:
			mType = 0;
			break;
		case 1:
			mType = 1;
			break;
		case 2:
			mType = 2;
			break;
		case 3:
			mType = 3;
			break;
		case 4:
			mType = 4;
			break;
		case 5:
			mType = 5;
			break;
		case 6:
			mType = 6;
			break;
		case 7:
			mType = 7;
			break;
		case 8:
			mType = 8;
			break;
		case 9:
			mType = 9;
			break;
		case 10:
			mType = 10;
			break;
		case 11:
			mType = 11;
			break;
		default:
			break;
		}
			if (Utils.checkNetInfo(context)) {
				// Always asks for page 1 under the NDT flag; newsCallback then replaces the list
				// and resets mPage.
				MobileEduService.getInstance().getTyPromotionList(NDT, "", mType+"", 1, PAGE_COUNT,newsCallback);
			} else {
				Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
			}
	}
	
	/** 轮播图片 */	
	private RequestCallBack<String> callback = new RequestCallBackModel<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("getPhotoNews".equals(requestFlag)) {
				// Only an errorCode of "1" counts as success; the raw reply is cached under
				// photoCacheKey after parsing.
				if ("1".equals(errorCode)) {
					parsPhotoNews(responseInfo.result);
					CacheHandler.saveResultToCache(responseInfo.result, photoCacheKey);
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int type) {
			// Type 1 reloads the first page of the current type; type 2 asks for the next page,
			// with the same end-of-list check as the scroll listener.
			if (type == 1) {
				getData(mType);
			} else if (type == 2) {
				if(mTechnologyInfoList!=null&&mTechnologyInfoList.size()<mPage*PAGE_COUNT){
					mListRefreshView.onRefreshComplete();
					mListRefreshView.setPullToRefreshEnabled(false);
					mTvLoadAll.setVisibility(View.VISIBLE);
				}else{
					mPage++;
					MobileEduService.getInstance().getTyPromotionList(NDT_MORE,"",mType+"",mPage,PAGE_COUNT,newsCallback);
				}
			}
		}
	};

	private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if (NDT.equals(requestFlag)) {
				// mPage goes back to 1 on every first-page reply, including one with an error
				// code.
				mPage = 1;
				if ("1".equals(errorCode)) {
					
					TechnologyInfos infos = JsonParse.toObject(responseInfo.result, TechnologyInfos.class);
					
					// The old rows are dropped before the new page is added, so a reload never
					// duplicates rows.
					if(mTechnologyInfoList.size()>0){
						mTechnologyInfoList.clear();
					}
					
					if(infos!=null&&infos.data!=null&&infos.data.size() > 0){
						mListRefreshView.setVisibility(View.VISIBLE);
						mNoDataView.setVisibility(View.GONE);
						
						mTechnologyInfoList.addAll(infos.data);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(0);
						
						// Only a non-empty first page is written to the cache under cacheKey.
						CacheHandler.saveResultToCache(responseInfo.result, cacheKey);
						
						// A first page below 20 rows is the whole list, so pull-up is disabled and
						// "load all" shown; a full page re-enables pulling.
						if(mTechnologyInfoList.size()<PAGE_COUNT){
							mListRefreshView.setPullToRefreshEnabled(false);
							mTvLoadAll.setVisibility(View.VISIBLE);
						}else{
							mTvLoadAll.setVisibility(View.GONE);
							mListRefreshView.setPullToRefreshEnabled(true);
						}
					}else{
						mListRefreshView.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					}
				}
				// Ends the refresh animation whatever the errorCode.
				mListRefreshView.onRefreshComplete();
			}
			if (NDT_MORE.equals(requestFlag)) {
				if ("1".equals(errorCode)){
					
					TechnologyInfos infos = JsonParse.toObject(responseInfo.result, TechnologyInfos.class);
					
					if(infos!=null&&infos.data!=null){
						// An empty next page marks the end of the data.
						if(infos.data.size()>0){
							mTvLoadAll.setVisibility(View.GONE);
							mListRefreshView.setPullToRefreshEnabled(true);
							
							mTechnologyInfoList.addAll(infos.data);
							
							mAdapter.notifyDataSetChanged();
							
							// Scrolls to four rows above the first appended row, e.g. 20 old plus
							// 20 new rows selects row 16.
							mListView.setSelection(mTechnologyInfoList.size()-infos.data.size()-4);
						}else{
							mListRefreshView.setPullToRefreshEnabled(false);
							mTvLoadAll.setVisibility(View.VISIBLE);
						}
					}
				}
				mListRefreshView.onRefreshComplete();
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			System.out.println("dev=====dev============="+error+"============"+msg);
			// A failed request closes the progress dialog and stops the refresh animation, leaving
			// the shown rows as they are.
			closeConnectionProgress();
			mListRefreshView.onRefreshComplete();
		}
	};
	
	/**
	 *	读取缓存数据
	 */
	private void readCacheForList() {
		// The cache read and JSON parse run on a new thread; the result reaches the handler as
		// message 10001 only when parsing yields an object.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = CacheHandler.getResultFromCache(cacheKey);
				TechnologyInfos infos = JsonParse.toObject(result, TechnologyInfos.class);
				if (infos != null) {
					Message msg = new Message();
					msg.obj = infos;
					msg.what = 10001;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removing pending 273 messages ends the self-reposting auto-play loop so it stops with
		// the activity.
		handler.removeMessages(273);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_return) {
			finish();
		} else if (id == R.id.tech_search_iv) {
			Intent intent = new Intent(this, FullTechSearchActivity.class);
			// The search screen is opened under request code 2000.
			startActivityForResult(intent, 2000);
		}
	}
}
