/*
 * Maps only the major_ver and mini_ver attributes of an ipadkankan root element into two strings,
 * and declares no fields for child content.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ipadkankan")
public class KankanXmlInfoRoot {

	@XStreamAlias("major_ver")
	@XStreamAsAttribute
	private String majorVer;

	@XStreamAlias("mini_ver")
	@XStreamAsAttribute
	private String miniVer;

	public String getMajorVer() {
		return majorVer;
	}

	public void setMajorVer(String majorVer) {
		this.majorVer = majorVer;
	}

	public String getMiniVer() {
		return miniVer;
	}

	public void setMiniVer(String miniVer) {
		this.miniVer = miniVer;
	}
}
