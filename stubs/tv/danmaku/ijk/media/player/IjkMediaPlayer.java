/*
 * Imitates ijkplayer's IjkMediaPlayer with a clock driven by a main-looper Handler; the buffering,
 * error and info listeners are dropped, so unlike the real player it never reports buffering,
 * errors or info events.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * Stand-in for ijkplayer's native IjkMediaPlayer (not served; a native player): it decodes nothing. prepareAsync
 * reports prepared (size 720x1280) on the main looper; playback is a clock that runs from start to pause, and at
 * the end of DURATION it reports completion. Position and completion follow SystemClock, so a test moves them by
 * advancing the looper.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /** The length every source reports, in ms. */
    public static final long DURATION = 60000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private boolean prepared, playing;
    private long position, startedAt;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeListener;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DURATION;
            playing = false;
            if (completionListener != null) completionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    public void setLogEnabled(boolean enabled) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.uri = uri;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void prepareAsync() {
        if (uri == null) throw new IllegalStateException("no data source");
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (sizeListener != null) sizeListener.onVideoSizeChanged(IjkMediaPlayer.this, 720, 1280, 1, 1);
                if (preparedListener != null) preparedListener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (position >= DURATION) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(complete, DURATION - position);
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
    }

    /**
     * Only pauses, so a later start() resumes at once, whereas the real player must be prepared
     * again after stop.
     */
    @Override
    public void stop() {
        pause();
    }

    @Override
    public void reset() {
        pause();
        prepared = false;
        position = 0;
        uri = null;
    }

    @Override
    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Seeks and calls the seek listener within this call, while the real player reports seek
     * completion later, from its native events.
     */
    @Override
    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, DURATION));
        if (wasPlaying) start();
        if (seekListener != null) seekListener.onSeekComplete(this);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return prepared ? DURATION : 0;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? 720 : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? 1280 : 0;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
    }
}
