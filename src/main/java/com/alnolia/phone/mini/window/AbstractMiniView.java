package com.alnolia.phone.mini.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alnolia.phone.player.PlayRequest;

/**
 * A floating mini window over other apps. onBind creates its window parameters and player, then adds it to the
 * window manager; the listener tells it when to pause and go on (screen off, the app shown again ...).
 */
public abstract class AbstractMiniView extends FrameLayout {
	protected final Context context;
	protected final WindowManager windowManager;
	protected Activity activity;
	protected PlayRequest playList;
	protected Intent playerIntent;

	public AbstractMiniView(Context context, WindowManager windowManager) {
		super(context);
		this.context = context;
		this.windowManager = windowManager;
	}

	public void setVideoPlayList(PlayRequest playList) {
		this.playList = playList;
	}

	public void setPlayerInitIntent(Intent intent) {
		playerIntent = intent;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onBind() {
		createLayoutParams();
		createPlayerView();
		attachToWindow();
	}

	public abstract void createLayoutParams();

	public abstract void createPlayerView();

	public abstract void attachToWindow();

	public abstract void detachFromWindow();

	/** The screen went off. */
	public void onPause() {
	}

	/** The screen is on and unlocked again. */
	public void onResume() {
	}

	/** The app went to the background: the window is seen over other apps. */
	public void onShow() {
	}

	/** The app came to the foreground over the window. */
	public void onHide() {
	}

	/** A phone call started. */
	public void onStop() {
	}

	/** The window is closing. */
	public void onDestroy() {
	}
}
