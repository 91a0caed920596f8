/*
 * Base of the task types here: keeps the parameter object the task was built from and requires a
 * performTask implementation.
 */
package com.cyvolio.kankan.businessLogic;

//抽象类：task定义
public abstract class KankanTask {

	protected TaskParamInfo mTaskInfo;
	
	public KankanTask(TaskParamInfo taskInfo){
		mTaskInfo = taskInfo;
	}
	
	public abstract void performTask();
}
