package com.alnolia.phone.data.remote;

/**
 * A device on the local network that shares videos.
 */
public class Device {
    public final String name;

    public Device(String name) {
        this.name = name;
    }
}
