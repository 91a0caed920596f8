/*
 * Shows an advertisement's click link in a full-page web view, with a CommonEmptyView standing in
 * for the page while it loads or after it fails. onCreate reads the ad and item index from the
 * launching intent, derives clickUrl, and then builds the web view, which loads clickUrl at once.
 * The WebViewClient keeps the page and error views in step through the shared loadFailed flag and
 * reports one CLICK event on the first page start. The chrome client turns video custom views into
 * landscape full-screen by swapping the content container's children. It also treats specific
 * alert() messages from the page as commands. Page-side JavaScript can open DetailActivity through
 * PlayCallback, and downloads are handed to DeviceHelperInterface.
 */
package com.alnolia.phone.advertmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.MenuItem;
import com.alnolia.logging.Logger;
import com.alnolia.phone.BaseActivity;
import com.alnolia.phone.DetailActivity;
import com.alnolia.phone.advertisement.util.AdEventType;
import com.alnolia.phone.advertisement.util.AdStatisticsReporter;
import com.alnolia.phone.advertisement.util.AdStatisticsService;
import com.alnolia.phone.data.advertisement.Advertisement;
import com.alnolia.phone.recommed.util.DeviceHelperInterface;
import com.alnolia.phone.widget.AdvancedWebView;
import com.alnolia.phone.widget.CommonEmptyView;
import com.cyvolio.kankan.R;

import java.lang.reflect.InvocationTargetException;

/**
 * 展示广告点击链接的页面
 */
public class AdWebViewActivity extends BaseActivity {
    private static final Logger LOG = Logger.getLogger(AdWebViewActivity.class);
    TextView titleView;
    private AdvancedWebView webView;
    private boolean contentReady;
    private CommonEmptyView emptyView;
    private Advertisement advertisement;
    /**
     * Set by showFullScreenView and cleared by hideCustomView; non-null means the web view has
     * been replaced by a wrapper in its parent.
     */
    private View fullScreenView;
    private ViewGroup contentContainer;
    /**
     * True while enterFullScreen's custom view is showing; the back key handlers check it to leave
     * full-screen instead of navigating.
     */
    private boolean inFullScreen;
    private DeviceHelperInterface mDeviceHelper;
    /**
     * Reset at the start of every loadAdUrl, set by onReceivedError, and read by onPageFinished to
     * choose between showing the page and showing the error.
     */
    protected boolean loadFailed = false;
    /**
     * The item's clickLink after processClickUrl; when empty, loadAdUrl shows the error state
     * instead of loading.
     */
    public String clickUrl = "";
    /**
     * onPageStarted fires for every navigation and redirect, so this flag limits the CLICK report
     * to one per activity instance.
     */
    private boolean statisticsSent = false; //数据是否已经上报过
    /**
     * Read from the current_ad_index extra; it selects both the clickLink to load and the item
     * reported as clicked.
     */
    private int adIndex = 0; //广告索引
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initActionBar();
        this.setContentView(R.layout.fragment_web);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            advertisement = (Advertisement) bundle.getSerializable("advertisment");
            adIndex = bundle.getInt("current_ad_index");
            // finish() does not end onCreate, so the setup below still runs with clickUrl empty,
            // which loadAdUrl shows as the error state.
            if (advertisement == null) {
                this.finish();
            } else {
                // The click link comes from the selected item and passes through processClickUrl
                // before it is loaded.
                clickUrl = advertisement.items[adIndex].clickLink;
                clickUrl = AdStatisticsReporter.processClickUrl(clickUrl);
            }
        }
        // setupWebView starts loading clickUrl, so clickUrl must be set before this call.
        setupWebView();
        contentReady = true;
        // The first child of the android content frame is the root of fragment_web;
        // enterFullScreen and exitFullScreen swap its children.
        contentContainer = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content))
                .getChildAt(0);
        // Created after loading has started; downloadListener calls it only later, when a page
        // starts a download.
        mDeviceHelper = new DeviceHelperInterface(this);
    }

    /**
     * Puts a custom layout in the action bar with a visible back arrow and a text title that
     * onPageStarted fills with the page title.
     */
    public void initActionBar() {
        View titleView = View.inflate(this, R.layout.home_action_bar_layout, null);
        ImageView backView = (ImageView) titleView.findViewById(R.id.action_bar_back);
        backView.setVisibility(View.VISIBLE);
        this.titleView = (TextView) titleView.findViewById(R.id.action_bar_title);
        ((ImageView) titleView.findViewById(R.id.action_bar_title_img)).setVisibility(View.INVISIBLE);
        View view = titleView.findViewById(R.id.action_bar_logo_layout_cover);
        view.setOnClickListener(new View.OnClickListener() {
            // A synthetic menu item with id android.R.id.home, so a tap on the logo cover area
            // goes through the same onOptionsItemSelected handling as the home button.
            MenuItem mLogoNavItem = new ActionMenuItem(AdWebViewActivity.this, 0, android.R.id.home, 0, 0, "");

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(mLogoNavItem);
            }
        });
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setBackgroundResource(android.R.color.transparent);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setCustomView(titleView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // setDisplayOptions replaces all display bits, leaving only the custom view shown,
        // whatever the calls above set.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        this.emptyView = (CommonEmptyView) this.findViewById(R.id.web_fragment_emptyView);
        this.emptyView.setTopText(R.string.net_error_top_empty_notice);
        this.emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
        // Retry puts the empty view back into its loading state and loads clickUrl again.
        this.emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                emptyView.hideError();
                loadAdUrl();
            }
        });
        this.webView = (AdvancedWebView) this.findViewById(R.id.webView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Exposes PlayCallback to page scripts as the global object PlayCallback, so a page can
        // call PlayCallback.callback(...) to open a detail screen.
        this.webView.addJavascriptInterface(new PlayCallback(), "PlayCallback");
        this.webView.requestFocus();
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(chromeClient);
        this.webView.setDownloadListener(downloadListener);
        // Cookies are wiped before the first load, so the ad page starts without cookies from
        // earlier web sessions.
        this.clearCookies(this);
        this.loadAdUrl();
    }

    /**
     * Consumes the back key: it leaves full-screen first, otherwise it goes back in history or
     * finishes through onBackPressed. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inFullScreen) {
                chromeClient.onHideCustomView();
            } else {
                onBackPressed();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 接收所有播放器回调
     */
    class PlayCallback {

        /**
         * Called from page JavaScript on a WebView background thread. The string arguments are
         * parsed into a DetailActivity launch; for example ("123", "", "Title", "7", "w") gives id
         * 123, type 0 and productId 7.
         */
        @SuppressWarnings({ "deprecation", "unused" })
        @android.webkit.JavascriptInterface
        public void callback(String sourcetopicId, String sourcesourceType, String sourcetitle,
                String sourceproductId, String shareWord) {
            String topicId = sourcetopicId;
            String sourceType = sourcesourceType;
            String title = sourcetitle;
            String productId = sourceproductId;
            // 0 is the value sent when the page passes an empty source type or product id.
            int nSourceType = 0;
            int nProductId = 0;
            try {
                // A null sourceType, or a topicId that does not parse, throws here or at the
                // topicId parse; the catch below then skips launching the detail screen.
                if (!sourceType.equals("")) {
                    nSourceType = Integer.valueOf(sourceType).intValue();
                }
                if (!TextUtils.isEmpty(productId)) {
                    nProductId = Integer.valueOf(productId).intValue();
                }
                Intent intent = new Intent(AdWebViewActivity.this, DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.valueOf(topicId).intValue());
                bundle.putInt("type", nSourceType);
                bundle.putString("title", title);
                bundle.putInt("productId", nProductId);
                bundle.putBoolean("isFromTopic", true);
                bundle.putString("shareWord", shareWord);
                intent.putExtras(bundle);
                AdWebViewActivity.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MyWebChromeClient chromeClient = new MyWebChromeClient();

    /**
     * Holds two full-screen paths. enterFullScreen and exitFullScreen, reached from the
     * custom-view callbacks, swap every child of contentContainer. showFullScreenView and
     * hideCustomView swap only the web view inside its parent.
     */
    private class MyWebChromeClient extends WebChromeClient {

        private View mView = null;
        private WebChromeClient.CustomViewCallback mCallback = null;
        /**
         * While a custom view is showing, this holds the container's original children in order.
         * Otherwise it is an empty array, so the restore loop in exitFullScreen adds nothing.
         */
        private View[] savedChildren = new View[0];

        MyWebChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            this.enterFullScreen(view, callback);
        }

        @Override
        public void onHideCustomView() {
            this.exitFullScreen();
        }

        /**
         * Reverses showFullScreenView: it tells the WebView the custom view is gone, puts the web
         * view back into the wrapper's parent, and restores the bar, window flags and portrait
         * orientation.
         */
        private void hideCustomView() {
            if (fullScreenView != null) {
                // Hide the custom view.
                if (mCallback != null) {
                    mCallback.onCustomViewHidden();
                    mCallback = null;
                }

                ViewGroup parent = (ViewGroup) fullScreenView.getParent();
                parent.setBackgroundResource(R.drawable.app_default_bg);
                parent.removeView(fullScreenView);
                parent.addView(webView);
                fullScreenView = null;

                getSupportActionBar().show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        /**
         * Replaces the web view in its parent with a black wrapper around the custom view, keeps
         * the callback for hideCustomView, and switches to landscape without the status bar.
         */
        private void showFullScreenView(View view, WebChromeClient.CustomViewCallback callback) {
            getSupportActionBar().hide();

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.setBackgroundResource(R.drawable.player_controller_bg);
            parent.removeView(webView);

            View newView = createFullParentView(view);
            parent.addView(newView);
            fullScreenView = newView;
            // Show the custom view.
            mCallback = callback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * 创建全屏的父布局
         */
        private View createFullParentView(View view) {
            // The wrapper fills its parent, so the custom view is laid out over the whole area the
            // web view had.
            FrameLayout parentView = new FrameLayout(AdWebViewActivity.this);
            parentView.setBackgroundResource(android.R.color.black);
            parentView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            parentView.addView(view);
            parentView.setPadding(0, 0, 0, 0);

            return parentView;
        }

        /**
         * mCallback being non-null means a custom view is already showing. In that case the old
         * callback is told it was hidden and cleared, and no new view is attached.
         */
        @SuppressLint("NewApi")
        public void enterFullScreen(View view, WebChromeClient.CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();

            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            } else {
                // The children are copied before removeAllViews so exitFullScreen can add them
                // back in their original order.
                savedChildren = new View[contentContainer.getChildCount()];
                for (int i = 0; i < savedChildren.length; i++) {
                    savedChildren[i] = contentContainer.getChildAt(i);
                }
                contentContainer.removeAllViews();
                contentContainer.addView(view);
                contentContainer.setBackgroundResource(R.drawable.player_controller_bg);

                mView = view;
                mCallback = callback;
                inFullScreen = true;
            }
        }

        /**
         * Always restores portrait, window flags and the action bar, and clears inFullScreen, but
         * swaps the saved children back only if a custom view was attached.
         */
        @SuppressLint("NewApi")
        public void exitFullScreen() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // FLAG_FORCE_NOT_FULLSCREEN is added back here because enterFullScreen clears it;
            // otherwise adding FLAG_FULLSCREEN there would not take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();

            contentContainer.setBackgroundResource(R.drawable.app_default_bg);
            if (mView != null) {
                contentContainer.removeAllViews();
                for (View child : savedChildren) {
                    contentContainer.addView(child);
                }
                savedChildren = new View[0];

                mView = null;
                // The WebView is told the custom view is hidden only after its children are back,
                // so playback can resume in the restored layout.
                if (mCallback != null) {
                    mCallback.onCustomViewHidden();
                    mCallback = null;
                }
            }
            inFullScreen = false;
        }

        /**
         * The page uses alert() messages as commands. The two recognized messages are cancelled so
         * no dialog appears, and any other message gets the default handling.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            boolean ret = true;
            if (message.equals("requestFullScreen")) {
                try {
                    // Asks the first video element on the page to go full-screen, which makes the
                    // WebView call onShowCustomView.
                    view.loadUrl("javascript:(function(){document.getElementsByTagName('video')[0].webkitRequestFullScreen();})()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.cancel();
            } else if (message.startsWith("playerLocation")) {
                // The text after the prefix is the player's vertical position as a fraction of the
                // view height.
                String locationTxt = message.replace("playerLocation", "");
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                float relativeLocationY = Float.parseFloat(locationTxt);
                if (relativeLocationY > 0) {
                    // Example: a fraction of 0.25 with a view height of 800 and the view's top at
                    // screen y 100 gives 200 + 100 + 10 = 310. A value of 0 or less sends no tap.
                    final int playerLocation = (int) (relativeLocationY * view.getHeight())
                            + location[1] + 10;
                    // Posting to the view sends the synthetic tap at x = 10 after the alert
                    // callback has returned, on the UI thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            MotionEvent downEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                                    10, playerLocation, 0);
                            view.dispatchTouchEvent(downEvent);
                            MotionEvent upEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10,
                                    playerLocation, 0);
                            view.dispatchTouchEvent(upEvent);
                        }
                    });
                }
                result.cancel();
            } else {
                ret = super.onJsAlert(view, url, message, result);
            }
            return ret;
        }

        /**
         * Any progress below 100 keeps the empty view visible with its spinner; reaching 100 hides
         * it.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                emptyView.setVisibility(View.GONE);
            } else {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                emptyView.showLoading();
            }
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (webView != null && emptyView != null) {
                    // onReceivedError runs before this for a failed load, so loadFailed keeps the
                    // error view up instead of an error page.
                    if (loadFailed) {
                        webView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.hideLoading();
                        emptyView.showError();
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // Calls the page's autoplay() now and again 3000 ms later; the JavaScript
                    // try/catch ignores pages that lack that function.
                    final Runnable play = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                view.loadUrl("javascript:try{autoplay();}catch(e){}");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    play.run();
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            play.run();
                        }
                    }, 3000);
                }
            } catch (Exception e) {
                LOG.error(e);
            }
        }

        // Sets loadFailed so the onPageFinished that follows keeps the error view instead of
        // showing the page.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                if (webView != null && emptyView != null) {
                    loadFailed = true;
                    webView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.hideLoading();
                    emptyView.showError();
                }
            } catch (Exception e) {
                LOG.error(e);
            }
        }

        // Every link is loaded in this same web view and reported as handled, so navigation never
        // leaves for another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // At page start the WebView may still hold the previous page's title, or none on the
            // first load.
            AdWebViewActivity.this.setTitle(view.getTitle());
            titleView.setText(view.getTitle());
            //只在onPageStarted统计点击
            if (!statisticsSent && advertisement != null) {
                AdStatisticsService.reportAdEvent(AdWebViewActivity.this, AdEventType.RequestType.CLICK, advertisement, adIndex);
            }
            // Set even when advertisement is null, so no later navigation can send a click report.
            statisticsSent = true;
        }

    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String useragent, String contentDisposition,
                String mimetype, long contentLength) {
            // Only the URL is passed on; the user agent, MIME type and length are not used.
            mDeviceHelper.downApp(url);
        }
    };

    /**
     * 加载广告URL
     */
    private void loadAdUrl() {
        // Clearing the flag before each attempt lets a retry after an error show the page once it
        // loads.
        loadFailed = false;
        if (TextUtils.isEmpty(clickUrl)) {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.hideLoading();
            emptyView.showError();
        } else {
            // The web view stays hidden behind the loading view until onPageFinished decides which
            // one to show.
            webView.setVisibility(View.GONE);
            webView.loadUrl(clickUrl);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showLoading();
        }
    }

    private void clearCookies(Context context) {
        // createInstance must run before CookieSyncManager.getInstance below. sync then writes the
        // removals to storage, and cookies are still accepted afterward.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Back leaves full-screen first, then steps back through web history, and finishes the
     * activity only when there is no history left.
     */
    @Override
    public void onBackPressed() {
        if (inFullScreen) {
            chromeClient.onHideCustomView();
        } else {

            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }

    }

    /**
     * Calls a public no-argument method by name through reflection. A null instance or empty name
     * does nothing, and lookup or call failures are only printed.
     */
    private void invokeNoArgMethod(final Object instance, String methodName) {
        if (instance == null || TextUtils.isEmpty(methodName)) {
            return;
        }
        try {
            instance.getClass().getMethod(methodName).invoke(instance);
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the lifecycle on to the web view so the page's media and scripts pause with the
        // activity; onResume below restarts them.
        invokeNoArgMethod(webView, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeNoArgMethod(webView, "onResume");
    }

    @Override
    public void onDestroy() {
        // The web view is removed from its parent before destroy() and then set to null, so the
        // null checks in the client callbacks skip any callback that arrives later.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Removes the WebView database files from the app's database directory; deleteDatabase
        // just returns false when a file does not exist.
        this.getApplicationContext().deleteDatabase("webview.db");
        this.getApplicationContext().deleteDatabase("webviewCache.db");
        super.onDestroy();
    }
}
