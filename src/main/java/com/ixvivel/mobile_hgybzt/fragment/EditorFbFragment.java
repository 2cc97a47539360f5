/*
 * Shows the signed-in user's editor feedback records as a pull-to-refresh list, loaded twenty rows
 * per page from MobileEduService. Every request goes through the single callBack, which uses the
 * request flag to tell a full reload ("getEditorUserRecords", which replaces editorRecords) from a
 * next-page load ("getMoreEditorUserRecords", which appends to it). editorRecords is the list the
 * adapter shows, and editorTotalCount from the last full reload decides whether pulling up asks
 * for more. Full reloads come from init, onResume, pull-down, the STANDARD_FEEDBACK_CHANGE
 * observer and the return from a record opened with request code 200; tapping a row opens that
 * record's detail screen.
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
 * 编辑反馈页面
 */
public class EditorFbFragment extends BaseFragment {

    /**
     * 编辑反馈相关控件
     **/
    private View editorView;
    /**
     * Empty-state panel shown in place of the list when there is nothing to display.
     */
    private View mNoDataEditorView;
    /**
     * Its text is changed to a not-logged-in or fetch-failure message, and onResume restores the
     * default text.
     */
    private TextView mTvNoDataEditor;
    private PullToRefreshListView plv_editor_problem;
    private ListView lv_editor_problem;
    private UserRecordAdapter editorRecordAdapter;
    /**
     * One-based page number sent with the next request; re_request reuses it, so a retry asks for
     * the same page as the call it repeats.
     */
    private int EDITOR_PROBLEM_PAGE_NUM = 1;
    // 每页获取20条问题数据
    private int PAGE_COUNT = 20;
    /**
     * The same list object is handed to the adapter, and it is only cleared and refilled, never
     * reassigned, so the adapter and this fragment always share it.
     */
    private List<UserRecordsNet.RecordNet> editorRecords = new ArrayList<>();
    /**
     * Server-reported total, set only by a successful full reload; while it is 0, pulling up
     * requests nothing because the size check cannot pass.
     */
    private int editorTotalCount;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the framework adds the returned view to the container
        // itself.
        editorView = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, container, false);
        init();
        return editorView;
    }

    /**
     * Views and the adapter are set up before the first request is sent, because callBack uses
     * plv_editor_problem, editorRecords and the adapter when the response arrives.
     */
    private void init() {
        mNoDataEditorView = editorView.findViewById(R.id.no_data_view);
        mTvNoDataEditor = (TextView) editorView.findViewById(R.id.no_data_tv);
        mTvNoDataEditor.setText(context.getResources().getString(R.string.no_standard_data));
        plv_editor_problem = (PullToRefreshListView) editorView.findViewById(R.id.plv_problem);
        View receiveContainer = editorView.findViewById(R.id.ll_receive_container);
        View companySummaryContainer = editorView.findViewById(R.id.ll_company_summary_container);
        //是不是企业用户，企业用户显示查看接收到反馈记录面板
        if (Constants.U_USER_TYPE == 3) {
            receiveContainer.setVisibility(View.VISIBLE);
            receiveContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 4);
                    startActivity(intent);
                }
            });
        } else {
            receiveContainer.setVisibility(View.GONE);
            // For users whose type is not 3, the receive panel is hidden and the page gets a plain
            // white background.
            editorView.setBackgroundColor(getResources().getColor(R.color.white));
            // 没有登录进不了主应用的情况，without login
            if (TextUtils.isEmpty(Constants.U_TOKEN)) {
                // Without a token no request is sent below, so this not-logged-in panel stays
                // until onResume or a refresh changes it.
                mNoDataEditorView.setVisibility(View.VISIBLE);
                plv_editor_problem.setVisibility(View.GONE);
                mTvNoDataEditor.setText("您还没有登录，无法获取数据");
            }
        }
        companySummaryContainer.setVisibility(View.GONE);
        //模式，滑动刷新模式
        plv_editor_problem.init(3);
        lv_editor_problem = plv_editor_problem.getRefreshableView();
        editorRecordAdapter = new UserRecordAdapter(context, editorRecords, 0);
        lv_editor_problem.setAdapter(editorRecordAdapter);
        // On first display onResume also sends the page-1 request; each full-reload response
        // clears the list before filling it, so the rows are not doubled.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MobileEduService.getInstance().getUserRecordsNew("getEditorUserRecords", Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
        }

        plv_editor_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                // 如果是拉到最底部加载更多，否则重新刷新
                if (mode == 2) {
                    // The spinner is stopped at once because the "getMoreEditorUserRecords"
                    // response branch never stops it.
                    plv_editor_problem.onRefreshComplete();
                    if (editorRecords != null) {
                        if (editorRecords.size() == 0) {
                            showShortToast("没有获取到任何数据");
                        } else if (editorRecords.size() < editorTotalCount) {
                            // The next page comes from the rows already held, e.g. 40 rows with
                            // PAGE_COUNT 20 gives 40 / 20 + 1 = 3; integer division means 45 rows
                            // also gives page 3.
                            EDITOR_PROBLEM_PAGE_NUM = editorRecords.size() / PAGE_COUNT + 1;
                            MobileEduService.getInstance().getUserRecordsNew("getMoreEditorUserRecords", Constants.U_TOKEN,
                                    EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
                        }
                    } else {
                        showShortToast("没有获取到任何数据");
                    }
                } else if (mode == 1) {
                    // Pull-down starts again from page 1, and its response replaces the list
                    // instead of appending.
                    EDITOR_PROBLEM_PAGE_NUM = 1;
                    MobileEduService.getInstance().getUserRecordsNew("getEditorUserRecords", Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
                }
            }
        });
        lv_editor_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row object comes straight from the adapter, so its fields are the ones
                // parsed from the server's contents.
                UserRecordsNet.RecordNet item = (UserRecordsNet.RecordNet) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", item.id);
                intent.putExtra("standardSerialnumber", item.standardSerialnumber);
                intent.putExtra("standardName", item.standardName);
                intent.putExtra("chapterId", item.chapterId);
                intent.putExtra("chapterSerialnumber", item.chapterSerialnumber);
                intent.putExtra("state", item.state);
                intent.putExtra("feedbackType", item.FeedbackType);
                //当前界面标志为1
                intent.putExtra("flag", 1);
                //当前页面为编辑反馈，页面标志为3
                intent.putExtra("type", 3);
                // Only records with unseen entries are opened for a result, so that returning from
                // them reloads the list in onActivityResult and refreshes their state.
                if (item.notSeeCount > 0) {
                    startActivityForResult(intent, 200);
                } else {
                    startActivity(intent);
                }
            }
        });
        // Any STANDARD_FEEDBACK_CHANGE notification triggers a full reload from page 1, using the
        // same flag as pull-down.
        MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object o) {
                EDITOR_PROBLEM_PAGE_NUM = 1;
                MobileEduService.getInstance().getUserRecordsNew("getEditorUserRecords", Constants.U_TOKEN,
                        EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
            }
        });
    }

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // super.onSuccess runs first, and the inherited errorCode is then compared against "1"
            // and "2" in both branches below.
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("getEditorUserRecords".equals(requestFlag)) {
                // The spinner is stopped whatever the error code; codes other than "1" and "2"
                // change nothing else.
                plv_editor_problem.onRefreshComplete();
                if ("1".equals(errorCode)) {
                    UserRecordsNet editorRecordsNet = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    // 获取到问题的总数量
                    if (editorRecordsNet != null) {
                        // A failed parse leaves the previous total in place while the list below
                        // is still cleared.
                        editorTotalCount = editorRecordsNet.totalCount;
                    }
                    if (editorRecords.size() > 0) {
                        // The old rows are dropped before the new page-1 rows are added, so a
                        // reload never duplicates rows.
                        editorRecords.clear();
                    }
                    if (editorRecordsNet != null && editorRecordsNet.contents != null && editorRecordsNet.contents.size() > 0) {
                        plv_editor_problem.setVisibility(View.VISIBLE);
                        mNoDataEditorView.setVisibility(View.GONE);
                        editorRecords.addAll(editorRecordsNet.contents);
                        // 刷新数据
                        editorRecordAdapter.resetList(editorRecords);
                        // Jumps back to the top because the list now starts again from page 1.
                        lv_editor_problem.setSelection(0);
                    } else {
                        plv_editor_problem.setVisibility(View.GONE);
                        mNoDataEditorView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    // A failed full reload hides the list and shows the failure text;
                    // editorRecords is left as it was.
                    plv_editor_problem.setVisibility(View.GONE);
                    mNoDataEditorView.setVisibility(View.VISIBLE);
                    mTvNoDataEditor.setText("获取数据失败");
                }
            } else if ("getMoreEditorUserRecords".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    UserRecordsNet editorRecordsNet = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (editorRecordsNet != null && editorRecordsNet.contents != null && editorRecordsNet.contents.size() > 0) {
                        editorRecords.addAll(editorRecordsNet.contents);
                        editorRecordAdapter.resetList(editorRecords);
                        // Keeps a few earlier rows above the new ones in view, e.g. 20 held plus
                        // 20 new gives 40 - 20 - 5 = 15, five rows before the first new row.
                        lv_editor_problem.setSelection(editorRecords.size() - editorRecordsNet.contents.size() - 5);
                    } else {
                        showShortToast("没有更多数据");
                    }
                }else if ("2".equals(errorCode)){
                    // A failed page load keeps the rows already shown; the next pull-up computes
                    // the same page again from editorRecords.size().
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(requestFlag)) {

            }
        }

        // Shared by every request sent with callBack, whether it is a full reload or a next-page
        // load.
        @Override
        public void onFailure(HttpException error, String msg) {
            // Here the fragment only stops the refresh spinner. It shows no message; the next
            // load-more works its page number out from the rows held.
            if (plv_editor_problem!= null){
                plv_editor_problem.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String requestFlag) {
            // Repeats the request named by the flag with the page number still held, so a retried
            // load-more fetches the page it asked for before.
            if ("getEditorUserRecords".equals(requestFlag)) {
                MobileEduService.getInstance().getUserRecordsNew("getEditorUserRecords", Constants.U_TOKEN,
                        EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT,1,3, callBack);
            } else if ("getMoreEditorUserRecords".equals(requestFlag)) {
                MobileEduService.getInstance().getUserRecordsNew("getMoreEditorUserRecords", Constants.U_TOKEN,
                        EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT,1,3, callBack);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Only logged-in users get a reload here; the default empty text is restored first,
        // replacing any earlier failure or not-logged-in message.
        if (LoginUtils.isLogin()) {
            mTvNoDataEditor.setText(context.getResources().getString(R.string.no_standard_data));
            // The page number is reset to 1, because the "getEditorUserRecords" response replaces
            // the whole list.
            EDITOR_PROBLEM_PAGE_NUM = 1;
            MobileEduService.getInstance().getUserRecordsNew("getEditorUserRecords", Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when opening records that have unseen entries, so only
        // returning from those records triggers this reload.
        if (requestCode == 200) {
            EDITOR_PROBLEM_PAGE_NUM = 1;
            MobileEduService.getInstance().getUserRecordsNew("getEditorUserRecords", Constants.U_TOKEN,
                    EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
        }
    }

}
