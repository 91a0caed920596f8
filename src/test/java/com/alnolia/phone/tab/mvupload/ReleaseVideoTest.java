/*
 * Exercises ReleaseVideoActivity against the stub server after signing in. Each test fills the
 * release form the way a user would: answer starts each picker screen for a result and feeds back
 * a prepared intent. The tests then check either the work the stub server stored or the drafts
 * kept as JSON in the "kk_draft" shared preferences. The three tests cover picking a local video
 * from a fake media store, saving and reopening drafts, and adding a video to an existing work,
 * where most fields are hidden.
 */
package com.alnolia.phone.tab.mvupload;

import static com.alnolia.phone.ThirdVideoDetailActvityTest.awaitReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.phone.UserActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.ClassTagVo;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.HotActOneVo;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseVideoTest {

    private String video;
    /**
     * ReleaseVideoActivity.launch starts from this activity, and its shadow records the intent so
     * open can build the screen from it.
     */
    private Activity host;

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        host = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Sign-in completes in awaitReplies, so later uploads are stored under this user; the
        // expected cover address contains the user id 10002.
        UserManager.getInstance().login("13800138000", "abc123456");
        awaitReplies();
        // 600 * 1024 = 614400 bytes in the app's files directory.
        video = UploadManagerTest.video("trip.mp4", 600 * 1024);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper lets posted work, such as a toast, run before it is read. If the tap
     * shows no toast, the result is an older one.
     */
    private static String toastAfter(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view, and answers the screen it starts for a result with data. */
    private static void answer(Activity activity, int id, Intent data) {
        activity.findViewById(id).performClick();
        // Throws a NullPointerException if the tap started nothing for a result. Passing the same
        // intent back to receiveResult matches its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static ArrayList<UploadVideoInfo> drafts() {
        // An absent key reads as "", which gives an empty list without calling the parser.
        String json = PhoneKankanApplication.instance.getSharedPreferences("kk_draft", 0).getString("kk_draft", "");
        return json.isEmpty() ? new ArrayList<UploadVideoInfo>() : Parsers.getDraftList(json);
    }

    private ReleaseVideoActivity open(UploadVideoInfo info) {
        // launch only records an intent on the host; building the activity from that intent is
        // what delivers the info to the screen.
        ReleaseVideoActivity.launch(host, info, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ReleaseVideoActivity.class, intent).setup().get();
    }

    @Test
    public void picksALocalVideoFillsItInAndReleasesIt() throws Exception {
        // Two rows are listed in the fake media store, but only the first file exists on disk.
        CoverTest.MediaStoreProvider.VIDEOS.add(video);
        CoverTest.MediaStoreProvider.VIDEOS.add(new File(video).getParent() + "/gone.mp4");
        // Registered under the "media" authority so that the picker's media queries reach the fake
        // provider.
        Robolectric.buildContentProvider(CoverTest.MediaStoreProvider.class).create("media");
        SelectLocalVideoActivity select = Robolectric.buildActivity(SelectLocalVideoActivity.class).setup().get();
        RecyclerView videos = select.findViewById(R.id.rv_view);
        // The list fills asynchronously. This polls up to 200 times, 10 ms apart (about 2
        // seconds), idling the main looper each round so posted updates land.
        for (int i = 0; i < 200 && videos.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // only the video whose file is there
        assertEquals(1, videos.getAdapter().getItemCount());
        HotActTest.row(videos, 0).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(ReleaseVideoActivity.class.getName(), next.getComponent().getClassName());
        ReleaseVideoActivity release = Robolectric.buildActivity(ReleaseVideoActivity.class, next).setup().get();

        View button = release.findViewById(R.id.tv_release);
        // Checks run in order: cover, then title, then class and tags. Each toast appears only
        // once the earlier fields are filled.
        assertEquals("请选择封面", toastAfter(button));
        release.findViewById(R.id.iv_cover).performClick();
        ShadowActivity.IntentForResult cover = shadowOf(release).getNextStartedActivityForResult();
        // The cover picker is handed the video path.
        assertEquals(video, cover.intent.getStringExtra("start_act_data"));
        String coverFile = CoverTest.photo(new File(video).getParentFile(), "cover.png", 32, 18);
        shadowOf(release).receiveResult(cover.intent, Activity.RESULT_OK, new Intent().putExtra("start_act_data", coverFile));
        assertEquals("请输入标题", toastAfter(button));
        ((EditText) release.findViewById(R.id.et_title)).setText(" 洱海边的清晨 ");
        // The title was typed with spaces around it, but the stored work is found below by the
        // trimmed name.
        assertEquals("请选择分类和标签", toastAfter(button));

        ArrayList<ClassTagVo> classes = new ArrayList<>(Arrays.asList(Parsers.gson.fromJson("{\"id\":4,\"name\":\"旅行\"}", ClassTagVo.class)));
        answer(release, R.id.tv_class_tag, new Intent().putExtra("start_act_data", classes)
                .putExtra("start_act_data_one", new ArrayList<>(Arrays.asList("风景", "vlog"))));
        answer(release, R.id.tv_hot_activity, new Intent().putExtra("start_act_data",
                Parsers.gson.fromJson("{\"id\":3,\"activityName\":\"旅行vlog大赛\"}", HotActOneVo.class)));
        // Flag 0 with a location means a place was picked; SelectAddressActivityTest shows that 1
        // is returned for a hidden location.
        answer(release, R.id.tv_location, new Intent().putExtra("start_act_data", 0).putExtra("start_act_data_one",
                Parsers.gson.fromJson("{\"provinceId\":51,\"cityId\":5101,\"districtId\":510104,\"cityName\":\"成都市\",\"districtName\":\"锦江区\"}", CurrentLocationVo.class)));
        // The class label joins the class name and each tag with " #", in the order they were
        // given.
        assertEquals("旅行 #风景 #vlog", text(release, R.id.tv_class_tag));
        assertEquals("旅行vlog大赛", text(release, R.id.tv_hot_activity));
        assertEquals("成都市锦江区", text(release, R.id.tv_location));

        assertEquals("视频已开始上传", toastAfter(button));
        // The screen closes as soon as the upload starts; awaitReplies then lets the upload reach
        // the stub server.
        assertTrue(release.isFinishing());
        awaitReplies();
        JsonObject work = UploadManagerTest.work("洱海边的清晨");
        assertEquals("旅行vlog大赛", work.get("activityName").getAsString());
        assertEquals("锦江区", work.get("districtName").getAsString());
        // The class ids and tags are each sent as one comma-joined string.
        assertEquals("4", work.get("classIds").getAsString());
        assertEquals("风景,vlog", work.get("tags").getAsString());
        assertEquals("http://img.videoapp.example/upload/10002/cover.png", work.get("image").getAsString());
        // State 4 is the same value UploadManagerTest expects after a finished upload.
        assertEquals(4, work.getAsJsonArray("movieSetList").get(0).getAsJsonObject().get("state").getAsInt());
    }

    @Test
    public void keepsDraftsAndReleasesOneOfThem() throws Exception {
        // Type 0 makes a new work; the third test uses type 1 with a micro id.
        UploadVideoInfo info = new UploadVideoInfo(0);
        info.setVideoPath(video);
        ReleaseVideoActivity release = open(info);
        ((EditText) release.findViewById(R.id.et_title)).setText("草稿一");
        assertEquals("已保存到草稿箱", toastAfter(release.findViewById(R.id.tv_save_draft)));
        assertTrue(release.isFinishing());
        UploadVideoInfo other = new UploadVideoInfo(0);
        other.setVideoPath(video);
        // Saved with no title, as a second draft.
        open(other).findViewById(R.id.tv_save_draft).performClick();
        assertEquals(2, drafts().size());

        // the first draft again: saving it keeps one copy, the newest first
        release = open(drafts().get(1));
        // Drafts are listed newest first, so index 1 is the first one saved.
        assertEquals("草稿一", text(release, R.id.et_title));
        ((EditText) release.findViewById(R.id.et_title)).setText("草稿一改");
        release.findViewById(R.id.tv_save_draft).performClick();
        // Saving the reopened draft again replaces it instead of adding a third, and moves it to
        // the front.
        assertEquals(2, drafts().size());
        assertEquals("草稿一改", drafts().get(0).getTitle());

        // a draft released leaves the drafts
        UploadVideoInfo draft = drafts().get(0);
        // Fills the cover, class and tag so that the release checks pass for this draft.
        draft.setCoverPath(CoverTest.photo(new File(video).getParentFile(), "c.png", 16, 9));
        draft.setClasses(new ArrayList<>(Arrays.asList(Parsers.gson.fromJson("{\"id\":2,\"name\":\"生活\"}", ClassTagVo.class))));
        draft.setTags(new ArrayList<>(Arrays.asList("日常")));
        open(draft).findViewById(R.id.tv_release).performClick();
        // Only the untitled draft remains.
        assertEquals(1, drafts().size());
        assertEquals("", drafts().get(0).getTitle());
        awaitReplies();
        assertEquals(1, UploadManagerTest.work("草稿一改").getAsJsonArray("movieSetList").size());
    }

    @Test
    public void addsAVideoToAWorkWithItsOwnInfo() throws Exception {
        // Type 1 adds this video to the existing work with micro id 301 instead of making a new
        // one.
        UploadVideoInfo info = new UploadVideoInfo(1);
        info.setMicroId(301);
        info.setVideoPath(video);
        ReleaseVideoActivity release = open(info);
        // Title, class and tags, activity, location and group all stay hidden for this type.
        for (int id : new int[]{R.id.et_title, R.id.tv_class_tag, R.id.tv_hot_activity, R.id.tv_location, R.id.tv_group}) {
            assertEquals(View.GONE, release.findViewById(id).getVisibility());
        }
        assertEquals("视频已开始上传", toastAfter(release.findViewById(R.id.tv_release)));
        awaitReplies();
        JsonObject work = UploadManagerTest.work("晚风里的小巷");
        // The work now holds three videos, and the new one is described by its position as 第3集.
        assertEquals(3, work.getAsJsonArray("movieSetList").size());
        assertEquals("第3集", work.getAsJsonArray("movieSetList").get(2).getAsJsonObject().get("movieSetDes").getAsString());

        // A path with no file behind it is refused with a toast instead of starting an upload.
        info.setVideoPath(video + ".gone");
        assertEquals("本地视频不存在", toastAfter(open(info).findViewById(R.id.tv_release)));
    }
}
