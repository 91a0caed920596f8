/*
 * Binds the multi_episode_info XML element through XStream aliases: a URL, a total count and a
 * per-return count, each read from a child element. The class holds values only and has no logic.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("multi_episode_info")
public class MultiEpisodeInfo {
	
	@XStreamAlias("multi_episode_url")
	private String multiEpisodeUrl;
	/**
	 * Neither int field names a converter, so it goes through XStream's default int conversion
	 * rather than the lenient XIntegerConverter that some other models use.
	 */
	@XStreamAlias("total_count")
	private int totalCount;
	@XStreamAlias("per_return_count")
	private int perReturnCount;

	public String getMultiEpisodeUrl() {
		return multiEpisodeUrl;
	}

	public void setMultiEpisodeUrl(String multiEpisodeUrl) {
		this.multiEpisodeUrl = multiEpisodeUrl;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPerReturnCount() {
		return perReturnCount;
	}

	public void setPerReturnCount(int perReturnCount) {
		this.perReturnCount = perReturnCount;
	}
	
	
}
