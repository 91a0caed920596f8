/*
 * Runs the Weibo sign-in flow through one cached instance. authorize starts the SDK's single
 * sign-on, and AuthListener receives the token bundle. A valid token is posted to the login
 * portal, whose reply gives the user id and session id that go to XLUserUtil for the account
 * login. The inner listener is non-static, so it writes this instance's accessToken and reads its
 * context. Failures reach UserManager with code -2 when they come from the SDK and -1 when they
 * come from the portal, and most steps are also counted through MobclickAgent.
 */
package com.alnolia.phone.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnolia.phone.user.UserManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.alnolia.phone.login.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.common.httpclient.AsyncHttpClient;
import com.cyvolio.common.httpclient.handler.HttpResponseHandler;
import com.cyvolio.common.httpclient.request.RequestParams;
import com.cyvolio.common.member.XLUserUtil;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginUtil {

    /**
     * Cached by getInstance until release clears it.
     */
    private static WeiboLoginUtil instance;
    /**
     * Portal endpoint that trades the Weibo token, sent as posted parameters, for a user id and
     * session id.
     */
    private static String loginUrl = "https://login.portal.example/thirdlogin2/entrance.php?partner=sinaClient&cu=http://user.portal.example/client_login.php";

    private SsoHandler ssoHandler;
    private Context context;
    private Oauth2AccessToken accessToken;
    private AuthListener authListener;
    private AuthInfo authInfo;

    /**
     * Builds the SDK objects once per instance. The scope string joins the permission groups with
     * commas and no spaces. The context is cast to Activity for SsoHandler, so a non-Activity
     * context throws ClassCastException here.
     */
    private WeiboLoginUtil(Context context) {
        String scope = "email," //邮箱
                + "direct_messages_read,direct_messages_write," //私信读取，私信写入接口
                + "friendships_groups_read,friendships_groups_write," //分组接口
                + "statuses_to_me_read,"        //读取用户和用户关注人的微博
                + "follow_app_official_microblog," //关注微博用户
                + "invitation_write"; //@用户
        authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", scope);
        ssoHandler = new SsoHandler((Activity) context, authInfo);
        authListener = new AuthListener();
        this.context = context;
    }

    /**
     * The context argument is used only on the first call after creation or release. Later calls
     * return the existing instance, which was built with the earlier Activity.
     */
    public static WeiboLoginUtil getInstance(Context context) {
        if (null == instance) {
            instance = new WeiboLoginUtil(context);
        }
        return instance;
    }

    /**
     * After this, the next getInstance call builds fresh SDK objects from whatever context it is
     * given.
     */
    public static void release() {
        XLLog.d("WeiboLoginUtil", "releaseInstance");
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Exposes the same handler that authorize uses.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * Starts authorization and raises the logging-in flag at the start, not on success as in the
     * QQ flow. If either field is null, nothing happens and the flag stays unchanged.
     */
    public void authorize() {
        if (null != ssoHandler && null != authListener) {
            ssoHandler.authorize(authListener);
            UserManager.getInstance().setLoggingIn(true);
        }
    }

    /**
     * Decodes UTF-8 bytes. A null body yields "error msg is null", and "" is returned only if the
     * UTF-8 lookup throws.
     */
    private static String decodeBody(byte[] bytes) {

        String ret = "";

        try {
            if (null != bytes) {
                ret = new String(bytes, "UTF-8");
            } else {
                ret = "error msg is null";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            XLLog.v("WXEntryActivity", "transformSingleCharString error = " + e.getMessage());
        }

        return ret;
    }

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // Replaces any earlier token on the instance. logToken reads the token from this
            // field, so it has to be set first.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            XLLog.d("WeiboLoginUtil", "onComplete mAccessToken.isSessionValid()" + accessToken.isSessionValid());
            accessToken.e();
            // Only a valid session is forwarded to the portal. Otherwise the else branch reports a
            // -2 failure.
            if (accessToken.isSessionValid()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", accessToken.getUid());
                if (context != null) {
                    MobclickAgent.onEvent(context, "WeiboUpBackCount", map);
                }
                logToken(false);
                // Example: uid 123 posts ret=0, uid=123, the token, expires_in and
                // from=xckk_android. expires_in carries getExpiresTime, the same value logToken
                // formats as a Date, so it is a millisecond timestamp rather than a duration.
                RequestParams params = new RequestParams();
                params.put("ret", "" + 0);
                params.put("uid", accessToken.getUid());
                params.put("access_token", accessToken.getToken());
                params.put("expires_in", "" + accessToken.getExpiresTime());
                params.put("from", "xckk_android");
                XLLog.d("WeiboLoginUtil", "uid: " + accessToken.getUid());
                XLLog.d("WeiboLoginUtil", "token: ***");
                XLLog.d("WeiboLoginUtil", "expires_in: " + accessToken.getExpiresTime());

                AsyncHttpClient httpClient = (AsyncHttpClient) XLUserUtil.getInstance()
                        .getHttpClient();
                httpClient.post(loginUrl, params, new HttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        XLLog.d("WeiboLoginUtil", "statusCode:" + statusCode);
                        String content = decodeBody(responseBody);
                        XLLog.d("WeiboLoginUtil", "content:" + content);
                        try {
                            JSONObject result = new JSONObject(content);
                            // Success is retCode 0, or no retCode at all, since optInt defaults to
                            // 0. A missing sessionid throws JSONException. A missing userid
                            // becomes "" and makes Integer.valueOf throw NumberFormatException.
                            // Both are caught below as -1 failures.
                            if (result.optInt("retCode") == 0) {
                                String userid = result.optString("userid");
                                String websessionid = result.getString("sessionid");
                                XLLog.d("WeiboLoginUtil", "Websessionid received");
                                // 32 and 0 are passed as given and the session id twice. The
                                // outcome reaches UserManager's user listener.
                                XLUserUtil.getInstance().userLoginWithSessionid(
                                        Integer.valueOf(userid),
                                        websessionid,
                                        32,
                                        0,
                                        UserManager.getInstance().getUserListener(),
                                        websessionid);
                                if (context != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("retCode", "" + 0);
                                    map.put("userid", userid);
                                    MobclickAgent.onEvent(context, "WeiboKKWebReturnSuccessCount", map);
                                }

                            } else {
                                // A non-zero code becomes a -1 failure carrying that code; for
                                // example, retCode 5 gives "retCode:5".
                                UserManager.getInstance().onLoginFailed(-1, "retCode:" + result.optInt("retCode"));
                                if (context != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("retCode", "" + result.optInt("retCode"));
                                    MobclickAgent.onEvent(context, "WeiboKKWebReturnFailedCount", map);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UserManager.getInstance().onLoginFailed(-1, "Weibo_JSONException");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            UserManager.getInstance().onLoginFailed(-1, "Weibo_NumberFormatException");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, byte[] responseBody) {
                        super.onFailure(error, responseBody);
                        XLLog.d("WeiboLoginUtil", "onFailure error:" + error);
                        // decodeBody turns a null body into fixed text, so the failure message and
                        // the analytics map still get a value.
                        String content = decodeBody(responseBody);
                        UserManager.getInstance()
                                .onLoginFailed(-1, "Weibo_onFailure:" + error.toString() + "  " + content);
                        if (context != null) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("error", error.toString());
                            map.put("content", content);
                            MobclickAgent.onEvent(context, "WeiboKKWebReturnFailedCount", map);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            } else {
                // Session invalid: report the returned code, if any
                String code = values.getString("code");
                // Stays empty when the bundle has no code, so the event always carries a "message"
                // entry.
                String message = "";
                if (!TextUtils.isEmpty(code)) {
                    message = "\nObtained the code: " + code;
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("message", message);
                if (context != null) {
                    MobclickAgent.onEvent(context, "WeiboUpBackErrorCount", map);
                }
                XLLog.d("WeiboLoginUtil", message);
                XLLog.d("WeiboLoginUtil", "onComplete mAccessToken.isSessionValid()" + accessToken.isSessionValid());
                UserManager.getInstance().onLoginFailed(-2, "Weibo_invalidSession");
            }
        }

        @Override
        public void onCancel() {
            // Cancel and SDK exceptions both end the attempt with code -2 and record no analytics
            // event.
            XLLog.d("WeiboLoginUtil", "WeiboAuthListener onCancel");
            UserManager.getInstance().onLoginFailed(-2, "Weibo_onCancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            XLLog.d("WeiboLoginUtil", "Auth exception : " + e.getMessage());
            UserManager.getInstance().onLoginFailed(-2, "onWeiboException");
        }

    }

    private void logToken(boolean state) {
        // Formats the expiry of the current accessToken in the device's default time zone, so
        // onComplete must have set that field before this runs.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = dateFormat.format(new Date(accessToken.getExpiresTime()));
        // Only the expiry date is logged, never the token itself
        XLLog.d("WeiboLoginUtil", "token expires: " + date);
    }
}
