package com.alnolia.data.local;

/**
 * A movie the user collected. A record not yet stored has id -1.
 */
public class VideoCollection {
	public long id = -1;
	public int movieId;
	public String name;
	public int type;
	public boolean online;
	public long updateTime;

	public boolean isNewRecord() {
		return id < 0;
	}
}
