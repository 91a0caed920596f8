/*
 * Callback reporting an image load result for a URL as a state constant.
 */
package com.cyvolio.android.view;

public interface OnLoadImageListener 
{
	int STATE_IMAGE_LOAD_SUCCEED = 1;
	int STATE_IMAGE_LOAD_FAIL = 2;
	
	void onLoadCompleted(String url, int state);
}
