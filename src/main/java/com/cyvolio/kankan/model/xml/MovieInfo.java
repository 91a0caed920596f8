/*
 * Holds the summary of one movie parsed from a big_poster_movie_info element. Id, type, episode
 * total, finish flag and recommendation index come from attributes, while pay type, score, title,
 * intro and the poster and detail URLs come from child elements. Numbers and the finish flag go
 * through the custom X*Converter classes. isValid is the only method with logic: it checks that a
 * title and a nonzero id were read. The class implements Serializable, so every field type must
 * stay serializable.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.cyvolio.android.basic.StringEx;

import java.io.Serializable;

/**
 * 电影基本信息类。
 * <p>
 * 该类对应的xml格式是：<br>
 * <big_poster_movie_info movie_id="xxx" movie_type="xxx" total_episode_num="xxx"
 * rmd_index="xxx">
 */
@XStreamAlias("big_poster_movie_info")
public class MovieInfo implements Serializable {

	/**
	 * Attribute movie_id. It is 0 when absent, and isValid treats 0 as invalid.
	 */
	@XStreamAlias("movie_id")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int movieId;

	@XStreamAlias("movie_type")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int movieType;

	@XStreamAlias("total_episode_num")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int totalEpisodeNum;

	/**
	 * Stays false when is_finished is absent.
	 */
	@XStreamAlias("is_finished")
	@XStreamAsAttribute
	@XStreamConverter(XBooleanConverter.class)
	private boolean isFinished = false;

	/**
	 * Unlike the attributes above, pay_type is read from a child element.
	 */
	@XStreamAlias("pay_type")
	@XStreamConverter(XIntegerConverter.class)
	private int payType;

	@XStreamAlias("rmd_index")
	@XStreamAsAttribute
	@XStreamConverter(XIntegerConverter.class)
	private int recommendGroupIndex;

	/**
	 * A score element parsed by XFloatConverter, left at 0 when missing.
	 */
	@XStreamAlias("score")
	@XStreamConverter(XFloatConverter.class)
	private float score;

	private String title;
	@XStreamAlias("url_poster")
	private String urlPoster;
	@XStreamAlias("short_intro")
	private String shortIntro;
	@XStreamAlias("url_big_poster")
	private String urlBigPoster;
	@XStreamAlias("url_movie_poster")
	private String urlMoviePoster;
	@XStreamAlias("url_movie_detail")
	private String urlMovieDetail;

	/**
	 * Protected and without an alias, so it maps to a version element and is visible to subclasses
	 * and to code in the same package.
	 */
	protected String version;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortIntro() {
		return shortIntro;
	}

	public void setShortIntro(String shortIntro) {
		this.shortIntro = shortIntro;
	}

	public String getUrlMovieDetail() {
		return urlMovieDetail;
	}

	public void setUrlMovieDetail(String urlMovieDetail) {
		this.urlMovieDetail = urlMovieDetail;
	}

	public String getUrlMoviePoster() {
		return urlMoviePoster;
	}

	public void setUrlMoviePoster(String urlMoviePoster) {
		this.urlMoviePoster = urlMoviePoster;
	}

	public String getUrlBigPoster() {
		return urlBigPoster;
	}

	public void setUrlBigPoster(String urlBigPoster) {
		this.urlBigPoster = urlBigPoster;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrlPoster() {
		return urlPoster;
	}

	public void setUrlPoster(String urlPoster) {
		this.urlPoster = urlPoster;
	}

	public int getRecommendGroupIndex() {
		return recommendGroupIndex;
	}

	public void setRecommendGroupIndex(int recommendGroupIndex) {
		this.recommendGroupIndex = recommendGroupIndex;
	}

	/**
	 * Both checks must pass for true. For example, title "A" with movieId 0 gives false, and so
	 * does movieId 12 with a title that StringEx.isNullOrEmpty flags.
	 */
	public boolean isValid() {
		return !StringEx.isNullOrEmpty(title) && movieId != 0;
	}
}
