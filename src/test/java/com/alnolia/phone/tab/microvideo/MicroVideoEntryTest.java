/*
 * Covers the ways into the micro-video screens: links routed by H5ToDistributeActivity, the author
 * page with follow and unfollow, an activity's drama list, the home tab's feed and the mobile-data
 * prompt. Tests launch activities with Robolectric and read what the application was asked to
 * start through next(). They use settle() from the feed test to let stub-server replies arrive.
 * followTab() and onMobileData() prepare shared screen and preference state. Tests that sign in
 * log out at the end because the user manager outlives a test.
 */
package com.alnolia.phone.tab.microvideo;

import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.settle;
import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.H5ToDistributeActivity;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.MainActivity;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.my.FansActivity;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MicroVideoEntryTest {

    /**
     * The current test's Robolectric application, also the context of every intent built in this
     * class.
     */
    private Application app;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // each test has its own application, while the app keeps the first in a static
        com.alnolia.phone.app.PhoneKankanApplication.instance = (com.alnolia.phone.app.PhoneKankanApplication) app;
    }

    private Intent link(String uri) {
        // Builds an ACTION_VIEW intent that carries the link as its data and is aimed explicitly
        // at H5ToDistributeActivity, as a tapped link would be delivered.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri), app, H5ToDistributeActivity.class);
    }

    private Intent next() {
        // Removes and returns the oldest activity start recorded on the application, or null when
        // none is left, so each call consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void deepLinkOpensTheMicroVideoAWebPageOrTheHome() throws Exception {
        // The three permissions are granted first so the link is routed at once, instead of
        // through the explanation dialog that the next test checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // An open link with productId 302 and setId 3021 must start the player with an IdInfo
        // whose first list item carries movie 302, episode 3021 and the drama's name. settle()
        // runs before the intent is read so any request the routing makes has returned.
        Robolectric.buildActivity(H5ToDistributeActivity.class, link("kankan://open?productId=302&setId=3021")).setup();
        settle();
        Intent play = next();
        assertEquals(MicroVideoActivity.class.getName(), play.getComponent().getClassName());
        IdInfo info = (IdInfo) play.getSerializableExtra("id_info");
        assertEquals(302, info.getSiList().get(0).getMovieId());
        assertEquals(3021, info.getSiList().get(0).getEpisodeID());
        assertEquals("外卖小哥的日常", info.getSiList().get(0).getMovieName());

        // An https link is not played but opened in the web container, with the full URL passed as
        // request_web_url, and the start is checked without settling.
        Robolectric.buildActivity(H5ToDistributeActivity.class, link("https://m.videoapp.example/topic/2")).setup();
        Intent web = next();
        assertEquals(KankanToolbarFragmentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.videoapp.example/topic/2", web.getStringExtra("request_web_url"));

        Robolectric.buildActivity(H5ToDistributeActivity.class, link("kankan://home")).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void deepLinkWithoutPermissionsExplainsThenWarnsOnRefusal() throws Exception {
        // Without the permissions granted, routing waits behind an explanation dialog.
        Robolectric.buildActivity(H5ToDistributeActivity.class, link("kankan://open?productId=302&setId=3021")).setup();
        android.app.Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        ((com.alnolia.phone.util.CustomDialog) explain).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning != explain && warning.isShowing());
        assertEquals(null, next());
    }

    /** The 关注 tab of the signed-in user's 关注 page, once its list loaded. */
    private String followTab() throws Exception {
        // Reads the signed-in user's id, so it must be called only while signed in.
        Intent intent = new Intent(app, FansActivity.class).putExtra(FansActivity.TYPE, FansActivity.FOLLOW)
                .putExtra(FansActivity.USERID, UserManager.getInstance().getUser().id);
        FansActivity page = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The window is measured and laid out by hand at 1080 by 1920 so the tab layout has
        // created its custom tab views before the label is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        settle();
        android.support.design.widget.TabLayout tabs = page.findViewById(R.id.view_tabs);
        // Returns the first tab's label, which includes the follow count: 4 after the follow below
        // and 3 after the unfollow.
        return ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tit)).getText().toString();
    }

    @Test
    public void authorPageListsDramasAndFollowsAfterSignIn() throws Exception {
        // start_act_data carries the author id, 21 here.
        Intent intent = new Intent(app, MicroUserInfoActivity.class).putExtra("start_act_data", 21);
        MicroUserInfoActivity page = Robolectric.buildActivity(MicroUserInfoActivity.class, intent).setup().get();
        settle();
        // The page loads signed in, then the user logs out, so the first follow tap is made as a
        // guest and must open UserActivity instead of following.
        UserManager.getInstance().logout();
        assertEquals("老街映像", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        RecyclerView dramas = page.findViewById(R.id.rv_view);
        assertEquals(3, dramas.getAdapter().getItemCount());

        TextView follow = page.findViewById(R.id.tv_follow);
        follow.performClick();
        assertEquals(UserActivity.class.getName(), next().getComponent().getClassName());
        signIn();
        // The same tap after signIn() follows the author, changes the label and raises the follow
        // count from 3 to 4.
        follow.performClick();
        settle();
        assertEquals("已关注", follow.getText().toString());
        // the user's 关注 list holds the author followed here
        assertEquals("关注 4", followTab());
        // A third tap unfollows, restoring the label and the count of 3, so the follow list is
        // shown to change in both directions.
        follow.performClick();
        settle();
        assertEquals("+ 关注", follow.getText().toString());
        assertEquals("关注 3", followTab());
        UserManager.getInstance().logout();
    }

    @Test
    public void activityListSortsAndOpensThePlayerOnItsList() throws Exception {
        // start_act_data is the activity id, 1, which comes back below as getActivityId().
        Intent intent = new Intent(app, MicroActListActivity.class).putExtra("start_act_data", 1);
        MicroActListActivity page = Robolectric.buildActivity(MicroActListActivity.class, intent).setup().visible().get();
        settle();
        assertEquals("城市微剧节", ((TextView) page.findViewById(R.id.tv_act_name)).getText().toString());
        RecyclerView list = page.findViewById(R.id.xrv_view);
        // the refresh and activity header rows, then the three dramas of the activity
        assertEquals(5, list.getAdapter().getItemCount());

        ((android.widget.RadioButton) page.findViewById(R.id.rb_see)).setChecked(true);
        settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 2 is the first drama, after the two header rows, so the player is opened at
        // list position 0.
        View first = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("外卖小哥的日常", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.performClick();
        Intent play = next();
        IdInfo info = (IdInfo) play.getSerializableExtra("id_info");
        // The player gets jump type 2, activity 1, refresh type 2, position 0 and all three dramas
        // of the list.
        assertEquals(2, info.getJumpType());
        assertEquals(1, info.getActivityId());
        assertEquals(2, info.getRefreshTpye());
        assertEquals(0, info.getPosition());
        assertEquals(3, info.getSiList().size());
    }

    @Test
    public void homeTabShowsTheRecommendFeed() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.rv_view);
        // The home tab's feed shows five items, the same count as the player's recommend feed
        // test.
        assertEquals(5, feed.getAdapter().getItemCount());
    }

    /** On mobile data, for a user who has seen the first-use guide and not allowed mobile play yet. */
    private android.content.SharedPreferences onMobileData() {
        // Makes the active network a connected mobile connection by giving the connectivity
        // manager's shadow a mobile NetworkInfo.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.content.SharedPreferences tips = app.getSharedPreferences("sp_kankan_tip", 0);
        // commit() writes synchronously, so the activity built next reads the guide as seen and
        // mobile play as not yet allowed; the preferences are returned so a caller can read the
        // stored answer.
        tips.edit().putBoolean("mv_guide", true).putBoolean("is_mobile_play", false).commit();
        return tips;
    }

    @Test
    public void homeTabAsksBeforePlayingOnMobileDataWhenShown() throws Exception {
        onMobileData();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        // The prompt is already showing once the home screen has settled.
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.dismiss();
        // Switching to tab 1 and back to tab 0 must show the prompt again, as a new dialog, which
        // is checked by identity against the dismissed one.
        home.selectTab(1);
        home.selectTab(0);
        settle();
        assertTrue(ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mobileNetworkAsksBeforePlayingAndRemembersTheAnswer() throws Exception {
        android.content.SharedPreferences tips = onMobileData();

        Robolectric.buildActivity(MicroVideoActivity.class).setup().visible();
        settle();
        com.alnolia.phone.util.CustomDialog tip = (com.alnolia.phone.util.CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Accepting the prompt stores is_mobile_play as true, the value read back below.
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(tips.getBoolean("is_mobile_play", false));
    }
}
