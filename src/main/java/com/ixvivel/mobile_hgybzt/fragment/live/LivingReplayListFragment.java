/*
 * Shows a pull-to-refresh expandable list of replay groups, with an optional banner carousel as
 * its header. Creating the view and each pull-down refresh send a list request and a banner
 * request through one shared callback, which tells the responses apart by request flag. A
 * successful list response replaces liveList and then triggers a video-type request. That response
 * marks matching videos with permission and validity, expands every group and refreshes the
 * adapter. A banner response becomes mPhotoList and is handed to the handler, which builds the
 * header, the indicator dots and the auto-advance timer; onResume and onPause start and stop that
 * timer.
 */
package com.ixvivel.mobile_hgybzt.fragment.live;

import android.annotation.SuppressLint;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ScrollFigureAdapter;
import com.ixvivel.mobile_hgybzt.adapter.living.LivingReplayListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.ReplayLiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.ReplayLiveJson;
import com.ixvivel.mobile_hgybzt.bean.living.VideoTypeJson;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.BannerJson;
import com.ixvivel.mobile_hgybzt.net.info.PhotoNews;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 直播回放列表Fragment
 */
public class LivingReplayListFragment extends BaseFragment {
    /**
     * Root view kept across view re-creation; onCreateView detaches it from its previous parent
     * before returning it again.
     */
    private View view;
    private PullToRefreshExpandableListView mListView;
    /**
     * Backing list shared with the adapter: list responses replace its contents, and video-type
     * responses update the videos inside it in place.
     */
    private ArrayList<ReplayLiveInfoJson> liveList = new ArrayList<>();
    private LivingReplayListAdapter adapter;

    //广告轮播
    private NoScrollViewPager mViewPager;
    private LinearLayout mViewGroup;
    private LinearLayout mHeadView;
    private BannerJson mKjtgNews;
    /**
     * Banner entries built by parsPhotoNews; the header decision, the dot count and the page
     * modulo in onPageSelected all depend on its size.
     */
    private List<PhotoNews.PhotoNew> mPhotoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        inflater = inflater.cloneInContext(context);

        // An existing view is reused, so it must first leave its old parent, because a view can
        // belong to only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        } else {
            view = inflater.inflate(R.layout.fragment_replay_list, container, false);
        }

        try {
            // Inflated with no parent; initPhotoView attaches it to the list only after banner
            // data arrives.
            mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_replay_list, null);
            mViewPager = (NoScrollViewPager) mHeadView.findViewById(R.id.viewPager);
            mViewGroup = (LinearLayout) mHeadView.findViewById(R.id.viewGroup);

            // Both requests share callback, and their flags "ReplayLiveList" and "BannerRequest"
            // select the branch taken in onSuccess.
            MobileEduService.getInstance().getReplayLiveList("ReplayLiveList", callback);
            MobileEduService.getInstance().getReplayLiveBanner("BannerRequest", callback);

            mListView = (PullToRefreshExpandableListView) view.findViewById(R.id.living_replay_listview);
            mListView.init(1);
            mListView.setOnRefreshListener(refreshListener);
            // Hides the default expand indicator on group rows.
            mListView.getRefreshableView().setGroupIndicator(null);
            adapter = new LivingReplayListAdapter(context, liveList);
            mListView.getRefreshableView().setAdapter(adapter);

        } catch (Exception e) {
            // Any exception during setup is only logged, so the view is still returned, possibly
            // without its list configured.
            Log.e("dev1", "error info is : " + e.toString());
        }
        return view;
    }

    /**
     * 拉列表
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int arg0) {
            // 1: 下拉刷新
            if (1 == mListView.getCurrentMode()) {
                // Reissues the same two requests as onCreateView; the list reload then chains into
                // the video-type request again.
                MobileEduService.getInstance().getReplayLiveList("ReplayLiveList", callback);
                MobileEduService.getInstance().getReplayLiveBanner("BannerRequest", callback);
            }
        }
    };

    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            // Every flagged response ends the refresh indicator, so it stops after whichever
            // request returns first.
            mListView.onRefreshComplete();
            if (flag.equals("BannerRequest")) {
                System.out.println("====dev2=====BannerRequest======" + responseInfo.result);
                // The banner and list branches continue only when errorCode is "0", while the
                // video-type branch below needs "1".
                if ("0".equals(errorCode)) {
                    parsPhotoNews(responseInfo.result);
                }
            } else if (flag.equals("ReplayLiveList")) {//回放列表
                System.out.println("====dev2=====ReplayLiveList======" + responseInfo.result);
                if ("0".equals(errorCode)) {
                    ReplayLiveJson replayLiveJson = JsonParse.toObject(responseInfo.result, ReplayLiveJson.class);
                    // Cleared before the parse result is checked, so a response that fails to
                    // parse leaves the list empty and the list view hidden.
                    liveList.clear();
                    if (replayLiveJson != null) {
                        if (replayLiveJson.data != null && replayLiveJson.data.size() > 0) {
                            if (replayLiveJson.data != null)
                                liveList.addAll(replayLiveJson.data);
                        }

                        // Sent only after liveList holds the new groups, because the video-type
                        // handler matches against their videos.
                        MobileEduService.getInstance().getVideoTypeList("getVideoTypeList", callback);
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                }
            } else if (flag.equals("getVideoTypeList")) {// 获取视频状态
                System.out.println("====dev3=====getVideoTypeList======" + responseInfo.result);
                if ("1".equals(errorCode)) {
                    VideoTypeJson typeJson = JsonParse.toObject(responseInfo.result, VideoTypeJson.class);
                    // For each video type, scans every video of every group, and a video whose
                    // course id equals the type id gets permission and that type's validity. E.g.
                    // a type with id 5 marks every video with course id 5, in whichever group it
                    // sits.
                    for (int i = 0; typeJson != null && typeJson.getVideotype() != null && i < typeJson.getVideotype().size(); i++) {
                        for (int j = 0; j < liveList.size(); j++) {
                            for (int k = 0; k < liveList.get(j).getVideoList().size(); k++) {
                                if (typeJson.getVideotype().get(i).getId() == liveList.get(j).getVideoList().get(k).getCourseId()) {
                                    liveList.get(j).getVideoList().get(k).setOwnPermission(true);
                                    liveList.get(j).getVideoList().get(k).setIsVaild(typeJson.getVideotype().get(i).getIsVaild());
                                }
                            }
                        }
                    }
                    // Only makes the list visible; an empty result leaves its visibility
                    // unchanged.
                    if (liveList.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // Every group is expanded so all videos show without tapping.
                    for (int i = 0; i < liveList.size(); i++) {
                        mListView.getRefreshableView().expandGroup(i);
                    }
                    // Returning true consumes group clicks, so the expanded groups cannot be
                    // collapsed.
                    mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                    // Notified once after all flags are set, so new rows and their permission
                    // state appear together.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed request of any flag ends both the progress display and the pull indicator.
            closeConnectionProgress();
            mListView.onRefreshComplete();
            System.out.println("httperror:" + msg + "," + error);
        }
    };

    /**
     * Message 10002 builds the banner, 273 advances the pager by one page and reposts itself every
     * 2000 ms, and 274 moves the selected dot to the index carried in msg.obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 10002) {
                initPhotoView();
            } else if (msg.what == 273) {
                // Advancing from getCurrentItem() and reposting keeps the carousel moving until
                // message 273 is removed.
                int page = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(page, true);
                handler.sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                swapTip((Integer) msg.obj);
            }
        }
    };

    /**
     * Copies each banner entry's image URL, link, title, id and video source into a PhotoNew. An
     * empty or unparsable response leaves mPhotoList empty and sends no message, so any existing
     * header stays as it was.
     */
    private void parsPhotoNews(String data) {
        mKjtgNews = JsonParse.toObject(data, BannerJson.class);
        mPhotoList = new ArrayList<>();
        if (mKjtgNews != null && mKjtgNews.data != null && mKjtgNews.data.size() > 0) {
            for (int i = 0; i < mKjtgNews.data.size(); i++) {
                PhotoNews.PhotoNew pn = new PhotoNews.PhotoNew();
                pn.photoUrl = mKjtgNews.data.get(i).imgurl;
                pn.webUrl = mKjtgNews.data.get(i).url;
                pn.title = mKjtgNews.data.get(i).title;
                pn.liveId = mKjtgNews.data.get(i).id;

                pn.videoSource = mKjtgNews.data.get(i).videoSource;
                mPhotoList.add(pn);
            }
            // Header building is deferred to the handler rather than done inside the callback.
            handler.sendEmptyMessage(10002);
        }
    }

    @SuppressLint("NewApi")
    private void swapTip(int arg0) {
        for (int i = 0; i < mViewGroup.getChildCount(); i++) {
            if (arg0 == i) {
                mViewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                mViewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    @SuppressLint("NewApi")
    private void initPhotoView() {
        if (mPhotoList != null && mPhotoList.size() > 0) {
            // Added only once, so repeated banner loads do not stack duplicate headers.
            if (mListView.getRefreshableView().getHeaderViewsCount() == 0) {
                mListView.getRefreshableView().addHeaderView(mHeadView);
            }
            //动态添加轮播图指示点
            mViewGroup.removeAllViews();
            // One dot per photo, with the first selected to match the start page set below.
            for (int i = 0; i < mPhotoList.size(); i++) {
                ImageView v2 = new ImageView(context);
                if (i == 0) {
                    v2.setBackgroundResource(R.drawable.tap2);
                } else {
                    v2.setBackgroundResource(R.drawable.tap1);
                }
                mViewGroup.addView(v2);
                // getResources needs an attached fragment, so margins are set only while isAdded()
                // is true.
                if (isAdded()) {
                    // Converts 5 dp to pixels; at a density of 2.0 this gives a 10 px margin on
                    // each side.
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(px, px, px, px);
                    v2.setLayoutParams(lp);
                }
            }
            mViewPager.setAdapter(new ScrollFigureAdapter(context, mPhotoList, 1));
            // Starts on a multiple of the photo count, so page modulo count is 0 and matches the
            // first dot; with 3 photos it starts at page 600.
            mViewPager.setCurrentItem(mPhotoList.size() * 200);
            // Clears any pending advance first, so repeated calls do not leave two chains each
            // moving the pager every 2000 ms.
            handler.removeMessages(273);
            // With a single photo, swiping and dots are turned off and no timer is started.
            if (mPhotoList.size() > 1) {
                handler.sendEmptyMessageDelayed(273, 2000);
                mViewPager.setScrollble(true);
                mViewGroup.setVisibility(View.VISIBLE);
                mViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Pressing pauses auto-advance, and releasing resumes it after a
                                // longer 10000 ms pause.
                                handler.removeMessages(273);
                                break;
                            case MotionEvent.ACTION_UP:
                                handler.removeMessages(273);
                                handler.sendEmptyMessageDelayed(273, 10000);
                                break;
                        }
                        // Returning false leaves the touch to the pager, so manual swiping still
                        // works.
                        return false;
                    }
                });
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        // Prevents a modulo by zero when the photo list is empty.
                        if (mPhotoList.isEmpty()) return;
                        // With 3 photos, page 601 maps to dot 1; the dot update is posted as
                        // message 274.
                        int postion = arg0 % mPhotoList.size();
                        Message msg = new Message();
                        msg.obj = postion;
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
                mViewPager.setScrollble(false);
                mViewGroup.setVisibility(View.GONE);
            }
        } else {
            // With no photos, any existing header is removed.
            if (mListView.getRefreshableView().getHeaderViewsCount() > 0) {
                mListView.getRefreshableView().removeHeaderView(mHeadView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears first, so resuming starts exactly one auto-advance chain.
        handler.removeMessages(273);
        handler.sendEmptyMessageDelayed(273, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops auto-advance while the fragment is paused.
        handler.removeMessages(273);
    }
}
