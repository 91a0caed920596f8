/*
 * Handles the browse-time record response; the body is ignored.
 */
package com.alnolia.phone.tab.microvideo

import com.alnolia.phone.data.request.MCallback

/**
 * 浏览时间回调
 */
class RecordingTimeCallback : MCallback() {
    override fun success(data: String) {

    }
}
