/*
 * Adapts android.media.MediaPlayer to the player interface. Most calls pass straight to one
 * wrapped instance, and each listener is wrapped so that callbacks receive this adapter rather
 * than the raw MediaPlayer. Info events go through one shared handler that serves both the info
 * listener and the playback-buffering listener. The error handler sets errorOccurred for
 * subclasses to read.
 */
package com.cyvolio.kankan.player.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * 系统播放器(android.media.MediaPlayer)实现的播放内核。
 */
public class DefaultPlayer implements KankanMediaPlayer {
	/**
	 * Created together with this object and protected so that subclasses can reach it; a
	 * MediaPlayer cannot be reused after release.
	 */
	protected final MediaPlayer player = new MediaPlayer();
	/**
	 * Set by the error handler; HardwarePlayer reads it to decide its playback flag.
	 */
	protected boolean errorOccurred;

	@Override
	public void init(Context context) {
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
		player.setDataSource(context, uri, headers);
	}

	@Override
	public void setDataSourceWithRanges(Context context, Uri uri, Map<String, String> headers, long[] ranges)
			throws IOException {
		// The ranges argument is ignored here; only the URI and headers reach MediaPlayer.
		setDataSource(context, uri, headers);
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void setAudioStreamType(int streamType) {
		player.setAudioStreamType(streamType);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void prepareAsync() {
		player.prepareAsync();
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void stop() {
		try {
			player.stop();
		} catch (IllegalStateException e) {
			// 尚未准备好时无需停止
		}
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	@Override
	public boolean isLooping() {
		return player.isLooping();
	}

	@Override
	public void setLooping(boolean looping) {
		player.setLooping(looping);
	}

	/** 系统播放器不记录播放标志。 */
	@Override
	public boolean getPlaybackFlag() {
		return false;
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener l) {
		// A null listener clears the MediaPlayer callback; otherwise the lambda passes this
		// adapter in place of the MediaPlayer argument. The setters below follow the same pattern.
		player.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(this));
	}

	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
		player.setOnVideoSizeChangedListener(l == null ? null : (mp, w, h) -> l.onVideoSizeChanged(this, w, h));
	}

	@Override
	public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
		player.setOnSeekCompleteListener(l == null ? null : mp -> l.onSeekComplete(this));
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener l) {
		player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
		player.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(this, percent));
	}

	/**
	 * Both listeners are kept in fields because MediaPlayer holds only one info listener; bindInfo
	 * rebinds it so that each setter keeps the other listener working.
	 */
	private OnPlaybackBufferingUpdateListener playbackBufferingListener;
	private OnInfoListener infoListener;

	/** 由系统播放器的缓冲开始/结束信息(701/702)得出。 */
	@Override
	public void setOnPlaybackBufferingUpdateListener(OnPlaybackBufferingUpdateListener l) {
		playbackBufferingListener = l;
		bindInfo();
	}

	@Override
	public void setOnErrorListener(final OnErrorListener l) {
		// Installed even when the listener is null, so errorOccurred is still recorded. In that
		// case it returns false, and MediaPlayer treats the error as unhandled.
		player.setOnErrorListener((mp, what, extra) -> {
			errorOccurred = true;
			return l != null && l.onError(this, what, extra);
		});
	}

	@Override
	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
		bindInfo();
	}

	private void bindInfo() {
		// The lambda reads the fields when each callback arrives, so it always uses the latest
		// listeners.
		player.setOnInfoListener((mp, what, extra) -> {
			if (playbackBufferingListener != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
					|| what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
				// Buffering start maps to 0 and buffering end to 100, matching the interface's
				// 0/100 convention; all other info codes reach only infoListener.
				playbackBufferingListener.onPlaybackBufferingUpdate(this, what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 0 : 100);
			}
			return infoListener != null && infoListener.onInfo(this, what, extra);
		});
	}
}
