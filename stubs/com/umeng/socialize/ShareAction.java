package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK (not served; the share platforms can't be reached here): share() starts and then
 * reports an error to the callback, so nothing is ever shared.
 */
public class ShareAction {
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		return this;
	}

	public void share() {
		if (callback != null) {
			callback.onStart(platform);
			callback.onError(platform, new UnsupportedOperationException("no share platform is reachable"));
		}
	}
}
