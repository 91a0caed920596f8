/*
 * Sorts type codes: only code 6 counts as short video, and any code from 1 through 5 counts as
 * long video.
 */
package com.alnolia.data;

/**
 * 影片类型: 1 电影, 2 电视剧, 3 综艺, 4 动漫, 5 纪录片 (长视频), 6 短视频。
 */
public class MovieType {
	public static final int MOVIE = 1;
	public static final int TV = 2;
	public static final int VARIETY = 3;
	public static final int ANIME = 4;
	public static final int DOCUMENTARY = 5;
	public static final int SHORT_VIDEO = 6;

	public static boolean isShortVideo(int type) {
		return type == SHORT_VIDEO;
	}

	public static boolean isLongVideo(int type) {
		// Example: 5 passes, while 0 and 6 fail.
		return type >= MOVIE && type <= DOCUMENTARY;
	}
}
