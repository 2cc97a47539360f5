/*
 * Exercises the live-lesson screens under Robolectric: lists and history, paging, playback,
 * publishing and trailers, sign-ups and following hosts. Most tests start at the launcher through
 * openLiveLessons, signed in as 13800000001, while hostPage builds a host's page straight from a
 * hostUid extra. A screen is followed by reading the intent the current activity started and
 * building it, through followNext or next; next keeps the controller so the test can pause, stop
 * and destroy the screen. Waits mix looper time with real sleeps because loads and the player
 * answer on other threads and the screens compare against the wall clock. Paging and idling reuse
 * NewsTest's helpers.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import com.ixvivel.mobile_hgybzt.activity.living.OtherPersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.activity.living.TrailDetailActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Live lessons against the stand-in server's /live base. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends AppTestSupport {

    /** The live tile opens the lessons by category, a category's own list, the live rooms
     *  (under the banner's picture) and trailers, and the watch history, where a deleted row is
     *  gone from the next list. */
    @Test
    public void listsShowLessonsRoomsTrailersAndHistory() throws Exception {
        Activity main = openLiveLessons();
        View root = decor(main);
        // Lessons of two categories must both load before anything is tapped.
        waitUntil(() -> find(root, "辐射防护基础") != null && find(root, "核安全法规第一讲") != null, 20000);

        ((View) find(root, "辐射防护").getParent()).performClick();
        Activity category = followNext(main);
        waitUntil(() -> find(decor(category), "辐射防护基础") != null, 20000);
        // The category's list holds only its own lessons, so the other category's lesson is
        // absent.
        assertNull(find(decor(category), "核安全法规第一讲"));

        // Switching to the live tab loads the rooms, replays and trailers into the same window.
        click(root, "直播");
        waitUntil(() -> find(root, "陈教授 核电站运行经验交流") != null, 20000);
        assertNotNull(find(root, "张工 辐射监测标准解读回放"));
        assertNotNull(find(root, "陈教授 《乏燃料管理新规》"));
        // the banner's picture above the rooms, as the server serves it (160 x 80), not the default
        View rooms = (View) rowOf(find(root, "陈教授 核电站运行经验交流")).getParent();
        // the clock creeps here: the banner's 2 s page turns would cancel a slow load
        long end = System.currentTimeMillis() + 20000;
        ImageView banner;
        // Three reasons keep the loop going: the image view is not built yet, it holds a drawable
        // that is not a bitmap, or its bitmap is not 160 wide.
        while ((banner = rooms.findViewById(R.id.viewPager).findViewById(R.id.imageview)) == null
                || !(banner.getDrawable() instanceof BitmapDrawable)
                || ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() != 160) {
            assertTrue("banner picture", System.currentTimeMillis() < end);
            ((ListView) rooms).setSelection(0); // the list may have opened scrolled below its banner
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }

        // Deleting goes through the row's menu dialog and then a confirming alert; only the
        // confirmed row goes away and the other history entry stays.
        click(root, "历史");
        waitUntil(() -> find(root, "质量保证大纲") != null, 20000);
        rowOf(find(root, "质量保证大纲")).findViewById(R.id.operate_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_live_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> find(root, "质量保证大纲") == null, 20000);
        assertNotNull(find(root, "辐射监测标准解读回放"));
    }

    /** The live tab and a host's lives, each at its second page, load again from their
     *  first page when the viewer signs up for a trailer (observer 8031): no row shows twice. */
    @Test
    public void pagedListsReloadFromTheFirstPage() throws Exception {
        Activity main = openLiveLessons();
        View root = decor(main);
        click(root, "直播");
        // live_list wraps the rooms list; 11 rows are taken as the live tab's first page, 10 as a
        // host's.
        PullToRefreshBase<?> rooms = main.findViewById(R.id.live_list);
        secondPage(rooms, 11);
        // Host 2001's page opens that host's lives through ll_live_container.
        Activity lives = opens(hostPage("2001"), R.id.ll_live_container);
        PullToRefreshBase<?> hostLives = lives.findViewById(R.id.plv_list);
        secondPage(hostLives, 10);
        tapRow(find(decor(lives), "乏燃料管理新规"));
        TextView action = followNext(lives).findViewById(R.id.tv_reservation);
        waitUntil(() -> action.getText().length() > 0, 20000);
        // The button's label reflects the sign-up state, so a changed label shows the sign-up was
        // answered.
        String before = action.getText().toString();
        action.performClick();
        waitUntil(() -> !before.contentEquals(action.getText()), 20000);
        // Two seconds let both lists reload before they are checked for repeated lives.
        NewsTest.idle(2000);
        // Had a reload appended its first page to the two already shown instead of replacing them,
        // live ids would repeat.
        assertTrue(noRowTwice(rooms) && noRowTwice(hostLives));
    }

    /** Once the first page's rows show, pulls the list up until rows of its second page show too
     *  (a host's lives load it as they scroll to their end), then scrolls back to its top. */
    static void secondPage(PullToRefreshBase<?> pull, int first) throws Exception {
        ListView list = (ListView) pull.getRefreshableView();
        waitUntil(() -> NewsTest.rows(list) >= first, 20000);
        // Pulls only after the first page is in, so the rows counted next can only come from the
        // second page.
        NewsTest.pull(pull, false);
        waitUntil(() -> NewsTest.rows(list) > first, 20000);
        // The lambda reads the top before calling setSelection(0), so it returns true only on a
        // later round, once a scroll has landed at position 0 with rows shown.
        waitUntil(() -> {
            boolean top = list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0;
            list.setSelection(0);
            return top;
        }, 20000);
    }

    /** Whether each live of the list shows in one row only. */
    static boolean noRowTwice(PullToRefreshBase<?> pull) {
        ListView list = (ListView) pull.getRefreshableView();
        Set<Integer> ids = new HashSet<Integer>();
        // Headers and footers are skipped by index so getItemAtPosition only yields LiveInfoJson
        // items; for ids 5, 6, 5 the third add returns false.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (!ids.add(((LiveInfoJson) list.getItemAtPosition(i)).getLiveId())) {
                return false;
            }
        }
        return true;
    }

    /** A lesson plays through the player, is liked once, shares, sends the time watched on
     *  leaving and goes on from there the next time; a replay of the live tab plays in the replay
     *  screen; the lesson's visit (its heartbeat) shows in the history. */
    @Test
    public void lessonPlaysIsLikedAndGoesOnWhereTheUserLeft() throws Exception {
        // Each media URL is registered as 600000 ms, ten minutes, with no preparation delay, so
        // the shadow player can prepare and play it; the replay's 00:10:00 duration comes from
        // this.
        for (String media : new String[] {"/media/lesson1.mp4", "/media/lesson2.mp4", "/media/live202.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.origin() + media),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        Activity main = openLiveLessons();
        View root = decor(main);
        waitUntil(() -> find(root, "核安全法规第一讲") != null, 20000);
        ((View) find(root, "核安全法规第一讲").getParent()).findViewById(R.id.cover).performClick();
        ActivityController<? extends Activity> first = next(main);
        final SeekBar seek = first.get().findViewById(R.id.seekbar);
        final TextView admires = first.get().findViewById(R.id.admire_count_tv);
        // Waits for five units of progress and the loaded like count of 12, which a like must
        // raise to 13.
        play(() -> seek.getProgress() >= 5 && "12".contentEquals(admires.getText()), 30000);
        first.get().findViewById(R.id.iv_dianzan).performClick();
        waitUntil(() -> "13".contentEquals(admires.getText()), 20000);
        first.get().findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        // The QQ share is expected to end in the failure toast here.
        waitUntil(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The progress at leaving is kept to compare with where the next open starts.
        int watched = seek.getProgress();
        first.get().findViewById(R.id.iv_return).performClick();
        // Pause, stop and destroy run the leaving steps, after which a second open must start at
        // or past watched.
        first.pause().stop().destroy();

        ((View) find(root, "核安全法规第一讲").getParent()).findViewById(R.id.cover).performClick();
        Activity again = next(main).get();
        final SeekBar seekAgain = again.findViewById(R.id.seekbar);
        play(() -> seekAgain.getProgress() > 0, 30000);
        // Starting at or past the kept progress, keeping 13 and leaving the like button
        // unclickable show that a user likes a lesson only once.
        assertTrue(seekAgain.getProgress() >= watched);
        assertEquals("13", ((TextView) again.findViewById(R.id.admire_count_tv)).getText().toString());
        assertTrue(!again.findViewById(R.id.iv_dianzan).isClickable());

        click(root, "直播");
        waitUntil(() -> find(root, "张工 辐射监测标准解读回放") != null, 20000);
        rowOf(find(root, "张工 辐射监测标准解读回放")).performClick();
        Activity replay = next(main).get();
        assertEquals("辐射监测标准解读回放", ((TextView) replay.findViewById(R.id.title_tv)).getText().toString());
        final TextView progress = replay.findViewById(R.id.progress_time);
        // compareTo works on the zero-padded HH:mm:ss text, so "00:00:05" sorting at or before it
        // means at least five seconds shown.
        waitUntil(() -> "00:00:05".compareTo(progress.getText().toString()) <= 0, 30000);
        assertEquals("00:10:00", ((TextView) replay.findViewById(R.id.duration)).getText().toString());

        click(root, "历史");
        waitUntil(() -> find(root, "核安全法规第一讲") != null, 20000);
    }

    /** The host's publish screen asks for a title and uploads the cover; a trailer is refused
     *  while its cover, title or a future time is missing, then stored and listed; the host starts
     *  its live from the trailer, pushes, chats and ends it. */
    @Test
    public void hostPublishesCreatesATrailerAndGoesLive() throws Exception {
        Activity main = openLiveLessons();
        Activity publish = opens(main, R.id.start_live_btn);
        // Publishing without a title is refused by toast.
        tapAndSee(publish, R.id.btn_publish, "请填写直播标题");
        publish.findViewById(R.id.cover).performClick();
        pickCover(publish);
        ((EditText) publish.findViewById(R.id.title_et)).setText("现场答疑");
        publish.findViewById(R.id.btn_publish).performClick();
        // Publishing finishes the screen at once; the cover URL is set later, once the upload
        // answers.
        assertTrue(publish.isFinishing());
        // String.valueOf turns a cover URL that is still null into "null", so the check fails
        // instead of throwing until the upload answers.
        waitUntil(() -> String.valueOf(CurLiveInfo.getCoverurl()).startsWith(server.origin() + "/live/upload/"), 20000);

        Activity lives = opens(hostPage("1001"), R.id.ll_live_container);
        waitUntil(() -> find(decor(lives), "辐射监测标准解读回放") != null, 20000);
        Activity create = opens(lives, R.id.create_pre_live);
        // The trailer form checks in order, cover, then title, then a future time, and each tap
        // toasts only the first thing missing.
        tapAndSee(create, R.id.tv_create, "请设置封面");
        create.findViewById(R.id.tv_upload).performClick();
        pickCover(create);
        tapAndSee(create, R.id.tv_create, "直播标题不能为空");
        ((EditText) create.findViewById(R.id.et_name)).setText("核安全文化讲座");
        ((EditText) create.findViewById(R.id.et_speaker)).setText("张工");
        ((EditText) create.findViewById(R.id.et_place)).setText("北京");
        tapAndSee(create, R.id.tv_create, "不能选择过去的时间\n请重新选择");
        ViewGroup date = create.findViewById(R.id.dp_date);
        // The date picker's first child is taken as its year NumberPicker.
        NumberPicker year = (NumberPicker) date.getChildAt(0);
        year.setValue(year.getValue() + 1);
        ((NumberPicker.OnValueChangeListener) date).onValueChange(year, year.getValue() - 1, year.getValue());
        create.findViewById(R.id.tv_create).performClick();
        waitUntil(() -> find(decor(lives), "核安全文化讲座") != null, 20000);
        // Once created, the trailer shows in the host's lives and the form has finished.
        assertTrue(create.isFinishing());

        tapRow(find(decor(lives), "核安全文化讲座"));
        Activity trailer = followNext(lives);
        TextView action = trailer.findViewById(R.id.tv_reservation);
        // On the host's own trailer the button reads 开始直播 and starts the live screen.
        waitUntil(() -> "开始直播".contentEquals(action.getText()), 20000);
        action.performClick();
        ActivityController<? extends Activity> live = next(trailer);
        View liveRoot = decor(live.get());
        // The push address is ready once it ends with the live's id.
        waitUntil(() -> CurLiveInfo.getPushUrl() != null && CurLiveInfo.getPushUrl().endsWith("/" + CurLiveInfo.getLiveId()), 20000);
        live.get().findViewById(R.id.btn_message_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("大家好");
        input.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> find(liveRoot, "我: 大家好") != null, 5000);
        // the IM stand-in hands the message to the room's listener too, which knows its own
        assertEquals(1, ((ListView) live.get().findViewById(R.id.im_msg_listview)).getCount());
        live.get().findViewById(R.id.btn_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the end dialog show before its return button is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.return_home_tv).performClick();
        assertTrue(live.get().isFinishing());
        live.pause().stop().destroy();

        Activity after = opens(hostPage("1001"), R.id.ll_live_container);
        waitUntil(() -> find(decor(after), "核安全文化讲座") != null, 20000);
        View row = rowOf(find(decor(after), "核安全文化讲座"));
        // After the live has ended, the trailer's row shows lived_logo.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lived_logo).getVisibility());
    }

    /** A viewer: signing up for a host's trailer and cancelling it are stored between visits;
     *  a trailer the server no longer has answers errorCode 2, which the detail screen reports. */
    @Test
    public void viewerSignsUpForATrailerAndAGoneTrailerFails() throws Exception {
        // The launcher runs before signIn, then viewer 13800000002 opens host 2001's page
        // directly.
        launch();
        signIn("13800000002", "654321");
        Activity host = hostPage("2001");
        waitUntil(() -> find(decor(host), "乏燃料管理新规") != null, 20000);
        tapRow(find(decor(host), "乏燃料管理新规"));
        TextView action = followNext(host).findViewById(R.id.tv_reservation);
        waitUntil(() -> "报名".contentEquals(action.getText()), 20000);
        action.performClick();
        waitUntil(() -> "取消报名".contentEquals(action.getText()), 20000);
        // A fresh detail screen starting at 取消报名 shows the sign-up was stored, not only shown.
        tapRow(find(decor(host), "乏燃料管理新规"));
        TextView again = followNext(host).findViewById(R.id.tv_reservation);
        waitUntil(() -> "取消报名".contentEquals(again.getText()), 20000);
        again.performClick();
        waitUntil(() -> "报名".contentEquals(again.getText()), 20000);

        // A trailer id of 999 is one the server lacks, so the detail screen reports failure by
        // toast.
        Robolectric.buildActivity(TrailDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TrailDetailActivity.class).putExtra("trailerId", "999")).setup();
        waitUntil(() -> "获取预告详情失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /** A host's page (from a live room's avatar) shows the profile and counts; following adds
     *  a fan and flips the button; the fans list shows the follower, whose own page's follow list
     *  unfollows; a follower with no live profile shows by name. */
    @Test
    public void userFollowsAHostAndUnfollowsFromTheList() throws Exception {
        Activity main = openLiveLessons();
        waitUntil(() -> find(decor(main), "核电站运行经验交流") != null, 20000);
        ((View) find(decor(main), "核电站运行经验交流").getParent()).findViewById(R.id.avatar).performClick();
        Activity host = followNext(main);
        TextView follow = host.findViewById(R.id.tv_concern), fans = host.findViewById(R.id.tv_fans_count);
        waitUntil(() -> "关注".contentEquals(follow.getText()) && find(decor(host), "乏燃料管理新规") != null, 20000);
        assertEquals("陈教授", ((TextView) host.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("辐射防护研究二十年", ((TextView) host.findViewById(R.id.tv_introduction)).getText().toString());
        // The fans count is read before following so the next check can expect exactly one more.
        int before = Integer.parseInt(fans.getText().toString());
        follow.performClick();
        waitUntil(() -> "取消关注".contentEquals(follow.getText()), 20000);
        assertEquals(String.valueOf(before + 1), fans.getText().toString());
        Activity hostFans = opens(host, R.id.ll_fans_container);
        waitUntil(() -> find(decor(hostFans), "张工") != null, 20000);

        // The follower's row opens the signed-in user's own page, which shows tv_edit_data.
        rowOf(find(decor(hostFans), "张工")).performClick();
        Activity own = followNext(hostFans);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_edit_data).getVisibility());
        Activity mine = opens(own, R.id.ll_concern_container);
        waitUntil(() -> find(decor(mine), "陈教授") != null && find(decor(mine), "王讲师") != null, 20000);
        // Unfollowing from the list removes only that host's row, and the other followed host
        // stays.
        rowOf(find(decor(mine), "陈教授")).findViewById(R.id.tv_concern_status).performClick();
        waitUntil(() -> find(decor(mine), "陈教授") == null, 20000);
        assertNotNull(find(decor(mine), "王讲师"));

        // a follower without a live profile shows by the account's name
        LoginUtils.clearUserData(RuntimeEnvironment.getApplication());
        signIn("13800000012", "123456");
        Activity again = hostPage("2001");
        TextView followAgain = again.findViewById(R.id.tv_concern);
        waitUntil(() -> "关注".contentEquals(followAgain.getText()), 20000);
        followAgain.performClick();
        waitUntil(() -> "取消关注".contentEquals(followAgain.getText()), 20000);
        Activity fansAgain = opens(again, R.id.ll_fans_container);
        waitUntil(() -> find(decor(fansAgain), "赵工") != null, 20000);
    }

    /** Taps the view and sees the code's message. */
    static void tapAndSee(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks a picture in the gallery and crops it, as the photo dialog on screen asks. */
    static void pickCover(Activity a) {
        // Two results are fed back in order, first the gallery pick as a content URI and then the
        // crop's bitmap under "data"; each receiveResult takes the intent the screen started next,
        // so the order of its requests matters.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_photo_picture_btn).performClick();
        ShadowActivity screen = Shadows.shadowOf(a);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
    }

    /** A host's page, as an avatar or a follower's row opens it. */
    static Activity hostPage(String hostUid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalCenterActivity.class);
        // The controller is not kept, so the test cannot pause or destroy this page.
        return Robolectric.buildActivity(OtherPersonalCenterActivity.class, intent.putExtra("hostUid", hostUid)).setup().get();
    }

    /** Taps the view and builds the screen it starts. */
    static Activity opens(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return followNext(a);
    }

    /** Taps the list row that holds the view. */
    static void tapRow(View inRow) {
        View row = rowOf(inRow);
        AbsListView list = (AbsListView) row.getParent();
        // The position comes from the list itself, so header rows are counted in it, unlike a raw
        // child index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** From the start: the launcher, the signed-in host 13800000001, the home tile. */
    static Activity openLiveLessons() throws Exception {
        Activity home = launch();
        signIn("13800000001", "123456");
        // rl_online_education is the home tile that opens the live lessons.
        home.findViewById(R.id.rl_online_education).performClick();
        return followNext(home);
    }

    /** The activity the given one started last, built and kept under control to end it later. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The class is resolved by name from the started intent's component; an intent without a
        // component fails here with a NullPointerException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits while a lesson plays, the looper's clock keeping pace with the wall clock that the
     *  lesson screen compares the player's events with. */
    static void play(Callable<Boolean> until, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Steps of 50 ms looper time and 50 ms sleep move both clocks together; the assertion ends
        // the wait once millis have passed.
        while (!until.call()) {
            assertTrue("timed out playing", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list row that holds the view. */
    static View rowOf(View v) {
        // Climbs parents until one is an AbsListView; a view outside any list fails once it runs
        // out of View parents.
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
