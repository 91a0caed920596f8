/*
 * Shows a horizontally swipeable pager of web pages, one per item in a list passed in the
 * launching intent, with the current item's title in a header. onCreate builds a WebView for every
 * item up front, adds them all to a ViewFlipper, then jumps to the requested position. Paging is
 * driven by each MyWebView's own touch handling, which measures the horizontal distance between
 * press and release and moves the shared position field, the title and the flipper together. The
 * activity's GestureDetector callbacks consume flings but otherwise do nothing.
 */
package com.cyvolio.kankan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleActivity extends KankanActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private static final String TAG = "SimpleActivity ";

	/**
	 * Index of the item currently shown. Every MyWebView reads and changes it on a swipe, so it
	 * must stay in step with the flipper's displayed child.
	 */
	private int position = 0;
	private int size = 0;
	private ViewFlipper vf;
	private GestureDetector detector;
	private ArrayList<HashMap<String, String>> itemList;
	private TextView mTitle;
	private Button mBack;
	private MyWebView mWebView;

	@Override
	protected void onServiceRegistered() {

	}

	@Override
	protected void onServiceUnregistered() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple);
		vf = (ViewFlipper) findViewById(R.id.fliper);
		mTitle = (TextView) findViewById(R.id.simple_title);
		mBack = (Button) findViewById(R.id.simple_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The detector reports to this activity's listener methods and is fed from both
		// onTouchEvent and onTouch.
		detector = new GestureDetector(this);
		Intent intent = getIntent();
		itemList = (ArrayList<HashMap<String, String>>) intent
				.getSerializableExtra("itemList");
		// The intent must carry a non-empty itemList and a position within 0..size-1, otherwise
		// the title lookup below throws.
		position = intent.getIntExtra("position", 0);
		size = itemList.size();
		String title = itemList.get(position).get("title");
		mTitle.setText(title);
		// One JsController instance and one LayoutParams object are shared by every page, and
		// mWebView is left pointing at the last page built.
		JsController js = new JsController();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// one web view per item, all hosted in the flipper
		for (int i = 0; i < size; i++) {
			String url = itemList.get(i).get("url");
			mWebView = new MyWebView(this, vf);
			WebSettings s = mWebView.getSettings();
			s.setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(js, "kankan");
			mWebView.setHorizontalScrollBarEnabled(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setLayoutParams(p);
			try {
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			vf.addView(mWebView);
		}
		// Children were added in list order, so the flipper index equals the list index; for
		// example, position 2 shows the third page.
		vf.setDisplayedChild(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Consumes every fling without acting on it; page changes happen in MyWebView.onTouchEvent
		// instead.
		return true;
	}

	public class MyWebView extends WebView {

		private boolean hasMoved = false;
		private float lastTouchX;
		private float lastTouchY;

		private ViewFlipper flipper;

		public MyWebView(Context context, ViewFlipper flipper) {
			super(context);
			this.flipper = flipper;
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			// The WebView's own handling runs first so the page still scrolls and receives taps,
			// and swipe detection is layered on top.
			boolean superValue = super.onTouchEvent(evt);

			if (isClickable()) {
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = evt.getX();
					lastTouchY = evt.getY();
					downXValue = evt.getX();
					hasMoved = false;
					break;

				case MotionEvent.ACTION_UP:
					// A swipe needs more than 100 pixels of horizontal travel since ACTION_DOWN.
					// For example, down at 300 and up at 450 gives 150, a left-to-right swipe that
					// shows the previous item.
					float currentX = evt.getX();

					// Handling left to right screen swipe.
					if ((currentX - downXValue) > 100) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								this.getContext(), R.anim.right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								this.getContext(), R.anim.right_out));
						// The animations are set before this bound check, so at the first item the
						// swipe only changes animations, and the break leaves the switch with no
						// page change.
						if (position - 1 < 0) {
							break;
						}
						position--;
						String title = itemList.get(position).get("title");
						mTitle.setText(title);
						flipper.showPrevious();

					}

					// Handling right to left screen swipe.
					if ((downXValue - currentX) > 100) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								this.getContext(), R.anim.left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								this.getContext(), R.anim.left_out));
						// At the last item (position == size - 1) the swipe is ignored in the same
						// way.
						if (position + 1 > size - 1) {
							break;
						}
						position++;
						String title = itemList.get(position).get("title");
						mTitle.setText(title);
						flipper.showNext();

					}
					break;

				case MotionEvent.ACTION_MOVE:
					hasMoved = moved(evt);

					break;
				}
			}

			// This is equivalent to superValue || isClickable(), so a clickable view reports every
			// event as consumed.
			return superValue ? superValue : isClickable();
		}

		private boolean moved(MotionEvent evt) {
			// Once more than 10 pixels of movement on either axis is seen, the result stays true
			// until the next ACTION_DOWN resets hasMoved.
			return hasMoved
					|| Math.abs(evt.getX() - lastTouchX) > 10
					|| Math.abs(evt.getY() - lastTouchY) > 10;
		}

		/**
		 * X of the most recent ACTION_DOWN, used as the baseline for both swipe directions.
		 */
		float downXValue;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

}
