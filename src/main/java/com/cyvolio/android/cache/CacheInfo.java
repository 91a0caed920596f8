/*
 * Holds the record of one cached file (key, local path, file type, last update time and hit count)
 * and names the cache_info columns that the database access code reads and writes. Two records are
 * equal when they share a non-blank key, and the hash follows the key, so records can be matched
 * or kept in sets by key alone.
 */
package com.cyvolio.android.cache;

import com.cyvolio.android.basic.StringEx;

import java.util.Date;

public class CacheInfo {
	public static final String TABLE_NAME = "cache_info";
	public static final String COLUMN_FILE_TYPE = "file_type";
	public static final String COLUMN_CACHE_KEY = "cache_key";
	public static final String COLUMN_LOCAL_PATH = "local_path";
	public static final String COLUMN_LAST_UPDATE = "last_update";
	public static final String COLUMN_HIT_COUNT = "hit_count";
	
	public static final int FILE_TYPE_IMAGE = 1;
	public static final int FILE_TYPE_XML = 2;
	
	private String cacheKey;
	private String localPath;
	private Date lastUpdate;
	private int hitCount;
	private int fileType;
	
	public CacheInfo(String cacheKey, String localPath, int fileType){
		this.cacheKey = cacheKey;
		this.localPath = localPath;
		this.fileType = fileType;
		// Creation time is the default last update; records loaded from the database replace it
		// with the stored value.
		this.lastUpdate = new Date();
		
		// The fields are set first, then a null or whitespace-only key or path stops construction
		// with a NullPointerException; for example, a path of "  " is rejected.
		if(StringEx.isNullOrEmpty(cacheKey) || StringEx.isNullOrEmpty(localPath)){
			throw new NullPointerException("cacheKey, localPath are not allowed to be null!");
		}
	}

	public String toString(){
		return "CacheInfo [cacheKey=" + cacheKey + ", localPath=" + localPath + ", lastUpdate=" + lastUpdate + ", hitCount=" + hitCount + ", fileType=" + fileType + "]";
	}

	/**
	 * This column order fixes the cursor indexes that the queries use: key 0, file type 1, path 2,
	 * last update 3, hit count 4.
	 */
	public static String toAllFieldString(){
		return COLUMN_CACHE_KEY + "," + 
				COLUMN_FILE_TYPE + ","
				+ COLUMN_LOCAL_PATH + ","
				+ COLUMN_LAST_UPDATE + ","
				+ COLUMN_HIT_COUNT;
	}
	
	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	@Override
	public boolean equals(Object compared) {
		boolean isEquals = false;
		
		if(compared == null)
			isEquals = false;
		else if(compared instanceof CacheInfo){
			CacheInfo compared2CacheInfo = (CacheInfo)compared;
			
			// A record whose own key is blank equals nothing, not even itself.
			if(!StringEx.isNullOrEmpty(this.cacheKey)){
				isEquals = this.cacheKey.equals(compared2CacheInfo.cacheKey);
			}
			else
				isEquals = false;
		}
		else
			isEquals = false;
		
		
		return isEquals;
	}
	
	@Override
	public int hashCode() {
		return cacheKey == null ? 0 : cacheKey.hashCode();
	}
	
}
