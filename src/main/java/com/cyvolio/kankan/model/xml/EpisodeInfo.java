/*
 * Holds one episode_info element parsed by XStream: its episode_index attribute, its text child
 * elements, and each part_info child collected into a list of EpisodePartInfo.
 * MultiEpisodeDetailInfo keeps a list of these and keys them by episode index.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 单集并返回某一集信息。
 */
public class EpisodeInfo {

	/**
	 * Read from the episode_index attribute, and a missing attribute leaves 0.
	 * MultiEpisodeDetailInfo.fillEpisodeInfo2Map uses this value as its map key, so two episodes
	 * with the same index keep only the later one.
	 */
	@XStreamAlias("episode_index")
	@XStreamAsAttribute
	private int episodeIndex;

	@XStreamAlias("episode_title")
	private String episodeTitle;

	@XStreamAlias("short_intro")
	private String short_intro;

	private String date;

	@XStreamAlias("url_episode_poster")
	private String urlEpisodePoster;

	@XStreamAlias("trailertime")
	private String trailerTime;

	/**
	 * Implicit list: repeated part_info elements sit directly under episode_info with no wrapper
	 * element, and with no part_info children the field is left unset.
	 */
	@XStreamImplicit(itemFieldName = "part_info")
	private List<EpisodePartInfo> partInfoList;

	public int getEpisodeIndex() {
		return episodeIndex;
	}

	public void setEpisodeIndex(int episodeIndex) {
		this.episodeIndex = episodeIndex;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public String getShort_intro() {
		return short_intro;
	}

	public void setShort_intro(String short_intro) {
		this.short_intro = short_intro;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrlEpisodePoster() {
		return urlEpisodePoster;
	}

	public void setUrlEpisodePoster(String urlEpisodePoster) {
		this.urlEpisodePoster = urlEpisodePoster;
	}

	public String getTrailerTime() {
		return trailerTime;
	}

	public void setTrailerTime(String trailerTime) {
		this.trailerTime = trailerTime;
	}

	public List<EpisodePartInfo> getPartInfoList() {
		return partInfoList;
	}

	public void setPartInfoList(List<EpisodePartInfo> partInfoList) {
		this.partInfoList = partInfoList;
	}
}
