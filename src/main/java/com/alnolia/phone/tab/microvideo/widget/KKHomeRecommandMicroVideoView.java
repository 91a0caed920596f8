/*
 * Plays one video URI at a time on a SurfaceView through an IjkMediaPlayer, and answers
 * MediaController queries. currentState follows what the player has reached, while targetState
 * keeps what the caller last asked for, so start, pause and seekTo calls made before preparation
 * take effect in onPrepared. Opening waits until the surface callback hands over a holder.
 * openVideo2 then releases any old player, builds a new one whose private listeners update state
 * before forwarding to the caller's listeners, and prepares it from the cache proxy's URL. When
 * the surface goes, the player is released and its position kept in seekPosition.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class KKHomeRecommandMicroVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    /**
     * onOpen fires in openVideo2 before the data source is set. onStart fires only when start()
     * reaches a prepared player, and onPause only when a playing player is actually paused.
     */
    public interface PlayControlListener {
        void onOpen();     ///初始化

        void onStart(IMediaPlayer mp);     // 开始回调

        void onPause();     //暂停

        void onCompletion(); // 完成

        void onInfo();  //信息回调
    }

    /**
     * Both calls run first in their surface callbacks, before the delayed open or the player
     * release.
     */
    public interface SurfaceLifeListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    /**
     * Zero until the player reports a size. onMeasure derives the height from them, and
     * surfaceChanged resumes only when the surface matches them.
     */
    private int videoWidth;          //视频宽度
    private int videoHeight;        //视频高度

    /**
     * isInPlaybackState counts PREPARED, PLAYING, PAUSED and COMPLETED as states in which calls
     * may go to the player.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;  //空闲状态
    public static final int STATE_PREPARING = 1; //准备中状态
    public static final int STATE_PREPARED = 2;  //准备完
    public static final int STATE_PLAYING = 3;  //播放中状态
    public static final int STATE_PAUSED = 4;  //暂停状态
    public static final int STATE_COMPLETED = 5; //完成状态


    private String logTag = "KankanVideoView";
    /**
     * Read only in onPrepared, so changing it affects the next prepared player, not the current
     * one.
     */
    public boolean muted = false;  //是否静音
    private Context context;
    private Uri videoUri;          //视频节点地址
    private Map<String, String> headers;
    /**
     * Read from the styled attribute at index 0; when true, initVideoView does not make the view
     * focusable.
     */
    private boolean aspectLocked = false;
    /**
     * Each private listener below updates this view's state first and then forwards to the
     * matching field here.
     */
    private IMediaPlayer.OnPreparedListener userPreparedListener;
    private IMediaPlayer.OnVideoSizeChangedListener userVideoSizeListener;
    private IMediaPlayer.OnSeekCompleteListener userSeekCompleteListener;
    private IMediaPlayer.OnCompletionListener userCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener userBufferingListener;
    private IMediaPlayer.OnErrorListener userErrorListener;
    private IMediaPlayer.OnInfoListener userInfoListener;


    /**
     * currentState changes only on player events, opens and releases; targetState also changes on
     * start() and pause() calls made before the player is ready.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private PlayControlListener playControlListener;
    private SurfaceLifeListener surfaceLifeListener;


    /**
     * Set true in onPrepared and false in resetPlayback; releasing a player leaves them as they
     * are.
     */
    private boolean canPauseFlag;
    private boolean canSeekBackwardFlag;
    private boolean canSeekForwardFlag;
    /**
     * Cached by getDuration; -1 means not yet known and is restored on each open.
     */
    private long duration;
    private int bufferPercent;
    /**
     * Milliseconds to seek to once a player is ready. It is set by seekTo before preparation and
     * by releasePlayer from the old position, then applied in onPrepared or surfaceChanged.
     */
    private long seekPosition;// 跳转点

    /**
     * Non-null only from the delayed open until surfaceDestroyed; openVideo2 does nothing without
     * it.
     */
    private SurfaceHolder surfaceHolder = null; //表层视图
    private IMediaPlayer mediaPlayer = null;

    public KKHomeRecommandMicroVideoView(Context context, AttributeSet aSet) {
        this(context, aSet, 0);
    }

    public KKHomeRecommandMicroVideoView(Context context) {
        this(context, null);
    }

    public KKHomeRecommandMicroVideoView(Context context, AttributeSet aSet, int defStyle) {
        super(context, aSet, defStyle);
        this.context = context;
        // The finally block recycles the TypedArray even if reading the attribute throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(aSet, R.styleable.KKHomeRecommandMicroVideoView, 0, 0);
        try {
            aspectLocked = a.getBoolean(0, false);  //获取一个布尔值
        } finally {
            a.recycle();  //回收
        }

        initVideoView();
    }

    /**
     * Must be set before the surface is created for onSurfaceCreated to be seen.
     */
    public void setOnSurfaceLifeListerner(SurfaceLifeListener l) {
        this.surfaceLifeListener = l;
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;

        // This callback is what later supplies surfaceHolder and so starts the first open.
        getHolder().addCallback(surfaceCallback);

        if (!aspectLocked) {
            setFocusable(true);  //视图对象可以获得焦点
            setFocusableInTouchMode(true); //在触摸模式下，视图可以获得焦点
            requestFocus(); //请求焦点
        }

        currentState = STATE_IDLE; //当前播放状态
        targetState = STATE_IDLE;  //播放的目标状态
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));  //设置视频路径
    }


    public void setVideoURI(Uri uri) {
        setVideoWithHeaders(uri, null);
    }

    /**
     * uri must not be null, since equals is called on it. The headers go to setDataSource together
     * with the proxy URL.
     */
    public void setVideoWithHeaders(Uri uri, Map<String, String> headers) {
        // A new video drops the old one's state, so openVideo2 opens it even while the old one
        // prepares, and releasePlayer keeps no position of the old one.
        if (!uri.equals(videoUri)) {
            currentState = STATE_IDLE;
        }
        this.videoUri = uri;
        this.headers = headers;
        // When the same URI is set while it plays, releasePlayer inside openVideo2 overwrites this
        // zero with the old position, so playback continues from there.
        seekPosition = 0;
        openVideo2();
        requestLayout(); //请求重新布局
        invalidate(); //更新视图
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        userPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        userVideoSizeListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        userSeekCompleteListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        userCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        userBufferingListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        userErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        userInfoListener = l;
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            XLLog.d("vplayer", "surfaceChanged");
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                // If the player is still preparing, seekTo only stores the position again.
                if (seekPosition != 0) {
                    seekTo((int) seekPosition);
                }
                start();
            }
        }

        private Runnable pendingOpen;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (surfaceLifeListener != null) {
                surfaceLifeListener.onSurfaceCreated();
            }
            // Opening waits 800 ms after creation. surfaceHolder stays null until then, so any
            // openVideo2 call in that window just returns; surfaceDestroyed drops a pending open.
            postDelayed(pendingOpen = new Runnable() {  //延迟执行
                @Override
                public void run() {
                    XLLog.d("vplayer", "surfaceCreated");
                    // The holder is stored only here, so this assignment is what lets openVideo2
                    // proceed.
                    surfaceHolder = holder;
                    openVideo2();

                }

            }, 800);

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (surfaceLifeListener != null) {
                surfaceLifeListener.onSurfaceDestroyed();
            }
            // Released here, on the UI thread with the player's other uses, before the surface goes.
            XLLog.d("vplayer", "surfaceDestroyed");
            removeCallbacks(pendingOpen);
            surfaceHolder = null;
            // Passing true resets targetState to IDLE. Because onPrepared starts playback for any
            // target other than PAUSED, the next surface plays again from the saved seekPosition.
            releasePlayer(true);
        }
    };


    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {  //准备之后
            XLLog.d("vplayer", "onPrepared");
            currentState = STATE_PREPARED;  //将状态置为准备完
            // Enables the MediaController capability flags once the player can accept calls.
            canPauseFlag = canSeekBackwardFlag = canSeekForwardFlag = true;
            if (userPreparedListener != null) {
                userPreparedListener.onPrepared(mediaPlayer);
            }
            if (muted) {  //静音
                mp.setVolume(0, 0);
            }
            // The state is now PREPARED, so seekTo seeks at once and clears seekPosition. Playback
            // starts unless the caller paused before the player was ready.
            if (seekPosition != 0) {
                seekTo((int) seekPosition);
            }
            // IDLE, PLAYING, COMPLETED and ERROR targets all lead to start here.
            if (targetState != STATE_PAUSED) {
                start();
            }
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            XLLog.d("vplayer", "onVideoSizeChanged");
            // The size is read back from the player instead of the callback arguments; the
            // caller's listener still receives the original arguments.
            videoWidth = mp.getVideoWidth();  //获取视频的宽高
            videoHeight = mp.getVideoHeight();
            // A zero width or height means no size yet, so the surface keeps its current size.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                requestLayout(); //请求布局显示
            }

            if (userVideoSizeListener != null) {
                userVideoSizeListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            XLLog.d("vplayer", "onCompletion");
            // COMPLETED still counts as a playback state, so later start() and seekTo() calls
            // reach the player.
            currentState = STATE_COMPLETED; //播放完成状态
            targetState = STATE_COMPLETED; //要变成的状态
            if (userCompletionListener != null) {
                userCompletionListener.onCompletion(mediaPlayer);
            }
            if (playControlListener != null) {
                playControlListener.onCompletion();
            }
        }
    };


    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            XLLog.d("vplayer", "onError:" + framework_err + ":" + impl_err);
            currentState = STATE_ERROR; //错误
            targetState = STATE_ERROR; //错误状态

            if (userErrorListener != null) {
                // Whatever the caller's listener returns, the error is reported as handled.
                // openVideo2 also calls this directly when opening fails.
                if (userErrorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }


            return true;
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            XLLog.d("vplayer", "onInfo:" + what);
            // Every info event is forwarded to both listeners and reported as handled.
            if (userInfoListener != null) {
                userInfoListener.onInfo(mp, what, extra);
            }
            if (playControlListener != null) {
                playControlListener.onInfo();
            }
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Kept for getBufferPercentage; openVideo2 also calls this directly with 0 or 100
            // before preparing.
            bufferPercent = percent;
            if (userBufferingListener != null) {
                userBufferingListener.onBufferingUpdate(mp, percent);
            }
        }
    };


    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer mp) {
            if (userSeekCompleteListener != null) {
                userSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    /**
     * Runs only with a URI, no prepare in flight and a surface holder. It releases the old player,
     * creates and wires a new one, resets duration and buffer, prepares asynchronously, and sets
     * PREPARING. Any exception instead leaves ERROR in both states.
     */
    private void openVideo2() {
        if (videoUri == null) {
            return;
        }
        // A second open during preparation is ignored; setVideoWithHeaders resets the state for a
        // new URI so that URI is not blocked here.
        if (currentState == STATE_PREPARING) {
            return;
        }
        if (surfaceHolder == null) {
            // Removing before adding keeps the callback from being registered twice; the open then
            // happens through surfaceCreated.
            getHolder().removeCallback(surfaceCallback);
            getHolder().addCallback(surfaceCallback);
            return;
        }
        // 告诉音乐播放器暂停播放
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "startAndPause");
        getContext().sendBroadcast(i);
        try{
            // A RuntimeException while tearing down the old player does not stop the new one from
            // opening.
            releasePlayer(false);
        }catch (RuntimeException e){
            e.printStackTrace();
        }

        try {
            XLLog.d("vplayer", "KKHomeRecommandMicroVideoView:openVideo()" + "path:" + videoUri.getPath() + ";当前播放节点:" + seekPosition);
            mediaPlayer = createPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            // -1 makes getDuration query the new player instead of returning the old video's
            // length.
            duration = -1;
            bufferPercent = 0;
            if (playControlListener != null) {
                playControlListener.onOpen();
            }
            // 已缓存的视频直接报告100%缓冲
            boolean hasProxied = PhoneKankanApplication.videoCacheProxy.isCached(videoUri.toString());
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(mediaPlayer, hasProxied ? 100 : 0);
            }

            // The player reads through the cache proxy's URL, not videoUri itself.
            String proxyUrl = PhoneKankanApplication.videoCacheProxy.getProxyUrl(videoUri.toString());
            XLLog.d("vplayer", "代理链接:" + proxyUrl);
            mediaPlayer.setDataSource(getContext(), Uri.parse(proxyUrl), headers);


            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            // prepareAsync returns at once and onPrepared follows later. The state is set after
            // it, so a throw here lands in the catch with ERROR.
            mediaPlayer.prepareAsync();

            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            Log.w(logTag, "Unable to open content: " + videoUri + ex);
            currentState = STATE_ERROR; //错误状态
            targetState = STATE_ERROR;
            // The caller's error listener receives MEDIA_ERROR_UNKNOWN with an extra code of 0.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private IMediaPlayer createPlayer() {
        XLLog.d("vplayer", "createPlayer:");
        // A player still held here, for example because releasePlayer threw before clearing the
        // field, is stopped, detached and released first.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
        }

        IjkMediaPlayer _mediaPlayer = new IjkMediaPlayer();

        _mediaPlayer.setLogEnabled(false);

        XLLog.d("vplayer", "createPlayer:");

        return _mediaPlayer;
    }

    @Override
    public void seekTo(int msec) {
        XLLog.d("vplayer", "跳转到的节点:" + seekPosition);
        // Outside a playback state, the position is only stored for onPrepared or surfaceChanged
        // to apply.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekPosition = 0;
        } else {
            seekPosition = msec;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // 按视频宽高比计算高度
            height = width * videoHeight / videoWidth;
        }
        setMeasuredDimension(width, height);
    }


    public Uri getmUri() {
        return videoUri;
    }

    /**
     * Does nothing without a player. The position is saved first, and it is 0 unless the player is
     * in a playback state. Passing false keeps targetState, so a reopen honours the caller's last
     * start or pause.
     */
    private void releasePlayer(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            seekPosition = getCurrentPosition();
            mediaPlayer.reset();
            mediaPlayer.release(); //释放掉播放器
            mediaPlayer.setDisplay(null);
            mediaPlayer = null; //播放器置空
            currentState = STATE_IDLE; //回到空闲状态;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  //按键按下的事件
        // Back, volume, menu and call keys always go to the superclass.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported) {  //如果处于可播放状态并且是支持的按键

            // The headset hook and play/pause toggle playback, play only starts, and both stop and
            // pause only pause. Other keys fall through to the superclass.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) { // 如果是播放 暂停键
                if (mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) { //播放键
                if (!mediaPlayer.isPlaying()) {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) { //暂停键
                if (mediaPlayer.isPlaying()) {
                    pause();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void start() {  //开始
        if (isInPlaybackState()) {
            XLLog.d("vplayer", "KKHomeRecommandMicroVideoView:start");
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (playControlListener != null) {
                playControlListener.onStart(mediaPlayer);
            }
        }
        // The target is recorded even when the player is not ready, so onPrepared or
        // surfaceChanged starts playback later.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
                if (playControlListener != null) {
                    playControlListener.onPause();
                }
            }
        }
        // Recording PAUSED even before preparation stops onPrepared from starting playback on its
        // own.
        targetState = STATE_PAUSED;
    }

    public void reopenVideo() {
        // Reopens the current URI. releasePlayer saves the old position, so the new player seeks
        // back to it, and the call is ignored while preparing.
        openVideo2();
    }

    public void resetPlayback() {
        // releasePlayer saves a position, which the next line discards. Clearing videoUri makes
        // openVideo2 return early until a new URI is set.
        releasePlayer(true);
        seekPosition = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE; //目标状态
        videoUri = null;  //视频地址
        headers = null;

        canPauseFlag = canSeekBackwardFlag = canSeekForwardFlag = false;
    }

    @Override
    public int getDuration() { //时长
        if (isInPlaybackState()) {
            // Only a positive length is cached, so a 0 from the player is queried again on the
            // next call. Outside a playback state, -1 is returned and stored.
            if (duration > 0) {
                return (int) duration;
            }
            duration = mediaPlayer.getDuration();
            return (int) duration;
        }
        duration = -1;
        return (int) duration;
    }

    @Override
    public int getCurrentPosition() {  //当前播放的节点
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        // This 0 is also what releasePlayer stores when the player was not yet prepared.
        return 0;
    }

    @Override
    public boolean isPlaying() {  //判断是否在播放
        return (isInPlaybackState() && mediaPlayer.isPlaying());
    }

    @Override
    public int getBufferPercentage() {
        // Returns the last reported percent, or 0 when no player exists.
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    public boolean isInPlaybackState() { //是否是可播放状态
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);  //出现错误  空闲状态  准备中状态
    }

    @Override
    public boolean canPause() {
        return canPauseFlag;  // 可以暂停
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackwardFlag;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForwardFlag;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getTargetState() {
        return targetState;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setPlayCountroListener(PlayControlListener l) {
        playControlListener = l;
    }

    @Override
    public int getAudioSessionId() {
        // Always 0, since no audio session is exposed.
        return 0;
    }
}
