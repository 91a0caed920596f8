/*
 * Wraps the platform android.media.MediaPlayer. Each control call goes straight to the wrapped
 * player, so the platform's call order applies: set the data source, prepareAsync, start once
 * prepared, and release last. Callbacks are bridged so that listeners receive this wrapper rather
 * than the platform player. Each setter replaces the listener set before it.
 */
package com.alnolia.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 应用的媒体播放器: 系统播放器(android.media.MediaPlayer)之上的一层, 回调中给出的是本类的对象。
 */
public class MediaPlayer {
	/**
	 * Created with the wrapper and owned by it for life. Nothing here can use it after release.
	 */
	private final android.media.MediaPlayer player = new android.media.MediaPlayer();

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	/** what为200时表示地址不能边下边播。 */
	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		player.setDataSource(context, uri);
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public int getDuration() {
		return player.getDuration();
	}

	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public void release() {
		player.release();
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		// The lambda passes this wrapper to the listener. l must not be null, because it is called
		// with no check when the event fires.
		player.setOnPreparedListener(mp -> l.onPrepared(this));
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
		// percent comes from the platform unchanged.
		player.setOnBufferingUpdateListener((mp, percent) -> l.onBufferingUpdate(this, percent));
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		player.setOnCompletionListener(mp -> l.onCompletion(this));
	}

	public void setOnErrorListener(final OnErrorListener l) {
		// The boolean returned by the listener goes back to the platform as its handled flag.
		player.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra));
	}
}
