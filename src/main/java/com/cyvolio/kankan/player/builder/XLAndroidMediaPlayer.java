/*
 * Wraps a native playback engine in a Java API whose calls must come in order: Init_MediaPlayer,
 * then PreProcess, then Load_Play_Url or Load_Play_MovieInfo, then Play, Pause, Seek, Stop and the
 * getters. Each later call checks the flags set by the earlier ones and returns an error code
 * instead of calling native code when a step is missing. The init flag and the engine object are
 * static, so all instances share them, while the load flags and playback caches belong to each
 * instance. The notify methods pass events on to other code: state changes go to a listener
 * Handler, audio buffers go to AudioPlay, and TranslateMessage hands work to a private looper
 * thread. Progress and time getters cache their last accepted value and return it again when a new
 * reading is out of range.
 */
package com.cyvolio.kankan.player.builder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.kankan.util.Util;

public class XLAndroidMediaPlayer {
	/**
	 * Status codes for most methods; Load_Play_Url and Stop instead return 1 when their guard
	 * fails, and GetDownloadRateByKbitsPerSec returns 0.
	 */
	public static final int XLAndroidMediaPlayer_SUCCES = 0;
	public static final int XLAndroidMediaPlayer_ERROR = -1;
	/**
	 * Cached duration where 0 means not yet known; Seek and GetDuration fill it on demand and
	 * InitMember resets it for each new load.
	 */
	private long mlDuration = 0;
	private long mlPlayedTime = 0;
	/**
	 * Last accepted play and buffer percentages (0..100), returned again when a fresh value falls
	 * outside that range.
	 */
	private int mnPlayProgress = 0;
	private int mnBufferprogress = 0;
	private String mstrCurPlayUrl = null;
	/**
	 * Set only by a successful PreProcess and cleared by InitMember; the load, play and getter
	 * methods all require it.
	 */
	private boolean mbPreProcessOK = false;

	private static final String TAG = "XLAndroidMediaPlayer";
	private static final String VOD_PATH = "TDDOWNLOAD/DOWNLOAD";
	/**
	 * Recorded as calls succeed: INIT after Init_MediaPlayer, LOADFILE after Load_Play_Url, PLAY,
	 * PAUSE, BUFFER after Seek, STOP, and UNKNOW after PreProcess or Unit_MediaPlayer.
	 */
	private static final int PLAYER_STATE_UNKNOW = 1;
	private static final int PLAYER_STATE_INIT = 2;
	private static final int PLAYER_STATE_LOADFILE = 3;
	private static final int PLAYER_STATE_PLAY = 4;
	private static final int PLAYER_STATE_PAUSE = 5;
	private static final int PLAYER_STATE_BUFFER = 6;
	private static final int PLAYER_STATE_STOP = 7;

	/**
	 * Values of render_type passed to RenderNotify; RenderNotify acts only on AUDIO_OPEN,
	 * AUDIO_RENDER and AUDIO_CLOSE.
	 */
	private static final int RENDER_STATE_VIDEO_INIT = 0;
	private static final int RENDER_STATE_VIDEO__UNINIT = 1;
	private static final int RENDER_STATE_VIDEO_OPEN = 2;
	private static final int RENDER_STATE_VIDEO_CLOSE = 3;
	private static final int RENDER_STATE_VIDEO_RENDER = 4;
	private static final int RENDER_STATE_VIDEO_FLUSH = 5;
	private static final int RENDER_STATE_VIDEO_SET_PS = 6;

	private static final int RENDER_STATE_AUDIO_INIT = 10;
	private static final int RENDER_STATE_AUDIO_UNINIT = 11;
	private static final int RENDER_STATE_AUDIO_OPEN = 12;
	private static final int RENDER_STATE_AUDIO_CLOSE = 13;
	private static final int RENDER_STATE_AUDIO_RENDER = 14;
	private static final int RENDER_STATE_AUDIO_FLUSH = 15;
	private static final int RENDER_STATE_AUDIO_REPLAY = 16;
	private static final int RENDER_STATE_AUDIO_PAUSE = 17;
	private static final int RENDER_STATE_AUDIO_GET_TS = 18;
	private static final int RENDER_STATE_AUDIO_GET_FRAME_COUNT = 19;
	private static final int RENDER_STATE_AUDIO_GET_PLAY_STATE = 20;
	private static final int RENDER_STATE_AUDIO_SET_PS = 21;

	private static final int RENDER_STATE_SUBTITLE_RENDER = 30;
	private static final int RENDER_STATE_SUBTITLE_FLUSH = 31;
	private static final int RENDER_STATE_SUBTITLE_ATTRIBUTE = 32;

	private static final int PROGRESS_MAX_VALUE = 100;
	/**
	 * The what code for messages that TranslateMessage posts to the loop thread's handler.
	 */
	private static final int PLAYER_JNI_CALLBACK = 1;
	/**
	 * Static and shared by all instances; the first Init_MediaPlayer creates it and later inits
	 * reuse it.
	 */
	private static XLAndroidMediaPlayerEKK mXLAndroidMediaPlayerEkk = null;
	/**
	 * Static, so a second Init_MediaPlayer from any instance returns success without calling
	 * native code or starting another loop thread.
	 */
	private static boolean mbInited = false;

	private int mnPlayerState = PLAYER_STATE_UNKNOW;
	/**
	 * When null, RenderNotify ignores audio and Play, Pause and Seek skip their audio steps; Stop
	 * sets it back to null.
	 */
	private AudioPlay mAudioPlay = null;
	/**
	 * Created on the loop thread, so it stays null until that thread runs and TranslateMessage
	 * drops messages until then.
	 */
	private Handler mMsgHandler = null;
	/**
	 * Read and written only inside synchronized (this), so a replacement from another thread is
	 * seen by the notify methods.
	 */
	private Handler mHandlerListener = null;
	private MessageLoopThread mMessageLoopThread = null;

	/**
	 * 1 once the audio format has been set for the current audio stream; AUDIO_CLOSE, PreProcess
	 * and Stop reset it to 0 so the next open sets the format again.
	 */
	private int mAudioOpened = 0;

	static {
		// Loads the native libraries when the class is first initialised; if one cannot be found
		// System.loadLibrary throws UnsatisfiedLinkError and the class is unusable.
		System.loadLibrary("common");
		System.loadLibrary("xlxml");
		System.loadLibrary("download_engine");
		System.loadLibrary("httpsvr");
		System.loadLibrary("xunlei_kankan_android");

	}

	/**
	 * Replaces any earlier listener; passing null turns off state and transloading notifications.
	 */
	public int RegisterXLMediaPlayerListener(Handler parmHandlerListener) {
		synchronized (this) {

			mHandlerListener = parmHandlerListener;
		}
		return XLAndroidMediaPlayer_SUCCES;
	}

	/**
	 * Packs the two ints into a Bundle and posts them to the loop thread, whose handler passes
	 * them to TriggerUICallback off the calling thread.
	 */
	public void TranslateMessage(int anCallBack, int anUserData) {
		Util.log(TAG, " TranslateMessage : callBack : " + anCallBack + ", userData : " + anUserData + " , mMsgHandler : " + mMsgHandler);
		if (null != mMsgHandler) {
			// obtainMessage sets mMsgHandler as the target, so sendToTarget queues the message on
			// the loop thread.
			Message msg = mMsgHandler.obtainMessage(PLAYER_JNI_CALLBACK);
			Bundle data = new Bundle();
			data.putInt("callBack", anCallBack);
			data.putInt("userData", anUserData);
			Util.log(TAG, " TranslateMessage : callBack : " + anCallBack + ", userData : " + anUserData + " , msg.what : " + msg.what);
			msg.setData(data);
			msg.sendToTarget();
		}

	}

	/**
	 * Only the old state, new state and error code decide the result; nTaskId and nVodState are
	 * only logged.
	 */
	public int StateChangedNotify(int nTaskId, int noldState, int nnewState,
			int nVodState, long nErrorCode) {
		Util.log(TAG, "ntaskId : " + nTaskId + " , noldState : " + noldState + " , nnewState : " + nnewState + " , nErrorCode : " + nErrorCode + " , mHandlerListener : " + mHandlerListener);
		synchronized (this) {
			if (null != mHandlerListener) {
				// For example old 4 and new 12 give what 12, old 17 and new 4 give 13, and error
				// 519 gives 519 whatever the states are; -1 means nothing is sent.
				int whatValue = isNecessaryCallback(noldState, nnewState, nErrorCode);
				if((-1) != whatValue){
					Message msg = mHandlerListener.obtainMessage(whatValue);
					msg.sendToTarget();
				}
				
			}
		}
		return XLAndroidMediaPlayer_SUCCES;
	}
	
	// Maps a native state transition to the message code forwarded to the listener, or -1 if none
	private int isNecessaryCallback(int noldState, int nnewState, long nErrorCode){
		Util.log(TAG, "isNecessaryCallback: nOldState = " + noldState +",nNewState = "+nnewState+",nErrorCode =" + nErrorCode);
		
		// Tests run top to bottom and the error code comes first; the pairs (11,3), (4,5) and
		// (14,16) map to 3, 5 and 16, and any other pair gives -1.
		return (519 == nErrorCode) ? 519
				: ((4 == noldState) && (12 == nnewState))?
					12 :
						(12 == noldState) && (4 == nnewState)?
								4: 
									(17 == noldState) && (4 == nnewState)?
											13:
												(11 == noldState) && (3 == nnewState)?
														3:
															(4 == noldState) &&(5 == nnewState)?
																	5:
																		(14 == noldState) && (16 == nnewState)?
																				16: (-1);
		
	}

	/**
	 * code and param are only logged; the listener receives an empty message with what 0.
	 */
	public int TransloadingNotify(int code, int param) {
		Util.log(TAG, " TransloadingNotify code : " + code + " , param : " + param + " , mHandlerListener : " + mHandlerListener);

		synchronized (this) {
			if (null != mHandlerListener) {
				Message msg = mHandlerListener.obtainMessage();
				msg.sendToTarget();
			}
		}
		return XLAndroidMediaPlayer_SUCCES;
	}

	/**
	 * Only render_type, buffer_addr and buffer_len are used; video and subtitle types fall through
	 * and the method returns success.
	 */
	public int RenderNotify(int render_type, byte[] buffer_addr,
			int buffer_len, long ts, int render_result, int play_state,
			float brightness, float contrast, float saturation, float plsy_speed) {
		Util.log(TAG, " RenderNotify render_type : " + render_type + " , buffer_addr : " + buffer_addr + " , buffer_len : " + buffer_len + " , ts : " + ts + " , render_result : "
				+ render_result + " , play_state : " + play_state + " , mAudioOpened : " + mAudioOpened);
		if (null != mAudioPlay) {
			// On the first AUDIO_OPEN after a reset it reads the stream's channel count and sample
			// rate from the engine. It applies them only for 1 or 2 channels and a positive rate:
			// 2 channels at 44100 are applied, but 6 channels are not. The flag is still set in
			// that case, so the format is not read again until AUDIO_CLOSE.
			if (RENDER_STATE_AUDIO_OPEN == render_type && 0 == mAudioOpened) {
				mAudioOpened = 1;
				int audio_channels_no = mXLAndroidMediaPlayerEkk.Java_GetAudioNumChannels();
				int audio_sample_rate = mXLAndroidMediaPlayerEkk.Java_GetAudioSampleRate();
				Util.log(TAG, " RenderNotify audio_channels_no : " + audio_channels_no + " , audio_sample_rate : " + audio_sample_rate);
				if ((1 == audio_channels_no || 2 == audio_channels_no) && audio_sample_rate > 0) {
					mAudioPlay.set_fraques_and_chanles(audio_sample_rate,
							audio_channels_no);
				}
			} else if (RENDER_STATE_AUDIO_RENDER == render_type) {
				mAudioPlay.paly_buffer(buffer_addr, buffer_len);

			} else if (RENDER_STATE_AUDIO_CLOSE == render_type) {
				// Clearing the flag makes the next AUDIO_OPEN read and apply the format again.
				mAudioOpened = 0;
			}
		}
		return XLAndroidMediaPlayer_SUCCES;
	}

	/**
	 * Returns success at once if any instance has already initialised; otherwise it returns the
	 * engine's Java_Init result.
	 */
	public int Init_MediaPlayer(String strDownloadPath) {
		Util.log(TAG, "Init_MediaPlayer mbInited : " + mbInited + ",  strDownloadPath : " + strDownloadPath);

		int nRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited) {
			nRet = XLAndroidMediaPlayer_SUCCES;
		} else {
			if (null == mXLAndroidMediaPlayerEkk) {
				mXLAndroidMediaPlayerEkk = new XLAndroidMediaPlayerEKK();
			}

			// A failed init leaves mbInited false, so the next call tries again with the same
			// engine object.
			nRet = mXLAndroidMediaPlayerEkk.Java_Init(strDownloadPath);
			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mnPlayerState = PLAYER_STATE_INIT;
				mbInited = true;
			}

			// The loop thread starts only when Java_Init succeeded. mMsgHandler is assigned on that
			// thread, so TranslateMessage calls that arrive before it runs are dropped.
			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mMessageLoopThread = new MessageLoopThread();
				mMessageLoopThread.start();
			}
			Util.log(TAG, "Init_MediaPlayer nRet : " + nRet + " , mbInited : " + mbInited + " , mnPlayerState : " + mnPlayerState);
		}

		return nRet;

	}

	/**
	 * Returns -1 if the player was never initialised; otherwise it returns Java_UnInit's result
	 * and clears the flags and loop thread even when that call fails.
	 */
	public int Unit_MediaPlayer() {
		Util.log(TAG, "Unit_MediaPlayer mbInited : " + mbInited);

		int nRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mXLAndroidMediaPlayerEkk) {
			nRet = mXLAndroidMediaPlayerEkk.Java_UnInit();
			mbInited = false;
			mnPlayerState = PLAYER_STATE_UNKNOW;
			if (null != mMessageLoopThread) {
				mMessageLoopThread.quitLoop();
				mMessageLoopThread = null;
			}
		}

		return nRet;
	}

	/**
	 * InitMember runs first, so a failed PreProcess still leaves the URL null and mbPreProcessOK
	 * false, which blocks later loads.
	 */
	public int PreProcess() {
		Util.log(TAG,
				"PreProcess mbInited : " + mbInited + " , mbPreProcessOK : "
						+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk));

		int nRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mXLAndroidMediaPlayerEkk) {
			InitMember();
			// The engine receives this instance.
			nRet = mXLAndroidMediaPlayerEkk.Java_PreProcess(this);
			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mbPreProcessOK = true;
			}

			mAudioOpened = 0;

			Util.log(TAG, "PreProcess mbInited : " + mbInited + " , nRet : " + nRet + " , mbPreProcessOK : " + mbPreProcessOK);
		}

		return nRet;
	}

	public int Load_Play_Url(String strUrl) {
		Util.log(TAG, "Load_Play_Url() mbInited : " + mbInited + " , mbPreProcessOK : "
					+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , strUrl : " + strUrl);

		// 1 rather than -1 is returned when the guard fails.
		int nRet = 1;
		if (mbInited && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			// The URL is cleared before the native call and stored only on success, so the playback
			// getters and Play refuse when loading fails. Only success moves the state to LOADFILE.
			mstrCurPlayUrl = null;

			nRet = mXLAndroidMediaPlayerEkk.Java_Load_Play_Url(strUrl);
			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mstrCurPlayUrl = strUrl;
				mnPlayerState = PLAYER_STATE_LOADFILE;
			}

			Util.log(TAG, " mnPlayerState : " + mnPlayerState + " , mstrCurPlayUrl : " + mstrCurPlayUrl + " , strUrl : " + strUrl);
		}

		return nRet;
	}
	
	public int Load_Play_MovieInfo(CMoiveInfo moive_info){
		Util.log(TAG, "Load_Play_MovieInfo mbInited : " + mbInited + " , mbPreProcessOK : "+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) 
				+" , mbPreProcessOK : "+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);

		
		// Unlike Load_Play_Url, this returns -1 when the guard fails.
		int nRet = XLAndroidMediaPlayer_ERROR;
		if(mbInited && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk){
			// moive_info must be non-null. On success its strUrl becomes the current URL that Play and
			// the getters test for null. The player state is not changed here.
			mstrCurPlayUrl = null;
			// Passes the movie info fields in the engine's fixed order.
			nRet = mXLAndroidMediaPlayerEkk.Java_LoadPlayFileFromMovieInfo(moive_info.nVersion, 
			moive_info.strUrl, moive_info.strXMLUrl, moive_info.strFileName, 
			moive_info.nTaskId, moive_info.nMovieId, moive_info.nItemId, moive_info.nSegmentIndex);
			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mstrCurPlayUrl = moive_info.strUrl;
			}
			Util.log(TAG, "Load_Play_MovieInfo mbInited : " + mbInited + " , nRet : " + nRet + " , mbPreProcessOK : " + mbPreProcessOK);
		}
		return nRet;
	}

	/**
	 * Needs a loaded URL. AudioPlay is unpaused whether or not Java_Play succeeds.
	 */
	public int Play() {
		Util.log(TAG, "Play() mbInited : " + mbInited + " , mbPreProcessOK : "
					+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mbPreProcessOK : " + mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);

		int nRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {

			nRet = mXLAndroidMediaPlayerEkk.Java_Play();
			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mnPlayerState = PLAYER_STATE_PLAY;
			}

			if (null != mAudioPlay) {
				mAudioPlay.setNotPause();
			}

			Util.log(TAG, "Play() mnPlayerState : " + mnPlayerState + " , nRet : " + nRet);
		}

		return nRet;
	}

	/**
	 * AudioPlay is paused whether or not Java_Pause succeeds.
	 */
	public int Pause() {
		Util.log(TAG, "Pause() mbInited : " + mbInited + " , mbPreProcessOK : "
					+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);

		int nRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {

			nRet = mXLAndroidMediaPlayerEkk.Java_Pause();

			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mnPlayerState = PLAYER_STATE_PAUSE;
			}

			if (null != mAudioPlay) {
				Util.log(TAG, " mAudioPlay.pause().. mAudioPlay : " + mAudioPlay);
				mAudioPlay.pause();
			} else {
				Util.log(TAG, "nul...");
			}

			Util.log(TAG, "Pause() mnPlayerState : " + mnPlayerState + " , nRet : " + nRet);
		}

		return nRet;
	}

	/**
	 * Audio is stopped before the engine. An exception from AudioPlay.stop is printed and
	 * swallowed so Java_Stop still runs, but then mAudioPlay is not cleared. The URL is kept, so
	 * Play may be called again.
	 */
	public int Stop() {
		Util.log(TAG, "Stop() mbInited : " + mbInited + " , mbPreProcessOK : "
					+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);

		int nRet = 1;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			try {
				if (mAudioPlay != null) {
					mAudioPlay.stop();
					mAudioPlay = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			nRet = mXLAndroidMediaPlayerEkk.Java_Stop();
			if (nRet == XLAndroidMediaPlayer_SUCCES) {
				mnPlayerState = PLAYER_STATE_STOP;
			}

			mAudioOpened = 0;

			Util.log(TAG, "Stop() mnPlayerState : " + mnPlayerState + " , nRet : " + nRet);
		}

		return nRet;
	}

	/**
	 * Accepts targets from 0 to the duration inclusive and fetches the duration first if it is
	 * unknown. With duration 120, a seek to 130 returns -1 without a native call. While the
	 * duration reads as 0, every positive target is refused.
	 */
	public int Seek(long ltoSecond) {
		Util.log(TAG, "Seek() mbInited : " + mbInited + " , mbPreProcessOK : "
					+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);

		int nRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			if (0 == mlDuration) {
				mlDuration = mXLAndroidMediaPlayerEkk.Java_GetDuration();
			}

			Util.log(TAG, " Seek ltoSecond : " + ltoSecond + " , mlDuration : " + mlDuration);
			if (ltoSecond < 0 || ltoSecond > mlDuration) {

			} else {
				nRet = mXLAndroidMediaPlayerEkk.Java_Seek(ltoSecond);
				if (nRet == XLAndroidMediaPlayer_SUCCES) {
					mnPlayerState = PLAYER_STATE_BUFFER;
				}

				// The audio cache is cleared after any in-range seek, whether the engine reported
				// success or not.
				if (null != mAudioPlay) {
					mAudioPlay.cleanCache();
				}
				Util.log(TAG, " Seek() nRet : " + nRet + " , mnPlayerState : " + mnPlayerState);
			}
		}

		return nRet;
	}

	/**
	 * Uses the cached played time and duration rather than asking the engine, so it is only
	 * current after GetPlayedTime and GetDuration have run.
	 */
	public int GetPlayProgress() {
		Util.log(TAG, "GetPlayProgress() mbInited : " + mbInited + " , mbPreProcessOK : "
					+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);
		int nPlayProgress = XLAndroidMediaPlayer_ERROR;

		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			nPlayProgress = CalcPlayProgress();
			Util.log(TAG, "GetPlayProgress() begin nPlayProgress : " + nPlayProgress);
			// Values outside 0..100 fall back to the last accepted percentage.
			if (nPlayProgress < 0 || nPlayProgress > PROGRESS_MAX_VALUE) {
				nPlayProgress = mnPlayProgress;
			}

			mnPlayProgress = nPlayProgress;
			Util.log(TAG, "GetPlayProgress() end mnPlayProgress : " + mnPlayProgress);
		}

		return nPlayProgress;
	}

	/**
	 * The engine's buffer value is scaled by the cached duration when known: 60 with duration 120
	 * gives 50. With duration 0 the raw value is used, and anything outside 0..100 falls back to
	 * the last accepted value.
	 */
	public int GetBufferProgress() {
		Util.log(TAG, "GetBufferProgress() mbInited : " + mbInited + " , mbPreProcessOK : " + mbPreProcessOK
					+ " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk)
					+ " , mstrCurPlayUrl : " + mstrCurPlayUrl);
		int nRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			nRet = mXLAndroidMediaPlayerEkk.Java_GetBufferProgress();
			if (0 != mlDuration) {
				// mlDuration is a long, so the multiply and divide happen in long before the cast
				// back to int.
				nRet = (int) (nRet * 100 / mlDuration);
			}
			Util.log(TAG, " GetBufferProgress() nRet : " + nRet);
			if (nRet < 0 || nRet > PROGRESS_MAX_VALUE) {
				nRet = mnBufferprogress;
			}

			mnBufferprogress = nRet;
			Util.log(TAG, "GetBufferProgress() mnBufferprogress : " + mnBufferprogress);
		}

		return nRet;
	}

	/**
	 * Caches the first non-zero duration; a native result of 0 is queried again on the next call.
	 */
	public long GetDuration() {
		Util.log(TAG, "GetDuration() mbInited : " + mbInited + " , mbPreProcessOK : "
					+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);
		long lRet = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			if (0 == mlDuration) {
				mlDuration = mXLAndroidMediaPlayerEkk.Java_GetDuration();
			}
			Util.log(TAG, " mlDuration : " + mlDuration);
			lRet = mlDuration;
		}
		return lRet;
	}

	/**
	 * The range check uses the cached mlDuration, which only GetDuration and Seek fill in. While
	 * it is 0, every positive time falls back to the last accepted value, for example 0 right
	 * after a load.
	 */
	public long GetPlayedTime() {
		Util.log(TAG, "GetPlayedTime() mbInited : " + mbInited + " , mstrCurPlayUrl : " + mstrCurPlayUrl);

		long lTime = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			lTime = mXLAndroidMediaPlayerEkk.Java_GetPlayedTime();
			Util.log(TAG, " GetPlayedTime() : lPlayedTime : " + lTime);
			if (lTime < 0 || lTime > mlDuration) {
				lTime = mlPlayedTime;
			}
			mlPlayedTime = lTime;

			Util.log(TAG, " GetPlayedTime() : mlPlayedTime : " + mlPlayedTime);
		}

		return lTime;
	}

	/**
	 * 视频流的下载速度，单位：Kbit/s；不可用时返回 0
	 */
	public int GetDownloadRateByKbitsPerSec() {
		Util.log(TAG, "GetDownloadRateByKbitsPerSec() mbInited : " + mbInited + " , mstrCurPlayUrl : " + mstrCurPlayUrl);
		int ret = 0;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			// The engine's rate is returned unchanged, with no caching or range check.
			ret = mXLAndroidMediaPlayerEkk.Java_GetDownloadRateByKbitsPerSec();
			Util.log(TAG, "GetDownloadRateByKbitsPerSec() mbInited : " + mbInited + " , ret : " + ret);
		}
		return ret;
	}
	
	/**
	 * Returns the engine's width unchecked, or -1 when nothing is loaded.
	 */
	public int GetVideoWidth(){
		Util.log(TAG, "GetVideoWidth() mbInited : " + mbInited + " , mbPreProcessOK : "
				+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);
	
		
		int ret = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			ret = mXLAndroidMediaPlayerEkk.Java_GetVideoWidth();
			Util.log(TAG, " GetVideoWidth() ret : " + ret);
			
		}	
		
		return ret;
		
	}
	
	/**
	 * Returns the engine's height unchecked, or -1 when nothing is loaded.
	 */
	public int GetVideoHeight(){
		Util.log(TAG, "GetVideoHeight() mbInited : " + mbInited + " , mbPreProcessOK : "
				+ mbPreProcessOK + " , (null == mXLAndroidMediaPlayerEkk) : " + (null == mXLAndroidMediaPlayerEkk) + " , mstrCurPlayUrl : " + mstrCurPlayUrl);
		
		int ret = XLAndroidMediaPlayer_ERROR;
		if (mbInited && null != mstrCurPlayUrl && mbPreProcessOK && null != mXLAndroidMediaPlayerEkk) {
			ret = mXLAndroidMediaPlayerEkk.Java_GetVideoHeight();
			Util.log(TAG, " GetVideoHeight() ret : " + ret);
			
		}	
		
		return ret;
	}

	/**
	 * Resets the per-load fields. The progress fallbacks mnPlayProgress and mnBufferprogress are
	 * kept, so a new load can briefly report the previous item's percentages.
	 */
	private void InitMember() {
		mlDuration = 0;
		mlPlayedTime = 0;
		mstrCurPlayUrl = null;
		mbPreProcessOK = false;
		mnPlayerState = PLAYER_STATE_UNKNOW;
	}

	/**
	 * Integer percent with truncation: played 59 of 120 gives 49. A zero duration returns the last
	 * accepted progress.
	 */
	private int CalcPlayProgress() {
		int lRet = mnPlayProgress;
		if (mlDuration > 0) {
			lRet = (int) (mlPlayedTime * 100 / mlDuration);
		}

		return lRet;
	}

	/**
	 * Runs on the loop thread for each PLAYER_JNI_CALLBACK message. It always returns success and
	 * skips the engine when the player is not initialised.
	 */
	private int TriggerUICallback(int anCallBack, int anUserData) {
		Util.log(TAG, "TriggerUICallback() mbInited : " + mbInited + " , mstrCurPlayUrl : " + mstrCurPlayUrl);
		if (mbInited && null != mXLAndroidMediaPlayerEkk) {
			mXLAndroidMediaPlayerEkk.Java_TriggerUICallback(anCallBack, anUserData);
		}

		return XLAndroidMediaPlayer_SUCCES;
	}

	/**
	 * Gives this object its own Looper so that TranslateMessage can hand work to a thread other
	 * than the caller's.
	 */
	private class MessageLoopThread extends Thread {
		@Override
		public void run() {
			Util.log(TAG, "MessageLoopThread run begin ");
			 // Looper.prepare must come before the no-argument Handler constructor, which binds
			 // the handler to the current thread's looper.
			 Looper.prepare();
			mMsgHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					Util.log(TAG, "MessageLoopThread handleMessage msg.what : " + msg.what);
					switch (msg.what) {
					case PLAYER_JNI_CALLBACK: {
						Bundle data = msg.getData();
						int call_back = data.getInt("callBack");
						int user_data = data.getInt("userData");

						Util.log(TAG, " MessageLoopThread handleMessage begin call_back : " + call_back + " , user_data : " + user_data);
						TriggerUICallback(call_back, user_data);
						Util.log(TAG, " MessageLoopThread handleMessage  TriggerUICallback end call_back : " + call_back + " , user_data : " + user_data);
					}
						break;
					}

					super.handleMessage(msg);
				}

			};

			// Looper.loop blocks until quitLoop quits the looper, and only then does super.run
			// execute.
			Looper.loop();
			super.run();
		}

		@Override
		public synchronized void start() {
			super.start();
		}

		/**
		 * Does nothing if the thread has not yet created mMsgHandler. mMsgHandler is not cleared,
		 * so messages posted after the quit are not delivered.
		 */
		public void quitLoop() { 
		     if(null != mMsgHandler) {
		    	 mMsgHandler.getLooper().quit(); 
		          Util.log(TAG, "loop is quitted.");
			}	  
		}

	}
}
