/*
 * Receives the outcome of an advertisement load and then starts playback of the captured item
 * through the parent callback. onStarted clears the pending-ad flag, binds the item's play info to
 * the player view and shows the ad loading view. onCompleted then either readies the ad player and
 * passes the advertisement on to playVideo, or passes null so the video plays without an ad. The
 * item, mode and fromStart values are fixed at construction and forwarded unchanged.
 */
package com.cyvolio.kankan.player.core;

import android.text.TextUtils;

import com.alnolia.phone.advertisement.util.AdvertisementLoader;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.advertisement.Advertisement;
import com.alnolia.phone.player.PlayItem;
import com.cyvolio.common.base.XLLog;

class AdvertisementCallback
    implements AdvertisementLoader.LoadCallback
{

    AdvertisementCallback(KankanPlayerViewCallback parent, PlayItem item, int mode, boolean fromStart)
    {
        this.parent = parent;
        this.item = item;
        this.mode = mode;
        this.fromStart = fromStart;
    }

    @Override
    public void onCompleted(Advertisement advertisement)
    {
        // Logs the milliseconds elapsed since PhoneKankanApplication.startTime.
        XLLog.d("KankanPlayerView", (new StringBuilder()).append("KankanPlayerView,getSyncMovieAdvertisement,OnCompleted:").append(System.currentTimeMillis() - PhoneKankanApplication.startTime).toString());
        // An ad counts as playable only if its first item has a non-empty fileUrl; a null ad, an
        // empty items array or a blank URL all take the null path.
        if(advertisement != null && advertisement.items != null && advertisement.items.length > 0 && !TextUtils.isEmpty(advertisement.items[0].fileUrl))
        {
            parent.playerView.adPlayer.prepare();
            parent.playerView.adPlayer.show();
            parent.playerView.adPlaying = true;
            parent.playVideo(item, mode, fromStart, advertisement);
            return;
        } else
        {
            parent.playVideo(item, mode, fromStart, null);
            return;
        }
    }

    @Override
    public void onStarted()
    {
        XLLog.d("KankanPlayerView", (new StringBuilder()).append("KankanPlayerView,getSyncMovieAdvertisement,OnStarted:").append(System.currentTimeMillis() - PhoneKankanApplication.startTime).toString());
        parent.playerView.adPending = false;
        parent.playerView.bindVideoData(item.getPlayInfo());
        parent.playerView.adLoadingView.show();
    }

    final KankanPlayerViewCallback parent;
    final PlayItem item;
    final int mode;
    final boolean fromStart;
}
