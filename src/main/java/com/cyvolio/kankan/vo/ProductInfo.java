/*
 * Data holder for one recommended app: an int id and strings for its name, file name, package
 * name, download address and picture address, each with a getter and setter.
 */
package com.cyvolio.kankan.vo;

/**
 * 推荐的一个应用(product_info节点)
 */
public class ProductInfo {
	/**
	 * Stays 0 when the XML gives no id, since objects are built through the default constructor.
	 */
	private int id;
	private String appName;
	private String fileName;
	private String packageName;
	private String appDownLoadUrl;
	private String appPicUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppDownLoadUrl() {
		return appDownLoadUrl;
	}

	public void setAppDownLoadUrl(String appDownLoadUrl) {
		this.appDownLoadUrl = appDownLoadUrl;
	}

	public String getAppPicUrl() {
		return appPicUrl;
	}

	public void setAppPicUrl(String appPicUrl) {
		this.appPicUrl = appPicUrl;
	}
}
