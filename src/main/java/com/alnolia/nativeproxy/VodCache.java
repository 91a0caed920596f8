package com.alnolia.nativeproxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alnolia.data.local.DownloadTaskInfo;
import com.cyvolio.common.base.XLLog;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Play-while-caching through the engine's media server. Each source (stream url or local file) gets one vod
 * task in the engine; the player opens the task's play url. The engine keeps a task's cached bytes in
 * getCacheDir()/<taskid>.
 */
public final class VodCache {
	private static VodCache instance;
	private final Context context;
	// source -> vod task id
	private final Map<String, Long> tasks = new HashMap<String, Long>();

	private VodCache(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new VodCache(context);
		}
	}

	/**
	 * Null before init and after release.
	 */
	public static VodCache getInstance() {
		return instance;
	}

	/**
	 * Ends every vod task this cache opened.
	 */
	public static synchronized void release() {
		if (instance != null) {
			synchronized (instance) {
				for (long id : instance.tasks.values()) {
					NativeProxyUtils.destoryVodTaskSafe(id);
				}
				instance.tasks.clear();
			}
			instance = null;
		}
	}

	public String getCacheDir() {
		return context.getCacheDir().getPath() + File.separator + "vod";
	}

	/**
	 * The vod task for the source, opened on first use; -1 when the engine refuses it.
	 */
	private synchronized long getTaskId(String source) {
		Long id = tasks.get(source);
		if (id == null) {
			try {
				JSONObject obj = new JSONObject(NativeProxyUtils.createVodTaskSafe(source, !source.startsWith("/")));
				if (obj.getInt("errcode") != 0) {
					return -1;
				}
				id = obj.getLong("taskid");
				tasks.put(source, id);
			} catch (Exception e) {
				XLLog.w("VodCache", "createVodTask failed: " + e);
				return -1;
			}
		}
		return id;
	}

	/**
	 * 0 when the task is this cache's and the engine gives its play url, -1 otherwise.
	 */
	public synchronized int getStatus(long taskId) {
		return tasks.containsValue(taskId) && !TextUtils.isEmpty(NativeProxyUtils.getVodPlayUrlSafe(taskId)) ? 0 : -1;
	}

	public synchronized long[] getRangesByUrl(String url) {
		Long id = tasks.get(url);
		return id == null ? null : getRanges(id);
	}

	/**
	 * The file that holds the task's cached bytes.
	 */
	public String getPath(long taskId) {
		return getCacheDir() + File.separator + taskId;
	}

	/**
	 * The address the player opens for a stream url or a local path; null when the engine can't serve it.
	 */
	public Uri getUriForPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		long id = getTaskId(path);
		String playUrl = id < 0 ? null : NativeProxyUtils.getVodPlayUrlSafe(id);
		return TextUtils.isEmpty(playUrl) ? null : Uri.parse(playUrl);
	}

	public Uri getUriForFile(File file) {
		return getUriForPath(file.getPath());
	}

	public String getPlayUrl(DownloadTaskInfo taskInfo) {
		Uri uri = getUriForPath(taskInfo.url);
		return uri == null ? null : uri.toString();
	}

	public long getCachedBytes(long taskId) {
		return new File(getPath(taskId)).length();
	}

	/**
	 * Cached byte ranges as start/end pairs; null while nothing is cached.
	 */
	public long[] getRanges(long taskId) {
		long cached = getCachedBytes(taskId);
		return cached > 0 ? new long[] {0, cached} : null;
	}

	/**
	 * Tells the engine where the player reads next, so it caches from there.
	 */
	public int prepareRange(long taskId, long pos) {
		return NativeProxyUtils.setVodReadPosSafe(taskId, pos);
	}
}
