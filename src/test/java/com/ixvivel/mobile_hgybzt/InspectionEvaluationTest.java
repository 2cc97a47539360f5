package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvivel.mobile_hgybzt.activity.StandardImplementActivity;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Inspections;

/** J34 inspections: special checks (list, scoring, checking, upload) and enterprise evaluation. */
@RunWith(RobolectricTestRunner.class)
public class InspectionEvaluationTest extends AppTestSupport {

    /** The signed-in user's hub, started by its Intent, with project p1 picked there before. */
    private static Activity hub() throws Exception {
        signIn("13800000001", "123456");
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
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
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
    }
}
