package com.alnolia.education.Base;

import android.app.Activity;

import com.alnolia.education.Mine.Activity.EducationGuardianActivity;
import com.alnolia.education.Mine.Activity.EducationGuardianPasswordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The education screens that are alive, oldest first, so that a step can close several of them at
 * once.
 */
public class ActivityTracker {
    private static final List<Activity> activities = new ArrayList<>();

    static void add(Activity activity) {
        activities.add(activity);
    }

    static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes the newest count screens, e.g. a result page and the page that opened it.
     */
    public static void finishActivities(int count) {
        for (int i = activities.size() - 1; i >= 0 && count > 0; i--, count--) {
            activities.get(i).finish();
        }
    }

    public static void goBack(int count) {
        finishActivities(count);
    }

    /**
     * Leaving teen mode closes every education screen.
     */
    public static void exitEducationMode() {
        finishActivities(activities.size());
    }

    /**
     * A changed guardian password ends the guardian steps: their screens close.
     */
    public static void onPasswordChanged() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity instanceof EducationGuardianPasswordActivity || activity instanceof EducationGuardianActivity) {
                activity.finish();
            }
        }
    }
}
