/*
 * Lazily built singleton that keeps one PlayerListener, set through setPlayerListener and readable
 * through the public mPlayerListener field. It also declares two int constants that tag live and
 * recorded list items.
 */
package com.ixvivel.mobile_hgybzt.livinghelper;

public class TCPlayerMgr1 {
    private static final String TAG = "TCPlayerMgr1";
    public PlayerListener mPlayerListener;
    public static final int TCLiveListItemType_Live = 0;
    public static final int TCLiveListItemType_Record = 1;

    //点赞
    public void addHeartCount(String roomId) {
    }

    //房间内用户数量变化
    public void decViewerCount(String type, int viewCount, String liveId) {
    }

    public void addViewerCount(String type, int viewCount, String liveId) {
    }

    public void setPlayerListener(PlayerListener listener) {
        this.mPlayerListener = listener;
    }


    private static class TCPlayerMgrHolder {
        private static TCPlayerMgr1 instance = new TCPlayerMgr1();
    }


    private TCPlayerMgr1() {

    }

    /**
     * The nested holder class is initialized on the first call, which builds the single instance
     * lazily and only once.
     */
    public static TCPlayerMgr1 getInstance() {
        return TCPlayerMgrHolder.instance;

    }

    public interface PlayerListener {
        void onCallBack(int responseCode);
    }
}
