/*
 * Holds the title child of a movie_info element, which XStream reads through XStringConverter, so
 * surrounding whitespace is trimmed.
 */
package com.cyvolio.kankan.model.xml.search;

import com.cyvolio.kankan.model.xml.XStringConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * 热门搜索区域中的一部影片
 * 
 */
@XStreamAlias("movie_info")
public class HotMovieAreaItemDetails {

	@XStreamConverter(XStringConverter.class)
	private String title;

	public String getTitle() {
		return title;
	}
}
