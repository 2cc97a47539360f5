/*
 * Shows a paged grid of local videos for one course category, with two dropdown popups that change
 * the sort order and the category. onCreate reads the category id, name and category list from the
 * Intent, builds the views and popups, then calls getData. Each request uses the shared fields
 * PAGE, PAGE_SIZE, mCourseTypeId and mOrderField. Its response arrives in callback, which fills
 * mVideoList and then asks for the type list to mark videos the user owns. Pull gestures, sort
 * picks and category picks all change those shared fields before calling getData again.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.ReplayLiveGridViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LocalVideoListJson;
import com.ixvivel.mobile_hgybzt.bean.living.ReplayLiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.VideoTypeJson;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshGridView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoCategoryActivity extends BaseActivity implements OnCheckedChangeListener, OnClickListener {

    /**
     * The grid adapter holds this same list (set in initView), so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    List<LiveInfoJson> mVideoList = new ArrayList<LiveInfoJson>();

    private CheckBox mZhpxCb;
    private CheckBox mQbpxCb;

    private ImageView mArrowOneIv;
    private ImageView mArrowTwoIv;

    private PopupWindow mZhpxPop;// 综合排序

    private PopupWindow mQbpxPop;// 全部分类

    /**
     * Set true when the popup is shown and false in its dismiss listener, so unchecking a box
     * dismisses only a popup that is actually open.
     */
    private boolean mIsShowZhpxPop;// 综合排序

    private boolean mIsShowQbpxPop;// 全部分类

    private GridView mGridView;

    private TextView mTitleTv;

    private View mZhpxRl;

    private View mQblxRl;

    // 排序字段
    private String mOrderField = "time_order";

    private ReplayLiveGridViewAdapter adapter;

    // 课程类型id
    private String mCourseTypeId;

    // 当前课程类型name
    private String mCourseName;

    // 当前页码
    private int PAGE = 1;

    // rows
    private int PAGE_SIZE = 20;

    // 列表请求进行中
    private boolean mListLoading;

    private PullToRefreshGridView mPullRefreshGridView;

    public static final String EXTRA_KEY_COURSE_TYPE = "extra_key_course_type";

    public static final String EXTRA_KEY_COURSE_NAME = "extra_key_course_name";

    public static final String EXTRA_KEY_CATEGORY_LIST = "extra_key_category_list";

    /**
     * Replaced in onCreate by the list passed under EXTRA_KEY_CATEGORY_LIST, which may be null;
     * the category popup then shows only its all-entry.
     */
    ArrayList<ReplayLiveInfoJson> mLiveList = new ArrayList<ReplayLiveInfoJson>();

    // 上拉下拉回调接口
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int refreshView) {
            // Mode 1 restarts from the first page: the list is cleared at once and PAGE is reset
            // before fetching.
            if (1 == mPullRefreshGridView.getCurrentMode()) {
                if (mVideoList != null) {
                    mVideoList.clear();
                }
                PAGE = 1;
                getData();
            } else if (refreshView == 2) {// 上拉
                // The next page is loaded only when the earlier pages came back full. With
                // PAGE_SIZE 20 and PAGE 2, 40 items are expected; if only 35 are held, the last
                // page was short, so the spinner is stopped and PAGE stays put.
                if (mVideoList != null && mVideoList.size() < PAGE_SIZE * PAGE) {
                    mPullRefreshGridView.onRefreshComplete();
                    return;
                }
                // PAGE is advanced before the request; onFailure steps it back if that request
                // fails.
                PAGE++;
                getData();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_video_category);
        Intent intent = getIntent();
        mCourseTypeId = intent.getStringExtra(EXTRA_KEY_COURSE_TYPE);
        mCourseName = intent.getStringExtra(EXTRA_KEY_COURSE_NAME);
        // The category list must be read before initView, because initView builds the category
        // popup from it.
        mLiveList = (ArrayList<ReplayLiveInfoJson>) intent.getSerializableExtra(EXTRA_KEY_CATEGORY_LIST);
        initView();
        getData();

    }

    private void getData() {
        // Marks a list request as pending, so onFailure rolls back state only for list requests
        // and not for the follow-up type request, which shares the same callback.
        mListLoading = true;
        // The request flag getLocalVideoList is how callback tells this response apart from the
        // type-list response.
        MobileEduService.getInstance()
                .getLocalLiveVideoList(PAGE, PAGE_SIZE, mCourseTypeId, mOrderField, 2, "getLocalVideoList", callback);

    }

    private void initView() {
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.video_gridView);
        // 刷新模式
        mPullRefreshGridView.init(3);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(refreshListener);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mZhpxRl = findViewById(R.id.zhpx_rl);
        mQblxRl = findViewById(R.id.qblx_rl);
        mZhpxRl.setOnClickListener(this);
        mQblxRl.setOnClickListener(this);
        mZhpxCb = (CheckBox) findViewById(R.id.cb_check_item);
        mQbpxCb = (CheckBox) findViewById(R.id.cb_chapter);
        mArrowOneIv = (ImageView) findViewById(R.id.iv_arrow_one);
        mArrowTwoIv = (ImageView) findViewById(R.id.iv_arrow_two);
        findViewById(R.id.iv_return).setOnClickListener(this);
        // With no name passed, the title and category box keep their layout text.
        if (!TextUtils.isEmpty(mCourseName)) {
            mTitleTv.setText(mCourseName);
            mQbpxCb.setText(mCourseName);
        }
        mZhpxCb.setOnCheckedChangeListener(this);
        mQbpxCb.setOnCheckedChangeListener(this);

        adapter = new ReplayLiveGridViewAdapter(LocalVideoCategoryActivity.this);
        mGridView.setAdapter(adapter);
        adapter.setmList(mVideoList);
        adapter.notifyDataSetChanged();
        // Both popups are built here, before any checkbox can be toggled.
        initPop();

    }

    public void initPop() {
        initZhPopView();
        initCategoryPopView();
    }

    // 综合排序
    private void initZhPopView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_local_video_order_list, null);
        ListView allItemLv = (ListView) contentView.findViewById(R.id.lv_all_item);
        // The popup is full-screen and focusable, so it takes all touches; touches that reach the
        // content view itself are turned into a dismiss by the listener below.
        mZhpxPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        final List<String> l = new ArrayList<String>();
        l.add("时间排序");
        l.add("人气排序");
        l.add("浏览量排序");

        allItemLv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_pop_live_view, R.id.title_tv, l));
        allItemLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The label at the tapped position picks the order field; the three labels map in
                // order to time_order, hot_order and watch_order.
                String s = l.get(arg2);
                mZhpxCb.setText(s);
                // Dismissing runs the dismiss listener, which unchecks the box and resets the
                // arrow.
                mZhpxPop.dismiss();
                if (s.equals("时间排序")) {
                    mOrderField = "time_order";
                } else if (s.equals("人气排序")) {
                    mOrderField = "hot_order";
                } else if (s.equals("浏览量排序")) {
                    mOrderField = "watch_order";
                }
                // A new sort starts from page 1. The old items stay until the response arrives,
                // because callback clears the list only when PAGE is 1.
                PAGE = 1;
                getData();
            }
        });

        mZhpxPop.setFocusable(true);
        mZhpxPop.setTouchable(true);
        mZhpxPop.setOutsideTouchable(false);
        mZhpxPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is cleared before unchecking, so the onCheckedChanged(false) that
                // follows sees the popup as closed and does not dismiss it again.
                mIsShowZhpxPop = false;
                mZhpxCb.setChecked(false);
                mArrowOneIv.setImageResource(R.drawable.icon_arrow_top);
            }
        });

        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mZhpxPop && mZhpxPop.isShowing()) {
                    mZhpxPop.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    // 全部分类
    private void initCategoryPopView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_local_video_order_list, null);
        ListView lv_all_item = (ListView) contentView.findViewById(R.id.lv_all_item);
        mQbpxPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // Names and ids are kept as parallel lists, so one tapped position indexes both. Clearing
        // them first keeps a rebuild from adding duplicate entries.
        mNameList.clear();
        mIdList.clear();
        // Index 0 is always the all-entry, with id 0.
        mNameList.add("全部");
        mIdList.add("0");
        if (mLiveList != null) {
            for (int i = 0; i < mLiveList.size(); i++) {
                // Entries whose id is -1 are left out of both lists.
                if (mLiveList.get(i).getId().equals("-1")) {
                    continue;
                } else {
                    mNameList.add(mLiveList.get(i).getName());
                    mIdList.add(mLiveList.get(i).getId());
                }
            }
        }
        lv_all_item.setAdapter(new ArrayAdapter<String>(this, R.layout.item_pop_live_view, R.id.title_tv, mNameList));
        lv_all_item.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                String s = mNameList.get(arg2);
                mQbpxCb.setText(s);
                mTitleTv.setText(s);
                mQbpxPop.dismiss();
                // Example: with categories A (id 5), X (id -1) and B (id 7), the lists are [all,
                // A, B] and [0, 5, 7], so tapping position 2 sets mCourseTypeId to 7.
                mCourseTypeId = mIdList.get(arg2);
                PAGE = 1;
                getData();
            }
        });

        mQbpxPop.setFocusable(true);
        mQbpxPop.setTouchable(true);
        mQbpxPop.setOutsideTouchable(false);

        // Only this popup gets a background drawable, with alpha 60; the sort popup has none.
        mQbpxPop.setBackgroundDrawable(new BitmapDrawable());
        mQbpxPop.getBackground().setAlpha(60);
        mQbpxPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowQbpxPop = false;
                mQbpxCb.setChecked(false);
                mArrowTwoIv.setImageResource(R.drawable.icon_arrow_top);
            }
        });

        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mQbpxPop && mQbpxPop.isShowing()) {
                    mQbpxPop.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * These are declared after the methods but are set up with the instance, so they exist before
     * onCreate calls initCategoryPopView.
     */
    List<String> mNameList = new ArrayList<String>();

    List<String> mIdList = new ArrayList<String>();

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {

        switch (button.getId()) {
            case R.id.cb_check_item:// 综合排序
                if (checked) {
                    // Unchecking the other box runs this method again for that box with false,
                    // which dismisses its popup if it is open, so at most one popup is open at a
                    // time.
                    mQbpxCb.setChecked(false);
                    if (mIsShowQbpxPop) {
                        mQbpxPop.dismiss();
                    }

                    if (null != mZhpxPop) {
                        // The popup opens anchored below the checkbox that was checked.
                        mZhpxPop.showAsDropDown(button);
                    }

                    mIsShowZhpxPop = true;
                    mArrowOneIv.setImageResource(R.drawable.icon_arrow_bottom);

                } else {
                    // Unchecking by tapping the box closes the popup; unchecking from the dismiss
                    // listener finds the flag already false.
                    if (mIsShowZhpxPop) {
                        mZhpxPop.dismiss();
                    }
                }
                break;

            case R.id.cb_chapter:// 全部分类
                if (checked) {
                    mZhpxCb.setChecked(false);
                    if (mIsShowZhpxPop) {
                        mZhpxPop.dismiss();
                    }

                    if (null != mQbpxPop) {
                        mQbpxPop.showAsDropDown(button);
                    } else {
                        initCategoryPopView();
                    }
                    mIsShowQbpxPop = true;
                    mArrowTwoIv.setImageResource(R.drawable.icon_arrow_bottom);

                } else {
                    if (mIsShowQbpxPop) {
                        mQbpxPop.dismiss();
                    }
                }
                break;

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Taps on the two rows do nothing here; the popups open only through the checkboxes'
            // listener.
            case R.id.zhpx_rl:
                break;
            case R.id.qblx_rl:
                break;
            // The back icon closes the activity.
            case R.id.iv_return:
                finish();
            default:
                break;
        }

    }

    /**
     * One callback serves both requests, and the request flag tells them apart.
     */
    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {

        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String reqFlag = responseInfo.getRequestFlag();
            if (reqFlag.equals("getLocalVideoList")) {
                System.out.println("zlw===========" + responseInfo.result);
                // The loading flag and the spinner are reset on every list response, whatever its
                // error code.
                mListLoading = false;
                mPullRefreshGridView.onRefreshComplete();
                // errorCode, as it stands after super.onSuccess, must be 0 for the list data to be
                // used.
                if ("0".equals(errorCode)) {
                    LocalVideoListJson json = JsonParse.toObject(responseInfo.result,
                            LocalVideoListJson.class);
                    // Page 1 replaces the list (after a refresh, a new sort or a new category);
                    // later pages are added to the end.
                    if (PAGE == 1) {
                        mVideoList.clear();
                    }
                    if (json != null) {
                        // An empty record list adds nothing, but the type-list request is still
                        // sent.
                        if (json.data != null && json.data.getRecordList().size() > 0) {
                            mVideoList.addAll(json.data.getRecordList());
                        }

                        // 获取有回放权限列表
                        MobileEduService.getInstance().getVideoTypeList("getVideoTypeList",
                                LocalVideoCategoryActivity.this.callback);

                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (reqFlag.equals("getVideoTypeList")) {
                System.out.println("====zm=====getVideoTypeList======" + responseInfo.result);
                // The type-list response is used only when errorCode is 1, unlike the list
                // response, which needs 0.
                if ("1".equals(errorCode)) {
                    VideoTypeJson json2 = JsonParse.toObject(responseInfo.result, VideoTypeJson.class);
                    // Each video whose course id equals a type id is marked as owned and takes
                    // that type's validity value; videos with no match keep their current values.
                    for (int i = 0; json2 != null && json2.getVideotype() != null && i < json2.getVideotype().size(); i++) {
                        for (int j = 0; j < mVideoList.size(); j++) {
                            // 循环和回放的id一样就设置为有权限
                            if (json2.getVideotype().get(i).getId() == mVideoList.get(j).getCourseId()) {
                                mVideoList.get(j).setOwnPermission(true);
                                mVideoList.get(j).setIsVaild(json2.getVideotype().get(i).getIsVaild());
                            }

                        }
                    }

                    adapter.notifyDataSetChanged();

                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Only a pending list request is rolled back. After a list success has cleared the
            // flag, a failed type-list request leaves the state unchanged.
            if (mListLoading) {
                mListLoading = false;
                mPullRefreshGridView.onRefreshComplete();
                // Undoes the page step made before the request. For example, a failed load of page
                // 3 returns PAGE to 2, so the next pull asks for page 3 again; page 1 is never
                // lowered.
                if (PAGE > 1) {
                    PAGE--;
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

}
