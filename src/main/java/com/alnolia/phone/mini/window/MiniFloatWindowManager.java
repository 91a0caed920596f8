/*
 * Keeps one process-wide manager, built on the application object, that owns the floating mini
 * player window and the playback state handed to it. Callers store the play request, player
 * intent, activity and large controller through the setters, then call open, which gets the window
 * service, creates a listener, builds a VideoViewMiniView and binds the stored state into it.
 * Every close path goes through close, which makes the large controller's mini-window control
 * clickable again, tears down the view and listener and drops the playback state; the variants
 * then finish the stored activity or launch another screen.
 */
package com.alnolia.phone.mini.window;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.alnolia.phone.DetailActivity;
import com.alnolia.phone.StartupActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.player.PlayRequest;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.player.core.KankanControllerViewLarge;

public class MiniFloatWindowManager {
	private Context context;
	private WindowManager windowManager;
	private AbstractMiniView miniView;
	private Activity activity;
	private KankanControllerViewLarge largeController;
	private PlayRequest playList;
	private Intent playerIntent;
	private MiniViewListener miniViewListener;

	private static MiniFloatWindowManager instance = null;

	/**
	 * Lazily creates the single instance on first call, using the application object so the
	 * manager is not tied to any one activity's lifetime.
	 */
	public static MiniFloatWindowManager getInstance() {
		if (instance == null) {
			instance = new MiniFloatWindowManager(PhoneKankanApplication.instance);
		}
		return instance;
	}

	private MiniFloatWindowManager(Context context) {
		this.context = context;
	}

	public void open() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The listener is initialised with whatever miniView held before this call (null on the
		// first open); createMiniView then passes it the new view through setMiniView.
		miniViewListener = new MiniViewListener();
		miniViewListener.init(context, miniView);
		createMiniView();
		bindMiniView();
	}

	public void createMiniView() {
		miniView = new VideoViewMiniView(context, windowManager);
		if (miniViewListener != null) {
			miniViewListener.setMiniView(miniView);
		}
	}

	/**
	 * Pushes the values stored by the setters into the view, so they must be set before open or
	 * before a later rebind; VideoViewMiniView.onBind then starts playback.
	 */
	public void bindMiniView() {
		if (miniView != null) {
			miniView.setVideoPlayList(playList);
			miniView.setPlayerInitIntent(playerIntent);
			miniView.setActivity(activity);
			miniView.onBind();
		}
	}

	/**
	 * detachFromWindow reads largeController back through the singleton to hand over the play
	 * position, so this must run while it is still set; close clears it only afterwards.
	 */
	public void releaseMiniView() {
		if (miniView != null) {
			miniView.detachFromWindow();
			miniView = null;
		}
		if (miniViewListener != null) {
			miniViewListener.release(context);
			miniViewListener = null;
		}
	}

	public void close() {
		if (largeController != null) {
			largeController.setMiniWindowClickable(true);
		}
		releaseMiniView();
		if (miniViewListener != null) {
			miniViewListener.release(context);
			miniViewListener = null;
		}
		playList = null;
		playerIntent = null;
		largeController = null;
	}

	// 小窗口播放关闭时，关闭当前Activity
	public void closeAndFinish() {
		close();
		if (activity != null) {
			activity.finish();
			activity = null;
		}
	}

	// 关闭小窗口，回到当前Activity，没有时打开影片详情
	public void closeAndOpenDetail() {
		close();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Returns to the stored activity's class if there is one, otherwise opens DetailActivity;
		// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
		// rather than an activity.
		ComponentName comp = activity != null ? new ComponentName(
				PhoneKankanApplication.instance, activity.getClass())
				: new ComponentName(PhoneKankanApplication.instance,
						DetailActivity.class);
		intent.setComponent(comp);
		PhoneKankanApplication.instance.startActivity(intent);
		activity = null;
	}

	// 关闭小窗口，跳转到StartupActivity
	public void closeAndOpenStartup() {
		XLLog.d("MiniFloatWindowManager", "onPlayCompletion,StartupActivity");
		close();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(PhoneKankanApplication.instance, StartupActivity.class));
		PhoneKankanApplication.instance.startActivity(intent);
		// activity is finished and cleared here.
		if (activity != null) {
			activity.finish();
			activity = null;
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public KankanControllerViewLarge getLargeController() {
		return largeController;
	}

	public void setLargeController(KankanControllerViewLarge largeController) {
		this.largeController = largeController;
	}

	public void setPlayList(PlayRequest playList) {
		this.playList = playList;
	}

	public void setPlayerIntent(Intent playerIntent) {
		this.playerIntent = playerIntent;
	}
}
