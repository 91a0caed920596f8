/*
 * Describes one movie or series parsed from a page element. Id, type, episode total, finish flag
 * and recommendation index are attributes of page, and the rest are child elements, most of them
 * named after their field. Most numbers, the finish flag and the title pass through the custom
 * XIntegerConverter, XBooleanConverter and XStringConverter. can_be_downloaded uses XStream's
 * BooleanConverter, and series data nests in a MultiEpisodeInfo.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;

/**
 * 返回电影详细信息。
 * <p>
 * 该类对应的xml格式是：<br>
 * <page movie_id="xxx" movie_type="xxx" total_episode_num="xxx"
 * rmd_index="xxx">
 */
@XStreamAlias("page")
public class MovieDetailInfo {

	/** 电影类型：电影 */
	public static final int MOVIE_TYPE_MOVIE = 0;

	/** 电影类型：连续剧 */
	public static final int MOVIE_TYPE_SERIAL = 1;

	/**
	 * Attribute movie_id, read through XIntegerConverter. A missing attribute leaves 0.
	 */
	@XStreamAlias("movie_id")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int movieId;

	/**
	 * The constants above give 0 and 1 for this field. An int left unset is also 0, so a missing
	 * movie_type looks the same as MOVIE_TYPE_MOVIE.
	 */
	@XStreamAlias("movie_type")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int movieType;

	@XStreamAlias("total_episode_num")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int totalEpisodeNum;

	/**
	 * The initializer matches the boolean default, so when is_finished is absent the field stays
	 * false.
	 */
	@XStreamAlias("is_finished")
	@XStreamAsAttribute
	@XStreamConverter(XBooleanConverter.class)
	private boolean isFinished = false;

	@XStreamAlias("rmd_index")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int recommendGroupIndex;

	/**
	 * The title is a child element, not an attribute, and it is converted by XStringConverter.
	 */
	@XStreamConverter(XStringConverter.class)
	private String title;
	/**
	 * Has no converter or alias, so XStream's default float handling reads a score element, and a
	 * missing one leaves 0.
	 */
	private float score;
	/**
	 * pay_type is a child element here, and its accessors are named getPay_type and setPay_type.
	 */
	@XStreamAlias("pay_type")
	@XStreamConverter(XIntegerConverter.class)
	private int payType;

	/**
	 * From here down, fields without an alias map to child elements named exactly as the field,
	 * underscores included, such as update_info.
	 */
	private String update_info;
	private String tags;
	private String director;
	private String artist;
	private String year;
	private String area;
	private String url_poster;
	private String intro;
	private String short_intro_len;
	private String url_comment;
	private String related_movie_url;

	/**
	 * This BooleanConverter reads "1" as true and "0" as false, and it writes values back the same
	 * way.
	 */
	@XStreamConverter(value = BooleanConverter.class, booleans = { false }, strings = {
			"1", "0" })
	private boolean can_be_downloaded;

	/**
	 * The multi_episode_info child element is parsed into a MultiEpisodeInfo.
	 */
	@XStreamAlias("multi_episode_info")
	private MultiEpisodeInfo multiEpisodeInfo;

	@XStreamAlias("version_info")
	private String versionInfo;

	/**
	 * episode_count is an element while total_episode_num is an attribute; the two are read
	 * separately and nothing here ties them together.
	 */
	@XStreamAlias("episode_count")
	@XStreamConverter(XIntegerConverter.class)
	private int episodeCount;

	@XStreamAlias("single_intro")
	private String singleIntro;

	public String getUpdate_info() {
		return update_info;
	}

	public void setUpdate_info(String update_info) {
		this.update_info = update_info;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getUrl_poster() {
		return url_poster;
	}

	public void setUrl_poster(String url_poster) {
		this.url_poster = url_poster;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getShort_intro_len() {
		return short_intro_len;
	}

	public void setShort_intro_len(String short_intro_len) {
		this.short_intro_len = short_intro_len;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getPay_type() {
		return payType;
	}

	public void setPay_type(int pay_type) {
		this.payType = pay_type;
	}

	/**
	 * The accessors for can_be_downloaded are named canBeDownload and setCanBeDownload, not names
	 * built from the field.
	 */
	public boolean canBeDownload() {
		return can_be_downloaded;
	}

	public void setCanBeDownload(boolean can_be_downloaded) {
		this.can_be_downloaded = can_be_downloaded;
	}

	public String getUrl_comment() {
		return url_comment;
	}

	public void setUrl_comment(String url_comment) {
		this.url_comment = url_comment;
	}

	public String getRelated_movie_url() {
		return related_movie_url;
	}

	public void setRelated_movie_url(String related_movie_url) {
		this.related_movie_url = related_movie_url;
	}

	public int getMovieId() {
		return movieId;
	}

	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}

	public int getMovieType() {
		return movieType;
	}

	public void setMovieType(int movieType) {
		this.movieType = movieType;
	}

	public int getTotalEpisodeNum() {
		return totalEpisodeNum;
	}

	public void setTotalEpisodeNum(int totalEpisodeNum) {
		this.totalEpisodeNum = totalEpisodeNum;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public int getRecommendGroupIndex() {
		return recommendGroupIndex;
	}

	public void setRecommendGroupIndex(int recommendGroupIndex) {
		this.recommendGroupIndex = recommendGroupIndex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public MultiEpisodeInfo getMultiEpisodeInfo() {
		return multiEpisodeInfo;
	}

	public void setMultiEpisodeInfo(MultiEpisodeInfo multiEpisodeInfo) {
		this.multiEpisodeInfo = multiEpisodeInfo;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public int getEpisodeCount() {
		return episodeCount;
	}

	public void setEpisodeCount(int episodeCount) {
		this.episodeCount = episodeCount;
	}

	public String getSingleIntro() {
		return singleIntro;
	}

	/**
	 * Stores its argument in singleIntro whatever the parameter is called.
	 */
	public void setSingleIntro(String shortIntro) {
		this.singleIntro = shortIntro;
	}
}
