package com.alnolia.phone.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.alnolia.data.local.DownloadVideoInfo;
import com.alnolia.data.local.KankanDatabaseHelper;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.player.OnlinePlayItem;
import com.alnolia.phone.util.ToastUtil;

/**
 * Adds downloads from the player: a task of the download engine, named after the video, and the video it holds
 * (table download_video).
 */
public class DownloadHelper {

	/** The address downloaded for an episode: its play address at the chosen quality. */
	public static String buildDownloadUrl(OnlinePlayItem item) {
		return item.getPlayInfo().getPath();
	}

	/**
	 * Creates the task (file name: the name plus ".mp4") and, once the engine took it, remembers the video; a toast
	 * tells the result. The engine refuses a url it already has.
	 */
	public static void addTask(Context context, final String url, String name, final DownloadVideoInfo info) {
		if (!NativeProxyManager.isP2PReady()) {
			ToastUtil.showToast("添加下载失败", Toast.LENGTH_SHORT);
			return;
		}
		NativeProxyManager.getInstance().createDownloadTask(url, name + ".mp4", new NativeProxyManager.IntArrayCallback() {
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
}
