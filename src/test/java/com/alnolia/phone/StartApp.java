package com.alnolia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import stubserver.StubServer;

/**
 * The start command (see README): boots the app under Robolectric from the manifest's launcher, or from the activity
 * in -Dactivity with string extras from -Dextras=k=v;k2=v2 (a value in braces is JSON for the screen's own
 * start(Context, T), called from the home), follows the screens it opens, lets the main looper
 * settle, prints the shown screen's visible texts and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        String json = null;
        Intent intent = new Intent().setClassName(app, name);
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.charAt(eq + 1) == '{') {
                json = pair.substring(eq + 1);
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (name.isEmpty() || json != null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Activity shown = follow(open(intent));
        if (json != null) {
            startFrom(shown, name, json);
            shown = follow(shown);
        }
        settle();
        System.out.println("screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** Opens each screen the shown one starts, and returns the last. */
    private static Activity follow(Activity shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null; ) {
            shown = open(next);
        }
        return shown;
    }

    /**
     * A screen that takes an object (a JSON extra) is opened from the shown screen through its own static
     * start(Context, T), T built from the JSON.
     */
    private static void startFrom(Activity shown, String activity, String json) throws Exception {
        for (Method m : Class.forName(activity).getMethods()) {
            if (m.getName().equals("start") && Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 2) {
                m.invoke(null, shown, new Gson().fromJson(json, m.getParameterTypes()[1]));
                return;
            }
        }
        throw new IllegalArgumentException(activity + " has no start(Context, T)");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper while background work posts back to it, for about three seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
