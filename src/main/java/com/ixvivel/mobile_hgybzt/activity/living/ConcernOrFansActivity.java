/*
 * Shows a paged list of either the users that hostUid follows or its fans, chosen by the flag
 * extra, and lets the viewer follow or unfollow entries. getData requests page pageNum with 20
 * rows per page, and the shared callBack appends the results to lists, or replaces them when
 * pageNum is 1. Pages advance through pull-to-refresh or through a scroll prefetch near the end of
 * the list. A follow toggle from the adapter is uploaded, and on success an app-wide
 * CONCERN_STATUS_CHANGE notification makes this screen, and any other registered one, reload from
 * page 1.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.living.ConcernOrFansListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.ConcernOrFans;
import com.ixvivel.mobile_hgybzt.bean.living.ConcernOrFansJson;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注/粉丝列表
 */
public class ConcernOrFansActivity extends BaseActivity implements ConcernOrFansListAdapter.ConcernListener,
        PullToRefreshBase.OnRefreshListener {

    private View mReturn;
    private TextView mTitle;
    private PullToRefreshListView mPlvList;
    private View mNoDataView;
    private ConcernOrFansListAdapter mAdapter;
    private ImageView mIvNoData;
    private TextView mTvNoData;

    private String hostUid;
    private List<ConcernOrFans> lists = new ArrayList<ConcernOrFans>();
    /**
     * Status passed to the latest onConcernListener call, read by concernCallBack to choose its
     * toast text.
     */
    private int concernStatus;
    //1是关注列表，2是粉丝列表
    private int flag = 1;
    //当前页码
    private int pageNum = 1;
    //每页接口数量
    private int pageCount = 20;
    //上次触发预加载时的条目数
    private int lastLoadTotal = 0;
    /**
     * Kept so that onDestroy can unregister the same listener instance.
     */
    private ObserverModeListener concernObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_concern_or_fans);
        init();
    }

    private void init() {
        hostUid = getIntent().getStringExtra("hostUid");
        flag = getIntent().getIntExtra("flag", 1);
        mReturn = findViewById(R.id.iv_return);
        mTitle = (TextView) findViewById(R.id.title);
        mPlvList = (PullToRefreshListView) findViewById(R.id.plv_list);
        mPlvList.init(3);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mIvNoData = (ImageView) findViewById(R.id.no_data_iv);
        mAdapter = new ConcernOrFansListAdapter(context, lists);
        mPlvList.getRefreshableView().setAdapter(mAdapter);
        mPlvList.setOnRefreshListener(this);
        mAdapter.setListener(this);
        mIvNoData.setImageResource(R.drawable.no_live_data);

        // The first request uses pageNum 1; a flag other than 1 or 2 sends no request and leaves
        // the title unset.
        getData();
        if (flag == 1) {
            mTvNoData.setText(getResources().getString(R.string.no_concern_other));
        } else if (flag == 2) {
            mTvNoData.setText(getResources().getString(R.string.no_fans_data));
        }
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPlvList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int totalItemCount) {
                int lastItem = absListView.getLastVisiblePosition();
                // onScroll fires repeatedly while that row stays last, so a prefetch is only
                // started once for each list size.
                if (totalItemCount > 4 && lastItem == totalItemCount - 4 && totalItemCount != lastLoadTotal) {
                    lastLoadTotal = totalItemCount;
                    pageNum++;
                    getData();
                }
            }


        });

        MyApplication.getInstance().registerObserver(MyApplication.CONCERN_STATUS_CHANGE, concernObserver = new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object obj) {
                // Any follow change, including one made from this screen, restarts from page 1,
                // which clears and refills lists in callBack.
                pageNum = 1;
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops MyApplication from calling into this destroyed activity on later
        // follow changes.
        MyApplication.getInstance().unRegisterObserver(MyApplication.CONCERN_STATUS_CHANGE, concernObserver);
    }

    @Override
    public void onConcernListener(int status, String targetUid) {
        concernStatus = status;
        if (status == 1) {
            MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID, targetUid, "2", concernCallBack);
        } else if (status == 2) {
            MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID, targetUid, "1", concernCallBack);
        }
    }

    @Override
    public void onRefresh(int mode) {
        if (mode == 1) {
            pageNum = 1;
        } else if (mode == 2) {
            pageNum++;
        }
        getData();
    }

    private void getData() {
        if (flag == 1) {
            mTitle.setText("关注");
            MobileEduService.getInstance().getConcernOrFansData("getConcernOrFansData", Constants.U_USER_ID, hostUid, "1", pageNum, pageCount, callBack);
        } else if (flag == 2) {
            mTitle.setText("粉丝");
            MobileEduService.getInstance().getConcernOrFansData("getConcernOrFansData", Constants.U_USER_ID, hostUid, "2", pageNum, pageCount, callBack);
        }

    }

    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            // The refresh indicator stops on every success response, whatever its error code.
            mPlvList.onRefreshComplete();
            // errorCode is read after super.onSuccess has run; only "1" changes the list.
            if (errorCode.equals("1")) {
                ConcernOrFansJson json = JsonParse.toObject(result, ConcernOrFansJson.class);
                // A first-page load replaces the list and resets lastLoadTotal, so prefetch can
                // fire again at the same list sizes.
                if (pageNum == 1) {
                    lists.clear();
                    lastLoadTotal = 0;
                }
                if (json != null) {
                    if (json.datas != null && json.datas.size() > 0) {
                        lists.addAll(json.datas);
                    }
                    // Visibility depends on the accumulated list, so an empty later page keeps the
                    // earlier rows shown.
                    if (lists.size() > 0) {
                        mPlvList.setVisibility(View.VISIBLE);
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.resetList(lists);
                } else {
                    // A null parse result hides the list and shows the empty view.
                    mPlvList.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                }

            } else if (errorCode.equals("2")) {

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Only the refresh indicator is stopped; the list is left as it was.
            mPlvList.onRefreshComplete();
        }

        @Override
        public void re_request(String uuid) {
            super.re_request(uuid);
        }


    };


    RequestCallBack<String> concernCallBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            if (errorCode.equals("1")) {
                if (concernStatus == 1) {
                    showShortToast("取消关注成功");
                } else if (concernStatus == 2) {
                    showShortToast("关注成功");
                }
                //上传关注或取消关注之后，通知更新
                MyApplication.getInstance().notifyObserver(MyApplication.CONCERN_STATUS_CHANGE, null, null);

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
            // A network failure shows the follow-failure text whatever concernStatus is.
            showShortToast("关注失败");
        }

        @Override
        public void re_request(String uuid) {
        }


    };

}
