/*
 * Holds one process-wide MediaPlayerBridge reference in a mutable static field.
 */
package com.alnolia.phone.util;

public class PlayerHolder {
	public static MediaPlayerBridge mediaPlayer = null;
}
