/*
 * XStream fills these fields from a review element; author and content pass through
 * XStringConverter, which trims the text, and star passes through XFloatConverter.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * 一条点评: 作者, 内容(可含html)和评分(0到5星)。
 * 
 */
@XStreamAlias("review")
public class ReviewInfo {

	@XStreamConverter(XStringConverter.class)
	private String author;

	/**
	 * Read from the content element rather than from one named reviewContent.
	 */
	@XStreamAlias("content")
	@XStreamConverter(XStringConverter.class)
	private String reviewContent;

	@XStreamConverter(XFloatConverter.class)
	private float star;

	public String getAuthor() {
		return author;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public float getStar() {
		return star;
	}
}
