/*
 * Shows a swipeable banner carousel with indicator dots, plus a back button and a search button
 * that opens FullTechSearchActivity. initView starts a background read of the cached reply and,
 * when the device is online, a network request. Both paths feed parsPhotoNews, which fills
 * mPhotoList and posts message 10002, so initPhotoView rebuilds the dots and the adapter through
 * the handler. Message 273 advances the pager every 2 seconds and reschedules itself. onPause and
 * touches pause it, and onResume and lifting a finger restart it. Each page change posts 274 with
 * the dot index.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ScrollFigureAdapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.BannerJson;
import com.ixvivel.mobile_hgybzt.net.info.PhotoNews;
import com.ixvivel.mobile_hgybzt.net.info.TechnologyInfos;
import com.ixvivel.mobile_hgybzt.util.CacheHandler;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 成果页面
 */
public class TechAchieveActivity extends FragmentActivity implements View.OnClickListener {
	private View mReturn;
	private View mTechSearchView;

	//图片大的viewPager
	private NoScrollViewPager mViewPager;
	//指示点的布局
	private LinearLayout mViewGroup;

	private List<PhotoNews.PhotoNew> mPhotoList;
	private BannerJson mKjtgNews;
	/**
	 * The same key is used to save each accepted network reply and to read it back at startup.
	 */
	private String photoCacheKey = "photoCacheKeyTechnology";
	/**
	 * Created on the main thread during construction, so every branch runs there even when the
	 * message was posted from the cache-reading thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 10001) {
				TechnologyInfos tech = (TechnologyInfos) msg.obj;
			} else if (msg.what == 10002) {
				initPhotoView();
			} else if (msg.what == 273) {
				//实现viewPager的循环播放
				int currentItem = mViewPager.getCurrentItem();
				// The position is never wrapped here; this relies on initPhotoView starting far
				// from the ends. With 3 photos the pager goes 600, 601, 602, and so on.
				currentItem++;
				mViewPager.setCurrentItem(currentItem, true);
				// Reschedules itself, so one message keeps the loop alive until
				// removeMessages(273) is called.
				handler.sendEmptyMessageDelayed(273, 2000);
			} else if (msg.what == 274) {
				// The boxed Integer set as msg.obj in onPageSelected.
				int position = (int) msg.obj;
				swapTip(position);
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_tech_achieve);
		initView();
	}


	private void initView() {
		mReturn = findViewById(R.id.iv_return);
		mTechSearchView = findViewById(R.id.tech_search_iv);
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		// Reading the cache first lets stored banners appear before the network reply, or without
		// one.
		readCacheForList();
		if (Utils.checkNetInfo(this)) {
			// The reply comes back tagged "getPhotoNews", and onSuccess checks that flag.
			MobileEduService.getInstance().getKjtgPhoto("2", "getPhotoNews", callback);
		} else {
			readCacheForList();
		}


		mReturn.setOnClickListener(this);
		mTechSearchView.setOnClickListener(this);
	}


	/**
	 * 设置状態欄的顔色
	 */
	@SuppressLint("NewApi")
	public void setTranslucentStatus() {
		// The translucent flag is set only on KitKat and later, but the tint manager is configured
		// on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		// 设置一个颜色给系统栏
		tintManager.setStatusBarTintResource(R.color.common_color);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.tech_search_iv:
				Intent intent = new Intent(this, FullTechSearchActivity.class);
				startActivityForResult(intent, 2000);
				break;
		}
	}

	private RequestCallBack<String> callback = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			// errorCode comes from RequestCallBackModel. Only a reply to this request with code
			// "1" is parsed and cached, so any other reply leaves the cached copy as it was.
			if ("getPhotoNews".equals(arg0.getRequestFlag()) && "1".equals(errorCode)) {
				parsPhotoNews(arg0.result);
				CacheHandler.saveResultToCache(arg0.result, photoCacheKey);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	// viwPager中的事件监听
	@Override
	public void onResume() {
		super.onResume();
		// Removing first keeps a resume from starting a second 2-second chain, which would double
		// the scroll speed.
		handler.removeMessages(273);
		handler.sendEmptyMessageDelayed(273, 2000);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(273);
	}

	private void readCacheForList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The parse runs off the main thread; parsPhotoNews returns to the UI only through
				// message 10002.
				TechAchieveActivity.this.parsPhotoNews(CacheHandler.getResultFromCache(photoCacheKey));
			}
		}).start();
	}


	@SuppressLint("NewApi")
	private void swapTip(int index) {


		// Exactly one dot, the one at index, gets tap2; every other dot is reset to tap1.
		for (int i = 0; i < mViewGroup.getChildCount(); i++) {


			if (index == i) {

				mViewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);

			} else {

				mViewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);

			}

		}

	}

	/**
	 * 创建点的布局
	 */
	@SuppressLint("NewApi")
	private void initPhotoView() {
		// An empty or missing list leaves the current dots and pages untouched.
		if (mPhotoList == null || mPhotoList.size() <= 0) {
			return;
		}
		// Without this clear, a cache load followed by a network load would double the dots.
		mViewGroup.removeAllViews();
		// 创建点的布局
		for (int i = 0; i < mPhotoList.size(); i++) {
			ImageView pointView = new ImageView(this);
			if (i == 0) {
				// 选中
				pointView.setBackgroundResource(R.drawable.tap2);
			} else {
				pointView.setBackgroundResource(R.drawable.tap1);
			}

			mViewGroup.addView(pointView);//将圆点添加给线性布局

			// dp-->px
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

			// 布局params
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			//设置点的间距

			params.setMargins(size, size, size, size);
			// Each dot gets 5 dp of margin, converted to pixels for the screen density, on all
			// four sides.
			pointView.setLayoutParams(params);
		}

		mViewPager.setAdapter(new ScrollFigureAdapter(this, mPhotoList, 0));//往viewPager中添加数据

		// 起始位置取数据数量的200倍，便于向两侧循环滑动
		int item = mPhotoList.size() * 200;

		// item is a multiple of the list size, so it maps to index 0 and matches the dot selected
		// above. For example, 4 photos give 800, and 800 % 4 == 0.
		mViewPager.setCurrentItem(item);

		// A pending tick is dropped before deciding on auto-play, so a list that shrinks to one
		// item stops scrolling.
		handler.removeMessages(273);

		// With one image there is no auto-play, no swiping and no dots.
		if (mPhotoList.size() > 1) {
			handler.sendEmptyMessageDelayed(273, 2000);//指定时间后发消息
			mViewPager.setScrollble(true);
			mViewGroup.setVisibility(View.VISIBLE);

			// ViewPager的touch事件
			mViewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {

					switch (arg1.getAction()) {

						case MotionEvent.ACTION_DOWN:
							// Pressing down pauses auto-play. Lifting the finger resumes it after
							// 10 seconds instead of 2.
							handler.removeMessages(273);
							break;
						case MotionEvent.ACTION_MOVE:

							break;
						case MotionEvent.ACTION_UP:
							handler.removeMessages(273);
							handler.sendEmptyMessageDelayed(273, 10 * 1000);
							break;

					}
					// Returning false leaves the swipe itself to the ViewPager.
					return false;
				}
			});

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


				@Override
				public void onPageSelected(int position) {
					// 获取点的索引
					int index = position % mPhotoList.size();

					// The adapter position is reduced to a dot index; for example, position 803
					// with 4 photos gives dot 3. That index is handed to swapTip through message
					// 274.
					Message msg = new Message();
					msg.obj = index;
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
			mViewGroup.setVisibility(View.GONE);
			mViewPager.setScrollble(false);
		}
	}

	/**
	 * json解析
	 *
	 * @param response
	 */
	private void parsPhotoNews(String response) {
		// The result may be null, and the guard below handles that.
		mKjtgNews = JsonParse.toObject(response, BannerJson.class);
		// Always a new list: a reply with no usable data leaves mPhotoList as it was and sends no
		// 10002, so the old views stay.
		List<PhotoNews.PhotoNew> photoList = new ArrayList<PhotoNews.PhotoNew>();
		PhotoNews.PhotoNew photoNew;

		if (mKjtgNews != null && mKjtgNews.data != null && mKjtgNews.data.size() > 0) {
			for (int i = 0; i < mKjtgNews.data.size(); i++) {
				photoNew = new PhotoNews.PhotoNew();
				photoNew.photoUrl = mKjtgNews.data.get(i).imgurl;
				photoNew.webUrl = mKjtgNews.data.get(i).url;
				photoNew.title = mKjtgNews.data.get(i).title;
				photoList.add(photoNew);
			}
			mPhotoList = photoList;
			// The views are rebuilt only through the handler, which also covers calls from the
			// cache thread.
			handler.sendEmptyMessage(10002);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


}
