/*
 * Shows the questions that experts have raised as a paged pull-to-refresh list, loaded from
 * MobileEduService with the user's token. A first-page request under the flag
 * "getExpertUserRecords" replaces the whole list, and a request under "getMoreExpertUserRecords"
 * appends the next page. Both go through the one shared callBack, which tells the replies apart by
 * their request flag. The first page is loaded again on pull-down, on resume when logged in, after
 * an unread item is viewed, and on a STANDARD_FEEDBACK_CHANGE notification. Tapping a row opens
 * StandardFeedbackRecordActivity with that row's fields.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.EnterpriseRecordSummaryActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.StandardFeedbackRecordActivity;
import com.ixvivel.mobile_hgybzt.adapter.UserRecordAdapter;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsNet;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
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
 * 专家反馈列表
 */
public class GeneralExpertFbFragment extends BaseFragment {

    //专家提的问题start----
    private View expertView;
    /**
     * The pull-to-refresh wrapper, whose inner ListView is kept in lv_expert_problem once init has
     * run.
     */
    private PullToRefreshListView plv_expert_problem;
    private ListView lv_expert_problem;
    private View mNoDataExpertView;
    private TextView mTvNoDataExpert;
    /**
     * A 1-based page number, written before each request and read again by re_request when a
     * request is replayed.
     */
    private int EXPERT_PROBLEM_PAGE_NUM = 1;
    /**
     * Rows asked for per page; the load-more page number is worked out by dividing by this.
     */
    private int PAGE_COUNT = 20;
    private UserRecordAdapter expertRecordAdapter;
    /**
     * The single list instance shared with expertRecordAdapter. It is cleared and refilled on a
     * first-page reply and appended to on a load-more reply.
     */
    private List<UserRecordsNet.RecordNet> expertRecords = new ArrayList<>();
    /**
     * The server's totalCount from the last first-page reply; load-more only asks again while
     * fewer rows than this are held.
     */
    private int expertTotalCount;
    //end----

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated first, because init looks up every view inside expertView.
        expertView = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, container, false);
        init();
        return expertView;
    }

    /**
     * Binds views, picks the layout for the user type, and sends the first request when a token
     * exists. It also wires the refresh, item-click and notification listeners.
     */
    private void init() {
        mNoDataExpertView = expertView.findViewById(R.id.no_data_view);
        mTvNoDataExpert = (TextView) expertView.findViewById(R.id.no_data_tv);
        mTvNoDataExpert.setText(context.getResources().getString(R.string.no_standard_data));
        plv_expert_problem = (PullToRefreshListView) expertView.findViewById(R.id.plv_problem);

        View ll_revice_container = expertView.findViewById(R.id.ll_receive_container);
        TextView tv_revice = (TextView) expertView.findViewById(R.id.tv_receive);
        View ll_summary_container = expertView.findViewById(R.id.ll_company_summary_container);
        // Only user type 3 gets the visible entry that opens EnterpriseRecordSummaryActivity.
        if (Constants.U_USER_TYPE == 3) {//专家组
            ll_revice_container.setVisibility(View.VISIBLE);
            tv_revice.setText("专家组收到的提问");
            ll_revice_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    // The target activity reads "flag" to pick what it lists; 3 is the value the
                    // existing comment ties to questions the experts received.
                    intent.putExtra("flag", 3);//3 专家收到的提问
                    startActivity(intent);
                }
            });
        } else {
            ll_revice_container.setVisibility(View.GONE);
            // For any other user type the entry is hidden and the background set to white. Without
            // a token, the no-data view replaces the list with a not-logged-in message.
            expertView.setBackgroundColor(getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(Constants.U_TOKEN)) {

            } else {
                mNoDataExpertView.setVisibility(View.VISIBLE);
                plv_expert_problem.setVisibility(View.GONE);
                mTvNoDataExpert.setText("您还没有登录，无法获取数据");
            }
        }
        ll_summary_container.setVisibility(View.GONE);

        plv_expert_problem.init(3);
        // The refreshable view is the inner ListView that carries the adapter and the item clicks.
        lv_expert_problem = plv_expert_problem.getRefreshableView();
        // Passing expertRecords itself lets the callback change the list and then call resetList.
        expertRecordAdapter = new UserRecordAdapter(context, expertRecords, 0);
        lv_expert_problem.setAdapter(expertRecordAdapter);

        if (!TextUtils.isEmpty(Constants.U_TOKEN) && (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 12)) {
        }

        //获取专家提的问题
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            // The first load only runs with a token; its reply takes the "getExpertUserRecords"
            // branch of callBack.
            MobileEduService.getInstance().getUserRecordsNew("getExpertUserRecords", Constants.U_TOKEN,
                    EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
        }

        plv_expert_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // onRefreshComplete is called at once, so the footer spinner stops even when no
                // request is sent. When the held rows already equal expertTotalCount, nothing
                // happens and no message is shown. For example, 40 rows held of 55 gives page 40 /
                // 20 + 1 = 3.
                if (refreshType == 2) {//上拉加载更多
                    plv_expert_problem.onRefreshComplete();
                    if (expertRecords != null) {
                        if (expertRecords.size() == 0) {
                            showShortToast("没有获取到任何数据");
                        } else if (expertRecords.size() < expertTotalCount) {//此处表示还有数据可以加载
                            // The page number is worked out from the rows held, so a failed
                            // load-more asks for the same page on the next pull-up.
                            EXPERT_PROBLEM_PAGE_NUM = expertRecords.size() / PAGE_COUNT + 1;
                            MobileEduService.getInstance().getUserRecordsNew("getMoreExpertUserRecords", Constants.U_TOKEN,
                                    EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
                        }
                    } else {
                        showShortToast("没有获取到任何数据");
                    }
                } else if (refreshType == 1) {//下拉刷新
                    // Pull-down always restarts at page 1, and the reply replaces the list.
                    EXPERT_PROBLEM_PAGE_NUM = 1;
                    MobileEduService.getInstance().getUserRecordsNew("getExpertUserRecords", Constants.U_TOKEN,
                            EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
                }
            }
        });

        lv_expert_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is read through the AdapterView rather than by index into expertRecords,
                // so any header rows the ListView holds are taken into account.
                UserRecordsNet.RecordNet record = (UserRecordsNet.RecordNet) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", record.id);//反馈id
                intent.putExtra("standardSerialnumber", record.standardSerialnumber);
                intent.putExtra("standardName", record.standardName);
                intent.putExtra("chapterId", record.chapterId);
                intent.putExtra("chapterSerialnumber", record.chapterSerialnumber);
                intent.putExtra("state", record.state);//反馈状态
                intent.putExtra("feedbackType", record.FeedbackType);//反馈类型
                intent.putExtra("flag", 1);
                intent.putExtra("type", 2);
                // Only rows with unseen items are opened for a result, so only they reload the
                // list through onActivityResult with request code 200.
                if (record.notSeeCount > 0) {//有未查看的反馈
                    startActivityForResult(intent, 200);
                } else {
                    startActivity(intent);
                }
            }
        });

        //收到通知时刷新列表
        MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object o) {
                EXPERT_PROBLEM_PAGE_NUM = 1;
                MobileEduService.getInstance().getUserRecordsNew("getExpertUserRecords", Constants.U_TOKEN,
                        EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return while logged in, the no-data text is set back to the default. This clears a
        // not-logged-in or fetch-failed message left from before.
        if (LoginUtils.isLogin()) {
            mTvNoDataExpert.setText(context.getResources().getString(R.string.no_standard_data));
            // The page number is reset to 1, because the "getExpertUserRecords" reply replaces
            // the whole list.
            EXPERT_PROBLEM_PAGE_NUM = 1;
            MobileEduService.getInstance().getUserRecordsNew("getExpertUserRecords", Constants.U_TOKEN,
                    EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload depends only on the request code; resultCode and data are not checked.
        if (requestCode == 200) {//查看过未读反馈后刷新数据
            EXPERT_PROBLEM_PAGE_NUM = 1;
            MobileEduService.getInstance().getUserRecordsNew("getExpertUserRecords", Constants.U_TOKEN,
                    EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
        }
    }

    /**
     * One callback serves all requests and chooses its branch by the flag given to
     * getUserRecordsNew. The errorCode it checks is inherited from RequestCallBackModel, and
     * super.onSuccess runs before it is read.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(GeneralExpertFbFragment.this) {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            if ("getExpertUserRecords".equals(flag)) {//获取专家提的问题
                if (plv_expert_problem != null) {
                    // The pull-down indicator is stopped here; for load-more it was already
                    // stopped when the pull-up happened.
                    plv_expert_problem.onRefreshComplete();
                }
                // "1" fills the list and "2" shows a failure message; any other code leaves the
                // views as they were.
                if ("1".equals(errorCode)) {
                    UserRecordsNet userRecordNet = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (userRecordNet != null) {
                        // The total is updated even when the page holds no rows, which can set it
                        // lower than before.
                        expertTotalCount = userRecordNet.totalCount;
                    }
                    // The list is cleared before adding, so a first-page reply replaces the rows
                    // already shown instead of adding to them.
                    if (expertRecords.size() > 0) {
                        expertRecords.clear();
                    }
                    if (userRecordNet != null && userRecordNet.contents != null && userRecordNet.contents.size() > 0) {
                        plv_expert_problem.setVisibility(View.VISIBLE);
                        mNoDataExpertView.setVisibility(View.GONE);
                        expertRecords.addAll(userRecordNet.contents);
                        expertRecordAdapter.resetList(expertRecords);
                        // After a replace the list scrolls back to the top row.
                        lv_expert_problem.setSelection(0);
                    } else {
                        plv_expert_problem.setVisibility(View.GONE);
                        mNoDataExpertView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    plv_expert_problem.setVisibility(View.GONE);
                    mNoDataExpertView.setVisibility(View.VISIBLE);
                    mTvNoDataExpert.setText("获取数据失败");
                }
            } else if ("getMoreExpertUserRecords".equals(flag)) {//获取更多专家提的问题
                if ("1".equals(errorCode)) {
                    UserRecordsNet userRecordNet = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (userRecordNet != null && userRecordNet.contents != null && userRecordNet.contents.size() > 0) {
                        // New rows are appended after the rows already held, in the order of the
                        // reply.
                        expertRecords.addAll(userRecordNet.contents);
                        expertRecordAdapter.resetList(expertRecords);
                        // This scrolls to five rows above the first new row. For example, 40 rows
                        // held plus 20 new gives 60 − 20 − 5 = 35.
                        lv_expert_problem.setSelection(expertRecords.size() - userRecordNet.contents.size() - 5);
                    } else {
                        // An empty page only shows a toast; the rows, total and page number stay
                        // as they were.
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(flag)) {

            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A transport failure only stops the refresh indicator, leaving the rows and the page
            // number unchanged.
            if (plv_expert_problem != null) {
                plv_expert_problem.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String flag) {
            if ("getExpertUserRecords".equals(flag)) {
                MobileEduService.getInstance().getUserRecordsNew("getExpertUserRecords", Constants.U_TOKEN,
                        EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
            } else if ("getMoreExpertUserRecords".equals(flag)) {
                MobileEduService.getInstance().getUserRecordsNew("getMoreExpertUserRecords", Constants.U_TOKEN,
                        EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
            }
        }
    };

}
