/*
 * Loads bitmaps by path on one background thread and caches them in memory. loadImage returns a
 * cached bitmap or queues a task and returns null; the worker takes the newest task first,
 * downloads and decodes it, caches it and posts it through a Handler so the ImageCallback runs on
 * the thread that created the loader. The queue is guarded by the thread object's monitor, which
 * also carries wait and notify, while the cache is guarded by the loader itself. stopTask clears
 * the queue and ends the worker loop.
 */
package com.cyvolio.kankan.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.util.NetworkHelper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ChannelImageLoader {

	private static final int TASK_COUNT_IN_QUEUE = 6;

	/**
	 * 图片下载完后需要进行回调更新UI
	 * 
	 */
	public interface ImageCallback {
		public void onLoadedImage(String path, Bitmap bitmap);
	}

	/**
	 * 线程，负责下载图片
	 */
	private Thread mThread = new Thread() {
		public void run() {
			// The outer loop runs until stopTask clears mLoop; the inner loop drains the queue.
			while (mLoop) {
				/* 对任务队列中的每项任务进行下载图片 */
				Task task;
				/* 从队列最后取出一个 */
				while ((task = nextTask()) != null) {
					try {
						// An exception in download or decode is printed and the task is dropped
						// with no callback.
						InputStream in = NetworkHelper.getContent(task.mPath);
						try {
							task.mBitmap = BitmapFactory.decodeStream(in);
						} finally {
							if (in != null) {
								in.close();
							}
						}
						// A decode that returns null is cached as well; loadImage later finds the
						// empty reference, removes it and queues the path again.
						synchronized (ChannelImageLoader.this) {
							mCaches.put(task.mPath, new SoftReference<Bitmap>(task.mBitmap));
						}
						// Posting through the Handler moves the callback off the worker thread.
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.obj = task;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//下载完队列里面所有的图片后，进入等待状态
				synchronized (this) {
					try {
						// mLoop is checked too, so a stop that happened before this point ends the
						// loop instead of blocking.
						if (mLoop && mTaskQueue.size() == 0) {
							this.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the loader must be
	 * built on a thread that has one, normally the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			task.mCallback.onLoadedImage(task.mPath, task.mBitmap);
		}
	};;
	private boolean mLoop;
	/**
	 * Keys are paths; SoftReference lets the collector reclaim bitmaps under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> mCaches;
	/**
	 * Used as a stack: new tasks are appended and the worker removes from the end, so the most
	 * recently requested image loads first.
	 */
	private ArrayList<Task> mTaskQueue;

	private Task nextTask() {
		synchronized (mThread) {
			return mTaskQueue.isEmpty() ? null : mTaskQueue.remove(mTaskQueue.size() - 1);
		}
	}

	/**
	 * The worker starts at once, so each loader owns one live thread until stopTask.
	 */
	public ChannelImageLoader() {
		mLoop = true;
		mCaches = new HashMap<String, SoftReference<Bitmap>>();
		mTaskQueue = new ArrayList<ChannelImageLoader.Task>();
		mThread.start();
	}


	/**
	 * 加载图片，如果本地缓存有，则直接返回。如果没有则新建一个加载图片消息加入消息队列。返回空
	 */
	public synchronized Bitmap loadImage(String path, ImageCallback callback) {
		/* 查找缓存 */
		if (mCaches.containsKey(path)) {
			SoftReference<Bitmap> rf = mCaches.get(path);
			Bitmap bitmap = rf.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				/*
				 * 当内存不足时，已经缓存的图片可能回收掉，这时回收掉已经回收掉
				 */
				mCaches.remove(path);
			}
		}

		/*
		 * 任务队列中不包含此任务才添加到任务队列中
		 */
		if (!mCaches.containsKey(path)) {
			// Task.equals compares paths, so a second request for a path still queued is dropped
			// and only the first caller's callback fires; a path already taken by the worker but
			// not yet cached is queued again.
			Task task = new Task();
			task.mPath = path;
			task.mCallback = callback;
			
			synchronized (mThread) {
				if (!mTaskQueue.contains(task)) {
					mTaskQueue.add(task);
					//通知下载线程下载
					mThread.notify();
				}
			}
		}

		// null means the image is pending and will arrive through the callback.
		return null;
	}

	/**
	 * Pending tasks are discarded, but a download already in progress still finishes, is cached
	 * and posts its callback; after this, loadImage still queues tasks that nothing processes.
	 */
	public synchronized void stopTask() {
		synchronized (mThread) {
			mLoop = false;
			if (mTaskQueue.size() > 0) {
				mTaskQueue.clear();
			}
			mThread.notify();
		}
	}

	/**
	 * Equality is by path alone; a task whose path is null or empty equals nothing, so such
	 * requests are never deduplicated.
	 */
	class Task {
		String mPath;
		Bitmap mBitmap;
		ImageCallback mCallback;

		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof Task) {
				Task task = (Task) o;
				if (!StringEx.isNullOrEmpty(task.mPath))
					return task.mPath.equals(mPath);
			}

			return false;
		}
	}
}
