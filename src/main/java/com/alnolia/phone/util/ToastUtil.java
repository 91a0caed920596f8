package com.alnolia.phone.util;

import android.widget.Toast;

import com.alnolia.phone.app.PhoneKankanApplication;

public class ToastUtil
{
    /**
     * Callable from any thread, because the toast is posted to the main thread. Does nothing until
     * the application has set appContext and instance.
     */
    public static void showToast(final CharSequence message, final int duration)
    {
        if (PhoneKankanApplication.appContext != null && PhoneKankanApplication.instance != null)
        {
            PhoneKankanApplication.instance.postToMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(PhoneKankanApplication.appContext,message, duration).show();
                }
            });
        }
    }
}
