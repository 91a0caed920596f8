/*
 * Shows a plain text toast by posting a Runnable through PhoneKankanApplication.instance and
 * reusing one Toast object.
 */
package com.alnolia.phone.util;

import android.widget.Toast;

import com.alnolia.phone.app.PhoneKankanApplication;

public class KKToast {
    /**
     * These equal Toast.LENGTH_SHORT and Toast.LENGTH_LONG (0 and 1), so the value passes straight
     * to makeText and setDuration.
     */
    public static final int LENGTH_SHORT = 0;

    public static final int LENGTH_LONG = 1;

    /**
     * A single shared toast is reused. Later calls replace its text and duration.
     */
    private static Toast toast;

    public static void showText(final CharSequence text, final int duration) {
        // Until the application has set both fields, the call returns and nothing is shown.
        if (PhoneKankanApplication.appContext == null || PhoneKankanApplication.instance == null) {
            return;
        }

        PhoneKankanApplication.instance.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null == toast) {
                    toast = Toast.makeText(PhoneKankanApplication.appContext, text, duration);
                } else {
                    toast.setText(text);
                    toast.setDuration(duration);
                }
                toast.show();
            }
        });
    }

    public static void showText(final CharSequence text) {
        showText(text, LENGTH_SHORT);
    }
}
