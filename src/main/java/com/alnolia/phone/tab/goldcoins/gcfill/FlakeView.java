/*
 * Animates a set of coin images falling down the view for one three-second run. Each size change
 * clears and recreates 16 flakes across the current width, cancels the animator and restarts it
 * 200 ms later. During the run, each animator update moves every flake down by its speed scaled by
 * the time since the previous update, wraps flakes that pass the bottom back above the top, and
 * invalidates. onDraw then draws each flake rotated about its centre. When a run ends without
 * being cancelled, the animator, flakes and bitmap are dropped and drawing stops for good.
 */
package com.alnolia.phone.tab.goldcoins.gcfill;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class FlakeView extends View {
    /**
     * lastStartTime marks the start of the current fps window; lastFrameTime is the time of the
     * previous position update.
     */
    long lastStartTime, lastFrameTime;
    /**
     * Count of flakes that the update loop and onDraw iterate over, kept equal to the list size by
     * addFlakes and onSizeChanged.
     */
    int numFlakes = 0;
    Bitmap flakeBitmap;
    ArrayList<Flake> flakes = new ArrayList<Flake>();
    public ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
    int frameCount = 0;
    float fps = 0;
    Matrix matrix = new Matrix();
    String debugText = "";
    boolean finished = false;
    boolean cancelled = false;

    public FlakeView(Context context) {
        this(context, null, -1);
    }

    public FlakeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator() {
        flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gc_fall);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long nowTime = System.currentTimeMillis();
                // Elapsed milliseconds divided by 100, so speed is distance per 100 ms; for
                // example, a 16 ms gap with speed 50 moves the flake 8 px.
                float secs = (nowTime - lastFrameTime) / 100.0f;
                lastFrameTime = nowTime;

                for (int i = 0; i < numFlakes; ++i) {
                    Flake flake = flakes.get(i);
                    flake.y += (flake.speed * secs);
                    if (flake.y > getHeight()) {
                        // Placing it one flake height above the top lets it slide back in from out
                        // of view instead of appearing at the edge.
                        flake.y = 0 - flake.height;
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on each start so that the end of a later uncancelled run can still
                // perform the teardown after an earlier cancel.
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check makes this teardown run once, and a cancel skips it. Setting
                // finished makes onDraw stop drawing.
                if (animator != null && !cancelled) {
                    animator.cancel();
                    animator = null;
                    flakes.clear();
                    flakeBitmap = null;
                    finished = true;
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(3000);
    }

    private void setNumFlakes(int count) {
        numFlakes = count;
        debugText = "numFlakes: " + numFlakes;
    }

    public void addFlakes(int count) {
        for (int i = 0; i < count; ++i) {
            // Uses getWidth, so flakes are spread across the view only once it has a laid-out
            // width.
            Flake flake = Flake.create(getWidth(), flakeBitmap);
            flakes.add(flake);
        }
        setNumFlakes(numFlakes + count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change before the run has finished rebuilds the flakes across the new width.
        // It cancels any run in progress before restarting 200 ms later.
        if (animator == null) {
            return;
        }
        flakes.clear();
        numFlakes = 0;
        // Resetting numFlakes to zero before adding 16 keeps it equal to the freshly cleared
        // list's size.
        addFlakes(16);
        animator.cancel();
        // Both clocks restart so the first update after the restart measures from now and the fps
        // window begins fresh.
        lastStartTime = System.currentTimeMillis();
        lastFrameTime = lastStartTime;
        frameCount = 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        }, 200);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (finished) {
            return;
        }

        for (int i = 0; i < numFlakes; ++i) {
            Flake flake = flakes.get(i);
            // Moving the centre to the origin, rotating, then moving to the flake's position turns
            // the image about its own centre.
            matrix.setTranslate(-flake.width / 2, -flake.height / 2);
            matrix.postRotate(flake.angle);
            matrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
            canvas.drawBitmap(flake.bitmap, matrix, null);
        }

        // fps calculation, refreshed once per second
        ++frameCount;
        long nowTime = System.currentTimeMillis();
        long deltaTime = nowTime - lastStartTime;
        // For example, 55 frames over 1100 ms gives fps 55 / 1.1 = 50, after which the window and
        // frame count restart.
        if (deltaTime > 1000) {
            float secs = (float) deltaTime / 1000.0f;
            fps = (float) frameCount / secs;
            lastStartTime = nowTime;
            frameCount = 0;
        }
    }
}
