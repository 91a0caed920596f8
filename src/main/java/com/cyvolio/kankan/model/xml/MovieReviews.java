package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 电影点评列表。
 * 
 */
public class MovieReviews {

	/**
	 * Implicit: review elements sit directly under moive_reviews; null when none appear.
	 */
	@XStreamImplicit(itemFieldName = "review")
	private List<ReviewInfo> reviews;

	public List<ReviewInfo> getReviews() {
		return reviews;
	}
}
