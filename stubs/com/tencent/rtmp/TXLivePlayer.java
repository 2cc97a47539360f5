// Stand-in for Tencent LiteAV (rtmp): the player, for video files (VOD). It plays the URL with
// Android's MediaPlayer on a surface inside the player view and reports the SDK's events: a
// progress event (position and length in seconds) right after the start and then every half
// second while playing, the end event, and the net-disconnect error when the file can't be played.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

public class TXLivePlayer {
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean paused;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            Bundle param = new Bundle();
            param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, mediaPlayer.getCurrentPosition() / 1000);
            param.putInt(TXLiveConstants.EVT_PLAY_DURATION, mediaPlayer.getDuration() / 1000);
            report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
            if (!paused) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /**
     * The mode is ignored in this stub, unlike the SDK, which scales the picture by it; here the
     * surface always fills the view.
     */
    public void setRenderMode(int mode) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        if (surfaceView != null && surfaceView.getParent() == view) {
            return;
        }
        if (surfaceView != null && surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        surfaceView = new SurfaceView(view.getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        view.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Returns 0 when playing starts, -1 for an empty URL. */
    public int startPlay(String url, int type) {
        // The type is ignored in this stub, unlike the SDK, which uses it to choose how to play
        // the URL; MediaPlayer here works that out from the URL itself.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(true);
        paused = false;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (!paused) {
                    mp.start();
                }
                progressTask.run();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Every MediaPlayer error, whatever what and extra say, becomes the net-disconnect
                // code here, while the SDK reports other failures, such as a missing file, under
                // codes of their own.
                handler.removeCallbacks(progressTask);
                report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                return true;
            }
        });
        if (surfaceView != null) {
            Surface surface = surfaceView.getHolder().getSurface();
            if (surface != null && surface.isValid()) {
                player.setDisplay(surfaceView.getHolder());
            }
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == player) {
                        report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                    }
                }
            });
        }
        return 0;
    }

    /**
     * clearLastFrame is ignored in this stub, unlike the SDK, which blanks the view when it is
     * true.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        return 0;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(progressTask);
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        paused = false;
        if (prepared) {
            mediaPlayer.start();
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, 500);
        }
    }

    /** @param time position in seconds */
    public int seek(int time) {
        if (prepared) {
            mediaPlayer.seekTo(time * 1000);
        }
        return 0;
    }

    private void report(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
