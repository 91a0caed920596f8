/*
 * Binds the URL element of a recommendation group. Its text becomes the address, and three
 * attributes carry an action code and Chinese and English titles. RecommendMovieGroup holds one of
 * these as its url child.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * 首页推荐分组url 模型信息。
 * 
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "url" })
public class RecommendGroupUrlInfo {
	
	// Gives XStream and callers an empty instance; every field is then filled through the setters
	// or by unmarshalling.
	public RecommendGroupUrlInfo() {
	}

	// The converter annotation names "url" as the value field, so this field receives the
	// element's text content and the remaining fields are read as attributes.
	private String url;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// The attribute is compared against URL_ACTION_NATIVE (0) or URL_ACTION_WEB (1). It has no
	// custom converter, so XStream's default int handling parses it.
	@XStreamAsAttribute
	@XStreamAlias("action")
	private int action;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
	
	@XStreamAsAttribute
	@XStreamAlias("ch_title")
	private String title4CN;

	public String getTitle4CN() {
		return title4CN;
	}

	public void setTitle4CN(String title4cn) {
		title4CN = title4cn;
	}

	@XStreamAsAttribute
	@XStreamAlias("en_title")
	private String title4EN;

	public String getTitle4EN() {
		return title4EN;
	}

	public void setTitle4EN(String title4en) {
		title4EN = title4en;
	}
	
	public static final int URL_ACTION_NATIVE = 0;
	public static final int URL_ACTION_WEB = 1;

}
