/*
 * Robolectric tests of two start-up flows: the offline data package that AppProtectService merges
 * into the local database, and the app's own update that ApkDLService downloads and hands to the
 * installer. Before and after each test, DownloadsTest's helpers reset process state and installed
 * files, so no database or flag passes from one test to the next. Started services are only
 * recorded, so each test waits for the service to be requested and then runs it through
 * DownloadsTest.runServices. Results are read after closeDatabase, as the next start would read
 * them.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ixvivel.mobile_hgybzt.activity.AboutActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.downloader.ApkDLService;
import com.ixvivel.mobile_hgybzt.net.download.AppProtectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipFile;

/** The offline data package from the start; the app's own update. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest extends AppTestSupport {
    /**
     * The data directory shared with DownloadsTest, where the live database and its backup copy
     * are kept.
     */
    private static final String DATA = DownloadsTest.DATA;

    @Before
    public void freshProcess() throws Exception {
        // Before each test: a fresh process state for AppProtectService and a fresh install.
        DownloadsTest.freshProcess(AppProtectService.class, "protectService");
        DownloadsTest.freshInstall();
    }

    @After
    public void freshInstall() throws Exception {
        // Repeated after each test, so the next test, in this class or another, also starts clean.
        DownloadsTest.freshProcess(AppProtectService.class, "protectService");
        DownloadsTest.freshInstall();
    }

    @Test
    public void dataPackageIsMergedAndSwappedInAtTheStart() throws Exception {
        Application app = startWithDataPackageService();
        DownloadsTest.runServices(AppProtectService.class);
        // The merge is done when MyApplication.isFinish is set and the backup copy is gone, which
        // means the merged database has been swapped in.
        waitUntil(() -> MyApplication.isFinish && !new File(DATA + "jkybzt_backup.db").exists(), 30000);

        BZTSystenDBOperation db = BZTSystenDBOperation.getInstance(app);
        db.closeDatabase(); // read as the next start does
        // The package moves the version from 36 to 37 and adds std-0006 with its explanation.
        assertEquals("37", db.getVersion());
        assertEquals("建筑工程绿色施工示例评价标准", db.getStandardById("std-0006").getName());
        assertEquals("本标准适用于建筑工程绿色施工的评价。", db.getStandardInfo("std-0006"));
    }

    @Test
    public void packageThatFailsToApplyLeavesTheDatabaseAsItWas() throws Exception {
        Application app = startWithDataPackageService();
        // a database from before the explanations table the package fills
        SQLiteDatabase live = SQLiteDatabase.openDatabase(DATA + "jkybzt.db", null, SQLiteDatabase.OPEN_READWRITE);
        // Without t_standardInfo, the package cannot fill its explanations, so applying it fails.
        live.execSQL("DROP TABLE t_standardInfo");
        live.close();
        DownloadsTest.runServices(AppProtectService.class);
        waitUntil(() -> MyApplication.isFinish, 30000);

        // No backup copy is left, the version stays 36 and std-0006 is absent: the failed merge
        // left the live database untouched.
        assertFalse(new File(DATA + "jkybzt_backup.db").exists());
        BZTSystenDBOperation db = BZTSystenDBOperation.getInstance(app);
        db.closeDatabase();
        assertEquals("36", db.getVersion());
        assertNull(db.getStandardById("std-0006"));
    }

    @Test
    public void newerAppIsDownloadedAndInstalledUnlessStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A versionCode of 10 makes the server's version the newer one, so the check offers 1.2.2.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 10;
        startWithDataPackageService();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        acceptUpdate("发现新版本 1.2.2");
        // A running download shows one notification; stopping it removes that notification and
        // shows a cancel toast.
        assertEquals(1, Shadows.shadowOf(notifications).size());
        DownloadsTest.tapStop();
        waitUntil(() -> "建设标准通新版下载被取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, Shadows.shadowOf(notifications).size());

        // the user's own check from the About screen, this time to the end
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // its contacts are the area's companies, fetched while none are kept
        waitUntil(() -> texts(about.getWindow().getDecorView()).contains("北京示例软件有限公司"), 20000);
        // The About screen's own check raises the same update dialog; this time the download runs
        // to the end.
        about.findViewById(R.id.rl_version_update).performClick();
        acceptUpdate("发现新版本 1.2.2");
        final Intent[] install = new Intent[1];
        waitUntil(() -> {
            // Each poll drains the started activities and keeps the ACTION_VIEW intent, since
            // other activities may have been started before it.
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction()))
                    install[0] = i;
            }
            return install[0] != null;
        }, 20000);
        // The install intent carries the package-archive type, and the downloaded file opens as a
        // zip with version.json.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        try (ZipFile apk = new ZipFile(install[0].getData().getPath())) {
            assertNotNull(apk.getEntry("version.json"));
        }

        // while the update service runs, the About screen does not check again
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ApkDLService.class);
        // Listing ApkDLService as running makes the next check only show a toast that the download
        // is in progress.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        about.findViewById(R.id.rl_version_update).performClick();
        assertEquals("更新包正在下载中...", ShadowToast.getTextOfLatestToast());
    }

    /** The update dialog the check shows, accepted; the download service it starts runs. */
    private static void acceptUpdate(String title) throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's posted work run and start the service before the
        // service is run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DownloadsTest.runServices(ApkDLService.class);
    }

    /** The app from its launcher, until the splash asks for the data package service by its action. */
    private static Application startWithDataPackageService() throws Exception {
        launch();
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> {
            // peek leaves the started service queued, so runServices can still find and run it.
            Intent next = Shadows.shadowOf(app).peekNextStartedService();
            return next != null && "protect.service.action".equals(next.getAction());
        }, 20000);
        return app;
    }
}
