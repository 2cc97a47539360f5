// Stand-in for Tencent LiteAV (rtmp): event codes and keys the app reads.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    /** Int in a progress event: position in seconds. */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    /** Int in a progress event: length in seconds. */
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
}
