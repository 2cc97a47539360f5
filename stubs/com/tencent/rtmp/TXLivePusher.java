// Stand-in for Tencent LiteAV (rtmp): the live pusher. There is no live video cloud here: the
// stand-in opens no camera, sends no stream and reports no events.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private ITXLivePushListener listener;
    private TXLivePushConfig config;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** Returns 0: the push is accepted (and goes nowhere). */
    public int startPusher(String url) {
        return 0;
    }

    public void stopPusher() {
    }

    public void switchCamera() {
    }

    /** No camera is open here, so there is no flash light to switch. */
    public boolean turnOnFlashLight(boolean enable) {
        return false;
    }

    /** Accepted; with no video there is nothing to filter. */
    public boolean setBeautyFilter(int beautyLevel, int whiteningLevel) {
        return true;
    }
}
