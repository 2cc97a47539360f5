/*
 * Shows the user's watch history as a pull-to-refresh list loaded ten rows per page, and lets the
 * user open an entry or delete it. init wires the row click, adapter and refresh listener, then
 * calls getData. The shared callBack picks its branch from the request flag: a history page is
 * added to lists and triggers a video-type request, which marks the matching rows with permission
 * and validity. A tapped row is checked against those flags and copied into the static CurLiveInfo
 * before a playback or trailer screen starts. The row menu stores mLiveId, and a confirmed delete
 * reloads the list from page 1.
 */
package com.ixvivel.mobile_hgybzt.fragment.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.LocalLiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.ReplayLiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.TrailDetailActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LivingListJson;
import com.ixvivel.mobile_hgybzt.bean.living.VideoTypeJson;
import com.ixvivel.mobile_hgybzt.dialog.PersonLiveDialog;
import com.ixvivel.mobile_hgybzt.dialog.RemindDialog;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 观看历史记录
 */
public class LiveViewHistoryListFragment extends BaseFragment implements
        LivePersonalListAdapter.PersonalViewCallback {
    private LivePersonalListAdapter mAdapter;
    private boolean isScroll;
    /**
     * 1-based number of the page most recently requested; it is reset to 1 on view creation,
     * pull-down and deletion.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter, holding rows in load order, so a list position or a
     * view tag indexes it directly.
     */
    private ArrayList<LiveInfoJson> lists = new ArrayList<LiveInfoJson>();
    private ArrayList<LiveInfoJson> tempLists = new ArrayList<LiveInfoJson>();
    private PullToRefreshListView mPlvList;
    private View mNoDataView;
    private TextView mTvNoData;
    /**
     * Kept across onCreateView calls so the layout is inflated only once and reused.
     */
    private View view;
    private View mReturn;
    private Dialog mPicChsDialog;
    /**
     * liveId of the row whose menu was opened last; it is read only when a deletion is confirmed.
     */
    private int mLiveId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater local = inflater.cloneInContext(context);
        // A reused view must be detached from its old parent first, because Android throws when a
        // View that already has a parent is added to another container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = local.inflate(
                    R.layout.fragment_personal_view_history_list, container,
                    false);
        }
        // Restarts paging so the getData call at the end of init loads the first page.
        pageNum = 1;
        init();
        return view;
    }

    private void init() {
        mReturn = view.findViewById(R.id.iv_return);
        mPlvList = (PullToRefreshListView) view.findViewById(R.id.plv_list);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getString(R.string.no_history_video_data));
        ((ImageView) view.findViewById(R.id.no_data_iv)).setImageResource(R.drawable.no_live_data);

        mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into lists.
                LiveInfoJson infoJson = lists.get(position);
                // isFree 1 marks a paid course. A missing permission is checked before expiry, and
                // both flags are filled in by the getVideoTypeList response.
                if (!infoJson.isOwnPermission() && infoJson.getIsFree() == 1) {//无权限并且是付费课程
                    showRemindDialog("本课程需获取相关权限");
                } else if (infoJson.getIsVaild() != 1 && infoJson.getIsFree() == 1) {
                    showRemindDialog("您的权限已过期");
                } else {
                    // Every accepted row first publishes its fields through the static
                    // CurLiveInfo, which is how the started screen learns what to play.
                    String playUrl = infoJson.getUrl();
                    int liveTYpe = infoJson.getType();
                    CurLiveInfo.setPlayUrl(playUrl);
                    CurLiveInfo.setLiveId(infoJson.getLiveId());
                    CurLiveInfo.setVideoSource(infoJson.getVideoSource());
                    CurLiveInfo.setTitle(infoJson.getTitle());
                    CurLiveInfo.setPlayPageUrl(infoJson.getPlayPageUrl());
                    CurLiveInfo.setIsFree(infoJson.getIsFree());//是否付费
                    CurLiveInfo.setIsCourse(infoJson.getIsCourse());//是否是课程
                    // Any type other than 1 or 2 opens the trailer detail, passing the pre-live id
                    // and cover. Types 1 and 2 need a non-empty url; otherwise the tap does
                    // nothing.
                    if (liveTYpe != 1 && liveTYpe != 2) {
                        Intent intent = new Intent(context, TrailDetailActivity.class);
                        intent.putExtra("trailerId", infoJson.getPreLiveId());
                        intent.putExtra("coverUrl", infoJson.getCover());
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(playUrl)) {
                        // isCourse 2 opens the replay screen and also records the live type; any
                        // other value opens the local live screen.
                        if (infoJson.getIsCourse() == 2) {//课程
                            CurLiveInfo.setLiveType(infoJson.getType());
                            Intent intent = new Intent(context, ReplayLiveActivity.class);
                            startActivity(intent);
                        } else {//普通直播
                            Intent intent = new Intent(context, LocalLiveActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        mAdapter = new LivePersonalListAdapter(context, lists, "3", this);
        mPlvList.getRefreshableView().setAdapter(mAdapter);

        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                // Mode 1 is a pull-down and reloads page 1. Mode 2 is a pull-up and asks for the
                // next page only when the rows exactly fill the pages loaded so far. For example,
                // pageNum 2 with 20 rows requests page 3, while 17 rows means the last page was
                // short, so the spinner just stops.
                if (mode == 1) {
                    pageNum = 1;
                    getData();
                } else if (mode == 2) {
                    if (lists != null && lists.size() == pageNum * pageSize) {
                        pageNum++;
                        isScroll = false;
                        getData();
                    } else {
                        mPlvList.onRefreshComplete();
                    }
                }
            }
        });

        getData();
    }

    public void getData() {
        // The first argument comes back as the request flag, and callBack uses it to pick the
        // getViewHistoryVideoList branch.
        MobileEduService.getInstance().getViewHistoryVideoList("getViewHistoryVideoList", pageNum, pageSize, callBack);
    }

    /**
     * Three requests share this one callback: the history page, the video-type list and the
     * deletion. errorCode is read only after super.onSuccess has run for the response.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            closeConnectionProgress();
            String actionStr = responseInfo.getRequestFlag();
            if (actionStr.equals("sendHeartBeat")) {
                if ("0".equals(errorCode)) {
                    System.out.println("zlw========发送结束心跳成功");
                }
            } else if (actionStr.equals("getViewHistoryVideoList")) {
                mPlvList.onRefreshComplete();
                System.out.println("zlw==观看历史记录=====responseInfo.result==" + responseInfo.result);
                LivingListJson list = JsonParse.toObject(responseInfo.result, LivingListJson.class);
                if ("0".equals(errorCode)) {
                    // Page 1 replaces the list; any later page is appended.
                    if (pageNum == 1) {
                        lists.clear();
                    }
                    System.out.println("zlw===观看历史记录====="
                            + (list != null && list.data != null ? list.data.getRecordList().size() : 0));
                    if (list != null) {
                        if (list.data != null && list.data.getRecordList().size() > 0) {
                            lists.addAll(list.data.getRecordList());
                            // The type request is sent only when this page added rows. The adapter
                            // is notified in the getVideoTypeList branch once that response
                            // arrives.
                            MobileEduService.getInstance().getVideoTypeList("getVideoTypeList", callBack);
                        }
                        // The empty view follows the total row count, not the size of this page.
                        if (lists.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (actionStr.equals("getVideoTypeList")) {
                System.out.println("====zm=====getVideoTypeList======" + responseInfo.result);
                // This branch goes on only when errorCode is "1".
                if ("1".equals(errorCode)) {
                    VideoTypeJson videoTypeJson = JsonParse.toObject(responseInfo.result, VideoTypeJson.class);
                    // Each video type is compared with every row by course id, at a cost of types
                    // × rows. For example, a type with id 7 and isVaild 1 marks every row whose
                    // courseId is 7 as owned and valid.
                    for (int i = 0; videoTypeJson != null && videoTypeJson.getVideotype() != null && i < videoTypeJson.getVideotype().size(); i++) {
                        for (int j = 0; j < lists.size(); j++) {
                            if (videoTypeJson.getVideotype().get(i).getId() == lists.get(j).getCourseId()) {
                                lists.get(j).setOwnPermission(true);
                                lists.get(j).setIsVaild(videoTypeJson.getVideotype().get(i).getIsVaild());
                            }
                        }
                    }
                    // The history rows and their permission flags become visible here.
                    mAdapter.notifyDataSetChanged();
                }

            } else if (actionStr.equals("delViewHistoryVideo")) {
                // After a deletion the list is fetched again from page 1 rather than removing the
                // row locally.
                pageNum = 1;
                getData();
            }
        }

        ;

        public void onFailure(HttpException error, String msg) {
            closeConnectionProgress();
            mPlvList.onRefreshComplete();
            // A page that added no rows was not loaded, so the next pull-up asks for it again.
            if (pageNum > 1 && lists.size() <= (pageNum - 1) * pageSize) {
                // For example, pageNum 3 with 20 rows gives 20 <= 20, so pageNum drops back to 2.
                // Page 1 is never decremented.
                pageNum--;
            }
        }

        ;
    };

    /**
     * 列表项菜单点击：记录所选直播并弹出操作菜单
     */
    @Override
    public void click(View view) {
        // The adapter's tag on the clicked view is cast to Integer and used as the row index.
        int pos = (Integer) view.getTag();
        mLiveId = lists.get(pos).getLiveId();
        showLiveDialog();
    }

    private void showLiveDialog() {
        // The dialog is kept in a field so that mOnClickListener can dismiss it.
        mPicChsDialog = new PersonLiveDialog(context, 10, mOnClickListener);
        mPicChsDialog.show();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Delete closes the menu and then asks for confirmation; cancel only closes the menu.
            switch (v.getId()) {
                case R.id.delete_live_btn:// 删除
                    mPicChsDialog.dismiss();
                    confirmDialg();
                    break;
                case R.id.cancle_live_btn:// 取消
                    mPicChsDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the user to confirm. The positive button sends delViewHistoryVideo for mLiveId, and its
     * reply reaches the delViewHistoryVideo branch of callBack.
     */
    public void confirmDialg() {
        // 1.创建AlertDialog的创建对象
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 2.允许取消
        builder.setCancelable(true);
        // 3.对话框的标题
        builder.setTitle("您确定删除本条数据吗？");
        // 4.设置一个确定的按钮
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // mLiveId holds whatever the last click stored at the moment of
                        // confirmation.
                        MobileEduService.getInstance().delViewHistoryVideo("delViewHistoryVideo", mLiveId, callBack);
                    }
                });
        // 5.设置一个取消的按钮
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        // 6.创建对话框并显示
        builder.create().show();
    }

    /**
     * @param message
     * @return void
     * @throws
     * @Description: 显示Dialog
     */
    private void showRemindDialog(String message) {
        // Builds a reminder with a single OK button whose handler does nothing further.
        RemindDialog dialog = new RemindDialog(context, "温馨提醒", message, "确定", false);
        dialog.SetOnMyRemindDialogListener(new RemindDialog.OnMyRemindDialogListener() {
            @Override
            public void onMySure() {
                //直接关闭对话框
            }
        });
    }
}
