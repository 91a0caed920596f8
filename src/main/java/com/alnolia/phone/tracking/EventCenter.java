/*
 * Forwards page events to Umeng analytics through one lazily created instance. Each event's page
 * and name are sent as attributes, under the event's type as the event id.
 */
package com.alnolia.phone.tracking;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's events to the statistics (Umeng), the event's kind as the event id.
 */
public class EventCenter {

    private static EventCenter instance;

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public void post(PageEvent event) {
        // Events posted before the application context is set are dropped.
        if (PhoneKankanApplication.appContext == null) {
            return;
        }
        // A new map per event, so the values of one event never leak into another.
        Map<String, String> values = new HashMap<>();
        values.put("page", event.getPage());
        values.put("name", event.getName());
        MobclickAgent.onEvent(PhoneKankanApplication.appContext, event.getType(), values);
    }
}
