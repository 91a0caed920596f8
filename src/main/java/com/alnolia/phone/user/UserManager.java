package com.alnolia.phone.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnolia.phone.UserActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.VipInfo;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.util.Globe;
import com.cnet.HttpClient;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user, kept in preferences across starts, and the listeners told of sign-in and sign-out.
 */
public class UserManager {
    private static final String TAG = "UserManager";
    private static final String PREFS = "kankan_user";
    /** Sign-in with an account (mail or phone) and its password: the account service's login into kankan. */
    private static final String LOGIN_URL = Globe.BIND_XUNLEI;
    private static UserManager instance;

    /**
     * Callers implement one of two shapes: onLoginStart/onLoginSuccess/onLoginFailed/onLoginCanceled (the register
     * screens) or onUserLoginInProgress/onUserLogin/onUserLoginFailed/onUserLogout; both are called.
     */
    public interface LoginListener {
        default void onLoginStart() {
        }

        default void onLoginSuccess(User user) {
        }

        default void onLoginFailed(int errorCode, String error) {
        }

        default void onLoginCanceled() {
        }

        default void onUserLoginInProgress() {
        }

        default void onUserLogin(User user) {
        }

        default void onUserLoginFailed(int errorCode, String errorMessage) {
        }

        default void onUserLogout() {
        }
    }

    private final CopyOnWriteArrayList<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();
    private final SharedPreferences prefs;
    private User user;
    private boolean loggingIn;

    /** What the account service reports back (the QQ and Weibo sign-ins hand it over): it updates this manager. */
    private final LoginListener userListener = new LoginListener() {
        @Override
        public void onUserLogin(User user) {
            setUser(user);
        }

        @Override
        public void onUserLoginFailed(int errorCode, String errorMessage) {
            UserManager.this.onLoginFailed(errorCode, errorMessage);
        }
    };

    private UserManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        user = load(prefs);
    }

    private static User load(SharedPreferences prefs) {
        String saved = prefs.getString("user", null);
        if (saved != null) {
            try {
                return User.fromJson(new JSONObject(saved));
            } catch (Exception e) {
                XLLog.e(TAG, "saved user unreadable: " + e.getMessage());
            }
        }
        return null;
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new UserManager(PhoneKankanApplication.appContext);
        }
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }
    }

    /** Null before the application's init has run. */
    public static synchronized UserManager getInstance() {
        return instance;
    }

    /** The signed-in user's id, read from the saved state when the manager isn't there; null when nobody is signed in. */
    public static String getUserId(Context context) {
        UserManager manager = getInstance();
        User current = manager != null ? manager.user
                : load(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        return current == null ? null : current.id;
    }

    public User getUser() {
        return user;
    }

    public User getCurrentUser() {
        return user;
    }

    public boolean isLogin() {
        return user != null;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** There is no guest account here: whoever hasn't signed in is a guest. */
    public boolean isGuest() {
        return !isLogin();
    }

    /** The VIP state comes with the account, so it is being updated while a sign-in runs. */
    public boolean isUpdatingVipInfo() {
        return loggingIn;
    }

    public void addLoginListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public LoginListener getUserListener() {
        return userListener;
    }

    /** Signs in with a mail address or phone number and a password; the listeners are told how it went. */
    public void login(String account, String password) {
        MReqeust request = new MReqeust();
        request.addParam("account", account);
        request.addParam("password", password);
        setLoggingIn(true);
        HttpClient.request(LOGIN_URL, request, new MCallback() {
            @Override
            public void success(String data) {
                try {
                    setUser(User.fromJson(new JSONObject(data).getJSONObject("data")));
                } catch (JSONException e) {
                    onLoginFailed(-1, e.getMessage());
                }
            }

            @Override
            public void cError(Entity entity, String message) {
                onLoginFailed(entity.getCode(), message);
            }
        });
    }

    /** Opens the sign-in screen, sliding in like the toolbar screens when animated. */
    public void login(Activity activity, boolean animated) {
        activity.startActivity(new Intent(activity, UserActivity.class));
        if (animated) {
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /** The session is no longer valid: signs out, and opens the sign-in screen when asked to. */
    public void reLogin(Activity activity, boolean login) {
        logout();
        if (login) {
            login(activity, true);
        }
    }

    public void logout() {
        if (user == null) {
            return;
        }
        user = null;
        prefs.edit().remove("user").apply();
        for (LoginListener listener : listeners) {
            listener.onUserLogout();
        }
    }

    /** A sign-in has started (the listeners hear it) or is no longer running. */
    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
        if (loggingIn) {
            for (LoginListener listener : listeners) {
                listener.onLoginStart();
                listener.onUserLoginInProgress();
            }
        }
    }

    public void onLoginFailed(int errorCode, String error) {
        XLLog.d(TAG, "login failed " + errorCode + ": " + error);
        loggingIn = false;
        for (LoginListener listener : listeners) {
            listener.onLoginFailed(errorCode, error);
            listener.onUserLoginFailed(errorCode, error);
        }
    }

    /** Applies the profile the server returned (nickname, avatar) to the signed-in user and saves it. */
    public void updateUserInfo(JSONObject profile) {
        if (user == null || profile == null) {
            return;
        }
        user.nickName = profile.optString("nickName", user.nickName);
        user.avatar = profile.optString("avatar", user.avatar);
        save();
    }

    private void setUser(User user) {
        this.user = user;
        loggingIn = false;
        save();
        for (LoginListener listener : listeners) {
            listener.onLoginSuccess(user);
            listener.onUserLogin(user);
        }
    }

    private void save() {
        try {
            prefs.edit().putString("user", user.toJson().toString()).apply();
        } catch (JSONException e) {
            XLLog.e(TAG, "user not saved: " + e.getMessage());
        }
    }

    public String getErrorMessage(int errorCode) {
        switch (errorCode) {
        case -2:
            return "第三方登录未完成";
        case -1:
            return "网络连接失败，请检查网络";
        case 400:
            return "请输入帐号和密码";
        case 401:
            return "密码错误";
        case 404:
            return "帐号不存在";
        case 500:
            return "服务器内部错误";
        default:
            return "登录失败（" + errorCode + "）";
        }
    }

    /** Shows the signed-in user's name and VIP state. */
    public void showUserDialog(Activity activity, User user, VipInfo accountInfo) {
        if (user == null || activity.isFinishing()) {
            return;
        }
        boolean vip = accountInfo != null && accountInfo.data != null && accountInfo.data.isVipMobile > 0;
        new AlertDialog.Builder(activity).setTitle(user.nickName != null ? user.nickName : user.id)
                .setMessage(vip ? "VIP会员" : "普通用户").setPositiveButton(android.R.string.ok, null).show();
    }
}
