/*
 * Shows a paged, pull-to-refresh list of votes and opens a web page for the tapped vote. Only a
 * stored area id of 1 leads to a request; other areas see the empty view. Pull-down reloads page
 * 1, and pull-up asks for the next page only while every loaded page came back full. A success
 * clears the list on page 1 and appends otherwise, while a failure steps pageNum back so the same
 * page is requested again.
 */
package com.ixvivel.mobile_hgybzt.fragment.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.adapter.VoteListAdapter;
import com.ixvivel.mobile_hgybzt.bean.VoteListJson;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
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

/**
 * desc   : 投票
 */
public class VoteFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView mPlvList;
    private VoteListAdapter mAdapter;

    /**
     * pageNum is 1-based and is set before getData runs, because getData sends whatever value it
     * holds.
     */
    private int pageNum = 1, pageSize = 10;
    private ArrayList<VoteListJson.VoteList> lists = new ArrayList<>();
    private View mNoDataView;
    private TextView mTvNoData;
    private int mAreaId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = inflater.cloneInContext(context);
        // A reused view is detached from its previous parent before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        } else {
            view = inflater.inflate(R.layout.fragment_vote, container, false);
        }

        init();
        return view;
    }

    private void init() {
        mPlvList = (PullToRefreshListView) view.findViewById(R.id.plv_list);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getString(R.string.no_video_data));
        ImageView ivNoData = (ImageView) view.findViewById(R.id.no_data_iv);
        ivNoData.setImageResource(R.drawable.no_live_data);

        // Read once from shared preferences; it is -1 when nothing is stored, which getData treats
        // like any area other than 1.
        mAreaId = getActivity().getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getInt(Constants.KEY_USER_AREAID, -1);

        mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes lists directly.
                VoteListJson.VoteList voteList = lists.get(position);
                String url = voteList.getUrl();
                // Opens WebActivity with the vote's URL, id, name and a fixed tag of 17 as extras.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("mVoteId", voteList.getId());
                intent.putExtra("tag", 17);
                intent.putExtra("title", voteList.getName());
                startActivity(intent);
            }
        });
        mAdapter = new VoteListAdapter(context, lists);

        mPlvList.getRefreshableView().setAdapter(mAdapter);
        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int arg0) {
                // 1: 下拉刷新, 2: 上拉加载更多
                if (arg0 == 1) {
                    pageNum = 1;
                    getData();
                } else if (arg0 == 2) {
                    // With pageNum 2 and pageSize 10, 20 items mean both pages were full, so page
                    // 3 is requested; 17 items mean the last page is already loaded, so the
                    // refresh just ends.
                    if (lists != null && lists.size() == pageNum * pageSize) {
                        pageNum++;
                        getData();
                    } else {
                        mPlvList.onRefreshComplete();
                    }
                }
            }
        });
        // Initial load always starts from page 1.
        pageNum = 1;
        getData();
    }

    public void getData() {

        // Only area 1 requests votes. Any other area shows the empty view and ends a pending
        // refresh.
        if (mAreaId == 1) {
            MobileEduService.getInstance().getVoteList("getVoteList", pageNum, pageSize, callBack);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
            mPlvList.onRefreshComplete();
        }
    }

    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            if (responseInfo.getRequestFlag().equals("getVoteList")) {
                // The refresh ends as soon as a vote response arrives, even when its error code is
                // not "1".
                mPlvList.onRefreshComplete();
                System.out.println("dev2==\u83b7\u53d6\u6295\u7968\u8bb0\u5f55=====responseInfo.result==" + responseInfo.result);

                VoteListJson voteListJson = JsonParse.toObject(responseInfo.result, VoteListJson.class);
                if ("1".equals(errorCode)) {
                    // Page 1 replaces the list so that a pull-down drops old items; later pages
                    // are appended.
                    if (pageNum == 1)
                        lists.clear();
                    System.out.println("dev2===\u83b7\u53d6\u6295\u7968\u8bb0\u5f55======" + (voteListJson != null ? voteListJson.data : null));
                    if (voteListJson != null) {
                        if (voteListJson.data != null && voteListJson.data.size() > 0) {
                            if (voteListJson.data != null)
                                lists.addAll(voteListJson.data);
                        }
                        // The empty view tracks the whole accumulated list, not only the latest
                        // page.
                        if (lists.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error,
                              String msg) {
            closeConnectionProgress();
            mPlvList.onRefreshComplete();
            // Undoes the increment made before a pull-up, so the next pull-up retries the same
            // page; page 1 is never decremented.
            if (pageNum > 1)
                pageNum--;
        }
    };
}
