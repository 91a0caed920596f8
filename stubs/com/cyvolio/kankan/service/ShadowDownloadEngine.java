package com.cyvolio.kankan.service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the older app's native download engine behind DownloadEngine (libdownload_engine and its four
 * companions, which can't be had): a Robolectric shadow, registered in robolectric.properties, in place of each
 * native method. Download tasks fetch their url over HTTP into path/filename (the extension of the url's file, or of
 * the name its query gives, added), one thread a task, resumable; their table is kept in the app's files folder and
 * given back through addTaskItem at the next start. States: 0 waiting, 1 running, 2 paused, 3 success, 4 failed,
 * told through taskStateChangedNotify. Errors: 102409 task exists, 102416 file exists, 13 no access. A vod task plays its
 * source: getlocalurl gives the url back. The LAN search asks the server stand-in (setting kankan.server) for
 * its PC share and reports it through onFindServerNotify/onFinishFindServerNotify; httpgetfile fetches a file
 * (HTTP basic from the url's user part) and answers onHttpGetFileNotify(0 or the HTTP status, action, 5 when done).
 * Member sign-in asks the server stand-in (/member/login) and answers onMemberLogin; reports are accepted.
 */
@Implements(DownloadEngine.class)
public class ShadowDownloadEngine {
	private static final int OK = 0, TASK_EXIST = 102409, FILE_EXIST = 102416, NO_ACCESS = 13;

	@RealObject
	private DownloadEngine engine;
	private final Map<Integer, JSONObject> tasks = new TreeMap<Integer, JSONObject>();
	private final Map<Integer, Thread> running = new TreeMap<Integer, Thread>();
	private final Map<Integer, String> vod = new TreeMap<Integer, String>();
	private File store;
	private String peerId;
	private int nextId = 1;

	@Implementation
	protected synchronized int init(Context context, DownloadEngine caller, String path, String version, int partnerId) {
		store = new File(context.getFilesDir(), "engine_tasks.json");
		tasks.clear();
		try {
			JSONArray saved = new JSONArray(store.exists() ? new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8) : "[]");
			for (int i = 0; i < saved.length(); i++) {
				JSONObject t = saved.getJSONObject(i);
				if (t.getInt("state") == 1 || t.getInt("state") == 0) t.put("state", 2);
				tasks.put(t.getInt("id"), t);
				nextId = Math.max(nextId, t.getInt("id") + 1);
			}
			File id = new File(context.getFilesDir(), "engine_peerid");
			if (!id.exists()) Files.write(id.toPath(), UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase().getBytes());
			peerId = new String(Files.readAllBytes(id.toPath()));
		} catch (Exception e) {
			return -1;
		}
		engine.networkChangedNotify(0, 0);
		return OK;
	}

	@Implementation
	protected synchronized int getAllTasks() {
		for (JSONObject t : tasks.values()) {
			engine.addTaskItem(t.optInt("id"), t.optInt("state"), t.optString("name"), t.optString("url"), t.optLong("done"), t.optLong("size"));
		}
		return OK;
	}

	@Implementation
	protected int setdownloadpath(String path) {
		return OK;
	}

	@Implementation
	protected int setkankanpath(String path) {
		return OK;
	}

	@Implementation
	protected synchronized int uninit() {
		for (Thread t : running.values()) t.interrupt();
		running.clear();
		return OK;
	}

	@Implementation
	protected synchronized int createtask(String url, String path, String filename, String key, long size, int type) {
		if (url == null || path == null || filename == null) return NO_ACCESS;
		for (JSONObject t : tasks.values()) if (url.equals(t.optString("url"))) return TASK_EXIST;
		String name = filename;
		// the file's own name: the url's last segment, or the name a query gives (a LAN share's /play?name=a.flv)
		java.util.regex.Matcher named = java.util.regex.Pattern.compile("[?&]name=([^&#]*)").matcher(url);
		String tail = new File(url.replaceAll("[?#].*$", "")).getName();
		try {
			if (named.find()) tail = URLDecoder.decode(named.group(1), "UTF-8");
		} catch (Exception e) {
			// kept as the path gives it
		}
		if (tail.contains(".") && !name.contains(".")) name += tail.substring(tail.lastIndexOf('.'));
		File file = new File(path, name);
		if (file.exists()) return FILE_EXIST;
		if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) return NO_ACCESS;
		try {
			JSONObject t = new JSONObject().put("id", nextId++).put("url", url).put("name", name).put("file", file.getPath())
					.put("cid", key == null ? "" : key).put("size", Math.max(size, 0)).put("done", 0).put("state", 0).put("type", type);
			tasks.put(t.getInt("id"), t);
			field("mTaskId", t.getInt("id"));
			save();
			start(t);
		} catch (Exception e) {
			return NO_ACCESS;
		}
		return OK;
	}

	@Implementation
	protected synchronized int pausetask(int taskId) {
		JSONObject t = tasks.get(taskId);
		if (t == null) return -1;
		Thread th = running.remove(taskId);
		if (th != null) th.interrupt();
		if (t.optInt("state") < 2) state(t, 2);
		return OK;
	}

	@Implementation
	protected synchronized int resumetask(int taskId) {
		JSONObject t = tasks.get(taskId);
		if (t == null) return -1;
		if (t.optInt("state") == 3 || running.containsKey(taskId)) return OK;
		start(t);
		return OK;
	}

	@Implementation
	protected synchronized int destroytask(int taskId, boolean isDeleteFile) {
		JSONObject t = tasks.remove(taskId);
		if (t == null) return -1;
		Thread th = running.remove(taskId);
		if (th != null) th.interrupt();
		if (isDeleteFile) new File(t.optString("file")).delete();
		save();
		return OK;
	}

	@Implementation
	protected synchronized int getdownloadtaskinfo(int taskId) {
		JSONObject t = tasks.get(taskId);
		if (t == null) return -1;
		fill(engine.mDownloadTaskInfo, t);
		engine.mDownloadTaskInfo.mFileName = t.optString("name");
		return OK;
	}

	@Implementation
	protected synchronized int gettaskrunningstatus(int taskId) {
		JSONObject t = tasks.get(taskId);
		if (t == null && !vod.containsKey(taskId)) return -1;
		if (t == null) {
			engine.mTaskInfo.mTaskState = 1;
			engine.mTaskInfo.mDownloadSpeed = 0;
		} else {
			fill(engine.mTaskInfo, t);
		}
		return OK;
	}

	@Implementation
	protected synchronized int gettaskstate(int taskId) {
		JSONObject t = tasks.get(taskId);
		return t == null ? -1 : t.optInt("state");
	}

	@Implementation
	protected synchronized int gettaskinfo(int taskId) {
		return getdownloadtaskinfo(taskId);
	}

	@Implementation
	protected synchronized String getdownloadurl(int taskId) {
		JSONObject t = tasks.get(taskId);
		return t == null ? null : t.optString("url");
	}

	@Implementation
	protected synchronized int istaskfilesexist(int taskId) {
		JSONObject t = tasks.get(taskId);
		return t != null && new File(t.optString("file")).isFile() ? 0 : 1;
	}

	@Implementation
	protected synchronized int isLanTaskExist(String gcid) {
		for (JSONObject t : tasks.values()) if (gcid != null && gcid.equals(t.optString("cid"))) return 0;
		return 1;
	}

	@Implementation
	protected synchronized int gettaskidbyurl(String url) {
		for (JSONObject t : tasks.values()) if (t.optString("url").equals(url)) return t.optInt("id");
		return -1;
	}

	@Implementation
	protected String getdownloadpath() {
		return (String) field("mDownloadPath", null);
	}

	@Implementation
	protected int setMaxTasks(int task) {
		return OK;
	}

	@Implementation
	protected void sdcardoperated(boolean isSdcardValid) {
	}

	@Implementation
	protected String geterrorinfo(int code) {
		switch (code) {
		case TASK_EXIST: return "任务已经存在";
		case FILE_EXIST: return "文件已经存在";
		case NO_ACCESS: return "拒绝访问";
		default: return "无效的地址";
		}
	}

	@Implementation
	protected synchronized int createvodtask(String url) {
		if (url == null || url.trim().isEmpty()) return 1;
		int id = nextId++;
		vod.put(id, url);
		field("mTaskId", id);
		return OK;
	}

	@Implementation
	protected synchronized String getlocalurl(int taskId) {
		return vod.get(taskId);
	}

	@Implementation
	protected synchronized int destroyvodtask(int taskId) {
		return vod.remove(taskId) == null ? -1 : OK;
	}

	@Implementation
	protected String getfilecid(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) sha.update(buf, 0, n);
			StringBuilder hex = new StringBuilder();
			for (byte b : sha.digest()) hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected String getpeerid() {
		return peerId;
	}

	/** ip 0 searches the whole LAN; else only that address (0xC0A80105 for 192.168.1.5). */
	@Implementation
	protected int startsearchserver(final long ip) {
		new Thread(new Runnable() {
			public void run() {
				String server = System.getProperty("kankan.server");
				try {
					if (server != null) {
						URL base = new URL(server);
						long host = 0x7F000001L;
						if (ip == 0 || ip == host) {
							JSONObject info = new JSONObject(read(new URL(server + "/lanshare/info"))).getJSONObject("data");
							String description = "ip=127.0.0.1;&" + info.getString("name") + ";file_num=" + info.getInt("fileNum")
									+ ";password=" + (info.getBoolean("password") ? 1 : 0);
							call("onFindServerNotify", (int) host, base.getPort(), description);
						}
					}
				} catch (Exception e) {
					// no share answered
				}
				call("onFinishFindServerNotify", 0);
			}
		}).start();
		return OK;
	}

	@Implementation
	protected int stopsearchserver() {
		return OK;
	}

	@Implementation
	protected int restartsearchserver() {
		return startsearchserver(0);
	}

	@Implementation
	protected int httpgetfile(final String url, final String path, final String filename, final int action) {
		new Thread(new Runnable() {
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = open(new URL(url), 0);
					code = conn.getResponseCode() == 200 ? 0 : conn.getResponseCode();
					if (code == 0) {
						new File(path).mkdirs();
						copy(conn.getInputStream(), new FileOutputStream(new File(path, filename)), null);
					}
				} catch (Exception e) {
					code = -1;
				}
				call("onHttpGetFileNotify", code, action, code == 0 ? 5 : 0);
			}
		}).start();
		return OK;
	}

	/** Result 0 signed in, 1 refused (errInfo says why), 3 the server can't be reached. */
	@Implementation
	protected int memberLogin(final String username, final String password) {
		new Thread(new Runnable() {
			public void run() {
				int result = 3;
				String err = "无法连接服务器";
				JSONObject m = new JSONObject();
				try {
					String server = System.getProperty("kankan.server");
					if (server != null) {
						HttpURLConnection conn = open(new URL(server + "/member/login?user=" + URLEncoder.encode(username, "UTF-8")
								+ "&password=" + URLEncoder.encode(password, "UTF-8")), 0);
						InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
						JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						result = conn.getResponseCode() == 200 ? 0 : 1;
						err = result == 0 ? "" : reply.optString("message");
						m = reply.optJSONObject("data") == null ? m : reply.getJSONObject("data");
					}
				} catch (Exception e) {
					result = 3;
				}
				call("onMemberLogin", result, m.optBoolean("is_vip"), m.optInt("vip_rank"), m.optInt("level"),
						m.optString("number", username), m.optString("expire_date"), err);
			}
		}).start();
		return OK;
	}

	@Implementation
	protected int memberLogout() {
		return OK;
	}

	@Implementation
	protected int report(int type, int value, byte[] data, int len) {
		return OK;
	}

	@Implementation
	protected int reportModeSwitch(int playMode, int movieId, int episodeId, int videoType) {
		return OK;
	}

	@Implementation
	protected int reportWifiTransfer(int method, String filePath, int error) {
		return OK;
	}

	@Implementation
	protected int reportPlayDuration(int playMode, int movieId, int episodeId, int vidoType, int isHistory, int playDuration) {
		return OK;
	}

	@Implementation
	protected int reportDownloadApp(String url, String appName, String filename, int status) {
		return OK;
	}

	@Implementation
	protected static int writefile(String str) {
		return OK;
	}

	@Implementation
	protected static void sendMessageHandler(int callBack, int userData) {
	}

	private void fill(TaskInfo info, JSONObject t) {
		info.mTaskState = t.optInt("state");
		info.fileSize = t.optLong("size");
		info.downloadedSize = t.optLong("done");
		info.mDownloadSpeed = t.optInt("speed");
	}

	private synchronized void state(JSONObject t, int state) {
		try {
			t.put("state", state);
			if (state != 1) t.put("speed", 0);
		} catch (Exception e) {
			// not reached: the keys are plain
		}
		save();
		engine.taskStateChangedNotify(t.optInt("id"), state);
	}

	private synchronized void save() {
		try {
			JSONArray all = new JSONArray();
			for (JSONObject t : tasks.values()) all.put(t);
			Files.write(store.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// kept in memory
		}
	}

	/** Downloads from where it stopped; the engine is told once it lists the task. */
	private void start(final JSONObject t) {
		Thread th = new Thread(new Runnable() {
			public void run() {
				int id = t.optInt("id");
				for (int i = 0; i < 100 && !listed(id); i++) sleep();
				state(t, 1);
				File file = new File(t.optString("file"));
				try {
					HttpURLConnection conn = open(new URL(t.optString("url")), file.length());
					int status = conn.getResponseCode();
					if (status != 200 && status != 206) throw new Exception("HTTP " + status);
					boolean append = status == 206;
					long total = (append ? file.length() : 0) + Math.max(conn.getContentLengthLong(), 0);
					synchronized (ShadowDownloadEngine.this) {
						if (total > 0) t.put("size", total);
						t.put("done", append ? file.length() : 0);
					}
					copy(conn.getInputStream(), new FileOutputStream(file, append), t);
					synchronized (ShadowDownloadEngine.this) {
						if (!running.containsKey(id) || running.get(id) != Thread.currentThread()) return;
						running.remove(id);
						t.put("size", file.length());
					}
					state(t, 3);
				} catch (InterruptedException e) {
					// paused or deleted
				} catch (Exception e) {
					synchronized (ShadowDownloadEngine.this) {
						if (running.get(id) != Thread.currentThread()) return;
						running.remove(id);
					}
					state(t, 4);
				}
			}
		});
		running.put(t.optInt("id"), th);
		th.start();
	}

	private boolean listed(int id) {
		@SuppressWarnings("unchecked") List<TaskInfo> list = (List<TaskInfo>) field("mDownloadTask", null);
		synchronized (this) {
			for (TaskInfo task : new ArrayList<TaskInfo>(list)) if (task.mTaskId == id) return true;
		}
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static HttpURLConnection open(URL url, long from) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (url.getUserInfo() != null) {
			conn.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(url.getUserInfo().getBytes(StandardCharsets.UTF_8)));
		}
		if (from > 0) conn.setRequestProperty("Range", "bytes=" + from + "-");
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(URL url) throws Exception {
		try (InputStream in = open(url, 0).getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Copies, counting into t's done and speed when t is given; an interrupt stops it. */
	private void copy(InputStream in, OutputStream out, JSONObject t) throws Exception {
		try {
			byte[] buf = new byte[16384];
			long start = System.currentTimeMillis(), moved = 0;
			for (int n; (n = in.read(buf)) > 0; ) {
				if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
				out.write(buf, 0, n);
				moved += n;
				if (t != null) {
					synchronized (this) {
						t.put("done", t.optLong("done") + n);
						t.put("speed", (int) (moved * 1000 / Math.max(1, System.currentTimeMillis() - start)));
					}
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** Reads a field of the engine, or sets it when value is given. */
	private Object field(String name, Object value) {
		try {
			Field f = DownloadEngine.class.getDeclaredField(name);
			f.setAccessible(true);
			if (value != null) f.set(engine, value);
			return f.get(engine);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls one of the engine's native callbacks (private methods named as the native side names them). */
	private void call(String name, Object... args) {
		try {
			for (Method m : DownloadEngine.class.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					m.invoke(engine, args);
					return;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
