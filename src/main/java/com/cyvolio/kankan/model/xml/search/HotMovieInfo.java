/*
 * Binds the filter element of the search page. It has a filter_text attribute and repeated
 * sec_area sections, each read into HotMovieAreaItems. SearchPageInfo holds one of these.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 热门推荐
 * 
 */
@XStreamAlias("filter")
public class HotMovieInfo {

	/**
	 * Implicit collection: the sec_area elements sit directly under filter and each one becomes a
	 * list entry.
	 */
	@XStreamImplicit(itemFieldName = "sec_area")
	private List<HotMovieAreaItems> mHotMovieItem;
	/**
	 * Attribute of filter. SearchTypeDetails reads an attribute with the same name into its code.
	 */
	@XStreamAlias("filter_text")
	@XStreamAsAttribute
	private String mFilterText;
	public List<HotMovieAreaItems> getHotMovieItem() {
		return mHotMovieItem;
	}
	public void setHotMovieItem(List<HotMovieAreaItems> mHotMovieItem) {
		this.mHotMovieItem = mHotMovieItem;
	}
	public String getFilterText() {
		return mFilterText;
	}
	public void setFilterText(String mFilterText) {
		this.mFilterText = mFilterText;
	}
}
