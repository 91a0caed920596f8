/*
 * Plays one video described by a play item built from the launching intent, showing a loading
 * overlay until playback begins and remembering where the viewer stopped. onCreate builds the
 * item, inflates the layout, wires the VideoView to its controller and listeners, resolves a
 * playable path and starts playback. The prepared and buffering listeners hide the overlay, and on
 * a first load the saved position is restored. The lifecycle callbacks pair up receiver
 * registration, audio focus and play-record saving. Three shared flags tie these steps together:
 * loading drives the overlay, buffering decides whether onPrepared restores a record, and
 * resumeOnStart carries the playing state from onPause to onResume.
 */
package com.alnolia.phone.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.alnolia.logging.Logger;
import com.alnolia.data.MovieType;
import com.alnolia.data.local.LocalPlayRecord;
import com.alnolia.data.local.LocalPlayRecordDao;
import com.alnolia.data.local.PlayRecord;
import com.alnolia.data.local.PlayRecordDao;
import com.alnolia.stats.StatisticsHelper;
import com.alnolia.media.MediaPlayer;
import com.alnolia.mediaserver.MediaServer;
import com.alnolia.phone.app.ActivityStack;
import com.alnolia.phone.network.NetworkWarning;
import com.alnolia.phone.player.widget.PlayerController;
import com.alnolia.phone.util.QualityManager;
import com.alnolia.phone.util.ToastUtil;
import com.alnolia.widget.VideoView;
import com.cyvolio.kankan.R;

import java.io.File;
import java.util.Locale;

public class PlayerActivity extends Activity {
    private static final Logger LOG = Logger.getLogger(PlayerActivity.class);

    private VideoView videoView;

    private PlayerController mediaController;

    private ViewGroup rootView;

    private ImageView logoView;

    private ImageView watermarkView;

    private RelativeLayout firstBufferingLayout;

    private TextView tipsView;

    private TextView titleView;

    private PlayItem playItem;

    private boolean resumeOnStart;

    private boolean hasPlayItem;

    private boolean loading;

    private boolean buffering;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Registered only while resumed and only for online play. On each connectivity broadcast it
     * asks NetworkWarning whether a warning is due, pauses playback first, then passes
     * finishRunnable so the warning can close the player.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkWarning networkWarning = NetworkWarning.getInstance();
            if (networkWarning.isWarningNeeded()) {
                videoView.pause();
                networkWarning.showWarning(PlayerActivity.this, null, finishRunnable);
            }
        }
    };

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Clears loading so later buffering updates are ignored, and hides the overlay. It seeks to
     * the saved position only when buffering was set by showLoading, so a preparation after
     * showQualityChanging or clearBufferingFlag keeps its current position.
     */
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            LOG.debug("onPrepared");
            loading = false;
            firstBufferingLayout.setVisibility(View.GONE);
            if (buffering) {
                restorePlayRecord();
            }
            watermarkView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Installed on the controller rather than the VideoView, and acts only while loading is set.
     * For example, an update of 40 keeps the overlay visible and the watermark hidden, while 100
     * hides the overlay, shows the watermark and clears loading. Later updates do nothing until
     * showTips sets loading again.
     */
    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (loading) {
                if (percent < 100) {
                    firstBufferingLayout.setVisibility(View.VISIBLE);
                    watermarkView.setVisibility(View.GONE);
                } else {
                    firstBufferingLayout.setVisibility(View.GONE);
                    watermarkView.setVisibility(View.VISIBLE);
                    loading = false;
                }
            }
        }
    };

    /**
     * An error code of 200 selects the progressive-playback message, and any other code selects
     * the generic one. The dialog cannot be cancelled, so its button, which finishes the activity,
     * is the only way out.
     */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // error code 200: stream not valid for progressive playback
            int message = what == 200 ? R.string.VideoView_error_text_invalid_progressive_playback
                    : R.string.VideoView_error_text_unknown;
            new AlertDialog.Builder(PlayerActivity.this)
                    .setMessage(message)
                    .setPositiveButton(R.string.VideoView_error_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    PlayerActivity.this.finish();
                                }
                            }).setCancelable(false).show();
            return true;
        }
    };

    /**
     * Returns null when info or its path is null, and startPlayback turns that into a toast and
     * finish. A path containing the media host is routed through the local MediaServer proxy. An
     * existing absolute file is proxied when it ends in ".xv" in any letter case, and otherwise
     * URI-encoded with slashes kept, so "/sdcard/My Movie.mp4" becomes "/sdcard/My%20Movie.mp4". A
     * missing absolute file is still proxied if it lies under "/.movies/", and any other missing
     * file gives null. Non-absolute paths are returned unchanged.
     */
    private String getVideoPath(PlayInfo info) {
        String videoPath = null;
        if (info != null) {
            int playbackQuality = QualityManager.getInstance(getApplicationContext()).getQuality();
            // A stored quality of zero leaves the info's own quality as it is. The quality is
            // applied before getPath is read, so the returned path reflects it.
            if (playbackQuality != 0) {
                info.setQuality(playbackQuality);
            }
            String path = info.getPath();
            if (path != null) {
                if (path.contains("pubnet.media.example")) {
                    videoPath = MediaServer.getInstance().getProxyUrl(path);
                } else if (path.startsWith("/")) {
                    File file = new File(path);
                    if (file.exists()) {
                        if (path.toLowerCase(Locale.US).endsWith(".xv")) {
                            videoPath = MediaServer.getInstance().getProxyUrl(file);
                        } else {
                            videoPath = Uri.encode(path, "/");
                        }
                    } else if (path.startsWith("/.movies/")) {
                        videoPath = MediaServer.getInstance().getProxyUrl(file);
                    }
                } else {
                    videoPath = path;
                }
            }
        }
        LOG.info("videoPath={}", videoPath);
        return videoPath;
    }

    /**
     * Sets loading so that bufferingListener and preparedListener take over hiding the overlay.
     * Nothing is shown when there is no item or no play info.
     */
    private void showTips(String text) {
        if (playItem != null) {
            PlayInfo info = playItem.getPlayInfo();
            if (info != null) {
                loading = true;
                firstBufferingLayout.setVisibility(View.VISIBLE);
                updateTitle(info);
                tipsView.setText(text);
                watermarkView.setVisibility(View.GONE);
            }
        }
    }

    private void updateTitle(PlayInfo info) {
        String title = info.getTitle();
        // Trial items get a suffix appended to the title. The result is parsed as HTML, and an
        // empty title leaves the previous text in place.
        if (playItem.isTrial()) {
            title = title + " 试看";
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(Html.fromHtml(title));
        }
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout. The
     * listeners touch watermarkView and firstBufferingLayout, so this must finish before playback
     * starts. VIP and trial items swap in a different logo.
     */
    private void initViews() {
        logoView = (ImageView) findViewById(R.id.player_video_iv_logo);
        if (playItem.isVip() || playItem.isTrial()) {
            logoView.setImageResource(R.drawable.player_video_iv_logo_vip);
        }

        tipsView = (TextView) findViewById(R.id.player_tips);
        titleView = (TextView) findViewById(R.id.player_video_tv_title);

        firstBufferingLayout = (RelativeLayout) findViewById(R.id.player_video_rl_first_bufferring);

        videoView = (VideoView) findViewById(R.id.player_video_view);
        mediaController = new PlayerController(this, playItem);
        mediaController.setOnBufferingListener(bufferingListener);
        videoView.setMediaController(mediaController);

        videoView.setOnErrorListener(errorListener);
        // applyFullscreenFlags uses videoView, so it has to follow the lookup above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            applyFullscreenFlags();
        }

        watermarkView = (ImageView) findViewById(R.id.player_watermark);
    }

    /**
     * Kept separate so onDestroy can clear the same listener by passing null.
     */
    private void setPreparedListener() {
        videoView.setOnPreparedListener(preparedListener);
    }

    /**
     * Only starts when the VideoView reports state 0, so a repeated call on an already opened view
     * does nothing. showLoading comes before setVideoPath so that buffering is true when
     * onPrepared fires, which triggers restorePlayRecord.
     */
    private void startPlayback() {
        if (playItem != null) {
            PlayInfo info = playItem.getPlayInfo();
            if (info != null) {
                updateTitle(info);
                if (videoView.getCurrentState() == 0) {
                    String path = getVideoPath(info);
                    if (path != null) {
                        showLoading();
                        videoView.setVideoPath(path);
                        videoView.start();
                    } else {
                        ToastUtil.showToast("无法播放此视频", Toast.LENGTH_SHORT);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Registered in onResume for the system minute tick. While the player is in the foreground,
     * the record is therefore saved about once a minute as well as in onPause.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.debug("time tick.");
            savePlayRecord();
        }
    };

    /**
     * Registered for the whole span from onCreate to onDestroy. A state extra of 0 means
     * unplugged; a missing extra reads as -1 and is ignored. Only a video that is playing is
     * paused.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", -1);
            LOG.debug("headset plug state changed. state={}", state);
            if (state == 0) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    LOG.info("headset unplugged. pause video playback.");
                }
            }
        }
    };

    /**
     * A fresh listener is created on every call and stored so abandonAudioFocus2 releases the same
     * object. The listener only logs, and a refused request is only logged, so playback continues
     * either way.
     */
    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LOG.debug("audio focus changed. focus={}", focusChange);
            }
        };
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LOG.debug("request audio focus success.");
        } else {
            LOG.warn("request audio focus failed.");
        }
    }

    /**
     * Does nothing while the listener is null, so a second call without an intervening
     * requestAudioFocus has no effect.
     */
    private void abandonAudioFocus2() {
        if (audioFocusListener != null) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int result = audioManager.abandonAudioFocus(audioFocusListener);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LOG.debug("abandon audio focus success.");
            } else {
                LOG.debug("abandon audio focus failed.");
            }
            audioFocusListener = null;
        }
    }

    /**
     * Skipped when the intent asked not to record. Trial items and short-video episodes are never
     * saved. Online records are keyed by video id and local records by file path, and position and
     * duration are read from the player at the moment of saving.
     */
    private void savePlayRecord() {
        if (shouldAddToPlayRecord()) {
            if (playItem instanceof OnlinePlayItem && !playItem.isTrial()) {
                Episode episode = ((OnlinePlayItem) playItem).getEpisode();
                if (episode != null && !MovieType.isShortVideo(episode.getType())) {
                    PlayRecordDao dao = new PlayRecordDao(this);
                    PlayRecord record = dao.getPlayRecord(episode.getVideoId());
                    // An existing record for the same episode and part is rewritten only when the
                    // player reports a positive duration. A save before preparation therefore does
                    // not overwrite the stored position with an early one.
                    if (record.isNewRecord() || record.index != episode.getIndex()
                            || record.partIndex != episode.getPartIndex() || videoView.getDuration() > 0) {
                        record.index = episode.getIndex();
                        record.partIndex = episode.getPartIndex();
                        record.name = episode.getTitle();
                        record.type = episode.getType();
                        record.position = videoView.getCurrentPosition();
                        record.productId = episode.getProductId();
                        record.duration = videoView.getDuration();
                        dao.save(record);
                        LOG.debug("save play record. record={}", record);
                    }
                }
            } else if (playItem instanceof LocalPlayItem) {
                LocalPlayInfo localInfo = ((LocalPlayItem) playItem).getLocalInfo();
                if (localInfo != null) {
                    LocalPlayRecordDao dao = new LocalPlayRecordDao(this);
                    LocalPlayRecord record = dao.getLocalPlayRecord(localInfo.getPath());
                    if (record.isNewRecord() || videoView.getDuration() > 0) {
                        record.name = localInfo.getTitle();
                        record.position = videoView.getCurrentPosition();
                        record.duration = videoView.getDuration();
                        dao.save(record);
                        LOG.debug("save local play record. record={}", record);
                    }
                }
            }
        }
    }

    /**
     * The online lookup also matches episode index and part, so a record saved for another episode
     * of the same video is not reused. Playback resumes five seconds early; a saved 65000 ms seeks
     * to 60000 ms. A saved 3000 ms gives -2000, so no seek happens, and a finished record always
     * starts from zero.
     */
    private void restorePlayRecord() {
        if (playItem instanceof OnlinePlayItem && !playItem.isTrial()) {
            Episode episode = ((OnlinePlayItem) playItem).getEpisode();
            if (episode != null && !MovieType.isShortVideo(episode.getType())) {
                PlayRecordDao dao = new PlayRecordDao(this);
                PlayRecord record = dao.getPlayRecord(episode.getVideoId(), episode.getIndex(),
                        episode.getPartIndex());
                if (!record.isNewRecord()) {
                    LOG.debug("restore play record. record={}", record);
                    // resume five seconds before the saved position
                    int position = record.position - 5 * 1000;
                    if (record.isFinished()) {
                        position = 0;
                    }
                    if (position > 0) {
                        videoView.seekTo(position);
                    }
                }
            }
        } else if (playItem instanceof LocalPlayItem) {
            LocalPlayInfo localInfo = ((LocalPlayItem) playItem).getLocalInfo();
            if (localInfo != null) {
                LocalPlayRecordDao dao = new LocalPlayRecordDao(this);
                LocalPlayRecord record = dao.getLocalPlayRecord(localInfo.getPath());
                if (!record.isNewRecord()) {
                    LOG.debug("restore local play record. record={}", record);
                    int position = record.position - 5 * 1000;
                    if (record.isFinished()) {
                        position = 0;
                    }
                    if (position > 0) {
                        videoView.seekTo(position);
                    }
                }
            }
        }
    }

    /**
     * A missing PLAY_MODE extra reads as -1, which counts as not online.
     */
    private boolean isOnlinePlay() {
        Intent intent = getIntent();
        return intent.getIntExtra("PLAY_MODE", -1) == 0;
    }

    /**
     * Defaults to true, so a missing extra still records playback.
     */
    private boolean shouldAddToPlayRecord() {
        Intent intent = getIntent();
        return intent.getBooleanExtra("add_to_play_record", true);
    }

    /**
     * Returns early when the controller reports fullscreen as unsupported. On API 16 and later the
     * navigation bar is hidden and the layout extends beneath it. On API 14 and 15 only the dimmed
     * low-profile mode is available.
     */
    @SuppressLint("NewApi")
    private void applyFullscreenFlags() {
        if (!PlayerController.supportsFullscreen(this)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    public ViewGroup getContainerView() {
        return rootView;
    }

    /**
     * Reports the loading flag, which governs the overlay, not the buffering field.
     */
    public boolean isBuffering() {
        return loading;
    }

    /**
     * buffering is set after showTips, so the next onPrepared restores the saved position.
     */
    public void showLoading() {
        showTips(getString(R.string.player_onloading));
        buffering = true;
    }

    /**
     * Clearing buffering stops onPrepared from seeking back to the saved record.
     */
    public void showQualityChanging() {
        showTips(getString(R.string.player_onChange_quality));
        buffering = false;
    }

    /**
     * The back key finishes the activity on every key action without reaching super, and the
     * saving in onPause then records the position.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void clearBufferingFlag() {
        buffering = false;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * The activity is registered with ActivityStack before anything can fail. The order matters:
     * the layout must exist for initViews, the prepared listener must be set before startPlayback
     * opens the path, and resumeOnStart is reset so the first onResume does not start playback
     * twice. With no play item the activity finishes at once, which leads straight to onDestroy,
     * hence the hasPlayItem guard there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().register(this);
        playItem = PlayItemFactory.create(getIntent());
        if (playItem != null) {
            hasPlayItem = true;
            rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.player, null);
            setContentView(rootView);
            initViews();
            setPreparedListener();
            startPlayback();
            resumeOnStart = false;
            registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
            mediaController.attach();
        } else {
            hasPlayItem = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down only what onCreate set up: the controller, the headset receiver and the
        // prepared listener.
        if (hasPlayItem) {
            mediaController.detach();
            unregisterReceiver(headsetReceiver);
            resumeOnStart = false;
            videoView.setOnPreparedListener(null);
        }
        ActivityStack.getInstance().unregister(this);
    }

    /**
     * Every step here mirrors one in onResume. Connectivity is unregistered only for online play,
     * matching its registration.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Playback resumes later if the player was playing, or if it still reports a duration of
        // -1. A video paused by the user, with a known duration, stays paused.
        resumeOnStart = videoView.getDuration() == -1 || videoView.isPlaying() ? true : false;
        videoView.pause();
        unregisterReceiver(timeTickReceiver);
        if (isOnlinePlay()) {
            unregisterReceiver(connectivityReceiver);
        }
        StatisticsHelper.onPause();
        abandonAudioFocus2();
        // Runs after pause, so the saved position is where playback stopped.
        savePlayRecord();
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
        requestAudioFocus();
        StatisticsHelper.onResume(this);
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        if (isOnlinePlay()) {
            registerReceiver(connectivityReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // When both the current and target states are 0, the overlay is shown again.
        if (videoView.getCurrentState() == 0
                && videoView.getTargetState() == 0) {
            showLoading();
        }
        // Restarts playback only if onPause recorded it as active, and clears the flag so a later
        // resume does not restart it again.
        if (resumeOnStart) {
            videoView.start();
            resumeOnStart = false;
        }
    }
}
