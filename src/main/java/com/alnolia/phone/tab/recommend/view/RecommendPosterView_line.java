/*
 * A carousel of poster pages sized from the screen width, with a page indicator, timed
 * auto-advance and one-time start reports for advertisement pages. A single Handler drives all of
 * this. startAutoScroll posts a task 4 s out that moves to the next page and reposts itself.
 * Page-drag callbacks cancel that task, and the idle state restarts it. Selected ad pages post
 * AdReportTask runs that record each ad in reportedAds. Touch handling on the pager and on the
 * whole view compares horizontal with vertical movement to decide whether the parent may take the
 * gesture.
 */
package com.alnolia.phone.tab.recommend.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.alnolia.phone.advertisement.util.AdPlayStatistics;
import com.alnolia.phone.data.advertisement.Advertisement;
import com.alnolia.phone.tab.recommend.CarouselSizer;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecommendPosterView_line extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private CustomClickViewPager viewPager;
	private CustomUnderlinePageIndicator indicator;
	private CusomPagerAdapter adapter;

	private int itemWidth;
	private int itemHeight;

	/**
	 * Bound to the thread that built the view; it carries the auto-scroll task and every report
	 * task, so releaseHandler clears both.
	 */
	private Handler handler = new Handler();
	/**
	 * 自动滚动
	 */
	private Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			// Advancing and then rescheduling makes the carousel step once every 4 s until
			// stopAutoScroll or releaseHandler removes the pending run.
			scrollToNext();
			startAutoScroll();
		}
	};
	private Advertisement currentAd = null;// 当前显示的海报接口实体类
	private Advertisement pendingAd = null;// 将要上报的海报接口实体类
	private List<Advertisement> reportedAds = new ArrayList<Advertisement>();// 已经上报的海报接口实体类

	// 上报接口类型（区分上报海报进入和海报划走）
	private ReportPosterAdType reportType = null;

	private Runnable reportTask = new Runnable() {

		@Override
		public void run() {
			if (reportType != null) {
				switch (reportType) {
				case Start_PosterAd:
					if (currentAd != null) {
						AdPlayStatistics.getInstance().reportStart(currentAd, 0);
					}
					break;
				case End_PosterAd:
					if (currentAd != null) {
						AdPlayStatistics.getInstance().reportEnd(currentAd, 0);
						currentAd = null;
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Quintic ease-out, f(t) = (t-1)^5 + 1: f(0)=0, f(1)=1 and f(0.5)=0.96875, so most of the
	 * travel happens early in the flip.
	 */
	private static final Interpolator scrollInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * (t * t * t * t) + 1.0f;
		}
	};
	
	// 重写Scroller，使用固定的滚动时长
	private class DurationScroller extends Scroller {

		/**
		 * Used in place of any duration ViewPager asks for, since both startScroll overloads pass
		 * this field on; initView lowers it to 1000 ms after installing the scroller.
		 */
		private int duration = 1500;

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, duration);
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}
	
	public RecommendPosterView_line(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RecommendPosterView_line(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecommendPosterView_line(Context context) {
		super(context);
		initView(context);
	}
	

	public void setAdapter(CusomPagerAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(this.adapter);
		indicator.setViewPager(viewPager);
		setCurrentItem(0);
		startAutoScroll();
	}

	public void clearReportedAds() {
		reportedAds.clear();
	}

	private float scrollDx;
	private float scrollDy;
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;

	private boolean interceptAllowed = true;

	private void initView(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.recommend_carousel_line, this);
		viewPager = (CustomClickViewPager) findViewById(R.id.hot_carousel_pager);
		indicator = (CustomUnderlinePageIndicator) findViewById(R.id.hot_carousel_indicator);
		indicator.setFades(false);
		// 加入直播位置
		liveSwitchLayout = (RelativeLayout) findViewById(R.id.live_switch_layout);

		// The result is read as width at index 0 and height at index 1.
		int[] size = new CarouselSizer(context).calculateSize(R.dimen.tab_hot_carousel_width, R.dimen.tab_hot_carousel_height, 1.0f
				* context.getResources().getDisplayMetrics().widthPixels);

		itemWidth = size[0];
		itemHeight = size[1];
		// The pager's existing layout params are changed in place rather than replaced.
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		layoutParams.width = itemWidth;
		layoutParams.height = itemHeight;
		// Page callbacks are registered on the indicator, not directly on the pager.
		setOnPageChangeListener(this);

		// 通过反射替换ViewPager的Scroller以控制翻页时长
		try {
			Field mScroller;
			// mScroller is a private ViewPager field, so it is swapped by reflection; if the
			// lookup or assignment throws, the pager keeps its stock scroller and timing.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			DurationScroller scroller = new DurationScroller(viewPager.getContext(), scrollInterpolator);
			mScroller.set(viewPager, scroller);
			// Set after installation; until then the field default of 1500 ms applies.
			scroller.setDuration(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				XLLog.d("mViewPager", "onTouch()");
				// Every event reaches the pager's gesture detector first, before the drag
				// bookkeeping below.
				viewPager.getGestureDetector().onTouchEvent(ev);
				float rawX, rawY;
				rawX = ev.getRawX();
				rawY = ev.getRawY();
				float absx;
				float viewpagerdmx;
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// With no break, ACTION_DOWN falls into the move case, where both deltas are
					// zero because lastX and lastY were just set.
					scrollDx = scrollDy = 0;
					lastX = rawX;
					lastY = rawY;

				case MotionEvent.ACTION_MOVE:
					absx = Math.abs(rawX - lastX);
					float absy = Math.abs(rawY - lastY);
					scrollDx = scrollDx + absx;
					scrollDy = scrollDy + absy;
					viewpagerdmx = scrollDx - scrollDy;
					// When vertical travel is strictly larger, the parent may intercept. Otherwise
					// the parent is blocked and the reference point moves. Example: 10 px right
					// and 2 px down gives scrollDx 10 and scrollDy 2, so the parent is blocked.
					// Totals equal within 0.00001 also block it.
					if (!(scrollDx > scrollDy) && !(Math.abs(scrollDx - scrollDy) < 0.00001f)) {
						interceptAllowed = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						interceptAllowed = true;
						lastX = rawX;
						lastY = rawY;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (interceptAllowed) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				// Returning false leaves the event for the pager's own touch handling.
				return false;
			}
		});
	}

	public void setCurrentItem(int item) {
		// Selection goes through the indicator, which is bound to the pager in setAdapter.
		indicator.setCurrentItem(item);
	}
	
	public void setTitle(String title) {
	}

	public void setMsg(String msg) {
	}

	public void pauseAutoScroll() {
		stopAutoScroll();
	}

	public void resumeAutoScroll() {
		startAutoScroll();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		indicator.setOnPageChangeListener(listener);
	}

	public void setOnViewPagerItemClick(CustomClickViewPager.ItemClickListener listener) {
		viewPager.setOnSingleClickListener(listener);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once a drag or flip settles, a fresh 4 s countdown begins.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			startAutoScroll();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Movement away from any page but the first cancels the pending advance; at position 0 the
		// timer keeps running.
		if (position > 0 && positionOffset > 0 && positionOffsetPixels > 0) {
			stopAutoScroll();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Cleared first so a task built later picks up only the type chosen here.
		reportType = null;
		Object adItemInfo = adapter.getItemData(position);
		// Only Advertisement items are reported, and each only while its index is absent from
		// reportedAds.
		if (adItemInfo != null && adItemInfo instanceof Advertisement) {
			currentAd = (Advertisement) adItemInfo;
			if (!isReported(currentAd))
				reportAdEvent(ReportPosterAdType.Start_PosterAd, currentAd);
		}
	}

	public void releaseHandler() {
		if (handler != null) {
			// A null token removes every pending auto-scroll and report task; auto-scroll resumes
			// only on a later startAutoScroll.
			handler.removeCallbacksAndMessages(null);
		}
	}

	// 检查是否上报过
	private boolean isReported(Advertisement ad) {
		// Matching uses the index field alone, so two ads that share an index count as one.
		boolean isReported = false;
		if (!reportedAds.isEmpty()) {
			for (int i = 0; i < reportedAds.size(); i++) {
				if (ad.index == reportedAds.get(i).index)
					isReported = true;
			}
		}
		return isReported;
	}

	private void reportAdEvent(ReportPosterAdType presentType, Advertisement ad) {
		if (presentType != null) {
			reportType = presentType;
			// The task takes reportType when it is created, before it is posted.
			AdReportTask task = new AdReportTask(ad);
			// The report runs on a later handler turn, not inside onPageSelected.
			handler.post(task);
		}
	}

	private enum ReportPosterAdType {
		Start_PosterAd, End_PosterAd
	}

	public class AdReportTask implements Runnable {

		private Advertisement ad;
		private ReportPosterAdType type;

		public AdReportTask(Advertisement mAd) {
			ad = mAd;
			type = reportType;
		}

		@Override
		public void run() {
			if (type != null) {
				switch (type) {
				case Start_PosterAd:
					if (ad != null) {
						AdPlayStatistics.getInstance().reportStart(ad, 0);
						// Recording here keeps onPageSelected from reporting this ad again until
						// clearReportedAds empties the list.
						reportedAds.add(ad);
						XLLog.d("report start:", "" + ad.index);
					}
					break;
				case End_PosterAd:
					if (ad != null) {
						AdPlayStatistics.getInstance().reportEnd(ad, 0);
						XLLog.d("report start:", "" + ad.index);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 滚动到下一页
	 */
	private void scrollToNext() {
		if (viewPager != null) {
			try {
				// Requests the next index with animation. The catches log and drop whatever the
				// pager throws, including Errors, so autoScrollTask still goes on to repost
				// itself.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} catch (Exception e) {
				if (e != null)
					XLLog.e("RecommendPosterView", e.getMessage());
			} catch (Error e) {
				if (e != null)
					XLLog.e("RecommendPosterView", e.getMessage());
			}
		}
	}

	/** 停止自动滚动 */
	private void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	/** 开始自动滚动 */
	private void startAutoScroll() {
		int delay = 4 * 1000;
		// Removing first keeps at most one auto-scroll run pending, however often this is called.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, delay);
	}
	
	
	// 直播所在的布局
	public RelativeLayout liveSwitchLayout;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position anchors the whole gesture, and later moves compare total travel
			// from it rather than per-event deltas.
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getParent() == null)
				break;

			// Example: 30 px across and 10 px down from the down point blocks the parent, 10
			// across and 30 down releases it, and a tie releases it too.
			if (Math.abs(event.getRawX() - downX) > Math.abs(event.getRawY() - downY)) {

				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			XLLog.d("dispatchTouchEvent", "dispatchTouchEvent ACTION_UP");
			break;
		}
		// The event always continues to the children, whatever was decided for the parent.
		return super.dispatchTouchEvent(event);
	}
}
