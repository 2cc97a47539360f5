/*
 * Robolectric tests drive the standards library through its views. Each test signs in, opens the
 * library from the home screen's tile and waits for its five rows, then taps views and follows the
 * activities they start. Lists fill asynchronously, so every check after a tap waits on a
 * condition with waitUntil rather than asserting at once. The filter screen's result is handed
 * back to the library through receiveResult. The private helpers build on one another:
 * openStandard uses listOf and followNext, rows renders each adapter row through texts, and tap
 * climbs from a text to the view that takes the click.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.IntegralRechargeActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.PDFViewActivity;
import com.ixvivel.mobile_hgybzt.activity.SearchActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailAct;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.StdReadActivityNew;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreHomeActivity;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;

/** The standards library, from the home screen's tile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandardsTest extends AppTestSupport {

    /** The server's list, a category of the grid, the filter screen, and offline the bundled
     *  database, where the filter screen's choice and then a category each replace the list. */
    @Test
    public void browseFilterAndOffline() throws Exception {
        // openLibrary has already waited for five rows, so the server's list can be read at once.
        Activity library = openLibrary("13800000001", "123456");
        ListView list = listOf(library, R.id.plv_standard);
        assertTrue(rows(list).contains("建筑工程施工质量验收示例标准 | GB 90001-2020[建筑工程] | 实施日期:2020-06-01"));

        // Tapping a category of the grid reloads the list; a count of one shows that the reload is
        // done.
        tap(library.getWindow().getDecorView(), "核行业标准");
        waitUntil(() -> list.getAdapter().getCount() == 1, 20000);
        assertTrue(rows(list).contains("EJ/T 90004-2018"));

        library.findViewById(R.id.iv_advanced_search).performClick();
        Activity filter = followNext(library);
        tap(filter.getWindow().getDecorView(), "能源行业标准");
        filter.findViewById(R.id.commit_tv).performClick();
        // The filter screen's result code and intent are passed back by hand, as the library's
        // onActivityResult would receive them.
        Shadows.shadowOf(library).receiveResult(filter.getIntent(), Shadows.shadowOf(filter).getResultCode(),
                Shadows.shadowOf(filter).getResultIntent());
        // This waits on a row's text, not the count: the count is already one from the category
        // step, so a count check would pass before the filter applied.
        waitUntil(() -> rows(list).contains("NB/T 90003-2019[核电厂建设]"), 20000);
        assertEquals(1, list.getAdapter().getCount());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the next library opened reads the bundled database instead of
        // the server.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(StdReadActivityNew.class).setup().get();
        ListView local = listOf(offline, R.id.plv_standard);
        waitUntil(() -> local.getAdapter().getCount() == 5, 20000);
        assertTrue(rows(local).contains("装配式混凝土建筑施工示例规程"));
        // the local list is refilled off the main thread: its rows are read once the count settled
        offline.findViewById(R.id.iv_advanced_search).performClick();
        Activity localFilter = followNext(offline);
        tap(localFilter.getWindow().getDecorView(), "能源行业标准");
        localFilter.findViewById(R.id.commit_tv).performClick();
        Shadows.shadowOf(offline).receiveResult(localFilter.getIntent(), Shadows.shadowOf(localFilter).getResultCode(),
                Shadows.shadowOf(localFilter).getResultIntent());
        // This waits for a count that is neither the old five nor the zero of an adapter emptied
        // while refilling, so a half-done refill is not taken as the result.
        waitUntil(() -> local.getAdapter().getCount() != 5 && local.getAdapter().getCount() != 0, 20000);
        assertEquals(1, local.getAdapter().getCount());
        assertTrue(rows(local).contains("NB/T 90003-2019"));
        // The all-standards tab lifts the filter; the same two-sided wait guards against the old
        // count and an emptied one.
        tap(offline.getWindow().getDecorView(), "全部标准");
        waitUntil(() -> local.getAdapter().getCount() != 1 && local.getAdapter().getCount() != 0, 20000);
        assertEquals(5, local.getAdapter().getCount());
    }

    /** Hot words, the empty search, by name, by content, no match, and the search history. */
    @Test
    public void searchByNameAndContent() throws Exception {
        Activity library = openLibrary("13800000001", "123456");
        // Clicking the search field opens the search screen rather than taking input in place.
        library.findViewById(R.id.et_search).performClick();
        Activity search = followNext(library);
        View words = search.findViewById(R.id.xcf_hot_words);
        waitUntil(() -> find(words, "脚手架") != null, 20000);

        // With the field empty, the button only shows a toast and starts no screen.
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("您没有输入关键词", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("混凝土");
        search.findViewById(R.id.iv_search).performClick();
        Activity found = followNext(search);
        ListView titles = listOf(found, R.id.plv_standard);
        // Two standards match the term by title; their rows are read only after both arrive.
        waitUntil(() -> titles.getAdapter().getCount() == 2, 20000);
        assertTrue(rows(titles).contains("核设施混凝土结构示例技术要求"));
        assertTrue(rows(titles).contains("装配式混凝土建筑施工示例规程"));

        found.findViewById(R.id.tv_search_type).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) pop.getContentView().findViewById(R.id.lv_search_type);
        // Item 0 of the popup switches the search from titles to clause content; the click uses a
        // row view built by the adapter itself.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0); // 搜索内容
        ExpandableListView contents = (ExpandableListView) found.findViewById(R.id.pelv_chapter);
        // The content results use an expandable list whose adapter is set only when the results
        // arrive, so the null check comes first.
        waitUntil(() -> contents.getExpandableListAdapter() != null
                && contents.getExpandableListAdapter().getGroupCount() == 1, 20000);
        ExpandableListAdapter adapter = contents.getExpandableListAdapter();
        // The group row joins the title and the code; the pattern allows any whitespace between
        // them.
        assertTrue(texts(adapter.getGroupView(0, true, null, contents)).matches("核电厂土建施工示例规程\\s+NB/T 90003-2019 \\| "));
        assertEquals("1.0.2 安全相关构筑物的混凝土浇筑应连续进行。 | ",
                texts(adapter.getChildView(0, 0, true, null, contents)));

        ((EditText) found.findViewById(R.id.et_search)).setText("没有这个词");
        // A term with no match empties the groups and shows no_data_view.
        found.findViewById(R.id.search_iv).performClick();
        waitUntil(() -> contents.getExpandableListAdapter().getGroupCount() == 0, 20000);
        assertEquals(View.VISIBLE, found.findViewById(R.id.no_data_view).getVisibility());

        // A new search screen loads its history asynchronously; its first row is the term searched
        // from this screen.
        Activity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lv_search_record);
        waitUntil(() -> history.getAdapter() != null, 20000);
        assertTrue(rows(history).startsWith("混凝土 | "));
    }

    /** From the bundled database: the details and what they hand on to, then a clause
     *  of the standard's downloaded text. */
    @Test
    public void detailsThenDownloadedText() throws Exception {
        // Position 0 opens the details screen; openStandard has already waited for more than one
        // detail row.
        Activity detail = openStandard(openLibrary("13800000001", "123456"), 0);
        assertTrue(rows(listOf(detail, R.id.pull_lv)).contains("标准编号: | GB 90001-2020 | "));
        assertNotNull(find(detail.getWindow().getDecorView(), "示例建筑科学研究院"));

        detail.findViewById(R.id.buy_book_tv).performClick();
        Intent paper = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), paper.getComponent().getClassName());
        // The paper-copy link opens a WebActivity with tag 7 and a URL built on the server's
        // origin for goods p3.
        assertEquals(7, paper.getIntExtra("tag", 0));
        assertEquals(server.origin() + "/mall/wap/book?goods=p3", paper.getStringExtra("url"));
        detail.findViewById(R.id.sc_tv).performClick();
        Intent shop = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(BookStoreHomeActivity.class.getName(), shop.getComponent().getClassName());
        // The bookstore entry carries the same product id, p3, as the paper-copy URL.
        assertEquals("p3", shop.getStringExtra("productId")); // the bookstore's printed copy
        detail.findViewById(R.id.ll_standard_xg).performClick();
        // The related-standards entry starts a screen carrying tag 8.
        assertEquals(8, Shadows.shadowOf(detail).getNextStartedActivity().getIntExtra("tag", 0));
        detail.findViewById(R.id.ll_recharge).performClick();
        assertEquals(IntegralRechargeActivity.class.getName(),
                Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.iv_share).performClick();
        // The share dialog is recognised by one of its texts.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share qq"));

        detail.findViewById(R.id.tv_enter_sta_chapter).performClick();
        Activity reader = followNext(detail);
        assertTrue(reader instanceof StandardDetailAct);
        ListView chapters = listOf(reader, R.id.pull_lv);
        // The reader built from the details screen loads five chapter rows from the bundled
        // database.
        waitUntil(() -> chapters.getAdapter().getCount() == 5, 20000);
        assertTrue(rows(chapters).startsWith("1总则 | \n为统一建筑工程施工质量的验收"));
        // Row 3 is clicked through its own view; the dialog it opens is awaited until it holds the
        // WebView.
        chapters.getAdapter().getView(3, null, chapters).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.wv_chapter_content) != null, 20000);
        WebView content = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_chapter_content);
        File clause = new File(Shadows.shadowOf(content).getLastLoadedUrl().substring("file:///".length()));
        assertTrue(clause.getPath().endsWith("/html/std-0001/2.0.1.tmp"));
        assertEquals("<p>2.0.1 施工单位应建立质量管理体系，并对进场材料进行验收。</p>",
                new Scanner(clause, "UTF-8").useDelimiter("\\A").next());
    }

    /** Online: the catalogue and chapters from the server, a clause, feedback on it, an
     *  annotation (a standard to be bought, by the account that bought it). */
    @Test
    public void readOnlineAndAnnotate() throws Exception {
        // With the second account, position 4 opens a standard whose chapters the reader fetches
        // from the server.
        Activity detail = openStandard(openLibrary("13800000002", "654321"), 4);
        detail.findViewById(R.id.tv_enter_sta_chapter).performClick();
        Activity reader = followNext(detail);
        ListView chapters = listOf(reader, R.id.pull_lv);
        waitUntil(() -> chapters.getAdapter().getCount() == 3, 20000);
        // rows ends every row with a newline, and each text in a row is followed by " | ", which
        // gives this exact string for the three rows.
        assertEquals("3构件安装 | \n预制构件吊装前应核对构件编号和吊点位置。 | \n构件安装就位后应及时校正和临时固定。 | \n",
                rows(chapters));
        // The catalogue beside the chapters writes a space between the number and the heading,
        // unlike the chapter row.
        assertNotNull(find(reader.findViewById(R.id.lv_catelog), "3 构件安装"));

        chapters.getAdapter().getView(1, null, chapters).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_comment) != null, 20000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView feedback = (ListView) dialog.findViewById(R.id.lv_fb_record);
        // Before any feedback the record list has no adapter; one appearing later shows that the
        // reader heard of the new feedback.
        assertEquals(null, feedback.getAdapter());
        dialog.findViewById(R.id.tv_standard_feedback).performClick(); // feedback on this clause
        Activity form = followNext(reader);
        form.findViewById(R.id.ll_type_expert).performClick();
        ((EditText) form.findViewById(R.id.et_instruction)).setText("吊点位置由谁复核？");
        // The form is submitted through the view whose text is "submit".
        click(form.getWindow().getDecorView(), "submit");
        waitUntil(() -> feedback.getAdapter() != null, 20000); // the reader hears of it (8070)
        assertTrue(rows(feedback).contains("吊点位置由谁复核？ | 未回复"));

        dialog.findViewById(R.id.tv_comment).performClick();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("吊装前复核");
        // No save button is pressed: the toast follows from setting the annotation's text.
        waitUntil(() -> "批注已保存".equals(ShadowToast.getTextOfLatestToast()), 20000);
        dialog.findViewById(R.id.chapter_detail_close_btn).performClick();
        // The comment tab narrows the chapters to the one clause that carries an annotation.
        reader.findViewById(R.id.rb_comment).performClick();
        waitUntil(() -> chapters.getAdapter().getCount() == 1, 20000);
        assertEquals("预制构件吊装前应核对构件编号和吊点位置。 | \n", rows(chapters));
    }

    /** PDF: not bought, the page images the server lists; bought, the file itself. */
    @Test
    public void pdfShowsPageImagesUntilBought() throws Exception {
        // With the first account, position 3 opens the PDF screen in preview mode instead of the
        // details screen.
        Activity preview = openStandard(openLibrary("13800000001", "123456"), 3);
        assertTrue(preview instanceof PDFViewActivity);
        TextView pageNum = (TextView) preview.findViewById(R.id.pageNum);
        // The counter shows the document's six pages, while the pager holds only the three images
        // the server lists.
        waitUntil(() -> "1页/6页".contentEquals(pageNum.getText()), 20000);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.vp_preview).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.pdfView).getVisibility());
        assertEquals(3, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.vp_preview)).getAdapter().getCount());
        // Two taps move from image 1 to image 3, the last one, which shows the buy button.
        preview.findViewById(R.id.iv_right_page).performClick();
        preview.findViewById(R.id.iv_right_page).performClick();
        assertEquals("3页/6页", pageNum.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_buy).getVisibility()); // the last image offers to buy

        signIn("13800000002", "654321"); // this account bought it
        // Signed in as the buyer, a new PDF screen built from the same intent downloads the file
        // itself.
        Activity pdf = Robolectric.buildActivity(PDFViewActivity.class, preview.getIntent()).setup().get();
        File file = new File(Constants.SDPATH + ".jky/" + pdf.getPackageName() + "/pdf/std-0004.pdf");
        waitUntil(() -> pdf.findViewById(R.id.rl_pageNum_container).getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfView).getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.vp_preview).getVisibility());
        // ISO-8859-1 maps every byte to one character, so the binary PDF can be searched as text;
        // "/Count 6" is its page count.
        assertTrue(new Scanner(file, "ISO-8859-1").useDelimiter("\\A").next().contains("/Count 6"));
        pdf.findViewById(R.id.iv_right_page).performClick(); // the view counted the file's pages and turns one
        // In file mode the counter drops the 页 mark: one turn from page 1 gives "2/6".
        assertEquals("2/6", ((TextView) pdf.findViewById(R.id.pageNum)).getText().toString());
    }

    /** What was read shows in the history tab; one is deleted, then the rest. */
    @Test
    public void historyListDeleteClear() throws Exception {
        Activity library = openLibrary("13800000001", "123456");
        // Opening the PDF at position 3 and the standard at position 1 records both in the
        // history.
        openStandard(library, 3);
        Activity detail = openStandard(library, 1);
        detail.findViewById(R.id.tv_enter_sta_chapter).performClick();
        // The reader is built from the started intent and taken through pause, stop and destroy,
        // as leaving it would do.
        Robolectric.buildActivity(StandardDetailAct.class, Shadows.shadowOf(detail).getNextStartedActivity())
                .setup().pause().stop().destroy(); // read, then back
        library.findViewById(R.id.rb_history_record).performClick();
        ListView history = listOf(library, R.id.plv_history_record);
        waitUntil(() -> rows(history).contains("核设施混凝土结构示例技术要求 | EJ/T 90004-2018 | 查阅")
                && rows(history).contains("GB 90002-2021"), 20000);

        library.findViewById(R.id.tv_hr_edit).performClick();
        // Only the row with the EJ/T code has its check box clicked, so only that record is
        // deleted.
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            View row = history.getAdapter().getView(i, null, history);
            if (texts(row).contains("EJ/T 90004-2018")) {
                row.findViewById(R.id.iv_check).performClick();
            }
        }
        library.findViewById(R.id.tv_hr_delete).performClick();
        // Deletion waits for the confirm dialog's 确定 button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(rows(history).contains("EJ/T"));
        assertTrue(rows(history).contains("GB 90002-2021"));

        // Select-all then delete empties the history.
        library.findViewById(R.id.tv_hr_all_select).performClick();
        library.findViewById(R.id.tv_hr_delete).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(0, history.getAdapter().getCount());
        Activity again = Robolectric.buildActivity(StdReadActivityNew.class).setup().get();
        again.findViewById(R.id.rb_history_record).performClick();
        View list = again.findViewById(R.id.plv_history_record);
        // A new library reads the history again; with none left the list is hidden and its sibling
        // no_data_view is shown.
        waitUntil(() -> list.getVisibility() == View.GONE, 20000);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.no_data_view).getVisibility());
        // a closed library no longer hears the event that hides its tabs
        Activity closed = Robolectric.buildActivity(StdReadActivityNew.class).setup().pause().stop().destroy().get();
        // After destroy, this event must leave the closed library's tab group visible.
        MyApplication.getInstance().notifyObserver(MyApplication.STD_READ_VIEW_CHANGE, null, false);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.rg_selected).getVisibility());
    }

    /** Home → the standards tile, signed in: the list once it holds the server's five standards. */
    private static Activity openLibrary(String account, String password) throws Exception {
        // The account is signed in after launch, before the tile is tapped, so the library opens
        // signed in.
        Activity home = launch();
        signIn(account, password);
        home.findViewById(R.id.rl_standard_read).performClick();
        Activity library = followNext(home);
        assertTrue(library instanceof StdReadActivityNew);
        ListView list = listOf(library, R.id.plv_standard);
        waitUntil(() -> list.getAdapter().getCount() == 5, 20000);
        return library;
    }

    /** Taps the list's standard at the position and returns the screen it opens. */
    private static Activity openStandard(Activity library, int position) throws Exception {
        ListView list = listOf(library, R.id.plv_standard);
        // A null view is passed; the position doubles as the row id.
        list.performItemClick(null, position, position);
        Activity opened = followNext(library);
        // Only the details screen fills rows after it opens and so is waited for; other screens,
        // such as the PDF one, are returned at once.
        if (opened instanceof StandardDetailActivity) {
            ListView rows = listOf(opened, R.id.pull_lv);
            waitUntil(() -> rows.getAdapter().getCount() > 1, 20000);
        }
        return opened;
    }

    private static ListView listOf(Activity activity, int id) {
        // The ids name PullToRefreshListView wrappers; the inner ListView holds the adapter.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The texts of each row of a list, as its adapter builds them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each row is built fresh by getView with no view to reuse, and every row ends with a
        // newline.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append("\n");
        }
        return out.toString();
    }

    /** Taps the view that shows the text, or the nearest of its parents that takes taps. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        // A text view often has no listener of its own, so the climb goes up to the parent row or
        // button that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
