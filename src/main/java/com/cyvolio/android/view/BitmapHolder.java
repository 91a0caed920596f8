/*
 * Wraps a bitmap in a soft reference under a string key, stamping the current time on each read or
 * write so isOutOfDate can tell how long it sat idle. Holders compare and hash by key alone, and
 * carry older and newer links so they can be chained by age.
 */
package com.cyvolio.android.view;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Date;

public class BitmapHolder 
{
	/**
	 * Soft, so the garbage collector may clear the bitmap under memory pressure; getBitmap then
	 * returns null but still refreshes the timestamp.
	 */
	private SoftReference<Bitmap> mBitmapReference;
	private Date mLastUpdate;
	private String mKey;
	/**
	 * Neighbour links; each setter changes only this side, so the caller must update both holders.
	 */
	private BitmapHolder mPreviousOlder;
	private BitmapHolder mNextNewer;
	
	// 与距上次访问的毫秒数比较，-1 表示不过期
	private long mTimeout = 2 * 60 * 60;
	
	public long getTimeout() {
		return mTimeout;
	}
	
	public void setTimeout(long timeout) {
		mTimeout = timeout;
	}
	
	public BitmapHolder(Bitmap bitmap, String key)
	{
		mBitmapReference = new SoftReference<Bitmap>(bitmap);
		mKey = key;
		this.refreshLastUpdate();
	}
	
	public Bitmap getBitmap() 
	{
		this.refreshLastUpdate();
		return mBitmapReference.get();
	}
	
	public void setBitmap(Bitmap bitmap) 
	{
		this.refreshLastUpdate();
		mBitmapReference = new SoftReference<Bitmap>(bitmap);
	}
	
	public Date getLastUpdate() 
	{
		return mLastUpdate;
	}
	
	public void refreshLastUpdate()
	{
		long timeMillis = System.currentTimeMillis(); 
		mLastUpdate = new Date(timeMillis);
	}
	
	public boolean isOutOfDate() 
	{
		if(mTimeout == -1)
		{
			// 表示不过期
			return false;
		}
		else
		{
			boolean status = false;
			long current = System.currentTimeMillis();
			long timespan = current - mLastUpdate.getTime();

			// The default timeout is 2*60*60 = 7200, so an untouched holder turns out of date once
			// more than 7200 ms have passed.
			if(timespan > mTimeout)
			{
				status = true;
			}
			
			return status;
		}
	}
	
	/**
	 * 获取本对象的key
	 */
	public String getKey()
	{
		return mKey;
	}
	
	@Override
	public boolean equals(Object o) 
	{
		boolean status = false;
		
		if(o == null)
		{
			return false;
		}
		else
		{
			BitmapHolder bh = (BitmapHolder)o;
			
			// Only the key decides equality; a null key never equals anything, not even itself.
			if(bh == null || mKey == null)
			{
				return false;
			}
			else
			{
				status = this.mKey.equals(bh.getKey());
			}
			
			return status;
		}
	}

	@Override
	public int hashCode()
	{
		return mKey == null ? 0 : mKey.hashCode();
	}

	public BitmapHolder getNextNewer() {
		return mNextNewer;
	}

	public void setNextNewer(BitmapHolder nextNewer) {
		this.mNextNewer = nextNewer;
	}

	public BitmapHolder getPreviousOlder() {
		return mPreviousOlder;
	}

	public void setPreviousOlder(BitmapHolder previousOlder) {
		this.mPreviousOlder = previousOlder;
	}
}
