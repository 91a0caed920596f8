/*
 * The four icon states, quietest first, that VolumeLevelResolver chooses from.
 */
package com.cyvolio.kankan.player.audio;

/**
 * 音量档位(控制栏的音量图标)。
 */
public enum VolumeLevel {
	MUTE, LOW, MEDIUM, HIGH
}
