/*
 * Keeps decoded bitmaps under string keys in a concurrent map and also threads each stored holder
 * into a doubly linked list running from mOldest to mNewest, so eviction can start at the oldest
 * end. Each put first calls freeup, which trims the oldest quarter once the map reaches mCacheSize
 * entries. markDownloading places a holder without a bitmap that a later put may replace, and
 * remove drops it if no bitmap arrives. While freeup or clearup runs, isCleaning makes get return
 * null.
 */
package com.cyvolio.android.util;

import android.graphics.Bitmap;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.view.BitmapHolder;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 包含字符串key和bitmap的Cache，可以从中直接获取bitmap。内部使用双向链表进行实现。
 */
public class ImageCache {
	public static final int CACHE_SIZE_DEFAULT = 10;
	/**
	 * Seconds; put multiplies by 1000, so 7200 becomes 7,200,000 ms on each holder.
	 */
	public static final int TIMEOUT_DEFAULT = 7200;
	public static final int TIMEOUT_NEVER = -1;
	public static final int WAIT_TIME = 2000;
	/**
	 * Divisor for how many entries freeup evicts: with 12 entries, 12 / 4 = 3 are evicted.
	 */
	public static final int FREE_UP_FACTOR_IF_OVERFLOW = 4;
	private String TAG = "ImageCache";
	private int mCacheSize;
	private long mTimeout; // 用户指定的时间（秒），设置到元素时转换为（毫秒）
	/**
	 * Set during freeup and clearup so get returns null instead of reading a list that is being
	 * changed.
	 */
	private boolean isCleaning = false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	private String mName;
	private BitmapHolder mNewest, // 最新的Cache元素
			mOldest;

	/**
	 * Holds the list holders plus the bitmap-less placeholders from markDownloading, which are not
	 * linked into the list.
	 */
	private ConcurrentMap<String, BitmapHolder> imageCacheMap = new ConcurrentHashMap<String, BitmapHolder>();

	/** 内存缓存 cacheSize, timeout 时间为s */
	public ImageCache(String name, int cacheSize, int timeout) {
		mName = name;
		mCacheSize = cacheSize;
		mTimeout = timeout;
		TAG = TAG + "-" + name;
	}

	/** 设置String-->Bitmap 映射,此方法用来添加并加载bitmap */
	public void put(String key, Bitmap bitmap) {
		// Runs before the lock is taken, so the cache may trim itself even when the key is then
		// skipped as a duplicate.
		freeup();
		synchronized (this) {
			// A new holder is made only if the key is absent or its holder has no bitmap; an
			// existing entry with a bitmap keeps its place and the new bitmap is ignored.
			if (!imageCacheMap.containsKey(key)
					|| (imageCacheMap.get(key) != null && imageCacheMap.get(key).getBitmap() == null)) {
				// 设置时间间隔
				BitmapHolder lastUpdate = new BitmapHolder(bitmap, key);
				lastUpdate.setTimeout(mTimeout * 1000);
				if (mNewest != null) {
					mNewest.setNextNewer(lastUpdate);
					lastUpdate.setPreviousOlder(mNewest);
				}
				// The newest holder must end the list so the oldest-to-newest walks in clearup,
				// freeup and showLog stop there.
				lastUpdate.setNextNewer(null);
				mNewest = lastUpdate;
				// 初始化最老的元素为最新的元素
				if (mOldest == null) {
					mOldest = lastUpdate;
				}

				imageCacheMap.put(key, lastUpdate);
			}
		}
	}

	/** 设置String-->Bitmap 映射,此方法用来根据key获取bitmap */
	public Bitmap get(String key) {
		Bitmap value = null;
		// Empty keys are rejected as well as null ones, both with NullPointerException.
		if (StringEx.isNullOrEmpty(key)) {
			throw new NullPointerException("The 'key' in ImageCache is not allowed to be NULL.");
		}
		if (!isCleaning && imageCacheMap.containsKey(key)) {

			BitmapHolder mHolder = imageCacheMap.get(key);
			if (mHolder == null) {
				// Waits on the key object's monitor for up to WAIT_TIME ms, then reads the map
				// again; it returns earlier only if something notifies that same object.
				synchronized (key) {
					try {
						XLLog.i(TAG, "Waiting to put bitmap into cache.");
						key.wait(WAIT_TIME); // 2s后取出
						mHolder = imageCacheMap.get(key);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			if (mHolder != null) {
				value = mHolder.getBitmap();
			}
		}

		return value;
	}

	// Bitmap is downloading but not start decoding yet.
	public void markDownloading(String key) {
		if (StringEx.isNullOrEmpty(key)) {
			throw new NullPointerException("The 'key' in ImageCache is not allowed to be NULL.");
		}
		// Overwrites any existing entry for the key with an empty holder, so put will accept the
		// bitmap later.
		imageCacheMap.put(key, new BitmapHolder(null, key));
	}

	// Remove the lock if no bitmap return.
	public void remove(String key) {
		if (StringEx.isNullOrEmpty(key)) {
			throw new NullPointerException("The 'key' in ImageCache is not allowed to be NULL.");
		}
		imageCacheMap.remove(key);
	}

	public synchronized void clearup() {
		isCleaning = true;

		// Recycle bitmap to free memory
		imageCacheMap.clear();

		if (mOldest != null) {
			// Walks the old list even though the map is already cleared, so every linked bitmap is
			// recycled.
			for (BitmapHolder current = mOldest; current != null; current = current.getNextNewer()) {
				Bitmap currentBitmap = current.getBitmap();
				if (currentBitmap != null) {
					currentBitmap.recycle();
				}
			}
		}
		mOldest = null;
		mNewest = null;
		XLLog.d(TAG, "Cache: " + mName + " is clear up.");
		isCleaning = false;
	}

	public synchronized void freeup() {
		int currentCacheSize = imageCacheMap.size();
		// Eviction starts once size reaches mCacheSize: with a limit of 10, a size of 10 evicts 10
		// / 4 = 2.
		if (currentCacheSize < mCacheSize) {
			return;
		} else {
			isCleaning = true;
			XLLog.d(TAG, mName + "Before Freeup....");
			showLog();
			int needClearSize = currentCacheSize / FREE_UP_FACTOR_IF_OVERFLOW;
			for (int i = 0; i < needClearSize; ++i) {
				if (mOldest != null) {
					freeupOldest(mOldest);
					// Moving mOldest forward after each eviction is what lets the next pass remove
					// the next oldest holder; the loop stops early if the list runs out.
					mOldest = mOldest.getNextNewer();
				} else {
					break;
				}
			}
			XLLog.d(TAG, mName + "After Freeup....");
			showLog();
		}
		isCleaning = false;
	}

	public void showLog() {
		// Only lists entries at debug level, oldest first.
		if (XLLog.getLogLevel() == XLLog.LogLevel.LOG_LEVEL_DEBUG) {
			XLLog.d(TAG, "Cache size is: " + imageCacheMap.size());
			for (BitmapHolder current = mOldest; current != null; current = current.getNextNewer()) {

				XLLog.d(TAG,
						"Key: " + current.getKey() + " LastUpdate: " + dateFormat.format(current.getLastUpdate()));
			}
		}
	}

	/**
	 * 清除最老的元素的具体实现函数，此处的链表在第一个为最老的，最后一个为最新的
	 */
	private void freeupOldest(BitmapHolder bitmapHolder) {
		if (bitmapHolder != null) {
			// Removes the map entry before recycling, so a get arriving afterwards finds nothing
			// rather than a recycled bitmap.
			imageCacheMap.remove(bitmapHolder.getKey());
			Bitmap oldBitmap = bitmapHolder.getBitmap();
			if (oldBitmap != null && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
				XLLog.d(TAG, "Recycle: " + oldBitmap + " key: " + bitmapHolder.getKey() + " Lastupdate: "
						+ mOldest.getLastUpdate());
			}
		}
	}
}
