/*
 * Wraps a native server. start copies the bundled assets into respath, then runs native init and
 * startserver, and stop runs stopserver; the mIsInit flag turns a repeated start or stop into a
 * no-op until the other one has run. getNetAddr forwards to native code.
 */
package com.cyvolio.kankan.service;

import android.content.Context;

import com.cyvolio.kankan.util.AssetFiles;
import com.cyvolio.kankan.util.Util;

public class WifiEngine {
	private static final String TAG = "WifiEngine";
	
	private Context mContext;
	
	private boolean mIsInit;

	public WifiEngine(Context context) {
		mContext = context;
	}

	public void start(Object wtfv, String homepath, String respath, String downloadpath) {
		Util.log(TAG," start homepath : " + homepath + " , respath : " + respath + " , downloadpath : " + downloadpath + " , mIsInit : " + mIsInit);
		if (!mIsInit) {
			AssetFiles assetfile = new AssetFiles();
			assetfile.copyResource(mContext.getAssets(), respath);
			
			Util.log(TAG, "Start Wifi Engine!");
			init();
			startserver(wtfv, homepath, respath, downloadpath);
			// Set only after startserver returns, so an exception from native code leaves the
			// engine uninitialized and a later start runs the whole sequence again.
			mIsInit = true;
		}
		Util.log(TAG,"start start");
	}

	public void stop() {
		Util.log(TAG,"stop start mIsInit : " + mIsInit);
		if (mIsInit) {
			Util.log(TAG, "Stop Wifi Engine!");
			stopserver();
			mIsInit = false;
		}
	}
	
	public String getNetAddr() {
		Util.log(TAG," getNetAddr start");
		return getnetaddr();
	}

	private native void init();

	private native void stopserver();

	private native void startserver(Object wtfv, String homepath, String respath, String downloadpath);
	
	private native String getnetaddr();
}
