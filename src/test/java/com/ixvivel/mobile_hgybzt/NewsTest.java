/*
 * Drives the news, laws, tech-promotion and web page screens under Robolectric against the test
 * server from AppTestSupport, and checks paging, caching and the Intents the screens start. Each
 * test builds its screens and then waits on row counts or titles, each for up to 20 seconds,
 * rather than sleeping for a fixed time. The static helpers at the end are package-visible. rows
 * counts only data rows. pull and scrollNearEnd fake the gestures that ask for more pages. idle
 * gives queued work time to run.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.DynamicActivity;
import com.ixvivel.mobile_hgybzt.activity.FlfgActivity;
import com.ixvivel.mobile_hgybzt.activity.FullTechSearchActivity;
import com.ixvivel.mobile_hgybzt.activity.NewTechAchieveActivity;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.net.info.NewsInfos;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.OperateDbFile;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News, the web page viewer, laws and regulations, tech promotion. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestSupport {

    /** Standard news come in pages of 20; pulling up loads the next page until the last one,
     *  pulling down loads the first page again, the first page is kept for when there is no
     *  network, and an article opens in the web page viewer. Industry news load their next pages
     *  as the list scrolls, up to the last. */
    @Test
    public void newsPageRefreshCacheAndArticle() throws Exception {
        DynamicActivity news = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        PullToRefreshBase<?> pull = news.findViewById(R.id.list_refresh_view);
        ListView list = (ListView) pull.getRefreshableView();
        // The first page should hold 20 rows. rows subtracts header and footer views, so only news
        // items count.
        waitUntil(() -> rows(list) == 20, 20000);
        assertEquals("工程建设标准化改革方案发布", ((NewsInfos.NewsInfo) list.getItemAtPosition(0)).newsTitle);

        // Pulling up loads page two, which holds the last 2 items: 20 + 2 = 22.
        pull(pull, false);
        waitUntil(() -> rows(list) == 22, 20000);
        // Pulling down reloads the first page and replaces the rows rather than appending, so the
        // count falls back to 20.
        pull(pull, true);
        waitUntil(() -> rows(list) == 20, 20000);
        pull(pull, false);
        waitUntil(() -> rows(list) == 22, 20000);
        // the last page: nothing more is asked for, "all loaded" shows
        pull(pull, false);
        // Gives a request time to come back if one were sent; the count must still be 22.
        idle(1000);
        assertEquals(22, rows(list));
        assertEquals(View.VISIBLE, news.findViewById(R.id.tv_load_all).getVisibility());

        // Scroll to the top so that child 0 is the first news row. getChildAt indexes visible
        // children, not adapter positions.
        list.setSelection(0);
        idle(200);
        list.getChildAt(0).performClick();
        // Robolectric records the started Intent instead of launching it. The article's url and
        // title travel as extras.
        Intent article = Shadows.shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(server.origin() + "/BZTNews/index?id=n1", article.getStringExtra("url"));
        assertEquals("工程建设标准化改革方案发布", article.getStringExtra("newsTitle"));

        // industry news: a banner and three pages, the next one asked for as the list scrolls
        news.findViewById(R.id.rb_dynamic_industry).performClick();
        // The industry tab shows a fragment tagged dynamic_industry. Its views are searched from
        // the fragment's root, because the activity's own list also uses list_refresh_view.
        View industry = news.getSupportFragmentManager().findFragmentByTag("dynamic_industry").getView();
        ListView industryList = (ListView) ((PullToRefreshBase<?>) industry.findViewById(R.id.list_refresh_view)).getRefreshableView();
        // Both the first page and the two children of viewGroup must be in before the scrolling
        // starts.
        waitUntil(() -> rows(industryList) == 20 && ((android.view.ViewGroup) industry.findViewById(R.id.viewGroup)).getChildCount() == 2, 20000);
        // Each scroll near the end asks for the next page: 20 + 20 = 40, then the third page adds
        // one row, making 41.
        scrollNearEnd(industryList);
        waitUntil(() -> rows(industryList) == 40, 20000);
        scrollNearEnd(industryList);
        waitUntil(() -> rows(industryList) == 41, 20000);

        // no network: the first page comes from the cache
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code asking ConnectivityManager sees the device as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // A fresh screen is built for the offline case. Its 20 rows can only come from what the
        // earlier load stored.
        Activity offline = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView cached = list(offline, R.id.list_refresh_view);
        waitUntil(() -> rows(cached) == 20, 20000);
    }

    /** A page with the share button shares to QQ and WeChat and shows the result (neither
     *  app is here); the JS bridge hands the page the user's token; a live trailer's page reserves
     *  the trailer, and the next visit shows it reserved. */
    @Test
    public void webPageSharesBridgesAndReserves() throws Exception {
        // Sign in first; the bridge check below expects a non-empty token.
        signIn("13800000001", "123456");
        // With tag 0 the screen titles itself 标准动态, as the next line asserts.
        WebActivity web = web(new Intent().putExtra("url", server.origin() + "/BZTNews/index?id=n2").putExtra("tag", 0));
        assertEquals("标准动态", ((TextView) web.findViewById(R.id.tv_title_name)).getText().toString());
        web.findViewById(R.id.share_iv).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share qq");
        idle(200);
        // No QQ app is present, so the share fails and a toast says so.
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
        web.findViewById(R.id.share_iv).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share wx");
        assertEquals("对不起，当前设备没有安装微信！", ShadowToast.getTextOfLatestToast());
        // A bare PackageInfo under WeChat's package name makes the installed check pass. The share
        // then gets further and fails with a different toast.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(web.getPackageManager()).installPackage(weChat);
        web.findViewById(R.id.share_iv).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share wx pyq");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        WebView page = web.findViewById(R.id.wv_content);
        // The bridge is registered under myObj, the name the page's script must use.
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("myObj");
        // getMethod finds only public methods, so funFromAndroid must be public. setAccessible
        // lets the call through even if the bridge's class is not public.
        Method token = bridge.getClass().getMethod("funFromAndroid");
        token.setAccessible(true); // as the page's script calls it
        assertEquals(Constants.U_TOKEN, token.invoke(bridge));
        // Checks that the token is non-empty, so the equality above cannot pass when no token was
        // set.
        assertTrue(Constants.U_TOKEN.length() > 0);

        // tag 18 with a trailerId opens a trailer page. The hostId names someone other than the
        // user, and the page offers a reservation.
        Intent trailer = new Intent().putExtra("url", server.origin() + "/live/trailer?id=301").putExtra("tag", 18)
                .putExtra("trailerId", "301").putExtra("hostId", "someone else").putExtra("title", "乏燃料管理新规");
        WebActivity first = web(trailer);
        TextView reserve = first.findViewById(R.id.tv_reservation);
        // The button's text appears only after the reservation state has loaded, so the test waits
        // for it.
        waitUntil(() -> "立即预约".contentEquals(reserve.getText()), 20000);
        reserve.performClick();
        waitUntil(() -> "已预约".contentEquals(reserve.getText()), 20000);
        // A second visit with the same Intent must show the stored reservation: visible, 已预约, and
        // no longer clickable.
        TextView again = web(trailer).findViewById(R.id.tv_reservation);
        waitUntil(() -> again.getVisibility() == View.VISIBLE && "已预约".contentEquals(again.getText()), 20000);
        assertFalse(again.isClickable());
    }

    /** Laws of one kind; the next page of a long kind, then another kind from its first page;
     *  local documents narrowed to an area; a keyword; a law opens in the web page viewer titled
     *  by its kind. */
    @Test
    public void lawsByKindAreaAndKeyword() throws Exception {
        // Prepares the areas as the splash screen does, before the area picker below reads them.
        OperateDbFile.getAsset(RuntimeEnvironment.getApplication()); // as the splash does: the areas
        Activity laws = Robolectric.buildActivity(FlfgActivity.class).setup().get();
        ListView list = list(laws, R.id.list_refresh_view);
        // The screen opens on the first kind, which has 2 laws.
        waitUntil(() -> rows(list) == 2, 20000); // 法律
        // This kind holds more than 20 laws: page one gives 20, and the scroll asks for page two,
        // giving 21.
        laws.findViewById(R.id.bmgz_rl).performClick();
        waitUntil(() -> rows(list) == 20, 20000);
        scrollNearEnd(list);
        waitUntil(() -> rows(list) == 21, 20000);
        // Returning to a kind starts again from its first page, not from the rows of the previous
        // kind.
        laws.findViewById(R.id.fl_rl).performClick();
        waitUntil(() -> titles(list).equals("中华人民共和国建筑法 中华人民共和国安全生产法"), 20000);
        laws.findViewById(R.id.dfxwj_rl).performClick();
        waitUntil(() -> titles(list).equals("北京市建设工程质量条例 河北省安全生产条例"), 20000);
        laws.findViewById(R.id.tv_area_name).performClick();
        // The area picker is a popup window, so its GridView is read from the latest popup shown.
        GridView areas = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_area);
        // Clicking the view that getView returns works because the click handler sits on the row
        // view itself; the row need not be on screen.
        areas.getAdapter().getView(1, null, areas).performClick(); // 北京
        waitUntil(() -> titles(list).equals("北京市建设工程质量条例"), 20000);

        // This kind lists 2 laws before the keyword narrows them to one.
        laws.findViewById(R.id.fg_rl).performClick();
        waitUntil(() -> rows(list) == 2, 20000);
        type(laws, R.id.flfg_search_et, "安全", R.id.iv_search);
        waitUntil(() -> titles(list).equals("建设工程安全生产管理条例"), 20000);
        // The Intent's title is the kind's name, 法规, not the law's own title.
        Intent law = tap(laws, list, 0);
        assertEquals(server.origin() + "/Law/index?id=l4", law.getStringExtra("url"));
        assertEquals("法规", law.getStringExtra("title"));
    }

    /** The promotions' banner and list; the search icon opens the search for a result, which
     *  pulled up loads its next page, and finds promotions by a typed keyword; one opens in the
     *  web page viewer. */
    @Test
    public void techPromotionsAndSearch() throws Exception {
        Activity tech = Robolectric.buildActivity(NewTechAchieveActivity.class).setup().get();
        ListView list = list(tech, R.id.list_refresh_view);
        ViewGroup dots = tech.findViewById(R.id.viewGroup);
        // Waits for the first page and for the two children of viewGroup, which come with the
        // banner.
        waitUntil(() -> rows(list) == 20 && dots.getChildCount() == 2, 20000);

        tech.findViewById(R.id.tech_search_iv).performClick();
        // The search screen is started for a result with request code 2000. It is not launched, so
        // the test builds it from the recorded Intent.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(tech).getNextStartedActivityForResult();
        assertEquals(2000, asked.requestCode);
        Activity search = Robolectric.buildActivity(FullTechSearchActivity.class, asked.intent).setup().get();
        ListView found = list(search, R.id.plv_standard);
        waitUntil(() -> rows(found) == 20, 20000);
        // The first page of 20 grows to 21 after the pull up.
        pull(search.findViewById(R.id.plv_standard), false);
        waitUntil(() -> rows(found) == 21, 20000);
        type(search, R.id.et_search, "施工", R.id.search_iv);
        waitUntil(() -> titles(found).equals("装配式建筑施工技术 绿色施工节能技术"), 20000);
        // Row 1 is the second match. Promotion pages are opened with tag 5.
        Intent page = tap(search, found, 1);
        assertEquals(server.origin() + "/Promotion/index?id=p2", page.getStringExtra("url"));
        assertEquals(5, page.getIntExtra("tag", 0));
    }

    /**
     * Unwraps the ListView inside the pull-to-refresh container with the given id. A
     * ClassCastException follows if the id names any other view.
     */
    static ListView list(Activity screen, int id) {
        return (ListView) ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /** Types the text into the field and taps the button. */
    static void type(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    /** Taps a row; the screen it asks for. */
    static Intent tap(Activity screen, ListView list, int row) {
        // Builds the row through getView and clicks it, so it works whether or not the row is on
        // screen. getNextStartedActivity consumes the recorded Intent and gives null if the click
        // started nothing.
        list.getAdapter().getView(row, null, list).performClick();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /**
     * setClass changes the caller's Intent in place and returns it, so the extras are kept and the
     * Intent now targets WebActivity.
     */
    static WebActivity web(Intent extras) {
        return Robolectric.buildActivity(WebActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), WebActivity.class)).setup().get();
    }

    /** The rows' titles, space-joined. */
    static String titles(ListView list) {
        // Rows are rebuilt through getView rather than read from the screen, so rows out of sight
        // are included. Every row must contain tv_news_title. For example, rows titled A and B
        // give "A B".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(i > 0 ? " " : "").append(((TextView) row.findViewById(R.id.tv_news_title)).getText());
        }
        return out.toString();
    }

    /** Scrolls the list until its fourth row from the end is the last one in sight, or it grew. */
    static void scrollNearEnd(ListView list) throws Exception {
        int before = rows(list);
        // The loop stops after 20 steps, when the row count changes, or when the last visible
        // position equals count - 4. Each step selects first + (count - 4 - last), which shifts
        // the window so that its last row lands on count - 4. For example, with count 22, first 0
        // and last 9, it selects 13.
        for (int i = 0; i < 20 && rows(list) == before && list.getLastVisiblePosition() != list.getCount() - 4; i++) {
            list.setSelection(list.getFirstVisiblePosition() + list.getCount() - 4 - list.getLastVisiblePosition());
            idle(100);
        }
    }

    static int rows(ListView list) {
        // Returns -1 before an adapter is set, so waits for a count cannot match too early. The
        // adapter's count includes header and footer views, which are subtracted: 22 items with 1
        // header and 1 footer give 20.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    static void idle(long millis) throws Exception {
        // The limit is one second beyond millis, so waitUntil's limit is not reached before the
        // clock passes end.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end, millis + 1000);
    }

    /** A finger pulls the list down (from its top) or up (from its bottom) and lets go. */
    static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
        ListView list = (ListView) view.getRefreshableView();
        // Select the first row for a pull down or the last row for a pull up, so the list sits at
        // the edge the gesture starts from.
        list.setSelection(down ? 0 : list.getCount() - 1);
        idle(200);
        // The gesture starts at mid-height and moves in 4 steps of 60 dp, 240 dp in all. Density
        // turns dp into pixels: density 1.5 gives steps of 90 px and 360 px in total.
        float from = view.getHeight() / 2f;
        float step = (down ? 1 : -1) * 60 * view.getResources().getDisplayMetrics().density;
        // All events share down time t. The moves come 10 ms apart and the release comes at t +
        // 50.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, from + 4 * step, 0));
    }
}
