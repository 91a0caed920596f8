/*
 * Drives the standalone PlayerActivity through Playback helpers with a simulated 600000 ms media
 * length. open starts a titled local file in play mode 1, marks its surfaces ready and runs one
 * second so playback begins. One test checks that a stop saves a play record and that a reopen
 * resumes from it. One checks that a connectivity broadcast pauses online playback behind a
 * dialog. One checks that missing input, a missing file and a playback error each finish the
 * screen.
 */
package com.alnolia.phone.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.alnolia.data.local.LocalPlayRecord;
import com.alnolia.data.local.LocalPlayRecordDao;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.widget.VideoView;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.Playback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The standalone player: plays one local video, keeps where it stopped, and refuses what it cannot play. */
@RunWith(RobolectricTestRunner.class)
public class StandalonePlayerTest {

    @Before
    public void setUp() {
        Playback.startApp();
        Playback.mediaLasts(600000);
    }

    /**
     * Surfaces must be ready before simulated time runs, or playback cannot start. The one second
     * of run time is what lets the tests assert isPlaying right away.
     */
    private static ActivityController<PlayerActivity> open(File video) {
        Intent intent = Playback.playerIntent(RuntimeEnvironment.getApplication(), PlayerActivity.class, 1,
                new String[] {"海边的一天"}, new String[] {video.getPath()});
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        Playback.surfacesReady(controller.get().getContainerView());
        Playback.run(Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void playsALocalVideoAndGoesOnFiveSecondsBeforeWhereItStopped() throws Exception {
        File video = Playback.video("day.mp4");
        ActivityController<PlayerActivity> first = open(video);
        VideoView view = first.get().getVideoView();
        assertTrue(view.isPlaying());
        assertEquals("海边的一天", ((TextView) first.get().findViewById(R.id.player_video_tv_title)).getText().toString());
        assertEquals(View.GONE, first.get().findViewById(R.id.player_video_rl_first_bufferring).getVisibility());
        Playback.run(Duration.ofSeconds(60));
        // Pausing, stopping and destroying the screen is what writes the LocalPlayRecord keyed by
        // the file path.
        first.pause().stop().destroy();

        LocalPlayRecord record = new LocalPlayRecordDao(RuntimeEnvironment.getApplication()).getLocalPlayRecord(video.getPath());
        assertEquals("海边的一天", record.name);
        // The stored duration is the 600000 ms set in setUp, and the position is at least the 60 s
        // played.
        assertEquals(600000, record.duration);
        int stopped = record.position;
        assertTrue(stopped >= 60000);

        ActivityController<PlayerActivity> again = open(video);
        int resumed = again.get().getVideoView().getCurrentPosition();
        // The player resumes up to 5 s before the saved position. A stop at 61000 ms, for example,
        // must resume between 56000 and 60999.
        assertTrue(resumed >= stopped - 5000 && resumed < stopped);
    }

    @Test
    public void anOnlineVideoPausesWhenTheNetworkTurnsToMobileDataAndCanLeave() {
        // Play mode 0 with an http URL makes this an online video, unlike the file-based tests.
        Intent intent = Playback.playerIntent(RuntimeEnvironment.getApplication(), PlayerActivity.class, 0,
                new String[] {"第1集"}, new String[] {"http://vod.phone.example/3001/1_2.mp4"});
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        Playback.surfacesReady(controller.get().getContainerView());
        Playback.run(Duration.ofSeconds(1));
        VideoView view = controller.get().getVideoView();
        assertTrue(view.isPlaying());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Playback.settle();
        assertFalse(view.isPlaying());
        CustomDialog warning = (CustomDialog) ShadowDialog.getLatestDialog();
        // The negative button of the warning dialog leaves the player, finishing the screen.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Playback.settle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void refusesWhatItCannotPlay() throws Exception {
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // A screen that finishes in onCreate is not resumed.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class, empty).create().get().isFinishing());

        Intent gone = Playback.playerIntent(RuntimeEnvironment.getApplication(), PlayerActivity.class, 1,
                new String[] {"不存在"}, new String[] {"/sdcard/none.mp4"});
        // A path to a file that does not exist also finishes in onCreate and shows a toast once
        // settled.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class, gone).create().get().isFinishing());
        Playback.settle();
        assertEquals("无法播放此视频", ShadowToast.getTextOfLatestToast());

        File broken = Playback.video("broken.mp4");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 100);
        // At 500 ms the shadow player raises error 200,
        // MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, with extra 0. The dialog
        // text is checked against that case's string. The provider is set after the earlier cases,
        // so only the broken file is affected.
        info.scheduleErrorAtOffset(500, 200, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        PlayerActivity activity = open(broken).get();
        Playback.run(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.VideoView_error_text_invalid_progressive_playback),
                shadowOf(dialog).getMessage().toString());
        // Confirming the error dialog finishes the player.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Playback.settle();
        assertTrue(activity.isFinishing());
    }
}
