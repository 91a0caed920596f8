package com.danikula.videocache;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache is not served): it caches nothing,
 * so no URL is cached and the proxy URL is the URL itself (the player reads the source directly).
 */
public class HttpProxyCacheServer {

    public boolean isCached(String url) {
        return false;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
