/*
 * Hosts one KankanPlayerView full screen and serves as its PlayerCallback. onCreate gets a
 * PlayRequest from the overridable createPlayList and closes at once when none is ready; otherwise
 * it hands the list and the Intent to the view and starts play. Lifecycle calls pause and resume
 * the view's controller. The callbacks write the current index and quality back into the Intent,
 * and for online items they toggle play record, follow and collection rows through the DAOs.
 */
package com.cyvolio.kankan.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alnolia.data.local.CaptionListRecord;
import com.alnolia.helper.ActivityHelper;
import com.alnolia.data.local.PlayRecord;
import com.alnolia.data.local.PlayRecordDao;
import com.alnolia.data.local.VideoCollection;
import com.alnolia.data.local.VideoCollectionDao;
import com.alnolia.data.local.VideoFollow;
import com.alnolia.data.local.VideoFollowDao;
import com.alnolia.phone.player.LocalMediaSource;
import com.alnolia.phone.player.OnlinePlayItem;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.kankan.player.core.KankanPlayerView;

/**
 * 看看播放器页面: 横屏全屏播放Intent给出的播放列表(见LocalMediaSource)。收藏和追剧(在线影片)记在本地数据库里; 换集时记下
 * 当前项, 页面重建时从这一项接着播放。离开页面时暂停, 回来时接着播放。
 */
public class KankanPlayerActivity extends Activity implements KankanPlayerView.PlayerCallback {
    /**
     * Stays null when onCreate finishes early, which is why every lifecycle and key method checks
     * it.
     */
    protected KankanPlayerView playerView;
    /**
     * True only when onPause paused a playing video, so onResume does not start a video the user
     * had paused.
     */
    private boolean resumeOnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the player view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ActivityHelper.init(this);
        PlayRequest playList = createPlayList(getIntent());
        if (playList == null || !playList.isReady()) {
            ToastUtil.showToast("无法播放此视频", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        playerView = new KankanPlayerView(this);
        setContentView(playerView);
        playerView.attachActivity(this);
        playerView.setPlayerCallback(this);
        playerView.setVideoPlayList(playList);
        playerView.setIntentInfo(getIntent());
        playerView.initPlayer();
        playerView.startPlay();
    }

    /** 要播放的列表(由Intent的extras得出)。 */
    protected PlayRequest createPlayList(Intent intent) {
        return new LocalMediaSource(intent);
    }

    public KankanPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null && resumeOnStart) {
            playerView.getMediaPlayerController().play();
        }
        // Cleared every time, so a later resume without a matching pause does not restart play.
        resumeOnStart = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null && playerView.isPlaying()) {
            resumeOnStart = true;
            playerView.getMediaPlayerController().pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            // Playback is stopped before the view's resources are released.
            playerView.stopPlayback();
            playerView.release();
        }
    }

    /** 返回键交给播放器(投屏中先退出投屏, 否则关闭页面)。 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && playerView != null) {
            // The view's controller decides what back means for the current player type. Returning
            // true keeps the activity from finishing here, so it closes only through onExit.
            playerView.getMediaPlayerController().back(playerView.getMediaPlayerController().getPlayerType());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExit(int screenMode) {
        finish();
    }

    @Override
    public void onEpisodeChanged(PlayItem playItem) {
        // Stored under index in the launching Intent, so any later read of getIntent() on this
        // page sees the current episode.
        getIntent().putExtra("index", playItem.getIndex());
    }

    @Override
    public void onDefinitionChanged(PlayItem playItem) {
        // Stored the same way, under the quality extra.
        getIntent().putExtra("quality", playItem.getQuality());
    }

    /** 加入播放列表: 在线影片没有播放记录时记下这一集(从头开始), 以后从播放记录里接着看。 */
    @Override
    public void onItemAdded(PlayItem playItem) {
        // Only online items are recorded; for any other item add, follow and collect return
        // without a toast.
        if (!(playItem instanceof OnlinePlayItem)) {
            return;
        }
        OnlinePlayItem item = (OnlinePlayItem) playItem;
        PlayRecordDao dao = new PlayRecordDao(this);
        PlayRecord record = dao.getPlayRecord(item.getVideoId());
        // An existing record is left unchanged, so its saved index keeps the resume point; the
        // toast below is shown either way.
        if (record.isNewRecord()) {
            record.index = item.getIndex();
            record.name = playerView.getMediaPlayerController().getPlayList().getMovieInfo().title;
            record.type = item.getEpisode().getType();
            record.productId = item.getEpisode().getProductId();
            dao.save(record);
        }
        ToastUtil.showToast("已加入播放列表", Toast.LENGTH_SHORT);
    }

    /** 追剧或取消追剧。 */
    @Override
    public void onItemMarked(PlayItem playItem) {
        if (!(playItem instanceof OnlinePlayItem)) {
            return;
        }
        OnlinePlayItem item = (OnlinePlayItem) playItem;
        VideoFollowDao dao = new VideoFollowDao();
        // The same movie id is looked up and then either saved or deleted, so a second tap returns
        // it to its first state.
        VideoFollow follow = dao.findByMovieId(item.getMovieId());
        if (follow.isNewRecord()) {
            follow.name = playerView.getMediaPlayerController().getPlayList().getMovieInfo().title;
            follow.type = item.getEpisode().getType();
            follow.index = item.getIndex();
            dao.save(follow);
            ToastUtil.showToast("追剧成功", Toast.LENGTH_SHORT);
        } else {
            dao.delete(item.getMovieId());
            ToastUtil.showToast("已取消追剧", Toast.LENGTH_SHORT);
        }
    }

    /** 收藏或取消收藏。 */
    @Override
    public void onItemCollected(PlayItem playItem) {
        if (!(playItem instanceof OnlinePlayItem)) {
            return;
        }
        OnlinePlayItem item = (OnlinePlayItem) playItem;
        VideoCollectionDao dao = new VideoCollectionDao();
        // Unlike a follow, a collection row stores no episode index, only the name and type.
        VideoCollection collection = dao.getVideoCollection(item.getMovieId());
        if (collection.isNewRecord()) {
            collection.name = playerView.getMediaPlayerController().getPlayList().getMovieInfo().title;
            collection.type = item.getEpisode().getType();
            dao.save(collection);
            ToastUtil.showToast("收藏成功", Toast.LENGTH_SHORT);
        } else {
            dao.delete(item.getMovieId());
            ToastUtil.showToast("已取消收藏", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCaptionSelected(CaptionListRecord caption) {
        ToastUtil.showToast("已加载字幕 " + caption.name, Toast.LENGTH_SHORT);
    }
}
