/*
 * Plays a video on this surface once both a path and a live surface exist. openVideo runs from
 * both setVideoPath and surfaceCreated, so whichever comes second starts preparing. currentState
 * tracks the player, while targetState records what callers asked for; start, pause and seekTo
 * issued before preparation are held in targetState and pendingSeek, then replayed by the prepared
 * callback. Losing the surface releases the player but keeps targetState, so a recreated surface
 * reopens the same path and resumes if playback was requested.
 */
package com.alnolia.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnolia.media.MediaPlayer;
import com.alnolia.phone.player.widget.PlayerController;

import java.io.IOException;

/**
 * 播放视频的视图: 打开地址后准备播放器, 画面准备好(surface)后开始。状态: -1 出错, 0 空闲, 1 准备中, 2 已准备, 3 播放,
 * 4 暂停, 5 播放完成。targetState 是调用者要求的状态, 准备好后再执行。
 */
public class VideoView extends SurfaceView {
	private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
			STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

	private Uri uri;
	private MediaPlayer player;
	private SurfaceHolder surfaceHolder;
	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private int pendingSeek;
	private PlayerController mediaController;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				openVideo();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceHolder = null;
				// false keeps the requested state for when the surface returns.
				release(false);
			}
		});
	}

	public void setVideoPath(String path) {
		uri = Uri.parse(path);
		pendingSeek = 0;
		openVideo();
	}

	private void openVideo() {
		if (uri == null || surfaceHolder == null) {
			return;
		}
		// Any earlier player is dropped before a new one is built, so only one is live.
		release(false);
		player = new MediaPlayer();
		player.setOnPreparedListener(mp -> {
			currentState = STATE_PREPARED;
			if (preparedListener != null) {
				preparedListener.onPrepared(mp);
			}
			// By now currentState is prepared, so seekTo reaches the player and clears
			// pendingSeek.
			if (pendingSeek > 0) {
				seekTo(pendingSeek);
			}
			if (targetState == STATE_PLAYING) {
				start();
			}
		});
		player.setOnBufferingUpdateListener((mp, percent) -> {
			if (mediaController != null) {
				mediaController.onBufferingUpdate(mp, percent);
			}
		});
		player.setOnCompletionListener(mp -> {
			currentState = STATE_COMPLETED;
			targetState = STATE_COMPLETED;
		});
		// The returned flag tells the player whether the error was handled; without a listener it
		// is false.
		player.setOnErrorListener((mp, what, extra) -> {
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			return errorListener != null && errorListener.onError(mp, what, extra);
		});
		try {
			player.setDataSource(getContext(), uri);
			player.setDisplay(surfaceHolder);
			player.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException e) {
			// Failures opening the source are reported through the same error listener, with the
			// player that failed.
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			if (errorListener != null) {
				errorListener.onError(player, 1, 0);
			}
		}
	}

	private void release(boolean clearTarget) {
		if (player != null) {
			player.release();
			player = null;
			currentState = STATE_IDLE;
			if (clearTarget) {
				targetState = STATE_IDLE;
			}
		}
	}

	private boolean isInPlaybackState() {
		// Prepared, playing, paused and completed all count as playable.
		return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			player.start();
			currentState = STATE_PLAYING;
		}
		// Recorded even when not yet playable, so the prepared callback starts playback.
		targetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && player.isPlaying()) {
			player.pause();
			currentState = STATE_PAUSED;
		}
		// Set even when nothing was paused, which cancels a start requested before preparation.
		targetState = STATE_PAUSED;
	}

	/** 准备好之前先记下, 准备好后再跳转。 */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			player.seekTo(msec);
			pendingSeek = 0;
		} else {
			// Held until preparation; setVideoPath resets it to 0.
			pendingSeek = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && player.isPlaying();
	}

	/** 未准备好时为-1。 */
	public int getDuration() {
		return isInPlaybackState() ? player.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? player.getCurrentPosition() : 0;
	}

	public int getCurrentState() {
		return currentState;
	}

	public int getTargetState() {
		return targetState;
	}

	public void setMediaController(PlayerController controller) {
		mediaController = controller;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		errorListener = l;
	}
}
