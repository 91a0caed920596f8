/*
 * Plays a local file full screen, then switches to the floating mini player and back. The
 * mini-window button pauses the full player and sends the user home. The floating view is found as
 * the last window added to the shadowed WindowManager, and after 20 s of simulated play it is
 * closed through the MiniFloatWindowManager singleton. The full player must then resume at or past
 * the position the mini player reached, so position is handed back across the two views.
 */
package com.alnolia.phone.mini.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.feature.FeatureFlags;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.KankanPlayerActivity;
import com.cyvolio.kankan.player.Playback;
import com.cyvolio.kankan.player.core.KankanControllerViewBase;
import com.cyvolio.kankan.player.core.KankanPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The floating mini player: opened from the full-screen controls, it goes on playing; closing it goes back. */
@RunWith(RobolectricTestRunner.class)
public class MiniWindowTest {

    @Test
    public void theMiniWindowGoesOnPlayingAndHandsBackWhereItGot() throws Exception {
        PhoneKankanApplication app = Playback.startApp();
        // The flag is committed to the "feature_flags" preferences before FeatureFlags.init runs,
        // so init sees the new value.
        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("14", false).commit();
        FeatureFlags.init();
        // At 600000 ms the media cannot end within the 10 + 20 + 1 seconds this test plays, so
        // isPlaying stays meaningful.
        Playback.mediaLasts(600000);
        File video = Playback.video("walk.mp4");
        Intent intent = Playback.playerIntent(app, KankanPlayerActivity.class, 1, new String[] {"散步"}, new String[] {video.getPath()});
        KankanPlayerActivity activity = Robolectric.buildActivity(KankanPlayerActivity.class, intent).setup().get();
        Playback.surfacesReady(activity.getPlayerView());
        Playback.run(Duration.ofSeconds(10));
        KankanControllerViewBase.PlayerControllerCallback full = activity.getPlayerView().getMediaPlayerController();
        assertTrue(full.isPlaying());

        View miniButton = activity.findViewById(R.id.layout_mini_window);
        assertEquals(View.VISIBLE, miniButton.getVisibility());
        miniButton.performClick();
        Playback.settle();
        assertFalse(full.isPlaying());
        // The mini-window click launches the home screen, checked through its category.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());

        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The mini view is the most recently added window, so it is taken from the end of the
        // list.
        VideoViewMiniView mini = (VideoViewMiniView) shown.get(shown.size() - 1);
        Playback.surfacesReady(mini);
        Playback.run(Duration.ofSeconds(20));
        KankanPlayerView miniPlayer = (KankanPlayerView) mini.findViewById(R.id.kankan_mini_player_view);
        int reached = miniPlayer.getMediaPlayerController().getPosition();
        // After 20 s of simulated time the mini player must have reached at least 20000 ms.
        assertTrue(reached >= 20000);

        MiniFloatWindowManager.getInstance().close();
        Playback.run(Duration.ofSeconds(1));
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(mini));
        assertTrue(full.isPlaying());
        // The full player continues from no earlier than the mini player's position.
        assertTrue(full.getCurrentPosition() >= reached);
    }
}
