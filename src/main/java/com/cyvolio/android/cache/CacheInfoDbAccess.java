/*
 * Persists CacheInfo records in the cache_info table through one lazily created shared instance
 * that owns the database helper. Callers get it from getInstance, write through save,
 * updateHitCount or delete, and read through find, findAll or getCacheCount. Dates are stored as
 * text made by one shared formatter and parsed back on read. Failures are printed and turned into
 * false, null, zero or an empty list rather than thrown, except for the argument check in
 * updateHitCount.
 */
package com.cyvolio.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shared access point for the cache_info table. insert, update, updateHitCount, delete and save
 * are synchronized on the instance; find, findAll and getCacheCount are not.
 */
public class CacheInfoDbAccess {
	private final static String TAG = "CacheInfoDbAccess";
	private CacheDataBaseHelper mDatabaseHelper;
	
	private static CacheInfoDbAccess mInstance;
	/**
	 * SimpleDateFormat keeps internal state and is not thread-safe, so formatDate and parseDate
	 * lock on it. Its millisecond pattern is what find and findAll expect when they read
	 * last_update back.
	 */
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private static String formatDate(Date date){
		synchronized(mDateFormat){
			return mDateFormat.format(date);
		}
	}
	
	private static Date parseDate(String text) throws ParseException {
		synchronized(mDateFormat){
			return mDateFormat.parse(text);
		}
	}
	
	/**
	 * Read only when the helper is built, so changing it after the first getInstance has no effect
	 * until close and a new getInstance.
	 */
	public static int DB_VERSION = 1;
	
	private void init(Context ctx){
		mDatabaseHelper = new CacheDataBaseHelper(ctx, CacheInfoDbAccess.DB_VERSION);
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public synchronized static CacheInfoDbAccess getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new CacheInfoDbAccess();
			mInstance.init(ctx);
		}
		
		return mInstance;
	}
	
	public static void close(){
		if(mInstance != null && mInstance.mDatabaseHelper != null){
			try{
				mInstance.mDatabaseHelper.close();
				// Cleared only after the helper closes without error, so the next getInstance
				// builds a fresh helper.
				mInstance = null;
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Insert new data
	 * @param cacheInfo
	 * @return
	 */
	private synchronized boolean insert(CacheInfo cacheInfo){
		long rowId = -1;
		
		try{
			SQLiteDatabase database = this.mDatabaseHelper.getWritableDatabase();
			
			ContentValues cValues = new ContentValues();
			cValues.put(CacheInfo.COLUMN_CACHE_KEY, cacheInfo.getCacheKey());
			cValues.put(CacheInfo.COLUMN_LOCAL_PATH, cacheInfo.getLocalPath());
			// The stored time and hit count ignore the record's own values: a new row always
			// starts at hit count 1 with the current time.
			cValues.put(CacheInfo.COLUMN_LAST_UPDATE, formatDate(new Date()));
			cValues.put(CacheInfo.COLUMN_FILE_TYPE, cacheInfo.getFileType());
			cValues.put(CacheInfo.COLUMN_HIT_COUNT, 1);
			
			// SQLiteDatabase.insert returns -1 on failure, and rowId also stays -1 if an exception
			// is caught below, so both cases return false.
			rowId = database.insert(CacheInfo.TABLE_NAME, null, cValues);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return rowId != -1;
	}
	
	/**
	 * Update the hit count of a specific key
	 * @param key
	 * @return
	 */
	public synchronized boolean updateHitCount(String key, int hitCount){
		// Blank keys and counts of zero or less are rejected by throwing, unlike the other
		// methods, which report failure through their result.
		if(StringEx.isNullOrEmpty(key) || hitCount <= 0){
			throw new InvalidParameterException("Key or hitCount is invalid!");
		}
		
		long rowId = -1;
		
		try {
			SQLiteDatabase database = this.mDatabaseHelper.getWritableDatabase();
			
			ContentValues cValues = new ContentValues();
			cValues.put(CacheInfo.COLUMN_CACHE_KEY, key);
			cValues.put(CacheInfo.COLUMN_LAST_UPDATE, formatDate(new Date()));
			cValues.put(CacheInfo.COLUMN_HIT_COUNT, hitCount);
			
			String whereClause = CacheInfo.COLUMN_CACHE_KEY + "=?";
			// update returns the number of matched rows, so rowId is a count, and true means at
			// least one row had this key.
			rowId = database.update(CacheInfo.TABLE_NAME,
										cValues,
										whereClause, 
										new String[]{key});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowId > 0;
	}

	/**
	 * Update
	 * @param cacheInfo
	 * @return
	 */
	private synchronized boolean update(CacheInfo cacheInfo){
		long rowId = -1;
		
		try {
			SQLiteDatabase database = this.mDatabaseHelper.getWritableDatabase();
			
			ContentValues cValues = new ContentValues();
			cValues.put(CacheInfo.COLUMN_CACHE_KEY, cacheInfo.getCacheKey());
			cValues.put(CacheInfo.COLUMN_LOCAL_PATH, cacheInfo.getLocalPath());
			cValues.put(CacheInfo.COLUMN_LAST_UPDATE, formatDate(new Date()));
			cValues.put(CacheInfo.COLUMN_FILE_TYPE, cacheInfo.getFileType());
			// Unlike insert, this writes the record's hit count as given, while last_update still
			// becomes the current time.
			cValues.put(CacheInfo.COLUMN_HIT_COUNT, cacheInfo.getHitCount());
			
			String whereClause = CacheInfo.COLUMN_CACHE_KEY + "=?";
			rowId = database.update(CacheInfo.TABLE_NAME,
										cValues,
										whereClause, 
										new String[]{cacheInfo.getCacheKey()});
			
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "Failed to update: " + e.getMessage());
		}
		
		return rowId > 0;
	}
	
	/**
	 * Delete by key
	 * @param key
	 * @return
	 */
	public synchronized boolean delete(String key){
		int effected = 0;
		try{
			SQLiteDatabase database = this.mDatabaseHelper.getWritableDatabase();

			String whereClause = CacheInfo.COLUMN_CACHE_KEY + "=?";
			String[] args = new String[]{key};
			// Returns true only when at least one row with this key was removed; a database error
			// also gives false.
			effected = database.delete(CacheInfo.TABLE_NAME, whereClause, args);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return effected > 0;
	}
	
	/**
	 * Find a <CacheInfo> by key
	 * @return
	 */
	public CacheInfo find(String key){
		CacheInfo cacheInfo = null;
		Cursor cursor = null;
		
		try{
			SQLiteDatabase database = this.mDatabaseHelper.getReadableDatabase();
			// A blank key skips the query and returns null.
			if(!StringEx.isNullOrEmpty(key)){
				String sql = "select " + CacheInfo.toAllFieldString() + " from " + CacheInfo.TABLE_NAME + " where " + CacheInfo.COLUMN_CACHE_KEY + "=?";
				XLLog.d(TAG, "sql: " + sql);
				
				cursor = database.rawQuery(sql, new String[]{key});
				if(cursor.moveToFirst()){
					String cacheKey = cursor.getString(0);
					if(key.equals(cacheKey)){
						int fileType = cursor.getInt(1);
						String localPath = cursor.getString(2);
						String lastUpdateStr = cursor.getString(3);
						int hitCount = cursor.getInt(4);

						try {
							// An empty last_update, a date that fails to parse, or a blank local
							// path (the constructor throws, and the outer catch takes it) all give
							// null instead of a record.
							if(!StringEx.isNullOrEmpty(lastUpdateStr)){
								Date lastUpdate = parseDate(lastUpdateStr);
								cacheInfo = new CacheInfo(cacheKey, localPath, fileType);
								cacheInfo.setHitCount(hitCount);
								cacheInfo.setLastUpdate(lastUpdate);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
					
				
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(cursor != null)
				cursor.close();
			
		}
		
		return cacheInfo;
	}
	
	/**
	 * Find all <CacheInfo>
	 * @return
	 */
	public List<CacheInfo> findAll(){
		List<CacheInfo> cacheInfos = new ArrayList<CacheInfo>();
		CacheInfo cacheInfo = null;
		Cursor cursor = null;
		
		try{
			SQLiteDatabase database = this.mDatabaseHelper.getReadableDatabase();

			// Rows come back in ascending hit count order, least used first.
			String sql = "select " + CacheInfo.toAllFieldString() + " from " + CacheInfo.TABLE_NAME + " order by " + CacheInfo.COLUMN_HIT_COUNT;
			XLLog.d(TAG, "sql: " + sql);
			
			cursor = database.rawQuery(sql, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					String cacheKey = cursor.getString(0);
					int fileType = cursor.getInt(1);
					String localPath = cursor.getString(2);
					String lastUpdateStr = cursor.getString(3);
					int hitCount = cursor.getInt(4);

					// Rows with a blank last_update are skipped. A parse failure or a blank path
					// throws out of the loop, so the list holds only the rows read before it.
					if(!StringEx.isNullOrEmpty(lastUpdateStr))
					{
						Date lastUpdate = parseDate(lastUpdateStr);
						cacheInfo = new CacheInfo(cacheKey, localPath, fileType);
						cacheInfo.setHitCount(hitCount);
						cacheInfo.setLastUpdate(lastUpdate);
						
						cacheInfos.add(cacheInfo);
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			XLLog.d(TAG, "failed to find all: " + ex.getMessage());
		}
		finally{
			try {
				// This has its own try because cursor is still null if opening the database or
				// running the query failed.
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return cacheInfos;
	}
	
	/**
	 * Save or update
	 * @param cacheInfo
	 * @return
	 */
	public synchronized boolean save(CacheInfo cacheInfo){
		boolean succeed = false;
		if(cacheInfo != null){
			String key = cacheInfo.getCacheKey();
			if(!StringEx.isNullOrEmpty(key)){
				// The lookup and the write that follows run under the same lock, so no other
				// synchronized write on this instance can insert the same key in between.
				CacheInfo inDB = this.find(key);
				if(inDB != null){
					// An existing key is overwritten in full; a new key is inserted with hit count
					// 1 whatever the record holds.
					succeed = this.update(cacheInfo);
				}
				else{
					succeed = this.insert(cacheInfo);
				}
			}
		}
		
		return succeed;
	}

	/**
	 * Get cache count
	 * @return
	 */
	public int getCacheCount(){
		int result = 0;
		Cursor cursor = null;
		
		try {
			// Counts every row; any error leaves the result at 0.
			String sql = "select count(1) from " + CacheInfo.TABLE_NAME;
			SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
			cursor = database.rawQuery(sql, null);
			
			if(cursor.moveToFirst()){
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return result;
	}
	
}
