/*
 * Looks a bitmap up in three tiers: the memory ImageCache chosen by cacheKey, the file cache, then
 * the network. getBitmap tries memory and falls back to getNonMemoryBitmap, which reads the file
 * cache and records a hit, or else downloads. A download first marks the url as downloading in the
 * memory cache, then either stores the bitmap or removes the mark, saves to file, and calls
 * notifyAll on the url object to wake any get waiting on that same object.
 */
package com.cyvolio.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.cache.FileCacheManager;
import com.cyvolio.android.cache.ImageMemoryCacheManager;
import com.cyvolio.common.base.XLLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 从文件或者网络检索图片
 */
public class ImageHelper {
	private static final String TAG = "ImageHelper";

	/** 从网络获取Bitmap */
	public static Bitmap getRemoteBitmap(String url) {
		if (StringEx.isNullOrEmpty(url)) {
			throw new NullPointerException("Url must be specified to get Bitmap!");
		}

		XLLog.d("RequestImage", "Request image: " + url);

		ByteArrayOutputStream baos = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			URL remoteUrl = new URL(url);
			URLConnection urlConn = remoteUrl.openConnection();
			is = urlConn.getInputStream();
			baos = new ByteArrayOutputStream();
			// Buffers the whole response in memory in 1024-byte reads, because decoding needs the
			// complete byte array twice.
			byte[] buffer = new byte[1024];
			while (true) {
				int read = is.read(buffer, 0, buffer.length);
				if (read == -1) {
					byte[] b = baos.toByteArray();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// This first pass only reads the image's dimensions, which the sample-size
					// computation needs before any pixels are allocated.
					opts.inJustDecodeBounds = true;
					try {
						BitmapFactory.decodeByteArray(b, 0, b.length, opts);
						// The sample size comes from those bounds and the 320 * 240 figure; the
						// second decode then uses it to shrink the bitmap.
						int computedSampleSize = ComputeBitMapSampleSize.computeSampleSize(opts, -1, 320 * 240);
						opts.inSampleSize = computedSampleSize;
						opts.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
					} catch (OutOfMemoryError ex) {
						ex.printStackTrace();
						System.gc();
					}
					break;
				}
				baos.write(buffer, 0, read);
				baos.flush();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			XLLog.e(TAG, e.getMessage());
		} finally { // 释放流
			// Both streams are closed here whether the download succeeded or not; a close failure
			// is only printed.
			try {
				if (baos != null) {
					baos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/** 从memory获取bitmap */
	public static Bitmap getMemoryBitmap(Context context, String cacheKey, String url) {
		long t1 = System.currentTimeMillis();
		ImageCache imageCache = ImageMemoryCacheManager.getImageCache(cacheKey);

		// Calls get without a null check, so cacheKey must map to an existing ImageCache.
		Bitmap getCache = imageCache.get(url);
		long t2 = System.currentTimeMillis();
		XLLog.d(TAG, "getMemoryBitmap$getImageCache, cost: " + (t2 - t1) + "ms [" + url + "]");

		t1 = t2;
		t2 = System.currentTimeMillis();
		XLLog.d(TAG, "getMemoryBitmap$updateHitCount, cost: " + (t2 - t1) + "ms [" + url + "]");

		return getCache;
	}

	/** 从file或者网络获取图片 */
	public static Bitmap getNonMemoryBitmap(Context context, String cacheKey, String url) {
		Bitmap localCache = FileCacheManager.getBitmap(context, cacheKey, url);
		// 再从网上下载
		if (localCache == null) {
			ImageCache imageCache = ImageMemoryCacheManager.getImageCache(cacheKey);
			// Without a memory cache for cacheKey nothing is downloaded and null is returned.
			if (imageCache != null) {
				// Holding the url's monitor for the whole download is what makes notifyAll legal
				// and keeps it after the cache has been updated, so a woken get rereads a stored
				// bitmap or finds the entry gone.
				synchronized (url) {
					imageCache.markDownloading(url);
					localCache = getRemoteBitmap(url);
					if (localCache != null) {
						imageCache.put(url, localCache);
					} else {
						// Dropping the placeholder lets later calls try the download again instead
						// of finding an empty holder.
						imageCache.remove(url);
					}
					FileCacheManager.saveCache2File(context, localCache, url);
					url.notifyAll();
				}
			}
		} else {
			FileCacheManager.updateHitCount(context, url);
		}
		return localCache;
	}

	/** 从内存，文件和网络获取图片 */
	public static Bitmap getBitmap(Context context, String cacheKey, String url) {
		ImageCache imageCache = ImageMemoryCacheManager.getImageCache(cacheKey);
		// A null result covers a missing key, a placeholder, a cleanup in progress or an expired
		// wait, and each of these falls through to the file and network path.
		Bitmap localCache = imageCache.get(url);
		if (localCache == null) {
			localCache = getNonMemoryBitmap(context, cacheKey, url);
		}

		return localCache;
	}
}
