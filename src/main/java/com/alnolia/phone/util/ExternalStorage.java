package com.alnolia.phone.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage roots: the built-in ("flash") storage and a removable SD card, each "" when not available.
 */
public class ExternalStorage {

	/** The first removable volume named in SECONDARY_STORAGE that exists. */
	public static String getSdcardPath() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(":")) {
				if (path.length() > 0 && new File(path).isDirectory()) {
					return path;
				}
			}
		}
		return "";
	}

	public static String getFlashPath(Context ctx) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getPath();
	}
}
