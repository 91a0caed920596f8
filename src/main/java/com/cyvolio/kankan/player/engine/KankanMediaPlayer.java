/*
 * Defines the common contract that lets the system, hardware-flag and DLNA engines be driven by
 * one call sequence. The caller sets a data source, attaches the display and listeners, and calls
 * prepareAsync. It then calls start, pause and seek, and finally release. Callbacks pass back the
 * interface instance, not an engine's internal player.
 */
package com.cyvolio.kankan.player.engine;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * 看看播放内核的统一接口, 由KankanVideoView按设置选择实现类(DefaultPlayer, HardwarePlayer, AlternatePlayer)。
 * 时间单位为毫秒。
 */
public interface KankanMediaPlayer {

	void init(Context context);

	void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

	/**
	 * ranges为本地缓存已有的数据段(起止偏移成对排列)。
	 */
	void setDataSourceWithRanges(Context context, Uri uri, Map<String, String> headers, long[] ranges) throws IOException;

	void setDisplay(SurfaceHolder holder);

	void setAudioStreamType(int streamType);

	void setScreenOnWhilePlaying(boolean screenOn);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void release();

	void seekTo(int msec);

	boolean isPlaying();

	/**
	 * May be -1, which AlternatePlayer returns when no length is known, so check the value before
	 * dividing by it.
	 */
	int getDuration();

	int getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();

	boolean isLooping();

	void setLooping(boolean looping);

	/**
	 * 本次播放是否正常(硬件解码可继续使用)。
	 */
	boolean getPlaybackFlag();

	void setOnPreparedListener(OnPreparedListener l);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

	void setOnSeekCompleteListener(OnSeekCompleteListener l);

	void setOnCompletionListener(OnCompletionListener l);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

	void setOnPlaybackBufferingUpdateListener(OnPlaybackBufferingUpdateListener l);

	void setOnErrorListener(OnErrorListener l);

	void setOnInfoListener(OnInfoListener l);

	interface OnPreparedListener {
		void onPrepared(KankanMediaPlayer mp);
	}

	interface OnPreparingListener {
		void onPreparing(KankanMediaPlayer mp);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(KankanMediaPlayer mp, int width, int height);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(KankanMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(KankanMediaPlayer mp);
	}

	/** 下载缓冲的百分比。 */
	interface OnBufferingUpdateListener {
		void onBufferingUpdate(KankanMediaPlayer mp, int percent);
	}

	/** 播放中卡顿缓冲: 0为开始缓冲, 100为缓冲结束。 */
	interface OnPlaybackBufferingUpdateListener {
		void onPlaybackBufferingUpdate(KankanMediaPlayer mp, int percent);
	}

	interface OnErrorListener {
		boolean onError(KankanMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(KankanMediaPlayer mp, int what, int extra);
	}

	interface OnSurfaceListener {
		void onSurfaceCreated(SurfaceHolder holder);

		void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

		void onSurfaceDestroyed(SurfaceHolder holder);
	}

	/** 释放播放器时是否还有下一个视频要接着播放。 */
	interface NextVideoCondition {
		boolean canPlayNext();

		/**
		 * Defaults to canPlayNext, so implementers need to supply only canPlayNext.
		 */
		default boolean hasNextVideo() {
			return canPlayNext();
		}
	}
}
