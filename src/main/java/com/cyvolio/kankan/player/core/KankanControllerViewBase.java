/*
 * A FrameLayout overlay that owns the show and hide timing and the touch gestures of the player
 * controls. Drawing is left to subclasses through initViews, bindListeners, togglePlayPause,
 * refreshProgress, showControls and hideControls. All timers run on one main-looper Handler:
 * showWithTimeout posts the progress refresh loop and an optional hide, while hide, detaching and
 * setShowValid(false) stop them. Touches go to a GestureDetector: onDown captures the starting
 * volume and brightness, drags apply offsets to that snapshot, and a pending seek is sent only on
 * ACTION_UP. The controls cannot show, and no gesture reaches the player, until
 * setPlayerController is given a callback.
 */
package com.cyvolio.kankan.player.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.advertisement.Advertisement;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;
import com.alnolia.phone.util.AppPrefs;
import com.cyvolio.kankan.player.PlaybackTracker;
import com.cyvolio.kankan.player.engine.KankanMediaPlayer;
import com.cyvolio.kankan.player.util.PlayerSettings;
import com.cyvolio.kankan.player.widget.KankanGestureView;

/**
 * 播放控制栏的基类: 显示/隐藏(显示后按时隐藏, 拖动等操作重新计时), 显示时每半秒刷新进度, 以及画面上的手势: 单击显示或隐藏, 双击播放/暂停,
 * 左右滑动调进度(松手时跳转), 右半边上下滑动调音量, 左半边上下滑动调亮度。播放的操作都经PlayerControllerCallback交给播放器。
 */
public abstract class KankanControllerViewBase extends FrameLayout {

	/**
	 * 控制栏和播放器之间的接口。播放器实现的是各项操作本身, 控制栏和迷你窗口用的名字(start, pause, playItem, supportsQuality ...)
	 * 在这里对应到这些操作上。
	 */
	public interface PlayerControllerCallback {
		void resumePlayback();

		void pausePlayback();

		boolean playNextEpisode();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int position);

		boolean isPlaying();

		boolean isReadyToPlay();

		boolean isControllerEnabled();

		/** 当前项之后还有可播放的(下一段或下一项)。 */
		boolean isPlayQueueActive();

		boolean playVideo(PlayItem playItem, int playType, boolean playAdvertisement, Advertisement advertisement);

		void onPlayerTypeChanged(int screenMode);

		boolean canDownload(PlayItem playItem);

		/** 已有下载任务。 */
		boolean isDownloadable(PlayItem playItem);

		DownloadTaskInfo getDownloadTaskInfo(PlayItem playItem);

		boolean downloadVideo(PlayItem playItem);

		boolean isAdEligible();

		boolean isDlnaAdRequired();

		boolean notifyItemAdded(PlayItem playItem);

		boolean isDlnaAdBlocked();

		boolean isCollected();

		/** 有字幕可选。 */
		boolean hasMultipleEpisodes();

		boolean isFollowed();

		boolean onItemMarked(PlayItem playItem);

		boolean onItemCollected(PlayItem playItem);

		/** 有多个清晰度可选。 */
		boolean hasMultipleTracks();

		/** 列表中有多项可选集。 */
		boolean isExitAllowed();

		KankanMediaPlayer getMediaPlayer();

		int getPlayerType();

		void onExitRequested(int screenMode);

		boolean isMenuEnabled();

		boolean onDlnaClicked(PlayItem playItem);

		void onControllerShown(int screenMode);

		void onControllerHidden(int screenMode);

		void onSwitchVideo(PlayItem fromItem, PlayItem toItem);

		void onLockChanged(boolean locked);

		void onUserInteraction();

		boolean playWithAdvertisement(PlayItem playItem, int playType, boolean playAdvertisement);

		void onPopupDismissed();

		void onPopupShown();

		boolean isRestrictedSource();

		void onEpisodePanelToggled(boolean show);

		PlayRequest getPlayList();

		default void start() {
			resumePlayback();
		}

		default void play() {
			resumePlayback();
		}

		default void pause() {
			pausePlayback();
		}

		default int getPosition() {
			return getCurrentPosition();
		}

		default boolean playNext() {
			return playNextEpisode();
		}

		/**
		 * Routes through playWithAdvertisement with the same three arguments; playVideo, with its
		 * advertisement argument, has no default route.
		 */
		default boolean playItem(PlayItem playItem, int playType, boolean playAdvertisement) {
			return playWithAdvertisement(playItem, playType, playAdvertisement);
		}

		default void onSwitchItem(PlayItem fromItem, PlayItem toItem) {
			onSwitchVideo(fromItem, toItem);
		}

		default void setLocked(boolean locked) {
			onLockChanged(locked);
		}

		default boolean isDownloadTaskExist(PlayItem playItem) {
			return isDownloadable(playItem);
		}

		default boolean addDownloadTask(PlayItem playItem) {
			return downloadVideo(playItem);
		}

		default void back(int screenMode) {
			onExitRequested(screenMode);
		}

		default boolean startDlna(PlayItem playItem) {
			return onDlnaClicked(playItem);
		}

		/** 选项面板: 收藏。 */
		default boolean onPrimaryOption(PlayItem playItem) {
			return onItemCollected(playItem);
		}

		/** 选项面板: 追剧。 */
		default boolean onSecondaryOption(PlayItem playItem) {
			return onItemMarked(playItem);
		}

		/** 选项面板: 加入播放列表。 */
		default boolean onTertiaryOption(PlayItem playItem) {
			return notifyItemAdded(playItem);
		}

		/**
		 * canPause, supportsBack and supportsLock all answer isControllerEnabled, while canPlay,
		 * isReady and supportsSeek answer isReadyToPlay.
		 */
		default boolean canPause() {
			return isControllerEnabled();
		}

		default boolean canPlay() {
			return isReadyToPlay();
		}

		default boolean isReady() {
			return isReadyToPlay();
		}

		default boolean hasNext() {
			return isPlayQueueActive();
		}

		default boolean supportsQuality() {
			return hasMultipleTracks();
		}

		/**
		 * supportsEpisodes answers isExitAllowed, and supportsQuality answers hasMultipleTracks,
		 * so those two implementations decide what these report.
		 */
		default boolean supportsEpisodes() {
			return isExitAllowed();
		}

		/** 本地视频可以加载同名字幕文件。 */
		default boolean supportsCaption() {
			// True when hasMultipleEpisodes is true, or when PlayerSettings.isLocalPlay accepts
			// the current play list even though that method is false.
			return hasMultipleEpisodes() || PlayerSettings.isLocalPlay(getPlayList());
		}

		default boolean supportsDlna() {
			return isMenuEnabled();
		}

		default boolean supportsBack() {
			return isControllerEnabled();
		}

		default boolean supportsSeek() {
			return isReadyToPlay();
		}

		default boolean supportsLock() {
			return isControllerEnabled();
		}

		/**
		 * Danmu is offered for any source that isRestrictedSource does not flag.
		 */
		default boolean supportsDanmu() {
			return !isRestrictedSource();
		}

		default boolean isAutoPlay() {
			// Comes from the app-wide preference, not from the player.
			return AppPrefs.getInstance().isAutoPlay();
		}

		/** 媒体音量(0到1)。 */
		default float getVolume() {
			AudioManager audio = (AudioManager) PhoneKankanApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
			int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// A current level of 6 out of a max of 15 gives 0.4; a max of 0 returns 0 rather than
			// dividing by zero. PhoneKankanApplication.appContext must already be set.
			return max > 0 ? audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max : 0;
		}

		/** 视频已打开, 开始准备(默认不需要处理)。 */
		default void onVideoOpened() {
		}

		default void onVideoStarted() {
			// Shares the state through PlaybackTracker, where other screens can read it.
			PlaybackTracker.markPlaying();
		}

		default void onVideoPaused() {
			PlaybackTracker.markPaused();
		}
	}

	/**
	 * In milliseconds. onSingleTapConfirmed divides it into 5 seconds for showWithTimeout, and
	 * restartHideTimer uses it directly.
	 */
	private static final int DEFAULT_TIMEOUT = 5000;
	private static final int REFRESH_INTERVAL = 500;

	protected LayoutInflater inflater;
	protected PlayerControllerCallback playerController;
	protected PlayRequest playList;
	protected Activity hostActivity;
	/**
	 * Blocks double tap and drag gestures, but a single tap still shows or hides the controls.
	 */
	protected boolean locked;
	protected boolean seekTracking;
	protected boolean immersiveMode;
	protected KankanGestureView volumeGestureView;
	protected KankanGestureView brightnessGestureView;
	protected KankanGestureView seekGestureView;

	/**
	 * A main-looper handler, so the hide and refresh runnables always run on the UI thread and can
	 * touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean showing;
	private boolean showValid = true;
	private GestureDetector gestureDetector;
	/**
	 * Volume and brightness as they were at the last ACTION_DOWN; drags apply offsets to these
	 * snapshots rather than to live values.
	 */
	private float gestureVolume;
	private float gestureBrightness;
	/**
	 * A target time in milliseconds that waits for ACTION_UP; -1 means no seek is pending.
	 */
	private int gestureSeek = -1;

	private final Runnable hideRunnable = this::hide;
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop reposts itself only while showing, so after hide it stops at its next tick
			// without being removed.
			if (showing && playerController != null) {
				refreshProgress();
				handler.postDelayed(this, REFRESH_INTERVAL);
			}
		}
	};

	public KankanControllerViewBase(Context context) {
		super(context);
		init(context);
	}

	public KankanControllerViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KankanControllerViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		// The three feedback views are added centred in this order, so the seek view draws on top
		// when they overlap.
		volumeGestureView = addGestureView(context);
		brightnessGestureView = addGestureView(context);
		seekGestureView = addGestureView(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				gestureVolume = playerController == null ? 0 : playerController.getVolume();
				gestureBrightness = currentBrightness();
				gestureSeek = -1;
				// Returning true on down makes onTouchEvent claim the gesture, so the view
				// receives the moves and the lift that follow.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (showing) {
					hide();
				} else {
					showWithTimeout(DEFAULT_TIMEOUT / 1000);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!locked && playerController != null) {
					togglePlayPause();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
				if (!locked && playerController != null && down != null) {
					// Offsets are measured from the down event, not from the per-call dx and dy,
					// so each update reflects the whole drag.
					onDrag(down, e.getX() - down.getX(), e.getY() - down.getY());
				}
				return true;
			}
		});
	}

	private KankanGestureView addGestureView(Context context) {
		KankanGestureView view = new KankanGestureView(context);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return view;
	}

	/** 左右拖动为进度(整个宽度为3分钟), 上下拖动在右半边为音量, 左半边为亮度(整个高度为最大值)。 */
	private void onDrag(MotionEvent down, float dx, float dy) {
		// The minimum of 1 keeps the divisions below from dividing by zero before layout.
		int width = Math.max(1, getWidth()), height = Math.max(1, getHeight());
		// Whichever axis moved more decides the gesture for this update.
		if (Math.abs(dx) > Math.abs(dy)) {
			int duration = playerController.getDuration();
			if (duration > 0) {
				int from = playerController.getCurrentPosition();
				// A width of 1080 and a dx of 540 add 90000 ms, so from 60000 the target is
				// 150000, clamped to between 0 and the duration. Only the preview moves here; the
				// seek itself happens on ACTION_UP.
				gestureSeek = Math.max(0, Math.min(duration, from + (int) (dx / width * 180000)));
				seekGestureView.show(PlayerSettings.formatTime(gestureSeek) + "/" + PlayerSettings.formatTime(duration));
			}
		} else if (down.getX() > width / 2f) {
			// Screen y grows downward, so dragging up gives a negative dy and raises the level:
			// 0.5 at down, a height of 1000 and a dy of -250 give 0.75.
			float volume = Math.max(0, Math.min(1, gestureVolume - dy / height));
			AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// With a max index of 15, 0.75 becomes round(11.25) = 11. Flags of 0 request no system
			// volume panel and no sound.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
			volumeGestureView.show("音量 " + Math.round(volume * 100) + "%");
		} else if (getCurrActivityContext() instanceof Activity) {
			// The lower bound is 0.01, not 0, so this drag never sets a brightness of zero.
			float brightness = Math.max(0.01f, Math.min(1, gestureBrightness - dy / height));
			WindowManager.LayoutParams lp = ((Activity) getCurrActivityContext()).getWindow().getAttributes();
			// Assigning the field alone changes nothing on screen; the setAttributes call that
			// follows applies it.
			lp.screenBrightness = brightness;
			((Activity) getCurrActivityContext()).getWindow().setAttributes(lp);
			brightnessGestureView.show("亮度 " + Math.round(brightness * 100) + "%");
		}
	}

	private float currentBrightness() {
		if (getCurrActivityContext() instanceof Activity) {
			float b = ((Activity) getCurrActivityContext()).getWindow().getAttributes().screenBrightness;
			// A negative value means the window follows the system brightness, and 0.5 is then
			// used as the starting point.
			if (b >= 0) {
				return b;
			}
		}
		return 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		// A pending seek is sent once, when the finger lifts, and then cleared.
		if (event.getAction() == MotionEvent.ACTION_UP && gestureSeek >= 0 && playerController != null) {
			playerController.seekTo(gestureSeek);
			gestureSeek = -1;
		}
		if (playerController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new touch is reported, whether or not a gesture results from it.
			playerController.onUserInteraction();
		}
		return handled || super.onTouchEvent(event);
	}

	protected abstract void initViews();

	protected abstract void bindListeners();

	/**
	 * These are package-private, so a concrete subclass must live in this package to implement
	 * them.
	 */
	abstract void togglePlayPause();

	abstract void refreshProgress();

	abstract void showControls();

	abstract void hideControls();

	public void setPlayerController(PlayerControllerCallback controller) {
		playerController = controller;
	}

	public void setPlayList(PlayRequest playList) {
		this.playList = playList;
	}

	public void setHostActivity(Activity activity) {
		hostActivity = activity;
	}

	public void setImmersiveMode(boolean immersive) {
		immersiveMode = immersive;
	}

	/** 宿主页面(没有时为视图的Context)。 */
	public Context getCurrActivityContext() {
		return hostActivity != null ? hostActivity : getContext();
	}

	public boolean isControllerShowing() {
		return showing;
	}

	/** 显示控制栏, seconds秒后隐藏; 0为一直显示到隐藏为止。不允许显示时(如播放广告)不显示。 */
	public void showWithTimeout(int seconds) {
		if (!showValid || playerController == null) {
			return;
		}
		showing = true;
		showControls();
		// Removing before posting keeps a second show from running two refresh loops.
		handler.removeCallbacks(refreshRunnable);
		handler.post(refreshRunnable);
		handler.removeCallbacks(hideRunnable);
		if (seconds > 0) {
			// seconds * 1000L is computed in long arithmetic. With 0 the hide task is only
			// removed, so the controls stay until hide is called.
			handler.postDelayed(hideRunnable, seconds * 1000L);
		}
	}

	public void hide() {
		// The refresh loop is not removed here; it ends on its next run because showing is false.
		handler.removeCallbacks(hideRunnable);
		if (showing) {
			showing = false;
			hideControls();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (showing) {
			// Detaching removed the loop, so it is restarted if the controls were still showing.
			handler.removeCallbacks(refreshRunnable);
			handler.post(refreshRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(refreshRunnable);
		super.onDetachedFromWindow();
	}

	/** 显示中时重新开始计时, 5秒后隐藏。 */
	public void restartHideTimer() {
		if (showing) {
			handler.removeCallbacks(hideRunnable);
			// This also gives a show started with no timeout a 5-second hide.
			handler.postDelayed(hideRunnable, DEFAULT_TIMEOUT);
		}
	}

	/** 播放状态变了: 显示中时立即刷新。 */
	public void setPlaying(boolean playing) {
		if (showing) {
			// When hidden, nothing is refreshed; the next show posts a refresh at once.
			refreshProgress();
		}
	}

	/** 是否允许显示(播放广告时不允许)。 */
	public void setShowValid(boolean valid) {
		showValid = valid;
		if (!valid) {
			// The controls are hidden at once, and showWithTimeout ignores calls until valid is
			// set true again.
			hide();
		}
	}

	/** 迷你窗口关闭后回到全屏: 从迷你窗口播放到的位置接着播放当前项, 迷你窗口暂停了的则保持暂停。 */
	public void restoreFromMini(PlayRequest playList, int position, boolean playing) {
		this.playList = playList;
		if (playerController != null && playList != null && playList.getCurrentItem() != null) {
			// The item restarts with play type 0 and no advertisement, then seeks. Pausing only
			// after the seek leaves the player paused at the restored position.
			playerController.playItem(playList.getCurrentItem(), 0, false);
			playerController.seekTo(position);
			if (!playing) {
				playerController.pause();
			}
		}
	}
}
