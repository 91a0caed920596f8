/*
 * Drives the app under Robolectric from its launcher entry and checks what each start path leaves
 * behind. launch resolves the package's launch intent, expects StartupActivity to finish itself
 * and hand off to MainActivity, then builds MainActivity and drains the main looper before
 * returning it. The tests read tab, toolbar and fragment state, the application's static
 * initialisation flags and singletons, the route a browsable link takes to the player, and the
 * version and first-open values kept in AppPrefs. Tests that wait on the network start StubServer
 * and call settle. Tests that wait on initialisation call joinInitThread.
 */
package com.alnolia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.widget.MvEpisodeLayout;
import com.cnet.HttpClient;
import com.cyvolio.kankan.R;
import com.alnolia.phone.download.SDCardReceiver;
import com.alnolia.phone.login.regisgter.RegisterManager;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.tab.microvideo.MicroVideoFragment;
import com.alnolia.phone.tab.microvideo.fragment.GroupHomeFragment;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.version.AppVersion;
import com.cyvolio.kankan.dlna.DlnaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Every hop is asserted, so a changed launcher entry or start order fails here rather than in
     * a later view check; getNextStartedActivity takes the intent off the shadow application's
     * queue, so each started intent is seen once.
     */
    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartupActivity.class.getName(), launcher.getComponent().getClassName());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
        // StartupActivity has to finish within setup; the intent it started is what the shadow
        // application recorded next.
        assertTrue(startup.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Running the main looper's posted work, fragment transactions included, makes the views
        // and content_frame ready before any test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void launcherOpensHomeWithAppInitialised() {
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.main_tab_layout).isShown());
        assertEquals("影音天地", main.toolbar.getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MicroVideoFragment);
        // Switching to tab 1 swaps the fragment in content_frame; the looper has to run again
        // before the new fragment can be found.
        main.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GroupHomeFragment);
        // the circles tab and the page it shows share the one toolbar: a single search entry
        int searches = 0;
        // Counts menu items by id rather than by title, so two entries with the same id give 2 and
        // fail.
        for (int i = 0; i < main.toolbar.getMenu().size(); i++) {
            if (main.toolbar.getMenu().getItem(i).getItemId() == KankanToolbarFragment.MENU_SEARCH) {
                searches++;
            }
        }
        assertEquals(1, searches);
        // The app keeps its state in static fields, so within one JVM only the first start initialises.
        PhoneKankanApplication app = PhoneKankanApplication.instance;
        assertTrue(PhoneKankanApplication.firstInited);
        assertTrue(app.secondInited);
        assertNotNull(UserManager.getInstance());
        assertNotNull(RegisterManager.getInstance());
        assertNotNull(DlnaController.getInstance());
        assertNotNull(PhoneKankanApplication.wxApi);
    }

    @Test
    public void initRunsOnce() {
        // Calling firstInit and secondInit again after launch must keep the same UserManager
        // instance and leave exactly one SDCardReceiver registered; a repeated registration would
        // make the count 2.
        launch();
        PhoneKankanApplication app = PhoneKankanApplication.instance;
        UserManager users = UserManager.getInstance();
        app.firstInit();
        app.secondInit();
        assertSame(users, UserManager.getInstance());
        int receivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof SDCardReceiver) {
                receivers++;
            }
        }
        assertEquals(1, receivers);
    }

    /**
     * A link another app sends, once the user has granted what the app asks for, opens the episode it names:
     * H5ToDistributeActivity reads the drama's name and starts the player on that drama and episode.
     */
    @Test
    public void deepLinkFromAnotherAppOpensItsEpisode() throws Exception {
        // StubServer answers the requests the deep-link screens make; settle waits for them.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the link screen goes on to start the
        // player instead of waiting on a permission prompt.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.videoapp.example/mv?productId=303&setId=3033"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY resolves through the manifest's intent filters, so this checks that
        // the browsable link is routed to H5ToDistributeActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(H5ToDistributeActivity.class.getName(), target.activityInfo.name);
        // Naming the resolved class makes the intent explicit, which buildActivity needs to create
        // that activity with the link's data.
        Robolectric.buildActivity(H5ToDistributeActivity.class, link.setClassName(app, target.activityInfo.name)).setup();
        settle();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroVideoActivity.class.getName(), play.getComponent().getClassName());

        // visible() attaches the window so the RecyclerView lays out children and
        // findViewByPosition can return the shown page.
        MicroVideoActivity player = Robolectric.buildActivity(MicroVideoActivity.class, play).setup().visible().get();
        settle();
        RecyclerView feed = player.findViewById(R.id.rv_view);
        MvEpisodeLayout page = (MvEpisodeLayout) feed.getLayoutManager().findViewByPosition(
                ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("猫咪侦探社", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // For this link, the page on screen must report 2 from getCurrent.
        assertEquals(2, page.getCurrent());
    }

    /** Lets the served replies in and the views lay out, until nothing more is pending. */
    private static void settle() throws InterruptedException {
        // Five rounds, each draining the looper and then polling every 10 ms while HttpClient has
        // requests pending, up to 3000 polls (about 30 s); further rounds pick up requests that
        // callbacks of earlier replies start. Unlike awaitReplies it does not assert that nothing
        // is left pending.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 3000 && HttpClient.pending() > 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** A changed or missing stored version counts as a first open and re-enables the update dialog. */
    @Test
    public void versionChangeMarksFirstOpen() throws Exception {
        launch();
        PhoneKankanApplication app = PhoneKankanApplication.instance;
        String version = AppVersion.getVersion();
        // firstInit writes the stored version and first-open flag from its own thread, so the
        // prefs are read only after that thread ends.
        joinInitThread();
        assertEquals(version, AppPrefs.getInstance().getKankanVersion());
        assertTrue(AppPrefs.getInstance().isFirstOpen());

        // The update dialog is switched off, and firstInited is cleared so that firstInit runs
        // again despite the static flag.
        AppPrefs.getInstance().setUpdateDialogDisplayState(false);
        PhoneKankanApplication.firstInited = false;
        app.firstInit();
        joinInitThread();
        // With the stored version unchanged, the start is not a first open and the dialog flag
        // stays off.
        assertFalse(AppPrefs.getInstance().isFirstOpen());
        assertFalse(AppPrefs.getInstance().isUpdateDialogDisplayState());

        // Storing an older version makes the next firstInit see a change: it rewrites the current
        // version, marks a first open and switches the dialog back on.
        AppPrefs.getInstance().putString("kankan_version", "0.1");
        PhoneKankanApplication.firstInited = false;
        app.firstInit();
        joinInitThread();
        assertEquals(version, AppPrefs.getInstance().getKankanVersion());
        assertTrue(AppPrefs.getInstance().isFirstOpen());
        assertTrue(AppPrefs.getInstance().isUpdateDialogDisplayState());
    }

    /** The user-state sync of firstInit runs on its own thread. */
    private static void joinInitThread() throws InterruptedException {
        // Looks up threads by name; if none is alive it returns at once, and each join waits at
        // most 10 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("AppFirstInitThread".equals(t.getName())) {
                t.join(10000);
            }
        }
    }
}
