/*
 * A full-screen video player view that stacks a video surface, danmaku and caption text, loading
 * and VIP hints, an ad layer, a casting panel, a floating title and the full-screen controller in
 * one FrameLayout. The host calls attachActivity, setPlayerCallback, setVideoPlayList,
 * setIntentInfo and initPlayer, then startPlay or play. Those calls hand the item to
 * KankanPlayerViewCallback, which calls back through the static accessors into openUrl, startAd,
 * startDlna and the other private steps. initPlayer alone sets the video listeners and a 500 ms
 * main-thread ticker. The ticker tracks the position, draws danmaku and captions, counts down ads
 * and saves play records. startPosition is a one-shot start offset that openUrl consumes, and
 * playedPosition is the resume point for error retries.
 */
package com.cyvolio.kankan.player.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.data.MovieType;
import com.alnolia.data.local.CaptionListRecord;
import com.alnolia.data.local.LocalPlayRecord;
import com.alnolia.data.local.LocalPlayRecordDao;
import com.alnolia.data.local.PlayRecord;
import com.alnolia.data.local.PlayRecordDao;
import com.alnolia.phone.advertisement.util.AdvertisementManager;
import com.alnolia.phone.advertisement.util.extral.AdExtralStatisticsUtil;
import com.alnolia.phone.advertisement.view.PauseVideoAdView;
import com.alnolia.phone.data.advertisement.Advertisement;
import com.alnolia.phone.player.LocalPlayItem;
import com.alnolia.phone.player.OnlinePlayItem;
import com.alnolia.phone.player.PlayInfo;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;
import com.alnolia.phone.playrecord.bean.CloudRecordReportAction;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.dlna.DlnaController;
import com.cyvolio.kankan.player.engine.KankanMediaPlayer;
import com.cyvolio.kankan.player.media.PlayerFactory;
import com.cyvolio.kankan.player.util.PlayerSettings;
import com.cyvolio.kankan.player.widget.EpisodeWindow;
import com.umeng.analytics.MobclickAgent;

import org.fourthline.cling.model.meta.Device;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 看看播放器: 播放一个播放请求(PlayRequest)中的各项。包含视频画面(KankanVideoView), 全屏控制栏, 加载提示, 会员提示, 广告, 弹幕,
 * 字幕和投屏面板。控制栏的各项操作由KankanPlayerViewCallback交给这里; 宿主页面经PlayerCallback得知退出, 换集等。
 * 播放记录(在线影片按视频, 本地视频按路径)在换集, 播放完, 停止时和播放中每30秒保存, 再次播放时从记录处往前5秒开始。
 */
public class KankanPlayerView extends FrameLayout {

	/** 宿主页面关心的播放事件。 */
	public interface PlayerCallback {
		/**
		 * Called with the screen mode the full-screen controller passes when it asks to leave the
		 * player.
		 */
		void onExit(int screenMode);

		void onEpisodeChanged(PlayItem playItem);

		void onDefinitionChanged(PlayItem playItem);

		void onItemAdded(PlayItem playItem);

		void onItemMarked(PlayItem playItem);

		void onItemCollected(PlayItem playItem);

		void onCaptionSelected(CaptionListRecord caption);
	}

	/** 换了一个视频播放。 */
	public interface VideoSwitchListener {
		void onVideoSwitched();
	}

	private static final String TAG = "KankanPlayerView";
	/**
	 * Ticker period in ms; captions, danmaku, the ad countdown and the floating panel refresh at
	 * this rate.
	 */
	private static final int TICK = 500;
	/**
	 * Minimum wall-clock gap in ms between periodic record saves, measured from lastRecordTime.
	 */
	private static final int RECORD_INTERVAL = 30000;
	/**
	 * Retries allowed per item: with 3, errors one to three reopen the item and the fourth exits.
	 */
	private static final int MAX_RETRY = 3;

	Activity activity;
	KankanVideoView videoView;
	KankanControllerViewLarge controllerLarge;
	/**
	 * All four fields point at controllerLarge, as the constructor assigns them.
	 */
	KankanControllerViewBase controllerTop;
	KankanControllerViewBase controllerBottom;
	KankanControllerViewBase controllerSide;
	KankanControllerViewBase controllerExtra;
	/**
	 * The request being played; null means nothing to play, and most methods check for it before
	 * reading the current item.
	 */
	PlayRequest playList;
	PlayerCallback playerCallback;
	VideoSwitchListener videoSwitchListener;
	final KankanPlayerViewCallback controllerCallback;
	final LoadingView loadingView;
	final LoadingView adLoadingView;
	final VipTipView vipTipView;
	final AdView advertisementView;
	/**
	 * Holds the same AdView instance as advertisementView.
	 */
	final AdView adPlayer;
	final DlnaPanel dlnaPanel;
	final FloatingPanel floatingPanel;
	final EpisodePanel episodePanel;
	final DanmakuController danmakuController;
	final ScreenController screenController = new ScreenController();
	final StatisticsListener statisticsListener = new StatisticsListener();
	private final TextView captionView;
	private final PauseVideoAdView pauseAdView;

	String source;
	String playUrl;
	/**
	 * When set, openUrl passes this implementation to the video view before opening each URL.
	 */
	Class<? extends KankanMediaPlayer> playerCore;
	/**
	 * The item held back while an ad plays; startAd's finish callback plays it once, with
	 * pendingPlayType as its scene.
	 */
	PlayItem pendingPlayItem;
	int pendingPlayType;
	int screenMode = PlayerSettings.SCREEN_FULL;
	/**
	 * One-shot start offset in ms, set from the intent, by onError or by casting; openUrl uses it
	 * instead of the saved record and then resets it to 0.
	 */
	int startPosition;
	/**
	 * Refreshed on each tick while the video is in a playback state; onError reopens the item from
	 * here.
	 */
	int playedPosition;
	int danmakuPosition;
	/**
	 * While true, reportPlayRecord saves nothing.
	 */
	boolean dlnaMode;
	boolean adEnabled = true;
	boolean adOnSwitch;
	boolean adPlaying;
	boolean adPending;
	boolean kankanPlayerSupported = true;
	boolean fullScreenOnly;
	boolean downloadByInfo;
	boolean panelDisabled;
	boolean controllerLocked;
	/**
	 * Only when true does onPrepared show the controller once with a timeout and then clear the
	 * flag.
	 */
	boolean firstPlay;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Parallel to captionTexts: entry i holds the start and end in ms of caption text i.
	 */
	private final List<int[]> captionTimes = new ArrayList<int[]>();
	private final List<String> captionTexts = new ArrayList<String>();
	/**
	 * Wall-clock ms of the last open or save; onTick compares it against RECORD_INTERVAL.
	 */
	private long lastRecordTime;
	/**
	 * Counts errors for retryItem only; openUrl resets it when a different item instance opens.
	 */
	private int retryCount;
	private PlayItem retryItem;

	/**
	 * Reposts itself after each run, so it keeps running until releasePlayer or initPlayer removes
	 * it.
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			onTick();
			handler.postDelayed(this, TICK);
		}
	};

	public KankanPlayerView(Context context) {
		this(context, null);
	}

	public KankanPlayerView(Context context, AttributeSet attrs) {
		// FrameLayout draws children in the order they are added, so this order sets the layering:
		// video at the bottom, then danmaku and caption text, loading, ads, VIP tip, casting
		// panel, floating panel, pause ad, and the controller on top.
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		controllerCallback = new KankanPlayerViewCallback(this);
		videoView = new KankanVideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		danmakuController = new DanmakuController(overlayText(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		captionView = overlayText(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		loadingView = new LoadingView(context);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// A single AdView serves as both advertisementView and adPlayer.
		advertisementView = adPlayer = new AdView(context);
		addView(advertisementView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adLoadingView = new LoadingView(context);
		addView(adLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		vipTipView = new VipTipView(context);
		addView(vipTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		dlnaPanel = new DlnaPanel(context);
		addView(dlnaPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		floatingPanel = new FloatingPanel(context);
		addView(floatingPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		pauseAdView = new PauseVideoAdView(context);
		addView(pauseAdView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		controllerLarge = new KankanControllerViewLarge(context);
		addView(controllerLarge, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 全屏控制栏同时是顶部栏, 底部进度栏, 侧边锁屏和右侧选项面板
		controllerTop = controllerBottom = controllerSide = controllerExtra = controllerLarge;
		controllerLarge.setPlayerView(this);
		// Controller events go to playerCallback only when one is set; events that arrive before
		// setPlayerCallback are dropped.
		controllerLarge.setCallback(new PlayerCallback() {
			@Override
			public void onExit(int mode) {
				if (playerCallback != null) {
					playerCallback.onExit(mode);
				}
			}

			@Override
			public void onEpisodeChanged(PlayItem playItem) {
				if (playerCallback != null) {
					playerCallback.onEpisodeChanged(playItem);
				}
			}

			@Override
			public void onDefinitionChanged(PlayItem playItem) {
				if (playerCallback != null) {
					playerCallback.onDefinitionChanged(playItem);
				}
			}

			@Override
			public void onItemAdded(PlayItem playItem) {
				if (playerCallback != null) {
					playerCallback.onItemAdded(playItem);
				}
			}

			@Override
			public void onItemMarked(PlayItem playItem) {
				if (playerCallback != null) {
					playerCallback.onItemMarked(playItem);
				}
			}

			@Override
			public void onItemCollected(PlayItem playItem) {
				if (playerCallback != null) {
					playerCallback.onItemCollected(playItem);
				}
			}

			/** 选中的字幕在画面上显示, 并告诉宿主页面。 */
			@Override
			public void onCaptionSelected(CaptionListRecord caption) {
				setCaption(caption);
				if (playerCallback != null) {
					playerCallback.onCaptionSelected(caption);
				}
			}
		});
		controllerLarge.setPlayerPauseAdvertisementView(pauseAdView);
		// Not added as a child; its EpisodeWindow is shown over this view when toggled.
		episodePanel = new EpisodePanel(context);
	}

	/**
	 * Builds a white, shadowed, 16 px padded text overlay, adds it at the given gravity and
	 * returns it so the caller keeps the reference.
	 */
	private TextView overlayText(int gravity) {
		TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setShadowLayer(2, 1, 1, Color.BLACK);
		text.setPadding(16, 16, 16, 16);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return text;
	}

	// ---------------------------------------------------------------- 宿主页面使用

	public void attachActivity(Activity activity) {
		// setRotation needs this activity; until it is attached, orientation requests are skipped.
		this.activity = activity;
		controllerLarge.setHostActivity(activity);
	}

	public void setPlayerCallback(PlayerCallback callback) {
		playerCallback = callback;
	}

	public void setVideoSwitchListener(VideoSwitchListener listener) {
		videoSwitchListener = listener;
	}

	public void setVideoPlayList(PlayRequest playList) {
		this.playList = playList;
		controllerLarge.setPlayList(playList);
	}

	/**
	 * 启动播放器的Intent中的设置: referer(来源), full_screen_only(只能全屏), position(从这里开始, 毫秒), ad_enabled,
	 * ad_on_switch(换集时也播广告), download_by_info(下载时记下影片信息)。
	 */
	public void setIntentInfo(Intent intent) {
		// A null intent leaves every setting as it was.
		if (intent == null) {
			return;
		}
		source = intent.getStringExtra("referer");
		// The boolean extras default to the current field values, so an absent extra keeps the
		// earlier setting, while a missing position becomes 0, which means resume from the saved
		// record.
		fullScreenOnly = intent.getBooleanExtra("full_screen_only", fullScreenOnly);
		startPosition = intent.getIntExtra("position", 0);
		adEnabled = intent.getBooleanExtra("ad_enabled", adEnabled);
		adOnSwitch = intent.getBooleanExtra("ad_on_switch", adOnSwitch);
		downloadByInfo = intent.getBooleanExtra("download_by_info", downloadByInfo);
		controllerLarge.setPlayerInitIntentData(intent);
	}

	/** 准备播放: 视频的回调和控制栏。 */
	public void initPlayer() {
		controllerLarge.setPlayerController(controllerCallback);
		videoView.setMediaPlayerController(controllerCallback);
		videoView.setOnPreparedListener(mp -> onPrepared());
		videoView.setOnCompletionListener(mp -> onCompletion());
		videoView.setOnErrorListener((mp, what, extra) -> onError(what, extra));
		// Percent 0 shows the loading view and 100 hides it; values in between leave it unchanged.
		videoView.setOnPlaybackBufferingUpdateListener((mp, percent) -> {
			if (percent == 0) {
				showLoading();
			} else if (percent == 100) {
				loadingView.setVisibility(View.GONE);
			}
		});
		// Removing the ticker first keeps a second initPlayer call from starting a second chain
		// that would tick twice as often.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	/** 播放列表的当前项(按设置播放广告)。 */
	public void startPlay() {
		if (playList != null && playList.getCurrentItem() != null) {
			// Plays the current item with scene 0; an ad runs only if ads are enabled by the
			// intent and the callback says the user is eligible.
			controllerCallback.playWithAdvertisement(playList.getCurrentItem(), 0, adEnabled && controllerCallback.isAdEligible());
		}
	}

	/** 播放另一个播放请求的当前项; scene为播放类型(0 首次播放, 1 换集...)。 */
	public void play(PlayRequest request, int scene, boolean needAD) {
		// The list is replaced before playback so the controller already holds it; a null request
		// clears the list and plays nothing.
		setVideoPlayList(request);
		if (request != null && request.getCurrentItem() != null) {
			controllerCallback.playWithAdvertisement(request.getCurrentItem(), scene, needAD);
		}
	}

	public KankanControllerViewBase.PlayerControllerCallback getMediaPlayerController() {
		return controllerCallback;
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/** 换集时是否播放广告。 */
	public boolean getPlayNextNeedAd() {
		return adOnSwitch && controllerCallback.isAdEligible();
	}

	/** 停止播放(保存播放记录), 播放器可以再次播放。 */
	public void stopPlayback() {
		// The record is saved before destroy, so it reads the position of the video being stopped.
		reportPlayRecord(CloudRecordReportAction.EXIT);
		videoView.destroy();
		controllerLarge.hide();
		danmakuController.stop();
	}

	public void stopPlay() {
		stopPlayback();
	}

	/** 释放播放器: 停止刷新, 关闭视频。 */
	public void releasePlayer() {
		// Unlike stopPlayback, this saves no record; playback needs initPlayer again to restart
		// the ticker.
		handler.removeCallbacks(ticker);
		advertisementView.stop();
		videoView.destroy();
	}

	public void release() {
		releasePlayer();
	}

	// ---------------------------------------------------------------- 控制栏回调使用

	/** 0 未登录, 1 已登录。 */
	int getLoginType() {
		// Any non-null user from UserManager counts as logged in.
		return UserManager.getInstance().getUser() == null ? 0 : 1;
	}

	void onVipBlocked() {
		controllerLarge.hide();
		loadingView.setVisibility(View.GONE);
	}

	void setPlayUrl(String url) {
		playUrl = url;
	}

	void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	void showMessage(String message) {
		ToastUtil.showToast(message, Toast.LENGTH_SHORT);
	}

	/** 广告加载时显示影片的标题。 */
	void bindVideoData(PlayInfo info) {
		// A null info clears the title.
		adLoadingView.setLoadingTitle(info == null ? null : info.getTitle());
	}

	/** 弹幕只在全屏, 在线的长视频上显示。 */
	boolean isDanmakuSupported() {
		// getMovieInfo is only read after isOnlinePlaylist passes, thanks to short-circuit
		// evaluation.
		return PlayerSettings.isFullScreen(screenMode) && PlayerSettings.isOnlinePlaylist(playList)
				&& MovieType.isLongVideo(playList.getMovieInfo().type);
	}

	void refreshDanmaku() {
		danmakuController.show(videoView.getCurrentPosition());
	}

	void hideDanmaku() {
		danmakuController.hide();
	}

	public void setDanmuVisible(boolean visible) {
		// Showing is granted only when danmaku is supported; a refresh then clears the text if
		// showing stayed false.
		danmakuController.setShowing(visible && isDanmakuSupported());
		if (visible) {
			refreshDanmaku();
		}
	}

	/** 在当前播放位置发一条弹幕。 */
	public void sendDanmu(String content) {
		// The entry is stored at the current position, so show picks it up while playback stays
		// within 5 s of it.
		danmakuController.add(videoView.getCurrentPosition(), content);
		refreshDanmaku();
	}

	// ---------------------------------------------------------------- 播放

	/** 打开地址播放, 从指定位置或播放记录处开始。地址为空时不能播放。 */
	private boolean openUrl(String url) {
		// A null or empty URL hides the loading view, shows a toast and returns false without
		// touching the video.
		if (TextUtils.isEmpty(url)) {
			loadingView.setVisibility(View.GONE);
			showMessage("无法播放此视频");
			return false;
		}
		vipTipView.setVisibility(View.GONE);
		PlayItem item = playList == null ? null : playList.getCurrentItem();
		// The item is compared by identity; reopening the same instance, as onError does, keeps
		// the count, so the retry limit spans all retries of that item.
		if (item != retryItem) {
			retryItem = item;
			retryCount = 0;
		}
		// An explicit start wins over the saved record. Example: no offset and a record at 65000
		// ms gives a start of 60000. The offset is cleared so it applies to this one open only.
		int start = startPosition > 0 ? startPosition : savedPosition(item);
		startPosition = 0;
		// Drops the previous video's captions so they do not show over the new one.
		clearCaption();
		if (playerCore != null) {
			videoView.setMediaPlayerImpl(playerCore);
		}
		videoView.setVideoPath(url, -1);
		if (start > 0) {
			// The seek position is set before start, so playback begins there.
			videoView.setPlayPosition(start);
		}
		videoView.start();
		// Resets the save clock, so the first periodic save comes about 30 s after opening.
		lastRecordTime = System.currentTimeMillis();
		controllerLarge.setTitle(item == null ? null : item.getTitle());
		refreshController();
		return true;
	}

	private void onPrepared() {
		loadingView.setVisibility(View.GONE);
		// The timed controller display happens only once per firstPlay.
		if (firstPlay) {
			firstPlay = false;
			controllerLarge.showWithTimeout(5);
		}
		refreshController();
	}

	/** 播放完: 保存记录, 有下一段或下一项时接着播放, 否则退出。 */
	private void onCompletion() {
		// COMPLETE stores the duration as the position, which savedPosition can then treat as
		// finished and restart from 0.
		reportPlayRecord(CloudRecordReportAction.COMPLETE);
		if (controllerCallback.isPlayQueueActive()) {
			controllerCallback.playNextEpisode();
		} else {
			controllerLarge.updatePlaybackState(false);
			controllerCallback.onExitRequested(screenMode);
		}
	}

	/** 出错时重新播放当前项(从出错处), 同一项出错3次后提示并退出。 */
	private boolean onError(int what, int extra) {
		XLLog.w(TAG, "play error " + what + "," + extra);
		final PlayItem item = playList == null ? null : playList.getCurrentItem();
		// The count is raised before the comparison, so with MAX_RETRY 3 errors one to three retry
		// after 1 s with scene 4 from playedPosition, which openUrl picks up as startPosition. A
		// null item exits at once. Both branches return true.
		if (item != null && ++retryCount <= MAX_RETRY) {
			startPosition = playedPosition;
			handler.postDelayed(() -> controllerCallback.playVideo(item, 4, false, null), 1000);
		} else {
			// Clears the count so the next item begins with its full set of retries.
			retryCount = 0;
			loadingView.setVisibility(View.GONE);
			showMessage(getResources().getString(R.string.player_play_error));
			controllerCallback.onExitRequested(screenMode);
		}
		return true;
	}

	private void onTick() {
		// The position, danmaku, caption and record steps run only while the video is in a
		// playback state; the ad countdown and floating panel update on every tick.
		if (videoView.isInPlaybackState()) {
			playedPosition = videoView.getCurrentPosition();
			if (isDanmakuSupported()) {
				danmakuController.show(playedPosition);
			}
			showCaption(playedPosition);
			// Periodic saves happen only while playing. With the last save at t=0 and 500 ms
			// ticks, the next save comes on the first tick at or after 30000 ms.
			if (videoView.isPlaying() && System.currentTimeMillis() - lastRecordTime >= RECORD_INTERVAL) {
				reportPlayRecord(CloudRecordReportAction.PERIOD);
			}
		}
		if (advertisementView.isShowing()) {
			advertisementView.tick();
		}
		floatingPanel.update();
	}

	/** 控制栏各按钮的状态。 */
	private void refreshController() {
		controllerLarge.updatePlaybackState(videoView.isPlaying());
		controllerLarge.updateNextState();
		// The quality and download buttons depend on the current item, so they are skipped without
		// one.
		if (playList != null && playList.getCurrentItem() != null) {
			controllerLarge.updateQualityButton();
			controllerLarge.updateDownloadButton();
		}
		controllerLarge.updateEpisodeButton();
		controllerLarge.updateCaptionButton();
		controllerLarge.updateDlnaButton();
		controllerLarge.updateDanmuVisibility();
		controllerLarge.refreshPlayerState();
	}

	// ---------------------------------------------------------------- 播放记录

	/** 当前项的记录位置往前5秒(播放完了的为0)。 */
	private int savedPosition(PlayItem item) {
		// Online items that are not trials are looked up by video id and index, and local items by
		// file path; other items start at 0. New or finished records give 0. The result goes back
		// 5 s and is clamped: a record at 65000 gives 60000, and one at 3000 gives 0.
		int position = 0;
		if (item instanceof OnlinePlayItem && !item.isTrial()) {
			OnlinePlayItem online = (OnlinePlayItem) item;
			PlayRecord record = new PlayRecordDao(getContext()).getPlayRecord(online.getVideoId(), online.getIndex(), 0);
			position = record.isNewRecord() || record.isFinished() ? 0 : record.position;
		} else if (item instanceof LocalPlayItem) {
			LocalPlayRecord record = new LocalPlayRecordDao(getContext()).getLocalPlayRecord(((LocalPlayItem) item).getLocalInfo().getPath());
			position = record.isNewRecord() || record.isFinished() ? 0 : record.position;
		}
		return Math.max(0, position - 5000);
	}

	/** 保存当前项播放到的位置(试看和短视频不保存, 时长未知时不改已有记录)。 */
	private void reportPlayRecord(CloudRecordReportAction action) {
		PlayItem item = playList == null ? null : playList.getCurrentItem();
		int duration = videoView.getDuration();
		int position = action == CloudRecordReportAction.COMPLETE ? duration : videoView.getCurrentPosition();
		// The save clock is reset even when nothing is saved below, so periodic attempts still
		// wait another 30 s.
		lastRecordTime = System.currentTimeMillis();
		// Nothing is saved without an item, with an unknown or zero duration, or while casting.
		if (item == null || duration <= 0 || dlnaMode) {
			return;
		}
		// Online records are kept per video id, so the episode index, product and type of the
		// latest episode overwrite the earlier ones; trials and short videos are not saved.
		if (item instanceof OnlinePlayItem && !item.isTrial() && !MovieType.isShortVideo(playList.getMovieInfo().type)) {
			OnlinePlayItem online = (OnlinePlayItem) item;
			PlayRecordDao dao = new PlayRecordDao(getContext());
			PlayRecord record = dao.getPlayRecord(online.getVideoId());
			record.index = online.getIndex();
			record.partIndex = 0;
			record.name = playList.getMovieInfo().title;
			record.type = online.getEpisode().getType();
			record.productId = online.getEpisode().getProductId();
			record.position = position;
			record.duration = duration;
			dao.save(record);
		} else if (item instanceof LocalPlayItem) {
			LocalPlayRecordDao dao = new LocalPlayRecordDao(getContext());
			LocalPlayRecord record = dao.getLocalPlayRecord(((LocalPlayItem) item).getLocalInfo().getPath());
			record.name = item.getTitle();
			record.position = position;
			record.duration = duration;
			dao.save(record);
		}
	}

	// ---------------------------------------------------------------- 字幕(SRT)

	/** 读出字幕文件中的各条字幕(时间为"时:分:秒,毫秒 --> 时:分:秒,毫秒"), 播放时显示当前时间的那一条。 */
	void setCaption(CaptionListRecord caption) {
		// Previous captions are cleared first, so a failed load leaves only the cues read before
		// the failure.
		clearCaption();
		// Matches a time line such as 00:01:02,500 --> 00:01:05,000, with a comma or a dot before
		// the milliseconds.
		Pattern time = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(caption.path), StandardCharsets.UTF_8))) {
			StringBuilder text = null;
			for (String line; (line = in.readLine()) != null; ) {
				Matcher m = time.matcher(line);
				if (m.find()) {
					// Each time line opens a new cue with empty text; the following non-blank
					// lines are joined with newlines until a blank line ends the cue. Lines
					// outside a cue, such as the cue numbers that follow a blank line, are
					// ignored.
					captionTimes.add(new int[] {millis(m, 1), millis(m, 5)});
					text = new StringBuilder();
					captionTexts.add("");
				} else if (line.trim().isEmpty()) {
					text = null;
				} else if (text != null) {
					text.append(text.length() > 0 ? "\n" : "").append(line.trim());
					captionTexts.set(captionTexts.size() - 1, text.toString());
				}
			}
		} catch (Exception e) {
			showMessage("字幕加载失败");
		}
	}

	/**
	 * Reads four groups from the given group on as hours, minutes, seconds and milliseconds.
	 * Example: 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3723456.
	 */
	private static int millis(Matcher m, int group) {
		return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
				+ Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
	}

	private void clearCaption() {
		captionTimes.clear();
		captionTexts.clear();
		captionView.setText("");
	}

	/**
	 * Bounds are inclusive; when cues overlap, the last matching cue in file order is shown, and
	 * no match shows empty text.
	 */
	private void showCaption(int position) {
		String text = "";
		for (int i = 0; i < captionTimes.size(); i++) {
			if (position >= captionTimes.get(i)[0] && position <= captionTimes.get(i)[1]) {
				text = captionTexts.get(i);
			}
		}
		captionView.setText(text);
	}

	// ---------------------------------------------------------------- 广告, 投屏, 屏幕模式

	/** 开始播放广告的第index条, 播完后播放暂存的播放项。 */
	private void startAd(int index) {
		// The controller is blocked while the ad plays and unblocked by the finish callback, which
		// then plays the held item without another ad.
		adPlaying = true;
		controllerLarge.setShowValid(false);
		advertisementView.play(index, () -> {
			adPlaying = false;
			controllerLarge.setShowValid(true);
			if (pendingPlayItem != null) {
				PlayItem item = pendingPlayItem;
				// The pending item is cleared before playVideo, so a later finish cannot play it
				// again.
				pendingPlayItem = null;
				controllerCallback.playVideo(item, pendingPlayType, false, null);
			}
		});
	}

	/** 广告未播完就被打断(换片或退出)。 */
	private void reportAdBreak(AdExtralStatisticsUtil.Ad2BreakCount reason) {
		// stop does not run the finish callback, so a held item is not started here.
		AdExtralStatisticsUtil.countBreak(reason);
		advertisementView.stop();
		adPlaying = false;
		controllerLarge.setShowValid(true);
	}

	/** 在选中的设备上播放当前项。 */
	private void startDlna(Device device) {
		// dlnaMode is set before playVideo, so no play records are saved while casting; the
		// phone's current position becomes the start so the device continues from there, with
		// scene 6 used for the way back.
		DlnaController.getInstance().select(device);
		dlnaMode = true;
		dlnaPanel.show(device.getDisplayString());
		PlayItem item = playList == null ? null : playList.getCurrentItem();
		if (item != null) {
			startPosition = videoView.getCurrentPosition();
			controllerCallback.playVideo(item, 5, false, null);
		}
	}

	/** 退出投屏, resume时回到手机上接着播放。 */
	private void exitDlna(boolean resume) {
		// The position is read first, before the casting state changes, so the phone resumes where
		// the video view stood.
		int position = videoView.getCurrentPosition();
		dlnaMode = false;
		if (DlnaController.getInstance() != null) {
			DlnaController.getInstance().select(null);
		}
		dlnaPanel.setVisibility(View.GONE);
		PlayItem item = playList == null ? null : playList.getCurrentItem();
		if (resume && item != null) {
			startPosition = position;
			controllerCallback.playVideo(item, 6, false, null);
		}
	}

	/** 切换屏幕模式(0 全屏, 1 小屏, 2 迷你窗口), 模式没变时不接受。 */
	private boolean switchScreenMode(int mode) {
		// Returns false for the current mode, so ScreenController skips the rotation request.
		if (mode == screenMode) {
			return false;
		}
		screenMode = mode;
		// Leaving full screen hides the controller and clears the danmaku text; the controller may
		// only show in full screen.
		if (!PlayerSettings.isFullScreen(mode)) {
			controllerLarge.hide();
			danmakuController.hide();
		}
		controllerLarge.setShowValid(PlayerSettings.isFullScreen(mode));
		return true;
	}

	/** 画面方向: 270 横屏, 0 竖屏。 */
	private void setRotation(int rotation) {
		if (activity != null) {
			// Only 270 requests landscape; every other value requests portrait.
			activity.setRequestedOrientation(rotation == 270 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	// ---------------------------------------------------------------- KankanPlayerViewCallback用的存取方法

	static void startAd(KankanPlayerView view, int index) {
		// These static accessors let KankanPlayerViewCallback reach the private steps of a given
		// view.
		view.startAd(index);
	}

	static void reportAdBreak(KankanPlayerView view, AdExtralStatisticsUtil.Ad2BreakCount reason) {
		view.reportAdBreak(reason);
	}

	static void reportPlayRecord(KankanPlayerView view, CloudRecordReportAction action) {
		view.reportPlayRecord(action);
	}

	static void startDlna(KankanPlayerView view, Device device) {
		view.startDlna(device);
	}

	static void setDanmakuPosition(KankanPlayerView view, int position, boolean show) {
		// Stores the position; the refresh still draws from the video view's current position.
		view.danmakuPosition = position;
		if (show) {
			view.refreshDanmaku();
		}
	}

	static boolean openUrl(KankanPlayerView view, String url) {
		return view.openUrl(url);
	}

	static void exitDlna(KankanPlayerView view, boolean resume) {
		view.exitDlna(resume);
	}

	static boolean switchScreenMode(KankanPlayerView view, int mode) {
		return view.switchScreenMode(mode);
	}

	static void setRotation(KankanPlayerView view, int rotation) {
		view.setRotation(rotation);
	}

	// ---------------------------------------------------------------- 组成部分

	/** 屏幕模式的控制。 */
	class ScreenController {
		int getMode() {
			return screenMode;
		}

		void switchMode(int mode) {
			// Rotation is requested only when the mode actually changed: landscape for full
			// screen, portrait otherwise.
			if (switchScreenMode(mode)) {
				setRotation(PlayerSettings.isFullScreen(mode) ? 270 : 0);
			}
		}

		void stopPlayback() {
			KankanPlayerView.this.stopPlayback();
		}
	}

	/** 播放中的操作统计(友盟事件)。 */
	class StatisticsListener {
		void onInteraction() {
			// Each method sends one fixed event name to MobclickAgent with this view's context.
			MobclickAgent.onEvent(getContext(), "PlayerInteraction");
		}

		void onPopupOpened() {
			MobclickAgent.onEvent(getContext(), "PlayerPopupOpened");
		}

		void onPopupClosed() {
			MobclickAgent.onEvent(getContext(), "PlayerPopupClosed");
		}
	}

	/** 加载提示: 转圈, 影片标题和提示语。 */
	static class LoadingView extends LinearLayout {
		private final TextView title;
		private final TextView tip;

		/**
		 * Stacks a spinner, title and tip vertically, and starts hidden until shown.
		 */
		LoadingView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			addView(new ProgressBar(context));
			title = new TextView(context);
			tip = new TextView(context);
			title.setTextColor(Color.WHITE);
			tip.setTextColor(Color.LTGRAY);
			addView(title);
			addView(tip);
			setVisibility(View.GONE);
		}

		void setLoadingTitle(String text) {
			title.setText(text);
		}

		void setLoadingTip(String text) {
			tip.setText(text);
		}

		void show() {
			setVisibility(View.VISIBLE);
		}
	}

	/** 会员影片未登录时的提示。 */
	static class VipTipView extends TextView {
		VipTipView(Context context) {
			super(context);
			setTextColor(Color.WHITE);
			setBackgroundColor(0xCC000000);
			setPadding(32, 24, 32, 24);
			setVisibility(View.GONE);
		}

		void show(String title) {
			// A null title is formatted as an empty string.
			setText(getResources().getString(R.string.player_vip_tip, title == null ? "" : title));
			setVisibility(View.VISIBLE);
		}
	}

	/** 投屏中的面板: 设备名和退出投屏。 */
	class DlnaPanel extends LinearLayout {
		private final TextView state;

		DlnaPanel(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setBackgroundColor(0xCC000000);
			state = new TextView(context);
			state.setTextColor(Color.WHITE);
			addView(state);
			Button exit = new Button(context);
			exit.setText("退出投屏");
			// The exit button leaves casting and resumes playback on the phone.
			exit.setOnClickListener(v -> exitDlna(true));
			addView(exit);
			setVisibility(View.GONE);
		}

		void show(String device) {
			state.setText("正在投屏到 " + device);
			setVisibility(View.VISIBLE);
		}

		/** 1 为正在播放广告。 */
		void setState(int adState) {
			// Any state other than 1 keeps the current text.
			state.setText(adState == 1 ? "广告播放中" : state.getText());
		}
	}

	/** 控制栏隐藏时左上角显示的标题和进度。 */
	class FloatingPanel extends TextView {
		FloatingPanel(Context context) {
			super(context);
			setTextColor(Color.WHITE);
			setPadding(16, 16, 16, 16);
			setVisibility(View.GONE);
		}

		void show() {
			update();
			setVisibility(View.VISIBLE);
		}

		void hide() {
			setVisibility(View.GONE);
		}

		void update() {
			PlayItem item = playList == null ? null : playList.getCurrentItem();
			// Text is rewritten only while visible, with a current item and a known duration; the
			// ticker calls this every 500 ms.
			if (getVisibility() == View.VISIBLE && item != null && videoView.getDuration() > 0) {
				setText(item.getTitle() + "  " + PlayerSettings.formatTime(videoView.getCurrentPosition()) + "/"
						+ PlayerSettings.formatTime(videoView.getDuration()));
			}
		}
	}

	/** 选集面板(不经控制栏打开时)。 */
	class EpisodePanel {
		private final EpisodeWindow window;
		/**
		 * Set by toggle; a selection uses it, so toggle must run before the window can report one.
		 */
		private KankanControllerViewBase.PlayerControllerCallback callback;

		EpisodePanel(Context context) {
			window = new EpisodeWindow(context);
			window.setListener(new EpisodeWindow.EpisodeWindowListener() {
				@Override
				public void onEpisodeSelected(PlayItem item) {
					window.dismiss();
					PlayItem current = playList.getCurrentItem();
					// Picking the episode already playing only closes the window; otherwise the
					// switch is reported, the list moves to the chosen index, and it plays with
					// scene 1 and an ad only if getPlayNextNeedAd allows.
					if (item != null && current != null && item.getIndex() != current.getIndex()) {
						callback.onSwitchItem(current, item);
						callback.playItem(playList.moveToItem(item.getIndex()), 1, getPlayNextNeedAd());
					}
				}

				@Override
				public void onDismiss() {
				}
			});
		}

		void toggle(boolean show, KankanControllerViewBase.PlayerControllerCallback callback, PlayRequest list) {
			this.callback = callback;
			// Shows only for a non-empty list; any other call dismisses the window.
			if (show && list != null && list.getCount() > 0) {
				window.show(KankanPlayerView.this, list, getWidth() / 2, 0, getWidth() / 2, getHeight());
			} else {
				window.dismiss();
			}
		}
	}

	/** 弹幕: 按播放位置显示, 显示位置前后5秒内的最近一条。 */
	static class DanmakuController {
		private final TextView view;
		/**
		 * Parallel to texts: each entry holds the position in ms for the text at the same index.
		 */
		private final List<int[]> positions = new ArrayList<int[]>();
		private final List<String> texts = new ArrayList<String>();
		private boolean showing = true;
		private boolean running = true;

		DanmakuController(TextView view) {
			this.view = view;
		}

		/** 换成另一个视频的弹幕(本地还没有弹幕)。 */
		void load(PlayItem item, ScreenController screen, int position, boolean start) {
			// Drops the current entries and runs only if start is true; the item, screen and
			// position are not used.
			clear();
			running = start;
		}

		void add(int position, String text) {
			positions.add(new int[] {position});
			texts.add(text);
		}

		void clear() {
			positions.clear();
			texts.clear();
			view.setText("");
		}

		void syncPosition(int position) {
			show(position);
		}

		void setShowing(boolean showing) {
			this.showing = showing;
			view.setVisibility(showing ? View.VISIBLE : View.GONE);
		}

		void start() {
			running = true;
		}

		void stop() {
			running = false;
		}

		void hide() {
			view.setText("");
		}

		void show(int position) {
			String text = "";
			int best = Integer.MAX_VALUE;
			// Nothing is searched unless the controller is both running and showing, so the text
			// is cleared then. Example: entries at 10000 and 14000 with position 12500 give
			// distances 2500 and 1500, so the 14000 text shows. On a tie the earlier entry wins
			// because the comparison is strict.
			for (int i = 0; running && showing && i < positions.size(); i++) {
				int distance = Math.abs(positions.get(i)[0] - position);
				if (distance <= 5000 && distance < best) {
					best = distance;
					text = texts.get(i);
				}
			}
			view.setText(text);
		}
	}

	/** 播放广告视频的视图。 */
	static class AdPlayerView extends KankanVideoView {
		AdPlayerView(Context context) {
			super(context);
		}

		/**
		 * Releasing the ad player destroys its video.
		 */
		void release() {
			destroy();
		}
	}

	/** 广告: 用自己的视频视图播放广告的视频, 显示倒计时, 可跳过。 */
	class AdView extends FrameLayout {
		/**
		 * Owns a separate video view for ads, so the main video view keeps its state while an ad
		 * plays.
		 */
		final AdPlayerView player;
		private final TextView countdown;
		private final Button skipButton;
		private final Button detailButton;
		private Runnable onFinished;
		/**
		 * Whole seconds of the ad played so far, updated by tick.
		 */
		private int playedTime;

		AdView(Context context) {
			super(context);
			player = new AdPlayerView(context);
			addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			countdown = new TextView(context);
			countdown.setTextColor(Color.WHITE);
			addView(countdown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
			skipButton = new Button(context);
			skipButton.setText("跳过广告");
			// Skipping ends the ad like completion does and runs the finish callback.
			skipButton.setOnClickListener(v -> finish());
			addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
			detailButton = new Button(context);
			detailButton.setText("了解详情");
			addView(detailButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
			setVisibility(View.GONE);
		}

		void prepare() {
			playedTime = 0;
			countdown.setText("");
		}

		void show() {
			setVisibility(View.VISIBLE);
			countdown.setVisibility(View.VISIBLE);
			skipButton.setVisibility(View.VISIBLE);
			detailButton.setVisibility(View.VISIBLE);
		}

		boolean isShowing() {
			return getVisibility() == View.VISIBLE;
		}

		/** 播放要播的广告(AdvertisementManager)的第index条, 放完或跳过后执行onFinished。没有该条广告时直接执行。 */
		void play(int index, Runnable onFinished) {
			this.onFinished = onFinished;
			Advertisement advertisement = AdvertisementManager.getInstance().getAdvertisement(getContext());
			// With no ad, no items or an index past the end, the ad finishes at once, so the held
			// item still plays.
			if (advertisement == null || advertisement.items == null || index >= advertisement.items.length) {
				finish();
				return;
			}
			show();
			// Completion and error both end the ad the same way.
			player.setOnCompletionListener(mp -> finish());
			player.setOnErrorListener((mp, what, extra) -> {
				finish();
				return true;
			});
			player.setVideoPath(advertisement.items[index].fileUrl, -1);
			player.start();
		}

		void tick() {
			// Counts down only once the duration is known. Example: duration 15000 and position
			// 4200 give 10 seconds left and a playedTime of 4.
			if (player.getDuration() > 0) {
				playedTime = player.getCurrentPosition() / 1000;
				countdown.setText("广告 " + Math.max(0, (player.getDuration() - player.getCurrentPosition()) / 1000) + "秒");
			}
		}

		private void finish() {
			stop();
			// The callback is cleared before it runs, so a later finish, such as an error after a
			// skip, does nothing more.
			Runnable done = onFinished;
			onFinished = null;
			if (done != null) {
				done.run();
			}
		}

		void stop() {
			// Stopping leaves the finish callback in place and does not run it.
			player.destroy();
			setVisibility(View.GONE);
		}

		void resetProgress() {
			playedTime = 0;
		}

		void hideCountdown() {
			countdown.setVisibility(View.GONE);
		}

		void hideSkipButton() {
			skipButton.setVisibility(View.GONE);
		}

		void hideDetailButton() {
			detailButton.setVisibility(View.GONE);
		}

		/** 广告时长(毫秒)。 */
		int getAdvertisementDuration() {
			// Negative durations are reported as 0.
			return Math.max(0, player.getDuration());
		}

		/** 已播放的秒数。 */
		int getAdPlayedTime() {
			return playedTime;
		}
	}
}
