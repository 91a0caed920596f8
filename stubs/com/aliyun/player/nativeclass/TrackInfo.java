package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player's track description (native SDK, not served); the stand-in has no tracks. */
public class TrackInfo {
}
