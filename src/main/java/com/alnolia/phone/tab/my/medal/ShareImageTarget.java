/*
 * Glide target that receives the loaded image as raw bytes and passes them, together with the
 * profile's subtitle, share URL and title, to ShareUtil.shareWXShare, using the isFriend flag held
 * by the owning ShareCallback. When the image fails to load, nothing is shared.
 */
package com.alnolia.phone.tab.my.medal;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnolia.phone.data.request.vos.WeixinShareProfitVO;
import com.alnolia.phone.util.ShareUtil;

class ShareImageTarget extends SimpleTarget<byte[]> {
    final ShareCallback shareCallback;
    final WeixinShareProfitVO profit;

    ShareImageTarget(ShareCallback shareCallback, WeixinShareProfitVO profit) {
        this.shareCallback = shareCallback;
        this.profit = profit;
    }

    @Override
    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> transition) {
        ShareUtil.shareWXShare(shareCallback.isFriend, profit.getSubTitle(), profit.getShareUrl(), profit.getTitle(), resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // 失败 do nothing...
    }
}
