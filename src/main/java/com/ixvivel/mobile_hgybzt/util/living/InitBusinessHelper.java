/*
 * Starts the IM SDK singleton and, once it is running, turns a forced sign-out reported by the SDK
 * into an app-wide broadcast. Receivers handle that broadcast, so this class holds no state beyond
 * the listener it registers.
 */
package com.ixvivel.mobile_hgybzt.util.living;

import android.content.Context;
import android.content.Intent;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

/**
 * Start-up of the Tencent IM SDK used by the live lessons (chat rooms, IM sign-in in
 * livinghelper.LoginHelper).
 */
public class InitBusinessHelper {

    /**
     * Broadcast sent when the IM server signs this account out because it signed in on another
     * device; HomeActivity and activity.living.BaseFragmentActivity listen for it.
     */
    private static final String ACTION_FORCE_OFFLINE = "bd_sxb_exit";

    /** Initialises the IM SDK and reports a forced sign-out with ACTION_FORCE_OFFLINE. */
    public static void initApp(final Context context) {
        // Init runs before the listener is attached, so the status listener is set on an
        // initialised manager.
        TIMManager.getInstance().init(context);
        // The anonymous listener keeps the given context for as long as the SDK holds the
        // listener.
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // The intent carries only the action and no extras, so receivers learn only that
                // the sign-out happened.
                context.sendBroadcast(new Intent(ACTION_FORCE_OFFLINE));
            }
        });
    }
}
