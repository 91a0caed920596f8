/*
 * Plain holder pairing one segment's title with its play address; both fields are public.
 */
package com.cyvolio.kankan.model;

/**
 * 一部影片中一段(一集或一节)的标题和播放地址
 */
public class CSubUrl {
	public String mstrSubTile;
	public String mstrUrl;

	public CSubUrl(String subTitle, String url) {
		mstrSubTile = subTitle;
		mstrUrl = url;
	}
}
