/*
 * Plays one video-on-demand MP4 URL, read from CurLiveInfo at creation, through a TXLivePlayer
 * that draws into the TXCloudVideoView. startPlay configures the player and starts the URL, and
 * stopPlay detaches the listener and stops it. mPlaying and mVideoPause together track three
 * states: stopped, playing and paused by the user. onPlayEvent drives the seek bar and time labels
 * from progress events, stops at the end and closes the page when the network drops. onPause and
 * onResume pause and resume the player around the activity lifecycle without undoing a pause the
 * user made.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

/**
 * 直播/回放播放页。The list screens fill CurLiveInfo with the chosen item (play URL, title, host,
 * counts) just before starting this page, which plays that URL with play/pause and a seek bar.
 * Unlike LocalLiveActivity it loads no course detail and keeps no watch time.
 */
public class ReplayLiveActivity extends BaseActivity implements ITXLivePlayListener, View.OnClickListener {

    private TXLivePlayer mTXLivePlayer;
    /**
     * Default configuration, handed to the player on every start.
     */
    private TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();
    private TXCloudVideoView mTXCloudVideoView;
    private ImageView mPlayIcon;
    private SeekBar mSeekBar;
    private TextView mTextProgress;
    private TextView mDuration;

    private String mPlayUrl;
    // true while a URL is loaded in the player; false before the first start and after the end
    private boolean mPlaying = false;
    // true while the user has paused a loaded URL
    private boolean mVideoPause = false;
    /**
     * True while the user holds the seek thumb; player progress events are ignored until it is
     * released.
     */
    private boolean mStartSeek = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this page is shown, playing or paused.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_replay_live);
        // Read once, so a later change to CurLiveInfo does not affect this page.
        mPlayUrl = CurLiveInfo.getPlayUrl();
        initView();
        startPlay();
    }

    private void initView() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        String title = CurLiveInfo.getTitle();
        ((TextView) findViewById(R.id.title_tv)).setText(TextUtils.isEmpty(title) ? "视频" : title);
        String hostName = CurLiveInfo.getHostName();
        ((TextView) findViewById(R.id.tv_host_name)).setText(TextUtils.isEmpty(hostName) ? "" : hostName);
        ((TextView) findViewById(R.id.watch_count_tv)).setText(String.valueOf(CurLiveInfo.getMembers()));
        ((TextView) findViewById(R.id.admire_count_tv)).setText(String.valueOf(CurLiveInfo.getAdmires()));

        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        mPlayIcon = (ImageView) findViewById(R.id.play_btn);
        mPlayIcon.setOnClickListener(this);
        mTextProgress = (TextView) findViewById(R.id.progress_time);
        mDuration = (TextView) findViewById(R.id.duration);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for player updates alike, so the time label follows the
                // thumb while seeking.
                mTextProgress.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar values are seconds, the unit the player seeks in.
                if (mTXLivePlayer != null && mPlaying) {
                    // After the end mPlaying is false, so the thumb only moves and no seek is sent
                    // until play starts again.
                    mTXLivePlayer.seek(seekBar.getProgress());
                }
                mStartSeek = false;
            }
        });
    }

    private void startPlay() {
        // One player is reused across restarts; only the first start creates it.
        if (mTXLivePlayer == null) {
            mTXLivePlayer = new TXLivePlayer(this);
        }
        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // Set again on every start because stopPlay clears the listener.
        mTXLivePlayer.setPlayListener(this);
        mTXLivePlayer.setConfig(mTXPlayConfig);
        // A non-zero result means the URL was refused (the callers only open this page with a
        // non-empty URL).
        if (mTXLivePlayer.startPlay(mPlayUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4) != 0) {
            showShortToast("无法播放该视频");
            finish();
            return;
        }
        mPlaying = true;
        mVideoPause = false;
        mPlayIcon.setBackgroundResource(R.drawable.local_pause);
    }

    private void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            // Detaching first keeps events that arrive after the stop, such as a late progress
            // event, out of onPlayEvent.
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
        }
        // mVideoPause is left as it is; startPlay resets it on the next start.
        mPlaying = false;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // While the thumb is held, player progress must not move it.
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            // The maximum is reset on every event, so the bar's scale follows the reported
            // duration in seconds, for example 600 for a ten-minute video.
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(progress);
            mTextProgress.setText(formatTime(progress));
            mDuration.setText(formatTime(duration));
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end the player is stopped; the play button starts the URL again from 0.
            stopPlay(false);
            mSeekBar.setProgress(0);
            mTextProgress.setText(formatTime(0));
            mPlayIcon.setBackgroundResource(R.drawable.local_play);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // A network drop stops the player and closes the page instead of retrying.
            stopPlay(true);
            showShortToast("网络异常，请检查网络");
            finish();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                stopPlay(true);
                finish();
                break;
            case R.id.play_btn:
                // Before the first start or after the end, the button starts the URL again;
                // otherwise it toggles between pause and resume.
                if (!mPlaying) {
                    startPlay();
                } else if (mVideoPause) {
                    mTXLivePlayer.resume();
                    mVideoPause = false;
                    mPlayIcon.setBackgroundResource(R.drawable.local_pause);
                } else {
                    mTXLivePlayer.pause();
                    mVideoPause = true;
                    mPlayIcon.setBackgroundResource(R.drawable.local_play);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back resumes only what the page itself paused in onPause, not a user pause.
        if (mPlaying && !mVideoPause && mTXLivePlayer != null) {
            mTXLivePlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page pauses the player but leaves mVideoPause false, which is how onResume tells
        // this pause from one the user made.
        if (mPlaying && mTXLivePlayer != null) {
            mTXLivePlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before the video view it draws into is released.
        stopPlay(true);
        mTXCloudVideoView.onDestroy();
    }

    /** Seconds as hh:mm:ss, for example 3725 as 01:02:05. */
    private static String formatTime(int seconds) {
        // The fixed locale keeps ASCII digits whatever the device language; hours are not capped,
        // so 90000 gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
