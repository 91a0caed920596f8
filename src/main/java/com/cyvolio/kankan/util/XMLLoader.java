/*
 * Loads XML from an address through URLLoader, parses it with a caller-supplied XMLLoaderHandler,
 * and reports what the handler's getInfo returns. Each load overload stores the handler, listener,
 * request code and extra text in instance fields before starting the fetch. parser reads those
 * fields when the stream arrives, so a second load on the same instance before the first finishes
 * changes what the first reports. Results go to an OnLoadXMLCompletedListener when one is set,
 * otherwise to the Handler as a message whose what is the request code.
 */
package com.cyvolio.kankan.util;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.android.basic.StringEx;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLLoader {

	private Handler mHListener;
	private XMLLoaderHandler mHandler;
	private static final String TAG = "XMLLoader";
	private String mUrl;
	private int mWhat;
	private String otherMsg;

	/**
	 * 监听数据加载完成。
	 */
	public interface OnLoadXMLCompletedListener {
		/**
		 * 当数据加载完成的时候被调用。
		 * 
		 * @param obj 从XML解析的数据实体。
		 * @param what
		 * @param otherMsg 其他额外的信息。
		 */
		public void onLoadXMLCompleted(Object obj, int what, String otherMsg);
		/**
		 * 自定义的错误处理。
		 * @param errorMsg
		 * @param errorCode
		 */
		public void onError(String errorMsg, int errorCode);
	}

	/**
	 * When this is null, parser falls back to mHListener, so the last load call must have set one
	 * of the two.
	 */
	private OnLoadXMLCompletedListener mOnLoadXMLCompletedListener;

	public void load(String url, XMLLoaderHandler handler, OnLoadXMLCompletedListener listener, int what,
			String otherMsg) {
		mUrl = url;
		mHandler = handler;
		mOnLoadXMLCompletedListener = listener;
		mWhat = what;
		this.otherMsg = otherMsg;
		Util.log(TAG, "" + mUrl);

		URLLoader urlLoader = new URLLoader();
		urlLoader.loadUrl(url, new URLLoader.OnLoadFinishedListener() {
			@Override
			public void onFinish(InputStream in, String url) {
				// This runs on URLLoader's worker thread, so parsing and the listener callback
				// both happen off the caller's thread.
				parser(in, url);
			}

			@Override
			public void onError(String errorMsg, int errorCode) {
				if (mOnLoadXMLCompletedListener != null) {
					mOnLoadXMLCompletedListener.onError(errorMsg, errorCode);
				}
			}
		});
	}

	/**
	 * otherMsg is cleared, so the callback gets the loaded URL in its place.
	 */
	public void load(String url, XMLLoaderHandler handler, OnLoadXMLCompletedListener listener, int what) {
		mUrl = url;
		mHandler = handler;
		mOnLoadXMLCompletedListener = listener;
		mWhat = what;
		otherMsg = null;
		Util.log(TAG, mUrl);

		URLLoader urlLoader = new URLLoader();
		urlLoader.loadUrl(url, new URLLoader.OnLoadFinishedListener() {
			@Override
			public void onFinish(InputStream in, String url) {
				parser(in, url);
			}

			@Override
			public void onError(String errorMsg, int errorCode) {
				if (mOnLoadXMLCompletedListener != null) {
					mOnLoadXMLCompletedListener.onError(errorMsg, errorCode);
				}
			}
		});
	}

	/**
	 * Clears the listener so that parser uses the Handler; otherMsg keeps any earlier value, but
	 * the Handler path never sends it.
	 */
	public void load(String url, XMLLoaderHandler handler, Handler listener, int what) {
		mUrl = url;
		mHandler = handler;
		mHListener = listener;
		mOnLoadXMLCompletedListener = null;
		mWhat = what;
		Util.log(TAG, "" + mUrl);

		URLLoader urlLoader = new URLLoader();
		urlLoader.loadUrl(url, new URLLoader.OnLoadFinishedListener() {
			@Override
			public void onFinish(InputStream in, String url) {
				parser(in, url);
			}

			// With a Handler, load errors are sent as a message with obj null.
			@Override
			public void onError(String errorMsg, int errorCode) {
				mHListener.obtainMessage(mWhat).sendToTarget();
			}
		});
	}

	private void parser(final InputStream is, String url) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true); // 与Android的解析器一样, 节点名由localName给出
		// Stays null if creating the parser or parsing throws; that result is still reported as a
		// completed load, not through onError.
		Object obj = null;
		try {
			SAXParser parser = spf.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// 禁止加载外部实体
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持时沿用默认设置
			}
			xmlReader.setContentHandler(mHandler);
			xmlReader.parse(new InputSource(is));
			// getInfo is read only after parse returns, so it reflects what the handler built from
			// this document.
			obj = mHandler.getInfo();
			// 输出调试
			Util.log(TAG, "[parser] obj = " + obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on success and on failure alike, so no caller ever receives it.
			if (is != null) {
				try {
					// 关闭输入流
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		
		// 调用者未给附加信息而有加载地址时以其作为附加信息
		if(StringEx.isNullOrEmpty(otherMsg) && !StringEx.isNullOrEmpty(url)) {
			// The URL is written into the field. For example, the four-argument load of "a.xml"
			// reports otherMsg "a.xml", while the five-argument load with "tag" keeps "tag".
			otherMsg = url;
		}

		// 发送回调消息。
		if (mOnLoadXMLCompletedListener != null) {
			mOnLoadXMLCompletedListener.onLoadXMLCompleted(obj, mWhat, otherMsg);
		} else {
			// Requires mHListener to be set; obj carries the parsed object, or null if parsing
			// failed.
			Message message = mHListener.obtainMessage(mWhat);
			message.obj = obj;
			message.sendToTarget();
		}
	}

}
