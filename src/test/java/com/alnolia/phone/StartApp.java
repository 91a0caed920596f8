package com.alnolia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/**
 * The start command (see README): boots the app under Robolectric from the manifest's launcher and follows the
 * screens it opens; then, from the screen shown, opens the activity in -Dactivity with string extras from
 * -Dextras=k=v;k2=v2, or calls a screen's own static opener -Dstart=Class.method with -Dargs=a;b. It lets the main
 * looper settle, prints the shown screen's visible texts and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final Set<String> services = new HashSet<>();

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The user answers the permission prompts with yes.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity shown = follow(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            Intent intent = new Intent().setClassName(app, name);
            for (String pair : System.getProperty("extras", "").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            shown.startActivity(intent);
            shown = follow(shown);
        }
        String start = System.getProperty("start", "");
        if (!start.isEmpty()) {
            call(shown, start, System.getProperty("args", ""));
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
     * Calls a screen's own static opener (Class.method) from the shown screen; the arguments after the Context are
     * given separated by ';' and read as JSON into the method's parameter types (strings as they are).
     */
    private static void call(Activity shown, String start, String args) throws Exception {
        int dot = start.lastIndexOf('.');
        String[] values = args.isEmpty() ? new String[0] : args.split(";");
        for (Method m : Class.forName(start.substring(0, dot)).getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals(start.substring(dot + 1)) && Modifier.isStatic(m.getModifiers())
                    && types.length == values.length + 1) {
                Object[] params = new Object[types.length];
                params[0] = shown;
                for (int i = 0; i < values.length; i++) {
                    params[i + 1] = types[i + 1] == String.class ? values[i] : new Gson().fromJson(values[i], types[i + 1]);
                }
                m.invoke(null, params);
                return;
            }
        }
        throw new IllegalArgumentException("no static " + start + " taking a Context and " + values.length + " more");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        runStartedServices();
        controller.start().postCreate(null).resume().visible();
        settle();
        runStartedServices();
        return controller.get();
    }

    /** As the system does: creates each service the app started, runs its start, and binds to it from then on. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = intent.getComponent();
            if (name == null || !name.getPackageName().equals(app.getPackageName()) || !services.add(name.getClassName())) {
                continue;
            }
            Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName()), intent)
                    .create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(intent));
        }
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
