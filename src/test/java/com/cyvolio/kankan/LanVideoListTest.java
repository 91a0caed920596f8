/*
 * Opens a LAN PC's shared folder through LanVideoHostVideoListActivity against the stub server,
 * which listens on localhost. Setup starts the server, removes any stored file list and readies
 * the service. open passes the server name, address, password and port as extras, waits for the
 * activity's service, and clicks refresh to fetch the list. The right password lists only the
 * supported videos and stores the file list. A wrong one finishes the activity with result code 2
 * and error code 0.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import stubserver.StubServer;

/** A PC's shared folder on the LAN: its file list is fetched with the share's password and its videos listed. */
@RunWith(RobolectricTestRunner.class)
public class LanVideoListTest {
    /**
     * The stub server's port, set fresh before each test and passed to the activity as its port
     * extra.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        // The port is read from the URL that start returns.
        port = new URL(StubServer.start()).getPort();
        new File("/data/data/com.cyvolio.kankan/Thunder/thumbs/filelist.xml").delete();
        OldApp.service();
    }

    /**
     * Builds the folder screen for the given password and starts a fetch; callers wait for its
     * outcome themselves.
     */
    private LanVideoHostVideoListActivity open(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanVideoHostVideoListActivity.class)
                .putExtra("serverName", "书房电脑").putExtra("strIp", "127.0.0.1").putExtra("password", password).putExtra("port", port);
        ActivityController<LanVideoHostVideoListActivity> controller = Robolectric.buildActivity(LanVideoHostVideoListActivity.class, intent).setup();
        // The result of this wait is not asserted; it only gives the activity's service time to
        // appear before refresh is clicked.
        OldApp.settle(() -> KankanActivity.mService != null);
        LanVideoHostVideoListActivity activity = controller.get();
        activity.findViewById(R.id.lan_video_refresh_btn).performClick();
        return activity;
    }

    @Test
    public void listsTheSharedVideosAndLeavesOutOtherFiles() {
        final LanVideoHostVideoListActivity activity = open("8888");
        final ListView list = (ListView) activity.findViewById(R.id.video_list);
        // Two entries in the list: the videos are shown and the other files are left out.
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 2));
        // The toast reports how many supported videos are shown, here 2.
        assertEquals("只显示支持的2个视频", ShadowToast.getTextOfLatestToast());
        // The fetched file list is written to the path that setUp deleted.
        assertTrue(new File("/data/data/com.cyvolio.kankan/Thunder/thumbs/filelist.xml").exists());
    }

    @Test
    public void aWrongPasswordSendsTheUserBackToEnterItAgain() {
        final LanVideoHostVideoListActivity activity = open("0000");
        // A wrong password makes the activity finish by itself.
        assertTrue(OldApp.settle(activity::isFinishing));
        assertEquals("密码无效", ShadowToast.getTextOfLatestToast());
        // Result code 2 with ERROR_CODE 0 tells the caller the password was refused.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("ERROR_CODE", -1));
    }
}
