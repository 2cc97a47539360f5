/*
 * Shows a paged, pull-to-refresh list of one host's lives and trailers, fetched through
 * MobileEduService and answered by a single callback that branches on the request flag. pageNum
 * and lists are the shared state. Page 1 replaces the rows, later pages append, scrolling or
 * pulling up advances pageNum only after a full page, and a failed request steps pageNum back.
 * Tapping a row copies its fields into the static CurLiveInfo and opens a trailer, replay or live
 * screen. A row button calls click, which records that row for the action dialog, whose continue
 * and delete choices then read the recorded values.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LivingListJson;
import com.ixvivel.mobile_hgybzt.dialog.PersonLiveDialog;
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

import org.json.JSONObject;

/**
 * 个人信息页面---直播列表（包括正在直播的视频和预告视频）
 */
public class LiveListForPersonalActivity extends BaseActivity implements LivePersonalListAdapter.PersonalViewCallback, View.OnClickListener {

    private PullToRefreshListView mPlvList;
    private TextView mTvNoData;

    private LivePersonalListAdapter mAdapter;
    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll and must be followed by notifyDataSetChanged.
     */
    private ArrayList<LiveInfoJson> lists = new ArrayList<LiveInfoJson>();
    /**
     * One-based page index. With pageSize 10, a full set of loaded pages holds pageNum * 10 rows,
     * and that count is how the code decides whether another page may exist.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String hostUid;// 传的用户id
    private View mReturn;
    private View mNoDataView;
    /**
     * mLiveId, mTrailerId and mLiveType are set by click from the last row whose button was
     * pressed, and are read later by the dialog listener and confirmDialg.
     */
    private int mLiveId;
    private Dialog mPicChsDialog;
    private String mTag;
    private String mTrailerId;
    private int mLiveType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_live_personal);
        // Any notifier of observer id 8031 makes this screen reload from page 1, for example
        // after a live or trailer is created elsewhere.
        MyApplication.getInstance().registerObserver(MyApplication.TRAILER_LIST_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle args, Object message) {
                pageNum = 1;
                getData();//重新获取数据
            }
        });
        init();
    }

    private void init() {
        // The host whose lives are listed; getData sends it together with the signed-in user's id.
        hostUid = getIntent().getStringExtra("hostUid");
        mTag = getIntent().getStringExtra("tag");
        mReturn = findViewById(R.id.iv_return);
        mPlvList = (PullToRefreshListView) findViewById(R.id.plv_list);
        mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The replay and live screens are started without extras, so all of the row's data
                // reaches them through CurLiveInfo, which must be filled before startActivity.
                LiveInfoJson info = lists.get(position);
                String playUrl = info.getUrl();
                int liveType = info.getType();
                CurLiveInfo.setPlayUrl(playUrl);
                CurLiveInfo.setLiveType(info.getType());
                CurLiveInfo.setHostID(info.getHost().getUid());
                CurLiveInfo.setHostName(info.getHost().getUsername());
                CurLiveInfo.setHostAvator(info.getHost().getAvatar());
                CurLiveInfo.setChatRoomId(info.getChatRoomId());
                // Members is the watch count plus one, e.g. 5 watchers gives 6.
                CurLiveInfo.setMembers(info.getWatchCount() + 1);
                CurLiveInfo.setAdmires(info.getAdmireCount());
                CurLiveInfo.setAddress(info.getLbs().getAddress());
                CurLiveInfo.setFansCount(info.getHost().getFansCount());
                CurLiveInfo.setConcernCount(info.getHost().getConcernCount());
                CurLiveInfo.setSignature(info.getHost().getSignature());
                CurLiveInfo.setStatus(info.getHost().getStatus());
                CurLiveInfo.setVideoSource(info.getVideoSource());
                CurLiveInfo.setPlayPageUrl(info.getPlayPageUrl());
                // Types 1 and 2 are playable. Any other type, such as 3 used for trailers in this
                // class, opens the trailer detail screen with its preLiveId and cover.
                if (liveType != 1 && liveType != 2) {// 表示是预告直播
                    Intent intent = new Intent(context, TrailDetailActivity.class);
                    intent.putExtra("trailerId", info.getPreLiveId());//预告的id
                    intent.putExtra("coverUrl", info.getCover());//预告封面url
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(playUrl)) {// 表示是正在直播
                    // An isCourse of 2 chooses the on-demand screen; every other value uses the
                    // live/replay screen.
                    if (info.getIsCourse() == 2) {
                        // 点播页面
                        Intent i = new Intent(context, ReplayLiveActivity.class);
                        startActivity(i);
                    } else {
                        // 普通直播与直播回放
                        Intent i = new Intent(context, LocalLiveActivity.class);
                        startActivity(i);
                    }
                }
            }
        });

        ((ImageView) findViewById(R.id.no_data_iv)).setImageResource(R.drawable.no_live_data);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getString(R.string.no_video_data));

        findViewById(R.id.create_pre_live).setOnClickListener(this);
        // A CREATELIVE value other than 0 or 1 leaves the button at its layout visibility.
        if (Constants.CREATELIVE == 0) {
            findViewById(R.id.create_pre_live).setVisibility(View.GONE);
        } else if (Constants.CREATELIVE == 1) {
            findViewById(R.id.create_pre_live).setVisibility(View.VISIBLE);
        }

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Passing this as the adapter callback routes each row's button press to click.
        mAdapter = new LivePersonalListAdapter(context, lists, mTag, this);
        mPlvList.getRefreshableView().setAdapter(mAdapter);

        mPlvList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastPosition = listView.getLastVisiblePosition();
                // Load-more fires when the last visible row is exactly the fourth from the end,
                // e.g. with 20 rows, at position 16. Lists of four rows or fewer never trigger it.
                if ((totalItemCount > 4) && (lastPosition == totalItemCount - 4)) {
                    // Fewer rows than pageNum * pageSize means the last page came back short, so
                    // there is nothing more to load. For example, 17 rows on page 2 is below 20
                    // and stops. Otherwise pageNum is raised before getData so that the next page
                    // is requested.
                    if (lists != null && lists.size() < pageNum * pageSize) {
                        mPlvList.onRefreshComplete();
                    } else {
                        pageNum++;
                        getData();
                    }
                }
            }
        });
        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshView) {
                // Mode 1 is the pull from the top, which reloads from page 1. Mode 2 is the pull
                // from the bottom, which asks for the next page only when the loaded pages are
                // exactly full, e.g. 20 rows at page 2.
                if (refreshView == 1) {
                    pageNum = 1;
                    getData();
                } else if (refreshView == 2) {
                    if (lists != null && lists.size() == pageNum * pageSize) {
                        pageNum++;
                        getData();
                    } else {
                        mPlvList.onRefreshComplete();
                    }
                }
            }
        });
        getData();
    }

    /* 获取个人直播列表 */
    public void getData() {
        // pageNum is read at call time, so callers set it first. The "getUserLiveList" flag is
        // what routes the reply to the list branch of onSuccess.
        MobileEduService.getInstance().getUserLiveList("getUserLiveList", pageNum, pageSize, Constants.U_USER_ID, hostUid, callBack);
    }

    /**
     * Shared by list loading, deletion and re-requests; each reply is dispatched on the flag it
     * was sent with.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void re_request(String requestFlag) {
            // Only these two flags are reissued here. A list or delete request that needs a retry
            // is not resent by this method.
            if ("getUserInfo".equals(requestFlag)) {//获取别人的个人信息的接口
                MobileEduService.getInstance().getLiveUserInfo("getUserInfo", hostUid, callBack);
            } else if ("getUserOtherInfo".equals(requestFlag)) {//获取别人的个人信息的接口
                MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            String result = responseInfo.result;
            Log.e("devA", "result = " + result);
            if ("stopLiveDeleteVideo".equals(flag)) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.getInt("errorCode");
                    // A successful delete reloads from the first page, so the response replaces
                    // the rows instead of being appended.
                    if (errorCode == 0) {
                        pageNum = 1;
                        getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("getUserLiveList".equals(flag)) {
                // The refresh indicator is stopped before parsing, so it stops even when the body
                // cannot be parsed.
                mPlvList.onRefreshComplete();
                LivingListJson liveListJson = JsonParse.toObject(responseInfo.result, LivingListJson.class);
                // pageNum is read when the reply arrives. A reload at page 1 replaces the rows,
                // while any later page is appended to them.
                if (pageNum == 1) {
                    lists.clear();
                }
                System.out.println("devB=======responseInfo.result====" + responseInfo.result);
                if (liveListJson != null) {
                    // Null data or an empty record list adds nothing. Whether the empty view then
                    // shows depends only on rows kept from earlier pages.
                    if (liveListJson.data != null && liveListJson.data.getRecordList().size() > 0) {
                        lists.addAll(liveListJson.data.getRecordList());
                    }
                    System.out.println("devB======lists.size()=====" + lists.size());
                    if (lists.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }

                    mAdapter.notifyDataSetChanged();
                    mPlvList.setVisibility(View.VISIBLE);
                } else {
                    // An unparseable reply shows the empty view over whatever rows remain, and the
                    // adapter is not notified.
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            super.onFailure(arg0, arg1);
            mPlvList.onRefreshComplete();
            // Rolls back a failed page load. If the list still holds exactly the earlier full
            // pages, pageNum returns to the page that failed, e.g. pageNum 3 with 20 rows goes
            // back to 2. At page 1 nothing changes.
            if (pageNum > 1 && lists.size() == (pageNum - 1) * pageSize) {
                pageNum--;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_pre_live:
                Intent preIntent = new Intent(context, CreateTrailerActivity.class);
                startActivity(preIntent);
                break;
        }
    }

    /**
     * Deletes the row last chosen through click. Type 3 sends mTrailerId, which must parse as an
     * int or parseInt throws; any other type sends mLiveId. The reply comes back to onSuccess
     * under "stopLiveDeleteVideo".
     */
    public void confirmDialg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("您确定删除本条数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 接口请求删除直播视频
                if (mLiveType == 3) {//说明是预告视频
                    MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo", Integer.parseInt(mTrailerId), callBack);
                } else {
                    MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo", mLiveId, callBack);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Handles the PersonLiveDialog buttons and closes mPicChsDialog, so it relies on
     * showLiveDialog having created that dialog first.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.start_live_btn://点击了 继续直播
                    // Both branches start the live screen as the current user. A trailer passes
                    // tag "1" with its trailer id, while a live also stores mLiveId in CurLiveInfo
                    // and passes tag "2".
                    if (mLiveType == 3) {// 点了预告视频的 继续直播
                        intent = new Intent(context, LiveActivity.class);
                        intent.putExtra("trailerId", mTrailerId);
                        intent.putExtra("mLiveTag", "1");
                        CurLiveInfo.setHostID(Constants.U_USER_ID);
                        context.startActivity(intent);
                    } else {// 点了正在直播的 继续直播
                        intent = new Intent(context, LiveActivity.class);
                        System.out.println("devB====续播===mLiveId===" + mLiveId);
                        CurLiveInfo.setLiveId(mLiveId);
                        intent.putExtra("trailerId", mTrailerId);
                        intent.putExtra("mLiveTag", "2");//表示续播
                        CurLiveInfo.setHostID(Constants.U_USER_ID);
                        context.startActivity(intent);
                    }
                    mPicChsDialog.dismiss();
                    break;
                case R.id.delete_live_btn:// 点击删除按钮
                    // The action dialog is closed before the confirmation dialog opens.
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

    private void showLiveDialog() {
        // A new dialog is built on every press, using the chosen row's type and the shared button
        // listener.
        mPicChsDialog = new PersonLiveDialog(context, mLiveType, mOnClickListener);
        mPicChsDialog.show();
    }

    @Override
    public void click(View view) {
        // The button's tag must be an Integer row position set by the adapter; any other tag makes
        // this cast fail.
        int position = (Integer) view.getTag();
        mLiveId = lists.get(position).getLiveId();
        mLiveType = lists.get(position).getType();
        mTrailerId = lists.get(position).getPreLiveId();
        showLiveDialog();
    }
}
