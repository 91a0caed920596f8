/*
 * Holds one movie entry read from a movie_info XML element, on top of whatever MovieInfo supplies.
 * XStream maps each field by its alias. The three fields marked as attributes come from attributes
 * of the element, and the rest come from child elements of the same name. Every value goes through
 * the named X*Converter class rather than XStream's default conversion. ChannelMovieInfoList
 * gathers these entries into a list, and the controller hands slices of that list to the channel
 * adapter, while the getters and setters below only read and write the fields with no checks.
 */
package com.cyvolio.kankan.channel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.cyvolio.kankan.model.xml.MovieInfo;
import com.cyvolio.kankan.model.xml.XBooleanConverter;
import com.cyvolio.kankan.model.xml.XFloatConverter;
import com.cyvolio.kankan.model.xml.XIntegerConverter;
import com.cyvolio.kankan.model.xml.XStringConverter;

/**
 * The class alias matches the item name used by ChannelMovieInfoList's implicit collection, so a
 * change to one must be made in the other as well.
 */
@XStreamAlias("movie_info")
public class ChannelMovieInfo extends MovieInfo {
    /**
     * Read from the movie_id attribute rather than a child element; removing XStreamAsAttribute
     * would change the XML shape XStream expects for this field.
     */
    @XStreamAsAttribute
    @XStreamAlias("movie_id")
    @XStreamConverter(XIntegerConverter.class)
    private int mMovieId;
    
    @XStreamAsAttribute
    @XStreamAlias("movie_type")
    @XStreamConverter(XIntegerConverter.class)
    private int mMovieType;
    
    /**
     * is_finished goes through XBooleanConverter, so how the attribute text turns into true or
     * false is decided there, not by XStream's default boolean handling.
     */
    @XStreamAsAttribute
    @XStreamAlias("is_finished")
    @XStreamConverter(XBooleanConverter.class)
    private boolean mIsFinished;
    
    @XStreamAlias("title")
    @XStreamConverter(XStringConverter.class)
    private String mTitle;
    
    @XStreamAlias("version_info")
    @XStreamConverter(XStringConverter.class)
    private String mVersionInfo;
    
    @XStreamAlias("pay_type")
    @XStreamConverter(XIntegerConverter.class)
    private int mPayType;
    
    @XStreamAlias("update_info")
    @XStreamConverter(XStringConverter.class)
    private String mUpdateInfo;
    
    @XStreamAlias("single_intro")
    @XStreamConverter(XStringConverter.class)
    private String mSingleIntro;
    
    @XStreamAlias("url_poster")
    @XStreamConverter(XStringConverter.class)
    private String mPosterUrl;
    
    @XStreamAlias("url_movie_detail")
    @XStreamConverter(XStringConverter.class)
    private String mMovieDetailUrl;
    
    @XStreamAlias("url_comment")
    @XStreamConverter(XStringConverter.class)
    private String mCommentUrl;
    
    @XStreamAlias("director")
    @XStreamConverter(XStringConverter.class)
    private String mDirector;
    
    @XStreamAlias("artist")
    @XStreamConverter(XStringConverter.class)
    private String mArtist;
    
    /**
     * The year is kept as text, so no numeric parsing or range check applies to it here.
     */
    @XStreamAlias("year")
    @XStreamConverter(XStringConverter.class)
    private String mYear;
    
    @XStreamAlias("short_intro")
    @XStreamConverter(XStringConverter.class)
    private String mShortIntro;
    
    @XStreamAlias("area")
    @XStreamConverter(XStringConverter.class)
    private String mArea;
    
    /**
     * The score is the only float field; when the score element is absent XStream never sets it,
     * so it stays at the Java default of 0.0f.
     */
    @XStreamAlias("score")
    @XStreamConverter(XFloatConverter.class)
    private float mScore;
    
    @XStreamAlias("play_time")
    @XStreamConverter(XStringConverter.class)
    private String mPlayTime;
    
    @XStreamAlias("version_tag")
    @XStreamConverter(XStringConverter.class)
    private String mVersionTag;

    // ///////////////////////////////////////////
    // ChannelMovieInfo Getter/Setter
    // ///////////////////////////////////////////
    public int getMovieId() {
        return mMovieId;
    }

    public void setMovieId(int movieId) {
        mMovieId = movieId;
    }

    public int getMovieType() {
        return mMovieType;
    }

    public void setMovieType(int movieType) {
        mMovieType = movieType;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    public void setIsFinished(boolean isFinished) {
        mIsFinished = isFinished;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getVersionInfo() {
        return mVersionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        mVersionInfo = versionInfo;
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public String getSingleIntro() {
        return mSingleIntro;
    }

    public void setSingleIntro(String singleIntro) {
        mSingleIntro = singleIntro;
    }

    /**
     * The getter and setter names put Url first while the field puts it last; XML mapping uses
     * only the field alias, so renaming either side does not change parsing.
     */
    public String getUrlPoster() {
        return mPosterUrl;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field; without it the parameter would just be assigned to itself.
     */
    public void setUrlPoster(String mPosterUrl) {
        this.mPosterUrl = mPosterUrl;
    }

    public String getUrlMovieDetail() {
        return mMovieDetailUrl;
    }

    public void setUrlMovieDetail(String urlMovieDetail) {
        mMovieDetailUrl = urlMovieDetail;
    }

    public String getUrlComment() {
        return mCommentUrl;
    }

    public void setUrlComment(String urlComment) {
        mCommentUrl = urlComment;
    }

    public String getDirector() {
        return mDirector;
    }

    public void setDirector(String director) {
        mDirector = director;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public String getShortIntro() {
        return mShortIntro;
    }

    public void setShortIntro(String shortIntro) {
        mShortIntro = shortIntro;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        mArea = area;
    }

    public float getScore() {
        return mScore;
    }

    public void setScore(float score) {
        mScore = score;
    }

    public String getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(String playTime) {
        mPlayTime = playTime;
    }

    public String getVersionTag() {
        return mVersionTag;
    }

    public void setVersionTag(String versionTag) {
        mVersionTag = versionTag;
    }
}
