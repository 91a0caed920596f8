/*
 * Tests of the hot-activity picker (HotActOneActivity) and the hot-activity list (HotActActivity)
 * against the stub server, which is started before each test. awaitReplies, from another test
 * class, waits for the server's replies. row() forces a layout on a very tall surface so that
 * every adapter position of these short lists has a view to click; CoverTest and
 * MicroVideoEditTest use it too.
 */
package com.alnolia.phone.tab.mvupload;

import static com.alnolia.phone.ThirdVideoDetailActvityTest.awaitReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.vos.HotActOneVo;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HotActTest {

    @Before
    public void startServer() throws Exception {
        // Started before each test and not stopped in this class.
        StubServer.start();
    }

    /** Lays the list out on a tall screen and returns the row view of adapter position i (the header rows first). */
    static View row(RecyclerView list, int i) {
        // Exact 1080x20000 specs make the list lay out every row of these short lists.
        // findViewByPosition returns null for a position that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The index is the adapter position, header rows included.
        return list.getLayoutManager().findViewByPosition(i);
    }

    @Test
    public void picksTheActivityToJoinAcrossPages() throws Exception {
        HotActOneActivity act = Robolectric.buildActivity(HotActOneActivity.class).setup().get();
        awaitReplies();
        RecyclerView list = act.findViewById(R.id.xrv_view);
        // the refresh header and the "不参加活动" row, then the first page of 10
        assertEquals(12, list.getAdapter().getItemCount());
        // Lays the list out with the last row, position 11, on screen; the idle scroll state then
        // makes the list load the next page.
        row(list, 11);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        awaitReplies();
        // The second page adds two rows, giving 14.
        assertEquals(14, list.getAdapter().getItemCount());

        // Two different rows are tapped; the later tap at position 4 is the choice that is
        // returned.
        row(list, 13).performClick();
        row(list, 4).performClick();
        act.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        HotActOneVo chosen = (HotActOneVo) shadowOf(act).getResultIntent().getSerializableExtra("start_act_data");
        assertEquals("旅行vlog大赛", chosen.getActivityName());
        assertEquals(3, chosen.getId());
    }

    @Test
    public void noActivityAndNothingChosen() throws Exception {
        HotActOneActivity act = Robolectric.buildActivity(HotActOneActivity.class).setup().get();
        awaitReplies();
        // Completing with nothing chosen gives RESULT_CANCELED.
        act.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());

        // A new picker instance, so no earlier selection carries over.
        act = Robolectric.buildActivity(HotActOneActivity.class).setup().get();
        awaitReplies();
        RecyclerView list = act.findViewById(R.id.xrv_view);
        row(list, 2).performClick();
        // The same row is tapped twice, then the no-activity option; the result is RESULT_OK with
        // no activity attached.
        row(list, 2).performClick();
        act.findViewById(R.id.tv_no_show).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertNull(shadowOf(act).getResultIntent().getSerializableExtra("start_act_data"));
    }

    @Test
    public void opensAnActivityPageSignedInWhenItAsks() throws Exception {
        HotActActivity act = Robolectric.buildActivity(HotActActivity.class).setup().get();
        awaitReplies();
        RecyclerView list = act.findViewById(R.id.rv_view);
        assertEquals(11, list.getAdapter().getItemCount());
        // 家乡美食记 links to its rules: no sign-in needed
        row(list, 2).performClick();
        // getNextStartedActivity removes the recorded start, so each tap's start is read exactly
        // once.
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(KankanToolbarFragmentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.videoapp.example/act/2/rule", web.getStringExtra("request_web_url"));
        assertEquals("家乡美食记", web.getStringExtra("web_title"));
        // 城市微剧节 is an activity page: signed out it asks to sign in
        row(list, 1).performClick();
        // While signed out, tapping an activity page starts UserActivity instead of the web page.
        assertEquals(UserActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // UserActivity is set up before logging in, the same way MicroVideoEditTest.signIn does
        // it.
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login("13800138000", "abc123456");
        awaitReplies();
        row(list, 1).performClick();
        String url = shadowOf(act).getNextStartedActivity().getStringExtra("request_web_url");
        // The URL is passed as the failure message so a mismatch shows the whole value.
        assertTrue(url, url.startsWith("http://h5.videoapp.example/act/1/activity?ticket="));
        // The session id in the URL must match the signed-in user's current session.
        assertTrue(url, url.contains("&userid=10002&sessionid=" + UserManager.getInstance().getUser().sessionId));
    }
}
