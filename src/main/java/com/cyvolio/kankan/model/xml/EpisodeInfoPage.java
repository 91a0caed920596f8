/*
 * Wraps the multi_episodes element inside a page element, linking EpisodeInfoPageRoot to the
 * MultiEpisodeDetailInfo that holds the episode list.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EpisodeInfoPage {
	@XStreamAlias("multi_episodes")
	private MultiEpisodeDetailInfo muliEpisodeInfo;

	public MultiEpisodeDetailInfo getMuliEpisodeInfo() {
		return muliEpisodeInfo;
	}

	public void setMuliEpisodeInfo(MultiEpisodeDetailInfo muliEpisodeInfo) {
		this.muliEpisodeInfo = muliEpisodeInfo;
	}
}
