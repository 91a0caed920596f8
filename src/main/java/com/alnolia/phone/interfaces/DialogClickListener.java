package com.alnolia.phone.interfaces;

/**
 * Hears a tap on a task row, with the row's type.
 */
public interface DialogClickListener {
    void onTaskClick(int type);
}
