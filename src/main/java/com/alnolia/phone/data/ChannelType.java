/*
 * Maps a MovieType constant to the channel name used in ad requests.
 */
package com.alnolia.phone.data;

import com.alnolia.data.MovieType;

/**
 * 影片类型对应的频道名(广告请求用)。
 */
public class ChannelType {

	public static String getName(int movieType) {
		switch (movieType) {
			case MovieType.MOVIE:
				return "movie";
			case MovieType.TV:
				return "teleplay";
			case MovieType.VARIETY:
				return "variety";
			case MovieType.ANIME:
				return "anime";
			case MovieType.DOCUMENTARY:
				return "documentary";
			case MovieType.SHORT_VIDEO:
				return "shortvideo";
			// Any type not listed above, including unknown values, gives "other".
			default:
				return "other";
		}
	}
}
