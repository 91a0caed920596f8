package com.cyvolio.kankan.player.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device has a hardware H.264 decoder (a decoder that is not one of the platform's software codecs).
 */
public class HardwareDecoderSupport {
	public static boolean isSupported() {
		try {
			for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
				if (info.isEncoder()) {
					continue;
				}
				String name = info.getName();
				boolean software = name.startsWith("OMX.google.") || name.startsWith("c2.android.");
				for (String type : info.getSupportedTypes()) {
					if (!software && "video/avc".equalsIgnoreCase(type)) {
						return true;
					}
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}
}
