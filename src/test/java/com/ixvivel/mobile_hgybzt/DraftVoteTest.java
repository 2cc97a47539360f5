/*
 * Covers two web-page flows reached from the news: drafts for comment and a vote on standards. For
 * drafts, one news item opens its chapter list and a chapter's text, while another item takes a
 * written opinion. For the vote, standards are searched and picked into a ballot box, and the box
 * is handed in. The tests build the intents the news list would send to WebActivity and reuse
 * NewsTest's helpers for lists and typing. Submissions are confirmed by reading what the test
 * server stored, and a second hand-in must leave that store unchanged.
 */
package com.ixvivel.mobile_hgybzt;

import static com.ixvivel.mobile_hgybzt.NewsTest.list;
import static com.ixvivel.mobile_hgybzt.NewsTest.rows;
import static com.ixvivel.mobile_hgybzt.NewsTest.type;
import static com.ixvivel.mobile_hgybzt.NewsTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.DraftDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.News;

/** Drafts for comment, voting on standards. */
@RunWith(RobolectricTestRunner.class)
public class DraftVoteTest extends AppTestSupport {

    /** A draft's news page opens its chapters, a chapter's text opens; another draft takes an
     *  opinion, refused while its description is empty, stored once written. */
    @Test
    public void draftChaptersAndOpinion() throws Exception {
        signIn("13800000001", "123456");
        WebActivity readOnly = web(news("n7", "s202", 1));
        // This item hides the opinion button. The other item below hides see-all instead, so each
        // of them offers only one path.
        assertEquals(View.GONE, readOnly.findViewById(R.id.tv_create_opinion_fb).getVisibility());
        readOnly.findViewById(R.id.tv_see_all).performClick();
        Activity draft = followNext(readOnly);
        assertTrue(draft instanceof DraftDetailActivity);
        ListView chapters = list(draft, R.id.pull_lv);
        waitUntil(() -> rows(chapters) == 5, 20000);
        // The row is built from the adapter and clicked directly. The chapter's text opens in a
        // dialog, not in a new screen.
        chapters.getAdapter().getView(1, null, chapters).performClick(); // 1.0.1
        waitUntil(() -> shown(R.id.wv_chapter_content) != null, 20000);
        WebView text = (WebView) shown(R.id.wv_chapter_content);
        // The dialog's WebView loads the chapter from the server by its id dc2.
        assertEquals(server.origin() + "/Draft/content?id=dc2", Shadows.shadowOf(text).getLastLoadedUrl());

        WebActivity open = web(news("n4", "s201", 2));
        assertEquals(View.GONE, open.findViewById(R.id.tv_see_all).getVisibility());
        open.findViewById(R.id.tv_create_opinion_fb).performClick();
        Activity opinion = followNext(open);
        // Submitting with an empty description is refused with a toast before anything is sent.
        opinion.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());
        ((EditText) opinion.findViewById(R.id.et_chapter_number)).setText("3.0.2");
        opinion.findViewById(R.id.rb_suggestion).performClick();
        type(opinion, R.id.et_opnion_description, "建议明确临时用电的检查频次", R.id.bt_submit);
        waitUntil(opinion::isFinishing, 20000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String stored = News.stored(server, "newsOpinions");
        // The stored JSON must hold the news id n4, the chapter number and the description typed.
        // The suggestion choice is stored as feedbackType 0.
        assertTrue(stored, stored.contains("\"newsId\":\"n4\"") && stored.contains("\"feedbackType\":\"0\"")
                && stored.contains("\"chapterNumber\":\"3.0.2\"") && stored.contains("建议明确临时用电的检查频次"));
    }

    /** The vote page lets a user vote; two standards go into the ballot box, the box is
     *  handed in, and the vote page then shows the vote cast; handed in again, it is refused. */
    @Test
    public void votingThroughTheBallotBox() throws Exception {
        signIn("13800000002", "654321");
        Intent votePage = new Intent().putExtra("url", server.origin() + "/Vote/index?id=v1").putExtra("tag", 17)
                .putExtra("mVoteId", "v1").putExtra("title", "优秀标准评选");
        WebActivity vote = web(votePage);
        TextView join = vote.findViewById(R.id.create_vote);
        // The join button's label appears once the page state has loaded.
        waitUntil(() -> "参与投票".contentEquals(join.getText()), 20000);
        // the page shown once the screen is up carries the user's token
        assertTrue(Shadows.shadowOf((WebView) vote.findViewById(R.id.wv_content)).getLastLoadedUrl()
                .endsWith("&token=" + Constants.U_TOKEN));
        join.performClick();
        Activity choose = followNext(vote);
        ListView standards = list(choose, R.id.lv_project_list);
        waitUntil(() -> rows(standards) == 5, 20000);
        EditText key = choose.findViewById(R.id.select_company_et);
        key.setText("不存在的标准");
        choose.findViewById(R.id.search_project_tv).performClick();
        // A key that matches nothing empties the list and shows the no-data view. Clearing the key
        // and searching again restores all five.
        waitUntil(() -> rows(standards) == 0 && choose.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE, 20000);
        key.setText("");
        choose.findViewById(R.id.search_project_tv).performClick();
        waitUntil(() -> rows(standards) == 5, 20000);
        // Positions 0 and 2 are picked. Putting them into the box removes them from the list,
        // which leaves 3 of the 5; they are cast below as vs1 and vs3.
        standards.performItemClick(null, 0, 0);
        standards.performItemClick(null, 2, 2);
        choose.findViewById(R.id.create_vote).performClick();
        waitUntil(() -> rows(standards) == 3, 20000);

        choose.findViewById(R.id.ballot_box_iv).performClick();
        Activity box = followNext(choose);
        ListView inBox = list(box, R.id.lv_project_list);
        // The box holds just the two standards picked.
        assertEquals(2, rows(inBox));
        box.findViewById(R.id.tv_commit).performClick();
        // Handing in shows a result dialog that contains the see button.
        waitUntil(() -> shown(R.id.tv_see) != null, 20000);
        shown(R.id.tv_see).performClick();
        WebActivity voted = (WebActivity) followNext(box);
        TextView state = voted.findViewById(R.id.create_vote);
        waitUntil(() -> "已投票".contentEquals(state.getText()), 20000);
        assertFalse(state.isClickable());
        String cast = News.stored(server, "votesCast");
        assertTrue(cast, cast.contains("\"standardList\":\"vs1,vs3\""));

        // handed in again: already voted, so no result and no second vote
        ShadowDialog.getLatestDialog().dismiss();
        // The result dialog was dismissed above, so a new one would be the only way for tv_see to
        // show again.
        box.findViewById(R.id.tv_commit).performClick();
        // There is no change to wait for, so the test waits a fixed two seconds for any reply to
        // arrive before asserting that nothing happened.
        long settled = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > settled, 5000);
        assertTrue(shown(R.id.tv_see) == null);
        assertEquals(cast, News.stored(server, "votesCast"));
    }

    /** The view of the dialog in front, when that dialog has it. */
    private static View shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, so a dismissed dialog gives null even while it is
        // the latest.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    /** A draft's news item as the news list hands it to the web page viewer. */
    private static Intent news(String id, String standardId, int datamode) {
        // The extras copy what the news list sends; datamode is the only one the two draft items
        // differ in besides their ids.
        return new Intent().putExtra("url", server.origin() + "/BZTNews/index?id=" + id).putExtra("tag", 0)
                .putExtra("type", 100).putExtra("id", id).putExtra("newsTitle", "征求意见")
                .putExtra("standardId", standardId).putExtra("standardName", "征求意见稿")
                .putExtra("standardSerialnumber", "GB").putExtra("datamode", datamode);
    }
}
