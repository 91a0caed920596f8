/*
 * Binds the search page element. It holds three children: the query URL text, a supporting_type
 * element read into SearchTypeDetails, and a filter element read into HotMovieInfo. SearchInfoRoot
 * holds this as its page.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 
 * 在后台获取xml文件解析之后，包含的类实例。
 * 
 */
@XStreamAlias("page")
public class SearchPageInfo {

	/**
	 * The url_query child element's text.
	 */
	@XStreamAlias("url_query")
	private String mQueryUrl;

	public String getQueryUrl() {
		return mQueryUrl;
	}

	public void setQueryUrl(String queryUrl) {
		this.mQueryUrl = queryUrl;
	}

	/**
	 * The element text becomes the type name; filter_text and url_value are read as attributes.
	 */
	@XStreamAlias("supporting_type")
	private SearchTypeDetails mSearchType;

	public SearchTypeDetails getSearchType() {
		return mSearchType;
	}

	public void setSearchType(SearchTypeDetails searchType) {
		this.mSearchType = searchType;
	}

	/**
	 * The hot-search sections shown alongside the search entry.
	 */
	@XStreamAlias("filter")
	private HotMovieInfo mHotMovies;

	public HotMovieInfo getHotMovies() {
		return mHotMovies;
	}

	public void setHotMovies(HotMovieInfo hotMovies) {
		this.mHotMovies = hotMovies;
	}
	
}
