package com.alnolia.phone.tab.my;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.user.UserManager;
import com.cnet.HttpClient;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The server stand-in for the account and gold coin tests: started, signed in, replies awaited, its store read. */
public final class TabMyServer {

    /** Starts the server afresh (its store as in the data files) and loads the gold coin settings, as the app's start does. */
    public static void start() throws Exception {
        StubServer.stop();
        StubServer.start();
        PhoneKankanApplication.appContext = RuntimeEnvironment.getApplication();
        UserManager.release();
        UserManager.init();
        GoldCoinsManager.getInstance().loadConfig();
        settle();
    }

    /** Signs in kankan@mail.example (10001) or 13800138000 (10002). */
    public static void signIn(String account, String password) throws Exception {
        UserManager.getInstance().login(account, password);
        settle();
    }

    /** Runs the main looper until every request has had its reply. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (HttpClient.pending() == 0) {
                break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, plain (KKToast) or with the app's own view (KKCToast). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView custom = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tv_view);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first stored item of a collection whose field has the value. */
    public static JsonObject item(String collection, String field, String value) {
        for (JsonObject o : StubServer.collection(collection)) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}
