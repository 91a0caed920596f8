/*
 * Robolectric tests of MessageActivity, with user 10001 signed in on a restarted StubServer. open
 * starts the screen on a chosen tab through the start_act_data extra, and layout measures and
 * settles it twice so the pager's fragments exist and their lists have loaded. list finds a tab's
 * fragment by the android:switcher tag that FragmentPagerAdapter gives it. row picks a message row
 * by the position stored as its tag, so only rows currently laid out can be found.
 */
package com.alnolia.phone.tab.my.message;

import static com.alnolia.phone.tab.my.TabMyServer.settle;
import static com.alnolia.phone.tab.my.TabMyServer.text;
import static com.alnolia.phone.tab.my.TabMyServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.my.TabMyServer;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Set by open and read by layout, list and the tests; each test opens its own screen.
     */
    private MessageActivity activity;
    private ViewPager pager;

    @Before
    public void open() throws Exception {
        TabMyServer.start();
        TabMyServer.signIn("kankan@mail.example", "kankan123");
    }

    /** Opens the message screen on a tab, lays it out and awaits the replies. */
    private void open(int tab) throws Exception {
        activity = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("start_act_data", tab)).setup().get();
        pager = activity.findViewById(R.id.vp_view);
        layout();
    }

    private void layout() throws Exception {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            settle();
        }
    }

    /** The list of the tab's page. */
    private RecyclerView list(int tab) {
        // Throws a NullPointerException if the tab's fragment has not been created yet, which is
        // why the screen is laid out first.
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_view + ":" + tab).getView().findViewById(R.id.xrv_view);
    }

    /** The shown row of the list's message at position. */
    private static View row(RecyclerView list, int position) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only ll_layout views whose tag equals the position count. If that message has no
            // shown row, the result is null.
            if (child.getId() == R.id.ll_layout && Integer.valueOf(position).equals(child.getTag())) return child;
        }
        return null;
    }

    @Test
    public void eachTabListsTheUsersMessagesOfItsKind() throws Exception {
        open(1);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView fans = list(0), likes = list(1), comments = list(2);
        assertEquals("阿青关注了你", text(row(fans, 0), R.id.tv_title));
        // The fans tab has a single message, so there is no row 1.
        assertNull(row(fans, 1));
        assertEquals(View.GONE, row(fans, 0).findViewById(R.id.iv_cover).getVisibility());
        View like = row(likes, 0);
        assertEquals("夜猫子赞了你的视频", text(like, R.id.tv_title));
        // v_dot marks a message unread: it is visible on the like and invisible on the comment,
        // which is already read.
        assertEquals(View.VISIBLE, like.findViewById(R.id.v_dot).getVisibility());
        assertEquals("追剧达人评论了你：拍得真好", text(row(comments, 0), R.id.tv_title));
        assertEquals(View.INVISIBLE, row(comments, 0).findViewById(R.id.v_dot).getVisibility());

        // a liked video that can still be played opens in the micro video screen; the tab's messages count as read
        like.performClick();
        settle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MicroVideoActivity.class.getName(), play.getComponent().getClassName());
        IdInfo info = (IdInfo) play.getSerializableExtra("id_info");
        // The started intent carries the liked video's episode 9001 in its IdInfo.
        assertEquals(9001, info.getSiList().get(0).getEpisodeID());
        // A new layout rebinds the rows so they show the read state.
        layout();
        assertEquals(View.INVISIBLE, row(likes, 0).findViewById(R.id.v_dot).getVisibility());
    }

    @Test
    public void aGoneVideoIsReportedAndASystemMessageOpensItsPage() throws Exception {
        open(2);
        // The comment's video is gone, so a toast appears and no activity is started.
        row(list(2), 0).performClick();
        settle();
        assertEquals("视频已消失", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // System messages sit on tab 3. Opening one starts its detail page and, after a relayout,
        // clears its dot.
        pager.setCurrentItem(3);
        layout();
        RecyclerView system = list(3);
        assertEquals("金币活动上线", text(row(system, 0), R.id.tv_title));
        assertEquals("版本更新", text(row(system, 1), R.id.tv_title));
        row(system, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        layout();
        assertEquals(View.INVISIBLE, row(system, 0).findViewById(R.id.v_dot).getVisibility());
    }
}
