package com.cyvolio.common.member;

import com.alnolia.phone.user.UserManager;
import com.cyvolio.common.httpclient.AsyncHttpClient;

/**
 * Stand-in for the maker's account SDK XLUserUtil (com.cyvolio.common is not served): its HTTP client, and a sign-in
 * with a session of a third-party login, which never authorises here: the listener hears that it failed.
 */
public class XLUserUtil {
    private static final XLUserUtil instance = new XLUserUtil();
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public static XLUserUtil getInstance() {
        return instance;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public void userLoginWithSessionid(int userId, String sessionId, int businessType, int flag,
            UserManager.LoginListener listener, Object userData) {
        listener.onUserLoginFailed(-1, "the account service is not available in this build");
    }
}
