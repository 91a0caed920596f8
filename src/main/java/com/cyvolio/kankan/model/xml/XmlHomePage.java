/*
 * Holds the home-page body: a big-poster movie list and a list of recommendation groups, on top of
 * the fields in XmlPageBase. The class has no alias of its own. XmlHomePageRoot binds it to the
 * page element.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * 首页面板的数据结构。
 * 
 * 
 */
public class XmlHomePage extends XmlPageBase {

	/**
	 * Not implicit, so big_poster_list is a wrapper element whose children become the list
	 * entries.
	 */
	@XStreamAlias("big_poster_list")
	private List<MovieInfo> bigPosterMovieInfos;

	/**
	 * A wrapper recommend_list element. Its recommend_info children unmarshal into
	 * RecommendMovieGroup, with their titles, URLs and movie lists.
	 */
	@XStreamAlias("recommend_list")
	private List<RecommendMovieGroup> recommendMovieGroups;

	public List<MovieInfo> getBigPosterMovieInfos() {
		return bigPosterMovieInfos;
	}

	public List<RecommendMovieGroup> getRecommendMovieGroups() {
		return recommendMovieGroups;
	}

	public void setBigPosterMovieInfos(List<MovieInfo> bigPosterMovieInfos) {
		this.bigPosterMovieInfos = bigPosterMovieInfos;
	}

	public void setRecommendMovieGroups(
			List<RecommendMovieGroup> recommendMovieGroups) {
		this.recommendMovieGroups = recommendMovieGroups;
	}

}
