/*
 * Exercises the local tab against StubServer and a bound KankanService. The first test records a
 * finished engine download and inserts a Wi-Fi record through the content provider. It then checks
 * the two list rows, the footer count, what a click on a received file with no file behind it
 * does, and where the Wi-Fi button leads. The second test checks that two records sharing a file
 * name each keep a row, and the third checks that no SD card receiver stays registered after
 * destroy. Each test starts StubServer and OldApp.service() before building LocalActivity, so the
 * activity binds to that service.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.service.TaskInfo;
import com.cyvolio.kankan.util.SDCardMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The local tab: downloads from the engine and files received over Wi-Fi, with the count at the bottom. */
@RunWith(RobolectricTestRunner.class)
public class LocalListTest {

    /**
     * Casts whatever the id finds in the row to TextView, so an id absent from that row fails with
     * a NullPointerException and a non-text view fails with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsDownloadsAndReceivedFilesAndDropsAMissingFile() throws Exception {
        StubServer.start();
        KankanService service = OldApp.service();
        final OldApp.Recorder engine = new OldApp.Recorder();
        // The same recorder is both the service listener and the handler handed to the engine; the
        // wait below passes once a message whose what is 1000, the value given to
        // startDownloadEngine, has arrived.
        service.setListener(engine);
        service.startDownloadEngine(engine, 1000);
        assertTrue(OldApp.settle(() -> engine.got(1000)));
        service.createDownloadTask("http://update.example/download?ver=2.0.0", "看看新版", null, null, 0);
        // last(108) returns the newest 108 message, so an earlier 108 with another arg1 cannot
        // satisfy the wait; only a newest one carrying TaskInfo.SUCCESS does, within settle's 10
        // s.
        assertTrue(OldApp.settle(() -> engine.last(108) != null && engine.last(108).arg1 == TaskInfo.SUCCESS));
        ContentValues received = new ContentValues();
        received.put("file_name", "会议.mp4");
        // The path is under /sdcard and no file is ever written there; the item click further down
        // depends on that.
        received.put("file_path", "/sdcard/TDDOWNLOAD/TDWifi/会议.mp4");
        received.put("file_size", 2048);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record"), received);

        final LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().visible().get();
        final ListView list = (ListView) local.findViewById(R.id.local_list_view);
        // Exactly two rows are expected: position 0 is the engine download and position 1 is the
        // received file, as the asserts below check by position.
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 2));
        View download = list.getAdapter().getView(0, null, list);
        assertEquals("看看新版", text(download, R.id.file_name));
        assertEquals("完成", text(download, R.id.download_speed));
        assertEquals("会议.mp4", text(list.getAdapter().getView(1, null, list), R.id.wifi_file_name));
        assertTrue(OldApp.settle(() -> "2部".equals(text(local.getWindow().getDecorView(), R.id.local_video_counts))));

        // Clicking the received row finds no file at its path, so a toast is shown and the row is
        // dropped, which leaves one row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("找不到影片", ShadowToast.getTextOfLatestToast());
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 1));

        local.findViewById(R.id.local_wifi_btn).performClick();
        // getNextStartedActivity consumes the recorded intent, so it must be the Wi-Fi screen that
        // the button started.
        assertEquals(WifiTransportActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keepsARowForEachReceivedFileOfTheSameName() throws Exception {
        StubServer.start();
        OldApp.service();
        // Both records have the same file_name and differ only in directory, so the list must not
        // merge rows by name.
        for (String dir : new String[] {"/sdcard/TDDOWNLOAD/TDWifi/", "/sdcard/TDDOWNLOAD/TDWifi/2/"}) {
            ContentValues received = new ContentValues();
            received.put("file_name", "会议.mp4");
            received.put("file_path", dir + "会议.mp4");
            received.put("file_size", 2048);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record"), received);
        }

        final LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().visible().get();
        final ListView list = (ListView) local.findViewById(R.id.local_list_view);
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 2));
        assertNotSame(list.getAdapter().getView(0, null, list), list.getAdapter().getView(1, null, list));
    }

    @Test
    public void stopsWatchingTheStorageWhenClosed() throws Exception {
        StubServer.start();
        OldApp.service();
        // The controller runs through destroy before the registered receivers are read, so any
        // SDcardMonitorReceiver still in the list fails the loop below.
        Robolectric.buildActivity(LocalActivity.class).setup().pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver instanceof SDCardMonitor.SDcardMonitorReceiver);
        }
    }
}
