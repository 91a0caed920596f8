/*
 * Checks how another app's video reaches this one. An ACTION_VIEW intent on a video/mp4 file must
 * resolve to exactly two activities of this app, PlayActivity first and KankanPlayerExportActivity
 * second. The export activity is then launched directly from that intent, with no earlier app
 * start in this test, unlike KankanPlayerTest's setUp. After one second it must be playing, with
 * the file name as its title.
 */
package com.cyvolio.kankan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.cyvolio.kankan.PlayActivity;
import com.cyvolio.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** A video file another app opens, before this app was started: the user picks the Kankan player, and it plays. */
@RunWith(RobolectricTestRunner.class)
public class ExportPlayerTest {

    @Test
    public void aVideoFileOpenedFromAnotherAppPlaysOnAColdStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Playback.mediaLasts(5000);
        File video = Playback.video("holiday.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        // MATCH_DEFAULT_ONLY keeps only activities whose intent filters include the DEFAULT
        // category, as when a chooser lists the handlers for a file.
        List<ResolveInfo> players = app.getPackageManager().queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(2, players.size());
        assertEquals(PlayActivity.class.getName(), players.get(0).activityInfo.name);
        assertEquals(KankanPlayerExportActivity.class.getName(), players.get(1).activityInfo.name);

        // setClassName changes the same intent into an explicit one, so it launches the export
        // activity as the player the user picked.
        KankanPlayerExportActivity player = Robolectric.buildActivity(KankanPlayerExportActivity.class,
                view.setClassName(app, KankanPlayerExportActivity.class.getName())).setup().get();
        // The surfaces are marked ready before the clock runs, and the test then expects playback
        // within one second.
        Playback.surfacesReady(player.getPlayerView());
        Playback.run(Duration.ofSeconds(1));
        assertTrue(player.getPlayerView().isPlaying());
        assertEquals("holiday.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }
}
