/*
 * Drives the micro-video comment sheet and the comment report screen under Robolectric, checking
 * both what the views show and what lands in the stub server's collections. Each test builds its
 * activity, then calls settle() after every action that sends a request, so replies arrive before
 * the assertions run. Posting a comment needs a signed-in user, so those tests sign in through the
 * shared helper. They log out at the end because the user manager keeps its state between tests.
 */
package com.alnolia.phone.tab.microvideo;

import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.currentPage;
import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.episode;
import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.settle;
import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.phone.tab.microvideo.comment.CommentDialogFragment;
import com.alnolia.phone.tab.microvideo.comment.ReportCommentActivity;
import com.alnolia.phone.tab.microvideo.widget.MvEpisodeLayout;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MicroVideoCommentTest {

    /**
     * Runs before each test so the requests made by the activities built below have a server to
     * answer them.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void commentsListAndAPostedCommentCounts() throws Exception {
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window so the feed lays out its first page, which currentPage() needs.
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        MvEpisodeLayout page = currentPage(activity);
        // Tapping the page's comment icon shows the comment sheet, a fragment that is then looked
        // up by the tag commentDialog.
        page.findViewById(R.id.iv_comment).performClick();
        settle();
        CommentDialogFragment dialog = (CommentDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
        assertNotNull(dialog);
        View sheet = dialog.getDialog().findViewById(R.id.rv_comment);
        RecyclerView list = (RecyclerView) sheet;
        // two comments, newest first, and the footer row
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2条评论", ((TextView) dialog.getDialog().findViewById(R.id.tv_comment_count)).getText().toString());

        // Sign-in happens only now, after the sheet has loaded for a guest, so the send tap is the
        // first step that needs a user.
        signIn();
        dialog.getDialog().findViewById(R.id.tv_say).performClick();
        // The say button opens a separate input dialog, and getLatestDialog() returns the one
        // shown most recently, which is that input dialog.
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("第一次看到这家店");
        // After the send and settle(), the list grows from 3 to 4 rows and each count moves from 2
        // to 3: the sheet label, the page counter and the episode record on the server.
        input.findViewById(R.id.tv_send).performClick();
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("3条评论", ((TextView) dialog.getDialog().findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals(3, episode(3011).get("commentCount").getAsInt());
        // The new comment is read as the last element of mvComments, so this check relies on a
        // post being appended at the end of that collection.
        JsonObject stored = StubServer.collection("mvComments").get(StubServer.collection("mvComments").size() - 1);
        assertEquals("第一次看到这家店", stored.get("content").getAsString());
        // 10001 is the id of the account that signIn() logs into, the same id the play-record test
        // writes.
        assertEquals(10001, stored.get("userId").getAsInt());
        UserManager.getInstance().logout();
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        signIn();
        currentPage(activity).findViewById(R.id.iv_comment).performClick();
        settle();
        CommentDialogFragment dialog = (CommentDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
        // The size is taken before sending, so the check below proves that nothing was stored
        // whatever number of comments the server starts with.
        int before = StubServer.collection("mvComments").size();
        dialog.getDialog().findViewById(R.id.tv_say).performClick();
        // Send is tapped without typing anything into the input field.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        settle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.collection("mvComments").size());
        UserManager.getInstance().logout();
    }

    @Test
    public void reportNeedsATypeThenIsStored() throws Exception {
        // start_act_data carries the id of the comment being reported, 2 here, which comes back as
        // commentId in the stored report.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportCommentActivity.class).putExtra("start_act_data", 2);
        ReportCommentActivity activity = Robolectric.buildActivity(ReportCommentActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_report).performClick();
        settle();
        assertEquals("请选择需要举报的类型", ShadowToast.getTextOfLatestToast());

        // tv_two selects report type 2, which is stored as the report's type field.
        activity.findViewById(R.id.tv_two).performClick();
        activity.findViewById(R.id.tv_report).performClick();
        settle();
        // A successful report hides the type list and shows the success text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_success).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_type).getVisibility());
        // get(0) assumes this report is the first one in mvCommentReports.
        JsonObject report = StubServer.collection("mvCommentReports").get(0);
        assertEquals(2, report.get("commentId").getAsInt());
        assertEquals(2, report.get("type").getAsInt());
        // the button now closes the screen
        activity.findViewById(R.id.tv_report).performClick();
        assertTrue(activity.isFinishing());
    }
}
