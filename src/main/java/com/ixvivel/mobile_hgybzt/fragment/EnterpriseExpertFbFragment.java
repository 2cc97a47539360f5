/*
 * Shows a pull-to-refresh list of the user's standard-feedback records, fetched in pages of
 * PAGE_COUNT through MobileEduService and opened in a detail screen when tapped. Every request
 * passes the shared callBack with one of two flags. "getEnterpriseUserRecords" replaces the list
 * with page 1, and "getMoreEnterpriseUserRecords" appends the next page. onSuccess picks the
 * branch by reading the flag back from the response. The page number, the record list and the
 * server's totalCount are fields shared by all request paths, so the pull gestures, onResume,
 * returning from the detail screen and the change notification all reset or extend the same state.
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

/***
 * 企业专家反馈——Fragment（标准反馈）
 */

public class EnterpriseExpertFbFragment extends BaseFragment {

    private View view; // 自定义的view
    private PullToRefreshListView plv_enterprise_problem; // enterprise问题列表
    private ListView lv_enterprise_problem; // 问题列表
    private UserRecordAdapter enterpriseRecordAdapter; // 问题适配器
    private int ENTERPRISE_PROBLEM_PAGE_NUM = 1; // 问题页数
    private int PAGE_COUNT = 20; // each page‘s count（默认为 20 个）
    private UserRecordsNet.RecordNet recordNet; // 问题item信息对象
    private int enterpriseTotalCount; // 总问题数（默认为 0个）
    /**
     * The adapter is built on this same list instance and is later handed it again through
     * resetList. Responses change its contents in place and never swap in a new list.
     */
    private List<UserRecordsNet.RecordNet> enterpriseRecords = new ArrayList<>(); // enterprise问题信息集合

    private View mNoDataEnterPriseView; // 无数据view
    private TextView mTvNoDataEnterPrise;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context field comes from BaseFragment. attachToRoot is false because the fragment
        // manager attaches the returned view itself.
        view = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, container, false);
        init();
        return view;
    }

    private void init() {

        View mReceiveContainer = view.findViewById(R.id.ll_receive_container);
        View mCompanySummary = view.findViewById(R.id.ll_company_summary_container);

        // 默认显示底部汇总
        mCompanySummary.setVisibility(View.VISIBLE);
        // 用户类型为 3 时，不显示底部汇总
        if (Constants.U_USER_TYPE == 3) {
            // Type 3 shows only the receive-summary entry, type 4 shows both entries, and any
            // other type shows only the company summary.
            mReceiveContainer.setVisibility(View.VISIBLE);
            mCompanySummary.setVisibility(View.GONE);
        } else if (Constants.U_USER_TYPE == 4) {
            // 用户类型为 4 时，显示底部汇总
            mReceiveContainer.setVisibility(View.VISIBLE);
        } else {
            mReceiveContainer.setVisibility(View.GONE);
        }

        plv_enterprise_problem = (PullToRefreshListView) view.findViewById(R.id.plv_problem);
        // init listView
        plv_enterprise_problem.init(3);
        mNoDataEnterPriseView = view.findViewById(R.id.no_data_view);
        mTvNoDataEnterPrise = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoDataEnterPrise.setText(context.getResources().getString(R.string.no_standard_data));
        lv_enterprise_problem = plv_enterprise_problem.getRefreshableView();
        enterpriseRecordAdapter = new UserRecordAdapter(context, enterpriseRecords, 0);
        lv_enterprise_problem.setAdapter(enterpriseRecordAdapter);

        // Only this first load checks that the token is non-empty. The refresh, resume, result and
        // notification paths send Constants.U_TOKEN as it is.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MobileEduService.getInstance().getUserRecordsNew("getEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
        }

        // 下拉刷新
        plv_enterprise_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int mode) {

                if (mode == 2) {
                    // 加载更多
                    plv_enterprise_problem.onRefreshComplete();
                    if (enterpriseRecords != null) {
                        if (enterpriseRecords.size() == 0) {
                            showShortToast("没有获取到任何数据");
                        } else {
                            // More pages are requested only while fewer rows are held than the
                            // server's totalCount. Example: totalCount 45 and 40 rows held, so
                            // page 3 is fetched. The page number is worked out from the rows held
                            // before the request, so a retry through re_request asks for the same page.
                            if (enterpriseRecords.size() > 0 && enterpriseRecords.size() < enterpriseTotalCount) {
                                ENTERPRISE_PROBLEM_PAGE_NUM = enterpriseRecords.size() / PAGE_COUNT + 1;
                                MobileEduService.getInstance().getUserRecordsNew("getMoreEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
                            }
                        }
                    }
                } else if (mode == 1) {
                    // 刷新
                    ENTERPRISE_PROBLEM_PAGE_NUM = 1;
                    MobileEduService.getInstance().getUserRecordsNew("getEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
                }
            }
        });

        // item点击事件
        lv_enterprise_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped record is kept in recordNet, and its fields go to the detail screen
                // as extras, together with the fixed values flag 1 and type 1.
                recordNet = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
                Intent it = new Intent(context, StandardFeedbackRecordActivity.class);
                it.putExtra("feedbackId", recordNet.id);
                it.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                it.putExtra("standardName", recordNet.standardName);
                it.putExtra("chapterId", recordNet.chapterId);
                it.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                it.putExtra("state", recordNet.state);
                it.putExtra("feedbackType", recordNet.FeedbackType);
                it.putExtra("flag", 1);
                it.putExtra("type", 1);
                // 当未读消息数 > 0 时， 进去标准反馈详情，就刷新列表
                if (recordNet.notSeeCount > 0) {
                    // Request code 200 is what onActivityResult matches to reload page 1. Records
                    // with no unread messages are opened without expecting a result, so no reload
                    // follows.
                    startActivityForResult(it, 200);
                } else {
                    startActivity(it);
                }
            }
        });
        // 企业标准资料接收情况汇总
        mReceiveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(context, EnterpriseRecordSummaryActivity.class);
                // Opens the same summary screen as the company-summary entry, but with flag 1
                // instead of 2.
                it.putExtra("flag", 1);
                startActivity(it);
            }
        });
        // 底部企业反馈汇总总览
        mCompanySummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(context, EnterpriseRecordSummaryActivity.class);
                it.putExtra("flag", 2); // 2 代表反馈
                startActivity(it);
            }
        });

        // 收到通知后重新加载列表
        MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle data, Object obj) {
                // The notification's data and object are ignored. Any STANDARD_FEEDBACK_CHANGE
                // event simply reloads the first page, and the response replaces whatever pages
                // were loaded.
                int pageNum = 1;
                ENTERPRISE_PROBLEM_PAGE_NUM = pageNum;
                MobileEduService.getInstance().getUserRecordsNew("getEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
            }
        });

    }

    // 已登录时刷新列表
    @Override
    public void onResume() {
        super.onResume();
        if (LoginUtils.isLogin()) {
            mTvNoDataEnterPrise.setText(context.getResources().getString(R.string.no_standard_data));
            // ENTERPRISE_PROBLEM_PAGE_NUM is reset here, so this request fetches the first page
            // and the response replaces the list with that page.
            ENTERPRISE_PROBLEM_PAGE_NUM = 1;
            MobileEduService.getInstance().getUserRecordsNew("getEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
        }
    }

    // 从反馈详情返回后刷新界面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked. Coming back from a screen started with request code
        // 200 reloads page 1 even if that screen was cancelled.
        if (requestCode == 200) {
            ENTERPRISE_PROBLEM_PAGE_NUM = 1;
            MobileEduService.getInstance().getUserRecordsNew("getEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
        }
    }

    // 网络访问数据结果做出回应
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void re_request(String methodName) {
            if ("getEnterpriseUserRecords".equals(methodName)) {
                MobileEduService.getInstance().getUserRecordsNew("getEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
            } else if ("getMoreEnterpriseUserRecords".equals(methodName)) {
                MobileEduService.getInstance().getUserRecordsNew("getMoreEnterpriseUserRecords", Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The flag given to getUserRecordsNew comes back here and picks between the replace
            // and append branches. Any other flag does nothing.
            String methodName = responseInfo.getRequestFlag();
            if ("getEnterpriseUserRecords".equals(methodName)) {
                if (null != plv_enterprise_problem)
                    plv_enterprise_problem.onRefreshComplete();

                // errorCode is read after super.onSuccess has run. "1" takes the data branch and
                // "2" the failure branch, while any other value leaves the list and views as they
                // were.
                if ("1".equals(errorCode)) {
                    UserRecordsNet net = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (net != null) {
                        // totalCount is stored even when the page is empty. The load-more check
                        // compares the row count against it.
                        enterpriseTotalCount = net.totalCount;
                    }
                    // The list is cleared before adding, so a refresh replaces the rows rather
                    // than appending to them.
                    if (enterpriseRecords.size() > 0) {
                        enterpriseRecords.clear();
                    }
                    if (net != null && net.contents != null && net.contents.size() > 0) { // 显示数据
                        plv_enterprise_problem.setVisibility(View.VISIBLE);
                        mNoDataEnterPriseView.setVisibility(View.GONE);
                        enterpriseRecords.addAll(net.contents);
                        enterpriseRecordAdapter.resetList(enterpriseRecords);
                        // After a refresh the list scrolls back to the first row.
                        lv_enterprise_problem.setSelection(0);

                    } else { // 没有数据
                        // An empty first page hides the list and shows the no-data view with
                        // whatever text it holds, normally no_standard_data.
                        plv_enterprise_problem.setVisibility(View.GONE);
                        mNoDataEnterPriseView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) { // 失败
                    plv_enterprise_problem.setVisibility(View.GONE);
                    mNoDataEnterPriseView.setVisibility(View.VISIBLE);
                    // This overwrites the no-data text. onResume sets it back to no_standard_data
                    // when the user is logged in.
                    mTvNoDataEnterPrise.setText("获取数据失败");
                }
            } else if ("getMoreEnterpriseUserRecords".equals(methodName)) {
                // There is no onRefreshComplete here because the load-more gesture already stopped
                // its indicator before sending the request.
                if ("1".equals(errorCode)) {
                    UserRecordsNet net = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (net != null && net.contents != null && net.contents.size() > 0) { // 显示数据
                        enterpriseRecords.addAll(net.contents);
                        enterpriseRecordAdapter.resetList(enterpriseRecords);
                        // The list is positioned five rows above the first newly added row.
                        // Example: 20 rows held and 20 received gives 40 - 20 - 5 = 15, while the
                        // first new row is at index 20.
                        lv_enterprise_problem.setSelection(enterpriseRecords.size() - net.contents.size() - 5);
                    } else { // 没有数据
                        // enterpriseTotalCount is not updated on this path, so a later load-more
                        // still compares against the total from the last page-1 response.
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) { // 失败
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(methodName)) {
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure only stops the refresh indicator. The list, the no-data view and
            // the page number are left unchanged, and no message is shown.
            if (null != plv_enterprise_problem)
                plv_enterprise_problem.onRefreshComplete();
        }
    };

}
