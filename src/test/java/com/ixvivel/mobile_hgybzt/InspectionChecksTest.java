/*
 * Exercises the inspection screens under Robolectric with native graphics. It covers choosing
 * check items, summarising them, reading standards, forced chapters and construction plans from
 * the server, recording checks and rechecks, and viewing their photos. Most tests begin with
 * chooseProject, which signs in an inspector and writes the project into the user database, the
 * preferences and static Constants fields. They then call newRecord, which walks item selection
 * through to the fulfilment screen; later steps read the new record's staRecordId from that
 * screen's intent. Screens are followed with next, and results are checked both on screen and
 * directly through UserDBOperation. Constants fields are static and keep their values into later
 * tests, which is why the design test restores SERVICE_OBJECT in a finally block.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixvivel.mobile_hgybzt.StandardFeedbackTest.rows;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.ixvivel.mobile_hgybzt.activity.AddStandardActivity;
import com.ixvivel.mobile_hgybzt.activity.AssementRecheckActivity;
import com.ixvivel.mobile_hgybzt.activity.CheckDetailAndRecheckRecordActivity;
import com.ixvivel.mobile_hgybzt.activity.ConPlanNewCheckActivity;
import com.ixvivel.mobile_hgybzt.activity.DesignSubOptSelectActivity;
import com.ixvivel.mobile_hgybzt.activity.NewCheckActivity;
import com.ixvivel.mobile_hgybzt.activity.PictureActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailListForNetActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardFulfillActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardFulfillAndMentActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardImplementActivity;
import com.ixvivel.mobile_hgybzt.activity.SubItemSelectActivity;
import com.ixvivel.mobile_hgybzt.activity.SubSummaryActivity;
import com.ixvivel.mobile_hgybzt.activity.TodayReviewActivity;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.fragment.ConstructionPlanFragment;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.ixvivel.mobile_hgybzt.view.ChapterDetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Standard checks, spot checks and rechecks: choosing check items for a new record (from the
 * hub's "new check"), the summary, the standards and the forced chapters the server holds for those
 * items, construction plans, equipment, the check itself, today's rechecks and their photos, and the
 * older screens. The screens after the first start as StandardImplementActivity starts them once a
 * project is chosen (stubs/server/seed.json: checkChapters, constructionPlans; the items are the
 * app's own data, src/main/sql/jkybzt.sql).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspectionChecksTest extends AppTestSupport {

    /**
     * After the start and the sign-in of an inspector, the state the hub leaves once a project is
     * chosen: the project and one monomer stored as its getProject reply stores them, the project id
     * in the settings and in Constants.projectID.
     */
    static String chooseProject(String id) throws Exception {
        launch();
        signIn("13800000015", "123456"); // an inspector
        UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
        // The monomer's parent id is the project id, while the project's own parent is "0"; for
        // p-hub, for example, the rows are p-hub and p-hub-m1.
        udb.insertOrUpdateProject(project(id, "0", "一号楼项目"));
        udb.insertOrUpdateProject(project(id + "-m1", id, "1号楼"));
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
                .putString(Constants.KEY_PROJECT_ID, id).commit();
        Constants.projectID = id;
        // SERVICE_OBJECT is set to 1 here, the same value the design test restores afterwards.
        Constants.SERVICE_OBJECT = 1;
        return id;
    }

    /**
     * Builds an uploaded project row of type "1" in area "1", matching the extras that itemSelect
     * passes, with the user name taken from Constants.U_PHONE_NUMBER.
     */
    static Project project(String id, String parentId, String name) {
        Project p = new Project();
        p.setId(id);
        p.setParentId(parentId);
        p.setProjectName(name);
        p.setProjectType("1");
        p.setAreaId("1");
        p.setUserName(Constants.U_PHONE_NUMBER);
        p.setUploaded(1);
        return p;
    }

    /** The item screen as the hub's "new check" opens it for the project. */
    static Activity itemSelect(String projectId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubItemSelectActivity.class)
                .putExtra("areaId", "1").putExtra("projectId", projectId).putExtra("project_type", "1");
        Activity items = Robolectric.buildActivity(SubItemSelectActivity.class, intent).setup().get();
        // The quality list has no adapter until its items are loaded, so this wait ends when they
        // are.
        waitUntil(() -> qualityItems(items).getExpandableListAdapter() != null, 20000);
        return items;
    }

    static ExpandableListView qualityItems(Activity items) {
        // The quality items are the ExpandableListView inside the first child page of the view
        // pager.
        return (ExpandableListView) ((android.support.v4.view.ViewPager) items.findViewById(R.id.viewpager))
                .getChildAt(0).findViewById(R.id.expandableListView1);
    }

    /** Opens the first second-level item of the first quality item and checks all its items. */
    static void chooseConcreteItems(Activity items) throws Exception {
        // Passing Integer.MAX_VALUE covers the whole third-level list, since the loop stops at the
        // adapter's count.
        toggleConcreteItems(items, Integer.MAX_VALUE);
    }

    /** Opens the first second-level item of the first quality item and toggles its first n items. */
    static void toggleConcreteItems(Activity items, int n) throws Exception {
        ExpandableListView list = qualityItems(items);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        // The condition also requires the dialog to be showing and to contain its list, because
        // getLatestDialog may still return an earlier dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.item_third_dialog_lv) != null, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView third = (ListView) dialog.findViewById(R.id.item_third_dialog_lv);
        // Math.min bounds the loop: n = 1 toggles only the first item, while MAX_VALUE toggles
        // them all; each click goes to the text1 view of a row built by getView.
        for (int i = 0; i < Math.min(n, third.getAdapter().getCount()); i++) {
            third.getAdapter().getView(i, null, third).findViewById(R.id.text1).performClick();
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** A new record with the concrete items, opened on the fulfilment screen. */
    static Activity newRecord(String projectId) throws Exception {
        Activity items = itemSelect(projectId);
        chooseConcreteItems(items);
        // new_check_tv starts the record from the chosen items and leads straight to the
        // fulfilment screen, without the summary that next_btn opens.
        items.findViewById(R.id.new_check_tv).performClick();
        Activity fulfil = next(items);
        assertTrue(fulfil instanceof StandardFulfillAndMentActivity);
        return fulfil;
    }

    /**
     * Flattens an expandable list into text: one line per group, and each child on its own line
     * indented by two spaces whether or not the group is open on screen. A list with no adapter
     * yet gives "". The design test expects, for example, "建筑设计 | \n  结构设计 | \n  给排水设计 | \n".
     */
    static String groups(ExpandableListView list) {
        StringBuilder out = new StringBuilder();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            out.append(texts(adapter.getGroupView(g, true, null, list))).append('\n');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.append("  ").append(texts(adapter.getChildView(g, c, false, null, list))).append('\n');
            }
        }
        return out.toString();
    }

    /** The row of the list that shows the text. */
    static View row(ListView list, String text) {
        // The row is built afresh by the adapter rather than taken from the list's children, so it
        // exists even when it is off screen.
        return list.getAdapter().getView(StandardFeedbackTest.rowShowing(list, text), null, list);
    }

    static ListView pullList(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** The fulfilment screen's forced chapters, shown with its toggle. */
    static ExpandableListView forcedChapters(Activity fulfil) throws Exception {
        // The first tap on the toggle shows the forced-chapter list; the wait is for 钢筋进场, a
        // chapter of the chosen items, to arrive from the server.
        fulfil.findViewById(R.id.tb_all_or_strong).performClick();
        ExpandableListView list = ((PullToRefreshExpandableListView) fulfil.findViewById(R.id.pelv_forced_chapter))
                .getRefreshableView();
        waitUntil(() -> groups(list).contains("钢筋进场"), 20000);
        return list;
    }

    /** The category page of the fulfilment screen's pager at the position. */
    static Fragment page(Activity fulfil, int position) {
        // Searches the child fragments of every top-level fragment for the page whose "arg"
        // argument equals the position, skipping null entries; with no match it throws, which
        // plans() turns into "".
        for (Fragment f : ((FragmentActivity) fulfil).getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page != null && page.getArguments().getInt("arg") == position) {
                    return page;
                }
            }
        }
        throw new AssertionError("no page " + position);
    }

    static void idle() {
        // Runs every task queued on the main looper, so work posted by a dialog's button is done
        // before the test reads the result.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity next(Activity from) throws Exception {
        Activity[] next = new Activity[1];
        // followNext is retried until it yields an activity; the one-slot array carries the value
        // out of the lambda, which can only capture effectively final locals.
        waitUntil(() -> (next[0] = followNext(from)) != null, 20000);
        return next[0];
    }

    /**
     * Returns the spot-check records stored for the record id, read straight from the database
     * rather than from any screen.
     */
    static List<SpotCheckRecord> checks(String staRecordId) {
        return UserDBOperation.getInstance(RuntimeEnvironment.getApplication()).getSCheckRecordsBySIRecordId(staRecordId);
    }

    @Test
    public void newCheckFromTheHubShowsChosenItemsSummaryStandardsAndServerChapters() throws Exception {
        chooseProject("p-hub");
        // two more items, one left out of area 11, one out of areas 2 and 1 (the project's)
        SQLiteDatabase system = SQLiteDatabase.openDatabase(DownloadsTest.DATA + "jkybzt.db", null, SQLiteDatabase.OPEN_READWRITE);
        system.execSQL("insert or replace into t_item (_id, pid, name, category, project_type, areaid_del, ordered) values "
                + "('900', '0', '城市道路工程', 0, '1', '11', 99), ('910', '0', '桥梁工程', 0, '1', '2,1', 99)");
        system.close();
        Activity hub = Robolectric.buildActivity(StandardImplementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StandardImplementActivity.class)).setup().get();
        hub.findViewById(R.id.tv_new_check).performClick();
        Activity items = next(hub);
        assertTrue(items instanceof SubItemSelectActivity);
        waitUntil(() -> qualityItems(items).getExpandableListAdapter() != null, 20000);
        items.findViewById(R.id.next_btn).performClick();
        // With no item chosen, the next button stops at this toast.
        waitUntil(() -> "您没有选择分项，无法开始分项汇总".equals(ShadowToast.getTextOfLatestToast()), 20000);

        chooseConcreteItems(items);
        String chosen = groups(qualityItems(items));
        // groups() lists every group, so a missing 桥梁工程 means the item is absent from the adapter,
        // not merely collapsed.
        assertTrue(chosen, chosen.contains("城市道路工程"));
        assertFalse(chosen, chosen.contains("桥梁工程"));
        // Group labels carry the count of chosen children in full-width parentheses: one
        // second-level item under the main-structure group, and two chosen items under 混凝土结构.
        assertTrue(chosen, chosen.contains("主体结构工程 （1）"));
        assertTrue(chosen, chosen.contains("混凝土结构 （2）"));
        items.findViewById(R.id.next_btn).performClick();
        Activity summary = next(items);
        assertTrue(summary instanceof SubSummaryActivity);
        ListView tree = (ListView) summary.findViewById(R.id.zl_tree_lv);
        waitUntil(() -> tree.getAdapter() != null, 20000);
        // The summary tree shows the category, the quality item, the second-level item and the two
        // chosen items, one line each as rows() renders them.
        assertEquals("质量分项 | \n主体结构工程 | \n混凝土结构 | \n钢筋工程 | \n混凝土工程 | \n", rows(tree));
        String ids = summary.getIntent().getStringExtra("ids"); // kept beside the chosen items' lists
        assertFalse(ids.isEmpty());
        // The summary receives the ids in its intent, and the same non-empty string is stored in
        // preferences under KEY_OPTION_IDS_STR.
        assertEquals(ids, Preferences.getInstance(summary).getString(Preferences.KEY_OPTION_IDS_STR));
        summary.findViewById(R.id.edit_data_btn).performClick();
        summary.findViewById(R.id.delete_btn).performClick();
        // In edit mode with nothing ticked, delete is refused with a toast.
        assertEquals("你没有选择任何分项，无法删除", ShadowToast.getTextOfLatestToast());

        summary.findViewById(R.id.cancle_btn).performClick();
        summary.findViewById(R.id.check_start_btn).performClick();
        Activity fulfil = next(summary);
        String forced = groups(forcedChapters(fulfil));
        // A standard's group text is its name with its code on a second line, and its children are
        // the forced clauses with their numbers.
        assertTrue(forced, forced.contains("建筑工程施工质量验收示例标准\nGB 90001-2020"));
        assertTrue(forced, forced.contains("2.0.1 钢筋进场时应抽取试件作力学性能检验。"));
        assertTrue(forced, forced.contains("1.0.2 混凝土浇筑前应检查模板和钢筋。"));
        assertFalse(forced, forced.contains("2.0.2")); // not forced
        assertFalse(forced, forced.contains("脚手架")); // another item's
        ListView catalog = (ListView) fulfil.findViewById(R.id.lv_catalog); // the record's items
        // Choosing 混凝土工程 in the record's catalog narrows the forced chapters to that item.
        catalog.performItemClick(null, StandardFeedbackTest.rowShowing(catalog, "混凝土工程"), 0);
        ExpandableListView chapters = ((PullToRefreshExpandableListView) fulfil.findViewById(R.id.pelv_forced_chapter))
                .getRefreshableView();
        waitUntil(() -> groups(chapters).contains("1.0.2 混凝土浇筑前应检查模板和钢筋。"), 20000);
        assertFalse(groups(chapters), groups(chapters).contains("钢筋进场")); // item 111's
        assertEquals(View.VISIBLE, fulfil.findViewById(R.id.pelv_forced_chapter).getVisibility());

        fulfil.findViewById(R.id.tb_all_or_strong).performClick();
        // A second tap on the toggle brings back the category pager, and page 0 of it lists the
        // record's standards.
        ListView standards = pullList(page(fulfil, 0).getView(), R.id.list_refresh_view);
        waitUntil(() -> rows(standards).contains("GB 90001-2020"), 20000);
        row(standards, "GB 90001-2020").performClick();
        Activity detail = next(fulfil);
        assertTrue(detail instanceof StandardDetailListForNetActivity);
        ExpandableListView clauses = ((PullToRefreshExpandableListView) detail.findViewById(R.id.pelv_chapter))
                .getRefreshableView();
        waitUntil(() -> groups(clauses).contains("2.0.1 钢筋进场"), 20000);

        catalog.performItemClick(null, StandardFeedbackTest.rowShowing(catalog, "钢筋工程"), 0); // the item's plans
        // plans() returns "" while page 7 is missing, so these waits keep polling while the pager
        // rebuilds instead of failing.
        waitUntil(() -> plans(fulfil).contains("钢筋工程专项施工方案") && !plans(fulfil).contains("混凝土浇筑"), 20000);
        catalog.performItemClick(null, StandardFeedbackTest.rowShowing(catalog, "钢筋工程"), 0); // all items' again
        waitUntil(() -> plans(fulfil).contains("钢筋工程专项施工方案") && plans(fulfil).contains("混凝土浇筑"), 20000);
    }

    /** The rows of the fulfilment screen's construction-plan page, as (re)built. */
    static String plans(Activity fulfil) {
        try {
            return rows(pullList(page(fulfil, 7).getView(), R.id.list_refresh_view));
        } catch (RuntimeException | AssertionError e) {
            return "";
        }
    }

    /** The record's items edited again: a change not yet saved stays when the tabs are switched. */
    @Test
    public void itemsChangedButNotSavedStayAcrossTheTabs() throws Exception {
        String projectId = chooseProject("p-tabs");
        Activity fulfil = newRecord(projectId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubItemSelectActivity.class)
                .putExtra("areaId", "1").putExtra("projectId", projectId).putExtra("project_type", "1")
                .putExtra("staRecordId", fulfil.getIntent().getStringExtra("staRecordId")).putExtra("isEdit", true);
        Activity items = Robolectric.buildActivity(SubItemSelectActivity.class, intent).setup().get();
        waitUntil(() -> concreteItems(items).contains("混凝土结构 （2）"), 20000);
        toggleConcreteItems(items, 1); // unchecked: taken off the record at once
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the dialog takes taps again
        toggleConcreteItems(items, 1); // checked again: kept until the items are saved
        // The current adapter is kept so that the wait below ends only after switching to the
        // safety tab and back has built a new adapter.
        ExpandableListAdapter shown = qualityItems(items).getExpandableListAdapter();
        items.findViewById(R.id.rdb_anquan).performClick();
        items.findViewById(R.id.rdb_zhiliang).performClick();
        waitUntil(() -> qualityItems(items).getExpandableListAdapter() != shown, 20000);
        // Still two chosen after the reload, even though the re-checked item was never saved.
        assertTrue(concreteItems(items), concreteItems(items).contains("混凝土结构 （2）"));
    }

    /** The first second-level row of the quality items, with the count of its chosen items. */
    static String concreteItems(Activity items) {
        ExpandableListView list = qualityItems(items);
        return texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));
    }

    @Test
    public void checkOnAForcedChapterIsCheckedAndSavedWithItsRecheck() throws Exception {
        Activity fulfil = newRecord(chooseProject("p-check"));
        String staRecordId = fulfil.getIntent().getStringExtra("staRecordId");
        ExpandableListView chapters = forcedChapters(fulfil);
        // The first child of the first forced group is clause 2.0.1, and the check screen heads
        // itself with the standard's code, name and that clause.
        chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters).performClick();
        Activity check = next(fulfil);
        assertTrue(check instanceof NewCheckActivity);
        assertTrue(texts(check.getWindow().getDecorView()), texts(check.getWindow().getDecorView())
                .contains("GB 90001-2020  建筑工程施工质量验收示例标准  2.0.1"));

        check.findViewById(R.id.tv_check_basis).performClick();
        // The basis link shows the clause text in a ChapterDetailDialog, which is dismissed before
        // the form is filled.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChapterDetailDialog, 20000);
        ShadowDialog.getLatestDialog().dismiss();

        check.findViewById(R.id.rb_need_recheck).performClick();
        check.findViewById(R.id.button_comfirm).performClick();
        assertEquals("请输入责任人", ShadowToast.getTextOfLatestToast());
        // The refused confirm saves nothing, so the record still has no checks.
        assertTrue(checks(staRecordId).isEmpty());

        ((EditText) check.findViewById(R.id.et_responsible_person)).setText("李工");
        // setSpokenText sets the words the recogniser hands back to the voice button, and the
        // description is polled until they arrive.
        RecognizerDialog.setSpokenText("钢筋间距不符合要求");
        check.findViewById(R.id.iv_voice).performClick();
        waitUntil(() -> ((EditText) check.findViewById(R.id.et_check_des)).getText().length() > 0, 20000);
        check.findViewById(R.id.set_recheck_time).performClick();
        // The recheck time comes from a picker accepted with its positive button; idle() lets the
        // posted work fill the field before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String recheckTime = ((EditText) check.findViewById(R.id.set_recheck_time)).getText().toString();
        assertFalse(recheckTime.isEmpty());

        check.findViewById(R.id.set_check_part).performClick();
        Activity part = next(check);
        part.findViewById(R.id.tv_enter_words).performClick();
        Activity dict = next(part);
        ListView words = (ListView) dict.findViewById(R.id.contacts_list_view);
        waitUntil(() -> words.getAdapter() != null, 20000);
        words.performItemClick(null, 0, 0);
        // Results of startActivityForResult are handed back by hand with receiveResult, using the
        // request intent and the result code and data of the finished screen: first from the
        // dictionary to the part screen, then from the part screen to the check screen.
        Shadows.shadowOf(part).receiveResult(
                Shadows.shadowOf(part).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(dict).getResultCode(), Shadows.shadowOf(dict).getResultIntent());
        part.findViewById(R.id.tv_confirm).performClick();
        Shadows.shadowOf(check).receiveResult(
                Shadows.shadowOf(check).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(part).getResultCode(), Shadows.shadowOf(part).getResultIntent());
        assertEquals("1号楼尺寸偏差", ((EditText) check.findViewById(R.id.set_check_part)).getText().toString());

        check.findViewById(R.id.button_comfirm).performClick();
        assertTrue(check.isFinishing());
        List<SpotCheckRecord> saved = checks(staRecordId);
        assertEquals(1, saved.size());
        assertEquals("钢筋间距不符合要求", saved.get(0).getDescription());
        // Findings 2 goes with needing a recheck, and the chapter id is that of the clause
        // clicked.
        assertEquals(2, saved.get(0).getInspectionFindings());
        assertEquals("1号楼尺寸偏差", saved.get(0).getCheckPoint());
        assertEquals("std-0001-c04", saved.get(0).getChapterId());
    }

    @Test
    public void constructionPlanOfTheItemsOpensItsDocumentAndStartsACheck() throws Exception {
        Activity fulfil = newRecord(chooseProject("p-plan"));
        Fragment plans = page(fulfil, 7);
        assertTrue(plans instanceof ConstructionPlanFragment);
        ListView list = pullList(plans.getView(), R.id.list_refresh_view);
        waitUntil(() -> rows(list).contains("混凝土浇筑专项施工方案"), 20000);
        assertTrue(rows(list), rows(list).contains("钢筋工程专项施工方案"));
        // Page 7 lists only the plans for the record's items; the scaffold plan belongs to another
        // item and is left out.
        assertFalse(rows(list), rows(list).contains("脚手架"));

        list.getAdapter().getView(0, null, list).performClick();
        Activity check = next(fulfil);
        // Tapping a plan opens the check screen with flag 3.
        assertEquals(3, check.getIntent().getIntExtra("flag", 0));
        check.findViewById(R.id.tv_check_basis).performClick();
        Intent[] viewer = new Intent[1];
        waitUntil(() -> (viewer[0] = Shadows.shadowOf(check).getNextStartedActivity()) != null, 20000);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        // The basis link fetches the plan and hands the file to a viewer through ACTION_VIEW, and
        // the file that intent points to is read to check that it holds the plan's text.
        String doc = new String(java.nio.file.Files.readAllBytes(new java.io.File(viewer[0].getData().getPath()).toPath()), "UTF-8");
        assertTrue(doc, doc.startsWith("钢筋工程专项施工方案"));

        // a plan the server no longer has
        Intent gone = new Intent(check.getIntent()).putExtra("conPlanUrl", server.origin() + "/conplans/cp-gone.txt");
        Activity broken = Robolectric.buildActivity(NewCheckActivity.class, gone).setup().get();
        broken.findViewById(R.id.tv_check_basis).performClick();
        waitUntil(() -> "获取施工方案失败".equals(ShadowToast.getTextOfLatestToast()), 20000);

        check.findViewById(R.id.button_comfirm).performClick();
        List<SpotCheckRecord> saved = checks(fulfil.getIntent().getStringExtra("staRecordId"));
        assertEquals(1, saved.size());
        // A check made from a plan is saved with type 1, the plan id as chapter id and the plan
        // name as basis.
        assertEquals(1, saved.get(0).getType());
        assertEquals("cp-111", saved.get(0).getChapterId());
        assertEquals("钢筋工程专项施工方案", saved.get(0).getCheckBasis());
    }

    /** In delete mode every standard of the record is deleted; a tap on delete then leaves the mode. */
    @Test
    public void deleteModeIsLeftOnceEveryStandardIsDeleted() throws Exception {
        Activity fulfil = newRecord(chooseProject("p-delete"));
        View deleteMode = fulfil.findViewById(R.id.iv_delete_standard);
        ListView equipped = pullList(fulfil.getWindow().getDecorView(), R.id.plv_standard);
        waitUntil(() -> !rows(equipped).isEmpty(), 20000);
        deleteMode.performClick();
        // Each round deletes the first data row, past any header views, then waits for the list
        // text to change; the loop ends when no rows remain.
        while (!rows(equipped).isEmpty()) {
            String shown = rows(equipped);
            equipped.getAdapter().getView(equipped.getHeaderViewsCount(), null, equipped)
                    .findViewById(R.id.iv_delete_standard).performClick();
            waitUntil(() -> !rows(equipped).equals(shown), 20000);
        }
        deleteMode.performClick();
        // The visible catalog button shows that the tap on delete left delete mode after the last
        // standard was gone.
        assertEquals(View.VISIBLE, fulfil.findViewById(R.id.iv_catalog).getVisibility());
    }

    @Test
    public void equipmentOfTheRecordIsSwitchedAndStandardsAreAdded() throws Exception {
        String projectId = chooseProject("p-equip");
        Activity fulfil = newRecord(projectId);
        String staRecordId = fulfil.getIntent().getStringExtra("staRecordId");
        UserDBOperation udb = UserDBOperation.getInstance(fulfil);
        assertFalse(udb.getAllEquipStandardIds(staRecordId).contains("std-0002"));

        fulfil.findViewById(R.id.iv_add_standard).performClick();
        ListView add = pullList(fulfil.getWindow().getDecorView(), R.id.plv_add_standard_list);
        waitUntil(() -> rows(add).contains("GB 90002-2021"), 20000);
        // The add panel lists only standards not yet in the record, and adding one is polled for
        // in the database.
        assertFalse(rows(add).contains("GB 90001-2020")); // already in the record
        row(add, "GB 90002-2021").findViewById(R.id.iv_add_standard).performClick();
        waitUntil(() -> udb.getAllEquipStandardIds(staRecordId).contains("std-0002"), 20000);

        fulfil.findViewById(R.id.rb_equipment).performClick();
        // The equipment page is found by its fragment tag once its radio button is tapped.
        View equipment = ((FragmentActivity) fulfil).getSupportFragmentManager().findFragmentByTag("rb_standardment").getView();
        ListView list = pullList(equipment, R.id.plv_standardment);
        waitUntil(() -> rows(list).contains("GB 90002-2021"), 20000);
        assertEquals(0, udb.getStandardEquipCount(staRecordId, 0));
        row(list, "GB 90001-2020").performClick();
        // The tap changes the count for argument 0 from 0 to 1 at once, since it is checked with
        // no wait.
        assertEquals(1, udb.getStandardEquipCount(staRecordId, 0));

        Intent intent = new Intent(fulfil, AddStandardActivity.class).putExtra("projectId", projectId)
                .putExtra("staRecordId", staRecordId);
        Activity addStandard = Robolectric.buildActivity(AddStandardActivity.class, intent).setup().get();
        addStandard.findViewById(R.id.tv_confirm).performClick();
        // Confirm with nothing chosen is refused; after one standard is chosen the screen finishes
        // and std-0004 is part of the record.
        assertEquals("你没有选择规范,无法添加", ShadowToast.getTextOfLatestToast());
        ListView standards = pullList(addStandard.getWindow().getDecorView(), R.id.lv_standard_list);
        waitUntil(() -> standards.getAdapter() != null && standards.getAdapter().getCount() > 0, 20000);
        row(standards, "EJ/T 90004-2018").performClick();
        addStandard.findViewById(R.id.tv_confirm).performClick();
        waitUntil(addStandard::isFinishing, 20000);
        assertTrue(udb.getAllEquipStandardIds(staRecordId).contains("std-0004"));
    }

    @Test
    public void todaysRecheckIsDoneWithAPhotoThatThePhotoScreenShows() throws Exception {
        Activity fulfil = newRecord(chooseProject("p-recheck"));
        ExpandableListView chapters = forcedChapters(fulfil);
        chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters).performClick();
        Activity check = next(fulfil);
        check.findViewById(R.id.rb_need_recheck).performClick();
        ((EditText) check.findViewById(R.id.et_responsible_person)).setText("王工");
        ((EditText) check.findViewById(R.id.et_check_des)).setText("模板支撑松动");
        check.findViewById(R.id.set_recheck_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        check.findViewById(R.id.button_comfirm).performClick();
        // The id of the saved check links it to the review records read below.
        String scRecordId = checks(fulfil.getIntent().getStringExtra("staRecordId")).get(0).getId();

        Activity today = Robolectric.buildActivity(TodayReviewActivity.class).setup().get();
        ListView list = (ListView) today.findViewById(R.id.lv_listview);
        // The accepted picker time puts the check in today's list, which this wait confirms.
        waitUntil(() -> rows(list).contains("模板支撑松动"), 20000);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity recheck = next(today);
        assertTrue(recheck instanceof CheckDetailAndRecheckRecordActivity);
        ((EditText) recheck.findViewById(R.id.et_check_des_rcr)).setText("已整改");
        // Attaches one photo through StandardFeedbackTest's gallery helper; the photo screen below
        // expects it to be 64 pixels wide.
        StandardFeedbackTest.addPhotoFromGallery(recheck, R.id.bt_takephoto, 0xFF339966);
        recheck.findViewById(R.id.tv_confirm).performClick();
        UserDBOperation udb = UserDBOperation.getInstance(recheck);
        List<ReviewRecords> reviews = udb.getReviewRecordsBySCRecordId(scRecordId);
        assertEquals(1, reviews.size());
        assertEquals("已整改", reviews.get(0).getDescription());
        // Confirm stores one review record, with the typed description and findings 0.
        assertEquals(0, reviews.get(0).getInspectionFindings());

        Activity again = Robolectric.buildActivity(TodayReviewActivity.class).setup().get();
        ListView none = (ListView) again.findViewById(R.id.lv_listview);
        waitUntil(() -> none.getAdapter() != null, 20000);
        // Once rechecked, the check leaves today's list, so a screen built afresh shows no rows.
        assertEquals("", rows(none));

        Intent photos = new Intent(recheck, PictureActivity.class).putExtra("check_id", reviews.get(0).getId());
        Activity pictures = Robolectric.buildActivity(PictureActivity.class, photos).setup().get();
        android.widget.Gallery gallery = (android.widget.Gallery) pictures.findViewById(R.id.gal_Images);
        // The photo screen, keyed by the review record's id, holds one photo; clicking it puts its
        // bitmap in the large view.
        assertEquals(1, gallery.getAdapter().getCount());
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) pictures.findViewById(R.id.iv_curImage)).getDrawable();
        assertEquals(64, shown.getBitmap().getWidth());
        android.widget.ImageView image = (android.widget.ImageView) pictures.findViewById(R.id.iv_curImage);
        float[] before = new float[9];
        image.getImageMatrix().getValues(before);
        // A down at (10, 10) followed by a move to (30, 40) shifts the image matrix by the same
        // amounts: 30 - 10 = 20 on x and 40 - 10 = 30 on y.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 40, 0));
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);
        assertEquals(20f, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f); // the photo is dragged
        assertEquals(30f, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01f);

        Intent detail = new Intent(recheck, CheckDetailAndRecheckRecordActivity.class).putExtra("scRecordId", scRecordId)
                .putExtra("flag", "checkDetail");
        Activity record = Robolectric.buildActivity(CheckDetailAndRecheckRecordActivity.class, detail).setup().get();
        assertTrue(texts(record.getWindow().getDecorView()).contains("模板支撑松动"));
        record.findViewById(R.id.bt_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update).performClick();
        // Opened as a check detail, the record refuses the update choice of the edit dialog
        // because a recheck already exists.
        assertEquals("已存在复查记录，不能进行修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void designOptionsAreChosenAndSummarised() throws Exception {
        String projectId = chooseProject("p-design");
        Constants.SERVICE_OBJECT = 3; // a design project, as the hub reads it from the project's objid
        // SERVICE_OBJECT is static, so it is reset in finally to keep a failing assert from
        // leaving later tests in design mode.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignSubOptSelectActivity.class)
                    .putExtra("areaId", "1").putExtra("projectId", projectId).putExtra("project_type", "1");
            Activity design = Robolectric.buildActivity(DesignSubOptSelectActivity.class, intent).setup().get();
            ExpandableListView options = qualityItems(design);
            waitUntil(() -> options.getExpandableListAdapter() != null, 20000);
            assertEquals("建筑设计 | \n  结构设计 | \n  给排水设计 | \n", groups(options));

            // A plain tap chooses the second option (给排水设计), while a tap on the first opens its
            // third-level dialog.
            options.getExpandableListAdapter().getChildView(0, 1, false, null, options).performClick();
            options.getExpandableListAdapter().getChildView(0, 0, false, null, options).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.item_third_dialog_lv) != null, 20000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView third = (ListView) dialog.findViewById(R.id.item_third_dialog_lv);
            assertEquals("地基基础设计 | \n抗震设计 | \n", rows(third));
            // 抗震设计, the dialog's second entry, is ticked before confirming.
            third.getAdapter().getView(1, null, third).findViewById(R.id.text1).performClick();
            dialog.findViewById(R.id.tv_confirm).performClick();

            design.findViewById(R.id.next_btn).performClick();
            Activity summary = next(design);
            ListView tree = (ListView) summary.findViewById(R.id.zl_tree_lv);
            waitUntil(() -> tree.getAdapter() != null, 20000);
            assertTrue(rows(tree), rows(tree).startsWith("设计分项"));
            List<com.ixvivel.mobile_hgybzt.bean.CheckItem> chosen = UserDBOperation.getInstance(design)
                    .getAllCheckItem(summary.getIntent().getStringExtra("staRecordId"));
            // The record's items, found through the summary's staRecordId, are exactly the two
            // choices, with the third-level one first.
            assertEquals(2, chosen.size());
            assertEquals("抗震设计", chosen.get(0).getItemName());
            assertEquals("给排水设计", chosen.get(1).getItemName());
        } finally {
            Constants.SERVICE_OBJECT = 1;
        }
    }

    @Test
    public void olderFulfilmentEquipmentAndPlanCheckScreensStillWork() throws Exception {
        Activity fulfil = newRecord(chooseProject("p-old"));
        String staRecordId = fulfil.getIntent().getStringExtra("staRecordId");
        // The record's intent is reused with all its extras; only its class is switched to the
        // older fulfilment screen.
        Intent intent = new Intent(fulfil.getIntent()).setClass(fulfil, StandardFulfillActivity.class);
        Activity old = Robolectric.buildActivity(StandardFulfillActivity.class, intent).setup().get();
        ExpandableListView chapters = ((PullToRefreshExpandableListView) old.findViewById(R.id.pelv_chapter))
                .getRefreshableView();
        waitUntil(() -> groups(chapters).contains("2.0.1 钢筋进场"), 20000);

        old.findViewById(R.id.tv_standard_ment).performClick();
        // From the older screen, equipment opens as a separate activity, and tapping a standard
        // there marks it in the same way.
        Activity ment = next(old);
        ListView equipment = pullList(ment.getWindow().getDecorView(), R.id.plv_standardment);
        waitUntil(() -> rows(equipment).contains("GB 90001-2020"), 20000);
        UserDBOperation udb = UserDBOperation.getInstance(ment);
        assertEquals(0, udb.getStandardEquipCount(staRecordId, 0));
        row(equipment, "GB 90001-2020").performClick();
        assertEquals(1, udb.getStandardEquipCount(staRecordId, 0));

        Intent plan = new Intent(fulfil, ConPlanNewCheckActivity.class).putExtra("staRecordId", staRecordId)
                .putExtra("conPlanId", "cp-112").putExtra("conPlanName", "混凝土浇筑专项施工方案")
                .putExtra("conPlanUrl", server.origin() + "/conplans/cp-112.txt");
        // The plan check screen is given the plan id, name and URL directly.
        Activity check = Robolectric.buildActivity(ConPlanNewCheckActivity.class, plan).setup().get();
        check.findViewById(R.id.rb_not_need_recheck).performClick();
        check.findViewById(R.id.button_comfirm).performClick();
        // Even without a recheck a responsible person is required; once one is given, the check is
        // saved with the plan name as basis and findings 1.
        assertEquals("请输入责任人", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_responsible_person)).setText("赵工");
        check.findViewById(R.id.button_comfirm).performClick();
        List<SpotCheckRecord> saved = checks(staRecordId);
        assertEquals(1, saved.size());
        assertEquals("混凝土浇筑专项施工方案", saved.get(0).getCheckBasis());
        assertEquals(1, saved.get(0).getInspectionFindings());
    }

    @Test
    public void specialCheckRecheckNeedsItsNextTimeBeforeItIsSaved() throws Exception {
        chooseProject("p-special");
        UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
        // the pending recheck that a failed item of a special check leaves
        ReviewRecords pending = new ReviewRecords();
        pending.setId("rr-special-1");
        pending.setSpotCheckRecordsId("scr-special-1");
        pending.setInspectionFindings(-1);
        pending.setReviewTime(System.currentTimeMillis());
        udb.insertReviewRecord(pending);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssementRecheckActivity.class)
                .putExtra("checkResultId", "scr-special-1").putExtra("special_check_id", "sc-1");
        Activity recheck = Robolectric.buildActivity(AssementRecheckActivity.class, intent).setup().get();
        // The wait ends once the screen's layout holds the OK button.
        waitUntil(() -> recheck.findViewById(R.id.btn_ok) != null, 20000);
        recheck.findViewById(R.id.rb_failed_need).performClick();
        recheck.findViewById(R.id.btn_ok).performClick();
        assertEquals("请设置复查时间！", ShadowToast.getTextOfLatestToast());
        // The refused save stores nothing; this query omits the pending review, which is why it is
        // empty even though one was inserted.
        assertTrue(udb.getReviewRecordsBySCRecordId_zxjc("scr-special-1").isEmpty());

        recheck.findViewById(R.id.tv_set_recheck_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        recheck.findViewById(R.id.btn_ok).performClick();
        List<ReviewRecords> done = udb.getReviewRecordsBySCRecordId_zxjc("scr-special-1");
        assertEquals(1, done.size());
        assertEquals(2, done.get(0).getInspectionFindings());
        String next = udb.getReviewRecordBySCRecordId_zxjc("scr-special-1").getId();
        // With the time set, the pending review is saved as done with findings 2, and a different
        // review id now comes back for the check.
        assertFalse(next == null || next.isEmpty() || next.equals("rr-special-1")); // the next recheck waits
    }
}
