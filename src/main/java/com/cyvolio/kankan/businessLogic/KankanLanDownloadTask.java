/*
 * Turns LAN download parameters into a download request: the constructor copies file name, URL,
 * size and CID from a LanDownloadTaskParamInfo, and performTask passes them to the shared
 * KankanService.
 */
package com.cyvolio.kankan.businessLogic;

import com.cyvolio.kankan.KankanActivity;
import com.cyvolio.kankan.service.KankanService;

public class KankanLanDownloadTask extends KankanDownloadTask {

	private String mFileName;
	private String mUrl;
	private String mFileSize;
	private String mFileCID;
	
	public KankanLanDownloadTask(TaskParamInfo taskInfo) {
		super(taskInfo);
		
		// The cast throws ClassCastException for any other parameter type; KankanTaskManager
		// builds this only after an instanceof check.
		LanDownloadTaskParamInfo theInfo = (LanDownloadTaskParamInfo)taskInfo;
		mFileName = theInfo.getFileName();
		mUrl = theInfo.getUrl();
		mFileSize = theInfo.getFileSize();
		mFileCID = theInfo.getFileCID();
	}

	@Override
	public void performTask() {
		KankanService serv = KankanActivity.mService;
		// While no service is set, running the task silently does nothing.
		if(serv != null){			
			serv.createDownloadTask(mUrl,mFileName,mFileCID,mFileSize,6);
		}
	}
}
