/*
 * Exercises the micro-video player screen against the stub server: the recommend feed, episode
 * playback and its timed events, a list passed in, likes, the last-watched prompt, and how the
 * video view handles pausing, new paths and the surface's lifetime. It also holds the static
 * helpers that the other micro-video tests import: settle() to let replies in, currentPage() to
 * reach the drama on screen, signIn(), and episode() to read a server record. Playback tests call
 * startSurface() because the video view opens a player only after its surface callbacks fire and
 * an 800 ms delay passes.
 */
package com.alnolia.phone.tab.microvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;

import com.cnet.HttpClient;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonObject;
import com.alnolia.phone.tab.microvideo.widget.KKMicroVideoView;
import com.alnolia.phone.tab.microvideo.widget.MvEpisodeLayout;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MicroVideoFeedTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Lets the served replies in and the views lay out, until nothing more is pending. */
    static void settle() throws InterruptedException {
        // Runs five rounds because a delivered reply can post work that sends another request.
        // Each round idles the main looper, then polls every 10 ms, up to 3000 times or about 30
        // s, while HttpClient reports requests in flight.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 3000 && HttpClient.pending() > 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The test fails here if requests are still pending after the wait, so no assertion
            // runs on half-loaded views.
            assertEquals(0, HttpClient.pending());
        }
    }

    /** The drama page shown first: its episode layout. */
    static MvEpisodeLayout currentPage(MicroVideoActivity activity) {
        // The feed uses a LinearLayoutManager, and the first visible position (0 at launch) picks
        // the page view, so the activity must be visible and settled first.
        RecyclerView feed = activity.findViewById(R.id.rv_view);
        return (MvEpisodeLayout) feed.getLayoutManager().findViewByPosition(
                ((android.support.v7.widget.LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** Gives the page's player its surface, as the system would once it is on screen. */
    static KKMicroVideoView startSurface(MvEpisodeLayout page) {
        // Each page holds its own list of episodes, and child 0 is the episode on screen.
        RecyclerView episodes = page.findViewById(R.id.rv_view);
        KKMicroVideoView video = episodes.getChildAt(0).findViewById(R.id.kkmv_view);
        // Robolectric's surface view shadow keeps a holder with the callbacks the view registered;
        // calling surfaceCreated on each stands in for the system.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(video)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // 900 ms of looper time covers the 800 ms the view waits before opening its player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        return video;
    }

    @Test
    public void recommendFeedPlaysTheFirstDrama() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        RecyclerView feed = activity.findViewById(R.id.rv_view);
        // The recommend feed holds five dramas.
        assertEquals(5, feed.getAdapter().getItemCount());

        MvEpisodeLayout page = currentPage(activity);
        assertEquals("山城小馆", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("@老街映像", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        RecyclerView strip = page.findViewById(R.id.rv_episode);
        assertEquals(3, strip.getAdapter().getItemCount());
        // The like count of 10 comes from the episode's server record.
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_like_count)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_shop).getVisibility());

        KKMicroVideoView video = startSurface(page);
        assertTrue(video.isPlaying());
        // The video's URI is the file for episode 3011, the first episode of the first drama.
        assertEquals("http://vod.videoapp.example/mv/3011.mp4", video.getmUri().toString());
    }

    static void signIn() throws Exception {
        // Logs in, waits for the reply and asserts the result, so a failed sign-in stops the test
        // here rather than at a later step.
        UserManager.getInstance().login("kankan@mail.example", "kankan123");
        settle();
        assertTrue(UserManager.getInstance().isLogin());
    }

    static JsonObject episode(int setId) {
        // Searches mvEpisodes for the given setId and returns null when none matches; tests call
        // it again after each action so every read sees the collection as it stands then.
        for (JsonObject e : StubServer.collection("mvEpisodes")) {
            if (e.get("setId").getAsInt() == setId) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void playbackReportsShowsTheGoodsTipAndMovesToTheNextEpisode() throws Exception {
        // The count is read before the activity is built because binding the first episode already
        // reports a play.
        int plays = episode(3011).get("playCount").getAsInt();
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        MvEpisodeLayout page = currentPage(activity);
        // binding the first episode reports a start
        assertEquals(plays + 1, episode(3011).get("playCount").getAsInt());

        KKMicroVideoView video = startSurface(page);
        View goodsTip = page.findViewById(R.id.mgt_layout);
        assertEquals(View.GONE, goodsTip.getVisibility());
        // Advancing the main looper's clock by 20 s while the video plays reaches the moment the
        // goods tip appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
        // the goods of the episode slide in at 20 s
        assertEquals(View.VISIBLE, goodsTip.getVisibility());
        assertEquals("山城老火锅底料", ((TextView) goodsTip.findViewById(R.id.tv_good_name)).getText().toString());

        // at the end of a drama of three episodes the next one is selected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        settle();
        RecyclerView strip = page.findViewById(R.id.rv_episode);
        assertTrue(strip.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    @Test
    public void givenListOpensAtItsPositionWithoutLoadingMore() throws Exception {
        // A list of two dramas with a no-more tip is passed in through the id_info extra, the key
        // that the link and activity-list tests also read.
        IdInfo info = new IdInfo(1, false);
        info.setNoMoreTip("没有更多视频了");
        ArrayList<SimpleMvInfo> list = new ArrayList<>();
        for (int id : new int[]{301, 303}) {
            SimpleMvInfo mv = new SimpleMvInfo();
            mv.setMovieId(id);
            mv.setMovieName(id == 301 ? "山城小馆" : "猫咪侦探社");
            list.add(mv);
        }
        info.setSiList(list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroVideoActivity.class).putExtra("id_info", info);
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class, intent).setup().visible().get();
        settle();
        RecyclerView feed = activity.findViewById(R.id.rv_view);
        // Exactly two items shows that no further page was loaded onto the given list.
        assertEquals(2, feed.getAdapter().getItemCount());
        MvEpisodeLayout page = currentPage(activity);
        // The page on screen is the second drama of the list, so the list is opened at a position
        // rather than at its start.
        assertEquals("猫咪侦探社", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The author name was not set on the list item above, so it arrives with the drama data
        // loaded after settle().
        assertEquals("@喵星人剧场", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
    }

    private static boolean firstEpisodeLiked() throws Exception {
        // Builds a new activity for whoever is signed in and reads the like icon's selected state
        // on its first page.
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        return currentPage(activity).findViewById(R.id.iv_like).isSelected();
    }

    @Test
    public void likeAsksToSignInThenCountsOnTheServer() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        // The page loads before the logout, so the first like tap is made as a guest: it must open
        // UserActivity and leave the server count unchanged.
        UserManager.getInstance().logout();
        MvEpisodeLayout page = currentPage(activity);
        int likes = episode(3011).get("likeCount").getAsInt();
        page.findViewById(R.id.iv_like).performClick();
        settle();
        assertEquals(UserActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(likes, episode(3011).get("likeCount").getAsInt());

        signIn();
        page.findViewById(R.id.iv_like).performClick();
        settle();
        assertEquals(likes + 1, episode(3011).get("likeCount").getAsInt());
        assertEquals(String.valueOf(likes + 1), ((TextView) page.findViewById(R.id.tv_like_count)).getText().toString());
        assertTrue(page.findViewById(R.id.iv_like).isSelected());
        // the like is this user's: a guest and another user see the episode unliked
        UserManager.getInstance().logout();
        assertFalse(firstEpisodeLiked());
        // A second account must see the episode unliked.
        UserManager.getInstance().login("13800138000", "abc123456");
        settle();
        assertFalse(firstEpisodeLiked());
        UserManager.getInstance().logout();
        // Signing back in as the first account shows the like again, so the liked state is stored
        // per user.
        signIn();
        assertTrue(firstEpisodeLiked());
        // a second tap takes the like back
        page.findViewById(R.id.iv_like).performClick();
        settle();
        assertEquals(likes, episode(3011).get("likeCount").getAsInt());
        UserManager.getInstance().logout();
    }

    @Test
    public void lastWatchedEpisodeIsOfferedAndTheTipJumpsThere() throws Exception {
        // The first activity is built only to reach the preferences, and it is not made visible.
        MicroVideoActivity first = Robolectric.buildActivity(MicroVideoActivity.class).setup().get();
        settle();
        signIn();
        // Marks the first-use guide as seen before the second launch, as onMobileData() in the
        // entry test also does.
        first.getSharedPreferences("sp_kankan_tip", 0).edit().putBoolean("mv_guide", true).commit();
        // A play record for user 10001 at episode 3013 of drama 301, with every field stored as a
        // string.
        JsonObject record = new JsonObject();
        record.addProperty("userId", "10001");
        record.addProperty("productId", "301");
        record.addProperty("setId", "3013");
        StubServer.collection("mvPlayRecords").add(record);

        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        MvEpisodeLayout page = currentPage(activity);
        TextView tip = page.findViewById(R.id.tv_tip);
        // the tip counts down five seconds, which may have passed on the app's clock while it settled
        assertEquals("检测到您上次观看至第3集，继续观看？", tip.getText().toString());
        // Tapping the tip jumps to the third episode, at adapter position 2 of the strip, which
        // matches setId 3013.
        tip.performClick();
        settle();
        RecyclerView strip = page.findViewById(R.id.rv_episode);
        assertTrue(strip.findViewHolderForAdapterPosition(2).itemView.isSelected());
        UserManager.getInstance().logout();
    }

    @Test
    public void aPauseBeforeTheVideoIsReadyIsKept() throws Exception {
        // The controller is kept so the test can pause and resume the activity around the
        // surface's arrival.
        ActivityController<MicroVideoActivity> controller = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible();
        settle();
        MvEpisodeLayout page = currentPage(controller.get());
        // the user leaves before the first video is ready
        controller.pause();
        // The surface and the delayed open come after the pause, and the video must stay stopped.
        KKMicroVideoView video = startSurface(page);
        assertFalse(video.isPlaying());
        // back on mobile data (the test's network), a tap plays it
        controller.resume();
        ((View) video.getParent()).performClick();
        assertTrue(video.isPlaying());
    }

    @Test
    public void aNewVideoStartsFromItsBeginning() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        KKMicroVideoView video = startSurface(currentPage(activity));
        // After 10 s of play, a new path is set; a position under 1000 ms shows the old position
        // was not carried over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        video.setVideoPath("http://vod.videoapp.example/mv/3012.mp4");
        settle();
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() < 1000);
    }

    @Test
    public void aNewVideoSetWhileTheLastOnePreparesIsOpened() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        KKMicroVideoView video = startSurface(currentPage(activity));
        video.setVideoPath("http://vod.videoapp.example/mv/3012.mp4");
        // The player is captured between two path changes, while the first change is still
        // preparing, and the second change must replace it.
        IMediaPlayer preparing = video.getMediaPlayer();
        video.setVideoPath("http://vod.videoapp.example/mv/3013.mp4");
        assertNotSame(preparing, video.getMediaPlayer());
    }

    @Test
    public void aDestroyedSurfaceStopsThePlayerBeforeItsCallbackReturns() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        KKMicroVideoView video = startSurface(currentPage(activity));
        assertTrue(video.isPlaying());
        // Each destroy callback runs synchronously and isPlaying() is read straight after the
        // loop, with no idling, so playback must stop inside the callback.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(video)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceDestroyed(holder);
        }
        assertFalse(video.isPlaying());
    }

    @Test
    public void aSurfaceDestroyedBeforeTheDelayedOpenOpensNoPlayer() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        RecyclerView episodes = currentPage(activity).findViewById(R.id.rv_view);
        KKMicroVideoView video = episodes.getChildAt(0).findViewById(R.id.kkmv_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(video)).getFakeSurfaceHolder();
        // a quick scroll: the surface goes within the 800 ms its open waits for
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceDestroyed(holder);
        }
        // 900 ms passes the 800 ms open delay, so no player opened after the surface is gone would
        // escape the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(video.getMediaPlayer());
    }
}
