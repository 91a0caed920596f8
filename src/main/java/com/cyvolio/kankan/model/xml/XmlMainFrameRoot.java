/*
 * Serves as the ipadkankan root for the main-frame document. Its page child unmarshals into
 * XmlMainFramePage, and major_ver and mini_ver attributes are read as strings. The same root alias
 * appears on the home-page and search root classes.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 
 * 主框架节点的数据模型
 * 
 */
@XStreamAlias("ipadkankan")
public class XmlMainFrameRoot {

	/**
	 * The page child unmarshals into the main-frame page type.
	 */
	@XStreamAlias("page")
	private XmlMainFramePage pageInfo;

	public XmlMainFramePage getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(XmlMainFramePage pageInfo) {
		this.pageInfo = pageInfo;
	}

	/**
	 * The version attributes are kept as unparsed strings.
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
