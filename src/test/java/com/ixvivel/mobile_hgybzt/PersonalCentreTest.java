/*
 * Signs a user in from the home screen, opens the personal centre, and checks what the centre and
 * the screens it leads to show and start: daily sign-in points, profile edits, messages, about,
 * share and the app market. personalCentre and open chain the screens by clicking a view and
 * building the screen that the click started. Because these screens are built one by one, a
 * child's result reaches its parent only when returnResult passes it on. Most checks wait on the
 * texts of a decor view or on the latest toast.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.AppMarketActivity;
import com.ixvivel.mobile_hgybzt.activity.PersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.activity.ServiceAgreementActivity;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre of a signed-in user: daily sign-in, profile, messages, about, app market, share. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends AppTestSupport {

    /** Home, signed in as the account, then its personal-centre tile; waits for the profile. */
    static Activity personalCentre(String account, String shows) throws Exception {
        Activity home = launch();
        signIn(account, "123456");
        Activity centre = open(home, R.id.tv_personal_center);
        // The profile fills in after it loads, so the test waits until the decor view's texts
        // contain the given part, such as the points line.
        waitUntil(() -> texts(centre.getWindow().getDecorView()).contains(shows), 20000);
        return centre;
    }

    /** Clicks the view of the screen and builds the screen that the click starts. */
    static Activity open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        return followNext(from);
    }

    /** Hands what the child screen set as its result back to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // The parent receives the child's own Intent as the request, with the result code and data
        // the child set. Call it only after the child's confirm has set them.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so a toast with this text that was already showing
        // before the action passes at once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void signsInOnceADay() throws Exception {
        Activity centre = personalCentre("13800000012", "积分:10分");
        // a second screen opened before the sign-in still offers it
        Activity other = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView sign = centre.findViewById(R.id.tv_sign_in);
        TextView otherSign = other.findViewById(R.id.tv_sign_in);
        // Both screens must offer sign-in before either one is clicked.
        waitUntil(() -> "签到".contentEquals(otherSign.getText()) && otherSign.isEnabled(), 20000);
        assertEquals("签到", sign.getText().toString());

        // Signing in earns 5 points, shown as +5. The total goes from 10 to 15, which is read back
        // at the end.
        sign.performClick();
        TextView added = centre.findViewById(R.id.tv_add_integral);
        waitUntil(() -> "+5".contentEquals(added.getText()), 20000);

        // the same day again: the server refuses (3) and the button is disabled
        otherSign.performClick();
        waitUntil(() -> !otherSign.isEnabled(), 20000);

        // A fresh screen must read the new total of 15 and the signed-in state.
        Activity again = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("积分:15分 | "), 20000);
        assertTrue(texts(again.getWindow().getDecorView()).contains("已签到"));
    }

    @Test
    public void editsTheProfile() throws Exception {
        Activity centre = personalCentre("13800000012", "余额:0.50元"); // a balance below 1 keeps its leading 0
        Activity edit = open(centre, R.id.edit_user_rl);
        TextView nick = edit.findViewById(R.id.et_nick_name);
        waitUntil(() -> "赵工".contentEquals(nick.getText()), 20000);
        assertEquals("0.50元", ((TextView) edit.findViewById(R.id.balance_tv)).getText().toString());
        assertEquals("男", ((TextView) edit.findViewById(R.id.sex_tv)).getText().toString());

        // Tapping the nickname opens a separate editing screen rather than editing in place.
        Activity name = open(edit, R.id.et_nick_name);
        TextView field = name.findViewById(R.id.update_et);
        // An empty name is refused with a toast.
        field.setText("");
        name.findViewById(R.id.tv_confirm).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // The field caps input at 30 characters: the longer text is cut to 30, and a toast says
        // so.
        field.setText("建筑工程施工质量验收统一标准编制组成员赵建国高级工程师兼技术负责人"); // pasted, over 30
        assertEquals(30, field.getText().length());
        assertEquals("您输入的文字超过指定长度，无法输入更多文字", ShadowToast.getTextOfLatestToast());
        field.setText("赵建国");
        name.findViewById(R.id.tv_confirm).performClick();
        returnResult(edit, name);

        edit.findViewById(R.id.sex_tv).performClick();
        // The sex choice is a dialog; 女 is picked by its label.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        Activity intro = open(edit, R.id.et_introduction);
        ((TextView) intro.findViewById(R.id.update_et)).setText("专注标准实施");
        intro.findViewById(R.id.tv_confirm).performClick();
        returnResult(edit, intro);
        edit.findViewById(R.id.ll_area_container).performClick();
        View areas = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The area list fills in after the dialog appears, so the test waits up to 5 s for 江苏
        // before clicking it.
        waitUntil(() -> find(areas, "江苏") != null, 5000);
        click(areas, "江苏");
        assertEquals("江苏", ((TextView) edit.findViewById(R.id.tv_area)).getText().toString());

        // Confirm saves the changes and finishes the edit screen. The centre then takes its result
        // and shows the new name.
        edit.findViewById(R.id.tv_confirm).performClick();
        waitUntil(edit::isFinishing, 20000);
        returnResult(centre, edit);
        assertEquals("赵建国", ((TextView) centre.findViewById(R.id.tv_account)).getText().toString());
        // the server keeps the change: the edit screen reads it back
        Activity reread = Robolectric.buildActivity(edit.getClass(), edit.getIntent()).setup().get();
        waitUntil(() -> "专注标准实施".contentEquals(((TextView) reread.findViewById(R.id.et_introduction)).getText()), 20000);
        assertEquals("女", ((TextView) reread.findViewById(R.id.sex_tv)).getText().toString());
        assertEquals("赵建国", ((TextView) reread.findViewById(R.id.et_nick_name)).getText().toString());
        // The chosen area is stored under KEY_USER_AREAID as 5. The default of -1 would mean
        // nothing was stored.
        assertEquals(5, centre.getSharedPreferences(Constants.SP_FILE_NAME, 0).getInt(Constants.KEY_USER_AREAID, -1));
    }
    @Test
    public void readsAMessage() throws Exception {
        Activity centre = personalCentre("13800000012", "积分:");
        Activity messages = open(centre, R.id.rl_my_message);
        View root = messages.getWindow().getDecorView();
        // Waits for the row tagged "0=0" and for a global unread count of 2.
        waitUntil(() -> root.findViewWithTag("0=0") != null && Constants.U_MSG_COUNT == 2, 20000);
        // the first group, its unread count as a badge: 欢迎使用 unread, 积分到账 read
        assertTrue(texts(root).startsWith("1 | 系统消息 | 系统通知与公告 | 欢迎使用 | 完善个人资料可获得积分 | 2024-03-01 | view | 积分到账"));
        // unread counts only visible markers, so a single badge shows here.
        assertEquals(1, unread(root));

        // Opening the message starts WebActivity with its detail url and tag 15, and marks the
        // message read.
        root.findViewWithTag("0=0").performClick();
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/Message/detail?id=m3"));
        assertEquals(15, web.getIntExtra("tag", 0));
        // marked read: the list and the unread count come back with one less
        waitUntil(() -> unread(root) == 0 && Constants.U_MSG_COUNT == 1, 20000);
        // With nothing unread, the badge count no longer leads the texts.
        assertTrue(texts(root).startsWith("系统消息 | "));
    }

    /** The unread markers shown under the view. */
    private static int unread(View view) {
        // A hidden view hides its whole subtree, so neither it nor its children add anything.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // Counts the view itself if it is an unread marker, then recurses into its children when
        // it is a ViewGroup. For a plain view the loop condition ends at once.
        int n = view.getId() == R.id.unread_message_tv ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += unread(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    @Test
    public void aboutShowsVersionUpdateAndAgreement() throws Exception {
        Activity centre = personalCentre("13800000001", "积分:");
        Activity about = open(centre, R.id.rl_about_us);
        assertEquals("当前版本 V1.2.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.rl_version_update).performClick();
        // The update check reports through a toast that the app is current.
        waitForToast("当前已是最新版本");
        Activity agreement = open(about, R.id.rl_service_agreement);
        assertTrue(agreement instanceof ServiceAgreementActivity);
        // The agreement screen must show the app's user_agreement string resource.
        assertTrue(texts(agreement.getWindow().getDecorView()).contains(agreement.getString(R.string.user_agreement)));
    }

    @Test
    public void shareWithoutWeChatSaysSo() throws Exception {
        Activity centre = personalCentre("13800000001", "积分:");
        Activity share = open(centre, R.id.rl_share);
        // No WeChat package is installed here, so sharing stops at the toast.
        share.findViewById(R.id.tv_share_wx).performClick();
        assertEquals("对不起，当前设备没有安装微信！", ShadowToast.getTextOfLatestToast());
    }

    /** The centre hides its app-market row, so the market is opened through its Intent. */
    @Test
    public void appMarketListsAppsAndOpensOne() throws Exception {
        Activity market = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        View root = market.getWindow().getDecorView();
        ListView list = ((PullToRefreshListView) market.findViewById(R.id.lv_app)).getRefreshableView();
        // getCount on the refreshable ListView includes the header: 1 + 4 = 5.
        waitUntil(() -> list.getCount() == 5, 20000); // the header and four apps
        assertTrue(texts(root).startsWith("标准查询 | 当前版本 | download | 工程检查助手 | 现场检查记录与整改跟踪"));
        // Position 2 is the second app, since the header takes position 0. The view argument is
        // null, so the click handler must rely on the position alone.
        list.performItemClick(null, 2, 0); // the header is row 0
        Intent web = shadowOf(market).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/AppMarket/detail?id=a2"));
        assertEquals("工程检查助手", web.getStringExtra("appName"));
        // App pages are opened with tag 3.
        assertEquals(3, web.getIntExtra("tag", 0));
    }
}
