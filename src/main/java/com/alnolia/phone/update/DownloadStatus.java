package com.alnolia.phone.update;

/**
 * Shared state of a running copy: 1 while it runs; any other value stops it.
 */
public class DownloadStatus {
	public volatile int state = 1;
}
