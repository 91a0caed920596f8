/*
 * Holds named ImageCache instances in one shared concurrent map and creates each lazily, with 10
 * entries and a 7200-second lifetime, when it is first asked for by name. A null or empty name
 * maps to the "Default" cache. Bitmaps decoded by FileCacheManager.getBitmap are put into these
 * caches.
 */
package com.cyvolio.android.cache;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.util.ImageCache;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application-wide cache manager 1. Manage cache life cycle 2. Expose method
 * set to client to interact with the cache
 **/
public class ImageMemoryCacheManager {
	private static final String TAG = "ImageMemoryCacheManager";

	public static final String CACHE_NAME_DEFAULT = "Default";
	private static ConcurrentHashMap<String, ImageCache> imageCachesMap = new ConcurrentHashMap<String, ImageCache>();

	public static void clearCache(String cacheName) {
		ImageCache imageCache = imageCachesMap.get(cacheName);
		if (imageCache != null)
			imageCache.clearup();
	}

	/**
	 * Empties each cache's contents, but the instances stay registered in the map.
	 */
	public static void clearAllCache() {
		Collection<ImageCache> icacheList = imageCachesMap.values();
		if (icacheList != null) {
			for (ImageCache iCache : icacheList) {
				iCache.clearup();
			}
		}
	}

	public static ImageCache getImageCache(String cachName) {
		ImageCache cache = null;
		if (!StringEx.isNullOrEmpty(cachName)) {
			cache = imageCachesMap.get(cachName);
			if (cache == null) {
				if (StringEx.isNullOrEmpty(cachName)) {
					cache = newCache(CACHE_NAME_DEFAULT, 10, 7200);
				} else {
					cache = newCache(cachName, 10, 7200);
				}
			}
		} else {
			cache = getDefaultImageCache();
		}
		return cache;
	}

	public static ImageCache getDefaultImageCache() {
		ImageCache imageCache = imageCachesMap.get(CACHE_NAME_DEFAULT);
		if (imageCache == null) {
			imageCache = newCache(CACHE_NAME_DEFAULT, 10, 7200);
		}
		return imageCache;
	}

	public static ImageCache newCache(String cacheName, int maxEntriesCount,
			int maxLifetimeInSeconds) {
		ImageCache imageCache = null;
		// putIfAbsent makes callers that race on the same name all receive the single instance
		// that was stored first.
		if (!imageCachesMap.containsKey(cacheName)) {
			imageCache = new ImageCache(cacheName, maxEntriesCount,
					maxLifetimeInSeconds);
			ImageCache existing = imageCachesMap.putIfAbsent(cacheName, imageCache);
			if (existing != null)
				imageCache = existing;
		} else {
			imageCache = imageCachesMap.get(cacheName);
		}
		return imageCache;
	}
}
