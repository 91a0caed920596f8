package com.alnolia.data.local;

/**
 * Where playback of a local file stopped (ms). A record not yet stored has id -1.
 */
public class LocalPlayRecord {
	public long id = -1;
	public String path;
	public String name;
	public int position;
	public int duration;
	public long updateTime;

	public boolean isNewRecord() {
		return id < 0;
	}

	/** Played to within the last 5 seconds. */
	public boolean isFinished() {
		return duration > 0 && position >= duration - 5000;
	}

	@Override
	public String toString() {
		return "LocalPlayRecord{path=" + path + ", name=" + name + ", position=" + position + ", duration=" + duration + "}";
	}
}
