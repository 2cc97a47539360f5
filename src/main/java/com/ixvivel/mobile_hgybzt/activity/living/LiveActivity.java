/*
 * Runs the host side of a live broadcast. On creation it creates a chat group, and the group
 * callback asks the server to start the live session, either from a trailer id or from an existing
 * live id. The server reply supplies the push URL, which starts the camera preview, the stream
 * pusher and a one-second counter. Chat-room callbacks feed the message list, the audience avatar
 * strip and the member and like counters, and a 30-second heartbeat reports these through the
 * shared CurLiveInfo. Ending passes through a confirmation dialog that reports final stats, stops
 * pushing and shows a summary with an option to delete the video. Sharing, beauty sliders, flash,
 * camera switching and profile dialogs hang off the same screen.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.adapter.living.TCChatMsgListAdapter;
import com.ixvivel.mobile_hgybzt.adapter.living.TCUserAvatarListAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.MemberInfo;
import com.ixvivel.mobile_hgybzt.bean.living.TCChatEntity;
import com.ixvivel.mobile_hgybzt.bean.living.TCSimpleUserInfo;
import com.ixvivel.mobile_hgybzt.dialog.LiveShareDialog;
import com.ixvivel.mobile_hgybzt.livinghelper.TCChatRoomMgr;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.util.living.TCHWSupportList;
import com.ixvivel.mobile_hgybzt.util.living.TCSwipeAnimationController;
import com.ixvivel.mobile_hgybzt.util.living.TCUtils;
import com.ixvivel.mobile_hgybzt.view.CircularImageView;
import com.ixvivel.mobile_hgybzt.view.living.TCHeartLayout;
import com.ixvivel.mobile_hgybzt.view.living.TCInputTextMsgDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for pusher events, clicks, slider changes, typed messages,
 * chat-room events and avatar taps. All server replies go to one shared callBack, which dispatches
 * on the request flag string passed with each MobileEduService call.
 */
public class LiveActivity extends BaseActivity implements ITXLivePushListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, TCInputTextMsgDialog.OnTextSendListener, TCChatRoomMgr.TCChatRoomListener, TCUserAvatarListAdapter.MyItemClickListener {

    private static final String TAG = "LiveActivity";

    /**
     * Shows the local camera preview; onPause, onResume and onDestroy are forwarded to it from the
     * matching lifecycle methods.
     */
    private TXCloudVideoView mTXCloudVideoView;
    /**
     * The overlay that TCSwipeAnimationController moves when the host swipes; see
     * dispatchTouchEvent.
     */
    private RelativeLayout mControllLayer;
    /**
     * Stays empty until a start reply supplies the URL; onFailure also reads whether it is empty
     * to decide whether a failed request gets a toast.
     */
    private String mPushUrl;

    private RecyclerView mUserPhotoRecycleView;
    private TCUserAvatarListAdapter mAvatarListAdapter;

    private ListView mListViewMsg;
    private TCChatMsgListAdapter mChatMsgListAdapter;
    /**
     * The same list instance is wrapped by mChatMsgListAdapter, and its size is reported as the
     * comment count in heartbeats, the stop report and the summary dialog.
     */
    private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();

    private ImageView mRecordBall;
    private TextView mHostName;
    private CircularImageView mHeadIcon;
    private TextView mMemberCount;

    private LinearLayout mLayoutFaceBeauty;
    private SeekBar mBeautySeekBar;
    private SeekBar mWhiteningSeekBar;

    private TCHeartLayout mHeartLayout;
    private TXLivePusher mTXLivePusher;
    /**
     * Seconds since the broadcast timer started, incremented once per tick by BroadcastTimerTask;
     * sent as the time span and formatted in the summary.
     */
    private int mSecond = 0;

    /**
     * Both levels are kept because each slider change must pass the beauty and whitening values to
     * the pusher together.
     */
    private int mBeautyLevel = 0;
    private int mWhiteningLevel = 0;

    /**
     * Only incremented, in onMemberJoin; quits do not lower it, unlike lMemberCount.
     */
    private int lTotalMemberCount = 0;  //累计观看人数
    private int lMemberCount = 0;   //当前房间的成员数
    /**
     * Like count, incremented once per onPraise and reported as admires.
     */
    private int lHeartCount = 0;

    // 详情页面相关成员
    private Dialog mDetailDialog;
    /**
     * These summary views are looked up and filled once, when showComfirmDialog builds the dialog.
     */
    private TextView mDetailWatchCount;
    private TextView mDetailTime;
    private TextView mDetailAdmires;
    private TextView mCommentCount;

    /**
     * Filled in and applied only when startPublish first creates the pusher.
     */
    private TXLivePushConfig mTXPushConfig = new TXLivePushConfig();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * UI thread, so notifyMsg can post list updates from any caller.
     */
    private Handler mHandler = new Handler();

    private TCChatRoomMgr mTCChatRoomMgr;
    private TCInputTextMsgDialog mInputTextMsgDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired.
     */
    private LocalBroadcastManager mLocalBroadcatManager;
    private BroadcastReceiver mExitBroadcastReceiver;
    private TCSwipeAnimationController mTCSwipeAnimationController;

    /**
     * Screen height in pixels, used for the touch band in dispatchTouchEvent that never reaches
     * the swipe controller.
     */
    private float mScreenHeight;

    private Button mFlashView;
    /**
     * Flipped only after turnOnFlashLight reports success, so it tracks the real flash state.
     */
    private boolean mFlashOn = false; // 闪光灯
    /**
     * Set in onPause so that onResume restarts only a preview that the pause actually stopped.
     */
    private boolean mPasuing = false;

    /**
     * Daemon timer started in onCreate; onDestroy cancels it and clears the reference.
     */
    private Timer mHearBeatTimer;
    private HeartBeatTask mHeartBeatTask;

    /**
     * Created lazily by the first startRecordAnimation call; the null check keeps a second call
     * from scheduling a second counter.
     */
    private Timer mBroadcastTimer;
    private BroadcastTimerTask mBroadcastTimerTask;

    //传入参数
    private String mTrailerId;//预告id
    /**
     * "1" starts the session by trailer id, "2" by the current live id; onJoinGroupCallback sends
     * no start request for any other value.
     */
    private String mLiveTag = "";
    /**
     * Uid of the last tapped avatar; it is written into MemberInfo when the member-info reply
     * arrives, so it must not change in between.
     */
    private String memberUid;//用户Uid

    /**
     * The window flags and requestWindowFeature must come before setContentView, because the
     * platform rejects feature requests after content has been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //将窗口设置为无标题模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live);

        Intent intent = getIntent();
        mTrailerId = intent.getStringExtra("trailerId");
        mLiveTag = intent.getStringExtra("mLiveTag");
        // The share URL is read once here, and every later share uses this value.
        mShareUrl = CurLiveInfo.getPlayPageUrl();
        System.out.println("zlw======分享url==" + mShareUrl);
        // Views must exist before the chat-room listener is registered below, because member and
        // message callbacks write to them.
        initView();

        // 保存log
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.disableLog(false);
        }

        // The WeChat API serves wxShare(int), and the QQ instance serves share2QQ and share2Qzone.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mTCChatRoomMgr = TCChatRoomMgr.getInstance();
        // The listener is set before createGroup so that onJoinGroupCallback, which sends the
        // start request, reaches this activity.
        mTCChatRoomMgr.setMessageListener(this);
        mTCChatRoomMgr.createGroup();

        mLocalBroadcatManager = LocalBroadcastManager.getInstance(this);
        mExitBroadcastReceiver = new ExitBroadcastRecevier();
        // An "EXIT_APP" local broadcast stops the stream through ExitBroadcastRecevier.
        mLocalBroadcatManager.registerReceiver(mExitBroadcastReceiver, new IntentFilter("EXIT_APP"));

        mHearBeatTimer = new Timer(true);
        mHeartBeatTask = new HeartBeatTask();
        // First beat after 1 s, then every 30 s. It starts here whether or not the start request
        // has answered yet.
        mHearBeatTimer.schedule(mHeartBeatTask, 1000, 30 * 1000);//30秒的心跳

    }

    /**
     * Only binds views, adapters and listeners; no camera or pushing starts here.
     */
    private void initView() {

        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        mControllLayer = (RelativeLayout) findViewById(R.id.rl_controllLayer);

        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        mTCSwipeAnimationController.setAnimationView(mControllLayer);

        mUserPhotoRecycleView = (RecyclerView) findViewById(R.id.rv_user_avatar);
        // The adapter receives the current user's id alongside the context.
        mAvatarListAdapter = new TCUserAvatarListAdapter(this, Constants.U_USER_ID);
        mUserPhotoRecycleView.setAdapter(mAvatarListAdapter);
        mAvatarListAdapter.setOnItemClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal layout makes the avatars scroll as a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserPhotoRecycleView.setLayoutManager(linearLayoutManager);
        mUserPhotoRecycleView.setVisibility(View.VISIBLE);
        //初始化聊天界面

        mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);

        mLayoutFaceBeauty = (LinearLayout) findViewById(R.id.layoutFaceBeauty);

        mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);

        mFlashView = (Button) findViewById(R.id.flash_btn);

        mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.InputDialog);
        // Messages typed into this dialog come back through onTextSend.
        mInputTextMsgDialog.setmOnTextSendListener(this);

        //美颜和美白
        mBeautySeekBar = (SeekBar) findViewById(R.id.beauty_seekbar);
        mWhiteningSeekBar = (SeekBar) findViewById(R.id.whitening_seekbar);
        mBeautySeekBar.setOnSeekBarChangeListener(this);
        mWhiteningSeekBar.setOnSeekBarChangeListener(this);

        mRecordBall = (ImageView) findViewById(R.id.iv_record_ball);

        findViewById(R.id.layout_live_pusher_info).setOnClickListener(this);
        mHeadIcon = (CircularImageView) findViewById(R.id.iv_head_icon);
        mHeadIcon.setOnClickListener(this);
        // The host's own avatar comes from Constants, with the placeholder drawable used by
        // showHeadIcon.
        showHeadIcon(mHeadIcon, Constants.U_IMG_URL);
        mMemberCount = (TextView) findViewById(R.id.tv_member_counts);
        mMemberCount.setText("0");

        // Because the adapter holds mArrayListChatEntity itself, notifyMsg only needs to append
        // and call notifyDataSetChanged.
        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);
    }

    /**
     * Creates and configures the pusher only once and reuses it on later calls, then shows the
     * preview and starts pushing to mPushUrl. The caller must have set mPushUrl first, as the
     * start replies in callBack do.
     */
    private void startPublish() {

        if (mTXLivePusher == null) {
            mTXLivePusher = new TXLivePusher(this);
            mTXLivePusher.setPushListener(this);
            // Automatic bitrate is off, so the stream keeps the fixed base bitrate of 1000 set
            // below.
            mTXPushConfig.setAutoAdjustBitrate(false);
            mTXPushConfig.setVideoResolution(1);//直播的视频分辨率
            mTXPushConfig.setVideoBitrate(1000); //直播的基准码率

            // 判断手机硬编码是否支持
            if (TCHWSupportList.isHWVideoEncodeSupport()) {
                mTXPushConfig.setHardwareAcceleration(true);
            } else {
                Log.d(TAG, "当前机型不支持视频硬编码");
                mTXPushConfig.setVideoResolution(0);//直播的视频分辨率
            }
            mTXLivePusher.setConfig(mTXPushConfig);         // 应用配置
        }

        mTXCloudVideoView.setVisibility(View.VISIBLE);
        mBeautySeekBar.setProgress(0);
        // The preview starts before the pusher so that it is bound to mTXCloudVideoView when
        // pushing begins.
        mTXLivePusher.startCameraPreview(mTXCloudVideoView);
        mTXLivePusher.startPusher(mPushUrl);

    }

    /**
     * Does nothing when no pusher was ever created. The listener is detached before stopPusher so
     * that push events raised during teardown no longer reach onPushEvent.
     */
    private void stopPublish() {
        if (mTXLivePusher != null) {

            mTXLivePusher.stopCameraPreview(false);
            mTXLivePusher.setPushListener(null);
            mTXLivePusher.stopPusher();
        }
    }

    /**
     * Picasso shows the fallback drawable while the image loads or when it cannot be loaded.
     */
    private void showHeadIcon(ImageView view, String headIcon) {
        PicassoUtil.displayImage(this, headIcon, R.drawable.gaoceng, view);
    }

    ObjectAnimator mObjAnim;

    /**
     * Fades the record dot from opaque to clear and back over 1 s, with repeat count -1 meaning
     * forever. It also starts the one-second counter that drives mSecond.
     */
    private void startRecordAnimation() {
        mObjAnim = ObjectAnimator.ofFloat(mRecordBall, "alpha", 1.f, 0.0f, 1.f);
        mObjAnim.setDuration(1000);
        mObjAnim.setRepeatCount(-1);
        mObjAnim.start();

        if (mBroadcastTimer == null) {
            mBroadcastTimer = new Timer(true);
            mBroadcastTimerTask = new BroadcastTimerTask();
            mBroadcastTimer.schedule(mBroadcastTimerTask, 1000, 1000);
        }
    }


    /**
     * Cancelling the task freezes mSecond, so the time shown by the summary stays fixed once the
     * stream has ended.
     */
    private void stopRecordAnimation() {
        if (null != mObjAnim) {
            mObjAnim.cancel();
        }
        if (null != mBroadcastTimer) {
            mBroadcastTimerTask.cancel();
        }
    }

    /**
     * Empty messages are ignored, and anything over 160 UTF-8 bytes is refused with a toast. Most
     * Chinese characters take 3 bytes each, so 53 of them (159 bytes) pass and 54 (162 bytes) are
     * refused. An accepted message is shown locally as "我:" with type 0, then sent to the room
     * with type 4.
     */
    @Override
    public void onTextSend(String msg, boolean tanmuOpen) {

        if (msg.length() == 0)
            return;
        try {
            if (msg.getBytes("utf8").length > 160) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("我:");
        entity.setContext(msg);
        entity.setType(0);

        notifyMsg(entity);
        mTCChatRoomMgr.sendMessage(4, msg);
    }

    /**
     * Looks up the tapped user and requests their details under the flag "getMemberInfo"; callBack
     * fills MemberInfo from the reply and only then opens showMemberDetail.
     */
    @Override
    public void onItemClick(View view, int postion) {
        TCSimpleUserInfo item = mAvatarListAdapter.getUserList().get(postion);
        if (item != null) {
            memberUid = item.userId;
            MobileEduService.getInstance().getMemberDetailInfo("getMemberInfo", memberUid, callBack);
        }
    }

    /**
     * Kept as a field so concernCallBack can update the fan count on the open member dialog.
     */
    TextView fans_count_tv;

    /**
     * Renders another member's profile from the static MemberInfo, which the getMemberInfo reply
     * must have filled. Unlike showHostDetail, it wires the personal-center and follow actions.
     */
    private void showMemberDetail() {
        Dialog hostDlg = DialogUtil.getCustomDialog(this, LayoutInflater.from(this).inflate(R.layout.host_info_layout, null), true, true);
        if (hostDlg != null) {
            hostDlg.show();
        }
        TextView tvHostName = (TextView) hostDlg.findViewById(R.id.tv_host_name);
        CircularImageView ivHostIcon = (CircularImageView) hostDlg.findViewById(R.id.iv_host_icon);
        TextView hostSignatureTv = (TextView) hostDlg.findViewById(R.id.host_signature_tv);
        TextView followCountTv = (TextView) hostDlg.findViewById(R.id.follow_count_tv);
        fans_count_tv = (TextView) hostDlg.findViewById(R.id.fans_count_tv);
        String signature = MemberInfo.getSignature();
        tvHostName.setText(MemberInfo.getUsername());
        showHeadIcon(ivHostIcon, MemberInfo.getAvatar());

        // An empty signature is replaced by fallback text only on screen; MemberInfo keeps its own
        // value.
        hostSignatureTv.setText(TextUtils.isEmpty(signature) ? "太忙了，忘了自我介绍了" : signature);
        followCountTv.setText("关注：" + MemberInfo.getConcernCount());
        fans_count_tv.setText("粉丝：" + MemberInfo.getFansCount());
        ImageView ivDialogClose = (ImageView) hostDlg.findViewById(R.id.iv_dialog_close);

        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostDlg.dismiss();
            }
        });

        TextView view4 = (TextView) hostDlg.findViewById(R.id.tv_live_personal_center);
        tvConcern = (TextView) hostDlg.findViewById(R.id.tv_follow);

        // Status 1 means already followed, so the button offers to unfollow; any other status
        // offers to follow.
        if (MemberInfo.getStatus() == 1) {
            tvConcern.setText("取消关注");
        } else {
            tvConcern.setText("关注");
        }
        //查看个人中心
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LiveActivity.this, OtherPersonalCenterActivity.class);
                intent.putExtra("hostUid", MemberInfo.getMemberUid());
                startActivity(intent);
            }
        });
        //关注--取关
        tvConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 1 sends "2" and status 2 sends "1"; any other status sends nothing.
                // concernCallBack applies the result.
                if (MemberInfo.getStatus() == 1) {
                    MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID, MemberInfo.getMemberUid(), "2", concernCallBack);
                } else if (MemberInfo.getStatus() == 2) {
                    MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID, MemberInfo.getMemberUid(), "1", concernCallBack);
                }
            }
        });
    }

    /**
     * Requires showComfirmDialog to have built mDetailDialog beforehand.
     */
    public void showDetailDialog() {
        stopRecordAnimation();              // 关闭动画
        mDetailDialog.show();
    }

    /**
     * Builds the summary dialog right away from the current counters, so it shows values as they
     * stood when the question was asked, not when it was confirmed. For example, 90 elapsed
     * seconds and 12 chat entries appear as TCUtils.formattedTime(90) and "12". The summary then
     * waits, not cancellable, until the confirmation alert below opens it.
     */
    public void showComfirmDialog(String title, Boolean autoEnd) {
        mDetailDialog = new Dialog(this, R.style.live_end_detail_dialog);
        mDetailDialog.setContentView(R.layout.dialog_live_detail);
        mDetailTime = (TextView) mDetailDialog.findViewById(R.id.tv_time);
        mDetailAdmires = (TextView) mDetailDialog.findViewById(R.id.tv_follow_count);
        mDetailWatchCount = (TextView) mDetailDialog.findViewById(R.id.tv_members);
        mCommentCount = (TextView) mDetailDialog.findViewById(R.id.tv_comment);
        mCommentCount.setText("" + mArrayListChatEntity.size());
        mDetailTime.setText(TCUtils.formattedTime(mSecond));
        mDetailAdmires.setText(String.format(Locale.CHINA, "%d", lHeartCount));
        mDetailWatchCount.setText(String.format(Locale.CHINA, "%d", lTotalMemberCount));
        mDetailDialog.setCancelable(false);
        mDetailDialog.findViewById(R.id.return_home_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDetailDialog.dismiss();
                LiveActivity.this.finish();
            }
        });

        mDetailDialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a "0" error code the callBack branch for this flag dismisses the summary and
                // finishes the activity.
                MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo", CurLiveInfo.getLiveId(), callBack);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                // Teardown runs in a fixed order: pause the view, report final stats, stop
                // pushing, leave the room, stop the animation and counter, then show the prepared
                // summary.
                mTXCloudVideoView.onPause();
                stopLiveAndCloseRoom();
                stopPublish();
                quitRoom();
                stopRecordAnimation();
                showDetailDialog();
            }
        });
        // Without a cancel button the alert can only be confirmed, which is how push-driven
        // endings force the stream to stop.
        if (!autoEnd) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override

    public void onBackPressed() {
        if (mLayoutFaceBeauty.getVisibility() == View.VISIBLE) {
            mLayoutFaceBeauty.setVisibility(View.GONE);
            return;
        }
        showComfirmDialog("当前正在直播，是否退出直播？", false);
    }

    @Override
    protected void onResume() {
        // The preview restarts only after onPause stopped it and only when a pusher exists, so a
        // resume before publishing starts nothing.
        super.onResume();
        mTXCloudVideoView.onResume();
        if (mPasuing) {
            mPasuing = false;
            if (mTXLivePusher != null) {
                mTXLivePusher.startCameraPreview(mTXCloudVideoView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTXCloudVideoView.onPause();
        mPasuing = true;
        if (mTXLivePusher != null) {
            mTXLivePusher.stopCameraPreview(false);
        }
    }

    /**
     * Stops the counter and heartbeat, unregisters the exit receiver and stops pushing. It also
     * detaches from the chat-room singleton so that no chat events reach this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopRecordAnimation();
        mTXCloudVideoView.onDestroy();
        mLocalBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
        if (mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
        stopPublish();
        mTCChatRoomMgr.removeMsgListener();
    }

    @Override
    public void onClick(View view) {
        // Any click whose id is not listed, including the layer's own views, hides the beauty
        // panel.
        switch (view.getId()) {
            case R.id.btn_message_input:
                inputMsgDialog();
                break;
            case R.id.beauty_btn:
                mLayoutFaceBeauty.setVisibility(View.VISIBLE);
                break;
            case R.id.switch_cam:
                if (mTXLivePusher != null) {
                    mTXLivePusher.switchCamera();
                }
                break;
            case R.id.flash_btn:
                // When there is no pusher or the call returns false, mFlashOn and the icon keep
                // their old state and a toast is shown.
                if (mTXLivePusher == null || !mTXLivePusher.turnOnFlashLight(!mFlashOn)) {
                    Toast.makeText(getApplicationContext(), "打开闪光灯失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFlashOn = !mFlashOn;
                mFlashView.setBackgroundDrawable(mFlashOn ? getResources().getDrawable(R.drawable.icon_flash_pressed) : getResources().getDrawable(R.drawable.icon_flash));
                break;
            case R.id.layout_live_pusher_info:
                showHostDetail();
                break;
            case R.id.iv_head_icon:
                showHostDetail();
                break;
            case R.id.btn_close:
                showComfirmDialog("当前正在直播，是否退出直播？", false);
                break;
            case R.id.share_btn:
                // Constants.TAG is set to -1 before the share dialog opens.
                Constants.TAG = -1;
                showShareLiveDialog();
                break;
            default:
                mLayoutFaceBeauty.setVisibility(View.GONE);
                break;
        }
    }

    private Dialog mShareDialog;
    private String mShareUrl;
    /**
     * Every target is gated on a network check. WeChat targets also need the app installed, while
     * the QQ targets go straight to their share methods. The dialog is dismissed after any tap
     * that passes the network check.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!Utils.checkNetInfo(context)) {
                showShortToast("请检查网络连接！");
                return;
            }
            switch (view.getId()) {
                case R.id.tv_share_wx://分享微信好友
                    if (Utils.isWeixinAvilible(context)) {
                        wxShare(SHARE_MEDIA.WEIXIN);
                    } else {
                        showShortToast("对不起，当前设备没有安装微信！");
                    }
                    break;
                case R.id.tv_share_wx_pyq://分享微信朋友圈
                    if (Utils.isWeixinAvilible(context)) {
                        wxShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        showShortToast("对不起，当前设备没有安装微信！");
                    }
                    break;
                case R.id.tv_share_qq://分享QQ好友
                    share2QQ();
                    break;
                case R.id.tv_share_qq_kj://分享QQ空间
                    share2Qzone();
                    break;
            }
            mShareDialog.dismiss();
        }
    };

    private void showShareLiveDialog() {
        // A new dialog is built on every open, bound to mOnClickListener.
        mShareDialog = new LiveShareDialog(context, mOnClickListener);
        mShareDialog.show();
    }

    //弹出输入框
    private void inputMsgDialog() {
        // Stretches the input dialog to the full display width and opens the soft keyboard with
        // it.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();
        p.width = defaultDisplay.getWidth();
        mInputTextMsgDialog.getWindow().setAttributes(p);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
    }

    /**
     * Pauses the preview view, leaves the room and stops the animation, then shows an alert that
     * touches and back cannot dismiss; its button finishes the activity. The pusher itself is
     * stopped by onDestroy.
     */
    private void showErrorAndQuit(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(errorMsg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                LiveActivity.this.finish();

            }
        });

        //直播推流失败，暂停和停止本地预览
        mTXCloudVideoView.onPause();
        quitRoom();
        stopRecordAnimation();
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        // Only negative event codes are handled. The disconnect code ends through the confirmation
        // dialog with no cancel button, the camera and microphone codes end through
        // showErrorAndQuit, and any other negative code shows its description and finishes at
        // once.
        if (event < 0) {
            if (event == -1307) { // 网络断开
                showComfirmDialog("网络异常，请检查网络", true);
            } else if (event == -1301) { // 打开摄像头失败
                showErrorAndQuit("无法打开摄像头，需要摄像头权限");
            } else if (event == -1302) { // 打开麦克风失败
                Toast.makeText(getApplicationContext(), param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
                showErrorAndQuit("无法打开麦克风，需要麦克风权限");
            } else {
                Toast.makeText(getApplicationContext(), param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
                mTXCloudVideoView.onPause();
                stopRecordAnimation();
                finish();
            }
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    /**
     * Both the append and notifyDataSetChanged run inside one Runnable on mHandler, so the list
     * and adapter change together on the UI thread whatever thread the caller is on.
     */
    private void notifyMsg(final TCChatEntity entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 创建聊天室接口回调
     *
     * @param ret   创建聊天是否成功 0——成功
     * @param msgid 创建聊天室ID
     */
    @Override
    public void onJoinGroupCallback(int ret, String msgid) {
        // The chat room id is stored even when creation fails. On success the start request
        // depends on mLiveTag, and its reply arrives in callBack under the same flag name.
        CurLiveInfo.setChatRoomId(msgid);
        if (ret == 0) {
            if (mLiveTag.equals("1")) {
                MobileEduService.getInstance().startLiveByPre("startLiveByPre", mTrailerId, callBack);
            } else if (mLiveTag.equals("2")) {
                MobileEduService.getInstance().startLiveByLive("startLiveByLive", CurLiveInfo.getLiveId(), callBack);
            }
        } else {
            showErrorAndQuit("创建房间错误");
        }
    }

    /**
     * 退出聊天室接口回调
     */
    @Override
    public void onQuitGroupCallback(int code, String msgid) {
        // The result of leaving the group is only logged.
        if (code == 0) {
            TXLog.d(TAG, "quitGroup success");
        } else {
            TXLog.d(TAG, "quitGroup failed");
        }
    }

    public void quitRoom() {

    }

    //归还数据
    public void stopLiveAndCloseRoom() {
        // Copies the final counters into CurLiveInfo first, then sends the stop notification from
        // a new thread; callBack takes no action on the "notifyServerLiveStop" reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CurLiveInfo.setAdmires(lHeartCount);
                CurLiveInfo.setMembers(lTotalMemberCount);
                CurLiveInfo.setTimeSpan(mSecond);
                CurLiveInfo.setCommentCount(mArrayListChatEntity.size());
                MobileEduService.getInstance().notifyServerLiveStop("notifyServerLiveStop", callBack);
            }
        }).start();
    }

    /**
     * Shows the host's own profile from Constants, filled by the start reply. An empty signature
     * is replaced in Constants itself, so the fallback text persists after the dialog closes. The
     * bottom row is hidden, unlike in showMemberDetail.
     */
    private void showHostDetail() {
        Dialog hostDlg = DialogUtil.getCustomDialog(this, LayoutInflater.from(this).inflate(R.layout.host_info_layout, null), true, true);
        if (hostDlg != null) {
            hostDlg.show();
        }
        TextView tvHostName = (TextView) hostDlg.findViewById(R.id.tv_host_name);
        CircularImageView ivHostIcon = (CircularImageView) hostDlg.findViewById(R.id.iv_host_icon);
        TextView hostSignatureTv = (TextView) hostDlg.findViewById(R.id.host_signature_tv);
        TextView followCountTv = (TextView) hostDlg.findViewById(R.id.follow_count_tv);
        TextView loveCountTv = (TextView) hostDlg.findViewById(R.id.fans_count_tv);

        tvHostName.setText(Constants.U_NICK_NAME);
        showHeadIcon(ivHostIcon, Constants.U_IMG_URL);
        if (TextUtils.isEmpty(Constants.U_SIGNATURE)) {
            Constants.U_SIGNATURE = "太忙了，忘了自我介绍了";
        }
        hostSignatureTv.setText(Constants.U_SIGNATURE);
        followCountTv.setText("关注：" + Constants.U_CONCERNCOUNT);
        loveCountTv.setText("粉丝：" + Constants.U_FANSCOUNT);
        ImageView ivDialogClose = (ImageView) hostDlg.findViewById(R.id.iv_dialog_close);

        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostDlg.dismiss();
            }
        });
        hostDlg.findViewById(R.id.bottom_ll).setVisibility(View.INVISIBLE);
    }

    /**
     * Follow button of the most recent member dialog; concernCallBack rewrites its label after a
     * follow change.
     */
    TextView tvConcern;

    /**
     * On "EXIT_APP" it stops the animation, preview and pusher and leaves the room, without
     * finishing the activity.
     */
    public class ExitBroadcastRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EXIT_APP")) {
                TXLog.d(TAG, "publisher broadcastReceiver receive exit app msg");
                stopRecordAnimation();
                mTXCloudVideoView.onPause();
                stopPublish();
                quitRoom();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs on the timer thread. It copies the live counters into CurLiveInfo, then sends them with
     * the live id as a string; the reply is only parsed.
     */
    private class HeartBeatTask extends TimerTask {
        public void run() {
            CurLiveInfo.setTimeSpan(mSecond);
            CurLiveInfo.setCommentCount(mArrayListChatEntity.size());
            CurLiveInfo.setAdmires(lHeartCount);
            CurLiveInfo.setMembers(lTotalMemberCount);
            MobileEduService.getInstance().sendHeartBeat("sendHeartBeat", CurLiveInfo.getLiveId() + "", CurLiveInfo.getMembers(),
                    CurLiveInfo.getAdmires(), mSecond, CurLiveInfo.getCommentCount(), callBack);
        }
    }

    /**
     * Adds one to mSecond each second, so 90 ticks mean 90 seconds on the summary.
     */
    private class BroadcastTimerTask extends TimerTask {

        @Override
        public void run() {
            Log.i(TAG, "timeTask ");
            ++mSecond;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * A single callback serves every request in the activity and tells replies apart by the flag
     * from getRequestFlag; a flag with no matching branch is ignored.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            super.onSuccess(arg0);
            String flag = arg0.getRequestFlag();
            System.out.println("zlw======" + flag + "====" + arg0.result);
            // Both start replies record the live id and push URL, refresh the host's signature and
            // counts in Constants, and begin publishing only when the push URL is non-empty.
            if (flag.equals("startLiveByPre")) {
                try {
                    JSONObject object = new JSONObject(arg0.result);
                    if (errorCode.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        int liveId = jsonObject.getInt("liveId");
                        String pushUrl = jsonObject.getString("pushUrl");
                        CurLiveInfo.setLiveId(liveId);
                        CurLiveInfo.setPushUrl(pushUrl);
                        Constants.U_SIGNATURE = jsonObject.getString("signature");
                        Constants.U_CONCERNCOUNT = jsonObject.getInt("concernCount") + "";
                        Constants.U_FANSCOUNT = jsonObject.getInt("fansCount") + "";
                        // mPushUrl is read back from CurLiveInfo after the set above, and that
                        // value is what startPublish pushes to.
                        mPushUrl = CurLiveInfo.getPushUrl();
                        CurLiveInfo.setPushUrl(pushUrl);
                        if (!TextUtils.isEmpty(mPushUrl)) {
                            startRecordAnimation();
                            startPublish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("startLiveByLive")) {
                try {
                    if (errorCode.equals("0")) {
                        JSONObject object = new JSONObject(arg0.result);
                        JSONObject jsonObject = object.getJSONObject("data");
                        int liveId = jsonObject.getInt("liveId");
                        String pushUrl = jsonObject.getString("pushUrl");
                        CurLiveInfo.setLiveId(liveId);
                        CurLiveInfo.setPushUrl(pushUrl);
                        Constants.U_SIGNATURE = jsonObject.getString("signature");
                        Constants.U_CONCERNCOUNT = jsonObject.getInt("concernCount") + "";
                        Constants.U_FANSCOUNT = jsonObject.getInt("fansCount") + "";
                        mPushUrl = CurLiveInfo.getPushUrl();
                        CurLiveInfo.setPushUrl(pushUrl);
                        if (!TextUtils.isEmpty(mPushUrl)) {
                            startRecordAnimation();
                            startPublish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("stopLiveDeleteVideo")) {
                // A successful delete closes the summary and the activity; on any other code the
                // summary stays open.
                if (errorCode.equals("0")) {
                    mDetailDialog.dismiss();
                    finish();
                }
            } else if (flag.equals("sendHeartBeat")) {
                // The heartbeat reply is parsed only to log malformed JSON.
                try {
                    new JSONObject(arg0.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("getMemberInfo")) {
                try {
                    // A missing key raises JSONException, which is printed, and no dialog is
                    // opened. On success memberUid is stored with the rest, so the follow call
                    // targets the tapped user.
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String avatar = object.getString("avatar");
                    String username = object.getString("username");
                    String signature = object.getString("signature");
                    int fansCount = object.getInt("fansCount");
                    int concernCount = object.getInt("concernCount");
                    int status = object.getInt("status");
                    MemberInfo.setMemberUid(memberUid);
                    MemberInfo.setAvatar(avatar);
                    MemberInfo.setUsername(username);
                    MemberInfo.setSignature(signature);
                    MemberInfo.setFansCount(fansCount);
                    MemberInfo.setConcernCount(concernCount);
                    MemberInfo.setStatus(status);
                    showMemberDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("notifyServerLiveStop")) {

            }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // A start request (no push yet) or a delete (summary shown) that fails is reported; a
            // failed heartbeat is not.
            if (TextUtils.isEmpty(mPushUrl) || mDetailDialog != null && mDetailDialog.isShowing()) {
                showShortToast("请检查网络连接！");
            }
        }
    };

    /**
     * errorCode 1 flips the follow status and adjusts the fan count by one. For example, status 1
     * with 10 fans becomes status 2 with 9 fans and a "关注" button. Any other code, or a failed
     * request, leaves the dialog unchanged.
     */
    RequestCallBack<String> concernCallBack = new RequestCallBack<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            if (arg0.result instanceof String) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    if (jsonObject.getInt("errorCode") == 1) { //1-成功
                        int fansCount = MemberInfo.getFansCount();
                        if (MemberInfo.getStatus() == 1) { //关注状态
                            MemberInfo.setStatus(2);
                            fansCount--;
                            MemberInfo.setFansCount(fansCount);
                            tvConcern.setText("关注");
                            fans_count_tv.setText("粉丝：" + fansCount);
                        } else if (MemberInfo.getStatus() == 2) { //未关注状态
                            MemberInfo.setStatus(1);
                            fansCount++;
                            MemberInfo.setFansCount(fansCount);
                            tvConcern.setText("取消关注");
                            fans_count_tv.setText("粉丝：" + fansCount);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
        }
    };

    @Override
    public void onSendMsgCallback(int code, TIMMessage message) {
        // Only successful sends are logged, by the type of the message's first element.
        if (code == 0) {
            TIMElemType elemType = message.getElement(0).getType();

            if (elemType == TIMElemType.Text) {
                Log.d(TAG, "onSendTextMsgsuccess:" + code);
            } else if (elemType == TIMElemType.Custom) {
                Log.d(TAG, "onSendCustomMsgsuccess:" + code);
            }
        }
    }

    @Override
    public void onReceiveTextMsg(String msg, String senderName, int type) {
        // Text from other members is shown under their sender name and type, as given by the chat
        // room.
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(senderName);
        entity.setContext(msg);
        entity.setType(type);
        notifyMsg(entity);
    }

    @Override
    public void onGroupDelete() {
    }

    @Override
    public void onMemberJoin(String userId, String nickname, String headpic) {
        // Both counters rise, but only the current count is displayed. The notice uses the userId
        // when the nickname is empty and has type 1.
        ++lTotalMemberCount;
        ++lMemberCount;
        mMemberCount.setText(String.format(Locale.CHINA, "%d", lMemberCount));
        mAvatarListAdapter.addItem(new TCSimpleUserInfo(userId, nickname, headpic));
        // 展示告警文案
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");

        if (nickname.equals("")) {
            entity.setContext(userId + "加入直播");
        } else {
            entity.setContext(nickname + "加入直播");
        }

        entity.setType(1);
        notifyMsg(entity);
    }

    @Override
    public void onMemberQuit(String userId, String nickname) {
        // The current count never goes below zero: a quit arriving at 0 stays at 0 and is logged.
        // The total count is left unchanged.
        if (lMemberCount > 0) {
            --lMemberCount;
        } else {
            Log.d(TAG, "接受多次退出请求，目前人数为负数");
        }
        mMemberCount.setText(String.format(Locale.CHINA, "%d", lMemberCount));
        // The avatar is removed by userId, and the notice has type 2.
        mAvatarListAdapter.removeItem(userId);
        // 展示告警文案
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");

        if (nickname.equals("")) {
            entity.setContext(userId + "退出直播");
        } else {
            entity.setContext(nickname + "退出直播");
        }

        entity.setType(2);
        notifyMsg(entity);
    }

    @Override
    public void onPraise(String userId, String headpic) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        if (headpic.equals("")) {
            entity.setContext(userId + "点了个赞");
        } else {
            entity.setContext(headpic + "点了个赞");
        }
        // Each like animates one heart and raises lHeartCount, which is reported as admires.
        if (mHeartLayout != null) {
            mHeartLayout.addFavor();
        }

        ++lHeartCount;

    }

    @Override
    public void onReceiveDanmu(String msg, String userId, String nickname) {

        // Danmu is shown like ordinary text (type 0), with the userId, not the nickname, as the
        // sender.
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userId);
        entity.setContext(msg);
        entity.setType(0);
        notifyMsg(entity);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.beauty_seekbar) {
            mBeautyLevel = progress;
        } else if (seekBar.getId() == R.id.whitening_seekbar) {
            mWhiteningLevel = progress;
        }

        if (mTXLivePusher != null) {
            if (!mTXLivePusher.setBeautyFilter(mBeautyLevel, mWhiteningLevel)) {
                Toast.makeText(getApplicationContext(), "当前机型的性能无法支持美颜功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With the beauty panel hidden, only touches below the top 17% of the screen reach the
        // swipe controller; on a 1920 px screen the limit is 326.4 px, so a touch at y=300 is not
        // forwarded. With the panel shown, a touch above the panel's top hides it. Every event
        // still reaches the normal dispatch afterwards.
        if (mLayoutFaceBeauty.getVisibility() == View.GONE) {
            //上方17%区域屏蔽左滑手势
            if (event.getRawY() > 0.17 * mScreenHeight) {
                mTCSwipeAnimationController.processEvent(event);
            }
        } else {
            //点击美颜面板上方区域时收起面板
            if (event.getRawY() < mLayoutFaceBeauty.getTop()) {
                mLayoutFaceBeauty.setVisibility(View.GONE);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    //------------------------------------分享----------------------------------------------
    private IWXAPI wxApi;//微信分享接口
    private Tencent mTencent;//QQ分享接口

    /**
     * Sets SHARE_FLAG to 1 and builds a text-and-image share. The call is posted to the main
     * handler and skipped when mTencent is null.
     */
    private void share2QQ() {
        Constants.SHARE_FLAG = 1;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);// 默认图文分享
        params.putString("title", "核工业标准通");
        params.putString("targetUrl", mShareUrl);
        params.putString("summary", Constants.U_NICK_NAME + "正在直播，快来一起看吧！");
        params.putString("imageUrl", HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(LiveActivity.this, params, BaseUiListener);
                }
            }
        });
    }

    /**
     * Shared by share2QQ and doShareToQzone; it only turns completion, cancel and error into
     * toasts.
     */
    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            showShortToast("分享成功！");
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Passed as req_type by share2Qzone.
     */
    private int shareType = 1;

    /**
     * Sets SHARE_FLAG to 2. Unlike share2QQ, the image URL goes in as a one-element list.
     */
    private void share2Qzone() {
        Constants.SHARE_FLAG = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", "核工业标准通");
        bundle.putString("summary", Constants.U_NICK_NAME + "正在直播，快来一起看吧！");
        bundle.putString("targetUrl", mShareUrl);
        ArrayList<String> urlArrayList = new ArrayList<>();
        String url = HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png");
        urlArrayList.add(url);
        bundle.putStringArrayList("imageUrl", urlArrayList);

        doShareToQzone(bundle);
    }

    /**
     * 分享到QQ空间
     */
    private void doShareToQzone(final Bundle params) {
        // QZone分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // The share is skipped when the QQ instance is null.
                if (null != mTencent) {
                    mTencent.shareToQzone(LiveActivity.this, params, BaseUiListener);
                }
            }
        });
    }

    /**
     * Makes a transaction id from the type plus the current milliseconds, such as "webpage"
     * followed by the time; a null type gives the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Flag 0 sets SHARE_FLAG to 3 and targets a chat session, and flag 1 sets it to 4 and targets
     * the timeline. Any other flag leaves SHARE_FLAG unchanged and targets the timeline.
     */
    private void wxShare(int flag) {
        if (flag == 0) {
            Constants.SHARE_FLAG = 3;
        } else if (flag == 1) {
            Constants.SHARE_FLAG = 4;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "直播";
        msg.description = Constants.U_NICK_NAME + "正在直播，快来一起看吧！";
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * The overload the share dialog calls. It shares the live page as web media with the launcher
     * icon as thumbnail and does not set SHARE_FLAG; umShareListener reports the result.
     */
    private void wxShare(SHARE_MEDIA shareMedia) {

        UMImage image = new UMImage(this, R.drawable.ic_launcher);//资源文件
        UMWeb web = new UMWeb(mShareUrl);
        web.setTitle("直播");//标题
        web.setThumb(image);  //缩略图
        web.setDescription(Constants.U_NICK_NAME + "正在直播，快来一起看吧！");//描述

        new ShareAction(LiveActivity.this).setPlatform(shareMedia).withMedia(web).setCallback(umShareListener).share();

    }

    /**
     * Turns each share outcome into a toast; starting a share does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showShortToast("分享成功");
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

}
