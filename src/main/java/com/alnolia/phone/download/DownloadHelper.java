package com.alnolia.phone.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alnolia.data.local.DownloadVideoInfo;
import com.alnolia.data.local.KankanDatabaseHelper;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.data.Episode;
import com.alnolia.phone.data.EpisodeList;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.player.OnlinePlayItem;
import com.alnolia.phone.util.ToastUtil;

import java.util.List;

/**
 * Adds downloads from the player: a task of the download engine, named after the video, and the video it holds
 * (table download_video); and the episodes chosen on the detail page's cache chooser.
 */
public class DownloadHelper {

	/** The address downloaded for an episode: its play address at the chosen quality. */
	public static String buildDownloadUrl(OnlinePlayItem item) {
		return item.getPlayInfo().getPath();
	}

	/**
	 * Creates the task (file name: the name, with characters not allowed in file names replaced, plus ".mp4") and, once the engine took it, remembers the video; a toast
	 * tells the result. The engine refuses a url it already has.
	 */
	public static void addTask(Context context, final String url, String name, final DownloadVideoInfo info) {
		if (!NativeProxyManager.isP2PReady()) {
			ToastUtil.showToast("添加下载失败", Toast.LENGTH_SHORT);
			return;
		}
		NativeProxyManager.getInstance().createDownloadTask(url, fileName(name), new NativeProxyManager.IntArrayCallback() {
			@Override
			public void onResult(int[] result) {
				if (result == null || result.length < 2 || result[0] != 0) {
					ToastUtil.showToast("添加下载失败", Toast.LENGTH_SHORT);
					return;
				}
				if (info != null) {
					ContentValues v = new ContentValues();
					v.put("url", url);
					v.put("movie_id", info.movieId);
					v.put("episode_id", info.episodeId);
					v.put("episode_index", info.index);
					v.put("name", info.name);
					v.put("type", info.type);
					KankanDatabaseHelper.getInstance().getWritableDatabase().insertWithOnConflict("download_video", null, v,
							SQLiteDatabase.CONFLICT_REPLACE);
				}
				ToastUtil.showToast("已加入下载列表", Toast.LENGTH_SHORT);
			}
		});
	}

	/** The name of the video a download holds, or null when the player did not add it. */
	public static String getVideoName(String url) {
		try (Cursor c = KankanDatabaseHelper.getInstance().getReadableDatabase().query("download_video", new String[] {"name"},
				"url = ?", new String[] {url}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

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
