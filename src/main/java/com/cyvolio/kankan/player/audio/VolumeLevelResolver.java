package com.cyvolio.kankan.player.audio;

/**
 * 音量(0到1)对应的档位: 0 静音, 不到1/3 低, 不到2/3 中, 其余高。
 */
public class VolumeLevelResolver {

	public static VolumeLevel resolve(float volume) {
		if (volume <= 0) {
			return VolumeLevel.MUTE;
		}
		if (volume < 1 / 3f) {
			return VolumeLevel.LOW;
		}
		return volume < 2 / 3f ? VolumeLevel.MEDIUM : VolumeLevel.HIGH;
	}
}
