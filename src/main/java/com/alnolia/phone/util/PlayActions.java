/*
 * Holds the broadcast action string that CustomDialog sends with its isPlay extra.
 */
package com.alnolia.phone.util;

public class PlayActions {
	public static String PLAY_ACTION = "com.alnolia.phone.play";
}
