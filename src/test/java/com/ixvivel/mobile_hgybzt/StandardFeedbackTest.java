/*
 * Exercises the feedback screens against the test server through the taps a user makes, chaining
 * the screens with followNext. Lists are read through their adapters, and each row is built afresh
 * with getView, so rows off screen count too. Waits poll those texts until the expected one
 * appears. Photos are small PNG bitmaps served from content: URIs registered on the content
 * resolver and handed to a screen as a gallery result. Native graphics mode is set so those
 * bitmaps are really encoded and decoded.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.ixvivel.mobile_hgybzt.activity.FeedBackListActivity;
import com.ixvivel.mobile_hgybzt.activity.HomeActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardFeedBackActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardFeedbackRecordActivity;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * A standard's feedback list, giving feedback with photos (also on a draft standard), a
 * thread with replies, photos, voice input and emoji, and rating an expert's answer; the seed data
 * holds the threads of standard std-50300 (stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandardFeedbackTest extends AppTestSupport {

    /** After the start, the standard's detail screen as the standard list opens it. */
    static Activity standardDetail(String standardId) throws Exception {
        // launch runs the start screen first. The detail screen is then built directly with the
        // extras the standard list passes, with only the standard id varying by test.
        launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardDetailActivity.class)
                .putExtra("level", "1").putExtra("standard_id", standardId).putExtra("serial_number", "GB 50300-2013")
                .putExtra("standard_name", "建筑工程施工质量验收统一标准");
        return Robolectric.buildActivity(StandardDetailActivity.class, intent).setup().get();
    }

    /** The feedback list the detail screen's feedback button opens. */
    static Activity feedbackList(Activity detail) throws Exception {
        detail.findViewById(R.id.ll_add_feedback).performClick();
        Activity list = followNext(detail);
        // Fails at once if the tap started any screen other than the feedback list.
        assertTrue(list instanceof FeedBackListActivity);
        return list;
    }

    static ListView list(Activity activity, int id) {
        // The pull-to-refresh wrapper is unwrapped to the ListView that holds the adapter.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The texts of every row the list's adapter holds, one line a row. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter gives an empty string rather than an exception, so polling before the
        // list is set up just keeps waiting.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing no view to recycle builds a fresh row for each position, so rows scrolled
            // out of sight are included.
            out.append(texts(adapter.getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** The row of the list that shows the text. */
    static int rowShowing(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (texts(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // A missing row fails with the full listing, showing what the list held.
        throw new AssertionError("no row shows " + text + " in\n" + rows(list));
    }

    /** Taps the row that shows the text and builds the screen it starts. */
    static Activity openRow(Activity activity, ListView list, String text) throws Exception {
        int i = rowShowing(list, text);
        // The click passes a freshly built view, the position and the adapter's item id to the
        // list's item listener.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        return followNext(activity);
    }

    static void waitForRow(ListView list, String text) throws Exception {
        waitUntil(() -> rows(list).contains(text), 20000);
    }

    /** A small picture as the gallery hands it back (a content: URI). */
    static Uri picture(int color) {
        // The picture is a 64 × 48 bitmap filled with one colour and encoded as PNG. The upload
        // test later checks these same dimensions on the server's copy.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour's int value, printed in decimal, gives each colour its own URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        // The supplier opens a new stream over the same bytes each time, so the picture can be
        // read more than once.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Answers the gallery the screen opened last with a picture, as a user picks one. */
    static void pickPicture(Activity activity, int color) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Takes the latest for-result start off the queue, so each pick consumes one request.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture(color)));
        // Idling the main looper runs whatever the screen posted while handling the result, so the
        // photo is in place when this returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo button of a screen that asks "camera or gallery", then picks from the gallery. */
    static void addPhotoFromGallery(Activity activity, int buttonId, int color) throws Exception {
        activity.findViewById(buttonId).performClick();
        // Item 1 of the choice dialog must be the gallery, as the ACTION_PICK check in pickPicture
        // requires.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPicture(activity, color);
    }

    /** The photo at the URL the app shows, as the server hands it out. */
    static Bitmap download(String url) throws Exception {
        // Opens the URL through java.net and closes the stream even if decoding fails. A body that
        // is not an image decodes to null.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The photo grid in the thread row showing the text. */
    static GridView photosOf(ListView thread, String text) {
        // The row is built fresh, and its photo grid is looked up by id.
        return (GridView) thread.getAdapter().getView(rowShowing(thread, text), null, thread).findViewById(R.id.gv_photo);
    }

    @Test
    public void standardListShowsPublicAndOwnFeedbackThenOnlyPublic() throws Exception {
        signIn("13800000001", "123456");
        Activity feedback = feedbackList(standardDetail("std-50300"));
        ListView list = list(feedback, R.id.feed_back_pl);
        // A row every account can see is awaited before one snapshot of all rows is taken.
        waitForRow(list, "检验批应按什么划分？");
        String all = rows(list);
        assertTrue(all, all.contains("建议补充装配式结构的验收条款。")); // another user's, public
        assertTrue(all, all.contains("隐蔽工程验收记录由谁签字？"));   // the user's own, not public
        assertFalse(all, all.contains("电子签名"));                  // another user's, not public

        // The switch narrows the list to public feedback, so the user's own non-public question
        // must drop out while public ones stay.
        feedback.findViewById(R.id.switch_state_tv).performClick();
        waitUntil(() -> !rows(list).contains("隐蔽工程验收记录由谁签字？"), 20000);
        assertTrue(rows(list).contains("检验批应按什么划分？"));
    }

    @Test
    public void feedbackWithPhotosIsCheckedStoredAndShownWithItsPhotos() throws Exception {
        signIn("13800000001", "123456");
        Activity detail = standardDetail("std-50300");
        Activity feedbackList = feedbackList(detail);
        feedbackList.findViewById(R.id.create_feed_back).performClick();
        Activity form = followNext(feedbackList);
        assertTrue(form instanceof StandardFeedBackActivity);

        // Submitting with no text stops at the text check and keeps the form open.
        click(form.getWindow().getDecorView(), "submit");
        assertEquals("请输入具体说明", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.ll_type_expert).performClick();
        ((EditText) form.findViewById(R.id.et_instruction)).setText("混凝土试块的留置数量怎么算？");
        addPhotoFromGallery(form, R.id.iv_takephoto, 0xFF3366CC);
        addPhotoFromGallery(form, R.id.iv_takephoto, 0xFFCC6633);
        // Two gallery picks must give two photos in the form's grid.
        assertEquals(2, ((GridView) form.findViewById(R.id.gv_photo)).getAdapter().getCount());
        click(form.getWindow().getDecorView(), "submit");
        waitUntil(form::isFinishing, 20000);

        // The detail screen is still running, so its feedback button opens a new list that loads
        // after the submit.
        Activity again = feedbackList(detail);
        ListView list = list(again, R.id.feed_back_pl);
        waitForRow(list, "混凝土试块的留置数量怎么算？");
        Activity thread = openRow(again, list, "混凝土试块的留置数量怎么算？");
        ListView contents = list(thread, R.id.plv_standard_feedback_detail);
        waitForRow(contents, "混凝土试块的留置数量怎么算？");
        GridView photos = photosOf(contents, "混凝土试块的留置数量怎么算？");
        assertEquals(2, photos.getAdapter().getCount());
        // The grid's items are photo URLs. Downloading the first and finding 64 × 48 shows the
        // upload kept the picture's size.
        Bitmap first = download((String) photos.getAdapter().getItem(0));
        assertEquals(64, first.getWidth());
        assertEquals(48, first.getHeight());
    }

    @Test
    public void draftStandardFeedbackIsStoredForThatStandard() throws Exception {
        signIn("13800000001", "123456");
        // The draft's detail screen is opened first so its feedback list can be opened after the
        // submit.
        Activity detail = standardDetail("draft-1");
        // as the draft standard's page (DraftDetailActivity) starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardFeedBackActivity.class)
                .putExtra("type", 100).putExtra("newsId", "news-7").putExtra("standard_id", "draft-1")
                .putExtra("standard_name", "装配式混凝土结构技术规程（征求意见稿）").putExtra("serial_number", "JGJ 1-20XX");
        Activity form = Robolectric.buildActivity(StandardFeedBackActivity.class, intent).setup().get();
        // With type 100 the form shows the draft-feedback title instead of the usual one.
        assertEquals("征求意见反馈", ((TextView) form.findViewById(R.id.tv_advanced_search)).getText().toString());
        ((EditText) form.findViewById(R.id.et_instruction)).setText("第三章的连接节点要求过严。");
        click(form.getWindow().getDecorView(), "submit");
        waitUntil(form::isFinishing, 20000);
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
        waitForRow(list(feedbackList(detail), R.id.feed_back_pl), "第三章的连接节点要求过严。");
    }

    @Test
    public void threadReplyTakesVoiceTextAndAtMostThreePhotos() throws Exception {
        signIn("13800000001", "123456");
        Activity feedbackList = feedbackList(standardDetail("std-50300"));
        ListView list = list(feedbackList, R.id.feed_back_pl);
        waitForRow(list, "隐蔽工程验收记录由谁签字？");
        // the user's own question to the company's standards manager: the thread takes replies
        Activity thread = openRow(feedbackList, list, "隐蔽工程验收记录由谁签字？");
        ListView contents = list(thread, R.id.plv_standard_feedback_detail);
        waitForRow(contents, "隐蔽工程验收记录由谁签字？");
        // The send bar must be visible on this thread, which takes replies.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.ll_send_msg_container).getVisibility());

        // The spoken text is set before the voice button is tapped, and the input box is given 5
        // seconds to receive it.
        RecognizerDialog.setSpokenText("监理工程师也要签字吗");
        thread.findViewById(R.id.btn_set_mode_voice).performClick();
        EditText input = (EditText) thread.findViewById(R.id.et_text_content);
        waitUntil(() -> input.getText().toString().contains("监理工程师也要签字吗"), 5000);
        // The spoken text is cleared afterwards so later voice input does not receive it.
        RecognizerDialog.setSpokenText(null);

        // Opens the extra panel that holds the photo button.
        thread.findViewById(R.id.iv_more).performClick();
        for (int color : new int[] {0xFF00AA00, 0xFF0000AA, 0xFFAA0000}) {
            thread.findViewById(R.id.btn_select_photo).performClick();
            pickPicture(thread, color);
        }
        // A fourth tap with three photos already chosen shows the limit toast.
        thread.findViewById(R.id.btn_select_photo).performClick();
        assertEquals("拍摄的照片不能超过3张", ShadowToast.getTextOfLatestToast());
        // This peeks rather than takes. The three picks above each removed their request from the
        // queue, so anything left must not be a new gallery pick.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(thread).peekNextStartedActivityForResult();
        assertTrue(asked == null || !Intent.ACTION_PICK.equals(asked.intent.getAction()));

        thread.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> rows(contents).contains("监理工程师也要签字吗"), 20000);
        // The photo grid's adapter is awaited on its own, as the row's text can show before its
        // grid has one.
        waitUntil(() -> photosOf(contents, "监理工程师也要签字吗").getAdapter() != null, 20000);
        assertEquals(3, photosOf(contents, "监理工程师也要签字吗").getAdapter().getCount());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void recordsOfTheStandardsScreenOpenAnAnsweredThreadThatIsRated() throws Exception {
        signIn("13800000001", "123456");
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        home.findViewById(R.id.rl_standard_read).performClick();
        Activity standards = followNext(home);
        standards.findViewById(R.id.rb_standard_feedback).performClick();
        ViewPager tabs = (ViewPager) standards.findViewById(R.id.viewPager_fb);
        // The pager of the feedback tab fills asynchronously and must end with exactly two pages.
        waitUntil(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 2, 20000);
        // the second tab, 核工业标准化研究所: the user's questions to the expert group
        Fragment expertTab = (Fragment) tabs.getAdapter().instantiateItem(tabs, 1);
        ListView experts = ((PullToRefreshListView) expertTab.getView().findViewById(R.id.plv_problem))
                .getRefreshableView();
        waitForRow(experts, "检验批应按什么划分？");

        Activity thread = openRow(standards, experts, "检验批应按什么划分？");
        assertTrue(thread instanceof StandardFeedbackRecordActivity);
        ListView contents = list(thread, R.id.plv_standard_feedback_detail);
        waitForRow(contents, "按工程量、楼层、施工段或变形缝划分。");
        // the expert's emoji code shows as its picture, also once the screen is back from another
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(thread);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(thread);
        // After the pause and resume, no raw emoji code is left in any row.
        assertFalse(rows(contents), rows(contents).contains("[#1]"));
        // The resolved bar must be visible on this answered thread of the user's own.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.ll_isresolve_container).getVisibility());

        thread.findViewById(R.id.tv_resolved).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RatingBar) dialog.findViewById(R.id.ratb_score)).setRating(4);
        dialog.findViewById(R.id.tv_commit).performClick();
        waitUntil(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // Once the rating is accepted, the resolved bar is hidden.
        assertEquals(View.GONE, thread.findViewById(R.id.ll_isresolve_container).getVisibility());
        // the records list reloads and shows the question resolved
        waitForRow(experts, "已解决");
    }
}
