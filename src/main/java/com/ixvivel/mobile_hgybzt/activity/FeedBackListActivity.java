/*
 * Shows a paged list of feedback records for one standard, loaded from the server for the
 * logged-in user. onCreate reads the standard and chapter extras, builds the views and then calls
 * getData. getData asks for page PAGE_NUM of PAGE_COUNT records with the current mIsAll filter,
 * and the shared callBack puts the results into mRecordList and the adapter. Pull-down goes back
 * to page 1, pull-up moves to the next page while fewer records are loaded than mTotalCount, and
 * the switch flips the filter and reloads from page 1. Tapping a record opens its detail screen,
 * and the create button opens the feedback form for this standard.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.UserRecordAdapter;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsNet;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准反馈记录
 *
 */
@SuppressLint("NewApi")
public class FeedBackListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mPullTorefreshLv;
    private View mNoDataView;
    private TextView mNoDataTv;
    private UserRecordAdapter mAdapter;
    /**
     * Total record count from the last parsed response. Pull-up compares it with the loaded count
     * to decide whether another page exists, and it stays 0 until a response parses.
     */
    private int mTotalCount;


    /**
     * Page index sent with each request, starting at 1. A successful page 1 replaces the list,
     * while a higher page is appended to it.
     */
    private int PAGE_NUM = 1;

    private final int PAGE_COUNT = 20;

    /**
     * The adapter is built on this same list, so clearing or adding here changes what it holds
     * before resetList is called.
     */
    private List<UserRecordsNet.RecordNet> mRecordList = new ArrayList<UserRecordsNet.RecordNet>();
    private String mStandardId = "";
    /**
     * Sent to the server as the string "1" or "0". It starts at 1, which matches mFlag being false
     * and the icon_on state.
     */
    private int mIsAll = 1;

    private TextView mSwitchStateTv;


    /**
     * True while the filter is "0", the state shown with icon_off. Each tap on the switch flips
     * it.
     */
    private boolean mFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_feed_back_list);
        // getStringExtra returns null when the extra is absent, and this value is sent with every
        // request.
        mStandardId = getIntent().getStringExtra("standard_id");
        chapter_id = getIntent().getStringExtra("chapter_id");

        serial_number = getIntent().getStringExtra("serial_number");
        standard_name = getIntent().getStringExtra("standard_name");
        chapter_serial_number = getIntent().getStringExtra("chapter_serial_number");
        // The field is static, so the value read here is shared by every instance of this
        // activity.
        FLAG_STANDARD_OR_CHAPTER = getIntent().getIntExtra(
                "flag_standard_or_chapter", 0);


        // The views are bound before the first request so that the callback can update them.
        initView();
        getData();
    }

    /**
     * 获取标准反馈记录
     */
    private void getData() {
        // When the user is not logged in, no request is sent and the list stays as initView left
        // it.
        if (LoginUtils.isLogin()) {
            // The flag "getFeedBackList" is what onSuccess and re_request match on, and mIsAll +
            // "" turns 1 into "1".
            MobileEduService.getInstance().getFeedBackForStandardNew(
                    "getFeedBackList", Constants.U_TOKEN,
                    mStandardId, mIsAll + "", PAGE_NUM, PAGE_COUNT, callBack);

        }
    }

    private void initView() {
        mSwitchStateTv = (TextView) this.findViewById(R.id.switch_state_tv);

        this.findViewById(R.id.iv_return).setOnClickListener(this);
        mSwitchStateTv.setOnClickListener(this);
        this.findViewById(R.id.create_feed_back).setOnClickListener(this);

        mNoDataView = this.findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) this.findViewById(R.id.no_data_tv);

        mNoDataTv.setText(context.getResources().getString(R.string.no_feed_back_data));

        mPullTorefreshLv = (PullToRefreshListView) this.findViewById(R.id.feed_back_pl);
        mPullTorefreshLv.init(3);
        // The adapter is handed the shared mRecordList, so later changes to the list reach it.
        mAdapter = new UserRecordAdapter(context, mRecordList,0);
        mPullTorefreshLv.getRefreshableView().setAdapter(mAdapter);

        // A user who is not logged in sees the no-data view with a login message in place of the
        // list, and a login dialog is offered.
        if (!LoginUtils.isLogin()) {
            mNoDataView.setVisibility(View.VISIBLE);

            mNoDataTv.setText("您还没有登录，暂时无法查看");

            mPullTorefreshLv.setVisibility(View.INVISIBLE);

            LoginUtils.ifLoginDialog(context);
        } else {
            mNoDataView.setVisibility(View.GONE);
            mPullTorefreshLv.setVisibility(View.VISIBLE);
        }

        mPullTorefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int mode) {
                // On pull-up the spinner is stopped at once, and a further page is asked for only
                // while records remain. For example, with mTotalCount 45 and 40 loaded, PAGE_NUM
                // goes from 2 to 3; with 45 loaded, nothing is sent.
                if (mode == 2) {// 上啦
                    mPullTorefreshLv.onRefreshComplete();

                    if (mRecordList != null) {
                        if (mRecordList.size() == 0) {
                            showShortToast("没有获取到任何数据");
                        } else {
                            if (mRecordList.size() < mTotalCount) {
                                PAGE_NUM += 1;
                                getData();
                            }
                        }

                    } else {
                        showShortToast("没有获取到任何数据");
                    }

                } else if (mode == 1) {// 下拉
                    // Going back to page 1 makes the success handler clear the list before it adds
                    // the fresh results.
                    PAGE_NUM = 1;
                    getData();
                }
            }


        });


        mPullTorefreshLv.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Each field of the tapped record is copied into the extras for the detail
                        // screen.
                        UserRecordsNet.RecordNet item = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
                        Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
                        intent.putExtra("feedbackId", item.id);
                        intent.putExtra("standardSerialnumber", item.standardSerialnumber);
                        intent.putExtra("standardName", item.standardName);
                        intent.putExtra("chapterId", item.chapterId);
                        intent.putExtra("chapterSerialnumber", item.chapterSerialnumber);
                        intent.putExtra("state", item.state);
                        intent.putExtra("feedbackType", item.FeedbackType);
                        // An isPublic value of 0 is passed as flag 1, and any other value as flag
                        // 2.
                        intent.putExtra("flag", item.isPublic == 0 ? 1 : 2);
                        // feedBackTo is shifted up by one, so 0 is sent as type 1.
                        intent.putExtra("type", item.feedBackTo + 1);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.switch_state_tv:
                // Switching the filter starts again at page 1, so the new results replace the old.
                PAGE_NUM = 1;
                // Each tap flips between two states: from false to true it sends "0" and shows
                // icon_off, and from true to false it sends "1" and shows icon_on.
                if (mFlag) {
                    mFlag = false;
                    mIsAll = 1;
                    // 获取数据
                    getData();
                    mSwitchStateTv.setBackground(getResources().getDrawable(R.drawable.icon_on));
                } else {
                    mFlag = true;
                    mIsAll = 0;
                    // 获取数据
                    getData();
                    mSwitchStateTv.setBackground(getResources().getDrawable(R.drawable.icon_off));
                }
                break;
            case R.id.create_feed_back:
                Intent intent = new Intent(context, StandardFeedBackActivity.class);
                // NEW_TASK is set on this intent before it starts the form. The form is always
                // opened in standard mode (flag 1) for the current standard.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag",1);
                intent.putExtra("standard_id", mStandardId);
                intent.putExtra("serial_number", serial_number);
                intent.putExtra("standard_name", standard_name);
                intent.putExtra("flag_standard_or_chapter", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private String chapter_id;

    private String serial_number;

    private String standard_name;

    private String chapter_serial_number;

    private static int FLAG_STANDARD_OR_CHAPTER;

    /**
     * One callback serves every request from this screen. It tells replies apart by request flag
     * and reads the inherited errorCode after super.onSuccess has run.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            System.out.println("zm=======获取标准反馈记录getFeedBackList====");
            if ("getFeedBackList".equals(requestFlag)){

                // The refresh spinner is stopped whatever the result is.
                if (mPullTorefreshLv != null)
                    mPullTorefreshLv.onRefreshComplete();

                if ("1".equals(errorCode)) {
                    final String result = responseInfo.result;
                    System.out.println("zm=======获取标准反馈记录getFeedBackList====" + result);
                    UserRecordsNet recordsNet = JsonParse.toObject(result, UserRecordsNet.class);

                    if (recordsNet != null) {
                        // The total is updated only when the response parsed, so a failed parse
                        // keeps the previous total.
                        mTotalCount = recordsNet.totalCount;
                    }

                    // The list is cleared for page 1 only, so a pull-down or a filter switch
                    // replaces the records while later pages add to them.
                    if (PAGE_NUM == 1) {
                        mRecordList.clear();
                    }

                    if (recordsNet != null && recordsNet.contents != null && recordsNet.contents.size() > 0) {
                        mPullTorefreshLv.setVisibility(View.VISIBLE);
                        mNoDataView.setVisibility(View.GONE);
                        mRecordList.addAll(recordsNet.contents);
                        mAdapter.resetList(mRecordList);
                        // The list scrolls back to the top after every non-empty load, appended
                        // pages included.
                        mPullTorefreshLv.getRefreshableView().setSelection(0);
                    } else {
                        // An empty or unparsable response hides the list and shows the no-data
                        // view, whatever the page number.
                        mPullTorefreshLv.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    // Error code "2" shows the no-data view with a failure message.
                    mPullTorefreshLv.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    mNoDataTv.setText("获取数据失败");
                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);

            // The requested page was not loaded, so the next pull-up asks for it again.
            if (PAGE_NUM > 1) {
                PAGE_NUM -= 1;
            }

            if (mPullTorefreshLv != null)
                mPullTorefreshLv.onRefreshComplete();
        }

        @Override
        public void re_request(String requestFlag) {
            if ("getFeedBackList".equals(requestFlag)) {
                // The request is sent again with whatever page and filter are current at that
                // moment.
                getData();
            }
        }
    };


}
