package com.alnolia.phone.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.data.Episode;
import com.alnolia.phone.data.EpisodeList;
import com.alnolia.phone.data.Movie;

import java.util.List;

/**
 * Puts videos on the download engine's task list (NativeProxyManager). Runs the engine's create call
 * directly, so call it off the main thread.
 */
public class DownloadHelper {

	/**
	 * Queues the first part of each episode at the given profile; an episode without a url for it fails.
	 * Files are named after the movie (else the list) and, in a series, the episode. Then sends message 1
	 * to handler with arg1 = episodes tried and arg2 = tasks created.
	 */
	public static void addDownloadTasks(EpisodeList episodeList, List<Episode> episodes, int profile,
			Context context, Handler handler, Movie movie) {
		String title = movie != null && !TextUtils.isEmpty(movie.title) ? movie.title : episodeList.title;
		boolean series = episodeList.episodes != null && episodeList.episodes.length > 1;
		int created = 0;
		for (Episode ep : episodes) {
			Episode.Part part = ep.getPartByIndex(0);
			Episode.Part.URL url = part == null ? null : part.getURLByProfile(profile);
			if (url != null && !TextUtils.isEmpty(url.url)) {
				String name = series ? title + "_" + (TextUtils.isEmpty(ep.title) ? "第" + (ep.index + 1) + "集" : ep.title) : title;
				int[] ids = NativeProxyManager.getInstance().createTasksSync(url.url, fileName(name));
				if (ids != null && ids.length >= 2 && ids[0] == 0) {
					created++;
				}
			}
		}
		if (handler != null) {
			handler.obtainMessage(1, episodes.size(), created).sendToTarget();
		}
	}

	private static String fileName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp4";
	}
}
