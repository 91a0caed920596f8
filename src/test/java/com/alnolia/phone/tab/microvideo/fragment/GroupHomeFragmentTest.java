/*
 * Tests the circles home fragment, hosted alone in a plain AppCompatActivity. It covers the circle
 * strip and joining a circle, the recommend page's paging and end row, opening and sharing a
 * video, the followed-videos and followed-series pages, and a guest's empty pages. Waiting for
 * replies and laying out views use helpers from other test classes. page() reaches each ViewPager
 * page through the tag that FragmentPagerAdapter gives its fragments. Effects on the server are
 * checked in the stub server's collections through member() and subscribed().
 */
package com.alnolia.phone.tab.microvideo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.alnolia.phone.tab.microvideo.ChildVideoActivityTest;
import com.alnolia.phone.tab.microvideo.GroupInfoActivity;
import com.alnolia.phone.tab.microvideo.GroupInfoActivityTest;
import com.alnolia.phone.tab.microvideo.GroupMoreActivity;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.dialogs.ShareDialog2;
import com.alnolia.phone.widget.swipeLayout.SwipeToLoadLayout;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupHomeFragmentTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // the app keeps its user in a static field, which outlives a test
        if (UserManager.getInstance() != null) UserManager.getInstance().logout();
    }

    /** The circles home as a screen of its own (the lead's MainActivity shows it as a tab). */
    private static AppCompatActivity home() throws InterruptedException {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow() adds the fragment synchronously, so its views exist before the first
        // requests are awaited.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupHomeFragment()).commitNow();
        ThirdVideoDetailActvityTest.awaitReplies();
        // Laying out the whole window makes the pager's pages and the lists create their child
        // views.
        GroupInfoActivityTest.layout(main.getWindow().getDecorView());
        return main;
    }

    /** The view of the home's page at position. */
    private static View page(AppCompatActivity main, int position) {
        GroupHomeFragment home = (GroupHomeFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Page fragments are kept in the home's child fragment manager under android:switcher:,
        // the pager id and the position; page 0 is recommend, 1 follow, 2 series.
        String tag = "android:switcher:" + home.getPager().getId() + ":" + position;
        return home.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean subscribed(String user, int moviesId) {
        for (JsonObject s : StubServer.collection("seriesSubs")) {
            // userId is compared as a string and moviesId as an int, so stored records must use
            // those types.
            if (s.get("userId").getAsString().equals(user) && s.get("moviesId").getAsInt() == moviesId) return true;
        }
        return false;
    }

    @Test
    public void showsMyCirclesAndPagesTheRecommendedVideos() throws Exception {
        // This account is user 10002, the id the membership and subscription checks look for.
        GroupInfoActivityTest.signIn("13800138000", "abc123456");
        AppCompatActivity main = home();

        // the strip: 发现, then my circles (美食圈, 萌宠圈), then the others with a join button
        RecyclerView circles = main.findViewById(R.id.rc_list);
        GroupInfoActivityTest.layout(circles);
        // Five entries: the discover entry, the two circles joined, and two more circles with join
        // buttons.
        assertEquals(5, circles.getAdapter().getItemCount());
        assertEquals("发现", text(circles.getLayoutManager().findViewByPosition(0), R.id.tv_name));
        assertEquals("美食圈", text(circles.getLayoutManager().findViewByPosition(1), R.id.tv_name));
        assertEquals(View.GONE, circles.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_join).getVisibility());
        View food = circles.getLayoutManager().findViewByPosition(4);
        assertEquals("美食探店", text(food, R.id.tv_name));
        // Joining the circle at position 4 records user 10002 as a member of circle 4 and hides
        // that row's join button.
        food.findViewById(R.id.tv_join).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertTrue(GroupInfoActivityTest.member("4", "10002"));
        assertEquals(View.GONE, circles.getLayoutManager().findViewByPosition(4).findViewById(R.id.tv_join).getVisibility());
        // Position 0 opens GroupMoreActivity, while a circle row passes its own id, which is 2 for
        // position 2.
        circles.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(GroupMoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        circles.getLayoutManager().findViewByPosition(2).performClick();
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra(GroupInfoActivity.GROUP_ID));

        // 推荐: pages of 10, then the end row once a page comes back empty
        ViewPager pager = main.findViewById(R.id.view_pager);
        View recommend = page(main, 0);
        RecyclerView list = recommend.findViewById(R.id.kk_recycler_view);
        // The first page has 10 rows; the next load adds 7 for 17 and clears the loading flag, and
        // the third adds only the end row for 18.
        assertEquals(10, list.getAdapter().getItemCount());
        SwipeToLoadLayout loader = recommend.findViewById(R.id.swipeToLoadLayout);
        loader.setLoadingMore(true);
        ThirdVideoDetailActvityTest.awaitReplies();
        assertEquals(17, list.getAdapter().getItemCount());
        assertFalse(loader.isLoadingMore());
        loader.setLoadingMore(true);
        ThirdVideoDetailActvityTest.awaitReplies();
        assertEquals(18, list.getAdapter().getItemCount());
        GroupInfoActivityTest.layout(list);
        // Scrolling to 17 and laying out again binds the end row so its text can be read.
        list.scrollToPosition(17);
        GroupInfoActivityTest.layout(list);
        assertEquals("没有更多了", text(list.getLayoutManager().findViewByPosition(17), R.id.tv_end));
        // Once the end row is shown, a new load-more request is switched straight back off.
        loader.setLoadingMore(true);
        assertFalse(loader.isLoadingMore());

        // a video opens the player on it; share asks the server for the card and offers the ways
        list.scrollToPosition(0);
        GroupInfoActivityTest.layout(list);
        View first = list.getLayoutManager().findViewByPosition(0);
        first.findViewById(R.id.img_cover).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MicroVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player opens at position 0, read from the intent by the child video test's idInfo
        // helper.
        assertEquals(0, ChildVideoActivityTest.idInfo(play).getPosition());
        // The share dialog appears only after the server's reply, hence the wait.
        first.findViewById(R.id.tv_share).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void followedCirclesAndSeriesForTheSignedInUser() throws Exception {
        GroupInfoActivityTest.signIn("13800138000", "abc123456");
        AppCompatActivity main = home();
        ViewPager pager = main.findViewById(R.id.view_pager);

        // 关注: the videos of my circles, newest first (the food series' new episode)
        pager.setCurrentItem(1);
        ThirdVideoDetailActvityTest.awaitReplies();
        RecyclerView follow = page(main, 1).findViewById(R.id.kk_recycler_view);
        GroupInfoActivityTest.layout(follow);
        assertEquals(10, follow.getAdapter().getItemCount());
        assertEquals("周三：一锅好汤", text(follow.getLayoutManager().findViewByPosition(0), R.id.tv_title));
        assertEquals("美食圈", text(follow.getLayoutManager().findViewByPosition(0), R.id.tv_group_name));

        // 追剧: the followed series with the episode watched last; 不追了 asks, then drops it here and on the server
        pager.setCurrentItem(2);
        ThirdVideoDetailActvityTest.awaitReplies();
        RecyclerView subs = page(main, 2).findViewById(R.id.recyclerView);
        GroupInfoActivityTest.layout(subs);
        // Position 1 holds the first series, since position 0 holds another row.
        View row = subs.getLayoutManager().findViewByPosition(1);
        assertEquals("橘猫大黄的夏天", text(row, R.id.tv_name));
        assertEquals("看到第1集", text(row, R.id.tv_number));
        assertEquals("已完结", text(row, R.id.tv_latest));
        row.findViewById(R.id.tv_cancel).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertFalse(subscribed("10002", 502));
        // Only one row is left in the list, the row at position 0 that comes before the series
        // rows.
        assertEquals(0, ((RecyclerView) page(main, 2).findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void aGuestFollowsNothingAndIsSentToTheRecommendations() throws Exception {
        AppCompatActivity main = home();
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        ThirdVideoDetailActvityTest.awaitReplies();
        RecyclerView follow = page(main, 1).findViewById(R.id.kk_recycler_view);
        GroupInfoActivityTest.layout(follow);
        // A guest's follow page holds a single end row carrying the empty message.
        assertEquals(1, follow.getAdapter().getItemCount());
        assertEquals("关注的圈子还没有视频", text(follow.getLayoutManager().findViewByPosition(0), R.id.tv_end));

        pager.setCurrentItem(2);
        ThirdVideoDetailActvityTest.awaitReplies();
        View subs = page(main, 2);
        assertEquals(View.VISIBLE, subs.findViewById(R.id.view_empty).getVisibility());
        assertEquals("还没有追任何剧哦，快去推荐看一下吧！", text(subs, R.id.tv_em_info));
        // The empty view's return button sends the pager back to the recommend page, position 0.
        subs.findViewById(R.id.tv_return).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
