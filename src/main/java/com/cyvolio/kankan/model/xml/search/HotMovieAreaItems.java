/*
 * Binds one sec_area section of hot searches. It has a sec_title attribute and a flat run of
 * movie_info children. HotMovieInfo holds a list of these sections.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 热门搜索的一条介绍
 * 
 */
@XStreamAlias("sec_area")
public class HotMovieAreaItems {
	/**
	 * The title comes from the element's attribute, not from a child element.
	 */
	@XStreamAlias("sec_title")
	@XStreamAsAttribute
	private String mTitle;
	
	public List<HotMovieAreaItemDetails> getItemDetails() {
		return mItemDetails;
	}

	public void setItemDetails(List<HotMovieAreaItemDetails> mItemDetails) {
		this.mItemDetails = mItemDetails;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * Implicit collection: each movie_info child of sec_area is added as a
	 * HotMovieAreaItemDetails, with no wrapper element.
	 */
	@XStreamImplicit(itemFieldName = "movie_info")
	private List<HotMovieAreaItemDetails> mItemDetails;
	
}
