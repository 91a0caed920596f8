/*
 * Parameter holder for a WAN download: file name, source URL and movie id. KankanWanDownloadTask
 * reads all three at construction and uses the URL only as input for resolving the real download
 * URL.
 */
package com.cyvolio.kankan.businessLogic;

public class WanDownloadTaskParamInfo extends TaskParamInfo {

	private String mFileName;
	private String mUrl;
	private String mMovieId;
	
	/**
	 * Argument order is file name, URL, movie id; values are stored without checks.
	 */
	public WanDownloadTaskParamInfo(String mFileName, String mUrl,
			String mMovieId) {
		super();
		this.mFileName = mFileName;
		this.mUrl = mUrl;
		this.mMovieId = mMovieId;
	}
	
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
	public String getMovieId() {
		return mMovieId;
	}
	public void setMovieId(String mMovieId) {
		this.mMovieId = mMovieId;
	}

	@Override
	public String toString() {
		return "WanDownloadTaskParamInfo [mFileName=" + mFileName + ", mUrl="
				+ mUrl + ", mMovieId=" + mMovieId + "]";
	}
}
