/*
 * Tests of MicroVideoEditActivity editing an uploaded work. It has two MicroVideoEditItemFragment
 * tabs told apart by their "start_act_data" argument: 0 holds the info and 1 the video list.
 * Before each test the stub server is restarted and a user signs in; open() builds the editor for
 * a movie id and waits for the server. answer() taps an info-tab view and feeds a result to the
 * screen that tap started, and work() reads the server's stored record for work 301, so the tests
 * check what the editor actually sent.
 */
package com.alnolia.phone.tab.mvupload;

import static com.alnolia.phone.ThirdVideoDetailActvityTest.awaitReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.dialog.ShareDialog;
import com.alnolia.phone.user.UserManager;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MicroVideoEditTest {

    /**
     * Set by open(); tab, text and answer all read it, so open() must run first in each test.
     */
    private MicroVideoEditActivity editor;

    @Before
    public void signIn() throws Exception {
        // Stopped and started again so that each test begins with a freshly started server.
        StubServer.stop();
        StubServer.start();
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login("13800138000", "abc123456");
        awaitReplies();
    }

    private void open(int movieId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroVideoEditActivity.class).putExtra("start_act_data", movieId);
        editor = Robolectric.buildActivity(MicroVideoEditActivity.class, intent).setup().get();
        awaitReplies();
    }

    private Fragment tab(int index) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            // Returns null when no fragment has that index, and the caller's getView() call then
            // throws.
            if (f instanceof MicroVideoEditItemFragment && f.getArguments().getInt("start_act_data") == index) {
                return f;
            }
        }
        return null;
    }

    private String text(int id) {
        // Reads only from the info tab (index 0).
        return ((TextView) tab(0).getView().findViewById(id)).getText().toString();
    }

    /** Taps the view of the info tab, and answers the screen it starts for a result with data. */
    private void answer(int id, Intent data) throws Exception {
        tab(0).getView().findViewById(id).performClick();
        // The tap must have started an activity for a result; otherwise started is null and the
        // next line throws.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The same intent is passed back, so the result arrives under the request code that screen
        // was started with.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
        awaitReplies();
    }

    /** Work 301 as the server has it. */
    private static JsonObject work() {
        // Returns null if the server holds no work with movieId 301.
        for (JsonObject m : StubServer.collection("uploadMovies")) {
            if (m.get("movieId").getAsInt() == 301) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void editsTheTitleCoverAndPlaceOfAWork() throws Exception {
        open(301);
        assertEquals("晚风里的小巷", text(R.id.tv_title));
        assertEquals("城市微剧节", text(R.id.tv_hot_activity));
        assertEquals("北京市朝阳区", text(R.id.tv_location));

        // A title change is sent to the server at once; the stored name is checked below.
        answer(R.id.tv_title, new Intent().putExtra("start_act_data", "晚风里的老巷"));
        assertEquals("标题修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("晚风里的老巷", work().get("name").getAsString());

        // The JSON gives a provinceId but no province name; the assertion below shows the stored
        // province name comes from somewhere other than this object.
        CurrentLocationVo place = Parsers.gson.fromJson("{\"provinceId\":44,\"cityId\":4403,\"districtId\":440305,\"cityName\":\"深圳市\",\"districtName\":\"南山区\"}", CurrentLocationVo.class);
        // A flag of 0 with a place in start_act_data_one sets that place. Below, a flag of 1 with
        // no place hides the location, and the stored cityId becomes 0.
        answer(R.id.tv_location, new Intent().putExtra("start_act_data", 0).putExtra("start_act_data_one", place));
        assertEquals("深圳市南山区", text(R.id.tv_location));
        assertEquals("广东省", work().get("provinceName").getAsString());
        answer(R.id.tv_location, new Intent().putExtra("start_act_data", 1));
        assertEquals("不显示位置", text(R.id.tv_location));
        assertEquals("位置修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, work().get("cityId").getAsInt());

        File dir = new File(System.getProperty("java.io.tmpdir"), "edit-test" + System.nanoTime());
        assertTrue(dir.mkdirs());
        // CoverTest.photo writes the new cover file, and its path is returned as the cover
        // screen's result. The stored image address then ends with that file's name.
        answer(R.id.tv_change_cover, new Intent().putExtra("start_act_data", CoverTest.photo(dir, "new.png", 32, 18)));
        assertEquals("封面修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("http://img.videoapp.example/upload/10002/new.png", work().get("image").getAsString());
        // every edit sent the whole info: the title is still the new one
        assertEquals("晚风里的老巷", work().get("name").getAsString());
    }

    @Test
    public void managesTheVideosOfAWork() throws Exception {
        open(301);
        // The video list lives in tab 1.
        RecyclerView videos = tab(1).getView().findViewById(R.id.rv_view);
        // the refresh header, the add row, the two videos
        assertEquals(4, videos.getAdapter().getItemCount());
        // Position 2 is the first video, after the refresh header and the add row.
        View first = HotActTest.row(videos, 2);
        assertEquals("第1集", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the thumbnail opens the player screen.
        first.findViewById(R.id.fl_siv).performClick();
        assertEquals(MicroVideoActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // a published video's menu shares it, and (the work has two) deletes it
        HotActTest.row(videos, 3).findViewById(R.id.iv_three_dot).performClick();
        // The menu is shown only after the server replies, so the dialog is read after
        // awaitReplies.
        awaitReplies();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_delete).getVisibility());
        share.findViewById(R.id.tv_delete).performClick();
        awaitReplies();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // One video fewer: the list drops from 4 rows to 3, and the server's list holds one video.
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals(1, work().getAsJsonArray("movieSetList").size());
        // the last video can't be deleted from there
        HotActTest.row(videos, 2).findViewById(R.id.iv_three_dot).performClick();
        awaitReplies();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).getVisibility());

        // its activity takes more videos: a new one is picked with the work's info
        HotActTest.row(videos, 1).findViewById(R.id.tv_add_subset).performClick();
        awaitReplies();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectLocalVideoActivity.class.getName(), pick.getComponent().getClassName());
        // The work's info reaches the picker as a serializable UploadVideoInfo in start_act_data.
        UploadVideoInfo info = (UploadVideoInfo) pick.getSerializableExtra("start_act_data");
        assertEquals(1, info.getType());
        assertEquals(301, info.getMicroId());
        assertEquals("城市微剧节", info.getActivityName());
        assertEquals("朝阳区", info.getaName());
    }

    @Test
    public void refusesMoreVideosWhenTheWorkCantTakeThem() throws Exception {
        // Work 302 belongs to an activity that allows only one video, so the add row shows a toast
        // instead of opening the picker.
        open(302);
        RecyclerView videos = tab(1).getView().findViewById(R.id.rv_view);
        HotActTest.row(videos, 1).findViewById(R.id.tv_add_subset).performClick();
        awaitReplies();
        assertEquals("您所参加的活动仅支持单个视频", ShadowToast.getTextOfLatestToast());

        open(304);
        videos = tab(1).getView().findViewById(R.id.rv_view);
        // Position 2 is the first video row of work 304; tv_second in its menu removes it, after
        // which UploadManagerTest.work finds no upload by that name.
        View failed = HotActTest.row(videos, 2);
        failed.findViewById(R.id.iv_three_dot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        awaitReplies();
        assertEquals(null, UploadManagerTest.work("猫咪的一天"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
