/*
 * Shows live and trailer entries in a pull-to-refresh list loaded ten per page from
 * getLivingVideoList through one callback. The list reloads from page 1 on every resume, on a
 * pull-down, on a TRAILER_LIST_CHANGE notification through the MyApplication observer, and on the
 * START_LIVE_PLAY result. A tap copies the row's host, location and counts into the static
 * CurLiveInfo, then opens the trailer detail or the replay screen. A publish button opens trailer
 * creation, and whether it shows depends on Constants.CREATELIVE.
 */
package com.ixvivel.mobile_hgybzt.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.living.CreateTrailerActivity;
import com.ixvivel.mobile_hgybzt.activity.living.ReplayLiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.TrailDetailActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.LiveShowAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LivingListJson;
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

public class LivingListFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code handled in onActivityResult.
     */
    public static final int START_LIVE_PLAY = 100;
    private static final String TAG = "FragmentLiveList";

    private PullToRefreshListView mPullToRefreshListView;
    private View mNoDataView;
    private LiveShowAdapter adapter;
    private ArrayList<LiveInfoJson> liveList = new ArrayList<LiveInfoJson>();
    private ArrayList<LiveInfoJson> tempLists = new ArrayList<LiveInfoJson>();
    private boolean isScroll;
    /**
     * Page size sent with each request and used to decide whether another page may exist.
     */
    private final int PAGE_COUNT= 10;
    /**
     * 1-based page most recently requested.
     */
    private int PAGE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liveframent_layout, container, false);
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.live_list);

        view.findViewById(R.id.btn_publish).setOnClickListener(this);
        // CREATELIVE 0 hides the button and 1 shows it; any other value keeps the layout's
        // visibility.
        if(Constants.CREATELIVE == 0){
            view.findViewById(R.id.btn_publish).setVisibility(View.GONE);
        }else if(Constants.CREATELIVE == 1){
            view.findViewById(R.id.btn_publish).setVisibility(View.VISIBLE);
        }
        mPullToRefreshListView.setOnRefreshListener(refreshListener);
        mPullToRefreshListView.init(3);
        // The adapter shares liveList, so changes to it appear after notifyDataSetChanged.
        adapter = new LiveShowAdapter(getActivity(), R.layout.item_liveshow, liveList);
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        mNoDataView = view.findViewById(R.id.no_data_view);
        ((TextView)view.findViewById(R.id.no_data_tv)).setText(getActivity().getResources().getString(R.string.no_live_data));
        ((ImageView)view.findViewById(R.id.no_data_iv)).setImageResource(R.drawable.no_live_data);
        //刷新直播列表接口
        MyApplication.getInstance().registerObserver(MyApplication.TRAILER_LIST_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle data, Object ob) {
                System.out.println("zlw======直播列表  观察者==");
                PAGE = 1;
                getData();
            }
        });

        mPullToRefreshListView.getRefreshableView().setOnItemClickListener( new AdapterView.OnItemClickListener(){



            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes liveList directly.
                LiveInfoJson infoJson = liveList.get(position);

                String playUrl = infoJson.getUrl();
                int liveTYpe = infoJson.getType();
                // Both branches copy the same host, chat room, counts and address into
                // CurLiveInfo. Only the replay branch also sets liveId, and the watcher count is
                // stored as watchCount plus one.
                if(liveTYpe!=1&&liveTYpe!=2){//预告
                    Intent intent = new Intent(getActivity(), TrailDetailActivity.class);
                    CurLiveInfo.setPlayUrl(playUrl);
                    CurLiveInfo.setLiveType(infoJson.getType());//直播类型
                    CurLiveInfo.setHostID(infoJson.getHost().getUid());//直播主persionid
                    CurLiveInfo.setHostName(infoJson.getHost().getUsername());//主播用户名
                    CurLiveInfo.setHostAvator(infoJson.getHost().getAvatar());//用户头像
                    CurLiveInfo.setChatRoomId(infoJson.getChatRoomId());//聊天室id
                    CurLiveInfo.setMembers(infoJson.getWatchCount()+1);//观看人数
                    CurLiveInfo.setAdmires(infoJson.getAdmireCount());//点赞人数
                    CurLiveInfo.setAddress(infoJson.getLbs().getAddress());//主播地址
                    CurLiveInfo.setFansCount(infoJson.getHost().getFansCount());//粉丝数字
                    CurLiveInfo.setConcernCount(infoJson.getHost().getConcernCount());//关注数字
                    CurLiveInfo.setSignature(infoJson.getHost().getSignature());//主播个人说明
                    CurLiveInfo.setStatus(infoJson.getHost().getStatus());//关注状态
                    CurLiveInfo.setPlayPageUrl(infoJson.getPlayPageUrl());

                    intent.putExtra("trailerId",infoJson.getPreLiveId());

                    // 添加封面
                    intent.putExtra("coverUrl",infoJson.getCover());

                    startActivity(intent);
                }else if (!TextUtils.isEmpty(playUrl)){//精彩回看
                    Intent intent = new Intent(getActivity(), ReplayLiveActivity.class);
                    CurLiveInfo.setPlayUrl(playUrl);
                    CurLiveInfo.setLiveId(infoJson.getLiveId());
                    CurLiveInfo.setLiveType(infoJson.getType());//直播类型
                    CurLiveInfo.setHostID(infoJson.getHost().getUid());//直播主persionid
                    CurLiveInfo.setHostName(infoJson.getHost().getUsername());//主播用户名
                    CurLiveInfo.setHostAvator(infoJson.getHost().getAvatar());//用户头像
                    CurLiveInfo.setChatRoomId(infoJson.getChatRoomId());//聊天室id
                    CurLiveInfo.setMembers(infoJson.getWatchCount()+1);//观看人数
                    CurLiveInfo.setAdmires(infoJson.getAdmireCount());//点赞人数
                    CurLiveInfo.setAddress(infoJson.getLbs().getAddress());//主播地址
                    CurLiveInfo.setFansCount(infoJson.getHost().getFansCount());//粉丝数字
                    CurLiveInfo.setConcernCount(infoJson.getHost().getConcernCount());//关注数字
                    CurLiveInfo.setSignature(infoJson.getHost().getSignature());//主播个人说明
                    CurLiveInfo.setStatus(infoJson.getHost().getStatus());//关注状态
                    CurLiveInfo.setPlayPageUrl(infoJson.getPlayPageUrl());
                    startActivity(intent);
                }

            }
        });


        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-zero result reloads page 1. A result of 0, which is RESULT_CANCELED, reloads
        // only when an Intent came back.
        switch (requestCode) {
            case START_LIVE_PLAY:
                if(resultCode != 0){
                    PAGE = 1;
                    getData();
                }else{
                    if(data == null){
                        return;
                    }
                    PAGE = 1;
                    getData();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_publish) {
            startActivity(new Intent(getActivity(), CreateTrailerActivity.class));
        }
    }


    @Override
    public void onResume() {
        // Data is reloaded on every resume, so returning from any screen refreshes from the first page.
        PAGE = 1;
        getData();
        super.onResume();
    }

    private void getData() {
        MobileEduService.getInstance().getLivingVideoList(PAGE, PAGE_COUNT, callback);
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int mode) {
            // A pull-down is detected from getCurrentMode() rather than the mode argument. The old
            // rows are cleared and the adapter notified at once, so they vanish before the reply
            // arrives.
            if (1 == mPullToRefreshListView.getCurrentMode()) {
                if (liveList != null) {
                    liveList.clear();
                    adapter.notifyDataSetChanged();
                }
                PAGE = 1;
                getData();
            } else if (mode == 2) {
                // A pull-up stops when fewer rows exist than the pages loaded so far can hold. For
                // example, PAGE 2 with 15 rows gives 15 < 20 and stops, while 20 rows moves on to
                // page 3.
                if (liveList != null && liveList.size() < PAGE * PAGE_COUNT) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    PAGE += 1;
                    isScroll = false;
                    getData();
                }
            }
        }
    };

    /**
     * errorCode "0" means success, and page 1 replaces the list while later pages append.
     */
    RequestCallBack<String> callback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            super.onSuccess(info);
            mPullToRefreshListView.onRefreshComplete();
            if ("0".equals(errorCode)) {
                LivingListJson list = JsonParse.toObject(info.result, LivingListJson.class);
                if (PAGE == 1) {
                    liveList.clear();
                }
                if (list != null) {
                    if (list.data != null && list.data.getRecordList().size() > 0){
                        liveList.addAll(list.data.getRecordList());
                    }
                    // The empty view follows the total row count. The adapter is notified only
                    // when the reply parsed to a non-null object.
                    if(liveList.size() > 0){
                        mNoDataView.setVisibility(View.GONE);
                    }else{
                        mNoDataView.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("zlw=====error==msg===="+msg);
            mPullToRefreshListView.onRefreshComplete();
            // Stepping back one page lets the next pull-up ask for the failed page again. For
            // example, a failure on PAGE 3 leaves PAGE at 2, and page 1 stays as it is.
            if (PAGE > 1) {
                PAGE -= 1;
            }
        }
    };
}
