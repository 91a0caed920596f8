/*
 * Acts as the controller callback for one player view: the controllers call in to pause, resume,
 * seek, switch episodes, change screen mode, download, exit and query state, and each call reads
 * or writes fields of that shared view. Play requests pass through playWithAdvertisement, which
 * either hands the item to an ad-loading callback or calls playVideo directly. playVideo then
 * applies VIP gating, may start an ad instead, loads danmaku, picks a player core, sets up the
 * loading view and opens the url. Duration and position are cached so controllers keep seeing the
 * last positive value while the engine reports zero. Many answers turn on the view's dlnaMode
 * flag, its source string and the kind of playlist it holds.
 */
package com.cyvolio.kankan.player.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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
 * Reaches straight into package-visible fields of KankanPlayerView and its static helpers, so it
 * only works alongside that class in this package.
 */
class KankanPlayerViewCallback
  implements KankanControllerViewBase.PlayerControllerCallback
{
  /**
   * Final, and the only route to player state; every method below reads or changes the view
   * through it.
   */
  final KankanPlayerView playerView;
  /**
   * Last duration above zero reported by the video view; playVideo sets it back to 0 so a new
   * video does not show the previous one's length.
   */
  private int cachedDuration;
  /**
   * Last position above zero reported by the video view; playVideo resets it along with
   * cachedDuration.
   */
  private int cachedPosition;

  KankanPlayerViewCallback(KankanPlayerView view)
  {
    this.playerView = view;
    this.cachedDuration = 0;
    this.cachedPosition = 0;
  }

  @Override
  public void resumePlayback()
  {
    // isReadyToPlay returns true unconditionally in this class, so the start always runs.
    if (isReadyToPlay())
    {
      // Starts the engine first, then puts all four controllers into the playing state so their
      // buttons match.
      this.playerView.videoView.start();
      this.playerView.controllerTop.setPlaying(true);
      this.playerView.controllerBottom.setPlaying(true);
      this.playerView.controllerSide.setPlaying(true);
      this.playerView.controllerExtra.setPlaying(true);
      PlaybackTracker.markPlaying();
    }
  }

  @Override
  public void pausePlayback()
  {
    // Guards against a missing video view and against streams that cannot pause; when either
    // holds, the controllers keep their current state.
    if ((this.playerView.videoView != null) && (this.playerView.videoView.canPause()))
    {
      this.playerView.videoView.pause();
      this.playerView.controllerTop.setPlaying(false);
      this.playerView.controllerBottom.setPlaying(false);
      this.playerView.controllerSide.setPlaying(false);
      this.playerView.controllerExtra.setPlaying(false);
      // In DLNA mode the tracker is still marked playing after a local pause; only non-DLNA
      // playback is marked paused.
      if (this.playerView.dlnaMode)
        PlaybackTracker.markPlaying();
      else
        PlaybackTracker.markPaused();
    }
  }

  @Override
  public boolean playNextEpisode()
  {
    boolean result = false;
    // Does nothing and returns false unless isPlayQueueActive finds another part or item to move
    // to.
    if (isPlayQueueActive())
    {
      this.playerView.danmakuController.clear();
      // An ad cut short by switching is reported as a break, and the ad-times record for the
      // current video id is updated before the item changes.
      if (this.playerView.adPlaying)
      {
        KankanPlayerView.reportAdBreak(this.playerView, AdExtralStatisticsUtil.Ad2BreakCount.SWITCH_VIDEO);
        if (this.playerView.playList != null)
        {
          PlayItem currentItem = this.playerView.playList.getCurrentItem();
          if (currentItem != null)
            DataProxy.getInstance().oneMoviePlayAdvertisementTimes("" + currentItem.getVideoId(), false);
        }
      }
      PlayItem playItem = this.playerView.playList.getCurrentItem();
      if (playItem != null)
      {
        // The current item is reset before moving. The next part of the same item wins over the
        // next playlist item, so an item on part 2 of 3 goes to part 3, and only after its last
        // part does the list advance.
        playItem.reset();
        if (playItem.hasNextPart())
        {
          playItem.moveToNextPart();
          // Switches use play type 1; DLNA never gets an ad on a switch, while other modes follow
          // the view's adOnSwitch flag.
          result = this.playerView.dlnaMode ? playWithAdvertisement(playItem, 1, false) : playWithAdvertisement(playItem, 1, this.playerView.adOnSwitch);
        }
        else if (this.playerView.playList.hasNext())
        {
          PlayItem nextItem = this.playerView.playList.moveToNext();
          result = this.playerView.dlnaMode ? playWithAdvertisement(nextItem, 1, false) : playWithAdvertisement(nextItem, 1, this.playerView.adOnSwitch);
        }
        else if (this.playerView.activity != null)
        {
          // With no part or item left, a toast is posted to the UI thread and the result stays
          // false.
          this.playerView.activity.runOnUiThread(new ShowNoNextVideoToast(this));
        }
      }
    }
    return result;
  }

  @Override
  public int getDuration()
  {
    // Example: while a new stream prepares, the engine may report 0, and this returns the cached
    // value, such as 125000, instead of letting the bar jump to zero.
    int duration = this.playerView.videoView.getDuration();
    if (duration > 0)
      this.cachedDuration = duration;
    return this.cachedDuration;
  }

  @Override
  public int getCurrentPosition()
  {
    // Same caching as getDuration: a position of 0 or below returns the last positive one.
    int position = this.playerView.videoView.getCurrentPosition();
    if (position > 0)
      this.cachedPosition = position;
    return this.cachedPosition;
  }

  @Override
  public void seekTo(int position)
  {
    this.playerView.videoView.seekTo(position);
    // Danmaku follow the seek only outside ads, in full screen, when the view supports them and
    // the user has them switched on. The position is stored, synced and then redrawn.
    if ((!this.playerView.adPlaying) && (PlayerSettings.isFullScreen(this.playerView.screenMode)) && (this.playerView.isDanmakuSupported()) && (AppPrefs.getInstance().isDanmuShowStatus()))
    {
      KankanPlayerView.setDanmakuPosition(this.playerView, position, false);
      this.playerView.danmakuController.syncPosition(position);
      this.playerView.refreshDanmaku();
    }
  }

  @Override
  public boolean isPlaying()
  {
    return this.playerView.videoView.isPlaying();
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
    // True when a local playlist has a next item. Otherwise a LocalMediaSource still counts as
    // active if its current item has another part or the list has a next item. Example: a
    // single-item local source on part 1 of 2 returns true, and on its last part returns false.
    boolean result = true;
    if ((!PlayerSettings.isLocalPlaylist(this.playerView.playList)) || (!this.playerView.playList.hasNext()))
    {
      if ((this.playerView.playList != null) && ((this.playerView.playList instanceof LocalMediaSource)))
      {
        PlayItem playItem = this.playerView.playList.getCurrentItem();
        if (((playItem != null) && (playItem.hasNextPart())) || (this.playerView.playList.hasNext()))
          return result;
      }
      result = false;
    }
    return result;
  }

  @Override
  public boolean playVideo(PlayItem playItem, int playType, boolean playAdvertisement, Advertisement advertisement)
  {
    // Logs the time elapsed since the application's recorded launch time.
    XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
    // Cached duration and position are cleared before anything else, so getCurrentPosition later
    // in this method reflects only the engine.
    this.cachedDuration = 0;
    this.cachedPosition = 0;
    boolean result;
    // A null item opens nothing and returns false.
    if (playItem == null)
    {
      result = false;
    }
    else if ((!playAdvertisement) && ((playItem instanceof OnlinePlayItem)) && (((OnlinePlayItem)playItem).isVip()) && (this.playerView.getLoginType() < 1))
    {
      // VIP video without login: stop playback and show the VIP tip instead
      if (this.playerView.screenController.getMode() == 2)
        MiniFloatWindowManager.getInstance().close();
      // Playback is blocked only for non-ad requests of an online VIP item while the login type is
      // below 1. The mini window is closed when the screen controller reports mode 2, playback
      // stops, the VIP tip shows and the uri is cleared.
      this.playerView.screenController.stopPlayback();
      this.playerView.vipTipView.show(playItem.getTitle());
      if (this.playerView.videoView != null)
        this.playerView.videoView.setVideoURI(null);
      this.playerView.onVipBlocked();
      result = false;
    }
    else
    {
      // The url is read before reset and refresh and is the one opened, unless the
      // unsupported-device branch below replaces it.
      String url = playItem.getUrl();
      playItem.reset();
      playItem.refresh();
      if (!this.playerView.kankanPlayerSupported)
      {
        XLLog.d("KankanPlayerView", "\u8bbe\u5907\u4e0d\u652f\u6301kankan\u64ad\u653e\u5668\u67b6\u6784");
        // Without the player architecture, only getPlayUrl(0) is tried. An empty result shows a
        // toast, asks the callback to exit and returns true even though nothing was opened.
        url = playItem.getPlayUrl(0);
        if (TextUtils.isEmpty(url))
        {
          ToastUtil.showToast(this.playerView.getResources().getString(R.string.player_low_device_supported), Toast.LENGTH_LONG);
          if (this.playerView.playerCallback != null)
            this.playerView.playerCallback.onExit(this.playerView.screenMode);
          return true;
        }
      }
      this.playerView.setPlayUrl(url);
      XLLog.d("KankanPlayerView", "\u64ad\u653e\u5e7f\u544a:playAdvertisement = " + playAdvertisement);
      // When an ad is requested and none was passed in, one is fetched from the ad manager; when
      // no ad is requested, any passed ad is dropped.
      if (playAdvertisement)
      {
        if (advertisement == null)
          advertisement = AdvertisementManager.getInstance().getAdvertisement(this.playerView.getContext());
      }
      else
      {
        advertisement = null;
      }
      // offlineAd becomes 1 only for an ad of type OFFLINE_AD; with no ad it stays 0.
      int offlineAd = 0;
      if (advertisement != null)
        offlineAd = advertisement.mAdType == Advertisement.AdType.OFFLINE_AD ? 1 : 0;
      // an online ad is only shown when the network check passes; otherwise the video starts directly
      showAd:
      {
        // The ad path needs both the view's adEnabled flag and the request. An online ad also
        // needs wifi; without it, the labeled block is left and the video plays directly.
        if ((this.playerView.adEnabled) && (playAdvertisement))
        {
          if (offlineAd == 0)
          {
            NetworkTipHelper.getInstance();
            if (!NetworkTipHelper.isWifiConnected())
              break showAd;
          }
          if ((this.playerView.dlnaMode) && (this.playerView.dlnaPanel != null))
            this.playerView.dlnaPanel.setState(1);
          // Item and type go into the view's pending fields, and startAd runs. The method returns
          // true without opening the video url here.
          this.playerView.videoView.setOnVideoPlayingListener(new AlwaysAllowNextVideo(this));
          this.playerView.pendingPlayItem = playItem;
          this.playerView.pendingPlayType = playType;
          KankanPlayerView.startAd(this.playerView, 0);
          PlaybackTracker.markPlaying();
          return true;
        }
      }
      // An ad view still showing is stopped before the real video begins.
      if ((this.playerView.advertisementView != null) && (this.playerView.advertisementView.isShowing()))
        this.playerView.advertisementView.stop();
      PlaybackTracker.markPlaying();
      // Danmaku are loaded whenever they are supported and switched on. They are only made
      // visible, refreshed and set back to position 0 when the screen mode is 0.
      if ((this.playerView.isDanmakuSupported()) && (AppPrefs.getInstance().isDanmuShowStatus()))
      {
        this.playerView.danmakuController.load(playItem, this.playerView.screenController, 0, true);
        if (this.playerView.screenMode == 0)
        {
          this.playerView.danmakuController.setShowing(AppPrefs.getInstance().isDanmuShowStatus());
          this.playerView.refreshDanmaku();
          this.playerView.danmakuPosition = 0;
        }
      }
      // Core selection goes in order and later assignments overwrite earlier ones. The low-device
      // check then the DLNA check come last, so DLNA wins: an .mkv url in DLNA mode on an
      // unsupported device ends with create(2).
      if (PlayerSettings.isLocalItem(playItem))
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u672c\u5730\u89c6\u9891");
        this.playerView.playerCore = PlayerFactory.create(1);
      }
      else if (PlayerSettings.isOnlineItem(playItem))
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u7f51\u7edc\u89c6\u9891");
        this.playerView.playerCore = PlayerFactory.create(1);
      }
      if (!TextUtils.isEmpty(url))
      {
        // The extension test lower-cases with Locale.US, so ".MP4" matches ".mp4" whatever the
        // device locale.
        if (url.toLowerCase(Locale.US).endsWith(".xv"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:xv\u89c6\u9891");
          this.playerView.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".flv"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:flv\u89c6\u9891");
          this.playerView.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".mkv"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:mkv\u89c6\u9891");
          this.playerView.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".rmvb"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:rmvb\u89c6\u9891");
          this.playerView.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".avi"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:avi\u89c6\u9891");
          this.playerView.playerCore = PlayerFactory.create(1);
        }
        else if (url.toLowerCase(Locale.US).endsWith(".mp4"))
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:mp4\u89c6\u9891");
          this.playerView.playerCore = PlayerFactory.create(1);
        }
        else
        {
          XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u672a\u77e5\u683c\u5f0f");
          this.playerView.playerCore = PlayerFactory.create(1);
        }
      }
      if (!this.playerView.kankanPlayerSupported)
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:\u4f4e\u7aef\u673a\u64ad\u653e\u67b6\u6784\u6a21\u5f0f");
        this.playerView.playerCore = PlayerFactory.create(0);
      }
      if (this.playerView.dlnaMode)
      {
        XLLog.d("KankanPlayerView", "\u64ad\u653e\u7c7b\u578b:.DLNA\u64ad\u653e");
        this.playerView.playerCore = PlayerFactory.create(2);
      }
      // Every play type sets the loading title and tip. Type 0 also marks the first play, type 1
      // notifies the callback of an episode change, and types 3 and 4 zero both the played and
      // start positions.
      if (playType == 0)
      {
        XLLog.d("KankanPlayerView", "playType>>\u9996\u6b21\u64ad\u653e");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u9996\u6b21\u64ad\u653e:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        this.playerView.firstPlay = true;
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 1)
      {
        XLLog.d("KankanPlayerView", "playType>>\u5207\u6362\u96c6\u6570");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u5207\u6362\u96c6\u6570:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_loading));
        if (this.playerView.playerCallback != null)
          this.playerView.playerCallback.onEpisodeChanged(playItem);
      }
      else if (playType == 2)
      {
        XLLog.d("KankanPlayerView", "playType>>\u5207\u6362\u6e05\u6670\u5ea6");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u5207\u6362\u6e05\u6670\u5ea6:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        // Type 2 resumes from the current engine position. Because the caches were cleared at the
        // top of this method, an engine reporting 0 gives a start position of 0. The callback is
        // then told the definition changed.
        this.playerView.startPosition = getCurrentPosition();
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_switching));
        if (this.playerView.playerCallback != null)
          this.playerView.playerCallback.onDefinitionChanged(playItem);
      }
      else if (playType == 3)
      {
        XLLog.d("KankanPlayerView", "playType>>\u5b8c\u6210\u540e\u91cd\u64ad");
        XLLog.d("KankanPlayerView", "KankanPlayerView,playVideo,\u5b8c\u6210\u540e\u91cd\u64ad:" + (System.currentTimeMillis() - PhoneKankanApplication.lastLaunchTime));
        this.playerView.playedPosition = 0;
        this.playerView.startPosition = 0;
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 4)
      {
        XLLog.d("KankanPlayerView", "playType>>\u9519\u8bef\u540e\u91cd\u64ad");
        this.playerView.playedPosition = 0;
        this.playerView.startPosition = 0;
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 5)
      {
        XLLog.d("KankanPlayerView", "playType>>DLNA\u8fdb\u5165\u65f6\u64ad\u653e");
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_loading));
      }
      else if (playType == 6)
      {
        XLLog.d("KankanPlayerView", "playType>>DLNA\u9000\u51fa\u65f6\u64ad\u653e");
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_loading));
      }
      else
      {
        XLLog.d("KankanPlayerView", "playType>>\u672a\u77e5\u64ad\u653e");
        this.playerView.loadingView.setLoadingTitle(playItem.getTitle());
        this.playerView.loadingView.setLoadingTip(this.playerView.getResources().getString(R.string.player_video_loading));
      }
      // The loading view is shown before openUrl, and the method returns whatever openUrl reports.
      this.playerView.showLoading();
      XLLog.d("KankanPlayerView", "\u64ad\u653e>>url origin = %s " + url);
      result = KankanPlayerView.openUrl(this.playerView, url);
    }
    return result;
  }

  @Override
  public void onPlayerTypeChanged(int screenMode)
  {
    // A request for the mode that is already active is ignored, and so is any request when the
    // player is fixed to full screen. The orientation step runs only when switchScreenMode accepts the
    // new mode.
    if ((this.playerView.screenMode != screenMode) && (!this.playerView.fullScreenOnly))
    {
      if (PlayerSettings.isFullScreen(screenMode))
      {
        if (KankanPlayerView.switchScreenMode(this.playerView, screenMode))
          KankanPlayerView.setRotation(this.playerView, 270);
      }
      else if ((PlayerSettings.isSmallScreen(screenMode)) && (KankanPlayerView.switchScreenMode(this.playerView, screenMode)))
      {
        KankanPlayerView.setRotation(this.playerView, 0);
      }
    }
  }

  @Override
  public boolean canDownload(PlayItem playItem)
  {
    boolean result;
    // Downloads are refused on devices without the player architecture and in DLNA mode.
    if (!this.playerView.kankanPlayerSupported)
    {
      result = false;
    }
    else if (this.playerView.dlnaMode)
    {
      result = false;
    }
    else
    {
      // Only online items can download. They must support download and then be allowed; anything
      // else falls through to false.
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
    // True only when an online item already has a download task; callers treat this as "a task
    // exists".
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
    // VIP items are refused with a toast before any other check.
    if ((playItem != null) && ((playItem instanceof OnlinePlayItem)) && (((OnlinePlayItem)playItem).isVip()))
    {
      ToastUtil.showToast("\u6682\u4e0d\u652f\u6301VIP\u89c6\u9891\u4e0b\u8f7d\u54e6", 0);
      result = false;
    }
    else if ((canDownload(playItem)) && (!isOfflinePlayable(playItem)))
    {
      // An item that already has a task is not added again and returns false.
      if (isDownloadable(playItem))
      {
        result = false;
      }
      else
      {
        // The cast is sound here: canDownload is true only for an OnlinePlayItem. The return
        // value reports whether a task exists after adding it.
        String url = this.playerView.downloadByInfo ? DownloadHelper.buildDownloadUrl((OnlinePlayItem)playItem) : playItem.getDownloadUrl();
        String name = ((OnlinePlayItem)playItem).getDisplayName();
        // Extra video info is passed only when the view downloads by info; otherwise the task gets
        // null.
        DownloadVideoInfo info = this.playerView.downloadByInfo ? playItem.getDownloadVideoInfo() : null;
        DownloadHelper.addTask(this.playerView.activity.getApplicationContext(), url, name, info);
        result = isDownloadable(playItem);
      }
    }
    else
    {
      this.playerView.showMessage("\u6b64\u89c6\u9891\u4e0d\u652f\u6301\u4e0b\u8f7d\uff01");
      result = false;
    }
    return result;
  }

  @Override
  public boolean isAdEligible()
  {
    // Ads apply only outside DLNA, for a null source or a source other than "105", "106" or "108",
    // on an online playlist whose movie is not a short video.
    return (!this.playerView.dlnaMode) && ((this.playerView.source == null)
        || ((!this.playerView.source.equals("106")) && (!this.playerView.source.equals("105")) && (!this.playerView.source.equals("108")))) && (this.playerView.playList != null)
        && (PlayerSettings.isOnlinePlaylist(this.playerView.playList)) && (!MovieType.isShortVideo(this.playerView.playList.getMovieInfo().type));
  }

  @Override
  public boolean isDlnaAdRequired()
  {
    if ((this.playerView.dlnaMode) || (this.playerView.source == null) || (!this.playerView.source.equals("108")))
    {
    }
    return false;
  }

  @Override
  public boolean notifyItemAdded(PlayItem playItem)
  {
    // Forwards to the view callback when one exists and reports true either way.
    if (this.playerView.playerCallback != null)
      this.playerView.playerCallback.onItemAdded(playItem);
    return true;
  }

  @Override
  public boolean isDlnaAdBlocked()
  {
    if ((this.playerView.dlnaMode) || (this.playerView.source == null) || (!this.playerView.source.equals("108")))
    {
    }
    return false;
  }

  @Override
  public boolean isCollected()
  {
    boolean result;
    // A null playlist returns false without touching the database.
    if (this.playerView.playList == null)
    {
      result = false;
    }
    else
    {
      try
      {
        PlayItem playItem = this.playerView.playList.getCurrentItem();
        if ((playItem != null) && (PlayerSettings.isOnlineItem(playItem)))
        {
          // Looks up a saved collection by movie id; only a record that is not new counts as
          // collected.
          int movieId = ((OnlinePlayItem)playItem).getMovieId();
          VideoCollection videoCollection = new VideoCollectionDao().getVideoCollection(movieId);
          if ((videoCollection != null) && (!videoCollection.isNewRecord()))
            return true;
        }
      }
      catch (Exception e)
      {
        // Database or cast failures are logged, and the method falls through to false.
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
    if ((this.playerView.dlnaMode) || (this.playerView.source == null) || (!this.playerView.source.equals("108")))
    {
    }
    return false;
  }

  @Override
  public boolean isFollowed()
  {
    try
    {
      // With no try-level null check, a null playlist throws inside the try and ends in false, as
      // does any lookup failure, and nothing is logged.
      PlayItem playItem = this.playerView.playList.getCurrentItem();
      if ((playItem != null) && (PlayerSettings.isOnlineItem(playItem)))
      {
        int movieId = ((OnlinePlayItem)playItem).getMovieId();
        VideoFollow follow = new VideoFollowDao().findByMovieId(movieId);
        // Same rule as isCollected: a follow record counts only when it is not new.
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
    // Both marking and collecting forward to the view callback when present and always return
    // true.
    if (this.playerView.playerCallback != null)
      this.playerView.playerCallback.onItemMarked(playItem);
    return true;
  }

  @Override
  public boolean onItemCollected(PlayItem playItem)
  {
    if (this.playerView.playerCallback != null)
      this.playerView.playerCallback.onItemCollected(playItem);
    return true;
  }

  @Override
  public boolean hasMultipleTracks()
  {
    boolean result = false;
    // Needs the player architecture and an online playlist; short videos never offer track choice.
    if ((this.playerView.kankanPlayerSupported) && (this.playerView.playList != null) && (PlayerSettings.isOnlinePlaylist(this.playerView.playList)))
    {
      PlayItem playItem = this.playerView.playList.getCurrentItem();
      boolean shortVideo = MovieType.isShortVideo(this.playerView.playList.getMovieInfo().type);
      if ((playItem != null) && (PlayerSettings.isOnlineItem(playItem)) && (!shortVideo))
      {
        Set<Integer> definitions = playItem.getDefinitions();
        // Any non-empty definition set returns true, so an item with the single definition {1}
        // still counts.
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
    // Exit is refused in DLNA mode.
    if (this.playerView.dlnaMode)
    {
      result = false;
    }
    else if ((PlayerSettings.isLocalPlaylist(this.playerView.playList)) && (this.playerView.playList.getCount() > 1))
    {
      result = true;
    }
    else
    {
      if ((this.playerView.playList != null) && (PlayerSettings.isOnlinePlaylist(this.playerView.playList)))
      {
        // An online playlist in play mode 1 refuses exit; otherwise it needs more than one item.
        if (((LocalMediaSource)this.playerView.playList).playMode == 1)
          return false;
        if (this.playerView.playList.getCount() > 1)
          return true;
      }
      result = false;
    }
    return result;
  }

  @Override
  public KankanMediaPlayer getMediaPlayer()
  {
    return this.playerView.videoView.getMediaPlayer();
  }

  @Override
  public int getPlayerType()
  {
    return this.playerView.screenMode;
  }

  @Override
  public void onExitRequested(int screenMode)
  {
    // DLNA exit goes through exitDlna regardless of the screen mode passed in.
    if (this.playerView.dlnaMode)
    {
      KankanPlayerView.exitDlna(this.playerView, true);
    }
    else if (PlayerSettings.isFullScreen(screenMode))
    {
      // In full-screen-only mode, exit closes the player: a running ad is reported as broken, its
      // times are recorded with an empty id, the callback is told, and the video view is hidden.
      if (this.playerView.fullScreenOnly)
      {
        if (this.playerView.adPlaying)
        {
          KankanPlayerView.reportAdBreak(this.playerView, AdExtralStatisticsUtil.Ad2BreakCount.QUIT_PLAYER);
          DataProxy.getInstance().oneMoviePlayAdvertisementTimes("", false);
        }
        if (this.playerView.playerCallback != null)
          this.playerView.playerCallback.onExit(screenMode);
        if (this.playerView.videoView != null)
          this.playerView.videoView.setVisibility(View.GONE);
      }
      else if (((!(this.playerView.activity instanceof KankanPlayerActivity)) && (!(this.playerView.activity instanceof KankanPlayerExportActivity)))
          || (this.playerView.playerCallback == null))
      {
        this.playerView.screenController.switchMode(1);
      }
      else
      {
        // Inside a player activity with a callback, exit is reported using the view's current
        // screen mode rather than the argument.
        this.playerView.playerCallback.onExit(this.playerView.screenMode);
      }
    }
    else if (PlayerSettings.isSmallScreen(screenMode))
    {
      // Small-screen exit also reports a running ad as broken before leaving.
      if (this.playerView.adPlaying)
      {
        KankanPlayerView.reportAdBreak(this.playerView, AdExtralStatisticsUtil.Ad2BreakCount.QUIT_PLAYER);
        DataProxy.getInstance().oneMoviePlayAdvertisementTimes("", false);
      }
      if (this.playerView.playerCallback != null)
      {
        // The video view is hidden before the callback runs, so it is not left visible during the
        // exit.
        if (this.playerView.videoView != null)
          this.playerView.videoView.setVisibility(View.GONE);
        this.playerView.playerCallback.onExit(screenMode);
      }
      else if (this.playerView.activity != null)
      {
        // Without a callback, a detail screen hides the video and handles back, and any other
        // activity is finished.
        if ((this.playerView.activity instanceof DetailActivity))
        {
          if (this.playerView.videoView != null)
            this.playerView.videoView.setVisibility(View.GONE);
          this.playerView.activity.onBackPressed();
        }
        else
        {
          this.playerView.activity.finish();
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
    // With no DLNA controller available, nothing is shown and false is returned.
    if (DlnaController.getInstance() == null)
    {
      result = false;
    }
    else
    {
      DlnaController.getInstance().showDeviceDialog(this.playerView.activity, new DlnaDeviceSelectListener(this));
      // An analytics click event is always sent. The movie title is added only for online
      // playlists or source "104".
      MobclickAgent.onEvent(this.playerView.getContext(), "DlnaClick");
      if ((PlayerSettings.isOnlinePlaylist(this.playerView.playList)) || ("104".equals(this.playerView.source)))
        UMengEventUtil.onEvent(this.playerView.getContext(), "DlnaClickName", "video_name", this.playerView.playList.getMovieInfo().title);
      result = true;
    }
    return result;
  }

  @Override
  public void onControllerShown(int screenMode)
  {
    // When the controller appears on a ready playlist whose current item supports it, the floating
    // panel gives way to the bottom bar.
    if ((!this.playerView.dlnaMode) && (this.playerView.playList != null) && (this.playerView.playList.isReady()) && (this.playerView.playList.getCurrentItem().supportsFloatingPanel()))
    {
      this.playerView.floatingPanel.hide();
      this.playerView.controllerBottom.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onControllerHidden(int screenMode)
  {
    // The reverse swap happens on a small screen, or in full screen unless the panel is disabled.
    // DLNA mode never swaps.
    if ((!this.playerView.dlnaMode) && (this.playerView.playList != null) && (this.playerView.playList.isReady()) && (this.playerView.playList.getCurrentItem().supportsFloatingPanel())
        && ((PlayerSettings.isSmallScreen(this.playerView.screenMode)) || ((PlayerSettings.isFullScreen(this.playerView.screenMode)) && (!this.playerView.panelDisabled))))
    {
      this.playerView.controllerBottom.setVisibility(View.INVISIBLE);
      this.playerView.floatingPanel.show();
    }
  }

  @Override
  public void onSwitchVideo(PlayItem fromItem, PlayItem toItem)
  {
    // The play record is reported as a switch and danmaku cleared before the ad bookkeeping.
    KankanPlayerView.reportPlayRecord(this.playerView, CloudRecordReportAction.SWITCH);
    this.playerView.danmakuController.clear();
    if (this.playerView.adPlaying)
    {
      KankanPlayerView.reportAdBreak(this.playerView, AdExtralStatisticsUtil.Ad2BreakCount.SWITCH_VIDEO);
      if (this.playerView.playList != null)
      {
        PlayItem currentItem = this.playerView.playList.getCurrentItem();
        if (currentItem != null)
        {
          // ads longer than 30 seconds record how long they were watched
          if ((this.playerView.advertisementView != null) && (this.playerView.advertisementView.getAdvertisementDuration() / 1000 > 30))
          {
            int adPlayedTime = this.playerView.advertisementView.getAdPlayedTime();
            if (adPlayedTime >= 30)
              DataProxy.getInstance().updateAdPlayedTime(adPlayedTime);
          }
          DataProxy.getInstance().oneMoviePlayAdvertisementTimes("" + currentItem.getVideoId(), false);
        }
      }
    }
    // The view's switch listener is notified last, after all ad state has been recorded.
    if (this.playerView.videoSwitchListener != null)
      this.playerView.videoSwitchListener.onVideoSwitched();
  }

  @Override
  public void onLockChanged(boolean locked)
  {
    // Only a real change is stored; repeating the same lock state has no effect.
    if (this.playerView.controllerLocked != locked)
    {
      this.playerView.controllerLocked = locked;
      if (this.playerView.controllerLocked)
      {
      }
    }
  }

  @Override
  public void onUserInteraction()
  {
    // Interactions are passed to statistics only when no ad plays and DLNA is off.
    if ((!this.playerView.adPlaying) && (!this.playerView.dlnaMode) && (!this.playerView.adPlaying))
      this.playerView.statisticsListener.onInteraction();
  }

  public boolean isAdPlaying()
  {
    return this.playerView.adPlaying;
  }

  @Override
  public boolean playWithAdvertisement(PlayItem playItem, int playType, boolean playAdvertisement)
  {
    int videoId = 0;
    long length = 0L;
    // A LocalMediaSource in play mode 1 never shows ads. A running ad is torn down, its player
    // released and the controllers re-enabled before the item plays without an ad.
    if ((this.playerView.playList instanceof LocalMediaSource) && (((LocalMediaSource)this.playerView.playList).playMode == 1))
    {
      if (this.playerView.adPlaying)
      {
        this.playerView.adPlaying = false;
        this.playerView.advertisementView.stop();
        this.playerView.advertisementView.resetProgress();
        this.playerView.advertisementView.hideCountdown();
        this.playerView.advertisementView.hideSkipButton();
        this.playerView.advertisementView.hideDetailButton();
        this.playerView.advertisementView.player.release();
        this.playerView.controllerBottom.setShowValid(true);
        this.playerView.controllerBottom.setVisibility(View.VISIBLE);
        this.playerView.controllerTop.setShowValid(true);
        this.playerView.controllerExtra.setShowValid(true);
      }
      playVideo(playItem, playType, false, null);
    }
    else if (playAdvertisement)
    {
      int episodeId;
      boolean cached;
      int requestAd;
      // Online playlists request an ad only on wifi with a product id of 0 or below, using the
      // item's ids and length and cached set to false.
      if ((PlayerSettings.isOnlinePlaylist(this.playerView.playList)) && (NetworkTipHelper.isWifiConnected()) && (this.playerView.playList.getMovieInfo().productId <= 0))
      {
        videoId = playItem.getVideoId();
        episodeId = playItem.getEpisodeId();
        length = playItem.getLength();
        cached = false;
        requestAd = 1;
      }
      else if (PlayerSettings.isLocalPlaylist(this.playerView.playList))
      {
        // Local playlists always request an ad and pass the playlist's cached flag.
        cached = this.playerView.playList.isCached();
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
        // The ad request carries the channel name of the movie type and its label; the item, type
        // and flag are handed to the callback given here.
        AdPlayStatistics.getInstance()
            .loadAdvertisement(videoId, episodeId, ChannelType.getName(this.playerView.playList.getMovieInfo().type), this.playerView.playList.getMovieInfo().label, cached, length,
            new AdvertisementCallback(this, playItem, playType, playAdvertisement));
      }
      else
      {
        // With no ad request, playVideo still gets the true flag, so it may fetch an ad from the
        // manager itself.
        playVideo(playItem, playType, playAdvertisement, null);
      }
    }
    else
    {
      playVideo(playItem, playType, playAdvertisement, null);
    }
    // Returns true on every path, whether playback started now or waits on the ad callback.
    return true;
  }

  @Override
  public void onPopupDismissed()
  {
    // Danmaku restart only in screen mode 0 with support and the user setting on, while statistics
    // hear about the close every time.
    if ((this.playerView.isDanmakuSupported()) && (AppPrefs.getInstance().isDanmuShowStatus()) && (this.playerView.screenMode == 0))
    {
      this.playerView.danmakuController.start();
      this.playerView.refreshDanmaku();
    }
    this.playerView.statisticsListener.onPopupClosed();
  }

  @Override
  public void onPopupShown()
  {
    // Opening a popup stops and hides danmaku unconditionally, which onPopupDismissed undoes when
    // its conditions hold.
    this.playerView.danmakuController.stop();
    this.playerView.hideDanmaku();
    this.playerView.statisticsListener.onPopupOpened();
  }

  public boolean isOfflinePlayable(PlayItem playItem)
  {
    // True only for an online item already downloaded, outside DLNA, on a device with the player
    // architecture.
    return (this.playerView.kankanPlayerSupported) && (!this.playerView.dlnaMode) && (playItem != null) && ((playItem instanceof OnlinePlayItem)) && (playItem.isDownloaded());
  }

  @Override
  public boolean isRestrictedSource()
  {
    // Sources "108" and "110" are restricted; a null source is not.
    return (this.playerView.source != null) && ((this.playerView.source.equals("108")) || (this.playerView.source.equals("110")));
  }

  @Override
  public PlayRequest getPlayList()
  {
    return this.playerView.playList;
  }

  @Override
  public void onEpisodePanelToggled(boolean show)
  {
    // The episode panel cannot be toggled while an ad plays.
    if (!isAdPlaying())
      this.playerView.episodePanel.toggle(show, this, this.playerView.playList);
  }
}
