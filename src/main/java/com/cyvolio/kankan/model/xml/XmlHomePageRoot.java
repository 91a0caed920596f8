/*
 * Serves as the ipadkankan root of the home-page document. It holds version attributes and one
 * page child that unmarshals into XmlHomePage. Other root classes share the ipadkankan alias, so
 * the type produced depends on the class the XStream instance is set up for.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 首页节点的数据模型。
 * 
 * 
 */
@XStreamAlias("ipadkankan")
public class XmlHomePageRoot {

	@XStreamAlias("page")
	private XmlHomePage homePage;
	public XmlHomePage getHomePage() {
		return homePage;
	}

	public void setHomePage(XmlHomePage homePage) {
		this.homePage = homePage;
	}

	/**
	 * Both version attributes are kept as raw strings; nothing here parses or compares them.
	 */
	@XStreamAsAttribute
	@XStreamAlias("major_ver")
	private String majorVer;

	public String getMajorVer() {
		return majorVer;
	}

	public void setMajorVer(String majorVer) {
		this.majorVer = majorVer;
	}

	@XStreamAsAttribute
	@XStreamAlias("mini_ver")
	private String miniVer;

	public String getMiniVer() {
		return miniVer;
	}

	public void setMiniVer(String miniVer) {
		this.miniVer = miniVer;
	}
}
