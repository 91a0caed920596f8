/*
 * Implements the player interface without decoding anything locally. setDataSource only checks
 * that a DLNA renderer is selected, and prepareAsync reports readiness on the main thread. The
 * playback position is estimated from the uptime clock. The prepared and playing flags decide
 * whether start, pause and stop do anything, and position plus playingSince together give the
 * current position. The display and audio calls and most listener setters are no-ops.
 */
package com.cyvolio.kankan.player.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.cyvolio.kankan.dlna.DlnaController;

import java.io.IOException;
import java.util.Map;

/**
 * 投屏(DLNA)播放内核: 视频交给选中的DLNA设备播放, 本机不解码也不需要画面, 只记录设备的播放状态和进度
 * (设备不报告时长, 时长为-1)。没有选中的设备时不能播放。
 */
public class AlternatePlayer implements KankanMediaPlayer {
	/**
	 * Posts to the main looper, so the prepare callbacks arrive after prepareAsync has returned,
	 * the same way the system player reports them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean prepared, playing, looping;
	/**
	 * Holds the milliseconds reached at the last pause or seek; while playing, the time since
	 * playingSince is added on top.
	 */
	private int position;
	private long playingSince;
	private OnPreparedListener preparedListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnBufferingUpdateListener bufferingListener;

	@Override
	public void init(Context context) {
	}

	/** 没有选中的投屏设备时不能播放。 */
	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
		DlnaController dlna = DlnaController.getInstance();
		if (dlna == null || dlna.getSelectedDevice() == null) {
			throw new IOException("no DLNA renderer selected");
		}
	}

	@Override
	public void setDataSourceWithRanges(Context context, Uri uri, Map<String, String> headers, long[] ranges) throws IOException {
		setDataSource(context, uri, headers);
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
	}

	@Override
	public void setAudioStreamType(int streamType) {
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	@Override
	public void prepareAsync() {
		// Buffering is reported as 100 before onPrepared, since nothing is downloaded locally.
		handler.post(() -> {
			prepared = true;
			if (bufferingListener != null) {
				bufferingListener.onBufferingUpdate(this, 100);
			}
			if (preparedListener != null) {
				preparedListener.onPrepared(this);
			}
		});
	}

	@Override
	public void start() {
		// Does nothing before prepare completes or while already playing, so a second start does
		// not reset playingSince.
		if (prepared && !playing) {
			playing = true;
			playingSince = SystemClock.uptimeMillis();
		}
	}


	@Override
	public void pause() {
		if (playing) {
			// Freezes the estimate before clearing playing, because getCurrentPosition adds
			// elapsed time only while playing.
			position = getCurrentPosition();
			playing = false;
		}
	}

	@Override
	public void stop() {
		if (prepared) {
			// pause runs first so that position keeps the last estimate after stop.
			pause();
			prepared = false;
		}
	}

	@Override
	public void release() {
		// Drops a pending prepare callback so its listeners are not called after release.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void seekTo(int msec) {
		// Negative targets clamp to 0. Restarting playingSince makes time count from the new
		// position: seekTo(5000) while playing, read 2000 ms later, gives 7000. The listener is
		// called synchronously.
		position = Math.max(0, msec);
		playingSince = SystemClock.uptimeMillis();
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getDuration() {
		return -1;
	}

	@Override
	public int getCurrentPosition() {
		// Example: paused at 3000, started at uptime 10000 and read at uptime 12500, this gives
		// 3000 + 2500 = 5500.
		return playing ? position + (int) (SystemClock.uptimeMillis() - playingSince) : position;
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public boolean isLooping() {
		return looping;
	}

	@Override
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	@Override
	public boolean getPlaybackFlag() {
		return false;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	@Override
	public void setOnPlaybackBufferingUpdateListener(OnPlaybackBufferingUpdateListener l) {
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
	}

	@Override
	public void setOnInfoListener(OnInfoListener l) {
	}
}
