/*
 * Custom view that draws a row of dot bitmaps, with the current index shown by the on image and
 * the rest by the off image, plus an optional white title above. The constructors read sizes and
 * images from XML attributes or defaults, then initView scales both bitmaps once. onMeasure sizes
 * the view from the image size, margin and title, and onDraw spreads the dots evenly across the
 * width. The index setters and the image setters redraw at once; the other setters wait for the
 * next layout or draw.
 */
package com.cyvolio.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyvolio.android.R;
import com.cyvolio.android.util.DeviceHelper;
import com.cyvolio.android.util.Utility;

public class PosterIndicator extends View {	
	private Context mContext;
	
	public static final String TAG = "PosterIndicator";
	
	public static final int MIN_INDICATOR_MARGIN = 5;
	private int mIndicatorCount = 3;
	private int mAvailableIndicatorCount = -1;
	private int mCurrentOnIndex = 0;
	private Paint mPaint;
	private Bitmap bitmapOff;
	private Bitmap bitmapOn;
	private Matrix scaleMatrix;
	
	//指示器使用的默认图片id，自定义后更新
	private int indicatorOnResId = R.drawable.poster_indicator_dot_on;
	private int indicatorOffResId = R.drawable.poster_indicator_dot_off;
	/**
	 * -1 means unset, which makes measureWidth use the screen width; otherwise the margin only
	 * feeds measuring, because onDraw computes its own spacing.
	 */
	private int indicatorMargin = -1;
	private int mTitleTextSize;//标题大小
	private int titleMarginBottom = 0;//标题距离下边界高度
	private String[] mIndicatorTitles = null;//指示器标题
	private boolean isTitleVisible = false;//标题是否显示
	
	private int indicatorImageWidth = 16;
	private int indicatorImageHeight = 16;

	public PosterIndicator(Context context) {
		super(context);
		mContext = context;
		// Without attributes the title size stays 0 and both bitmaps come from the default
		// drawables.
		initView();
	}
	
	public PosterIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PosterIndicator);
		// Indexes are positions in R.styleable.PosterIndicator: 0 count, 1 on image, 2 off image,
		// 3 margin, 4 title size, 5 and 6 image width and height.
		mIndicatorCount = a.getInteger(0, 3);
		bitmapOff = Utility.drawableToBitmap(a.getDrawable(2));
		bitmapOn = Utility.drawableToBitmap(a.getDrawable(1));
		indicatorMargin = a.getInteger(3, -1);
		mTitleTextSize = a.getDimensionPixelOffset(4, 24);
		indicatorImageWidth = a.getDimensionPixelOffset(5, 16);
		indicatorImageHeight = a.getDimensionPixelOffset(6, 16);
		a.recycle();
		
		initView();
	}
	
	/**
	 * @return the indicatorImageWidth
	 */
	public int getIndicatorImageWidth() {
		return indicatorImageWidth;
	}

	/**
	 * @param indicatorImageWidth the indicatorImageWidth to set
	 */
	public void setIndicatorImageWidth(int indicatorImageWidth) {
		this.indicatorImageWidth = indicatorImageWidth;
	}

	/**
	 * @return the indicatorImageHeight
	 */
	public int getIndicatorImageHeight() {
		return indicatorImageHeight;
	}

	/**
	 * @param indicatorImageHeight the indicatorImageHeight to set
	 */
	public void setIndicatorImageHeight(int indicatorImageHeight) {
		this.indicatorImageHeight = indicatorImageHeight;
	}

	/**
	 * @return the indicator margin
	 */
	public int getIndicatorMargin() {
		return indicatorMargin;
	}

	/**
	 * @param indicatorMargin the indicator margin to set
	 */
	public void setIndicatorMargin(int indicatorMargin) {
		this.indicatorMargin = indicatorMargin;
	}

	/**
	 * 初始化
	 */
	private void initView(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mTitleTextSize);
		if(bitmapOff == null){
			bitmapOff = BitmapFactory.decodeResource(mContext.getResources(), indicatorOffResId);
		}
		if(bitmapOn == null){
			bitmapOn = BitmapFactory.decodeResource(mContext.getResources(), indicatorOnResId);
		}
		
		// Both bitmaps share one scale taken from the larger of the pair, so their relative size
		// is kept: with a 32x32 on image, a 24x24 off image and a 16 target, the scale is 0.5,
		// giving 16x16 and 12x12.
		float xScale = (float) indicatorImageWidth / Math.max(bitmapOn.getWidth(), bitmapOff.getWidth());
		float yScale = (float) indicatorImageHeight / Math.max(bitmapOn.getHeight(), bitmapOff.getHeight());
		
		scaleMatrix = new Matrix();
		scaleMatrix.postScale(xScale, yScale);
		bitmapOff = Bitmap.createBitmap(bitmapOff, 0, 0, bitmapOff.getWidth(), bitmapOff.getHeight(), scaleMatrix, true);
		bitmapOn = Bitmap.createBitmap(bitmapOn, 0, 0, bitmapOn.getWidth(), bitmapOn.getHeight(), scaleMatrix, true);
	}
	
	/**
	 * 设置显示的标题
	 * @param titles
	 */
	public void setIndicatorTitles(String[] titles){
		// Titles are indexed like the dots, so the array must match the current count, and a
		// mismatch or null throws; set the count first if it changes.
		if(titles == null || titles.length != mIndicatorCount){
			throw new NullPointerException("titles is NULL or its count is not equals to indicators.");
		}
		
		// Setting titles also turns them on; measureHeight and onDraw need both the flag and the
		// array.
		isTitleVisible = true;
		mIndicatorTitles = titles;
	}
	
	/**
	 * 获取要显示的指示器个数
	 */
	public int getIndicatorCount() {
		return mIndicatorCount;
	}

	/**
	 * 设置要显示的指示器个数
	 * @param indicatorCount
	 */
	public void setIndicatorCount(int indicatorCount) {
		// This neither requests layout nor redraws, and the available count cached on the first
		// draw is not recomputed, so drawing stays at that earlier value.
		this.mIndicatorCount = indicatorCount;
	}
	
	
	public int getCurrentOnIndex() {
		return mCurrentOnIndex;
	}

	/** 
	 * 设置当前显示的指示器
	 * @param currentOnIndex
	 */
	public void setCurrentOnIndex(int currentOnIndex) {
		// Indexes at or past the count are ignored; invalidate must run on the UI thread.
		if(currentOnIndex < mIndicatorCount){
			this.mCurrentOnIndex = currentOnIndex;
			invalidate();
		}
	}
	/** 
	 * 异步设置当前显示的指示器
	 * @param currentOnIndex
	 */
	public void setCurrentOnIndexAsync(int currentOnIndex){
		// There is no range check here; postInvalidate lets this run from any thread.
		this.mCurrentOnIndex = currentOnIndex;
		postInvalidate();
	}

	public int getIndicatorOnResId() {
		return indicatorOnResId;
	}

	public void setIndicatorOnResId(int indicatorOnResId) {
		this.indicatorOnResId = indicatorOnResId;
		bitmapOn = BitmapFactory.decodeResource(mContext.getResources(), indicatorOnResId);
		// Unlike initView, this scales straight to the target width and height, so a non-square
		// image is stretched.
		bitmapOn = Bitmap.createScaledBitmap(bitmapOn, getIndicatorImageWidth(), getIndicatorImageHeight(), true);
		requestLayout();
		invalidate();
	}

	public void setIndicatorOffResId(int indicatorOffResId) {
		this.indicatorOffResId = indicatorOffResId;
		bitmapOff = BitmapFactory.decodeResource(mContext.getResources(), indicatorOffResId);
		bitmapOff = Bitmap.createScaledBitmap(bitmapOff, getIndicatorImageWidth(), getIndicatorImageHeight(), true);
		requestLayout();
		invalidate();
	}
	
	public int getIndicatorOffResId() {
		return indicatorOffResId;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// With a margin set, a non-exact width is one image plus padding, capped by AT_MOST, plus
		// the margin, times the count: a 16 image, no padding, margin 10 and 3 dots give (10+16)*3
		// = 78, and the cap is applied before the multiplication.
		if(getIndicatorMargin() != -1){
			if (specMode == MeasureSpec.EXACTLY) {
				// We were told how big to be
				result = specSize;
			} else {
				// Measure the indicator image
				result = indicatorImageWidth + getPaddingLeft()
						+ getPaddingRight();
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				if (specMode == MeasureSpec.AT_MOST) {
					result = Math.min(result, specSize);
				}
				
				result = (getIndicatorMargin() + result) * mIndicatorCount;
			}
		}else{
			
			// With the margin unset the spec is ignored entirely, and a context that is not an
			// Activity gives a width of 0.
			if(mContext instanceof Activity){
				result = DeviceHelper.getScreenWidth((Activity) mContext);
			}
		}
		return result;
	}
	
	private int measureHeight(int measureSpec) {
		int result = 0;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the indicator image
			result = indicatorImageHeight * 2 + getPaddingTop() + getPaddingBottom(); 
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
			
			if(isTitleVisible && mIndicatorTitles != null)
				result += mTitleTextSize * 2 + titleMarginBottom;//标题大小加上下边界高度
		}
		return result;
	}
	
	/**
	 * 获取可用指示点个数，如果指定个数太多则自动计算相应可用的指示点个数
	 */
	private int getAvailableIndicatorCount(){
		// Computed on the first call from onDraw and then cached, so later width or count changes
		// are not seen. Width 100, no padding, a 16-pixel dot and margin 5 give (100-5)/21 = 4
		// dots that fit, capped by a count of 3.
		if(mAvailableIndicatorCount == -1){
			int totalWidth = getWidth();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int availableWidth = totalWidth - paddingLeft - paddingRight;
			int indicatorWidth = bitmapOff.getWidth();
			
			int minMargin = MIN_INDICATOR_MARGIN;
			int maxCount = (availableWidth - minMargin) / (indicatorWidth + minMargin);
			
			mAvailableIndicatorCount = Math.min(maxCount, mIndicatorCount);
		}
		
		return mAvailableIndicatorCount;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		
		int totalWidth = getWidth();
		int totalHeight = getHeight();
		
		int imageDrawY = (totalHeight - indicatorImageHeight) / 2;
		
		//是否显示标题
		if(isTitleVisible && mIndicatorTitles != null && mCurrentOnIndex < mIndicatorTitles.length){
			String title = mIndicatorTitles[mCurrentOnIndex];			
			
			int titleTextY = paddingTop + mTitleTextSize;
			
			if(title != null){
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setTextSize(mTitleTextSize);
				int titleTextWidth = (int) (paint.measureText(title));
				// The title starts at (width - text width - left padding)/2, with its baseline one
				// text size below the top padding.
				int titleTextX = (totalWidth - titleTextWidth - paddingLeft) / 2;
				canvas.drawText(title, titleTextX, titleTextY, paint);
			}
			// With a title, the dots are centred in the height left below the title text.
			imageDrawY = mTitleTextSize + (totalHeight - indicatorImageHeight -  mTitleTextSize) / 2;
		}
		
		if(bitmapOn != null && bitmapOff != null){
			int indicatorWidth = bitmapOff.getWidth();

			
			int avaiableCount = getAvailableIndicatorCount();
			
			// The free width is split into count+1 equal gaps around the dots: width 100, no
			// padding and three 16-pixel dots give (100-48)/4 = 13, placing the dots at x 13, 42
			// and 71.
			int margin = (totalWidth - paddingLeft - paddingRight - indicatorWidth * avaiableCount) / (avaiableCount + 1);
			if(margin > 0){
				for(int i= 0; i < avaiableCount; i++){
					int currentX = paddingLeft + margin + (indicatorWidth + margin) * i;
					// The index is checked only against the dots drawn, so an index past the
					// available count lights none of them.
					if(i == mCurrentOnIndex){
						canvas.drawBitmap(bitmapOn, currentX, paddingTop + imageDrawY, null);
					}else{
						canvas.drawBitmap(bitmapOff, currentX, paddingTop + imageDrawY, null);
					}
				}
			}else {
				// When the dots leave no positive gap, nothing is drawn and only an error is
				// logged.
				Log.e(TAG, "It is too wide of indicator image! image_width * count + paddingLeft + paddingRight < parent_width should be met!");
			}
		}
	}
	
	@Override
	public boolean isInEditMode() {
		return true;
	}

	/**
	 * @return the isTitleVisible
	 */
	public boolean isTitleVisible() {
		return isTitleVisible;
	}

	/**
	 * @param isTitleVisible the isTitleVisible to set
	 */
	public void setTitleVisible(boolean isTitleVisible) {
		// Titles show only when the array is also set; this setter neither relayouts nor redraws.
		this.isTitleVisible = isTitleVisible;
	}
}
