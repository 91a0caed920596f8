/*
 * Root type for an ipadkankan document carrying a page of episodes. The version attributes sit on
 * the root, and the page child leads through EpisodeInfoPage to MultiEpisodeDetailInfo.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Other classes here declare the same root alias, so the XML alone does not pick this class.
 */
@XStreamAlias("ipadkankan")
public class EpisodeInfoPageRoot {
	@XStreamAlias("page")
	private EpisodeInfoPage page;

	@XStreamAlias("major_ver")
	@XStreamAsAttribute
	private String majorVer;

	@XStreamAlias("mini_ver")
	@XStreamAsAttribute
	private String miniVer;

	public EpisodeInfoPage getPage() {
		return page;
	}

	public void setPage(EpisodeInfoPage page) {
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
