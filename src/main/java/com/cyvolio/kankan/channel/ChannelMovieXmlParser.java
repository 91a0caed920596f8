/*
 * Parses a channel movie-list XML response with SAX into one ChannelMovieInfoList. startElement
 * builds the list from numeric attributes on movie_list and a new ChannelMovieInfo from the
 * attributes on each movie_info. For each known text element it opens a fresh buffer that
 * characters() fills. endElement trims that text, stores it on the list (page URLs) or on the
 * current movie, and clears the buffer. A finished movie_info is appended to the list, and getInfo
 * hands the list back after parsing, so movie_list has to open before any of its children.
 */
package com.cyvolio.kankan.channel;

import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.util.XMLLoaderHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChannelMovieXmlParser extends XMLLoaderHandler
{
	public static final String TAG = "ChannelMovieXmlParser";

	// 整个返回的xml的根标签
	private static final String MOVIE_LIST = "movie_list";
	// 影片总数量
	private static final String TOTAL_COUNT = "total_count";
	// 起始序号
	private static final String START_INDEX = "start_index";
	// 返回数量
	private static final String RETURN_COUNT = "return_count";
	// 本页号
	private static final String CURRENT_PAGE = "current_page";
	// 总页数
	private static final String TOTAL_PAGE = "total_page";
	// 影片信息列表
	private static final String MOVIE_INFO = "movie_info";
	// 影片id
	private static final String MOVIE_ID = "movie_id";
	// 影片类型
	private static final String MOVIE_TYPE = "movie_type";
	// 是否已经更新完结
	private static final String IS_FINISHED = "is_finished";
	// 指向页的下一页
	private static final String NEXT_MOVIE_LIST_URL = "url_next_movie_list";
	// 指向页的上一页
	private static final String PREVIOR_MOVIE_LIST_URL = "url_prior_movie_list";
	// 影片名字不包括版本
	private static final String TITLE = "title";
	// 版本信息
	private static final String VERSION_INFO = "version_info";
	// 付费类型
	private static final String PAY_TYPE = "pay_type";
	// 版本tag信息
	private static final String VERSION_TAG = "version_tag";
	// 影片的更新信息(更新到第几集)
	private static final String UPDATE_INFO = "update_info";
	// 影片一句话简介
	private static final String SINGLE_INTRO = "single_intro";
	// 影片海报url
	private static final String URL_POSTER = "url_poster";
	// 影片详细信息页面
	private static final String URL_MOVIE_DETAIL = "url_movie_detail";
	// 影片评论url
	private static final String URL_COMMENT = "url_comment";
	// 导演
	private static final String DIRECTOR = "director";
	// 主演
	private static final String ARTIST = "artist";
	// 发行时间
	private static final String YEAR = "year";
	// 本段影片的短简介
	private static final String SHORT_INTRO = "short_intro";
	// 影片产地
	private static final String AREA = "area";
	// 影片的评分
	private static final String SECORE = "score";
	// 影片播放的时间
	private static final String PLAY_TIME = "play_time";

	/**
	 * Result object, created when movie_list opens; endDocument and getInfo dereference it, so the
	 * document must contain a movie_list element.
	 */
	private ChannelMovieInfoList mMovieInfos;
	/**
	 * Movie currently being filled; replaced at each movie_info start, and every per-movie text
	 * setter in endElement writes to it.
	 */
	private ChannelMovieInfo mMovieInfo;

	/**
	 * Text buffer for the tracked element that is open; it is null between such elements, which
	 * makes characters() drop whitespace and text of untracked elements.
	 */
	private StringBuilder mElementValue;

	public ChannelMovieXmlParser()
	{
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Chunks are appended whole, and the complete text is trimmed once when the element ends.
		// Text delivered as "a " and "b" is stored as "a b".
		String content = new String(ch, start, length);
		if (content != null && mElementValue != null)
		{
			mElementValue.append(content);
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if (MOVIE_LIST.equals(localName))
		{
			// Each of the five paging attributes must be present and an integer, otherwise
			// parseInt throws and parsing stops.
			mMovieInfos = new ChannelMovieInfoList();
			mMovieInfos.setTotalCount(Integer.parseInt(attributes
					.getValue(TOTAL_COUNT)));
			mMovieInfos.setStartIndex(Integer.parseInt(attributes
					.getValue(START_INDEX)));
			mMovieInfos.setReturnCount(Integer.parseInt(attributes
					.getValue(RETURN_COUNT)));
			mMovieInfos.setTotalPage(Integer.parseInt(attributes
					.getValue(TOTAL_PAGE)));
			mMovieInfos.setCurrentPage(Integer.parseInt(attributes
					.getValue(CURRENT_PAGE)));
		}
		else if (MOVIE_INFO.equals(localName))
		{
			// movie_id and movie_type are required integer attributes; any text fields come from
			// child elements handled below.
			mMovieInfo = new ChannelMovieInfo();
			mMovieInfo.setMovieId(Integer.parseInt(attributes
					.getValue(MOVIE_ID)));
			mMovieInfo.setMovieType(Integer.parseInt(attributes
					.getValue(MOVIE_TYPE)));
		}
		else if (NEXT_MOVIE_LIST_URL.equals(localName))
		{
			// Each text-valued element starts a new buffer, so text left from a previous element
			// never leaks into this one.
			mElementValue = new StringBuilder();
		}
		else if (PREVIOR_MOVIE_LIST_URL.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (TITLE.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (VERSION_INFO.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (PAY_TYPE.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (VERSION_TAG.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (UPDATE_INFO.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (SINGLE_INTRO.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (URL_POSTER.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (URL_MOVIE_DETAIL.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (URL_COMMENT.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (DIRECTOR.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (ARTIST.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (YEAR.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (SHORT_INTRO.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (AREA.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (SECORE.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
		else if (PLAY_TIME.equals(localName))
		{
			mElementValue = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if (mElementValue != null)
		{
			mElementValue = new StringBuilder(mElementValue.toString().trim());
		}
		if (MOVIE_INFO.equals(localName))
		{
			// The movie is added only when its element closes, after all child fields are set;
			// this needs movie_info nested inside movie_list.
			mMovieInfos.getMovieInfoList().add(mMovieInfo);
		}
		else if (NEXT_MOVIE_LIST_URL.equals(localName))
		{
			mMovieInfos.setNextMovieListUrl(mElementValue.toString());
			mElementValue = null;
		}
		else if (PREVIOR_MOVIE_LIST_URL.equals(localName))
		{
			mMovieInfos.setPreviorMovieListUrl(mElementValue.toString());
			mElementValue = null;
		}
		else if (TITLE.equals(localName))
		{
			mMovieInfo.setTitle(mElementValue.toString());
			mElementValue = null;
		}
		else if (VERSION_INFO.equals(localName))
		{
			mMovieInfo.setVersionInfo(mElementValue.toString());
			mElementValue = null;
		}
		else if (PAY_TYPE.equals(localName))
		{
			// An empty pay_type becomes 0; "2" becomes 2, and non-numeric text makes parseInt
			// throw.
			int payType = 0;
			if(!"".equals(mElementValue.toString()))
			{
				payType = Integer.parseInt(mElementValue.toString());
			}
			mMovieInfo.setPayType(payType);
			mElementValue = null;
		}
		else if (VERSION_TAG.equals(localName))
		{
			mMovieInfo.setVersionTag(mElementValue.toString());
			mElementValue = null;
		}
		else if (UPDATE_INFO.equals(localName))
		{
			mMovieInfo.setUpdateInfo(mElementValue.toString());
			mElementValue = null;
		}
		else if (SINGLE_INTRO.equals(localName))
		{
			mMovieInfo.setSingleIntro(mElementValue.toString());
			mElementValue = null;
		}
		else if (URL_POSTER.equals(localName))
		{
			mMovieInfo.setUrlPoster(mElementValue.toString());
			mElementValue = null;
		}
		else if (URL_MOVIE_DETAIL.equals(localName))
		{
			mMovieInfo.setUrlMovieDetail(mElementValue.toString());
			mElementValue = null;
		}
		else if (URL_COMMENT.equals(localName))
		{
			mMovieInfo.setUrlComment(mElementValue.toString());
			mElementValue = null;
		}
		else if (DIRECTOR.equals(localName))
		{
			mMovieInfo.setDirector(mElementValue.toString());
			mElementValue = null;
		}
		else if (ARTIST.equals(localName))
		{
			mMovieInfo.setArtist(mElementValue.toString());
			mElementValue = null;
		}
		else if (YEAR.equals(localName))
		{
			mMovieInfo.setYear(mElementValue.toString());
			mElementValue = null;
		}
		else if (SHORT_INTRO.equals(localName))
		{
			mMovieInfo.setShortIntro(mElementValue.toString());
			mElementValue = null;
		}
		else if (AREA.equals(localName))
		{
			mMovieInfo.setArea(mElementValue.toString());
			mElementValue = null;
		}
		else if (SECORE.equals(localName))
		{
			// An empty score becomes 0.0f; "8.5" parses to 8.5f.
			float score = 0;
			if(!"".equals(mElementValue.toString()))
			{
				score = Float.parseFloat(mElementValue.toString());
			}
			mMovieInfo.setScore(score);
			mElementValue = null;
		}
		else if (PLAY_TIME.equals(localName))
		{
			mMovieInfo.setPlayTime(mElementValue.toString());
			mElementValue = null;
		}
	}

	@Override
	public void endDocument() throws SAXException
	{
		XLLog.i(TAG, "endDocument getInfo:" + mMovieInfos.getMovieInfoList().size());
	}

	@Override
	public Object getInfo()
	{
		// Meant to be called after the parse finishes; it returns the same list object that was
		// filled, not a copy.
		XLLog.i(TAG, "getInfo:" + mMovieInfos.getMovieInfoList().size());
		return mMovieInfos;
	}

}
