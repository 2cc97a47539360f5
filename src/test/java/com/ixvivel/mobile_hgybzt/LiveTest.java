package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J27-J30: live lessons against the stand-in server's /live base (a tall screen, so lists show every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class LiveTest extends AppTestSupport {

    /** J27: the live tile opens the lessons by category, a category's own list, the live rooms
     *  and trailers, and the watch history, where a deleted row is gone from the next list. */
    @Test
    public void listsShowLessonsRoomsTrailersAndHistory() throws Exception {
        Activity main = openLiveLessons();
        View root = decor(main);
        waitUntil(() -> find(root, "辐射防护基础") != null && find(root, "核安全法规第一讲") != null, 20000);

        ((View) find(root, "辐射防护").getParent()).performClick();
        Activity category = followNext(main);
        waitUntil(() -> find(decor(category), "辐射防护基础") != null, 20000);
        assertNull(find(decor(category), "核安全法规第一讲"));

        click(root, "直播");
        waitUntil(() -> find(root, "陈教授 核电站运行经验交流") != null, 20000);
        assertNotNull(find(root, "张工 辐射监测标准解读回放"));
        assertNotNull(find(root, "陈教授 《乏燃料管理新规》"));

        click(root, "历史");
        waitUntil(() -> find(root, "质量保证大纲") != null, 20000);
        rowOf(find(root, "质量保证大纲")).findViewById(R.id.operate_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_live_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> find(root, "质量保证大纲") == null, 20000);
        assertNotNull(find(root, "辐射监测标准解读回放"));
    }

    /** J28: a lesson plays through the player, is liked once, sends the time watched on leaving
     *  and goes on from there the next time; the visit shows in the history; a replay of the
     *  live tab plays in the replay screen. */
    @Test
    public void lessonPlaysIsLikedAndGoesOnWhereTheUserLeft() throws Exception {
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
        play(() -> seek.getProgress() >= 5 && "12".contentEquals(admires.getText()), 30000);
        first.get().findViewById(R.id.iv_dianzan).performClick();
        waitUntil(() -> "13".contentEquals(admires.getText()), 20000);
        first.get().findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        waitUntil(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        int watched = seek.getProgress();
        first.get().findViewById(R.id.iv_return).performClick();
        first.pause().stop().destroy();

        ((View) find(root, "核安全法规第一讲").getParent()).findViewById(R.id.cover).performClick();
        Activity again = next(main).get();
        final SeekBar seekAgain = again.findViewById(R.id.seekbar);
        play(() -> seekAgain.getProgress() > 0, 30000);
        assertTrue(seekAgain.getProgress() >= watched);
        assertEquals("13", ((TextView) again.findViewById(R.id.admire_count_tv)).getText().toString());
        assertTrue(!again.findViewById(R.id.iv_dianzan).isClickable());

        click(root, "直播");
        waitUntil(() -> find(root, "张工 辐射监测标准解读回放") != null, 20000);
        rowOf(find(root, "张工 辐射监测标准解读回放")).performClick();
        Activity replay = next(main).get();
        assertEquals("辐射监测标准解读回放", ((TextView) replay.findViewById(R.id.title_tv)).getText().toString());
        final TextView progress = replay.findViewById(R.id.progress_time);
        waitUntil(() -> "00:00:05".compareTo(progress.getText().toString()) <= 0, 30000);
        assertEquals("00:10:00", ((TextView) replay.findViewById(R.id.duration)).getText().toString());

        click(root, "历史");
        Activity later = openLiveLessons();
        click(decor(later), "历史");
        waitUntil(() -> find(decor(later), "核安全法规第一讲") != null, 20000);
    }

    /** From the start: the launcher, the signed-in host 13800000001, the home tile. */
    static Activity openLiveLessons() throws Exception {
        Activity home = launch();
        signIn("13800000001", "123456");
        home.findViewById(R.id.rl_online_education).performClick();
        return followNext(home);
    }

    /** The activity the given one started last, built and kept under control to end it later. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits while a lesson plays, the looper's clock keeping pace with the wall clock that the
     *  lesson screen compares the player's events with. */
    static void play(Callable<Boolean> until, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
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
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
