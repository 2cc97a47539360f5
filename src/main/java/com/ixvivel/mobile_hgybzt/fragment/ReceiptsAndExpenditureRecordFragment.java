/*
 * Shows a paged list of records of one type, taken from the "arg" argument, twenty per page,
 * fetched with getRERecords. The first page is asked for on creation if the network check passes,
 * and pulling down reloads page 1. Both pulling up and scrolling to the fourth-last row ask for
 * the next page. These paths share mPage and loadingMore, and the callback replaces rows on
 * "getReRecords", appends on "getReRecordsMore", and lowers mPage when a more request fails.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ReRecordsAdapter;
import com.ixvivel.mobile_hgybzt.bean.RERecordNet;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：收支记录Fragment
 */
public class ReceiptsAndExpenditureRecordFragment extends BaseFragment{
    /**
     * A page shorter than this means no further page is requested.
     */
    private final int PAGE_COUNT = 20;
    private PullToRefreshListView mListRefreshView;
    /**
     * Page of the last request sent; it is raised before a more request and lowered again if that
     * request fails.
     */
    private int mPage = 1;
    /**
     * Set when a more request is sent and cleared by its reply or by any failure.
     */
    private boolean loadingMore;
    /**
     * Record type sent with every request.
     */
    private int mType = 0;
    private ListView mListView;
    private ReRecordsAdapter mAdapter;
    private List<RERecordNet.RecordInfo> records = new ArrayList<>();
    private View mNoDataView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_techachieve_item, container, false);
        // The fragment must be created with an arguments Bundle, since getInt is called on it
        // directly; a missing "arg" key gives type 0.
        Bundle arguments = getArguments();
        mType = arguments.getInt("arg", 0);
        Log.e("wbing", "mType =  " + mType);

        mListRefreshView = (PullToRefreshListView) view.findViewById(R.id.list_refresh_view);
        mListRefreshView.setOnRefreshListener(refreshListener);
        mListRefreshView.init(3);

        // The adapter holds this records list; later code clears and adds to the same object and
        // then calls notifyDataSetChanged, so the list must not be reassigned.
        mAdapter = new ReRecordsAdapter(context, records);
        mListView = mListRefreshView.getRefreshableView();
        mListView.setAdapter(mAdapter);

        mNoDataView = view.findViewById(R.id.no_data_view);
        TextView tvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        tvNoData.setText(context.getResources().getString(R.string.no_about_data));
        if (Utils.checkNetInfo(context)) {
            MobileEduService.getInstance().getRERecords("getReRecords", Constants.U_TOKEN, mType, PAGE_COUNT, mPage, callBack);
        } else {
            Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }

        mListRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the last visible index lands exactly on totalItemCount - 4, for
                // example index 16 of 20 rows, and only when there are more than 4 rows.
                int lastvisible = view.getLastVisiblePosition();
//                如果倒数第4个，剩最后4个的时候就开始加载更多数据
                if (totalItemCount >4 && lastvisible == totalItemCount-4) {
                    // Fewer records than mPage * 20 means the last page came back short, for
                    // example 35 records on page 2, so nothing more is asked for.
                    if (records!=null && records.size() < mPage*PAGE_COUNT) {
                        mListRefreshView.onRefreshComplete();
                        return;
                    }
                    // mPage goes up before the reply arrives; loadingMore keeps a second trigger
                    // from asking again while that request is still running.
                    if (loadingMore) {
                        return;
                    }
                    loadingMore = true;
                    mPage++;
                    MobileEduService.getInstance().getRERecords("getReRecordsMore", Constants.U_TOKEN, mType, PAGE_COUNT, mPage, callBack);
                }

            }
        });
        return view;
    }


    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int state) {
            // Pull-down restarts at page 1; the reply replaces the rows.
            if (state == 1) { //下拉刷新
                mPage = 1;
                MobileEduService.getInstance().getRERecords("getReRecords", Constants.U_TOKEN, mType, PAGE_COUNT, mPage, callBack);
            } else if (state == 2) { //上拉加载更多
                // Uses the same short-page and in-flight checks as the scroll trigger, so the two
                // paths cannot send overlapping more requests.
                if (records!=null && records.size() < mPage*PAGE_COUNT) {
                    mListRefreshView.onRefreshComplete();
                    return;
                }
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                mPage++;
                MobileEduService.getInstance().getRERecords("getReRecordsMore", Constants.U_TOKEN, mType, PAGE_COUNT, mPage, callBack);
            }
        }
    };


    /**
     * One callback for every request here; it tells the replies apart by the flag given to
     * getRERecords.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(){

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            Log.e("wbing", "result :  "+responseInfo.result);
            // The spinner stops for every successful reply before the flag is checked.
            mListRefreshView.onRefreshComplete();
            String requestFlag = responseInfo.getRequestFlag();
            if ("getReRecords".equals(requestFlag)) {
                mPage = 1;
                // A code other than "1" leaves the current rows as they are.
                if ("1".equals(errorCode)) {
                    RERecordNet recordNet = JsonParse.toObject(responseInfo.result, RERecordNet.class);
                    if (records.size()>0) {
                        records.clear();
                    }
                    if (recordNet != null && recordNet.data != null && recordNet.data.size() > 0 ) {
                        mListRefreshView.setVisibility(View.VISIBLE);
                        mNoDataView.setVisibility(View.GONE);
                        records.addAll(recordNet.data);
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(0);
                    } else {
                        mListRefreshView.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                        // Still notifies after the clear so the adapter drops the old rows.
                        mAdapter.notifyDataSetChanged();
                    }
                }

            } else if ("getReRecordsMore".equals(requestFlag)) {
                // Cleared before the result is checked, so later triggers can ask again even after
                // an empty page.
                loadingMore = false;
                if ("1".equals(errorCode)) {
                    RERecordNet recordNet = JsonParse.toObject(responseInfo.result, RERecordNet.class);
                    if (recordNet!= null && recordNet.data != null && recordNet.data.size()> 0) {
                        records.addAll(recordNet.data);
                        mAdapter.notifyDataSetChanged();
                        // With 40 rows after 20 new ones this selects 40 - 20 - 4 = 16, four rows
                        // above the first new one.
                        mListView.setSelection(records.size() - recordNet.data.size()-4);
                    }
                } else if (mPage > 1) {
                    mPage--;
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure closes the progress indicator and the refresh spinner. mPage is lowered
            // after a failed "more" request so the same page can be asked for again.
            closeConnectionProgress();
            mListRefreshView.onRefreshComplete();
            loadingMore = false;
            if (mPage > 1) {
                mPage--;
            }
        }

        @Override
        public void re_request(String requestFlag) {
            // Leaves re-requests to RequestCallBackModel's own handling.
            super.re_request(requestFlag);
        }
    };

}
