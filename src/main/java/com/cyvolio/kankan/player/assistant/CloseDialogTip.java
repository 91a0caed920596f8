/*
 * Shows a delayed prompt about a slow network with two buttons. dialogStarted() schedules one
 * reusable task on a handler 30 seconds ahead. When the task runs, it builds and shows an
 * AlertDialog only if the prompt is still wanted and no dialog is already open. The positive
 * button runs the caller's OnDialogCloseCallback, and both buttons clear mDialog. The no-argument
 * Handler binds to the Looper of the thread that builds this object, so the object must be created
 * on a thread that has a Looper.
 */
package com.cyvolio.kankan.player.assistant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class CloseDialogTip {
   
    /**
     * Delay before the prompt appears, in milliseconds: 30000 ms is 30 s.
     */
    private int DIALOG_TIME_UP = 30000;
    
    private Context mContext;
    
    private AlertDialog mDialog;
    
    private OnDialogCloseCallback mCallback = null;
    
    /**
     * True means the prompt is unwanted. The task reads this flag when it fires, so setting it
     * true after arming stops the dialog even though the posted task stays queued.
     */
    private boolean mIsDialogDismissed;
    
    /**
     * One shared instance, so removeCallbacks in dialogStarted can cancel an earlier post of the
     * same task.
     */
    private CloseDialogTask mDialogClosingTask = new CloseDialogTask();

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
        }
    };
    
    public interface OnDialogCloseCallback {
        public void onCloseCallback();
    }
    
    /**
     * Starts as dismissed, so nothing shows until dialogStarted arms it.
     */
    public CloseDialogTip(OnDialogCloseCallback callback, Context context) {
        mCallback = callback;
        mContext = context;
        mIsDialogDismissed = true;
    }
    
    /**
     * Passing false re-enables the prompt but schedules nothing; any open dialog is closed in
     * either case.
     */
    public void setDialogStatus(boolean isDismissed) {
        mIsDialogDismissed = isDismissed;
        dismissDialog();
    }
    
    public void dismissDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    class CloseDialogTask implements Runnable {
        public void run() {
            // A run that fires while a dialog is already open does nothing.
            if (!mIsDialogDismissed && null == mDialog) {
                mDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您当前的网络环境较差，退出还是继续等待？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (null != mCallback) {
                                    mCallback.onCloseCallback();
                                }
                                mDialog = null;
                            }
                        }).setNegativeButton("等待", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog = null;
                            }
                        }).create();
                // If show() throws, the exception is printed and mDialog stays set, so later runs
                // skip showing until dismissDialog clears it.
                try {
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Repeated calls restart the countdown instead of stacking runs: calls at 0 s and 10 s show
     * the prompt once, at 40 s.
     */
    public void dialogStarted() {
        dismissDialog();
        
        mIsDialogDismissed = false;
        mHandler.removeCallbacks(mDialogClosingTask);
        mHandler.postDelayed(mDialogClosingTask, DIALOG_TIME_UP);
    }
}
