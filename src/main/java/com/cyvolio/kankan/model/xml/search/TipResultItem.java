/*
 * Holds the title of one tip element; XStream reads it through XStringConverter, which trims the
 * text.
 */
package com.cyvolio.kankan.model.xml.search;

import com.cyvolio.kankan.model.xml.XStringConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * 一条搜索提示
 * 
 */
@XStreamAlias("tip")
public class TipResultItem {

	@XStreamConverter(XStringConverter.class)
	private String title;

	public String getTitle() {
		return title;
	}
}
