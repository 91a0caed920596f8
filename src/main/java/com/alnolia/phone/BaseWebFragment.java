/*
 * Builds its view in code as a single WebView, so the fragment has no layout; the title and the
 * page are read from the arguments once, when the view is created.
 */
package com.alnolia.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page in a toolbar screen: the arguments request_web_url (the page) and web_title (the toolbar title).
 */
public class BaseWebFragment extends KankanToolbarFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle args = getArguments();
        // Without arguments the view stays blank and the toolbar title is left as it was.
        if (args != null) {
            String title = args.getString("web_title");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            String url = args.getString("request_web_url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        return webView;
    }
}
