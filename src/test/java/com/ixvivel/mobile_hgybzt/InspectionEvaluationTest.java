package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.SpecialCheckDetialActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardImplementActivity;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Inspections;

/** Inspections: special checks (list, scoring, checking, upload) and enterprise evaluation. */
@RunWith(RobolectricTestRunner.class)
public class InspectionEvaluationTest extends AppTestSupport {

    /** After the app's start (which fills the evaluation criteria), the signed-in user's hub,
     *  started by its Intent, with project p1 picked there before. */
    private static Activity hub() throws Exception {
        launch();
        signIn("13800000015", "123456");
        Project p = new Project();
        p.setId("p1");
        p.setProjectName("一号楼项目");
        p.setUserName(Constants.U_PHONE_NUMBER);
        UserDBOperation.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateProject(p);
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
                .putString(Constants.KEY_PROJECT_ID, "p1").commit();
        return Robolectric.buildActivity(StandardImplementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StandardImplementActivity.class)).setup().get();
    }

    /** The list row (a child of a list) that shows the text, once one does. */
    private static View row(Activity a, String text) throws Exception {
        View root = a.getWindow().getDecorView();
        waitUntil(() -> find(root, text) != null, 20000);
        View v = find(root, text);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void saves(Activity a, String toast) throws Exception {
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The hub's special-check tab lists the checks of the user's area for the project; a check's
     *  scored item is scored (not without a score), its other item checked, then the check uploads. */
    @Test
    public void specialCheckIsScoredCheckedAndUploaded() throws Exception {
        Activity hub = hub();
        hub.findViewById(R.id.rdb_zxjc).performClick();
        row(hub, "深基坑专项检查");
        String list = texts(hub.getWindow().getDecorView());
        assertTrue(list.contains("模板支撑专项检查"));
        assertFalse(list.contains("起重机械专项检查") || list.contains("外区消防专项检查"));
        row(hub, "深基坑专项检查").findViewById(R.id.ibtn_uploaded).performClick();
        assertEquals("有未完成检查项，不能上传数据", ShadowToast.getTextOfLatestToast());

        row(hub, "深基坑专项检查").performClick();
        Activity check = followNext(hub);
        row(check, "基坑支护结构完好").performClick();
        Activity score = followNext(check);
        assertTrue(texts(score.getWindow().getDecorView()).contains("支护变形超限扣5分"));
        type(score, R.id.et_score, "");
        saves(score, "请输入得分");
        type(score, R.id.et_score, "7");
        type(score, R.id.et_check_des, "东侧支护有裂缝");
        saves(score, "保存成功！");
        assertTrue(score.isFinishing());
        waitUntil(() -> texts(check.getWindow().getDecorView()).contains("7分"), 20000);
        // the save had the hub read its special checks again on a background task: let it end
        ExpandableListView specials = ((PullToRefreshExpandableListView) hub.findViewById(R.id.pelv_special)).getRefreshableView();
        waitUntil(() -> specials.getExpandableListAdapter().getGroupCount() > 0, 20000);

        row(check, "基坑周边设置防护栏杆").performClick();
        Activity detail = followNext(check);
        type(detail, R.id.et_check_des, "栏杆齐全");
        saves(detail, "保存成功！");
        waitUntil(() -> texts(check.getWindow().getDecorView()).contains("符合"), 20000);

        row(hub, "深基坑专项检查").findViewById(R.id.ibtn_uploaded).performClick();
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        String stored = Inspections.stored(server, "specialCheckRecords");
        assertTrue(stored.contains("\"specialCheckDetailId\":\"scd1\"") && stored.contains("东侧支护有裂缝"));
        assertTrue(stored.contains("栏杆齐全"));
        waitUntil(() -> texts(row(hub, "深基坑专项检查")).contains("已完成"), 20000);

        // the check's result opened at its rechecks, as a tap on the result does
        Activity rechecks = Robolectric.buildActivity(SpecialCheckDetialActivity.class, new Intent(detail.getIntent()).putExtra("flag", 1)).setup().get();
        assertEquals(1, ((ViewPager) rechecks.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Taps a list row (a group of an expandable list opens or closes). */
    private static void tap(View row) {
        AbsListView list = (AbsListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Begins this year's evaluation of the unit: opens its group, taps the begin row. */
    private static Activity beginEvaluation(Activity hub, String unit) throws Exception {
        tap(row(hub, unit));
        row(hub, "开始评价").findViewById(R.id.ll_begin_check).performClick();
        return followNext(hub);
    }

    /** Back from the table to the hub, which reloads its units and records. */
    private static void back(Activity hub, Activity table) throws Exception {
        table.findViewById(R.id.iv_return).performClick();
        Shadows.shadowOf(hub).receiveResult(table.getIntent(), Shadows.shadowOf(table).getResultCode(), null);
        waitUntil(() -> find(hub.getWindow().getDecorView(), "开始评价") == null, 20000);
    }

    /** The user's units and records come from the server; a unit is added (not without a name), its evaluation begun, two criteria scored in their
     *  dialogs, and the record uploaded (its scores then come back from the server); one with nothing scored is refused by the server. */
    @Test
    public void enterpriseEvaluationIsScoredAndUploaded() throws Exception {
        Activity hub = hub();
        hub.findViewById(R.id.rdb_qygb).performClick();
        row(hub, "示例建设集团");
        waitUntil(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        tap(row(hub, "示例建设集团"));
        assertTrue(texts(row(hub, "2025年")).contains("得分：18"));
        tap(row(hub, "示例建设集团"));
        hub.findViewById(R.id.iv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入工程名称！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_add_con_unit)).setText("城东施工有限公司");
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Activity table = beginEvaluation(hub, "城东施工有限公司");
        assertTrue(texts(table.getWindow().getDecorView()).contains("质量管理机构设置及人员配备"));
        table.findViewById(R.id.real_score_one).performClick();
        Dialog score = ShadowDialog.getLatestDialog();
        score.findViewById(R.id.bt_score_reduce).performClick();
        score.findViewById(R.id.bt_score_reduce).performClick();
        score.findViewById(R.id.cofirm).performClick();
        table.findViewById(R.id.real_score_four).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cofirm).performClick();
        assertEquals("13", ((TextView) table.findViewById(R.id.composite_score)).getText().toString());
        back(hub, table);

        View record = row(hub, "得分：13");
        record.findViewById(R.id.iv_upload).performClick();
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        String stored = Inspections.stored(server, "evaluationRecords");
        assertTrue(stored.contains("\"evaluationCriteriaId\":\"ec01\",\"score\":8"));
        assertTrue(Inspections.stored(server, "conUnits").contains("城东施工有限公司"));
        row(hub, "得分：13").performClick();
        Activity uploaded = followNext(hub);
        waitUntil(() -> "8".contentEquals(((TextView) uploaded.findViewById(R.id.real_score_one)).getText()), 20000);
        back(hub, uploaded);

        hub.findViewById(R.id.iv_add).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.et_add_con_unit)).setText("城西监理公司");
        other.findViewById(R.id.btn_confirm).performClick();
        back(hub, beginEvaluation(hub, "城西监理公司"));
        row(hub, "得分：0").findViewById(R.id.iv_upload).performClick();
        waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }
}
