/*
 * Watches connectivity broadcasts and tells the user, and an optional callback, when the device
 * loses, gains or switches networks. The constructor registers an inner receiver for the
 * connectivity action. Each broadcast is classed as no network, Wi-Fi or mobile, and Wi-Fi wins
 * when both report connected. mNetType and mNetName remember the previous network, so the toast
 * that is shown depends on the transition, e.g. a Wi-Fi broadcast with a different SSID. Callbacks
 * fire on loss of network and on every Wi-Fi broadcast, plus onNetworkModified on an SSID change;
 * mobile broadcasts only show toasts.
 */
package com.cyvolio.kankan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

/**
 *
 * 完成网络的监测处理
 *
 */
public class NetworkMonitor {
    private final String TAG = "NetworkMonitor";

    /**
     * May be null; every call to it is guarded.
     */
    private INetworkMonitor mNetworkCallback;

    public interface INetworkMonitor {
        void onNetworkConnected();
        void onNetworkModified();
        void onNetworkNotAvailable();
    }

    /**
     * -1 means no network yet or the last broadcast had none, 0 means mobile and 1 means Wi-Fi;
     * starting at -1 sends the first connected broadcast through the no-previous-network branch.
     */
    private int mNetType = -1;

    /**
     * Name of the previous network, compared ignoring case to detect a switch; it holds the SSID
     * or the mobile network's extra info, depending on the branch that set it.
     */
    private String mNetName;

    private NetworkMonitorReceiver mReceiver = new NetworkMonitorReceiver();

    /**
     * The receiver is registered right away and stays registered on this context; the callback is
     * stored first, so it is in place for the first broadcast.
     */
    public NetworkMonitor(final Context context,
                          final INetworkMonitor callback) {
        this.mNetworkCallback = callback;

        final IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(mReceiver, filter);
    }

    class NetworkMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Util.log(TAG, "Get Network Action:" + intent.getAction());

            // Only the connectivity action is handled; the filter admits only this action, so the
            // check only guards against other intents.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {

                Util.log(TAG, "Target Action:" + intent.getAction());

                ConnectivityManager conManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mobileInfo = conManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                NetworkInfo wifiInfo = conManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                Util.log(TAG, "Is mobile network connected:"
                        + mobileInfo.isConnected());

                Util.log(TAG, "Is wifi network connected:"
                        + wifiInfo.isConnected());

                // 网络未连接
                if (!mobileInfo.isConnected() && !wifiInfo.isConnected()) {

                    Util.log(TAG, "Current network do not connected");

                    // Resetting to -1 makes the next connected broadcast take the
                    // no-previous-network branch and show the full network name.
                    mNetType = -1;
                    Util.showToast(context, "无网络连接", Toast.LENGTH_SHORT);
                    if (null != mNetworkCallback) {
                        mNetworkCallback.onNetworkNotAvailable();
                    }
                }
                // wifi网络
                else if (wifiInfo.isConnected()) {

                    Util.log(TAG, "Current network is wifi");

                    // Fires on every Wi-Fi broadcast, not only on transitions, so the callback may
                    // receive repeats.
                    if (null != mNetworkCallback) {
                        mNetworkCallback.onNetworkConnected();
                    }
                    // 上一个网络无连接
                    if (-1 == mNetType) {

                        WifiManager wm = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);

                        // Stores the SSID as the baseline for a later Wi-Fi to Wi-Fi comparison.
                        mNetName = wm.getConnectionInfo().getSSID();

                        Util.log(TAG, "pre has not net work");
                        Util.log(TAG, "wifi name:" + mNetName);

                        if (null != mNetName) {

                            Util.showToast(context, "当前网络为WLAN-" + mNetName,
                                    Toast.LENGTH_SHORT);
                            Util.printLog("--------->1");
                        } else {
                            Util.showToast(context, "当前网络为WLAN",
                                    Toast.LENGTH_SHORT);
                        }

                    }
                    // 上一个网络为移动网络
                    else if (mNetType == 0) {

                        mNetName = mobileInfo.getExtraInfo();

                        Util.log(TAG, "Pre network si mobile");
                        Util.log(TAG, "Wifi ssid:" + mNetName);

                        if (null != mNetName) {
                            Util.showToast(context, "当前网络为:" + mNetName,
                                    Toast.LENGTH_SHORT);
                        } else {
                            Util.showToast(context, "当前网络为非WLAN",
                                    Toast.LENGTH_SHORT);
                        }
                    }
                    // 上一个网络为wifi
                    else if (mNetType == 1) {

                        WifiManager wm = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);

                        String name = wm.getConnectionInfo().getSSID();

                        Util.log(TAG, "Pre network si wifi");
                        Util.log(TAG, "pre ssid:" + mNetName + ", cur ssid:"
                                + name);

                        // Counts as a change when the current SSID is non-null and either nothing
                        // was stored or it differs ignoring case; e.g. "Home" then "home" counts
                        // as the same, while "Home" then "Office" shows a toast and calls
                        // onNetworkModified.
                        if ((null == mNetName && null != name)
                                || (null != mNetName && null != name && !mNetName
                                .equalsIgnoreCase(name))) {

                            Util.showToast(context, "当前网络为WLAN-" + name,
                                    Toast.LENGTH_SHORT);

                            Util.printLog("--------->2");

                            if (null != mNetworkCallback) {
                                mNetworkCallback.onNetworkModified();
                            }

                        } else if (null != mNetName && null != name
                                && mNetName.equalsIgnoreCase(name)) {
                            // same network as before, nothing to report
                        } else {
                            // Reached only when the current SSID is null; a generic toast is shown
                            // and no callback is made.
                            Util.showToast(context, "当前网络为WLAN",
                                    Toast.LENGTH_SHORT);
                            Util.printLog("--------->3");

                        }

                        // Stored even when null, so a later non-null SSID counts as a change.
                        mNetName = name;

                    }

                    // Set after every Wi-Fi branch, so the next broadcast is compared against
                    // Wi-Fi.
                    mNetType = 1;
                    Util.log(TAG, "Set network type to wifi:" + mNetType);

                }
                // 移动网络
                else if (mobileInfo.isConnected()) {

                    // A mobile connection triggers no callback, only toasts chosen by the previous
                    // network type.
                    Util.log(TAG, "Current network si mobile");

                    // 上一个网络无连接
                    if (-1 == mNetType) {

                        mNetName = mobileInfo.getExtraInfo();

                        Util.log(TAG, "pre has not net work");
                        Util.log(TAG, "mobile name:" + mNetName);

                        if (null != mNetName) {

                            Util.showToast(context, "当前网络为:" + mNetName,
                                    Toast.LENGTH_SHORT);

                            Util.printLog("--------->4");

                        } else {

                            Util.showToast(context, "当前网络为非WLAn",
                                    Toast.LENGTH_SHORT);

                            Util.printLog("--------->6");

                        }

                    }
                    // 上一个网络为移动网络
                    else if (mNetType == 0) {

                        String name = mobileInfo.getExtraInfo();

                        Util.log(TAG, "Pre network si mobile");
                        Util.log(TAG, "pre name:" + mNetName + ", cur name:"
                                + name);

                        // Applies the same change rule as the Wi-Fi case to the mobile extra info,
                        // but a change here only shows a toast.
                        if ((null == mNetName && null != name)
                                || (null != mNetName && null != name && !mNetName
                                .equalsIgnoreCase(name))) {

                            Util.showToast(context, "当前网络为:" + name,
                                    Toast.LENGTH_SHORT);

                            Util.printLog("--------->7");

                        } else if (null != mNetName && null != name
                                && mNetName.equalsIgnoreCase(name)) {
                            // same network as before, nothing to report
                        } else {
                            Util.showToast(context, "当前网络为非WLAN",
                                    Toast.LENGTH_SHORT);
                            Util.printLog("--------->8");

                        }

                        // Stored even when null, so a later non-null name counts as a change.
                        mNetName = name;

                    }
                    // 上一个网络为wifi
                    else if (mNetType == 1) {

                        WifiManager wm = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);

                        mNetName = wm.getConnectionInfo().getSSID();

                        Util.log(TAG, "Pre network si wifi");
                        Util.log(TAG, "mobile name:" + mNetName);

                        if (null != mNetName) {
                            Util.showToast(context, "当前网络为WLAN-" + mNetName,
                                    Toast.LENGTH_SHORT);
                            Util.printLog("--------->9");

                        } else {
                            Util.showToast(context, "当前网络为WLAN",
                                    Toast.LENGTH_SHORT);
                            Util.printLog("--------->10");

                        }

                    }

                    // Set after every mobile branch, so the next broadcast is compared against
                    // mobile.
                    mNetType = 0;
                    Util.log(TAG, "Set network type to mobile:" + mNetType);

                }
            }
        }

    }
}
