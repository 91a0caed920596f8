/*
 * Root type for an ipadkankan document of movie reviews: version attributes on the root, and a
 * page child parsed into MovieReviewsPage.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ipadkankan")
public class KankanXmlMovieReviewsRoot {

	@XStreamAlias("major_ver")
	@XStreamAsAttribute()
	private String majorVer;

	@XStreamAlias("mini_ver")
	@XStreamAsAttribute()
	private String miniVer;

	/**
	 * The field has no alias, so XStream uses the field name page as the element name.
	 */
	private MovieReviewsPage page;

	public MovieReviewsPage getPage() {
		return page;
	}

	public void setPage(MovieReviewsPage page) {
		this.page = page;
	}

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

}
