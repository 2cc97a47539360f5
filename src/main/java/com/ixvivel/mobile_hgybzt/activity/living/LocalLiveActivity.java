/*
 * Plays a course's sequence of on-demand videos with the Tencent live player, restores each
 * video's watch progress from the server and reports progress back. onCreate reads the selection
 * from CurLiveInfo, builds the views, requests the course detail and starts playing at once. The
 * detail response fills liveList and chains a watch-time request; that response picks a video
 * through setPlayPosition, then calls startPlay and refreshView. Player events in onPlayEvent
 * drive the seek bar and a 300-second gate that pauses a video until a code is verified or a
 * logged-in share completes. A background thread posts one message per second to a main-thread
 * handler, which counts down the remind dialog, the periodic upload and the auto-hiding of the
 * controls. Many int fields act as flags shared between these callbacks, so the order in which
 * they are set matters.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.LocalLiveGridViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.GridInfo;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.LiveStateListJson;
import com.ixvivel.mobile_hgybzt.bean.living.LocalVideoJson;
import com.ixvivel.mobile_hgybzt.dialog.LiveShareDialog;
import com.ixvivel.mobile_hgybzt.dialog.LoadingDialog;
import com.ixvivel.mobile_hgybzt.dialog.RemindDialog;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives player progress, end and error events through onPlayEvent and button clicks through
 * onClick. The player is created lazily in startPlay and reused for every video in the course.
 */
public class LocalLiveActivity extends BaseActivity implements ITXLivePlayListener, View.OnClickListener{
    private static final String TAG = LocalLiveActivity.class.getSimpleName();
    private View btn_full_screen;
    private View bottom_view;
    private LinearLayout ll_video_detail;
    private LoadingDialog loadingDialog;// 加载对话框
    // 直播相关

    private TXLivePlayer mTXLivePlayer = null;
    /**
     * onCreate overwrites this from CurLiveInfo before the first startPlay, and setPlayPosition
     * overwrites it from the chosen list entry.
     */
    private String mPlayUrl = "http://vod.example/sample.f0.flv";;
    private TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();
    private TextView mWatchCountTv;
    private TextView mAdmireCountTv;
    private TextView mUpdateTimeTv;
    private TextView mSummaryTv;
    private GridView mLocalVideoGridView;
    private View mTitleView;
    private TextView mTitleTv;
    private TextView tv_show_input_code;
    private ImageView mBgImageView;
    private View ll_code_container;
    private TextView tv_get_code;
    private TextView mVideoTitle;
    private ImageView mVideoback;
    private LinearLayout mVideoTop;

    private LocalLiveGridViewAdapter mGridViewAdapter;

    private TXCloudVideoView mTXCloudVideoView;
    private TextView mTextProgress;
    private TextView mDuration;
    private ImageView mPlayIcon;
    private SeekBar mSeekBar;
    /**
     * Id of the video currently loaded. setPlayPosition replaces it, and it is sent with
     * watch-time uploads, share reports and the heartbeat in onDestroy.
     */
    private int mLiveId;
    private int mLiveType;
    private int mVideoSource;
    private String mTitle;
    /**
     * Course id from the detail response. It stays 0 until that response arrives, so likes or
     * uploads sent earlier carry 0.
     */
    private int mCourseId;
    /**
     * 1 means the video is gated: once playback or the seek bar reaches 300 seconds while canWatch
     * is 0, playback pauses and the code panel opens. A verified code or a successful logged-in
     * share sets it to 0.
     */
    private int needCode;
    private int canWatch;
    private String focus;//播主关注
    /**
     * When 1, videos unlock in order, seeks ahead of maxProgress are clamped, and the remind
     * dialog and minute uploads run. When 0, uploads are skipped and grid taps play from the
     * start.
     */
    private int isFree;
    /**
     * True from a successful startPlay until stopPlay. When false, the play button restarts
     * through startPlay; overlay taps and remind timing act only while it is true.
     */
    private boolean mPlaying = false;
    /**
     * Time of the last seek release or accepted progress event. onPlayEvent drops progress events
     * that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    private boolean mStartSeek = false;
    /**
     * Paused state used by the play button toggle. The code panel, the end event, the verify
     * response and continuePlay also write it.
     */
    private boolean mVideoPause = false;
    /**
     * Videos of the course in play order, filled by the detail response. Grid positions,
     * live_position and click_position all index this list.
     */
    private ArrayList<LiveInfoJson> liveList=new ArrayList<>();

    /**
     * Watch records from the server. It is empty until the first watch-time response, which is how
     * that response tells the initial pick apart from a later grid tap.
     */
    private List<LiveStateListJson.LiveListBean> liveStatelist = new ArrayList<>();
    /**
     * One grid item per video, rebuilt by refreshView. Livestate 1 marks an item finished, which
     * also unlocks the next item for in-order viewing.
     */
    private List<GridInfo> mNumberList = new ArrayList<>();
    private Dialog mShareDialog;
    private String mShareUrl;
    private int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
    /**
     * Highest list position reached. setPlayPosition raises it and each end event increments it.
     */
    private int maxWatched =0;
    // QQ
    private Tencent mTencent;
    // 微信
    private IWXAPI wxApi;
    /**
     * Message code the timer thread posts and the handler accepts, once per tick.
     */
    final int MSG_REMIND =1;

     /**
      * Index in liveList of the video now loaded. refreshView selects this grid item and the end
      * event marks it finished.
      */
     private int live_position=0;
    /**
     * Grid position tapped in a free course. It is kept until the watch-time response that the tap
     * triggers picks the resume point for it.
     */
    private int click_position=0;

    /**
     * Ticks since the last resume or position change. When it reaches countdownlen, the handler
     * may open the remind dialog.
     */
    private int recLen_dialog = 0;
    /**
     * Ticks since the controls were last shown or touched. The handler hides them when this equals
     * hidecutdown.
     */
    private int reclen_hide = 0;
    /**
     * Ticks toward the next periodic upload, which happens at 60.
     */
    private int recLen_upload = 0;
    /**
     * 300 ticks of one second each, so the remind dialog comes after five minutes of undisturbed
     * playback.
     */
    private int countdownlen=5*60;//弹框倒计时5分钟
    /**
     * Ticks before the controls auto-hide. -1 disables hiding, because reclen_hide counts up from
     * 0 and never equals it; this keeps the controls on screen while paused or gated.
     */
    private int hidecutdown=6;
    /**
     * Furthest position in seconds reached in this video. Free-course seeks past it are clamped to
     * it, and it is the watch time that gets uploaded.
     */
    private int maxProgress=0;
    /**
     * Position in seconds that the first progress event seeks to, taken from the server record. 0
     * means start from the beginning.
     */
    private int startprogress=0;
    /**
     * 1 once the current video has been watched to the end, either from the server record or from
     * the end event. It removes the seek clamp, skips the resume seek and the remind dialog, and
     * is uploaded with the watch time.
     */
    private int watchfinish=0;
    /**
     * True while the controls overlay is hidden.
     */
    private boolean hide =false;
    /**
     * True while the play icon is shown, meaning this code paused the player. Remind timing and
     * overlay taps act only when it is false.
     */
    private boolean pause=true;
    /**
     * Set by startPlay so that only the first progress event at 0 of a new playback runs the
     * resume setup.
     */
    private boolean startplay=true;
    /**
     * When 0, watch-time uploads and the free-course seek clamp are skipped.
     */
    private int isCourse=1;
    /**
     * Duration in seconds from the last progress event. uploapWatchTime compares it with
     * maxProgress to skip an upload once the video has reached its end.
     */
    private int Timeduretion=0;
    /**
     * Seek bar position of the last upload of an unfinished video. An upload at the same position
     * is skipped.
     */
    private int oldProgress=0;

    /**
     * One callback for every request this screen sends. onSuccess branches on the request flag,
     * whose values match the first argument of each MobileEduService call here. onFailure does
     * nothing, so a failed request leaves all state unchanged.
     */
    RequestCallBack<String> callBack= new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String flag = responseInfo.getRequestFlag();
            // Heartbeat sent from onDestroy; the result is only logged.
            if(flag.equals("sendHeartBeat")){
                System.out.println("zlw====="+"发送心跳sendHeartBeat======"+responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int errorCode = json.getInt("errorCode");
                    if (errorCode == 0) {
                        System.out.println("zlw========发送结束心跳成功");
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if(flag.equals("LocalLiveDetail")){
                System.out.println("zlw====="+"视频详情LocalLiveDetail======"+responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int errorCode = json.getInt("errorCode");
                    if (errorCode == 0) {
                            // Success is errorCode 0 here. The course's video list becomes
                            // liveList and the course id is kept, then a watch-time request is
                            // chained, so the actual choice of video is made in that response.
                            LocalVideoJson localVideoJson = JsonParse.toObject(responseInfo.result, LocalVideoJson.class);
                            // The list is cleared before the null checks, so a success without
                            // data leaves liveList empty and sends no watch-time request.
                            liveList.clear();
                        if (localVideoJson != null) {
                            if(localVideoJson.data!=null){
                                mDefaultLiveInfoJson = localVideoJson.data;
                                liveList.addAll(mDefaultLiveInfoJson.getCourse().getVideoList());
                                mCourseId = mDefaultLiveInfoJson.getCourse().getId();
                                MobileEduService.getInstance().getvideowatchtime("getvideowatchtime", mCourseId, callBack);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if(flag.equals("getvideowatchtime")){
                System.out.println("zm====="+"获取视频已播放时长getvideowatchtime======"+responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int errorCode = json.getInt("errorCode");
                    // Unlike the detail request, this one reports success with errorCode 1.
                    if (errorCode == 1) {
                        LiveStateListJson liveStateListJson = JsonParse.toObject(responseInfo.result, LiveStateListJson.class);
                        // True when no records are held yet, which is the first response after the
                        // detail. A response triggered by a grid tap takes the else branch, unless
                        // the server has returned no records so far, in which case the list is
                        // still empty and the tap also comes here.
                        boolean startlearn=liveStatelist.size()>0?false:true;
                        liveStatelist.clear();
                        if (liveStateListJson != null) {
                            if(liveStateListJson.getLiveList()!=null){
                                liveStatelist = liveStateListJson.getLiveList();
                            }
                            if(startlearn){
                                boolean choce =false;//判断是否存在未学完的视频
                                int alllList=0;
                                int watchTime=0;

                                // Walks the videos in order and picks the first one that has an
                                // unfinished record or no record, taking its watch time as the
                                // resume point. alllList counts the matching records that did not
                                // become the pick. Example: videos A, B, C with records "A
                                // finished" and "B unfinished at 120 s" give alllList 1, pick B,
                                // and set startprogress and maxProgress to 120.
                                for (int i = 0; i < liveList.size(); i++) {
                                    int haslearn=0;
                                    for (int j = 0; j < liveStatelist.size(); j++) {
                                        if(liveStatelist.get(j).getLiveid()==liveList.get(i).getLiveId()){
                                            haslearn++;
                                            // Only the first video's watch time is kept; it is
                                            // used below when every video is already finished.
                                            if(i==0){
                                                watchTime = liveStatelist.get(j).getWatchTime();
                                            }
                                            //存在未学完的视频
                                            if(liveStatelist.get(j).getWatchFinish()!=1&&!choce){
                                                // Setting choce stops later records from changing
                                                // the pick.
                                                choce=true;
                                                startprogress = liveStatelist.get(j).getWatchTime();
                                                maxProgress = liveStatelist.get(j).getWatchTime();
                                                watchfinish=0;
                                                //选中播放第一个未学完的课程
                                                setPlayPosition(i);
                                             } else {
                                                alllList++;
                                             }
                                        }

                                    }
                                    // A video with no record that comes before any unfinished one
                                    // starts from 0.
                                    if(haslearn==0&&!choce){
                                        startprogress = 0;
                                        watchfinish=0;
                                        maxProgress =0;
                                        setPlayPosition(i);
                                        choce=true;
                                    }

                                }
                                //从头开始播放
                                if(alllList==0&&liveStatelist.size()==0){
                                    System.out.println("该视频无观看记录");
                                    live_position=0;
                                    needCode = liveList.get(live_position).needCode;
                                    canWatch = liveList.get(live_position).canWatch;
                                    focus = liveList.get(live_position).focus;
                                    startprogress = 0;
                                    watchfinish=0;
                                    maxProgress =0;
                                    if (needCode == 1) {
                                        if (!TextUtils.isEmpty(CurLiveInfo.getPlayPageUrl())) {
                                            mShareUrl = HttpRequestUrl.at("http://203.0.113.10:8084/live")+CurLiveInfo.getPlayPageUrl();
                                        }
                                    }
                                }

                                //从头开始播放
                                else if(alllList==liveList.size()){
                                    System.out.println("该视频已全部观看");
                                    live_position=0;
                                    needCode = liveList.get(live_position).needCode;
                                    canWatch = liveList.get(live_position).canWatch;
                                    focus = liveList.get(live_position).focus;
                                    startprogress = 0;
                                    watchfinish=1;
                                    maxProgress =watchTime;
                                    if (needCode == 1) {
                                        if (!TextUtils.isEmpty(CurLiveInfo.getPlayPageUrl())) {
                                            mShareUrl = HttpRequestUrl.at("http://203.0.113.10:8084/live")+CurLiveInfo.getPlayPageUrl();
                                        }
                                     }
                                }
                                // Plays the chosen video on the same player that onCreate already
                                // used, then fills the grid and course info.
                                startPlay();
                                refreshView();
                            }else{
                                // Grid tap in a free course. The resume point defaults to 0 unless
                                // a record for the tapped video exists; with several matching
                                // records the last one wins.
                                startprogress = 0;
                                maxProgress =startprogress;
                                watchfinish=0;

                                for (int i = 0; i < liveStatelist.size(); i++) {
                                    if(liveStatelist.get(i).getLiveid()==liveList.get(click_position).getLiveId()){
                                    startprogress = liveStatelist.get(i).getWatchTime();
                                    maxProgress  =startprogress;
                                    watchfinish=liveStatelist.get(i).getWatchFinish();
                                    }
                                }
                                setPlayPosition(click_position);
                                startPlay();
                                refreshView();

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if (flag.equals("admireCouse")) {
                System.out.println("zlw====="+"点赞admireCouse======"+responseInfo.result);

                JSONObject json = null;
                try {
                    // Reads the key code, not errorCode. 1 means a new like, shown by adding one
                    // to the cached count and disabling the icon; 0 means the user already liked
                    // it.
                    json = new JSONObject(responseInfo.result);
                    int code = json.getInt("code");
                    // 1点赞完毕，0已经点过赞
                    if (code == 0) {
                        showShortToast("您已经点过赞了");
                    } else if (code == 1) {
                        mAdmireCountTv.setText((mDefaultLiveInfoJson.getCourse().getAdmireCount()+1)+"");
                        mAdmireIv.setImageResource(R.drawable.icon_admire_after);
                        mAdmireIv.setClickable(false);
                        mAdmireIv.setFocusable(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if ("getShareResult".equals(flag)) {// 获取用户分享结果
                // Parsed only when Constants.TAG is 18, which the get-code link sets. Any parse
                // failure is swallowed.
                if (Constants.TAG == 18) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        json.getInt("errorCode");
                    } catch (Exception e) {

                    }
                }
            }else if ("verifyInvateCode".equals(flag)) {// 验证口令
                // errorCode 1 accepts the code. needCode becomes 0 so the 300-second gate stops
                // firing, the panel hides, and a paused player resumes with its timers reset.
                // mVideoPause flips afterwards in either case, the same steps continuePlay takes.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int errorCode = json.getInt("errorCode");
                    if(errorCode==1){
                        needCode=0;
                        ll_code_container.setVisibility(View.GONE);
                        if(mVideoPause){
                            mTXLivePlayer.resume();
                            if (mPlayIcon != null) {
                                mPlayIcon.setBackgroundResource(R.drawable.local_pause);
                                pause  =false;
                                recLen_dialog=0;
                                reclen_hide=0;
                            }
                        }
                        mVideoPause = !mVideoPause;
                    }

                } catch (Exception e) {

                }
            }else if(flag.equals("uploadVideowatchtime")){
                // Uploads from stopPlay, onPause and the minute timer all land here. errorCode 1
                // is success and is only logged.
                System.out.println("zm====="+"上传视频观看时长===="+responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int errorCode = json.getInt("errorCode");
                    // "1"上传成功
                    if (errorCode == 1) {
                        System.out.println("zm====="+"上传视频观看时长成功=====");
                    }   } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        @Override
        public void onFailure(HttpException e, String s) {

        }
    };


    private LiveInfoJson mDefaultLiveInfoJson;
    private ImageView mAdmireIv;
    /**
     * Reads the selection from CurLiveInfo, sets up the share SDKs and the views, then requests
     * the course detail and starts playing at once. The detail arrives later and may switch
     * playback to another video.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        // Keeps the screen on and lit during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_local_live);
        // CurLiveInfo holds static fields describing the video chosen before this screen opened.
        mLiveId = CurLiveInfo.getLiveId();
        mLiveType = CurLiveInfo.getLiveType();
        mPlayUrl = CurLiveInfo.getPlayUrl();
        mShareUrl = mPlayUrl;
        needCode =  CurLiveInfo.needCode;
        canWatch = CurLiveInfo.canWatch;
        focus = CurLiveInfo.focus;
        isFree = CurLiveInfo.getIsFree();
        isCourse = CurLiveInfo.getIsCourse();
        // For a gated video that has a play page, shares point at that page instead of the raw
        // play URL. setPlayPosition and the watch-time response repeat the same rule.
        if (needCode == 1) {
            if (!TextUtils.isEmpty(CurLiveInfo.getPlayPageUrl())) {
                mShareUrl = HttpRequestUrl.at("http://203.0.113.10:8084/live")+CurLiveInfo.getPlayPageUrl();
            }
        }
        // 创建 微信api
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // 创建QQAapi
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        System.out.println("zlw====分享url========="+mShareUrl);
        // 视频源
        mVideoSource = CurLiveInfo.getVideoSource();
        initVodView();
        // The detail request is asynchronous, so startPlay below plays the CurLiveInfo URL first,
        // and the chained watch-time response may later start a different video.
        MobileEduService.getInstance().getLocalLiveDetail("LocalLiveDetail",mLiveId+"",callBack);
        startPlay();

    }

    /**
     * Uses mCourseId, which stays 0 until the detail response arrives.
     */
    public void admire() {
        MobileEduService.getInstance().admireCouse("admireCouse", mCourseId + "", callBack);
    }

    /**
     * Binds views and listeners. It must run after needCode, isFree and isCourse are read from
     * CurLiveInfo, because it hides the share panel from needCode and its listeners read those
     * fields.
     */
    private void initVodView() {


        btn_full_screen = findViewById(R.id.btn_full_screen);
        bottom_view = findViewById(R.id.bottom_view);
        findViewById(R.id.iv_return).setOnClickListener(this);
        mWatchCountTv = (TextView) findViewById(R.id.watch_count_tv);
        mAdmireCountTv = (TextView) findViewById(R.id.admire_count_tv);
        mUpdateTimeTv = (TextView) findViewById(R.id.update_time_tv);
        mSummaryTv = (TextView) findViewById(R.id.summary_tv);
        mTitleView = findViewById(R.id.rl_title_container);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.iv_share).setOnClickListener(this);
        mAdmireIv = (ImageView) findViewById(R.id.iv_dianzan);
        mAdmireIv.setOnClickListener(this);

        // The title falls back to a default when CurLiveInfo has none.
        mTitle = CurLiveInfo.getTitle();
        if(TextUtils.isEmpty(mTitle)){
            mTitle = "视频";
        }
        mTitleTv.setText(mTitle);

        mLocalVideoGridView = (GridView) findViewById(R.id.local_video_gridView);
        mGridViewAdapter = new LocalLiveGridViewAdapter(context , mNumberList);
        mLocalVideoGridView.setAdapter(mGridViewAdapter);
        mLocalVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // In a free course, videos unlock in order. Tapping position p is refused unless
                // item p-1 has livestate 1 or p is the current video, and tapping the video that
                // is playing does nothing. Example: with item 1 at livestate 0, tapping 2 shows
                // the toast; tapping 0 is always allowed.
                if(isFree==1){
                   if(position-1>=0&&mNumberList.get(position-1).getLivestate()!=1&&live_position !=position){
                        Toast.makeText(context,"请顺序观看!",Toast.LENGTH_SHORT).show();
                        return;
                    } else if(live_position ==position&&mPlaying){
                        return ;

                    }
                    // stopPlay uploads the current video's progress first. Fresh records are then
                    // fetched so the tapped video resumes where the server says, and
                    // click_position tells that response which video to load.
                    stopPlay(true);

                    click_position= position;
                    MobileEduService.getInstance().getvideowatchtime("getvideowatchtime", mCourseId, callBack);
                } else{
                    // Outside a free course, the tapped video starts at once from 0 with no server
                    // lookup.
                    startprogress = 0;
                    maxProgress =startprogress;
                    watchfinish=0;
                    setPlayPosition(position);
                    startPlay();
                    refreshView();
                }

            }
        });

        mVideoViewRl = findViewById(R.id.video_view_rl);
        mVideoViewRl.setOnClickListener(this);

        View toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        // progressBar is the control container that showVideoView and hideVideoView toggle.
        progressBar = findViewById(R.id.progressbar_container);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        btn_ensure = (Button) findViewById(R.id.btn_dialog_sure);
        btn_ensure.setOnClickListener(this);

        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        mTextProgress = (TextView) findViewById(R.id.progress_time);
        mDuration = (TextView) findViewById(R.id.duration);
        mPlayIcon = (ImageView) findViewById(R.id.play_btn);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mVideoback = (ImageView) findViewById(R.id.iv_video_back);
        mVideoback.setOnClickListener(this);
        mVideoTitle=(TextView) findViewById(R.id.tv_video_title);
        mVideoTop=(LinearLayout) findViewById(R.id.layout_top);
        mVideoTitle.setText(mTitle);
        mVideoTop.setVisibility(View.GONE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTextProgress != null) {
                    // Formats seconds as h:m:s with two digits each; for example, 3725 becomes
                    // 01:02:05. This also runs for the programmatic setProgress calls from
                    // onPlayEvent.
                    mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", progress / 3600, progress % 3600 / 60, progress % 60));
                    mDuration.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seekBar.getMax() / 3600, seekBar.getMax() % 3600 / 60, seekBar.getMax() % 60));
                    // Applies the same 300-second gate as onPlayEvent, caught here while dragging.
                    // The thumb snaps back to 300, the code panel opens, the player pauses, and
                    // hidecutdown -1 keeps the controls up.
                    if (progress > 5*60&&needCode==1&&canWatch==0) {
                        mSeekBar.setProgress(5*60);
                        ll_code_container.setVisibility(View.VISIBLE);


                        mVideoPause = true;
                        mTXLivePlayer.pause();
                        if (mPlayIcon != null) {
                            mPlayIcon.setBackgroundResource(R.drawable.local_play);
                            pause  =true;
                        }
                        showVideoView();
                        hidecutdown=-1;
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Raises maxProgress to the drag start point if playback is ahead of it, so the
                // clamp on release never goes below where playback had reached.
                mStartSeek = true;
                int progress = seekBar.getProgress();
                if (progress >= maxProgress){
                    maxProgress = progress;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stamps the release time so onPlayEvent ignores progress for 500 ms instead of
                // pulling the thumb back.
                mTrackingTouchTS = System.currentTimeMillis();
                int progress = mSeekBar.getProgress();
                // In a free course with isCourse not 0, unfinished videos cannot be skipped ahead:
                // a release beyond maxProgress seeks to maxProgress. Example: with maxProgress
                // 120, a release at 400 seeks to 120 and a release at 60 seeks to 60. In every
                // other case the player seeks to where the thumb was released.
                if(isFree==1&&isCourse!=0){
                    if (progress >= maxProgress && watchfinish == 0) {
                        mTXLivePlayer.seek(maxProgress);
                    }else{
                        mTXLivePlayer.seek(seekBar.getProgress());
                    }
                }else{
                    mTXLivePlayer.seek(seekBar.getProgress());
                }
                reclen_hide = 0;
                mStartSeek = false;
            }
        });

        mBgImageView = (ImageView) findViewById(R.id.background);
        // Loads the cover into the background view, with a placeholder drawable.
        PicassoUtil.displayImage(this,  getIntent().getStringExtra(CurLiveInfo.getCoverurl()), R.drawable.cover_background, mBgImageView);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ll_share_container = findViewById(R.id.ll_share_container);
        tv_show_input_code = (TextView) findViewById(R.id.tv_show_input_code);
        ll_code_container = findViewById(R.id.ll_code_container);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        // No code is needed, so the share-to-unlock panel is hidden.
        if(needCode==0){
            ll_share_container.setVisibility(View.GONE);
         }
        // Opens the code panel on request, pauses, and pins the controls. When needCode is already
        // 0, only a toast is shown.
        tv_show_input_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(needCode==0){
                    showShortToast("已经分享，无需再次分享");
                    return;
                }
                ll_code_container.setVisibility(View.VISIBLE);
                mVideoPause =true;
                mTXLivePlayer.pause();
                if (mPlayIcon != null) {
                    mPlayIcon.setBackgroundResource(R.drawable.local_play);
                    pause  =true;
                }
                showVideoView();
                hidecutdown=-1;

            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants.TAG 18 marks this as an unlock share, so the later getShareResult call
                // sends the user id, type and video id. These globals stay set after the dialog
                // closes.
                Constants.TAG = 18;
                mLiveType = 4;
                Constants.VIDEO_ID = String.valueOf(mLiveId);
                Constants.VIDEO_TYPE = mLiveType;
                showShareLiveDialog();
            }
        });

        // Taps on the video toggle the controls only while playing and not paused, so paused or
        // gated states keep them visible.
        mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaying&&!pause) {

                    if(hide){
                        showVideoView();
                    }else{
                        hideVideoView();
                    }
                }

            }
        });
    }

    /**
     * Starts the one-second timer thread on first use, reuses one player across videos, and plays
     * the current mPlayUrl. Callers set mPlayUrl, startprogress, maxProgress and watchfinish
     * first.
     */
    private void startPlay() {
        // A Thread can be started only once, so start is skipped while it is running.
        if(!mTimeThread.isAlive()){
            mTimeThread.start();
        }
        showVideoView();
        if (mTXLivePlayer == null) {
            mTXLivePlayer = new TXLivePlayer(this);
        }

        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // The listener is reattached on every start because stopPlay clears it.
        mTXLivePlayer.setPlayListener(this);

        mTXLivePlayer.setConfig(mTXPlayConfig);

        int result = mTXLivePlayer.startPlay(mPlayUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4);

        // Any non-zero result ends the screen with result code 100 and a message under
        // activity_result.
        if (result != 0) {
            Intent rstData = new Intent();
            if (-1 == result) {
                rstData.putExtra("activity_result", "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
            } else {
                rstData.putExtra("activity_result", "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
            }
            mTXCloudVideoView.onPause();
            stopPlay(true);
            setResult(100, rstData);
            this.finish();
        } else {
            // 显示加载进度条
            if(loadingDialog != null && !loadingDialog.isShowing()){
                loadingDialog.setMessage("正在加载中，请稍候...");
                loadingDialog.show();
             }
            mPlaying = true;
            hideVideoView();
            // Arms the one-time resume setup in onPlayEvent.
            startplay=true;

        }
    }

    /**
     * Uploads progress while the seek bar still holds the position, then detaches the listener so
     * no later events reach onPlayEvent. It does nothing before a player exists.
     */
    private void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            uploapWatchTime();
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
            mPlaying = false;
        }

    }
    /**
     * Loads the liveList entry at the given position into the playing fields and into
     * CurLiveInfo's static fields, updates the titles and the share panel, and resets the remind
     * and hide timers. It does not start playback, so callers follow it with startPlay; the
     * position must be inside liveList.
     */
    private void setPlayPosition(int position) {
        live_position=position;
        LiveInfoJson liveInfoJson = liveList.get(position);
        mLiveId = liveInfoJson.getLiveId();
        mLiveType = liveInfoJson.getType();
        mPlayUrl = liveInfoJson.getUrl();
        mShareUrl = mPlayUrl;
        mTitle = liveInfoJson.getTitle();
        mVideoSource = liveInfoJson.getVideoSource();
        needCode = liveInfoJson.needCode;
        canWatch = liveInfoJson.canWatch;
        focus = liveInfoJson.focus;
        CurLiveInfo.speaker = liveInfoJson.speaker;
        CurLiveInfo.focus = liveInfoJson.focus;
        CurLiveInfo.needCode = liveInfoJson.needCode;
        CurLiveInfo.canWatch = liveInfoJson.canWatch;
        CurLiveInfo.detailUrl = liveInfoJson.detailUrl;
        if(maxWatched<position){
            maxWatched=position;
        }
        mTitleTv.setText(mTitle);
        mVideoTitle.setText(mTitle);
        if (needCode == 1) {
            if (!TextUtils.isEmpty(liveInfoJson.getPlayPageUrl())) {
                mShareUrl = HttpRequestUrl.at("http://203.0.113.10:8084/live")+liveInfoJson.getPlayPageUrl();
            }
        }
        // The share panel shows only for gated videos.
        if(needCode==0){
            ll_share_container.setVisibility(View.GONE);
        }  else if(needCode==1){
            ll_share_container.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(mTitle)){
            mTitle = "视频";
        }
        reclen_hide = 0;
        recLen_dialog=0;
    }

    @SuppressLint("SetTextI18n")
    private void refreshView() {
        mWatchCountTv.setText(mDefaultLiveInfoJson.getCourse().getWatchCount() + "");
        mAdmireCountTv.setText(mDefaultLiveInfoJson.getCourse().getAdmireCount() + "");
        mUpdateTimeTv.setText("更新于" + mDefaultLiveInfoJson.getCourse().getUpdateTime());
        mSummaryTv.setText(mDefaultLiveInfoJson.getCourse().getSummarize());
        // Item count is 1 when the course reports no video quantity; otherwise it is the list
        // size, or the reported quantity when the list is empty.
        int count = 1;
        if(TextUtils.isEmpty(mDefaultLiveInfoJson.getCourse().getVideoQuantity())){
            count = 1;
        }else{
            if(!liveList.isEmpty()){
                count = liveList.size();
            }else{
                count = Integer.parseInt(mDefaultLiveInfoJson.getCourse().getVideoQuantity());
            }
        }
        // The grid is rebuilt from scratch: every item starts at livestate 0 and only
        // live_position is selected.
        mNumberList.clear();
        for (int i = 0;i< count;i++) {
            GridInfo gridInfo = new GridInfo();
            gridInfo.setTitle(""+(i+1));
            if(i == live_position){
                gridInfo.setSelect(true);
            }else{
                gridInfo.setSelect(false);
            }
            gridInfo.setLivestate(0);

            mNumberList.add(gridInfo);
        }

        // maxNum becomes the 1-based position of the last finished video in list order, and every
        // item before it is marked 1. Example: finished records for positions 0 and 2 give maxNum
        // 3, so items 0, 1 and 2 unlock even if item 1 has no record.
        int maxNum=0;
        for (int i = 0;i< count;i++) {
            for(int j = 0;j < liveStatelist.size();j++){
                if(liveStatelist.get(j).getLiveid()==liveList.get(i).getLiveId()&& liveStatelist.get(j).getWatchFinish() ==1){
                    int num=i+1;
                    if(num>maxNum){
                        maxNum=num;
                    }
                }

            }
        }
        // The item just before the current one is marked only when live_position is 2 or more.
        if(live_position-1>0){
            mNumberList.get(live_position-1).setLivestate(1);
        }

        for (int k = 0;k< maxNum;k++){
            mNumberList.get(k).setLivestate(1);
        }

        if(maxNum>maxNum){
            maxWatched=maxNum;
        }
        mGridViewAdapter.notifyDataSetChanged();

        // isLike 1 shows the like icon and keeps it clickable; 0 shows the liked icon and disables
        // it; any other value leaves the icon as it was.
        if (mDefaultLiveInfoJson.getCourse().getIsLike() == 1) {
            mAdmireIv.setImageResource(R.drawable.icon_live_dz);
            mAdmireIv.setClickable(true);
            mAdmireIv.setFocusable(true);
        } else if (mDefaultLiveInfoJson.getCourse().getIsLike() == 0) {
            mAdmireIv.setImageResource(R.drawable.icon_admire_after);
            mAdmireIv.setClickable(false);
            mAdmireIv.setFocusable(false);
        }

    }

    @Override
    public void onNetStatus(Bundle bundle) {
        Log.d(TAG, "Current status: " + bundle.toString());
    }
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if(event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Progress events are dropped while the user drags.
            if(mStartSeek){
                return;
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            Timeduretion=duration;
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;
            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
            }
            if (mTextProgress != null) {
                mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", progress / 3600, progress % 3600 / 60, progress % 60));
                mDuration.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 60));

                // Gate: a video that needs a code stops at 300 seconds unless canWatch is set, and
                // the code panel opens. hidecutdown -1 pins the controls.
                if (progress>= 5*60&&needCode==1&&canWatch==0) {
                    ll_code_container.setVisibility(View.VISIBLE);

                    mVideoPause = true;
                    mTXLivePlayer.pause();
                    if (mPlayIcon != null) {
                        mPlayIcon.setBackgroundResource(R.drawable.local_play);
                        pause = true;
                    }
                    showVideoView();
                    hidecutdown = -1;
                }

                // Handles the first progress event at 0 after startPlay. It hides the loading
                // dialog, shows the pause icon, seeks to the resume point unless the video is
                // finished, and arms auto-hide after 8 ticks. Example: startprogress 120 with
                // watchfinish 0 seeks to 120.
                if (progress==0&&startplay) {
                    showVideoView();
                    if (mPlayIcon != null) {
                        mPlayIcon.setBackgroundResource(R.drawable.local_pause);
                     }
                    pause =false;
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.hide();
                     }
                    if(startprogress!=0&&watchfinish!=1){
                        mTXLivePlayer.seek(startprogress);
                    }
                    startplay=false;
                    recLen_dialog=0;
                    reclen_hide=0;
                    hidecutdown=8;
                }

            }
            if (mSeekBar != null) {
                // The seek bar's maximum follows the duration, so the bar spans the whole video.
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // A lost connection ends the screen through the error dialog.
            showErrorAndQuit("网络异常，请检查网络");
        }else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end of a video, its grid item is marked finished and watchfinish set to 1
            // before stopPlay, so the upload inside stopPlay records it as finished. The last
            // frame stays on screen and the bar resets to zero.
            maxWatched++;
            showVideoView();
            hidecutdown=-1;
            watchfinish=1;
                mNumberList.get(live_position).setLivestate(1);
            System.out.println(maxWatched+":"+live_position);

            stopPlay(false);
                // mPlaying is now false, so the play button restarts through startPlay.
                mVideoPause = true;
                if (mTextProgress != null) {
                    mTextProgress.setText(String.format(Locale.CHINA, "%s", "00:00:00"));
                    mDuration.setText(String.format(Locale.CHINA, "%s", "00:00:00"));
                }
                if (mSeekBar != null) {
                    mSeekBar.setProgress(0);
                }
                if (mPlayIcon != null) {
                    mPlayIcon.setBackgroundResource(R.drawable.local_play);
                    pause  =true;
                }
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pauses, pins the controls and uploads progress when the screen leaves the foreground.
     * mTXLivePlayer already exists because onCreate calls startPlay. onResume does not resume
     * playback, so the user presses play again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showVideoView();
        mTXLivePlayer.pause();
        if (mPlayIcon != null) {
            mPlayIcon.setBackgroundResource(R.drawable.local_play);
            pause  =true;
        }
        showVideoView();
        hidecutdown=-1;
        uploapWatchTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // quitRoom stops and uploads before the player view is destroyed. The timer thread is told
        // to stop and exits after its current sleep.
        super.onDestroy();
        // The heartbeat uses mLiveId, the live being played, which setPlayPosition updates.
        quitRoom();
        mTXCloudVideoView.onDestroy();
        MobileEduService.getInstance().sendClientHeartBeat("sendHeartBeat", mLiveId+"", callBack);

        if(mTimeThread.isAlive()){
            mTimeThread.stopMe();
        }

    }

    public void quitRoom() {
        stopPlay(true);
    }

    /**
     * Stops playback, sets result code 100 with the message, and shows a dialog that only its
     * button can close; the button finishes the screen. The dialog's own setCancelable(false)
     * overrides the builder's true.
     */
    private void showErrorAndQuit(String errorMsg) {
        mTXCloudVideoView.onPause();
        stopPlay(true);
        Intent rstData = new Intent();
        rstData.putExtra("activity_result", errorMsg);
        this.setResult(100, rstData);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(errorMsg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LocalLiveActivity.this.finish();
            }
        });
        AlertDialog dialogExit = builder.create();
        dialogExit.setCancelable(false);
        dialogExit.setCanceledOnTouchOutside(false);
        dialogExit.show();
    }

    private Button btn_ensure;
    private View progressBar;
    /**
     * 视频layout
     */
    private View mVideoViewRl;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_return:
                stopPlay(true);
                this.finish();
                break;
            case R.id.iv_share:
                Constants.TAG = -1;
                showShareLiveDialog();
                break;
            case R.id.iv_dianzan:
                System.out.println("zlw====点赞======");
                admire();
                break;

            case R.id.play_btn:
                // With a player running, the button toggles pause based on mVideoPause. Resuming
                // resets the timers and sets auto-hide to 6 ticks; pausing sets hidecutdown to -1
                // so the controls stay.
                if (mPlaying) {

                    if (mVideoPause) {
                        mTXLivePlayer.resume();
                        hidecutdown=6;
                        recLen_dialog=0;
                        reclen_hide = 0;
                        if (mPlayIcon != null) {
                            mPlayIcon.setBackgroundResource(R.drawable.local_pause);
                            pause  =false;
                        }

                    } else {
                        mTXLivePlayer.pause();
                        hidecutdown=-1;
                        if (mPlayIcon != null) {
                            mPlayIcon.setBackgroundResource(R.drawable.local_play);
                            pause  =true;
                        }
                    }
                    mVideoPause = !mVideoPause;
                } else {
                    // After the end event or a stop, the button plays the current mPlayUrl again
                    // through startPlay.
                    if (mPlayIcon != null) {
                        mPlayIcon.setBackgroundResource(R.drawable.local_pause);
                        pause  =false;
                    }
                    mVideoPause  =false;
                    startPlay();
                }
                break;
            case R.id.btn_full_screen:
                // The full-screen toggle keys on the requested orientation. Entering sets the
                // fullscreen flag, hides the title and bottom views, shows the top bar, and hides
                // the system UI. With mVideoSource 1, the orientation request is skipped.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (mVideoSource != 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    bottom_view.setVisibility(View.GONE);
                    mTitleView.setVisibility(View.GONE);
                    if (btn_full_screen != null) {
                        btn_full_screen.setBackgroundResource(R.drawable.local_small_screen);
                    }
                    goneSystemUi();
                    mVideoTop.setVisibility(View.VISIBLE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    if (mVideoSource != 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mTitleView.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                    if (btn_full_screen != null) {
                        btn_full_screen.setBackgroundResource(R.drawable.icon_fullscreen);
                    }
                    visibleSystemUi();
                    mVideoTop.setVisibility(View.GONE);
                }
                // Restarts the hide countdown after the layout change.
                reclen_hide = 0;
                break;
            case R.id.btn_vod_back:
                finish();
                break;
            case R.id.iv_video_back:
                // The back arrow in the video's top bar only leaves landscape; in portrait it does
                // nothing.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    if (mVideoSource != 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mTitleView.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                    if (btn_full_screen != null) {
                        btn_full_screen.setBackgroundResource(R.drawable.icon_fullscreen);
                    }
                    visibleSystemUi();
                    mVideoTop.setVisibility(View.GONE);
                    reclen_hide = 0;
                }
                break;
            case R.id.btn_dialog_sure:
               // The confirm button of the remind layout resumes playback.
               hideRemindDialog();
                break;

        }
    }
    /**
     * 分享
     */
    private View ll_share_container;
    private void showShareLiveDialog() {
        // A new dialog is built on each call, and mOnClickListener receives its item clicks.
        mShareDialog = new LiveShareDialog(context, mOnClickListener);
        mShareDialog.show();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a network, the dialog stays open and nothing is shared.
            if (!Utils.checkNetInfo(context)) {
                showShortToast("请检查网络连接！");
                return;
            }
            switch (v.getId()) {
                case R.id.tv_share_qq:
                    share2QQ();
                    break;
                case R.id.tv_share_qq_kj:
                    share2Qzone();
                    break;
                case R.id.tv_share_wx:
                    if (Utils.isWeixinAvilible(context)) {
                        // WeChat targets go through the SHARE_MEDIA overload of wxShare, whose
                        // result comes back to umShareListener.
                        wxShare(SHARE_MEDIA.WEIXIN);
                     } else {
                        showShortToast("对不起，当前设备没有安装微信！");
                    }
                    break;
                case R.id.tv_share_wx_pyq:
                    if (Utils.isWeixinAvilible(context)) {
                        wxShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                     } else {
                        showShortToast("对不起，当前设备没有安装微信！");
                    }
                    break;
            }
            // Closes the dialog after any item, including one that only showed a toast.
            mShareDialog.dismiss();
        }
    };


    /**
     * Receives QQ and Qzone results, forwarded by onActivityResult.
     */
    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onComplete(Object response) {
            // A share unlocks the video only when the user is logged in. The panel hides,
            // continuePlay clears needCode and resumes, and the result is reported. The report
            // carries the user id, type and video id when TAG is 18; otherwise it carries the
            // token and the SHARE_FLAG set by the share method.
            if (LoginUtils.isLogin()) {


                showShortToast("分享成功！");
                ll_share_container.setVisibility(View.GONE);
                continuePlay();
                if (Constants.TAG == 18) {
                    MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_USER_ID, mLiveType, String.valueOf(mLiveId),
                            callBack);
                } else {
                    MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, Constants.SHARE_FLAG, callBack);
                }
             } else {
                // When not logged in, the same toast appears but the video stays gated.
                showShortToast("分享成功！");
            }
         }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * QQ分享
     */
    private void share2QQ() {
        // SHARE_FLAG 1 records QQ as the target for the getShareResult report.
        Constants.SHARE_FLAG = 1;
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "核工业标准通");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mShareUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "我正在标准通观看这个视频，你也来一起看吧！");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));
        // The share call is posted to the main-thread handler.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(LocalLiveActivity.this, params, BaseUiListener);

                }
            }
        });

       }

    public void onFailure(HttpException error, String msg) {
    }
    /**
     * QZone分享
     */
    private void share2Qzone() {
        // SHARE_FLAG 2 records Qzone as the target. Qzone takes a list of image URLs rather than
        // one.
        Constants.SHARE_FLAG = 2;
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareType);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, "核工业标准通");
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "我正在标准通观看这个视频，你也来一起看吧！");
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, mShareUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(LocalLiveActivity.this, params, BaseUiListener);
                }
            }

        });
    }
    /**
     * 微信分享
     */
    private void wxShare(int flag) {
        // flag 0 sends to a chat with SHARE_FLAG 3, and flag 1 to the timeline with SHARE_FLAG 4.
        // Any other value goes to the timeline and leaves SHARE_FLAG unchanged.
        if (flag == 0) {
            Constants.SHARE_FLAG = 3;
        } else if (flag == 1) {
            Constants.SHARE_FLAG = 4;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl =

                mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = "我正在标准通观看这个视频，你也来一起看吧！";
        // The thumbnail is the launcher icon.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Builds a unique transaction id: the type followed by the current milliseconds, or only
        // the milliseconds when type is null.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // QQ空间 / QQ 分享的请求码
        if (requestCode == 10104 || requestCode == 10103) {
            // Forwarding lets the QQ SDK deliver the share result to BaseUiListener.
            Tencent.onActivityResultData(requestCode, resultCode, intent, BaseUiListener);
        }
    }

/**
 * Unlocks the video after a logged-in share. It clears needCode so the 300-second gate no longer
 * fires, hides the code panel, and resumes a paused player with auto-hide at 6 ticks. mVideoPause
 * flips afterwards in either case.
 */
private void continuePlay(){
    needCode=0;
    ll_code_container.setVisibility(View.GONE);
    if(mVideoPause){
        mTXLivePlayer.resume();
        if (mPlayIcon != null) {
            mPlayIcon.setBackgroundResource(R.drawable.local_pause);
            pause  =false;
            hidecutdown=6;
            recLen_dialog=0;

        }
    }
    mVideoPause = !mVideoPause;


}



    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {


            // A share counts only when the user is logged in and online. Otherwise only the toast
            // appears and the video stays gated.
            if (LoginUtils.isLogin()&&Utils.checkNetInfo(context)) {
                showShortToast("分享成功");
                ll_share_container.setVisibility(View.GONE);
                continuePlay();
                if (Constants.TAG == 18) {
                    MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_USER_ID, mLiveType, String.valueOf(mLiveId),
                            callBack);
                } else {
                    MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, Constants.SHARE_FLAG, callBack);
                }
            }  else {
                showShortToast("分享成功");

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showShortToast("分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showShortToast("分享被取消");

        }
    };

    /**
     * Shares to WeChat through ShareAction as a web card with mShareUrl, the title, the
     * launcher-icon thumbnail and fixed text. Results come back to umShareListener.
     */
    private void  wxShare(SHARE_MEDIA flag) {

        UMImage image = new UMImage(this, R.drawable.ic_launcher);//资源文件

        UMWeb web = new UMWeb(mShareUrl);
        web.setTitle(mTitle);
        web.setThumb(image);

        web.setDescription("我正在标准通观看这个视频，你也来一起看吧！");
        new ShareAction(this).setPlatform(flag).withMedia(web).setCallback(umShareListener).share();
    }


    /**
     * Sends the course id, the finished flag, maxProgress, the video id and the title, but only
     * for free courses with isCourse not 0. It is called from stopPlay, from onPause and every 60
     * ticks.
     */
    private void uploapWatchTime() {
        if(isFree==0||isCourse==0){
            return;
        }
        int progress = mSeekBar.getProgress();
         // maxProgress only grows, so seeking back never lowers the uploaded time.
         if(progress>maxProgress){
            maxProgress = progress;
        }
        // 上传数据到服务器
        LiveInfo liveInfo = new LiveInfo();

        // For an unfinished video, the upload is skipped when maxProgress equals the duration,
        // because the end event will upload it as finished. It is also skipped when the bar has
        // not moved since the last upload. Example: a minute upload at 200 s followed by onPause
        // at 200 s sends once. Finished videos always upload.
        if(watchfinish!=1){
            if(maxProgress==Timeduretion){
                System.out.println("1分钟上传与视频观看完毕上传冲突");
                return;
            }
            if(oldProgress==progress){
                System.out.println("1分钟上传与退出页面时上传冲突");
                return;
            }
            oldProgress=progress;


        }

        liveInfo.setVideoId(mCourseId);
        liveInfo.setWatchTime(maxProgress);
        liveInfo.setWatchFinish(watchfinish);
        liveInfo.setLiveId(mLiveId);
        liveInfo.setLiveName(mTitle);
        JsonParse.toJson(liveInfo);
        MobileEduService.getInstance().uploadVideowatchtime("uploadVideowatchtime",mCourseId, watchfinish, maxProgress,mLiveId,mTitle,callBack);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    if (mVideoSource != 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mTitleView.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                    if (btn_full_screen != null) {
                        btn_full_screen.setBackgroundResource(R.drawable.icon_fullscreen);
                        reclen_hide = 0;
                    }
                    mVideoTop.setVisibility(View.GONE);
                }else {
                    finish();
                }
                return true;

        }
        return false;
    }

    private void  hideRemindDialog() {
        // Resumes the player, shows the pause icon, and restarts the remind and hide counters.
        mTXLivePlayer.resume();
        if (mPlayIcon != null) {
            mPlayIcon.setBackgroundResource(R.drawable.local_pause);
            pause  =false;
        }
        hidecutdown=6;
        recLen_dialog=0;
        reclen_hide = 0;
    }
    private void  showRemindDialog() {
        // Pauses playback and pins the controls, then builds a RemindDialog whose confirm calls
        // hideRemindDialog.
        mTXLivePlayer.pause();
        if (mPlayIcon != null) {
            mPlayIcon.setBackgroundResource(R.drawable.local_play);
            pause  =true;

        }
        showVideoView();
        hidecutdown=-1;
        new RemindDialog(context, "播放提醒", "    为了提高学习效果，请您复习下学习内容，继续学习请点击确定.",  "确定",false).SetOnMyRemindDialogListener(new RemindDialog.OnMyRemindDialogListener() {

            @Override
            public void onMySure() {
                hideRemindDialog();
             }
        });

    }

    private void  hideVideoView() {
        // Hides the control container. In landscape it also hides the top bar and the system bars.
        progressBar.setVisibility(View.GONE);
        hide =true;
        if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            mVideoTop.setVisibility(View.GONE);
            goneSystemUi();
        }

        }
    private void  showVideoView() {
        // Shows the controls. Resetting reclen_hide starts the auto-hide countdown from now.
        progressBar.setVisibility(View.VISIBLE);
        hide =false;
        if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            mVideoTop.setVisibility(View.VISIBLE);
        }

        reclen_hide = 0;
        }

    /*子线程  每1000ms发送一次MSG_REMIND消息
     */
    TimeThread mTimeThread = new TimeThread();
    /**
     * The no-argument Handler binds to the thread that builds the activity, so the ticks run on
     * the main thread alongside the UI callbacks.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==MSG_REMIND) {
                // All three counters advance once per tick.
                recLen_dialog++;
                recLen_upload++;
                reclen_hide++;

                // An equality test, so the dialog fires once when the count hits 300 during
                // unpaused playback. recLen_dialog keeps counting past 300 until a resume or a
                // position change resets it.
                if(recLen_dialog==countdownlen&&mPlaying&&!pause){
                    if (isFree==1&&watchfinish!=1){
                showRemindDialog();
                    }
                }

                // Uploads every 60 ticks. The counter resets only when an upload runs, so outside
                // free courses it passes 60 and never triggers again.
                if(recLen_upload==60&&isFree==1&&isCourse!=0){
                    uploapWatchTime();
                    recLen_upload=0;
                }
                // Hides only when the count equals hidecutdown while the controls are shown. A
                // count that has already passed hidecutdown waits for the next reset.
                if(reclen_hide==hidecutdown&&!hide){
                    hideVideoView();
                }

            }
            super.handleMessage(msg);
        }
    };

    /*
     * 自定义线程类
     */
    class TimeThread extends Thread
    {
        /**
         * The loop keeps running while this is true; stopMe() clears it, and the thread exits
         * after its current sleep.
         */
        private boolean stopMe = true;
        public void stopMe(){
            stopMe = false;
        }
        @Override
        public void run() {
            // Sleeps first, then posts, so the first tick comes one second after start. An
            // interrupted sleep skips that tick's message.
            do{
                try {
                    Thread.sleep(1000);//线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = MSG_REMIND;//发送message
                    handler.sendMessage(message);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                Thread.yield();
            }while(stopMe);
        }

    }

    public void goneSystemUi(){
        // API 12 to 18 passes View.GONE as the visibility value. API 19 and above hide the
        // navigation and status bars in sticky immersive mode, where a swipe shows them briefly.
        // Below 12 nothing happens.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Hide both the navigation bar and the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    public void visibleSystemUi(){
        // On API 19 and above only SYSTEM_UI_FLAG_FULLSCREEN stays set, so the navigation bar
        // returns while the status bar remains hidden.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
