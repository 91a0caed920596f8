/*
 * The download service is built directly and registered with the shadow application, so the
 * activity's bindService reaches this instance. The activity fills two grids from the server's app
 * lists. Choosing an app asks for confirmation, and once confirmed the APK is written under the SD
 * card directory and an install intent is started. The tests assert that OldApp.settle returns
 * true for each awaited condition. One test removes one app kind from the server's data and
 * expects the reload layout. Another destroys the activity and expects every service connection to
 * be gone.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cyvolio.kankan.service.DownloadAppService;
import com.cyvolio.kankan.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Recommended apps: two grids of the server's apps; a chosen app is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

    @Test
    public void listsTheAppsAndDownloadsTheChosenOne() throws Exception {
        StubServer.start();
        DownloadAppService service = Robolectric.buildService(DownloadAppService.class).create().get();
        // Robolectric does not start services on bindService; mapping this component name to the
        // service's binder lets the activity's bind connect to the instance built above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadAppService.class), service.onBind(new Intent()));
        final DownloadAppActivity apps = Robolectric.buildActivity(DownloadAppActivity.class).setup().visible().get();
        final GridView ours = (GridView) apps.findViewById(R.id.gridViewXunlei);
        assertTrue(OldApp.settle(() -> ours.getAdapter() != null));
        // Two apps in the first grid and one in the second come from the server's appTypes data.
        assertEquals(2, ours.getAdapter().getCount());
        assertEquals(1, ((GridView) apps.findViewById(R.id.gridViewOther)).getAdapter().getCount());

        // Clicks the second app (position 1) with a row view built by the adapter, as the grid
        // would pass it.
        ours.performItemClick(ours.getAdapter().getView(1, null, ours), 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定下载<<看看快传>>吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The APK is expected at this path under the SD card directory, named after the app file.
        final File apk = new File(Util.getSDCardDir(), "TDDOWNLOAD/DOWNLOAD/kankan_transfer.apk");
        assertTrue(OldApp.settle(() -> shadowOf(apps.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(apps.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The written file's text must contain the file name, which ties the stored bytes to the
        // requested app.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("kankan_transfer.apk"));
    }

    @Test
    public void offersAReloadWhenTheServerListsOneKindOfApps() throws Exception {
        StubServer.start();
        // Removing the second entry leaves the server listing a single kind of apps.
        StubServer.collection("appTypes").remove(1);
        final DownloadAppActivity apps = Robolectric.buildActivity(DownloadAppActivity.class).setup().visible().get();
        assertTrue(OldApp.settle(() -> apps.findViewById(R.id.channel_reload_layout).getVisibility() == View.VISIBLE));
        // This is the only test here that stops the server after use.
        StubServer.stop();
    }

    @Test
    public void letsGoOfTheServiceWhenClosed() throws Exception {
        StubServer.start();
        ActivityController<DownloadAppActivity> apps = Robolectric.buildActivity(DownloadAppActivity.class).setup();
        final GridView ours = (GridView) apps.get().findViewById(R.id.gridViewXunlei);
        assertTrue(OldApp.settle(() -> ours.getAdapter() != null));
        apps.pause().stop().destroy();
        // After destroy the shadow application records no bound connections, so the activity
        // unbinds the service when closed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
