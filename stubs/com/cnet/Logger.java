package com.cnet;

import android.util.Log;

/** Stand-in for com.cnet.Logger of the maker's network library (not served): writes to android.util.Log. */
public class Logger {

    public static void log(String msg) {
        Log.d("cnet", String.valueOf(msg));
    }
}
