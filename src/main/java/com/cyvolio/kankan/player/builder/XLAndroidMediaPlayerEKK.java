/*
 * JNI bridge to a native player. Each Java_ method logs, forwards to a private native method and
 * passes the return code through unchanged. Native code calls back into TranslateMessage,
 * StateChangedNotify, TransloadingNotify and RenderNotify, which relay to the XLAndroidMediaPlayer
 * stored by Java_PreProcess. Java_PreProcess must therefore run before callbacks can reach a
 * player; callbacks that arrive before it, or after the native state becomes 16, are logged and
 * dropped.
 */
package com.cyvolio.kankan.player.builder;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XL_OS;

public class XLAndroidMediaPlayerEKK {
	private static final String TAG = " XLAndroidMediaPlayerEKK ";

	/**
	 * Target of every native callback; Java_PreProcess sets it and a state change to 16 clears it.
	 */
	private XLAndroidMediaPlayer mXLAndroidMediaPlayer = null;

	public int Java_Init(String strDonwload) {
		Util.log(TAG, " Java_Init begin strDonwload : " + strDonwload);

		int nRet = Init(strDonwload, XL_OS.getSDKVersion());

		Util.log(TAG, " Java_Init end nRet : " + nRet + " , strDonwload : "
				+ strDonwload);
		return nRet;
	}

	//销毁播放器
	public int Java_UnInit() {
		Util.log(TAG, " Java_UnInit begin  ");

		int nRet = Uninit();
		Util.log(TAG, " Java_UnInit end  nRet : " + nRet);

		return nRet;
	}

	public int Java_PreProcess(XLAndroidMediaPlayer xlMediaPlayer) {
		Util.log(TAG, " Java_PreProcess begin  xlMediaPlayer : "
				+ xlMediaPlayer);

		// Stored before OpenInstanceObj so that callbacks fired while the instance opens already
		// reach the player.
		mXLAndroidMediaPlayer = xlMediaPlayer;

		int nRet = OpenInstanceObj();
		Util.log(TAG, " Java_PreProcess end  nRet : " + nRet);

		return nRet;
	}
	

	/**
	 * 加载url，开始一个播放链接
	 * 
	 * @param strUrl
	 * @return
	 */
	public int Java_Load_Play_Url(final String strUrl) {
		Util.log(TAG, " Java_Load_Play_Url begin  strUrl : " + strUrl);

		int nRet = LoadPlayFileFromUrl(strUrl);
		Util.log(TAG, " Java_Load_Play_Url end  nRet : " + nRet);

		return nRet;
	}

	public int Java_Play() {
		Util.log(TAG, " Java_Play begin  ");

		int nRet = PlayMovie();
		Util.log(TAG, " Java_Play end  nRet : " + nRet);

		return nRet;
	}

	public int Java_Pause() {
		Util.log(TAG, " Java_Pause begin  ");

		int nRet = Pause();
		Util.log(TAG, " Java_Pause end  nRet : " + nRet);

		return nRet;
	}

	public int Java_Stop() {
		Util.log(TAG, " Java_Stop begin  : ");
		// Stop is carried out by native CloseInstanceObj.
		int nRet = CloseInstanceObj();

		Util.log(TAG, " Java_Stop end  nRet : " + nRet);

		return nRet;
	}

	public int Java_Seek(long ltoSecond) {
		Util.log(TAG, " Java_Seek begin  ltoSecond : " + ltoSecond);

		int nRet = Seek(ltoSecond);
		Util.log(TAG, " Java_Seek end  nRet : " + nRet);

		return nRet;
	}

	public int Java_GetPlayProgress() {
		Util.log(TAG, " Java_GetPlayProgress begin   ");

		// No native call is made; the result is always 0.
		int nRet = 0;

		Util.log(TAG, " Java_GetPlayProgress end  nRet : " + nRet);

		return nRet;
	}

	public int Java_GetBufferProgress() {
		Util.log(TAG, " Java_GetBufferProgress begin  ");

		int nRet = GetBufferedPercents();

		Util.log(TAG, " Java_GetBufferProgress end  nRet : " + nRet);

		return nRet;
	}

	public long Java_GetDuration() {
		Util.log(TAG, " Java_GetDuration begin    ");

		long nRet = GetVideobySecond();

		Util.log(TAG, " Java_GetDuration end  nRet : " + nRet);

		return nRet;
	}

	public long Java_GetPlayedTime() {
		Util.log(TAG, " Java_GetPlayedTime begin  strUrl : ");

		long nRet = GetPlayPosbySecond();

		Util.log(TAG, " Java_GetPlayedTime end  nRet : " + nRet);

		return nRet;
	}

	public int Java_LoadPlayFileFromMovieInfo(int nVersion, String strUrl,
			String strXMLUrl, String strFileName, int nTaskId, int nMovieId,
			int nItemId, int segmentindex) {
		Util.log(TAG, " Java_LoadPlayFileFromMovieInfo begin "
				+ "nVersion : " + nVersion 
				+ " , strUrl : " + strUrl 
				+ " , strXMLUrl : " + strXMLUrl 
				+ " , strFileName : " + strFileName
				+ " , nTaskId : " + nTaskId 
				+ " , nMovieId : " + nMovieId + " , nItemId : "
				+ nItemId + " , segmentindex : " + segmentindex);
		// The eight arguments go to native code in the same order as the fields of CMoiveInfo.
		int ret = LoadPlayFileFromMovieInfo(nVersion, strUrl, strXMLUrl,
				strFileName, nTaskId, nMovieId, nItemId, segmentindex);
		
		Util.log(TAG, " Java_LoadPlayFileFromMovieInfo end");
		return ret;
	}

	public CMoiveInfo Java_GetPlayMovieInfo() {
		// Returns a new object whose fields hold defaults (0 and null), without asking native
		// code.
		CMoiveInfo movieInfo = new CMoiveInfo();
		return movieInfo;
	}

	public int Java_GetAudioSampleRate() {
		// 44100 appears only in the begin log; the native result replaces it before returning.
		int ret = 44100;
		Util.log(TAG, " Java_GetAudioSampleRate begin ret : " + ret);
		ret = GetAudioSampleRate();

		Util.log(TAG, " Java_GetAudioSampleRate end ret : " + ret);

		return ret;
	}

	public int Java_GetAudioNumChannels() {
		// 2 appears only in the begin log; the native channel count replaces it.
		int ret = 2;
		Util.log(TAG, " Java_GetAudioNumChannels begin ret : " + ret);
		ret = GetAudioNumChannels();
		Util.log(TAG, " Java_GetAudioNumChannels end ret : " + ret);

		return ret;
	}

	public int Java_GetDownloadRateByKbitsPerSec() {
		Util.log(TAG, " Java_GetDownloadRateByKbitsPerSec begin ");

		int ret = GetDownloadRateByKbitsPerSec();

		Util.log(TAG, " Java_GetDownloadRateByKbitsPerSec end ret : " + ret);

		return ret;
	}

	public int Java_GetMovieBitrate() {
		Util.log(TAG, " Java_GetMovieBitrate begin ");

		int ret = GetMovieBitrate();
		Util.log(TAG, " Java_GetMovieBitrate end ret : " + ret);

		return ret;
	}

	// 用户回调消息
	public int Java_TriggerUICallback(int callBack, int userData) {
		Util.log(TAG, " Java_TriggerUICallback begin " + " callBack : "
				+ callBack + " , userData :  " + userData);

		// The native return value is discarded, and 0 is always returned.
		TriggerUICallback(callBack, userData);
		Util.log(TAG, " Java_TriggerUICallback end " + " callBack : "
				+ callBack + " , userData :  " + userData);

		return 0;
	}

	public int Java_GetVideoWidth() {
		Util.log(TAG, " Java_GetVideoWidth begin ");
		int ret = GetVideoWidth();
		Util.log(TAG, " Java_GetVideoWidth end  ret : " + ret);
		return ret;
	}

	public int Java_GetVideoHeight() {
		Util.log(TAG, " Java_GetVideoHeight begin ");
		int ret = GetVideoHeight();
		Util.log(TAG, " Java_GetVideoHeight end  ret : " + ret);

		return ret;
	}

	// C++ --> JAVA
	public void TranslateMessage(int callBack, int userData) {
		// Called from native code; with no registered player the message is dropped after logging.
		Util.log(TAG, "TranslateMessage mXLAndroidMediaPlayer : "
				+ mXLAndroidMediaPlayer + " , callBack : " + callBack
				+ " , userData : " + userData);
		if (mXLAndroidMediaPlayer != null) {
			mXLAndroidMediaPlayer.TranslateMessage(callBack, userData);
		}
	}

	/**
	 * Plain field holder; as a non-static inner class, each instance needs an enclosing
	 * XLAndroidMediaPlayerEKK.
	 */
	public class CRenderInfo {
		public int frame_count;
		public long ts;
		public int render_result;
		public int play_state;
		public float brightness;
		public float contrast;
		public float saturation;
		public float play_speed;
		public String buffer;
		
	}

	/**
	 * Return type of native GetVideoLinesize; it is also non-static, so it is tied to an enclosing
	 * instance.
	 */
	public class CLineSize {
		public int height;
		public int width;
		public int linesize_y;
		public int linesize_u;
		public int linesize_v;
	}

	public class CStateChangeInfo {
		public int oldstate;
		public int newstate;
		public int errorcode;
	}

	// C++ --> JAVA
	public int StateChangedNotify(int noldState, int nnewState, int nErrorCode) {
		Util.log(TAG, " StateChangedNotify noldState : " + noldState
				+ " nnewState : " + nnewState + " , nErrorCode : " + nErrorCode);
		if (mXLAndroidMediaPlayer != null) {
			// The player receives 0 as its first and fourth arguments; only the old state, new
			// state and error code come from native code.
			mXLAndroidMediaPlayer.StateChangedNotify(0, noldState, nnewState,
					0, nErrorCode);
		}
		
		// 进入状态 16 后不再向播放器转发通知
		if (16 == nnewState) {
			// The state-16 notification itself is still forwarded first; a later Java_PreProcess
			// installs a player again.
			mXLAndroidMediaPlayer = null;
		}
		
		return 0;
	}

	// C++ --> JAVA
	public int TransloadingNotify(int code, int param) {
		Util.log(TAG, "TransloadingNotify code : " + code + " , param : "
				+ param);

		if (mXLAndroidMediaPlayer != null) {
			mXLAndroidMediaPlayer.TransloadingNotify(code, param);
		}

		return 0;
	}

	// C++ --> JAVA
	public int RenderNotify(int render_type, byte[] buffer, int len, long ts,
			int render_result, int play_state, float brightness, float contrast, float saturation, float plsy_speed) {
		Util.log(TAG, " RenderNotify buffer_len : " + len 
				+ " , render_type : " + render_type 
				+ " , ts : " + ts);
		// buffer and len are handed on as received, together with the picture settings; nothing is
		// copied here.
		if (mXLAndroidMediaPlayer != null) {
			mXLAndroidMediaPlayer.RenderNotify(render_type, buffer, len, ts,
					render_result, play_state, brightness, contrast, saturation, plsy_speed);
		}
		return 0;
	}

	private native int Init(String strDonwload, int sdkVersion);

	private native int Uninit();

	private native int OpenInstanceObj();

	private native int CloseInstanceObj();

	private native int PlayMovie();

	private native int Stop();

	private native int Pause();

	private native int Seek(long ltoSecond);

	private native int LoadPlayFileFromUrl(String strUrl);

	private native CMoiveInfo GetPlayMovieInfo();

	private native int LoadPlayFileFromMovieInfo(int nVersion, String strUrl,
			String strXMLUrl, String strFileName, int nTaskId, int nMovieId,
			int nItemId, int nSegmentIndex);

	private native int GetAudioSampleRate();

	private native int GetAudioNumChannels();

	private native int GetDownloadRateByKbitsPerSec();

	private native int GetMovieBitrate();

	private native int TriggerUICallback(int callBack, int userData);

	private native int SetVideoFrameType();

	private native int GetVideoFrameType();

	private native CLineSize GetVideoLinesize();

	private native int GetVideoWidth();

	private native int GetVideoHeight();

	private native int GetBufferedPercents();

	private native long GetPlayPosbySecond();

	private native long GetVideobySecond();

}
