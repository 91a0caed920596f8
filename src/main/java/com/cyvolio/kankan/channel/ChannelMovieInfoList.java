/*
 * Models one page of a channel's movie list as XStream reads it. The paging numbers come from
 * attributes of the root element, the prior and next page urls come from child elements, and each
 * repeated movie_info child becomes a ChannelMovieInfo in mMovieInfoList. The controller copies
 * that list into its own buffer. It also compares getReturnCount with the end of the slice it has
 * shown, to decide when to remove the list footer.
 */
package com.cyvolio.kankan.channel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.cyvolio.kankan.model.xml.XIntegerConverter;
import com.cyvolio.kankan.model.xml.XStringConverter;

import java.util.ArrayList;
import java.util.List;

public class ChannelMovieInfoList {
    @XStreamAsAttribute
    @XStreamAlias("total_count")
    @XStreamConverter(XIntegerConverter.class)
    private int mTotalCount;
    
    @XStreamAsAttribute
    @XStreamAlias("start_index")
    @XStreamConverter(XIntegerConverter.class)
    private int mStartIndex;
    
    /**
     * return_count is taken as given from the XML; the controller compares it with the clamped end
     * of its current slice.
     */
    @XStreamAsAttribute
    @XStreamAlias("return_count")
    @XStreamConverter(XIntegerConverter.class)
    private int mReturnCount;
    
    @XStreamAsAttribute
    @XStreamAlias("total_page")
    @XStreamConverter(XIntegerConverter.class)
    private int mTotalPage;
    
    @XStreamAsAttribute
    @XStreamAlias("current_page")
    @XStreamConverter(XIntegerConverter.class)
    private int mCurrentPage;
    
    @XStreamAlias("url_prior_movie_list")
    @XStreamConverter(XStringConverter.class)
    private String mPreviorMovieListUrl;
    
    @XStreamAlias("url_next_movie_list")
    @XStreamConverter(XStringConverter.class)
    private String mNextMovieListUrl;
    
    /**
     * With an implicit collection, the movie_info elements sit directly under the root with no
     * wrapping element; the initializer gives an empty list to instances created with new.
     */
    @XStreamImplicit(itemFieldName = "movie_info")
    private List<ChannelMovieInfo> mMovieInfoList = new ArrayList<ChannelMovieInfo>();

    // ///////////////////////////////////////////////////////////
    // ChannelMovieInfoList Getter/Setter
    // ///////////////////////////////////////////////////////////
    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    public void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    public int getReturnCount() {
        return mReturnCount;
    }

    public void setReturnCount(int returnCount) {
        mReturnCount = returnCount;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public String getNextMovieListUrl() {
        return mNextMovieListUrl;
    }

    public void setNextMovieListUrl(String nextMovieListUrl) {
        mNextMovieListUrl = nextMovieListUrl;
    }

    public String getPreviorMovieListUrl() {
        return mPreviorMovieListUrl;
    }

    public void setPreviorMovieListUrl(String previorMovieListUrl) {
        mPreviorMovieListUrl = previorMovieListUrl;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it modifies this object.
     */
    public List<ChannelMovieInfo> getMovieInfoList() {
        return mMovieInfoList;
    }

    /**
     * Stores the given reference without copying it; null is accepted and is later returned by the
     * getter.
     */
    public void setMovieInfoList(List<ChannelMovieInfo> movieInfoList) {
        mMovieInfoList = movieInfoList;
    }
}
