/*
 * Plays a third-party source inside a WebView. start packs the link and title into the intent, and
 * onCreate reads them back to set the toolbar title and load the page. Back steps through the page
 * history first, and onDestroy releases the WebView.
 */
package com.alnolia.phone.tab.thirdvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolia.phone.KankanToolbarActivity;
import com.xiangchao.kankan.R;

/**
 * 播放第三方片源：在网页中打开片源站点的播放地址，标题栏显示影片名
 */
public class PolymerizePlayActivity extends KankanToolbarActivity {

    private WebView webView;

    public static void start(Context context, String link, String title) {
        Intent intent = new Intent(context, PolymerizePlayActivity.class);
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("start_act_data", link);
        intent.putExtra("start_act_data_one", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polymerize_play);
        toolbar.setTitle(getIntent().getStringExtra("start_act_data_one"));
        webView = (WebView) findViewById(R.id.wv_play);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the page being played.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //站内跳转仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("start_act_data"));
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's own history first and only leaves the screen when there
        // is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}
