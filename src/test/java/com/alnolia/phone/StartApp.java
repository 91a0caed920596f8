package com.alnolia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyvolio.kankan.player.Playback;

import stubserver.StubServer;

/**
 * The start command (see README): boots the app under Robolectric from the manifest's launcher, or from the implicit
 * intent -Daction (with -Ddata, -Dtype; -Dchoose names the screen taking it when several do), and follows the screens
 * it opens; then, from the screen shown, opens in order the activities in -Dactivity=Cls,Cls2 with string extras from
 * -Dextras=k=v;k2=v2 (an entry #name taps the shown screen's view of that id), or calls a screen's own static opener
 * -Dstart=Class.method with -Dargs=a;b. It lets the main looper settle, prints the shown screen's visible texts and
 * writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private static ActivityController<? extends Activity> front;

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The platform player takes each video as ten minutes long, ready 100 ms after it is asked to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        // The user answers the permission prompts with yes.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // A service that doesn't run can't be bound (until it is started, see runStartedServices).
        for (ServiceInfo service : info.services) {
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, service.name));
        }
        Intent first = pm.getLaunchIntentForPackage(app.getPackageName());
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) {
            first = resolve(pm, extras(new Intent(action).setDataAndType(uri(System.getProperty("data", "")),
                    System.getProperty("type", "").isEmpty() ? null : System.getProperty("type"))));
        }
        Activity shown = follow(open(first));
        for (String name : System.getProperty("activity", "").split(",")) {
            name = name.trim();
            if (name.startsWith("#")) {
                // The user taps the shown screen's (first) view with that id.
                shown.getWindow().getDecorView().findViewById(app.getResources().getIdentifier(name.substring(1), "id",
                        app.getPackageName())).performClick();
                settle();
                shown = follow(shown);
            } else if (!name.isEmpty()) {
                shown.startActivity(extras(new Intent().setClassName(app, name)));
                shown = follow(shown);
            }
        }
        String start = System.getProperty("start", "");
        if (!start.isEmpty()) {
            call(shown, start, System.getProperty("args", ""));
            shown = follow(shown);
        }
        settle();
        runStartedServices();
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

    /** The string extras of -Dextras=k=v;k2=v2, added to the intent. */
    private static Intent extras(Intent intent) {
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    private static Uri uri(String data) {
        return data.isEmpty() ? null : Uri.parse(data);
    }

    /**
     * The screen the manifest gives for an implicit intent, as the system resolves it; when several take it, the
     * one named in -Dchoose, as the user picks in the chooser.
     */
    private static Intent resolve(PackageManager pm, Intent intent) {
        List<ResolveInfo> found = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String choose = System.getProperty("choose", "");
        for (ResolveInfo info : found) {
            System.out.println("takes it: " + info.activityInfo.name);
            if (found.size() == 1 || info.activityInfo.name.equals(choose)) {
                return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        throw new IllegalArgumentException(found.isEmpty() ? "no screen takes " + intent
                : "several screens take " + intent + ": name one with -Dchoose");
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
        // As the system does, the screen in front pauses before the new one starts and stops once it shows.
        ActivityController<? extends Activity> below = front;
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        runStartedServices();
        controller.start().postCreate(null).resume().visible();
        if (below != null) {
            below.stop();
        }
        front = controller;
        Playback.surfacesReady(controller.get().getWindow().getDecorView());
        settle();
        runStartedServices();
        return controller.get();
    }

    /**
     * As the system does: creates each service the app started and runs its start; while it runs, a bind for its
     * own intent gets its binder. A stopped service is destroyed and can't be bound until started again.
     */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ComponentName> unbindable = ReflectionHelpers.callInstanceMethod(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "getUnbindableComponents");
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = intent.getComponent();
            if (name == null || !name.getPackageName().equals(app.getPackageName()) || services.containsKey(name)) {
                continue;
            }
            ServiceController<? extends Service> service = Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(name.getClassName()), intent).create().startCommand(0, 1);
            services.put(name, service);
            unbindable.remove(name);
            Intent own = new Intent().setComponent(name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(own, name, service.get().onBind(own));
        }
        Set<ComponentName> stopped = new HashSet<>();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent());
        }
        for (Map.Entry<ComponentName, ServiceController<? extends Service>> service : services.entrySet()) {
            if (shadowOf(service.getValue().get()).isStoppedBySelf()) {
                stopped.add(service.getKey());
            }
        }
        for (ComponentName name : stopped) {
            if (services.containsKey(name)) {
                services.remove(name).destroy();
                unbindable.add(name);
            }
        }
    }

    /** Runs the main looper while background work posts back to it, for about three seconds (its clock too). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
