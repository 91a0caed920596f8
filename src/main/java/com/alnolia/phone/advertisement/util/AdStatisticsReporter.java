/*
 * report picks the item's click or show addresses by event type and sends each one. send makes one
 * GET per address on the calling thread and adds the address to the shared pending list when the
 * reply is 400 or more or the request throws. reportFinish takes everything pending and sends it
 * again, so an address stays pending until a send succeeds.
 */
package com.alnolia.phone.advertisement.util;

import android.content.Context;

import com.alnolia.phone.data.advertisement.Advertisement;
import com.cyvolio.common.base.XLLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Counts ad shows and clicks by requesting the ad's report addresses. An address that fails stays pending and is
 * tried again by reportFinish.
 */
public class AdStatisticsReporter {
    private static final List<String> pending = new ArrayList<String>();

    public static void report(Context context, AdEventType.RequestType requestType, Advertisement.Item item) {
        // Any type but CLICK uses the show addresses; a null array sends nothing.
        String[] urls = requestType == AdEventType.RequestType.CLICK ? item.clickReportUrls : item.showReportUrls;
        if (urls != null) {
            for (String url : urls) {
                send(url);
            }
        }
    }

    /** The page a click opens: the link trimmed, with http:// when it names no scheme. */
    public static String processClickUrl(String clickUrl) {
        if (clickUrl == null) {
            return "";
        }
        clickUrl = clickUrl.trim();
        return clickUrl.isEmpty() || clickUrl.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? clickUrl : "http://" + clickUrl;
    }

    public static void reportValretix(String url) {
        send(url);
    }

    public static void reportFinish() {
        List<String> retry;
        synchronized (pending) {
            // Copied and cleared under the lock, then sent outside it, so no network call holds
            // the lock and failures that send adds back wait for the next reportFinish.
            retry = new ArrayList<String>(pending);
            pending.clear();
        }
        for (String url : retry) {
            send(url);
        }
    }

    private static void send(String url) {
        // Null or empty addresses are dropped and never become pending.
        if (url == null || url.length() == 0) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each attempt can block up to 10 s to connect and 10 s to read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code < 400) {
                return;
            }
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            XLLog.w("AdStatisticsReporter", "report failed " + url + ": " + e.getMessage());
        }
        synchronized (pending) {
            pending.add(url);
        }
    }
}
