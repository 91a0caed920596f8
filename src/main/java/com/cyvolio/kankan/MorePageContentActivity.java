/*
 * Shows four fixed web pages (about, version features, help, disclaimer) in a ViewFlipper,
 * starting at the page given by the "position" extra, and lets the user swipe between them.
 * onCreate builds the title and URL list, creates one JavaScript-enabled MyWebView per entry in
 * list order, and then displays the requested child. The inner MyWebView touch handler shares
 * mPosition, mSize, mItemList and mTitle with the activity: it moves the index with wrap-around
 * and updates the title to match the page the flipper shows.
 */
package com.cyvolio.kankan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;

public class MorePageContentActivity extends KankanActivity {

	private ViewFlipper mViewFlipper;
	private TextView mTitle;
	private Button mBack;
	RelativeLayout.LayoutParams mLayoutParams;

	/**
	 * Index of the page currently shown, kept in step with the flipper's displayed child so the
	 * title matches; mSize is the page count and is fixed after onCreate.
	 */
	private int mPosition = 0;
	private int mSize = 0;
	private ArrayList<HashMap<String, String>> mItemList = new ArrayList<HashMap<String, String>>();
	private MyWebView mWebView;

	private static final String TAG = "SimpleActivity ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_info_content);
		mViewFlipper = (ViewFlipper) findViewById(R.id.fliper);
		mTitle = (TextView) findViewById(R.id.simple_title);
		mBack = (Button) findViewById(R.id.simple_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MorePageContentActivity.this.finish();
			}
		});

		fillContentPageList();
		
		final Intent intent = getIntent();
		// The position must lie in 0..mSize-1, because it indexes mItemList directly, and the list
		// must already be filled at this point.
		mPosition = intent.getIntExtra("position", 0);

		mSize = mItemList.size();
		String mTemp = mItemList.get(mPosition).get("title");
		mTitle.setText(mTemp);
		// The layout params must exist before addWebView, which applies this one instance to every
		// page.
		mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Pages are added in list order, so flipper child i is the page for mItemList entry i, and
		// setDisplayedChild can use mPosition directly.
		addWebView();
		mViewFlipper.setDisplayedChild(mPosition);
	}
	
	@Override
	protected void onServiceRegistered() {
		
	}

	@Override
	protected void onServiceUnregistered() {
		
	}

	private void addWebView() {
		// One controller instance is shared by all pages and exposed to their scripts under the
		// name "kankan".
		final JsController controller = new JsController();
		for (int i = 0; i < mSize; i++) {
			final String url = mItemList.get(i).get("url");

			mWebView = new MyWebView(this, mViewFlipper);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setHorizontalScrollBarEnabled(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.addJavascriptInterface(controller, "kankan");
			mWebView.setLayoutParams(mLayoutParams);
			// A failure loading one URL is only printed and the view is still added, so child
			// indices stay aligned with the list.
			try {
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mViewFlipper.addView(mWebView);
		}

	}

	/**
	 * The order here defines the page positions that MorePageActivity sends: 0 about, 1 version
	 * features, 2 help, 3 disclaimer.
	 */
	private void fillContentPageList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", getResources().getString(R.string.about_xunleikankan));
		map.put("url", getResources().getString(R.string.aboutkankan_url));
		mItemList.add(map);

		map = new HashMap<String, String>();
		map.put("title", getResources().getString(R.string.about_banbentezheng));
		map.put("url", getResources().getString(R.string.aboutbanben_url));
		mItemList.add(map);

		map = new HashMap<String, String>();
		map.put("title",
				getResources().getString(R.string.about_shiyongbangzhu));
		map.put("url", getResources().getString(R.string.abouthelp_url));
		mItemList.add(map);

		map = new HashMap<String, String>();
		map.put("title",
				getResources().getString(R.string.about_mianzeshengming));
		map.put("url", getResources().getString(R.string.aboutmianze_url));
		mItemList.add(map);
	}

	public class MyWebView extends WebView {
		/**
		 * X coordinate of the last ACTION_DOWN, compared with the ACTION_UP position to detect a
		 * swipe.
		 */
		float downXValue;
		private float lastTouchX;
		private float lastTouchY;
		private boolean hasMoved = false;
		private ViewFlipper flipper;

		public MyWebView(Context context, ViewFlipper flipper) {
			super(context);
			this.flipper = flipper;
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			// The WebView handles the event first so that scrolling and links keep working; swipe
			// detection runs on top of it.
			boolean result = super.onTouchEvent(evt);

			if (isClickable()) {
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = evt.getX();
					lastTouchY = evt.getY();
					downXValue = evt.getX();
					hasMoved = false;
					break;
				case MotionEvent.ACTION_UP:
					float currentX = evt.getX();
					// A swipe needs more than 100 px of horizontal travel. For example, down at
					// 300 and up at 150 gives 150, a left swipe to the next page, while 300 to 250
					// gives 50 and is ignored.
					float difference = Math.abs(downXValue - currentX);
					// swipe right: previous page, wrapping to the last one
					if (downXValue < currentX && difference > 100) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								getContext(), R.anim.right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								getContext(), R.anim.right_out));

						// From page 0 a right swipe wraps to mSize - 1, which is 3, in step with
						// showPrevious, which also wraps to the last child.
						if ((mPosition - 1) < 0)
							mPosition = mSize - 1;
						else
							mPosition--;

						String mTemp = mItemList.get(mPosition).get("title");
						mTitle.setText(mTemp);
						flipper.showPrevious();
					}
					// swipe left: next page, wrapping to the first one
					if (downXValue > currentX && difference > 100) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								getContext(), R.anim.left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								getContext(), R.anim.left_out));

						// From the last page the index wraps to 0, in step with showNext wrapping
						// to the first child.
						if ((mPosition + 1) > (mSize - 1))
							mPosition = 0;
						else
							mPosition++;
						String mTemp = mItemList.get(mPosition).get("title");
						mTitle.setText(mTemp);
						flipper.showNext();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					hasMoved = moved(evt);
					break;
				}
			}

			// A clickable view reports the event as consumed so that it keeps receiving the rest
			// of the gesture, including the ACTION_UP that completes a swipe.
			return result || isClickable();
		}

		/**
		 * Counts a move of more than 10 px on either axis from the down point as movement; once
		 * hasMoved is true it stays true until the next ACTION_DOWN.
		 */
		private boolean moved(MotionEvent evt) {
			final boolean moved = hasMoved
					|| Math.abs(evt.getX() - lastTouchX) > 10
					|| Math.abs(evt.getY() - lastTouchY) > 10;

			return moved;
		}
	}

}
