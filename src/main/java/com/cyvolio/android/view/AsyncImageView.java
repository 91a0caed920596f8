/*
 * Shows a remote image in this ImageView, first trying an in-memory cache on the caller's thread
 * and otherwise starting an ImageLoadTask that reads the non-memory cache or the network on a
 * background thread. Every instance shares one static queue of started tasks, capped at 15. A task
 * joins the queue when it starts and leaves it when it finishes or is cancelled. mSrcImageUrl
 * holds the URL the view currently wants, so a task that finishes for an older URL does not
 * replace the picture. The listener receives state 1 on success and 2 on failure, and LoadState
 * follows the same progress.
 */
package com.cyvolio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvolio.android.R;
import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.basic.XLBitmapDrawable;
import com.cyvolio.android.cache.ImageMemoryCacheManager;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.util.ImageHelper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 异步加载指定网络图片至ImageView中
 */
public class AsyncImageView extends ImageView {
	/** 图片加载状态 */
	public enum AsyncLoadImageState {
		/**** 未执行加载 */
		NOT_START,
		/**** 正在加载 */
		RUNNING,
		/**** 加载成功 */
		SUCCEED,
		/**** 加载失败 */
		FAILED,
	}

	/** 最多同时启动异步任务的个数 */
	private static final int MAX_ASYNC_TASK_COUNT = 15;

	public static final String TAG = "AsyncImageView";
	
	private int mImageHolderResId = R.drawable.async_image_holder;
	private String mSrcImageUrl;
	private Context mContext;
	private OnLoadImageListener imageLoadCompleteListener;
	private XLBitmapDrawable mBitmapDrawable;
	private Drawable mLoadFailedImageDrawable;
	private boolean enableCache = true;
	private String mImageCacheName;
	/** 真实运行的异步任务队列 */
	private static Queue<ImageLoadTask> runningTaskQueue = new ConcurrentLinkedQueue<ImageLoadTask>(); 
	/**
	 * Most recent task started by this view; loadImageAsync checks its URL and status to decide
	 * whether a new task is needed.
	 */
	private ImageLoadTask loadImageTask;
	/** 当前对象的图片加载状态 */
	public AsyncLoadImageState LoadState = AsyncLoadImageState.NOT_START;
	
	public AsyncImageView(Context context) {
		super(context);
		
		// This constructor skips initAttrs, so caching stays on and no failure drawable is set.
		mContext = context;
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		initAttrs(attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		initAttrs(attrs);
	}

	/** 从Xml中初始化属性及样式 */
	private void initAttrs(AttributeSet attrs) {
		// Index 0 is read as the failure drawable and index 1 as the cache flag, which defaults to
		// true; the TypedArray is recycled once both are read.
		TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
		mLoadFailedImageDrawable = ta.getDrawable(0);
		if(mLoadFailedImageDrawable == null) {
			mLoadFailedImageDrawable = mContext.getResources().getDrawable(R.drawable.xunlei_image_notfound);
		}
		enableCache = ta.getBoolean(1, true);
		ta.recycle();
	}
	
	/** 设置图片加载完成后的事件 */
	public void setOnLoadImageListener(OnLoadImageListener listener) {
		imageLoadCompleteListener = listener;
	}
	
	/** 设置图片未加载前的占位符(默认为应用内置图片) */
	public void setImageHolderResId(int imageResId) {
		mImageHolderResId = imageResId;
		setImageResource(mImageHolderResId);
	}
	
	/** 设置图片加载失败后的占位符(默认为应用中的xunlei_image_notfound) */
	public void setLoadFailedImageResId(int imageResId) {
		mLoadFailedImageDrawable = mContext.getResources().getDrawable(imageResId);
	}

	/** 
	 * 异步加载网络图片.<br />
	 * 优先使用内存缓存中的图片, 否则启动异步任务加载
	 * @param srcImageUrl 被加载图片的URL
	 */
	public void loadImageAsync(String srcImageUrl) {
		long startTime = System.currentTimeMillis();
		
		// A null or empty URL changes nothing: mSrcImageUrl keeps its old value and only the
		// timing log runs.
		if (!StringEx.isNullOrEmpty(srcImageUrl)) {
			// Stored before any lookup, so an older task still in flight sees a different URL in
			// onPostExecute and drops its bitmap.
			mSrcImageUrl = srcImageUrl;

			Bitmap bitmap = null;
			if (enableCache) {
				bitmap = ImageHelper.getMemoryBitmap(mContext, mImageCacheName, srcImageUrl);
			}

			// A cache hit is handled at once, and the listener gets state 1 before this method
			// returns.
			if (bitmap != null && !bitmap.isRecycled()) {
				setImageBitmap(bitmap);
				
				LoadState = AsyncLoadImageState.SUCCEED;
				if (imageLoadCompleteListener != null) {
					// 1: 加载成功
					imageLoadCompleteListener.onLoadCompleted(srcImageUrl, 1);
				}
				
			} else {
				boolean need2CreateNewTask = false;
				if(loadImageTask != null) {
					// Example: a task for URL A exists and this call asks for B, so A is cancelled
					// if still pending and a task for B starts. A repeat call for A while A's task
					// is unfinished starts nothing. A finished task for the same URL is replaced,
					// so calling again after a failure retries.
					if(!srcImageUrl.equals(loadImageTask.mRunningTaskImageUrl)
							|| AsyncTask.Status.FINISHED.equals(loadImageTask.getStatus())) {
						//若正在执行的Task获取的图片地址与当前的图片地址不一致时, 将其取消
						loadImageTask.tryCancel();
						need2CreateNewTask = true;
					} else {
						XLLog.d(TAG, "Because there is already a task to load for this imageUrl.");
					}
				} else {
					need2CreateNewTask = true;
				}
				
				if(need2CreateNewTask) {
					try2ExecuteTask();
				}
				
			}
		}
		
		long endTime = System.currentTimeMillis();
		XLLog.d(TAG, "loadImageAsync, cost: " + (endTime - startTime) + "ms");
	}

	/** 尝试启动一个新的异步任务：若同时进行的异步任务数不超限制, 则启动新任务 */
	private void try2ExecuteTask() {
		// The cap counts tasks across all views; with 15 queued, the call returns without starting
		// a load and loadImageTask keeps its old task.
		if(runningTaskQueue.size() < MAX_ASYNC_TASK_COUNT) {
			loadImageTask = new ImageLoadTask(mSrcImageUrl);
			runningTaskQueue.offer(loadImageTask);
			loadImageTask.execute();
		}
	}

	/** 取消未完成的图片加载任务 */
	public void cancelLoadingTask() {
		if(loadImageTask != null) {
			if(!loadImageTask.isCancelled()) {
				// cancel(true) may interrupt the background thread, and onPostExecute does not run
				// for a cancelled task, so its queue slot is freed here.
				loadImageTask.cancel(true);
				runningTaskQueue.remove(loadImageTask);
			}
		}
		
	}
	
	/** 清理掉当前AsyncImageView的缓存数据 */
	public void clearCache() {
		// Clears the named cache for every view that uses the same name.
		if (StringEx.isNullOrEmpty(mImageCacheName) == false) {
			ImageMemoryCacheManager.clearCache(mImageCacheName);
		}
	}

	/** 设置是否启用图片的缓存 */
	public void setEnableCache(boolean enableCache) {
		this.enableCache = enableCache;
	}
	
	/** 获取缓存的名称 <br />[不同名称的缓存互不影响, 亦可相互访问同名缓存]*/
	public String getCacheName() {
		return mImageCacheName;
	}
	
	/** 设置上缓存名称<br />[不同名称的缓存互不影响, 亦可相互访问同名缓存]*/
	public void setCacheName(String cacheName) {
		mImageCacheName = cacheName;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Every bitmap, from the cache or from a task, is wrapped in XLBitmapDrawable and the
		// wrapper is kept in mBitmapDrawable.
		mBitmapDrawable = new XLBitmapDrawable(bm);
		super.setImageDrawable(mBitmapDrawable);
	}
	
	/** 异步加载网络图片的任务 */
	class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Fixed at creation and compared with the outer mSrcImageUrl when the result arrives.
		 */
		private String mRunningTaskImageUrl;
		
		public ImageLoadTask(String url) {
			mRunningTaskImageUrl = url;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			
			// Set from the background thread; LoadState is a plain field with no synchronization.
			LoadState = AsyncLoadImageState.RUNNING;

			if (!StringEx.isNullOrEmpty(mRunningTaskImageUrl)) {
					// The memory tier was already checked on the UI thread, so only the named
					// non-memory cache or a direct remote fetch is tried here.
					if (enableCache) {
						bitmap = ImageHelper.getNonMemoryBitmap(mContext, mImageCacheName, mRunningTaskImageUrl);
					} else {
						bitmap = ImageHelper.getRemoteBitmap(mRunningTaskImageUrl);
					}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && !result.isRecycled()) {
				XLLog.d(TAG, "Load Image Completed. Try to setImageBitmap: " + mRunningTaskImageUrl);
				XLLog.d(TAG, "Current AsyncImageView should load: " + mSrcImageUrl);
				
				// When the view has moved to another URL, the bitmap is not shown, but the
				// listener is still told the load succeeded.
				if (!StringEx.isNullOrEmpty(mRunningTaskImageUrl) &&
						mRunningTaskImageUrl.equals(mSrcImageUrl)) {
					setImageBitmap(result);					
				}
				
				LoadState = AsyncLoadImageState.SUCCEED;
				if (imageLoadCompleteListener != null) {
					// 1: 加载成功
					imageLoadCompleteListener.onLoadCompleted(mRunningTaskImageUrl, 1);
				}
			} else {
				LoadState = AsyncLoadImageState.FAILED;
				if (imageLoadCompleteListener != null) {
					// 2: 加载失败
					imageLoadCompleteListener.onLoadCompleted(mRunningTaskImageUrl, 2);
				}
			}
			
			// Runs for success and failure alike, freeing a slot under the shared cap.
			runningTaskQueue.remove(this);
			
		}
		
		public void tryCancel() {
			// Only a task that has not started is cancelled; a running one goes on, and its result
			// is dropped by the URL check if the view has moved on.
			if(AsyncTask.Status.PENDING.equals(getStatus())) {
				if(!isCancelled()) {
					cancel(false); //取消

					runningTaskQueue.remove(loadImageTask);
					XLLog.d(TAG, "Cancel task: " + mRunningTaskImageUrl + "; " + runningTaskQueue.size() + " async tasks running.");
				}
			}
		}

	}
}
