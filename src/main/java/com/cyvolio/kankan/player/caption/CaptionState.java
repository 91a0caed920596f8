/*
 * The two outcomes CaptionLoadTask reports: at least one subtitle file found, or none.
 */
package com.cyvolio.kankan.player.caption;

/**
 * 字幕加载的结果。
 */
public enum CaptionState {
	Load_Success, No_Captions
}
