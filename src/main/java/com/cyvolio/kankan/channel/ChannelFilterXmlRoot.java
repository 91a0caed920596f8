/*
 * XStream root mapping for the ipadkankan document: it stores the major and minor version
 * attributes and maps the nested page element to a ChannelFilterInfo.
 */
package com.cyvolio.kankan.channel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ipadkankan")
public class ChannelFilterXmlRoot {
	
	@XStreamAsAttribute
    @XStreamAlias("major_ver")
    private String mMajorVer;
    
    @XStreamAsAttribute
    @XStreamAlias("mini_ver")
    private String mMiniVer;
    
    /**
     * The page child holds the actual filter data.
     */
    @XStreamAlias("page")
    private ChannelFilterInfo mChannelFilterInfo;

	public String getMajorVer() {
		return mMajorVer;
	}

	public void setMajorVer(String majorVer) {
		mMajorVer = majorVer;
	}

	public String getMiniVer() {
		return mMiniVer;
	}

	public void setMiniVer(String miniVer) {
		mMiniVer = miniVer;
	}

	public ChannelFilterInfo getChannelFilterInfo() {
		return mChannelFilterInfo;
	}

	public void setChannelFilterInfo(ChannelFilterInfo channelFilterInfo) {
		mChannelFilterInfo = channelFilterInfo;
	}
    
    
}
