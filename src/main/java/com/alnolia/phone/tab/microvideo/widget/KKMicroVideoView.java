/*
 * A KKHomeRecommandMicroVideoView whose only addition is release(), which hands off entirely to
 * the inherited resetPlayback().
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 微剧每集的播放器：即 KKHomeRecommandMicroVideoView，另加页面移出时的释放
 */
public class KKMicroVideoView extends KKHomeRecommandMicroVideoView {

    public KKMicroVideoView(Context context) {
        super(context);
    }

    public KKMicroVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 释放播放器并清除地址，再次显示时需重新设置播放地址
     */
    public void release() {
        resetPlayback();
    }
}
