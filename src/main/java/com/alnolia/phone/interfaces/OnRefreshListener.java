package com.alnolia.phone.interfaces;

/**
 * Tells a screen that what it shows changed on the server and is to be loaded again.
 */
public interface OnRefreshListener {
    void onRefresh();
}
