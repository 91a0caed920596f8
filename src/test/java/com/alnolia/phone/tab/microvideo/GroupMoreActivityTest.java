/*
 * Robolectric tests cover the circle list screen, whose mode comes from an int type extra.
 * TAG_GROUP_ME lists the signed-in user's circles, and TAG_GROUP_MORE lists circles to discover.
 * open() starts the screen through Companion.start on a host activity, waits for the replies and
 * lays the window out. row() reads a row's name, so it must follow that layout. Tests drive taps
 * and check the intents captured from the activity's shadow.
 */
package com.alnolia.phone.tab.microvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.alnolia.phone.tab.microvideo.fragment.GroupMoreFragment;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupMoreActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Signing out here means a test sees a user only when it signs one in itself.
        if (UserManager.getInstance() != null) UserManager.getInstance().logout();
    }

    private static GroupMoreActivity open(int type) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMoreActivity.Companion.start(host, type);
        Intent intent = shadowOf(host).getNextStartedActivity();
        GroupMoreActivity more = Robolectric.buildActivity(GroupMoreActivity.class, intent).setup().get();
        ThirdVideoDetailActvityTest.awaitReplies();
        GroupInfoActivityTest.layout(more.getWindow().getDecorView());
        return more;
    }

    /**
     * Reads tv_name from the row at this adapter position; the row must already be laid out, or
     * findViewByPosition returns null.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsMyCirclesThenAllCircles() throws Exception {
        // The rows below show this account as a member of two circles.
        GroupInfoActivityTest.signIn("13800138000", "abc123456");
        GroupMoreActivity mine = open(GroupMoreFragment.TAG_GROUP_ME);
        assertEquals("我的圈子", ((Toolbar) mine.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // the refresh header, 美食圈, 萌宠圈 and the row that finds more
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("美食圈", row(list, 1));
        // The info line joins the video count and member count with two spaces; 13 and 3 are
        // circle 1's figures.
        assertEquals("13个视频  3名成员", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_info)).getText().toString());
        assertEquals("发现更多圈子", row(list, 3));
        // Position 2 is the second circle; tapping it opens the circle screen with "2" under
        // GROUP_ID.
        list.getLayoutManager().findViewByPosition(2).performClick();
        assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra(GroupInfoActivity.GROUP_ID));
        // The last row opens the same screen in TAG_GROUP_MORE mode rather than a different
        // activity.
        list.getLayoutManager().findViewByPosition(3).performClick();
        Intent all = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupMoreFragment.TAG_GROUP_MORE, all.getIntExtra(GroupMoreActivity.TAG_TYPE, 0));

        // The captured intent is built straight into an activity to check that mode's title and
        // list.
        GroupMoreActivity find = Robolectric.buildActivity(GroupMoreActivity.class, all).setup().get();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertEquals("发现圈子", ((Toolbar) find.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(5, ((RecyclerView) find.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void withoutCirclesItOffersToFindSome() throws Exception {
        GroupInfoActivityTest.signIn("kankan@mail.example", "kankan123");
        // Removing this user's records from the server's own collection before opening means the
        // screen gets no circles and shows its empty view.
        StubServer.collection("groupMembers").removeIf(m -> m.get("userId").getAsString().equals("10001"));
        GroupMoreActivity mine = open(GroupMoreFragment.TAG_GROUP_ME);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_empty).getVisibility());
        assertEquals("还没加入任何圈子，快去发现看看吧", ((TextView) mine.findViewById(R.id.tv_em_info)).getText().toString());
        // The empty view's button leads to the discover mode, the same intent as the list's last
        // row.
        TextView find = mine.findViewById(R.id.btn_ctrl);
        assertEquals("发现更多", find.getText().toString());
        find.performClick();
        assertEquals(GroupMoreFragment.TAG_GROUP_MORE, shadowOf(mine).getNextStartedActivity().getIntExtra(GroupMoreActivity.TAG_TYPE, 0));
    }
}
