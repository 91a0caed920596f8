/*
 * Checks play records. The first test saves 21 VideoItems straight through VideoItem.save, then
 * checks that only the 20 newest remain and that PlayRecordActivity lists them newest first with a
 * count and minutes watched. The second test plays an episode through the series detail and
 * PlayActivity. It then plays a local file in KankanPlayerActivity through the Playback helpers.
 * It checks that LocalPlayRecordDao holds that file's duration while the play record page lists
 * only the one play from the older player.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.data.local.LocalPlayRecordDao;
import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.player.KankanPlayerActivity;
import com.cyvolio.kankan.player.Playback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Play records: the provider keeps the 20 newest plays and the play record page lists them, newest first; a play
 * from the movie detail is one of them, and the current version's player keeps its own records beside them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {

    @Test
    public void keepsAndListsTheTwentyNewestPlays() throws Exception {
        // Saves ids 1001 to 1021, and item i has played i minutes of a 60-minute length.
        for (int i = 1; i <= 21; i++) {
            VideoItem item = new VideoItem(String.valueOf(1000 + i), "0!@!http://vod.example/" + i + ".flv;", "影片" + i);
            item.setPlayTime(i * 60000);
            item.setLength(3600000);
            // The one-second sleeps before items 2 and 21 make 1001 strictly the oldest and 1021
            // strictly the newest; without them, ties in the seconds would leave the dropped
            // record and the first row uncertain.
            if (i == 2 || i == 21) Thread.sleep(1100); // dates are kept to the second: the first play is the oldest, the last the newest
            VideoItem.save(RuntimeEnvironment.getApplication(), item);
        }
        // 21 saves against a limit of 20 drop exactly one record, the oldest, 1001.
        assertNull(VideoItem.load(RuntimeEnvironment.getApplication(), "1001"));
        assertEquals("影片21", VideoItem.load(RuntimeEnvironment.getApplication(), "1021").getFileName());

        OldApp.service();
        PlayRecordActivity activity = Robolectric.buildActivity(PlayRecordActivity.class).setup().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.play_record_list);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("共20条记录", ((TextView) activity.findViewById(R.id.play_record_count)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("影片21", ((TextView) first.findViewById(R.id.play_record_item_name)).getText().toString());
        // Item 21 has played 21 × 60000 ms, which is shown as 21 minutes.
        assertEquals("观看21分钟", ((TextView) first.findViewById(R.id.play_record_item_time)).getText().toString());
    }

    @Test
    public void aPlayFromTheMovieDetailIsListedAndTheCurrentPlayerKeepsItsRecordToo() throws Exception {
        StubServer.start();
        OldApp.service();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("movie_detail_url", "http://phone.example/xml_mobile/movie/3001.cxml");
        final CommonActivity series = Robolectric.buildActivity(CommonActivity.class, detail).setup().visible().get();
        assertTrue(OldApp.settle(() -> series.findViewById(R.id.iv_common_episode_movie_snapshot) != null));
        // Clicking the episode snapshot starts playback, and the next activity started is read
        // below.
        series.findViewById(R.id.iv_common_episode_movie_snapshot).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        assertTrue(OldApp.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());

        ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, play).setup().visible();
        final TextView title = (TextView) player.get().findViewById(R.id.play_title_text_gnr);
        assertTrue(OldApp.settle(() -> title.getText().toString().startsWith("山海长歌")));
        // The player reports from its own thread; its position is saved once it has opened the video.
        assertTrue(OldApp.settle(() -> ReflectionHelpers.<Boolean>getField(player.get(), "mIsGLViewOpened")));
        // Moves the main looper's clock 5 s forward so delayed messages from the player are
        // handled before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.pause().stop().destroy();

        // The current version's player, after the older screens ran, keeps its record of a local video.
        Playback.startApp();
        // The media is set to last 5000 ms, and running 6 s carries playback past its end, so the
        // stored duration must equal 5000.
        Playback.mediaLasts(5000);
        File video = Playback.video("clip.mp4");
        KankanPlayerActivity current = Robolectric.buildActivity(KankanPlayerActivity.class, Playback.playerIntent(
                RuntimeEnvironment.getApplication(), KankanPlayerActivity.class, 1, new String[] {"片段"},
                new String[] {video.getPath()})).setup().get();
        Playback.surfacesReady(current.getPlayerView());
        Playback.run(Duration.ofSeconds(6));
        assertEquals(5000, new LocalPlayRecordDao(current).getLocalPlayRecord(video.getPath()).duration);

        PlayRecordActivity records = Robolectric.buildActivity(PlayRecordActivity.class).setup().visible().get();
        ListView list = (ListView) records.findViewById(R.id.play_record_list);
        // Exactly one row is expected: the older player's play, with the title it showed, while
        // the current player's record stays in LocalPlayRecordDao.
        assertEquals(1, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(title.getText().toString(), ((TextView) first.findViewById(R.id.play_record_item_name)).getText().toString());
    }
}
