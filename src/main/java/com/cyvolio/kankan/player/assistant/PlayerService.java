/*
 * Manages one player's link to KankanService: starting, binding, unbinding and stopping the
 * service, and starting and stopping its download engine once connected. The video mode decides
 * whether any of this runs, and setServiceNeedStart can override that choice. The expected order
 * is startService, then bindService. On connection the handler is registered, the
 * OnServiceConnected listener receives the service, and the engine is started. Later come
 * stopDownloadEngine, unbindService and stopService.
 */
package com.cyvolio.kankan.player.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.util.Util;

public class PlayerService {
	private String                  TAG = "PlayerService";
	private Context 				mContext = null;
	private boolean                 mIsServiceBinded    = false;
	private KankanService    		mService            = null;
    /**
     * Engine state: -1 means not tried, 1 means started by this object, and 0 means the start call
     * returned false.
     */
    private int                     mNeedStop           = -1;
	private boolean 		   		mIsServiceNeeded = true;
	private int						mVideoMode;
	private Handler					mPlayHandler;
	private OnServiceConnected		mOnConn = null;
	private boolean					mIsNeedStopService = false;
	
	public interface OnServiceConnected {
		public void onDownloadEngineReady();
		public void onServiceConn(KankanService service);
	}
	
	public PlayerService(Context context, Handler handler, int curVideoMode) {
		mContext = context;
		mVideoMode = curVideoMode;
		mPlayHandler = handler;
		// For example, mode 0 or -1 gives false and every call below returns early; mode 2 gives
		// true.
		mIsServiceNeeded = ((0 != mVideoMode)
				&& (-1 != mVideoMode));
	}
	
	public void setServiceNeedStart(boolean isNeedStart) {
		mIsServiceNeeded = isNeedStart;
	}
	
	public void setServiceConnInterface(OnServiceConnected onConn) {
		mOnConn = onConn;
	}
	
	/**
	 * Stops the engine only if this object started it (flag 1) and the service is still connected.
	 * The flag resets to -1 so a later connection can start the engine again.
	 */
	public void stopDownloadEngine() {
        Util.printLog("stopDownloadEngine begin");
        if (mService != null && 1 == mNeedStop) {
            mService.stopDownloadEngine(mPlayHandler, 1001);
            Util.log(TAG, "KankanTaskInfo.RELEASE stop Engine");
            mNeedStop = -1;
            Util.printLog("stopDownloadEngine end");
        }
    }
	
	/**
	 * Calls the service only while the flag is -1, so there is at most one start per cycle. It
	 * needs mService set, which is why it is called from onServiceConnected.
	 */
	private int startDownloadEngine() {
        Util.printLog("startDownloadEngine-->mNeedStop" + mNeedStop);
        if (-1 == mNeedStop) {
            if (mService.startDownloadEngine(mPlayHandler, 1000)) {
                mNeedStop = 1;
            } else {
                mNeedStop = 0;
            }
            Util.log(TAG, "Need Stop:" + mNeedStop);
        }
        return mNeedStop;
    }
	
    public void startService() {
        if (!mIsServiceNeeded) {
            Util.log(TAG, "Not needed to start service.........");
            return;
        }

    	// The flag is set only when this object started the service, so stopService leaves alone a
    	// service that was already running.
    	if (!KankanService.isServiceRunning()) {
    		Intent in = new Intent();
    		in.setClass(mContext, KankanService.class);
            mContext.startService(in);
    		mIsNeedStopService = true;
    		Util.log(TAG, "Service has started.........");
    	}
    }
    
    private ServiceConnection   mConn               = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((KankanService.KankanBinder)service).getService();
            Util.log(TAG,"onServiceConnected:" + mService);
            // The handler is registered before the listener is told, so the listener can rely on
            // service messages reaching the player.
            mService.setServiceListener(mPlayHandler);
            if (null != mOnConn) {
                mOnConn.onServiceConn(mService);
            }
            // 0 means the start call returned false, which is taken as the engine already running,
            // so readiness is reported at once, as it is on a later connection (flag already set).
            if (-1 != mNeedStop || 0 == startDownloadEngine()) {
                Util.printLog("Engin is already started...");
                if (null != mOnConn) {
                	mOnConn.onDownloadEngineReady();
                }
            } else {
                // After a successful start the flag is 1, so stopDownloadEngine() stops the engine
                // this player started.
                mNeedStop = 1;
                Util.printLog("Engin is started for the first time...");
            }
        };

        public void onServiceDisconnected(ComponentName name) {
            Util.log(TAG,"onServiceDisconnected");
            // After a disconnect the binding flag stays set, and stopDownloadEngine does nothing
            // until the service reconnects.
            mService = null;
        };
    };
    
    public boolean bindService() {
        if (!mIsServiceNeeded) {
            Util.log(TAG, "Not needed to bind service.........");
            return false;
        }

    	if (!mIsServiceBinded) {
    		Intent intent = new Intent();
            intent.setClass(mContext, KankanService.class);
            // Flags of 0 omit BIND_AUTO_CREATE, so the connection arrives only once the service is
            // running; startService comes first for that reason. The method returns true even when
            // the platform reports a failed bind.
            mIsServiceBinded = mContext.bindService(intent, mConn, 0);
    		
    		Util.log(TAG, "Service has been bound.........");
    	}
    	return true;
    }
    
    public void unbindService() {
        if (!mIsServiceNeeded) {
            Util.log(TAG, "Not needed to unbind service.........");
            return;
        }

    	if (mIsServiceBinded) {
    		mContext.unbindService(mConn);
    		mIsServiceBinded = false;
    	}
    	// Clears the service's listener after unbinding, using the last connected reference, so
    	// the handler gets no further messages.
    	if (null != mService) {
        	mService.setServiceListener(null);    		
    	}
    	Util.log(TAG, "Succeed to unbind service.........");
    }
    
    public void stopService() {
        if (!mIsServiceNeeded) {
            Util.log(TAG, "Not needed to stop service.........");
            return;
        }

    	// Stops only a service that this object started in startService.
    	if (mIsNeedStopService) {
    		Intent in = new Intent();
    		in.setClass(mContext, KankanService.class);
            boolean bRetVal = mContext.stopService(in);
            Util.log(TAG, " , bRetVal : " + bRetVal);
    	}
    }
}
