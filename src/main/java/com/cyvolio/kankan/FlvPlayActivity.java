/*
 * Plays one video, either with the platform MediaPlayer drawn on a SurfaceView (play mode 0) or
 * with a local web page in a WebView that is driven by Android_Player JavaScript calls; the web
 * path also adds a floating controller window over the activity. The source can be a local file
 * path, a downloaded task id, or an online VideoItem URL. The activity binds KankanService, starts
 * its download engine, and asks it for a task whose ready message supplies the playable URL;
 * startPlayerIfNecessary then launches whichever player is active. Timer threads and the page's
 * callbacks change views only by posting messages to mControlHandler, and service replies go to
 * mPlayHandler. Each stop writes the position back to a content provider or VideoItem, and exit()
 * deletes the task and waits for the release reply before finishing.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.player.PlayModeFactory;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.player.assistant.PlayerAssistant;
import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.service.KankanTaskInfo;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.view.VoiceControl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps two parallel sets of controls, one in the activity layout for the MediaPlayer path and one
 * in an inflated controller view for the web path. mbStartSystemPlayer picks which set each
 * handler and listener touches, so most UI code branches on it.
 */
public class FlvPlayActivity extends Activity
{
    public static final String TAG = "FlvPlayActivity";
    /**
     * Values of the PLAY_MODE intent extra. Code compares them as ranges, so their order matters:
     * "LOCAL_DOWNLOAD_PLAY_MODE < mPlayMode" means the two online modes 2 and 3, which carry a
     * VideoItem, and "LOCAL_WIFI_PLAY_MODE < mPlayMode" means modes 1, 2 and 3, which play through
     * a service task.
     */
    public static final int LOCAL_XV_PLAY_MODE = -1;
    public static final int LOCAL_WIFI_PLAY_MODE = 0;
    public static final int LOCAL_DOWNLOAD_PLAY_MODE = 1;
    public static final int WEBVIEW_PLAY_MODE = 2;
    public static final int PLAY_RECORD_PLAY_MODE = 3;
    /**
     * States kept in mStatus. Checks such as PLAYER_PREPARED <= mStatus mean "has been prepared at
     * least", and they also match PLAYER_BUFFERING (6) and PLAYER_COMPLETION (7), defined further
     * down.
     */
    private static final int PLAYER_ERROR = -1;
    private static final int PLAYER_IDLE = 0;
    private static final int PLAYER_INIT = 1;
    private static final int PLAYER_PREPARE = 2;
    private static final int PLAYER_PREPARED = 3;
    private static final int PLAYER_PLAY = 4;
    private static final int PLAYER_PAUSE = 5;
    /**
     * States of mUrl kept in mUrlStatus. The check URL_GETTING > mUrlStatus means no fetch is
     * under way and matches both URL_WAIT and URL_STOP.
     */
    private static final int URL_STOP = -2;
    private static final int URL_WAIT = -1;
    private static final int URL_GETTING = 0;
    private static final int URL_READY = 1;
    /**
     * What-codes handled by mControlHandler. They share no switch with the service codes in
     * mPlayHandler, so equal numbers in the two groups do not clash.
     */
    private static final int SHOW_CONTROL_BAR = 0;
    private static final int HIDE_CONTROL_BAR = 1;
    private static final int SHOW_WAITING_BAR = 2;
    private static final int HIDE_WAITING_BAR = 3;
    private static final int UPDATE_POSITION = 8;
    private static final int UPDATE_WAITING_BAR = 4;
    private static final int PAUSE_PR = 6;
    private static final int PLAY_PR = 5;
    private static final int UPDATE_TITLE = 7;
    private static final int SHOW_MODE_BAR = 9;
    private static final int HIDE_MODE_BAR = 10;
    private static final int SHOW_SCREEN_BAR = 11;
    private static final int HIDE_SCREEN_BAR = 12;
    private static final int PLAY_BUFFERING = 13;
    private static final int PLAY_COMPLETION = 15;
    private static final int PLAY_IS_ALBE_TO_PRESS = 16;
    private static final int PLAY_SET_MOVIE_TITLE = 14;
    /**
     * These are values for mStatus, not messages. The PLAY_BUFFERING and PLAY_COMPLETION messages
     * set them. PLAYER_SCREEN_TYPE is the only code mPlayerScreenHandler handles.
     */
    private static final int PLAYER_BUFFERING = 6;
    private static final int PLAYER_COMPLETION = 7;
    private static final int PLAYER_SCREEN_TYPE = 10;
    /**
     * Reply codes given to KankanService start/stop calls and handled by mPlayHandler. They are
     * far above the service's own codes (1 to 100) handled in the same switch.
     */
    private static final int MSG_WHAT_START_DOWNLOAD_ENGINE = 1000;
    private static final int MSG_WHAT_STOP_DOWNLOAD_ENGINE = 1001;
    private final static int MSG_WHAT_SWITH_TO_XLPLAYER = 1002;
    /**
     * Minimum gaps: 3 s between previous/next episode requests, and 0.5 s between accepted taps
     * that toggle the controls.
     */
    private static final long INTERVAL_TIME_MIN = 3 * 1000;
    private static final long CLICK_INTERVAL_TIME_MIN = 500;
    /**
     * Alpha applied to the definition button that matches the current mVideoType.
     */
    private static final int ALPHA_VALUE = 50;
    /**
     * Sizing modes for the MediaPlayer path. onScreen cycles mScreenType 0, 1, 2, 0. The web path
     * sends the same indices to the page as normal, full and 16:9 in SetScreen_FlvPlayer, so an
     * index means a different size in each player.
     */
    private static final int ORIGIN_SIZE = 0;
    private static final int SUITABLE_SIZE = 1;
    private static final int FILL_SIZE = 2;
    private static final int SCREEN_TYPE_NUM = 3;
    /**
     * Both seek bars run 0..1000. The page reports play and buffer progress on 0..10000, so those
     * values are divided by 10 before display; for example 2500 becomes 250.
     */
    private static final int SEEK_BAR_MAX = 1000;
    private static final int SEEK_BAR_MAX_GNR = 10000;
    private static final String SUPPORTED_CPU_TYPE = "armv7";
    /**
     * Event names the page passes to OnInitListener. Any other name, including the timeout one,
     * makes the activity switch to the other player.
     */
    private static final String FLVPLAYER_INIT_OK = "inited";
    private static final String FLVPLAYER_INIT_OUTTIME = "timeout";
    private static final String FLVPLAYER_BUFFER_START = "bufferStart";
    private static final String FLVPLAYER_BUFFER_END = "bufferEnd";
    /**
     * Size names passed to the page's SetMovieSize.
     */
    private static final String FLVPLAYER_SCREEN_ORIGIN = "normal";
    private static final String FLVPLAYER_SCREEN_FULL = "full";
    private static final String FLVPLAYER_SCREEN_SUITABLE = "16:9";
    /**
     * Page that hosts the web player, and the prefix used for local files. In modes -1 and 0 the
     * file path (after Util.string_2_hex in mode -1) is appended as the fullpath parameter.
     */
    private static final String FLVPLAYER_URL = "http://127.0.0.1:26002/index.html";
    private static final String FLVPLAYER_WIFIURL = "http://127.0.0.1:26002/localfile?fullpath=";
    /**
     * True while a task is being deleted to change definition or episode. The task-released
     * message then calls playModule to create the next task instead of finishing, and the
     * task-ready message sets it back to false.
     */
    private boolean mChangeMode;
    /**
     * The single progress dialog. A new one is created only when this is null, and every dismiss
     * sets it back to null, so at most one is shown.
     */
    private ProgressDialog mDialog;
    /**
     * Resume record for the local modes -1, 0 and 1. onCreate loads it, and stopPlayerIfNecessary
     * writes it back with the new play_time; play_time and length are milliseconds.
     */
    private ContentValues mValues;
    /**
     * Record for the online modes 2 and 3: per-definition URLs, saved play time and length.
     */
    private VideoItem mItem;
    private KankanService mService;
    /**
     * URL given to the active player. onCreate sets it for the local-file modes; otherwise the
     * task-ready message sets it.
     */
    private String mUrl;
    /**
     * Id text before the first underscore. It is passed through Util.parseInt for the service's
     * reports.
     */
    private String mMovieId;
    /**
     * Text after the first underscore of the title. playModule sets it to "0" when it is missing
     * in the online modes.
     */
    private String mEpisodeIdStr;
    private String mCurlUrl;  //for select episode
    /* -1: engine not started yet; 1: engine started here and must be stopped on release; 0: no stop needed */
    private int mNeedStop = -1;
    /**
     * Whether the service was already running when onCreate ran. onDestroy stops the service only
     * if this activity started it.
     */
    private boolean mIsServiceRunning = false;
    private boolean mIsPaused = false;
    /**
     * Keeps bindService in onResume and unbindService in onPause paired, so neither runs twice in
     * a row.
     */
    private boolean mIsServiceBinded = false;
    /**
     * True between surfaceCreated and surfaceDestroyed. The MediaPlayer path does not start
     * without a surface.
     */
    private boolean mIsViewCreated = false;
    private int mStatus;
    private int mUrlStatus;
    /**
     * Id of the service task being played; 0 means none. exit and onPlayModule delete a task only
     * when it is nonzero.
     */
    private int mTaskId;
    
    private int mPlayMode;
    /**
     * Set once leaving starts. Timer tasks then return early, and page error callbacks stop
     * triggering a player switch.
     */
    private boolean mbExit = false;
    /**
     * Definition index passed to mItem.getUrl: 0, 1 or 2, or 4 for 3D.
     */
    private int mVideoType;
    /**
     * When true, the next stopPlayerIfNecessary keeps the current position as mBeginTime, so the
     * new definition resumes at the same point.
     */
    private boolean isChangeVideoType = false;

    private MediaPlayer mPlayer;
    private AudioManager mAudioMgr;
    private Dialog mSetNetworkDialog;
    private WebView mWebView;
    
    //PlayView
    private SurfaceView mView;
    private SurfaceHolder mHolder;
    private RelativeLayout mControlBar;
    private RelativeLayout mWaitingBar;
    private RelativeLayout mModeBar;
    private ImageView mLast;
    private ImageView mNext;
    private Button mBack;
    private Timer mTimer;
    private ImageView mPRBtn;
    private VoiceControl mVoiceControl;
    private TextView mTitle;
    private int mScreenWidth;
    private int mScreenHeight;
    private TextView mSpeed;
    private TextView mPosition;
    private SeekBar mSeek;
    
    /**
     * Current index into the sizing modes. onScreen advances it, and onResume and
     * stopPlayerIfNecessary rewind or reset it.
     */
    private int mScreenType = 0;
    /**
     * Set when onScreen changes the size. onResume uses it to step mScreenType back by one.
     */
    private boolean mIsScreenChanged = false;
    private boolean mIsDown = false;
    
    /**
     * Screen-size button icons indexed by mScreenType.
     */
    private int []mScreenId = {R.drawable.play_screen_suitable_gnr,
            R.drawable.play_screen_fill_gnr,
            R.drawable.play_screen_origin_gnr};  
    private ImageView mScreen;

    //play mode bar
    private ImageView m3D;
    private ImageView mHDOld;
    private ImageView mHD;
    private ImageView mStandard;
    private ImageView mNormal;
    
    /**
     * Movie length for the web path. SetDuration stores it in milliseconds and only ever raises
     * it; Start_FlvPlayer and stopPlayerIfNecessary reset it to 0.
     */
    private int mMovieDuration = 0;
    /**
     * Last reported play time of the web player, treated as milliseconds by the timer and by
     * GetCurrentPosition.
     */
    private int mCurTimeFlvPlayer = 0;

    //Player Control View
    private View mPlayerCtlView;
    /**
     * True while the floating controller is not attached to the window manager. Every addView and
     * removeView checks and flips it, so the view is never added twice or removed when it is
     * absent.
     */
    private boolean mIsViewRemoved = true;
    private RelativeLayout mBufferingBar;
    /**
     * Updates the web controller's screen-size icon from onScreen.
     */
    private Handler mPlayerScreenHandler;
    
    private SeekBar mSeekBar;
    private TextView mPlayPosition;
    private TextView mPlaySpeed;
    
    private ImageView mStartPausePlay;
    private VoiceControl mPlayVoiceControl;
    private Button mPlayerBack;
    private ImageView mPlayScreen;
    private int []mPlayScreenId = {R.drawable.play_screen_suitable_gnr,
            R.drawable.play_screen_fill_gnr,
            R.drawable.play_screen_origin_gnr};
    private RelativeLayout mPlayViewInfo;
    private ImageView mPlayNormalRes;
    private ImageView mPlayHighRes;
    private ImageView mPlayFluentRes;
    
    /**
     * Player instance id sent as the first argument of every Android_Player call.
     */
    private int mFlvPlayerId = 1;
    /**
     * Resume point in seconds, passed to the page's Start call. It is reset to 0 after each stop
     * unless the definition is changing.
     */
    private int mBeginTime = 0;
    /**
     * Set by the page's "inited" event and cleared by Destroy_FlvPlayer or a timeout.
     * Start_FlvPlayer loads the page while it is false and starts playback once it is true.
     */
    private boolean mbFlvPlayerInitOK = false;
    private String m_strFileName;
    /**
     * Buffer and play progress reported by the page on its 0..10000 scale.
     */
    private int mBufferProgress = 0;
    private int mCurPlayProgress = 0;
    /**
     * True only in play mode 0. It selects the MediaPlayer and its views instead of the WebView
     * and the floating controller.
     */
    private boolean mbStartSystemPlayer = false;
    /**
     * False while the user drags the web seek bar or the page is buffering, so timer updates do
     * not move the thumb.
     */
    private boolean mbNeedUpdateSeekBar = true;
    private TextView mPlayTitle;
    /**
     * Times of the last accepted episode request and the last accepted tap, used for the 3 s and
     * 0.5 s gaps.
     */
    private long mLastPlayTime = System.currentTimeMillis();
    private ImageView mPlayCurMode;
    private RelativeLayout mPlayModeBar;
    private RelativeLayout mPlayerModeInfo;
    private ImageView mPlayLast;
    private ImageView mPlayNext;
    private long mLastClickTime = System.currentTimeMillis();
    /**
     * Set in onPause. onResume then reloads mBeginTime from the saved record so playback resumes
     * where it stopped.
     */
    private boolean mbPausePlay = false;
    /**
     * Accumulated watch time and the start of the current run, both from milliseconds truncated to
     * int. A difference of two such values is still right in wrapping int arithmetic for gaps
     * under about 24 days.
     */
    private int mPlayDuration = 0;
    private int mPlayStartTime = 0;
    /**
     * Set before a web-player failure deletes the task. The task-released message then relaunches
     * the intent in the other player instead of finishing.
     */
    private boolean mIsSwitchPlayer = false;
    
    /**
     * Launch intent, kept so the same request can be handed to the other player activity.
     */
    Intent intent;
    /**
     * On a transient or permanent loss of audio focus, superPause marks playback paused. Only the
     * MediaPlayer is actually paused; the web player gets only the state and button change.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener =
        new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange)
        {
        	switch (focusChange) {
        	case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        	case AudioManager.AUDIOFOCUS_LOSS:
        	    superPause();
        		break;  
            default:
                break;
        	}
        }
    };

    /**
     * Each pair of ids is the same control in the MediaPlayer bar and in the floating web
     * controller. The codes passed to onPlayModule are 0 normal, 1 better, 2 best and 4 3D; both
     * best buttons map to 2.
     */
    View.OnClickListener mControlListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.play_back_gnr:
            case R.id.play_back:
                exit();
                break;
            case R.id.play_screen_size_gnr:
            case R.id.play_title_btn:
                onScreen();
                break;
            case R.id.play_module_better_gnr:
            case R.id.play_module_better:
                onPlayModule(1);
                break;
            case R.id.play_module_best_gnr:
            case R.id.play_module_best_old:
            case R.id.play_module_best:
                onPlayModule(2);
                break;
            case R.id.play_module_normal_gnr:
            case R.id.play_module_normal:
                onPlayModule(0);
                break;
            case R.id.play_start_pause_gnr:
            case R.id.pr_play_btn:
                // The play/pause button goes to the handler for whichever player is active, since
                // each keeps its own state transitions.
                if (mbStartSystemPlayer)
                    onPRBtn();
                else
                    onPRBtn_FLVPlayer();
                break;
            case R.id.play_last_gnr:
                onPlayLast();
                break;
            case R.id.play_next_gnr:
                onPlayNext();
                break;
            case R.id.play_module_3d:
                onPlayModule(4);
                break;
            default:
                break;
            }
        }
    };

    /**
     * While a control is held, the pending auto-hide is cancelled. On release it is rescheduled
     * for 6 s. Returning false lets the click listener still receive the click.
     */
    View.OnTouchListener mControlTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                mControlHandler.removeCallbacks(mControlRun);
                break;
            case MotionEvent.ACTION_UP:
                mControlHandler.postDelayed(mControlRun, 6 * 1000);
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * Runs on the UI thread and applies every change to the control bars, so timer tasks and
     * JavaScript callbacks on other threads post here instead of touching views. Each case
     * branches on mbStartSystemPlayer to pick the matching view set. Exceptions are caught so a
     * view missing in one layout does not crash the handler.
     */
    private Handler mControlHandler = new Handler()
    {
        // Counts position updates since a drag or buffering ended. The seek bar thumb moves only
        // from the third update on, which skips the first stale readings after a seek.
        private int nCount = 0;

        @Override
        public void handleMessage(Message msg)
        {
            Util.log(TAG, "handleMessage msg.what : " + msg.what);
            try
            {
                switch (msg.what)
                {
                // Showing the bar also calls startTimer, which creates the poll timer only if none
                // exists. On the web path it collapses the definition list back to the
                // current-mode icon.
                case SHOW_CONTROL_BAR:
                    if (mbStartSystemPlayer)
                    {
                        mControlBar.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mPlayViewInfo.setVisibility(View.VISIBLE);
                        mPlayCurMode.setVisibility(View.VISIBLE);
                        mPlayerModeInfo.setVisibility(View.GONE);
                    }
                    startTimer();
                    break;
                case HIDE_CONTROL_BAR:
                    if (mbStartSystemPlayer)
                        mControlBar.setVisibility(View.GONE);
                    else
                        mPlayViewInfo.setVisibility(View.GONE);
                    break;
                case SHOW_WAITING_BAR:
                    if (mbStartSystemPlayer)
                        mWaitingBar.setVisibility(View.VISIBLE);
                    else
                        mBufferingBar.setVisibility(View.VISIBLE);
                    break;
                case HIDE_WAITING_BAR:
                    if (mbStartSystemPlayer)
                        mWaitingBar.setVisibility(View.GONE);
                    else
                        mBufferingBar.setVisibility(View.GONE);
                    break;
                case PLAY_PR:
                    if (mbStartSystemPlayer)
                        mPRBtn.setBackgroundResource(R.drawable.play_start_selector);
                    else
                        mStartPausePlay.setBackgroundResource(R.drawable.play_start_selector);
                    break;
                case PAUSE_PR:
                    if (mbStartSystemPlayer)
                        mPRBtn.setBackgroundResource(R.drawable.play_pause_selector);
                    else
                        mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);
                    break;
                // arg1 is the thumb position on 0..1000 and obj is the "cur/all" text. On the web
                // path updates stop after completion, so the bar set full by PLAY_COMPLETION stays
                // put.
                case UPDATE_POSITION:
                    if (mbStartSystemPlayer)
                    {
                        mPosition.setText((String) msg.obj);
                        mSeek.setProgress(msg.arg1);
                        break;
                    }
                    if (PLAYER_COMPLETION != mStatus)
                    {
                        if (mbNeedUpdateSeekBar)
                        {
                            mPlayPosition.setText((String) msg.obj);
                            // The text updates right away, but the thumb moves only once nCount
                            // passes 2; the else branch resets nCount whenever updates are frozen.
                            if (++nCount > 2)
                            {
                                mSeekBar.setProgress(msg.arg1);
                            }
                        }
                        else
                        {
                            nCount = 0;
                        }
                        // The buffer value is on the page's 0..10000 scale; for example 6500
                        // becomes 650 on this bar.
                        mSeekBar.setSecondaryProgress(mBufferProgress / 10);
                    }
                    break;
                case SHOW_MODE_BAR:
                    if (mbStartSystemPlayer)
                        mModeBar.setVisibility(View.VISIBLE);
                    else
                        mPlayModeBar.setVisibility(View.VISIBLE);
                    break;
                case HIDE_MODE_BAR:
                    if (mbStartSystemPlayer)
                        mModeBar.setVisibility(View.GONE);
                    else
                        mPlayModeBar.setVisibility(View.GONE);
                    break;
                case SHOW_SCREEN_BAR:
                    if (mbStartSystemPlayer)
                        mScreen.setVisibility(View.VISIBLE);
                    else
                        mPlayScreen.setVisibility(View.VISIBLE);
                    break;
                case HIDE_SCREEN_BAR:
                    if (mbStartSystemPlayer)
                        mScreen.setVisibility(View.GONE);
                    else
                        mPlayScreen.setVisibility(View.GONE);
                    break;
                // The status change happens on the UI thread. Until then, the play/pause handler
                // still sees the old status.
                case PLAY_BUFFERING:
                    mStatus = PLAYER_BUFFERING;
                    break;
                case PLAY_SET_MOVIE_TITLE:
                    mPlayTitle.setText(m_strFileName);
                    break;
                // Completion fixes the thumb at the end; UPDATE_POSITION then leaves it alone
                // because the status is PLAYER_COMPLETION.
                case PLAY_COMPLETION:
                    mStatus = PLAYER_COMPLETION;
                    mSeekBar.setProgress(SEEK_BAR_MAX);
                    break;
                // Sent after onPlayerPrepared restarts the page player, so the play/pause button
                // treats it as playing only once this runs.
                case PLAY_IS_ALBE_TO_PRESS:
                    mStatus = PLAYER_PLAY;
                    break;
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Util.log(TAG, "handleMessage  msg.what End : " + msg.what);
        }
    };

    /**
     * Auto-hide for the control bar, posted 6 s after each interaction and removed whenever the
     * user touches a control.
     */
    private Runnable mControlRun = new Runnable()
    {
        @Override
        public void run()
        {
            mControlHandler.sendEmptyMessage(HIDE_CONTROL_BAR);
        }
    };

    /**
     * Receives KankanService task events and engine start/stop replies on the UI thread. It drives
     * the task lifecycle: ready starts the player, and released leads to the next task, an engine
     * stop, a player switch, or finishing.
     */
    private Handler mPlayHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Util.log(TAG, " mPlayHandler handleMessage! msg.what : " + msg.what + " , mIsSwitchPlayer : "
                    + mIsSwitchPlayer);
            switch (msg.what)
            {
            // The running-task notice carries only the task id in arg1.
            case 1: // task running
                mTaskId = msg.arg1;
                Util.log(TAG, "mPlayHandler handleMessage! KankanTaskInfo.RUNNING mTaskId : " + mTaskId);
                break;
            // Task creation failed: the wait dialog is dropped and a toast is shown. The activity
            // stays open with no URL.
            case 4: // task creation failed
                if (null != mDialog)
                {
                    try
                    {
                        mDialog.dismiss();
                        Util.log(TAG, "Dismiss dialog At create kankan task failed");
                    }
                    catch (Exception e)
                    {
                    }
                    finally
                    {
                        mDialog = null;
                    }
                }
                Util.showToast(FlvPlayActivity.this,
                        getResources().getString(R.string.info_for_kankan_create_task_error),
                        Toast.LENGTH_LONG);
                break;
            // Task ready: takes the playable URL and task id from the KankanTaskInfo, marks the
            // URL ready, and ends any mode change before trying to start the player.
            case 6: // task ready
            {
                KankanTaskInfo info = (KankanTaskInfo) msg.obj;
                Util.log(TAG, "KankanTaskInfo.READY URL:" + info.mUrl);
                mUrl = info.mUrl;
                mTaskId = info.mTaskId;
                Util.log(TAG, "mPlayHandler handleMessage! KankanTaskInfo.READY mTaskId : " + mTaskId);
                if (null != mDialog)
                {
                    try
                    {
                        mDialog.dismiss();
                        Util.log(TAG, "Dismiss dialog At create kankan task ready");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        mDialog = null;
                    }
                }
                Util.log(TAG, "ready URL:" + info.mUrl);
                mUrl = info.mUrl;
                mTaskId = info.mTaskId;
                mUrlStatus = URL_READY;
                mChangeMode = false;
                Util.log(TAG, "mPlayHandler handleMessage! KankanTaskInfo.READY mTaskId : " + mTaskId
                        + " , mUrl : " + mUrl);
                Util.printLog("KankanTaskInfo.READY:");
                // Starts only if the player is idle; for the MediaPlayer path it also needs the
                // surface.
                startPlayerIfNecessary();
                break;
            }
            // The task has been deleted. In order: a mode change creates the next task; if this
            // activity started the engine, the engine is stopped and finishing waits for
            // MSG_WHAT_STOP_DOWNLOAD_ENGINE; a failed web player is relaunched elsewhere;
            // otherwise the activity finishes. If the service is already gone, nothing happens.
            case 7: // task released
                Util.printLog("---------------task released!!");
                if (mChangeMode)
                {
                    playModule();
                    break;
                }
                if (null != mService)
                {
                    // The engine is stopped only once: mNeedStop becomes 0, so a later release
                    // skips this branch.
                    if (1 == mNeedStop)
                    {
                        mService.stopDownloadEngine(mPlayHandler, MSG_WHAT_STOP_DOWNLOAD_ENGINE);
                        Util.log(TAG, "KankanTaskInfo.RELEASE stop Engine");
                        mNeedStop = 0;
                        break;
                    }
                    if (mIsSwitchPlayer)
                    {
                        Util.log(TAG, " send msg to switch player begin ");
                        mPlayHandler.sendEmptyMessage(MSG_WHAT_SWITH_TO_XLPLAYER);
                        Util.log(TAG, " send msg to switch player end ");
                    }
                    else
                    {
                        if (null != mDialog)
                        {
                            try
                            {
                                mDialog.dismiss();
                                Util.log(TAG, "Dismiss dialog At delete kankan task");
                            }
                            catch (Exception e)
                            {
                            }
                            finally
                            {
                                mDialog = null;
                            }
                        }
                        Util.log(TAG, "KankanTaskInfo.RELEASE we do not need to stop Engine");
                        finish();
                    }
                    Util.log(TAG, "KankanTaskInfo.RELEASE finish();");
                }
                break;
            // arg1 is divided by 1024 with integer division; for example 153600 shows as 150KB/S
            // on whichever bar is active.
            case 8: // download speed
                if (mbStartSystemPlayer)
                    mSpeed.setText(msg.arg1 / 1024 + "KB/S");
                else
                    mPlaySpeed.setText(msg.arg1 / 1024 + "KB/S");
                break;
            // arg1 == 0 dismisses the network dialog. Any other value shows the non-Wi-Fi notice,
            // but only in the two online modes.
            case 100: // network hint dialog
                Util.log(TAG, "handleMessage KankanService.START_SET_HINT_DIALOG msg.arg1 : " + msg.arg1);
                if (0 == msg.arg1)
                {
                    dissmissDialog();
                    break;
                }
                if (PLAY_RECORD_PLAY_MODE == mPlayMode || WEBVIEW_PLAY_MODE == mPlayMode)
                {
                    Util.showNotWifiNotic(FlvPlayActivity.this);
                }
                break;
            case MSG_WHAT_START_DOWNLOAD_ENGINE:
                Util.printLog("MSG_WHAT_START_DOWNLOAD_ENGINE.....");
                Util.log(TAG, "Start Download Engine Success! msg.what : " + msg.what + " , mPlayMode : "
                        + mPlayMode + " , mUrlStatus : " + mUrlStatus + " , mDialog : " + String.valueOf(mDialog));
                // The engine is up. The player or task is started only in mode -1, or in modes 1
                // to 3 when no URL fetch is under way, so a reply arriving after a fetch began
                // does not create a second task.
                if (LOCAL_XV_PLAY_MODE == mPlayMode || (LOCAL_WIFI_PLAY_MODE < mPlayMode && URL_GETTING > mUrlStatus))
                {
                    if (null != mDialog)
                    {
                        try
                        {
                            mDialog.dismiss();
                            Util.log(TAG, "Dismiss dialog At MSG_WHAT_START_DOWNLOAD_ENGINE");
                        }
                        catch (Exception e)
                        {
                        }
                        finally
                        {
                            mDialog = null;
                        }
                    }
                    playModule();
                }
                break;
            // Reply to the stopDownloadEngine call made on task release; this is the last step of
            // leaving.
            case MSG_WHAT_STOP_DOWNLOAD_ENGINE:
                if (null != mDialog)
                {
                    try
                    {
                        mDialog.dismiss();
                        Util.log(TAG, "Dismiss dialog At MSG_WHAT_STOP_DOWNLOAD_ENGINE");
                    }
                    catch (Exception e)
                    {
                    }
                    finally
                    {
                        mDialog = null;
                    }
                }
                Util.log(TAG, "Stop Download Engine Success!");
                finish();
                break;
            // Relaunches the saved intent with player type 1, then restores type 0 so later
            // launches go back to this player.
            case MSG_WHAT_SWITH_TO_XLPLAYER:
                Util.log(TAG, " switch to xlplayer begin ");
                PlayerAdapter.getInstance().setPlayerType(1);
                PlayerAdapter.getInstance().startActivity(intent, FlvPlayActivity.this, true);
                PlayerAdapter.getInstance().setPlayerType(0);
                finish();
                Util.log(TAG, " switch to xlplayer end ");
                break;
            default:
                break;
            }
            Util.log(TAG, " mPlayHandler handleMessage! end  msg.what : " + msg.what);
        }
    };

    /**
     * The service is unbound in onPause and rebound in onResume, so this runs after each resume.
     */
    private ServiceConnection mConn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mService = ((KankanService.KankanBinder) service).getService();
            Util.log(TAG, "onServiceConnected:" + String.valueOf(mService));
            Util.printLog("onServiceConnected..........");
            mService.setServiceListener(mPlayHandler);
            // The engine is started only on the first connection. If startDownloadEngine reports
            // that it started the engine here, playback waits for the
            // MSG_WHAT_START_DOWNLOAD_ENGINE reply instead of continuing now.
            if (-1 == mNeedStop)
            {
                mNeedStop = mService.startDownloadEngine(mPlayHandler, MSG_WHAT_START_DOWNLOAD_ENGINE) ? 1 : 0;
                Util.log(TAG, "Need Stop:" + mNeedStop);
                Util.printLog("Need Stop:" + mNeedStop);
                if (1 == mNeedStop)
                {
                    return;
                }
            }
            // Modes that need a task ask for one if no fetch is under way. The two local-file
            // modes already have a URL and only try to start the player.
            if (LOCAL_WIFI_PLAY_MODE != mPlayMode && LOCAL_XV_PLAY_MODE != mPlayMode)
            {
                if (URL_GETTING > mUrlStatus)
                {
                    playModule();
                }
            }
            else
            {
                Util.printLog("startPlayerIfNecessary in ServiceConnection.....");
                startPlayerIfNecessary();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Util.log(TAG, "onServiceDisconnected");
            // Dropping the reference makes later service calls skip their null checks instead of
            // reaching a dead service.
            mService = null;
        }
    };

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    /**
     * Reads the mode from the intent, sets up the WebView bridge and both view sets, loads the
     * resume record for that mode into mValues or mItem, and sets mBeginTime. Playback itself
     * starts later, from the surface callback, the service connection or the task-ready message.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Util.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        Util.log(TAG, "setContentView");

        // Audio focus is requested before anything plays, so the focus listener can pause on loss.
        requestAudioFocus();

		// Starts the watch-time clock that exit and the pause button add into mPlayDuration.
		this.mPlayStartTime = (int)java.lang.System.currentTimeMillis();
        mWebView = (WebView) this.findViewById(R.id.FlvPlayerWebview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginsEnabled(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Exposes JSFlvPlayerController to the page as "kankan"; the page calls its methods to
        // report init, buffering, progress, duration and errors.
        mWebView.addJavascriptInterface(new JSFlvPlayerController(), JSFlvPlayerController.NameSpace);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl)
            {
                // A failed load is replaced with a blank page; no init event will come, so the
                // player stays idle.
                mWebView.loadUrl("about:blank");
                Util.log(TAG, " mWebView , onReceivedError errorCode : " + errorCode
                        + " , description : " + description + " , failingUrl : " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                Util.log(TAG, "mWebView onPageFinished : " + url);
                super.onPageFinished(view, url);
                // Once the page has loaded, PreStart asks it to initialise player 1; the page
                // answers through OnInitListener with "inited", a timeout or another event.
                mWebView.loadUrl("javascript:Android_Player.PreStart(\"" + mFlvPlayerId + "\")");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                Util.log(TAG, "mWebView onPageStarted : " +  url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                Util.log(TAG, "mWebView onLoadResource url : " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                    String realm)
            {
                Util.log(TAG, "onLoadResource host : " + host + " , realm : " + realm);
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                Util.log(TAG, "mWebView.setWebChromeClient onJsAlert url " + url + " , message : "
                        + message);
                // The alert is confirmed here so page alerts never block the page's script.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result)
            {
                Util.log(TAG, "mWebView.setWebChromeClient onJsPrompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        mWebView.setBackgroundColor(0x80000000);

        // Screen size in pixels, used by onScreen to fit or fill the video.
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mScreenWidth = d.getWidth();
        mScreenHeight = d.getHeight();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mStatus = PLAYER_IDLE;
        mUrlStatus = URL_WAIT;
        mIsPaused = false;

        Util.log(TAG, "initView");
        Util.log(TAG, "get play info");
        intent = getIntent();
        // A missing extra means play mode 0, the only mode that uses the MediaPlayer and hides the
        // WebView.
        mPlayMode = intent.getIntExtra("PLAY_MODE", LOCAL_WIFI_PLAY_MODE);
        
        if(mPlayMode == 0)
        {
            mbStartSystemPlayer = true;
            mWebView.setVisibility(View.GONE); 
        }
        Util.log(TAG, "Play Mode:"+mPlayMode+"********************************************");
        // The views must exist before the switch below, which sets titles on them.
        fillView();
        switch (mPlayMode)
        {
        // Mode -1: a local file. The record keyed by file_path gives the resume time; with no
        // record, only the path is stored so the first save inserts a new row.
        case LOCAL_XV_PLAY_MODE:
            mValues = new ContentValues();
            mUrl = intent.getStringExtra("URL");
            String name = intent.getStringExtra("TITLE");
            ContentResolver content = this.getContentResolver();
            String where = " file_path=?";
            Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_local_xv_play_record");
            Cursor cr = content.query(uri, null, where, new String[] { mUrl }, null);
            Util.printLog("LOCAL_XV_PLAY_MODE --->mUrl"+mUrl);
            if (null != cr)
            {
                if (0 == cr.getCount())
                {
                    Util.printLog("0 == cr.getCount()");
                    mValues.put("file_path", mUrl);
                }
                else
                {
                    Util.printLog("count="+cr.getCount());
                    Util.printLog("cr.getColumnIndex(LocalXvRecordTable.FILE_PATH))="+cr.getColumnIndex("file_path"));
                    Util.printLog("cr.getColumnIndex(LocalXvRecordTable.PLAY_TIME))="+cr.getColumnIndex("play_time"));
                    Util.printLog("cr.getColumnIndex(LocalXvRecordTable.LENGTH))="+cr.getColumnIndex("length"));
                    cr.moveToFirst();
                    mValues.put("file_path", cr.getString(cr.getColumnIndex("file_path")));
                    mValues.put("play_time", cr.getInt(cr.getColumnIndex("play_time")));
                    mValues.put("length", cr.getInt(cr.getColumnIndex("length")));
                    // play_time is stored in milliseconds and mBeginTime is seconds; for example
                    // 95400 becomes 95.
                    mBeginTime = (mValues.getAsInteger("play_time") / 1000);
                    Util.printLog("begintime = "+mBeginTime);
                    Util.log(TAG, " begin Time = " + mBeginTime);
                }
                cr.close();
            }
            mTitle.setText(name);
            mControlHandler.sendEmptyMessage(HIDE_MODE_BAR);
            // The path is encoded and appended to the local-file URL, so the web player fetches it
            // through its own server.
            mUrl = Util.string_2_hex(mUrl);
            mUrl = FLVPLAYER_WIFIURL+mUrl;
            Util.printLog("URL:"+mUrl);
            Util.log(TAG, "Url:" + mUrl + "    Title:" + name);
            if (mbStartSystemPlayer)
                mTitle.setText(name);
            else
                mPlayTitle.setText(name);
            mUrlStatus = URL_READY;
            break;
        // Mode 0: a Wi-Fi file. A row must already exist for the path, otherwise the activity
        // shows a toast and finishes before anything else is set up.
        case LOCAL_WIFI_PLAY_MODE:
            mUrl = intent.getStringExtra("URL");
            String filetName = intent.getStringExtra("FILE_NAME");
            mValues = new ContentValues();
            cr = this.getContentResolver().query(Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record"), null,
                    " file_path=?", new String[] { mUrl }, null);
            
            if (null != cr)
            {
                if (0 == cr.getCount())
                {
                    Util.showToast(this, "找不到影片", Toast.LENGTH_SHORT);
                    cr.close();
                    finish();
                    return;
                }
                else
                {
                    cr.moveToFirst();
                    mValues.put("file_name", cr.getString(cr.getColumnIndex("file_name")));
                    mValues.put("date_time", cr.getString(cr.getColumnIndex("date_time")));
                    mValues.put("file_path", cr.getString(cr.getColumnIndex("file_path")));
                    mValues.put("file_size", cr.getInt(cr.getColumnIndex("file_size")));
                    mValues.put("play_time", cr.getInt(cr.getColumnIndex("play_time")));
                    mValues.put("length", cr.getInt(cr.getColumnIndex("length")));

                    Util.log(TAG, " FILE_NAME : " + cr.getString(cr.getColumnIndex("file_name"))
                            + " DATETIME : "+cr.getString(cr.getColumnIndex("date_time"))
                            + " FILE_PATH : "+cr.getString(cr.getColumnIndex("file_path"))
                            + " FILE_SIZE : "+cr.getInt(cr.getColumnIndex("file_size"))
                            + " PLAY_TIME : "+cr.getInt(cr.getColumnIndex("play_time"))
                            + " LENGTH : "+cr.getInt(cr.getColumnIndex("length"))
                            +" ,mBeginTime : "+mBeginTime
                            );
                    cr.close();
                }
            }
            if (mbStartSystemPlayer)
                mTitle.setText(filetName);
            else
                mPlayTitle.setText(filetName);
            mControlHandler.sendEmptyMessage(HIDE_MODE_BAR);
            // The URL is ready at once, but startPlayerIfNecessary only starts once the surface
            // has been created.
            mUrl = FLVPLAYER_WIFIURL+mUrl;

            Util.log(TAG, "Url:" + mUrl + "    Title:" + filetName);
            mUrlStatus = URL_READY;
            startPlayerIfNecessary();
            break;
        // Mode 1: a downloaded task, keyed by _id. A missing row gets defaults so the first save
        // inserts it.
        case LOCAL_DOWNLOAD_PLAY_MODE:
            mTaskId = intent.getIntExtra("TASK_ID", 0);
            String name1 = intent.getStringExtra("FILE_NAME");
            mValues = new ContentValues();
            cr = this.getContentResolver().query(Uri.parse("content://com.cyvolio.kankan.provider/normal_local_play_record"), null,
                    " _id=" + mTaskId, null, null);
            if (null != cr)
            {
                if (0 == cr.getCount())
                {
                    mValues.put("_id", mTaskId);
                    mValues.put("vedio_name", name1);
                    mValues.put("play_time", 0);
                    mValues.put("length", 0);
                    mBeginTime = 0;
                }
                else
                {
                    cr.moveToFirst();
                    mValues.put("_id", cr.getInt(cr.getColumnIndex("_id")));
                    mValues.put("vedio_name", cr.getString(cr.getColumnIndex("vedio_name")));
                    mValues.put("play_time", cr.getString(cr.getColumnIndex("play_time")));
                    mValues.put("length", cr.getInt(cr.getColumnIndex("length")));

                    mMovieDuration = mValues.getAsInteger("length") / 1000;
                    mBeginTime = mValues.getAsInteger("play_time") / 1000;
                    Util.log(TAG, " mMovieDuration : " + mMovieDuration + " , mBeginTime : " + mBeginTime);
                    // Worked example: a length of 3600 s and a saved time of 3597 s leave 3 s,
                    // which is 5 or less, so playback starts from the beginning.
                    if ((mMovieDuration - mBeginTime) <= 5)
                        mBeginTime = 0; // 最后几秒认为已经播完，需要从头开始播放

                }
                cr.close();

            }
            mTitle.setText(name1);
            if (mbStartSystemPlayer)
                mTitle.setText(name1);
            else
                mPlayTitle.setText(name1);
            mControlHandler.sendEmptyMessage(HIDE_MODE_BAR);

            Util.log(TAG, "TaskId:" + mTaskId + "    Title:" + name1 + " , mBeginTime : "
                    + mBeginTime);
            break;
        // Mode 2: an online title. A stored VideoItem supplies the resume point; otherwise a new
        // item is built from the intent's URL and name.
        case WEBVIEW_PLAY_MODE:
            mMovieId = intent.getStringExtra("MOVIE_ID");
    		String url = intent.getStringExtra("URL");
    		mCurlUrl = url;
    		String videoname= intent.getStringExtra("FILE_NAME");
            Util.log(TAG, "mMovieId:" + mMovieId +
            		"    Url:" + url +
            		"  Name:" + videoname);
            mItem = VideoItem.load(this, mMovieId);
            if (null == mItem)
            {
                mItem = new VideoItem(mMovieId, url, videoname);
            }
            else
            {
                mBeginTime = mItem.getPlayTime() / 1000;
                // A saved time equal to the length means the last run finished, so it starts over.
                if (mItem.getLength() == mItem.getPlayTime())
                    mBeginTime = 0;
            }
            
            // Only the part before the first underscore is kept for reports; mItem keeps the full
            // id.
            mMovieId = mMovieId.split("_", 2)[0];

            String title = mItem.getFileName();
            m_strFileName = title;
            mControlHandler.sendEmptyMessage(SHOW_MODE_BAR);
            
            mVideoType = mItem.getSuitableType();
            // The intent may force a definition; the value 4 also gets a 3D title.
            int playDefinition = intent.getIntExtra("PLAY_DEFINITION", mVideoType);
            // Example: "Show_12" becomes "Show(3D)_12". A title with no underscore just gets
            // "(3D)" appended.
            if(4 == playDefinition)
            {
            	mVideoType = 4;
            	int index = title.lastIndexOf('_');
        		if(-1!= index)
        		{
        			String[] strTemp = title.split("_", 2);
        			title = strTemp[0];
        			title += "(3D)";
        			title += "_";
        			title += strTemp[1];
        		}
        		else
        		{
        			title += "(3D)";
        		}
        		
            }
            if (title.contains("_"))
            {
                mEpisodeIdStr = title.split("_", 2)[1];
            }
            mTitle.setText(title);
            if (mbStartSystemPlayer)
            	mTitle.setText(title);
            else
                mPlayTitle.setText(title);
            Util.log(TAG, "onCreate WEBVIEW_PLAY_MODE mBeginTime : "+mBeginTime);
            break;
        // Mode 3: resume from a play record. With no stored item, a toast is shown, a refresh
        // broadcast is sent and the activity finishes.
        case PLAY_RECORD_PLAY_MODE:
        	String movieId = intent.getStringExtra("MOVIE_ID");
            Util.log(TAG, "mMovieId:" + movieId);
            if (movieId.contains("_"))
            {
                mMovieId = movieId.split("_", 2)[0];
            }
            else
            {
            	mMovieId = movieId;
            }
            
            mItem = VideoItem.load(this, movieId);
            if (null == mItem)
            {
            	Util.showToast(this, "找不到播放记录", Toast.LENGTH_LONG);
                Intent it = new Intent();
                it.setAction("android.appwidget.action.refresh");
                sendBroadcast(it);
                finish();
                return;
            }
            else
            {
                mBeginTime = mItem.getPlayTime() / 1000;
                if (mItem.getLength() == mItem.getPlayTime())
                    mBeginTime = 0;
            }
            m_strFileName = mItem.getFileName();
            if (mbStartSystemPlayer)
                mTitle.setText(m_strFileName);
            else
                mPlayTitle.setText(m_strFileName);
            Util.log(TAG, "onCreate PLAY_RECORD_PLAY_MODE  mBeginTime : "+mBeginTime);

            if (mItem.getFileName().contains("_"))
            {
                mEpisodeIdStr = mItem.getFileName().split("_", 2)[1];
            }
            mControlHandler.sendEmptyMessage(SHOW_MODE_BAR);
            mVideoType = mItem.getSuitableType();
            
            break;
        default:
            Util.log(TAG, "Get error play mode");
            break;
        }
        
        // Only the online modes have a VideoItem, which fillPlayView needs to decide whether to
        // show the 3D button.
        if (WEBVIEW_PLAY_MODE == mPlayMode || PLAY_RECORD_PLAY_MODE == mPlayMode)
        {
            fillPlayView();
        }
        
        Util.log(TAG, "********************************************");
        // The service is started here so it outlives the binding made in onResume; onDestroy stops
        // it only if it was not already running.
        mIsServiceRunning = KankanService.isServiceRunning();
        // start self
        if (!mIsServiceRunning)
        {
            Intent in = new Intent();
            in.setClass(this, KankanService.class);
            startService(in);
        }
        Util.log(TAG, "****************mIsServiceRunning : " + mIsServiceRunning);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Re-attaches the floating controller, restores the resume point after a pause, and rebinds
     * the service; the connection callback then restarts the engine/task/player chain.
     */
    @Override
    public void onResume()
    {
        Util.log(TAG, "onResume begin mbPausePlay :" + mbPausePlay + " , mbStartSystemPlayer : "
                + mbStartSystemPlayer + " , mIsViewRemoved : " + mIsViewRemoved 
                + " , mIsServiceBinded : " + mIsServiceBinded);
        super.onResume();
        // PlayerAssistant waits out a locked screen and keeps the screen lit during playback;
        // onPause turns that off.
        PlayerAssistant.tryAndWaitWhileScreenLocked(this);
        PlayerAssistant.keepScreenLightOn(this);
        Util.printLog("onResume.......");
        // The web controller lives in its own window, which onPause removed, so it must be
        // re-added on every resume.
        if (!mbStartSystemPlayer && mIsViewRemoved)
        {
            addPlayerControllerLayout();
            mIsViewRemoved = false;
        }

        // onScreen advances the size once more when the player is next prepared, so stepping back
        // one keeps the size the user chose; for example 1 becomes 0 and onScreen makes it 1
        // again.
        if (mIsPaused && mIsScreenChanged)
        {
            if (mScreenType == 0)
                mScreenType = 2;
            else
                mScreenType--;
            mIsScreenChanged = false;
        }
        // Reloads mBeginTime from the position stopPlayerIfNecessary just saved, so the restarted
        // player resumes there. Mode -1 also marks its URL ready again, because the stop reset it
        // to waiting.
        if (!mbStartSystemPlayer && mbPausePlay)
        {
            if (LOCAL_XV_PLAY_MODE == mPlayMode)
            {
                if (null != mValues)
                {
                    mUrlStatus = URL_READY;
                    mBeginTime = mValues.getAsInteger("play_time") / 1000;
                }
            }
            else if (mPlayMode == LOCAL_WIFI_PLAY_MODE)
            {
                if (null != mValues)
                    mBeginTime = mValues.getAsInteger("play_time") / 1000;
            }
            else if (LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode)
            {
                if (null != mValues)
                    mBeginTime = mValues.getAsInteger("play_time") / 1000;
            }
            else if (LOCAL_DOWNLOAD_PLAY_MODE < mPlayMode)
            {
                if (null != mItem)
                    mBeginTime = (mItem.getPlayTime() / 1000);
            }

            Util.log(TAG, " onResume  mBeginTime : " + mBeginTime + " , mPlayMode : " + mPlayMode);
        }
        if (!mIsServiceBinded)
        {
            Intent intent = new Intent();
            intent.setClass(this, KankanService.class);
            // Flag 0 does not create the service; onCreate already started it, and
            // onServiceConnected arrives once it is up.
            mIsServiceBinded = bindService(intent, mConn, 0);
        }
        
    }

    /**
     * Leaving the foreground stops playback completely and saves the position; onResume rebuilds
     * it. The controller window, the binding and the service listener are dropped before the
     * players are stopped.
     */
    @Override
    public void onPause()
    {
        Util.log(TAG, "onPause");
        Util.printLog("onPause.......");
        PlayerAssistant.keepScreenLightOff();
        stopTimer();
        mbPausePlay = true;
        if (!mbStartSystemPlayer && !mIsViewRemoved)
        {
            WindowManager wm = (WindowManager)getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(mPlayerCtlView);
            mIsViewRemoved = true;
        }
        if (mIsServiceBinded)
        {
            unbindService(mConn);
            mIsServiceBinded = false;
        }
        // Clearing the listener keeps service events from reaching this paused activity.
        if (mService != null)
        {
            mService.setServiceListener(null);
        }
        superPause();
        try
        {
            Stop_FlvPlayer();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Saves the position and releases the MediaPlayer, or pauses the page player, and resets
        // the state to idle so onResume can start again.
        stopPlayerIfNecessary();
        try
        {
            Thread.sleep(500);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop()
    {
        Util.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Util.log(TAG, "start onDestroy mIsServiceRunning : " + mIsServiceRunning);
        Util.printLog("onDestroy.......");
        // The service is stopped only if this activity started it in onCreate.
        if (!mIsServiceRunning)
        {
            Intent in = new Intent();
            in.setClass(this, KankanService.class);
            boolean bRetVal = stopService(in);
            Util.log(TAG, " , bRetVal : " + bRetVal);
        }
        // Any exception from a missing or already closed dialog is swallowed, and the field is
        // always cleared.
        try
        {
            mDialog.dismiss();
            Util.log(TAG, "Dismiss dialog on Destroy");
        }
        catch (Exception e)
        {
        }
        finally
        {
            mDialog = null;
        }
        // Also clears the headset owner setting written when focus was requested.
        abandonAudioFocus();
        super.onDestroy();
        Util.log(TAG, "End onDestroy ");
    }

    /**
     * Back press closes the dialog and the controller window, then runs exit, whose failures are
     * caught so the default back handling still runs.
     */
    @Override
    public void onBackPressed()
    {
        Util.log(TAG, "onBackPressed begin mUrlStatus : " + mUrlStatus);
        Util.printLog("onBackPressed.........");
        mbExit = true;
        if (null != mDialog)
        {
            try
            {
                mDialog.dismiss();
                Util.log(TAG, "Dismiss dialog At create kankan task ready");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                mDialog = null;
            }

        }
        Util.log(TAG, " onBackPressed mbStartSystemPlayer : " + mbStartSystemPlayer
                + " , mIsViewRemoved : " + mIsViewRemoved);
        if (!mbStartSystemPlayer && !mIsViewRemoved)
        {
            WindowManager wm = (WindowManager)getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(mPlayerCtlView);
            mIsViewRemoved = true;
        }
        
        try
        {
            exit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onBackPressed();
        Util.log(TAG, "onBackPressed end mUrlStatus : " + mUrlStatus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        return super.dispatchKeyEvent(keyEvent);
    }
    
    /**
     * Back sets mbExit and runs exit directly. Volume keys are applied through the web
     * controller's VoiceControl only while music is playing, and they restart the 6 s auto-hide.
     * Every key returns true, so no key reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        Util.log(TAG, "onKeyDown:keyCode=" + keyCode);
        Util.printLog("onKeyDown.....");
        boolean bRet = true;
        boolean isVoiceKeyDown = false;
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            Util.printLog("set mbExit = true..........");
            mbExit = true;
            exit();
            isVoiceKeyDown = false;
        }
        else
        {
            AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            boolean bIsMusicActive = mgr.isMusicActive();
            bRet = true;
            if (bIsMusicActive && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mPlayVoiceControl.onVoiceUp(false);
                isVoiceKeyDown = true;
            }
            else if (bIsMusicActive && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mPlayVoiceControl.onVoiceDown(false);
                isVoiceKeyDown = true;
            }
            if (isVoiceKeyDown)
            {
                mControlHandler.removeCallbacks(mControlRun);
                mControlHandler.sendEmptyMessage(40);
                mControlHandler.postDelayed(mControlRun, 6 * 1000);
            }
        }
        return bRet;
    }

    /**
     * A press toggles the active control bar, ignoring presses less than 0.5 s after the last
     * accepted one; for example presses at 0 ms and 300 ms toggle once. Lifting the finger
     * schedules auto-hide in 6 s.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Util.log(TAG, "onTouchEvent");
        int action = event.getAction();
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
        {
            long lTime = System.currentTimeMillis() - mLastClickTime;
            if (lTime < CLICK_INTERVAL_TIME_MIN)
            {
                Util.log(TAG, "mLastClickTime lTime : " + lTime);
                break;
            }
            mLastClickTime = System.currentTimeMillis();
            if (mbStartSystemPlayer)
            {
                if (mControlBar.getVisibility() == View.VISIBLE)
                {
                    mControlHandler.removeCallbacks(mControlRun);
                    mControlHandler.sendEmptyMessage(HIDE_CONTROL_BAR);
                }
                else
                {
                    mControlHandler.removeCallbacks(mControlRun);
                    mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
                }
            }
            else
            {
                if (mPlayerCtlView.getVisibility() == View.VISIBLE)
                {
                    mControlHandler.removeCallbacks(mControlRun);
                    mControlHandler.sendEmptyMessage(HIDE_CONTROL_BAR);
                }
                else
                {
                    mControlHandler.removeCallbacks(mControlRun);
                    mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
                }
            }
            break;
        }
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
        {
            mControlHandler.postDelayed(mControlRun, 6 * 1000);
            break;
        }
        }

        Util.log(TAG, "end onTouchEvent action : " + action);
        return super.onTouchEvent(event);
    }

    private int parseInt(String mEpisodeIdStr2)
    {
        int result = 0;
        if (null != mEpisodeIdStr2) {
            for (int i = 0; i < mEpisodeIdStr2.length(); i++) {
                if (mEpisodeIdStr2.charAt(i) >= '0' && mEpisodeIdStr2.charAt(i) <= '9') {
                    result = result * 10 + (mEpisodeIdStr2.charAt(i) - 48);
                }
            }
            return result;
        } else
            return 0;
    }
    
    /**
     * Closes the network-settings dialog, if any, and clears the field so a later call does
     * nothing.
     */
    private void dissmissDialog()
    {
        Util.log(TAG, " dissmissDialog begin  mSetNetworkDialog : " + mSetNetworkDialog);
        try
        {
            if (mSetNetworkDialog != null)
            {
                mSetNetworkDialog.dismiss();
                mSetNetworkDialog = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Util.log(TAG, " dissmissDialog end  ");
    }

    /**
     * Tears down the web player before relaunching in the other player. With a task, the switch
     * waits for the task-released message, which sees mIsSwitchPlayer; mode -1 has no task and
     * posts the switch message directly.
     */
    private void prepare2SwitchPlayer()
    {
        if (!mbStartSystemPlayer && !mIsViewRemoved)
        {
            WindowManager wm = (WindowManager)getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(mPlayerCtlView);
            mIsViewRemoved = true;
        }
        stopTimer();
        if (LOCAL_XV_PLAY_MODE != mPlayMode)
        {
            Util.log(TAG, "exit mService.deleteKankanTask begin");
            mService.deleteKankanTask(mTaskId, mPlayHandler);
            Util.log(TAG, "exit mService.deleteKankanTask end");
            mTaskId = 0;
        }
        try
        {
            Stop_FlvPlayer();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Destroy_Player();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if(LOCAL_XV_PLAY_MODE == mPlayMode)
        {
            Util.log(TAG, " send msg to switch player begin ");
            mPlayHandler.sendEmptyMessage(MSG_WHAT_SWITH_TO_XLPLAYER);
            Util.log(TAG, " send msg to switch player end ");
        }
    }
    
    /**
     * Sets up the definition buttons in the MediaPlayer bar. A 3D title shows the 3D button and
     * the new best button; other titles keep only the old best button. mItem must be set, which is
     * why onCreate calls this only for modes 2 and 3.
     */
    private void fillPlayView()
    {
        Util.log(TAG,"start fillPlayView");

        
        m3D = (ImageView) mControlBar.findViewById(R.id.play_module_3d);
        mHDOld = (ImageView) mControlBar.findViewById(R.id.play_module_best_old);
        mHD = (ImageView) mControlBar.findViewById(R.id.play_module_best);
        
        if(mItem.Is3DVideo() != true)
        {
            Util.log(TAG,"not show 3d");
            m3D.setVisibility(View.GONE);
            mHD.setVisibility(View.GONE);

        }
        else
        {
            mHDOld.setVisibility(View.GONE);
        }
        mStandard = (ImageView) mControlBar.findViewById(R.id.play_module_better);
        mNormal = (ImageView) mControlBar.findViewById(R.id.play_module_normal);

        m3D.setOnClickListener(mControlListener);
        mHD.setOnClickListener(mControlListener);
        mHDOld.setOnClickListener(mControlListener);
        mStandard.setOnClickListener(mControlListener);
        mNormal.setOnClickListener(mControlListener);
        
        Util.log(TAG,"end fillPlayView");
    }
    
    /**
     * Wires the SurfaceView for the MediaPlayer and the MediaPlayer control bar, then builds the
     * web controller. Both sets are built in every mode, and mbStartSystemPlayer decides which one
     * is used.
     */
    private void fillView()
    {
        Util.log(TAG, "start fillView");
        mView = (SurfaceView) findViewById(R.id.play_view);
        mHolder = mView.getHolder();
        mHolder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                mIsViewCreated = false;
                Util.log(TAG, "surfaceDestroyed");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                mIsViewCreated = true;
                Util.log(TAG, "surfaceCreated");
                Util.printLog("surfaceCreated.......");
                // The MediaPlayer needs a display surface, so surface creation is one of the
                // events that can start playback once the URL is ready.
                startPlayerIfNecessary();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
                Util.log(TAG, "surfaceChanged");
            }
        });
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mControlBar = (RelativeLayout) findViewById(R.id.play_info_bar);
        mWaitingBar = (RelativeLayout) findViewById(R.id.wait_bar);
        mLast = (ImageView) findViewById(R.id.play_last);
        mNext = (ImageView) findViewById(R.id.play_next);
        
        mScreen = (ImageView) mControlBar.findViewById(R.id.play_title_btn);
        mTitle = (TextView) mControlBar.findViewById(R.id.play_title_text);
        mBack = (Button) mControlBar.findViewById(R.id.play_back);
        mVoiceControl = (VoiceControl) findViewById(R.id.voicectl);
        mPRBtn = (ImageView) findViewById(R.id.pr_play_btn);
        mSpeed = (TextView) mControlBar.findViewById(R.id.play_speed);
        mPosition = (TextView) mControlBar.findViewById(R.id.play_playtime);
        mModeBar = (RelativeLayout) mControlBar.findViewById(R.id.play_mode);
        mSeek = (SeekBar) findViewById(R.id.seek_bar);
        mSeek.setMax(SEEK_BAR_MAX);
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            // A user drag seeks at once, but only when the player is prepared, paused or playing;
            // otherwise the bar snaps back to 0.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    if (PLAYER_PREPARED == mStatus || PLAYER_PAUSE == mStatus
                            || PLAYER_PLAY == mStatus)
                    {
                        mControlHandler.sendEmptyMessage(SHOW_WAITING_BAR);
                        mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
                        mControlHandler.sendEmptyMessage(PLAY_PR);
                        try
                        {
                            Util.log(TAG, "Duration:" + mPlayer.getDuration());
                            Util.log(TAG, "SeekBar Progress:" + progress);
                            Util.log(TAG, "SeekBar MAX:" + mSeek.getMax());
                            // Progress is on 0..1000, so a 120000 ms video at progress 250 seeks
                            // to 120000 / 1000 * 250 = 30000 ms.
                            int pos = (int) (mPlayer.getDuration() / 1000.0f * progress);
                            Util.log(TAG, "Change to seek to:" + pos);
                            mPlayer.seekTo(pos);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        seekBar.setProgress(0);
                    }
                }
            }
        });
        fillView_FlvPlayer();
        registerListener();
    }

    /**
     * Inflates the floating controller for the web player and keeps references to its views. The
     * controller is attached to the window only in onResume.
     */
    private void fillView_FlvPlayer()
    {
    	Util.log(TAG, " Start to create flv player view... ");
        createPlayerControllerView();
        mStartPausePlay = (ImageView)mPlayerCtlView.findViewById(R.id.play_start_pause_gnr);
        mPlayVoiceControl = (VoiceControl)mPlayerCtlView.findViewById(R.id.voicectl_gnr);
        mPlayerBack = (Button)mPlayerCtlView.findViewById(R.id.play_back_gnr);
        mBufferingBar = (RelativeLayout)mPlayerCtlView.findViewById(R.id.wait_bar_gnr);
        // Posted now but handled after onCreate returns, so the buffering bar starts hidden.
        mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);
        mPlayerModeInfo = (RelativeLayout)mPlayerCtlView.findViewById(R.id.play_mode_bar_gnr);
        mPlayViewInfo = (RelativeLayout)mPlayerCtlView.findViewById(R.id.play_view_info);
        mSeekBar = (SeekBar)mPlayerCtlView.findViewById(R.id.seek_bar_gnr);
        mSeekBar.setMax(1000);
        // During a drag, timer updates are frozen; on release the new position is sent. The seek
        // happens on release, not on every change.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mbNeedUpdateSeekBar = true;
                Util.log(TAG, " mSeekBar onStopTrackingTouch seekBar.getProgress() :" + seekBar.getProgress());
                try
                {
                    ProcessSeekBarChanged(seekBar, seekBar.getProgress());
                }
                catch (Exception e)
                {
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
                mbNeedUpdateSeekBar = false;
                Util.log(TAG, " mSeekBar onStartTrackingTouch seekBar.getProgress() :" + seekBar.getProgress());
            }
            
            // The seek is allowed only from prepared, paused or playing. Setting PLAYER_BUFFERING
            // first makes the play/pause button ignore presses until the page reports the buffer
            // end.
            private void ProcessSeekBarChanged(SeekBar seekBar, int progress)
            {
                Util.log(TAG, "mSeekBar ProcessSeekBarChanged progress : "+progress);
                if (PLAYER_PREPARED == mStatus || PLAYER_PAUSE == mStatus
                        || PLAYER_PLAY == mStatus)
                {
                    mControlHandler.sendEmptyMessage(SHOW_WAITING_BAR);
                    mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
                    mControlHandler.sendEmptyMessage(PLAY_PR);
                    try
                    {
                        Util.log(TAG, " onProgressChanged SeekTo_Player  progress : " + progress
                                + " , mbNeedUpdateSeekBar :" + mbNeedUpdateSeekBar);
                        if (mbNeedUpdateSeekBar)
                        {
                        	mStatus = PLAYER_BUFFERING;
                            SeekTo_Player(progress);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {       
            	Util.log(TAG, " onProgressChanged progress : " + progress+" , fromUser "+fromUser);
            }
        });

        mPlaySpeed = (TextView)mPlayerCtlView.findViewById(R.id.play_speed_gnr);
        mPlayPosition = (TextView)mPlayerCtlView.findViewById(R.id.play_playtime_gnr);
        mPlayScreen = (ImageView)mPlayerCtlView.findViewById(R.id.play_screen_size_gnr);
        mPlayTitle = (TextView) mPlayerCtlView.findViewById(R.id.play_title_text_gnr);
        mPlayNormalRes = (ImageView) mPlayerCtlView.findViewById(R.id.play_module_better_gnr);
        mPlayHighRes = (ImageView) mPlayerCtlView.findViewById(R.id.play_module_best_gnr);
        mPlayFluentRes = (ImageView) mPlayerCtlView.findViewById(R.id.play_module_normal_gnr);
        mPlayCurMode = (ImageView) mPlayerCtlView.findViewById(R.id.play_curr_mode);
        mPlayModeBar = (RelativeLayout) mPlayerCtlView.findViewById(R.id.play_mode_bar_info);
        mPlayLast = (ImageView) mPlayerCtlView.findViewById(R.id.play_last_gnr);
        mPlayNext = (ImageView) mPlayerCtlView.findViewById(R.id.play_next_gnr);
        registerListener();
        // Created here on the UI thread so onScreen can post the new size index to it. Indices
        // outside 0..2 are ignored.
        mPlayerScreenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                Util.log(TAG, " mPlayerScreenHandler handleMessage msg.what : "
                        + msg.what + " , msg.arg1 : " + msg.arg1);
                switch (msg.what)
                {
                    case PLAYER_SCREEN_TYPE:
                        if (msg.arg1 >= 0 && msg.arg1 < SCREEN_TYPE_NUM)
                        {
                            mPlayScreen.setBackgroundResource(mPlayScreenId[msg.arg1]);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        Util.log(TAG, "end fillView");                                                   
    }
    
    /**
     * Attaches click and touch listeners to whichever view set is active. The touch listener holds
     * off auto-hide while a control is pressed.
     */
    private void registerListener()
    {
        if (mbStartSystemPlayer)
        {
            mBack.setOnClickListener(mControlListener);
            mScreen.setOnClickListener(mControlListener);
            mLast.setOnClickListener(mControlListener);
            mNext.setOnClickListener(mControlListener);
            mPRBtn.setOnClickListener(mControlListener);
            mNext.setOnTouchListener(mControlTouchListener);
            mLast.setOnTouchListener(mControlTouchListener);
            mScreen.setOnTouchListener(mControlTouchListener);
            mBack.setOnTouchListener(mControlTouchListener);
        }
        else
        {
            mStartPausePlay.setOnClickListener(mControlListener);
            mPlayerBack.setOnClickListener(mControlListener);
            mPlayScreen.setOnClickListener(mControlListener);
            mPlayNormalRes.setOnClickListener(mControlListener);
            mPlayHighRes.setOnClickListener(mControlListener);
            mPlayFluentRes.setOnClickListener(mControlListener);
            mPlayLast.setOnClickListener(mControlListener);
            mPlayNext.setOnClickListener(mControlListener);
            mPlayNext.setOnTouchListener(mControlTouchListener);
            mPlayLast.setOnTouchListener(mControlTouchListener);
            mPlayScreen.setOnTouchListener(mControlTouchListener);
            mPlayNormalRes.setOnTouchListener(mControlTouchListener);
            mPlayHighRes.setOnTouchListener(mControlTouchListener);
            mPlayFluentRes.setOnTouchListener(mControlTouchListener);
            mPlayerBack.setOnTouchListener(mControlTouchListener);
            mPlayVoiceControl.setOnTouchListener(mControlTouchListener);
            // Tapping the current-mode icon swaps it for the full list of definitions.
            mPlayCurMode.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mPlayCurMode.setVisibility(View.GONE);
                    mPlayerModeInfo.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Previous episode, only in mode 2 and at most once every 3 s. A nonzero result means there is
     * none, and a toast says so. On success the new title shows and the size cycle starts over.
     */
    private void onPlayLast()
    {
        if (2 == mPlayMode)
        {
            long lTime = System.currentTimeMillis() - mLastPlayTime;
            if (lTime < INTERVAL_TIME_MIN)
            {
                Util.log(TAG, "onPlayLast lTime : " + lTime);
            }
            else
            {
                mLastPlayTime = System.currentTimeMillis();
                int iRst = PlayPreVideo_FlvPlayer();
                if (0 != iRst)
                {
                    Util.showToast(this, getResources().getString(R.string.play_no_last_movie),
                            Toast.LENGTH_SHORT);
                } 
                else
                {
                    mPlayTitle.setText(m_strFileName);
                    mControlHandler.sendEmptyMessage(PLAY_PR);
                    mScreenType = 0;
                }
            }
        }
    }

    /**
     * Next episode, with the same 3 s limit and mode 2 check as onPlayLast.
     */
    private void onPlayNext()
    {
        if (2 == mPlayMode)
        {
            long lTime = System.currentTimeMillis() - mLastPlayTime;
            if (lTime < INTERVAL_TIME_MIN)
            {
                Util.log(TAG, "onPlayNext lTime : " + lTime);
            }
            else
            {
                mLastPlayTime = System.currentTimeMillis();
                int iRst = PlayNextVideo_FlvPlayer();
                if (0 != iRst)
                {
                    Util.showToast(this, getResources().getString(R.string.play_no_next_movie),
                            Toast.LENGTH_SHORT);
                }
                else
                {
                    mPlayTitle.setText(m_strFileName);
                    mControlHandler.sendEmptyMessage(PLAY_PR);
                    mScreenType = 0;
                }
            }
        }
    }

    /**
     * Builds a new MediaPlayer on the surface and prepares mUrl asynchronously. Playback starts in
     * onPrepared, or in onSeekComplete when there is a resume point. The listeners keep mStatus in
     * step.
     */
    private void startSystemPlayer()
    {

        mPlayer = new MediaPlayer();
        mStatus = PLAYER_INIT;
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
                Util.log(TAG, "Load Position :" + percent);
                // percent is 0..100 and the bar is 0..1000; for example 40 becomes 400.
                mSeek.setSecondaryProgress(percent * SEEK_BAR_MAX / 100);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                mStatus = PLAYER_ERROR;
                Util.log(TAG, "Player Error:<" + what + ", " + extra + ">");
                // MEDIA_ERROR_UNKNOWN with extra Integer.MIN_VALUE gets the unsupported-format
                // toast; every other pair is shown with its numbers.
                if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what && Integer.MIN_VALUE == extra)
                {
                    Util.showToast(FlvPlayActivity.this, "视频格式不被支持", Toast.LENGTH_LONG);
                }
                else
                {
                    Util.showToast(FlvPlayActivity.this, "播放错误<" + what + ", " + extra + ">",
                            Toast.LENGTH_LONG);
                }
                if(mbStartSystemPlayer)
                {
                    exit();
                }
                // Returning true marks the error handled, so the MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        // The resume seek made in onPrepared ends here. Playback starts only if the player is
        // still merely prepared and the user has not paused.
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
        {
            public void onSeekComplete(MediaPlayer mp)
            {
                mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);

                if (mIsPaused)
                {
                    mControlHandler.sendEmptyMessage(PLAY_PR);
                }
                else
                {
                    Util.log(TAG, "onSeekComplete");
                    mControlHandler.sendEmptyMessage(PAUSE_PR);
                    if (PLAYER_PREPARED == mStatus && null != mPlayer)
                    {
                        mPlayer.start();

                        mControlHandler.sendEmptyMessage(SHOW_SCREEN_BAR);
                        mControlHandler.postDelayed(mControlRun, 6 * 1000);
                        mStatus = PLAYER_PLAY;
                    }
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                Util.log(TAG, "onCompletion");
                mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
                mControlHandler.sendEmptyMessage(PLAY_PR);
                Util.showToast(FlvPlayActivity.this, "播放完成", Toast.LENGTH_LONG);
                exit();
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mp)
            {
                mStatus = PLAYER_PREPARED;
                try
                {
                    Util.log(TAG, "onPrepared");
                                        
                    // Runs the first size step now that the video size is known.
                    onScreen();

                    // The resume point comes from the record for the mode, and the real length is
                    // written back so the timer and the next save use it.
                    int playTime = 0;
                    int length = GetDuration();
                    if (LOCAL_WIFI_PLAY_MODE == mPlayMode)
                    {
                        if (null != mValues)
                        {
                            playTime = mValues.getAsInteger("play_time");
                            mValues.put("length", length);
                        }
                    } else if (LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode)
                    {
                        if (null != mValues)
                        {
                            playTime = mValues
                                    .getAsInteger("play_time");
                            mValues.put("length", length);
                        }
                    } else if (LOCAL_DOWNLOAD_PLAY_MODE < mPlayMode)
                    {
                        if (null != mItem)
                        {
                            playTime = mItem.getPlayTime();
                            mItem.setLength(length);
                        }
                    }
                    Util.log(TAG, "Play Time:" + playTime);
                    Util.log(TAG, "Dur:" + length);
                    // Worked example: a length of 60000 ms and a saved time of 58500 ms give 60500
                    // >= 60000, so playback starts from 0.
                    if ((playTime + 2 * 1000) >= length)
                        playTime = 0; // 最后几秒认为已经播完，需要从头开始播放
                    if (0 != playTime)
                    {
                        // With a resume point, onSeekComplete starts playback; otherwise it starts
                        // here.
                        mPlayer.seekTo(playTime);
                        Util.log(TAG, "Seekto " + playTime);
                    }
                    else
                    {
                        mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);
                        if (!mIsPaused)
                        {
                            if (PLAYER_PREPARED == mStatus)
                            {
                                mControlHandler.postDelayed(mControlRun, 6 * 1000);
                                mControlHandler.sendEmptyMessage(PAUSE_PR);
                                mControlHandler.sendEmptyMessage(SHOW_SCREEN_BAR);
                                mPlayer.start();
                                mStatus = PLAYER_PLAY;
                            }
                            else if (PLAYER_PAUSE == mStatus)
                            {
                                Util.log(TAG, "Prepard, but paused");
                            }
                            else if (PLAYER_PLAY == mStatus)
                            {
                                mControlHandler.postDelayed(mControlRun, 6 * 1000);
                                mControlHandler.sendEmptyMessage(PAUSE_PR);
                                mControlHandler.sendEmptyMessage(SHOW_SCREEN_BAR);
                                mPlayer.start();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });  
        
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setDisplay(mHolder);
        mPlayer.setScreenOnWhilePlaying(true);
        try
        {
            if(mPlayMode == LOCAL_WIFI_PLAY_MODE)
            {
                Util.log(TAG, "Basic Url: " + mUrl);
            }
            else if(LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode)
            {
                Util.log(TAG, "Task Id:" + mTaskId);
            }
            else
            {
                Util.log(TAG, "Basic Url: " + mItem.getUrl(mVideoType));
            }
            mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
            mControlHandler.sendEmptyMessage(SHOW_WAITING_BAR);
            // The URL is set only now, after the listeners, so no callback can arrive before its
            // listener is registered.
            mPlayer.setDataSource(mUrl);
            Util.log(TAG, "prepareAsync");
            mStatus = PLAYER_PREPARE;
            mPlayer.prepareAsync();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A bad source resets the state to idle, so a later trigger can try again.
            stopPlayerIfNecessary();
        }
    }
    
    /**
     * Inflates the controller with no parent, because it is later added as its own window. A click
     * on its empty area toggles the info bar, ignoring clicks less than 0.5 s apart.
     */
    private void createPlayerControllerView()
    {
        mPlayerCtlView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flv_player_controller, null);
        mPlayerCtlView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                long lTime = System.currentTimeMillis() - mLastClickTime;
                if (lTime < CLICK_INTERVAL_TIME_MIN)
                {
                    Util.log(TAG, "mLastClickTime lTime : " + lTime);
                }
                else
                {
                    mLastClickTime = System.currentTimeMillis();
                    setPlayerCtlVisibility();
                }
            }
        });
    }
    

    /**
     * Adds the controller as a full-screen window at the top-left, drawn above the WebView.
     * onPause, onBackPressed, exit and prepare2SwitchPlayer remove it, each guarded by
     * mIsViewRemoved.
     */
    private void addPlayerControllerLayout()
    {
        
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.flags = 8;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;

        wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
        wmParams.height = WindowManager.LayoutParams.FILL_PARENT;

        wmParams.format = PixelFormat.RGBA_8888;

        wm.addView(mPlayerCtlView, wmParams);
    }
    
    /**
     * Toggles the web info bar and, when showing it, schedules auto-hide in 6 s.
     */
    private void setPlayerCtlVisibility()
    {
        if (mPlayViewInfo.getVisibility() == View.VISIBLE)
        {

            mControlHandler.removeCallbacks(mControlRun);
            mControlHandler.sendEmptyMessage(HIDE_CONTROL_BAR);
        }
        else
        {
            mControlHandler.removeCallbacks(mControlRun);
            mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
            mControlHandler.postDelayed(mControlRun, 6 * 1000);
        }

    }
    
    /**
     * Two-step start. Before init, it only loads the player page, whose "inited" event calls this
     * again. After init, it sends Start with the id, the escaped URL and mBeginTime in seconds,
     * then starts the poll timer.
     */
    private void Start_FlvPlayer()
    {
    	mStatus = PLAYER_INIT;
    	
    	Util.log(TAG, " start_FlvPlayer begin mbFlvPlayerInitOK : " + mbFlvPlayerInitOK + " , mBeginTime : "+mBeginTime);
    	try 
    	{
    		if (mbFlvPlayerInitOK)
        	{
                Util.log(TAG, " ^^^^^^^^^IS OK");
                Util.printLog("^^^^^^^^^IS OK, mUrl"+mUrl);
                mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
                mControlHandler.sendEmptyMessage(SHOW_WAITING_BAR);
                mWebView.loadUrl("javascript:Android_Player.Start(\"" + mFlvPlayerId + "\" , \"" + escapeJsString(mUrl) +"\", \"" + mBeginTime +"\")");
                Util.printLog("javascript:Android_Player.Start(\"" + mFlvPlayerId + "\" , \"" + mUrl +"\", \"" + mBeginTime +"\")");
                // Zero makes the first timer ticks ask the page for the duration again.
                mMovieDuration = 0;
                startTimer();
        	}
        	else
        	{
                Util.printLog(" ^^^^^^^^^NOT OK");
                Util.log(TAG, " ^^^^^^^^^NOT OK");
        	    mWebView.loadUrl(FLVPLAYER_URL);
        	}
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	Util.log(TAG, " start_FlvPlayer end");
    }
    
    private static String escapeJsString(String value)
    {
        String str = String.valueOf(value);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
    /**
     * Asks the page to pause player 1; state and button changes are left to the callers.
     */
    private void Pause_FlvPlayer()
    {
        Util.log(TAG, " Pause_FlvPlayer begin");
    	try 
    	{
    		mWebView.loadUrl("javascript:Android_Player.Pause(\""+mFlvPlayerId+"\" )");
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	Util.log(TAG, " Pause_FlvPlayer end");
    }
    
    /**
     * Resumes the page player after a pause or after preparation.
     */
    private void ReStart_FlvPlayer()
    {
    	Util.log(TAG, " ReStart_FlvPlayer begin");
    	try 
    	{
    		mWebView.loadUrl("javascript:Android_Player.ReStart(\""+mFlvPlayerId+"\" )");
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	Util.log(TAG, " ReStart_FlvPlayer end");
    }
    
    /**
     * Converts a 0..1000 bar position into seconds of the movie. Example: toPos 250 and a duration
     * of 600000 ms give 0.25 * 600 = 150 s, so the stored time becomes 150000 ms and play progress
     * 2500 on the page's 0..10000 scale. The buffer is cleared until the page reports again.
     */
    private void SeekTo_FlvPlayer(int toPos)
    {
    	Util.log(TAG, " SeekTo_FlvPlayer begin toPos : "+toPos);
    	try 
    	{
    	    Pause_FlvPlayer();
    	    int nToTime = (int)( (toPos/(float)SEEK_BAR_MAX) * (mMovieDuration/1000) );
    	    mCurTimeFlvPlayer = nToTime * 1000;
    	    mCurPlayProgress = toPos * 10;
    	    mBufferProgress = 0;
    	    Util.log(TAG, "SeekTo_FlvPlayer  toPos  : "+toPos+" , nToTime :  "+ nToTime 
                    + " , mMovieDuration : "+mMovieDuration+" , mCurTimeFlvPlayer : "+mCurTimeFlvPlayer);
    	    if (nToTime <= mMovieDuration && nToTime >= 0)
    	    {
    	    
        		mWebView.loadUrl("javascript:Android_Player.SeekTo(\""+mFlvPlayerId+"\" , \""+ nToTime + "\" )");
    	    }
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	Util.log(TAG, " SeekTo_FlvPlayer end");
    }
    
    /**
     * Stops the poll timer first so no progress request follows the Stop call, then clears the
     * progress values.
     */
    private void Stop_FlvPlayer()
    {
    	Util.log(TAG, " Stop_FlvPlayer begin");
    	try 
    	{
            stopTimer();
    	    if (null == mWebView)
    	    {
    	        Util.log(TAG, "null == mWebView");
    	        return;
    	    }
    		mWebView.loadUrl("javascript:Android_Player.Stop(\""+mFlvPlayerId+"\" )");
    		mBufferProgress = 0;
            mCurPlayProgress = 0;
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	Util.log(TAG, " Stop_FlvPlayer end");
    }
    
    /**
     * Clears the init flag so the next Start_FlvPlayer reloads the page, and waits 500 ms after
     * the Destory call.
     */
    private void Destroy_FlvPlayer()
    {
    	Util.log(TAG, " Destory_FlvPlayer begin");
    	try 
    	{
    	    mbFlvPlayerInitOK = false;
    		mWebView.loadUrl("javascript:Android_Player.Destory(\""+mFlvPlayerId+"\" )");
    		Thread.sleep(500);
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	Util.log(TAG, " Destory_FlvPlayer end");
    }
    
    private void GetDuration_FlvPlayer()
    {
        Util.log(TAG, " GetDuration_FlvPlayer begin");
        try 
        {
            mWebView.loadUrl("javascript:Android_Player.GetDuration(\""+mFlvPlayerId+"\" )");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " GetDuration_FlvPlayer end");
    }
    private void GetCurPlayTime_FlvPlayer()
    {
        Util.log(TAG, " GetCurPlayTime_FlvPlayer begin");
        try 
        {
            mWebView.loadUrl("javascript:Android_Player.GetCurPlayTime(\""+mFlvPlayerId+"\" )");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " GetCurPlayTime_FlvPlayer end");
    }
    private void GetPlayerWidth_FlvPlayer()
    {
        Util.log(TAG, " GetPlayerWidth_FlvPlayer begin");
        try 
        {
            mWebView.loadUrl("javascript:Android_Player.GetPlayerWidth(\""+mFlvPlayerId+"\" )");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " GetPlayerWidth_FlvPlayer end");
    }
    
    private void GetPlayerHight_FlvPlayer()
    {
        Util.log(TAG, " GetPlayerHight_FlvPlayer begin");
        try 
        {
            mWebView.loadUrl("javascript:Android_Player.GetPlayerHight(\""+mFlvPlayerId+"\" )");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " GetPlayerHight_FlvPlayer end");
    }
    private void SetPlayerWidthHight_FlvPlayer(int nWidth,int nHeight)
    {
        Util.log(TAG, " SetPlayerWidthHight_FlvPlayer begin nWidth : "+nWidth+" , nHeight : "+nHeight);
        try 
        {
            mWebView.loadUrl("javascript:Android_Player.SetPlayerWidthHight(\""+mFlvPlayerId+"\" , + \""+ nWidth + "\" , \"" + nHeight + "\" )");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " SetPlayerWidthHight_FlvPlayer end");
    }
    private void GetBufferProgress_FlvPlayer()
    {
        Util.log(TAG, " GetBufferProgress_FlvPlayer begin ");
        try 
        {
            mWebView.loadUrl("javascript:Android_Player.GetBufferProgress(\""+mFlvPlayerId+"\" )");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " GetBufferProgress_FlvPlayer end");
    }
    
    private void GetPlayProgress_FlvPlayer()
    {
        Util.log(TAG, " GetPlayProgress_FlvPlayer begin ");
        try 
        {
            mWebView.loadUrl("javascript:Android_Player.GetPlayProgress(\""+mFlvPlayerId+"\" )");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " GetPlayProgress_FlvPlayer end");
    }
    
    /**
     * Returns 0 when the next episode was found and a task switch began, and 1 otherwise,
     * including on any exception.
     */
    private int PlayNextVideo_FlvPlayer()
    {
    	int nRetVal = 1;
        try 
        {
            Util.log(TAG, " PlayNextVideo_FlvPlayer begin ");
        	nRetVal = StartNextPlay(true);
        	Util.log(TAG, " PlayNextVideo_FlvPlayer begin nRetVal : "+nRetVal);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return nRetVal;
    }
    
    /**
     * Same as PlayNextVideo_FlvPlayer in the other direction.
     */
    private int PlayPreVideo_FlvPlayer()
    {
    	int nRetVal = 1;
    	try 
    	{
    		Util.log(TAG, " PlayPreVideo_FlvPlayer begin ");
    		nRetVal = StartNextPlay(false);
    		Util.log(TAG, " PlayPreVideo_FlvPlayer begin nRetVal : "+nRetVal);
    	}
    	catch (Exception e)
        {
    	}
    	return nRetVal;
    }
    
    /**
     * Moves to the neighbouring episode in mode 2. It finds that episode's URL from the base id
     * and the current URL, saves the old position, builds a new VideoItem, and deletes the current
     * task with mChangeMode set, so the task-released message creates the new task. Other modes
     * return 1.
     */
    private int StartNextPlay(boolean bPlayNextVideo)
    {
    	
        int nRetVal = 1;
        Util.log(TAG, " StartNextPlay bPlayNextVideo : " + bPlayNextVideo + " , mPlayMode : " + mPlayMode);
    	if (WEBVIEW_PLAY_MODE == mPlayMode)
        {
    		try 
    		{
    		    String movieId = mItem.getMovieId();
    	        String []strTemp = movieId.split("_");
    	        Util.log(TAG, " StartNextPlay movieId : " + movieId+" movie name : "+mItem.getFileName());
    	        // Only ids of the form "base_episode" can have neighbours; for example "123_5"
    	        // splits into "123" and "5".
    	        if (2 == strTemp.length && null != strTemp[0] && null != strTemp[1])
    	        {
        	        Util.log(TAG, " StartNextPlay movieId : " + movieId+" , strTemp[0] : "+strTemp[0]
        	                +" , strTemp[1] : "+strTemp[1]);
        			nRetVal = VideoItem.FindNeedVideoUrl(strTemp[0], mCurlUrl, bPlayNextVideo);
        			if (0 == nRetVal)
        			{
        				String url = VideoItem.GetNeedUrl();
        				String subTitle = VideoItem.GetNeedSubTitle();
        				// The new id and title keep the base and take the found subtitle; for
        				// example "Show_5" with subtitle 6 becomes "Show_6".
        				String newMovieId = strTemp[0] + "_" +subTitle;
        				int index = m_strFileName.lastIndexOf('_');
                		if(-1 != index)
                		{
                		    m_strFileName = m_strFileName.split("_", 2)[0];
                		    m_strFileName += "_";
                		    m_strFileName += subTitle;
                		}
	    				Util.log(TAG, " StartNextPlay m_strFileName : "+m_strFileName+" url : " +url);
                        // Saves the current episode's position before mItem is replaced.
                        stopPlayerIfNecessary();
        				mItem = new VideoItem(newMovieId, url, m_strFileName);
        				Util.log(TAG, " StartNextPlay newMovieId : " + newMovieId+" ,name :  "
        				        +m_strFileName+" , url : "+url);
        				String strTempPlayUrl = mItem.getUrl(mVideoType);
        				// If the new episode lacks the current definition, it falls back to the
        				// item's suitable one.
        				if (null == strTempPlayUrl || "null".equals(strTempPlayUrl))
        				{
                              mVideoType = mItem.getSuitableType();
                              Util.log(TAG, " StartNextPlay  getSuitableType mVideoType: "+mVideoType);
        				}
                        Stop_FlvPlayer();
                        mControlHandler.sendEmptyMessage(SHOW_WAITING_BAR);
                        if (null != mService)
                        {
                            Util.log(TAG, "StartNextPlay  mTaskId : "+mTaskId);
                            // With no task there is nothing to release, so no switch is started.
                            if (0 != mTaskId)
                            {
                                if (null == mDialog)
                                {
                                    try
                                    {
                                        mDialog = createProgressDialog("正在为您切换影片...");
                                        Util.log(TAG, "show dialog:正在为您切换影片...");
                                        mDialog.show();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                try
                                { 
                                    mChangeMode = true;
                                	mService.deleteKankanTask(mTaskId, mPlayHandler);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
        			}
    	        }
    	        else
    	        {
    	            Util.log(TAG, " PlayPreVideo_FlvPlayer movieId : " + movieId + " not has pre video");
    	        }
    		}
    		catch (Exception e)
    		{
    			nRetVal = 1;
    		}
        }
    	return nRetVal;
    }
    
    /**
     * Returns milliseconds: the MediaPlayer's position, or the last page-reported time capped at
     * mMovieDuration.
     */
    private int GetCurrentPosition()
    {
        int nPos = 0;
        if (mbStartSystemPlayer)
        {
            nPos = mPlayer.getCurrentPosition();
        }
        else
        {
            nPos = mCurTimeFlvPlayer;
            if (nPos > mMovieDuration)
                nPos = mMovieDuration;
        }
        Util.log(TAG, "GetCurrentPosition nPos : "+nPos);
        return nPos;
    }
    
    /**
     * For the page player this returns the cached length; the GetDuration request sent here is
     * answered later through SetDuration.
     */
    private int GetDuration()
    {
        int nDuration = 0;
        try
        {
            if (mbStartSystemPlayer)
            {
                nDuration = mPlayer.getDuration();
                
            }
            else
            {
                mWebView.loadUrl("javascript:Android_Player.GetDuration(\""+mFlvPlayerId+"\")");
                nDuration = mMovieDuration;
            }
        }
        catch (Exception e)
        {
        }
        Util.log(TAG, "GetDuration nDuration : "+nDuration);
        return nDuration;
    }
    

    /**
     * Starts whichever player is active. If the user had paused, the controls are shown and kept
     * up.
     */
    private void Start_Player_Necessary()
    {
        Util.log(TAG, "Start_Player_Necessary begin  ");
        Util.printLog("Start_Player_Necessary .......");
        try
        {
            if (mIsPaused)
            {
                mControlHandler.removeCallbacks(mControlRun);
                mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
            }
            if (mbStartSystemPlayer)
            {
                startSystemPlayer();
            }
            else
            {
                Util.printLog("Start_Player_Necessary--->Start_FlvPlayer");
                Util.log(TAG, "Start_Player_Necessary--->Start_FlvPlayer");
                Start_FlvPlayer();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, "Start_Player_Necessary end  ");
    }
    /**
     * Starts the MediaPlayer or sends ReStart to the page; exceptions are logged and ignored.
     */
    private void Start_Player()
    {
        Util.log(TAG, "Start_Player begin  ");
        try
        {
            if (mbStartSystemPlayer)
            {
                mPlayer.start();
            }
            else
            {
                ReStart_FlvPlayer();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, "Start_Player end  ");
    }
    private void Pause_Player()
    {
        Util.log(TAG, "Pause_Player begin  ");
        try
        {
            if (mbStartSystemPlayer)
            {
                mPlayer.pause();
            }
            else
            {
                Pause_FlvPlayer();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, "Pause_Player end  ");
    }
    private void Stop_Player()
    {
        Util.log(TAG, "Stop_Player begin  ");
        try
        {
            if (mbStartSystemPlayer)
            {
                mPlayer.stop();
            }
            else
            {
                Stop_FlvPlayer();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, "Stop_Player end  ");
    }
    /**
     * The page player is destroyed whenever the MediaPlayer path is not active or its player is
     * already null.
     */
    private void Destroy_Player()
    {
        Util.log(TAG, "Destroy_Player begin  ");
        try
        {
            if (mbStartSystemPlayer && null != mPlayer)
            {
                mPlayer.release();
                mPlayer = null;
            }
            else
            {
                Destroy_FlvPlayer();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, "Destroy_Player end  ");
    }
    
    /**
     * nPos is on the 0..1000 bar scale for both players, converted to milliseconds or to seconds
     * respectively.
     */
    private void SeekTo_Player(int nPos)
    {
        Util.log(TAG, "SeekTo_Player begin  ");
        try
        {
            if (mbStartSystemPlayer)
            {
                Util.log(TAG, "SeekTo_Player Duration:" + mPlayer.getDuration()
                        + " , SeekBar Progress: " + nPos + " , SeekBar MAX: "
                        + mSeek.getMax());
                int pos = (int) (mPlayer.getDuration() / 1000.0f * nPos);
                Util.log(TAG, "Change to seek to:" + pos);
                mPlayer.seekTo(pos);
            }
            else
            {
                SeekTo_FlvPlayer(nPos);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, "SeekTo_Player end  ");
    }
    
    /**
     * The single gate for starting playback. Callers include the surface callback, the service
     * connection, the task-ready message, onCreate in mode 0 and playModule in mode -1. It starts
     * only when the URL is ready and the player is idle; the MediaPlayer path also needs the
     * surface.
     */
    private void startPlayerIfNecessary()
    {
        Util.log(TAG, "start startPlayerIfNecessary:" + mIsViewCreated + ", " + (URL_READY == mUrlStatus));
        Util.printLog("startPlayerIfNecessary.............");
        if (mbStartSystemPlayer && !mIsViewCreated)
        {
            return;
        }
        if (URL_READY == mUrlStatus)
        {
            if (PLAYER_IDLE == mStatus)
            {
                Util.log(TAG, "startPlayerIfNecessary , mbStartSystemPlayer : "+mbStartSystemPlayer);
                Start_Player_Necessary();
            }
            Util.log(TAG, "end startPlayerIfNecessary");
            return;
        } 
        Util.printLog("startPlayerIfNecessary  return.......mUrlStatus ="+mUrlStatus);
        Util.log(TAG, "end startPlayerIfNecessary");
    }

    /**
     * Marks playback paused and shows the play icon. From playing or paused, the status becomes
     * paused; only the MediaPlayer is paused here.
     */
    private void superPause()
    {
        Util.log(TAG, "start superPause");
        try
        {
                mIsPaused = true;
                mControlHandler.sendEmptyMessage(PLAY_PR);
                if (PLAYER_PLAY == mStatus || PLAYER_PAUSE == mStatus)
                {
                    mStatus = PLAYER_PAUSE;
                    Util.log(TAG, "Pause player");
                    if (mbStartSystemPlayer)
                        mPlayer.pause();
                }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, "end superPause");
    }


    /**
     * Resets the bars, then, if a player was started, saves the position to the record for the
     * mode and releases the MediaPlayer or pauses the page player. The state returns to idle and,
     * except in mode 0, the URL is marked waiting so a new fetch is needed.
     */
    private void stopPlayerIfNecessary()
    {
        Util.log(TAG, "start stopPlayerIfNecessary  , mStatus " + mStatus);
        mControlHandler.sendEmptyMessage(HIDE_SCREEN_BAR);
        mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);
        // An empty position text at 0 clears the display.
        mControlHandler.obtainMessage(UPDATE_POSITION, 0, 0, "").sendToTarget();
        if (mbStartSystemPlayer)
        {
            mSeek.setSecondaryProgress(0);
        }
        else
        {
            mSeekBar.setSecondaryProgress(0);
            mBufferProgress = 0;
        }
        int cur = 0;

        // An idle player has nothing to save, so a second call, as in OnPlayCompletionListener
        // followed by exit, saves only once.
        if (PLAYER_IDLE != mStatus)
        {
            try
            {
                // Mode -1 saves even before preparation, updating the row for file_path or
                // inserting one if it is missing.
                if(LOCAL_XV_PLAY_MODE == mPlayMode)
                {
                    if(mbStartSystemPlayer)
                    {
                        cur = mPlayer.getCurrentPosition();
                    }
                    else
                    {
                        cur = GetCurrentPosition();
                    }
                    Util.printLog("cur = " + cur+",duration = "+GetDuration());
                    mValues.put("play_time", cur);
                    ContentResolver content = this.getContentResolver();
                    Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_local_xv_play_record");

                    Cursor cr = content.query(uri, null, " file_path=?", new String[] { mValues.getAsString("file_path") }, null);
                    Util.printLog("save: mUrl--->"+mUrl);
                    if (null != cr&& 0 != cr.getCount())
                    {
                        Util.printLog("update----------");
                        content.update(uri, mValues, " file_path=?", new String[] { mValues.getAsString("file_path") });
                    }
                    else
                    {
                        if(null == cr)
                        {
                            Util.printLog("null == cr!!!!!!!!");
                        }
                        Util.printLog("INSERT++++++++++++");
                        content.insert(uri, mValues);
                    }
                    if(null != cr)
                    {
                        cr.close();
                    }

                } 
                else if (mPlayMode == LOCAL_WIFI_PLAY_MODE)
                {
                    // The Wi-Fi and download records are written only once the player has been
                    // prepared, so an unstarted run does not overwrite the saved time.
                    if (PLAYER_PREPARED <= mStatus)
                    {
                        if(mbStartSystemPlayer)
                        {
                            cur = mPlayer.getCurrentPosition();
                        }
                        else
                        {
                            cur = GetCurrentPosition();
                        }
                        mValues.put("play_time", cur);
                        ContentResolver content = this.getContentResolver();
                        String uri = "content://com.cyvolio.kankan.provider/normal_wifi_record";

                        // Wi-Fi records are keyed by file_path, as they are loaded.
                        Cursor cr = content.query(Uri.parse(uri), null, " file_path=?", new String[] { mValues.getAsString("file_path") }, null);
                        if (null != cr && 0 != cr.getCount())
                        {
                            content.update(Uri.parse(uri), mValues, " file_path=?", new String[] { mValues.getAsString("file_path") });
                        }
                        else
                        {
                            content.insert(Uri.parse(uri), mValues);
                        }
                        if(null != cr)
                        {
                            cr.close();
                        }

                    }
                }
                else if (LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode && URL_READY == mUrlStatus)
                {
                    // The download record is keyed by _id and updated, or inserted when the row is
                    // missing.
                    if (PLAYER_PREPARED <= mStatus)
                    {
                        if(mbStartSystemPlayer)
                        {
                            cur = mPlayer.getCurrentPosition();
                        }
                        else
                        {
                            cur = GetCurrentPosition();
                        }
                        mValues.put("play_time", cur);

                        ContentResolver content = this.getContentResolver();
                        String uri = "content://com.cyvolio.kankan.provider/normal_local_play_record";
                        Cursor cr = content.query(Uri.parse(uri), null, " _id="
                                + mValues.getAsInteger("_id"), null, null);
                        if (null != cr && 0 != cr.getCount())
                        {
                            content.update(Uri.parse(uri), mValues, " _id="
                                    + mValues.getAsInteger("_id"), null);
                        }
                        else
                        {
                            content.insert(Uri.parse(uri), mValues);
                        }
                        if(null != cr)
                        {
                            cr.close();
                        }
                    }

                }
                else if (LOCAL_DOWNLOAD_PLAY_MODE < mPlayMode && URL_READY == mUrlStatus)
                {
                    // Online modes save the current time once prepared; before that they save the
                    // begin time, so the resume point survives a run that never started.
                    if (PLAYER_PREPARED <= mStatus)
                    {
                        if (mbStartSystemPlayer)
                        {
                            cur = mPlayer.getCurrentPosition();
                        }
                        else 
                        {
                            cur = GetCurrentPosition();
                        }
                    }
                    else
                    {
                        cur = mBeginTime*1000;
                    }
                    Util.log(TAG, " stopPlayerIfNecessary cur : " + cur + " , mStatus : "
                            + mStatus + " , mBeginTime : " + mBeginTime);
                    mItem.setPlayTime(cur);
                    mItem.setSuitableType(mVideoType);
                    
                    VideoItem.save(this, mItem);

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mCurTimeFlvPlayer = 0;
            mMovieDuration = 0;
            // A definition change resumes at the saved point; for example cur 83500 ms gives
            // mBeginTime 83. Otherwise the next start begins at 0.
            if(!isChangeVideoType)
            {
                mBeginTime =0;
            }
            else
            {
                mBeginTime = cur / 1000;
                isChangeVideoType = false;
            }
            Util.log(TAG, "isChangeVideoType========" + isChangeVideoType);
            Util.log(TAG, "isChangeVideoType==mBeginTime===" + mBeginTime);
            mStatus = PLAYER_IDLE;
            
            try
            {
                Util.log(TAG, "Before Release MediaPlayer");
                if(mbStartSystemPlayer)
                {
                    mPlayer.release();
                    mPlayer = null;
                }
                else
                {
                    Pause_FlvPlayer();
                }
                Util.log(TAG, "After Release MediaPlayer");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mPlayer = null;
        }
        // Mode 0's URL is a local file that stays valid, so it is not reset.
        if (mPlayMode != LOCAL_WIFI_PLAY_MODE)
        {
            mUrlStatus = URL_WAIT;
        }

        // A new run starts at size index 0, and onScreen on preparation moves it to 1.
        mScreenType = 0;
        Util.log(TAG, "end stopPlayerIfNecessary");
    }
    
    /**
     * Saves, reports watch time, and removes the controller. With a live task it deletes the task
     * and waits: the task-released message then stops the engine or finishes. With no task it
     * destroys the player and finishes now. synchronized pairs it with the page's error callbacks,
     * which check mbExit under the same lock.
     */
    private synchronized void exit()
    {
        mbExit = true;
        Util.log(TAG, " exit start mService : " + (null != mService) + " , mTaskId : " + mTaskId);
        stopPlayerIfNecessary();
        // Adds the time since the last start or resume; mPlayStartTime is 0 while paused, so
        // paused time is not counted.
        int new_current_time = (int)java.lang.System.currentTimeMillis();
        if (0 != mPlayStartTime)
        {
            mPlayDuration += new_current_time-mPlayStartTime;
        }
        mPlayStartTime = 0;
        // Watch time is reported only for the online modes 2 and 3.
        if ((2 == mPlayMode || 3 == mPlayMode) && null != mService)
        {
        	this.mService.report_play_duration(mPlayMode, Util.parseInt(mMovieId), Util.parseInt(mEpisodeIdStr), mVideoType, 0, mPlayDuration);
        }
        mUrlStatus = URL_STOP;
        stopTimer();
        if (!mbStartSystemPlayer && !mIsViewRemoved)
        {
            WindowManager wm = (WindowManager)getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(mPlayerCtlView);
            mIsViewRemoved = true;
        } 
        // Calls report_chick_file_play once for each record PlayModeFactory counts.
        if( null!=mService )
        {
        	int count = PlayModeFactory.getRecordCount(-1, this);
        	for ( int i=0; i<count; ++i )
        	{
        		this.mService.report_chick_file_play(null);
        	}
        }

        // A live task must be deleted first; the "leaving" dialog covers the wait for the release
        // reply.
        if (null != mService && 0 != mTaskId)
        {
            mChangeMode = false; // 标记退出播放器，清空Dialog;
            if (null == mDialog)
            {
                try
                {
                    mDialog = createProgressDialog("正在退出播放器");
                    Util.log(TAG, "show dialog:正在退出播放器");
                    mDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            Util.log(TAG, "exit mService.deleteKankanTask begin");
            mService.deleteKankanTask(mTaskId, mPlayHandler);
            Util.log(TAG, "exit mService.deleteKankanTask end");
            mTaskId = 0;            
            Util.log(TAG," exit end return");
        }
        else
        {
            try
            {
                Destroy_Player();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (null != mDialog)
            {
                try
                {
                    mDialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    mDialog = null;
                }
            }
            finish();
            Util.log(TAG, " exit end");
        }
    }
    
    /**
     * Play/pause for the page player. Pausing adds the elapsed run to mPlayDuration and stops the
     * clock; resuming from paused restarts the clock. From idle, buffering or completed it only
     * shows a toast or does nothing.
     */
    private void onPRBtn_FLVPlayer()// flash player
    {
        Util.log(TAG, "onPRBtn_FLVPlayer---->status=" + mStatus);
        if (PLAYER_IDLE == mStatus)
        {
            Util.showToast(this, "正在准备播放...", Toast.LENGTH_SHORT);
        }
        else if (PLAYER_PLAY == mStatus)
        {
            mStatus = PLAYER_PAUSE;
            
            int new_current_time = (int)java.lang.System.currentTimeMillis();
            mPlayDuration += new_current_time-mPlayStartTime;
            mPlayStartTime = 0;
            Pause_Player();
            mControlHandler.postDelayed(mControlRun, 6 * 1000);
            mControlHandler.sendEmptyMessage(PLAY_PR);
        }
        else if (PLAYER_PREPARED == mStatus || PLAYER_PAUSE == mStatus)
        {
            mIsPaused = false;
			if(PLAYER_PAUSE == mStatus)
			{
				this.mPlayStartTime = (int)java.lang.System.currentTimeMillis();
			}
            mStatus = PLAYER_PLAY;
            Start_Player();
            mControlHandler.postDelayed(mControlRun, 6 * 1000);
            mControlHandler.sendEmptyMessage(SHOW_SCREEN_BAR);
            mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);
            mControlHandler.sendEmptyMessage(PAUSE_PR);
        }
    }
    
    /**
     * Play/pause for the MediaPlayer, using the same states as the page version without watch-time
     * accounting.
     */
    private void onPRBtn()// system player
    {
        if (PLAYER_IDLE == mStatus)
        {
            Util.showToast(this, "正在准备播放...", Toast.LENGTH_SHORT);
        }
        else if (PLAYER_PLAY == mStatus)
        {
            mStatus = PLAYER_PAUSE;
            mPlayer.pause();
            mControlHandler.postDelayed(mControlRun, 6 * 1000);
            mControlHandler.sendEmptyMessage(PLAY_PR);
        }
        else if (PLAYER_PREPARED == mStatus || PLAYER_PAUSE == mStatus)
        {
            mIsPaused = false;
            mStatus = PLAYER_PLAY;
            mPlayer.start();
            mControlHandler.postDelayed(mControlRun, 6 * 1000);
            mControlHandler.sendEmptyMessage(SHOW_SCREEN_BAR);
            mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);
            mControlHandler.sendEmptyMessage(PAUSE_PR);
        }
    }

    /**
     * Switches definition. Unavailable types and the current type stop early with a toast.
     * Otherwise it saves the position as the next begin time, stops the player and, with a live
     * task, deletes it with mChangeMode set, so the task-released message calls playModule with
     * the new mVideoType.
     */
    private void onPlayModule(int type)
    {
        Util.log(TAG, "onPlayModule:<"+mVideoType+", "+type+">");
        Util.log(TAG," mPlayMode : " + mPlayMode);
        mPlayCurMode.setVisibility(View.VISIBLE);
        mPlayerModeInfo.setVisibility(View.GONE);
        if(null == mItem || null==mItem.getUrl(type) || "null".equals(mItem.getUrl(type))){
        	Util.showToast(this, "影片暂不支持此格式", Toast.LENGTH_SHORT);
            return;
        }
        
        if (type == mVideoType)
        {
            Util.showToast(this, "您选择的为当前的播放模式！", Toast.LENGTH_SHORT);
            isChangeVideoType = false;
            return;
        }
        else
        {
            isChangeVideoType = true;
            if(mbStartSystemPlayer)
                mTitle.setText(m_strFileName);
            else
                mPlayTitle.setText(m_strFileName);
            // The 3D prompt is shown without waiting: the code below switches at once. OK only
            // updates the title, and Cancel leaves the player.
            if(type == 4)
            {
            	
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.play_3d_prompt_info);
                builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        String strFileName = m_strFileName;
                		int index = strFileName.lastIndexOf('_');
                		if(-1!= index)
                		{
                			String[] strTemp = strFileName.split("_", 2);
                			strFileName = strTemp[0];
                			strFileName += "(3D)";
                			strFileName += "_";
                			strFileName += strTemp[1];
                		}
                		else
                		{
                			strFileName += "(3D)";
                		}
                		if(mbStartSystemPlayer)
                		      mTitle.setText(strFileName);
                		else
                		    mPlayTitle.setText(strFileName);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        exit();
                    }
                });
                builder.setMessage(R.string.play_3d_prompt_info);
                builder.create().show();
            }
        }
        // Set before stopPlayerIfNecessary, so the saved item records the new definition as its
        // suitable type.
        mVideoType = type;
        mControlHandler.sendEmptyMessage(SHOW_WAITING_BAR);
        stopPlayerIfNecessary();
        // With no live task, nothing creates the new one here.
        if (null != mService && 0 != mTaskId)
        {
            if (null == mDialog)
            {
                try
                {
                    mDialog = createProgressDialog("正在为您切换影片...");
                    Util.log(TAG, "show dialog:正在为您切换影片...");
                    mDialog.show();
                    mItem.setPlayTime(0);
                    mItem.setLength(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            Stop_Player();
            mControlHandler.sendEmptyMessage(PLAY_PR);
            mChangeMode = true;
            mService.deleteKankanTask(mTaskId, mPlayHandler);
            mSeekBar.setSecondaryProgress(0);
            mTaskId = 0;

        }
    }
    
    /**
     * For each of the three definitions, shows a disabled icon when the item has no URL for it.
     * The one equal to mVideoType gets the focused icon on both its button and the current-mode
     * indicator.
     */
    private void setPlayModeBackground()
    {
    	boolean isHDVideoAvailable = isHDVideo();
		boolean isStandardVideoAvailable = isStandardVideo();
		boolean isFluentVideoAvailable = isNormalVideo();
	
    	if(!isHDVideoAvailable)
 	   	{
			mPlayHighRes.setBackgroundResource(R.drawable.play_module_best_unabled_gnr);	
 	   	}
 	   else
 	   {
 	       if (2 == mVideoType)
            {
                mPlayCurMode.setBackgroundResource(R.drawable.play_module_best_focus_gnr);
                mPlayHighRes.setBackgroundResource(R.drawable.play_module_best_focus_gnr);
            }
            else
            { 
                mPlayHighRes.setBackgroundResource(R.drawable.play_module_best_gnr);
            }
 	   }
    	if(!isStandardVideoAvailable)
 	   {	
			mPlayNormalRes.setBackgroundResource(R.drawable.play_module_better_unabled_gnr);
 	   }
 	   else
 	   {
 	       if (1 == mVideoType)
            {
                mPlayCurMode.setBackgroundResource(R.drawable.play_module_better_focus_gnr);
                mPlayNormalRes.setBackgroundResource(R.drawable.play_module_better_focus_gnr);
            }
            else
            { 
                mPlayNormalRes.setBackgroundResource(R.drawable.play_module_better_gnr);
            }
 	   }
    	if(!isFluentVideoAvailable)
  	   {
 			mPlayFluentRes.setBackgroundResource(R.drawable.play_module_normal_unabled_gnr);
  	   }
  	   else
  	   {
  	       if (0 == mVideoType)
            {
                mPlayCurMode.setBackgroundResource(R.drawable.play_module_normal_focus_gnr);
                mPlayFluentRes.setBackgroundResource(R.drawable.play_module_normal_focus_gnr);
            }
            else
            { 
                mPlayFluentRes.setBackgroundResource(R.drawable.play_module_normal_gnr);
            }
  	   }
    }
    
    /**
     * Highlights the current definition, then gets a URL. Mode -1 is ready at once; mode 1
     * recreates the task by id; online modes create a task from the URL for mVideoType and wait
     * for the task-ready message. An unknown type in the online modes stops here.
     */
    private void playModule()
    {
        Util.log(TAG, "playModule:<"+mVideoType+", "+mVideoType+">");
        Util.log(TAG," mPlayMode : " + mPlayMode);
        Util.printLog("playModule.........");
        if(WEBVIEW_PLAY_MODE == mPlayMode || PLAY_RECORD_PLAY_MODE == mPlayMode)
        {
        	setPlayModeBackground();
       	    if (4 == mVideoType)
            {
                m3D.setAlpha(ALPHA_VALUE);
                m3D.setBackgroundResource(R.drawable.play_module_3d_focus);
                mHD.setBackgroundResource(R.drawable.play_module_best);
                mHDOld.setBackgroundResource(R.drawable.play_module_best_old);
                mStandard.setBackgroundResource(R.drawable.play_module_better);
                mNormal.setBackgroundResource(R.drawable.play_module_normal);
            }
            else if (2 == mVideoType)
            {
                m3D.setBackgroundResource(R.drawable.play_module_3d);
                mHD.setAlpha(ALPHA_VALUE);
                mHD.setBackgroundResource(R.drawable.play_module_best_focus);
                mHDOld.setBackgroundResource(R.drawable.play_module_best_old_focus);
                mHDOld.setAlpha(ALPHA_VALUE);
                mStandard.setBackgroundResource(R.drawable.play_module_better);
                mNormal.setBackgroundResource(R.drawable.play_module_normal);
            }
            else if (1 == mVideoType)
            {
                m3D.setBackgroundResource(R.drawable.play_module_3d);
                mHD.setBackgroundResource(R.drawable.play_module_best);
                mHDOld.setBackgroundResource(R.drawable.play_module_best_old);
                mStandard.setBackgroundResource(R.drawable.play_module_better_focus);
                mStandard.setAlpha(ALPHA_VALUE);
                mNormal.setBackgroundResource(R.drawable.play_module_normal);
            }
            else if (0 == mVideoType)
            {
                m3D.setBackgroundResource(R.drawable.play_module_3d);
                mHD.setBackgroundResource(R.drawable.play_module_best);
                mHDOld.setBackgroundResource(R.drawable.play_module_best_old);
                mStandard.setBackgroundResource(R.drawable.play_module_better);
                mNormal.setAlpha(ALPHA_VALUE);
                mNormal.setBackgroundResource(R.drawable.play_module_normal_focus);
            }
            else
            {
                return;
            }
        }
        if (null != mService)
        {
            // During a mode change, the switching dialog is already showing, so the fetch dialog
            // is skipped.
            if (!mChangeMode && null == mDialog)
            {
                try
                {
                    mDialog = createProgressDialog("正在为您获取影片");
                    Util.log(TAG, "show dialog:正在为您获取影片");
                    mDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Blocks duplicate task creation from the engine-start and connection callbacks while
            // the request is under way.
            mUrlStatus = URL_GETTING;
            if (LOCAL_XV_PLAY_MODE == mPlayMode)
            {
                Util.printLog("playModule--->startPlayerIfNecessary");
                mUrlStatus = URL_READY;
                startPlayerIfNecessary();
            }
            else if (LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode)
            {
                this.mService.createKankanTask(mTaskId, this.mPlayHandler);
            }
            else
            {
                mCurlUrl = mItem.getUrl(mVideoType);
                boolean bRetVal = this.mService.createKankanTask(mItem.getUrl(mVideoType),this.mPlayHandler);
	        	Util.log(TAG, " createKankanTask bRetVal : "+bRetVal+" , url : " + mItem.getUrl(mVideoType));
            }
        }
        if (WEBVIEW_PLAY_MODE == mPlayMode || PLAY_RECORD_PLAY_MODE == mPlayMode)
        {
            // Reports need an episode number, so a title with no episode part reports "0".
            if((null != mMovieId) && ((null == mEpisodeIdStr) || ("".equals(mEpisodeIdStr))))
            {
            	mEpisodeIdStr = "0";
            }
        }
    	this.mService.report_mode_switch( mPlayMode, Util.parseInt(mMovieId), Util.parseInt(mEpisodeIdStr), mVideoType);
        
        Util.log(TAG, "End playModule");
    }

    /**
     * Advances the size mode. The MediaPlayer path needs a known video size and resizes the
     * SurfaceView; the page player is sent the index and updates its own icon. Each call moves one
     * step: 0, 1, 2, 0.
     */
    private void onScreen()
    {
        int width = 0;
        int height = 0;
        try
        {
        	if(mbStartSystemPlayer)
        	{
	            width = mPlayer.getVideoWidth();
	            height = mPlayer.getVideoHeight();
	            Util.log(TAG, "<W, H> --> <" + width + ", " + height + ">");
	            // With no size yet, the mode is not advanced.
	            if(width == 0 || height == 0)
	            {
	            	return;
	            }
        	}
        }catch (Exception e)
        {
            width = 0;
            height = 0;
            return;
        }
        mScreenType++;
        mIsScreenChanged = true;
        if (SCREEN_TYPE_NUM <= mScreenType)
        {
            mScreenType = 0;
        }
        if (!mbStartSystemPlayer)
        {
            mPlayerScreenHandler.obtainMessage(PLAYER_SCREEN_TYPE, mScreenType, 0, "").sendToTarget();
            SetScreen_FlvPlayer(mScreenType);
        }
        else
        {
            mScreen.setBackgroundResource(mScreenId[mScreenType]);
            if (FILL_SIZE == mScreenType)
            {
                width = mScreenWidth;
                height = mScreenHeight;
            }
            else if (ORIGIN_SIZE == mScreenType)
            {
                // keep the video's own size
            }
            else
            {
                // Fit mode keeps the aspect ratio. Example: screen 800x480 and video 640x360 give
                // 800*360 = 288000, which is not greater than 480*640 = 307200, so height =
                // 800*360/640 rounded = 450 and width = 800.
                if (mScreenWidth * height > mScreenHeight * width)
                {
    
                    width = (int) ((float) mScreenHeight * width / height + 0.5);
                    height = mScreenHeight;
                }
                else
                {
                    height = (int) ((float) mScreenWidth * height / width + 0.5);
                    width = mScreenWidth;
                }
            }
    
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            params.width = width;
            params.height = height;
            mView.setLayoutParams(params);
        }
        
    }
    
    /**
     * Sends the page's size name for index 0, 1 or 2; other values send nothing.
     */
    private void SetScreen_FlvPlayer(int nScreenType)
    {
        Util.log(TAG, "SetScreen_FlvPlayer begin nScreenType : "+nScreenType);
        try 
        {
			if (0 == nScreenType)
			{
				mWebView.loadUrl("javascript:Android_Player.SetMovieSize(\""
						+ mFlvPlayerId + "\" , \"" + FLVPLAYER_SCREEN_ORIGIN + "\")");
			} else if (1 == nScreenType)
			{
				mWebView.loadUrl("javascript:Android_Player.SetMovieSize(\""
						+ mFlvPlayerId + "\" , \"" + FLVPLAYER_SCREEN_FULL + "\")");
			} else if (2 == nScreenType)
			{
				mWebView.loadUrl("javascript:Android_Player.SetMovieSize(\""
						+ mFlvPlayerId + "\" , \"" + FLVPLAYER_SCREEN_SUITABLE + "\")");
			}
        } 
        catch (Exception e)
        {
        }
        Util.log(TAG, "SetScreen_FlvPlayer end nScreenType : "+nScreenType);
    }

    /**
     * Starts the service's speed timer when the URL is ready, except in mode 1. The poll timer is
     * created only once and runs the task for the active player every 1000 ms, starting at once.
     */
    private void startTimer()  
    {
        Util.log(TAG, "startTimer");
        if (null != mService && URL_READY == mUrlStatus && LOCAL_DOWNLOAD_PLAY_MODE != mPlayMode)
        {
            mService.startSpeedTimer();
        }
        if (null == mTimer)
        {
            mTimer = new Timer();
            if (mbStartSystemPlayer)
                mTimer.schedule(new PlayTimerTask(), 0, 1000);
            else
                mTimer.schedule(new PlayTimerTask_FLVPlayer(), 0, 1000);
        }
    }

    /**
     * A cancelled Timer cannot be reused, so the field is cleared and startTimer builds a new one.
     */
    private void stopTimer()
    {
        Util.log(TAG, "stopTimer begin (null != mTimer) : "+(null != mTimer));
        if (null != mTimer)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mService && LOCAL_DOWNLOAD_PLAY_MODE != mPlayMode)
        {
            mService.stopSpeedTimer();
        }
        Util.log(TAG, "End stopTimer mPlayMode : "+mPlayMode);
    }

    private ProgressDialog createProgressDialog(String message)
    {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.context_menu_title);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Asks for lasting music focus and records this activity as the headset owner in system
     * settings. A refused request is only logged.
     */
    private void requestAudioFocus()
    {
        if (null == mAudioMgr)
        {
            mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (null != mAudioMgr)
        {
            Util.log(TAG, "Request audio focus");
            int ret = mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != ret)
            {
                Util.log(TAG, "request audio focus fail. " + ret);
            }
            Settings.System.putString(getContentResolver(), "headsetowner", TAG);
        }
    }

    private void abandonAudioFocus()
    {
        if (null != mAudioMgr)
        {
            Util.log(TAG, "Abandon audio focus");
            mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioMgr = null;
            Settings.System.putString(getContentResolver(), "headsetowner", "");
        }
    }

    /**
     * Called when the page reports the buffer end. The first call after Start also runs the size
     * step. Then it marks prepared, hides the buffering bar, restarts the page player and posts
     * the message that marks it playing.
     */
    public void onPlayerPrepared()
    {
        Util.log(TAG, " onPlayerPrepared begin ");
        try
        {
            Util.log(TAG, "onPrepared");
            if (PLAYER_INIT == mStatus)
            {
                Util.log(TAG, "----->>>>>>>I am allowed to appear for only one time!");
                onScreen();
            }
            mStatus = PLAYER_PREPARED;
            mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);
            Util.log(TAG, "PLAYER_PREPARED == mStatus---------onPlayerPrepared--->HIDE_CONTROL_BAR---------");
            mControlHandler.postDelayed(mControlRun, 6 * 1000);
            if (PLAYER_PREPARED == mStatus)
            {
                mControlHandler.sendEmptyMessage(PAUSE_PR);
                mControlHandler.sendEmptyMessage(SHOW_SCREEN_BAR);
                Start_Player();
                mControlHandler.sendEmptyMessage(PLAY_IS_ALBE_TO_PRESS);
                Util.log(TAG, "******Now, you can touch me!");
            }
            else if (PLAYER_PAUSE == mStatus)
            {
                Util.log(TAG, "Prepard, but paused");
            }
            else if (PLAYER_PLAY == mStatus)
            {
                mControlHandler.sendEmptyMessage(PAUSE_PR);
                mControlHandler.sendEmptyMessage(SHOW_SCREEN_BAR);
                Start_Player();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Util.log(TAG, " onPlayerPrepared end ");
    }

    /**
     * Parses the integer part of a number string; for example "125.8" gives 125. Text that does
     * not parse gives 0, and a null argument throws, so callers wrap it in try.
     */
    private int parseString2Int(String strData)
    {
        int iRst = 0;
        int iIndexOfPoint = strData.indexOf(".");
        try
        {
            if (-1 == iIndexOfPoint)
            {
                iRst = Integer.valueOf(strData);
            }
            else
            {
                iRst = Integer.valueOf(strData.substring(0, iIndexOfPoint));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return iRst;
    }

    private boolean isHDVideo()
    {
        return IsExistVideo(2);
    }

    private boolean isStandardVideo()
    {
        return IsExistVideo(1);
    }

    private boolean isNormalVideo()
    {
        return IsExistVideo(0);
    }

    /**
     * A definition exists when its URL is neither null nor the text "null". Any exception, such as
     * a missing mItem, counts as absent.
     */
    private boolean IsExistVideo(int nType)
    {
        boolean bRetVal = false;
        try
        {
            String strUrl = mItem.getUrl(nType);
            Util.log(TAG, " IsExistVideo nType : " + nType);
            if (null != strUrl && !"null".equals(strUrl))
            {
                bRetVal = true;
            }
            else
            {
                Util.log(TAG, " null == strUrl || null.equals(strUrl)");
            }
        }
        catch (Exception e)
        {
        }
        return bRetVal;
    }
    
    /**
     * Methods called by the player page through the "kankan" bridge. They run on the WebView's
     * JavaScript bridge thread, not the UI thread, so most view changes are posted to
     * mControlHandler.
     */
    public class JSFlvPlayerController{
    	public static final String NameSpace = "kankan";
    	
    	private static final int mPlayFail=101;
        private static final int mPlaySafeError=102;
        private static final int mPlayFileNotFind = 103;

        
        /**
         * A page error switches to the other player unless leaving has begun. The lock keeps this
         * from interleaving with exit().
         */
        public void OnErrorListener(final int uUniqueId, final int nErrorCode, String strDescriptor) {
            
            Util.log(TAG, "JSFlvController OnError uUniqueId : "+uUniqueId+" , nErrorCode : "+nErrorCode
                    +" , strDescriptor : "); 
            Util.printLog("error happens: "+ nErrorCode);
            synchronized(FlvPlayActivity.this) {
                if(mbExit)
                {
                    Util.log(TAG, "OnErrorListener mbExit : "+mbExit);
                    Util.printLog("OnErrorListener ---> "+ nErrorCode);
                }
                else
                {
                    try{
    	            mIsSwitchPlayer = true;
    	            Util.showToast(FlvPlayActivity.this, "正在为您切换适合高端手机的视频解码，播放更流更流畅！", Toast.LENGTH_SHORT);
    	            prepare2SwitchPlayer();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        /**
         * At the end of a movie, the next episode is tried with a start at 0. If there is none,
         * the position is saved and the player exits.
         */
        public void OnPlayCompletionListener(final int uUniqueId)
        {
            Util.printLog("OnPlayCompletionListener--------------***");
        	Util.log(TAG, "JSFlvController OnPlayCompletion uUniqueId : "+uUniqueId+" , mCurlUrl : "+mCurlUrl);
            mControlHandler.sendEmptyMessage(PLAY_COMPLETION);
            mControlHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
            mControlHandler.sendEmptyMessage(PLAY_PR);
            
            mBeginTime = 0;
            int iRst = PlayNextVideo_FlvPlayer();
            if (0 == iRst)
            {
                mControlHandler.sendEmptyMessage(PLAY_SET_MOVIE_TITLE);
            }
            else
            {
                stopPlayerIfNecessary();
                exit();
            }
        }
        
        public void OnSeekToCompletionListener(final int uUniqueId)
        {
        	Util.log(TAG, "JSFlvController OnSeekToCompletion uUniqueId : "+uUniqueId);
			mControlHandler.sendEmptyMessage(HIDE_WAITING_BAR);
        }
        /**
         * Dispatches page events. "inited" starts playback, "bufferStart" shows buffering, and
         * "bufferEnd" resumes. Any other event, including the timeout, switches to the other
         * player unless leaving.
         */
        public void OnInitListener(final int uUniqueId, final String strType) {
            Util.log(TAG, "JSFlvController OnInitCompletion uUniqueId : "+uUniqueId + " , strType : "+strType);
            Util.printLog("OnInitListener-->strType="+strType);
            if (FLVPLAYER_INIT_OK.equals(strType))
            {
            	try 
                {
            		mbFlvPlayerInitOK = true;
                    Util.log(TAG, "OnInitListener  mbFlvPlayerInitOK = true");
            		Start_FlvPlayer();
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
            }
            else if (FLVPLAYER_BUFFER_START.equals(strType))
            {   
                // Buffering near the end is ignored: only more than 5 s left (10 s in mode -1)
                // shows the waiting bar. Example: a duration of 600000 ms and a time of 598000 ms
                // leave 2000 ms, so no bar is shown. Mode -1 exits instead.
                int delta_sec = 5 * 1000;
                if(LOCAL_XV_PLAY_MODE == mPlayMode)
                {
                    delta_sec = 10 * 1000;
                }
            	if ((mMovieDuration - mCurTimeFlvPlayer) > delta_sec)
            	{
	            	mControlHandler.sendEmptyMessage(SHOW_WAITING_BAR);
	            	mbNeedUpdateSeekBar = false;
	            	mControlHandler.sendEmptyMessage(PLAY_BUFFERING);
	            	mControlHandler.sendEmptyMessage(PLAY_PR);
	            	mBufferProgress = mCurPlayProgress;
            	}
            	else if(LOCAL_XV_PLAY_MODE == mPlayMode)
            	{
            		Util.printLog("we are going to exit!!!");
            	    stopPlayerIfNecessary();
            	    exit();
            	}
            }
            else if (FLVPLAYER_BUFFER_END.equals(strType))
            {
                mbNeedUpdateSeekBar = true;
                GetCurPlayTime_FlvPlayer();
            	onPlayerPrepared();
            }
            else
            {
                Util.printLog("OnInitListener mbExit : "+mbExit);
                synchronized(FlvPlayActivity.this) {
	                if (mbExit)
	    	        {
	    	            Util.log(TAG, "OnInitListener mbExit : "+mbExit);
	    	        }
	    	        else
	    	        {
	    	            try{
		    	            mIsSwitchPlayer = true;
		    	            if(FLVPLAYER_INIT_OUTTIME.equals(strType))
		    	            {
                                mbFlvPlayerInitOK = false;
		    	            }
		                    Util.showToast(FlvPlayActivity.this, "正在为您切换适合高端手机的视频解码，播放更流更流畅！", Toast.LENGTH_SHORT);
		    	            prepare2SwitchPlayer();
	    	            }
	    	            catch(Exception e)
	    	            {
	    	                e.printStackTrace();
	    	            }
	    	        }
                }
            }
        }
        
        /**
         * The page reports seconds; for example "125.4" gives 125000 ms. The value is kept only if
         * it is longer than the known length, and it is copied into the record for the mode.
         */
        public void SetDuration(final int uUniqueId, final String nDuration)
        {
        	Util.log(TAG, "JSFlvController SetDuration uUniqueId : "+uUniqueId+" , nDuration : "+nDuration);
        	try
        	{
        		int nTime = parseString2Int(nDuration)*1000;
                if (mMovieDuration < nTime)
        		{
                	mMovieDuration = nTime;
                	if (LOCAL_XV_PLAY_MODE == mPlayMode)
        	        {
            			mValues.put("length", mMovieDuration);
        	        }
        	        else if (mPlayMode == LOCAL_WIFI_PLAY_MODE)
        	        {
            			mValues.put(
                                "length", mMovieDuration);
        	        }
        	        else if (LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode)
        	        {
            			mValues.put(
                                "length", mMovieDuration);
        	        }
        	        else if (LOCAL_DOWNLOAD_PLAY_MODE < mPlayMode)
        	        {
            			mItem.setLength(mMovieDuration);
        	        }
        		}
        	}
        	catch(Exception e)
        	{
                e.printStackTrace();
        	}
        	Util.log(TAG, "JSFlvController SetDuration mMovieDuration : "+mMovieDuration);
        }
        /**
         * Stores the reported time only when it is not negative and the known length is at least
         * the stored time.
         */
        public void SetCurPlayTime(final int uUniqueId, final String nCurPlayTime)
        {
        	Util.log(TAG, "JSFlvController SetCurPlayTime uUniqueId : "+uUniqueId+" , nCurPlayTime : "
                    +nCurPlayTime+" , mMovieDuration : "+mMovieDuration);
        	try
        	{
	        	int nTime = parseString2Int(nCurPlayTime);
	        	if (0 <= nTime && mMovieDuration >= mCurTimeFlvPlayer)
        		{
		        	mCurTimeFlvPlayer = nTime;	
        		}
        	}
        	catch(Exception e)
        	{
        	}
        }
        public void GetPlayerWidth(final int uUniqueId, final String nPlayerWidth)
        {
        	Util.log(TAG, "JSFlvController GetPlayerWidth uUniqueId : "+uUniqueId+" , nPlayerWidth : "+nPlayerWidth);
        }
        public void GetPlayerHeight(final int uUniqueId, final String nPlayerHeight)
        {
        	Util.log(TAG, "JSFlvController GetPlayerHeight uUniqueId : "+uUniqueId+" , nPlayerHeight : "+nPlayerHeight);
        }

        /**
         * Negative or unparsable reports leave the previous value.
         */
        public void SetBufferProgress(final int uUniqueId, final String nPlayerBufferProgress)
        {
        	Util.log(TAG, "JSFlvController SetBufferProgress uUniqueId : "+uUniqueId
                    +" , nPlayerBufferProgress : "+nPlayerBufferProgress+" , mBufferProgress"
                    +" : "+mBufferProgress);
        	try
        	{
	        	int nProgress = parseString2Int(nPlayerBufferProgress);
	        	if (0 <= nProgress)
	        	{
	        		mBufferProgress = nProgress;
	        	}
        	}
        	catch(Exception e)
        	{
        	}
        }
        public void SetPlayProgress(final int uUniqueId, final String nPlayerProgress)
        {
        	Util.log(TAG, "JSFlvController SetPlayProgress uUniqueId : "+uUniqueId
                    +" , nPlayerProgress : "+nPlayerProgress+" , mCurPlayProgress : "+mCurPlayProgress);
            try
            {
                int nProgress = parseString2Int(nPlayerProgress);
                if (0 <= nProgress)
                {
                    mCurPlayProgress = nProgress;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * MediaPlayer poll, once a second on the Timer thread. It reads the position, takes the length
     * from the record for the mode, and posts the bar position and "cur/all" text to the UI
     * thread.
     */
    private class PlayTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (mbExit)
            {
                Util.log(TAG, "  PlayTimerTask run() end mbExit : "+mbExit);
                return;
            }
            if (PLAYER_PLAY == mStatus || PLAYER_PREPARED == mStatus || PLAYER_PAUSE == mStatus)
            {
                try
                {
                    int cur = mPlayer.getCurrentPosition();
                    int all = 0;
                    if (LOCAL_XV_PLAY_MODE == mPlayMode)
                    {
                        all = mValues.getAsInteger("length");
                    }
                    else if (mPlayMode == LOCAL_WIFI_PLAY_MODE)
                    {
                        all = mValues.getAsInteger(
                                "length");
                    }
                    else if (LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode && URL_READY == mUrlStatus)
                    {
                        all = mValues.getAsInteger(
                                "length");
                    }
                    else if (LOCAL_DOWNLOAD_PLAY_MODE < mPlayMode && URL_READY == mUrlStatus)
                    {
                        all = mItem.getLength();
                    }
                    Util.log(TAG, "*************************************************");
                    Util.log(TAG, "On PlayTimer");
                    Util.log(TAG, "<Cur, Dur> -> <" + cur + ", " + all + ">");
                    Util.log(TAG, "*************************************************");
                    // Example: cur 30000 and length 120000 give 0.25 * 1000 = 250 on the bar.
                    if (0 != all)
                    {
                        int pos = (int) ((float) cur / (float) all * SEEK_BAR_MAX);
                        mControlHandler.obtainMessage(UPDATE_POSITION, pos, 0,
                                Util.mToStr(cur) + "/" + Util.mToStr(all)).sendToTarget();
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Page-player poll, once a second. Each tick asks the page for buffer and play progress, the
     * current time and, until known, the duration; the answers arrive through the bridge
     * callbacks. The tick then posts what the previous replies stored.
     */
    private class PlayTimerTask_FLVPlayer extends TimerTask
    {
        
    	/**
    	 * The answers arrive later in SetBufferProgress and SetPlayProgress.
    	 */
    	private void GetFlvPlayerProgress()
    	{
    		Util.log(TAG, "  PlayTimerTask GetFlvPlayerProgress() begin");
    		try
    		{
    			
    			mWebView.loadUrl("javascript:Android_Player.GetBufferProgress(\""+mFlvPlayerId+"\")");
    			mWebView.loadUrl("javascript:Android_Player.GetPlayProgress(\""+mFlvPlayerId+"\")");
    		}
    		catch(Exception e)
    		{
    			
    		}
    		Util.log(TAG, "  PlayTimerTask GetFlvPlayerProgress() end");
    	}
        @Override
        public void run()
        {
            if ( mbExit )
            {
                Util.log(TAG, "  PlayTimerTask_FLVPlayer run() end mbExit : "+mbExit);
                return;
            }
            
            Util.log(TAG, " PlayTimerTask_FLVPlayer run() mStatus : "+mStatus
                    +" , mbStartSystemPlayer : "+mbStartSystemPlayer+" , mMovieDuration : "+mMovieDuration
                    +" , mCurTimeFlvPlayer : "+mCurTimeFlvPlayer);
            if (PLAYER_PLAY == mStatus || PLAYER_PREPARED == mStatus || PLAYER_PAUSE == mStatus)
            {
                try
                {
                	int cur = 0;
                	if (mbStartSystemPlayer)
            		{
            			mPlayer.getCurrentPosition();
            		}
                	else
            		{
                		GetFlvPlayerProgress();
                		if( 0 == mMovieDuration )
                		{
                			mWebView.loadUrl("javascript:Android_Player.GetDuration(\""+mFlvPlayerId+"\")");
                		}
            		    mWebView.loadUrl("javascript:Android_Player.GetCurPlayTime(\""+mFlvPlayerId+"\")");
            		    cur = mCurPlayProgress;
            		    Util.log(TAG, "PlayTimerTask run() mCurPlayProgress : "+mCurPlayProgress
                                +" , mMovieDuration : "+mMovieDuration);
    				}
                	int all = 0;
                	if (LOCAL_XV_PLAY_MODE == mPlayMode && null != mValues)
                    {
                        all = mValues.getAsInteger("length");
                    }
                    else if (mPlayMode == LOCAL_WIFI_PLAY_MODE)
                    {
                        all = mValues.getAsInteger(
                                "length");
                    }
                    else if (LOCAL_DOWNLOAD_PLAY_MODE == mPlayMode && URL_READY == mUrlStatus)
                    {
                        all = mValues.getAsInteger(
                                "length");
                    }
                    else if (LOCAL_DOWNLOAD_PLAY_MODE < mPlayMode && URL_READY == mUrlStatus)
                    {
                        all = mItem.getLength();
                        Util.log(TAG, "PlayTimerTask_FLVPlayer Run all : "+all);
                    }
                    // Without a stored length, the page-reported duration is used.
                    if (0 == all)
                    	all = mMovieDuration;

                    Util.log(TAG, "*************************************************");
                    Util.log(TAG, "On PlayTimer");
                    Util.log(TAG, "<Cur, Dur> -> <" + cur + ", " + all + ">");
                    Util.log(TAG, "*************************************************");

                    if (0 != all)
                    {
                    	int pos;
                    	if (mbStartSystemPlayer)
                    	{
                    		pos = (int) ((float) cur / (float) all * SEEK_BAR_MAX);
                    	}
                    	else
                    	{
                    		// the flash player reports progress on a 0..10000 scale
                    		pos = (int)(((float)cur / (float)SEEK_BAR_MAX_GNR) * SEEK_BAR_MAX);
                    		cur = mCurTimeFlvPlayer;
	                		// Until the page passes the resume point, the displayed time stays at
	                		// it; for example mBeginTime 95 shows 95000 ms while the reported time
	                		// is lower.
	                		if (0 < mBeginTime )
	                		{
		                		if (mCurTimeFlvPlayer < mBeginTime * 1000)
		                		{
		                			cur = mBeginTime * 1000;
		                			
		                		}
	                		}
						}
                    	Util.log(TAG, " PlayTimerTask run() : pos : "+pos + " , cur : "+cur);
                    	mControlHandler.obtainMessage(UPDATE_POSITION, pos, 0,
                                Util.mToStr(cur) + "/" + Util.mToStr(all)).sendToTarget();
                    }
                    else
                    {
                    	Util.log(TAG,"all = 0 && mMovieDuration = 0");
                    }
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                }
            }
            Util.log(TAG, " PlayTimerTask run() End");
        }
    }

}
