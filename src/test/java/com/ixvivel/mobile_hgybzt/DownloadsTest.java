/*
 * Drives buying and downloading standards end to end through real screens, the download service
 * and the test server, then checks the local standards database, the download_history table and
 * the files under the html folder. Every test starts and ends as a fresh process and a fresh
 * install: the service's static instance is cleared, and the standards database file, the
 * downloaded files and the history rows are removed. Robolectric only queues service starts, so
 * after each action that starts the download service the test must call runServices. That helper
 * keeps one controller per service class in a static map, so later starts reach the service
 * created by the first one. Row and text lookups go by what is shown on screen.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.StandardDownloadInfoActivity;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.downloader.StandardDLService;
import com.ixvivel.mobile_hgybzt.net.download.DownloadDB;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.Downloads;

/** Buying and downloading a standard for offline reading, and the download records. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends AppTestSupport {
    /**
     * The app's data folder under Constants.SDPATH. Its jkybzt.db is the file that freshInstall
     * closes through BZTSystenDBOperation before deleting it.
     */
    static final String DATA = Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath + "/";
    /**
     * Static and shared by every test in the class, so freshProcess must clear it. Otherwise a
     * later test would hand its starts to a service created for an earlier one.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Done before and after each test, so neither the first test nor whatever runs next sees a
        // service or its data left over.
        freshProcess(StandardDLService.class, "instance");
        freshInstall();
    }

    @After
    public void tearDown() throws Exception {
        freshProcess(StandardDLService.class, "instance");
        freshInstall();
    }

    /** As a new process: no service running (the static that holds the running one cleared). */
    static void freshProcess(Class<?> service, String field) throws Exception {
        services.clear();
        // A static flag of the app, reset here because it would otherwise carry over from one test
        // to the next.
        Constants.isUpdate = false;
        // getDeclaredField throws NoSuchFieldException when the class has no field of that name,
        // which fails the setup at once.
        Field instance = service.getDeclaredField(field);
        instance.setAccessible(true);
        // Setting a static field passes null as the object; the field is set to null too.
        instance.set(null, null);
    }

    /** Signed out, and the next start finds the bundled standards only, with no downloads. */
    static void freshInstall() {
        Application app = RuntimeEnvironment.getApplication();
        LoginUtils.clearUserData(app);
        if (new File(DATA + "jkybzt.db").exists()) {
            // Closed through its singleton first, so that no open handle is left on the file that
            // is deleted next.
            BZTSystenDBOperation.getInstance(app).closeDatabase();
            new File(DATA + "jkybzt.db").delete();
        }
        Utils.deleteDir(new File(html()));
        // A null where clause deletes every row of download_history.
        DownloadDB.getInstance(app).open().delete("download_history", null, null);
    }

    /** Where the downloaded standards go (the storage of this test). */
    static String html() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.jky/" + Constants.hgybzt_filePath + "/html/";
    }

    /** Runs the starts of the given service the app asked for, as the system does: resolved
     *  through the manifest, created once, then given each start (the main looper left as it is).
     *  Other services' starts are dropped (not this test's). */
    static void runServices(Class<? extends Service> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes each queued start out of the queue. The loop therefore ends
        // once the queue is empty, and a start handled now is never run again.
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            // The intent is resolved through the manifest. A start meant for any other service is
            // consumed here and dropped.
            if (!cls.getName().equals(app.getPackageManager().resolveService(intent, 0).serviceInfo.name)) {
                continue;
            }
            ServiceController<? extends Service> running = services.get(cls);
            // The service is created on its first start only. Later starts reuse the created one,
            // as a running service would get them.
            if (running == null) {
                running = Robolectric.buildService(cls, intent).create();
                services.put(cls, running);
            }
            // Every start is given flags 0 and start id 1.
            running.get().onStartCommand(intent, 0, 1);
        }
    }

    /** The notification's stop button: its broadcast reaches the receivers there are now. */
    static void tapStop() {
        Application app = RuntimeEnvironment.getApplication();
        Intent stop = new Intent(MyApplication.DOWNLOAD_APP_STOP);
        // Only receivers registered at this moment get the broadcast, so this must be called once
        // the download has registered its stop receiver.
        for (BroadcastReceiver receiver : Shadows.shadowOf(app).getReceiversForIntent(stop)) {
            receiver.onReceive(app, stop);
        }
    }

    @Test
    public void standardIsBoughtDownloadedAndReadOffline() throws Exception {
        launch();
        signIn("13800000001", "123456");
        Activity info = downloadInfo("std-0005", "装配式混凝土建筑施工示例规程");
        TextView confirm = info.findViewById(R.id.bt_confirm);
        // The confirm button's label changes to the balance-payment text once the price and the
        // account have loaded.
        waitUntil(() -> "余额支付".contentEquals(confirm.getText()), 20000);
        // The price is shown both in money and in points: 10 yuan or 200 points.
        assertTrue(texts(info.getWindow().getDecorView()).contains("10元 / 200积分"));
        // how points are earned, from the server's list
        info.findViewById(R.id.iv_get_integral_instruction).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("每日签到 | +5分"), 20000);
        ShadowDialog.getLatestDialog().dismiss();
        // 200 points asked, 120 held: the points button says so and does nothing
        info.findViewById(R.id.rb_user_integral).performClick();
        // The label turns to the not-enough-points text and the button stops taking clicks: the
        // account holds 120 points against the 200 asked.
        assertEquals("积分不足", confirm.getText().toString());
        assertFalse(confirm.isClickable());

        // Balance is chosen again, and the purchase then goes through.
        info.findViewById(R.id.rb_user_balance).performClick();
        confirm.performClick();
        waitUntil(() -> "开始下载".contentEquals(confirm.getText()), 20000);
        // Paying 10 from the balance leaves 40.00 shown, so the account held 50 before.
        assertEquals("40.00元", ((TextView) info.findViewById(R.id.tv_balance)).getText().toString());
        // After the purchase the same button starts the download, and the success toast marks its
        // end.
        confirm.performClick();
        waitUntil(() -> "下载成功！".equals(ShadowToast.getTextOfLatestToast()), 20000);

        BZTSystenDBOperation db = BZTSystenDBOperation.getInstance(info);
        // Chapters are read back from the standards database, not from the unpacked files, and no
        // std-0005/DB folder may remain under html.
        assertTrue(db.isChaptersDownloaded("std-0005"));
        assertEquals("<p>3.0.2 构件就位后应及时设置临时支撑。</p>",
                new String(db.getChapterById("std-0005-c03").getContent(), "UTF-8"));
        assertEquals("本规程适用于装配式混凝土建筑预制构件的进场、吊装与连接施工。", db.getStandardInfo("std-0005"));
        assertFalse(new File(html() + "std-0005/DB").exists());
    }

    /** A paid standard of the library: its detail's download opens the confirmation, the points
     *  of an account that has 300 pay for it, it downloads, and the spending tab lists the purchase. */
    @Test
    public void paidStandardFromItsDetailIsBoughtWithPoints() throws Exception {
        Activity home = launch();
        signIn("13800000013", "123456");
        home.findViewById(R.id.rl_standard_read).performClick();
        Activity read = followNext(home);
        ListView standards = ((PullToRefreshListView) read.findViewById(R.id.plv_standard)).getRefreshableView();
        // The library list is expected to hold five standards, so position 4 is the last row.
        waitUntil(() -> standards.getAdapter().getCount() == 5, 20000);
        standards.performItemClick(null, 4, 4); // T/CECS 90005-2022, to be bought
        Activity detail = followNext(read);
        ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.pull_lv)).getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() > 1, 20000);
        detail.findViewById(R.id.iv_download).performClick();
        Activity info = followNext(detail);
        assertTrue(info instanceof StandardDownloadInfoActivity);
        // Runs the service starts that opening the confirmation screen queued, before the price
        // loads.
        runServices(StandardDLService.class);
        TextView confirm = info.findViewById(R.id.bt_confirm);
        waitUntil(() -> "去充值".contentEquals(confirm.getText()), 20000); // no balance
        // The points option is chosen instead. This account's 300 points cover the 200 asked,
        // which leaves 100.
        info.findViewById(R.id.rb_user_integral).performClick();
        confirm.performClick();
        waitUntil(() -> "开始下载".contentEquals(confirm.getText()), 20000);
        confirm.performClick();
        waitUntil(() -> "下载成功！".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(BZTSystenDBOperation.getInstance(info).isChaptersDownloaded("std-0005"));

        home.findViewById(R.id.tv_personal_center).performClick();
        Activity centre = followNext(home);
        centre.findViewById(R.id.rl_integration_record).performClick();
        FragmentActivity records = (FragmentActivity) followNext(centre);
        records.findViewById(R.id.rb_consume_record).performClick();
        // The spending tab loads asynchronously; spending returns "" until its fragment has a
        // view, so the wait simply polls again.
        waitUntil(() -> spending(records).contains("-200积分"), 20000);
        assertTrue(spending(records).contains("(装配式混凝土建筑施工示例规程)"));
    }

    @Test
    public void downloadRecordsAreEditedAndDeleted() throws Exception {
        Activity home = launch();
        signIn("13800000002", "654321");
        ListView list = openRecords(home);
        waitUntil(() -> row(list, "装配式混凝土建筑施工示例规程") != null, 20000);
        // Looked up from the list's root view, since both buttons sit outside the list itself.
        View edit = list.getRootView().findViewById(R.id.tv_dr_edit);
        View delete = list.getRootView().findViewById(R.id.tv_dr_delete);
        edit.performClick();
        // In edit mode, delete with nothing checked only shows a toast asking the user to choose a
        // record.
        delete.performClick();
        assertEquals("请选择需要删除的下载记录", ShadowToast.getTextOfLatestToast());

        // The check boxes show only once edit mode has been laid out, hence the wait.
        waitUntil(() -> row(list, "装配式混凝土建筑施工示例规程").findViewById(R.id.iv_check).isShown(), 5000);
        row(list, "装配式混凝土建筑施工示例规程").findViewById(R.id.iv_check).performClick();
        delete.performClick();
        // Clicks the confirm button of the confirmation dialog; the row then disappears once the
        // server reply has been handled.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil(() -> row(list, "装配式混凝土建筑施工示例规程") == null, 20000);
        assertNotNull(row(list, "核电厂土建施工示例规程"));
        // the server keeps the deletion: the list opened again has the other record only
        ListView again = openRecords(home);
        assertNotNull(row(again, "核电厂土建施工示例规程"));
        assertNull(row(again, "装配式混凝土建筑施工示例规程"));
    }

    @Test
    public void pausedDownloadResumesWhole() throws Exception {
        Activity home = launch();
        signIn("13800000002", "654321");
        ListView list = openRecords(home);
        // The update button of std-0003's row starts its download.
        click(row(list, "核电厂土建施工示例规程"), "更新");
        // stopped as soon as it starts, before the main thread has seen any of its bytes
        stepUntil(() -> !Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(MyApplication.DOWNLOAD_APP_STOP)).isEmpty());
        // Tapping stop turns the row's button into the continue button.
        tapStop();
        waitUntil(() -> find(row(list, "核电厂土建施工示例规程"), "继续") != null, 5000);
        Thread.sleep(900); // a second tap, not a double tap
        click(row(list, "核电厂土建施工示例规程"), "继续");
        Application app = RuntimeEnvironment.getApplication();
        UserDBOperation udb = UserDBOperation.getInstance(app);
        // The test waits for this download state once the resumed download has run.
        waitUntil(() -> udb.getDownloadState("std-0003") == 1, 20000);

        BZTSystenDBOperation db = BZTSystenDBOperation.getInstance(app);
        assertEquals("<p>1.0.1 核电厂土建施工应符合本示例规程的规定。</p>",
                new String(db.getChapterById("std-0003-c02").getContent(), "UTF-8"));
        assertEquals("本规程适用于核电厂土建工程的施工与验收。", db.getStandardInfo("std-0003"));
        // The history row's size and completed_size are read straight from the download database.
        Cursor c = DownloadDB.getInstance(app).open().rawQuery(
                "select size, completed_size from download_history where standard_id = 'std-0003'", null);
        assertTrue(c.moveToFirst());
        // The resumed download counts as whole when the recorded size equals the zip's length on
        // disk and the completed size equals that size.
        assertEquals(new File(html() + "std-0003.zip").length(), c.getLong(0));
        assertEquals(c.getLong(0), c.getLong(1));
        c.close();
    }

    @Test
    public void archiveEntryOutsideItsFolderIsRefused() throws Exception {
        // The archive holds one ordinary chapter entry and one whose name climbs two folders up.
        // publish makes the test server serve it for std-0001.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("std-0001-c01.html"));
        zip.write("<p>1 总则</p>".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("../../escaped.html"));
        zip.write("<p>outside</p>".getBytes("UTF-8"));
        zip.close();
        Downloads.publish(server, "std-0001", "建筑工程施工质量验收示例标准", bytes.toByteArray());

        launch();
        signIn("13800000001", "123456");
        Activity info = downloadInfo("std-0001", "建筑工程施工质量验收示例标准");
        TextView confirm = info.findViewById(R.id.bt_confirm);
        waitUntil(() -> "开始下载".contentEquals(confirm.getText()), 20000);
        confirm.performClick();
        UserDBOperation udb = UserDBOperation.getInstance(info);
        // Waits for the download state and for the zip's removal together, so the checks below run
        // only after the download has settled.
        waitUntil(() -> udb.getDownloadState("std-0001") == 4 && !new File(html() + "std-0001.zip").exists(), 20000);
        // html()/std-0001/../../escaped.html resolves to the folder above html, which is this same
        // path. The entry would land here if it were unpacked relative to a std-0001 folder.
        assertFalse(new File(html() + "../escaped.html").exists());
        // No unpack folder is left behind for the standard.
        assertFalse(new File(html() + "std-0001").exists());
        // c02 is not in the archive, so this chapter comes from the data present before the
        // download. The refused archive left that data in place.
        assertNotNull(BZTSystenDBOperation.getInstance(info).getChapterById("std-0001-c02"));
    }

    /** Runs the main looper's tasks one at a time until the condition holds. */
    static void stepUntil(Callable<Boolean> condition) throws Exception {
        // A 20-second budget, checked on each pass so a condition that never holds fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out stepping", System.currentTimeMillis() < end);
            // An idle looper means the condition waits on another thread, so the loop sleeps 5 ms
            // instead of spinning.
            if (Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** The confirmation screen as the standard's detail screen opens it. */
    private static Activity downloadInfo(String id, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardDownloadInfoActivity.class)
                .putExtra("standardId", id).putExtra("standardName", name);
        // setup() runs create, start and resume, and any service start those steps queued is then
        // run.
        Activity info = Robolectric.buildActivity(StandardDownloadInfoActivity.class, intent).setup().get();
        runServices(StandardDLService.class);
        return info;
    }

    /** The download records tab from the home screen's standards tile, once its list shows the
     *  record of std-0003. */
    private static ListView openRecords(Activity home) throws Exception {
        home.findViewById(R.id.rl_standard_read).performClick();
        Activity read = followNext(home);
        read.findViewById(R.id.rb_download_record).performClick();
        // The records page builds its list only after the tab switch, so its view is looked up
        // after the wait.
        waitUntil(() -> read.findViewById(R.id.plv_downloaded) != null, 5000);
        // Opening the tab queues a start of the download service, which is run here.
        runServices(StandardDLService.class);
        ListView list = ((PullToRefreshListView) read.findViewById(R.id.plv_downloaded)).getRefreshableView();
        waitUntil(() -> row(list, "核电厂土建施工示例规程") != null, 20000);
        return list;
    }

    /** The texts of the rows of the records' spending tab (its "arg" 2), "" while it has no view. */
    private static String spending(FragmentActivity records) {
        StringBuilder out = new StringBuilder();
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            // Only the page whose arguments carry arg 2 is read, and only once it has a view.
            if (f.getArguments().getInt("arg") == 2 && f.getView() != null) {
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.list_refresh_view)).getRefreshableView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Each row is built afresh from the adapter with no convertView, so rows
                    // scrolled off screen count as well.
                    out.append(texts(list.getAdapter().getView(i, null, list)));
                }
            }
        }
        return out.toString();
    }

    /** The shown row of the list holding the text, or null. */
    static View row(ListView list, String text) {
        // Only the list's child views are searched, so a row not laid out on screen returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
