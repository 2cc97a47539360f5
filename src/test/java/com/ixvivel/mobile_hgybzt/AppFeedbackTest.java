/*
 * Walks the feedback screens under Robolectric in native graphics mode. Each test signs in through
 * the saved-settings path, then reaches a screen through home and the personal centre or builds it
 * directly with its intent extras. Checks rest on list rows showing given text. Helpers from
 * StandardFeedbackTest read rows, open them and attach a gallery photo, and listShowing searches
 * the whole view tree for a list when its id is not fixed. Server replies are asynchronous, so
 * every list check polls until the row appears.
 */
package com.ixvivel.mobile_hgybzt;

import static com.ixvivel.mobile_hgybzt.StandardFeedbackTest.addPhotoFromGallery;
import static com.ixvivel.mobile_hgybzt.StandardFeedbackTest.list;
import static com.ixvivel.mobile_hgybzt.StandardFeedbackTest.openRow;
import static com.ixvivel.mobile_hgybzt.StandardFeedbackTest.photosOf;
import static com.ixvivel.mobile_hgybzt.StandardFeedbackTest.rows;
import static com.ixvivel.mobile_hgybzt.StandardFeedbackTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.CommentsActivity;
import com.ixvivel.mobile_hgybzt.activity.EnterpriseRecordSummaryActivity;
import com.ixvivel.mobile_hgybzt.activity.FeedbackActivity;
import com.ixvivel.mobile_hgybzt.activity.QuesAndSugActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardFBActivity;
import com.ixvivel.mobile_hgybzt.fragment.QuestionAndSuggestionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * App feedback and its records; the user's feedback records from the personal centre; the
 * standard comments screen and the suggestions list nothing starts in the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFeedbackTest extends AppTestSupport {

    /** Home, then the personal centre, then the row with the given id there. */
    private static Activity fromPersonalCentre(int rowId) throws Exception {
        // launch() runs first so the app has passed its agreement and permission steps. The home
        // tab opens the centre, and rowId picks which screen comes back.
        Activity home = launch();
        home.findViewById(R.id.tv_personal_center).performClick();
        Activity centre = followNext(home);
        centre.findViewById(rowId).performClick();
        return followNext(centre);
    }

    /** The first list under the view whose rows show the text, once one does. */
    private static ListView listShowing(View root, String text) throws Exception {
        // A one-element array lets the lambda store the list it finds, because locals captured by
        // a lambda must be effectively final.
        final ListView[] found = new ListView[1];
        // The search and the store happen on every poll, so the list returned is the one found
        // when the condition first held.
        waitUntil(() -> (found[0] = find(root, text, ListView.class)) != null, 20000);
        return found[0];
    }

    /**
     * Depth-first search: a view is checked before its children, and the first match in child
     * order wins.
     */
    private static ListView find(View view, String text, Class<ListView> type) {
        if (type.isInstance(view) && rows((ListView) view).contains(text)) {
            return (ListView) view;
        }
        // The ViewGroup test sits in the loop condition, so for a leaf view the loop never runs
        // and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i), text, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The records screen first lists a seeded report with its answer and points. The form opened
     * from it refuses an empty submission, then sends a suggestion with one photo, which appears
     * in the same list with that photo.
     */
    @Test
    public void appFeedbackWithAPhotoIsCheckedSentAndListedInTheRecords() throws Exception {
        signIn("13800000001", "123456");
        Activity about = fromPersonalCentre(R.id.rl_about_us);
        about.findViewById(R.id.rl_recommendation_feedback).performClick();
        Activity form = followNext(about);
        assertTrue(form instanceof FeedbackActivity);

        // its records button: the user's bug reports and suggestions, with the answers and points
        form.findViewById(R.id.right_btn).performClick();
        Activity records = followNext(form);
        assertTrue(records instanceof QuesAndSugActivity);
        ListView list = list(records, R.id.plv_q_and_s);
        waitForRow(list, "阅读页面的字号无法调大。");
        assertTrue(rows(list).contains("已在新版本中修复，可在设置中调整字号。"));
        assertTrue(rows(list).contains("+5"));

        records.findViewById(R.id.tv_enter_user_fb).performClick();
        Activity feedback = followNext(records);
        click(feedback.getWindow().getDecorView(), "submit button");
        assertEquals(feedback.getString(R.string.request_content), ShadowToast.getTextOfLatestToast());
        // The form stays open, which confirms the empty content was refused on the screen.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("希望离线下载能断点续传。");
        feedback.findViewById(R.id.rb_suggestion).performClick();
        addPhotoFromGallery(feedback, R.id.iv_take_photo, 0xFF884422);
        // The thumbnail becomes visible, which shows the picked photo is attached before submit.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_photo).getVisibility());
        click(feedback.getWindow().getDecorView(), "submit button");
        waitUntil(feedback::isFinishing, 20000);

        // the records screen hears of the new feedback and lists it as a suggestion
        waitForRow(list, "希望离线下载能断点续传。");
        // The thread's title marks the row with the suggestion type picked through rb_suggestion.
        Activity thread = openRow(records, list, "希望离线下载能断点续传。");
        assertEquals("软件问题建议", ((TextView) thread.findViewById(R.id.tv_title)).getText().toString());
        ListView contents = list(thread, R.id.plv_standard_feedback_detail);
        waitForRow(contents, "希望离线下载能断点续传。");
        // One photo in the row's photo list matches the single image attached.
        assertEquals(1, photosOf(contents, "希望离线下载能断点续传。").getAdapter().getCount());
    }

    /**
     * The centre's feedback row opens StandardFBActivity, whose enterprise list is found by a
     * row's text. Its company-summary link leads to a summary that lists the same question.
     */
    @Test
    public void personalCentreFeedbackRecordsAndTheCompanySummary() throws Exception {
        signIn("13800000001", "123456");
        Activity records = fromPersonalCentre(R.id.rl_feed_back);
        assertTrue(records instanceof StandardFBActivity);
        // the enterprise tab: the user's questions to the company's standards manager
        ListView enterprise = listShowing(records.getWindow().getDecorView(), "隐蔽工程验收记录由谁签字？");
        // A row from elsewhere must not show here, so the list is filtered and does not hold every
        // record.
        assertFalse(rows(enterprise).contains("检验批应按什么划分？"));

        records.findViewById(R.id.ll_company_summary_container).performClick();
        Activity summary = followNext(records);
        assertTrue(summary instanceof EnterpriseRecordSummaryActivity);
        waitForRow(list(summary, R.id.plv_enterprise_record_summary), "隐蔽工程验收记录由谁签字？");
    }

    /**
     * Comments of a standard load into the list. An empty rating dialog is refused, a rated
     * comment is accepted, and a new instance of the screen shows it.
     */
    @Test
    public void commentsOfAStandardAreListedAndARatedCommentIsAdded() throws Exception {
        signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("standardId", "std-50300");
        Activity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ListView list = list(comments, R.id.commentList);
        waitForRow(list, "条文清楚，便于执行。");

        comments.findViewById(R.id.btn_add_comment).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.bt_appraisal_confirm).performClick();
        // Confirming with neither a rating nor text is refused locally.
        assertEquals("没有评分或评价内容，无法提交", ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.rbar_score)).setRating(4);
        ((EditText) dialog.findViewById(R.id.et_appraisal_content)).setText("验收表格很实用。");
        dialog.findViewById(R.id.bt_appraisal_confirm).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 20000);

        // A second instance with the same intent loads again from the server, so the new row shows
        // the comment was stored, not only added to the first list.
        Activity again = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        waitForRow(list(again, R.id.commentList), "验收表格很实用。");
    }

    @Test
    public void suggestionsListShowsTheUsersStandardSuggestions() throws Exception {
        // This account's records hold both a suggestion and a question, so the list can be checked
        // for what it leaves out.
        signIn("13800000002", "654321");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QuestionAndSuggestionFragment()).commitNow();
        ListView list = listShowing(host.getWindow().getDecorView(), "建议补充装配式结构的验收条款。");
        assertFalse(rows(list).contains("电子签名")); // the user's question, not a suggestion
    }
}
