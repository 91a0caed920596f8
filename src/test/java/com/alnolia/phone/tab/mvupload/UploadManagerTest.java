/*
 * Tests UploadManager against the stub server. For each queued task it creates the work, uploads
 * the file in parts and reports progress and a final result as local broadcasts. A receiver
 * registered before each test records every broadcast as short text in heard, so one list
 * comparison checks the whole sequence. A task that fails after its work was made is kept as JSON
 * in the "kk_upload_data" shared preferences and can be queued again. The static helpers video,
 * release and work are shared with other tests in this package.
 */
package com.alnolia.phone.tab.mvupload;

import static com.alnolia.phone.ThirdVideoDetailActvityTest.awaitReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alnolia.phone.UserActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.UploadMvInfo;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.ClassTagVo;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.upload.UploadManager;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /** What the upload broadcasts said: "progress/id" while uploading, "result/id" at the end. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login("13800138000", "abc123456");
        awaitReplies();
        // Listens for the "upload_progress" action, which carries both progress and result
        // broadcasts.
        LocalBroadcastManager.getInstance(PhoneKankanApplication.instance).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int result = intent.getIntExtra("success_or_error", -1);
                // A missing result (-1) marks a progress broadcast. For dramaId 57, 33% gives
                // "33/57" and result 1 gives "r1/57". A missing upload id reads as 0.
                heard.add((result == -1 ? intent.getIntExtra("upload_progress", 0) : "r" + result) + "/" + intent.getIntExtra("upload_id", 0));
            }
        }, new IntentFilter("upload_progress"));
    }

    /** A video file of the given size. */
    static String video(String name, long size) throws Exception {
        File file = new File(PhoneKankanApplication.instance.getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly this many bytes. Only the size matters, since it
            // decides how many parts are sent.
            out.setLength(size);
        }
        return file.getPath();
    }

    /**
     * Builds a type 0 task for a new work with class 4, one tag and activity 3, which the stub
     * server names 旅行vlog大赛.
     */
    static UploadVideoInfo release(String videoPath, String title) {
        UploadVideoInfo info = new UploadVideoInfo(0);
        info.setVideoPath(videoPath);
        info.setTitle(title);
        info.setClasses(new ArrayList<>(Arrays.asList(Parsers.gson.fromJson("{\"id\":4,\"name\":\"旅行\"}", ClassTagVo.class))));
        info.setTags(new ArrayList<>(Arrays.asList("风景")));
        info.setActivityId(3);
        return info;
    }

    /**
     * Returns the first stored work with that name, or null if there is none.
     */
    static JsonObject work(String name) {
        for (JsonObject m : StubServer.collection("uploadMovies")) {
            if (m.get("name").getAsString().equals(name)) {
                return m;
            }
        }
        return null;
    }

    private static String kept() {
        // Reads "" when no task is kept.
        return PhoneKankanApplication.instance.getSharedPreferences("kk_upload_data", 0).getString("kk_upload_data", "");
    }

    @Test
    public void uploadsANewWorkInPartsWithProgress() throws Exception {
        // 1300 KB is sent as 512 + 512 + 276 KB, which is three parts. Progress follows the parts
        // done, not the bytes: 1 * 100 / 3 = 33 and 2 * 100 / 3 = 66.
        UploadManager.getInstance().addTask(new UploadMvInfo(release(video("a.mp4", 1300 * 1024), "洱海骑行")));
        // The upload counts as running as soon as it is queued, before any reply.
        assertTrue(UploadManager.getInstance().isUploading());
        awaitReplies();
        assertFalse(UploadManager.getInstance().hasTask());

        JsonObject work = work("洱海骑行");
        assertEquals("10002", work.get("userId").getAsString());
        assertEquals("旅行vlog大赛", work.get("activityName").getAsString());
        JsonObject video = work.getAsJsonArray("movieSetList").get(0).getAsJsonObject();
        int id = video.get("dramaId").getAsInt();
        // three parts of 512 KB, then the server has it in review
        assertEquals(Arrays.asList("33/" + id, "66/" + id, "100/" + id, "r1/" + id), heard);
        assertEquals(4, video.get("state").getAsInt());
        // A successful upload leaves nothing kept.
        assertEquals("", kept());
    }

    @Test
    public void aFailedUploadIsKeptAndRetried() throws Exception {
        // A 10-byte file fits in one part, so the only progress reported is 100.
        String path = video("b.mp4", 10);
        UploadManager.getInstance().addTask(new UploadMvInfo(release(path, "第二部")));
        // Both tasks are queued at once and run in order.
        UploadManager.getInstance().addTask(new UploadMvInfo(release(path, "违禁片")));
        assertTrue(UploadManager.getInstance().hasTask());
        awaitReplies();
        // the second one's title is refused before anything is made
        assertEquals(null, work("违禁片"));
        int id = work("第二部").getAsJsonArray("movieSetList").get(0).getAsJsonObject().get("dramaId").getAsInt();
        // "r2/0" is the refused title: the result is 2, and the id is 0 because no work exists to
        // report.
        assertEquals(Arrays.asList("100/" + id, "r1/" + id, "r2/0"), heard);

        // a work whose file went away fails after it was made, and is kept to retry
        heard.clear();
        UploadManager.getInstance().addTask(new UploadMvInfo(release(path, "第三部")));
        // The file is deleted before the queued task runs, so the work gets made and then the
        // upload fails.
        assertTrue(new File(path).delete());
        awaitReplies();
        JsonElement video = work("第三部").getAsJsonArray("movieSetList").get(0);
        id = video.getAsJsonObject().get("dramaId").getAsInt();
        assertEquals(Arrays.asList("r2/" + id), heard);
        // The kept JSON reads back as a task that still holds the dramaId of the work already
        // made.
        UploadMvInfo keptTask = Parsers.gson.fromJson(kept(), UploadMvInfo.class);
        assertEquals(id, keptTask.getDramaId());

        heard.clear();
        // Recreates a 10-byte file at the same path.
        video(new File(path).getName(), 10);
        // The retry reuses the kept dramaId, so it uploads into the existing video instead of
        // making another.
        UploadManager.getInstance().addTask(keptTask);
        awaitReplies();
        assertEquals(Arrays.asList("100/" + id, "r1/" + id), heard);
        assertEquals(1, work("第三部").getAsJsonArray("movieSetList").size());
        assertEquals(4, video.getAsJsonObject().get("state").getAsInt());
    }
}
