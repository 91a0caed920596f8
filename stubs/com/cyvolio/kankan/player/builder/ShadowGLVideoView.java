package com.cyvolio.kankan.player.builder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native GL renderer behind GLVideoView (part of the old player's native libraries, which can't
 * be had): a Robolectric shadow, registered in robolectric.properties, in place of its natives. It keeps whether
 * drawing runs and at what video size; no frames are drawn.
 */
@Implements(GLVideoView.class)
public class ShadowGLVideoView {
	private int width = -1, height = -1;

	@Implementation
	protected void nativeInit(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Implementation
	protected void nativeUninit() {
		width = height = -1;
	}

}
