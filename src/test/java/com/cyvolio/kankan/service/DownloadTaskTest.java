/*
 * Exercises KankanService's download engine, here backed by the ShadowNativeProxyUtils stub,
 * against the stub server. The service reports back through an OldApp.Recorder listener, and each
 * step waits on OldApp.settle for a message code. It also checks the network-change toasts. Each
 * of those tests first connects to the opposite network, so the second broadcast is a real switch.
 */
package com.cyvolio.kankan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.kankan.OldApp;
import com.cyvolio.kankan.lanvideo.TaskInfoDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The download engine behind KankanService: tasks are created, downloaded, listed again and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void downloadsATaskIntoTheDownloadFolderAndDeletesItWithItsFile() throws Exception {
        StubServer.start();
        final KankanService service = OldApp.service();
        final OldApp.Recorder listener = new OldApp.Recorder();
        service.setListener(listener);
        // Starting the engine returns true once and then false, so only the first call actually
        // starts it.
        assertTrue(service.startDownloadEngine(listener, 1000));
        assertTrue(OldApp.settle(() -> listener.got(1000)));
        assertFalse(service.startDownloadEngine(listener, 1000));

        String url = "http://update.example/download?ver=2.0.0";
        service.createDownloadTask(url, "看看新版", null, null, 0);
        assertTrue(OldApp.settle(() -> listener.got(100)));
        // The task created by the call is carried as the obj of message 100, and its id is used
        // for every later lookup.
        final TaskInfo task = (TaskInfo) listener.last(100).obj;
        // The task is done only when a 108 message carries SUCCESS in arg1; earlier 108s may carry
        // other states.
        assertTrue(OldApp.settle(() -> listener.last(108) != null && listener.last(108).arg1 == TaskInfo.SUCCESS));
        File file = new File(service.getDownloadPath(), "看看新版");
        // The stub server answers this url with the bytes of "kankan-2.0.0", written under the
        // title given as the file name.
        assertEquals("kankan-2.0.0", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertTrue(service.isTaskFilesExist(task.mTaskId));
        assertEquals(TaskInfo.SUCCESS, service.getTaskState(task.mTaskId));
        // The saved task list is written in the background, so the test waits for it rather than
        // reading it at once.
        assertTrue(OldApp.settle(() -> TaskInfoDbManager.getInstance().getAllTask(RuntimeEnvironment.getApplication()).size() == 1));

        // The stub engine keeps one task per url (case ignored), so a second create with the same
        // url is refused and yields message 101 instead of a new task.
        service.createDownloadTask(url, "看看新版", null, null, 0);
        assertTrue(OldApp.settle(() -> listener.got(101)));
        assertEquals(102409, listener.last(101).arg1);

        service.deleteDownloadTask(task.mTaskId);
        assertTrue(OldApp.settle(() -> listener.got(7)));
        Message deleted = listener.last(7);
        // The deletion message names the deleted task in arg1 and gives 0 in arg2.
        assertEquals(task.mTaskId, deleted.arg1);
        assertEquals(0, deleted.arg2);
        // The stub engine deletes a destroyed task's file from savepath/filename, so the file is
        // gone as well as the record.
        assertFalse(file.exists());
        assertFalse(service.isTaskFilesExist(task.mTaskId));
    }

    @Test
    public void aTaskWhoseServerHasNoSuchFileFails() throws Exception {
        StubServer.start();
        KankanService service = OldApp.service();
        final OldApp.Recorder listener = new OldApp.Recorder();
        service.setListener(listener);
        service.startDownloadEngine(listener, 1000);
        assertTrue(OldApp.settle(() -> listener.got(1000)));
        // The stub server has no file for this version. The engine gets a non-200 answer, marks
        // the task failed, and never creates its file.
        service.createDownloadTask("http://update.example/download?ver=9.9.9", "不存在的版本", null, null, 0);
        assertTrue(OldApp.settle(() -> listener.last(108) != null && listener.last(108).arg1 == TaskInfo.FAILED));
        assertFalse(service.isTaskFilesExist(((TaskInfo) listener.last(100).obj).mTaskId));
    }

    @Test
    public void aSwitchFromMobileDataToWifiNamesTheWifi() {
        KankanService service = OldApp.service();
        connect(service, false);
        connect(service, true);
        assertEquals("当前网络为WLAN-\"家里\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwitchFromWifiToMobileDataNamesTheMobileNetwork() {
        KankanService service = OldApp.service();
        connect(service, true);
        connect(service, false);
        assertEquals("当前网络为:cmnet", ShadowToast.getTextOfLatestToast());
    }

    /** Puts the device on the wifi 家里 or on the mobile data cmnet, then broadcasts the change as the system does. */
    private static void connect(KankanService service, boolean wifi) {
        // Mobile data is connected exactly when wifi is not, so only one network is up after each
        // call.
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, !wifi);
        shadowOf(mobile).setExtraInfo("cmnet");
        ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        // Connection info is set even when wifi is off, so the toast's text depends on which
        // network the broadcast finds connected.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("家里");
        shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the service's receiver before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a network that is always reported available, with subtype 0, and connected or
     * disconnected by the flag.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected);
    }
}
