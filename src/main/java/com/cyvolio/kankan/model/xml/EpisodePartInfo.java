/*
 * Holds one part_info element of an episode: the part_index attribute plus two implicit lists of
 * EpisodePartUrl, one from repeated url_download elements and one from repeated url_play elements.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/** 单集分段信息数据块。 */
public class EpisodePartInfo {

	@XStreamAlias("part_index")
	@XStreamAsAttribute
	private int partIndex;

	/**
	 * Both lists are implicit, so their items appear as siblings directly under part_info, and
	 * download and play URLs are told apart only by element name.
	 */
	@XStreamImplicit(itemFieldName = "url_download")
	private List<EpisodePartUrl> downloadUrlList;

	@XStreamImplicit(itemFieldName = "url_play")
	private List<EpisodePartUrl> playUrlList;

	public int getPartIndex() {
		return partIndex;
	}

	public void setPartIndex(int partIndex) {
		this.partIndex = partIndex;
	}

	public List<EpisodePartUrl> getDownloadUrlList() {
		return downloadUrlList;
	}

	public void setDownloadUrlList(List<EpisodePartUrl> downloadUrlList) {
		this.downloadUrlList = downloadUrlList;
	}

	public List<EpisodePartUrl> getPlayUrlList() {
		return playUrlList;
	}

	public void setPlayUrlList(List<EpisodePartUrl> playUrlList) {
		this.playUrlList = playUrlList;
	}
}
