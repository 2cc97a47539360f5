/*
 * Shows the current user's suggestion records in a pull-to-refresh list, twenty rows per page.
 * When a token is present, init sends a "getSuggestions" request for page 1. Pulling down reloads
 * page 1, and pulling up asks for the next page with "getMoreSuggestions" while fewer rows are
 * loaded than the server's total. One shared callback tells the replies apart by their flag: a
 * first-page reply replaces the list, and a more reply appends to it. Tapping a row opens the
 * detail screen with that record's fields.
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
import com.ixvivel.mobile_hgybzt.activity.StandardFeedbackRecordActivity;
import com.ixvivel.mobile_hgybzt.adapter.UserRecordAdapter;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsNet;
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
 * 类名称：标准建议记录
 */
public class QuestionAndSuggestionFragment extends BaseFragment{

    /**
     * Root view, set in onCreateView before init runs; init reads all of its children from it.
     */
    View suggestionView;
    private View mNoDataSuggestionView;
    private TextView mTvNoDataSuggestion;
    private PullToRefreshListView plv_suggestion ;
    /**
     * Inner list of plv_suggestion; it takes the adapter, the item clicks and the scroll position.
     */
    private ListView lv_suggestion ;
    /**
     * Built over userSuggestions, and resetList is later handed that same list object.
     */
    private UserRecordAdapter userSuggestionAdapter;
    //    标准建议页码
    private int SUGGESTION_PAGE_NUM=1 ;
    //    标准建议的总记录条数
    private int sugesstionTotalCount ;
    //    每一页的条数
    private int PAGE_COUNT = 20;
//    解析出来的用户意见和建议记录
    private List<UserRecordsNet.RecordNet> userSuggestions = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's context field, not the supplied inflater; init must follow
        // because it looks up views in this root.
        suggestionView= LayoutInflater.from(context).inflate(R.layout.layout_vp_child_suggestion, container, false);
        init();
        return suggestionView;
    }

    /**
     * Finds the views, sets the layout by user type and login state, wires the list, sends the
     * first request if there is a token, then adds the refresh and item-click listeners.
     */
    private void init() {
        mNoDataSuggestionView = suggestionView.findViewById(R.id.no_data_view);
        mTvNoDataSuggestion = (TextView) suggestionView.findViewById(R.id.no_data_tv);
        // Default empty-state text; the not-logged-in or failure branches may overwrite it later.
        mTvNoDataSuggestion.setText(context.getResources().getString(R.string.no_standard_data));

        plv_suggestion = (PullToRefreshListView) suggestionView.findViewById(R.id.plv_suggestion);

//        只有是企业用户才显示，并且标题文字是”您收到的建议“
        View ll_receive_container = suggestionView.findViewById(R.id.ll_receive_container);
        View ll_company_summary_container = suggestionView.findViewById(R.id.ll_company_summary_container);
        TextView tv_receive = (TextView) suggestionView.findViewById(R.id.tv_receive);
        // Only when U_USER_TYPE is 3 does the receive entry show and open the summary screen with
        // flag 5; other types hide it and use a white background.
        if (Constants.U_USER_TYPE==3) {
            ll_receive_container.setVisibility(View.VISIBLE);
            tv_receive.setText("您收到的建议");
            ll_receive_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//                    企业用户点击”您收到的建议“跳向企业记录汇总页
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag",5);
                    startActivity(intent);
                }
            });
        }else {
            ll_receive_container.setVisibility(View.GONE);
            suggestionView.setBackgroundColor(getResources().getColor(R.color.white));
            // Without a token the list is hidden and the login message shows; the request below is
            // skipped too, so the message stays.
            if (TextUtils.isEmpty(Constants.U_TOKEN)){
                plv_suggestion.setVisibility(View.GONE);
                mNoDataSuggestionView.setVisibility(View.VISIBLE);
                mTvNoDataSuggestion.setText("您还没有登录，无法获取数据");
            }
        }
//        不显示企业概要信息
        ll_company_summary_container.setVisibility(View.GONE);

        plv_suggestion.init(3);//初始化上下拉刷新

        lv_suggestion = plv_suggestion.getRefreshableView();
        userSuggestionAdapter = new UserRecordAdapter(context,userSuggestions,0);
        lv_suggestion.setAdapter(userSuggestionAdapter);
        // Each request in this file passes PAGE_COUNT with the same trailing arguments 1 and 4;
        // only the flag and the page number change.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)){
//        获取用户意见和建议
            MobileEduService.getInstance().getUserRecordsNew("getSuggestions", Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
        }
        plv_suggestion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int state) {
                // On pull-up the spinner is stopped at once. A next page is requested only if
                // loaded rows are below the total: with a total of 45, 20 rows asks for page 2, 40
                // asks for page 3, and 45 sends nothing.
                if (state == 2) { //pullup 上拉
                    plv_suggestion.onRefreshComplete();
                    if (userSuggestions!=null) {
                        if (userSuggestions.size()==0) {
                            showShortToast("没有获取到任何数据");
                        } else if (userSuggestions.size() < sugesstionTotalCount) {
                            //                    如果的当前页的条数小于总条数，说明还有下一页，获取下一页的内容
                            SUGGESTION_PAGE_NUM += 1;
                            MobileEduService.getInstance().getUserRecordsNew("getMoreSuggestions", Constants.U_TOKEN, SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);

                        }
                    }else {
                        showShortToast("没有获取到任何数据");
                    }
                } else if (state == 1) {  //pulldown  下拉
                    // Back to page 1; the "getSuggestions" reply clears the list before refilling
                    // it.
                    SUGGESTION_PAGE_NUM=1 ;
                    MobileEduService.getInstance().getUserRecordsNew("getSuggestions", Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
                }
            }
        });
//        用户意见和建议点击事件，跳转到详情页
        lv_suggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter at the clicked position and are cast to RecordNet.
                UserRecordsNet.RecordNet item = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);

                Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId",item.id);
                intent.putExtra("standardSerialnumber",item.standardSerialnumber);
                intent.putExtra("standardName",item.standardName);
                intent.putExtra("chapterId",item.chapterId);
                intent.putExtra("chapterSerialnumber",item.chapterSerialnumber);
                intent.putExtra("integral",item.integral);
                intent.putExtra("state",item.state);
                intent.putExtra("feedbackType",item.FeedbackType);
                // Fixed markers sent to the detail screen alongside the record fields: flag 1 and
                // type 4.
                intent.putExtra("flag",1);
//                        建议记录的type=4
                intent.putExtra("type",4);
                startActivity(intent);

            }
        });
    }

    /**
     * Callback shared by every request in this fragment and built with the fragment itself.
     * errorCode is read only after super.onSuccess has run.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Compared against the flags this fragment passes to getUserRecordsNew; any other flag
            // does nothing.
            String requestFlag = responseInfo.getRequestFlag();
            if ("getSuggestions".equals(requestFlag)) {
                if (plv_suggestion != null) {
                    // The spinner stops for every first-page reply, whatever its code.
                    plv_suggestion.onRefreshComplete();
                }
                if ("1".equals(errorCode)) {//返回成功
                    UserRecordsNet userRecordsNet = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (userRecordsNet != null) {
                        // Kept for the pull-up check; if parsing returns null, the previous total
                        // stays.
                        sugesstionTotalCount = userRecordsNet.totalCount;
                    }
//                    说明是第一次获取或者是获取成功
                    if (userSuggestions.size() > 0) {
                        userSuggestions.clear();
                    }
                    // A null result or empty contents shows the empty-state view with its current
                    // text.
                    if (userRecordsNet == null || userRecordsNet.contents == null || userRecordsNet.contents.size() <= 0) {
                        plv_suggestion.setVisibility(View.GONE);
                        mNoDataSuggestionView.setVisibility(View.VISIBLE);
                    } else {
                        plv_suggestion.setVisibility(View.VISIBLE);
                        mNoDataSuggestionView.setVisibility(View.GONE);
                        userSuggestions.addAll(userRecordsNet.contents);
                        userSuggestionAdapter.resetList(userSuggestions);
                        // A reload always returns the view to the first row.
                        lv_suggestion.setSelection(0);
                    }
                } else if ("2".equals(errorCode)) {//返回失败
                    plv_suggestion.setVisibility(View.GONE);
                    mNoDataSuggestionView.setVisibility(View.VISIBLE);
                    mTvNoDataSuggestion.setText("获取数据失败");
                }
            }else if ("getMoreSuggestions".equals(requestFlag)){
                if ("1".equals(errorCode)) {//返回成功
                    UserRecordsNet userRecordsNet = JsonParse.toObject(responseInfo.result, UserRecordsNet.class);
                    if (userRecordsNet != null && userRecordsNet.contents != null && userRecordsNet.contents.size() > 0) {
                        userSuggestions.addAll(userRecordsNet.contents);
                        userSuggestionAdapter.resetList(userSuggestions);
                        // Keeps the view near the join point. With 40 rows after 20 new ones, 40 -
                        // 20 - 5 = 15, so the first visible row is five rows above the first new
                        // one.
                        lv_suggestion.setSelection(userSuggestions.size()-userRecordsNet.contents.size()-5);
                    }else {
                        // The page number stays raised here; only the "2" branch below lowers it.
                        showShortToast("没有更多数据");
                    }
                }else if ("2".equals(errorCode)){//返回失败
                    // Steps the page back so the next pull-up asks for the same page again.
                    SUGGESTION_PAGE_NUM -= 1;
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(requestFlag)) {
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // 页码回到已加载的页数，下次上拉重新请求未加载的那一页
            SUGGESTION_PAGE_NUM = (userSuggestions.size() + PAGE_COUNT - 1) / PAGE_COUNT;
            if (plv_suggestion!=null){
                plv_suggestion.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String requestFlag) {
            // Re-sends the request named by the flag with the current page number, so a repeated
            // more request asks for the same page.
            if ("getSuggestions".equals(requestFlag)){
                MobileEduService.getInstance().getUserRecordsNew("getSuggestions", Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
            }else if ("getMoreSuggestions".equals(requestFlag)){
                MobileEduService.getInstance().getUserRecordsNew("getMoreSuggestions", Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
            }
        }

        // Empty and without a super call, so nothing runs here when a request starts.
        @Override
        public void onStart() {

        }
    };
}
