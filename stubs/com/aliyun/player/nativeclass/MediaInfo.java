package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player's media description (native SDK, not served): its length in ms. */
public class MediaInfo {
    private int duration;

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
