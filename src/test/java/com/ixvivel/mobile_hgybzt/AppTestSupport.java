/*
 * Holds the setup the UI tests share. It starts one HTTP server for the whole JVM and points the
 * app at it through a system property, and mounts external storage before each test. It also
 * supplies the steps the tests repeat: launching past the first-run screens, signing in from saved
 * settings, finding and clicking views by text, and following the activity a screen started.
 * Everything is static, so tests and their private helpers call it without an instance, and every
 * wait goes through waitUntil.
 */
package com.ixvivel.mobile_hgybzt;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import com.ixvivel.mobile_hgybzt.activity.GuidePageActivity;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;

import server.StandInServer;

/**
 * Shared test plumbing: one stand-in server per JVM on a free port (all app addresses follow the
 * system property hgybzt.server), the permissions a user grants, and waiting for replies that
 * arrive on the main looper.
 */
public abstract class AppTestSupport {
    /**
     * Shared across all test classes; null until the first startServer call.
     */
    public static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs for every test class, so the null check keeps later classes on the
        // same server and property value.
        if (server == null) {
            // Port 0 lets the system pick a free port, and origin() carries it into the property.
            server = StandInServer.start(0);
            System.setProperty("hgybzt.server", server.origin());
        }
    }

    /** The phone's storage is mounted, as the app's databases under external storage need. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The grants are made on the application's shadow, so permission checks from any activity
        // pass.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Starts the app as a phone does: the launcher, the agreement (agree), the permissions it asks
     * for (allow), the splash until it hands on; returns the screen then in front.
     */
    public static Activity launch() throws Exception {
        Activity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog may be absent or already hidden, so it is clicked only while
        // showing.
        if (agreement != null && agreement.isShowing()) {
            click(agreement.getWindow().getDecorView(), "同意");
        }
        grantPermissions();
        // Granting alone does not call back the activity, so the last request is answered by hand.
        // The new int array is all zeros, and zero is PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(guide).getLastRequestedPermission();
        if (asked != null) {
            guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        final Activity[] next = new Activity[1];
        // followNext returns null until the guide has started another screen, so the splash's
        // delay is run out on the looper for up to 60 s.
        waitUntil(() -> (next[0] = followNext(guide)) != null, 60000);
        return next[0];
    }

    /**
     * Signs in as the app does again at start with saved settings (LoginUtils.login with the saved
     * user name and md5 password); the seed data's accounts are in stubs/server/seed.json.
     */
    public static void signIn(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so LoginUtils.login reads these values at once. The
        // password is saved in the hashed form md5Encrypt gives.
        app.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
                .putString(Constants.KEY_USER_NAME, account)
                .putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt(password)).commit();
        // The token is emptied, so a token from an earlier sign-in is not carried into this one.
        Constants.U_TOKEN = "";
        LoginUtils.login(app);
        waitUntil(LoginUtils::isLogin, 20000);
    }

    /** Clicks the view under root whose text is the given one. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    public static View find(View view, String text) {
        // contentEquals accepts any CharSequence, so styled text matches too. Only the whole text
        // matches, and the first view in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is wall-clock time, while each round moves the looper's clock 100 ms, so
        // delayed messages fire faster than real time. The 20 ms sleep gives other threads time to
        // post their results.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            // The condition is tested before the deadline, so one that already holds returns at
            // once, even with millis 0.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts the activity the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity followNext(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the same start is never
        // followed twice.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) { // the system's permission screen
            next = Shadows.shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        // The activity is built with the started intent itself, so its extras reach onCreate;
        // setup() takes it through create, start and resume.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The texts of the visible TextViews (buttons included) under a view. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view returns before its children are visited, so its whole subtree is left
        // out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Every text is followed by " | ", so a non-empty result ends with that separator.
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
