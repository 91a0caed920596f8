package com.cyvolio.kankan.player.core;

import android.text.TextUtils;

import com.alnolia.data.MovieType;
import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.data.local.DownloadVideoInfo;
import com.alnolia.data.local.VideoCollection;
import com.alnolia.data.local.VideoCollectionDao;
import com.alnolia.data.local.VideoFollow;
import com.alnolia.data.local.VideoFollowDao;
import com.alnolia.phone.DetailActivity;
import com.alnolia.phone.UMengEventUtil;
import com.alnolia.phone.advertisement.util.AdPlayStatistics;
import com.alnolia.phone.advertisement.util.AdvertisementManager;
import com.alnolia.phone.advertisement.util.extral.AdExtralStatisticsUtil;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.ChannelType;
import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.advertisement.Advertisement;
import com.alnolia.phone.download.DownloadHelper;
import com.alnolia.phone.mini.window.MiniFloatWindowManager;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.player.LocalMediaSource;
import com.alnolia.phone.player.OnlinePlayItem;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;
import com.alnolia.phone.playrecord.bean.CloudRecordReportAction;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.dlna.DlnaController;
import com.cyvolio.kankan.player.KankanPlayerActivity;
import com.cyvolio.kankan.player.KankanPlayerExportActivity;
import com.cyvolio.kankan.player.PlaybackTracker;
import com.cyvolio.kankan.player.util.PlayerSettings;
import com.cyvolio.kankan.player.engine.KankanMediaPlayer;
import com.cyvolio.kankan.player.media.PlayerFactory;

import java.util.Locale;
import java.util.Set;

/**
 * Callback handed to the controller views: it routes their requests to the enclosing
 * KankanPlayerView. It also keeps the last positive duration and position so the UI never falls
 * back to zero while the video view reports 0.
 */
class KankanPlayerViewCallback
  implements KankanControllerViewBase.PlayerControllerCallback
{
  final KankanPlayerView this$0;
  private int cachedDuration;
  private int cachedPosition;

  KankanPlayerViewCallback(KankanPlayerView view)
  {
    this.this$0 = view;
    this.cachedDuration = 0;
    this.cachedPosition = 0;
  }

  @Override
  public void resumePlayback()
  {
    // isReadyToPlay always returns true, so a resume always starts the video view.
    if (isReadyToPlay())
    {
      this.this$0.videoView.start();
      this.this$0.controllerTop.setPlaying(true);
      this.this$0.controllerBottom.setPlaying(true);
      this.this$0.controllerSide.setPlaying(true);
      this.this$0.controllerExtra.setPlaying(true);
      PlaybackTracker.markPlaying();
    }
  }

  @Override
  public void pausePlayback()
  {
    if ((this.this$0.videoView != null) && (this.this$0.videoView.canPause()))
    {
      this.this$0.videoView.pause();
      this.this$0.controllerTop.setPlaying(false);
      this.this$0.controllerBottom.setPlaying(false);
      this.this$0.controllerSide.setPlaying(false);
      this.this$0.controllerExtra.setPlaying(false);
      // In DLNA mode the tracker stays marked as playing even after a local pause.
      if (this.this$0.dlnaMode)
        PlaybackTracker.markPlaying();
      else
        PlaybackTracker.markPaused();
    }
  }

  @Override
  public boolean playNextEpisode()
  {
    boolean result = false;
    // Nothing happens, and false is returned, unless the queue has something after the current
    // item.
    if (isPlayQueueActive())
    {
      this.this$0.danmakuController.clear();
      // An ad cut off by switching is recorded as a SWITCH_VIDEO break before the next item
      // starts.
      if (this.this$0.adPlaying)
      {
        KankanPlayerView.access$7000(this.this$0, AdExtralStatisticsUtil.Ad2BreakCount.SWITCH_VIDEO);
        if (this.this$0.playList != null)
        {
          PlayItem currentItem = this.this$0.playList.getCurrentItem();
          if (currentItem != null)
            DataProxy.getInstance().oneMoviePlayAdvertisementTimes("" + currentItem.getVideoId(), false);
        }
      }
      PlayItem playItem = this.this$0.playList.getCurrentItem();
      if (playItem != null)
      {
        playItem.reset();
        // The next part of the current item is tried before the next item in the list. In DLNA
        // mode the switch never requests an ad.
        if (playItem.hasNextPart())
        {
          playItem.moveToNextPart();
          result = this.this$0.dlnaMode ? playWithAdvertisement(playItem, 1, false) : playWithAdvertisement(playItem, 1, this.this$0.adOnSwitch);
        }
        else if (this.this$0.playList.hasNext())
        {
          PlayItem nextItem = this.this$0.playList.moveToNext();
          result = this.this$0.dlnaMode ? playWithAdvertisement(nextItem, 1, false) : playWithAdvertisement(nextItem, 1, this.this$0.adOnSwitch);
        }
        else if (this.this$0.activity != null)
        {
          // With no next part and no next item, the end of the queue is handled on the UI thread.
          this.this$0.activity.runOnUiThread(new ShowNoNextVideoToast(this));
        }
      }
    }
    return result;
  }

  @Override
  public int getDuration()
  {
    // The video view can report 0 or less, for example while a new source is loading. Only a
    // positive value replaces the cache, so after 120000 then 0 this still returns 120000.
    int duration = this.this$0.videoView.getDuration();
    if (duration > 0)
      this.cachedDuration = duration;
    return this.cachedDuration;
  }

  @Override
  public int getCurrentPosition()
  {
    // Same caching rule as getDuration. A reading of 0 keeps the previous position, so a seek bar
    // does not snap back to the start while the video is buffering.
    int position = this.this$0.videoView.getCurrentPosition();
    if (position > 0)
      this.cachedPosition = position;
    return this.cachedPosition;
  }

  @Override
  public void seekTo(int position)
  {
    this.this$0.videoView.seekTo(position);
    // Danmaku is re-synced to the seek target only outside ads, in full screen, and when danmaku
    // is supported and switched on.
    if ((!this.this$0.adPlaying) && (PlayerSettings.isFullScreen(this.this$0.screenMode)) && (this.this$0.isDanmakuSupported()) && (AppPrefs.getInstance().isDanmuShowStatus()))
    {
      KankanPlayerView.access$7500(this.this$0, position, false);
      this.this$0.danmakuController.syncPosition(position);
      this.this$0.refreshDanmaku();
    }
  }

  @Override
  public boolean isPlaying()
  {
    return this.this$0.videoView.isPlaying();
  }

  @Override
  public boolean isReadyToPlay()
  {
    return true;
  }

  @Override
  public boolean isControllerEnabled()
  {
    return true;
  }

  @Override
  public boolean isPlayQueueActive()
  {
    boolean result = true;
    // The queue is active when a local playlist has a next item. Otherwise it is active only for a
    // LocalMediaSource whose current item has another part or whose list has a next item.
    if ((!PlayerSettings.isLocalPlaylist(this.this$0.playList)) || (!this.this$0.playList.hasNext()))
    {
      if ((this.this$0.playList != null) && ((this.this$0.playList instanceof LocalMediaSource)))
      {
        PlayItem playItem = this.this$0.playList.getCurrentItem();
        if (((playItem != null) && (playItem.hasNextPart())) || (this.this$0.playList.hasNext()))
          return result;
      }
      result = false;
    }
    return result;
  }

  @Override
  public boolean playVideo(PlayItem playItem, int playType, boolean playAdvertisement, Advertisement advertisement)
  {
    XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
    // Both caches are cleared first, so a new item never shows the previous item's duration or
    // position.
    this.cachedDuration = 0;
    this.cachedPosition = 0;
    boolean result;
    if (playItem == null)
    {
      result = false;
    }
    else if ((!playAdvertisement) && ((playItem instanceof OnlinePlayItem)) && (((OnlinePlayItem)playItem).isVip()) && (this.this$0.getLoginType() < 1))
    {
      // VIP video without login: stop playback and show the VIP tip instead
      if (this.this$0.screenController.getMode() == 2)
        MiniFloatWindowManager.getInstance().close();
      this.this$0.screenController.stopPlayback();
      this.this$0.vipTipView.show(playItem.getTitle());
      if (this.this$0.videoView != null)
        this.this$0.videoView.setVideoURI(null);
      this.this$0.onVipBlocked();
      result = false;
    }
    else
    {
      // The URL is read before reset() and refresh() run. Moving this read after those calls would
      // pick up whatever they leave in the item.
      String url = playItem.getUrl();
      playItem.reset();
      playItem.refresh();
      // Without the full player, only the first play URL is usable. If it is empty the player
      // exits, and true is returned because the request counts as handled.
      if (!this.this$0.kankanPlayerSupported)
      {
        XLLog.d("KankanPlayerView", "\u8bbe\u5907\u4e0d\u652f\u6301kankan\u64ad\u653e\u5668\u67b6\u6784");
        url = playItem.getPlayUrl(0);
        if (TextUtils.isEmpty(url))
        {
          ToastUtil.showToast(this.this$0.getResources().getString(R.string.player_low_device_supported), 1);
          if (this.this$0.playerCallback != null)
            this.this$0.playerCallback.onExit(this.this$0.screenMode);
          return true;
        }
      }
      this.this$0.setPlayUrl(url);
      XLLog.d("KankanPlayerView", "\u64ad\u653e\u5e7f\u544a:playAdvertisement = " + playAdvertisement);
      if (playAdvertisement)
      {
        if (advertisement == null)
          advertisement = AdvertisementManager.getInstance().getAdvertisement(this.this$0.getContext());
      }
      else
      {
        advertisement = null;
      }
      int offlineAd = 0;
      if (advertisement != null)
        offlineAd = advertisement.mAdType == Advertisement.AdType.OFFLINE_AD ? 1 : 0;
      // an online ad is only shown when the network check passes; otherwise the video starts directly
      showAd:
      {
        // An online ad is shown only on Wi-Fi; an offline ad skips that check. Breaking out of
        // this block starts the video directly, without an ad.
        if ((this.this$0.adEnabled) && (playAdvertisement))
        {
          if (offlineAd == 0)
          {
            NetworkTipHelper.getInstance();
            if (!NetworkTipHelper.isWifiConnected())
              break showAd;
          }
          if ((this.this$0.dlnaMode) && (this.this$0.dlnaPanel != null))
            this.this$0.dlnaPanel.setState(1);
          this.this$0.videoView.setOnVideoPlayingListener(new AlwaysAllowNextVideo(this));
          // The item and play type are parked here. The playing listener set just above reads them
          // to start the real video once the ad finishes. The method returns before any video URL
          // is loaded.
          this.this$0.pendingPlayItem = playItem;
          this.this$0.pendingPlayType = playType;
          KankanPlayerView.access$6800(this.this$0, 0);
          PlaybackTracker.markPlaying();
          return true;
        }
      }
      if ((this.this$0.advertisementView != null) && (this.this$0.advertisementView.isShowing()))
        this.this$0.advertisementView.stop();
      PlaybackTracker.markPlaying();
      if ((this.this$0.isDanmakuSupported()) && (AppPrefs.getInstance().isDanmuShowStatus()))
      {
        this.this$0.danmakuController.load(playItem, this.this$0.screenController, 0, true);
        if (this.this$0.screenMode == 0)
        {
          this.this$0.danmakuController.setShowing(AppPrefs.getInstance().isDanmuShowStatus());
          this.this$0.refreshDanmaku();
          this.this$0.danmakuPosition = 0;
        }
      }
      // Core selection goes from least to most specific, and each later assignment overrides the
      // earlier ones. A device without the full player always gets core 0, and DLNA mode always
      // gets core 2, whatever the URL ends with.
      if (PlayerSettings.isLocalItem(playItem))
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u672c\u5730\u89c6\u9891");
        this.this$0.playerCore = PlayerFactory.create(1);
      }
      else if (PlayerSettings.isOnlineItem(playItem))
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u7f51\u7edc\u89c6\u9891");
        this.this$0.playerCore = PlayerFactory.create(1);
      }
      if (!TextUtils.isEmpty(url))
      {
        // The extension is lower-cased with Locale.US, so a name such as "MOVIE.MKV" matches no
        // matter what the device locale is.
        if (url.toLowerCase(Locale.US).endsWith(".xv"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:xv\u89c6\u9891");
          this.this$0.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".flv"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:flv\u89c6\u9891");
          this.this$0.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".mkv"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:mkv\u89c6\u9891");
          this.this$0.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".rmvb"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:rmvb\u89c6\u9891");
          this.this$0.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".avi"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:avi\u89c6\u9891");
          this.this$0.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".mp4"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:mp4\u89c6\u9891");
          this.this$0.playerCore = PlayerFactory.create(1);
        }
        else
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u672a\u77e5\u683c\u5f0f");
          this.this$0.playerCore = PlayerFactory.create(1);
        }
      }
      if (!this.this$0.kankanPlayerSupported)
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u4f4e\u7aef\u673a\u64ad\u653e\u67b6\u6784\u6a21\u5f0f");
        this.this$0.playerCore = PlayerFactory.create(0);
      }
      if (this.this$0.dlnaMode)
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:.DLNA\u64ad\u653e");
        this.this$0.playerCore = PlayerFactory.create(2);
      }
      if (playType == 0)
      {
        XLLog.d("KankanPlayerView", "playType>>\u9996\u6b21\u64ad\u653e");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u9996\u6b21\u64ad\u653e:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        // Only a first play sets firstPlay. Episode switches and replays leave it as it was.
        this.this$0.firstPlay = true;
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 1)
      {
        XLLog.d("KankanPlayerView", "playType>>\u5207\u6362\u96c6\u6570");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u5207\u6362\u96c6\u6570:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_loading));
        if (this.this$0.playerCallback != null)
          this.this$0.playerCallback.onEpisodeChanged(playItem);
      }
      else if (playType == 2)
      {
        XLLog.d("KankanPlayerView", "playType>>\u5207\u6362\u6e05\u6670\u5ea6");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u5207\u6362\u6e05\u6670\u5ea6:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        // A definition switch must read the current position before the new URL is loaded below,
        // so playback resumes where it was. After the load, the video view no longer holds the old
        // position.
        this.this$0.startPosition = getCurrentPosition();
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_switching));
        if (this.this$0.playerCallback != null)
          this.this$0.playerCallback.onDefinitionChanged(playItem);
      }
      else if (playType == 3)
      {
        XLLog.d("KankanPlayerView", "playType>>\u5b8c\u6210\u540e\u91cd\u64ad");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u5b8c\u6210\u540e\u91cd\u64ad:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        // Replays after completion or after an error start from the beginning, because both the
        // played and start positions are set to 0.
        this.this$0.playedPosition = 0;
        this.this$0.startPosition = 0;
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 4)
      {
        XLLog.d("KankanPlayerView", "playType>>\u9519\u8bef\u540e\u91cd\u64ad");
        this.this$0.playedPosition = 0;
        this.this$0.startPosition = 0;
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 5)
      {
        XLLog.d("KankanPlayerView", "playType>>DLNA\u8fdb\u5165\u65f6\u64ad\u653e");
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 6)
      {
        XLLog.d("KankanPlayerView", "playType>>DLNA\u9000\u51fa\u65f6\u64ad\u653e");
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_loading));
      }
      else
      {
        XLLog.d("KankanPlayerView", "playType>>\u672a\u77e5\u64ad\u653e");
        this.this$0.loadingView.setLoadingTitle(playItem.getTitle());
        this.this$0.loadingView.setLoadingTip(this.this$0.getResources().getString(R.string.player_video_loading));
      }
      this.this$0.showLoading();
      XLLog.d("KankanPlayerView", "\u64ad\u653e>>url origin = %s " + url);
      // The outcome of the actual load becomes the return value. The ad branch and the low-end
      // exit return true earlier, without reaching this call.
      result = KankanPlayerView.access$10300(this.this$0, url);
    }
    return result;
  }

  @Override
  public void onPlayerTypeChanged(int screenMode)
  {
    // A request for the mode that is already active is ignored, and so is any request when the
    // player is fixed to full screen. The orientation step runs only when access$12300 accepts the
    // new mode.
    if ((this.this$0.screenMode != screenMode) && (!this.this$0.fullScreenOnly))
    {
      if (PlayerSettings.isFullScreen(screenMode))
      {
        if (KankanPlayerView.access$12300(this.this$0, screenMode))
          KankanPlayerView.access$12500(this.this$0, 270);
      }
      else if ((PlayerSettings.isSmallScreen(screenMode)) && (KankanPlayerView.access$12300(this.this$0, screenMode)))
      {
        KankanPlayerView.access$12500(this.this$0, 0);
      }
    }
  }

  @Override
  public boolean canDownload(PlayItem playItem)
  {
    boolean result;
    // Downloads are refused on devices without the full player and in DLNA mode. Only online items
    // that both support and allow download qualify.
    if (!this.this$0.kankanPlayerSupported)
    {
      result = false;
    }
    else if (this.this$0.dlnaMode)
    {
      result = false;
    }
    else
    {
      if ((playItem != null) && ((playItem instanceof OnlinePlayItem)))
      {
        if (!((OnlinePlayItem)playItem).isDownloadSupported())
          return false;
        if (playItem.isDownloadAllowed())
          return true;
      }
      result = false;
    }
    return result;
  }

  @Override
  public boolean isDownloadable(PlayItem playItem)
  {
    return (playItem != null) && ((playItem instanceof OnlinePlayItem)) && (((OnlinePlayItem)playItem).hasDownloadTask());
  }

  @Override
  public DownloadTaskInfo getDownloadTaskInfo(PlayItem playItem)
  {
    return (playItem != null) && ((playItem instanceof OnlinePlayItem)) ? ((OnlinePlayItem)playItem).getTaskInfo() : null;
  }

  @Override
  public boolean downloadVideo(PlayItem playItem)
  {
    boolean result;
    // VIP videos are refused before any download check runs.
    if ((playItem != null) && ((playItem instanceof OnlinePlayItem)) && (((OnlinePlayItem)playItem).isVip()))
    {
      ToastUtil.showToast("\u6682\u4e0d\u652f\u6301VIP\u89c6\u9891\u4e0b\u8f7d\u54e6", 0);
      result = false;
    }
    else if ((canDownload(playItem)) && (!isOfflinePlayable(playItem)))
    {
      // An item that already has a download task gets no second task.
      if (isDownloadable(playItem))
      {
        result = false;
      }
      else
      {
        // The cast is sound here: canDownload is true only for an OnlinePlayItem. The return
        // value reports whether a task exists after adding it.
        String url = this.this$0.downloadByInfo ? DownloadHelper.buildDownloadUrl((OnlinePlayItem)playItem) : playItem.getDownloadUrl();
        String name = ((OnlinePlayItem)playItem).getDisplayName();
        DownloadVideoInfo info = this.this$0.downloadByInfo ? playItem.getDownloadVideoInfo() : null;
        DownloadHelper.addTask(this.this$0.activity.getApplicationContext(), url, name, info);
        result = isDownloadable(playItem);
      }
    }
    else
    {
      this.this$0.showMessage("\u6b64\u89c6\u9891\u4e0d\u652f\u6301\u4e0b\u8f7d\uff01");
      result = false;
    }
    return result;
  }

  @Override
  public boolean isAdEligible()
  {
    // Ads are allowed only outside DLNA, for sources other than the three codes listed, and for
    // online playlists that are not short videos.
    return (!this.this$0.dlnaMode) && ((this.this$0.source == null)
        || ((!this.this$0.source.equals("106")) && (!this.this$0.source.equals("105")) && (!this.this$0.source.equals("108")))) && (this.this$0.playList != null)
        && (PlayerSettings.isOnlinePlaylist(this.this$0.playList)) && (!MovieType.isShortVideo(this.this$0.playList.getMovieInfo().type));
  }

  @Override
  public boolean isDlnaAdRequired()
  {
    if ((this.this$0.dlnaMode) || (this.this$0.source == null) || (!this.this$0.source.equals("108")))
    {
    }
    return false;
  }

  @Override
  public boolean notifyItemAdded(PlayItem playItem)
  {
    if (this.this$0.playerCallback != null)
      this.this$0.playerCallback.onItemAdded(playItem);
    return true;
  }

  @Override
  public boolean isDlnaAdBlocked()
  {
    if ((this.this$0.dlnaMode) || (this.this$0.source == null) || (!this.this$0.source.equals("108")))
    {
    }
    return false;
  }

  @Override
  public boolean isCollected()
  {
    boolean result;
    if (this.this$0.playList == null)
    {
      result = false;
    }
    else
    {
      try
      {
        PlayItem playItem = this.this$0.playList.getCurrentItem();
        if ((playItem != null) && (PlayerSettings.isOnlineItem(playItem)))
        {
          int movieId = ((OnlinePlayItem)playItem).getMovieId();
          VideoCollection videoCollection = new VideoCollectionDao().getVideoCollection(movieId);
          // A record that reports isNewRecord() counts as not collected.
          if ((videoCollection != null) && (!videoCollection.isNewRecord()))
            return true;
        }
      }
      catch (Exception e)
      {
        // A DAO failure is logged and treated as not collected.
        if (e != null)
          XLLog.e("KankanPlayerView", e.getMessage());
      }
      result = false;
    }
    return result;
  }

  @Override
  public boolean hasMultipleEpisodes()
  {
    if ((this.this$0.dlnaMode) || (this.this$0.source == null) || (!this.this$0.source.equals("108")))
    {
    }
    return false;
  }

  @Override
  public boolean isFollowed()
  {
    try
    {
      // Any exception, including a missing playlist, is swallowed and treated as not followed.
      PlayItem playItem = this.this$0.playList.getCurrentItem();
      if ((playItem != null) && (PlayerSettings.isOnlineItem(playItem)))
      {
        int movieId = ((OnlinePlayItem)playItem).getMovieId();
        VideoFollow follow = new VideoFollowDao().findByMovieId(movieId);
        if ((follow != null) && (!follow.isNewRecord()))
          return true;
      }
    }
    catch (Exception e)
    {
    }
    return false;
  }

  @Override
  public boolean onItemMarked(PlayItem playItem)
  {
    if (this.this$0.playerCallback != null)
      this.this$0.playerCallback.onItemMarked(playItem);
    return true;
  }

  @Override
  public boolean onItemCollected(PlayItem playItem)
  {
    if (this.this$0.playerCallback != null)
      this.this$0.playerCallback.onItemCollected(playItem);
    return true;
  }

  @Override
  public boolean hasMultipleTracks()
  {
    boolean result = false;
    // Definition switching is offered only with the full player, and only for online, non-short
    // items that have at least one definition.
    if ((this.this$0.kankanPlayerSupported) && (this.this$0.playList != null) && (PlayerSettings.isOnlinePlaylist(this.this$0.playList)))
    {
      PlayItem playItem = this.this$0.playList.getCurrentItem();
      boolean shortVideo = MovieType.isShortVideo(this.this$0.playList.getMovieInfo().type);
      if ((playItem != null) && (PlayerSettings.isOnlineItem(playItem)) && (!shortVideo))
      {
        Set<Integer> definitions = playItem.getDefinitions();
        if ((definitions != null) && (definitions.size() > 0))
          result = true;
      }
    }
    return result;
  }

  @Override
  public boolean isExitAllowed()
  {
    boolean result;
    // DLNA mode never allows exit from here. A local playlist with more than one item always does.
    if (this.this$0.dlnaMode)
    {
      result = false;
    }
    else if ((PlayerSettings.isLocalPlaylist(this.this$0.playList)) && (this.this$0.playList.getCount() > 1))
    {
      result = true;
    }
    else
    {
      if ((this.this$0.playList != null) && (PlayerSettings.isOnlinePlaylist(this.this$0.playList)))
      {
        // An online playlist in play mode 1 never allows exit.
        if (((LocalMediaSource)this.this$0.playList).playMode == 1)
          return false;
        if (this.this$0.playList.getCount() > 1)
          return true;
      }
      result = false;
    }
    return result;
  }

  @Override
  public KankanMediaPlayer getMediaPlayer()
  {
    return this.this$0.videoView.getMediaPlayer();
  }

  @Override
  public int getPlayerType()
  {
    return this.this$0.screenMode;
  }

  @Override
  public void onExitRequested(int screenMode)
  {
    if (this.this$0.dlnaMode)
    {
      // DLNA mode always takes its own exit path, whatever the screen mode.
      KankanPlayerView.access$12100(this.this$0, true);
    }
    else if (PlayerSettings.isFullScreen(screenMode))
    {
      if (this.this$0.fullScreenOnly)
      {
        // An ad cut off by quitting is recorded as a QUIT_PLAYER break.
        if (this.this$0.adPlaying)
        {
          KankanPlayerView.access$7000(this.this$0, AdExtralStatisticsUtil.Ad2BreakCount.QUIT_PLAYER);
          DataProxy.getInstance().oneMoviePlayAdvertisementTimes("", false);
        }
        if (this.this$0.playerCallback != null)
          this.this$0.playerCallback.onExit(screenMode);
        // 8 is View.GONE, so the view is hidden and no longer takes up layout space.
        if (this.this$0.videoView != null)
          this.this$0.videoView.setVisibility(8);
      }
      else if (((!(this.this$0.activity instanceof KankanPlayerActivity)) && (!(this.this$0.activity instanceof KankanPlayerExportActivity)))
          || (this.this$0.playerCallback == null))
      {
        // Outside the player activities, or with no callback, leaving full screen drops back to
        // small screen (mode 1) instead of exiting.
        this.this$0.screenController.switchMode(1);
      }
      else
      {
        this.this$0.playerCallback.onExit(this.this$0.screenMode);
      }
    }
    else if (PlayerSettings.isSmallScreen(screenMode))
    {
      if (this.this$0.adPlaying)
      {
        KankanPlayerView.access$7000(this.this$0, AdExtralStatisticsUtil.Ad2BreakCount.QUIT_PLAYER);
        DataProxy.getInstance().oneMoviePlayAdvertisementTimes("", false);
      }
      if (this.this$0.playerCallback != null)
      {
        if (this.this$0.videoView != null)
          this.this$0.videoView.setVisibility(8);
        this.this$0.playerCallback.onExit(screenMode);
      }
      else if (this.this$0.activity != null)
      {
        // In DetailActivity the video is hidden and back navigation is used. In any other
        // activity, the activity is finished.
        if ((this.this$0.activity instanceof DetailActivity))
        {
          if (this.this$0.videoView != null)
            this.this$0.videoView.setVisibility(8);
          this.this$0.activity.onBackPressed();
        }
        else
        {
          this.this$0.activity.finish();
        }
      }
    }
  }

  @Override
  public boolean isMenuEnabled()
  {
    return true;
  }

  @Override
  public boolean onDlnaClicked(PlayItem playItem)
  {
    boolean result;
    if (DlnaController.getInstance() == null)
    {
      result = false;
    }
    else
    {
      DlnaController.getInstance().showDeviceDialog(this.this$0.activity, new DlnaDeviceSelectListener(this));
      MobclickAgent.onEvent(this.this$0.getContext(), "DlnaClick");
      // The video title is logged only for online playlists or source "104".
      if ((PlayerSettings.isOnlinePlaylist(this.this$0.playList)) || ("104".equals(this.this$0.source)))
        UMengEventUtil.onEvent(this.this$0.getContext(), "DlnaClickName", "video_name", this.this$0.playList.getMovieInfo().title);
      result = true;
    }
    return result;
  }

  @Override
  public void onControllerShown(int screenMode)
  {
    // The floating panel and the bottom controller are never visible at the same time. Showing the
    // controller hides the panel.
    if ((!this.this$0.dlnaMode) && (this.this$0.playList != null) && (this.this$0.playList.isReady()) && (this.this$0.playList.getCurrentItem().supportsFloatingPanel()))
    {
      this.this$0.floatingPanel.hide();
      this.this$0.controllerBottom.setVisibility(0);
    }
  }

  @Override
  public void onControllerHidden(int screenMode)
  {
    if ((!this.this$0.dlnaMode) && (this.this$0.playList != null) && (this.this$0.playList.isReady()) && (this.this$0.playList.getCurrentItem().supportsFloatingPanel())
        && ((PlayerSettings.isSmallScreen(this.this$0.screenMode)) || ((PlayerSettings.isFullScreen(this.this$0.screenMode)) && (!this.this$0.panelDisabled))))
    {
      this.this$0.controllerBottom.setVisibility(4);
      this.this$0.floatingPanel.show();
    }
  }

  @Override
  public void onSwitchVideo(PlayItem fromItem, PlayItem toItem)
  {
    KankanPlayerView.access$7200(this.this$0, CloudRecordReportAction.SWITCH);
    this.this$0.danmakuController.clear();
    if (this.this$0.adPlaying)
    {
      KankanPlayerView.access$7000(this.this$0, AdExtralStatisticsUtil.Ad2BreakCount.SWITCH_VIDEO);
      if (this.this$0.playList != null)
      {
        PlayItem currentItem = this.this$0.playList.getCurrentItem();
        if (currentItem != null)
        {
          // ads longer than 30 seconds record how long they were watched
          if ((this.this$0.advertisementView != null) && (this.this$0.advertisementView.getAdvertisementDuration() / 1000 > 30))
          {
            int adPlayedTime = this.this$0.advertisementView.getAdPlayedTime();
            if (adPlayedTime >= 30)
              DataProxy.getInstance().updateAdPlayedTime(adPlayedTime);
          }
          // The ad counter for the current video is updated whenever a switch interrupts an ad,
          // whatever its length.
          DataProxy.getInstance().oneMoviePlayAdvertisementTimes("" + currentItem.getVideoId(), false);
        }
      }
    }
    if (this.this$0.videoSwitchListener != null)
      this.this$0.videoSwitchListener.onVideoSwitched();
  }

  @Override
  public void onLockChanged(boolean locked)
  {
    if (this.this$0.controllerLocked != locked)
    {
      this.this$0.controllerLocked = locked;
      if (this.this$0.controllerLocked)
      {
      }
    }
  }

  @Override
  public void onUserInteraction()
  {
    // User interaction is reported only outside ads and outside DLNA mode.
    if ((!this.this$0.adPlaying) && (!this.this$0.dlnaMode) && (!this.this$0.adPlaying))
      this.this$0.statisticsListener.onInteraction();
  }

  public boolean isAdPlaying()
  {
    return this.this$0.adPlaying;
  }

  @Override
  public boolean playWithAdvertisement(PlayItem playItem, int playType, boolean playAdvertisement)
  {
    int videoId = 0;
    long length = 0L;
    // A LocalMediaSource in play mode 1 never shows ads. Any ad already running is torn down and
    // the controllers are made usable again before the video plays.
    if ((this.this$0.playList instanceof LocalMediaSource) && (((LocalMediaSource)this.this$0.playList).playMode == 1))
    {
      if (this.this$0.adPlaying)
      {
        this.this$0.adPlaying = false;
        this.this$0.advertisementView.stop();
        this.this$0.advertisementView.resetProgress();
        this.this$0.advertisementView.hideCountdown();
        this.this$0.advertisementView.hideSkipButton();
        this.this$0.advertisementView.hideDetailButton();
        this.this$0.advertisementView.player.release();
        this.this$0.controllerBottom.setShowValid(true);
        this.this$0.controllerBottom.setVisibility(0);
        this.this$0.controllerTop.setShowValid(true);
        this.this$0.controllerExtra.setShowValid(true);
      }
      playVideo(playItem, playType, false, null);
    }
    else if (playAdvertisement)
    {
      int episodeId;
      boolean cached;
      int requestAd;
      // Online playlists request an ad only on Wi-Fi and only when productId is 0 or less. Local
      // playlists always request one and pass their cached flag.
      if ((PlayerSettings.isOnlinePlaylist(this.this$0.playList)) && (NetworkTipHelper.isWifiConnected()) && (this.this$0.playList.getMovieInfo().productId <= 0))
      {
        videoId = playItem.getVideoId();
        episodeId = playItem.getEpisodeId();
        length = playItem.getLength();
        cached = false;
        requestAd = 1;
      }
      else if (PlayerSettings.isLocalPlaylist(this.this$0.playList))
      {
        cached = this.this$0.playList.isCached();
        videoId = playItem.getVideoId();
        episodeId = playItem.getEpisodeId();
        length = playItem.getLength();
        requestAd = 1;
      }
      else
      {
        requestAd = 0;
        episodeId = 0;
        cached = false;
      }
      if (requestAd != 0)
      {
        // The ad result arrives later through the callback, which receives the item, play type and
        // ad flag and starts playback. This method returns true before that happens.
        AdPlayStatistics.getInstance()
            .loadAdvertisement(videoId, episodeId, ChannelType.getName(this.this$0.playList.getMovieInfo().type), this.this$0.playList.getMovieInfo().label, cached, length,
            new AdvertisementCallback(this, playItem, playType, playAdvertisement));
      }
      else
      {
        playVideo(playItem, playType, playAdvertisement, null);
      }
    }
    else
    {
      playVideo(playItem, playType, playAdvertisement, null);
    }
    // True means only that the request was dispatched, not that playback started.
    return true;
  }

  @Override
  public void onPopupDismissed()
  {
    // Danmaku restarts only in screen mode 0. onPopupShown stops it in every mode.
    if ((this.this$0.isDanmakuSupported()) && (AppPrefs.getInstance().isDanmuShowStatus()) && (this.this$0.screenMode == 0))
    {
      this.this$0.danmakuController.start();
      this.this$0.refreshDanmaku();
    }
    this.this$0.statisticsListener.onPopupClosed();
  }

  @Override
  public void onPopupShown()
  {
    this.this$0.danmakuController.stop();
    this.this$0.hideDanmaku();
    this.this$0.statisticsListener.onPopupOpened();
  }

  public boolean isOfflinePlayable(PlayItem playItem)
  {
    // An item counts as playable offline only with the full player, outside DLNA, and when it is
    // an already downloaded online item.
    return (this.this$0.kankanPlayerSupported) && (!this.this$0.dlnaMode) && (playItem != null) && ((playItem instanceof OnlinePlayItem)) && (playItem.isDownloaded());
  }

  @Override
  public boolean isRestrictedSource()
  {
    return (this.this$0.source != null) && ((this.this$0.source.equals("108")) || (this.this$0.source.equals("110")));
  }

  @Override
  public PlayRequest getPlayList()
  {
    return this.this$0.playList;
  }

  @Override
  public void onEpisodePanelToggled(boolean show)
  {
    // The episode panel cannot be toggled while an ad is playing.
    if (!isAdPlaying())
      this.this$0.episodePanel.toggle(show, this, this.this$0.playList);
  }
}
