package com.alnolia.phone.tab.microvideo.fragment

/**
 * A video list page of a circle screen, which the screen reloads on pull-to-refresh.
 */
interface BaseVideoFragment {

    /** Rows loaded so far. */
    fun getDataSize(): Int

    /** Loads the list again from its first page. */
    fun refreshData()

    fun refresh() {
        refreshData()
    }
}
