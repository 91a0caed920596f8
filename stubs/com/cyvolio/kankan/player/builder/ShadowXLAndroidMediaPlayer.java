package com.cyvolio.kankan.player.builder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the loading of the native player libraries of XLAndroidMediaPlayer (they can't be had): a
 * Robolectric shadow, registered in robolectric.properties; the static initializer loads nothing. The natives
 * themselves are in ShadowXLAndroidMediaPlayerEKK.
 */
@Implements(XLAndroidMediaPlayer.class)
public class ShadowXLAndroidMediaPlayer {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
