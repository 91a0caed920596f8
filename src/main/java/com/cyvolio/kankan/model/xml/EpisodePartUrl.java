/*
 * Reads one url_download or url_play element: the display_level attribute fills displayLevel and
 * the element's text content fills url.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/** 单集播放或下载地址数据块。 */
@XStreamConverter(strings = "url", value = ToAttributedValueConverter.class)
public class EpisodePartUrl {
	/**
	 * A display_level missing from the XML leaves 0.
	 */
	@XStreamAlias("display_level")
	@XStreamAsAttribute
	private int displayLevel;

	/**
	 * Filled from the element text rather than from a child element, because the
	 * ToAttributedValueConverter on the class names url as the value field.
	 */
	private String url;

	public int getDisplayLevel() {
		return displayLevel;
	}

	public void setDisplayLevel(int displayLevel) {
		this.displayLevel = displayLevel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
