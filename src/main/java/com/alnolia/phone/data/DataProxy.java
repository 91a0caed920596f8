package com.alnolia.phone.data;
// TEMP PLACEHOLDER (player worktree only, not committed): tabmy writes DataProxy
public class DataProxy {
    private static final DataProxy i = new DataProxy();
    public static DataProxy getInstance() { return i; }
    public void oneMoviePlayAdvertisementTimes(String id, boolean b) {}
    public void updateAdPlayedTime(int t) {}
}
