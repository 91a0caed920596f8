/*
 * Plays a video full screen: it reads what to play from the launching Intent, waits for a player
 * service and download engine, then builds an XLMediaPlayerManager and drives the on-screen
 * controls. Player events arrive as numbered messages on mPlayerOperationHandler and go through
 * onPlayByCallback, where notifyStatusChanged stores the code in mStatus and forwards the same
 * code to mPlayerInterfaceHandler, which only changes widgets. mStatus is the shared state: 1
 * means no player, startPlayerIfNecessary creates one and sets 101, and stopPlayerIfNecessary
 * tears it down, with destroyPlayer setting 1 again. mPlayerClosingMode, set before teardown,
 * decides whether onPlayerClosed restarts playback, finishes the activity or does neither.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.player.PlayModeFactory;
import com.cyvolio.kankan.player.VideoPlayMode;
import com.cyvolio.kankan.player.XLMediaPlayerManager;
import com.cyvolio.kankan.player.assistant.CloseDialogTip;
import com.cyvolio.kankan.player.assistant.PlayerAssistant;
import com.cyvolio.kankan.player.assistant.PlayerService;
import com.cyvolio.kankan.player.builder.GLVideoView;
import com.cyvolio.kankan.player.uicontrol.ScreenSize;
import com.cyvolio.kankan.player.uicontrol.VideoResolution;
import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.view.VoiceControl;

public class PlayActivity extends Activity {
	/**
	 * Percent ratios from the player are scaled to this range, and seeks send the progress divided
	 * by it as a fraction.
	 */
	private static final int SEEK_BAR_MAX = 1000;
	public static final String TAG = "PlayActivity";
	private VideoPlayMode mCurPlayMode;
	private VideoResolution mVideoResolution;
	private ScreenSize mScreenMode;
	private XLMediaPlayerManager mMultiFunPlayer;
	private PlayerService mPlayerService;

	private int mPlayMode;
	/**
	 * Last status code. 1 means no player exists, and 101 means a player was just created and has
	 * not reported yet; handlers, seeking and teardown all branch on it.
	 */
	private int mStatus;

	/**
	 * Chosen by the caller of stopPlayerIfNecessary and read by onPlayerClosed: 0 restarts
	 * playback, 1 stops the download engine and finishes, and any other value (onPause passes 2)
	 * does neither.
	 */
	private int mPlayerClosingMode = 1;
	/**
	 * Kept across pauses: onPause saves the current mode here and initScreenMode in onResume
	 * restores it into a new ScreenSize.
	 */
	private int mCurScreenMode = 1;

	/**
	 * Milliseconds summed in exit and reported for online videos.
	 */
	private int mPlayDuration = 0;
	/**
	 * Truncated currentTimeMillis when measuring starts; 0 marks that the span was already added.
	 */
	private int mPlayStartTime = 0;
	private int mBeginTime;
	private String mEpisodeIdStr;

	/**
	 * Cleared while the user drags the seek bar so message 103 does not move the thumb under the
	 * finger.
	 */
	private boolean mbNeedUpdateSeekBar = true;
	private ProgressDialog mDialog;
	/**
	 * True until the first status 4 of each player; teardown resets it so the next player records
	 * its duration again.
	 */
	private boolean mIsFirstPlay = true;
	/**
	 * Set once the GL view was initialised for the current player; saveVideoPlayInfo saves nothing
	 * while it is false.
	 */
	private boolean mIsGLViewOpened = false;
	private int flag = 0;// 1 when started with a data Uri, otherwise 0

	/**
	 * When the dialog tip closes, the player is left through exit().
	 */
	private CloseDialogTip mDialogTip = new CloseDialogTip(
			new CloseDialogTip.OnDialogCloseCallback() {

				@Override
				public void onCloseCallback() {
					PlayActivity.this.exit();
				}
			}, this);

	// player UI
	private TextView mPlaySpeed;
	private TextView mPlayedTime;
	private TextView mDurationTime;
	private TextView mPlayTitle;
	private SeekBar mSeekBar;
	private ImageView mPlayLast;
	private ImageView mPlayNext;
	private ImageView mStartPausePlay;
	private VoiceControl mPlayVoiceControl;
	private ImageView mPlayScreen;
	private Button mPlayerBack;
	private GLVideoView mVideoView;

	private RelativeLayout mBufferingBar;
	private RelativeLayout mPlayerLayout;
	private RelativeLayout mResolutionModeBar;
	private KankanService mKankanService;

	/**
	 * Shared by the control buttons and the resolution bar; the three resolution buttons map to
	 * module positions 0, 1 and 2.
	 */
	View.OnClickListener mControlListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_back_gnr:
				PlayActivity.this.exit();
				break;
			case R.id.play_screen_size_gnr:
				PlayActivity.this.onScreenMode();
				break;
			case R.id.play_module_better_gnr:
				mVideoResolution.onClickModule(1);
				break;
			case R.id.play_module_best_gnr:
				mVideoResolution.onClickModule(2);
				break;
			case R.id.play_module_normal_gnr:
				mVideoResolution.onClickModule(0);
				break;
			case R.id.play_start_pause_gnr:
				PlayActivity.this.onPlayByManual();
				break;
			case R.id.play_last_gnr:
				PlayActivity.this.onPlayLast();
				break;
			case R.id.play_next_gnr:
				PlayActivity.this.onPlayNext();
				break;
		}
	}
};
/**
 * A press on any control restarts the hide countdown; returning false lets the click listener
 * still run.
 */
View.OnTouchListener mControlTouchListener = new View.OnTouchListener() {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
				PlayActivity.this.disappearInSeconds();
				break;
		}
		return false;
	}
};

// hides the control panel
private Runnable mControlRun = new Runnable() {

	@Override
	public void run() {
		mPlayerInterfaceHandler
				.sendEmptyMessage(41);
	}
};

/**
 * Removing the pending hide before reposting means only the latest touch counts: two taps 4 s
 * apart hide the panel 6 s after the second tap, not the first.
 */
public void disappearInSeconds() {
	mPlayerInterfaceHandler.removeCallbacks(mControlRun);
	mPlayerInterfaceHandler.postDelayed(mControlRun,
			6000L);
}

// player events and periodic progress updates (103)
private Handler mPlayerOperationHandler = new Handler() {
	// Codes 3, 4, 5, 12, 16 and 519 go to onPlayByCallback; 103 carries progress figures in its
	// Bundle and only updates widgets.
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			onPlayByCallback(3);
			break;
		case 4:
			onPlayByCallback(4);
			break;
		case 5:
			onPlayByCallback(5);
			break;
		case 12:
			onPlayByCallback(12);
			break;
		case 16:
			onPlayByCallback(16);
			break;
		case 103: {
			Bundle bd = msg.getData();
			int playRatio = bd.getInt("playRatio");
			int playBufferdRatio = bd.getInt("playBufferdRatio");
			int playedTime = bd.getInt("playedTime");
			int downloadSpeed = bd.getInt("downloadSpeed");
			// Example: playRatio 37 gives 1000 * 37 / 100 = 370. This is skipped while dragging,
			// but the buffered bar is updated every time.
			if (mbNeedUpdateSeekBar)
				mSeekBar.setProgress(mSeekBar.getMax() * playRatio / 100);
			mSeekBar.setSecondaryProgress(mSeekBar.getMax() * playBufferdRatio
					/ 100);
			int time = playedTime;
			mPlayedTime.setText(Util.getFormatTime(time));
			// The speed figure is printed as given, with a KB/S suffix, only for online videos.
			if (mCurPlayMode.isOnlineVideo()) {
				mPlaySpeed.setText(downloadSpeed + "KB/S");

			}
		}
			break;
		case 519:
			onPlayByCallback(519);
			break;

		}
	}
};
// UI state changes
private Handler mPlayerInterfaceHandler = new Handler() {
	// Codes 40 to 48 are sent by this class for the panel, buffering bar, resolution bar, screen
	// mode button and title; the other codes mirror the player statuses forwarded by
	// notifyStatusChanged.
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 40:
			mPlayerLayout.setVisibility(View.VISIBLE);
			mVideoResolution.setMiniMode();
			break;
		case 41:
			mPlayerLayout.setVisibility(View.GONE);
			break;
		case 42:
			mBufferingBar.setVisibility(View.VISIBLE);
			break;
		case 43:
			mBufferingBar.setVisibility(View.GONE);
			break;
		case 44:
			mVideoResolution.setVisibility(View.VISIBLE);
			break;
		case 45:
			mVideoResolution.setVisibility(View.GONE);
			break;
		case 46:
			mScreenMode.setScreenModeVisibility(View.VISIBLE);
			break;
		case 47:
			mScreenMode.setScreenModeVisibility(View.GONE);
			break;
		case 48:
			mPlayTitle.setText(mCurPlayMode.getFileName());
			break;
		case 3:
			mDurationTime.setText(Util.getFormatTime((int) mMultiFunPlayer
					.getDuration()));
			break;
		case 4:
			// Only on the first status 4 of a player are the screen mode button shown and the hide
			// countdown started.
			if (mIsFirstPlay) {
				mIsFirstPlay = false;
				mScreenMode.showSreenMode();
				disappearInSeconds();
			}
			mStartPausePlay
					.setBackgroundResource(R.drawable.play_pause_selector);
			mBufferingBar.setVisibility(View.GONE);
			mScreenMode.setScreenModeVisibility(View.VISIBLE);
			break;
		case 12:
			mStartPausePlay
					.setBackgroundResource(R.drawable.play_start_selector);
			mBufferingBar.setVisibility(View.VISIBLE);
			mScreenMode.setScreenModeVisibility(View.GONE);
			break;

		case 100:
			mStartPausePlay
					.setBackgroundResource(R.drawable.play_start_selector);
			break;
		case 519:
			// This message is handled after onPlayCompleted's synchronous work, which still saw
			// 519 in mStatus, so saveVideoPlayInfo stored the full duration; here the player is
			// marked absent.
			mStatus = 1;
			mStartPausePlay
					.setBackgroundResource(R.drawable.play_start_selector);
			break;
		}
	}
};

/**
 * Messages from PlayerService: 1000 after the download engine starts, 100 for the network notice
 * check, and 1001 after the engine stops.
 */
private Handler mPlayHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		Util.log(TAG, " handleMessage begin msg.what : " + msg.what);
		switch (msg.what) {
		case 1000:
			Util.log(TAG,
					"Start Download Engine Success! msg.what : " + msg.what
							+ " , mPlayMode : " + mPlayMode + " , mDialog : "
							+ mDialog);
			Util.printLog("KankanConstant.PlayerService.MSG_WHAT_START_DOWNLOAD_ENGINE");
			// Engine start leads to playback only when the play mode needs the engine or the
			// activity was opened with a data Uri.
			if (mCurPlayMode.isDownloadEngineNeed() || flag == 1)
				onDownLoadEnginInitialized();
			break;
		case 100:
			// Util.showNotWifiNotic is called only when arg1 is non-zero and the play mode is 2 or
			// 3.
			if (0 != msg.arg1 && (3 == PlayActivity.this.mPlayMode || 2 == PlayActivity.this.mPlayMode))
				Util.showNotWifiNotic(PlayActivity.this);
			break;
		case 1001:
			PlayerAssistant.releaseTipDialog(mDialog);
			mDialog = null;
			Util.log(TAG, "Stop Download Engine Success!");
			break;
		}
		Util.log(TAG, " mPlayHandler handleMessage! end  msg.what : "
				+ msg.what);
	}
};

/**
 * The status is stored and mirrored to the UI first, then acted on. Code 3 sets up the GL view
 * before onUrlLoaded and starts the player timer, 16 and 519 hand over to close and completion
 * handling, 4 records the duration on first play and otherwise calls startPlayer, and 12 starts
 * the dialog tip for online videos.
 */
private void onPlayByCallback(int xlStatus) {
	Util.log(TAG, "onPlayByCallback status = " + xlStatus + ","
			+ PlayerAssistant.showStatusByString(xlStatus));
	Util.printLog("onPlayByCallback status = " + xlStatus + ","
			+ PlayerAssistant.showStatusByString(xlStatus));
	this.notifyStatusChanged(xlStatus);
	switch (xlStatus) {
		case 3 :
			PlayerAssistant.releaseTipDialog(mDialog);
			mDialogTip.setDialogStatus(true);
			mDialog = null;
			if (mMultiFunPlayer != null) {
				initGlVideoVideo();
				mMultiFunPlayer.onUrlLoaded();
				// Must be set now so that a later teardown saves the position.
				mIsGLViewOpened = true;
				startTimer();
			}
			break;
		case 16 :
			onPlayerClosed();
			break;
		case 519 :
			onPlayCompleted();
			break;
		case 4 :
			if (mMultiFunPlayer != null) {
				if (mIsFirstPlay) {
					mCurPlayMode.setDuration((int) mMultiFunPlayer.getDuration());
				} else
					mMultiFunPlayer.startPlayer();
				mDialogTip.setDialogStatus(true);
			}
			break;
		case 12 :
			if (mCurPlayMode.isOnlineVideo())
				this.mDialogTip.dialogStarted();
			break;

	}

}

/**
 * Shows the panel with the start icon, then tries the next video. When none exists (playNextVideo
 * returns non-zero), the player exits.
 */
private void onPlayCompleted() {
	mPlayerInterfaceHandler.sendEmptyMessage(40);
	mPlayerInterfaceHandler.sendEmptyMessage(100);
	Util.showToast(this, getResources().getString(R.string.player_play_completed), 0);
	
	int iRst = playNextVideo();
	if (iRst == 0) {        
	    mPlayerInterfaceHandler.sendEmptyMessage(48);
	} else {
		this.exit();
	}
}

/**
 * Without a player, no status is stored or shown, so callbacks after destroyPlayer leave mStatus
 * at 1.
 */
private void notifyStatusChanged(int xlStatus) {
	if (this.mMultiFunPlayer != null) {
		mStatus = xlStatus;
		mPlayerInterfaceHandler.sendEmptyMessage(xlStatus);
	}
}

/**
 * Play/pause toggle: statuses 4 and 13 pause and become 100, 5 starts and becomes 4, and any other
 * status is just sent to the UI again.
 */
private void onPlayByManual() {
	Util.log(TAG,
			"onPlayByManual status = "
					+ PlayerAssistant.showStatusByString(mStatus));
	int status = this.mStatus;
	switch (mStatus) {
		case 4 :
		case 13 :
			status = 100;
			mMultiFunPlayer.pausePlayer();
			break;
		case 5 :
			status = 4;
			mMultiFunPlayer.startPlayer();
			break;

	}
	notifyStatusChanged(status);
}

/**
 * With a data Uri, the path becomes the URL and its last segment the title (for example,
 * /sdcard/v/a.mp4 gives a.mp4), and PLAY_MODE -1 is written into the Intent before the factory
 * reads it.
 */
private void initPlayMode() {
	Intent intent = getIntent();
	
	Uri uri = intent.getData();
	if(uri != null){// started with a file Uri
		flag = 1;
		String path = uri.getPath();
		String fileName = path.substring(path.lastIndexOf("/") + 1,path.length());
		intent.putExtra("PLAY_MODE", -1);
		intent.putExtra("TITLE", fileName + "");
		intent.putExtra("URL", path);
				
	}
	
	mPlayMode = intent.getIntExtra("PLAY_MODE", 0);
	Util.log(TAG, "Play Mode:" + mPlayMode
			+ "********************************************");
	mCurPlayMode = PlayModeFactory.createPlayModeObj(this, intent, mPlayMode);
	// A loadVideoInfo result of 1 is handled the same as a missing play mode.
	if (mCurPlayMode != null
			&& 1 != mCurPlayMode.loadVideoInfo()) {
		Util.log(TAG,
				"initPlayMode " + " ---> url" + mCurPlayMode.getPreparedtUrl());
		String fileName = mCurPlayMode.getFileName();
		this.mPlayTitle.setText(fileName);

		this.mVideoResolution = new VideoResolution(this.mResolutionModeBar,
				mCurPlayMode);
		if (!mCurPlayMode.isVideoMultiResolution()) {
			this.mPlayerInterfaceHandler
					.sendEmptyMessage(45);
		} else {
			this.initResolutionBar();
			this.mPlayerInterfaceHandler
					.sendEmptyMessage(44);
			// The episode id is whatever follows the first underscore: Show_12 gives 12 and A_1_b
			// gives 1_b. Without an underscore it stays null.
			if (fileName.contains("_"))
				mEpisodeIdStr = fileName.split("_", 2)[1];
		}
	} else {
		// The not-exist toast is skipped when the mode needs the download engine.
		if (mCurPlayMode == null || !mCurPlayMode.isDownloadEngineNeed()) {
			Util.showToast(this, getResources().getString(R.string.player_wifi_file_not_exist), 0);
		}
		// finish() returns. onCreate still goes on to initService when a play mode was created.
		this.finish();
	}
}

/**
 * A URL that is null or the text "null" is refused, and choosing the current type only shows a
 * toast. A new type is stored with setSuitableType before teardown in closing mode 0, so the
 * restart through onDownLoadEnginInitialized uses it.
 */
private void initResolutionBar() {
	Util.log(TAG, "initResolutionBar... ");
	this.mVideoResolution
			.setOnChangePlayModule(new VideoResolution.OnChangePlayModule() {
				@Override
				public void onPlayModule(int modulePos) {
					Util.log(TAG, "onPlayModule--> mPlayMode : "
							+ PlayActivity.this.mPlayMode
							+ ", selected resolution mode:" + modulePos);
					mVideoResolution.setMiniMode();// 用户选择时间见面隐藏
					if (PlayActivity.this.mCurPlayMode != null
							&& PlayActivity.this.mCurPlayMode
									.getVideoUrl(modulePos) != null 
							&& !"null".equals(PlayActivity.this.mCurPlayMode.getVideoUrl(modulePos))) {
						if (modulePos == PlayActivity.this.mCurPlayMode
								.getSuitableType()) {
							Util.showToast(PlayActivity.this, getResources().getString(
									R.string.player_cur_mode_selected), 0);

						} else {

							mPlayTitle.setText(mCurPlayMode.getFileName());
							PlayActivity.this.mCurPlayMode
									.setSuitableType(modulePos);
							PlayActivity.this.readyPlayNextVideo();
						}

					} else {
						Util.showToast(PlayActivity.this, getResources().getString(
								R.string.player_mode_not_supported), 0);
					}
				}
			});
	this.mVideoResolution.setListener(mControlListener, mControlTouchListener);
}

/**
 * A fresh ScreenSize is built on every resume. Its setScreenMode passes the mode to the GL view
 * and only prints errors.
 */
private void initScreenMode() {
	mScreenMode = new ScreenSize(mPlayScreen) {

		@Override
		public void setScreenMode(int mode) {
			try {
				mVideoView.setSizeMode(mode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	mScreenMode.setCurMode(mCurScreenMode);
}

private void onScreenMode() {
	mScreenMode.switch2NextMode();
}

/**
 * The resume point is dropped when it is within 2 of the duration: played 99 of 100 gives 101 >
 * 100, so playback starts at 0, while played 97 keeps 97.
 */
private void setVideoBeginTime() {
	mBeginTime = this.mCurPlayMode.getPlayedTime();
	if (mCurPlayMode != null
			&& mBeginTime + 2 > mCurPlayMode.getDuration()) {
		mBeginTime = 0;
	}
	Util.printLog("mBeginTime =" + mBeginTime);
	Util.log(TAG, "setVideoBeginTime, mBeginTime = " + mBeginTime);

}

/**
 * A player is created only when none exists and mStatus is 1, so repeated engine callbacks cannot
 * create a second one. Local download mode also passes the task id, and status 101 blocks creation
 * until a status is reported.
 */
private void startPlayerIfNecessary() {
	Util.log(TAG,
			"startPlayerIfNecessary.... mStatus = " + mStatus + ",url = "
					+ mCurPlayMode.getPreparedtUrl());
	if (1 == mStatus
			&& null == mMultiFunPlayer) {
		// A dialog that is already showing, such as the switching dialog from readyPlayNextVideo,
		// is kept.
		if (mDialog == null) {
			mDialog = PlayerAssistant.createAndShowDialog(getResources().getString(
					R.string.player_obtaining_video), this);
			if (mCurPlayMode.isOnlineVideo())
				mDialogTip.dialogStarted();
		}
		setVideoBeginTime();
		if (mCurPlayMode.isLocalDownloadMode()) {
			mMultiFunPlayer = new XLMediaPlayerManager(mPlayerOperationHandler,
					this, mBeginTime, mCurPlayMode.getPreparedtUrl(),
					mCurPlayMode.getTaskId());
		} else {
			mMultiFunPlayer = new XLMediaPlayerManager(mPlayerOperationHandler,
					this, mBeginTime, mCurPlayMode.getPreparedtUrl());
		}
		mStatus = 101;

	}

}

/**
 * Data-Uri launches also ask the service to start and send one click report once connected. Engine
 * readiness leads to onDownLoadEnginInitialized under the same condition as message 1000.
 */
public void initService(int playMode) {
	mPlayerService = new PlayerService(this, mPlayHandler, playMode);
	if(flag == 1)
		mPlayerService.setServiceNeedStart(true);
	mPlayerService
			.setServiceConnInterface(new PlayerService.OnServiceConnected() {
				@Override
				public void onServiceConn(KankanService service) {
					Util.log(TAG, "callback:onServiceConn ");
					mKankanService = service;
					if(flag == 1){
						StatClickStatData data = new StatClickStatData(
								151060737,0,StringEx.Empty);
						Util.dataReport(mKankanService, data);
					}
		
				}

				@Override
				public void onDownloadEngineReady() {
					Util.log(TAG, "callback:onDownloadEngineReady ");
					if (mCurPlayMode.isDownloadEngineNeed() || flag == 1)
						onDownLoadEnginInitialized();
				}

			});
}

// life cycle -----------------------------------------------------------
@Override
public void onNewIntent(Intent intent) {
	// The new Intent is not stored, so getIntent() and the current play mode stay as they were.
	super.onNewIntent(intent);
}

@Override
public void onCreate(Bundle savedInstanceState) {
	Util.log(TAG, "onCreate");
	Util.printLog("onCreate");
	Util.printLog("******PlayActivity******THREAD ID = " + Thread.currentThread().getId());
	super.onCreate(savedInstanceState);
	// Views must be bound before initPlayMode, which writes the title and uses the resolution bar.
	// The service needs the play mode, so it comes last and is skipped when no mode was created.
	setContentView(R.layout.player_controller);

	PlayerAssistant.requestAudioFocus(this);
	
	// The int cast truncates, but exit subtracts two truncated values, which stays correct in int
	// arithmetic for spans under about 24 days.
	mPlayStartTime = (int) System.currentTimeMillis();
	fillView();
	initPlayMode();
	if (mCurPlayMode == null)
		return;
	initService(mCurPlayMode.getPlayMode());
	mPlayerService.startService();
}

@Override
public void onStart() {
	super.onStart();
	Util.printLog("onStart");
}

@Override
public void onResume() {
	super.onResume();
	Util.log(TAG, " onResume  , mPlayMode : " + mPlayMode);
	Util.printLog("onResume");
	PlayerAssistant.tryAndWaitWhileScreenLocked(this);
	PlayerAssistant.keepScreenLightOn(this);
	initScreenMode();
	// Each resume starts from no player, since onPause tore down any earlier one.
	mStatus = 	1;
	// When bindService returns false, the player is started at once; otherwise the start is left
	// to the engine callbacks.
	if(!mPlayerService.bindService())
		this.startPlayerIfNecessary();
}

@Override
public void onPause() {
	super.onPause();
	Util.log(TAG, "onPause");
	Util.printLog("onPause");
	// Data-Uri playback finishes on any pause, but the rest of this teardown still runs.
	if(1 == flag)
		finish();//关闭播放器
	PlayerAssistant.keepScreenLightOff();
	mCurScreenMode = mScreenMode.getCurMode();
	mPlayerService.unbindService();
	mPlayerInterfaceHandler.sendEmptyMessage(100);
	// Closing mode 2 means onPlayerClosed neither restarts nor finishes, which leaves onResume to
	// build a new player.
	stopPlayerIfNecessary(2);
}

@Override
public void onStop() {
	Util.log(TAG, "onStop");
	Util.printLog("onStop");
	super.onStop();
}

@Override
public void onDestroy() {
	Util.log(TAG, "Start onDestroy ");
	Util.printLog("onDestroy");
	if (mPlayerService != null)
		mPlayerService.stopService();
	PlayerAssistant.releaseTipDialog(mDialog);
	PlayerAssistant.abandonAudioFocus(this);
	super.onDestroy();
	Util.log(TAG, "End onDestroy ");
}

@Override
public void onBackPressed() {
	Util.log(TAG, "onBackPressed");
	this.exit();
}

/**
 * Reached after the player reports 16, or directly from exit when no player existed; the dialog is
 * released in both cases.
 */
private void onPlayerClosed() {
	Util.log(TAG, "onPlayerClosed--->"
			+ "Player is destroyed!...... ,mPlayerClosingMode = "
			+ mPlayerClosingMode);
	Util.printLog("onPlayerClosed--->Player is destroyed!...... ,mPlayerClosingMode = "
					+ mPlayerClosingMode);
	PlayerAssistant.releaseTipDialog(mDialog);
	mDialog = null;
	switch (mPlayerClosingMode) {
		case 0 :
			this.onDownLoadEnginInitialized();
			break;
		case 1 :
			mPlayerService.stopDownloadEngine();
			this.finish();
			break;
	}

}

/**
 * mStatus returns to 1 even when destroyPlayer throws.
 */
private void destroyPlayer() {
	Util.log(TAG, "destroyPlayer.....");
	if (mMultiFunPlayer != null) {
		try {
			Util.log(TAG, "Before Release MediaPlayer");
			mMultiFunPlayer.destroyPlayer();
			mMultiFunPlayer = null;
			Util.log(TAG, "After Release MediaPlayer");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mStatus = 1;
		
	}
	
}

/**
 * The closing mode is stored even when nothing is torn down. saveVideoPlayInfo must run before
 * destroyPlayer because it reads the live player's position.
 */
private void stopPlayerIfNecessary(int closingMode) {
	Util.printLog("stopPlayerIfNecessary  , mStatus " + mStatus + ", mPlayerClosingMode ="+closingMode);
	Util.log(TAG, "stopPlayerIfNecessary  , mStatus " + mStatus + ", mPlayerClosingMode ="+closingMode);
	mPlayerClosingMode = closingMode;
	if (1 == mStatus) {
		Util.log(TAG, "The player has stopped!");
	} else {
		this.mPlayerInterfaceHandler.sendEmptyMessage(47);
		this.mPlayerInterfaceHandler.sendEmptyMessage(43);
		mSeekBar.setSecondaryProgress(0);
		this.stopTimer();
		this.saveVideoPlayInfo();
		this.destroyPlayer();
		try {
			mVideoView.NativeUninit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsGLViewOpened = false;
		// Reset so the next player records its duration again and shows the screen mode button
		// once more.
		mIsFirstPlay = true;
		mScreenMode.reset();
		Util.log(TAG, "end stopPlayerIfNecessary");
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
	Util.log(TAG, "onKeyDown:keyCode=" + keyCode);
	// Every key is reported as handled. Volume keys change the volume through the control only
	// while music is active, and then show the panel and restart its 6 s hide; otherwise they are
	// swallowed.
	boolean bRet = true;
	if (KeyEvent.KEYCODE_BACK == keyCode) {
		this.exit();
	} else {
		boolean isVoiceKeyDown = false; // 判断按键是否为音量键
		AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		boolean bIsMusicActive = audioManager.isMusicActive();
		if (bIsMusicActive && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mPlayVoiceControl.onVoiceUp(false);
			isVoiceKeyDown = true;
		} else if (bIsMusicActive && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mPlayVoiceControl.onVoiceDown(false);
			isVoiceKeyDown = true;
		}
		if (isVoiceKeyDown) {
			this.mPlayerInterfaceHandler.removeCallbacks(mControlRun);
			this.mPlayerInterfaceHandler
					.sendEmptyMessage(40);
			this.mPlayerInterfaceHandler.postDelayed(mControlRun,
					6000L);
		}
	}

	return bRet;
}

@Override
public boolean onTouchEvent(MotionEvent event) {
	Util.log(TAG, "onTouchEvent");
	int action = event.getAction();
	switch (action) {
		case MotionEvent.ACTION_DOWN :
			// Taps toggle the panel, throttled by isAllowedClick, and the hide countdown restarts
			// first.
			if (PlayerAssistant.isAllowedClick()) {
				this.disappearInSeconds();
				if (mPlayerLayout.getVisibility() == View.VISIBLE) {
					this.mPlayerInterfaceHandler
							.sendEmptyMessage(41);
				} else {
					this.mPlayerInterfaceHandler
							.sendEmptyMessage(40);
				}
			}
			break;
		}
		Util.log(TAG, "end onTouchEvent action : " + action);
		return super.onTouchEvent(event);
	}

private void exit() {
	Util.log(TAG, " exit() begin ");
	if (101 == mStatus)
		Util.printLog("exit-->Initing...Pls wait..");
	// The exit dialog replaces any dialog still showing.
	PlayerAssistant.releaseTipDialog(mDialog);
	mDialog = PlayerAssistant.createAndShowDialog(getResources().getString(R.string.player_exitting), this);
	Intent intent = new Intent("android.appwidget.action.refresh");
	sendBroadcast(intent);
	// Closing mode 1: the activity finishes once the player reports closed (16), or at once when
	// no player exists.
	boolean noPlayer = 1 == mStatus;
	// The status was read before this call because teardown sets it to 1. With no player, nothing
	// is torn down, so onPlayerClosed is called directly.
	this.stopPlayerIfNecessary(1);
	if (noPlayer)
		this.onPlayerClosed();
	// One file-play report is sent per record counted for mode -1.
	if (mKankanService != null) {
		int count = PlayModeFactory.getRecordCount(-1, this);
		for (int i =0 ; i < count;	i ++)
			this.mKankanService.report_chick_file_play(null);
	}
	Util.log(TAG, " exit()  mService : " + (mKankanService != null));

	// Example: a start of 1000 and a current time of 6000 add 5000 ms. Zeroing the start stops a
	// second exit from adding the span again.
	int new_current_time = (int)System.currentTimeMillis();
	if (mPlayStartTime != 0)
		mPlayDuration += new_current_time - mPlayStartTime;
	mPlayStartTime = 0;

	if (mKankanService != null
			&& mCurPlayMode.isOnlineVideo() 
			&& mCurPlayMode.getMovieId() != null) {
		mKankanService.report_play_duration(mPlayMode, 
											Util.parseInt(mCurPlayMode.getMovieId()), 
											Util.parseInt(mEpisodeIdStr), 
											mCurPlayMode.getSuitableType(),
											0,
											mPlayDuration);
	}
	
	Util.log(TAG, " exit end");
}

private void fillView() {
	Util.log(TAG, "start fillView");
	mPlayerLayout = (RelativeLayout) this.findViewById(R.id.play_view_info);
	mStartPausePlay = (ImageView) this.findViewById(R.id.play_start_pause_gnr);
	mPlayVoiceControl = (VoiceControl) this.findViewById(R.id.voicectl_gnr);
	mPlayerBack = (Button) this.findViewById(R.id.play_back_gnr);
	mBufferingBar = (RelativeLayout) this.findViewById(R.id.wait_bar_gnr);
	// The buffering bar starts hidden.
	this.mPlayerInterfaceHandler
			.sendEmptyMessage(43);
	mVideoView = (GLVideoView) this.findViewById(R.id.play_view);

	this.mSeekBar = (SeekBar) this.findViewById(R.id.seek_bar_gnr);
	mSeekBar.setMax(SEEK_BAR_MAX);
	mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			PlayActivity.this.mbNeedUpdateSeekBar = false;
			Util.log(TAG, " mSeekBar onStartTrackingTouch seekBar.getProgress() :"
							+ seekBar.getProgress());
		}

		// Updates are re-enabled before seeking so the mbNeedUpdateSeekBar check in
		// ProcessSeekBarChanged passes; errors are dropped.
		public void onStopTrackingTouch(SeekBar seekBar) {
			PlayActivity.this.mbNeedUpdateSeekBar = true;
			Util.log(TAG, " mSeekBar onStopTrackingTouch seekBar.getProgress() :"
							+ seekBar.getProgress());
			try {
				ProcessSeekBarChanged(seekBar, seekBar.getProgress());
			} catch (Exception e) {
			}
		}

		private void ProcessSeekBarChanged(SeekBar seekBar, int progress) {
			Util.log(TAG, "mSeekBar ProcessSeekBarChanged progress : "
					+ progress);
			// seeking is only possible while playing or paused
			if (5 != mStatus
					&& 4 != mStatus) {
				// The thumb returns to 0 when the status is neither 4 nor 5.
				seekBar.setProgress(0);
			} else
			try {
				Util.log(TAG, " onProgressChanged SeekTo_Player  progress : "
						+ progress + " , mbNeedUpdateSeekBar :" + mbNeedUpdateSeekBar);
				// Example: progress 370 seeks to 370 / 1000 = 0.37.
				if (mbNeedUpdateSeekBar)
					mMultiFunPlayer.seekTo((float) mSeekBar.getProgress()
							/ SEEK_BAR_MAX);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	mPlaySpeed = (TextView) this.findViewById(R.id.play_speed_gnr);
	mPlayedTime = (TextView) this.findViewById(R.id.play_playtime_gnr);
	mDurationTime = (TextView) this.findViewById(R.id.play_playduration_gnr);
	mPlayScreen = (ImageView) this.findViewById(R.id.play_screen_size_gnr);
	mPlayTitle = (TextView) this.findViewById(R.id.play_title_text_gnr);
	mResolutionModeBar = (RelativeLayout) this
			.findViewById(R.id.play_mode_bar_info);
	mPlayLast = (ImageView) this.findViewById(R.id.play_last_gnr);
	mPlayNext = (ImageView) this.findViewById(R.id.play_next_gnr);
	this.registerListener();
	Util.log(TAG, "end fillView");
}

/**
 * Play/pause gets no touch listener, so pressing it does not restart the hide countdown.
 */
private void registerListener() {
	mStartPausePlay.setOnClickListener(mControlListener);
	mPlayerBack.setOnClickListener(mControlListener);
	mPlayScreen.setOnClickListener(mControlListener);
	mPlayLast.setOnClickListener(mControlListener);
	mPlayNext.setOnClickListener(mControlListener);
	mPlayNext.setOnTouchListener(mControlTouchListener);
	mPlayLast.setOnTouchListener(mControlTouchListener);
	mPlayScreen.setOnTouchListener(mControlTouchListener);
	mPlayerBack.setOnTouchListener(mControlTouchListener);
	mPlayVoiceControl.setOnTouchListener(mControlTouchListener);
}

/**
 * startNextPlay(false) asks for the previous item; a non-zero result or an exception shows the
 * no-previous toast.
 */
private void onPlayLast() {
	if (PlayerAssistant.isAllowedPlayNext()) {
		int nRetVal = 1;
		try {
			Util.log(TAG, " PlayPreVideo_FlvPlayer begin ");
			nRetVal = startNextPlay(false);
			Util.log(TAG, " PlayPreVideo_FlvPlayer begin nRetVal : " + nRetVal);
		} catch (Exception localException) {

		}
		if (nRetVal != 0)
			Util.showToast(this, getResources().getString(R.string.play_no_last_movie), 0);
		else
			mPlayTitle.setText(mCurPlayMode.getFileName());
	}
}

private void onPlayNext() {
	if (PlayerAssistant.isAllowedPlayNext()) {
		int iRst = playNextVideo();
		if (iRst != 0) {
			Util.showToast(this, getResources().getString(R.string.play_no_next_movie), 0);
		} else {
			mPlayTitle.setText(mCurPlayMode.getFileName());
		}
	}
}

/**
 * Returns 0 only when an item was available and teardown started; an exception keeps the value 1.
 */
private int playNextVideo() {
	int nRetVal = 1;
	try {
		Util.log(TAG, " PlayNextVideo_FlvPlayer begin ");
		nRetVal = startNextPlay(true);
		Util.log(TAG, " PlayNextVideo_FlvPlayer begin nRetVal : " + nRetVal);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return nRetVal;
}

/**
 * Closing mode 0 makes onPlayerClosed call onDownLoadEnginInitialized, which builds a player for
 * the newly chosen item.
 */
private void readyPlayNextVideo() {
	Util.log(TAG, "readyPlayNextVideo..... ");
	if (mDialog == null)
		mDialog = PlayerAssistant.createAndShowDialog(getResources().getString(
				R.string.player_switching_video), this);
	mPlayerInterfaceHandler
			.sendEmptyMessage(100);
	stopPlayerIfNecessary(0);
}

/**
 * Returns 1 when isNextVideoExist is false, and otherwise whatever the play mode's playNextVideo
 * returned; teardown starts only on 0.
 */
private int startNextPlay(boolean isPlayingNext) {
	int nRetVal = 1;
	Util.log(TAG, " StartNextPlay bPlayNextVideo : " + isPlayingNext
			+ " , mPlayMode : " + mPlayMode);
	boolean nextVideoExist = false;
	
	nextVideoExist = mCurPlayMode.isNextVideoExist();
	
	try {
		if (nextVideoExist) {
			nRetVal = mCurPlayMode.playNextVideo(isPlayingNext);
			if (nRetVal == 0) {
				readyPlayNextVideo();
			} else {
				Util.log(TAG, " PlayPreVideo_FlvPlayer movieId : "
						+ mCurPlayMode.getMovieId() + " not has pre video");
			}
		}

	} catch (Exception localException) {

	}

	return nRetVal;
}

/**
 * Saves only after a player reported a status above 1 and its GL view was opened. After completion
 * (519), the full duration is stored instead of the position, so setVideoBeginTime later resets
 * the resume point to 0.
 */
private void saveVideoPlayInfo() {
	Util.log(TAG, "saveVideoPlayInfo--->" + "mStatus = "
			+ PlayerAssistant.showStatusByString(mStatus));
	try {
		if (1 < mStatus && mIsGLViewOpened) {
			int cur;
			if (519 == mStatus)
				cur = mCurPlayMode.getDuration();
			else
				cur = mMultiFunPlayer.getCurPos();
			Util.log(TAG, "saveVideoPlayInfo--->start to save,"
					+ "curPos = " + cur);
			mCurPlayMode.setPlayedTime(cur);
			mCurPlayMode.saveVideoInfo();
			Util.log(TAG, "saveVideoPlayInfo end");
		}
	} catch (Exception localException) {
		localException.printStackTrace();
	}
}

/**
 * Reached from the engine-ready paths and from onPlayerClosed in closing mode 0. For online
 * videos, the prepared URL is refreshed from the current suitable type before
 * startPlayerIfNecessary reads it.
 */
private void onDownLoadEnginInitialized() {
	Util.log(TAG, "onDownLoadEnginInit........");
	if (mCurPlayMode.isOnlineVideo() 
			&& mCurPlayMode.getMovieId() != null) {
		mKankanService.report_mode_switch(mPlayMode, 
										Util.parseInt(mCurPlayMode.getMovieId()), 
										Util.parseInt(mEpisodeIdStr), 
										mCurPlayMode.getSuitableType());
	}
	if (mCurPlayMode.isVideoMultiResolution())
		this.mVideoResolution.setResolutionBackground();
	if (mCurPlayMode.isOnlineVideo()) {
		String mCurlUrl = mCurPlayMode.getVideoUrl(mCurPlayMode.getSuitableType());
		Util.log(TAG, "preparedUrl=" + mCurlUrl);
		mCurPlayMode.setPreparedUrl(mCurlUrl);
	}
	startPlayerIfNecessary();
}

private void startTimer() {
	Util.log(TAG, "startTimer");
	if (mMultiFunPlayer != null) {
		mMultiFunPlayer.startPlayerTimer();
	}
}

private void stopTimer() {
	Util.log(TAG, "stopTimer");
	if (mMultiFunPlayer != null) {
		mMultiFunPlayer.stopPlayerTimer();
	}
	Util.log(TAG, "End stopTimer");
}

/**
 * The size is 0 x 0 when no player exists; native init errors are only printed.
 */
private void initGlVideoVideo() {
	Util.log(TAG, " initGlVideoVideo begin ");
	int width = 0;
	int height = 0;
	if (mMultiFunPlayer != null) {
		width = mMultiFunPlayer.getVideoWidth();
		height = mMultiFunPlayer.getVideoHeight();
	}
	try {
		this.mVideoView.NativeInit(width, height);
	} catch (Exception localException) {
		localException.printStackTrace();
	}
	Util.log(TAG, " initGlVideoVideo end width : " + width + " , height "
			+ height);
}
}
