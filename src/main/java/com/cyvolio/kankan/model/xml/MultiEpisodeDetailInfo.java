/*
 * Holds one page of a series' episodes from a multi_episodes element. Paging counts are
 * attributes; the next and prior page URLs and the title are child elements; each episode_info
 * child becomes an EpisodeInfo in episodeInfoList. XStream fills only the list, so
 * fillEpisodeInfo2Map must run after parsing before getEpisodeInfo can find anything.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.HashMap;
import java.util.List;

/**
 * 多集并返回某页信息。
 * <p>
 * 该类对应的xml格式是：<br>
 * <multi_episodes total_count="xxx" start_index="xxx" return_count="xxx"
 * total_page="xxx" current_page="xxx">
 */
@XStreamAlias("multi_episodes")
public class MultiEpisodeDetailInfo {

	@XStreamAlias("total_count")
	@XStreamAsAttribute
	private int totalCount;

	@XStreamAlias("start_index")
	@XStreamAsAttribute
	private int startIndex;

	@XStreamAlias("return_count")
	@XStreamAsAttribute
	private int returnCount;

	@XStreamAlias("total_page")
	@XStreamAsAttribute
	private int totalPage;

	@XStreamAlias("current_page")
	@XStreamAsAttribute
	private int currentPage;

	@XStreamAlias("url_next_multi_episodes")
	private String nextMultiEpisodesUrl;

	@XStreamAlias("url_prior_multi_episodes")
	private String priorMultiEpisodesUrl;

	private String title;

	@XStreamImplicit(itemFieldName = "episode_info")
	private List<EpisodeInfo> episodeInfoList;

	/**
	 * Kept out of the XML by XStreamOmitField, and filled only by fillEpisodeInfo2Map.
	 */
	@XStreamOmitField
	private HashMap<Integer, EpisodeInfo> episodeInfoMap = new HashMap<Integer, EpisodeInfo>();

	/**
	 * Clears the map so entries from an earlier fill go, then puts each episode under its index.
	 * For example, indexes 1, 2, 2 give two entries, and the second index-2 episode wins. A null
	 * list returns early and leaves the map as it was.
	 */
	public void fillEpisodeInfo2Map() {
		if (null == episodeInfoList) {
			return;
		}
		// XStream may create the object without running field initializers, so the omitted map can
		// be null here.
		if (null == episodeInfoMap) {
			episodeInfoMap = new HashMap<Integer, EpisodeInfo>();
		}
		episodeInfoMap.clear();
		for (EpisodeInfo episiode : episodeInfoList) {
			episodeInfoMap.put(episiode.getEpisodeIndex(), episiode);
		}
	}

	/**
	 * Looks up by episode index, not by list position. Returns null for an index not in the map or
	 * before the map is filled.
	 */
	public EpisodeInfo getEpisodeInfo(int index) {
		return episodeInfoMap.get(index);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getReturnCount() {
		return returnCount;
	}

	public void setReturnCount(int returnCount) {
		this.returnCount = returnCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getNextMultiEpisodesUrl() {
		return nextMultiEpisodesUrl;
	}

	public void setNextMultiEpisodesUrl(String nextMultiEpisodesUrl) {
		this.nextMultiEpisodesUrl = nextMultiEpisodesUrl;
	}

	public String getPriorMultiEpisodesUrl() {
		return priorMultiEpisodesUrl;
	}

	public void setPriorMultiEpisodesUrl(String priorMultiEpisodesUrl) {
		this.priorMultiEpisodesUrl = priorMultiEpisodesUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<EpisodeInfo> getEpisodeInfoList() {
		return episodeInfoList;
	}

	public void setEpisodeInfoList(List<EpisodeInfo> episodeInfoList) {
		this.episodeInfoList = episodeInfoList;
	}
}
