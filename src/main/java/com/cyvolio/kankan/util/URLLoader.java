package com.cyvolio.kankan.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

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

public class URLLoader {
	private static final String TAG = "URLLoader";

	/**
	 * Holds one request's state; setUrl must run before the thread starts so that run sees the
	 * address and listeners.
	 */
	private class UrlLoadThread implements Runnable {
		private Thread mThread;
		private String mUrl;
		private Handler mHListener;
		private OnLoadFinishedListener mOListener;

		public void setUrl(String url, Handler hlistener, OnLoadFinishedListener olistener, Thread thread) {
			mUrl = url;
			mThread = thread;
			mHListener = hlistener;
			mOListener = olistener;
		}

		@Override
		public void run() {
			InputStream is = null;
			HttpGet httpGet = null;

			// 设置连接超时和读取超时时间
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, GET_DATA_TIMEOUT);

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null)); // as on Android, requests follow the system proxy settings
			// Starts equal to NO_ERROR (-1) and keeps that value unless a failure branch assigns a
			// code.
			int errorType = -1;
			String errorMsg = "";
			
			// 判断是否为网络连接
			if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
				httpGet = new HttpGet(mUrl);
				HttpResponse response;
				try {
					response = client.execute(httpGet);
					int statusCode = response.getStatusLine().getStatusCode();
					// Only status 200 yields a stream; any other status, for example 404 or 500,
					// becomes RESOURCE_NOT_FOUND_ERROR with the status code in the message.
					if (HttpStatus.SC_OK == statusCode) {
						// 获取内容。
						is = response.getEntity().getContent();
						Util.log(TAG, "HttpStatus.SC_OK");
					} else {
						Util.log(TAG, "Failed! StatusCode: " + statusCode);
						errorType = RESOURCE_NOT_FOUND_ERROR;
						errorMsg = "Request HTTP resource failed. Response Code = " + statusCode;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					errorType = CLIENT_PROTOCOL_ERROR;
					errorMsg = e.getMessage();
					Util.log(TAG, "Error1: " + errorMsg);
				} catch (IOException e) {
					e.printStackTrace();
					errorType = NETWORK_CONNECT_ERROR;
					errorMsg = e.getMessage();
					Util.log(TAG, "Error2: " + errorMsg);
				}
				// Connections are shut down only on failure; on success the returned stream still
				// reads from the live connection, and shutting it down here would cut that stream
				// off.
				if (errorType != NO_ERROR) {
					client.getConnectionManager().shutdown();
				}
			} else {
				// 打开指定文件相应的输入流
				File f = new File(mUrl);
				// 从文件中读数据
				try {
					is = new BufferedInputStream(new FileInputStream(f));
				} catch (FileNotFoundException e) {
					// Only opening the file can fail here; read errors surface later in whoever
					// reads the stream.
					e.printStackTrace();
					errorType = FILE_NOT_FOUND_ERROR;
					errorMsg = e.getMessage();
					errorMsg = "FileNotFoundException: " + errorMsg;
				}
			}
			
			Util.log(TAG, "mOListener : " + mOListener);
			// 发送回调消息。
			try {
				// The listener takes precedence over the Handler; if both are null the Handler
				// branch throws, and the catch below only logs it.
				if (mOListener != null) {
					if (errorType == NO_ERROR) {
						mOListener.onFinish(is, mUrl);
					} else {
						Util.log(TAG, "errorType : " + errorType);
						mOListener.onError(errorMsg, errorType);
					}
				} else {
					// This path sends no error code: obj is the stream on success and null on any
					// failure, and what is left at 0.
					Message message = mHListener.obtainMessage();
					message.obj = is;
					message.sendToTarget();
				}
			} catch (Exception e) {
				Util.log(TAG, "Error:" + e.getMessage());
			}
			mThread = null;
		}
	}

	/**
	 * 从URL加载文件内容。
	 * 
	 * @param url
	 *            URL名称
	 * @param listener
	 *            监听器实例。
	 */
	public void loadUrl(String url, OnLoadFinishedListener listener) {
		Util.log(TAG, "loadUrl:" + url);
		urlGet(url, null, listener);
	}

	/**
	 * 从URL加载文件内容。
	 * 
	 * @param url
	 *            URL名称
	 * @param listener
	 *            监听器实例。
	 */
	public void loadUrl(String url, Handler listener) {
		Util.log(TAG, "loadUrl:" + url);
		urlGet(url, listener, null);
	}

	/**
	 * 自定义的URL资源加载完成时监听接口。
	 * 
	 */
	public interface OnLoadFinishedListener {
		/**
		 * 当URL资源加载完成的时候这个回调方法会被调用。
		 * 
		 * @param in
		 *            读取URL内容的输入流。
		 * @param url
		 */
		public void onFinish(InputStream in, String url);
		/**
		 * 自定义的错误处理。
		 * @param errorMsg
		 * @param errorCode
		 */
		public void onError(String errorMsg, int errorCode);
	}

	/**
	 * Each call gets a fresh worker and thread, so separate loads share no request state.
	 */
	private void urlGet(String url, Handler hlistener, final OnLoadFinishedListener olistener) {
		// 建立新的线程来连接网络
		Thread thread;
		UrlLoadThread runnable = new UrlLoadThread();
		thread = new Thread(runnable);
		runnable.setUrl(url, hlistener, olistener, thread);
		thread.start();
	}
	
	/**
	 * -1 marks success; failure codes run from 0 to 3, and 0 means a non-200 HTTP status.
	 */
	public static final int NO_ERROR = -1;
	/**
	 * 网络连接错误。
	 */
	public static final int NETWORK_CONNECT_ERROR = 1;
	/**
	 * error on getting a result from a web resource.
	 */
	public static final int CLIENT_PROTOCOL_ERROR = 2;
	/**
	 * 文件没找到
	 */
	public static final int FILE_NOT_FOUND_ERROR = 3;
	/**
	 * 请求不成功，可能是因为请求有误、服务器繁忙等。
	 */
	public static final int RESOURCE_NOT_FOUND_ERROR = 0;
	/**
	 * Both values are milliseconds: 4000 to establish the connection and 6000 of socket inactivity
	 * while waiting for data.
	 */
	public static final int CONNECTION_TIMEOUT = 4000;
	public static final int GET_DATA_TIMEOUT = 6000;
}
