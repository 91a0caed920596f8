package com.alnolia.phone.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cnet.HttpClient;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.StubServer;

/** The server stand-in for the user tests: started once, replies awaited, and what it stored looked up. */
final class UserServer {

    static void start() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper until every request has had its reply, then once more for what the replies posted. */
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

    /** The field of the last stored item of a collection, e.g. the code of the last captcha or SMS. */
    static String last(String collection, String field) {
        List<JsonObject> items = StubServer.collection(collection);
        return items.get(items.size() - 1).get(field).getAsString();
    }

    static JsonObject user(String id) {
        for (JsonObject u : StubServer.collection("users")) {
            if (u.get("id").getAsString().equals(id)) {
                return u;
            }
        }
        return null;
    }
}
