/*
 * Maps a playback type code to an engine class rather than an instance, so the caller constructs
 * the engine. For type 1 the hardware-decoding setting is read at call time.
 */
package com.cyvolio.kankan.player.media;

import com.alnolia.phone.util.PhoneUtil;
import com.cyvolio.kankan.player.engine.AlternatePlayer;
import com.cyvolio.kankan.player.engine.DefaultPlayer;
import com.cyvolio.kankan.player.engine.HardwarePlayer;
import com.cyvolio.kankan.player.engine.KankanMediaPlayer;

/**
 * 按播放类型选择播放内核: 0 系统播放器(低端机), 1 看看播放器(开启硬件解码时用硬解内核), 2 投屏(DLNA)。
 */
public class PlayerFactory {

	public static Class<? extends KankanMediaPlayer> create(int type) {
		switch (type) {
			case 1:
				return PhoneUtil.isHardwareDecodeEnabled() ? HardwarePlayer.class : DefaultPlayer.class;
			case 2:
				return AlternatePlayer.class;
			// Any code other than 1 or 2, including 0 and unknown values, yields the system
			// player.
			default:
				return DefaultPlayer.class;
		}
	}
}
