package com.alnolia.phone.data.advertisement;

import java.io.Serializable;

/**
 * An ad as the ad server returns it: its items, each with the page a click opens and the addresses that count a
 * show and a click.
 */
public class Advertisement implements Serializable {
    public Item[] items;

    public static class Item implements Serializable {
        public String clickLink;
        public String[] showReportUrls;
        public String[] clickReportUrls;
    }
}
