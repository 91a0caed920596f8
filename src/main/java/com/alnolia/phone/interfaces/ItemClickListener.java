package com.alnolia.phone.interfaces;

/**
 * 列表项或对话框选项点击回调，position 为所点的位置（对话框取消时由调用方约定，如 -1）
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
