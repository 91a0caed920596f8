/*
 * Stores bitmaps as files under an "image" subdirectory of the app cache directory and records
 * each file against its image key through CacheInfoDbAccess, so a later lookup by key can decode
 * the file again. saveCache2File writes the file via saveAsFile, then saves a record with hit
 * count 1, and deletes the file if that record is not saved. getBitmap goes the other way, from
 * record to decoded bitmap, and puts the bitmap into an ImageMemoryCacheManager cache. freeUp
 * measures the cache directory and, once a size or count limit is reached, removes records and
 * files older than the expiry time. The measured size and both limits are static fields shared by
 * every caller.
 */
package com.cyvolio.android.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.util.FileUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;

public class FileCacheManager {
	private static final String TAG = "FileCacheManager";
	/**
	 * 12 * 60 * 1000 = 720,000 ms, which is twelve minutes; freeUp compares each record's age in
	 * milliseconds against it.
	 */
	private static final int CACHE_FILE_EXPIRE_TIME_THREHOLD = 12 * 60 * 1000;
	private static final int CLEAR_UP_THRESHOLD = 200;// If number of
														// cache files exceeds
														// this value, will
														// trigger clear up
														// operation
	private static final int CACHE_FILESIZE_THREHOLD = 10 * 1024 * 1024;
	private static final int CACHE_FILE_EXPIRE_HIT_COUNT_THREHOLD = 10;

	/**
	 * Last measured cache size in bytes, rewritten by getCurrentCacheFileSize and therefore by
	 * freeUp.
	 */
	private static long mCurrentCacheSize;
	private static int cacheMaxFileSize = CACHE_FILESIZE_THREHOLD;
	private static int cacheMaxFileCount = CLEAR_UP_THRESHOLD;
	public static String CACHE_DIR = "image";

	/**
	 * The trailing slash lets callers append a file name directly. A "" result means the directory
	 * could not be made: composeFileNameWithCaheDir then yields the bare name, and saveAsFile
	 * skips writing.
	 */
	private static String ensureCacheDir(Context ctx) {
		File cacheDir = ctx.getCacheDir();
		String fullPath = cacheDir.getPath() + "/" + CACHE_DIR + "/";
		boolean exists = FileUtility.ensureDir(fullPath);
		if (!exists)
			fullPath = "";

		return fullPath;
	}

	public static String composeFileNameWithCaheDir(Context ctx, String fileName) {
		String fullCachDirPath = ensureCacheDir(ctx);
		return fullCachDirPath + fileName;
	}

	public static Bitmap getLocalBitmap(Context ctx, String fileName) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		// The exception is thrown before the try block, so it reaches the caller; getBitmap
		// catches it through its Exception handler.
		if (StringEx.isNullOrEmpty(fileName))
			throw new NullPointerException(
					"filePath must be specified to get Bitmap!");

		XLLog.d("RequestImage", "Request image: " + fileName);

		try {
			String filePath = composeFileNameWithCaheDir(ctx, fileName);
			fis = new FileInputStream(filePath);
			bis = new BufferedInputStream(fis);
			// Any failure leaves bitmap null, including an undecodable file, for which
			// decodeStream returns null; on OutOfMemoryError a garbage collection is requested.
			bitmap = BitmapFactory.decodeStream(bis);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public static Bitmap getBitmap(Context ctx, String cacheName,
			String imageKey) {
		Bitmap bitmap = null;

		try {
			CacheInfo cache2db = CacheInfoDbAccess.getInstance(ctx).find(
					imageKey);
			// The record's local path is a name relative to the cache directory, resolved again
			// inside getLocalBitmap.
			if (cache2db != null) {
				bitmap = getLocalBitmap(ctx, cache2db.getLocalPath());
				// getImageCache creates the named memory cache if it does not exist yet.
				if (bitmap != null)
					ImageMemoryCacheManager.getImageCache(cacheName)
							.put(imageKey, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "" + e.getMessage());
		}

		return bitmap;
	}

	public static void freeUp(Context ctx) {
		try {
			boolean includeExpired = false;
			mCurrentCacheSize = getCurrentCacheFileSize(ctx);
			// Being oversized alone forces a cleanup pass; otherwise a pass runs only when the
			// record count reaches cacheMaxFileCount.
			if (mCurrentCacheSize >= getCacheMaxFileSize()) {
				includeExpired = true;
				XLLog.i(TAG, "Cache is oversized. Current size: "
						+ mCurrentCacheSize);
			}
			List<CacheInfo> cacheList = CacheInfoDbAccess.getInstance(ctx)
					.findAll();

			// If the amount of cache file is still under the limit, just get
			// out
			if (cacheList != null
					&& (includeExpired || cacheList.size() >= getCacheMaxFileCount())) {
				int cacheListSize = cacheList.size();
				for (int i = 0; i < cacheListSize; i++) {
					CacheInfo cacheInfo = cacheList.get(i);
					if (cacheInfo != null) {
						// Example: a record updated 13 minutes ago has an age of 780,000 ms, which
						// exceeds 720,000, so it is removed; one aged exactly 720,000 ms stays.
						// Only expired entries go, even when the cache is oversized.
						if ((System.currentTimeMillis() - cacheInfo
								.getLastUpdate().getTime()) > CACHE_FILE_EXPIRE_TIME_THREHOLD) {
							try {
								// The record is removed before its file; a failure on one entry is
								// caught so the loop goes on.
								CacheInfoDbAccess.getInstance(ctx).delete(
										cacheInfo.getCacheKey());
								deleteFile(ctx, cacheInfo.getLocalPath());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// The size is measured again so the log and the field reflect the deletions.
				mCurrentCacheSize = getCurrentCacheFileSize(ctx);
				XLLog.i(TAG, "Cache is freed up. Current Size: "
						+ mCurrentCacheSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, e.getMessage());
		}
	}

	private static void deleteFile(Context ctx, String localPath) {

		String localFullPath = composeFileNameWithCaheDir(ctx, localPath);
		File fileTodel = new File(localFullPath);
		if (fileTodel.exists())
			fileTodel.delete();
	}

	public static void saveCache2File(Context ctx, Bitmap bmp, String imageKey) {
		try {

			if (bmp == null || bmp.isRecycled())
				return;

			String saveAsFileName = saveAsFile(ctx, bmp, imageKey);
			boolean saveDBSuccss = false;
			// An empty name means the cache directory was unavailable, so no record is written.
			if (!StringEx.isNullOrEmpty(saveAsFileName)) {
				try {
					CacheInfo cache2db = new CacheInfo(imageKey,
							saveAsFileName, 1);
					saveDBSuccss = CacheInfoDbAccess.getInstance(ctx).save(
							cache2db);
				} catch (Exception e) {
					e.printStackTrace();
					XLLog.e(TAG, e.getMessage());
				}

				// If failed to save the cache to database, then the current
				// cached file
				// shall be deleted
				if (!saveDBSuccss) {
					deleteFile(ctx, saveAsFileName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "Failed to save cache file for: " + imageKey);
		}

	}

	/**
	 * Try to save the bitmap as file in the cache directory
	 * 
	 * @param ctx
	 *            Context used to locate the cache directory
	 * @param bmp
	 *            The target Bitmap
	 * @param imageKey
	 *            Source URL of the image, used to build the file name
	 * @return Name of the saved file, "" if the cache directory is unavailable
	 * 
	 */
	public static String saveAsFile(Context ctx, Bitmap bmp, String imageKey) {
		String filename = "";
		String ext = "";
		if (!StringEx.isNullOrEmpty(imageKey)) {
			int lastModMarkPos = imageKey.lastIndexOf('/');
			int lastSegPos = imageKey.lastIndexOf('.');
			if (lastSegPos != -1) {
				filename = imageKey.substring(lastModMarkPos + 1, lastSegPos);
				ext = imageKey.substring(lastSegPos + 1);
			} else {
				filename = imageKey.substring(lastModMarkPos + 1);
				ext = "dat";
			}

			if (StringEx.isNullOrEmpty(filename))
				filename = "_";
			// The key digest keeps names apart for different keys whose last segments are the
			// same.
			filename = filename + "_" + keyDigest(imageKey);
		}

		// An empty key leaves ext as "", and any extension other than png, jpg or jpeg throws;
		// saveCache2File catches that exception.
		Bitmap.CompressFormat fmt = Bitmap.CompressFormat.PNG;
		if (ext.equalsIgnoreCase("png"))
			fmt = Bitmap.CompressFormat.PNG;
		else if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg"))
			fmt = Bitmap.CompressFormat.JPEG;
		else
			throw new UnsupportedOperationException(
					"Only PNG and JPEG format is supported.");

		int imageWidth = bmp.getWidth();
		int imageHeight = bmp.getHeight();
		int imageDensity = bmp.getDensity();
		// Example: a 120x80 bitmap at density 160 is saved as "pic_<key digest>_120X80_160.jpg".
		String saveAsFileName = String.format("%1$s_%2$sX%3$s_%4$s.%5$s",
				filename, imageWidth, imageHeight, imageDensity, ext);
		String fullpath = ensureCacheDir(ctx);

		if (!StringEx.isNullOrEmpty(fullpath)) {
			FileUtility.saveBitmap(bmp, fullpath, saveAsFileName, fmt);
		} else {
			saveAsFileName = "";
		}

		return saveAsFileName;
	}

	/**
	 * Returns the MD5 digest as 32 lowercase hex characters, or the hex of key.hashCode() if
	 * hashing or encoding throws.
	 */
	private static String keyDigest(String key) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(
					key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(key.hashCode());
		}
	}

	/**
	 * Reads the stored count and writes back count + 1; an unknown key changes nothing.
	 */
	public static void updateHitCount(Context ctx, String imageKey) {
		try {
			CacheInfo cacheInfo = CacheInfoDbAccess.getInstance(ctx).find(
					imageKey);
			if (cacheInfo != null) {
				CacheInfoDbAccess.getInstance(ctx).updateHitCount(imageKey,
						cacheInfo.getHitCount() + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Get the total size of the files in the application cache directory
	 */
	public static long getCurrentCacheFileSize(Context ctx) {
		// Measures the whole app cache directory, not only the image subdirectory.
		mCurrentCacheSize = 0;

		File cacheDir = ctx.getCacheDir();
		if (cacheDir != null && cacheDir.exists())
			mCurrentCacheSize = FileUtility.getExistingFilesSize(cacheDir
					.getPath());

		return mCurrentCacheSize;
	}

	public static int getCacheMaxFileSize() {
		return cacheMaxFileSize;
	}

	/**
	 * The size limit is in bytes, defaulting to 10 * 1024 * 1024; it takes effect on the next
	 * freeUp call.
	 */
	public static void setCacheMaxFileSize(int cacheMaxFileSize) {
		FileCacheManager.cacheMaxFileSize = cacheMaxFileSize;
	}

	public static int getCacheMaxFileCount() {
		return cacheMaxFileCount;
	}

	/**
	 * The count limit defaults to 200 records and is checked by freeUp against the number of
	 * records, not files.
	 */
	public static void setCacheMaxFileCount(int cacheMaxFileCount) {
		FileCacheManager.cacheMaxFileCount = cacheMaxFileCount;
	}

	public static void closeCacheDatabase() {
		try {
			CacheInfoDbAccess.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
