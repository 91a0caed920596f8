package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * page节点的公共部分。
 * 
 */
public class XmlPageBase {

	/**
	 * The value attribute names the page, e.g. <page value="main_frame">.
	 */
	@XStreamAsAttribute
	private String value;

	public String getValue() {
		return value;
	}
}
