package com.alnolia.media;

import android.app.Application;

/**
 * Playback statistics of the running application, kept from the moment it is created.
 */
public class MediaStastic {
	private final Application application;
	private final long createdAt;

	public MediaStastic(Application application) {
		this.application = application;
		this.createdAt = System.currentTimeMillis();
	}
}
