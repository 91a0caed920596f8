package com.alnolia.education;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.user.UserManager;
import com.cnet.HttpClient;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** For the education tests: a fresh server store, a signed-in user, replies awaited, screens and texts looked at. */
final class EduTest {

    /**
     * A fresh server (data reloaded), location allowed (the free-watch check needs it) and, from the sign-in screen,
     * the account signed in (13800138000 is 小雨, 10002, with a bound phone; kankan@mail.example has none).
     */
    static void signedIn(String account, String password) throws Exception {
        StubServer.stop();
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login(account, password);
        settle();
    }

    static void signedIn() throws Exception {
        signedIn("13800138000", "abc123456");
    }

    /** Runs the main looper until every request has had its reply and what the replies posted has run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (HttpClient.pending() == 0) {
                break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on (players, countdowns, polls), settling replies as it goes. */
    static void wait(Duration time) throws InterruptedException {
        for (long s = 0; s < time.getSeconds(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /**
     * Starts a screen. The server holds its replies until the screen is up and laid out, as a reply comes after the
     * first frame on a device (the test clock stands still, so replies could otherwise overtake the first layout).
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        ActivityController<T> screen;
        synchronized (StubServer.class) {
            screen = Robolectric.buildActivity(type, intent).setup();
        }
        settle();
        return screen.get();
    }

    /** The next screen the app started (its intent), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown texts under view, in layout order, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    /** Taps the first shown view under root whose text is text. */
    static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no shown \"" + text + "\" in:\n" + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The rows a list shows (its adapter's, less the header rows). */
    static int rows(RecyclerView list) {
        int headers = 0;
        for (int i = 0; i < list.getAdapter().getItemCount() && list.getAdapter().getItemViewType(i) < 0; i++) {
            headers++;
        }
        return list.getAdapter().getItemCount() - headers;
    }

    /** Scrolls a list to its end as a finger would stop there, which asks for more when it may. */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
    }

    /** A request of the signed-in user to the education service, as the app's screens send it. */
    static void send(String url, String... params) throws InterruptedException {
        MReqeust request = new MReqeust();
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        HttpClient.request(url, request, new MCallback() {
            @Override
            public void success(String data) {
            }
        });
        settle();
    }

    /** The stored items of a server collection that belong to the user. */
    static List<JsonObject> stored(String collection, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : StubServer.collection(collection)) {
            if (o.get("userId").getAsString().equals(userId)) {
                out.add(o);
            }
        }
        return out;
    }
}
