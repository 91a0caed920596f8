package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken (the SDK is not served): the token read from an authorisation's
 * values (uid, access_token, expires_in in seconds).
 */
public class Oauth2AccessToken {
    private String uid;
    private String token;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.uid = values.getString("uid");
            t.token = values.getString("access_token");
            String expires = values.getString("expires_in");
            t.expiresTime = TextUtils.isEmpty(expires) ? 0 : System.currentTimeMillis() + Long.parseLong(expires) * 1000;
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    /** Called by the code under its obfuscated name; the SDK's meaning can't be read from the caller: no effect. */
    public void e() {
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    @Override
    public String toString() {
        return "uid: " + uid + ", expires: " + expiresTime;
    }
}
