/*
 * Shows a paged list of technology entries that match a keyword passed in the intent, with
 * pull-to-refresh and loading of further pages while scrolling. First-page and "more" requests go
 * through the same service call and share one callback, which tells them apart by the request
 * flag. A first-page result replaces the list and switches between the list and the empty view,
 * while a "more" result appends to the list and advances mPage. mLoadingMore stops a second "more"
 * request from starting while one is pending, and the search button re-reads the keyword from the
 * edit box and reloads page one.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.TechnologyAdapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.TechnologyInfos;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FullTechSearchActivity extends BaseActivity implements View.OnClickListener {

    private String mKeyWords;
    private PullToRefreshListView mListRefreshView;
    private TechnologyAdapter mAdapter;
    //数据相关
    private List<TechnologyInfos.TechnologyInfo> mTechnologyInfoList = new ArrayList<TechnologyInfos.TechnologyInfo>();
    /**
     * Page size. Comparing the list size with mPage * PAGE_COUNT tells whether the last page came
     * back short.
     */
    private final int PAGE_COUNT = 20;
    private EditText mSearchEt;
    /**
     * Number of pages loaded so far. Every first-page response resets it to 1, and a "more"
     * response raises it only when it returns at least one item.
     */
    private int mPage = 1;
    /**
     * True while a "more" request is pending. Both the scroll listener and the pull-up refresh
     * check it before sending another request.
     */
    private boolean mLoadingMore;
    private View mNoDataView;
    private int moveViewWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_tech_search);
        findView();
    }

    /**
     * 控件初始化
     */
    private void findView() {
        mKeyWords = getIntent().getStringExtra("keyword");
        // A missing extra becomes an empty string, so setSelection(mKeyWords.length()) and the
        // adapter never see null.
        if (mKeyWords == null) {
            mKeyWords = "";
        }
        mSearchEt = (EditText) findViewById(R.id.et_search);

        mSearchEt.setText(mKeyWords);
        mSearchEt.setSelection(mKeyWords.length());

        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.cancle_tv).setOnClickListener(this);
        findViewById(R.id.search_iv).setOnClickListener(this);

        mNoDataView = findViewById(R.id.no_data_view);
        ((TextView) findViewById(R.id.no_data_tv)).setText(context.getResources().getString(R.string.no_about_data));

        mAdapter = new TechnologyAdapter(context, mTechnologyInfoList, mKeyWords);
        mListRefreshView = (PullToRefreshListView) findViewById(R.id.plv_standard);
        mListRefreshView.init(2);
        mListRefreshView.getRefreshableView().setAdapter(mAdapter);
        mListRefreshView.setOnRefreshListener(refreshListener);

        moveViewWidth = CalcPixelValues.getScreenW(this) / 2;
        resetMoveViewW();
        getData();

        mListRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = view.getLastVisiblePosition();
                // Prefetch starts when the last visible row is exactly fourth from the end. For
                // example, with 20 rows it fires once position 16 is the last one shown. Lists of
                // four rows or fewer never trigger it.
                if (totalItemCount > 4 && lastVisiblePosition == totalItemCount - 4 && !mLoadingMore) {
                    // A list shorter than mPage * PAGE_COUNT (for example 17 < 1 * 20) means the
                    // server has no further page, so only the refresh indicator is closed.
                    if (mTechnologyInfoList != null && mTechnologyInfoList.size() < mPage * PAGE_COUNT) {
                        mListRefreshView.onRefreshComplete();
                    } else {
                        mLoadingMore = true;
                        // Asks for page mPage + 1. mPage itself only moves in the callback, once
                        // data has arrived.
                        MobileEduService.getInstance().getTyPromotionList("getSearchStandardContent_more", mKeyWords, mPage + 1,
                                PAGE_COUNT, callBack);
                    }
                }
            }
        });
    }

    /**
     * 数据获取
     */
    private void getData() {
        // Always requests page 1 with the current mKeyWords. The callback handles the result under
        // the flag "getSearchStandardContent".
        MobileEduService.getInstance().getTyPromotionList("getSearchStandardContent", mKeyWords, 1, PAGE_COUNT, callBack);
    }

    /**
     * 刷新事件
     */
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int refreshType) {
            // Type 1 reloads from page one. Type 2 loads the next page with the same end-of-data
            // check as the scroll listener.
            if (refreshType == 1) {
                FullTechSearchActivity.this.getData();
            } else if (refreshType == 2) {
                if (mTechnologyInfoList != null && mTechnologyInfoList.size() < mPage * PAGE_COUNT) {
                    mListRefreshView.onRefreshComplete();
                } else if (!mLoadingMore) {
                    mLoadingMore = true;
                    MobileEduService.getInstance().getTyPromotionList("getSearchStandardContent_more", mKeyWords, mPage + 1,
                            PAGE_COUNT, callBack);
                }
            }
        }
    };

    /**
     * 数据回调监听
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The base handler runs first. errorCode, which is inherited because it is not
            // declared here, is then compared with "1" before any parsing.
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("getSearchStandardContent".equals(requestFlag)) {
                // The page counter is reset even when errorCode is not "1".
                mPage = 1;
                if ("1".equals(errorCode)) {
                    TechnologyInfos technologyInfos = JsonParse.toObject(responseInfo.result, TechnologyInfos.class);
                    // Clearing before addAll makes a new search replace the rows instead of adding
                    // to them.
                    if (mTechnologyInfoList.size() > 0) {
                        mTechnologyInfoList.clear();
                    }
                    if (technologyInfos != null && technologyInfos.data != null && technologyInfos.data.size() > 0) {
                        /**有数据的情况下移除空白视图*/
                        mListRefreshView.setVisibility(View.VISIBLE);
                        mNoDataView.setVisibility(View.GONE);
                        mTechnologyInfoList.addAll(technologyInfos.data);
                    } else {
                        mListRefreshView.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Jumps back to the top so a new result set starts from its first row.
                    mListRefreshView.getRefreshableView().setSelection(0);
                }
                // Closes the refresh indicator whatever errorCode was.
                mListRefreshView.onRefreshComplete();
            }
            if ("getSearchStandardContent_more".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    TechnologyInfos technologyInfos = JsonParse.toObject(responseInfo.result, TechnologyInfos.class);
                    if (technologyInfos != null && technologyInfos.data != null && technologyInfos.data.size() > 0) {
                        mTechnologyInfoList.addAll(technologyInfos.data);
                        mAdapter.notifyDataSetChanged();
                        mListRefreshView.getRefreshableView()
                                .setSelection(mTechnologyInfoList.size() - technologyInfos.data.size() - 5);
                        mPage++;
                    }
                }
                // Cleared whether or not the response held data, so later scrolling can ask again.
                mLoadingMore = false;
                mListRefreshView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure clears the flag and closes the indicator for both first-page and "more"
            // requests.
            mLoadingMore = false;
            mListRefreshView.onRefreshComplete();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    private void resetMoveViewW() {
        RelativeLayout.LayoutParams layoutParams_move = new RelativeLayout.LayoutParams(moveViewWidth * (3) / 4, CalcPixelValues.dip2px(this, 3));
        int margin_move = moveViewWidth / 8;
        layoutParams_move.leftMargin = margin_move;
        layoutParams_move.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                KeyBoardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.cancle_tv:
                // Only empties the text box. The list shown and mKeyWords stay as they were.
                mSearchEt.setText("");
                KeyBoardUtils.hideSoftInput(this);
                break;
            case R.id.search_iv:
                // The keyword is trimmed, and a request is sent even when it ends up empty.
                mKeyWords = mSearchEt.getText().toString().trim();
                getData();
                KeyBoardUtils.hideSoftInput(this);
                break;
        }
    }


}
