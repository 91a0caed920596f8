package com.alnolia.data.local;

/**
 * A series the user follows (追剧): the movie and the episode reached. A record not yet stored has id -1.
 */
public class VideoFollow {
	public long id = -1;
	public int movieId;
	public String name;
	public int type;
	public int index;
	public boolean online;
	public long updateTime;

	public boolean isNewRecord() {
		return id < 0;
	}
}
