/*
 * Serves as the ipadkankan root of the search-entry document. Its page child unmarshals into
 * SearchPageInfo, and major_ver and mini_ver attributes are kept as strings. Result and tip
 * documents have their own root classes with the same alias.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * xml的父节点，用于标注版本信息
 * 
 */
@XStreamAlias("ipadkankan")
public class SearchInfoRoot {
	/**
	 * The page child holds the query URL, the supported type and the hot-movie filter.
	 */
	@XStreamAlias("page")
	private SearchPageInfo mPageInfo;

	public SearchPageInfo getPageInfo() {
		return mPageInfo;
	}

	public void setPageInfo(SearchPageInfo pageInfo) {
		this.mPageInfo = pageInfo;
	}

	/**
	 * The version attributes are read as raw strings and never parsed.
	 */
	@XStreamAsAttribute
	@XStreamAlias("major_ver")
	private String mMajorVer;

	public String getMajorVer() {
		return mMajorVer;
	}

	public void setMajorVer(String majorVer) {
		this.mMajorVer = majorVer;
	}

	@XStreamAsAttribute
	@XStreamAlias("mini_ver")
	private String mMiniVer;

	public String getMiniVer() {
		return mMiniVer;
	}

	public void setMiniVer(String miniVer) {
		this.mMiniVer = miniVer;
	}
}
