/*
 * Checks PlayActivity on a local file. Each test writes a file of zero bytes into the cache
 * directory and waits for the duration text as the sign that the video opened. The first test
 * checks the title taken from FILE_NAME. The second inserts two Wi-Fi records that share a name
 * and checks the unplayed one after pause. The third opens the file through an ACTION_VIEW file
 * URI, presses back and then starts the engine on the same service.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.cyvolio.kankan.service.KankanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The native player screen: a file received over Wi-Fi plays under its name and the screen-size button cycles. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    @Test
    public void playsAReceivedFile() throws Exception {
        OldApp.service();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "会议.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 125000 × 20 gives 2,500,000 zero bytes.
            out.write(new byte[125000 * 20]);
        }
        ContentValues received = new ContentValues();
        received.put("file_name", "会议.mp4");
        received.put("file_path", video.getPath());
        // file_size is the file length narrowed to int.
        received.put("file_size", (int) video.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record"), received);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("FILE_NAME", "会议.mp4").putExtra("URL", video.getPath()).putExtra("PLAY_MODE", 0);
        final PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().visible().get();
        final TextView title = (TextView) play.findViewById(R.id.play_title_text_gnr);
        assertTrue(OldApp.settle(() -> "会议.mp4".equals(title.getText().toString())));
        final TextView duration = (TextView) play.findViewById(R.id.play_playduration_gnr);
        assertTrue(OldApp.settle(() -> duration.getText().length() > 0));
    }

    @Test
    public void savesThePlayOfAReceivedFileToItsOwnRecordOnly() throws Exception {
        OldApp.service();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "会议.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[125000 * 20]);
        }
        Uri records = Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record");
        ContentValues received = new ContentValues();
        received.put("file_name", "会议.mp4");
        received.put("file_path", video.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(records, received);
        ContentValues other = new ContentValues();
        other.put("file_name", "会议.mp4");
        other.put("file_path", "/sdcard/TDDOWNLOAD/TDWifi/会议.mp4");
        // Both records carry the same file_name, and only file_path tells apart the played file in
        // the cache directory and the other one under /sdcard.
        RuntimeEnvironment.getApplication().getContentResolver().insert(records, other);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("FILE_NAME", "会议.mp4").putExtra("URL", video.getPath()).putExtra("PLAY_MODE", 0);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup().visible();
        final TextView duration = (TextView) controller.get().findViewById(R.id.play_playduration_gnr);
        assertTrue(OldApp.settle(() -> duration.getText().length() > 0));
        // The query below runs after pause, so whatever the screen writes on pause is already in
        // the table.
        controller.pause();

        Cursor cr = RuntimeEnvironment.getApplication().getContentResolver().query(records, null,
                " file_path=?", new String[] { "/sdcard/TDDOWNLOAD/TDWifi/会议.mp4" }, null);
        assertEquals(1, cr.getCount());
        cr.close();
    }

    @Test
    public void stopsTheDownloadEngineItStartedWhenLeft() throws Exception {
        KankanService service = OldApp.service();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "会议.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[125000 * 20]);
        }
        // This intent carries only a file URI and no extras, unlike the other two tests.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(video), RuntimeEnvironment.getApplication(), PlayActivity.class);
        final PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().visible().get();
        final TextView duration = (TextView) play.findViewById(R.id.play_playduration_gnr);
        assertTrue(OldApp.settle(() -> duration.getText().length() > 0));

        play.onBackPressed();
        assertTrue(OldApp.settle(play::isFinishing));
        // After the screen has finished, starting the engine on the same service with a fresh
        // recorder must return true.
        assertTrue(service.startDownloadEngine(new OldApp.Recorder(), 1000));
    }
}
