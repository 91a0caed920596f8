/*
 * Holds the main-frame page element: a wrapped tabs list added to the XmlPageBase fields.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * 主框架节点结构。
 * 
 * 
 */
@XStreamAlias("page")
public class XmlMainFramePage extends XmlPageBase {

	/**
	 * A tabs wrapper element whose children become XmlMainFrameTab entries.
	 */
	@XStreamAlias("tabs")
	private List<XmlMainFrameTab> tabs;

	public List<XmlMainFrameTab> getTabs() {
		return tabs;
	}

	public void setTabs(List<XmlMainFrameTab> tabs) {
		this.tabs = tabs;
	}
}
