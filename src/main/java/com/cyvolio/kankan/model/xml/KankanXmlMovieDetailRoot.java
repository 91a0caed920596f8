/*
 * Root type for an ipadkankan document describing one movie: version attributes on the root, and
 * the page child parsed as a MovieDetailInfo.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ipadkankan")
public class KankanXmlMovieDetailRoot {
	@XStreamAlias("major_ver")
	@XStreamAsAttribute
	private String majorVer;

	@XStreamAlias("mini_ver")
	@XStreamAsAttribute
	private String miniVer;

	/**
	 * The attributes and children of the page element fill MovieDetailInfo, which also declares
	 * page as its class alias.
	 */
	@XStreamAlias("page")
	private MovieDetailInfo movieDetail;

	public String getMajorVer() {
		return majorVer;
	}

	public void setMajorVer(String majorVer) {
		this.majorVer = majorVer;
	}

	public String getMiniVer() {
		return miniVer;
	}

	public void setMiniVer(String miniVer) {
		this.miniVer = miniVer;
	}

	public MovieDetailInfo getMovieDetail() {
		return movieDetail;
	}

	public void setMovieDetail(MovieDetailInfo movieDetail) {
		this.movieDetail = movieDetail;
	}
}
