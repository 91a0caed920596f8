/*
 * Holds the tips element of a push content response, mapped by XStream with each field bound to
 * the child element named in its alias. Every value is kept as a string; PushInfoService turns
 * show_type into an int and interval_time into a millisecond timer period, and it does not read
 * icon.
 */
package com.cyvolio.kankan.pushinfo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("tips")
public class PushInfoTipsStruct {
	@XStreamAlias("package")
	private String mPackage;
	@XStreamAlias("show_type")
	private String mShowType;
	@XStreamAlias("show_msg")
	private String mShowMsg;
	@XStreamAlias("icon")
	private String mIcon;
	@XStreamAlias("title")
	private String mTitle;
	@XStreamAlias("interval_time")
	private String mIntervalTime;
	
	public String getmPackage() {
		return mPackage;
	}
	public void setmPackage(String mPackage) {
		this.mPackage = mPackage;
	}
	public String getmShowType() {
		return mShowType;
	}
	public void setmShowType(String mShowType) {
		this.mShowType = mShowType;
	}
	public String getmShowMsg() {
		return mShowMsg;
	}
	public void setmShowMsg(String mShowMsg) {
		this.mShowMsg = mShowMsg;
	}
	public String getmIcon() {
		return mIcon;
	}
	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmIntervalTime() {
		return mIntervalTime;
	}
	public void setmIntervalTime(String mIntervalTime) {
		this.mIntervalTime = mIntervalTime;
	}
	
	

}
