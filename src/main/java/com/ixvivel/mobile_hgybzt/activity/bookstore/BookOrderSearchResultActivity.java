/*
 * Runs a keyword search over the current user's book orders and shows the results in a
 * pull-to-refresh list. The keyword comes from the launching intent and can be replaced from the
 * search box. Each new search, pull-down or pull-up calls getSearchOrderList with the shared
 * PAGE_INDEX and a page size of 20, and every response goes to the one callback. The callback
 * clears the list for page 1, appends later pages, and switches between the list and the no-data
 * view. On failure it steps PAGE_INDEX back so the same page is asked for again.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.OrderInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BookOrderInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderInfo;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the results of a book order search, with pull-to-refresh paging.
 */
public class BookOrderSearchResultActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView mLvBookOrder;
    private PullToRefreshListView mPlvBookOrder;
    private TextView mTvNoData;

    private View mReturn;
    private EditText mEtSearch;
    private View mDelete;
    private View mSearch;
    private View mNoDataView;
    private OrderInfoAdapter mAdapter;
    /**
     * Holds every loaded page in order; the adapter is given this same list, and its size decides
     * whether another page may exist.
     */
    private List<OrderInfo> mOrderInfos;
    /**
     * Search term sent with each request, taken from the intent extra "keyword" and replaced by
     * the trimmed box text when search is pressed, so refresh and paging reuse the last searched
     * term.
     */
    private String keyword;

    /**
     * PAGE_INDEX is static, so it is shared by every instance of this activity and keeps its value
     * after the activity finishes. The first search in init sets it back to 1.
     */
    private static int PAGE_INDEX = 1;
    /**
     * A response of exactly this many orders is how the code infers that more may follow.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_bookorder_search_result);
        init();
    }


    /**
     * Binds the views, starts the first search and sets up paging.
     */
    private void init() {
        mOrderInfos = new ArrayList<OrderInfo>();
        keyword = getIntent().getStringExtra("keyword");

        mReturn = findViewById(R.id.iv_return);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mDelete = findViewById(R.id.iv_delete);
        mSearch = findViewById(R.id.tv_search);

        mPlvBookOrder = (PullToRefreshListView) findViewById(R.id.plv_bookorder);
        mPlvBookOrder.init(2);
        mLvBookOrder = mPlvBookOrder.getRefreshableView();

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText("暂无搜索记录");


        // A keyword from the intent is put in the box and its delete button shown; with none the
        // button is hidden.
        if (!TextUtils.isEmpty(keyword)) {
            mDelete.setVisibility(View.VISIBLE);
            mEtSearch.setText(keyword);
        } else {
            mDelete.setVisibility(View.GONE);
        }


        mReturn.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mSearch.setOnClickListener(this);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // count is the number of characters just inserted, so typing or pasting shows the
                // button, but deleting text never hides it.
                if (count > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (Utils.checkNetInfo(context)) {
            loadingDialog.setMessage("正在搜索数据，请稍候...");
            showConnectionProgress();
            // Reset before the request so the callback treats the response as a first page and
            // clears the old results.
            PAGE_INDEX = 1;
            MobileEduService.getInstance().getSearchOrderList("getSearchOrderList", Constants.U_USER_ID, keyword, PAGE_INDEX, PAGE_SIZE, callBack);
        } else {
            showShortToast("请检查网络连接");
        }

        // The adapter wraps the same list the callback fills and then hands to resetList.
        mAdapter = new OrderInfoAdapter(context, mOrderInfos);
        mLvBookOrder.setAdapter(mAdapter);

        mPlvBookOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // 1: pulled down to refresh, 2: pulled up to load the next page
                if (refreshType == 1) {
                    PAGE_INDEX = 1;
                    MobileEduService.getInstance().getSearchOrderList("getSearchOrderList", Constants.U_USER_ID, keyword, PAGE_INDEX, PAGE_SIZE, callBack);
                } else if (refreshType == 2) {
                    // A full last page means more may exist: after page 1 returns 20 orders, size
                    // 20 equals 1*20 and page 2 is requested; if page 2 returns 7, size 27 is not
                    // 40 and paging stops.
                    if (mOrderInfos != null && mOrderInfos.size() == (PAGE_INDEX * PAGE_SIZE)) {
                        PAGE_INDEX++;
                        MobileEduService.getInstance().getSearchOrderList("getSearchOrderList", Constants.U_USER_ID, keyword, PAGE_INDEX, PAGE_SIZE, callBack);
                    } else {
                        // No request is sent here, so no callback would end the pull-up animation;
                        // it is ended directly.
                        mPlvBookOrder.onRefreshComplete();
                        showShortToast("没有更多订单数据");
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // Zero resource ids turn off the transition animation when leaving.
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.iv_delete:
                // Only a non-blank box is cleared; INVISIBLE keeps the button's space in the
                // layout, unlike the GONE used in init.
                String text = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    mEtSearch.setText("");
                    mDelete.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.tv_search:
                KeyBoardUtils.hideSoftInput(BookOrderSearchResultActivity.this);
                // The trimmed text replaces keyword before the empty check, so a blank attempt
                // also leaves keyword empty for later pull-to-refresh requests.
                keyword = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showShortToast("您没有输入关键词");
                } else {
                    if (Utils.checkNetInfo(context)) {
                        loadingDialog.setMessage("正在搜索数据，请稍候...");
                        showConnectionProgress();
                        PAGE_INDEX = 1;
                        MobileEduService.getInstance().getSearchOrderList("getSearchOrderList", Constants.U_USER_ID, keyword, PAGE_INDEX, PAGE_SIZE, callBack);
                    } else {
                        showShortToast("请检查网络连接");
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Shared by the first search, button searches, pull-down and pull-up; it reads PAGE_INDEX when
     * the response arrives to decide between replacing and appending.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onStart() {
        }

        @Override
        public void re_request(String tag) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode is read only after super.onSuccess has been called with the response.
            super.onSuccess(responseInfo);
            // Ends any refresh animation and hides the progress dialog before parsing, whichever
            // branch follows.
            mPlvBookOrder.onRefreshComplete();
            closeConnectionProgress();
            String result = responseInfo.result;
            if ("1".equals(errorCode)) {
                BookOrderInfoNet bookOrderInfoNet = JsonParse.toObject(result,
                        BookOrderInfoNet.class);
                List<OrderInfo> data = bookOrderInfoNet.data;
                if (data != null && data.size() > 0){
                    // Only a first page replaces old results; a later page is appended, so page 2
                    // adds up to 20 more orders after the first 20.
                    if (PAGE_INDEX == 1) {
                        mOrderInfos.clear();
                    }
                    mNoDataView.setVisibility(View.GONE);
                    mPlvBookOrder.setVisibility(View.VISIBLE);

                    mOrderInfos.addAll(data);

                    mAdapter.resetList(mOrderInfos);

                }else {
                    // An empty later page leaves the results already shown in place.
                    if (PAGE_INDEX == 1){
                        mNoDataView.setVisibility(View.VISIBLE);
                        mPlvBookOrder.setVisibility(View.GONE);
                    }
                }

            } else if ("2".equals(errorCode)) {
                // An errorCode of "2" shows the no-data view on any page, hiding results already
                // loaded.
                mNoDataView.setVisibility(View.VISIBLE);
                mPlvBookOrder.setVisibility(View.GONE);
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            mPlvBookOrder.onRefreshComplete();
            closeConnectionProgress();
            // Undoes the increment made before a pull-up so the next pull-up asks for the same
            // page again: a failed page 3 returns PAGE_INDEX to 2, and a list of 40 still equals
            // 2*20.
            if (PAGE_INDEX > 1) {
                PAGE_INDEX--;
            } else {
                mPlvBookOrder.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
            }
        }
    };
}
