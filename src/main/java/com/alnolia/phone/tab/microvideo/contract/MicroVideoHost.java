package com.alnolia.phone.tab.microvideo.contract;

import android.support.v4.app.FragmentManager;

/**
 * 微视播放列表的宿主（MicroVideoFragment），供列表页中的剧集布局使用
 */
public interface MicroVideoHost {
    /** 宿主页面是否对用户可见 */
    boolean isVisibleToUser();

    /** 显示网络错误页（带重试） */
    void showNetError();

    /** 关闭播放页 */
    void finishActivity();

    /** 弹出评论等对话框所用的 FragmentManager */
    FragmentManager getHostFragmentManager();

    /** 横竖屏切换 */
    void switchFullScreen();
}
