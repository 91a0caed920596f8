/*
 * Process-wide singleton that holds at most one current task. Each create method checks the
 * parameter's subtype; on success it replaces the held task and returns 0, otherwise it returns 1
 * and leaves the previous task in place. runTask then executes whichever task was created last, so
 * a create call must come first or runTask does nothing.
 */
package com.cyvolio.kankan.businessLogic;

import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.util.Util;

public class KankanTaskManager {

	private static KankanTaskManager mTaskManager = null;
	private KankanTask mTask = null;
	
	protected KankanTaskManager(){
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized  static KankanTaskManager getInstance(){
		if(mTaskManager == null){
			mTaskManager = new KankanTaskManager();
		}
		return mTaskManager;
	}
	
	public int createLanDownloadTask(TaskParamInfo taskInfo){
		// 1 means rejected and 0 means a task was created.
		int retResult = 1;
		
		//判断输入参数的正确性
		if(taskInfo == null){
			return retResult;
		}
		
		// A parameter of another subtype leaves retResult at 1 and mTask unchanged.
		if(taskInfo instanceof LanDownloadTaskParamInfo){
			retResult = 0;
			mTask = new KankanLanDownloadTask(taskInfo);
		}
		
		return retResult;
	}
	
	public int createWanDownloadTask(TaskParamInfo taskInfo){
		int retResult = 1;
		
		//判断输入参数的正确性
		if(taskInfo == null){
			Util.printLog("createWanDownloadTask---->wrong param!");
			return retResult;
		}
		
		if(taskInfo instanceof WanDownloadTaskParamInfo){
			retResult = 0;
			// Building the WAN task already resolves its download URL through VideoItem.
			mTask = new KankanWanDownloadTask(taskInfo);
		}
		else{
			Util.printLog("createWanDownloadTask---->wrong param!");
		}
		
		return retResult;
	}
	
	public int createVideoPlayTask(TaskParamInfo taskInfo){
		int retResult = 1;
		
		//判断输入参数的正确性
		if(taskInfo == null){
			return retResult;
		}
		
		if(taskInfo instanceof VideoPlayTaskParaInfo){
			retResult = 0;
			mTask = new KankanVideoPlayTask(taskInfo);
		}
		
		return retResult;
	}
	
	/**
	 * The task stays held after running, so a second call repeats it.
	 */
	public void runTask(){
		if(mTask != null){
			mTask.performTask();
		}
	}
	
	/**
	 * Static pass-through to VideoItem; note the arguments go in the reverse order of this
	 * method's parameters.
	 */
	public static void setMovieUrlForAll(String movieId, String url){
		VideoItem.PutPlayAllUrl(url, movieId);
	}
}
