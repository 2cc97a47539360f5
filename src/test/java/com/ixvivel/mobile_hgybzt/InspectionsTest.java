/*
 * Drives the inspection hub, StandardImplementActivity, under Robolectric against `server`. It
 * covers project picking, the popup search, the supervisor's project search and map, and the
 * upload of a check record with everything linked to it. Each test signs in as one phone number,
 * builds the hub through hub() and then clicks views and waits on the main looper. Records are not
 * typed through the check screens: recordOf writes a record and its linked rows straight into
 * UserDBOperation, and the test then pauses and resumes the hub so it reloads them. Assertions
 * read both the screen and what Inspections.stored reports the server kept.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.StandardImplementActivity;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.UUID;

import server.Inspections;

/** Inspections, the hub and projects: picking a project, searching, the map, the upload chain. */
@RunWith(RobolectricTestRunner.class)
public class InspectionsTest extends AppTestSupport {

    /** A user's hub: no new check without a project; the popup lists the user's projects; a pick
     *  titles the hub; the tabs switch, the third listing the project's construction unit. */
    @Test
    public void hubPicksAProjectAndSwitchesTabs() throws Exception {
        signIn("13800000001", "123456");
        Activity hub = hub().get();
        // With no project picked, the new-check button only toasts instead of opening a check.
        hub.findViewById(R.id.tv_new_check).performClick();
        assertEquals("您当前没有选择工程，无法进行检查", ShadowToast.getTextOfLatestToast());

        // A null keyword opens the popup without searching, so the pick comes from the list the
        // popup loads by itself.
        pick(hub, null, "一号楼项目");
        assertEquals("一号楼项目", text(hub, R.id.tv_project_name));
        ViewPager pager = hub.findViewById(R.id.noscroll_viewpager);
        // rdb_zxjc selects page 1 and rdb_qygb page 2; the third tab also replaces the title with
        // a fixed label.
        hub.findViewById(R.id.rdb_zxjc).performClick();
        assertEquals(1, pager.getCurrentItem());
        hub.findViewById(R.id.rdb_qygb).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("企业贯标", text(hub, R.id.tv_project_name));
        // The construction unit arrives after a server answer, so it is waited for rather than
        // asserted at once.
        waitUntil(() -> texts(pager).contains("示例建设集团"), 20000);
    }

    /** An enterprise user searches in the popup: no match shows the empty view; a keyword finds the
     *  projects of the user's area only; the pick is stored with its units. */
    @Test
    public void popupSearchFindsProjectsOfTheUsersArea() throws Exception {
        signIn("13800000006", "123456");
        Activity hub = hub().get();
        // A keyword that matches nothing must bring up the popup's empty view and its message.
        View popup = search(hub, "不存在的工程");
        waitUntil(() -> popup.findViewById(R.id.no_data_view).isShown(), 20000);
        assertEquals("没有找到工程信息", text(popup, R.id.no_data_tv));

        // The returned view is ignored and rows are counted on the view kept from the first
        // search, so this step relies on the hub showing that same popup content again.
        search(hub, "楼");
        waitUntil(() -> rows(popup) == 1, 20000);
        // 二号楼项目 contains the keyword 楼, so its absence shows the list is filtered by the user's
        // area, not only by name.
        assertFalse(texts(popup).contains("二号楼项目"));
        pick(hub, "楼", "一号楼项目");
        assertEquals("一号楼项目", text(hub, R.id.tv_project_name));
        // Both units must be in the local database after the pick, looked up by their ids.
        UserDBOperation udb = UserDBOperation.getInstance(hub);
        assertTrue(udb.getProjectById("p1-1") != null && udb.getProjectById("p1-2") != null);
    }

    /** The check-point popup of a record (enterprise user): points and an opinion typed, then the
     *  whole chain uploads the new unit, the record, its item, equipment, spot check, review and
     *  photo, and the record shows as uploaded. */
    @Test
    public void checkPointPopupUploadsTheWholeChain() throws Exception {
        signIn("13800000006", "123456");
        // The controller is kept so the hub can be paused and resumed after recordOf writes to the
        // database.
        ActivityController<StandardImplementActivity> controller = hub();
        Activity hub = controller.get();
        pick(hub, "车站", "地铁三号线车站工程");
        // Besides the record, recordOf adds a unit named 车站出入口工程 under p2 that is not uploaded
        // yet, so the chain has to send it first.
        String recordId = recordOf("p2", "车站出入口工程");
        // Pause and resume make the hub reload its records; evaluate_tv exists only once the
        // record's row is drawn, hence the wait for it.
        controller.pause().resume();
        waitUntil(() -> hub.findViewById(R.id.evaluate_tv) != null, 20000);

        hub.findViewById(R.id.evaluate_tv).performClick();
        View popup = popup();
        ((EditText) popup.findViewById(R.id.check_content_et)).setText("资料齐全");
        // Two taps on add_point_tv give the record the score 2 that the server copy must carry as
        // "score":"2".
        popup.findViewById(R.id.add_point_tv).performClick();
        popup.findViewById(R.id.add_point_tv).performClick();
        popup.findViewById(R.id.save_upload_tv).performClick();
        // The longer 30000 limit leaves room for the whole chain, whose success toast comes only
        // at its end.
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 30000);

        // Each collection checked below stands for one link of the chain: unit, record, item,
        // equipment, spot check, review and photo.
        assertTrue(Inspections.stored(server, "projects").contains("车站出入口工程"));
        String record = Inspections.stored(server, "standardCheckRecords");
        assertTrue(record.contains(recordId) && record.contains("\"score\":\"2\"") && record.contains("资料齐全"));
        assertTrue(Inspections.stored(server, "checkItems").contains("item-1"));
        assertTrue(Inspections.stored(server, "standardEquips").contains("混凝土结构工程施工质量验收规范"));
        assertTrue(Inspections.stored(server, "spotCheckRecords").contains("钢筋保护层厚度不足"));
        assertTrue(Inspections.stored(server, "reviewRecords").contains("已整改"));
        // The extension matches spot.jpg, the file recordOf wrote for the photo.
        assertTrue(Inspections.stored(server, "photos").contains("\"extension\":\"jpg\""));
        // Afterwards the local record's uploaded flag reads 1.
        assertEquals(1, UserDBOperation.getInstance(hub).getStandardInspectionRecords("p2").get(0).getUploaded());
    }

    /** A unit added on the phone under the name of one the server has: the server answers 3 and the
     *  chain stops there, nothing of the record sent and the record still to upload. */
    @Test
    public void uploadRefusedByTheServerStopsTheChain() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<StandardImplementActivity> controller = hub();
        Activity hub = controller.get();
        pick(hub, null, "一号楼项目");
        // The unit is named like one the server already holds, which is what makes the server
        // refuse the first link.
        String recordId = recordOf("p1", "一号楼主体结构");
        controller.pause().resume();
        waitUntil(() -> hub.findViewById(R.id.iv_upload) != null, 20000);

        // iv_upload starts the upload from the record's row, without the check-point popup.
        hub.findViewById(R.id.iv_upload).performClick();
        waitUntil(() -> "存在同名工程，请修改工程名称后重新上传".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The record never reaches the server and its local flag stays 0, so a later upload still
        // includes it.
        assertFalse(Inspections.stored(server, "standardCheckRecords").contains(recordId));
        assertEquals(0, UserDBOperation.getInstance(hub).getStandardInspectionRecords("p1").get(0).getUploaded());
    }

    /** A supervisor's hub opens the project search: the area's projects, a keyword narrows them, a
     *  project's detail shows its fields and its confirm makes it the hub's project. */
    @Test
    public void supervisorSearchesProjectsAndOpensOneInTheHub() throws Exception {
        Activity swap = projectSearch();
        ListView list = ((PullToRefreshListView) swap.findViewById(R.id.lv_project_list)).getRefreshableView();
        // projectSearch signs in a supervisor; the area's three projects must load before any
        // filter.
        waitUntil(() -> list.getChildCount() == 3, 20000);
        ((EditText) swap.findViewById(R.id.select_company_et)).setText("滨河");
        swap.findViewById(R.id.search_project_tv).performClick();
        waitUntil(() -> list.getChildCount() == 1, 20000);
        assertTrue(texts(list).contains("示例市政公司"));
        ((EditText) swap.findViewById(R.id.select_company_et)).setText("不存在的工程");
        swap.findViewById(R.id.search_project_tv).performClick();
        waitUntil(() -> list.getChildCount() == 0, 20000);
        ((EditText) swap.findViewById(R.id.select_company_et)).setText("滨河");
        swap.findViewById(R.id.search_project_tv).performClick();
        waitUntil(() -> list.getChildCount() == 1, 20000);

        // The first visible row at position 0 opens the project's detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = followNext(swap);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("滨河路市政道路工程"), 20000);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("2024-05-06 08:00:00"));
        // Confirm starts the hub with the chosen project, which then shows its name and
        // construction unit.
        detail.findViewById(R.id.tv_confirm).performClick();
        Activity opened = followNext(detail);
        assertEquals("滨河路市政道路工程", text(opened, R.id.tv_project_name));
        assertEquals("示例市政公司", text(opened, R.id.tv_conunit_name));
    }

    /** The map from the project search: the area's projects as markers, two close ones as one
     *  cluster that a tap opens by zooming in; a project's marker shows its name, which opens its detail. */
    @Test
    public void mapShowsProjectsAndOpensADetail() throws Exception {
        Activity swap = projectSearch();
        swap.findViewById(R.id.map_iv).performClick();
        Activity map = followNext(swap);
        View mapView = map.findViewById(R.id.bmapView);
        // The map's texts must read exactly "2 | ": the cluster of two close projects labelled 2
        // is the only text shown.
        waitUntil(() -> texts(mapView).equals("2 | "), 20000);
        find(mapView, "2").performClick();
        idle();
        // After the zoom has settled the map view must hold three children.
        assertEquals(3, ((android.view.ViewGroup) mapView).getChildCount());

        ((android.view.ViewGroup) mapView).getChildAt(2).performClick();
        idle();
        // The child at index 2 is tapped to show a project's name; tapping the name starts the
        // detail with p3 as its id extra.
        find(mapView, "滨河路市政道路工程").performClick();
        Intent detail = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals("p3", detail.getStringExtra("id"));
    }

    // ---- helpers ----

    private static ActivityController<StandardImplementActivity> hub() throws Exception {
        // setup() runs the hub through create, start, resume and visible; idle then lets its first
        // loads settle.
        ActivityController<StandardImplementActivity> c = Robolectric.buildActivity(StandardImplementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StandardImplementActivity.class)).setup();
        idle();
        return c;
    }

    /** A supervisor's hub, whose title opens the project search. */
    private static Activity projectSearch() throws Exception {
        // 13800000010 is the supervisor, whose hub title opens a separate screen instead of the
        // popup.
        signIn("13800000010", "123456");
        Activity hub = hub().get();
        hub.findViewById(R.id.tv_project_name).performClick();
        return followNext(hub);
    }

    /** Opens the select-project popup and, when a keyword is given, searches it. */
    private static View search(Activity hub, String keyword) throws Exception {
        hub.findViewById(R.id.tv_project_name).performClick();
        View popup = popup();
        if (keyword != null) {
            ((EditText) popup.findViewById(R.id.select_company_et)).setText(keyword);
            popup.findViewById(R.id.search_project_tv).performClick();
        }
        return popup;
    }

    /** Picks the named project in the select-project popup. */
    private static void pick(Activity hub, String keyword, String name) throws Exception {
        View popup = search(hub, keyword);
        // Waits for the named row, then clicks every visible row that contains the name, so two
        // matches would mean two clicks.
        waitUntil(() -> find(popup, name) != null, 20000);
        ListView list = ((PullToRefreshListView) popup.findViewById(R.id.search_project_plv)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) {
                // The loop index serves as both position and id.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        idle();
    }

    private static View popup() throws Exception {
        // Idling first lets a popup opened by the last click be shown before the latest popup
        // window is read.
        idle();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int rows(View popup) {
        return ((PullToRefreshListView) popup.findViewById(R.id.search_project_plv)).getRefreshableView().getChildCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idle() throws Exception {
        // Ten rounds of 100 ms looper time and 30 ms real sleep, about 1 s simulated and 0.3 s
        // wall clock, let background work post results that the looper then runs.
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** A standard check record of the project as the check screens leave it: a check item, a
     *  standard's equipment, a spot check with its review and photo, and a unit of the project
     *  added on the phone, not uploaded yet. */
    private static String recordOf(String projectId, String unitName) throws Exception {
        UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        StandardInspectionRecord r = new StandardInspectionRecord();
        // The counts of 1 match the single equipment and spot check added below.
        r.setIsEquiped(1);
        r.setEquipCount(1);
        r.setStandardEquipCount(1);
        r.setSpotCheckCount(1);
        // addCheckRecord returns the record id that item, equipment link, spot check and photo all
        // point to.
        String id = udb.addCheckRecord(r, projectId);
        udb.addCheckItem(id, "item-1", "模板工程", "sub-1", "主体结构", "dep-1", "建筑工程", 0);
        ContentValues equip = new ContentValues();
        String equipId = UUID.randomUUID().toString();
        equip.put("_id", equipId);
        equip.put("project_id", projectId);
        equip.put("equip_state", "1");
        equip.put("t_standard_id", "s1");
        equip.put("standard_name", "混凝土结构工程施工质量验收规范");
        udb.insertStandardEquip(equip);
        // The equipment row and its link row are separate; the link ties the record, the equipment
        // and item-1 together.
        ContentValues link = new ContentValues();
        link.put("standard_inspection_record_id", id);
        link.put("standard_equip_id", equipId);
        link.put("t_item_id", "item-1");
        udb.insertRecordsEquip(link);

        SpotCheckRecord sc = new SpotCheckRecord();
        sc.setId(UUID.randomUUID().toString());
        sc.setStandardInspectionRecordsId(id);
        sc.setCheckTime(now);
        sc.setInspectionFindings(1);
        sc.setReviewFindings(-1);
        sc.setDescription("钢筋保护层厚度不足");
        sc.setProjectId(projectId);
        sc.setCheckPoint("3层");
        udb.insertSpotCheckRecord(sc);
        ReviewRecords review = new ReviewRecords();
        review.setId(UUID.randomUUID().toString());
        review.setSpotCheckRecordsId(sc.getId());
        review.setCheckTime(now);
        review.setDescription("已整改");
        // The review and the unit are owned by Constants.U_PHONE_NUMBER as it stands after signIn.
        review.setUserName(Constants.U_PHONE_NUMBER);
        udb.insertReviewRecord(review);
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spot.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A real 40 x 30 JPEG is written to the cache so the photo link has a file to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.setId(UUID.randomUUID().toString());
        photo.setStandardInspectionRecordsId(id);
        photo.setSpotCheckRecordsId(sc.getId());
        photo.setPath(jpg.getPath());
        udb.insertPhoto(photo);

        // The unit is a child of projectId with add_time now; nothing marks it uploaded, so the
        // chain sends it first.
        Project unit = new Project();
        unit.setId(UUID.randomUUID().toString());
        unit.setParentId(projectId);
        unit.setProjectName(unitName);
        unit.setProjectType("1");
        unit.setUserName(Constants.U_PHONE_NUMBER);
        unit.setAdd_time(now);
        udb.insertProject(unit);
        return id;
    }
}
