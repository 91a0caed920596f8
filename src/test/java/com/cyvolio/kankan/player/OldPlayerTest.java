/*
 * Drives XLMediaPlayerManager on Robolectric's main looper and records each message it sends to a
 * handler by its what code. Positions are in whole seconds and move with the looper's fake clock.
 * One test plays a 20 s file from a resume point of 5 s through progress, pause, seek and the end.
 * The other gives a path with no file behind it.
 */
package com.cyvolio.kankan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older app's player manager over the native player: load, play, progress, pause, seek, close and errors. */
@RunWith(RobolectricTestRunner.class)
public class OldPlayerTest {
    /**
     * Filled on the main thread in the order the manager's messages are handled, so the last entry
     * is the latest event.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Messages reach handleMessage only when the main looper runs, which is why every step below
     * is followed by settle or idleFor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            events.add(msg.what);
        }
    };

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsALocalFileFromItsResumePositionToTheEnd() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[125000 * 20]); // 20 s at the player's 1 Mbit/s
        }
        XLMediaPlayerManager manager = new XLMediaPlayerManager(handler, RuntimeEnvironment.getApplication(), 5, video.getPath());
        settle();
        // The file is read at construction, so message 3 and the 20 s length are there before
        // playback is asked for.
        assertEquals(Integer.valueOf(3), events.get(events.size() - 1));
        assertEquals(20, manager.getDuration());

        // Playback begins at the resume position of 5 given to the constructor, not at 0.
        manager.onUrlLoaded();
        settle();
        assertTrue(events.contains(4));
        assertEquals(5, manager.getCurPos());
        // Four seconds of looper time from 5 give 9, so the position moves one unit a second of
        // fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(9, manager.getCurPos());

        manager.pausePlayer();
        settle();
        assertEquals(Integer.valueOf(5), events.get(events.size() - 1));
        // Three more seconds leave the position at 9, which shows the pause stops the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(9, manager.getCurPos());

        manager.seekTo(0.5f);
        manager.startPlayer();
        // Eleven seconds from the seek point is enough to reach the 20 s end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(20, manager.getCurPos());
        settle();
        assertEquals(Integer.valueOf(16), events.get(events.size() - 1));
        manager.destroyPlayer();
    }

    @Test
    public void reportsAFileThatIsNotThere() {
        new XLMediaPlayerManager(handler, RuntimeEnvironment.getApplication(), 0, "/sdcard/none.mp4");
        settle();
        // The missing file is reported through the same handler, as message 519.
        assertEquals(Integer.valueOf(519), events.get(events.size() - 1));
    }
}
