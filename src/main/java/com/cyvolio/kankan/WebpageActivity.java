/*
 * Shows one web page in a WebView with a title bar, a back button and two refresh buttons. The
 * start URL comes from the extras, and plain http URLs without "&pf=" get client parameters
 * appended. If KankanService is not running, the screen starts it and stops it again in onPause.
 * Once the service binds, the screen asks it once to start the download engine and stores the
 * outcome in mNeedStop. When the engine was started, back asks the service to stop it, and the
 * screen finishes only when mHandler gets the stop message. The "kankan" JavaScript interface
 * stays attached on link navigation only while the target host equals the start page's host.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.util.Util;

public class WebpageActivity extends KankanActivity {

	private static final String TAG = " WebpageActivity ";
	
	/**
	 * Message codes passed to the service and received back in mHandler.
	 */
	private static final int MSG_WHAT_START_DOWNLOAD_ENGINE = 1000;
	private static final int MSG_WHAT_STOP_DOWNLOAD_ENGINE = 1001;
	private WebView mWebView;
	private Button mBack;
	private ImageButton mRefreshBtn;
	private RelativeLayout mReloadLayout;
	private ImageView mLoadingPage;
	private TextView mTitle;
	private ImageButton mRefresh;
	/**
	 * Set only when the extras bundle carries "ip_type_abroad"; the back button then calls
	 * removeFlowViewFromTab instead of finish.
	 */
	private boolean mIsAbroadIp = false;
	/* 打开的网页所在的站点，只有它的网页可用kankan接口 */
	private String mHost;
	/**
	 * Object exposed to page scripts under the name "kankan".
	 */
	private KankanActivity.JsController mJsController;

	/* 0表示不开启下载引擎，1表示开启下载引擎 */
	private int mNeedStop = -1;
	/**
	 * Snapshot taken in onCreate; when false, this screen started the service and is the one that
	 * stops it in onPause.
	 */
	private boolean mIsServiceRunning = false;
	
	/**
	 * Hides the reload panel and shows the loading image, then reloads the current URL with
	 * network images blocked until onPageFinished turns them back on. With no current URL, only
	 * Util.startRefresh runs.
	 */
	private void refreshOnClick() {
		String url = mWebView.getUrl();
	 	Util.startRefresh(WebpageActivity.this, mRefresh);
		if (url != null) {
			try {
				mReloadLayout.setVisibility(View.GONE);
				mLoadingPage.setVisibility(View.VISIBLE);
				mWebView.getSettings().setBlockNetworkImage(true);
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage_layout);

		mRefreshBtn = (ImageButton)findViewById(R.id.recommend_refresh_img_button);
        mReloadLayout = (RelativeLayout)findViewById(R.id.recommend_reload_layout);
        mReloadLayout.setVisibility(View.GONE);
        mLoadingPage = (ImageView)findViewById(R.id.recommend_loading_page);
        mLoadingPage.setVisibility(View.VISIBLE);
        
        mIsServiceRunning  = KankanService.isServiceRunning();
        if (!mIsServiceRunning) {
        	Intent in = new Intent();
        	in.setClass(WebpageActivity.this, KankanService.class);
        	startService(in);
        }
        
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				refreshOnClick();
			}
		});

        // Returns false so the click listener still fires after the background swap.
        mRefreshBtn.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mRefreshBtn.setBackgroundResource(R.drawable.refresh_down);
					break;
				case MotionEvent.ACTION_UP:
					mRefreshBtn.setBackgroundResource(R.drawable.refresh_up);
					break;
				default:
					break;
				}
				return false;
			}
		});
		mRefresh = (ImageButton)findViewById(R.id.common_refresh);
		mRefresh.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					refreshOnClick();
				}
			});
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String strTitle;
		String title;
		String url;
		boolean freshEnable;
		
		// The two branches default "fresh" differently. With extras present but no "fresh" key,
		// getBoolean gives false and refresh is hidden. Without extras, getBooleanExtra gives
		// true.
		if(bundle!=null) {
			strTitle = bundle.getString("Title");
			title = bundle.getString("TITLE");
			url = bundle.getString("URL");
			freshEnable = bundle.getBoolean("fresh");
			String ipType = bundle.getString("intent_key_ip_type");
			if ("ip_type_abroad".equals(ipType)) {
				mIsAbroadIp = true;
			}
		}
		else {
			strTitle = intent.getStringExtra("Title");
			title = intent.getStringExtra("TITLE");
			url = intent.getStringExtra("URL");
			freshEnable = intent.getBooleanExtra("fresh", true);
		}
		
		if (!StringEx.isNullOrEmpty(url) && url.indexOf("&pf=") == -1) {
			if ( url.substring(0,7).equals("http://")) {
				if (-1 != url.indexOf("?")) {
					url = url+"&"+Util.getUrlPF(this);
				} else {
					url = url+"?"+Util.getUrlPF(this);
				}
	    		url = url + "&procduct_id=10&peer_id="+Util.getPeerid(this)+
	    		"&client_version="+Util.getSelfAppVersion(this)+ "&os="
				+ Uri.encode(Util.getOSVersion())+"&imei="+Util.getIMEI(null);
			}
		}
		
		if("AboutActivity".equals(strTitle)){
			mRefresh.setVisibility(View.GONE);
		}else{
			mRefresh.setVisibility(View.VISIBLE);
		}
		
		// A false freshEnable hides refresh even when the title check above showed it.
		if(!freshEnable){
			mRefresh.setVisibility(View.GONE);
		}
		

		
		mTitle = (TextView)findViewById(R.id.common_title);
		
		mTitle.setText(title);
		
		mBack = (Button) findViewById(R.id.common_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// mNeedStop 1 means the engine was started, so the finish waits for
				// MSG_WHAT_STOP_DOWNLOAD_ENGINE; 0 or -1 (not yet bound) closes at once.
				if (mNeedStop == 1) {
					mService.stopDownloadEngine(mHandler, MSG_WHAT_STOP_DOWNLOAD_ENGINE);
				} else {
					if (mIsAbroadIp) {
					    removeFlowViewFromTab();
					} else {
					finish();
					}
				}
			}
		});

		mWebView = (WebView) findViewById(R.id.common_web_view);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			// Per-client load state: mFinishLoad marks a finished page, and mTimeout is the retry
			// budget, reset to 2 in onPageStarted.
			private boolean mFinishLoad = false;
			private int mTimeout = 2;
			
			// Always returns true, so every link is handled here. A mailto link opens the mail
			// dialog and reloads the page. Any other link loads in this view, keeping "kankan"
			// only for the start host.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url.startsWith("mailto:")){
						Util.showMailDialg(WebpageActivity.this, url);
						view.reload();
					} else {
						if (mHost != null && mHost.equals(Uri.parse(url).getHost())) {
							view.addJavascriptInterface(mJsController, "kankan");
						} else {
							view.removeJavascriptInterface("kankan");
						}
						view.loadUrl(url);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
			
			// Clears the page and shows the reload panel. On a timeout error (-8), it loads
			// failingUrl up to mTimeout more times while no page has finished.
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
	        	Util.log(TAG, "onReceivedError errorCode : "+ errorCode + " , failingUrl : "+failingUrl);
	        	mWebView.clearView();
	        	mReloadLayout.setVisibility(View.VISIBLE);
	            mLoadingPage.setVisibility(View.GONE);
	            //网络超时
	            if (errorCode == -8) {
	            	while (mTimeout-- > 0 && !mFinishLoad) {
	            		try {
	            			view.loadUrl(failingUrl);
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	            	}
	            }
			}

			public void onPageFinished(WebView view, String url) {
				mFinishLoad = true;
				Util.stopRefresh(mRefresh);
				// Undoes the image blocking set in refreshOnClick.
				mWebView.getSettings().setBlockNetworkImage(false);
				Util.log(TAG, "onPageFinished: " + url);
				mLoadingPage.setVisibility(View.GONE);
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mFinishLoad = false;
				mTimeout = 2;
				Util.startRefresh(WebpageActivity.this, mRefresh);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Util.log(TAG, "mWebView.setWebChromeClient onJsAlert url "+url+" , message : "+message);
				// The alert is confirmed before the default handling runs.
				result.confirm();
                return super.onJsAlert(view, url, message, result); 
			}
			
			public boolean onJsPrompt (WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				Util.log(TAG, "mWebView.setWebChromeClient onJsPrompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mJsController = new KankanActivity.JsController();
		// The first page gets the interface without a host check; mHost is set from the start URL
		// just below and stays null when the URL is null.
		mWebView.addJavascriptInterface(mJsController, "kankan");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				return true; //不弹出手机默认的菜单
			}
		});
		if (url != null) {
			mHost = Uri.parse(url).getHost();
		}
		try {
			mWebView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only a service this screen started is stopped; one already running is left alone.
		if (!mIsServiceRunning) {
        	Intent in = new Intent();
        	in.setClass(WebpageActivity.this, KankanService.class);
        	stopService(in);
        	Util.log(TAG, "stopService");
        }
	}
			
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Same rule as the back button, except there is no abroad branch here.
			if (mNeedStop == 1) {
				mService.stopDownloadEngine(mHandler, MSG_WHAT_STOP_DOWNLOAD_ENGINE);
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onServiceRegistered() {
		mService.setServiceListener(mHandler);
		
		// Only the first binding decides; a later re-registration keeps the stored 1 or 0 and does
		// not start the engine again.
		if (-1 == mNeedStop) {
			mNeedStop = mService.startDownloadEngine(mHandler, MSG_WHAT_START_DOWNLOAD_ENGINE) ? 1 : 0;
			Util.log(TAG, "Need Stop:" + mNeedStop);
		}
	}

	@Override
	protected void onServiceUnregistered() {
		
	}

	/**
	 * The start message is only logged, while the stop message finishes the screen and completes
	 * the deferred back action.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MSG_WHAT_START_DOWNLOAD_ENGINE == msg.what) {
				Util.log(TAG, "Start Download Engine Success!");
			} else if (MSG_WHAT_STOP_DOWNLOAD_ENGINE == msg.what) {
				Util.log(TAG, "Stop Download Engine Success!");
				finish();
			}
		}
	};
}
