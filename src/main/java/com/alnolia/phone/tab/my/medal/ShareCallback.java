/*
 * Handles the reply of a share-content request. It parses the reply, then loads the share image
 * and hands the parsed content, plus this callback, to ShareImageTarget.
 */
package com.alnolia.phone.tab.my.medal;

import android.app.Activity;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.WeixinShareProfitVO;
import com.alnolia.phone.image.ImageLoader;

/**
 * 收到分享内容后加载分享图，再由 ShareImageTarget 分享到微信好友（isFriend）或朋友圈。
 */
class ShareCallback extends MCallback {
    /**
     * These fields are package-visible so that ShareImageTarget, which receives this callback, can
     * read the activity and the target kind.
     */
    final Activity activity;
    final boolean isFriend;

    ShareCallback(Activity activity, boolean isFriend) {
        this.activity = activity;
        this.isFriend = isFriend;
    }

    @Override
    public void success(String data) {
        WeixinShareProfitVO profit = Parsers.getWeXinShareProfitVo(data);
        // When parsing yields null, no image is loaded and nothing is shared.
        if (profit != null) {
            ImageLoader.loadShareImage(activity, profit.getImgUrl(), new ShareImageTarget(this, profit));
        }
    }
}
