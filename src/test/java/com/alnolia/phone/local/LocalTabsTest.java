/*
 * Exercises the local page, hosted by KankanToolbarFragmentActivity, against the stub server,
 * together with the player screen that adds downloads to it. setUp prepares storage, the app and
 * the download path, then waits for P2P readiness, so every test starts from the same state.
 * openLocal builds the host with the fragment-name extra and the caller's own extras. local and
 * visibleList then dig through the fragment managers to reach the page and its shown tab. The
 * play-mode preference is the state shared between tests and the page: it is written before
 * opening to pick a tab, and read after a click to confirm the choice was stored.
 */
package com.alnolia.phone.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.KankanToolbarFragment;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.util.AppPrefs;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.KankanPlayerActivity;
import com.cyvolio.kankan.player.Playback;
import com.cyvolio.kankan.player.core.KankanControllerViewBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The local page (downloads, local videos, remote devices, random videos) and downloads added from the player. */
@RunWith(RobolectricTestRunner.class)
public class LocalTabsTest {

    /**
     * The stub server is started and external storage is reported as mounted before the app
     * starts. The test then blocks until NativeProxyManager reports P2P ready, so the download
     * test below does not add a task before that point.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Playback.startApp();
        // The device has no removable card: downloads go to the phone's storage.
        AppPrefs.getInstance().setDownloadPath(77);
        Playback.until(NativeProxyManager::isP2PReady);
        // Played media reports a length of 5000 ms in these tests.
        Playback.mediaLasts(5000);
    }

    /**
     * The fragment name selects LocalFragment inside the generic toolbar host. putExtras merges
     * the caller's flags into the same intent ("mode_normal", "local" or "task"). setup runs
     * create through resume, and settle lets queued main-thread work finish, so callers see a
     * built tab.
     */
    private static KankanToolbarFragmentActivity openLocal(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KankanToolbarFragmentActivity.class);
        intent.putExtra("intent_fragment_name", LocalFragment.class.getName());
        intent.putExtras(extras);
        KankanToolbarFragmentActivity activity = Robolectric.buildActivity(KankanToolbarFragmentActivity.class, intent).setup().get();
        Playback.settle();
        return activity;
    }

    /**
     * Throws instead of returning null, so a page that failed to attach fails the test here and
     * not later as a NullPointerException.
     */
    private static LocalFragment local(KankanToolbarFragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalFragment) {
                return (LocalFragment) f;
            }
        }
        throw new AssertionError("no local page");
    }

    /**
     * Child tabs share the page, and only the one being shown is visible. The first visible
     * child's list is returned, and the cast assumes R.id.local_list is a ListView in each tab
     * layout.
     */
    private static ListView visibleList(KankanToolbarFragmentActivity activity) {
        for (Fragment f : local(activity).getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return (ListView) f.getView().findViewById(R.id.local_list);
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void opensTheTabUsedLastAndRemembersTheChoice() throws Exception {
        // Play mode 2 stored before opening is what makes the local-video radio start checked,
        // with line_2_ll shown and remote_device hidden.
        AppPrefs.getInstance().setPlayMode(2);
        Intent extras = new Intent().putExtra("mode_normal", true);
        KankanToolbarFragmentActivity activity = openLocal(extras);
        assertTrue(((RadioButton) activity.findViewById(R.id.local_video)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_2_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.remote_device).getVisibility());

        activity.findViewById(R.id.download_folders_rb).performClick();
        Playback.settle();
        // Clicking the downloads radio rewrites the stored play mode to 1, which is how the page
        // remembers the last tab.
        assertEquals(1, AppPrefs.getInstance().getPlayMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_1_ll).getVisibility());
        // The empty-state text sits beside the list under the same parent. It is filled in after
        // the list loads, hence the wait before comparing it.
        TextView empty = (TextView) ((View) visibleList(activity).getParent()).findViewById(R.id.local_list_empty);
        Playback.until(() -> empty.getText().length() > 0);
        assertEquals("还没有下载的视频", empty.getText().toString());
    }

    @Test
    public void addsAnEpisodeFromThePlayerToTheDownloadsAndDeletesIt() throws Exception {
        // Play mode 0 with one episode whose URL the stub server answers; MOVIE_ID and movie_title
        // give the download its name.
        Intent play = Playback.playerIntent(RuntimeEnvironment.getApplication(), KankanPlayerActivity.class, 0,
                new String[] {"第1集"}, new String[] {"http://vod.phone.example/3001/1_2.mp4"});
        play.putExtra("MOVIE_ID", 3001);
        play.putExtra("movie_title", "山海长歌");
        KankanPlayerActivity player = Robolectric.buildActivity(KankanPlayerActivity.class, play).setup().get();
        KankanControllerViewBase.PlayerControllerCallback controller = player.getPlayerView().getMediaPlayerController();
        assertTrue(controller.canDownload(controller.getPlayList().getCurrentItem()));
        controller.addDownloadTask(controller.getPlayList().getCurrentItem());
        Playback.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.isDownloadTaskExist(controller.getPlayList().getCurrentItem()));
        // A second add of the same episode returns false, and isDownloadTaskExist already sees the
        // first one.
        assertFalse(controller.addDownloadTask(controller.getPlayList().getCurrentItem()));

        // The "local" extra opens the page on the downloads tab, whose list must show exactly the
        // one task added above.
        KankanToolbarFragmentActivity activity = openLocal(new Intent().putExtra("local", true));
        ListView list = visibleList(activity);
        Playback.until(() -> list.getCount() == 1);
        // the download runs meanwhile
        String row = "山海长歌 第1集\\.mp4  (下载中  \\d+%|已完成)";
        assertTrue(list.getItemAtPosition(0).toString().matches(row));

        // The cancel/delete menu id switches the list into delete mode, which prefixes every row.
        // Clicking row 0 then removes the task, and the player's controller stops seeing it too,
        // because both read the same task store.
        assertTrue(local(activity).onOptionsItemSelected(new RoboMenuItem(KankanToolbarFragment.MENU_CANCEL_DELETE_ID)));
        Playback.settle();
        assertTrue(list.getItemAtPosition(0).toString().matches("删除  " + row));
        shadowOf(list).performItemClick(0);
        Playback.until(() -> list.getCount() == 0);
        assertFalse(controller.isDownloadTaskExist(controller.getPlayList().getCurrentItem()));
    }

    @Test
    public void aFinishedDownloadItOpensWithPlaysItsFile() {
        // A task with state 3 passed as the "task" extra makes the page start the player at once
        // instead of showing a list.
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.id = 7;
        task.url = "http://vod.phone.example/2001/1_2.mp4";
        task.fileName = "长河落日.mp4";
        task.savePath = "/sdcard/kankan";
        task.state = 3;
        KankanToolbarFragmentActivity activity = openLocal(new Intent().putExtra("task", task));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KankanPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("PLAY_MODE", -1));
        // The played path is savePath + "/" + fileName: "/sdcard/kankan" and "长河落日.mp4" give
        // "/sdcard/kankan/长河落日.mp4", and the title is the bare file name.
        assertArrayEquals(new String[] {"/sdcard/kankan/长河落日.mp4"}, started.getStringArrayExtra("URL"));
        assertArrayEquals(new String[] {"长河落日.mp4"}, started.getStringArrayExtra("TITLE"));
        Playback.run(Duration.ofMillis(100));
    }

    @Test
    public void aRecreatedPageKeepsOneOfEachTab() {
        // recreate tears the activity down and builds it again from saved state. After that
        // exactly one child tab fragment may exist, and the radio still follows play mode 2.
        AppPrefs.getInstance().setPlayMode(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KankanToolbarFragmentActivity.class)
                .putExtra("intent_fragment_name", LocalFragment.class.getName()).putExtra("mode_normal", true);
        KankanToolbarFragmentActivity activity = Robolectric.buildActivity(KankanToolbarFragmentActivity.class, intent)
                .setup().recreate().get();
        Playback.settle();
        assertEquals(1, local(activity).getChildFragmentManager().getFragments().size());
        assertTrue(((RadioButton) activity.findViewById(R.id.local_video)).isChecked());
    }
}
