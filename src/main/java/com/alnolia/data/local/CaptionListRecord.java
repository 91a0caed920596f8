package com.alnolia.data.local;

/**
 * A caption (subtitle) file offered for a video: its name and where it is.
 */
public class CaptionListRecord {
	public final String name;
	public final String path;

	public CaptionListRecord(String name, String path) {
		this.name = name;
		this.path = path;
	}
}
