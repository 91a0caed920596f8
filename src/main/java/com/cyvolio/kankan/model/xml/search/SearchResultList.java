/*
 * Wraps a query_result_movie_list element whose movie_info children are read directly into a list
 * of SearchResultMovieDetails.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 媒体搜索结果，可直接播放的列表。
 * 
 */
@XStreamAlias("query_result_movie_list")
public class SearchResultList {
	/**
	 * Implicit collection: each movie_info child is added without a further wrapper element.
	 */
	@XStreamImplicit(itemFieldName = "movie_info")
	private List<SearchResultMovieDetails> mSearchResultList;

	public List<SearchResultMovieDetails> getSearchResultList() {
		return mSearchResultList;
	}

	public void setSearchResultList(
			List<SearchResultMovieDetails> searchResultList) {
		this.mSearchResultList = searchResultList;
	}
}
