/*
 * One volatile app-wide flag, so a state set on one thread is seen by readers on any other.
 */
package com.cyvolio.kankan.player;

/**
 * 应用中是否有视频在播放(其他页面据此决定是否暂停自己的声音等)。
 */
public class PlaybackTracker {
	private static volatile boolean playing;

	public static void markPlaying() {
		playing = true;
	}

	public static void markPaused() {
		playing = false;
	}

	public static boolean isPlaying() {
		return playing;
	}
}
