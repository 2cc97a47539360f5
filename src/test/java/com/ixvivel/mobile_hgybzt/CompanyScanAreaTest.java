/*
 * Covers three areas: upgrading to a company account, handling scanned QR codes, and mapping the
 * device location to a user area. It reuses PersonalCentreTest's helpers to open screens and hand
 * results back to the screen that opened them. A scan is played by opening the scanner from a
 * button, typing the code and confirming, then passing the scanner's result back. Screens that
 * components other than the test start are caught by polling the application's started activities.
 * The location test binds LocationService and pushes GPS fixes, then reads the area id the app
 * writes to shared preferences.
 */
package com.ixvivel.mobile_hgybzt;

import static com.ixvivel.mobile_hgybzt.PersonalCentreTest.open;
import static com.ixvivel.mobile_hgybzt.PersonalCentreTest.personalCentre;
import static com.ixvivel.mobile_hgybzt.PersonalCentreTest.returnResult;
import static com.ixvivel.mobile_hgybzt.PersonalCentreTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.CertificateInfoActivity;
import com.ixvivel.mobile_hgybzt.activity.CodeActivity;
import com.ixvivel.mobile_hgybzt.activity.LoginActivity;
import com.ixvivel.mobile_hgybzt.activity.PersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.activity.SelectCityActivity;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.LocationService;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Company account, QR scan result, the user's area from the location. */
@RunWith(RobolectricTestRunner.class)
public class CompanyScanAreaTest extends AppTestSupport {

    /** Opens the stand-in scanner from the button, types the code and hands it back to the screen. */
    private static void scan(Activity screen, int button, String code) throws Exception {
        Activity scanner = open(screen, button);
        ((TextView) scanner.findViewById(R.id.et_text_content)).setText(code);
        scanner.findViewById(R.id.btn_confirm).performClick();
        returnResult(screen, scanner);
    }

    /** The next screen the app starts (from any screen or service). */
    private static Intent waitForStart() throws Exception {
        // A one-element array lets the lambda store the intent, since lambdas cannot assign local
        // variables.
        final Intent[] next = new Intent[1];
        Application app = RuntimeEnvironment.getApplication();
        // Taking the next started activity removes it from the queue, so the intent is kept in the
        // same step that ends the poll.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    @Test
    public void invitationCodeAsksToJoinTheCompany() throws Exception {
        Activity centre = personalCentre("13800000013", "升级为企业账号");
        Activity code = open(centre, R.id.tv_upgrade_accout);
        code.findViewById(R.id.up_level_tv).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) code.findViewById(R.id.code_yqm_et)).setText("INV-NONE");
        code.findViewById(R.id.up_level_tv).performClick();
        waitForToast("邀请码无效");

        scan(code, R.id.rl_two_dimen_code, "INV-C2");
        waitForToast("申请已提交，请等待企业审核");
        // A valid scanned code submits the request and closes the code screen; its result is then
        // passed to the centre, whose account line is polled until it shows the pending request.
        assertTrue(code.isFinishing());
        returnResult(centre, code);
        TextView type = centre.findViewById(R.id.tv_account_type);
        waitUntil(() -> "已申请加入江苏路桥工程有限公司，等待审核".contentEquals(type.getText()), 20000);
    }

    @Test
    public void searchesACompanyByAreaAndAsksToJoin() throws Exception {
        Activity centre = personalCentre("13800000012", "升级为企业账号");
        Activity code = open(centre, R.id.tv_upgrade_accout);
        Activity search = open(code, R.id.rl_search_company);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_lv)).getRefreshableView();
        waitUntil(() -> list.getCount() == 4, 20000); // 全国: every company

        // a name no company has: the code's empty-result view
        ((TextView) search.findViewById(R.id.company_search_et)).setText("不存在的公司");
        search.findViewById(R.id.iv_search).performClick();
        View noData = search.findViewById(R.id.no_data_view);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE, 20000);
        // A search with no match shows the no-data view with this message.
        assertEquals("当前地区暂未开通", ((TextView) search.findViewById(R.id.no_data_tv)).getText().toString());

        Activity areas = open(search, R.id.title_name);
        ListView areaList = areas.findViewById(R.id.lv_area);
        // The area chosen by position is handed back to the search screen, whose title then shows
        // it; the list narrows from 4 companies to 2.
        areaList.performItemClick(null, 9, 9); // 江苏
        returnResult(search, areas);
        assertEquals("江苏", ((TextView) search.findViewById(R.id.title_name)).getText().toString());
        waitUntil(() -> list.getCount() == 2 && texts(list).contains("苏州建设工程集团"), 20000);

        // The second visible row's status button opens the application popup, taken as the
        // application's latest popup window.
        list.getChildAt(1).findViewById(R.id.status_tv).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.commit_btn).performClick();
        // The popup checks the applicant's name locally before sending.
        assertEquals("申请人姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) pop.getContentView().findViewById(R.id.name_et)).setText("赵工");
        ((TextView) pop.getContentView().findViewById(R.id.reason_et)).setText("项目部需要");
        pop.getContentView().findViewById(R.id.commit_btn).performClick();
        waitForToast("申请成功 ，请等待审核");
        assertTrue(search.isFinishing());
    }

    @Test
    public void acceptsACompanysInvitation() throws Exception {
        Activity centre = personalCentre("13800000014", "示例建设集团邀请您加入企业");
        Activity upgrade = open(centre, R.id.tv_account_type);
        assertTrue(texts(upgrade.getWindow().getDecorView()).contains("示例建设集团邀请您升级为企业用户 | 备注：项目部标准员"));
        upgrade.findViewById(R.id.sure_btn).performClick();
        waitForToast("成功升级为企业用户，请重新登录");
        // Accepting the invitation sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());

        // the next read of the profile: a company user of that company
        Activity again = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView type = again.findViewById(R.id.tv_account_type);
        waitUntil(() -> "示例建设集团".contentEquals(type.getText()), 20000);
    }

    @Test
    public void scannedCodesOpenCertificatesOrAPage() throws Exception {
        Activity home = launch();
        scan(home, R.id.iv_qr_code, "CERT-2024-0001");
        // The certificate screen is built from the intent the scan produced, so it opens with the
        // same extras the app sent.
        Activity certificates = Robolectric.buildActivity(CertificateInfoActivity.class, waitForStart()).setup().get();
        assertTrue(texts(certificates.getWindow().getDecorView()).contains("证书编号: | CERT-2024-0001 | 持证人: | 张工"));

        scan(home, R.id.iv_qr_code, "NEWS-B1");
        Intent web = waitForStart();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A news code opens the web screen with a url ending in the news id taken from the code.
        assertTrue(web.getStringExtra("url").endsWith("/BZTNews/index?id=b1"));

        // manual entry: an empty code is refused, an unknown one is not recognised
        Activity manual = Robolectric.buildActivity(CodeActivity.class).setup().get();
        manual.findViewById(R.id.sure_btn).performClick();
        assertEquals("请输入编码", ShadowToast.getTextOfLatestToast());
        ((TextView) manual.findViewById(R.id.et_username)).setText("XYZ-1");
        manual.findViewById(R.id.sure_btn).performClick();
        waitForToast("无法识别");
    }

    /** Nothing in the app binds the location service: the test binds it as a screen would. */
    @Test
    public void locationGivesTheAreaOrAsksForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences(Constants.SP_FILE_NAME, 0);
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        // GPS is enabled and given a last known fix before binding, so the service finds a usable
        // provider and location when it starts.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(118.78, 32.04));
        Robolectric.buildService(LocationService.class).create().bind();

        gps.simulateLocation(at(118.78, 32.04)); // 南京
        // The service stores the area id 5 and also saves entries for area "5" in the user
        // database; both are awaited before reading the first entry.
        waitUntil(() -> sp.getInt(Constants.KEY_USER_AREAID, -1) == 5
                && !UserDBOperation.getInstance(app).getDevInfos("5", 0).isEmpty(), 20000);
        assertEquals("南京示例信息技术有限公司", UserDBOperation.getInstance(app).getDevInfos("5", 0).get(0).getCompanyName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the service asks for updates 3 s apart
        gps.simulateLocation(at(87.6, 43.8)); // in no area the server knows: the user chooses
        Intent choose = waitForStart();
        // A fix outside every known area makes the service start the city chooser, which is built
        // from that intent.
        assertEquals(SelectCityActivity.class.getName(), choose.getComponent().getClassName());
        Activity city = Robolectric.buildActivity(SelectCityActivity.class, choose).setup().get();
        ListView cities = city.findViewById(R.id.lv_area);
        assertEquals("广东", cities.getItemAtPosition(5));
        cities.performItemClick(null, 5, 5);
        // Choosing position 5 writes area id 6 at once, so the preference is asserted without
        // waiting.
        assertEquals(6, sp.getInt(Constants.KEY_USER_AREAID, -1));
    }

    /**
     * Builds a GPS fix at the given longitude and latitude, stamped with the current wall-clock
     * and elapsed-realtime times so it reads as a new location.
     */
    private static Location at(double lng, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }
}
