/*
 * Maps an ipadkankan XML document through XStream annotations. The major_ver and mini_ver
 * attributes of the root element and the text of the request_denied child element fill the three
 * string fields, and the getters and setters only expose them.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ipadkankan")
public class AbroadIpProvider {
	@XStreamAlias("major_ver")
	@XStreamAsAttribute
	private String mMajorVer;

	@XStreamAlias("mini_ver")
	@XStreamAsAttribute
	private String mMiniVer;

	@XStreamAlias("request_denied")
	private String mDeniedUrl;

	public String getMajorVer() {
		return mMajorVer;
	}

	public void setMajorVer(String mMajorVer) {
		this.mMajorVer = mMajorVer;
	}

	public String getMiniVer() {
		return mMiniVer;
	}

	public void setMiniVer(String mMiniVer) {
		this.mMiniVer = mMiniVer;
	}

	public String getDeniedUrl() {
		return mDeniedUrl;
	}

	public void setDeniedUrl(String mDeniedUrl) {
		this.mDeniedUrl = mDeniedUrl;
	}

}
