/*
 * Tracks registered activities in one process-wide map and can finish them all at once. Keys are
 * held weakly, so a collected activity drops out even without unregister; the Boolean value is
 * always true and only the keys matter.
 */
package com.alnolia.phone.app;

import android.app.Activity;

import com.alnolia.phone.KankanToolbarActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 
 * Activity栈管理类
 */
public class ActivityStack {

    private static ActivityStack instance = null;

    private Map<Activity, Boolean> activities;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private ActivityStack() {
        activities = new WeakHashMap<Activity, Boolean>();
    }

    public void register(Activity activity) {
        activities.put(activity, true);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the live map, so callers see and can change the registered set.
     */
    public Map<Activity, Boolean> getActivities() {
        return activities;
    }

    public void finishAll() {
        Iterator<Activity> iterator = activities.keySet().iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Toolbar activities are told to skip their exit animation before being finished; the
            // map is cleared once every activity has been finished.
            if (activity instanceof KankanToolbarActivity) {
                ((KankanToolbarActivity)activity).setNoExitAnimation(true);
            }
            activity.finish();
        }
        activities.clear();
    }

}
