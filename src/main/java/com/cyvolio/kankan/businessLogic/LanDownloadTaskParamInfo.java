/*
 * Value holder for a LAN download: file name, URL, size and CID, all kept as strings, filled by
 * the constructor or setters and read by KankanLanDownloadTask when it is constructed.
 */
package com.cyvolio.kankan.businessLogic;

public class LanDownloadTaskParamInfo extends TaskParamInfo {

	private String mFileName;
	private String mUrl;
	private String mFileSize;
	private String mFileCID;
	
	/**
	 * The task copies these values in its constructor, so setter calls after that do not affect an
	 * existing task.
	 */
	public String getFileName() {
		return mFileName;
	}
	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	public String getFileSize() {
		return mFileSize;
	}
	public void setFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}
	public String getFileCID() {
		return mFileCID;
	}
	public void setFileCID(String mFileCID) {
		this.mFileCID = mFileCID;
	}
	
	/**
	 * Values are stored as given without checks; null is accepted for each.
	 */
	public LanDownloadTaskParamInfo(String fileName, String url,
			String fileSize, String fileCID) {
		super();
		mFileName = fileName;
		mUrl = url;
		mFileSize = fileSize;
		mFileCID = fileCID;
	}
}
