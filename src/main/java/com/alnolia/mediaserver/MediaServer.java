package com.alnolia.mediaserver;

import android.net.Uri;

import com.alnolia.nativeproxy.NativeProxyManager;

import java.io.File;

/**
 * The engine's local media server as the player sees it: it turns a stream url or a local (.xv) file into
 * the address the player opens. Null while the engine is not up or can't serve the source.
 */
public class MediaServer {
	private static final MediaServer instance = new MediaServer();

	public static MediaServer getInstance() {
		return instance;
	}

	public String getProxyUrl(String url) {
		return toString(NativeProxyManager.isP2PReady() ? NativeProxyManager.getInstance().getVodUri(url) : null);
	}

	public String getProxyUrl(File file) {
		return toString(NativeProxyManager.isP2PReady() ? NativeProxyManager.getInstance().getVodUri(file) : null);
	}

	private static String toString(Uri uri) {
		return uri == null ? null : uri.toString();
	}
}
