/*
 * Stands a SeekBar upright: width and height are swapped when measuring and sizing, and the canvas
 * is rotated before the superclass draws. Touches are mapped here so the bottom edge is 0 and the
 * top is max. Progress changes from the base bar go to this class's own listener, with mFromUser
 * true only while a touch sets the progress.
 */
package com.cyvolio.kankan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 垂直的进度条：把SeekBar旋转90度，底部为0，顶部为最大值
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mListener;
	private boolean mFromUser;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The base listener is taken over to pass progress on with the touch flag. Start and stop
		// tracking come from onTouchEvent instead.
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mListener != null) {
					mListener.onProgressChanged(VerticalSeekBar.this, progress, mFromUser);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class gets height and width swapped, so its track runs along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures as if rotated, then swaps the result so the view reports the base bar's length
		// as its height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Turning a quarter-turn back and shifting by the height maps the bar's start to the
		// bottom edge and its end to the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getHeight() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				// There is no break here, so a press also sets progress through the move/up
				// branch.
				mListener.onStartTrackingTouch(this);
			}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			mFromUser = true;
			// Y grows downward, so it is flipped. With max 100 and height 200, a touch at y 50
			// gives 100 - (int)(100*50/200) = 75.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			mFromUser = false;
			// Calls the override above, which passes height and width to the base class swapped.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
