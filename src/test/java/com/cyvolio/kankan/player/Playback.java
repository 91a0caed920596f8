package com.cyvolio.kankan.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.data.local.KankanDatabaseHelper;
import com.alnolia.phone.app.PhoneKankanApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** Test support for the players: the app's first start, video files, media the platform player "plays", surfaces. */
public final class Playback {

    /** The app as its start screen leaves it (database, preferences, user, download engine, DLNA). */
    public static PhoneKankanApplication startApp() {
        KankanDatabaseHelper.fini();
        PhoneKankanApplication.firstInited = false;
        PhoneKankanApplication app = (PhoneKankanApplication) RuntimeEnvironment.getApplication();
        app.firstInit();
        app.secondInit();
        return app;
    }

    /** Every source lasts durationMs; the player prepares in 100 ms. */
    public static void mediaLasts(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    public static File video(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        new FileOutputStream(file).close();
        return file;
    }

    public static Intent playerIntent(Context context, Class<?> activity, int playMode, String[] titles, String[] urls) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("PLAY_MODE", playMode);
        intent.putExtra("TITLE", titles);
        intent.putExtra("URL", urls);
        return intent;
    }

    /** The surfaces of the video views in root become ready, as the window does on a device. */
    public static void surfacesReady(View root) {
        if (root instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                surfacesReady(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    public static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work included), at most 10 s. */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(50);
        }
        settle();
    }
}
