/*
 * Industry news screen: a photo carousel above a paged, pull-to-refresh article list. initView
 * first shows cached news and photos, read on a background thread that posts to the handler. Then,
 * if the network is up, it requests photos and page 1 of the news. newsCallback tells a fresh
 * first page (NDT) from a next page (NDT_MORE) by request flag; page counts loaded pages and
 * loadingMore blocks overlapping next-page requests. The handler also runs the carousel: message
 * 273 advances it and reschedules itself, while 274 moves the dot highlight.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ArticleAdapter;
import com.ixvivel.mobile_hgybzt.adapter.ScrollFigureAdapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.BannerJson;
import com.ixvivel.mobile_hgybzt.net.info.NewsInfos;
import com.ixvivel.mobile_hgybzt.net.info.PhotoNews;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CacheHandler;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业动态
 */
public class DynamicIndustryFragment extends BaseFragment {
    private PullToRefreshListView list_refresh_view;
    private ListView listView;
    private ArticleAdapter adapter;
    /**
     * Request flags that newsCallback uses to tell a page-1 reload from a next-page load.
     */
    private final String NDT = "newsDynamicsTag";//行业动态的标签
    private final String NDT_MORE = "newsDynamicsTagMore";//行业动态的标签(加载更多)
    private final int PAGE_COUNT = 20;//每页的条数
    /**
     * Pages loaded so far. Every NDT reply resets it to 1 and only a non-empty NDT_MORE reply
     * raises it, so fewer than page * PAGE_COUNT items means the last page came back short.
     */
    private int page = 1;//分页参数当前页码数
    private boolean loadingMore;
    private List<NewsInfos.NewsInfo> newsDynamics = new ArrayList<>();
    private String cacheKey = "8028f492-f40a-4ec4-b424-1700b8aca0e5";//缓存行业动态数据的key
    /**
     * Root view kept across onCreateView calls, so the list, adapter and carousel are built once
     * per fragment instance.
     */
    private View absListView;
    private TextView mTvLoadAll;
    private View mLoadAllDataView;
    private NoScrollViewPager viewPager;
    private LinearLayout viewGroup;
    private BannerJson photoNews;
    private List<PhotoNews.PhotoNew> photoList;
    private String photoCacheKey = "photoCacheKeyDyindustry";
    private View mNoDataView;
    /**
     * -1 until initView reads the stored area, which defaults to 0; sent as a string with every
     * news request.
     */
    private int areaId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // A kept view is reused. It is first detached from its old parent, since a view that has a
        // parent cannot be added to another container.
        if (absListView != null) {
            ViewGroup parent = (ViewGroup) absListView.getParent();
            if (parent != null) {
                parent.removeView(absListView);
            }
        } else {
            absListView = localInflater.inflate(R.layout.fragment_dynamic_industry, container, false);
            initView();
        }
        return absListView;
    }

    private void initView() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        areaId = sharedPreferences.getInt(Constants.KEY_USER_AREAID, 0);

        viewPager = ((NoScrollViewPager) absListView.findViewById(R.id.viewPager));
        viewGroup = ((LinearLayout) absListView.findViewById(R.id.viewGroup));
        mNoDataView = absListView.findViewById(R.id.no_data_view);
        ((TextView) absListView.findViewById(R.id.no_data_tv)).setText(context.getResources().getString(R.string.no_about_data));

        list_refresh_view = (PullToRefreshListView) absListView.findViewById(R.id.list_refresh_view);
        list_refresh_view.setOnRefreshListener(refreshListener);
        list_refresh_view.init(3);
        listView = list_refresh_view.getRefreshableView();
        // The adapter wraps newsDynamics itself, so the callbacks change that list in place and
        // call notifyDataSetChanged instead of building a new adapter.
        adapter = new ArticleAdapter(context, newsDynamics, 9);
        listView.setAdapter(adapter);
        // The adapter must exist before the cache is read, because cached news are appended to its
        // list through the handler.
        readCacheForList();
        mLoadAllDataView = LayoutInflater.from(context).inflate(R.layout.layout_load_all_data, null);
        mTvLoadAll = (TextView) mLoadAllDataView.findViewById(R.id.tv_load_all);
        listView.addFooterView(mLoadAllDataView);
        mTvLoadAll.setVisibility(View.GONE);

        // Offline, only cached data is shown until a pull-down refresh is made.
        if (Utils.checkNetInfo(context)) {
            MobileEduService.getInstance().getKjtgPhoto("1", "getPhotoNews", callback);
            // 获取行业动态数据
            MobileEduService.getInstance().getNews(NDT, -1, 0, 1, 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);

        }

        list_refresh_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i2 is the total item count, footer included. A next page is requested only when
                // the last visible position is exactly four short of it, for example position 17
                // with 21 items.
                int lastPosition = absListView.getLastVisiblePosition();
                if (i2 > 4) {
                    if (lastPosition == i2 - 4 && !loadingMore) {
                        // A short last page means everything is loaded. For example, page 1
                        // holding 15 items is below 1 * 20, so the all-loaded footer shows and
                        // pulling is turned off instead of requesting more.
                        if (newsDynamics != null && newsDynamics.size() < page * PAGE_COUNT) {
                            list_refresh_view.onRefreshComplete();
                            list_refresh_view.setPullToRefreshEnabled(false);
                            mTvLoadAll.setVisibility(View.VISIBLE);
                            return;
                        }
                        // page advances on a non-empty NDT_MORE reply; loadingMore keeps
                        // repeat scroll events from asking for the same page until it comes.
                        loadingMore = true;
                        MobileEduService.getInstance().getNews(NDT_MORE, -1, 0, 1, page + 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single 273 chain alive, since each 273 tick schedules the next
        // one. onPause drops the chain so the carousel stops while hidden.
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
                // Runs off the main thread, so results reach the views only through handler
                // messages: 10001 here and 10002 from parsPhotoNews.
                NewsInfos news = JsonParse.toObject(CacheHandler.getResultFromCache(cacheKey), NewsInfos.class);
                if (news != null) {
                    Message msg = new Message();
                    msg.obj = news;
                    msg.what = 10001;
                    handler.sendMessage(msg);
                }
                String pcakeString = CacheHandler.getResultFromCache(photoCacheKey);
                parsPhotoNews(pcakeString);
            }
        }).start();
    }

    /**
     * Separate from BaseFragment's private handler, so these messages never reach the loading
     * dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            if (message.what == 10001) {
                NewsInfos newsinfo = (NewsInfos) message.obj;
                // Cached news are appended, not swapped in; a later non-empty NDT reply clears the
                // list before adding.
                newsDynamics.addAll(newsinfo.news);
                adapter.notifyDataSetChanged();
            } else if (message.what == 10002) {
                initPhotoView();
            } else if (message.what == 273) {
                // The index is never wrapped here; onPageSelected reduces it modulo the photo
                // count to pick the dot.
                int current = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(current, true);
                handler.sendEmptyMessageDelayed(273, 2000);
            } else if (message.what == 274) {
                swapTip((Integer) message.obj);
            }
        }
    };
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int pullToRefreshType) {
            // Type 1 always reloads page 1, even while a next-page request is pending. Type 2
            // repeats the scroll listener's end check before asking for page + 1.
            if (pullToRefreshType == 1)//下拉刷新
            {
                MobileEduService.getInstance().getNews(NDT, -1, 0, 1, 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);
            } else if (pullToRefreshType == 2)//上拉加载
            {
                if (newsDynamics != null && newsDynamics.size() < page * PAGE_COUNT) {
                    list_refresh_view.onRefreshComplete();
                    list_refresh_view.setPullToRefreshEnabled(false);
                    mTvLoadAll.setVisibility(View.VISIBLE);
                } else if (!loadingMore) {
                    // 添加加载更多的数据
                    loadingMore = true;
                    MobileEduService.getInstance().getNews(NDT_MORE, -1, 0, 1, page + 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);
                }
            }
        }
    };

    // 请求图片的回调
    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String resquestflag = responseInfo.getRequestFlag();
            if ("getPhotoNews".equals(resquestflag)) {
                // errorCode is inherited from RequestCallBackModel and compared as the string "1"
                // after super.onSuccess. Failures are ignored, so the carousel keeps whatever the
                // cache supplied.
                if ("1".equals(errorCode)) {
                    // 解析数据
                    parsPhotoNews(responseInfo.result);
                    // The raw reply is cached so the next start can rebuild the carousel in
                    // readCacheForList.
                    CacheHandler.saveResultToCache(responseInfo.result, photoCacheKey);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    // 文章列表的callback
    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            Log.i("jdoe", "获取文章成功");
            super.onSuccess(responseInfo);
            String resquestFlag = responseInfo.getRequestFlag();
            if (NDT.equals(resquestFlag)) {
                // page resets on every NDT reply, whatever its errorCode.
                page = 1;
                if ("1".equals(errorCode)) {
                    // 解析数据
                    NewsInfos news = JsonParse.toObject(responseInfo.result, NewsInfos.class);
                    // Only a non-empty first page replaces the list. An empty one hides the list
                    // and shows the no-data view, leaving the old items in newsDynamics.
                    if (news != null && news.news != null && news.news.size() > 0) {
                        if (newsDynamics.size() > 0) {
                            newsDynamics.clear();
                        }
                        list_refresh_view.setVisibility(View.VISIBLE);
                        mNoDataView.setVisibility(View.GONE);
                        newsDynamics.addAll(news.news);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0); // 跳到首位
                        // 缓存
                        CacheHandler.saveResultToCache(responseInfo.result, cacheKey);
                        // Fewer than PAGE_COUNT items means the first page is also the last.
                        if (newsDynamics.size() < PAGE_COUNT) {
                            list_refresh_view.setPullToRefreshEnabled(false);
                            mTvLoadAll.setVisibility(View.VISIBLE);
                        } else {
                            list_refresh_view.setPullToRefreshEnabled(true);
                            mTvLoadAll.setVisibility(View.GONE);
                        }
                    } else {
                        list_refresh_view.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
                list_refresh_view.onRefreshComplete();
            }
            // Not an else-if: each reply is checked against both flags, though only one can match.
            if (NDT_MORE.equals(resquestFlag)) {
                if ("1".equals(errorCode)) {
                    // 解析数据
                    NewsInfos news = JsonParse.toObject(responseInfo.result, NewsInfos.class);
                    if (news != null && news.news != null) {
                        if (news.news.size() > 0) {
                            mTvLoadAll.setVisibility(View.GONE);
                            list_refresh_view.setPullToRefreshEnabled(true);
                            newsDynamics.addAll(news.news);
                            adapter.notifyDataSetChanged();
                            // Keeps the view near where it was. For example, 20 items plus 20 new
                            // gives 40 - 20 - 4 = 16, four rows above the first new item.
                            listView.setSelection(newsDynamics.size() - news.news.size() - 4);// 这个防止加载到以后跳转;
                            // page grows only here, so a failed or error reply leaves it unchanged
                            // and the next attempt asks for the same page.
                            page = page + 1;
                        } else {
                            list_refresh_view.setPullToRefreshEnabled(false);
                            mTvLoadAll.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Cleared for every NDT_MORE reply, error codes included, so loading can be tried
                // again.
                loadingMore = false;
                list_refresh_view.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.i("jdoe", "获取文章失败");
            // The request flag is not checked, so this clears the guard and the spinner for both
            // NDT and NDT_MORE failures; page is left as it was.
            loadingMore = false;
            list_refresh_view.onRefreshComplete();
        }
    };

    /**
     * 圆点导航
     *
     * @param current
     */
    @SuppressLint("NewApi")
    private void swapTip(int current) {
        // Lights child current with tap2 and every other dot with tap1. current must be a dot
        // index, which onPageSelected gets by modulo.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (current == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    /**
     * 初始化轮播图片布局
     */
    @SuppressLint("NewApi")
    private void initPhotoView() {
        // Nothing changes for a null or empty photoList, including the old dots and adapter.
        if (photoList != null && photoList.size() > 0) {
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView imageView = new ImageView(context);
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imageView);
                // 5dp converted to pixels for the screen density (10 px at density 2.0), applied
                // as the margin on all four sides.
                int paddingMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(paddingMargin, paddingMargin, paddingMargin, paddingMargin);
                imageView.setLayoutParams(layoutParams);
            }
            viewPager.setAdapter(new ScrollFigureAdapter(context, photoList, 0));
            // Starts at a large index that is a multiple of the count, so it maps to the first
            // photo. With 3 photos that is item 600, and 600 % 3 = 0 matches the dot lit above.
            int exchange = photoList.size() * 200;// 这个是中间数值
            viewPager.setCurrentItem(exchange);
            // Clearing first keeps at most one 273 chain. A single photo gets no timer, no swiping
            // and no dots.
            handler.removeMessages(273);
            if (photoList.size() > 1) {
                handler.sendEmptyMessageDelayed(273, 2000);
                viewPager.setScrollble(true);
                viewGroup.setVisibility(View.VISIBLE);
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Touching halts auto-advance, and lifting restarts it after 10 seconds
                        // instead of 2. Returning false lets the pager still handle the swipe.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                handler.removeMessages(273);
                                break;
                            case MotionEvent.ACTION_UP:
                                handler.removeMessages(273);
                                handler.sendEmptyMessageDelayed(273, 10000);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                // The listener is added after setCurrentItem, so the starting page sends no 274;
                // the first dot was already lit when the dots were built.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg0) {
                        // For example, page 601 with 3 photos lights dot 1.
                        int current = (arg0 % photoList.size());
                        // 发送消息切换焦点
                        Message msg = new Message();
                        msg.obj = current;
                        msg.what = 274;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            } else {
                viewPager.setScrollble(false);
                viewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 解析图片列表
     *
     * @param result
     */
    private void parsPhotoNews(String result) {
        // Called both from the cache thread and from the photo callback. It only builds the list
        // and posts 10002, so all view work happens on the handler.
        photoNews = JsonParse.toObject(result, BannerJson.class);
        // photoList is replaced, and the views rebuilt, only when data is present.
        List<PhotoNews.PhotoNew> list = new ArrayList<>();
        if (photoNews != null && photoNews.data != null && photoNews.data.size() > 0) {
            for (int i = 0; i < photoNews.data.size(); i++) {
                // Each banner entry is copied into a PhotoNew, mapping imgurl, url and title to
                // photoUrl, webUrl and title, because ScrollFigureAdapter takes PhotoNew items.
                PhotoNews.PhotoNew news = new PhotoNews.PhotoNew();
                news.photoUrl = photoNews.data.get(i).imgurl;
                news.webUrl = photoNews.data.get(i).url;
                news.title = photoNews.data.get(i).title;
                list.add(news);
            }
            photoList = list;
            handler.sendEmptyMessage(10002);
        }
    }

}
