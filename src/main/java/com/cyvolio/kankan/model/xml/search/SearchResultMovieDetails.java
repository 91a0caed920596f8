/*
 * Binds one movie_info search result. It adds descriptive fields, episode count, URLs, version
 * data and play time to the fields inherited from RecommendMovieInfo and MovieInfo. All of the
 * added values are kept as strings. Search result lists and pages hold these items.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.cyvolio.kankan.model.xml.RecommendMovieInfo;

/**
 * Most fields here are child elements, but total_episode_num is an attribute of movie_info.
 */
@XStreamAlias("movie_info")
public class SearchResultMovieDetails extends RecommendMovieInfo {
	/**
	 * These four fields have no alias, so XStream matches child elements with exactly these field
	 * names.
	 */
	private String area;
	private String director;
	private String artist;
	private String year;

	/**
	 * An attribute, not a child element. It is kept as text, so a blank or non-numeric count
	 * passes through unchanged.
	 */
	@XStreamAlias("total_episode_num")
	@XStreamAsAttribute
	private String totalEpisodeNum;
	/**
	 * The url_action, url_comment, version_info, version_tag and play_time child elements, each
	 * read as raw text.
	 */
	@XStreamAlias("url_action")
	private String urlAction;
	@XStreamAlias("url_comment")
	private String urlComment;
	@XStreamAlias("version_info")
	private String verInfo;
	@XStreamAlias("version_tag")
	private String verTag;
	@XStreamAlias("play_time")
	private String playTime;

	public String getVerInfo() {
		return verInfo;
	}

	public void setVerInfo(String verInfo) {
		this.verInfo = verInfo;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getVerTag() {
		return verTag;
	}

	public void setVerTag(String verTag) {
		this.verTag = verTag;
	}

	public String getUrlAction() {
		return urlAction;
	}

	public void setUrlAction(String urlAction) {
		this.urlAction = urlAction;
	}

	public String getUrlComment() {
		return urlComment;
	}

	public void setUrlComment(String urlComment) {
		this.urlComment = urlComment;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
