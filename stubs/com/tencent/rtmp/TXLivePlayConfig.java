// Stand-in for Tencent LiteAV (rtmp): player settings (the app sets none).
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
