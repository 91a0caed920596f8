/*
 * Fetches an XML document from a URL on a background thread, parses it into an object of the given
 * parser class with XLStream, and reports the outcome to a Handler. doInBackground runs
 * loadPushInfo, which stores the parsed object in a field and returns a state code. onPostExecute
 * then runs on the UI thread and sends one message carrying the URL type, that code and the
 * object.
 */
package com.cyvolio.kankan.pushinfo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.kankan.util.XLStream;
import com.cyvolio.kankan.util.Xml2ObjectHelper;

import java.io.InputStream;

public class AsyncGetPushInfo<T> extends AsyncTask<Integer, Integer, Integer> {

	public static final int GET_URL_TYPE_CONFIG = 0;
	public static final int GET_URL_TYPE_PUSH_SRV_URL = 1;

	// 开始线程的状态
	public static final int LOAD_XML_STATE_INIT = 0;
	public static final int LOAD_XML_STATE_FAIL = 1;
	public static final int LOAD_XML_STATE_SUCCESSED = 2;
	public static final int LOAD_XML_STATE_RUNNING = 3;
	public static final int LOAD_XML_STATE_FINISH = 4;

	private Handler mListenHandler = null;
	private String mUrl = "";
	private int mUrlType = GET_URL_TYPE_CONFIG;
	private XLStream mXlstream = new XLStream();
	/**
	 * Written by loadPushInfo on the worker thread and read afterwards by onPostExecute. It stays
	 * null when fetching or parsing fails.
	 */
	private Object mRetObject = null;
	private Class mParserClass = null;

	public AsyncGetPushInfo(Handler listenHandler, String url, int urlType,
			Class parserClass) {
		super();
		this.mListenHandler = listenHandler;
		this.mUrl = url;
		this.mUrlType = urlType;
		this.mParserClass = parserClass;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return loadPushInfo();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != mListenHandler) {
			Message msg = mListenHandler.obtainMessage();
			msg.arg1 = mUrlType;
			msg.arg2 = result;
			msg.obj = mRetObject;
			// Every message uses what 0x04. arg1 carries the URL type given to the constructor,
			// and arg2 is either LOAD_XML_STATE_FAIL or LOAD_XML_STATE_SUCCESSED.
			msg.what = 0x04;
			msg.sendToTarget();
		}
		super.onPostExecute(result);
	}

	/**
	 * 加载配置信息和更新信息
	 *
	 * @return 状态值
	 */
	private Integer loadPushInfo() {
		// Starts as failure and becomes success only when a non-null object is parsed. An empty or
		// null URL, a null stream or a parse exception all return failure.
		Integer ret = LOAD_XML_STATE_FAIL;
		InputStream inputContext = null;
		if (mUrl != null && !"".equals(mUrl)) {
			inputContext = Xml2ObjectHelper.getStreamFromUrl(mUrl);
		}

		if (inputContext != null && !"".equals(inputContext)
				&& mXlstream != null) {
			// Runs before fromXML, so the parser class is registered when the stream is read.
			mXlstream.processAnnotations(mParserClass);
			try {
				mRetObject = mXlstream.fromXML(inputContext);
				if (mRetObject != null) {
					ret = LOAD_XML_STATE_SUCCESSED;
				}
			} catch (Exception e) {
				mRetObject = null;
			} finally {
				// The stream is closed whether parsing succeeded or threw; an error while closing
				// is ignored.
				try {
					inputContext.close();
				} catch (Exception e) {
				}
			}

		}
		return ret;
	}
}
