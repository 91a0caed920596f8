/*
 * Imitates the Aliyun player without any media: whatever the source, prepare yields a fixed
 * 45-minute clip. Its position moves only by one-second ticks on the main looper, scaled by speed.
 * The SDK instead plays and reports on the real stream.
 */
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.VidSts;

/**
 * Stand-in for the Aliyun player (native, not served). It decodes and draws nothing: a prepared
 * source plays as a silent clip of DURATION ms. While started, its position advances on the main
 * looper's clock at the set speed and is reported every second through OnInfoListener
 * (CurrentPosition, then BufferedPosition 30 s ahead); at the end it completes. States and
 * callbacks come on the main thread, after the call that caused them.
 */
public class AliPlayer implements IPlayer {
    public static final long DURATION = 45 * 60 * 1000L;
    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = idle;
    private long position;
    private float speed = 1f;
    private VidSts source;
    private MediaInfo mediaInfo;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingListener;
    private OnSeekCompleteListener seekListener;
    private OnStateChangedListener stateListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(DURATION, position + (long) (TICK * speed));
            info(InfoCode.CurrentPosition, position);
            info(InfoCode.BufferedPosition, Math.min(DURATION, position + 30000));
            if (position >= DURATION) {
                setState(completion);
                if (completionListener != null) completionListener.onCompletion();
            } else if (state == started) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public void setDataSource(VidSts source) {
        this.source = source;
    }

    /** Loads the source's clip: idle until the main looper runs, then prepared. */
    public void prepare() {
        handler.removeCallbacks(tick);
        if (loadingListener != null) loadingListener.onLoadingBegin();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no source set, the prepare call ends silently, leaving the player idle.
                if (source == null) return;
                mediaInfo = new MediaInfo();
                mediaInfo.setDuration((int) DURATION);
                position = 0;
                if (loadingListener != null) loadingListener.onLoadingEnd();
                setState(prepared);
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
    }

    public void start() {
        if (state == prepared || state == paused || state == started) {
            handler.removeCallbacks(tick);
            setState(started);
            handler.postDelayed(tick, TICK);
        }
    }

    public void pause() {
        if (state == started) {
            handler.removeCallbacks(tick);
            setState(paused);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
        position = 0;
        if (state != idle) setState(stopped);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        preparedListener = null;
        completionListener = null;
        infoListener = null;
        loadingListener = null;
        seekListener = null;
        stateListener = null;
    }

    public void seekTo(long to, SeekMode mode) {
        position = Math.max(0, Math.min(DURATION, to));
        handler.post(new Runnable() {
            @Override
            public void run() {
                info(InfoCode.CurrentPosition, position);
                if (seekListener != null) seekListener.onSeekComplete();
            }
        });
    }

    public long getDuration() {
        // Always the fixed clip length once prepared, whatever the source, unlike the SDK, which
        // reports the media's own length.
        return mediaInfo == null ? 0 : DURATION;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The surface is ignored, so nothing is ever drawn, unlike the SDK, which renders video into
     * it.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void redraw() {
    }

    private void setState(int newState) {
        state = newState;
        if (stateListener != null) stateListener.onStateChanged(newState);
    }

    private void info(InfoCode code, long value) {
        if (infoListener != null) infoListener.onInfo(new InfoBean(code, value));
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }

    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) { loadingListener = l; }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekListener = l; }

    public void setOnStateChangedListener(OnStateChangedListener l) { stateListener = l; }

    /** The stand-in reports no errors, sizes, frames, subtitles, tracks or snapshots. */
    public void setOnErrorListener(OnErrorListener l) { }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { }

    public void setOnRenderingStartListener(OnRenderingStartListener l) { }

    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener l) { }

    public void setOnTrackChangedListener(OnTrackChangedListener l) { }

    public void setOnSnapShotListener(OnSnapShotListener l) { }
}
