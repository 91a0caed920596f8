package com.alnolia.data.local;

/**
 * What a download task holds: the movie, the episode and its name and type, keyed by the download url.
 */
public class DownloadVideoInfo {
	public final String url;
	public final int movieId;
	public final int episodeId;
	public final int index;
	public final String name;
	public final int type;

	public DownloadVideoInfo(String url, int movieId, int episodeId, int index, String name, int type) {
		this.url = url;
		this.movieId = movieId;
		this.episodeId = episodeId;
		this.index = index;
		this.name = name;
		this.type = type;
	}
}
