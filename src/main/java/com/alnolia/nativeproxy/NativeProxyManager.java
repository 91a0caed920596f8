/*
 * Starts and stops a native download and playback engine and gives the app one shared object for
 * querying and controlling its download tasks. init builds the singleton, moves an old config
 * directory if needed, sets up VodCache and DownloadTaskManager, then runs InitP2PTask off the
 * calling thread. That task loads the native library, picks a download directory, initializes the
 * engine, starts its media server and passes it the app version. Task calls either forward
 * straight to DownloadTaskManager or VodCache or, when made on the main thread, run in an
 * AsyncTask and deliver the result through a callback in onPostExecute. unInit schedules
 * FinalizeP2PTask, which tears everything down and clears the singleton so that init can build a
 * new one.
 */
package com.alnolia.nativeproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.AppUtils;
import com.alnolia.phone.util.StoragePathUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NativeProxyManager {
	/**
	 * Set only by init and cleared only by FinalizeP2PTask on a background thread; between those
	 * points every instance method depends on it.
	 */
	private static NativeProxyManager instance;
	private DownloadTaskManager taskManager;
	private VodCache vodCache;
	private Context context;
	// -1: not run yet, 0: success, 1: path creation failed, 2: native init failed
	private int initResult = -1;
	/**
	 * Volatile because InitP2PTask writes it on a worker thread while isP2PReady, unInit and other
	 * callers read it elsewhere; it is true only after initP2PSafe returned 0.
	 */
	private volatile boolean p2pInitialized;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, passed as the third argument to initP2PSafe; it is read
	 * once in initP2P, so only a change made before that task runs reaches the engine.
	 */
	public static long maxCacheSize = 50 * 1024 * 1024L;

	/**
	 * Migration runs first because it only renames the old directory when files/etm does not exist
	 * yet, and initP2P later creates etm through getEtmPath; with that order reversed the old
	 * config would never be moved.
	 */
	private NativeProxyManager(Context context) {
		this.context = context;
		migrateConfigPath();
		VodCache.init(context);
		this.vodCache = VodCache.getInstance();
		DownloadTaskManager.init(context);
		this.taskManager = DownloadTaskManager.getInstance();
		// Either branch starts InitP2PTask without waiting for it, so the constructor returns
		// while native init is still running and isP2PReady can be false right after init.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new InitP2PTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new InitP2PTask().execute();
		}
	}

	/**
	 * Returns null before init or after FinalizeP2PTask has run; the assert only fires when
	 * assertions are enabled, otherwise the null reaches the caller.
	 */
	public synchronized static NativeProxyManager getInstance() {
		assert (instance != null);
		return instance;
	}

	/**
	 * Checks the field on the current instance, so it reports false both before init and after
	 * teardown has cleared the singleton.
	 */
	public static boolean isP2PReady() {
		return instance != null && instance.p2pInitialized;
	}

	/**
	 * Only the first call builds the manager and keeps its context; later calls are ignored until
	 * FinalizeP2PTask sets instance back to null.
	 */
	public synchronized static void init(Context context) {
		if (instance == null) {
			instance = new NativeProxyManager(context);
		}
	}

	/**
	 * Creates files/etm if it is missing, then returns the path whether or not that creation
	 * succeeded; initP2P checks the directory again on its own.
	 */
	public String getEtmPath() {
		ensureDirectory(context.getFilesDir().getPath() + File.separator + "etm");
		return context.getFilesDir().getPath() + File.separator + "etm";
	}

	// Moves an old "Thunder" config directory (next to the files dir) into files/etm
	private void migrateConfigPath() {
		XLLog.d("NativeProxyManager", "updateCfgFilePath: " + AppUtils.isVersionChanged());
		// Runs only when AppUtils reports a version change, and only if files/etm is missing, so
		// an existing etm directory is never replaced. A failed rename is just logged; without an
		// old directory an empty etm is created instead.
		if (AppUtils.isVersionChanged()) {
			File filesDir = context.getFilesDir();
			File dest = new File(filesDir.getPath() + File.separator + "etm");
			if (!dest.exists()) {
				File src = new File(filesDir.getParent() + File.separator + "Thunder");
				if (src.exists()) {
					if (src.renameTo(dest)) {
						XLLog.i("NativeProxyManager", "upgrade success.");
					} else {
						XLLog.i("NativeProxyManager", "upgrade failed.");
					}
				} else {
					ensureDirectory(context.getFilesDir().getPath() + File.separator + "etm");
				}
			}
		}
	}

	/**
	 * An inner (non-static) task so it can reach the manager's fields. The library must be loaded
	 * before initP2P calls into it; startMediaServer and applyProductInfo both check
	 * p2pInitialized, so after a failed init they only log. The elapsed milliseconds are sent to
	 * MobclickAgent as an int event value.
	 */
	class InitP2PTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			long now = System.currentTimeMillis();
			NativeProxyUtils.loadLib();
			initP2P();
			startMediaServer();
			applyProductInfo();
			long used = System.currentTimeMillis() - now;
			XLLog.d("NativeProxyManager", "nativeproxymanager 耗时:" + used);
			MobclickAgent.onEventValue(context, "init_download_engine", null, (int) used);
			return null;
		}
	}

	/**
	 * Sets initResult and p2pInitialized on every path: 1 when no download directory can be set up
	 * or either engine directory cannot be created, 2 when the native call returns non-zero, 0 and
	 * true only when it returns 0.
	 */
	private void initP2P() {
		if (selectStorageDirectory()) {
			String cfg = getEtmPath();
			boolean cfgOk = ensureDirectory(cfg);
			String vodCache = this.vodCache.getCacheDir();
			boolean vodOk = ensureDirectory(vodCache);
			if (cfgOk && vodOk) {
				// Arguments are the config dir, the VodCache dir, maxCacheSize and 1024 * 1024 *
				// 1024 = 1,073,741,824 bytes; the storage chosen by selectStorageDirectory is not
				// passed here.
				int initRet = NativeProxyUtils.initP2PSafe(cfg, vodCache, maxCacheSize, 1024 * 1024 * 1024L);
				if (initRet == 0) {
					initResult = 0;
					p2pInitialized = true;
				} else {
					XLLog.w("NativeProxyManager", "NativeProxyUtils.initP2P ret:" + initRet);
					initResult = 2;
					p2pInitialized = false;
				}
			} else {
				p2pInitialized = false;
				initResult = 1;
				XLLog.d("NativeProxyManager", "initP2P所需的路径创建失败, cfg:" + cfgOk + " vodCache:" + vodOk);
			}
		} else {
			p2pInitialized = false;
			initResult = 1;
			XLLog.w("NativeProxyManager", "initP2P所需的路径创建失败");
		}
	}

	/**
	 * Catches Error as well as Exception, so a failure thrown from the native call is logged and
	 * the init task still goes on to applyProductInfo; if the call throws, startRet stays -1 and
	 * -1 is logged.
	 */
	private void startMediaServer() {
		int startRet = -1;
		if (p2pInitialized) {
			try {
				startRet = NativeProxyUtils.startMediaServerSafe();
			} catch (Error local) {
				if (local != null) {
					XLLog.e("NativeProxyManager", local.getMessage());
				}
			} catch (Exception localException) {
				if (localException != null) {
					XLLog.e("NativeProxyManager", localException.getMessage());
				}
			}
			XLLog.d("NativeProxyManager", "startMediaServer-ret:" + startRet);
		} else {
			XLLog.w("NativeProxyManager", "p2p is not init success");
		}
	}

	/**
	 * Sends the version name from getAppVersionName, which is an empty string when the package
	 * lookup fails; only Error is caught around the native call.
	 */
	private void applyProductInfo() {
		if (p2pInitialized) {
			XLLog.d("NativeProxyManager", "setProductInfo: ");
			try {
				NativeProxyUtils.setProductInfo(getAppVersionName(context), 1);
			} catch (Error local) {
				if (local != null) {
					XLLog.e("NativeProxyManager", local.getMessage());
				}
			}
		} else {
			XLLog.w("NativeProxyManager", "init failed");
		}
	}

	/**
	 * Called only from FinalizeP2PTask; the native return code is logged and nothing else reads
	 * it.
	 */
	private void stopMediaServer() {
		int stopRet = NativeProxyUtils.stopMediaServerSafe();
		XLLog.d("NativeProxyManager", "stopMediaServer-ret:" + stopRet);
	}

	/**
	 * Skips the native uninit when engine init never succeeded.
	 */
	private void unInitP2P() {
		XLLog.d("NativeProxyManager", "unInitP2P: ");
		if (p2pInitialized) {
			NativeProxyUtils.uninitP2PSafe();
		}
	}

	/**
	 * Reads instance without a null check, so it must only be called between init and teardown.
	 * When engine init failed, nothing is scheduled and the singleton stays in place.
	 */
	public synchronized static void unInit() {
		XLLog.d("NativeProxyManager", "unInit");
		if (instance.p2pInitialized) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new FinalizeP2PTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new FinalizeP2PTask().execute();
			}
		}
	}

	/**
	 * Static, so it works through the shared instance field rather than an enclosing manager. It
	 * releases VodCache and DownloadTaskManager, stops the media server, uninitializes the engine,
	 * and clears instance last so that a later init builds a fresh manager; a second queued run
	 * finds null and only logs.
	 */
	private static class FinalizeP2PTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			if (instance != null) {
				long now = System.currentTimeMillis();
				VodCache.release();
				DownloadTaskManager.release();
				instance.stopMediaServer();
				instance.unInitP2P();
				instance = null;
				long used = System.currentTimeMillis() - now;
				XLLog.d("NativeProxyManager", "FinitP2P 耗时:" + used);
			} else {
				XLLog.w("NativeProxyManager", "FInitTask doInBackground: INSTANCE is null");
			}
			return null;
		}
	}

	public interface TaskInfoArrayCallback {
		void onResult(DownloadTaskInfo[] taskInfos);
	}

	/**
	 * Same pattern as the other callback methods: it compares the current thread with
	 * PhoneKankanApplication.mainThread. On the main thread it loads in a pooled AsyncTask and
	 * calls cb on the main thread; on any other thread it loads and calls cb right there. Only the
	 * async path skips a null cb.
	 */
	public void getDownloadTaskInfos(TaskInfoArrayCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "getDownloadTaskInfos run on UI Thread ,new asyncTask now");
			new LoadAllTaskInfosTask(cb).executeCompat();
		} else {
			XLLog.d("NativeProxyManager", "getDownloadTaskInfos not run on UI Thread");
			cb.onResult(taskManager.getDownloadTaskInfos());
		}
	}

	/**
	 * Returns -1 when no task has that id, otherwise the task's state value.
	 */
	public int getTaskStatus(long taskId) {
		DownloadTaskInfo taskInfo = taskManager.getDownloadTaskInfoById(taskId);
		return taskInfo == null ? -1 : taskInfo.state;
	}

	/**
	 * The only task query that locks on the manager instance.
	 */
	public synchronized int getVodStatus(long taskId) {
		return vodCache.getStatus(taskId);
	}

	public long[] getVodRangesByUrl(String url) {
		return vodCache.getRangesByUrl(url);
	}

	public String getVodPath(long taskId) {
		return vodCache.getPath(taskId);
	}

	public Uri getVodUri(String path) {
		return vodCache.getUriForPath(path);
	}

	public Uri getVodUri(File path) {
		return vodCache.getUriForFile(path);
	}

	public interface TaskInfoCallback {
		void onResult(DownloadTaskInfo taskInfo);
	}

	/**
	 * Template shared by the Load, Resume, Create, Fetch, Destroy and Pause tasks: doInBackground
	 * calls the load method, and onPostExecute hands the result to notifyResult, which ignores a
	 * null callback.
	 */
	private class LoadAllTaskInfosTask extends AsyncTask<Void, Void, DownloadTaskInfo[]> {
		TaskInfoArrayCallback callback;

		LoadAllTaskInfosTask(TaskInfoArrayCallback cb) {
			callback = cb;
		}

		protected DownloadTaskInfo[] loadAllTaskInfos(Void... voids) {
			return taskManager.getDownloadTaskInfos();
		}

		protected void notifyResult(DownloadTaskInfo[] taskInfoArray) {
			if (callback != null) {
				callback.onResult(taskInfoArray);
			}
		}

		/**
		 * From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets these tasks run in
		 * parallel instead of queuing on AsyncTask's default serial executor.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.execute();
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		protected DownloadTaskInfo[] doInBackground(Void... voids) {
			return loadAllTaskInfos(voids);
		}

		@Override
		protected void onPostExecute(DownloadTaskInfo[] taskInfos) {
			notifyResult(taskInfos);
		}
	}

	/**
	 * Returns whatever getFirstDownloadingTask gives, passed to cb unchanged.
	 */
	public void getFirstActivatedTaskInfo(TaskInfoCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "getFirstActivatedDownloadTask run on UI Thread ,new asyncTask now");
			new LoadFirstActivatedTaskTask(cb).executeCompat();
		} else {
			XLLog.d("NativeProxyManager", "getFirstActivatedDownloadTask not run on UI Thread");
			cb.onResult(taskManager.getFirstDownloadingTask());
		}
	}

	/**
	 * Same template as LoadAllTaskInfosTask, with a single DownloadTaskInfo as its result.
	 */
	private class LoadFirstActivatedTaskTask extends AsyncTask<Void, Void, DownloadTaskInfo> {
		TaskInfoCallback callback;

		LoadFirstActivatedTaskTask(TaskInfoCallback cb) {
			callback = cb;
		}

		protected DownloadTaskInfo loadFirstActivatedTask(Void... voids) {
			return taskManager.getFirstDownloadingTask();
		}

		protected void notifyResult(DownloadTaskInfo taskInfo) {
			if (callback != null) {
				callback.onResult(taskInfo);
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.execute();
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		protected DownloadTaskInfo doInBackground(Void... voids) {
			return loadFirstActivatedTask(voids);
		}

		@Override
		protected void onPostExecute(DownloadTaskInfo downloadTaskInfo) {
			notifyResult(downloadTaskInfo);
		}
	}

	/**
	 * Blocking variant: it throws RuntimeException on the main thread instead of switching
	 * threads, so callers must already be on a worker thread.
	 */
	public List<DownloadTaskInfo> getWaitingTaskInfosSync() {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			throw new RuntimeException("please call on async thread");
		}
		return taskManager.getWaitingTasks();
	}

	public interface TaskListCallback {
		void onResult(List<DownloadTaskInfo> taskInfoList);
	}

	/**
	 * Waiting tasks come from getWaitingTasks; the async path uses LoadWaitingTasksTask.
	 */
	public void getWaitingTaskInfos(TaskListCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "getWaitingDownloadTasks run on UI Thread ,new asyncTask now");
			new LoadWaitingTasksTask(cb).executeCompat();
		} else {
			XLLog.d("NativeProxyManager", "getWaitingDownloadTasks not run on UI Thread");
			cb.onResult(taskManager.getWaitingTasks());
		}
	}

	/**
	 * Blocking counterpart of getDownloadingTaskInfos; it throws on the main thread.
	 */
	public List<DownloadTaskInfo> getDownloadingTaskInfosSync() {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			throw new RuntimeException("please call on async thread");
		}
		return taskManager.getUnfinishedTasks();
	}

	/**
	 * Downloading here means what getUnfinishedTasks returns.
	 */
	public void getDownloadingTaskInfos(TaskListCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "getDownloadingTaskInfos run on UI Thread ,new asyncTask now");
			new LoadDownloadingTasksTask(cb).executeCompat();
		} else {
			XLLog.d("NativeProxyManager", "getDownloadingTaskInfos not run on UI Thread");
			cb.onResult(taskManager.getUnfinishedTasks());
		}
	}

	/**
	 * Pending means what getInactiveTasks returns; the async path uses LoadTaskInfoListTask.
	 */
	public void getPendingTaskInfos(TaskListCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "getDownloadingTaskInfos run on UI Thread ,new asyncTask now");
			new LoadTaskInfoListTask(cb).executeCompat();
		} else {
			XLLog.d("NativeProxyManager", "getDownloadingTaskInfos not run on UI Thread");
			cb.onResult(taskManager.getInactiveTasks());
		}
	}

	/**
	 * Resumes every inactive task and gives no completion signal on either path.
	 */
	public void resumeAllTasks() {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "resumeAllDownloadTask run on UI Thread ,new asyncTask now");
			new ResumeAllTasksTask().executeCompat();
		} else {
			XLLog.d("NativeProxyManager", "resumeAllDownloadTask not run on UI Thread");
			taskManager.resumeInactiveTasks();
		}
	}

	/**
	 * Template task that delivers getUnfinishedTasks to the callback.
	 */
	private class LoadDownloadingTasksTask extends AsyncTask<Void, Void, List<DownloadTaskInfo>> {
		TaskListCallback callback;

		LoadDownloadingTasksTask(TaskListCallback cb) {
			callback = cb;
		}

		protected List<DownloadTaskInfo> loadDownloadingTasks(Void... voids) {
			return taskManager.getUnfinishedTasks();
		}

		protected void notifyResult(List<DownloadTaskInfo> taskInfoList) {
			if (callback != null) {
				callback.onResult(taskInfoList);
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.execute();
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		protected List<DownloadTaskInfo> doInBackground(Void... voids) {
			return loadDownloadingTasks(voids);
		}

		@Override
		protected void onPostExecute(List<DownloadTaskInfo> downloadTaskInfos) {
			notifyResult(downloadTaskInfos);
		}
	}

	/**
	 * Template task that delivers getWaitingTasks to the callback.
	 */
	private class LoadWaitingTasksTask extends AsyncTask<Void, Void, List<DownloadTaskInfo>> {
		TaskListCallback callback;

		LoadWaitingTasksTask(TaskListCallback cb) {
			callback = cb;
		}

		protected List<DownloadTaskInfo> loadWaitingTasks(Void... voids) {
			return taskManager.getWaitingTasks();
		}

		protected void notifyResult(List<DownloadTaskInfo> taskInfoList) {
			if (callback != null) {
				callback.onResult(taskInfoList);
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.execute();
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		protected List<DownloadTaskInfo> doInBackground(Void... voids) {
			return loadWaitingTasks(voids);
		}

		@Override
		protected void onPostExecute(List<DownloadTaskInfo> taskInfoList) {
			notifyResult(taskInfoList);
		}
	}

	/**
	 * Template task that delivers getInactiveTasks to the callback.
	 */
	private class LoadTaskInfoListTask extends AsyncTask<Void, Void, List<DownloadTaskInfo>> {
		TaskListCallback callback;

		LoadTaskInfoListTask(TaskListCallback cb) {
			callback = cb;
		}

		protected List<DownloadTaskInfo> loadTaskInfoList(Void... voids) {
			return taskManager.getInactiveTasks();
		}

		protected void notifyResult(List<DownloadTaskInfo> taskInfoList) {
			if (callback != null) {
				callback.onResult(taskInfoList);
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.execute();
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		protected List<DownloadTaskInfo> doInBackground(Void... voids) {
			return loadTaskInfoList(voids);
		}

		@Override
		protected void onPostExecute(List<DownloadTaskInfo> taskInfoList) {
			notifyResult(taskInfoList);
		}
	}

	/**
	 * Unlike the callback methods, this and hasActiveTasks call the task manager on whatever
	 * thread they are called from.
	 */
	public List<DownloadTaskInfo> getTaskInfoList() {
		return taskManager.getTaskInfoList();
	}

	public boolean hasActiveTasks() {
		return taskManager.hasDownloadingTask();
	}

	/**
	 * Its notifyResult is empty, so completion is not reported anywhere.
	 */
	private class ResumeAllTasksTask extends AsyncTask<Void, Void, Void> {

		protected Void resumeAllTasks(Void... voids) {
			taskManager.resumeInactiveTasks();
			return null;
		}

		protected void notifyResult(Void v) {

		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.execute();
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			return resumeAllTasks(voids);
		}

		@Override
		protected void onPostExecute(Void v) {
			notifyResult(v);
		}
	}

	/**
	 * The int passed is the value returned by taskManager.resumeTask or deleteTask.
	 */
	public interface IntResultCallback {
		void onResult(int taskId);
	}

	/**
	 * Blocking variant of createDownloadTask; it throws on the main thread and returns the
	 * manager's int array directly.
	 */
	public int[] createTasksSync(String url, String hash) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			throw new RuntimeException("please call on async thread");
		}
		return taskManager.createDownloadTask(url, hash);
	}

	/**
	 * The main-thread path starts the task with plain execute, not executeCompat, so from
	 * Honeycomb on it queues on AsyncTask's default serial executor.
	 */
	public void createDownloadTask(String url, String hash, IntArrayCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "createDownloadTask run on UI Thread ,new asyncTask now");
			new CreateTaskTask(cb).execute(url, hash);
		} else {
			XLLog.d("NativeProxyManager", "createDownloadTask not run on UI Thread");
			cb.onResult(taskManager.createDownloadTask(url, hash));
		}
	}

	public DownloadTaskInfo getTaskInfoByUrl(String url) {
		return taskManager.getDownloadTaskInfoByUrl(url);
	}

	public long getTaskIdByUrl(String url) {
		return taskManager.getDownloadTaskIdByUrl(url);
	}

	public interface IntArrayCallback {
		void onResult(int[] taskIdList);
	}

	/**
	 * Receives the url and hash from createDownloadTask as params[0] and params[1], in that order.
	 */
	private class CreateTaskTask extends AsyncTask<String, Void, int[]> {
		IntArrayCallback callback;

		CreateTaskTask(IntArrayCallback cb) {
			callback = cb;
		}

		protected int[] createTask(String... params) {
			String url = params[0];
			String path = params[1];
			return taskManager.createDownloadTask(url, path);
		}

		protected void notifyResult(int[] taskIdList) {
			if (callback != null) {
				callback.onResult(taskIdList);
			}
		}

		@Override
		protected int[] doInBackground(String... params) {
			return createTask(params);
		}

		@Override
		protected void onPostExecute(int[] taskIdList) {
			notifyResult(taskIdList);
		}
	}

	/**
	 * Looks up one task by id; the async path boxes taskId to Long for FetchTaskInfoTask, which
	 * unboxes params[0].
	 */
	public void fetchTaskInfo(long taskId, TaskInfoCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "resumeDownloadTask run on UI Thread ,new asyncTask now");
			new FetchTaskInfoTask(cb).execute(taskId);
		} else {
			XLLog.d("NativeProxyManager", "resumeDownloadTask not run on UI Thread");
			cb.onResult(taskManager.getDownloadTaskInfoById(taskId));
		}
	}

	/**
	 * Passes resumeTask's int result to cb; the async path, like fetchTaskInfo, uses plain
	 * execute.
	 */
	public void resumeTask(long taskId, IntResultCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "resumeDownloadTask run on UI Thread ,new asyncTask now");
			new ResumeTaskTask(cb).execute(taskId);
		} else {
			XLLog.d("NativeProxyManager", "resumeDownloadTask not run on UI Thread");
			cb.onResult(taskManager.resumeTask(taskId));
		}
	}

	private class FetchTaskInfoTask extends AsyncTask<Long, Void, DownloadTaskInfo> {
		TaskInfoCallback callback;

		FetchTaskInfoTask(TaskInfoCallback cb) {
			callback = cb;
		}

		protected DownloadTaskInfo loadTaskInfo(Long... params) {
			long taskId = params[0];
			return taskManager.getDownloadTaskInfoById(taskId);
		}

		protected void notifyResult(DownloadTaskInfo taskInfo) {
			if (callback != null) {
				callback.onResult(taskInfo);
			}
		}

		@Override
		protected DownloadTaskInfo doInBackground(Long... params) {
			return loadTaskInfo(params);
		}

		@Override
		protected void onPostExecute(DownloadTaskInfo downloadTaskInfo) {
			notifyResult(downloadTaskInfo);
		}
	}

	/**
	 * The Integer result is unboxed when passed to IntResultCallback.onResult.
	 */
	private class ResumeTaskTask extends AsyncTask<Long, Void, Integer> {
		IntResultCallback callback;

		ResumeTaskTask(IntResultCallback cb) {
			callback = cb;
		}

		protected Integer resumeTask(Long... params) {
			long taskId = params[0];
			return taskManager.resumeTask(taskId);
		}

		protected void notifyResult(Integer retCode) {
			if (callback != null) {
				callback.onResult(retCode);
			}
		}

		@Override
		protected Integer doInBackground(Long... params) {
			return resumeTask(params);
		}

		@Override
		protected void onPostExecute(Integer retCode) {
			notifyResult(retCode);
		}
	}

	/**
	 * Blocking delete; it throws on the main thread and returns deleteTask's result.
	 */
	public int destroyTaskSync(long taskId) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			throw new RuntimeException("please call on async thread");
		}
		return taskManager.deleteTask(taskId);
	}

	/**
	 * Non-blocking delete whose main-thread path also uses plain execute rather than
	 * executeCompat.
	 */
	public void destroyTask(long taskId, IntResultCallback cb) {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "destoryDownloadTask run on UI Thread ,new asyncTask now");
			new DestroyTaskTask(cb).execute(taskId);
		} else {
			XLLog.d("NativeProxyManager", "destoryDownloadTask not run on UI Thread");
			cb.onResult(taskManager.deleteTask(taskId));
		}
	}

	private class DestroyTaskTask extends AsyncTask<Long, Void, Integer> {
		IntResultCallback callback;

		DestroyTaskTask(IntResultCallback cb) {
			callback = cb;
		}

		protected Integer destroyTask(Long... params) {
			long taskId = params[0];
			return taskManager.deleteTask(taskId);
		}

		protected void notifyResult(Integer retCode) {
			if (callback != null) {
				callback.onResult(retCode);
			}
		}

		@Override
		protected Integer doInBackground(Long... params) {
			return destroyTask(params);
		}

		@Override
		protected void onPostExecute(Integer retCode) {
			notifyResult(retCode);
		}
	}

	public String getTaskPlayUrl(DownloadTaskInfo dtInfo) {
		return vodCache.getPlayUrl(dtInfo);
	}

	/**
	 * Pauses everything getDownloadingTasks covers; like resumeAllTasks it reports nothing back.
	 */
	public void pauseAllTasks() {
		if (Thread.currentThread() == PhoneKankanApplication.mainThread) {
			XLLog.d("NativeProxyManager", "pauseAllDownloadTask run on UI Thread ,new asyncTask now");
			new PauseAllTasksTask().executeCompat();
		} else {
			XLLog.d("NativeProxyManager", "pauseAllDownloadTask not run on UI Thread");
			taskManager.pauseDownloadingTasks();
		}
	}

	private class PauseAllTasksTask extends AsyncTask<Void, Void, Void> {

		protected Void pauseAllTasks(Void... voids) {
			taskManager.pauseDownloadingTasks();
			return null;
		}

		protected void notifyResult(Void v) {

		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.execute();
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			return pauseAllTasks(voids);
		}

		@Override
		protected void onPostExecute(Void v) {
			notifyResult(v);
		}
	}

	public long getVodCachedBytes(long taskId) {
		return vodCache.getCachedBytes(taskId);
	}

	public long[] getVodRanges(long taskId) {
		return vodCache.getRanges(taskId);
	}

	/**
	 * Forwards the task id and byte position to VodCache.prepareRange and returns its int result
	 * as is.
	 */
	public int prepareVodRange(long taskId, long pos) {
		return vodCache.prepareRange(taskId, pos);
	}

	/**
	 * Any exception during the package lookup is printed and an empty string is returned instead.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * True if something already exists at the path, even a regular file, or mkdirs succeeds, or
	 * the directory exists after a failed mkdirs, as when another thread created it in between.
	 */
	public static boolean ensureDirectory(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs() || dir.isDirectory();
	}

	// Tries up to three times, 200 ms apart, to create the directory
	private boolean waitForDirectory(String path) {
		// A null or empty path returns false at once. The sleep also follows the third failure, so
		// a path that never appears costs about 3 * 200 = 600 ms; an interrupt is logged and the
		// loop goes on.
		if (!TextUtils.isEmpty(path)) {
			int f = 3;
			while (f > 0) {
				--f;
				if (AppUtils.ensureDirectory(path)) {
					return true;
				} else {
					try {
						TimeUnit.MILLISECONDS.sleep(200);
					} catch (InterruptedException e) {
						XLLog.d("NativeProxyManager", e.toString());
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Uses StoragePathUtil.getInternalPath and returns false when it is empty; on success it
	 * stores 77 as the download path choice.
	 */
	private boolean switchToExternalStorage() {
		String dir = StoragePathUtil.getInternalPath(context);
		XLLog.d("NativeProxyManager", "switchDownloadToExternalPath-externalPath:" + dir);
		if (!TextUtils.isEmpty(dir)) {
			String iPath = dir + PhoneKankanApplication.downloadDir;
			if (waitForDirectory(iPath)) {
				XLLog.d("NativeProxyManager", "create external sdcard path:" + iPath + " success");
				AppPrefs.getInstance().setDownloadPath(77);
				return true;
			} else {
				XLLog.d("NativeProxyManager", "create external sdcard path:" + iPath + " failed");
			}
		}
		return false;
	}

	/**
	 * Uses StoragePathUtil.getSdCardPath without an emptiness check; on success it stores 47.
	 */
	private boolean switchToInternalStorage() {
		String dir = StoragePathUtil.getSdCardPath(context);
		XLLog.d("NativeProxyManager", "switchDownloadToInternalPath-internalPath:" + dir);
		String iPath = dir + PhoneKankanApplication.downloadDir;
		if (waitForDirectory(iPath)) {
			XLLog.d("NativeProxyManager", "create internal sdcard path:" + iPath + " success");
			AppPrefs.getInstance().setDownloadPath(47);
			return true;
		} else {
			XLLog.d("NativeProxyManager", "create internal sdcard path:" + iPath + " failed");
		}
		return false;
	}

	/**
	 * Runs on the InitP2PTask thread, so the up to two waitForDirectory calls on a double failure,
	 * about 1.2 s in all, delay init rather than the caller.
	 */
	private boolean selectStorageDirectory() {
		// Called for the side effect of having the system create the app's external files directories
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			context.getExternalFilesDirs(null);
		} else {
			context.getExternalFilesDir(null);
		}
		// 47: internal sdcard, 77: external sdcard
		int iStoragePathApply = AppPrefs.getInstance().getDownloadPath();
		// If the preferred directory cannot be created, the other storage is tried. A successful
		// fallback stores that storage's code in AppPrefs.
		if (iStoragePathApply == 47) {
			String iPath = StoragePathUtil.getSdCardPath(context) + PhoneKankanApplication.downloadDir;
			if (waitForDirectory(iPath)) {
				return true;
			} else {
				XLLog.w("NativeProxyManager", "create internal sdcard:" + iPath + " failed, so i try external sdcard path");
				return switchToExternalStorage();
			}
		} else if (iStoragePathApply == 77) {
			String dir = StoragePathUtil.getInternalPath(context);
			if (TextUtils.isEmpty(dir)) {
				XLLog.w("NativeProxyManager", "I cannot get external sdcard path");
				return switchToInternalStorage();
			} else {
				XLLog.d("NativeProxyManager", "I get external sdcard path:" + dir);
				String iPath = dir + PhoneKankanApplication.downloadDir;
				if (waitForDirectory(iPath)) {
					return true;
				} else {
					XLLog.w("NativeProxyManager", "create external sdcard:" + iPath + " failed, so i try internal sdcard path");
					return switchToInternalStorage();
				}
			}
		} else {
			// Any stored value other than 47 or 77 returns false, which makes initP2P set
			// initResult to 1.
			return false;
		}
	}

}
