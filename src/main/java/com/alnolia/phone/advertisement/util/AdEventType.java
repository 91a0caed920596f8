package com.alnolia.phone.advertisement.util;

/**
 * What happened to an ad.
 */
public class AdEventType {
    public enum RequestType {
        SHOW, CLICK
    }
}
