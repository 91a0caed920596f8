/*
 * Keeps download task ids and types in a content provider table, behind a lazily created
 * singleton. insert adds a row or updates the one with the same task id, delete removes rows by
 * task id, and getAllTask reads every row back as TaskInfo objects.
 */
package com.cyvolio.kankan.lanvideo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.service.TaskInfo;
import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoDbManager {
	public String TAG="TaskInfoDbManager";
	private static TaskInfoDbManager mInstance = null;
	
	/**
	 * Reused by every insert; each call overwrites the same two keys before use.
	 */
	private ContentValues mValues;
	private TaskInfoDbManager() {
		mValues = new ContentValues();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static TaskInfoDbManager getInstance() {
		if (mInstance == null) {
			mInstance = new TaskInfoDbManager();
		}
		return mInstance;
	}
	
	/** 将taskid插入到数据库中,已存在则更新 */
    public void insert(int taskId,int taskType,Context context){		
	    ContentResolver resolver = context.getContentResolver();
	    Uri uri=Uri.parse("content://com.cyvolio.kankan.provider/normal_download_task_info_record");
	    Cursor cr=resolver.query(uri, null, " task_id='"+taskId+"'",null, null);
	    mValues.put("task_id", taskId);		
		mValues.put("task_type", taskType);
			
	    // A null cursor is treated like no match, so the row is inserted.
	    if(cr==null||cr.getCount()==0){
	    	Util.printLog("resolver.insert");
			resolver.insert(uri, mValues);
	    }else{
		    Util.printLog("resolver.update");
			resolver.update(uri, mValues, " task_id='"+taskId+"'", null);
	    }
	    if(cr!=null)cr.close();
	    
	    
	}
    
    public int delete(int taskId,Context context){		
	    ContentResolver resolver = context.getContentResolver();
	    Uri uri=Uri.parse("content://com.cyvolio.kankan.provider/normal_download_task_info_record");
		// Returns the provider's count of deleted rows.
		return resolver.delete(uri," task_id='"+ taskId +"'", null);
	}
	
	/**从数据库中获取所有任务的task id*/
	public List<TaskInfo> getAllTask(Context context){
		List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
		
		TaskInfo taskInfo;
	    ContentResolver resolver = context.getContentResolver();
	    Uri uri=Uri.parse("content://com.cyvolio.kankan.provider/normal_download_task_info_record");
	    Cursor cr=resolver.query(uri, null, null,null, null);
	    
	    if(cr==null){
	    	Util.printLog("null == cr...");
	    	// Null here, while an empty table gives an empty list, so callers must handle both.
	    	return null;
	    }
	    
		if(cr.getCount()>0){
	    	cr.moveToFirst();
			// Each row becomes one TaskInfo with only its task id and type set.
			do{
				taskInfo=new TaskInfo();
				taskInfo.mTaskId=cr.getInt(cr.getColumnIndex("task_id"));
				taskInfo.mType=cr.getInt(cr.getColumnIndex("task_type"));
				
				taskInfoList.add(taskInfo);//加入表中
			}while(cr.moveToNext());
	    }
		if(cr!=null)cr.close();
		
		return taskInfoList;
	}
}
