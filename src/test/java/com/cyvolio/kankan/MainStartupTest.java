/*
 * Follows MainActivity from create to its tabs against StubServer. Creating the home records a
 * request to start KankanService, and OldApp.service() then supplies the instance that later binds
 * receive. After the rest of the lifecycle, the test waits for the tab host to appear. It then
 * checks the five tab specs in order, waits for the recommendation table to fill and binds a
 * "more" screen to that same service. Last, it presses back and reads the quit question.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.cyvolio.kankan.service.KankanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The older version's start: the home starts its service and the splash loads its data, then the five tabs show, the
 * first being the home page; a tab screen binds to the service the home started.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartupTest {

    /**
     * Reads the whole normal_recommend_record table and returns only its row count, closing the
     * cursor before returning.
     */
    private static int hotRecommendations(MainActivity main) {
        Cursor hot = main.getContentResolver().query(Uri.parse("content://com.cyvolio.kankan.provider/normal_recommend_record"),
                null, null, null, null);
        int count = hot.getCount();
        hot.close();
        return count;
    }

    @Test
    public void loadsItsDataThenShowsTheTabsAndAsksBeforeQuitting() throws Exception {
        StubServer.start();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create();
        // Robolectric records startService without running the service, so the intent is read here
        // and OldApp.service() builds and registers the instance.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KankanService.class.getName(), started.getComponent().getClassName());
        KankanService service = OldApp.service();
        // The remaining lifecycle steps run only after the service is registered for bindService,
        // so any bind made from them gets that instance.
        final MainActivity main = home.start().postCreate(null).resume().visible().get();
        // The tab host is absent right after resume and shows up only once loading is done, so the
        // test waits for it instead of asserting at once.
        assertTrue(OldApp.settle(() -> main.findViewById(R.id.tabhost) != null));
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        Class<?>[] screens = {RecommendActivity.class, ChannelActivity.class, XLResourcesActivity.class, LocalActivity.class, MorePageActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Tabs are tagged t0 to t4, and each spec's content intent must name the screen at the
            // same index in the array.
            Intent content = shadowOf(shadowOf(tabs).getSpecByTag("t" + i)).getContentAsIntent();
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
        }
        assertEquals(0, tabs.getCurrentTab());

        // Waits until the provider table holds exactly 5 rows; a partly loaded table keeps the
        // wait going until it times out.
        assertTrue(OldApp.settle(() -> hotRecommendations(main) == 5));

        Intent moreTab = shadowOf(shadowOf(tabs).getSpecByTag("t4")).getContentAsIntent();
        final MorePageActivity more = Robolectric.buildActivity(MorePageActivity.class, moreTab).setup().get();
        // KankanActivity.mService is static, so the test checks that it is the very instance
        // registered above and not just some bound service.
        assertTrue(OldApp.settle(() -> more.mIsServiceBinded && KankanActivity.mService == service));

        // Only the key-down event is sent; the latest dialog must then carry the quit question.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出示例影音?", shadowOf(quit).getMessage().toString());
    }
}
