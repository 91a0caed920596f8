package com.alnolia.nativeproxy;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native download engine behind NativeProxyUtils (libdownloadengine and libnativeproxy_jni,
 * which can't be had): a Robolectric shadow, registered in robolectric.properties, that replaces each native
 * method and loadLib. It keeps the engine's task table in memory and saves it as JSON in the config directory
 * given to initP2P, which reads it back. One task downloads at a time, the others wait in creation order: it
 * fetches its url over HTTP into savepath/filename on a thread of its own (from the start again after a pause);
 * filesize is what the server gives, downloadedsize what lies in the file, speed the bytes a second. Task states:
 * 0 waiting, 1 downloading, 2 paused, 3 finished, 4 failed. Destroying a task deletes its file. The media server
 * serves each vod source where it lies: a task's play url is its source (file:// for a local path).
 */
@Implements(NativeProxyUtils.class)
public class ShadowNativeProxyUtils {
	private static final Map<Long, JSONObject> tasks = new TreeMap<Long, JSONObject>();
	private static final Map<Long, String> vodTasks = new HashMap<Long, String>();
	private static final Map<Long, Thread> running = new HashMap<Long, Thread>();
	private static File store;
	private static boolean serverUp;
	private static long nextId = 1;

	@Implementation
	protected static void loadLib() {
		NativeProxyUtils.loaded = true;
	}

	@Implementation
	protected static synchronized int setProductInfo(String productName, int productId) {
		return store == null ? -1 : 0;
	}

	/** cfgPath holds the engine's saved tasks; vodPath is the vod cache. Both must be directories. */
	@Implementation
	protected static synchronized int initP2P(String cfgPath, String vodPath, long maxCacheSize, long reserved) {
		if (cfgPath == null || vodPath == null || !new File(cfgPath).isDirectory() || !new File(vodPath).isDirectory()) {
			return -1;
		}
		stopAll();
		tasks.clear();
		vodTasks.clear();
		nextId = 1;
		store = new File(cfgPath, "tasks.json");
		if (store.exists()) {
			try {
				JSONArray saved = new JSONArray(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
				for (int i = 0; i < saved.length(); i++) {
					JSONObject task = saved.getJSONObject(i);
					if (task.optInt("state") == 1) {
						task.put("state", 0);
					}
					tasks.put(task.getLong("taskid"), task);
					nextId = Math.max(nextId, task.getLong("taskid") + 1);
				}
			} catch (Exception e) {
				tasks.clear();
			}
		}
		schedule();
		return 0;
	}

	@Implementation
	protected static synchronized int uninitP2P() {
		if (store == null) {
			return -1;
		}
		stopAll();
		tasks.clear();
		vodTasks.clear();
		store = null;
		serverUp = false;
		return 0;
	}

	@Implementation
	protected static synchronized String createDownloadTask(String url, String savePath, String fileName) {
		if (store == null || isEmpty(url) || isEmpty(savePath) || isEmpty(fileName)) {
			return result(-1, -1);
		}
		for (JSONObject task : tasks.values()) {
			if (task.optString("url").equalsIgnoreCase(url)) {
				// one task a url
				return result(1, task.optLong("taskid"));
			}
		}
		try {
			long id = nextId++;
			JSONObject task = new JSONObject().put("taskid", id).put("url", url).put("filename", fileName)
					.put("savepath", savePath).put("state", 0).put("filesize", 0).put("downloadedsize", 0);
			tasks.put(id, task);
			schedule();
			return result(0, id);
		} catch (Exception e) {
			return result(-1, -1);
		}
	}

	@Implementation
	protected static synchronized int pauseDownloadTask(long taskid) {
		JSONObject task = tasks.get(taskid);
		if (task == null || task.optInt("state") == 3) {
			return -1;
		}
		if (task.optInt("state") <= 1) {
			stop(taskid);
			setState(task, 2);
			schedule();
		}
		return 0;
	}

	@Implementation
	protected static synchronized int resumeDownloadTask(long taskid) {
		JSONObject task = tasks.get(taskid);
		if (task == null) {
			return -1;
		}
		if (task.optInt("state") == 2 || task.optInt("state") == 4) {
			setState(task, 0);
			schedule();
		}
		return 0;
	}

	@Implementation
	protected static synchronized int destoryDownloadTask(long taskid) {
		JSONObject task = tasks.remove(taskid);
		if (task == null) {
			return -1;
		}
		stop(taskid);
		new File(task.optString("savepath"), task.optString("filename")).delete();
		schedule();
		return 0;
	}

	@Implementation
	protected static synchronized String getDownloadTasks() {
		JSONArray list = new JSONArray();
		for (JSONObject task : tasks.values()) {
			File target = new File(task.optString("savepath"), task.optString("filename"));
			try {
				task.put("downloadedsize", target.length());
				task.put("filesize", Math.max(task.optLong("filesize"), target.length()));
			} catch (Exception ignored) {
			}
			list.put(task);
		}
		return list.toString();
	}

	@Implementation
	protected static synchronized int startMediaServer() {
		if (store == null) {
			return -1;
		}
		serverUp = true;
		return 0;
	}

	@Implementation
	protected static synchronized int stopMediaServer() {
		serverUp = false;
		vodTasks.clear();
		return 0;
	}

	@Implementation
	protected static synchronized String createVodTask(String url, boolean useHost) {
		if (!serverUp || isEmpty(url)) {
			return result(-1, -1);
		}
		long id = nextId++;
		vodTasks.put(id, url);
		return result(0, id);
	}

	@Implementation
	protected static synchronized int destoryVodTask(long taskid) {
		return vodTasks.remove(taskid) == null ? -1 : 0;
	}

	@Implementation
	protected static synchronized String getVodPlayUrl(long taskid) {
		String source = vodTasks.get(taskid);
		if (source == null) {
			return "";
		}
		return source.startsWith("/") ? Uri.fromFile(new File(source)).toString() : source;
	}

	/** Bytes a second flowing into the vod cache: none move here. */
	@Implementation
	protected static synchronized long getVodCacheSpeed(long taskid) {
		return vodTasks.containsKey(taskid) ? 0 : -1;
	}

	@Implementation
	protected static synchronized int setVodReadPos(long taskid, long pos) {
		return vodTasks.containsKey(taskid) && pos >= 0 ? 0 : -1;
	}

	/** The first waiting task downloads when none does; then the table is saved. */
	private static void schedule() {
		JSONObject firstWaiting = null;
		for (JSONObject task : tasks.values()) {
			if (task.optInt("state") == 1) {
				firstWaiting = null;
				break;
			}
			if (firstWaiting == null && task.optInt("state") == 0) {
				firstWaiting = task;
			}
		}
		if (firstWaiting != null) {
			setState(firstWaiting, 1);
			start(firstWaiting);
		}
		try {
			Files.write(store.toPath(), new JSONArray(tasks.values()).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// the table stays in memory
		}
	}

	private static void setState(JSONObject task, int state) {
		try {
			task.put("state", state);
			task.put("speed", 0);
		} catch (Exception ignored) {
		}
	}

	/** Fetches the task's url into its file on a thread; at the end the task is finished (or failed) and the next one starts. */
	private static void start(final JSONObject task) {
		final long id = task.optLong("taskid");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int state = 3;
				try {
					File file = new File(task.optString("savepath"), task.optString("filename"));
					HttpURLConnection conn = (HttpURLConnection) new URL(task.optString("url")).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() != 200) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					file.getParentFile().mkdirs();
					synchronized (ShadowNativeProxyUtils.class) {
						task.put("filesize", Math.max(conn.getContentLengthLong(), 0));
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long begin = System.currentTimeMillis(), moved = 0;
						for (int n; (n = in.read(buf)) > 0; ) {
							if (Thread.currentThread().isInterrupted()) {
								return;
							}
							out.write(buf, 0, n);
							moved += n;
							synchronized (ShadowNativeProxyUtils.class) {
								task.put("speed", moved * 1000 / Math.max(1, System.currentTimeMillis() - begin));
							}
						}
					} finally {
						in.close();
						out.close();
					}
				} catch (Exception e) {
					state = 4;
				}
				end(id, state);
			}
		});
		running.put(id, thread);
		thread.start();
	}

	private static synchronized void end(long id, int state) {
		// a task paused or destroyed meanwhile is no longer this thread's
		if (running.get(id) != Thread.currentThread()) {
			return;
		}
		running.remove(id);
		setState(tasks.get(id), state);
		schedule();
	}

	private static void stop(long id) {
		Thread thread = running.remove(id);
		if (thread != null) {
			thread.interrupt();
		}
	}

	private static void stopAll() {
		for (Thread thread : running.values()) {
			thread.interrupt();
		}
		running.clear();
	}

	private static String result(int errcode, long taskid) {
		return "{\"errcode\":" + errcode + ",\"taskid\":" + taskid + "}";
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
