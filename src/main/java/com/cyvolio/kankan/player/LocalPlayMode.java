/*
 * Base for play modes of files on the device: the given path is used directly as the prepared URL,
 * and these modes report a single resolution, no next video and not online.
 */
package com.cyvolio.kankan.player;

import android.content.ContentValues;
import android.content.Context;

public abstract class LocalPlayMode extends VideoPlayMode {

	protected ContentValues mValues;
	public LocalPlayMode(Context context, String url, int playMode) {
		super(context, playMode);
		
		mUrlReady = url;
		mValues = new ContentValues() ;
	}
	
	public boolean isVideoMultiResolution(){
		return false;
	}
	
	public boolean isNextVideoExist(){
		return false;
	}
	
	public boolean isOnlineVideo(){
		return false;
	}

}
