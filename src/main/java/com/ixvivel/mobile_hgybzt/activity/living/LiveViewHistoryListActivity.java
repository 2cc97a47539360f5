/*
 * Shows a paged, pull-to-refresh list of the user's viewing-history videos and lets the user open
 * or delete an entry. init wires the list, adapter and listeners and requests page 1; getData
 * sends one page request, and the shared callBack merges the result into lists, which backs the
 * adapter. Pull-down restarts at page 1, while pull-up advances pageNum only when every loaded
 * page was full. Deleting goes through an action dialog, then a confirmation, then a delete
 * request whose success reloads from page 1.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LivingListJson;
import com.ixvivel.mobile_hgybzt.dialog.PersonLiveDialog;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/***
 * 个人直播界面---观看历史界面
 */
public class LiveViewHistoryListActivity extends BaseActivity implements LivePersonalListAdapter.PersonalViewCallback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is applied before the layout is inflated; init then needs the
        // inflated views.
        setTranslucentStatus();

        setContentView(R.layout.activity_personal_view_history_list);
        init();
    }

    private View mReturn;
    private PullToRefreshListView mPlvList;
    private View mNoDataView;
    private TextView mTvNoData;
    private Dialog mPicChsDialog;
    private int mLiveId;//查询中要删除的直播id

    /**
     * pageNum is 1-based and counts pages already requested; with pageSize it decides whether
     * another page may exist and which page the callback is handling.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean isScroll;

    private void init() {
        mReturn = findViewById(R.id.iv_return);
        mPlvList = (PullToRefreshListView) findViewById(R.id.plv_list);
        mNoDataView = findViewById(R.id.no_data_view);

        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getString(R.string.no_video_data));
        ImageView livingIv = (ImageView) findViewById(R.id.no_data_iv);
        livingIv.setImageResource(R.drawable.no_live_data);

        // Each item click copies the entry's fields into CurLiveInfo before choosing a screen, so
        // these values change even when no screen is opened.
        mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                LiveInfoJson info = lists.get(position);
                String url = info.getUrl();
                int type = info.getType();
                CurLiveInfo.setPlayUrl(url);
                CurLiveInfo.setLiveId(info.getLiveId());
                CurLiveInfo.setVideoSource(info.getVideoSource());
                CurLiveInfo.setTitle(info.getTitle());
                CurLiveInfo.setPlayPageUrl(info.getPlayPageUrl());
                // Types 1 and 2 play only with a non-empty url: isCourse 2 opens the replay
                // screen, any other value opens the live screen. Every other type opens the
                // trailer detail screen with the preview id and cover.
                if (type == 1 || type == 2) {
                    if (!TextUtils.isEmpty(url)) {
                        if (info.getIsCourse() == 2) {// isCourse 2:录播
                            CurLiveInfo.setLiveType(info.getType());
                            Intent intent = new Intent(context, ReplayLiveActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LocalLiveActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, TrailDetailActivity.class);
                    intent.putExtra("trailerId", info.getPreLiveId());
                    intent.putExtra("coverUrl", info.getCover());
                    startActivity(intent);
                }
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter holds the same lists instance, so later changes to lists only need
        // notifyDataSetChanged. This activity is passed as the callback that receives the per-item
        // action click.
        mAdapter = new LivePersonalListAdapter(context, lists, "3", this);
        mPlvList.getRefreshableView().setAdapter(mAdapter);

        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // refreshType 1 is the pull-down reset and 2 is the pull-up load-more. For
                // example, with pageSize 10, pageNum 2 and 20 items, page 3 is requested. With 17
                // items, the spinner stops and nothing is sent.
                if (refreshType == 1) {
                    pageNum = 1;
                    getData();
                } else if (refreshType == 2) {
                    // only load the next page when the current pages are full
                    if (lists == null || lists.size() != (pageNum * pageSize)) {
                        mPlvList.onRefreshComplete();
                        return;
                    }
                    pageNum++;
                    isScroll = false;
                    getData();
                }
            }
        });

        getData();

    }

    /**
     * Asynchronous; the result arrives in callBack tagged "getViewHistoryVideoList", so pageNum
     * must already hold the page being requested.
     */
    public void getData() {
        MobileEduService.getInstance().getViewHistoryVideoList("getViewHistoryVideoList", pageNum, pageSize, callBack);
    }

    private ArrayList<LiveInfoJson> lists = new ArrayList<LiveInfoJson>();
    private ArrayList<LiveInfoJson> tempLists = new ArrayList<LiveInfoJson>();
    private LivePersonalListAdapter mAdapter;

    /**
     * One callback serves all requests made here and routes each response by its request flag.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // Handles a heartbeat response; the only action is a log line when errorCode is "0".
            if (requestFlag.equals("sendHeartBeat")) {
                if ("0".equals(errorCode)) {
                    System.out.println("log========发送结束心跳成功");
                }
            } else if (requestFlag.equals("getViewHistoryVideoList")) {
                // The spinner stops before parsing, so it also stops when errorCode is not "0" or
                // parsing returns null.
                mPlvList.onRefreshComplete();
                System.out.println("log==观看历史记录=====responseInfo.result==" + responseInfo.result);
                LivingListJson obj = JsonParse.toObject(responseInfo.result,
                        LivingListJson.class);
                if ("0".equals(errorCode)) {
                    // Page 1 replaces the list and later pages append. This is how both a
                    // pull-down and a post-delete reload drop stale rows.
                    if (pageNum == 1) {
                        lists.clear();
                    }
                    if (obj != null && obj.data != null) {
                        System.out.println("log===观看历史记录=====" + obj.data.getRecordList().size());
                    }
                    if (obj != null) {
                        if (obj.data != null && obj.data.getRecordList().size() > 0) {
                            lists.addAll(obj.data.getRecordList());
                        }
                        // The empty view depends on the merged list, not on the page size, so an
                        // empty later page keeps the existing rows visible.
                        if (lists.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestFlag.equals("delViewHistoryVideo")) {
                // After a delete, the list is reloaded from the first page so lists is cleared.
                pageNum = 1;
                // Reloading only page 1 after a delete leaves just the first pageSize rows loaded.
                // Pull-up then continues from page 2.
                getData();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure closes the progress indicator and the pull-to-refresh spinner, and steps
            // back a page number that was advanced for a page that never arrived.
            closeConnectionProgress();
            mPlvList.onRefreshComplete();
            // For example, pageSize 10 with a failed request for page 3 while 20 items are loaded
            // gives (3-1)*10 = 20, so pageNum returns to 2 and the next pull-up asks for page 3
            // again.
            if (pageNum > 1 && lists.size() == (pageNum - 1) * pageSize) {
                pageNum--;
            }
        }
    };

    @Override
    public void click(View view) {
        // The adapter puts the row position in the view tag; the id stored here is what the
        // confirmed delete sends.
        int position = (Integer) view.getTag();
        mLiveId = lists.get(position).getLiveId();
        showLiveDialog();
    }


    private void showLiveDialog() {
        // A new dialog is built on every action click and kept in mPicChsDialog, so the button
        // listener dismisses the dialog that is currently shown.
        mPicChsDialog = new PersonLiveDialog(context, 10, mOnClickListener);
        mPicChsDialog.show();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Delete closes the action dialog before opening the confirmation; cancel only closes
            // it.
            switch (view.getId()) {
                case R.id.delete_live_btn:
                    mPicChsDialog.dismiss();
                    confirmDialg();
                    break;
                case R.id.cancle_live_btn:
                    mPicChsDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提示框
     */
    public void confirmDialg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("您确定删除本条数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The delete uses mLiveId captured at the action click, and its response reaches
                // callBack under "delViewHistoryVideo".
                MobileEduService.getInstance()
                        .delViewHistoryVideo("delViewHistoryVideo", mLiveId, callBack);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
