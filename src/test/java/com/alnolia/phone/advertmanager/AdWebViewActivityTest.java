/*
 * Checks AdWebViewActivity, which shows an advertisement item's click link in a WebView and
 * reports the click. open builds an Advertisement with two items and passes index 1, so only the
 * second item's link and report address are used. Robolectric's WebView fetches nothing, so loaded
 * replays page start, progress 100 and page finish on the clients the activity set. The tests
 * follow the loading and empty views, the click report through AdStatisticsService to StubServer's
 * adClicks collection, the download hand-off, closing, a missing advertisement, and a load error
 * with retry.
 */
package com.alnolia.phone.advertmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolia.phone.advertisement.util.AdEventType;
import com.alnolia.phone.advertisement.util.AdStatisticsService;
import com.alnolia.phone.data.advertisement.Advertisement;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    private AdWebViewActivity open(String clickLink) {
        Advertisement ad = new Advertisement();
        // The first item is left empty, so a wrong index would load no page and send no report.
        Advertisement.Item other = new Advertisement.Item(), item = new Advertisement.Item();
        item.clickLink = clickLink;
        item.clickReportUrls = new String[] {"http://ad.videoapp.example/report/click?adId=7"};
        ad.items = new Advertisement.Item[] {other, item};
        // The advertisement and index go in under the extra names the activity reads.
        Intent intent = new Intent(app, AdWebViewActivity.class).putExtra("advertisment", ad).putExtra("current_ad_index", 1);
        return Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get();
    }

    /** The last requested page loads, told as the web engine tells it (Robolectric's WebView fetches nothing). */
    private static void loaded(WebView web) {
        // Callbacks go in the order the engine uses, with the address last loaded, so the activity
        // sees a full page load.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void showsTheClickedAdPageAndReportsTheClickOnce() throws Exception {
        // The link has a leading space and no scheme; the activity must load it trimmed and with
        // http added.
        AdWebViewActivity page = open(" ad.videoapp.example/landing/7.html");
        WebView web = page.findViewById(R.id.webView);
        View empty = page.findViewById(R.id.web_fragment_emptyView);
        assertEquals("http://ad.videoapp.example/landing/7.html", shadowOf(web).getLastLoadedUrl());
        // Until the page finishes, the loading view shows inside the empty view.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view_loading).getVisibility());

        loaded(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // A finished page starts the statistics service with a CLICK request type; the shadow
        // queue hands that intent over once.
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(AdEventType.RequestType.CLICK, report.getSerializableExtra(AdStatisticsService.requestTypeExtra));
        // the service counts the click at the item's click report address
        Robolectric.buildService(AdStatisticsService.class, report).create().startCommand(0, 1);
        List<JsonObject> clicks = StubServer.collection("adClicks");
        // The report arrives off the test thread, so it polls up to 500 times at 10 ms; if nothing
        // arrives, get(0) fails the test.
        for (int i = 0; i < 500 && clicks.isEmpty(); i++) Thread.sleep(10);
        assertEquals("7", clicks.get(0).get("adId").getAsString());
        // a later page of the same visit is not counted again
        loaded(web);
        // No service started for the second finished page means the click counts once per visit.
        assertNull(shadowOf(app).getNextStartedService());

        // a download link of the page goes to the system's download manager
        shadowOf(web).getDownloadListener().onDownloadStart("http://ad.videoapp.example/app/game.apk", "", "", "application/vnd.android.package-archive", 0);
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        page.findViewById(R.id.action_bar_logo_layout_cover).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noAdvertisementFinishes() {
        // Without an advertisement extra, the activity finishes during setup.
        Intent intent = new Intent(app, AdWebViewActivity.class).putExtra("current_ad_index", 0);
        assertTrue(Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheErrorViewAndRetryReloads() {
        AdWebViewActivity page = open("http://ad.videoapp.example/landing/8.html");
        WebView web = page.findViewById(R.id.webView);
        View empty = page.findViewById(R.id.web_fragment_emptyView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error reported before the page finishes leaves the WebView hidden and the error view
        // shown instead of the loading view.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://ad.videoapp.example/landing/8.html");
        client.onPageFinished(web, "http://ad.videoapp.example/landing/8.html");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view_error).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.empty_view_loading).getVisibility());

        // Refresh hides the error, shows loading again and reloads the same address, and a full
        // load then reveals the page.
        empty.findViewById(R.id.empty_view_refresh_btn).performClick();
        assertEquals(View.GONE, empty.findViewById(R.id.empty_view_error).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view_loading).getVisibility());
        assertEquals("http://ad.videoapp.example/landing/8.html", shadowOf(web).getLastLoadedUrl());
        loaded(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
