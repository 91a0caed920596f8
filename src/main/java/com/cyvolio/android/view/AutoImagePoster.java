/*
 * Runs a carousel of poster images inside a FrameLayout: an XLGallery, a row of indicator dots and
 * a title text, all inflated from one layout. setData stores the PosterInfo list, adds a dot for
 * each non-null entry up to maxPosterCount, and installs or reloads ImageAdapter, which creates an
 * AsyncImageView per poster and starts its load. When the first poster's image loads, the adapter
 * starts ImagePlayer, a thread that advances mCurrentIndex every 5000 ms and posts to a Handler
 * that selects that gallery position on the UI thread. A touch on the gallery pauses the player,
 * and a manual selection restarts it. mCurrentIndex is shared between the player thread and the UI
 * callbacks, which update the title and dots.
 */
package com.cyvolio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.android.R;
import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片自动连续播放组件
 * 
 */
public class AutoImagePoster extends FrameLayout {
	
	public static final String TAG = "AutoImagePoster";
	
	private int mPlayInterval = 5000;
	
	private XLGallery gallery;
	private List<PosterInfo> mImagePosterInfoList;
	private ImagePlayer mImagePlayer;
	private ImageAdapter mImageAdapter;
	private boolean mAutoStart = true;
	private LinearLayout mIndicatorDotsContainer;
	private Drawable mIndicatorDotNormal;
	private Drawable mIndicatorDotFocus;
	private List<PosterInfo> mEmptyList = new ArrayList<PosterInfo>();
	private TextView mCurrentTitle;
	private ViewGroup mLayoutRoot;
	private boolean isMerging = false;
	private boolean mCacheEnable = true;
	private int mCurrentIndex = 0;
	
	/**
	 * Upper bound on both the adapter count and the number of dots; it must be set before setData
	 * to take effect.
	 */
	private int maxPosterCount = 10;
	
	/** 是否先加载后显示 */
	public boolean mPreloadBeforeShow = true;

	public int PreloadCount = 2;
	
	public AutoImagePoster(Context context) {
		super(context);
		init(context, null);
		onFinishInflate();
	}
	
	public AutoImagePoster(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AutoImagePoster(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoImagePoster);
		
		// Index 0 is read as the play interval, defaulting to 1000 when the attribute is absent.
		mPlayInterval = ta.getInteger(0, 1000);
		
		loadViewsFromXml();
		
		ta.recycle();
		
		mIndicatorDotNormal = getResources().getDrawable(R.drawable.image_poster_indicator_dot_normal);
		mIndicatorDotFocus = getResources().getDrawable(R.drawable.image_poster_indicator_dot_focus);
	}
	
	@Override
	public boolean isInEditMode() {
		return true;
	}

	private void loadViewsFromXml() {
		//inflate xml
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// onFinishInflate skips the view lookups while this flag is set. With the one-argument
		// constructor, onFinishInflate is called directly after init to look up the child views.
		isMerging = true;
		// With this view as the root, the layout's children are attached to this FrameLayout and
		// this view is returned.
		mLayoutRoot = (ViewGroup)inflater.inflate(R.layout.auto_image_poster, this);
		isMerging = false;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isMerging && mLayoutRoot != null) {
			gallery = (XLGallery)mLayoutRoot.findViewById(R.id.imagePosterGallery);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// Only a user-driven selection restarts the player. The new player's counter
					// starts at zero, so the next automatic step comes a full period after the
					// swipe.
					if (gallery.EventSource == XLGallery.SelectionEventSource.Manual) {
						playSlides4Images();
						mCurrentIndex = position;
					}
					
					XLLog.d(TAG, "Event Source: " + gallery.EventSource + " Position: " + mCurrentIndex);
					onPosterSelected();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			gallery.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the touch to the gallery. Down pauses the player; up,
					// cancel or outside resumes it, and the paused loop keeps resetting
					// timeCounter, so a full period passes after release.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mImagePlayer != null) {
						mImagePlayer.IsPause = true;
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP || 
							event.getAction() == MotionEvent.ACTION_CANCEL ||
							event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (mImagePlayer != null) {
						mImagePlayer.IsPause = false;
						}
					}
					
					XLLog.d(TAG, "Touch Action: " + event.getAction());
					
					return false;
				}
			});
			
			mIndicatorDotsContainer = (LinearLayout)mLayoutRoot.findViewById(R.id.image_poster_indicator_dot_group);
			mCurrentTitle = (TextView)mLayoutRoot.findViewById(R.id.image_poster_indicator_title);
		}
	}

	public void setData(List<PosterInfo> list) {
		if (list == null) {
			throw new NullPointerException("parameter 'list' is NULL.");
		}
		
		mImagePosterInfoList = list;
		
		// onFinishInflate must already have looked up the child views, or this field is still
		// null.
		mIndicatorDotsContainer.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 0, 5, 0);
		
		int count = Math.min(list.size(), getMaxPosterCount());
		for (int i = 0; i < count; i++) {
			
			// A null entry gets no dot but is still counted by the adapter, so the dot count can
			// be lower than getCount.
			if (list.get(i) == null) {
				continue;
			}
			
			ImageView dot = new ImageView(getContext());
			dot.setImageDrawable(mIndicatorDotNormal);
			mIndicatorDotsContainer.addView(dot, lp);
		}
		
		populateGallery();		
	}
	
	public void setEmptyView(String tips) {
		mCurrentTitle.setText(tips);

		// Stops auto-play, shows the tips text, swaps in the empty list when a list was set,
		// cancels image loads and removes the dots.
		if (mImagePlayer != null) {
			mImagePlayer.cancel();
		}
		if (mImagePosterInfoList != null) {
			mImagePosterInfoList = mEmptyList;
		}
		if (mImageAdapter != null) {
			mImageAdapter.cancelTasks();
			mImageAdapter.notifyDataSetChanged();
		}
		
		mIndicatorDotsContainer.removeAllViews();
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (gallery != null) {
			gallery.setOnClickListener(l);
		}
	}
	
	public void setOnItemSelectedListener(AdapterView.OnItemClickListener l) {
		if (gallery != null ) {
			gallery.setOnItemClickListener(l);
		}
	}
	
	public void setCurrentDisplayImage(int index) {
		mCurrentIndex = index;
		// Passing false selects the position without animation; the title and dots are then
		// updated directly.
		gallery.setSelection(mCurrentIndex, false);
		onPosterSelected();
	}

	/** 为gallery设置上Adapter */
	private void populateGallery() {
		// The first call builds the adapter, whose constructor creates and loads every image view.
		// Later calls stop the player and rebuild the view array for the new list.
		if (mImageAdapter == null) {
			mImageAdapter = new ImageAdapter();
			gallery.setAdapter(mImageAdapter);
		} else {
			mImageAdapter.reload();
			mImageAdapter.notifyDataSetChanged();
		}
	}
	
	/** 重置好播放组件, 使自播全面恢复 */
	public void resetPlayer() {
		// An existing player is only unpaused; a new one is made only when the gallery has an
		// adapter, since its constructor reads the adapter count.
		if (mAutoStart) {
			if (mImagePlayer != null) {
				mImagePlayer.IsPause = false;
			} else {
				XLLog.d(TAG, "mImagePlayer is NULL, may be is recycled. Renew it");
				if (gallery != null && gallery.getAdapter() != null) {
					mImagePlayer = new ImagePlayer();
					mImagePlayer.start();
				}
			}
		}
	}
	
	/** 启动自播 */
	private void playSlides4Images() {
		if (mAutoStart) {
			if (mImagePlayer != null) {
				// The old thread is told to stop and its pending messages are removed before the
				// new one starts, so only the newest player advances the gallery.
				mImagePlayer.cancel();
				mImagePlayer = null;
			}

			mImagePlayer = new ImagePlayer();
			mImagePlayer.start();
		}
	}
	
	/** 设置自播间隔(ms) */
	public void setAutoPlayInterval(int millis) {
		mPlayInterval = millis;
	}
	
	public void onPosterSelected() {
		// Example: with 3 posters and mCurrentIndex 3 it returns early, leaving the title and dots
		// as they were.
		if (mImagePosterInfoList == null || mCurrentIndex >= mImagePosterInfoList.size()) {
			return;
		}
		
		PosterInfo info = mImagePosterInfoList.get(mCurrentIndex);
		mCurrentTitle.setText(info != null ? info.Title : null);
		
		int count = mIndicatorDotsContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView dot = (ImageView) mIndicatorDotsContainer.getChildAt(i);
			if (i == mCurrentIndex) {
				dot.setImageDrawable(mIndicatorDotFocus);
			} else {
				dot.setImageDrawable(mIndicatorDotNormal);
			}
		}
	}
	

	/**
	 * 广告图海报类
	 * 
	 */
	public static class PosterInfo {
		/**
		 * 海报图片URL
		 */
		public String ImageUrl;
		
		/**
		 * 海报标题
		 */
		public String Title;
		
		public Object Tag;
	}

	public class ImageAdapter extends BaseAdapter implements OnLoadImageListener {
		/**
		 * One view per poster, built up front and returned by getView while mPreloadBeforeShow is
		 * true.
		 */
		private AsyncImageView[] imageViewArray;
		
		public ImageAdapter() {
			initImageViewArray();
		}
		
		public void reload() {
			recycle();
			initImageViewArray();
		}
		
		private void recycle() {
			if (mImagePlayer != null) {
				mImagePlayer.cancel();
				mImagePlayer = null;
			}
		}
		
		public void cancelTasks() {
			if (imageViewArray != null) {
				for (AsyncImageView asyIv : imageViewArray) {
					if (asyIv != null) {
						asyIv.cancelLoadingTask();
					}
				}
			}
		}
		
		/** 准备imageView对象数组 */
		private void initImageViewArray() {
			// Sized by getCount, so it holds min(maxPosterCount, list size) views, and each view
			// starts loading as soon as it is made.
			imageViewArray = new AsyncImageView[getCount()];
			for (int i = 0; i < imageViewArray.length; i ++) {
				AsyncImageView iv = initImageView();
				imageViewArray[i] = iv;
				loadPosterImageAsync(i, iv);
			}
		}
		
		/** 初始化AsyncImageView */
		private AsyncImageView initImageView() {
			AsyncImageView iv = new AsyncImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageHolderResId(R.drawable.poster_holder);
			iv.setEnableCache(mCacheEnable);
			if (mCacheEnable) {
				// The shared name lets every poster view read and fill the same memory cache.
				iv.setCacheName("AutoImagePoster");
			}
			return iv;
		}

		@Override
		public int getCount() {
			// Zero when no list is set, which also gives an empty view array.
			int count = Math.min(getMaxPosterCount(), mImagePosterInfoList != null ? mImagePosterInfoList.size() : 0);
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mImagePosterInfoList != null ? mImagePosterInfoList.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			Object obj = getItem(position);
			return obj != null ? obj.hashCode() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// In preload mode, each position always gets the same prebuilt view and convertView is
			// ignored; otherwise every call builds a new view and starts a new load.
			if (mPreloadBeforeShow && imageViewArray != null) {
				return imageViewArray[position];
			} else {
				AsyncImageView iv = initImageView();
				loadPosterImageAsync(position, iv);
				return iv;
			}
		}
		
		/** 每次获取新的位置领取对应Poster图片 */
		private void loadPosterImageAsync(int position, AsyncImageView iv) {
			if (mImagePosterInfoList == null || position >= getCount()) {
				return;
			}
			
			PosterInfo poster = mImagePosterInfoList.get(position);
			if (poster != null) {
				iv.setOnLoadImageListener(this);
				iv.loadImageAsync(poster.ImageUrl);
				XLLog.d(TAG, "Async Load Poster for " + position);
				iv.setTag(poster.Tag);
			}
		}

		@Override
		public void onLoadCompleted(String imageUrl, int state) {
			XLLog.d(TAG, "Load Image Completed: " + imageUrl + " State: " + state);
			// Only a completion for the first poster's URL matters: success starts auto-play, and
			// failure is logged as a warning.
			if (!StringEx.isNullOrEmpty(imageUrl) && mImagePosterInfoList != null && mImagePosterInfoList.size() > 0) {
				// 首张海报图加载成功后启动自播
				PosterInfo poster = mImagePosterInfoList.get(0);
				if (poster != null) {
					if (imageUrl.equals(poster.ImageUrl)) {
						// 1: 加载成功
						if (state == 1) {
							playSlides4Images();
						} else {
							String errorMsg = getContext().getResources().getString(R.string.msg_loadimage_failed);
							XLLog.w(TAG, errorMsg);
						}
					}
				}
			} 
		}
		
	}
	
	class ImagePlayer extends Thread {
		private static final int MSG_WHAT_NEXT_IMAGE = 0;
		private static final int CHECK_TIME = 500;	
		private int timeCounter;
		public volatile boolean isRunnable = true;
		/**
		 * The player checks every CHECK_TIME ms and advances on every tenth unpaused check, so it
		 * moves on every 500 × 10 = 5000 ms.
		 */
		private int timeCounterEnd = 10;
		public volatile boolean IsPause = false;
		
		/**
		 * Built while the player is constructed, so handleMessage runs on the constructing
		 * thread's looper, not on the player thread.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				XLLog.d(TAG, "Is Runnable: "+isRunnable+"TotalCount: " + totalCount + "Current Selected Index: " + mCurrentIndex);
				// Skips the selection if the index is not below totalCount.
				if (msg.what == MSG_WHAT_NEXT_IMAGE && mCurrentIndex < totalCount) {
					gallery.setSelection(mCurrentIndex);
				}
			}
		};
		
		private int totalCount;
		
		public ImagePlayer() {
			// totalCount is fixed here. run() takes it modulo and does not advance when it is
			// 0.
			totalCount = gallery.getAdapter().getCount();
		}
		
		public void cancel() {
			// The loop ends after its current sleep; the thread is not interrupted.
			isRunnable = false;
			
			//清消息
			handler.removeMessages(MSG_WHAT_NEXT_IMAGE);
			
			XLLog.d(TAG, "ImagePlayer thread is cancelled.");
		}
		
		@Override
		public void run() {

			try {
				while (isRunnable) {
					Thread.sleep(CHECK_TIME);
					if (!IsPause) {
						// Example: after ten unpaused checks the counter runs 1 through 9 and back
						// to 0, and with totalCount 3 the index goes 0, 1, 2, 0.
						timeCounter = (timeCounter + 1) % timeCounterEnd;
			            if (isRunnable && timeCounter == 0 && totalCount > 0) {
			            	// Marks the selection as automatic so onItemSelected does not restart
			            	// this player.
			            	gallery.EventSource = XLGallery.SelectionEventSource.AutoPlayer;

			            	mCurrentIndex = (mCurrentIndex + 1) % totalCount;
							handler.sendEmptyMessage(MSG_WHAT_NEXT_IMAGE);
			            }
					} else {
						timeCounter = 0;
						XLLog.i(TAG, "Poster is on touch, ignore playing...");
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}

	public boolean isCacheEnable() {
		return mCacheEnable;
	}

	public void setCacheEnable(boolean cacheEnable) {
		this.mCacheEnable = cacheEnable;
	}

	public int getMaxPosterCount() {
		return maxPosterCount;
	}

	public void setMaxPosterCount(int maxPosterCount) {
		this.maxPosterCount = maxPosterCount;
	}
	
	/** 回收掉AutoImagePoster */
	public void recycle() {
		// If setData was never called, mImageAdapter is null; the resulting exception is caught
		// and logged.
		try {
			mImageAdapter.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "Failed to recycle AutoImagePoster." + e.getMessage());
		}
	}
}
