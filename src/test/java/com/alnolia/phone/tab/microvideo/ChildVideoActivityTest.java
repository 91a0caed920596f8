/*
 * Robolectric tests drive the series (episode collection) screen against the stub server, opening
 * it through the same launcher a real caller uses so the intent's extras match. Every test starts
 * the server and signs out first. open() builds a plain host activity and captures the intent the
 * launcher fires. It then builds the series activity from that intent, waits for the replies and
 * lays the window out so list rows exist. Subscriptions are checked both on screen and in the
 * server's "seriesSubs" collection, and idInfo() pulls the player's argument out of any intent.
 */
package com.alnolia.phone.tab.microvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.group.MvUpListBean;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.widget.KKMicroVideoView;
import com.alnolia.phone.tab.microvideo.widget.MvEpisodeLayout;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChildVideoActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Signing out here makes each test begin as a guest; the signed-in test signs in itself,
        // and the guest test depends on nobody being left over.
        if (UserManager.getInstance() != null) UserManager.getInstance().logout();
    }

    private static ChildVideoActivity open(int moviesId, String name) throws InterruptedException {
        // A bare Activity is enough as the launcher's context; its shadow records the started
        // intent instead of running it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChildVideoActivity.LAUNCHER.start(host, moviesId, 0, name);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChildVideoActivity series = Robolectric.buildActivity(ChildVideoActivity.class, intent).setup().get();
        // Layout runs after the replies so the header texts and episode rows filled from them are
        // the ones measured and positioned.
        ThirdVideoDetailActvityTest.awaitReplies();
        GroupInfoActivityTest.layout(series.getWindow().getDecorView());
        return series;
    }

    /** The IdInfo an intent carries, whatever its key. */
    public static IdInfo idInfo(Intent intent) {
        // Every extra is inspected and the first IdInfo value is returned, so callers need not
        // know the launcher's key; null comes back when no extra is an IdInfo.
        for (String key : intent.getExtras().keySet()) {
            if (intent.getExtras().get(key) instanceof IdInfo) return (IdInfo) intent.getExtras().get(key);
        }
        return null;
    }

    /**
     * True only when a "seriesSubs" record pairs this user id, compared as a string, with this
     * series id, compared as an int.
     */
    private static boolean subscribed(String user, int moviesId) {
        for (JsonObject s : StubServer.collection("seriesSubs")) {
            if (s.get("userId").getAsString().equals(user) && s.get("moviesId").getAsInt() == moviesId) return true;
        }
        return false;
    }

    @Test
    public void showsTheEpisodesAndFollowsTheSeries() throws Exception {
        // Signing in with this account gives user 10001, the id the subscription checks below look
        // for.
        GroupInfoActivityTest.signIn("kankan@mail.example", "kankan123");
        ChildVideoActivity series = open(501, "小厨娘的一周");
        assertEquals("小厨娘的一周", GroupInfoActivityTest.text(series, R.id.tv_title));
        assertEquals("小厨娘的一周", GroupInfoActivityTest.text(series, R.id.tv_name));
        assertEquals("厨房里的阿青", GroupInfoActivityTest.text(series, R.id.tv_user_name));
        // Series 501 is still running, so the label counts episodes; its three episodes match the
        // three list rows checked below.
        assertEquals("更新至第3集", GroupInfoActivityTest.text(series, R.id.tv_number));
        assertEquals("3040播放", GroupInfoActivityTest.text(series, R.id.tv_play));
        assertEquals("追剧", GroupInfoActivityTest.text(series, R.id.tv_but));
        RecyclerView list = series.findViewById(R.id.list_view_video);
        GroupInfoActivityTest.layout(list);
        // the refresh header, then the three episodes
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 is the second episode, because position 0 is the refresh header; this view is
        // kept and tapped at the end of the test.
        View second = list.getLayoutManager().findViewByPosition(2);
        assertEquals("第2集", ((TextView) second.findViewById(R.id.tv_number)).getText().toString());

        // The same button toggles: the first click subscribes and the second unsubscribes, each
        // waiting for the server before the record, label and toast are checked.
        series.findViewById(R.id.tv_but).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertTrue(subscribed("10001", 501));
        assertEquals("取消追剧", GroupInfoActivityTest.text(series, R.id.tv_but));
        assertEquals("追剧成功", ShadowToast.getTextOfLatestToast());
        series.findViewById(R.id.tv_but).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertFalse(subscribed("10001", 501));
        assertEquals("追剧", GroupInfoActivityTest.text(series, R.id.tv_but));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        // an episode opens the player on it, with the whole series
        second.performClick();
        Intent play = shadowOf(series).getNextStartedActivity();
        assertEquals(MicroVideoActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row sits at adapter position 2, but the player receives index 1, since the
        // header is not an episode.
        assertEquals(1, idInfo(play).getPosition());
        // All three episodes go along, not just the tapped one, so the player holds the whole
        // series.
        assertEquals(3, idInfo(play).getSiList().size());
        // the player shows that episode with its counts and plays its file
        MicroVideoActivity player = Robolectric.buildActivity(MicroVideoActivity.class, play).setup().visible().get();
        MicroVideoFeedTest.settle();
        MvEpisodeLayout page = MicroVideoFeedTest.currentPage(player);
        assertEquals("49", ((TextView) page.findViewById(R.id.tv_like_count)).getText().toString());
        KKMicroVideoView video = MicroVideoFeedTest.startSurface(page);
        assertTrue(video.isPlaying());
        assertEquals("http://vod.shortvideo.example/set/5012.mp4", video.getmUri().toString());
    }

    @Test
    public void aGuestIsSentToSignInToFollow() throws Exception {
        // Series 502 is finished, so its label reads "已完结" instead of an episode count.
        ChildVideoActivity series = open(502, "橘猫大黄的夏天");
        assertEquals("已完结", GroupInfoActivityTest.text(series, R.id.tv_number));
        // The subscribe entry is made visible directly so its click can be tested as a guest.
        series.setSubsVisible(true);
        series.findViewById(R.id.tv_subs).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
        // A guest's click on the follow button leaves its label at "追剧", and the collection still
        // holds a single record, so nothing was added for the guest.
        series.findViewById(R.id.tv_but).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertEquals("追剧", GroupInfoActivityTest.text(series, R.id.tv_but));
        assertEquals(1, StubServer.collection("seriesSubs").size());
    }
    @Test
    public void theSeriesStripOpensASeries() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MicroInfoCollectionView strip = new MicroInfoCollectionView(host);
        java.util.ArrayList<MvUpListBean> list = new java.util.ArrayList<>();
        for (int id : new int[] {501, 502}) {
            MvUpListBean bean = new MvUpListBean();
            bean.setMovieId(id);
            bean.setName(id == 501 ? "小厨娘的一周" : "橘猫大黄的夏天");
            list.add(bean);
        }
        // setData is called twice with the same two-item list; the child count of 2 afterwards
        // shows the second call replaces the items rather than appending to them.
        strip.setData(list);
        strip.setData(list);
        ViewGroup items = strip.findViewById(R.id.ll_content);
        assertEquals(2, items.getChildCount());
        // Each item's label is "合集 | " followed by the series name.
        assertEquals("合集 | 橘猫大黄的夏天", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChildVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The series screen receives the id under "moviesId" and the name under "video_name".
        assertEquals(502, intent.getIntExtra("moviesId", 0));
        assertEquals("橘猫大黄的夏天", intent.getStringExtra("video_name"));
        // Passing null removes all item views.
        strip.setData(null);
        assertEquals(0, items.getChildCount());
    }
}
