package com.alnolia.media;

import android.content.Context;

/**
 * Entry point of the media layer; the application calls init once on a fast CPU.
 */
public class Media {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
