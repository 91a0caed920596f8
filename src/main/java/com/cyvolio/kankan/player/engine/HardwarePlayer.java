/*
 * Extends the system-player adapter so that it reports a good playback once start has been called
 * and no error has been recorded.
 */
package com.cyvolio.kankan.player.engine;

/**
 * 硬件解码播放内核: 在系统播放器之上记录本次播放是否正常(播放标志)。
 */
public class HardwarePlayer extends DefaultPlayer {
	private boolean started;

	@Override
	public void start() {
		super.start();
		started = true;
	}

	/** 开始过播放且没有出错时为true。 */
	@Override
	public boolean getPlaybackFlag() {
		return started && !errorOccurred;
	}
}
