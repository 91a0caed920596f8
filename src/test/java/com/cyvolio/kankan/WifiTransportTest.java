/*
 * Plays the part of a PC browser against WifiTransportActivity's built-in web server. The test
 * waits for the activity to show its http address, fetches the page there and expects an upload
 * form using multipart/form-data. It then posts a hand-built multipart body holding one file and
 * expects HTTP 200. Finally it checks the state text, the stored file under
 * /sdcard/TDDOWNLOAD/TDWifi, the provider's normal_wifi_record row and that the return button
 * finishes the activity.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Wi-Fi transfer: a browser on the PC uploads a video, which is stored and recorded for the local list. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransportTest {

    @Test
    public void receivesAFileFromTheBrowserAndRecordsIt() throws Exception {
        OldApp.service();
        final WifiTransportActivity activity = Robolectric.buildActivity(WifiTransportActivity.class).setup().get();
        final TextView address = (TextView) activity.findViewById(R.id.txtNetAddress);
        // The address text appears only once the server is running, so connecting before it starts
        // with http would fail.
        assertTrue(OldApp.settle(() -> address.getText().toString().startsWith("http://")));

        HttpURLConnection page = (HttpURLConnection) new URL(address.getText().toString()).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("multipart/form-data"));

        String boundary = "----kankan";
        // The body follows the multipart layout: two dashes and the boundary, the part headers, a
        // blank line, the seven content bytes, then the boundary closed by two trailing dashes.
        // Because the file name is not ASCII, the test also shows that the name survives UTF-8
        // encoding.
        byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"旅行.mp4\"\r\n"
                + "Content-Type: video/mp4\r\n\r\nMP4DATA\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection upload = (HttpURLConnection) new URL(address.getText().toString()).openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(body);
        }
        // Reading the response code sends the request and waits for the server's answer.
        assertEquals(200, upload.getResponseCode());

        final TextView log = (TextView) activity.findViewById(R.id.txtStateInfo);
        // The state text is updated after the response, so the test polls for the completion
        // message naming the file.
        assertTrue(OldApp.settle(() -> log.getText().toString().startsWith("传输完毕旅行.mp4")));
        File file = new File("/sdcard/TDDOWNLOAD/TDWifi/旅行.mp4");
        assertEquals("MP4DATA", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Deleting the stored file leaves no upload behind for later runs.
        file.delete();
        Cursor record = activity.getContentResolver().query(Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record"),
                null, "file_name=?", new String[] {"旅行.mp4"}, null);
        assertTrue(record.moveToFirst());
        assertEquals("/sdcard/TDDOWNLOAD/TDWifi/旅行.mp4", record.getString(record.getColumnIndex("file_path")));
        // Seven is the byte length of the uploaded content MP4DATA.
        assertEquals(7, record.getInt(record.getColumnIndex("file_size")));
        record.close();

        activity.findViewById(R.id.btn_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
