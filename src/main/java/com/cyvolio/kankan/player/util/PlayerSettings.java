/*
 * Static helpers shared by the player. The predicates classify play requests and items by type and
 * playMode, and formatTime renders positions. The playback flag is persisted in the
 * "player_settings" SharedPreferences through the application context. loopPending is held in
 * memory for the whole process and starts as false.
 */
package com.cyvolio.kankan.player.util;

import android.content.Context;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.player.LocalMediaSource;
import com.alnolia.phone.player.LocalPlayItem;
import com.alnolia.phone.player.OnlinePlayItem;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;

/**
 * 播放器的设置和判断: 屏幕模式(0 全屏, 1 小屏, 2 迷你窗口), 播放列表/播放项是在线还是本地, 时间格式, 以及硬件解码的播放标志和
 * 下一次准备时的循环播放。
 */
public class PlayerSettings {
	public static final int SCREEN_FULL = 0;
	public static final int SCREEN_SMALL = 1;
	public static final int SCREEN_MINI = 2;

	/**
	 * Held in memory only, unlike the playback flag; callers must clear it after use to keep it
	 * one-shot.
	 */
	private static boolean loopPending;

	public static boolean isFullScreen(int screenMode) {
		return screenMode == SCREEN_FULL;
	}

	public static boolean isSmallScreen(int screenMode) {
		return screenMode == SCREEN_SMALL;
	}

	public static boolean isOnlinePlaylist(PlayRequest playList) {
		// Only a LocalMediaSource with playMode 0 counts; any other PlayRequest subtype gives
		// false, and so does null, because instanceof is false for null.
		return playList instanceof LocalMediaSource && ((LocalMediaSource) playList).playMode == 0;
	}

	public static boolean isLocalPlaylist(PlayRequest playList) {
		return playList instanceof LocalMediaSource && ((LocalMediaSource) playList).playMode == 1;
	}

	/**
	 * Gives the same result as isOnlinePlaylist, just as isLocalPlay matches isLocalPlaylist.
	 */
	public static boolean isOnlinePlay(PlayRequest playList) {
		return isOnlinePlaylist(playList);
	}

	public static boolean isLocalPlay(PlayRequest playList) {
		return isLocalPlaylist(playList);
	}

	public static boolean isOnlineItem(PlayItem item) {
		return item instanceof OnlinePlayItem;
	}

	public static boolean isLocalItem(PlayItem item) {
		return item instanceof LocalPlayItem;
	}

	/** 毫秒数转为"分:秒", 满一小时为"时:分:秒"。 */
	public static String formatTime(int millis) {
		// Integer division truncates first, so 59999 ms shows as 00:59; the max turns negative
		// input into 00:00.
		int seconds = Math.max(0, millis / 1000);
		if (seconds >= 3600) {
			// Example: 3725000 ms is 3725 s, shown as 01:02:05. Below 3600 s the hour field is
			// left out, so 3599 s shows as 59:59.
			return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 上一次硬件解码的播放是否正常(正常时可自动播放)。 */
	public static boolean getPlaybackFlag() {
		// Returns false when the application context is not yet set or the key was never stored.
		return PhoneKankanApplication.appContext != null && PhoneKankanApplication.appContext
				.getSharedPreferences("player_settings", Context.MODE_PRIVATE).getBoolean("playback_flag", false);
	}

	public static void setPlaybackFlag(boolean flag) {
		if (PhoneKankanApplication.appContext != null) {
			// apply writes in the background; when there is no application context the call does
			// nothing.
			PhoneKankanApplication.appContext.getSharedPreferences("player_settings", Context.MODE_PRIVATE).edit()
					.putBoolean("playback_flag", flag).apply();
		}
	}

	/** 下一次准备好时是否接着循环播放(只用一次)。 */
	public static boolean isLoopPending() {
		return loopPending;
	}

	public static void setLoopPending(boolean pending) {
		loopPending = pending;
	}
}
