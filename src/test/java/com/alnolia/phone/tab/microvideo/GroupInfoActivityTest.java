/*
 * Robolectric tests cover the circle detail screen and supply the shared helpers that other tests
 * in this package call. Each test starts the stub server and signs out, then opens the circle
 * through GroupInfoActivity.Companion.start on a host activity, so the real intent is used. Views
 * filled from server replies are measured only after awaitReplies(). Server-side effects such as
 * joining, leaving, invite codes and browse records are read straight from the stub server's
 * collections through member() or collection(), not inferred from the screen.
 */
package com.alnolia.phone.tab.microvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.tab.microvideo.dialogs.GroupExitDialog;
import com.alnolia.phone.tab.microvideo.dialogs.GroupShareDialog;
import com.alnolia.phone.tab.microvideo.dialogs.ShareTokenDialog;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // the app keeps its user in a static field, which outlives a test
        if (UserManager.getInstance() != null) UserManager.getInstance().logout();
    }

    /** Opens a circle through its start(), lays it out and waits for the replies. */
    public static GroupInfoActivity open(String id) throws InterruptedException {
        // A bare host activity gives start() a context; its shadow captures the intent the screen
        // is then built from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupInfoActivity.Companion.start(host, id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<GroupInfoActivity> controller = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup();
        // Replies are awaited both before and after layout; the second wait covers requests made
        // once the views, such as the pager's pages, are laid out.
        ThirdVideoDetailActvityTest.awaitReplies();
        layout(controller.get().getWindow().getDecorView());
        ThirdVideoDetailActvityTest.awaitReplies();
        return controller.get();
    }

    /**
     * Lays out at a fixed 1080×1920 with EXACTLY specs; a RecyclerView only creates row views
     * during layout, so findViewByPosition needs this call first.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Casts the view with this id to TextView and returns its text as a String.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The sign-in activity is set up before logging in through UserManager; the wait lets the
     * server's reply arrive so the user is set when the caller goes on.
     */
    public static void signIn(String account, String password) throws InterruptedException {
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login(account, password);
        ThirdVideoDetailActvityTest.awaitReplies();
    }

    /**
     * True when any "groupMembers" record has both this circle id and this user id, each compared
     * as a string.
     */
    public static boolean member(String typeId, String user) {
        for (JsonObject m : StubServer.collection("groupMembers")) {
            if (m.get("typeId").getAsString().equals(typeId) && m.get("userId").getAsString().equals(user)) return true;
        }
        return false;
    }

    @Test
    public void showsTheCircleAndItsHotAndLatestVideos() throws Exception {
        GroupInfoActivity info = open("1");
        assertEquals("美食圈", text(info, R.id.tv_gp_name));
        // Circle 1's counts here, 13 videos and 3 members, are the same figures the circle list in
        // GroupMoreActivityTest shows for it.
        assertEquals("13个视频", text(info, R.id.tv_video_count));
        assertEquals("3名成员", text(info, R.id.tv_count));
        assertEquals("加入", text(info, R.id.tv_more));
        assertEquals(View.VISIBLE, info.findViewById(R.id.view_banner).getVisibility());
        // the browse time went to the server for this circle
        JsonObject browse = StubServer.collection("groupBrowse").get(StubServer.collection("groupBrowse").size() - 1);
        assertEquals("1", browse.get("moviesTypeId").getAsString());

        // 热门: the most played first, a page of 10
        ViewPager pager = info.findViewById(R.id.view_pager);
        // Pager child 0 is the 热门 page; its first page from the server holds 10 videos.
        RecyclerView hot = pager.getChildAt(0).findViewById(R.id.kk_recycler_view);
        assertEquals(10, hot.getAdapter().getItemCount());
        layout(hot);
        assertEquals("十分钟学会蛋炒饭", ((TextView) hot.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_title)).getText().toString());

        // 最新: the newest first (the series' latest episode)
        pager.setCurrentItem(1);
        // Switching to page 1 makes the 最新 list load, so its replies are awaited before layout.
        ThirdVideoDetailActvityTest.awaitReplies();
        RecyclerView latest = pager.getChildAt(1).findViewById(R.id.kk_recycler_view);
        layout(latest);
        View first = latest.getLayoutManager().findViewByPosition(0);
        assertEquals("周三：一锅好汤", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The series label is shown only on a video that belongs to a series; the newest video is
        // an episode of series 501.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_series).getVisibility());

        // a tap on the series label opens the series
        first.findViewById(R.id.tv_series).performClick();
        Intent series = shadowOf(info).getNextStartedActivity();
        assertEquals(ChildVideoActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(501, series.getIntExtra("moviesId", 0));
    }

    @Test
    public void joinsInvitesAndLeavesACircle() throws Exception {
        signIn("kankan@mail.example", "kankan123");
        // Circle 2 starts with one member and offers "加入" to a signed-in non-member.
        GroupInfoActivity info = open("2");
        assertEquals("加入", text(info, R.id.tv_more));
        assertEquals("1名成员", text(info, R.id.tv_count));

        // Joining adds user 10001 on the server, and the same button then switches to inviting and
        // the count rises from 1 to 2.
        info.findViewById(R.id.tv_more).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertTrue(member("2", "10001"));
        assertEquals("邀请入圈", text(info, R.id.tv_more));
        assertEquals("2名成员", text(info, R.id.tv_count));

        // a member invites: the code the server made shows in the token dialog
        info.findViewById(R.id.tv_more).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        // The share dialog is the last fragment added to the manager.
        GroupShareDialog share = (GroupShareDialog) info.getSupportFragmentManager().getFragments().get(info.getSupportFragmentManager().getFragments().size() - 1);
        // Choosing this share option makes the server create an invite code, which is then read as
        // the newest "inviteCodes" record.
        share.getDialog().findViewById(R.id.tv_wx_linke).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        JsonObject code = StubServer.collection("inviteCodes").get(StubServer.collection("inviteCodes").size() - 1);
        ShareTokenDialog token = null;
        // The token dialog is found by type across all fragments rather than by position.
        for (android.support.v4.app.Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareTokenDialog) token = (ShareTokenDialog) f;
        }
        assertNotNull(token);
        assertEquals(code.get("code").getAsString(), ((TextView) token.getView().findViewById(R.id.tv_token)).getText().toString());

        // leaving asks first, and the dialog closes when the server has taken the member out
        info.onOptionsItemSelected(new RoboMenuItem(R.id.ic_more));
        ThirdVideoDetailActvityTest.awaitReplies();
        GroupExitDialog exit = (GroupExitDialog) info.getSupportFragmentManager().getFragments().get(info.getSupportFragmentManager().getFragments().size() - 1);
        ((android.app.AlertDialog) exit.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertFalse(member("2", "10001"));
        assertEquals("加入", text(info, R.id.tv_more));
        assertEquals("1名成员", text(info, R.id.tv_count));
        assertFalse(exit.isAdded());
    }

    @Test
    public void aGuestIsSentToSignInToJoinOrUpload() throws Exception {
        GroupInfoActivity info = open("2");
        info.findViewById(R.id.tv_more).performClick();
        // For a guest, both the join button and the upload button start the sign-in screen before
        // any request is awaited.
        assertEquals(UserActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.tv_but).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // No membership was recorded with the literal user id "null" that a guest would produce.
        assertFalse(member("2", "null"));
        // No dialog was shown to the guest.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBannerPlaysItsSeriesFromAfterTheEpisodeWatchedLast() throws Exception {
        // This account's play history on the stub server has episode 1 of the banner's series as
        // its last watched episode.
        signIn("13800138000", "abc123456");
        GroupInfoActivity info = open("2");
        GroupInfoBannerView banner = info.findViewById(R.id.view_banner);
        ((ViewGroup) banner.findViewById(R.id.ll_content)).getChildAt(0).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals(MicroVideoActivity.class.getName(), play.getComponent().getClassName());
        // episode 1 of 橘猫大黄的夏天 was played last, so episode 2
        assertEquals(1, ChildVideoActivityTest.idInfo(play).getPosition());
    }
}
