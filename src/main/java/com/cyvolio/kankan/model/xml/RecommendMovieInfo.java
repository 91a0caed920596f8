/*
 * Adds the single_intro child element to the fields inherited from MovieInfo. It is the item type
 * of RecommendMovieGroup's implicit movie list.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 
 * 首页推荐栏中的片单数据。
 * 
 */
@XStreamAlias("recommend_movie_info")
public class RecommendMovieInfo extends MovieInfo {

	@XStreamAlias("single_intro")
	private String singleIntro;

	public String getSingleIntro() {
		return singleIntro;
	}

	public void setSingleIntro(String singleIntro) {
		this.singleIntro = singleIntro;
	}
}
