/*
 * Builds a WidgetCategoryInfo from the widget XML as SAX events arrive. startElement creates
 * objects as tags open: page creates the info object, big_poster_list creates its list with
 * total_count, and big_poster_movie_info creates a movie with movie_id. Each of the four text tags
 * opens a fresh buffer. characters fills the open buffer. endElement copies the buffer into the
 * current movie, or adds the finished movie to the list. Exceptions in the element handlers are
 * printed and swallowed, so parsing goes on and getInfo may return a partly filled result.
 */
package com.cyvolio.kankan.widget;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoaderHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WidgetCategoryInfoParser extends XMLLoaderHandler {

	private static final String TAG = "WidgetCategoryInfoParser";

	// # 页面
	private static final String PAGE = "page";
	
	// ## 大推荐海报
	private static final String BIG_POSTER_LIST = "big_poster_list";

	// ### 影片信息
	private static final String BIG_POSTER_MOVIE_INFO = "big_poster_movie_info";
	
	private static final String MOVIE_ID = "movie_id";
	
	private static final String SCORE = "score";
	
	private static final String VOD_URL = "vod_url";
	
	private static final String TITLE = "title";
	
	private static final String SHORT_INTRO = "short_intro";
	
	private static final String TOTAL_COUNT = "total_count";


	/**
	 * Created at page; stays null if no page tag appears.
	 */
	private WidgetCategoryInfo mInfo;
	/**
	 * The movie being filled, from its opening tag until it is added to the list.
	 */
	private WidgetCategoryInfo.BigPosterList.BigPosterMovieInfo mMovieInfo;
	
	
	/**
	 * Non-null only between the opening and closing of a title, short_intro, score or vod_url tag.
	 */
	private StringBuilder mBuilder ;

	@Override
	public Object getInfo() {
		Util.log(TAG, "[getInfo] mInfo = " + mInfo);
		return mInfo;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			Util.log(TAG, "*********** endElement *****************");
			Util.log(TAG, "localName : " + localName);

			// Clearing mMovieInfo means a text tag outside any movie throws on close, which the
			// catch below absorbs.
			if (BIG_POSTER_MOVIE_INFO.equals(localName)) {
				mInfo.mPosterList.movieInfoList.add(mMovieInfo);
				mMovieInfo = null;
			} else if (TITLE.equals(localName)) {
				mMovieInfo.title = mBuilder.toString(); 
				mBuilder = null;
			} 						
			else if (SHORT_INTRO.equals(localName)) {
				mMovieInfo.shortIntro = mBuilder.toString(); 
				mBuilder = null;
			} 
			else if (SCORE.equals(localName)) {
				mMovieInfo.score = mBuilder.toString();  
				mBuilder = null;
			} 
			else if (VOD_URL.equals(localName)) {
				mMovieInfo.url = mBuilder.toString(); 
				mBuilder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try {
			Util.log(TAG, "*********** startElement *****************");
			Util.log(TAG, "localName : " + localName);

			// The tags must nest in order: page, then list, then movie. Otherwise the dereference
			// of mInfo or its list throws and the catch below absorbs it.
			if (PAGE.equals(localName)) {
				
				mInfo = new WidgetCategoryInfo();
								
			} else if (BIG_POSTER_LIST.equals(localName)) {				
				mInfo.mPosterList = mInfo.new BigPosterList();
				mInfo.mPosterList.totalCount = attributes.getValue(TOTAL_COUNT) ;								
			} else if (BIG_POSTER_MOVIE_INFO.equals(localName)) {				
				mMovieInfo = mInfo.mPosterList.new BigPosterMovieInfo();
				mMovieInfo.movieID = attributes.getValue(MOVIE_ID);
			} 
			else if (TITLE.equals(localName)) { 
				mBuilder = new StringBuilder();
			}
			else if (SHORT_INTRO.equals(localName)) { 
				mBuilder = new StringBuilder();
			}
			else if (SCORE.equals(localName)) { 
				mBuilder = new StringBuilder();
			}
			else if (VOD_URL.equals(localName)) { 
				mBuilder = new StringBuilder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// SAX may split one text node across several calls, so pieces are appended. Text outside
		// the four tags is dropped because mBuilder is null there.
		String content = new String(ch, start, length);

		if (null != mBuilder) {
			mBuilder.append(content);
		}
	}
}
