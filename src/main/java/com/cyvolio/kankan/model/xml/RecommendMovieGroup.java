/*
 * Binds one recommend_info group: a title, a URL element, a list of movies, and index and selected
 * attributes. XStream reads the movies as repeated children without a wrapper. The index and
 * selected attributes go through the lenient XIntegerConverter and XBooleanConverter.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 首页推荐的电影组信息。
 * 
 * 
 */
@XStreamAlias("recommend_info")
public class RecommendMovieGroup {

	/**
	 * Read from the recommend_title child element.
	 */
	@XStreamAlias("recommend_title")
	private String recommendTitle;

	public RecommendMovieGroup() {

	}

	public RecommendMovieGroup(String recommendTitle) {
		this.recommendTitle = recommendTitle;
	}

	public String getRecommendTitle() {
		return recommendTitle;
	}

	public void setRecommendTitle(String recommendTitle) {
		this.recommendTitle = recommendTitle;
	}

	/**
	 * Child element url, unmarshalled into RecommendGroupUrlInfo (text plus attributes).
	 */
	@XStreamAlias("url")
	private RecommendGroupUrlInfo urlInfo;

	public RecommendGroupUrlInfo getUrlInfo() {
		return urlInfo;
	}

	public void setUrlInfo(RecommendGroupUrlInfo url) {
		this.urlInfo = url;
	}

	/**
	 * Implicit collection: each recommend_movie_info child of the group element is added here
	 * directly. The list has no setter, so only unmarshalling or the caller's own use of the
	 * returned list fills it.
	 */
	@XStreamImplicit(itemFieldName = "recommend_movie_info")
	private List<RecommendMovieInfo> recommendMovieList;

	public List<RecommendMovieInfo> getRecommendMovieList() {
		return recommendMovieList;
	}
	
	/**
	 * XIntegerConverter turns a missing-value, blank or non-numeric attribute into 0. That value
	 * equals GROUP_INDEX_HOT, so a bad index reads as the hot group.
	 */
	@XStreamAsAttribute
	@XStreamConverter(value=XIntegerConverter.class)
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * XBooleanConverter sets this to true only for "1" after trimming. For example, "0", "true"
	 * and an empty value all give false.
	 */
	@XStreamAsAttribute
	@XStreamConverter(value=XBooleanConverter.class)
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * The values the index attribute is expected to hold, one per home-page group.
	 */
	public static final int GROUP_INDEX_HOT = 0;
	public static final int GROUP_INDEX_FIRST_SHOW = 1;
	public static final int GROUP_INDEX_VARIETY_SHOW = 2;
	public static final int GROUP_INDEX_CARTOON = 3;
}
