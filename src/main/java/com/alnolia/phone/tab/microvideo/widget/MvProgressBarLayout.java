/*
 * Wraps a single ProgressBar: the primary progress is the play position in milliseconds, and the
 * max is the duration. The secondary progress is the buffered percent scaled to that max. The last
 * percent is kept so it can be rescaled whenever the max changes.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.xiangchao.kankan.R;

/**
 * Mv 底部播放进度条：进度为毫秒，缓冲进度为百分比
 */
public class MvProgressBarLayout extends FrameLayout {

    private ProgressBar progressBar;
    private int cachePercent;

    public MvProgressBarLayout(Context context) {
        this(context, null);
    }

    public MvProgressBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_micro_video_progress, this);
        progressBar = (ProgressBar) findViewById(R.id.pb_view);
    }

    public void setPlayMax(int max) {
        // A negative max is clamped to 0. The stored percent is then applied again so the buffered
        // bar matches the new max.
        progressBar.setMax(Math.max(max, 0));
        setCacheProgress(cachePercent);
    }

    public void setPlayProgress(int progress) {
        // Not clamped here; ProgressBar itself keeps the value within 0..max.
        progressBar.setProgress(progress);
    }

    public void setCacheProgress(int percent) {
        cachePercent = percent;
        // Example: max 60000 and percent 25 give 60000 * 25 / 100 = 15000. The long cast keeps max
        // * percent from overflowing int for long durations.
        progressBar.setSecondaryProgress((int) ((long) progressBar.getMax() * percent / 100));
    }

    public int getPlayProgress() {
        return progressBar.getProgress();
    }
}
