/*
 * Starts a download from a movie source URL: the constructor resolves the real download URL
 * through VideoItem by asking it for its suitable type, and performTask strips a known video
 * extension from the file name before passing URL and name to KankanService. getRidOfFileExtension
 * is static and can be used on its own.
 */
package com.cyvolio.kankan.businessLogic;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.KankanActivity;
import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.service.KankanService;

public class KankanWanDownloadTask extends KankanDownloadTask {

	private String mFileName;
	private String mMovieId;
	private String mDownloadUrl;
	
	public KankanWanDownloadTask(TaskParamInfo taskInfo) {
		super(taskInfo);

		WanDownloadTaskParamInfo theInfo = (WanDownloadTaskParamInfo)taskInfo;
		mFileName = theInfo.getFileName();
		mMovieId = theInfo.getMovieId();
		
		// The URL is resolved here, so the VideoItem work happens when the manager creates the
		// task, not when it runs.
		obtainDownloadUrl(theInfo.getUrl());
	}
	
	protected void obtainDownloadUrl(String srcurl){
    	VideoItem videoItem = new VideoItem(mMovieId,  srcurl, mFileName);
    	int suitableType = videoItem.getSuitableType();
    	mDownloadUrl = videoItem.getUrl(suitableType);
	}

	@Override
	public void performTask() {
		KankanService serv = KankanActivity.mService;
		if (serv != null) {
			// The stripped name is written back to the field, so a later run strips the already
			// shortened name again.
			mFileName = getRidOfFileExtension(mFileName);
			// Unlike the LAN task, no CID or size is passed.
			serv.createDownloadTask(mDownloadUrl, mFileName, null, null,
					0);
		}
	}
	
	/**
	 * Removes one trailing .flv, .mp4, .xv or .rmvb, matched case-insensitively, e.g. "Movie.MP4"
	 * becomes "Movie"; null, empty and other names come back unchanged.
	 */
	public static String getRidOfFileExtension(String name) {
		String rtnString = name;
		if (!StringEx.isNullOrEmpty(name)) {
			String nameLowCase = name.toLowerCase();
			if (nameLowCase.endsWith(".flv")) {
				// indexOf finds the first occurrence, so "a.flv.b.flv" becomes "a", not "a.flv.b".
				rtnString = name.substring(0,
						nameLowCase.indexOf(".flv"));
			} else if (nameLowCase.endsWith(".mp4")) {
				rtnString = name.substring(0,
						nameLowCase.indexOf(".mp4"));
			} else if (nameLowCase.endsWith(".xv")) {
				rtnString = name.substring(0,
						nameLowCase.indexOf(".xv"));
			} else if (nameLowCase.endsWith(".rmvb")) {
				rtnString = name.substring(0,
						nameLowCase.indexOf(".rmvb"));
			}
		}
		return rtnString;
	}
}
