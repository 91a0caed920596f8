/*
 * Shows a full-screen player control overlay as a window through WindowManager and toggles its
 * info panel on taps. createPlayerControllerView must run first, because it inflates the view and
 * finds the info panel that the add, remove and visibility methods use. Taps are debounced and
 * then become handler message 40 or 41, depending on whether the panel is visible. Sending 40 also
 * starts a 6-second timer that later sends 41. mIsViewRemoved tracks attachment, so add and remove
 * each act once per state change.
 */
package com.cyvolio.kankan.player.uicontrol;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cyvolio.kankan.R;

public class PlayerViewController {
    private static final long CLICK_INTERVAL_TIME_MIN = 500L;
    private Context mContext;
    /**
     * Starts at construction time, so taps within the first 500 ms after construction are ignored
     * too.
     */
    private long mLastClickTime = System.currentTimeMillis();;
    private Handler mHandler;
    private RelativeLayout mPlayViewInfo;
    private View              mPlayerCtlView;
    private boolean           mIsViewRemoved  = true;

    public PlayerViewController(Context context, Handler handler){
        mContext  = context;
        mHandler = handler;
    }

    public View createPlayerControllerView() {
        LayoutInflater li   = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlayerCtlView      = li.inflate(R.layout.player_controller, null);
        mPlayViewInfo       = (RelativeLayout)mPlayerCtlView.findViewById(R.id.play_view_info);
        mPlayerCtlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: with the last accepted tap at 1000 ms, a tap at 1300 ms gives
                // 300 < 500 and is dropped. A tap at 1500 ms is accepted and becomes the new
                // reference.
                if (System.currentTimeMillis() - mLastClickTime >= CLICK_INTERVAL_TIME_MIN) {
                    mLastClickTime = System.currentTimeMillis();
                    setPlayerCtlVisibility();
                }
            }
        });
        return mPlayerCtlView;
    }

    public void addPlayerControllerLayout() {
        // Keeps the same view from being passed to addView a second time while it is still
        // attached.
        if (mIsViewRemoved) {
            // Uses the application context's WindowManager, so the overlay window is not tied to
            // one activity. TYPE_PHONE is a system-level window type that needs overlay
            // permission.
            WindowManager wm        = (WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmParams  = new WindowManager.LayoutParams();
            wmParams.type           =  WindowManager.LayoutParams.TYPE_PHONE;
            wmParams.flags          |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // This plain assignment replaces the flags, so they end up as FLAG_NOT_FOCUSABLE alone
            // and the overlay never takes key focus.
            wmParams.flags          = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity        = Gravity.LEFT | Gravity.TOP;
            wmParams.x              = 0;
            wmParams.y              = 0;
            wmParams.width          = WindowManager.LayoutParams.FILL_PARENT;
            wmParams.height         = WindowManager.LayoutParams.FILL_PARENT;
            wmParams.format         = PixelFormat.RGBA_8888;
            wm.addView(mPlayerCtlView, wmParams);
            mIsViewRemoved          = false;
        }
    }

    public void removePlayerControllerLayout() {
        if (!mIsViewRemoved) {
            WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mPlayerCtlView);
            mIsViewRemoved = true;
        }
    }

    public boolean isViewRemoved(){
        return mIsViewRemoved;
    }

    public void setPlayerCtlVisibility() {
        if (mPlayViewInfo.getVisibility() == View.VISIBLE) {
            mHandler.sendEmptyMessage(41);
        } else {
            mHandler.sendEmptyMessage(40);
            disappearInSeconds();
        }
    }

    public void disappearInSeconds() {
        // Removing the pending hide first leaves at most one queued, so each call restarts the
        // 6000 ms countdown instead of stacking timers.
        mHandler.removeCallbacks(mControlRun);
        mHandler.postDelayed(mControlRun, 6000);
    }

    private Runnable mControlRun = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(41);
        }
    };

    public void setVisibility(int visibility){
        mPlayViewInfo.setVisibility(visibility);
    }
}
