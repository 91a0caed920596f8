package com.cyvolio.kankan.util;

import android.net.Uri;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.channel.ChannelFilterInfo;
import com.cyvolio.kankan.channel.ChannelFilterXmlRoot;
import com.cyvolio.kankan.exceptions.XmlConversionException;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.model.xml.EpisodeInfoPageRoot;
import com.cyvolio.kankan.model.xml.KankanXmlInfoRoot;
import com.cyvolio.kankan.model.xml.KankanXmlMovieDetailRoot;
import com.cyvolio.kankan.model.xml.KankanXmlMovieReviewsRoot;
import com.cyvolio.kankan.model.xml.MovieDetailInfo;
import com.cyvolio.kankan.model.xml.MovieReviews;
import com.cyvolio.kankan.model.xml.MultiEpisodeDetailInfo;
import com.cyvolio.kankan.model.xml.XmlHomePage;
import com.cyvolio.kankan.model.xml.XmlHomePageRoot;
import com.cyvolio.kankan.model.xml.XmlMainFramePage;
import com.cyvolio.kankan.model.xml.XmlMainFrameRoot;
import com.cyvolio.kankan.model.xml.XmlMainFrameTab;
import com.cyvolio.kankan.model.xml.search.SearchInfoRoot;
import com.cyvolio.kankan.model.xml.search.SearchPageInfo;
import com.cyvolio.kankan.model.xml.search.SearchResultList;
import com.cyvolio.kankan.model.xml.search.SearchResultMovieDetails;
import com.cyvolio.kankan.model.xml.search.SearchResultPageInfo;
import com.cyvolio.kankan.model.xml.search.SearchResultRoot;
import com.cyvolio.kankan.model.xml.search.SearchTipRoot;
import com.cyvolio.kankan.model.xml.search.TipResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Xml2ObjectHelper {
	private static final String TAG = "Xml2ObjectHelper";
    public final static int TIMEOUT_IN_MILL = 4000;
    public final static int GEY_DATA_TIMEOUT = 6000;
	private static List<XmlMainFrameTab> tabList = null;
	private static String mDeniedUrl = null;
	public static final String FLAG_BEGIN = "<request_denied><![CDATA[";
	public static final String FLAG_END = "]]></request_denied>";

	/**
	 * Refresh the static data.
	 * The tab list is cached after it is first loaded; clearing it
	 * makes the next call to getMainFrameTabList load it again.
	 */
	public static void refresh() {
		tabList = null;
	}

	/**
	 * Creates a reader that never fetches external entities or DTDs.
	 */
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}
	
	/**
	 * Using Xpath specified XPathExpression To get the corresponding string.
	 * @param xmlSourceUrl 
	 * 		XML source address
	 * @param xpath
	 * 		XPath information which indicates the element be specified.
	 * @return
	 * 		Needs to take out the string of XML.
	 */
	public static String subXml(String xmlSourceUrl, String xpath) throws MalformedURLException{
		String xml = null;
		
		SAXReader reader = createReader(); 
		URL url = new URL(xmlSourceUrl);
		Document document;
		try {
			document = reader.read(url);
			Node node = document.selectSingleNode(xpath);
			if (node != null) {
				xml = node.asXML();
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return xml;
	}
	
	/**
	 * Using XPath specified XPathExpression To get the corresponding string.
	 * @param in Stream 
	 * 		XML source stream, closed by this method
	 * @param xpath
	 * 		XPath information which indicates the element be specified.
	 * @return
	 * 		Needs to take out the string of XML.
	 */
	public static String subXml(InputStream in, String xpath) throws MalformedURLException{
		String xml = null;
		SAXReader reader = createReader();
		try{
			if (in != null) {
				Document document = reader.read(in);
				Node node = document.selectSingleNode(xpath);
				Element element = (Element)node;
				if (element != null) {
					xml = element.asXML();
				}
			}
		} catch (DocumentException e){
			e.printStackTrace();
			XLLog.e(TAG, e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return xml;
	}
	
	/**
	 * Using Xpath specified XPathExpression To get the corresponding attribute text string.
	 * @param xmlSourceUrl 
	 * 		XML source address
	 * @param xpath
	 * 		XPath information which indicates the element be specified.
	 * @return
	 * 		Need to remove its attribute text string of XML.
	 */
	public static String getAttributeText(String xmlSourceUrl, String xpath) throws MalformedURLException{
		String xml = null;
		
		SAXReader reader = createReader(); 
		URL url = new URL(xmlSourceUrl);
		try {
			Document document = reader.read(url);
			Node node = document.selectSingleNode(xpath);
			if (node != null) {
				xml = node.getText();
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return xml;
	}	
	

	/**
	 * Using Xpath specified XPathExpression To get the corresponding element text string.
	 * @param  xmlSourceUrl 
	 * 		XML source address
	 * @param xpath
	 * 		XPath information which indicates the element be specified.
	 * @return
	 * 		Needs to take out the string of XML.
	 */
	public static String getElementText(String xmlSourceUrl, String xpath) throws MalformedURLException {
		String xml = null;
		
		SAXReader reader = createReader(); 
		URL url = new URL(xmlSourceUrl);
		try {
			Document document = reader.read(url);
			Node node = document.selectSingleNode(xpath);
			if (node != null) {
				xml = node.getText();
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return xml;
	}
	
	/**
	 * Get the main frame tab list
	 */
	public static List<XmlMainFrameTab> getMainFrameTabList() {
		if(tabList == null) {
			try {
				tabList = getMainFrameTabs("http://phone.app.example/xml_mobile/main_frame_android_2.cxml");
			} catch (XmlConversionException e) {
				e.printStackTrace();
				XLLog.e("XmlHelper", e.getMessage());
			}
		}
		return tabList;
	}
	
	/**
	 * To get some basic information about the film
	 * @param url Film details XML URL
	 * @return Film description of the class object
	 */
	public static MovieDetailInfo getMovieDetail(String url) throws XmlConversionException {
		XLStream xstream = new XLStream();
		MovieDetailInfo movieInfo = null;
		xstream.processAnnotations(KankanXmlMovieDetailRoot.class);
		URL xmlURL = null;
		try {
			xmlURL = new URL(url);
			KankanXmlMovieDetailRoot root = (KankanXmlMovieDetailRoot) xstream.fromXML(xmlURL);
			if(root != null) {
				movieInfo = root.getMovieDetail();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new XmlConversionException(url, KankanXmlMovieDetailRoot.class.getName(), e);
		}catch(Exception e) {
			e.printStackTrace();
			throw new XmlConversionException(url, KankanXmlMovieDetailRoot.class.getName(), e);
		}
		return movieInfo;
	}

	public static String getDeniedUrl() {
		return mDeniedUrl;
	}

	public static String getAbroadUrl(String txt) {
		String abroadUrlString = null;
		if (StringEx.isNullOrEmpty(txt)) {
			return abroadUrlString;
		}
		
		int beginIndex = txt.indexOf(FLAG_BEGIN);
		int endIndex = txt.indexOf(FLAG_END);
		if (beginIndex >= 0 && endIndex > 0) {
			try {
				abroadUrlString = txt.substring(beginIndex
						+ FLAG_BEGIN.length(), endIndex);
				XLLog.d(TAG, abroadUrlString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return abroadUrlString;
	}

	/**
	 * Get main frame page object
	 */
	public static XmlMainFramePage getMainFramePage(String url) throws XmlConversionException {
		XLStream xstream = new XLStream();
		XmlMainFramePage pageInfo = null;
		xstream.processAnnotations(XmlMainFrameRoot.class);
		String dataString = null;
		try {
			dataString = getStringFromUrl(url);
			XLLog.d(TAG, dataString);
			XmlMainFrameRoot root = ((XmlMainFrameRoot)xstream.fromXML(dataString));
			if (root != null) {
				pageInfo = root.getPageInfo();
			}
			
			if (pageInfo == null) {
				mDeniedUrl = Xml2ObjectHelper.getAbroadUrl(dataString);
			}
			
		} catch(Exception e) {
			if (pageInfo == null) {
				try {
					mDeniedUrl = Xml2ObjectHelper.getAbroadUrl(dataString);
				} catch (Exception e1) {
					e.printStackTrace();
					throw new XmlConversionException(url, KankanXmlInfoRoot.class.getName(), e);
				}
			}
		}

		return pageInfo;
	}
	
	/**
	 * Get the main frame tab object
	 */
	private static List<XmlMainFrameTab> getMainFrameTabs(String url) throws XmlConversionException {
		List<XmlMainFrameTab> resultList = null;

		XmlMainFramePage pageInfo = getMainFramePage(url);
		
		if (pageInfo != null) {
			resultList = pageInfo.getTabs();
		}	

		return resultList;
	}
	
	/**
	 * Gets the Comment XML information
	 * @param url
	 *          address
	 * @return Object Comment Collection
	 */
	public static MovieReviews getMovieReviews(String url) throws XmlConversionException {
		XLStream xstream = new XLStream();
		MovieReviews result = null;
		xstream.processAnnotations(KankanXmlMovieReviewsRoot.class);
		InputStream is = null;
		try {
			is = getStreamFromUrl(url);
			if (is != null) {
				KankanXmlMovieReviewsRoot root = (KankanXmlMovieReviewsRoot)xstream.fromXML(is);
				if (root != null && root.getPage() != null) {
					result = root.getPage().getReviewList();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new XmlConversionException(url, KankanXmlMovieReviewsRoot.class.getName(), e);
		} finally {
			closeInputStream(is);
		}
		return result;
	}
	
	/**
	 * Get home page
	 * @return
	 * @throws XmlConversionException
	 */
	public static XmlHomePage getHomePage() throws XmlConversionException {
		getMainFrameTabList();
		XmlHomePage page = null;
		if(tabList != null && tabList.size() > 0) {
			XmlMainFrameTab homeTab = tabList.get(0);
			if(homeTab != null)
				page = getHomePage(homeTab.getPageUrl());
		}
		return page;
	}
	
	private static final String HARDCODE_EPISODE_SUBFIX = "1.cxml";
	/**
	* Through XML file, which is specified by the URL, 
	* to obtain multi-episode film information
	* @param xmlSrcUrl Package XML file Address
	* @return	Returns the multi-episode film details object
	*/
	public static MultiEpisodeDetailInfo getMultiEpisodeDetail(String xmlSrcUrl) throws XmlConversionException {
		if (StringEx.isNullOrEmpty(xmlSrcUrl)) {
			throw(new NullPointerException("Parameter: xmlSrcUrl is Null!"));
		}
		
		StringBuilder sBuilder = new StringBuilder(xmlSrcUrl);
		String s = sBuilder.append(HARDCODE_EPISODE_SUBFIX).toString();
		
		InputStream is = null;
		MultiEpisodeDetailInfo result = null;
		try {
			is = getStreamFromUrl(s);
			if (is != null) {
				XLStream xstream = new XLStream();
				xstream.processAnnotations(EpisodeInfoPageRoot.class);
				EpisodeInfoPageRoot root = (EpisodeInfoPageRoot) xstream.fromXML(is);
				if (root != null && root.getPage() != null) {
					result = root.getPage().getMuliEpisodeInfo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlConversionException(s, MultiEpisodeDetailInfo.class.getName(), e);
		} finally {
			closeInputStream(is);
		}
		return result;
	}
	
	/**
	 * Get the home page object
	 * @param url
	 *          address
	 * @return Object of the home page.
	 */
	public static XmlHomePage getHomePage(String url) throws XmlConversionException {
		XLStream xstream = new XLStream();
		XmlHomePage result = null;
		xstream.processAnnotations(XmlHomePageRoot.class);
		InputStream is = null;
		try {
			is = getStreamFromUrl(url);
			if (is != null) {
			    XmlHomePageRoot root = (XmlHomePageRoot)xstream.fromXML(is);
				if (root != null && root.getHomePage() != null) {
					result = root.getHomePage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlConversionException(url, KankanXmlMovieReviewsRoot.class.getName(), e);
		} finally {
			closeInputStream(is);
		}
		return result;
	}
	
	/**
	 * Get the correct channel fileter object
	 * @param url
	 * @return
	 * @throws XmlConversionException
	 */
	public static ChannelFilterInfo getChannelFilterInfo(String url) throws XmlConversionException {
		XLStream xstream = new XLStream();
		ChannelFilterInfo filterInfo = null;
		xstream.processAnnotations(ChannelFilterXmlRoot.class);
		InputStream is = null;
		try {
			is = getStreamFromUrl(url);
			if (is != null) {
				ChannelFilterXmlRoot root = (ChannelFilterXmlRoot)xstream.fromXML(is);
				if (root != null) {
					filterInfo = root.getChannelFilterInfo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new XmlConversionException(url, ChannelFilterXmlRoot.class.getName(), e);
		} finally {
			closeInputStream(is);
		}
		return filterInfo;
	}

	/**
	 * Downloads the resource and returns its text after the first '>'
	 * @param xmlSrcUrl
	 * @return the text, or null if the request failed
	 */
	public static String getStringFromUrl(String xmlSrcUrl) {
		String convertStr = null;
		InputStream in = getStreamFromUrl(xmlSrcUrl);
		if (in != null) {
			convertStr = Util.inputStream2String(in);
			convertStr = convertStr.substring(convertStr.indexOf('>') + 1);
		}
		closeInputStream(in);
		return convertStr;
	}
	
	/**
	 * Requests the URL with the client parameters appended
	 * @param xmlSrcUrl
	 * @return the response body, gzip-decoded if needed, or null on failure
	 */
	public static InputStream getStreamFromUrl(String xmlSrcUrl) {
		String errorMessage;
		InputStream is = null;
		DefaultHttpClient httpClient = null;
		try {
			String s = formatUrl(xmlSrcUrl);
			
			HttpGet httpGet = new HttpGet(s);
			
			// Set the timeout period
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_IN_MILL);
	        HttpConnectionParams.setSoTimeout(httpParameters, GEY_DATA_TIMEOUT);
	        
	        httpGet.setHeader("Accept-Encoding", "gzip,deflate");//for network optimize.
	        
			httpClient = new DefaultHttpClient(httpParameters);
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null)); // as on Android, requests follow the system proxy settings
			HttpResponse resp = httpClient.execute(httpGet);
			
			int statusCode = resp.getStatusLine().getStatusCode();
			if(HttpStatus.SC_OK == statusCode) {

				HttpEntity entity = resp.getEntity();
				Header header = entity.getContentEncoding();//for network optimize.
		        if (header != null && "gzip".equals(header.getValue())) {//for network optimize.
					GZIPInputStream zipInput = new GZIPInputStream(entity.getContent());
					is = zipInput;
		        } else if (header != null && "deflate".equals(header.getValue())) {
					is = new InflaterInputStream(entity.getContent());
		        } else {
		        	is = entity.getContent();
		        }
			} else{
				errorMessage = "Request HTTP resource failed. Response Code = "+ statusCode;
				Util.printLog(
						"errorMessage:"
								+ errorMessage);
				XLLog.e(TAG, errorMessage);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			 errorMessage = e.getMessage();
			System.gc();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			XLLog.e(TAG, errorMessage);
			System.gc();
		} finally {
			if (is == null && httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return is;
	}
	
	/**
	 * @return SearchPage Instance
	 */
	public static SearchPageInfo getSearchPageInfo() {
		SearchPageInfo pageInfo = null;
		XmlMainFrameTab mfTab = DataSourceManager.getMainFrameTab(4);
		
		if (mfTab == null) {
			return null;
		}
		
		String searchUrl = mfTab.getPageUrl();
		Util.printLog("searchUrl ======" + searchUrl);
		XLStream xstream = new XLStream();
		xstream.processAnnotations(SearchInfoRoot.class);
		
		String strXml = getStringFromUrl(searchUrl);
		if (strXml == null) {
			return null;
		}
		
		try {
			SearchInfoRoot searchInfoRoot = ((SearchInfoRoot) xstream
					.fromXML(strXml));
			if (searchInfoRoot != null) {
				pageInfo = searchInfoRoot.getPageInfo();
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
			return null;
		}
		
		return pageInfo;
	}
	
	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
				Util.printLog("I have been closed!!!!!!!!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param xmlSrcUrl XML URL
	 * @return list of search result movies
	 * @throws XmlConversionException 
	 */
	public static List<SearchResultMovieDetails> getSearchResult(
			String xmlSrcUrl) throws XmlConversionException {
		XLStream xstream = new XLStream();
		String xpath = "//query_result_movie_list";
		List<SearchResultMovieDetails> resultItems = null;
		xstream.processAnnotations(SearchResultList.class);

		if (StringEx.isNullOrEmpty(xmlSrcUrl)) {
			return null;
		}

		InputStream in = getStreamFromUrl(xmlSrcUrl);

		try {
			if (in == null) {
				return null;
			}
			
			String xml = subXml(in, xpath);
			if (xml != null) {
				Util.printLog("xml:" + xml);
				SearchResultList result = (SearchResultList) xstream.fromXML(xml);
				if (result != null) {
					resultItems = result.getSearchResultList();
				}
				Util.printLog("Result:");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeInputStream(in);
		}
		

		return resultItems;
	}

	/**
	 * Returns null when the URL is empty or the search result
	 * cannot be read.
	 */
	public static SearchResultPageInfo getSearchResultAndRecommInfo(String xmlSrcUrl)
			throws XmlConversionException {
		SearchResultPageInfo pageInfo = null;
		XLStream xstream = new XLStream();
		xstream.processAnnotations(SearchResultRoot.class);
		if (StringEx.isNullOrEmpty(xmlSrcUrl)) {
			return null;
		}

		String xml = getStringFromUrl(xmlSrcUrl);
		SearchResultRoot root;
		try {
			root = (SearchResultRoot) xstream.fromXML(xml);
			if (root != null) {
				pageInfo = root.getResultPageInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageInfo;
	}
	
	public static List<TipResultItem> getSearchTipResult(String xmlSrcUrl){
		List<TipResultItem> tipColl = null;
		XLStream xstream = new XLStream();
		xstream.processAnnotations(SearchTipRoot.class);
		String strXml = getStringFromUrl(xmlSrcUrl);
		if (strXml == null) {
			return null;
		}
		
		try{
			SearchTipRoot tipRoot = ((SearchTipRoot)xstream.fromXML(strXml));
			if(tipRoot != null && tipRoot.getTipCollection() != null){
				tipColl = tipRoot.getTipCollection().getTipItem();
			}
		}catch (Exception e){
			e.printStackTrace();
			Util.printLog("error:" + e.getMessage());
		}
		
		return tipColl;
	}
	
	private static String formatUrl(String xmlUrl) {
		String ret = xmlUrl;
		if (null != ret 
				&& !("".equals(ret))){
			if(-1 != xmlUrl.indexOf("?")){
				ret = ret + "&";
			} else {
				ret = ret + "?";
			}
			ret = ret + "procduct_id=10" +
					"&clinet_version=" + Util.getSelfAppVersion(null) + 
					"&peer_id=" + Util.getPeerid(null) +
					"&os=" + Uri.encode(Util.getOSVersion()) + 
					"&imei=" + Util.getIMEI(null);
		}

		return ret;
	}
		
}
