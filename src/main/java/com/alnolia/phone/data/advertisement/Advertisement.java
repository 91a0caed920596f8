package com.alnolia.phone.data.advertisement;

import java.io.Serializable;

/**
 * An ad as the ad server returns it: its items, each with the page a click opens and the addresses that count a
 * show and a click.
 */
public class Advertisement implements Serializable {
    /** An online ad is fetched for the play; an offline ad was kept on the device. */
    public enum AdType {
        ONLINE_AD, OFFLINE_AD
    }

    public Item[] items;
    public AdType mAdType = AdType.ONLINE_AD;

    public static class Item implements Serializable {
        /** The ad's video. */
        public String fileUrl;
        public String clickLink;
        public String[] showReportUrls;
        public String[] clickReportUrls;
    }
}
