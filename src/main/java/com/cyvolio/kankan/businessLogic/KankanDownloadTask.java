/*
 * Abstract middle layer shared by the LAN and WAN download tasks, adding nothing to KankanTask.
 */
package com.cyvolio.kankan.businessLogic;

public abstract class KankanDownloadTask extends KankanTask{

	public KankanDownloadTask(TaskParamInfo taskInfo) {
		super(taskInfo);
	}
}
