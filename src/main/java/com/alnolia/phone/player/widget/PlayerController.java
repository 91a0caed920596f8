/*
 * Overlays the standalone player's video with a control bar. A repeating refresher syncs the play
 * button, the seek bar (range 0–1000) and the time labels with the VideoView every 500 ms. A hide
 * timer closes the bar 3 seconds after each show(). attach() starts both timers and detach()
 * cancels them. Buffering percentages from the player are drawn as secondary progress and passed
 * on to an optional listener.
 */
package com.alnolia.phone.player.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnolia.media.MediaPlayer;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayerActivity;
import com.alnolia.phone.util.AppUtils;
import com.alnolia.widget.VideoView;
import com.cyvolio.kankan.R;

/**
 * 独立播放器的控制栏: 播放/暂停, 进度条(拖动跳转, 第二进度为缓冲), 当前时间和总时长。点击画面显示或隐藏, 显示3秒后自动隐藏;
 * 播放器的缓冲进度经这里交给播放页。
 */
public class PlayerController extends FrameLayout {
    /**
     * Delay in milliseconds before the bar hides after the last show().
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Refresh period in milliseconds for the progress and time labels.
     */
    private static final int REFRESH_INTERVAL = 500;

    private final PlayerActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View bar;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView currentText;
    private final TextView durationText;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    /**
     * Set while the user drags the seek bar, so refresh() does not overwrite the thumb position.
     */
    private boolean dragging;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposts itself, so it keeps running until detach() removes all callbacks.
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            bar.setVisibility(View.GONE);
        }
    };

    public PlayerController(PlayerActivity activity, PlayItem playItem) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.player_controller_bar, this);
        bar = findViewById(R.id.player_controller_bar);
        playButton = (ImageView) findViewById(R.id.player_controller_play);
        seekBar = (SeekBar) findViewById(R.id.player_controller_seek);
        currentText = (TextView) findViewById(R.id.player_controller_current);
        durationText = (TextView) findViewById(R.id.player_controller_duration);
        // Progress runs 0–1000, which gives a finer scale than percent and maps linearly onto the
        // duration.
        seekBar.setMax(1000);
        // Tapping the overlay hides a visible bar at once, or shows it and starts the hide timer.
        setOnClickListener(v -> {
            if (bar.getVisibility() == View.VISIBLE) {
                bar.setVisibility(View.GONE);
            } else {
                show();
            }
        });
        playButton.setOnClickListener(v -> {
            VideoView videoView = activity.getVideoView();
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            // Restarts the 3-second hide timer after each play/pause tap.
            show();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Keeps the bar visible for the whole drag; show() on release restarts the timer.
                handler.removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                int duration = activity.getVideoView().getDuration();
                if (duration > 0) {
                    // The long arithmetic avoids int overflow. For example, progress 250 of a
                    // 600000 ms duration seeks to 150000 ms. An unknown duration (0 or less) skips
                    // the seek.
                    activity.getVideoView().seekTo((int) ((long) duration * bar.getProgress() / bar.getMax()));
                }
                show();
            }
        });
    }

    /** 能否隐藏系统导航栏全屏播放(有虚拟导航栏的设备)。 */
    public static boolean supportsFullscreen(Activity activity) {
        // A device without a hardware menu key is assumed to have an on-screen navigation bar that
        // can be hidden.
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    public void setOnBufferingListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    /** 播放器的缓冲进度: 显示为第二进度, 并交给播放页。 */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Scales the percent to the 0–1000 range, so 45 becomes 450.
        seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mp, percent);
        }
    }

    /** 铺在播放页上并开始刷新进度。 */
    public void attach() {
        activity.getContainerView().addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts the periodic refresher, which runs on the main looper like every other callback
        // here.
        handler.post(refresher);
        show();
    }

    public void detach() {
        // Cancels both the refresher and any pending hide before leaving the container.
        handler.removeCallbacksAndMessages(null);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public void show() {
        bar.setVisibility(View.VISIBLE);
        // Removing the pending hide first means repeated shows push the hide back instead of
        // stacking up.
        handler.removeCallbacks(hider);
        handler.postDelayed(hider, HIDE_DELAY);
    }

    public boolean isShowing() {
        return bar.getVisibility() == View.VISIBLE;
    }

    private void refresh() {
        VideoView videoView = activity.getVideoView();
        playButton.setSelected(videoView.isPlaying());
        int duration = videoView.getDuration();
        // Does nothing until the duration is known, and does nothing while dragging. The labels
        // keep their last values in both cases.
        if (duration > 0 && !dragging) {
            int position = videoView.getCurrentPosition();
            // With a 600000 ms duration, position 300000 maps to progress 500.
            seekBar.setProgress((int) ((long) position * seekBar.getMax() / duration));
            currentText.setText(AppUtils.formatDuration(position));
            durationText.setText(AppUtils.formatDuration(duration));
        }
    }
}
