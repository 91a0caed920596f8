/*
 * Maps a push-info XML document for XStream. The class annotation names the root element, the tips
 * child becomes a PushInfoTipsStruct, and major_ver and mini_ver are read as attributes of the
 * root. The getters and setters only read and write those three fields.
 */
package com.cyvolio.kankan.pushinfo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("xunlei_push_info")
public class PushInfoContextParser {
	/**
	 * The element name comes from PushInfoNodeFlag.TIPS, so changing that constant changes which
	 * element this field matches.
	 */
	@XStreamAlias(PushInfoNodeFlag.TIPS)
	PushInfoTipsStruct mTipsStruct;

	@XStreamAsAttribute
	@XStreamAlias("major_ver")
	private String majorVer;

	@XStreamAsAttribute
	@XStreamAlias("mini_ver")
	private String miniVer;

	/**
	 * @return mTipsStruct
	 */
	public PushInfoTipsStruct getmTipsStruct() {
		return mTipsStruct;
	}

	/**
	 * @param tipsStruct
	 *            要设置的 mTipsStruct
	 */
	public void setmTipsStruct(PushInfoTipsStruct tipsStruct) {
		this.mTipsStruct = tipsStruct;
	}

	/**
	 * @return majorVer
	 */
	public String getMajorVer() {
		return majorVer;
	}

	/**
	 * @param majorVer
	 *            要设置的 majorVer
	 */
	public void setMajorVer(String majorVer) {
		this.majorVer = majorVer;
	}

	/**
	 * @return miniVer
	 */
	public String getMiniVer() {
		return miniVer;
	}

	/**
	 * @param miniVer
	 *            要设置的 miniVer
	 */
	public void setMiniVer(String miniVer) {
		this.miniVer = miniVer;
	}

}
