/*
 * Checks pushed tips against the stub server by counting status-bar notifications through
 * Robolectric's notification manager. The test polls four times. The first poll must post one tip
 * with a fixed title and text, and repeating it must post nothing. After the settings switch is
 * clicked off, even a new tip must not post. After it is clicked back on, the changed tip posts
 * and the count reaches 2.
 */
package com.cyvolio.kankan.pushinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cyvolio.kankan.OldApp;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.XLSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/**
 * Pushed tips: the service reads the push config, then the tips, and the receiver shows each new tip once in the
 * status bar, unless the setting switched tips off.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInfoTest {

    /**
     * Counts every notification posted so far, so each assertion on shown() is cumulative over the
     * whole test.
     */
    private static int shown() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /**
     * Each call builds a fresh service and delivers one start command; it is the only way the test
     * triggers a read of the config and tips.
     */
    private static void poll() {
        Robolectric.buildService(PushInfoService.class).create().startCommand(0, 1);
    }

    @Test
    public void showsEachNewTipOnceUnlessTipsAreSwitchedOff() throws Exception {
        StubServer.start();
        poll();
        assertTrue(OldApp.settle(() -> shown() == 1));
        Notification tip = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("《山海长歌》全集已上线，快来观看", tip.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("看看推荐", tip.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        poll();
        // The condition never holds, so this just lets background work run up to its limit before
        // the count is checked for a duplicate.
        OldApp.settle(() -> false, 2000);
        assertEquals(1, shown());

        XLSettingActivity settings = Robolectric.buildActivity(XLSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_msg_pusher).performClick();
        assertTrue(new File(settings.getFilesDir(), "xlMsgPushFlag").exists());
        // The deep copy lets the second tip take its own show_msg without changing the first. The
        // same object stays in the collection, so the later addProperty on next changes the tip
        // the server serves in place.
        JsonObject next = StubServer.collection("pushTips").get(0).deepCopy();
        next.addProperty("show_msg", "《雾港来信》更新至第8集");
        StubServer.collection("pushTips").add(next);
        poll();
        OldApp.settle(() -> false, 2000);
        assertEquals(1, shown());

        settings.findViewById(R.id.rl_msg_pusher).performClick();
        // Clicking again removes the flag file, which is what switches tips back on.
        assertTrue(!new File(settings.getFilesDir(), "xlMsgPushFlag").exists());
        next.addProperty("show_msg", "《晴天食堂》第二季开播");
        poll();
        assertTrue(OldApp.settle(() -> shown() == 2));
    }
}
