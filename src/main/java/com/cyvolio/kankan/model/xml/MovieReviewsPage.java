/*
 * Maps a page element of movie reviews. value and movie_id are string attributes named after their
 * fields, and the moive_reviews child is parsed into MovieReviews.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("page")
public class MovieReviewsPage {

	@XStreamAsAttribute
	private String value;

	@XStreamAsAttribute
	private String movie_id;

	/**
	 * The mapping expects the element name moive_reviews exactly as written here.
	 */
	@XStreamAlias("moive_reviews")
	private MovieReviews reviewList;

	public MovieReviews getReviewList() {
		return reviewList;
	}

	public void setReviewList(MovieReviews reviewList) {
		this.reviewList = reviewList;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMovie_id() {
		return movie_id;
	}

	public void setMovie_id(String movie_id) {
		this.movie_id = movie_id;
	}
}
