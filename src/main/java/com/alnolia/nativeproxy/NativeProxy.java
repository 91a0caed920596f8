package com.alnolia.nativeproxy;

/**
 * The player's view of the engine's vod cache (see VodCache): a cache id is a vod task id.
 */
public final class NativeProxy {
	private static final NativeProxy instance = new NativeProxy();

	public static NativeProxy getInstance() {
		return instance;
	}

	/**
	 * Null while the engine is not up or nothing is cached.
	 */
	public long[] getCacheRanges(long cacheId) {
		return NativeProxyManager.isP2PReady() ? NativeProxyManager.getInstance().getVodRanges(cacheId) : null;
	}

	public int setCacheOffset(long cacheId, long offset) {
		return NativeProxyManager.isP2PReady() ? NativeProxyManager.getInstance().prepareVodRange(cacheId, offset) : -1;
	}
}
