/*
 * Shows a paged, pull-to-refreshable list of user records fetched from MobileEduService, with the
 * incoming "flag" extra choosing the title and the flag/type pair sent with each request. One
 * shared callback handles both first-page ("getData") and next-page ("getMoreData") responses. It
 * tells them apart by the request tag, then either replaces or appends to recordContents.
 * PAGE_NUM, totalCount and loadingMore are shared between the refresh listener and the callback,
 * so a failed page-load can be rolled back. Tapping a row opens StandardFeedbackRecordActivity
 * with that record's fields, and a RECEIVE_DATA_CHANGE notification reloads page one.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.UserRecordAdapter;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsNet;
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

public class EnterpriseRecordSummaryActivity extends BaseActivity {
    /**
     * Value of the "flag" extra, defaulting to -1; only 1 to 4 set flag and type, so any other
     * value leaves both at their int default of 0.
     */
    private int enterType;
    private ImageView mIvReturn;
    private TextView mTvTitle;
    private View mNoData;
    private TextView mTvNoData;
    private PullToRefreshListView mPlvRecordSummary;
    private ListView mLvRecordSummary;
    private UserRecordAdapter recordAdapter;
    /**
     * The same list instance is handed to the adapter and refilled in place by the callback, so it
     * is cleared and appended to, never reassigned.
     */
    private List<UserRecordsNet.RecordNet> recordContents = new ArrayList<UserRecordsNet.RecordNet>();

    /**
     * One-based page index sent with each request; reset to 1 on pull-down and on data-change
     * notifications.
     */
    private int PAGE_NUM = 1;
    private int PAGE_COUNT = 20;
    /**
     * Request parameters derived from enterType before every request and also forwarded to the
     * detail screen on item tap.
     */
    private int flag;
    private int type;
    private UserRecordsNet.RecordNet recordNet;
    /**
     * Total record count reported by the last first-page response; pull-up only loads more while
     * fewer rows than this are held.
     */
    private int totalCount;
    /**
     * Set only while a next-page request is in flight, so onFailure knows whether PAGE_NUM was
     * raised and must be lowered.
     */
    private boolean loadingMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_enterprise_record_summary);

        init();
    }

    private void init() {
        enterType = getIntent().getIntExtra("flag", -1);
        mIvReturn = (ImageView) findViewById(R.id.iv_return);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mNoData = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText("您没有获取到任何数据");
        mPlvRecordSummary = (PullToRefreshListView) findViewById(R.id.plv_enterprise_record_summary);
        // The list view must come from getRefreshableView so the adapter and item clicks attach to
        // the inner ListView.
        mPlvRecordSummary.init(3);

        mLvRecordSummary = mPlvRecordSummary.getRefreshableView();
        recordAdapter = new UserRecordAdapter(context, recordContents, 0);
        mLvRecordSummary.setAdapter(recordAdapter);

        showConnectionProgress();

        // Mapping: 1 gives flag 3 type 1, 2 gives flag 2 type 1, 3 gives flag 3 type 2, 4 gives
        // flag 3 type 3; the same table is repeated before every request.
        if (enterType == 1) {
            mTvTitle.setText("您收到的提问");
            flag = 3;
            type = 1;
        } else if (enterType == 2) {
            flag = 2;
            type = 1;
        } else if (enterType == 3) {
            mTvTitle.setText("专家组收到的提问");
            flag = 3;
            type = 2;
        } else if (enterType == 4) {
            mTvTitle.setText("您收到的提问和建议");
            flag = 3;
            type = 3;
        }
        // The first load is tagged "getData", so its response replaces the list rather than
        // appending.
        MobileEduService.getInstance().getUserRecordsNew("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, flag, type, callBack);

        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPlvRecordSummary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int state) {

                // 2: pulled up to load more, 1: pulled down to reload
                if (state == 2) {
                    // The spinner is stopped straight away on pull-up, even when no further page
                    // exists, because no response may follow.
                    mPlvRecordSummary.onRefreshComplete();
                    // With PAGE_COUNT 20 and totalCount 45, pull-ups fetch page 2 after 20 rows
                    // and page 3 after 40, then stop once all 45 are held.
                    if (recordContents != null && recordContents.size() < totalCount) {
                        // PAGE_NUM is raised before the request and lowered again if it fails on
                        // the network, so the next pull-up asks for the same page again.
                        PAGE_NUM++;
                        loadingMore = true;
                        if (enterType == 1) {
                            flag = 3;
                            type = 1;
                        } else if (enterType == 2) {
                            flag = 2;
                            type = 1;
                        } else if (enterType == 3) {
                            flag = 3;
                            type = 2;
                        } else if (enterType == 4) {
                            flag = 3;
                            type = 3;
                        }

                        MobileEduService.getInstance().getUserRecordsNew("getMoreData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, flag, type, callBack);
                    }
                } else if (state == 1) {
                    // Pull-down always restarts at page one; the "getData" response then clears
                    // and refills the list.
                    PAGE_NUM = 1;
                    if (enterType == 1) {
                        flag = 3;
                        type = 1;
                    } else if (enterType == 2) {
                        flag = 2;
                        type = 1;
                    } else if (enterType == 3) {
                        flag = 3;
                        type = 2;
                    } else if (enterType == 4) {
                        flag = 3;
                        type = 3;
                    }
                    MobileEduService.getInstance().getUserRecordsNew("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, flag, type, callBack);
                }
            }
        });

        mLvRecordSummary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recordNet = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
                enterNextActivity();
            }
        });

        // The observer reloads the first page with the same parameters as pull-down, so outside
        // changes replace the visible list.
        MyApplication.getInstance().registerObserver(MyApplication.RECEIVE_DATA_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle data, Object model) {
                PAGE_NUM = 1;
                if (enterType == 1) {
                    flag = 3;
                    type = 1;
                } else if (enterType == 2) {
                    flag = 2;
                    type = 1;
                } else if (enterType == 3) {
                    flag = 3;
                    type = 2;
                } else if (enterType == 4) {
                    flag = 3;
                    type = 3;
                }
                MobileEduService.getInstance().getUserRecordsNew("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, flag, type, callBack);
            }
        });
    }

    /**
     * Created as a field initializer, so it exists before onCreate calls init and issues the first
     * request.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // This local name shadows the flag field; it holds the request tag passed to
            // getUserRecordsNew, not the request parameter.
            String flag = responseInfo.getRequestFlag();

            if ("getData".equals(flag)) {
                mPlvRecordSummary.onRefreshComplete();
                // errorCode comes from RequestCallBackModel after super.onSuccess; "1" takes the
                // data path, "2" shows the empty view, and any other value leaves the list
                // unchanged.
                if ("1".equals(errorCode)) {
                    String data = responseInfo.result;
                    Log.e("wbing", "qiyeshoudaowenti :  " + data);

                    UserRecordsNet object = JsonParse.toObject(data, UserRecordsNet.class);
                    // totalCount is refreshed only on first-page loads, so it stays fixed while
                    // further pages are appended.
                    totalCount = object.totalCount;
                    // Clearing before adding makes a reload replace the rows instead of
                    // duplicating them.
                    if (recordContents.size() > 0) {
                        recordContents.clear();
                    }
                    if (object.contents != null && object.contents.size() > 0) {
                        mNoData.setVisibility(View.GONE);
                        mPlvRecordSummary.setVisibility(View.VISIBLE);
                        recordContents.addAll(object.contents);
                        recordAdapter.resetList(recordContents);
                        // After a reload the list jumps back to the top row.
                        mLvRecordSummary.setSelection(0);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                        mPlvRecordSummary.setVisibility(View.GONE);
                    }
                } else if ("2".equals(errorCode)) {
                    mNoData.setVisibility(View.VISIBLE);
                    mPlvRecordSummary.setVisibility(View.GONE);
                }
            } else if ("getMoreData".equals(flag)) {
                // Cleared on any successful reply so a later network failure does not lower
                // PAGE_NUM a second time.
                loadingMore = false;
                if ("1".equals(errorCode)) {
                    UserRecordsNet object = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (object != null && object.contents != null && object.contents.size() > 0) {
                        recordContents.addAll(object.contents);
                        recordAdapter.resetList(recordContents);
                        // Scrolls five rows above the first newly added row: with 20 old rows and
                        // 20 new ones, 40 - 20 - 5 = 15.
                        mLvRecordSummary.setSelection(recordContents.size() - object.contents.size() - 5);
                    }
                } else if ("2".equals(errorCode)) {
                    // A "2" reply to a next-page request keeps the rows already shown and only
                    // shows a toast.
                    showShortToast("获取数据失败");
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed request of either kind still stops the pull-to-refresh spinner and the
            // progress shown for the first load.
            closeConnectionProgress();
            if (mPlvRecordSummary != null) {
                mPlvRecordSummary.onRefreshComplete();
            }
            if (loadingMore) {
                loadingMore = false;
                // PAGE_NUM is lowered again so the next pull-up requests the page that failed.
                PAGE_NUM--;
            }
        }

        @Override
        public void re_request(String flag) {
            if (enterType == 1) {
                EnterpriseRecordSummaryActivity.this.flag = 3;
                type = 1;
            } else if (enterType == 2) {
                EnterpriseRecordSummaryActivity.this.flag = 2;
                type = 1;
            } else if (enterType == 3) {
                EnterpriseRecordSummaryActivity.this.flag = 3;
                type = 2;
            } else if (enterType == 4) {
                EnterpriseRecordSummaryActivity.this.flag = 3;
                type = 3;
            }

            if ("getData".equals(flag)) {
                MobileEduService.getInstance().getUserRecordsNew("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, EnterpriseRecordSummaryActivity.this.flag, type, callBack);
            } else if ("getMoreData".equals(flag)) {
                MobileEduService.getInstance().getUserRecordsNew("getMoreData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, EnterpriseRecordSummaryActivity.this.flag, type, callBack);
            }
        }
    };

    /**
     * Relies on recordNet having just been set by the item-click listener.
     */
    private void enterNextActivity() {
        Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
        intent.putExtra("feedbackId", recordNet.id);
        intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
        intent.putExtra("standardName", recordNet.standardName);
        intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
        intent.putExtra("chapterId", recordNet.chapterId);
        intent.putExtra("state", recordNet.state);
        intent.putExtra("feedbackType", recordNet.FeedbackType);
        // Sends the flag and type fields as they are at tap time, which match enterType after any
        // request.
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
