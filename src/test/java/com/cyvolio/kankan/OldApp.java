package com.cyvolio.kankan;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.kankan.service.KankanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the older app: its service bound the way the system binds it, and waiting for its threads. */
public final class OldApp {

    /** A created KankanService that bindService hands out (as the system would), once its engine's thread runs. */
    public static KankanService service() {
        final KankanService service = Robolectric.buildService(KankanService.class).create().get();
        settle(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mDownloadEngine"), "mMessageQueue") != null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), KankanService.class),
                service.onBind(new Intent(RuntimeEnvironment.getApplication(), KankanService.class)));
        return service;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean settle(BooleanSupplier condition) {
        return settle(condition, 10000);
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean settle(BooleanSupplier condition, int millis) {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** A listener that keeps every message it gets. */
    public static class Recorder extends Handler {
        public final List<Message> messages = new ArrayList<Message>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }

        public Message last(int what) {
            for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).what == what) return messages.get(i);
            return null;
        }

        public boolean got(int what) {
            return last(what) != null;
        }
    }
}
