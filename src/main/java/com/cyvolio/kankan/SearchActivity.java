/*
 * Shows a search page in a WebView, loading a URL built from the url_for_search string plus
 * Util.getUrlPF, with two refresh buttons that reload it. A WebViewClient tracks each load:
 * timeouts are retried up to twice per fresh load, other errors on the search URL show a reload
 * layer, and page start and finish drive a refresh animation and hide the loading views.
 * JavaScript is enabled with a JsController bridge named "kankan", link navigation inside the page
 * is suppressed, and long clicks are consumed.
 */
package com.cyvolio.kankan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvolio.kankan.util.Util;

public class SearchActivity extends KankanActivity {
	
	@Override
	protected void onServiceRegistered() {
		
	}

	@Override
	protected void onServiceUnregistered() {
		
	}

	private WebView mWebView;
	private ProgressBar mProgressBar;
    /**
     * mRefresh is the view passed to Util.startRefresh and stopRefresh; mRefreshBtn only triggers
     * the same reload and swaps its background on touch.
     */
    private ImageButton mRefresh;
    private ImageButton mRefreshBtn;
    private RelativeLayout mReloadLayout; // 防止Timeout出黑屏的Layer
    private ImageView mLoadingPage;       // 等待页面
	
	/**
	 * Hides the reload layer, shows the loading image and reloads the search URL; the refresh
	 * animation starts even if the load call threw.
	 */
	private void refreshOnClick() {
        try {
            mReloadLayout.setVisibility(View.GONE);
            mLoadingPage.setVisibility(View.VISIBLE);
            mWebView.loadUrl(getResources().getString(R.string.url_for_search) + Util.getUrlPF(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Util.startRefresh(this, mRefresh);
    }
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

        mProgressBar = (ProgressBar) this.findViewById(R.id.search_progressbar);
        mRefresh = (ImageButton) this.findViewById(R.id.search_refresh);
        mRefreshBtn = (ImageButton) this.findViewById(R.id.search_refresh_img_button);
        mReloadLayout = (RelativeLayout) this.findViewById(R.id.search_reload_layout);
        mReloadLayout.setVisibility(View.GONE);
        mLoadingPage = (ImageView) this.findViewById(R.id.search_loading_page);

        mRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                refreshOnClick();
			}
		});
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOnClick();
            }
        });
        // Returns false so the touch is not consumed and the click listener still runs after the
        // pressed image is swapped.
        mRefreshBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mRefreshBtn.setBackgroundResource(R.drawable.refresh_down);
                    break;
                case MotionEvent.ACTION_UP:
                    mRefreshBtn.setBackgroundResource(R.drawable.refresh_up);
                    break;
                }
                return false;
            }
        });

		mWebView = (WebView)this.findViewById(R.id.search_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.setWebViewClient(new WebViewClient() {
            // Per-client load state: whether the current page finished, remaining timeout retries,
            // and whether the next page start comes from a retry.
            private boolean mFinishLoad = false;
            private int mTimeout = 2;
            private boolean mRetrying = false;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("mailto:")) {
                        Util.showMailDialg(SearchActivity.this, url);
                    }
                } catch (Exception e) {
                }
				// Returning true stops the WebView from following any link; only mailto links get
				// handled, by a mail dialog.
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The refresh animation stops on any error, including one that is about to be
                // retried.
                Util.stopRefresh(mRefresh);
			    if (errorCode == WebViewClient.ERROR_TIMEOUT) {
			        // Post-decrement allows two retries: 2 passes and leaves 1, 1 passes and
			        // leaves 0, 0 fails. No retry happens after the page has finished.
			        if (mTimeout-- > 0 && !mFinishLoad) {
			            try {
			                mRetrying = true;
		                    view.loadUrl(failingUrl);
			            } catch (Exception ex) {
			                ex.printStackTrace();
			            }
			        }
			    } else {
                    // 如果加载失败的是原始的url，则显示重新加载页
                    if (new StringBuilder(getResources().getString(R
                            .string.url_for_search)).append(Util.getUrlPF(SearchActivity.this))
                            .toString().equals(failingUrl)) {
                        // Only a failure of the exact search URL shows the reload layer; errors on
                        // other URLs leave the screen as it is.
                        mReloadLayout.setVisibility(View.VISIBLE);
                        mLoadingPage.setVisibility(View.GONE);
                    }
			    }
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
                Util.stopRefresh(mRefresh);
				// Marks the load finished so a later timeout does not trigger a retry.
				mFinishLoad = true;
				mProgressBar.setVisibility(View.GONE);
				mLoadingPage.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    mFinishLoad = false;
			    // A retry keeps the remaining count; any other page start restores two retries.
			    if (!mRetrying) {
			        mTimeout = 2;
			    }
			    mRetrying = false;
				mProgressBar.setVisibility(View.GONE);
                Util.startRefresh(SearchActivity.this, mRefresh);
			}
		});
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// Exposes a JsController instance to page scripts under the name "kankan".
		mWebView.addJavascriptInterface(new JsController(), "kankan");
		
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
	        public boolean onLongClick(View v) {
	            // Consuming the long click suppresses the WebView's default long-press handling.
	            return true;
	        }
	    });
		
		try {
            // Initial load uses the same URL that onReceivedError compares against.
            mWebView.loadUrl(getResources().getString(R.string.url_for_search) + Util.getUrlPF(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
