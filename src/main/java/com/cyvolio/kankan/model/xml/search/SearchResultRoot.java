/*
 * Serves as the ipadkankan root of the search-results document. Its page child unmarshals into
 * SearchResultPageInfo, and major_ver and mini_ver attributes are read as strings. The other
 * search roots use the same alias with different page types.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * xml的父节点，用于标注版本信息
 * 
 */
@XStreamAlias("ipadkankan")
public class SearchResultRoot {

	public SearchResultPageInfo getResultPageInfo() {
		return mResultPageInfo;
	}

	public void setResultPageInfo(SearchResultPageInfo resultPageInfo) {
		this.mResultPageInfo = resultPageInfo;
	}

	/**
	 * The field sits below its accessors; XStream binds it by annotation wherever it is declared.
	 */
	@XStreamAlias("page")
	private SearchResultPageInfo mResultPageInfo;
	/**
	 * Both version attributes are kept as unparsed strings.
	 */
	@XStreamAsAttribute
	@XStreamAlias("major_ver")
	private String mMajorVer;
	@XStreamAsAttribute
	@XStreamAlias("mini_ver")
	private String mMiniVer;

	public String getMajorVer() {
		return mMajorVer;
	}

	public void setMajorVer(String majorVer) {
		this.mMajorVer = majorVer;
	}

	public String getMiniVer() {
		return mMiniVer;
	}

	public void setMiniVer(String miniVer) {
		this.mMiniVer = miniVer;
	}
}
