/*
 * Full-screen player controller: it inflates its layout, caches the child views, and turns taps,
 * seek bar drags and popup panel choices into calls on the playerController and playList it
 * inherits from its base class. Only the single-argument constructor inflates the layout and runs
 * initViews and then bindListeners. The base class then drives the view through showControls,
 * hideControls, refreshProgress and togglePlayPause. The locked and seekTracking flags, the
 * optional pause ad, the player view and the player callback are shared by these paths; the last
 * three are injected later through setters. Quality, episode and next-item switches during online
 * play may first pause and ask NetworkTipHelper about the mobile network, passing one Runnable
 * that performs the switch and one that only resumes playback.
 */
package com.cyvolio.kankan.player.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.helper.ActivityHelper;
import com.alnolia.data.MovieType;
import com.alnolia.data.local.CaptionListRecord;
import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.advertisement.view.PauseVideoAdView;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.feature.FeatureFlags;
import com.alnolia.phone.login.LoginFragment;
import com.alnolia.phone.mini.window.MiniFloatWindowManager;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.player.LocalMediaSource;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.audio.VolumeLevel;
import com.cyvolio.kankan.player.audio.VolumeLevelResolver;
import com.cyvolio.kankan.player.util.PlayerSettings;
import com.cyvolio.kankan.player.util.ViewUtils;
import com.cyvolio.kankan.player.caption.CaptionLoadTask;
import com.cyvolio.kankan.player.caption.CaptionState;
import com.cyvolio.kankan.player.data.KankanVideoQuality;
import com.cyvolio.kankan.player.widget.CaptionWindow;
import com.cyvolio.kankan.player.widget.DownloadWindow;
import com.cyvolio.kankan.player.widget.EpisodeWindow;
import com.cyvolio.kankan.player.widget.KankanControllerVolumeView;
import com.cyvolio.kankan.player.widget.KankanLockView;
import com.cyvolio.kankan.player.widget.KankanPowerView;
import com.cyvolio.kankan.player.widget.KankanTimerView;
import com.cyvolio.kankan.player.widget.KankanVideoSeekBar;
import com.cyvolio.kankan.player.widget.KankanWifiView;
import com.cyvolio.kankan.player.widget.OptionWindow;
import com.cyvolio.kankan.player.widget.QualityWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 全屏状态控制栏
 * 
 * 
 */
public class KankanControllerViewLarge extends KankanControllerViewBase implements View.OnClickListener {

	// 顶部操作栏
	private RelativeLayout topLayout;
	/** 返回按钮布局 */
	private RelativeLayout backLayout;
	/** 返回按钮 */
	private ImageView backIcon;
	/** 标题 */
	private TextView titleText;
	/** 分集按钮布局 */
	private RelativeLayout episodeLayout;
	/** 分集按钮 */
	private TextView episodeText;
	/** 选择字幕按钮布局 */
	private RelativeLayout captionLayout;
	/** 选择字幕按钮 */
	private TextView captionText;
	/** 迷你窗口按钮布局 */
	private RelativeLayout miniWindowLayout;
	/** 迷你窗口按钮 */
	private TextView miniWindowText;
	/** Dlna按钮布局 */
	private RelativeLayout dlnaLayout;
	/** Dlna按钮 */
	private ImageView dlnaIcon;
	/** 下载按钮布局 */
	private RelativeLayout downloadLayout;
	/** 下载按钮 */
	private TextView downloadText;
	/** wifi按钮布局 */
	private RelativeLayout wifiLayout;
	/** wifi按钮 */
	private KankanWifiView wifiView;
	/** 电池按钮布局 */
	private RelativeLayout powerLayout;
	/** 电池按钮 */
	private KankanPowerView powerView;
	/** 定时按钮布局 */
	private RelativeLayout timerLayout;
	/** 定时按钮 */
	private KankanTimerView timerView;
	/** 播放按钮 */
	private ImageView playbackButton;
	/** 播放按钮布局 */
	private RelativeLayout playbackLayout;
	/** 下一集按钮 */
	private ImageView nextButton;
	/** 下一集按钮布局 */
	private RelativeLayout nextLayout;

	// 右侧操作面板
	private LinearLayout extraInfoLayout;
	/** 清晰度按钮布局 */
	private RelativeLayout qualityLayout;
	/** 清晰度按钮 */
	private TextView qualityText;
	/** 锁屏 */
	private KankanLockView lockView;

	/** 底部进度条 */
	private LinearLayout progressLayout;
	/** 底部进度条 */
	private KankanVideoSeekBar seekBar;
	/** 当前时间 */
	private TextView currentTimeText;
	/** 总时间 */
	private TextView totalTimeText;
	/** 声音改变过渡视图 */
	private KankanControllerVolumeView volumeView;
	/** 弹幕布局 */

	private RelativeLayout danmuLayout;
	/**
	 * The checked state of this switch is written to AppPrefs and decides which of the on/off
	 * icons and the write button are visible.
	 */
	private CheckBox danmuSwitch;
	private ImageView danmuOnIcon;
	private ImageView danmuOffIcon;
	private ImageButton danmuWriteButton;
	/** 播放器引用 */
	private KankanPlayerView playerView;
	/** 画质选择面板 */
	private QualityWindow qualityWindow;
	/** 分集选择面板 */
	private EpisodeWindow episodeWindow;
	/** 字幕选择面板 */
	private CaptionWindow captionWindow;
	/** 选项面板 */
	private OptionWindow optionWindow;
	/** 下载面板 */
	private DownloadWindow downloadWindow;
	/** 画质改变对话框 */
	private CustomDialog qualityTipDialog;

	/**
	 * Built on the first tap of the danmu write button by showCommentDialog and reused on later
	 * taps, together with commentEdit and commentSubmitButton.
	 */
	private PopupWindow commentPopup;
	/**
	 * Set through setCallback. Caption choices from captionWindow are forwarded to it, and a null
	 * value means they are dropped.
	 */
	private KankanPlayerView.PlayerCallback playerCallback;
	private EditText commentEdit;

	private Button commentSubmitButton;

	/** 字幕获取任务 */
	private CaptionLoadTask captionLoadTask;
	/**
	 * Stored by setPlayerInitIntentData and handed to MiniFloatWindowManager in bindMiniWindow, so
	 * it must be set before the mini window is opened.
	 */
	private Intent playerInitIntent;
	
	/**
	 * Created in setPlayerPauseAdvertisementView and shared by the three gesture views, so any
	 * volume, brightness or seek gesture hides the pause ad.
	 */
	private GestureChangeListener gestureListener;

	/**
	 * Stays null until setPlayerPauseAdvertisementView is called. showPauseAd and hidePauseAd
	 * check for null, so callers never need to.
	 */
	private PauseVideoAdView pauseAdView;

	/**
	 * Receives results from the CaptionLoadTask that onClick starts. On success it reads the list
	 * back from the captionLoadTask field, so that field must still point at the task that
	 * reported.
	 */
	private CaptionLoadListener captionListener = new CaptionLoadListener() {

		@Override
		public void onCaptionStateChanged(CaptionState captionState) {

			// Two paths lead to the same "no captions" toast: an explicit No_Captions state, and a
			// Load_Success whose list is null or empty. Any other state is ignored.
			if (captionState == CaptionState.No_Captions) {
				ToastUtil.showToast("本片没有字幕", Toast.LENGTH_SHORT);
			} else if (captionState == CaptionState.Load_Success) {
				List<CaptionListRecord> capList = captionLoadTask.getCaptions();
				if (capList != null && capList.size() > 0) {
					showCaptionPanel(capList);
				} else {
					ToastUtil.showToast("本片没有字幕", Toast.LENGTH_SHORT);
				}
			}

		}

		@Override
		public void onCaptionCancel() {

		}

	};

	/**
	 * Only calls the base constructor and does not inflate the layout, so all view fields stay
	 * null until initViews and bindListeners run.
	 */
	public KankanControllerViewLarge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KankanControllerViewLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The order matters: findViewById in initViews needs the inflated children, and bindListeners
	 * dereferences the fields that initViews fills.
	 */
	public KankanControllerViewLarge(Context context) {
		super(context);
		inflater.inflate(R.layout.kankan_player_controller_large, this);
		initViews();
		bindListeners();
	}

	@Override
	protected void initViews() {
		// 顶部操作栏
		topLayout = (RelativeLayout) findViewById(R.id.layout_controller_top);
		backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		backIcon = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		episodeLayout = (RelativeLayout) findViewById(R.id.layout_select_episode);
		episodeText = (TextView) findViewById(R.id.text_select_episode);
		captionLayout = (RelativeLayout) findViewById(R.id.layout_select_caption);
		captionText = (TextView) findViewById(R.id.text_select_caption);
		miniWindowLayout = (RelativeLayout) findViewById(R.id.layout_mini_window);
		miniWindowText = (TextView) findViewById(R.id.text_mini_window);
		// When FeatureFlags reports switch 14 as on (true is passed as the second argument), the
		// mini window entry is hidden. The layout is still looked up and still gets a click
		// listener in bindListeners.
		if(FeatureFlags.isSwitchOn(14, true)) {
			miniWindowLayout.setVisibility(View.GONE);
		}
		dlnaLayout = (RelativeLayout) findViewById(R.id.layout_dlna);
		dlnaIcon = (ImageView) findViewById(R.id.iv_dlna);
		downloadLayout = (RelativeLayout) findViewById(R.id.layout_download);
		downloadText = (TextView) findViewById(R.id.text_download);
		wifiLayout = (RelativeLayout) findViewById(R.id.layout_wifi);
		wifiView = (KankanWifiView) findViewById(R.id.widget_wifi);
		powerLayout = (RelativeLayout) findViewById(R.id.layout_power);
		powerView = (KankanPowerView) findViewById(R.id.widget_power);
		timerLayout = (RelativeLayout) findViewById(R.id.layout_timer);
		timerView = (KankanTimerView) findViewById(R.id.widget_timer);
		playbackButton = (ImageView) findViewById(R.id.iv_video_playback);
		playbackLayout = (RelativeLayout) findViewById(R.id.iv_video_playback_layout);
		nextButton = (ImageView) findViewById(R.id.iv_video_next);
		nextLayout = (RelativeLayout) findViewById(R.id.iv_video_next_layout);

		// 右侧操作面板
		extraInfoLayout = (LinearLayout) findViewById(R.id.layout_video_extra_info);
		qualityLayout = (RelativeLayout) findViewById(R.id.layout_quality);
		qualityText = (TextView) findViewById(R.id.tv_quality);
		lockView = (KankanLockView) findViewById(R.id.widget_lock_view);

		// 底部进度条
		progressLayout = (LinearLayout) findViewById(R.id.layout_video_progress_controller);
		seekBar = (KankanVideoSeekBar) findViewById(R.id.seekbar_video_progress);
		currentTimeText = (TextView) findViewById(R.id.tv_video_current_time);
		totalTimeText = (TextView) findViewById(R.id.tv_video_total_time);

		// A max of 1000 gives the seek bar per-mille resolution. updateProgressView multiplies a
		// 0–1 fraction by this max, and onStopTrackingTouch divides by it. For example, position
		// 30000 of duration 120000 gives 0.25, which maps to progress 250.
		seekBar.setMax(1000);
		seekBar.setProgress(0);

		// Each panel is created once per controller and reused. hideControls dismisses whichever
		// of them is showing.
		qualityWindow = new QualityWindow(getContext());
		episodeWindow = new EpisodeWindow(getContext());
		captionWindow = new CaptionWindow(getContext());
		optionWindow = new OptionWindow(getContext());
		downloadWindow = new DownloadWindow(getContext());

		volumeView = (KankanControllerVolumeView) findViewById(R.id.widget_controller_volume);
		// The volume overlay starts hidden. showControls refreshes its level and then hides it
		// again.
		volumeView.setVisibility(View.GONE);

		danmuLayout = (RelativeLayout) findViewById(R.id.layout_danmu);
		danmuSwitch = (CheckBox) findViewById(R.id.danmu_show_button);
		danmuOffIcon = (ImageView) findViewById(R.id.danmu_btn_off);
		danmuOnIcon = (ImageView) findViewById(R.id.danmu_btn_on);
		danmuWriteButton = (ImageButton) findViewById(R.id.danmu_write_layout);

		// The initial danmu icons come from the saved preference. In the single-argument
		// constructor setChecked runs before bindListeners registers the change listener, so it
		// neither writes the preference back nor calls playerView.
		boolean open = AppPrefs.getInstance().isDanmuShowStatus();
		if (open) {
			danmuOffIcon.setVisibility(View.INVISIBLE);
			danmuOnIcon.setVisibility(View.VISIBLE);
			danmuWriteButton.setVisibility(View.VISIBLE);
		} else {
			danmuOffIcon.setVisibility(View.VISIBLE);
			danmuOnIcon.setVisibility(View.INVISIBLE);
			danmuWriteButton.setVisibility(View.INVISIBLE);
		}
		danmuSwitch.setChecked(open);
	}

	/**
	 * The volume seek bar inside volumeView is enabled only while this controller is VISIBLE. Both
	 * INVISIBLE and GONE disable it.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility != View.VISIBLE) {
			volumeView.setVolumeSeekBarEnable(false);
		} else {
			volumeView.setVolumeSeekBarEnable(true);
		}
	}

	/**
	 * Stores the ad view and registers one listener on the volume, brightness and seek gesture
	 * views from the base class. Those views are dereferenced without a null check, so they must
	 * already exist when this is called.
	 */
	public void setPlayerPauseAdvertisementView(PauseVideoAdView pauseAdView) {
		this.pauseAdView = pauseAdView;
		gestureListener = new GestureChangeListener() {
			@Override
			public void onGestureChange() {
				hidePauseAd();
			}
		};
		XLLog.e("sxm", "setPlayerPauseAdvertisementView mWidgetSeekView = " + seekGestureView);
		volumeGestureView.setOnGuestureChangeListener(gestureListener);
	    brightnessGestureView.setOnGuestureChangeListener(gestureListener);
	    seekGestureView.setOnGuestureChangeListener(gestureListener);
	}
	
	/**
	 * The pause ad is shown when playback is paused from togglePlayPause, the play button or the
	 * danmu write button. It is hidden on resume, seeking, gestures, volume changes and most other
	 * button taps.
	 */
	public void showPauseAd () {
		if (pauseAdView != null) {
			pauseAdView.show();
		}
	}
	
	public void hidePauseAd() {
		if (pauseAdView != null) {
			pauseAdView.hide();
		}
	}

	@Override
	protected void bindListeners() {
		backLayout.setOnClickListener(this);
		dlnaLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		playbackButton.setOnClickListener(this);
		playbackLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextLayout.setOnClickListener(this);

		qualityLayout.setOnClickListener(this);
		titleText.setOnClickListener(this);
		episodeLayout.setOnClickListener(this);
		captionLayout.setOnClickListener(this);
		miniWindowLayout.setOnClickListener(this);
		danmuLayout.setOnClickListener(this);
		// Pushes the new state to the player first when one is attached, then swaps the icons,
		// then saves the preference. Toggling therefore works before setPlayerView is called, but
		// only the UI and the preference change.
		danmuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (playerView != null) {
					playerView.setDanmuVisible(isChecked);
				}

				if (isChecked) {
					danmuOffIcon.setVisibility(View.INVISIBLE);
					danmuOnIcon.setVisibility(View.VISIBLE);
					danmuWriteButton.setVisibility(View.VISIBLE);
				} else {
					danmuOffIcon.setVisibility(View.VISIBLE);
					danmuOnIcon.setVisibility(View.INVISIBLE);
					danmuWriteButton.setVisibility(View.INVISIBLE);
				}

				AppPrefs.getInstance().setDanmuShowStatus(isChecked);
			}
		});

		danmuWriteButton.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 进度条由用户拖动导致的进度改变，拖动结束后，需同步到播放器中去
				seekTracking = false;

				int progress = seekBar.getProgress();
				int max = seekBar.getMax();
				// Clamps the progress into 0..max so the computed seek target cannot fall before
				// the start or past the duration.
				if (progress < 0) {
					progress = 0;
				} else if (progress > max) {
					progress = max;
				}

				// The float cast keeps the ratio from truncating to 0 in integer division. For
				// example, progress 500 of 1000 with a duration of 90000 seeks to 45000.
				int seek = (int) (progress / (float) max * playerController.getDuration());
				playerController.seekTo(seek);
				playerController.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// 进度条由用户拖动导致的进度改变

				seekTracking = true;
				hidePauseAd();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags restart the auto-hide timer. Programmatic setProgress calls from
				// updateProgressView arrive with fromUser false and leave the timer alone.
				if (fromUser) {

					if (isControllerShowing()) {
						restartHideTimer();
					}

				}
			}
		});
		qualityWindow.setListener(new QualityWindow.QualityWindowListener() {

			@Override
			public void onQualitySelected(final KankanVideoQuality quality) {
				if (quality != null) {
					qualityWindow.dismiss();

					// Quality value 4 shows the tip dialog until the "already tipped" preference
					// is set. The dialog's OK button sets that preference and then calls this
					// listener again, so the second pass goes straight to the else branch.
					if (quality.getValue() == 4 && !AppPrefs.getInstance().isTipChoose1080P()) {
						showHighQualityTip(quality);
					} else {
						final PlayItem currentItem = playList.getCurrentItem();
						// Nothing is reloaded when there is no current item or the chosen value
						// equals the current item's quality.
						if (quality != null && currentItem != null && currentItem.getQuality() != quality.getValue()) {
							NetworkTipHelper networkTipHelper = NetworkTipHelper.getInstance();

							// During online play with a pending mobile-network tip, playback
							// pauses and the tip flag is cleared so it is not asked again. The
							// first Runnable applies and replays the quality; the second only
							// restarts playback.
							if (PlayerSettings.isOnlinePlay(playList) && networkTipHelper.needShowMobileTip()) {
								playerController.pause();
								networkTipHelper.setNeedShowMobileTip(false);
								networkTipHelper.checkMobileNetworkWithFallback(getCurrActivityContext(), 0, new Runnable() {
									@Override
									public void run() {
										currentItem.setQuality(quality.getValue());
										AppPrefs.getInstance().setVideoQuality(quality.getValue());
										playerController.playItem(currentItem, 2, false);
									}
								}, new Runnable() {

									@Override
									public void run() {
										playerController.start();
									}
								}, null);
							} else {
								// The quality is stored on the item and also as the app-wide
								// preference before the same item is replayed with argument 2.
								currentItem.setQuality(quality.getValue());
								AppPrefs.getInstance().setVideoQuality(quality.getValue());
								playerController.playItem(currentItem, 2, false);
							}
						}
					}
				}
			}

			@Override
			public void onDismiss() {
				qualityLayout.setSelected(false);
				if (isControllerShowing()) {
					restartHideTimer();
				}
			}
		});

		captionWindow.setListener(new CaptionWindow.CaptionWindowListener() {

			@Override
			public void onCaptionSelected(CaptionListRecord captionItem) {
				if (playerCallback != null) {
					playerCallback.onCaptionSelected(captionItem);
				}
			}

			@Override
			public void onDismiss() {
				captionLayout.setSelected(false);
				captionText.setSelected(false);
				if (isControllerShowing()) {
					restartHideTimer();
				}
			}
		});

		episodeWindow.setListener(new EpisodeWindow.EpisodeWindowListener() {

			@Override
			public void onEpisodeSelected(final PlayItem episodeItem) {
				episodeWindow.dismiss();
				hideCaptionPanel();

				final PlayItem currentItem = playList.getCurrentItem();
				// Picking the episode that is already current, or a null item, only closes the
				// panel.
				if (currentItem != null && episodeItem != null && episodeItem.getIndex() != currentItem.getIndex()) {
					NetworkTipHelper networkTipHelper = NetworkTipHelper.getInstance();

					if (PlayerSettings.isOnlinePlay(playList) && networkTipHelper.needShowMobileTip()) {
						playerController.pause();
						networkTipHelper.setNeedShowMobileTip(false);
						networkTipHelper.checkMobileNetworkWithFallback(getCurrActivityContext(), 0, new Runnable() {
							@Override
							public void run() {
								// The current and target items are read and passed to onSwitchItem
								// before moveToItem is called, so o_curPlayItem is taken while the
								// old item is still the list's current one.
								PlayItem o_curPlayItem = playList.getCurrentItem();
								PlayItem o_playItem = playList.getItem(episodeItem.getIndex());
								playerController.onSwitchItem(o_curPlayItem, o_playItem);

								PlayItem nextItem = playList.moveToItem(episodeItem.getIndex());
								// Whether the switched-to item plays with an ad is asked of
								// playerView, and that answer is passed to playItem together with
								// argument 1.
								boolean needAd = playerView.getPlayNextNeedAd();
								playerController.playItem(nextItem, 1, needAd);
							}
						}, new Runnable() {

							@Override
							public void run() {
								playerController.start();
							}
						}, null);
					} else {
						PlayItem o_curPlayItem = playList.getCurrentItem();
						PlayItem o_playItem = playList.getItem(episodeItem.getIndex());
						playerController.onSwitchItem(o_curPlayItem, o_playItem);

						PlayItem nextItem = playList.moveToItem(episodeItem.getIndex());
						boolean needAd = playerView.getPlayNextNeedAd();
						playerController.playItem(nextItem, 1, needAd);
					}
				}
			}

			@Override
			public void onDismiss() {
				episodeLayout.setSelected(false);
				episodeText.setSelected(false);
				if (isControllerShowing()) {
					restartHideTimer();
				}
			}
		});

		// Each of the three options closes the panel first and then forwards the playlist's
		// current item to the matching controller method. The checked flag is not used.
		optionWindow.setListener(new OptionWindow.OptionWindowListener() {

			@Override
			public void onPrimaryOption(boolean checked) {
				optionWindow.dismiss();
				playerController.onPrimaryOption(playList.getCurrentItem());
			}

			@Override
			public void onSecondaryOption(boolean checked) {
				optionWindow.dismiss();
				playerController.onSecondaryOption(playList.getCurrentItem());
			}

			@Override
			public void onTertiaryOption(boolean checked) {
				optionWindow.dismiss();
				playerController.onTertiaryOption(playList.getCurrentItem());
			}

			@Override
			public void onDismiss() {
				if (isControllerShowing()) {
					restartHideTimer();
				}
			}
		});

		lockView.setCallback(new KankanLockView.Callback() {

			@Override
			public void onLockChanged(boolean islock) {
				if (islock) {
					// 锁屏
					locked = islock;
					playerController.setLocked(islock);
					restartHideTimer();
				} else {
					// 解锁
					locked = islock;
					playerController.setLocked(islock);
					restartHideTimer();
				}
			}
		});

		downloadWindow.setListener(new DownloadWindow.DownloadWindowListener() {

			@Override
			public void onDismiss() {
				downloadLayout.setSelected(false);
				if (isControllerShowing()) {
					restartHideTimer();
				}
			}

			@Override
			public void onDownload(final PlayItem episodeItem) {
				if (playList != null) {
					if (playerController.isDownloadTaskExist(episodeItem)) {
						ToastUtil.showToast(getResources().getString(R.string.player_download_task_exist), Toast.LENGTH_SHORT);
					} else {

						NetworkTipHelper networkTipHelper = NetworkTipHelper.getInstance();
						networkTipHelper.runWithNetworkCheck(getCurrActivityContext(), 1, new Runnable() {
							
							@Override
							public void run() {
								if (playerController.addDownloadTask(episodeItem)) {
								}
							}
						});
					}
				}
			}

			@Override
			public DownloadTaskInfo getDownloadTaskInfo(PlayItem episodeItem) {
				return playerController != null ? playerController.getDownloadTaskInfo(episodeItem) : null;
			}

		});

		// Any volume change from the volume overlay hides the pause ad. The level and value are
		// not used here.
		volumeView.setCallback(new KankanControllerVolumeView.Callback() {

			@Override
			public void onVolumeChanged(VolumeLevel volumeLevel, float volumeValue) {
				hidePauseAd();
			}

		});
	}

	@Override
	void togglePlayPause() {
		if (playerController.isPlaying()) {
			playerController.pause();
			showPauseAd();
		} else if (!playerController.isPlaying()) {
			hidePauseAd();
			playerController.start();
		}
	}

	@Override
	void refreshProgress() {

		int curProgress = playerController.getCurrentPosition();
		int duration = playerController.getDuration();
		if (duration > 0 && curProgress <= duration) {
			float progress = (float) curProgress / (float) duration;
			updateProgressView(progress);
		}
	}

	@Override
	void showControls() {
		playerController.onControllerShown(0);
		lockView.show();

		if (locked) {
			topLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			volumeView.setVisibility(View.GONE);
			danmuWriteButton.setVisibility(View.INVISIBLE);
		} else {
			updateDanmuVisibility();
			topLayout.setVisibility(View.VISIBLE);

			if (danmuLayout != null && danmuLayout.getVisibility() == View.VISIBLE && danmuSwitch != null && danmuSwitch.isChecked()) {
				danmuWriteButton.setVisibility(View.VISIBLE);
			}

			// The volume level is recomputed from the player's current volume every time the
			// controls appear, so the overlay never shows a stale level.
			VolumeLevel volumeLevel = VolumeLevelResolver.resolve(playerController.getVolume());
			volumeView.setVolumeLevel(volumeLevel);
			volumeView.setVisibility(View.GONE);

			// The bottom progress bar stays hidden while the download, episode or caption panel is
			// open. The quality and option panels do not affect it.
			if (downloadWindow.isShowing() || episodeWindow.isShowing() || captionWindow.isShowing()) {
				progressLayout.setVisibility(View.INVISIBLE);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	void hideControls() {
		playerController.onControllerHidden(0);
		topLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
		if (qualityWindow.isShowing()) {
			qualityWindow.dismiss();
		}
		if (episodeWindow.isShowing()) {
			episodeWindow.dismiss();
		}
		if (captionWindow.isShowing()) {
			captionWindow.dismiss();
		}
		if (optionWindow.isShowing()) {
			optionWindow.dismiss();
		}
		if (downloadWindow.isShowing()) {
			downloadWindow.dismiss();
		}

		if (this.immersiveMode) {
			if (PlayerSettings.isLocalPlay(playerController.getPlayList())) {
				ViewUtils.setFullScreen(hostActivity, true);
			}
		}

		// The write button becomes GONE here, while the locked path in showControls uses
		// INVISIBLE. updateDanmuVisibility decides it again on the next unlocked show.
		if (this.danmuWriteButton != null) {
			this.danmuWriteButton.setVisibility(View.GONE);
		}
		lockView.hide();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return volumeView.dispatchKeyEvent(event);
	}

	/**
	 * A null or empty title keeps whatever text was shown before.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	/**
	 * Fractions outside 0..1 are ignored. During a drag the thumb is left alone, but the time
	 * labels still update from the player's real position.
	 */
	public void updateProgressView(float progress) {
		if (progress >= 0 && progress <= 1) {
			int max = seekBar.getMax();
			int newProgress = (int) (max * progress);
			if (!seekTracking) {
				seekBar.setProgress(newProgress);
			}

			int curPos = playerController.getCurrentPosition();
			int totalPos = playerController.getDuration();
			if (totalPos > 0 && curPos <= totalPos) {
				String curTimeStr = PlayerSettings.formatTime(curPos);
				String totalTimeStr = PlayerSettings.formatTime(totalPos);
				if (totalTimeStr != null && curTimeStr != null) {
					// When the total string is exactly three characters longer than the current
					// one, "00:" is added so both labels show the same number of fields. For
					// example, lengths 8 and 5 turn "05:07" into "00:05:07".
					if (totalTimeStr.length() - curTimeStr.length() == 3) {
						curTimeStr = "00:" + curTimeStr;
					}
				}

				currentTimeText.setText(curTimeStr);
				totalTimeText.setText(totalTimeStr);
			}
		}
	}

	/**
	 * The selected state mirrors playing. The enabled state depends on canPause while playing and
	 * on canPlay while paused, so the button is disabled whenever the opposite action is not
	 * allowed.
	 */
	public void updatePlaybackState(boolean isPlaying) {
		if (isPlaying) {
			playbackButton.setSelected(true);
			if (playerController.canPause()) {
				playbackButton.setEnabled(true);
				playbackLayout.setEnabled(true);
			} else {
				playbackButton.setEnabled(false);
				playbackLayout.setEnabled(false);
			}
		} else {
			playbackButton.setSelected(false);
			if (playerController.canPlay()) {
				playbackButton.setEnabled(true);
				playbackLayout.setEnabled(true);
			} else {
				playbackButton.setEnabled(false);
				playbackLayout.setEnabled(false);
			}
		}
	}

	public void updateNextState() {
		if (playerController.hasNext()) {
			nextButton.setEnabled(true);
			nextLayout.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
			nextLayout.setEnabled(false);
		}
	}

	/**
	 * Nothing changes while playList is null. When the current item cannot be downloaded, the
	 * entry is hidden and also made unclickable and disabled.
	 */
	public void updateDownloadButton() {
		if (playList != null) {
			final PlayItem playItem = playList.getCurrentItem();

			if (!(playerController.canDownload(playItem))) {
				downloadLayout.setVisibility(View.GONE);
				downloadText.setEnabled(false);
				downloadLayout.setClickable(false);
				downloadLayout.setEnabled(false);
			} else {
				downloadLayout.setVisibility(View.VISIBLE);
				downloadText.setEnabled(true);
				downloadLayout.setClickable(true);
				downloadLayout.setEnabled(true);
			}
		}
	}

	/**
	 * updateAutoPlay runs only after the controller reports that it is ready.
	 */
	public void refreshPlayerState() {
		refreshPlayerBars();
		if (playerController.isReady()) {
			refreshPlayerBars();
			updateAutoPlay();
		}
	}

	/**
	 * The label comes from the current item's quality value, and is left unchanged if that value
	 * has no KankanVideoQuality. The background selector shows whether the item offers any
	 * qualities.
	 */
	public void updateQualityButton() {
		if (playerController.supportsQuality()) {
			KankanVideoQuality quality = KankanVideoQuality.fromValue(playList.getCurrentItem().getQuality());
			if (quality != null) {
				qualityText.setText(quality.getName());
			}

			if (playList.getCurrentItem().getQualities() != null && playList.getCurrentItem().getQualities().size() > 0) {
				qualityLayout.setBackgroundResource(R.drawable.player_controller_options_selector);
			} else {
				qualityLayout.setBackgroundResource(R.drawable.player_controller_options_none_selector);
			}

			qualityLayout.setVisibility(View.VISIBLE);
		} else {
			qualityLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The title is made clickable with a transparent background in every branch. The episode entry
	 * is shown only when episodes are supported and the list has more than one item.
	 */
	public void updateEpisodeButton() {
		if (playerController.supportsEpisodes()) {
			if (playList.getCount() > 1) {
				titleText.setBackgroundResource(android.R.color.transparent);
				titleText.setClickable(true);

				episodeLayout.setVisibility(View.VISIBLE);
				episodeLayout.setClickable(true);
			} else {
				titleText.setBackgroundResource(android.R.color.transparent);
				titleText.setClickable(true);

				episodeLayout.setVisibility(View.GONE);
			}
		} else {
			titleText.setClickable(true);
			titleText.setBackgroundResource(android.R.color.transparent);

			episodeLayout.setVisibility(View.GONE);
		}
	}

	public void updateCaptionButton() {
		if (playerController.supportsCaption()) {
			captionLayout.setVisibility(View.VISIBLE);
		} else {
			captionLayout.setVisibility(View.GONE);
		}
	}

	public void refreshTopBar() {
	}

	/**
	 * Without DLNA support the icon and its layout are disabled and the layout is made
	 * unclickable, so onClick never sees its id.
	 */
	public void updateDlnaButton() {
		if (playerController.supportsDlna()) {
			dlnaIcon.setEnabled(true);
			dlnaLayout.setEnabled(true);
			dlnaLayout.setClickable(true);
		} else {
			dlnaIcon.setEnabled(false);
			dlnaLayout.setEnabled(false);
			dlnaLayout.setClickable(false);
		}
	}

	public void refreshPlayerBars() {
		playerController.supportsBack();
		playerController.supportsSeek();
		playerController.supportsLock();
		playerController.supportsDanmu();
	}

	public void updateAutoPlay() {
		boolean autoplay = playerController.isAutoPlay();
		if (autoplay) {

		}
	}

	/**
	 * Dispatches on the tapped view's id. The back layout and the title share the back action, and
	 * the write button is matched against its resource id.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// 顶部导航条
		if (id == backLayout.getId() || id == titleText.getId()) {
			hidePauseAd();
			playerController.back(0);
		} else if (id == playbackButton.getId() || id == playbackLayout.getId()) {
			// 如果当前是播放状态中
			if (playerController.isPlaying()) {
				playerController.pause();
				showPauseAd();
				if (locked) {
					restartHideTimer();
				} else {
					showWithTimeout(0);
				}

			} else if (!playerController.isPlaying()) {
				hidePauseAd();
				playerController.start();
				restartHideTimer();
			}
		} else if (id == nextButton.getId() || id == nextLayout.getId()) {
			hidePauseAd();
			NetworkTipHelper networkTipHelper = NetworkTipHelper.getInstance();
			// The next-item tap uses the same mobile-network pattern as quality and episode
			// changes: pause, clear the tip flag, then play the next item or just resume.
			if (PlayerSettings.isOnlinePlay(playList) && networkTipHelper.needShowMobileTip()) {
				playerController.pause();
				networkTipHelper.setNeedShowMobileTip(false);
				networkTipHelper.checkMobileNetworkWithFallback(getCurrActivityContext(), 0, new Runnable() {
					@Override
					public void run() {
						playerController.playNext();

					}
				}, new Runnable() {

					@Override
					public void run() {
						playerController.start();
					}
				}, null);
			} else {
				playerController.playNext();
			}

		} else if (id == dlnaLayout.getId()) {
			hidePauseAd();
			playerController.startDlna(null);
		} else if (id == downloadLayout.getId()) {
			hidePauseAd();
			showDownloadPanel();
		} else if (id == qualityLayout.getId()) {
			hidePauseAd();
			showQualityPanel();
		} else if (id == episodeLayout.getId()) {
			hidePauseAd();
			// The episode panel opens only when the list exists and is not empty.
			if (playList != null && playList.getCount() > 0) {
				showEpisodePanel();
			}
		} else if (id == captionLayout.getId()) {
			hidePauseAd();
			// Captions already held by the caption window are shown directly. Otherwise a new
			// CaptionLoadTask is started, and its result reaches captionListener, which opens the
			// panel or shows a toast.
			boolean flag = true;
			if (captionWindow != null) {
				List<CaptionListRecord> capList = captionWindow.getCaptions();
				if (capList != null && capList.size() > 0) {
					flag = false;
					showCaptionPanel(capList);
				}
			}

			if (flag) {
				captionLoadTask = new CaptionLoadTask(getCurrActivityContext(), playList, captionListener);
				captionLoadTask.execute();
			}
		} else if (id == miniWindowLayout.getId()) {
			// Below KITKAT, when a permission editor screen resolves and the floating window is
			// not allowed, a toast is shown and the editor is opened with request code 2. The
			// method then returns without starting the mini window. From KITKAT up this check is
			// skipped.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Context context = getCurrActivityContext();
				Intent permissionIntent = getPermissionEditorIntent(context);
				if (permissionIntent != null && !isFloatingWindowAllowed(context)) {
					ToastUtil.showToast("请在应用设置中打开悬浮窗权限", Toast.LENGTH_LONG);

	                if (context instanceof Activity) {
	                    Activity activityContext = (Activity) context;
	                    try {
	                        activityContext.startActivityForResult(permissionIntent, 2);
	                    } catch (Exception e) {
	                        XLLog.e("Large", e.getMessage());
	                    }
	                }
					return;
				}
			}
			hidePauseAd();
			startMiniWindow();
		} else if (id == R.id.danmu_write_layout) {
			// Writing danmu needs a logged-in user. Playing video is paused first, with the pause
			// ad, and then the comment popup is pinned to the bottom of this view. Without a user
			// the login fragment is opened inside the toolbar activity through an intent extra.
			if (UserManager.getInstance().getUser() != null) {
				if (playerController.isPlaying()) {
					playerController.pause();
					showPauseAd();
					if (locked) {
						restartHideTimer();
					} else {
						showWithTimeout(0);
					}
				}
				showCommentDialog();
				commentPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
			} else {
				ToastUtil.showToast("请先登录", Toast.LENGTH_SHORT);
				Intent intent = new Intent(getCurrActivityContext(), KankanToolbarFragmentActivity.class);
				intent.putExtra("intent_fragment_name", LoginFragment.class.getName());
				getCurrActivityContext().startActivity(intent);
			}
		} else if (id == danmuLayout.getId()) {
			// Tapping anywhere on the danmu layout flips the switch, which runs the switch's
			// change listener.
			danmuSwitch.setChecked(!danmuSwitch.isChecked());
		}

	}
	
	/**
	 * The first call builds and caches the popup. Every call focuses the input and toggles the
	 * soft keyboard.
	 */
	private void showCommentDialog() {
        if (commentPopup == null) {
            View view = inflater.inflate(R.layout.comment_dialog, null);
            // This controller's onClick is attached to the submit button here, but the later
            // setOnClickListener on the same button replaces it with the send handler.
            view.findViewById(R.id.button_comment).setOnClickListener(this);
            commentPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentPopup.setFocusable(true);
            commentPopup.setBackgroundDrawable(new BitmapDrawable());
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            commentEdit = (EditText) view.findViewById(R.id.edit_comment_content);

            final TextView inputCount = (TextView) view.findViewById(R.id.inputCount);
            commentEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});

            commentSubmitButton = (Button) view.findViewById(R.id.button_comment);
            
            // setFilters replaces the LengthFilter set above, so only LengthLimitFilter applies.
            // Built with 41, it allows at most 40 characters.
            commentEdit.setFilters(new InputFilter[] {new LengthLimitFilter(41)});
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                	
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                	String content = s.toString().trim();
                	if (!TextUtils.isEmpty(content)) {
                		if (content.length() >= 40) {
                			ToastUtil.showToast("弹幕长度不能超过40", Toast.LENGTH_SHORT);
                		} else if (content.length() > 0) {
                			commentSubmitButton.setEnabled(true);
                		} else {
                			commentSubmitButton.setEnabled(false);
                		}
                	} else {
            			commentSubmitButton.setEnabled(false);
                	}
                }
            });

            commentSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	String comment = commentEdit.getText().toString();
                    sendDanmu(comment);
                    inputCount.setVisibility(View.VISIBLE);
                    commentEdit.setText("");
                    commentPopup.dismiss();
                }
            });

            // toggleSoftInput flips the keyboard's current state rather than forcing it open, so
            // each call depends on the state before it.
            commentEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getCurrActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
        	commentEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getCurrActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	/**
	 * Blank input after trimming only shows a toast. Otherwise playback is resumed if needed,
	 * hiding the pause ad and showing the controls, before the text goes to playerView.
	 */
	private void sendDanmu(String content) {
		content = content.trim();
		if (content.length() > 0) {
			if (!playerController.isPlaying()) {
				hidePauseAd();
				playerController.start();
				showWithTimeout(1);
			}
			
			playerView.sendDanmu(content);
		} else {
			ToastUtil.showToast("请输入弹幕内容", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Returns without changes when there is no playlist or movie info. Danmu is hidden for offline
	 * or local playback, for types that are not long videos, and for a LocalMediaSource with
	 * sourceType 1.
	 */
	public void updateDanmuVisibility() {
		if (playList == null || playList.getMovieInfo() == null) {
			return;
		}

		boolean hide = playList.isOffline() || PlayerSettings.isLocalPlay(playList) || !MovieType.isLongVideo(playList.getMovieInfo().type)
				|| (playList instanceof LocalMediaSource && ((LocalMediaSource)playList).sourceType == 1);

		// The write button follows the layout: it is visible only when the danmu layout is visible
		// and the switch is checked, and GONE otherwise.
		danmuLayout.setVisibility(!hide ? View.VISIBLE : View.GONE);

		if (danmuLayout.getVisibility() == View.VISIBLE && danmuSwitch.isChecked()) {
			danmuWriteButton.setVisibility(View.VISIBLE);
		} else {
			danmuWriteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * From KITKAT up the answer comes from checkAppOp with op 24. Below that, it tests bit 27 of
	 * the application info flags and allows only when that bit is set.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isFloatingWindowAllowed(Context context) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        return checkAppOp(context, 24);
	    } else {
	        int flags = context.getApplicationInfo().flags;
	        // 悬浮窗权限标志位
	        if ((flags & (1 << 27)) == 0)
	            return false;
	    }

	    return true;
	}

	// for android 4.4 later
    @TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> clazz = manager.getClass();
            try {
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int uid = Binder.getCallingUid();
                Integer result = (Integer) method.invoke(manager, op, uid, context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return false;
    }

	/**
	 * 获取到最高权限的 editor intent
	 *
	 * @return if not match any rules return null.
	 */
    public static Intent getPermissionEditorIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        intent.setClassName("com.android.settings",
                "com.miui.securitycenter.permission.AppPermissionsEditor");
        intent.putExtra("extra_package_uid", info.applicationInfo.uid);

        if (!canHandleIntent(context, intent)) {
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        }

        if (!canHandleIntent(context, intent))
            intent = null;
        return intent;
    }

    /**
     * True when the intent is not null and at least one activity can handle it.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return null != intent && context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0;
    }

	/**
	 * The mini button is made unclickable so repeated taps are ignored until
	 * setMiniWindowClickable(true) is called. An analytics event is sent, playback is handed to
	 * the floating window, and the home screen is launched from the application context. That
	 * launch needs FLAG_ACTIVITY_NEW_TASK because the context is not an activity.
	 */
	private void startMiniWindow() {
		setMiniWindowClickable(false);
		MobclickAgent.onEvent(getContext(), "FloatingWindow");
		bindMiniWindow();
		Intent backHome = new Intent(Intent.ACTION_MAIN);
		backHome.addCategory(Intent.CATEGORY_HOME);
		backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PhoneKankanApplication.instance.startActivity(backHome);
	}

	public void setMiniWindowClickable(boolean clickable) {
		miniWindowLayout.setClickable(clickable);
	}

	public void setPlayerView(KankanPlayerView kankanPlayerView) {
		playerView = kankanPlayerView;
	}

	/**
	 * The full-screen player is stopped and released before the floating window opens. The manager
	 * then gets the activity, the playlist, the init intent and this controller, and
	 * getCurrActivityContext is cast to Activity without a check.
	 */
	private void bindMiniWindow() {
		// 关闭 KankanPlayerView
		if (this.playerView != null) {
			this.playerView.stopPlayback();
			this.playerView.releasePlayer();
		}

		// 开启 悬浮窗 KankanPlayerView
		MiniFloatWindowManager manager = MiniFloatWindowManager.getInstance();
		manager.setActivity((Activity) getCurrActivityContext());
		manager.setPlayList(this.playList);
		manager.setPlayerIntent(this.playerInitIntent);
		manager.setLargeController(this);
		manager.open();
	}

	/**
	 * The dialog is built once and reused. It is neither cancelable nor closed by outside touches,
	 * so only its buttons close it. OK records that the tip was shown and re-runs the quality
	 * listener, which then skips the tip.
	 */
	public void showHighQualityTip(final KankanVideoQuality quality) {
		if (qualityTipDialog == null) {

			qualityTipDialog = new CustomDialog.Builder(getCurrActivityContext()).setTitle("提示").setMessage(R.string.tip_1080_first_tip)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							AppPrefs.getInstance().setTipChoose1080P(true);
							qualityWindow.getListener().onQualitySelected(quality);
							AppPrefs.getInstance().setVideoQuality(quality.getValue());
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							qualityTipDialog.dismiss();
						}
					}).create();
			qualityTipDialog.setCancelable(false);
			qualityTipDialog.setCanceledOnTouchOutside(false);
		}

		qualityTipDialog.show();
	}

	/**
	 * Shown only for a non-empty playlist. The panel is half the screen width, right-aligned and
	 * placed just below the back button. Its height is capped at the view height minus the top
	 * bar: for a view 1080 tall with a top bar of 120 and a back button of 100, 980 is capped to
	 * 960.
	 */
	private void showDownloadPanel() {
		if (playList != null && playList.getCount() > 0) {
			int boarderHeight = getMeasuredHeight() - topLayout.getMeasuredHeight();
			int topPadding = ViewUtils.getScreenY(backLayout);
			int screenWidth = ActivityHelper.getScreenWidth();
			int windowWidth = (int) (screenWidth * 0.5);
			int windowHeight = getMeasuredHeight() - backLayout.getMeasuredHeight();
			if (windowHeight >= boarderHeight) {
				windowHeight = boarderHeight;
			}
			int windowX = getMeasuredWidth() - windowWidth;
			int windowY = topPadding + backLayout.getMeasuredHeight();
			downloadWindow.show(downloadLayout, playList, windowX, windowY, windowWidth, windowHeight);
			downloadLayout.setSelected(true);
			downloadText.setSelected(true);
			showWithTimeout(0);
		}
	}

	/**
	 * Same geometry as the download panel, but the computed height is not passed to the caption
	 * window.
	 */
	private void showCaptionPanel(List<CaptionListRecord> capList) {
		int boarderHeight = getMeasuredHeight() - topLayout.getMeasuredHeight();
		int topPadding = ViewUtils.getScreenY(backLayout);
		int screenWidth = ActivityHelper.getScreenWidth();
		int windowWidth = (int) (screenWidth * 0.5);
		int windowHeight = getMeasuredHeight() - backLayout.getMeasuredHeight();
		if (windowHeight >= boarderHeight) {
			windowHeight = boarderHeight;
		}
		int windowX = getMeasuredWidth() - windowWidth;
		int windowY = topPadding + backLayout.getMeasuredHeight();
		captionWindow.show(captionLayout, capList, windowX, windowY, windowWidth);
		captionLayout.setSelected(true);
		captionText.setSelected(true);
		showWithTimeout(0);
	}

	public void setCallback(KankanPlayerView.PlayerCallback callback) {
		playerCallback = callback;
	}

	public void hideCaptionPanel() {
		if (captionWindow != null) {
			captionWindow.clearCaptions();
		}
	}

	/**
	 * Same half-width, right-aligned geometry as the download panel, sized from this view's
	 * measured height, so it only gives real sizes after layout.
	 */
	private void showEpisodePanel() {
		int boarderHeight = getMeasuredHeight() - topLayout.getMeasuredHeight();
		int topPadding = ViewUtils.getScreenY(backLayout);
		int screenWidth = ActivityHelper.getScreenWidth();
		int windowWidth = (int) (screenWidth * 0.5);
		int windowHeight = getMeasuredHeight() - backLayout.getMeasuredHeight();
		if (windowHeight >= boarderHeight) {
			windowHeight = boarderHeight;
		}
		int windowX = getMeasuredWidth() - windowWidth;
		int windowY = topPadding + backLayout.getMeasuredHeight();
		episodeWindow.show(episodeLayout, playList, windowX, windowY, windowWidth, windowHeight);
		episodeLayout.setSelected(true);
		episodeText.setSelected(true);
		showWithTimeout(0);
	}

	/**
	 * Builds the option list from the current item's quality ids, skipping ids with no
	 * KankanVideoQuality. Nothing opens when the item has no quality set or none of its ids map.
	 */
	private void showQualityPanel() {
		Set<Integer> qualitys = null;
		if (playList != null && playList.getCurrentItem() != null) {
			qualitys = playList.getCurrentItem().getQualities();
		}
		if (qualitys != null) {
			List<KankanVideoQuality> qualityList = new ArrayList<KankanVideoQuality>();
			KankanVideoQuality curQuality = KankanVideoQuality.fromValue(playList.getCurrentItem().getQuality());

			if (qualitys != null) {
				Iterator<Integer> ita = qualitys.iterator();
				while (ita.hasNext()) {
					int qualityId = ita.next();
					KankanVideoQuality quality = KankanVideoQuality.fromValue(qualityId);
					if (quality != null) {
						qualityList.add(quality);
					}
				}
			}

			if (qualityList.size() > 0) {
				int windowCenterWidth = getResources().getDimensionPixelOffset(R.dimen.controller_player_quality_window_width);
				int qualityItemHeight = getResources().getDimensionPixelOffset(R.dimen.controller_player_quality_item_height);
				int heightPadding = ViewUtils.dip2px(getContext(), 20.0F);
				int qualityItemMarginHeight = ViewUtils.dip2px(getContext(), 2.0F);
				// The height grows with the item count. With items of 40px, 2px margins, 3
				// qualities and 20px padding, the height is 42 × 3 + 20 = 146.
				int qualityListPanelHeight = (qualityItemHeight + qualityItemMarginHeight) * qualityList.size() + heightPadding;

				int qualityButtonWidth = qualityLayout.getMeasuredWidth();
				// The panel is centred horizontally over the quality button and sits directly
				// above it. For a button at x 1500 that is 100 wide and a panel 200 wide, x
				// becomes 1500 - 50 = 1450.
				int windowX = ViewUtils.getScreenX(qualityLayout) - (windowCenterWidth - qualityButtonWidth) / 2;
				int windowY = ViewUtils.getScreenY(qualityLayout) - qualityListPanelHeight;
				qualityWindow.show(qualityLayout, qualityList, curQuality, windowX, windowY, windowCenterWidth, qualityListPanelHeight);
				qualityLayout.setSelected(true);
				showWithTimeout(0);
			}
		}
	}

    /**
     * Input filter that limits the text to one character less than the constructor argument, so 41
     * allows 40 characters. It truncates the insertion instead of rejecting it outright.
     */
    class LengthLimitFilter implements InputFilter {
        private int maxLength;

        public LengthLimitFilter(int maxLength) {
            // 离限制还差一位，防止超过
            this.maxLength = maxLength - 1;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            int destLen = dest.length();
            int sourceLen = end - start;

            // sum is the room left after the replaced range is removed from dest. For example,
            // with a limit of 40, a 38-character dest and 5 inserted characters, sum is 2, so only
            // the first 2 are kept and a toast is shown.
            int sum = maxLength - (destLen - (dend - dstart));

            if (sum < sourceLen) {
                // The toast is shown only when the filter runs on a thread named "main".
                String name = Thread.currentThread().getName();
                if (name.equals("main")) {
                    ToastUtil.showToast("已超出字数限制", Toast.LENGTH_SHORT);
                }
            }

            // Returning "" rejects the insertion when there is no room. Returning null accepts the
            // source unchanged, following the InputFilter contract.
            if (sum <= 0) {
                return "";
            }

            if (sum >= sourceLen) {
                return null;
            }

            return source.subSequence(start, start + sum);
        }


    }

	/**
	 * Forwards the request to the attached player view. Without one, the request is dropped.
	 */
	public void playRequest(PlayRequest request, int scene, boolean needAD) {
		if (playerView != null) {
			playerView.play(request, scene, needAD);
		}
	}
	
	public void setPlayerInitIntentData(Intent intent) {
        this.playerInitIntent = intent;
    }

	/**
	 * 监听字幕加载进度
	 * 
	 */
	public interface CaptionLoadListener {

		/**
		 * 字幕加载状态改变
		 * 
		 * @param captionState
		 */
		public void onCaptionStateChanged(CaptionState captionState);

		/**
		 * 该字幕任务被取消了
		 */
		public void onCaptionCancel();

	}
	
	/**
	 * 手势拖动监听
	 *
	 */
	public static interface GestureChangeListener {
		/**
		 * 手势改变事件通知回调执行体
		 */
		public void onGestureChange();
	}
}
