/*
 * Serves as the ipadkankan root of the search-tip document. Its page child unmarshals into
 * TipCollection, and major_ver and mini_ver attributes are read as strings. It shares the alias
 * and version attributes with the other search roots.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * xml的父节点，用于标注版本信息
 * 
 */
@XStreamAlias("ipadkankan")
public class SearchTipRoot {
	/**
	 * The page child is read as the tip list holder.
	 */
	@XStreamAlias("page")
	private TipCollection mTipCollection;

	public TipCollection getTipCollection() {
		return mTipCollection;
	}

	public void setTipCollection(TipCollection tipCollection) {
		this.mTipCollection = tipCollection;
	}

	/**
	 * The version attributes are raw strings, with no parsing or checks.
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
