/*
 * Draws a thin loading bar: while spinning, two lines grow outward from the center and fade as
 * they lengthen, and onDraw calls invalidate to draw the next frame. The height defaults to 3 dp
 * unless the parent sets it exactly.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MvLoadingView extends View{
    public MvLoadingView(Context context) {
        this(context, null);
    }

    public MvLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private int centerX;
    private int centerY;
    private Paint paint;
    private int lineWidth;  //线的宽度
    private int step;   //移动的速度
    private int size;   //默认的高度
    private boolean spinning;      // 是否在播放动画
    private int offset;

    /**
     * Sizes are converted from dp to pixels once, using the system display density.
     */
    private void initView() {
        size = dpToPx(3);
        step = dpToPx(3);
        lineWidth = dpToPx(2);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF00B7FF);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent is kept; any other mode is replaced by the 3 dp default.
        if (heightMode != MeasureSpec.EXACTLY) {   //如果不是精确值
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The half-width bounds the lines' reach; the half-height is the line's vertical position.
        centerX = (right - left) / 2;
        centerY = (bottom - top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (spinning) {
            canvas.translate(centerX, centerY);
            // Example: at density 2, step is 6 px, so with a 300 px width (centerX 150) the offset
            // wraps to 0 after 25 frames.
            offset += step;
             if (offset>centerX){
                 offset=0;
             }
             // The alpha is set after drawing, so each frame uses the fade computed in the frame
             // before.
             float alpha=1-1.0f*offset/centerX;
            canvas.drawLine(lineWidth,0,offset,0,paint);
            canvas.drawLine(0,0,-offset,0,paint);
            paint.setAlpha((int) (alpha*255));
            // Requesting another draw from onDraw keeps the animation running until
            // setSpinning(false).
            invalidate();
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    public void setSpinning(boolean isSpinning) {
        // offset is not reset, so a restarted animation continues from where it stopped.
        spinning = isSpinning;
        invalidate();
    }

    private int dpToPx(int dp) {   //将dp转化为px
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 2.75 is 8.25 + 0.5,
        // which gives 8 px.
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5);
    }
}
