/*
 * Drives KankanPlayerActivity under Robolectric through its main cases. These are a two-item local
 * list played to the end with play records saved, and switching episodes from the panel on Wi-Fi.
 * Others cover a one-time confirmation before the next episode when no network is set, a caption
 * file beside a local video, a VIP movie, and collecting and following an online movie. The last
 * are a failing video retried and then abandoned, and casting with no renderer found. setUp runs
 * before each test, open builds the activity, marks its surfaces ready and runs half a second, and
 * online builds a two-episode intent for movie 3001.
 */
package com.cyvolio.kankan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.data.local.LocalPlayRecord;
import com.alnolia.data.local.LocalPlayRecordDao;
import com.alnolia.data.local.VideoCollectionDao;
import com.alnolia.data.local.VideoFollowDao;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.util.CustomDialog;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.dlna.DlnaController;
import com.cyvolio.kankan.player.core.KankanControllerViewBase;
import com.cyvolio.kankan.player.core.KankanPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The Kankan player screen: a local list played through, online movies (VIP, collect, follow), errors, casting. */
@RunWith(RobolectricTestRunner.class)
public class KankanPlayerTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh app start with media lasting 5000 ms; the local-list test
        // depends on that length, as each 6-second run carries a video past its end.
        Playback.startApp();
        Playback.mediaLasts(5000);
    }

    private static KankanPlayerActivity open(Intent intent) {
        KankanPlayerActivity activity = Robolectric.buildActivity(KankanPlayerActivity.class, intent).setup().get();
        Playback.surfacesReady(activity.getPlayerView());
        Playback.run(Duration.ofMillis(500));
        return activity;
    }

    /**
     * The title and URL arrays are parallel, so the first title goes with the first URL.
     */
    private static Intent online(boolean vip) {
        Intent intent = Playback.playerIntent(RuntimeEnvironment.getApplication(), KankanPlayerActivity.class, 0,
                new String[] {"第1集", "第2集"},
                new String[] {"http://vod.phone.example/3001/1_2.mp4", "http://vod.phone.example/3001/2_2.mp4"});
        intent.putExtra("MOVIE_ID", 3001);
        intent.putExtra("movie_title", "山海长歌");
        // The two movie_type values match the two episodes.
        intent.putIntegerArrayListExtra("movie_type", new ArrayList<>(Arrays.asList(2, 2)));
        intent.putExtra("is_vip", vip);
        return intent;
    }

    private static String title(KankanPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void playsTheLocalListFromTheChosenVideoToTheEnd() throws Exception {
        File first = Playback.video("first.mp4");
        File second = Playback.video("second.mp4");
        Intent intent = Playback.playerIntent(RuntimeEnvironment.getApplication(), KankanPlayerActivity.class, 1,
                new String[] {"第一段", "第二段"}, new String[] {first.getPath(), second.getPath()});
        KankanPlayerActivity activity = open(intent);
        KankanControllerViewBase.PlayerControllerCallback player = activity.getPlayerView().getMediaPlayerController();
        assertTrue(player.isPlaying());
        assertEquals("第一段", title(activity));

        // The first video lasts 5000 ms, so six seconds carries it past its end, and the player
        // moves on to index 1 with the second title.
        Playback.run(Duration.ofSeconds(6));
        assertEquals(1, player.getPlayList().getCurrentItem().getIndex());
        assertEquals("第二段", title(activity));
        assertTrue(player.isPlaying());

        // Six more seconds end the last item; with nothing after it the activity finishes.
        Playback.run(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
        // Each played file must have a record with the 5000 ms duration, marked finished.
        LocalPlayRecordDao records = new LocalPlayRecordDao(activity);
        for (File played : new File[] {first, second}) {
            LocalPlayRecord record = records.getLocalPlayRecord(played.getPath());
            assertEquals(5000, record.duration);
            assertTrue(record.isFinished());
        }
    }

    @Test
    public void switchesEpisodesFromTheControllerPanelOnWifi() {
        // A connected Wi-Fi network is made active before the player opens.
        ShadowConnectivityManager network = shadowOf(
                (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        KankanPlayerActivity activity = open(online(false));
        KankanControllerViewBase.PlayerControllerCallback player = activity.getPlayerView().getMediaPlayerController();
        assertEquals("第1集", title(activity));
        View episodes = activity.findViewById(R.id.layout_select_episode);
        assertEquals(View.VISIBLE, episodes.getVisibility());
        episodes.performClick();
        // The episode panel is a popup window whose content is a ListView with one row per
        // episode, two here.
        ListView panel = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, panel.getCount());
        // Clicking row 1 picks the second episode, and the half-second run lets it start.
        shadowOf(panel).performItemClick(1);
        Playback.run(Duration.ofMillis(500));
        assertEquals(1, player.getPlayList().getCurrentItem().getIndex());
        assertEquals("第2集", title(activity));
        assertTrue(player.isPlaying());
    }

    @Test
    public void onMobileDataTheNextEpisodeWaitsForTheUsersGoAheadOnce() {
        // No network is set here, so the shadow ConnectivityManager's default connection applies.
        KankanPlayerActivity activity = open(online(false));
        KankanControllerViewBase.PlayerControllerCallback player = activity.getPlayerView().getMediaPlayerController();
        activity.findViewById(R.id.iv_video_next_layout).performClick();
        // Tapping next must pause playback and show a CustomDialog instead of moving on at once.
        Playback.settle();
        assertFalse(player.isPlaying());
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Playback.run(Duration.ofMillis(500));
        assertEquals("第2集", title(activity));
        assertTrue(player.isPlaying());

        // After going back to item 0, a second tap on next moves straight to the second episode,
        // and the latest dialog is still the first one, so the question is not asked again.
        player.playItem(player.getPlayList().moveToItem(0), 1, false);
        Playback.run(Duration.ofMillis(500));
        activity.findViewById(R.id.iv_video_next_layout).performClick();
        Playback.run(Duration.ofMillis(500));
        assertEquals("第2集", title(activity));
        assertTrue(ShadowDialog.getLatestDialog() == ask);
    }

    @Test
    public void showsTheCaptionFileBesideALocalVideo() throws Exception {
        File video = Playback.video("film.mp4");
        // The SRT file sits beside the video under the same base name; its cues run from 1.0 to
        // 3.0 s and from 3.5 to 4.5 s.
        try (java.io.FileWriter srt = new java.io.FileWriter(new File(video.getParent(), "film.srt"))) {
            srt.write("1\n00:00:01,000 --> 00:00:03,000\n你好\n\n2\n00:00:03,500 --> 00:00:04,500\n再见\n");
        }
        KankanPlayerActivity activity = open(Playback.playerIntent(RuntimeEnvironment.getApplication(),
                KankanPlayerActivity.class, 1, new String[] {"影片"}, new String[] {video.getPath()}));
        View captions = activity.findViewById(R.id.layout_select_caption);
        assertEquals(View.VISIBLE, captions.getVisibility());
        captions.performClick();
        // The caption list popup may appear only after some delay, so the test waits for it before
        // reading it.
        Playback.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView panel = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("film.srt", panel.getItemAtPosition(0));
        shadowOf(panel).performItemClick(0);
        Playback.settle();
        assertEquals("已加载字幕 film.srt", ShadowToast.getTextOfLatestToast());
        // open already ran 0.5 s, so 1.5 s more brings playback to about 2.0 s, inside the first
        // cue. Another 2.3 s brings it to about 4.3 s, inside the second cue. Both figures leave
        // out any time the waits in between take.
        Playback.run(Duration.ofMillis(1500));
        assertTrue(findText(activity.getPlayerView(), "你好"));
        Playback.run(Duration.ofMillis(2300));
        assertTrue(findText(activity.getPlayerView(), "再见"));
    }

    @Test
    public void aVipMovieWaitsForSignIn() {
        Intent intent = online(true);
        // With ads switched off, the VIP notice is what the view shows once it opens.
        intent.putExtra("ad_enabled", false);
        KankanPlayerActivity activity = open(intent);
        KankanPlayerView view = activity.getPlayerView();
        assertFalse(view.isPlaying());
        assertTrue(findText(view, "《第1集》是会员影片，请登录后观看"));
    }

    @Test
    public void collectsAndFollowsTheMovieAndTakesItBack() {
        KankanPlayerActivity activity = open(online(false));
        KankanControllerViewBase.PlayerControllerCallback player = activity.getPlayerView().getMediaPlayerController();
        assertTrue(player.isPlaying());
        PlayItem episode = player.getPlayList().getCurrentItem();

        // onPrimaryOption toggles collection. The first call stores the movie under id 3001 with
        // the success toast; the second removes it, so getVideoCollection then returns a new,
        // unsaved record.
        player.onPrimaryOption(episode);
        Playback.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("山海长歌", new VideoCollectionDao().getVideoCollection(3001).name);
        assertTrue(player.isCollected());
        player.onPrimaryOption(episode);
        assertTrue(new VideoCollectionDao().getVideoCollection(3001).isNewRecord());
        assertFalse(player.isCollected());

        // onSecondaryOption follows the movie, storing a follow record with index 0, the index of
        // the episode being played.
        player.onSecondaryOption(episode);
        Playback.settle();
        assertEquals("追剧成功", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFollowed());
        assertEquals(0, new VideoFollowDao().findByMovieId(3001).index);
    }

    @Test
    public void retriesAVideoThatFailsThenLeaves() throws Exception {
        // Every media source gets a 5000 ms duration, a 100 ms preparation delay and an error
        // scheduled 200 ms into playback.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(5000, 100);
        failing.scheduleErrorAtOffset(200, 1, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> failing);
        File video = Playback.video("bad.mp4");
        KankanPlayerActivity activity = open(Playback.playerIntent(RuntimeEnvironment.getApplication(),
                KankanPlayerActivity.class, 1, new String[] {"坏的"}, new String[] {video.getPath()}));
        // After 3 seconds the player is still retrying. By about 13 seconds it has given up,
        // finished and shown the error toast.
        Playback.run(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());
        Playback.run(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
        assertEquals("视频播放出错，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castingFindsNoRendererOnThisNetwork() {
        // DlnaController is initialised before the player opens. startDlna still returns true, but
        // it shows a no-device dialog while local playback carries on.
        DlnaController.init();
        KankanPlayerActivity activity = open(online(false));
        KankanControllerViewBase.PlayerControllerCallback player = activity.getPlayerView().getMediaPlayerController();
        assertTrue(player.startDlna(player.getPlayList().getCurrentItem()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有找到可投屏的设备，请确认电视和手机在同一个无线网络中", shadowOf(dialog).getMessage().toString());
        assertTrue(player.isPlaying());
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string
     * exactly. Only the matching view's own visibility is checked, not that of its parents.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
