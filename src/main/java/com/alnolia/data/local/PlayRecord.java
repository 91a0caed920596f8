package com.alnolia.data.local;

/**
 * One video's online play history: the episode and part last played and where playback stopped (ms).
 * A record not yet stored has id -1.
 */
public class PlayRecord {
	public long id = -1;
	public int videoId;
	public int index;
	public int partIndex;
	public String name;
	public int type;
	public int position;
	public int duration;
	public int productId;
	public boolean online;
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
		return "PlayRecord{videoId=" + videoId + ", index=" + index + ", partIndex=" + partIndex + ", name=" + name
				+ ", position=" + position + ", duration=" + duration + "}";
	}
}
