/*
 * Checks UpdateActivity's version check against the stub server in two cases. With the server up,
 * a progress dialog gives way to an offer naming the current and the new version. Accepting the
 * offer downloads kankan.apk into the app's external files directory, finishes the activity and
 * starts an ACTION_VIEW intent with the package-archive MIME type for that file. With the server
 * stopped, the activity finishes and leaves a failure toast.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The version check: a newer version is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void offersTheNewerVersionAndInstallsItsDownload() throws Exception {
        StubServer.start();
        final UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // The check shows a ProgressDialog first, so waiting until the latest dialog is no longer
        // one means the offer has replaced it.
        assertTrue(OldApp.settle(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前版本:1.0.0, 发现新版本:2.0.0, 是否更新?", shadowOf(offer).getMessage().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing marks the end of the download, so the file and the install intent are checked
        // only after it.
        assertTrue(OldApp.settle(activity::isFinishing));
        File apk = new File(activity.getExternalFilesDir(null), "kankan.apk");
        assertEquals("kankan-2.0.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void tellsWhenTheVersionCannotBeChecked() {
        // With the server stopped the version request fails, and the activity must still finish
        // rather than wait.
        StubServer.stop();
        final UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertTrue(OldApp.settle(activity::isFinishing));
        assertEquals("获取版本信息失败", ShadowToast.getTextOfLatestToast());
    }
}
