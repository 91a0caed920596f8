/*
 * Chooses download storage roots by API level: from Honeycomb on it follows
 * AppPrefs.getDownloadPath and the ExternalStorage SD card and flash paths, and below Honeycomb it
 * uses Environment's external storage directory. An empty string stands for "no usable path".
 */
package com.alnolia.phone.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

public class StoragePathUtil {
	public static String getStoragePath(Context ctx) {
		String path = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int pref = AppPrefs.getInstance().getDownloadPath();
			// Code 47 selects the SD card path and 77 the internal path; any other stored code
			// leaves the path empty.
			if (pref == 47) {
				path = getSdCardPath(ctx);
			} else if (pref == 77) {
				path = getInternalPath(ctx);
			}
		} else {
			path = getExternalStoragePath();
		}

		return path;
	}
	
	
	/**
	 * From Honeycomb on, storage counts as present when either the internal or the SD card path is
	 * non-empty; below it, the external storage state must be MEDIA_MOUNTED.
	 */
	public static boolean hasStorage(Context ctx){
		boolean flag = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			String pathInternal = getInternalPath(ctx);
			String pathSd = getSdCardPath(ctx);
			if(TextUtils.isEmpty(pathInternal) == false || TextUtils.isEmpty(pathSd) == false){
				flag = true;
			}
			
		} else  {
			flag = isExternalStorageMounted();
		}
		return flag;
	}
	
	/**
	 * From Honeycomb on this is a plain string prefix test against each non-empty root, e.g.
	 * /storage/sd/a.mp4 with an SD root of /storage/sd gives true; below Honeycomb the path is not
	 * inspected and only the mount state is returned.
	 */
	public static boolean isInStorage(Context ctx, String path){
		boolean flag = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			String pathInternal = getInternalPath(ctx);
			String pathSd = getSdCardPath(ctx);
			if((TextUtils.isEmpty(pathInternal) || path.startsWith(pathInternal) == false)
				&& (TextUtils.isEmpty(pathSd) || path.startsWith(pathSd) == false)){
				flag = false;
			}
		} else  {
			flag = AppUtils.isSdcardMounted();
		}
		return flag;
	}
	
	/**
	 * True below Honeycomb, or whenever the stored or default download code is 77, the code mapped
	 * to the internal path.
	 */
	public static boolean isLegacyStorage(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || 
				AppPrefs.getInstance().getDownloadPath() == 77;
	
	}
	

	private static String getExternalStoragePath() {
		return isExternalStorageMounted() ? Environment
				.getExternalStorageDirectory().getPath() : "";
	}

	private static boolean isExternalStorageMounted() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	public static String getSdCardPath(Context ctx) {
		return ExternalStorage.getSdcardPath();
	}

	public static String getInternalPath(Context ctx) {
		return ExternalStorage.getFlashPath(ctx);
	}

}
