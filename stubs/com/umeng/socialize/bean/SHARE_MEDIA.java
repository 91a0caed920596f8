package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (the SDK is not served).
 */
public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
