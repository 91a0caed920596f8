/*
 * Decides whether a playback (operation type 0) or download-resume (type 1) action may run, given
 * the region check and the current connection, and asks for confirmation on mobile data. Entry
 * methods store the caller's continue and exit Runnables in per-operation sets. They then either
 * post the continue action at once, because a stored preference or the session flag allows mobile
 * use, or show a dialog whose buttons post the stored actions and then clear the sets. Every
 * callback goes through one Handler, and one process-wide instance holds all this state until
 * release(). The class also answers connectivity queries, shows disconnect and no-network dialogs,
 * and formats the Wi-Fi IPv4 address.
 */
package com.alnolia.phone.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.region.RegionHelper;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class NetworkTipHelper {
    /**
     * The single shared instance; it is null after release(), which is what isReleased() reports.
     */
    private static NetworkTipHelper instance = null;

    /**
     * Replaces any existing instance unconditionally, so the old instance's stored actions, dialog
     * references and flags are dropped, while posts already queued on its Handler stay queued.
     */
    public static void init() {
        instance = new NetworkTipHelper();
    }

    public static void release() {
        if (instance != null && instance.mainHandler != null) {
            // Passing null removes every pending post from this Handler, so continue or exit
            // actions that were queued but have not yet run will never run after release.
            instance.mainHandler.removeCallbacksAndMessages(null);
        }
        instance = null;
    }
    
    /**
     * Creates a fresh helper on first use or after release(), starting with continuePlay false,
     * empty action sets and no dialog references.
     */
    public static NetworkTipHelper getInstance() {
        if (instance == null) {
            instance = new NetworkTipHelper();
        }
        return instance;
    }
    
    public static boolean isReleased() {
        return instance == null;
    }

    /**
     * continuePlay is a session override for play requests only: while true, play checks skip the
     * dialog even when the stored mobile-play preference is off. The confirm button sets it to
     * true and the exit button sets it to false.
     */
    public void setContinuePlay(boolean play) {
        continuePlay = play;
    }

    public boolean isContinuePlay() {
        return continuePlay;
    }
    
    /**
     * Confirms playback: it sets continuePlay so later play requests on this instance skip the
     * dialog, posts each stored play success action, then clears both play sets. Posting instead
     * of calling lets the actions run after the click callback returns.
     */
    private final DialogInterface.OnClickListener playConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            continuePlay = true;

            for (Runnable action : playSuccessActions) {
                mainHandler.post(action);
            }
            // The Handler already holds the Runnables, so clearing the sets here does not cancel
            // the posted actions.
            clearPlayTip();
        }
    };
    /**
     * Declines playback: it resets continuePlay so the next play request on mobile data asks
     * again, then posts the stored exit actions and clears both play sets.
     */
    private final DialogInterface.OnClickListener playExitListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            continuePlay = false;
            for (Runnable action : playFailActions) {
                mainHandler.post(action);
            }
            clearPlayTip();
        }
    };
    /**
     * Runs on every dismissal, including the one that follows a button click, so clearPlayTip can
     * run twice; the second call finds empty sets and a null reference and changes nothing.
     */
    private DialogInterface.OnDismissListener playDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            playDialogShown = false;
            clearPlayTip();
        }
    };
    /**
     * The resume path has no session flag, so after confirming, the next resume request on mobile
     * data without the download preference shows the dialog again.
     */
    private final DialogInterface.OnClickListener resumeConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            for (Runnable action : resumeSuccessActions) {
                mainHandler.post(action);
            }
            clearResumeTip();
        }
    };
    private final DialogInterface.OnClickListener resumeExitListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            for (Runnable action : resumeFailActions) {
                mainHandler.post(action);
            }
            clearResumeTip();
        }
    };
    /**
     * Resets the shown flag and drops the resume actions whenever the resume dialog closes,
     * whether or not a button was pressed.
     */
    private DialogInterface.OnDismissListener resumeDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            resumeDialogShown = false;
            clearResumeTip();
        }
    };
    /**
     * Consumes the back key so the tip dialogs can only be closed with their two buttons.
     * Returning false for other keys leaves their default handling in place.
     */
    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    private boolean continuePlay = false;
    /**
     * Every add in this class comes right after a clear, so each set holds at most one Runnable.
     * The dialog listeners read these shared sets when clicked, not when the dialog was built.
     */
    private Set<Runnable> playSuccessActions = new HashSet<Runnable>();
    private Set<Runnable> playFailActions = new HashSet<Runnable>();
    private Set<Runnable> resumeSuccessActions = new HashSet<Runnable>();
    private Set<Runnable> resumeFailActions = new HashSet<Runnable>();

    /**
     * Bound to the looper of the thread that constructed the helper, so every posted action runs
     * on that thread.
     */
    private Handler mainHandler = new Handler();


    /**
     * 播放网络提醒框
     * 
     * @param context 上下文
     * @param operationType 操作类型：0代表播放，1代表下载恢复
     * @param continueAction 当继续执行的回调
     * @param exitAction 当退出执行的回调
     */
    public void showMobileNetworkTip(Context context, int operationType, Runnable continueAction, Runnable exitAction) {
        // The region check comes first: in a restricted region the exit action is posted and a
        // long toast is shown, and no dialog appears whatever the connection is.
        if (!RegionHelper.getInstance().isRegionRestricted()) {
            if (operationType == 0) {
                // This method never checks the connection type, so callers use it once they know
                // mobile data is active. While the play dialog is visible it returns before
                // storing anything, and the visible dialog keeps its earlier actions.
                if (playDialog!=null&&playDialog.isShowing()) {
                    return;
                }
                // When either the preference or the session flag allows mobile play, the continue
                // action is stored and also posted at once. The exit action is only stored; it
                // runs later only if a play dialog's exit button is pressed before the set is
                // cleared.
                if (AppPrefs.getInstance().isMobilePlay() || continuePlay) {
                    // A null argument leaves any earlier stored action in place, so a dialog shown
                    // later could still run a Runnable from a previous call.
                    if (continueAction != null) {
                        playSuccessActions.clear();
                        playSuccessActions.add(continueAction);
                        mainHandler.post(continueAction);
                    }
                    if (exitAction != null) {
                        playFailActions.clear();
                        playFailActions.add(exitAction);
                    }
                } else {
                    if (continueAction != null) {
                        playSuccessActions.clear();
                        playSuccessActions.add(continueAction);
                    }
                    if (exitAction != null) {
                        playFailActions.clear();
                        playFailActions.add(exitAction);
                    }
                    if (playDialog==null||!playDialog.isShowing()) {
                        playDialog = new CustomDialog.Builder(context).setTitle("提示")
                                .setMessage(R.string.tips_mobile_network).setPositiveButton("继续", playConfirmListener)
                                .setNegativeButton("退出", playExitListener).create();
                        playDialog.setOnDismissListener(playDismissListener);
                        playDialog.setCanceledOnTouchOutside(false);
                        playDialog.setOnKeyListener(backKeyListener);
                        // A non-Activity context has no window token, so the dialog is given the
                        // system-alert window type, which lets it appear from a service or
                        // application context.
                        if(!(context instanceof Activity)){
                            playDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
                        }
                        playDialog.show();
                        // This flag tracks visibility apart from the dialog reference. Only the
                        // dismiss listener resets it.
                        playDialogShown = true;
                        XLLog.i("hellohello","alert");
                    }
                }
            } else if (operationType == 1) {
                if (AppPrefs.getInstance().isMobileDownload()) {
                    if (continueAction != null) {
                        resumeSuccessActions.clear();
                        resumeSuccessActions.add(continueAction);
                        mainHandler.post(continueAction);
                    }
                    if (exitAction != null) {
                        resumeFailActions.clear();
                        resumeFailActions.add(exitAction);
                    }
                } else {
                    if (continueAction != null) {
                        resumeSuccessActions.clear();
                        resumeSuccessActions.add(continueAction);
                    }
                    if (exitAction != null) {
                        resumeFailActions.clear();
                        resumeFailActions.add(exitAction);
                    }
                    if (resumeDialog==null||!resumeDialog.isShowing()) {
                        resumeDialog = new CustomDialog.Builder(context).setTitle("提示")
                                .setMessage(R.string.tips_mobile_network).setPositiveButton("继续", resumeConfirmListener)
                                .setNegativeButton("退出", resumeExitListener).create();
                        resumeDialog.setOnDismissListener(resumeDismissListener);
                        resumeDialog.setCanceledOnTouchOutside(false);
                        resumeDialog.setOnKeyListener(backKeyListener);
                        if(!(context instanceof Activity)){
                            resumeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
                        }
                        resumeDialog.show();
                        resumeDialogShown = true;
                    }
                }
            }
        } else {
            if (exitAction != null) {
                mainHandler.post(exitAction);
            }
            ToastUtil.showToast("尚未在您所在的国家或地区提供点播服务！", Toast.LENGTH_LONG);
        }
    }

    /**
     * 播放网络提醒框
     * 
     * @param context 上下文
     * @param operationType 操作类型：0代表播放，1代表下载恢复
     * @param continueAction 完成后的回调
     * @param exitAction 退出后的回调
     * @param onNoNetworkAction 无网络时的回调
     */
    public void checkMobileNetworkWithFallback(Context context, int operationType, Runnable continueAction, Runnable exitAction,
            Runnable onNoNetworkAction) {
        // Differs from checkMobileNetwork in two ways: a visible play dialog is replaced rather
        // than kept, and when no network is available onNoNetworkAction is posted.
        if (!RegionHelper.getInstance().isRegionRestricted()) {
            // Only a connected or connecting mobile-type active network leads to the tip logic;
            // Wi-Fi and other types fall to the else branch below.
            if (isMobileNetwork()) {
                if (operationType == 0) {
                    if (AppPrefs.getInstance().isMobilePlay() || continuePlay) {
                        if (continueAction != null) {
                            playSuccessActions.clear();
                            playSuccessActions.add(continueAction);
                            mainHandler.post(continueAction);
                        }
                        if (exitAction != null) {
                            playFailActions.clear();
                            playFailActions.add(exitAction);
                        }
                    } else {
                        if (continueAction != null) {
                            playSuccessActions.clear();
                            playSuccessActions.add(continueAction);
                        }
                        if (exitAction != null) {
                            playFailActions.clear();
                            playFailActions.add(exitAction);
                        }
                        // The old dialog's dismiss listener is removed before dismissing it.
                        // Otherwise its clearPlayTip would wipe the actions that were just stored
                        // for the new dialog. Any exception from dismiss is swallowed.
                        if(playDialog!=null&&playDialog.isShowing()){
                            try{
                                playDialog.setOnDismissListener(null);
                                playDialog.dismiss();
                            }catch(Exception e){}
                        }
                        playDialog = new CustomDialog.Builder(context).setTitle("提示")
                                .setMessage(R.string.tips_mobile_network).setPositiveButton("继续", playConfirmListener)
                                .setNegativeButton("退出", playExitListener).create();
                        playDialog.setOnDismissListener(playDismissListener);
                        playDialog.setCanceledOnTouchOutside(false);
                        playDialog.setOnKeyListener(backKeyListener);
                        if(!(context instanceof Activity)){
                            playDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
                        }
                        playDialog.show();
                        playDialogShown = true;
                    }
                } else if (operationType == 1) {
                    if (AppPrefs.getInstance().isMobileDownload()) {
                        if (continueAction != null) {
                            resumeSuccessActions.clear();
                            resumeSuccessActions.add(continueAction);
                            mainHandler.post(continueAction);
                        }
                        if (exitAction != null) {
                            resumeFailActions.clear();
                            resumeFailActions.add(exitAction);
                        }
                    } else {
                        if (continueAction != null) {
                            resumeSuccessActions.clear();
                            resumeSuccessActions.add(continueAction);
                        }
                        if (exitAction != null) {
                            resumeFailActions.clear();
                            resumeFailActions.add(exitAction);
                        }
                        if (resumeDialog==null||!resumeDialog.isShowing()) {
                            // Records the time the resume tip was shown. Only the two check
                            // methods write this; showMobileNetworkTip does not.
                            AppPrefs.getInstance().setLastNetworkTipTime(System.currentTimeMillis());
                            resumeDialog = new CustomDialog.Builder(context).setTitle("提示")
                                    .setMessage(R.string.tips_mobile_network).setPositiveButton("继续", resumeConfirmListener)
                                    .setNegativeButton("退出", resumeExitListener).create();
                            resumeDialog.setOnDismissListener(resumeDismissListener);
                            resumeDialog.setCanceledOnTouchOutside(false);
                            resumeDialog.setOnKeyListener(backKeyListener);
                            if(!(context instanceof Activity)){
                                resumeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
                            }
                            resumeDialog.show();
                            resumeDialogShown = true;
                        }
                    }
                }
            } else {
                // Without mobile data there are two cases: no usable network gives a toast and the
                // fallback action, and any other usable network posts the continue action
                // directly.
                if (!isNetworkAvailable()) {
                    ToastUtil.showToast("无网络", Toast.LENGTH_SHORT);
                    if (onNoNetworkAction != null) {
                        mainHandler.post(onNoNetworkAction);
                    }
                } else {
                    // Posted without being stored, so the action sets are left unchanged.
                    if (continueAction != null) {
                        mainHandler.post(continueAction);
                    }
                }
            }
        } else {
            if (exitAction != null) {
                mainHandler.post(exitAction);
            }
            ToastUtil.showToast("尚未在您所在的国家或地区提供点播服务！", Toast.LENGTH_LONG);
        }
    }

    /**
     * 播放网络提醒框
     * 
     * @param context 上下文
     * @param operationType 操作类型：0代表播放，1代表下载恢复
     * @param continueAction 完成后的回调
     */
    public void runWithNetworkCheck(Context context, int operationType, Runnable continueAction) {
        // Passes a null exit action. In a restricted region only the toast appears, and on mobile
        // data any earlier stored exit action stays in place.
        checkMobileNetwork(context, operationType, continueAction, null);
    }
    
    
    /**
     * 网络提醒弹框
     * 
     * @param context 上下文
     * @param operationType 操作类型：0代表播放，1代表下载恢复
     * @param continueAction 完成后的回调
     * @param exitAction 退出后的回调
     */
    public void checkMobileNetwork(Context context, int operationType, Runnable continueAction, Runnable exitAction) {
        if (!RegionHelper.getInstance().isRegionRestricted()) {
            if (isMobileNetwork()) {
                if (operationType == 0) {
                    if (AppPrefs.getInstance().isMobilePlay()
                            || continuePlay) {
                        if (continueAction != null) {
                            playSuccessActions.clear();
                            playSuccessActions.add(continueAction);
                            mainHandler.post(continueAction);
                        }
                        if (exitAction != null) {
                            playFailActions.clear();
                            playFailActions.add(exitAction);
                        }
                    } else {
                        if (continueAction != null) {
                            playSuccessActions.clear();
                            playSuccessActions.add(continueAction);
                        }
                        if (exitAction != null) {
                            playFailActions.clear();
                            playFailActions.add(exitAction);
                        }
                        // A visible dialog is kept, but the sets were just refilled, so its
                        // buttons will run the newest actions. For example, two calls before the
                        // user taps make the buttons run the second caller's Runnables.
                        if (playDialog==null||!playDialog.isShowing()) {
                            playDialog = new CustomDialog.Builder(context).setTitle("提示")
                                    .setMessage(R.string.tips_mobile_network).setPositiveButton("继续", playConfirmListener)
                                    .setNegativeButton("退出", playExitListener).create();
                            playDialog.setOnDismissListener(playDismissListener);
                            playDialog.setCanceledOnTouchOutside(false);
                            playDialog.setOnKeyListener(backKeyListener);
                            if(!(context instanceof Activity)){
                                playDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
                            }
                            playDialog.show();
                            playDialogShown = true;
                        }

                    }
                } else if (operationType == 1) {
                    if (AppPrefs.getInstance().isMobileDownload()) {
                        if (continueAction != null) {
                            resumeSuccessActions.clear();
                            resumeSuccessActions.add(continueAction);
                            mainHandler.post(continueAction);
                        }
                        if (exitAction != null) {
                            resumeFailActions.clear();
                            resumeFailActions.add(exitAction);
                        }
                    } else {
                        if (continueAction != null) {
                            resumeSuccessActions.clear();
                            resumeSuccessActions.add(continueAction);
                        }
                        if (exitAction != null) {
                            resumeFailActions.clear();
                            resumeFailActions.add(exitAction);
                        }
                        if (resumeDialog==null||!resumeDialog.isShowing()) {
                            AppPrefs.getInstance().setLastNetworkTipTime(System.currentTimeMillis());
                            resumeDialog = new CustomDialog.Builder(context).setTitle("提示")
                                    .setMessage(R.string.tips_mobile_network).setPositiveButton("继续", resumeConfirmListener)
                                    .setNegativeButton("退出", resumeExitListener).create();
                            resumeDialog.setOnDismissListener(resumeDismissListener);
                            resumeDialog.setCanceledOnTouchOutside(false);
                            resumeDialog.setOnKeyListener(backKeyListener);
                            if(!(context instanceof Activity)){
                                resumeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
                            }
                            resumeDialog.show();
                            resumeDialogShown = true;
                        }
                    }
                } else {
                    if (continueAction != null) {
                        mainHandler.post(continueAction);
                    }
                }
            } else {
                // With no network only a toast appears; neither the continue nor the exit action
                // runs.
                if (!isNetworkAvailable()) {
                    ToastUtil.showToast("无网络", Toast.LENGTH_SHORT);
                } else {
                    if (continueAction != null) {
                        mainHandler.post(continueAction);
                    }
                }
            }
        } else {
            if (exitAction != null) {
                mainHandler.post(exitAction);
            }
            ToastUtil.showToast("尚未在您所在的国家或地区提供点播服务！", Toast.LENGTH_LONG);
        }
    }

    /**
     * Looks only at the connection type and the mobile-play preference. It ignores continuePlay
     * and the region check.
     */
    public boolean isMobileNetworkTipNeeded() {
        return isMobileNetwork() && !AppPrefs.getInstance().isMobilePlay();
    }

    /**
     * Queries the active network through the application context. Any exception gives false and,
     * when the context exists, records an analytics event.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager manager = (ConnectivityManager) PhoneKankanApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            if (manager.getActiveNetworkInfo() == null) {
                return false;
            }
            return manager.getActiveNetworkInfo().isAvailable();
        } catch (Exception e) {
            if (PhoneKankanApplication.appContext != null) {
                MobclickAgent.onEvent(PhoneKankanApplication.appContext, "isNetworkAvailableException");
            }
        }
        return false;
    }

    /**
     * True only when the active network is of mobile type and is connected or connecting; a
     * missing active network counts as not mobile.
     */
    public boolean isMobileNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) PhoneKankanApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Private, so instances come only from init() and getInstance(). Field initializers run here,
     * which creates the Handler on the calling thread.
     */
    private NetworkTipHelper() {

    }

    /**
     * Drops the play dialog reference without dismissing it and leaves playDialogShown as it is;
     * the dismiss listener resets that flag.
     */
    private void clearPlayTip() {
        playSuccessActions.clear();
        playFailActions.clear();
        playDialog = null;
    }
    private CustomDialog playDialog = null;
    /**
     * False whenever the reference was cleared, which happens after any button click or dismissal.
     */
    public boolean isPlayDialogShowing() {
        return playDialog != null?playDialog.isShowing():false;
    }
    /**
     * Covers only the play and disconnect dialogs. Dismissing the play dialog fires its dismiss
     * listener, which clears the stored play actions without running them.
     */
    public void dismissDialogs() {
        if (playDialog != null && playDialog.isShowing()){
            try{
                playDialog.dismiss();
            }catch(Exception e){
                
            }
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()){
            try{
                disconnectDialog.dismiss();
            }catch(Exception e){
                
            }
        }
    }
    private void clearResumeTip() {
        resumeSuccessActions.clear();
        resumeFailActions.clear();
        resumeDialog = null;
    }
    private CustomDialog resumeDialog;
    /**
     * Kept after dismissal so reshowDisconnectDialog can show the same instance with its original
     * listeners.
     */
    private CustomDialog disconnectDialog;
    /**
     * In the fallback path the old dialog's listener is detached before dismissal, so this flag is
     * never reset there; the new dialog sets it true again right away.
     */
    private boolean playDialogShown = false;
    private boolean resumeDialogShown = false;

    public boolean isPlayDialogShown() {
        return playDialogShown;
    }

    public boolean isResumeDialogShown() {
        return resumeDialogShown;
    }
    private AlertDialog noNetworkDialog = null;

    /**
     * The caller's listeners are attached directly, so this dialog uses none of the stored action
     * sets and none of the shared listeners. It is not cancelable, so the back key cannot close
     * it.
     */
    public void showDisconnectDialog(Context context,  DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener exitListener) {
        // While a disconnect dialog is visible, a repeat call does nothing and the new listeners
        // are ignored.
        if (disconnectDialog == null || !disconnectDialog.isShowing()) {
            CustomDialog dialog = new CustomDialog.Builder(context).
                    setTitle("提示").setMessage("网络已断开，连接网络后请点击“继续”播放").setGravity2(Gravity.LEFT | Gravity.CENTER_VERTICAL).setPositiveButton("继续", confirmListener)
                    .setNegativeButton("退出", exitListener).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if(!(context instanceof Activity)){
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
            }
            dialog.show();
            disconnectDialog = dialog;
        }
    }
    
    /**
     * Does nothing if no disconnect dialog was ever created or if it is already showing.
     */
    public void reshowDisconnectDialog() {
        if (disconnectDialog != null && !disconnectDialog.isShowing()) {
            disconnectDialog.show();
        }
    }

    /**
     * Reads the Wi-Fi network's own state rather than the active network, so it reports true while
     * Wi-Fi is connecting even if another network is active.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PhoneKankanApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns null when Wi-Fi is disabled or no connection info is returned. When Wi-Fi is enabled
     * but not connected the address is 0, which formats as 0.0.0.0.
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                int ip = wifiInfo.getIpAddress();
                // The int holds the first octet in its low byte. For example, 0x0101A8C0 gives
                // 0xC0, 0xA8, 0x01 and 0x01, which is 192.168.1.1. Shift binds tighter than &, and
                // the mask removes sign bits from the arithmetic shift. Locale.US keeps the digits
                // ASCII.
                return String.format(Locale.US, "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
                        (ip >> 16 & 0xff), (ip >> 24 & 0xff));
            }
        }
        return null;
    }

    public void showNoNetworkDialog(final Context context) {
        // Only one no-network dialog exists at a time. The field is reset in the finally blocks
        // of the two buttons and when the dialog is cancelled with back or a touch outside.
        if (noNetworkDialog == null) {
            noNetworkDialog = new AlertDialog.Builder(context).setTitle(R.string.tip).setMessage(R.string.tops_no_network)
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // If starting the settings screen throws, the exception is printed
                                // and the finally block still clears the field, so a later call
                                // can build a new dialog.
                                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                noNetworkDialog = null;
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                noNetworkDialog = null;
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            noNetworkDialog = null;
                        }
                    }).create();
            noNetworkDialog.show();
        }
    }

    /**
     * Starts true, and nothing in this class resets it; callers change it through
     * setNeedShowMobileTip.
     */
    private boolean showMobileTip = true;

    /** 在线播放时还要提醒移动网络: 用户未允许移动网络播放, 且这次播放还没提醒过。 */
    public boolean needShowMobileTip() {
        // The "not yet reminded" part of the condition is only the showMobileTip flag.
        // continuePlay and the region check are not consulted here.
        return showMobileTip && isMobileNetworkTipNeeded();
    }

    /**
     * Callers set this to false once the tip has been shown for a playback, and back to true when
     * reminders should resume.
     */
    public void setNeedShowMobileTip(boolean show) {
        showMobileTip = show;
    }
}
