/*
 * Seeds a saved sign-in in shared preferences, starts the app, and checks that the start signs in
 * again and home shows the server's unread count in a badge. A second home screen is then resumed
 * three times, each resume fetching the count into Constants.U_MSG_COUNT. After signing out from
 * settings, no badge may remain.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.HomeActivity;
import com.ixvivel.mobile_hgybzt.activity.SettingActivity;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.jauker.widget.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A token saved by an earlier sign-in signs in again at the splash; home shows the server's badge count. */
@RunWith(RobolectricTestRunner.class)
public class SavedSignInTest extends AppTestSupport {

    @Test
    public void savedTokenSignsInAgainAndHomeShowsTheMessageCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The password is stored as its MD5 hash, the form the app saves it in, and the allowed
        // flag is set alongside.
        app.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
                .putBoolean("key_is_user_allowed", true)
                .putString(Constants.KEY_USER_TOKEN, "saved-from-last-time")
                .putString(Constants.KEY_USER_NAME, "13800000001")
                .putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt("123456")).commit();
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        // Both the signed-in state and a visible badge are awaited, since the count arrives after
        // the sign-in.
        waitUntil(() -> LoginUtils.isLogin() && badge(home.getWindow().getDecorView()) != null, 20000);
        // the seed data gives 13800000001 two unread messages
        assertEquals("2", badge(home.getWindow().getDecorView()).getText().toString());

        // home shown three times (each asks for the counts again), then signed out: no count stays
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).create().start();
        for (int i = 0; i < 3; i++) {
            Constants.U_MSG_COUNT = 0; // until this resume's reply is in
            again.resume();
            // Each resume must bring the count back to 2 before the screen is paused for the next
            // round.
            waitUntil(() -> Constants.U_MSG_COUNT == 2, 20000);
            again.pause();
        }
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();
        // tv_buy is the confirming button of the sign-out dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy).performClick();
        again.resume();
        assertNull(badge(again.get().getWindow().getDecorView()));
    }

    /**
     * Searches the view tree depth first for the first visible BadgeView. Hidden badges are
     * skipped, and null means none is shown.
     */
    private static TextView badge(View view) {
        if (view instanceof BadgeView && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
