/*
 * Checks the crash path end to end. After CrashHandler is initialised, an uncaught exception on a
 * worker thread becomes a row in the provider's Crash table that points to a log file.
 * Until.SendCrashAG later posts that log to the stub server's crashReports collection and deletes
 * both the row and the file. A second call posts nothing, since nothing is left to send.
 */
package com.cyvolio.kankan.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.provider.CrashTable;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** A crash is written down when it happens and reported (then forgotten) at the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private static final Uri CRASHES = Uri.parse("content://com.cyvolio.kankan.provider/Crash");

    @Test
    public void recordsACrashAndReportsItOnce() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The previous default handler is saved and swapped for a no-op before init, then restored
        // in finally, so the deliberate exception never reaches the runner's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        try {
            CrashHandler.getInstance().init(app);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("解码失败");
            });
            crashing.start();
            // The uncaught-exception handling runs on the dying thread before it ends, so after
            // join the Crash row can be queried at once.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        Cursor recorded = app.getContentResolver().query(CRASHES, null, null, null, null);
        assertTrue(recorded.moveToFirst());
        File log = new File(recorded.getString(recorded.getColumnIndex(CrashTable._PATH)));
        // The _CID column holds the exception's class name.
        assertEquals(IllegalStateException.class.getName(), recorded.getString(recorded.getColumnIndex(CrashTable._CID)));
        recorded.close();
        assertTrue(log.exists());

        List<JsonObject> reports = StubServer.collection("crashReports");
        // Taking the count before sending keeps the check valid whatever the collection already
        // held.
        int sent = reports.size();
        Until.SendCrashAG(app, "http://reports.example/cgi-bin/error_report");
        assertEquals(sent + 1, reports.size());
        assertTrue(reports.get(sent).get("log").getAsString().contains("解码失败"));
        assertEquals(0, app.getContentResolver().query(CRASHES, null, null, null, null).getCount());
        assertFalse(log.exists());

        // The first send removed the row, so this call must not add a report.
        Until.SendCrashAG(app, "http://reports.example/cgi-bin/error_report");
        assertEquals(sent + 1, reports.size());
    }
}
