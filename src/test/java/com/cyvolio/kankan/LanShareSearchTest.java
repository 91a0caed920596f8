/*
 * Finds a PC sharing videos on the LAN while Wi-Fi is reported connected, then connects to it with
 * a password. The resources tab shows a badge counting the PCs it found. The PC list activity is
 * built separately, with the tab as its parent, so the activities it starts are recorded on the
 * tab. A tap on a row that needs a password asks for it in InputDialogActivity. The typed password
 * is then fed back as an activity result, which opens the PC's video list with that password and
 * the server's port.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URL;

import stubserver.StubServer;

/** The resources tab finds the PCs sharing videos on the LAN; connecting to one asks its password, then lists it. */
@RunWith(RobolectricTestRunner.class)
public class LanShareSearchTest {

    @Test
    public void findsTheSharingPcAndConnectsWithItsPassword() throws Exception {
        // The port is taken from the stub server's URL so the port extra passed on later can be
        // compared with it.
        int port = new URL(StubServer.start()).getPort();
        // Removed so that no file list left behind by an earlier test exists at the start.
        new File("/data/data/com.cyvolio.kankan/Thunder/thumbs/filelist.xml").delete();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected, so the tab goes on to search the LAN.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        OldApp.service();
        final XLResourcesActivity resources = Robolectric.buildActivity(XLResourcesActivity.class).setup().visible().get();
        final TextView badge = (TextView) resources.findViewById(R.id.tv_remote_video_num);
        assertTrue(OldApp.settle(() -> badge.getVisibility() == View.VISIBLE));
        // The badge counts the sharing PCs found: one.
        assertEquals("1", badge.getText().toString());


        // the tab opens the PC list inside itself (a LocalActivityManager, which Robolectric can't run): built here with it as parent
        final LanVideoHostListActivity hosts = Robolectric.buildActivity(LanVideoHostListActivity.class).setup().get();
        // With the tab as parent, startActivityForResult calls from the list are recorded on the
        // tab, so later intents are read from shadowOf(resources).
        shadowOf(hosts).setParent(resources);
        final ListView list = (ListView) hosts.findViewById(R.id.serverlist);
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("书房电脑的电脑", ((TextView) row.findViewById(R.id.servername)).getText().toString());
        assertEquals("需要密码", ((TextView) row.findViewById(R.id.server_is_connected)).getText().toString());

        // Tapping a row marked as needing a password starts the input dialog for a result instead
        // of connecting.
        list.performItemClick(row, 0, 0);
        Intent ask = shadowOf(resources).getNextStartedActivityForResult().intent;
        assertEquals(InputDialogActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("连接到书房电脑的电脑", ask.getStringExtra("title"));

        Intent typed = new Intent().putExtra("type", InputDialogActivity.PASSWORD_INPUT).putExtra("inputDialogValue", "8888");
        // Delivers the dialog's answer directly with request code 1 and the dialog's result code,
        // as if the password had been typed.
        hosts.handleActivityResult(1, InputDialogActivity.RESULT_CODE, typed);
        assertTrue(OldApp.settle(() -> shadowOf(resources).peekNextStartedActivityForResult() != null));
        Intent files = shadowOf(resources).getNextStartedActivityForResult().intent;
        assertEquals(LanVideoHostVideoListActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("8888", files.getStringExtra("password"));
        assertEquals(port, files.getIntExtra("port", 0));
        // The row is rebuilt from the adapter and now reads as connected.
        assertEquals("已连接", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.server_is_connected)).getText().toString());
    }
}
