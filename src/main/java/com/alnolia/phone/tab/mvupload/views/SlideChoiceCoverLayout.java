/*
 * Moves a selection box across a strip under the finger and shows a video frame inside the box.
 * Touches move the last child and report its offset as a value from 0 to 10000. setSeekTo grabs a
 * frame on a new thread, using one MediaMetadataRetriever guarded by the view's lock, and the
 * volatile seekTo marks the newest request so that stale work is dropped.
 */
package com.alnolia.phone.tab.mvupload.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnolia.phone.interfaces.IntValueListener;

import java.io.IOException;

/**
 * 滑动选封面：最后一个子视图是选择框，手指在本视图上左右拖动时框跟着移动，位置以 0..10000 报给 IntValueListener
 * （0 最左，10000 最右）。setSeekTo 把视频该时刻（毫秒）的画面放进选择框里的第一个 ImageView。
 */
public class SlideChoiceCoverLayout extends FrameLayout {
    private IntValueListener listener;
    private String videoPath;
    private MediaMetadataRetriever retriever;
    private volatile int seekTo = -1;

    public SlideChoiceCoverLayout(Context context) {
        super(context);
    }

    public SlideChoiceCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIntListener(IntValueListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View box = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        // range is how far the box can travel; with no child, or a box at least as wide as this
        // view, the touch is not consumed.
        int range = box == null ? 0 : getWidth() - box.getWidth();
        if (range <= 0) {
            return false;
        }
        // Centres the box on the finger and clamps it. With a 1000 wide view and a 200 wide box,
        // range is 800; a finger at x 500 puts the box at 400, reported as 5000.
        float x = Math.max(0, Math.min(range, event.getX() - box.getWidth() / 2f));
        box.setTranslationX(x);
        // The down event moves the box but reports nothing; only later events report a value.
        if (listener != null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            listener.onValueChanged((int) (x * 10000 / range));
        }
        return true;
    }

    /** 取视频 ms 毫秒处的画面放进选择框；取画面在后台线程，只放最后一次要的那一帧 */
    public void setSeekTo(final int ms) {
        View box = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        final ImageView frame = box instanceof ImageView ? (ImageView) box
                : box instanceof ViewGroup && ((ViewGroup) box).getChildAt(0) instanceof ImageView ? (ImageView) ((ViewGroup) box).getChildAt(0) : null;
        if (frame == null || videoPath == null) {
            return;
        }
        seekTo = ms;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                synchronized (SlideChoiceCoverLayout.this) {
                    // A newer call has replaced this request, so this thread skips the frame grab.
                    if (seekTo != ms) {
                        return;
                    }
                    try {
                        if (retriever == null) {
                            // The retriever is created on the first request and then reused with
                            // the path set at that time.
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(videoPath);
                        }
                        // The time is given in microseconds, hence ms times 1000 as a long; the
                        // closest sync frame can fall before or after the requested time.
                        bitmap = retriever.getFrameAtTime(ms * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } catch (RuntimeException e) {
                        return;
                    }
                }
                if (bitmap != null) {
                    frame.post(new Runnable() {
                        @Override
                        public void run() {
                            // The check is repeated on the UI thread, so a frame that finishes
                            // after a newer request, or after detach, is not shown.
                            if (seekTo == ms) {
                                frame.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            // Setting -1 makes any pending post drop its frame, and holding the lock means no grab
            // is running while the retriever is released; the IOException that release declares is
            // ignored.
            seekTo = -1;
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
                retriever = null;
            }
        }
    }
}
