// Stand-in for Tencent LiteAV (rtmp): pusher settings, kept as given.
package com.tencent.rtmp;

public class TXLivePushConfig {
    boolean autoAdjustBitrate;
    int videoResolution;
    int videoBitrate;
    boolean hardwareAcceleration;

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setHardwareAcceleration(boolean enable) {
        hardwareAcceleration = enable;
    }
}
