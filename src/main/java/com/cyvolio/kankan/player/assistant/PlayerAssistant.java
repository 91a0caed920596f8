/*
 * Static helpers shared by the player screens: click and play-next throttling, dialog helpers,
 * audio focus, a screen-bright wake lock, the lock-pattern setting, waiting on the keyguard, and
 * labels for status codes. All state lives in static fields, so every caller in the process shares
 * one throttle window, one AudioManager and one wake lock. Audio focus and the wake lock work in
 * pairs. requestAudioFocus pairs with abandonAudioFocus, and keepScreenLightOn pairs with
 * keepScreenLightOff.
 */
package com.cyvolio.kankan.player.assistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.util.Util;

public class PlayerAssistant {
    private static final String TAG = "PlayerActivity";
    
    private static AudioManager mAudioMgr; // 音频焦点
    
    private static final long CLICK_INTERVAL_TIME_MIN = 500;
    
    private static final long PLAY_INTERVAL_TIME_MIN = 3000;
    
    /**
     * Both timestamps start at class load, so a play-next within 3 s of first use is refused.
     */
    private static long mLastPlayTime = System.currentTimeMillis();
    
    private static long mLastClickTime = System.currentTimeMillis();
    
    /**
     * A refused call does not move the timestamp, so the 500 ms window runs from the last accepted
     * click. For example, clicks at 0 ms and 520 ms are accepted, and one at 300 ms is refused.
     */
    public static boolean isAllowedClick() {
        boolean isAllowed = isTimeUp(mLastClickTime, CLICK_INTERVAL_TIME_MIN);
        if (isAllowed) {
            mLastClickTime = System.currentTimeMillis();
        }
        
        return isAllowed;
    }
    
    /**
     * Same scheme as isAllowedClick, with a 3000 ms window measured from the last accepted play.
     */
    public static boolean isAllowedPlayNext() {
        
        boolean isAllowed = isTimeUp(mLastPlayTime, PLAY_INTERVAL_TIME_MIN);
        if (isAllowed) {
            mLastPlayTime = System.currentTimeMillis();
        }
        
        return isAllowed;
    }
    
    /**
     * Elapsed time since lastInterval is compared with minInterval, and equality counts as time
     * up. If the clock moves backward, elapsed time is negative and the result stays false until
     * the gap is covered.
     */
    public static boolean isTimeUp(long lastInterval, long minInterval) {
        boolean result = true;
        
        long lTime = System.currentTimeMillis() - lastInterval;
        
        if (lTime < minInterval) {
            result = false;
            Util.log(TAG, "onPlayLast lTime : " + lTime);
        }
        
        return result;
    }
    
    /**
     * A null dialog is ignored, and exceptions from dismiss are caught and printed.
     */
    public static void releaseTipDialog (Dialog mDialog) {
        try {
            if (null != mDialog) {
                mDialog.dismiss();
                Util.log(TAG, "Dismiss dialog At create kankan task ready");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The parameter is a local copy of the reference, so a dialog built here is not handed back; a
     * caller passing null gets a new dialog on each call.
     */
    public static void showDialog(Dialog mSetNetworkDialog, final Context context) {
        Util.log(TAG, " showDialog begin " + "mSetNetworkDialog : " + mSetNetworkDialog);
        
        if (null == mSetNetworkDialog) {
            mSetNetworkDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(
                    "您正在使用非WIFI网络，建议在WIFI下使用。").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the wireless settings screen using the given
                    // context; the negative button only dismisses.
                    context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            }).create();
        }
        
        mSetNetworkDialog.show();
        
        Util.log(TAG, " showDialog end " + " ");
    }
    
    /**
     * Returns null if creating the dialog throws. If only show() throws, it returns the created
     * but unshown dialog.
     */
    public static ProgressDialog createAndShowDialog (String strMsg, Context context) {
        ProgressDialog mLogInDialog = null;
        
        try {
            mLogInDialog = createProgressDialog(strMsg, context);
            Util.log(TAG, "show dialog:正在为您切换影片... " + ", dialog : " + mLogInDialog);
            mLogInDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLogInDialog;
    }
    
    public static ProgressDialog createProgressDialog(String str, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.context_menu_title);
        dialog.setMessage(str);
        // Cancelable, so the back key can close it.
        dialog.setCancelable(true);
        return dialog;
    }
    
    
    /**
     * Caches the AudioManager in a static field and requests lasting focus on the music stream. A
     * refusal is only logged, and the TAG value is then written under the "headsetowner" system
     * setting.
     */
    public static void requestAudioFocus(Context context) {
        if (null == mAudioMgr) {
            mAudioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (null != mAudioMgr) {
            Util.log(TAG, "Request audio focus");
            int ret = mAudioMgr.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != ret) {
                Util.log(TAG, "request audio focus fail. " + ret);
            }

            Settings.System.putString(context.getContentResolver(), "headsetowner", TAG);
        }
    }

    /**
     * Every focus change falls through to break, so gains and losses are ignored. The same
     * listener object is passed to abandonAudioFocus so the platform can match it to the request.
     */
    public static final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
			default:
				break;
			}
		}
	};
    
    /**
     * Does nothing if focus was never requested. It nulls the cached manager so the next request
     * fetches it again, and writes an empty string to the setting.
     */
    public static void abandonAudioFocus(Context context) {
        if (null != mAudioMgr) {
            Util.log(TAG, "Abandon audio focus");
            mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);

            mAudioMgr = null;

            Settings.System.putString(context.getContentResolver(), "headsetowner", "");
        }
    }


    private static PowerManager mPowerManager = null;
    private static PowerManager.WakeLock mWakeLock = null;
    /**
     * Each call creates a new lock and replaces the stored reference. By default a wake lock
     * counts references, so each acquire needs its own release.
     */
    public static void initPowerManager(Context context) {
        mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
    }
    
    /**
     * Initializes lazily on the first call, and every call acquires the lock once more.
     */
    public static void keepScreenLightOn(Context context) {
        if (null == mPowerManager) {
            initPowerManager(context);
        }
        mWakeLock.acquire();
    }
    
    /**
     * Must follow a matching keepScreenLightOn. A reference-counted wake lock throws if it is
     * released more times than it was acquired.
     */
    public static void keepScreenLightOff() {
        if (null == mPowerManager) {
            Util.printLog("null == mPowerManager");
        } else {
            mWakeLock.release();
            Util.printLog("mWakeLock.release()");
        }
    }
    
    private static ContentResolver mContentResolver = null;
    
    /**
     * The resolver is cached from the first context, and later contexts are ignored.
     */
    public static void lockScreen(final Context context, boolean isLockPattern) {
		if (null == mContentResolver) {
			mContentResolver = context.getContentResolver();
		}

        setLockPatternEnabled(Settings.Secure.LOCK_PATTERN_ENABLED, isLockPattern);
    }
    
    /**
     * Writes 1 or 0 and needs mContentResolver to be set by lockScreen first. A SecurityException
     * from the secure-settings write is logged and swallowed.
     */
    public static void setLockPatternEnabled(String systemSettingKey, boolean enabled) {
        try {
            Settings.Secure.putInt(mContentResolver, systemSettingKey,
                    enabled ? 1 : 0);
        } catch (SecurityException e) {
            Util.log(TAG, "setLockPatternEnabled not permitted: " + e);
        }
    }
    
    /**
     * True while the keyguard is restricting input, that is, while the lock screen is up.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }
    
    /**
     * Blocks the calling thread, polling once a second until the screen unlocks. An interrupt is
     * printed and the loop keeps going, and on the main thread the UI freezes meanwhile.
     */
    public static void tryAndWaitWhileScreenLocked(Context context) {
        while (isScreenLocked(context)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Turns a numeric player state into a label for logs. Unlisted codes give
     * PLAYER_UNKNOWN_STATUS, so the result is never null.
     */
    public static String showStatusByString(int status) {
        String strStatus = null;

        switch (status) {
            case 16:
                strStatus = "PLAYER_CLOSED";
                break;
            case 3:
                strStatus = "PLAYER_OPENED";
                break;
            case 12:
                strStatus = "PLAYER_BUFFERIGN";
                break;
            case 4:
                strStatus = "PLAYER_PLAY";
                break;
            case 5:
                strStatus = "PLAYER_PAUSE";
                break;
            case 100:
                strStatus = "PLAYER_PAUSING";
                break;
            case 519:
                strStatus = "PLAYER_COMPLETED";
                break;
            case 13:
                strStatus = "PLAYER_FIRST_PLAY";
                break;
            default:
                strStatus = "PLAYER_UNKNOWN_STATUS";
                break;
        }
        return strStatus;
    }
}
