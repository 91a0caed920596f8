/*
 * Loads data from the network or from local files, and checks and prompts about Wi-Fi. Static
 * helpers test the Wi-Fi state, show one settings prompt dialog at a time, and fetch a URL on the
 * calling thread with either HttpURLConnection or the Apache client, both using the two timeouts
 * below. The instance loadUrl methods hand the address to a UrlLoadThread running on a new thread.
 * That thread opens a stream, or gets null on failure, and passes it to an OnLoadFinishedListener
 * or posts it in a Handler message. The receiver must read and close the stream. The only shared
 * state is the static dialog reference, which both dialog buttons clear.
 */
package com.cyvolio.kankan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.kankan.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 此工具类提供了几种从网络中加载数据的方法，包括同步、异步、http两种加载协议等
 */
public class NetworkHelper {
    /**
     * Milliseconds allowed to establish a connection (4 * 1000 = 4000 ms); only the two
     * synchronous fetches apply it, the background loader does not.
     */
    public static final int CONNECTION_TIMEOUT = 4 * 1000;
    /**
     * Milliseconds allowed to wait for data once connected (6000 ms), used as the read timeout and
     * as the socket timeout.
     */
    public static final int GET_DATA_TIMEOUT = 6 * 1000;

    private static final String TAG = "URLLoader";
    /**
     * Non-null while a prompt built by showNotWifiNotic is pending, which keeps repeated calls
     * from stacking dialogs; each button's finally block resets it to null.
     */
    private static AlertDialog mSetNetDialog = null;

    /**
     * Returns true when the Wi-Fi network is connected or still connecting; mobile data and other
     * network types are not considered.
     */
    public static boolean isWifiAvailable(Context pContext) {
        ConnectivityManager connMgr = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInf = connMgr.
                getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInf.isConnectedOrConnecting();
    }

    /**
     * Builds and shows the dialog only when no earlier one is pending; the same context both
     * builds the dialog and later starts the settings screen.
     */
    public static void showNotWifiNotic(final Context context) {
        if (null == mSetNetDialog) {
            mSetNetDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.startup_wifi_notice)
                    .setPositiveButton(R.string.setting,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        dialog.dismiss();
                                        // Opens the system wireless settings; a failure is only
                                        // printed, and the finally block still clears the
                                        // reference so a later call can show the prompt again.
                                        context.startActivity(new Intent(
                                                android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        mSetNetDialog = null;
                                    }
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        mSetNetDialog = null;
                                    }
                                }

                            }).create();
            mSetNetDialog.show();
        }
    }

    /**
     * Returns at once; onFinish runs on the new background thread, not on the caller's thread.
     */
    public void loadUrl(String url, OnLoadFinishedListener listener) {
        Util.log(TAG, "loadUrl:" + url);
        urlGet(url, null, listener);
    }

    /**
     * The Handler receives a Message whose obj is the InputStream, or null on failure, and it is
     * handled on that Handler's own thread.
     */
    public void loadUrl(String url, Handler listener) {
        Util.log(TAG, "loadUrl:" + url);
        urlGet(url, listener, null);
    }

    /**
     * When both listeners are given, oListener wins and the Handler is ignored.
     */
    private void urlGet(String url, Handler hListener,
                        OnLoadFinishedListener oListener) {

        UrlLoadThread loadThread = new UrlLoadThread();

        Thread thread = new Thread(loadThread);

        // The runnable keeps a reference to its own thread and drops it at the end of run.
        loadThread.setUrl(url, hListener, oListener, thread);

        thread.start();
    }

    /**
     * 内部类 用于从服务中下载字节流数据
     */
    private class UrlLoadThread implements Runnable {
        private String mUrl;

        private Handler mHListener;

        private OnLoadFinishedListener mOListener;

        private Thread mThread;

        public void setUrl(String url, Handler hListener,
                           OnLoadFinishedListener oListener, Thread thread) {

            this.mUrl = url;
            this.mThread = thread;
            this.mHListener = hListener;
            this.mOListener = oListener;
        }

        @Override
        public void run() {
            // Uses the client's default parameters, so unlike getContent this sets no connect or
            // read timeout.
            DefaultHttpClient client = new DefaultHttpClient();
            client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null)); // as on Android, requests follow the system proxy settings

            HttpResponse resp;

            InputStream is = null;

            // http and https addresses are fetched over the network, anything else is read as a local file
            if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                try {
                    resp = client.execute(new HttpGet(mUrl));

                    // Only status 200 yields a stream; any other status leaves is null, so the
                    // listener gets null.
                    if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
                        HttpEntity entity = resp.getEntity();
                        is = entity.getContent();

                        Util.log(TAG, "HttpStatus.SC_OK");

                    } else {
                        Util.log(TAG, "Not HttpStatus.SC_OK");

                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The connection manager is shut down only when no stream was obtained; a stream
                // that is handed on keeps its connection until the reader finishes with it.
                if (is == null) {
                    client.getConnectionManager().shutdown();
                }

            } else {
                // Any address without an http or https prefix is treated as a file path, e.g.
                // "/sdcard/a.json"; a missing file yields a null stream, not an exception.
                File file = new File(mUrl);

                try {
                    is = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                }
            }

            Util.log(TAG, "mOListener : " + mOListener);

            try {
                // With neither listener set, the Handler call throws; the exception is caught and
                // logged below.
                if (mOListener != null) {
                    mOListener.onFinish(is);
                } else {
                    Message msg = mHListener.obtainMessage();

                    msg.obj = is;

                    msg.sendToTarget();
                }
            } catch (Exception e) {
                // Exceptions thrown by the listener's own code are swallowed here and only logged,
                // so the thread always ends normally.
                Util.log(TAG, "Exception e " + e.getMessage());
            }

            mThread = null;
        }
    }

    /**
     * 同步获取url内容
     */
    public static InputStream getInputStream(String urlStr)
            throws UnknownHostException, IOException {
        // Blocks the calling thread, using the 4000 ms connect timeout and the 6000 ms read
        // timeout.
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        conn.setReadTimeout(GET_DATA_TIMEOUT);
        conn.setRequestMethod("GET");
        // Only code 200 returns the stream, which the caller must close. Any other code
        // disconnects and is reported as UnknownHostException even though the host answered, e.g.
        // on a 404.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        conn.disconnect();
        throw new UnknownHostException("Url is not found: " + urlStr);
    }

    /**
     * 同步获取url内容CONNECTION_TIMEOUT ms超时
     */
    public static InputStream getContent(String url) throws Exception {
        // Apache client variant using the same two timeouts; connection failures and timeouts
        // propagate to the caller as exceptions.
        DefaultHttpClient client = new DefaultHttpClient();
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null)); // as on Android, requests follow the system proxy settings
        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, GET_DATA_TIMEOUT);
        HttpGet get = new HttpGet(url);
        HttpResponse response = client.execute(get);
        HttpEntity entity = response.getEntity();
        // A non-200 status or a missing body is rejected. Any body is drained first so its
        // connection can be released, and then IOException is thrown; e.g. a 500 with a body is
        // consumed and then rejected.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
            if (entity != null) {
                entity.consumeContent();
            }
            throw new IOException("Url is not found: " + url);
        }
        return entity.getContent();
    }

    /**
     * 取到远程地址信息的流时触发回调，注意不是取到流中的内容时触发，需要调用者自己进行数据读取
     *
     */
    public static interface OnLoadFinishedListener {
        /**
         * inputStream is null when the request failed, the status was not 200 or the file was
         * missing.
         */
        public void onFinish(InputStream inputStream);
    }

}
