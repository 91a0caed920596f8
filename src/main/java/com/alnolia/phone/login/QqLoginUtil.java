/*
 * Runs the QQ sign-in flow: the Tencent SDK authorizes the user, the returned openid and access
 * token are posted to the login portal, and the portal's reply gives a user id and session id that
 * go to XLUserUtil for the account login. login must run first, because it stores the application
 * context and the Tencent instance in static fields that the listeners and response handlers read
 * later. Each outcome goes to UserManager and to MobclickAgent as an analytics event. SDK-side
 * failures use code -2 and server-side ones use -1.
 */
package com.alnolia.phone.login;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.alnolia.phone.user.UserManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.common.httpclient.AsyncHttpClient;
import com.cyvolio.common.httpclient.handler.HttpResponseHandler;
import com.cyvolio.common.httpclient.request.RequestParams;
import com.cyvolio.common.member.XLUserUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录的工具类
 */
public class QqLoginUtil {

    private static Tencent tencent;
    /**
     * Set by login and read by the analytics calls in the callbacks. Most of those calls check it
     * for null, which covers listeners that fire before any login.
     */
    private static Context appContext;
    private static String appId = "YOUR_QQ_APP_ID";
    /**
     * Portal endpoint that exchanges the QQ token for a user id and session id. The token fields
     * themselves are posted as form parameters by sendTokenToServer.
     */
    private static String loginUrl = "https://login.portal.example/thirdlogin2/entrance.php?partner=qqClient&cu=http://user.portal.example/client_login.php&access_token=YOUR_ACCESS_TOKEN";

    /**
     * Does nothing if either argument is null. The anonymous listener overrides only onAuthorized,
     * so the response checks, the analytics and the cancel and error paths all come from
     * QqAuthListener.
     */
    public static void login(Fragment fragment, Context appContext) {
        if (null == fragment || null == appContext) {
            return;
        }
        QqLoginUtil.appContext = appContext;
        // Built from the application context, so the SDK instance is not tied to the lifetime of
        // the fragment's host.
        tencent = Tencent.createInstance(appId, appContext.getApplicationContext());
        tencent.login(fragment, "all", new QqAuthListener() {

            @Override
            protected void onAuthorized(JSONObject jsonResponse) {
                // Raised only once authorization has succeeded, just before the token is sent to
                // the server.
                UserManager.getInstance().setLoggingIn(true);
                sendTokenToServer(jsonResponse);
                XLLog.d("QQLoginUtil", "doComplete");
            }
        });
    }

    /**
     * Base for the SDK callbacks. onComplete screens the raw response and calls the onAuthorized
     * hook only for a non-empty JSON object, so subclasses see only usable responses.
     */
    private static class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Map<String, String> map = new HashMap<String, String>();
            if (null == response) {
                XLLog.d("QQLoginUtil", "返回为空," + "登录失败");
                map.put("response", "QQ授权失败 response is null ");
                if (null != appContext) {
                    MobclickAgent.onEvent(appContext, "QQUpBackErrorCount", map);
                }
                return;
            }
            // Assumes the SDK delivers a JSONObject. An empty object, of length 0, is treated like
            // a null response: it is counted as an error and not passed on.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                XLLog.d("QQLoginUtil", "返回为空," + "登录失败");
                map.put("response", "QQ授权失败 jsonResponse.length() == 0 ");
                if (null != appContext) {
                    MobclickAgent.onEvent(appContext, "QQUpBackErrorCount", map);
                }
                return;
            }
            XLLog.d("QQLoginUtil", "登录成功");
            // The hook runs before the success event is recorded. With the login listener, the
            // token request is therefore already under way when QQUpBackCount is sent.
            onAuthorized((JSONObject) response);
            map.put("response", "QQ授权成功");
            if (null != appContext) {
                MobclickAgent.onEvent(appContext, "QQUpBackCount", map);
            }
        }

        protected void onAuthorized(JSONObject response) {
        }

        @Override
        public void onError(UiError e) {
            XLLog.d("QQLoginUtil", "onError: " + e.errorDetail);
            Map<String, String> map = new HashMap<String, String>();
            map.put("onError", e.errorDetail);
            MobclickAgent.onEvent(appContext, "QQKKWebReturnFailedCount", map);
            // onError and onCancel both end the attempt with code -2, which keeps SDK-side
            // failures apart from the -1 used for server responses.
            UserManager.getInstance().onLoginFailed(-2, "onError");
        }

        @Override
        public void onCancel() {
            XLLog.d("QQLoginUtil", "onCancel: ");
            Map<String, String> map = new HashMap<String, String>();
            map.put("content", "onCancel");
            MobclickAgent.onEvent(appContext, "QQKKWebReturnFailedCount", map);
            UserManager.getInstance().onLoginFailed(-2, "onCancel");
        }
    }

    /**
     * Only logs the elapsed-realtime timestamp on success. Unlike the listener in login, it
     * neither sets the logging-in flag nor sends the token.
     */
    public static IUiListener defaultListener = new QqAuthListener() {

        @Override
        protected void onAuthorized(JSONObject jsonResponse) {
            long t = SystemClock.elapsedRealtime();
            XLLog.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + t);
        }
    };

    /**
     * optInt yields 0 when "ret" is missing, so an absent field counts as success. Any other value
     * fails at once with code -1 and sends no request. Missing string fields are posted as empty
     * strings, because optString returns "".
     */
    private static void sendTokenToServer(JSONObject json) {

        int ret = json.optInt("ret");
        if (ret == 0) {
            String openID = json.optString("openid");
            String accessToken = json.optString("access_token");
            String expires = json.optString("expires_in");

            RequestParams params = new RequestParams();
            params.put("ret", "" + ret);
            params.put("openid", openID);
            params.put("access_token", accessToken);
            params.put("expires_in", expires);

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
                    XLLog.d("QQLoginUtil", "statusCode:" + statusCode);
                    String content = decodeBody(responseBody);
                    XLLog.d("QQLoginUtil", "content:" + content);
                    try {
                        JSONObject result = new JSONObject(content);
                        // Success is retCode 0, or no retCode at all, since optInt defaults to 0.
                        // A missing sessionid makes getString throw JSONException. A missing
                        // userid becomes "", so Integer.valueOf throws NumberFormatException. Both
                        // are caught below and reported as -1 failures.
                        if (result.optInt("retCode") == 0) {
                            String userid = result.optString("userid");
                            String websessionid = result.getString("sessionid");
                            XLLog.d("QQLoginUtil", "Websessionid received");
                            // 32 and 0 are forwarded as given and the session id is passed twice.
                            // The result arrives through UserManager's user listener, not here.
                            XLUserUtil.getInstance().userLoginWithSessionid(
                                    Integer.valueOf(userid),
                                    websessionid,
                                    32,
                                    0,
                                    UserManager.getInstance().getUserListener(),
                                    websessionid);
                            if (appContext != null) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("retCode", "" + 0);
                                MobclickAgent.onEvent(appContext, "QQKKWebReturnSuccessCount", map);
                            }

                        } else {
                            UserManager.getInstance().onLoginFailed(-1, "QQ_retCode:" + result.optInt("retCode"));
                            if (appContext != null) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("retCode", "" + result.optInt("retCode"));
                                MobclickAgent.onEvent(appContext, "QQKKWebReturnFailedCount", map);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UserManager.getInstance().onLoginFailed(-1, "QQ_onException: JSONException");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        UserManager.getInstance().onLoginFailed(-1, "QQ_onException: NumberFormatException");
                    }
                }

                @Override
                public void onFailure(Throwable error, byte[] responseBody) {
                    super.onFailure(error, responseBody);
                    XLLog.d("QQLoginUtil", "onFailure error:" + error);
                    String content = decodeBody(responseBody);
                    UserManager.getInstance()
                            .onLoginFailed(-1, "QQ_onFailure: " + error.toString() + "  " + content);
                    if (appContext != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("error", error.toString());
                        map.put("content", content);
                        MobclickAgent.onEvent(appContext, "QQKKWebReturnFailedCount", map);
                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } else {
            UserManager.getInstance().onLoginFailed(-1, "QQ_ret:" + ret);
        }
    }

    /**
     * A null body yields the fixed text "error msg is null", so failure messages and analytics
     * maps always get a value. "" is returned only if the UTF-8 lookup throws, and UTF-8 support
     * on Java platforms rules that out.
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
            XLLog.v("QQLoginUtil", "transformSingleCharString error = " + e.getMessage());
        }

        return ret;
    }
}
