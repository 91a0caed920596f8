/*
 * Opens WebpageActivity on a page of one site and calls the WebViewClient directly with two link
 * targets. After a link to another host, no JavaScript interface named kankan is registered. After
 * a link to a page under the opened site's path, the interface is registered again.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** A web page the app opens: the kankan bridge serves that page's site, not the sites its links lead to. */
@RunWith(RobolectricTestRunner.class)
public class WebpageTest {

    @Test
    public void keepsTheBridgeForTheOpenedSiteOnly() throws Exception {
        StubServer.start();
        OldApp.service();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebpageActivity.class)
                .putExtra("TITLE", "精品专题").putExtra("URL", "http://phone.example/xml_mobile/topic.html");
        WebView web = (WebView) Robolectric.buildActivity(WebpageActivity.class, intent).setup().get().findViewById(R.id.common_web_view);
        ShadowWebView page = shadowOf(web);
        // Calling shouldOverrideUrlLoading directly runs only the client's URL handling, without
        // loading any page.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/news.html");
        assertNull(page.getJavascriptInterface("kankan"));
        // This target shares the host and the xml_mobile path of the URL the activity opened.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "http://phone.example/xml_mobile/rank.html");
        assertNotNull(page.getJavascriptInterface("kankan"));
    }
}
