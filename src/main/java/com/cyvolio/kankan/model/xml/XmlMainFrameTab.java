/*
 * XStream reads one tab element into this class; title and page_url become trimmed text through
 * XStringConverter.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * 主框架的一个Tab: 类型(0首页, 1频道, 3专题页面, 4搜索), 值, 标题和页面地址。
 * 
 */
@XStreamAlias("tab")
public class XmlMainFrameTab {

	/**
	 * tab_type and value are attributes of the tab element, with tab_type parsed by
	 * XIntegerConverter; title and page_url are child elements.
	 */
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int tab_type;

	@XStreamAsAttribute
	private String value;

	@XStreamConverter(XStringConverter.class)
	private String title;

	@XStreamAlias("page_url")
	@XStreamConverter(XStringConverter.class)
	private String pageUrl;

	public int getTab_type() {
		return tab_type;
	}

	public String getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}

	public String getPageUrl() {
		return pageUrl;
	}
}
