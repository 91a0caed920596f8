/*
 * Draws dotCount dots in a centred row, with the one at index current white and the rest
 * half-transparent. setViewPager listens for page changes, and the selected position modulo
 * dotCount becomes current. setDotCount also resets to the first dot.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播小圆点：共 dotCount 个，当前页为实心白点；无限循环的适配器按页数取余
 */
public class DotIndicatorLayout extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int dotCount;
    private int current;

    public DotIndicatorLayout(Context context) {
        this(context, null);
    }

    public DotIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp in pixels, so at density 2 the radius is 6px and dots sit 24px apart.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 dots, looping position 7 gives dot 1; zero dots gives 0 rather than
                // dividing by zero.
                current = dotCount == 0 ? 0 : position % dotCount;
                invalidate();
            }
        });
    }

    public void setDotCount(int count) {
        dotCount = count;
        current = 0;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = radius * 4;
        // Centres the row: a width of 200 with a gap of 24 and 3 dots puts the dots at 76, 100 and
        // 124.
        float x = (getWidth() - gap * (dotCount - 1)) / 2f;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
