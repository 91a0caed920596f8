package com.tencent.tauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the QQ SDK's Tencent (the SDK is not served): QQ sign-in is not available here, so login never
 * authorises; the listener hears an error on the main thread, as it would from the SDK.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Fragment fragment, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ登录不可用", "QQ sign-in is not available in this build"));
            }
        });
    }
}
