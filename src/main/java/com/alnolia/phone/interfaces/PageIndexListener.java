package com.alnolia.phone.interfaces;

/**
 * 分页容器通知其中某页自动刷新
 */
public interface PageIndexListener {
    void autoRefresh(int position);
}
