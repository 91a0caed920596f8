/*
 * Exercises the video detail screen and its caching against StubServer under Robolectric. Each
 * test opens a detail from the test screen (TestMainActivity) and uses await until the movie has
 * loaded and the P2P engine is ready. It then checks the page, the cache chooser
 * (DownloadFragment) and the tasks the engine holds. internalStorage points downloads at the
 * phone's storage with a chosen free space, which decides whether chosen episodes are queued.
 * Because the engine keeps tasks across tests, startServer destroys them before each one.
 */
package com.alnolia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.app.TestMainActivity;
import com.alnolia.phone.tab.detail.DownloadFragment;
import com.alnolia.phone.util.AppPrefs;
import com.cyvolio.kankan.player.KankanPlayerActivity;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test in this order: server, app initialisation, then task clearing, so
        // each test starts with no leftover download tasks.
        StubServer.start();
        // as when the app started before (the test screen doesn't start it)
        ((PhoneKankanApplication) RuntimeEnvironment.getApplication()).firstInit();
        // the engine outlives a test here: drop the tasks an earlier one queued
        if (NativeProxyManager.isP2PReady()) {
            // The clearing runs on its own thread, and join blocks until every task listed at that
            // moment is destroyed.
            Thread clear = new Thread(() -> {
                for (DownloadTaskInfo task : NativeProxyManager.getInstance().getTaskInfoList()) {
                    NativeProxyManager.getInstance().destroyTaskSync(task.id);
                }
            });
            clear.start();
            clear.join();
        }
    }

    /** Idles the main looper until the condition holds (background tasks wait for replies delivered there). */
    static void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of a 10 ms sleep plus a main-looper idle, about ten seconds. The
        // condition is checked before each round, so one already true costs nothing, and the final
        // assertTrue fails the test on timeout.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Taps a sample on the test screen and opens the detail it asks for, once the movie loaded. */
    static DetailActivity openFromTestScreen(int button) throws Exception {
        TestMainActivity test = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        test.findViewById(button).performClick();
        // The test screen's click only records the intent; it is checked to target DetailActivity
        // and then used to build that screen.
        Intent intent = shadowOf(test).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // detail_state turns GONE once the movie has loaded; the engine must also be ready before
        // tasks can be queued.
        await(() -> detail.findViewById(R.id.detail_state).getVisibility() == View.GONE
                && NativeProxyManager.isP2PReady());
        return detail;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches the whole decor view, so views outside the content area are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Opens the cache chooser of a loaded detail. */
    static DownloadFragment openCache(DetailActivity detail) {
        detail.findViewById(R.id.detail_cache).performClick();
        // Idling the main looper lets the click's fragment transaction run before the fragment is
        // looked up in content_frame.
        shadowOf(Looper.getMainLooper()).idle();
        return (DownloadFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Saves to the phone's storage (the SD card the default names is absent here), with the given free space. */
    static void internalStorage(long freeBytes) {
        // 77 is the saved path for the phone's storage, as savePathSwitchRecreatesWaitingTasks
        // shows against the card's 47.
        AppPrefs.getInstance().setDownloadPath(77);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs uses 4096-byte blocks, so 1 << 20 total blocks is 4 GiB. Free bytes become
        // a block count: 4L << 30 gives 1048576 blocks and 200L << 20 gives 51200.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    @Test
    public void testScreenOpensMovieDetailWithItsInfo() throws Exception {
        DetailActivity detail = openFromTestScreen(R.id.test_movie);
        // The test_movie sample shows its title in both the action bar and the info panel, and the
        // cache entry is visible.
        assertEquals("限时追捕", detail.getSupportActionBar().getTitle().toString());
        assertTrue(detail.findViewById(R.id.detail_movie_info).isShown());
        assertEquals("限时追捕", text(detail, R.id.tv_movie_title));
        assertEquals("7.9分", text(detail, R.id.tv_score));
        assertEquals("美国·2017·动作 犯罪 ", text(detail, R.id.tv_year_type_address));
        assertTrue(detail.findViewById(R.id.detail_cache).isShown());

        // Tapping the summary line opens a dialog with score, genres, play count, director and
        // description; its close button dismisses it.
        detail.findViewById(R.id.tv_gavc).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("7.9分   动作 犯罪   123.4万 次播放", text(info.getWindow().getDecorView(), R.id.tv_gavc));
        assertEquals("马克·威廉姆斯 ", text(info.getWindow().getDecorView(), R.id.tv_directo));
        assertEquals("一名退休特工在最后一次任务中陷入追捕。", text(info.getWindow().getDecorView(), R.id.tv_desc).trim());
        info.findViewById(R.id.iv_close).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void cachesChosenEpisodesAtChosenQuality() throws Exception {
        internalStorage(4L << 30);
        DetailActivity detail = openFromTestScreen(R.id.test_tv);
        DownloadFragment cache = openCache(detail);
        View root = cache.getView();
        RadioGroup profiles = root.findViewById(R.id.profile_choice_group);
        // two qualities and the separator between them; the saved default (标清) is checked
        assertEquals(3, profiles.getChildCount());
        assertEquals("流畅", ((RadioButton) profiles.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) profiles.getChildAt(1)).isChecked());
        ListView list = root.findViewById(R.id.list);
        // The test_tv sample lists four episodes, and the download controls stay hidden until an
        // episode is chosen.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.download_control_layout).getVisibility());

        // 流畅 for episodes 1 and 3
        ((RadioButton) profiles.getChildAt(0)).performClick();
        // Choosing 流畅, the first button, saves download profile 1.
        assertEquals(1, AppPrefs.getInstance().getDownloadProfile());
        // Each row built by getView handles its own click and selects that episode; rows 0 and 2
        // are episodes 1 and 3.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(2, null, list).performClick();
        assertTrue(cache.isSelectionShowing());
        assertEquals("确认缓存(2)", text(root, R.id.select_all_tv));
        // The confirm entry queues both episodes; await waits for the success toast, which comes
        // after background work posts back to the main looper.
        root.findViewById(R.id.select_all_ll).performClick();
        await(() -> "成功添加至缓存列表".equals(ShadowToast.getTextOfLatestToast()));

        List<DownloadTaskInfo> tasks = NativeProxyManager.getInstance().getTaskInfoList();
        assertEquals(2, tasks.size());
        // Tasks keep the chosen order, and file names join the title and the episode number.
        assertEquals("http://vod.mediahub.example/84705/1_1.mp4", tasks.get(0).url);
        assertEquals("大汉情缘之云中歌_第1集.mp4", tasks.get(0).fileName);
        assertEquals("大汉情缘之云中歌_第3集.mp4", tasks.get(1).fileName);
        // cached rows can't be chosen again
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("已缓存", text(first, R.id.episode_state));
        assertFalse(first.findViewById(R.id.episode_check).isEnabled());

        // the local video entry opens the downloads; both episodes download, one after the other, and one plays
        RoboMenu menu = new RoboMenu(detail);
        cache.onCreateOptionsMenu(menu, detail.getMenuInflater());
        // The local-video menu item, id 99, has an action view whose click opens DownloadActivity.
        menu.findItem(99).getActionView().performClick();
        Intent local = shadowOf(detail).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), local.getComponent().getClassName());
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class, local).setup();
        ListView rows = downloads.get().findViewById(R.id.local_list);
        await(() -> {
            // Pausing and resuming each round makes the download list refresh until both rows
            // exist and the second reads 已完成.
            downloads.pause().resume();
            return rows.getCount() == 2 && rows.getItemAtPosition(1).toString().endsWith("已完成");
        });
        assertEquals("大汉情缘之云中歌_第1集.mp4  已完成", rows.getItemAtPosition(0));
        shadowOf(rows).performItemClick(0);
        Intent play = shadowOf(downloads.get()).getNextStartedActivity();
        assertEquals(KankanPlayerActivity.class.getName(), play.getComponent().getClassName());
        File file = new File(play.getStringArrayExtra("URL")[0]);
        // The player gets the downloaded file's path as the first URL, and the file's length
        // equals the task's fileSize.
        assertEquals(NativeProxyManager.getInstance().getTaskInfoList().get(0).fileSize, file.length());
    }

    @Test
    public void backLeavesSelectionThenChooserThenPage() throws Exception {
        internalStorage(4L << 30);
        DetailActivity detail = openFromTestScreen(R.id.test_tv);
        DownloadFragment cache = openCache(detail);
        ListView list = cache.getView().findViewById(R.id.list);
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(cache.isSelectionShowing());

        // The first back leaves selection mode with the chooser still added, the second removes
        // the chooser from content_frame, and only the third finishes the activity.
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.isSelectionShowing());
        assertTrue(cache.isAdded());
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void lowStorageQueuesNothing() throws Exception {
        internalStorage(200L << 20);
        DetailActivity detail = openFromTestScreen(R.id.test_tv);
        DownloadFragment cache = openCache(detail);
        ListView list = cache.getView().findViewById(R.id.list);
        // 100 MiB at 标清 leaves less than the 150 MiB reserve
        list.getAdapter().getView(0, null, list).performClick();
        cache.getView().findViewById(R.id.select_all_ll).performClick();
        // The low-space dialog comes after the size check, hence await; no task is queued and no
        // success toast appears.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(NativeProxyManager.getInstance().getTaskInfoList().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePathSwitchRecreatesWaitingTasks() throws Exception {
        internalStorage(4L << 30);
        DetailActivity detail = openFromTestScreen(R.id.test_tv);
        DownloadFragment cache = openCache(detail);
        ListView list = cache.getView().findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        cache.getView().findViewById(R.id.select_all_ll).performClick();
        await(() -> "成功添加至缓存列表".equals(ShadowToast.getTextOfLatestToast()));
        // the second task waits; with the card's path (47) saved, choosing the phone's storage moves it there
        AppPrefs.getInstance().setDownloadPath(47);
        // The save-path chooser offers one path, the phone's storage; picking it moves the waiting
        // task there.
        cache.getView().findViewById(R.id.download_save_path_choose_ll).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView paths = choose.findViewById(R.id.quality_listview);
        assertEquals(1, paths.getAdapter().getCount());
        paths.performItemClick(paths.getAdapter().getView(0, null, paths), 0, 0);
        await(() -> "下载任务切换路径成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved path becomes 77, and both tasks still exist after the switch.
        assertEquals(77, AppPrefs.getInstance().getDownloadPath());
        assertEquals(2, NativeProxyManager.getInstance().getTaskInfoList().size());
    }

    @Test
    public void unknownMovieShowsFailureAndNoCache() throws Exception {
        // Movie id 1 with productId 0 ends in the load-failure text, with neither the info panel
        // nor the cache entry shown.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), DetailActivity.class)
                .putExtra("id", 1).putExtra("type", 1).putExtra("productId", 0).putExtra("title", "无");
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        await(() -> "影片详情加载失败".equals(text(detail, R.id.detail_state)));
        assertFalse(detail.findViewById(R.id.detail_movie_info).isShown());
        assertFalse(detail.findViewById(R.id.detail_cache).isShown());
    }

    @Test
    public void testScreenInputNeedsEveryNumber() throws Exception {
        TestMainActivity test = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        test.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty id stops at the first check. With id and type filled in, the productId check
        // stops it next, and no screen starts.
        assertEquals("影片id不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) test.findViewById(R.id.id_input)).setText("84705");
        ((EditText) test.findViewById(R.id.type_input)).setText("2");
        test.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("影片productId不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(test).getNextStartedActivity());
        ((EditText) test.findViewById(R.id.productid_input)).setText("0");
        test.findViewById(R.id.play).performClick();
        Intent intent = shadowOf(test).getNextStartedActivity();
        // With all three numbers given, the intent carries them as ints, plus an empty title
        // string.
        assertEquals(84705, intent.getIntExtra("id", -1));
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals("", intent.getStringExtra("title"));
    }
}
