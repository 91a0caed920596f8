/*
 * Binds the search results page element. It holds two wrapped lists of SearchResultMovieDetails:
 * the query results and the recommended movies. SearchResultRoot holds this as its page.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * 搜索结果页面的数据结构
 * 
 */
@XStreamAlias("page")
public class SearchResultPageInfo {
	public List<SearchResultMovieDetails> getResultItems() {
		return mResultItems;
	}

	public void setResultItems(List<SearchResultMovieDetails> resultItems) {
		this.mResultItems = resultItems;
	}

	/**
	 * A wrapper query_result_movie_list element whose children become entries. It is stored as a
	 * plain list rather than through SearchResultList.
	 */
	@XStreamAlias("query_result_movie_list")
	private List<SearchResultMovieDetails> mResultItems;

	public List<SearchResultMovieDetails> getRecommendMovies() {
		return mRecommendMovies;
	}

	public void setRecommendMovies(
			List<SearchResultMovieDetails> recommendMovies) {
		this.mRecommendMovies = recommendMovies;
	}

	/**
	 * A wrapper recommend_movie_list element, unmarshalled the same way as the query results.
	 */
	@XStreamAlias("recommend_movie_list")
	private List<SearchResultMovieDetails> mRecommendMovies;
}
