/*
 * Implements the floating mini player as an overlay window: it describes a fixed-size,
 * horizontally centred, non-focusable window, inflates the mini player layout into itself and adds
 * that view to the WindowManager. Once bound, it feeds the play list and intent into the
 * KankanPlayerView and starts playback. Vertical drags move the window while every touch is still
 * passed on to the player view. Detaching removes the window, reports the last position and
 * playing state to the manager's large controller, then stops and releases the player; lifecycle
 * callbacks pause or resume the player through its controller callback.
 */
package com.alnolia.phone.mini.window;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.core.KankanControllerViewBase;
import com.cyvolio.kankan.player.core.KankanControllerViewLarge;
import com.cyvolio.kankan.player.core.KankanPlayerView;

public class VideoViewMiniView extends AbstractMiniView {
	private KankanPlayerView playerView;
	private View containerView;
	private WindowManager.LayoutParams layoutParams;
	// 按下时的屏幕Y坐标，以及当时窗口的Y位置
	private int x;
	private int y;
	/**
	 * Set once the view is removed from the window manager; touch handling ignores events from
	 * then on.
	 */
	private boolean removed;

	public VideoViewMiniView(Context context, WindowManager windowManager) {
		super(context, windowManager);
	}

	@Override
	public void onBind() {
		super.onBind();
		bindPlayer();
	}

	@TargetApi(19)
	@Override
	public void createLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}
		layoutParams.format = 1;
		// These flags let touches outside the window reach the app underneath, keep the window
		// from taking key focus, and hold the screen on during playback.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParams.width = context.getResources().getDimensionPixelSize(
				R.dimen.mini_big_video_width);
		layoutParams.height = context.getResources().getDimensionPixelSize(
				R.dimen.mini_big_video_height);
	}

	/**
	 * An OutOfMemoryError while inflating is passed on to the caller, and containerView and playerView keep
	 * their previous values.
	 */
	@Override
	public void createPlayerView() {
		try {
			// Inflating with this as root attaches the layout to this view and returns this view,
			// so containerView is this object itself, which is what detachFromWindow later casts
			// to ViewGroup.
			containerView = LayoutInflater.from(context).inflate(
					R.layout.video_page_mini, this);
			playerView = (KankanPlayerView) containerView
					.findViewById(R.id.kankan_mini_player_view);
			playerView.attachActivity(activity);
		} catch (OutOfMemoryError e) {
			throw e;
		}
	}

	@Override
	public void attachToWindow() {
		removed = false;
		windowManager.addView(containerView, layoutParams);
	}

	private void bindPlayer() {
		// Does nothing while layoutParams is still null, that is before createLayoutParams has
		// run.
		if (null != layoutParams) {
			playerView.setVideoPlayList(playList);
			playerView.setIntentInfo(playerIntent);
			playerView.initPlayer();
			playerView.startPlay();
		}
	}

	@Override
	public void detachFromWindow() {
		removed = true;
		windowManager.removeView(containerView);
		// Position and playing state are read before stopPlay and release so the large controller
		// can continue from the same point; with no controller callback the position stays 0.
		int playPosition = 0;
		boolean bPlaying = false;

		KankanControllerViewBase.PlayerControllerCallback controllerCallback = playerView
				.getMediaPlayerController();
		if (null != controllerCallback) {
			playPosition = controllerCallback.getPosition();
		}
		bPlaying = playerView.isPlaying();

		((ViewGroup) containerView).removeAllViews();
		// Clearing it also makes the guard in dispatchTouchEvent fail for any events that arrive
		// late.
		containerView = null;

		MiniFloatWindowManager manager = MiniFloatWindowManager.getInstance();
		KankanControllerViewLarge controller = manager.getLargeController();
		if (controller != null) {
			controller.restoreFromMini(playList, playPosition, bPlaying);
		}
		playerView.stopPlay();
		playerView.release();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = false;
		// Events are only handled while the window is attached; otherwise false is returned and
		// the player sees nothing.
		if (null != layoutParams && null != windowManager
				&& null != containerView && !removed) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// x holds the finger's raw screen Y and y the window offset at touch-down; only
				// the vertical axis moves. Example: down at raw Y 500 with window y 100, then a
				// move to raw Y 560 gives movY 60 and window y 160.
				x = (int) event.getRawY();
				y = layoutParams.y;
				break;
			case MotionEvent.ACTION_MOVE:
				int nowY = (int) event.getRawY();
				int movY = nowY - x;
				layoutParams.y = movY + y;
				if (null != windowManager && null != containerView) {
					windowManager.updateViewLayout(containerView, layoutParams);
				}
				break;
			default:
				break;
			}
			// The player gets every event, including the drags that move the window, so its
			// controls still react to taps.
			result = playerView.dispatchTouchEvent(event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		KankanControllerViewBase.PlayerControllerCallback controllerCallback = playerView
				.getMediaPlayerController();
		// Pause-type callbacks only pause when actually playing and resume-type ones only play
		// when not playing, so repeated lifecycle calls never toggle playback the wrong way.
		if (controllerCallback != null && controllerCallback.isPlaying()) {
			controllerCallback.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KankanControllerViewBase.PlayerControllerCallback controllerCallback = playerView
				.getMediaPlayerController();
		if (controllerCallback != null && !controllerCallback.isPlaying()) {
			controllerCallback.play();
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		KankanControllerViewBase.PlayerControllerCallback controllerCallback = playerView
				.getMediaPlayerController();
		if (controllerCallback != null && !controllerCallback.isPlaying()) {
			controllerCallback.play();
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		KankanControllerViewBase.PlayerControllerCallback controllerCallback = playerView
				.getMediaPlayerController();
		if (controllerCallback != null && controllerCallback.isPlaying()) {
			controllerCallback.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		KankanControllerViewBase.PlayerControllerCallback controllerCallback = playerView
				.getMediaPlayerController();
		if (controllerCallback != null && controllerCallback.isPlaying()) {
			controllerCallback.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		KankanControllerViewBase.PlayerControllerCallback controllerCallback = playerView
				.getMediaPlayerController();
		if (controllerCallback != null && controllerCallback.isPlaying()) {
			controllerCallback.pause();
		}
	}

}
