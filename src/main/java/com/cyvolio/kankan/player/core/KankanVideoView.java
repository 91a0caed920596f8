/*
 * Plays a video inside a SurfaceView through a player implementation chosen at run time, and
 * exposes it to a MediaController. Setting a URI stores it and calls openVideo. openVideo only
 * builds and prepares a player once a surface holder exists, so surfaceCreated calls it again.
 * Player events pass through internal callbacks that update the state fields and then forward to
 * optional outside listeners. start, pause and seekTo called before preparation only record the
 * request in targetState and pendingSeekPosition; onPrepared or surfaceChanged applies it later.
 * release tears the player down when a new video opens or the surface is destroyed.
 */
package com.cyvolio.kankan.player.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.alnolia.nativeproxy.NativeProxy;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.util.PhoneUtil;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.player.engine.AlternatePlayer;
import com.cyvolio.kankan.player.engine.DefaultPlayer;
import com.cyvolio.kankan.player.engine.HardwarePlayer;
import com.cyvolio.kankan.player.engine.KankanMediaPlayer;
import com.cyvolio.kankan.player.codec.HardwareDecoderSupport;
import com.cyvolio.kankan.player.util.PlayerSettings;

import java.io.IOException;
import java.util.Map;

/**
 * Implementing MediaPlayerControl lets a MediaController drive this view through start, pause,
 * seekTo, getDuration and the other control methods below.
 */
public class KankanVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private String tag = "KankanVideoView";

	// all possible internal states
	private static final int STATE_ERROR = -1;
	/**
	 * isInPlaybackState treats ERROR, IDLE and PREPARING as states where the player must not be
	 * called, and PREPARED through PLAYBACK_COMPLETED as usable.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * currentState is what the player has actually reached, while targetState is what callers last
	 * asked for, so a request made too early can be carried out later.
	 */
	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;

	/**
	 * Cached duration in milliseconds; -1 means unknown, so openVideo resets it and getDuration
	 * fills it from the player.
	 */
	private int duration;
	/**
	 * Milliseconds to seek to once the player becomes usable; 0 means no pending seek, so a
	 * request for position 0 made before preparation is not kept.
	 */
	private int pendingSeekPosition;
	/**
	 * Size reported by the player, 0 until known; onMeasure and surfaceChanged compare against
	 * these values.
	 */
	private int videoWidth;
	private int videoHeight;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Set in onPrepared and cleared by release; release saves the playback flag only for a player
	 * that reached this point.
	 */
	private boolean prepared = false;

	/**
	 * Last percentage from the buffering callback; getBufferPercentage returns it while a player
	 * exists.
	 */
	private int bufferPercent;

	private int playbackBufferPercent;
	/**
	 * All three are set true on prepare and false on destroy, and are returned unchanged to the
	 * MediaController.
	 */
	private boolean canPauseFlag;
	private boolean canSeekBackwardFlag;
	private boolean canSeekForwardFlag;

	/**
	 * -1 means no cache entry; any other value lets openVideo ask NativeProxy for cached ranges
	 * when the hardware player is in use.
	 */
	private long cacheId = -1;
	private Uri uri;
	private SurfaceHolder surfaceHolder = null;
	private KankanMediaPlayer mediaPlayer = null;
	private MediaController mediaController;
	/**
	 * openVideo creates this class with newInstance, so it needs an accessible no-argument
	 * constructor.
	 */
	private Class<? extends KankanMediaPlayer> mediaPlayerImplClass;
	private Map<String, String> headers;

	/**
	 * Told when a video is opened, started or paused.
	 */
	private KankanControllerViewBase.PlayerControllerCallback playerController;

	private KankanMediaPlayer.OnPreparedListener preparedListener;
	private KankanMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	private KankanMediaPlayer.OnCompletionListener completionListener;
	private KankanMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	private KankanMediaPlayer.OnPlaybackBufferingUpdateListener playbackBufferingListener;
	private KankanMediaPlayer.OnInfoListener infoListener;
	private KankanMediaPlayer.OnErrorListener errorListener;
	private KankanMediaPlayer.OnSeekCompleteListener seekCompleteListener;

	/**
	 * release asks this whether another video follows, to decide whether the playback flag is
	 * saved.
	 */
	private KankanMediaPlayer.NextVideoCondition videoPlayingListener;
	private KankanMediaPlayer.OnSurfaceListener surfaceListener;
	private KankanMediaPlayer.OnPreparingListener preparingListener;

	/**
	 * The other two constructors delegate here, so initVideoView runs exactly once per instance.
	 */
	public KankanVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		XLLog.d("playerTime", "KankanVideoView  \u6784\u9020\u51fd\u6570,time:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		initVideoView();
	}

	public KankanVideoView(Context context) {
		this(context, null);
	}

	public KankanVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Fits the view to the video's aspect ratio inside the measure specs. For example, a 1280x720
	 * video with 1080x1920 allowed: 1280*1920 > 1080*720, so height becomes 1080*720/1280 = 607,
	 * giving 1080x607.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		XLLog.d("playerTime", "KankanVideoView onMeasure,widthMeasureSpec:" + widthMeasureSpec + "heightMeasureSpec:"
				+ heightMeasureSpec + ",time:" + PhoneUtil.getTimeStamp());
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {

			// Comparing cross products avoids floating-point division; equal ratios keep both
			// sizes.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}

		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Chooses the hardware or default player from the decode setting and registers the surface
	 * callback. No playback can start until surfaceCreated supplies a holder.
	 */
	private void initVideoView() {
		XLLog.d("playerTime", "KankanVideoView  initVideoView,time:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		if (PhoneUtil.isHardwareDecodeEnabled()) {
			setMediaPlayerImpl(HardwarePlayer.class);
		} else {
			setMediaPlayerImpl(DefaultPlayer.class);
		}

		// With 0 here, onMeasure falls back to the plain default size until the player reports
		// real dimensions.
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);

		// Focus is needed for onKeyDown to receive media keys.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		currentState = STATE_IDLE;
		targetState = STATE_IDLE;
	}

	/**
	 * cacheId must be stored before setVideoURI because openVideo reads it at once.
	 */
	public void setVideoPath(String path, long cachedId) {
		XLLog.d("playerTime", "KankanVideoView  setVideoPath path:" + path + ",time:"
				+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		this.cacheId = cachedId;
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		setVideoURIWithHeaders(uri, null);
	}

	/**
	 * pendingSeekPosition is cleared here, so a start position must be set with setPlayPosition
	 * after this call. It still applies because prepareAsync finishes later, in onPrepared.
	 */
	public void setVideoURIWithHeaders(Uri uri, Map<String, String> headers) {
		XLLog.d("playerTime", "KankanVideoView setVideoURI,uri:" + uri + ",and call openVideo ,time:"
				+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		this.uri = uri;
		this.headers = headers;
		pendingSeekPosition = 0;
		openVideo();
		requestLayout();
		invalidate();
	}
	
	public Uri getmUri() {
		return uri;
	}

	public Class<? extends KankanMediaPlayer> getMediaPlayerImplClass() {
		return mediaPlayerImplClass;
	}

	/**
	 * Needs both a URI and a surface holder; if either is missing it returns, and surfaceCreated
	 * calls it again once the surface exists.
	 */
	private void openVideo() {
		XLLog.d("playerTime", "KankanVideoView,openVideo:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		if (uri == null) {
			XLLog.d("playerTime", "KankanVideoView,openVideo,mUri is Null ,return ,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			return;
		}

		if (surfaceHolder == null) {
			XLLog.d("playerTime", "KankanVideoView,openVideo,mSurfaceHolder is Null ,return ,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			// Re-registers the surface callback so surfaceCreated can still reach this method when
			// the surface appears.
			getHolder().removeCallback(surfaceCallback);
			getHolder().addCallback(surfaceCallback);
			return;
		}

		// ask the music service to pause
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		getContext().sendBroadcast(intent);

		// Passing false drops any previous player but keeps targetState, so a start() requested
		// earlier still takes effect after the new prepare.
		release(false);

		try {
			XLLog.d("playerTime", "KankanVideoView,openVideo,new MediaPlayer Instance now:time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			mediaPlayer = mediaPlayerImplClass.newInstance();
			mediaPlayer.init(getContext());
			// Every internal listener is attached before the data source is set and prepareAsync
			// runs, so no early event is lost.
			mediaPlayer.setOnPreparedListener(internalPreparedCallback);
			mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeCallback);
			mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteCallback);
			mediaPlayer.setOnCompletionListener(internalCompletionCallback);
			mediaPlayer.setOnBufferingUpdateListener(internalBufferingCallback);
			mediaPlayer.setOnPlaybackBufferingUpdateListener(internalPlaybackBufferingCallback);
			mediaPlayer.setOnErrorListener(internalErrorCallback);
			mediaPlayer.setOnInfoListener(internalInfoCallback);
			// -1 forces getDuration to query the new player instead of returning the previous
			// video's length.
			duration = -1;
			bufferPercent = 0;
			playbackBufferPercent = 0;

			// The preparing listener receives the player before any data source is set, so it can
			// still configure it.
			if (preparingListener != null) {
				preparingListener.onPreparing(mediaPlayer);
			}

			XLLog.d("playerTime", "KankanVideoView,openVideo\uff1a" + uri.toString() + ",\u8bbe\u7f6esetDataSource:,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			long[] rangeArry;
			// The ranged source is used only with the hardware player, a cache id, and a range
			// array of at least 5 entries; the cache offset is reset to 0 before the ranges are
			// handed over.
			if (isHardwareImpl() && cacheId != -1 && null != (rangeArry = NativeProxy.getInstance().getCacheRanges(cacheId))
					&& rangeArry.length >= 5) {
				NativeProxy.getInstance().setCacheOffset(cacheId, 0);
				mediaPlayer.setDataSourceWithRanges(getContext(), uri, headers, rangeArry);
			} else {
				mediaPlayer.setDataSource(getContext(), uri, headers);
			}

			// Display and stream type are set before prepareAsync. The call returns immediately,
			// and internalPreparedCallback runs when the player is ready.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();

			if (playerController != null) {
				playerController
						.onVideoOpened();
			}

			currentState = STATE_PREPARING;
			// Attaches the controller now that a player exists; it stays disabled until onPrepared
			// enables it.
			attachMediaController();
		} catch (IOException ex) {
			XLLog.w(tag, "Unable to open content: " + uri + ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			// Routing the failure through the internal error callback hides the controller and
			// notifies the outside error listener with codes 1 and 0.
			internalErrorCallback.onError(mediaPlayer, 1, 0);
		} catch (IllegalArgumentException ex) {
			XLLog.w(tag, "Unable to open content: " + uri + ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorCallback.onError(mediaPlayer, 1, 0);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The old controller is hidden before being replaced so it does not stay on screen unattached.
	 */
	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	/**
	 * Does nothing until both a player and a controller exist. The anchor is the parent view when
	 * there is one, otherwise this view.
	 */
	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(isInPlaybackState());
		}
	}

	public void setOnPreparedListener(KankanMediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnVideoSizeChangedListener(KankanMediaPlayer.OnVideoSizeChangedListener l) {
		videoSizeListener = l;
	}

	public void setOnSeekCompleteListener(KankanMediaPlayer.OnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	public void setOnCompletionListener(KankanMediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnBufferingUpdateListener(KankanMediaPlayer.OnBufferingUpdateListener l) {
		bufferingUpdateListener = l;
	}

	public void setOnPlaybackBufferingUpdateListener(KankanMediaPlayer.OnPlaybackBufferingUpdateListener l) {
		playbackBufferingListener = l;
	}

	public void setOnErrorListener(KankanMediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	public void setOnInfoListener(KankanMediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	public void setOnSurfaceListener(KankanMediaPlayer.OnSurfaceListener l) {
		surfaceListener = l;
	}

	public void setOnPreparingListener(KankanMediaPlayer.OnPreparingListener l) {
		preparingListener = l;
	}

	public void setOnVideoPlayingListener(KankanMediaPlayer.NextVideoCondition l) {
		videoPlayingListener = l;
	}

	/**
	 * Sets PREPARED before notifying preparedListener, so a start() called from that listener
	 * passes isInPlaybackState and really starts the player.
	 */
	KankanMediaPlayer.OnPreparedListener internalPreparedCallback = new KankanMediaPlayer.OnPreparedListener() {
		public void onPrepared(KankanMediaPlayer mp) {
			XLLog.d("playerTime", "KankanVideoView,mPreparedListener,onPrepared called ,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));

			prepared = true;
			currentState = STATE_PREPARED;

			canPauseFlag = canSeekBackwardFlag = canSeekForwardFlag = true;

			if (preparedListener != null) {
				preparedListener.onPrepared(mediaPlayer);
			}

			try {
				// Looping stays on only when the player was already looping and all three settings
				// agree. The pending-loop setting is then cleared so it is used once; in every
				// other case looping is turned off.
				boolean lastIsLooping = mp.isLooping();
				boolean lastIsAutoPlay = PlayerSettings.getPlaybackFlag();
				boolean lastSupportAutoPlay = HardwareDecoderSupport.isSupported();
				boolean source = PlayerSettings.isLoopPending();
				if (lastIsLooping && lastIsAutoPlay && lastSupportAutoPlay && source) {

					mp.setLooping(true);
					PlayerSettings.setLoopPending(false);
				} else {
					mp.setLooping(false);
				}
			} catch (Exception e) {
				XLLog.d(tag, "e=" + e.toString());
			}
			if (mediaController != null) {
				mediaController.setEnabled(true);
			}

			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			// seekTo now reaches the player because the state is PREPARED, and it clears
			// pendingSeekPosition afterward.
			if (pendingSeekPosition != 0) {
				seekTo(pendingSeekPosition);
			}
			if (videoWidth != 0 && videoHeight != 0) {
				// Resizing the surface to the video normally triggers surfaceChanged, which starts
				// playback; the branch below covers the case where the sizes already match.
				getHolder().setFixedSize(videoWidth, videoHeight);
				if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
					// We didn't actually change the size (it was already at
					// the size
					// we need), so we won't get a "surface changed" callback,
					// so
					// start the video here instead of in the callback.
					if (targetState == STATE_PLAYING) {
						start();
						if (mediaController != null) {
						}
					} else if (!isPlaying() && (pendingSeekPosition != 0 || getCurrentPosition() > 0)) {
						if (mediaController != null) {
							// Show the media controls when we're paused into a
							// video and
							// make 'em stick.
							mediaController.show(0);
						}
					}
				}
			} else {
				// We don't know the video size yet, but should start anyway.
				// The video size might be reported to us later.
				if (targetState == STATE_PLAYING) {
					start();
				}
			}
		}
	};

	/**
	 * Takes the size from the player rather than the arguments, relayouts so onMeasure sees it,
	 * then forwards the original arguments.
	 */
	KankanMediaPlayer.OnVideoSizeChangedListener internalVideoSizeCallback = new KankanMediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(KankanMediaPlayer mp, int width, int height) {
			XLLog.d("playerTime", "KankanVideoView OnVideoSizeChangedListener.onVideoSizeChanged,\u56de\u8c03,time:"
					+ PhoneUtil.getTimeStamp());

			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				requestLayout();
			}

			if (videoSizeListener != null) {
				videoSizeListener.onVideoSizeChanged(mp, width, height);
			}
		}
	};

	/**
	 * Both states become PLAYBACK_COMPLETED, which isInPlaybackState still accepts, so start() can
	 * replay without reopening.
	 */
	private KankanMediaPlayer.OnCompletionListener internalCompletionCallback = new KankanMediaPlayer.OnCompletionListener() {
		public void onCompletion(KankanMediaPlayer mp) {
			XLLog.d("playerTime", "KankanVideoView OnCompletionListener.onCompletion,\u56de\u8c03,time:" + PhoneUtil.getTimeStamp());

			currentState = STATE_PLAYBACK_COMPLETED;
			targetState = STATE_PLAYBACK_COMPLETED;
			if (mediaController != null) {
				mediaController.hide();
			}
			if (completionListener != null) {
				completionListener.onCompletion(mediaPlayer);
			}

		}
	};

	/**
	 * Both states become ERROR, so later start, pause and seekTo calls stop reaching the player
	 * until a video is reopened. It returns true whatever the outside listener returns.
	 */
	private KankanMediaPlayer.OnErrorListener internalErrorCallback = new KankanMediaPlayer.OnErrorListener() {
		public boolean onError(KankanMediaPlayer mp, int framework_err, int impl_err) {
			XLLog.d(tag, "Error: " + framework_err + "," + impl_err);
			XLLog.d("playerTime", "KankanVideoView onErrorListener.onError,\u56de\u8c03,time:" + PhoneUtil.getTimeStamp());

			currentState = STATE_ERROR;
			targetState = STATE_ERROR;

			if (mediaController != null) {
				mediaController.hide();
			}
			if (errorListener != null && errorListener.onError(mediaPlayer, framework_err, impl_err)) {
			}

			return true;
		}
	};

	/**
	 * Forwards the event and always reports it as handled.
	 */
	private KankanMediaPlayer.OnInfoListener internalInfoCallback = new KankanMediaPlayer.OnInfoListener() {
		public boolean onInfo(KankanMediaPlayer mp, int what, int extra) {
			XLLog.d("playerTime", "KankanVideoView,mInfoListener,onInfo called ,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			XLLog.d("playerTime", "KankanVideoView,mInfoListener,onInfo called ,\u56de\u8c03,time:"
					+ PhoneUtil.getTimeStamp());
			if (infoListener != null) {
				infoListener.onInfo(mp, what, extra);
			}
			return true;
		}
	};

	private KankanMediaPlayer.OnBufferingUpdateListener internalBufferingCallback = new KankanMediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(KankanMediaPlayer mp, int percent) {

			XLLog.d("playerTime", "KankanVideoView,mBufferingUpdateListener,onBufferingUpdate called,percent:" + percent
					+ ",time:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));

			XLLog.d("playerTime", "KankanVideoView,mPlaybackBufferingUpdateListener,onPlaybackBufferingUpdate called,\u7f13\u51b2\u56de\u8c03,percent:"
					+ percent + ",time:" + PhoneUtil.getTimeStamp());

			bufferPercent = percent;
			if (bufferingUpdateListener != null) {
				bufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	/**
	 * Stores the latest percentage; only the 0 and 100 values are logged.
	 */
	private KankanMediaPlayer.OnPlaybackBufferingUpdateListener internalPlaybackBufferingCallback = new KankanMediaPlayer.OnPlaybackBufferingUpdateListener() {
		@Override
		public void onPlaybackBufferingUpdate(KankanMediaPlayer mp, int percent) {
			if (percent == 0) {
				XLLog.d("playerTime", "KankanVideoView,mPlaybackBufferingUpdateListener,onPlaybackBufferingUpdate called,percent:"
						+ percent + ",time:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));

				XLLog.d("playerTime", "KankanVideoView,mPlaybackBufferingUpdateListener,onPlaybackBufferingUpdate called,\u7f13\u51b2\u56de\u8c03\uff0cpercent:"
						+ percent + ",time:" + PhoneUtil.getTimeStamp());
			}
			if (percent == 100) {
				XLLog.d("playerTime", "KankanVideoView,mPlaybackBufferingUpdateListener,onPlaybackBufferingUpdate called,percent:"
						+ percent + ",time:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));

				XLLog.d("playerTime", "KankanVideoView,mPlaybackBufferingUpdateListener,onPlaybackBufferingUpdate called,\u7f13\u51b2\u56de\u8c03\uff0cpercent:"
						+ percent + ",time:" + PhoneUtil.getTimeStamp());
			}

			playbackBufferPercent = percent;
			if (playbackBufferingListener != null) {
				playbackBufferingListener.onPlaybackBufferingUpdate(mp, percent);
			}
		}
	};

	private KankanMediaPlayer.OnSeekCompleteListener internalSeekCompleteCallback = new KankanMediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(KankanMediaPlayer mp) {
			if (seekCompleteListener != null) {
				seekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	/**
	 * Surface lifecycle drives the player: created opens it, changed may start it, and destroyed
	 * releases it. The alternate player is skipped for open and release.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			surfaceWidth = w;
			surfaceHeight = h;
			// Playback starts only when it was requested and the surface already has the video's
			// size. For example, a 1280x720 video starts on a 1280x720 change but waits when the
			// change is 1080x607.
			boolean isValidState = (targetState == STATE_PLAYING);
			boolean hasSize = (videoWidth == w && videoHeight == h);
			// else we have to wait until we have the video size to decide, so
			// that we don't miss the onVideoSizeChanged mesage.

			if (mediaPlayer != null && isValidState && hasSize) {
				// Applies a stored position before starting so playback begins there.
				if (pendingSeekPosition != 0) {
					seekTo(pendingSeekPosition);
				}
				XLLog.d("playerTime", "KankanVideoView,SurfaceHolder.Callback.surfaceChanged,it call start() now,time:"
						+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));

				XLLog.d("playerTime", "KankanVideoView,SurfaceHolder.Callback.surfaceChanged,it call start() now,time:"
						+ PhoneUtil.getTimeStamp());

				start();
			}

			if (surfaceListener != null) {
				surfaceListener.onSurfaceChanged(holder, format, w, h);
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {

			XLLog.d("playerTime", "KankanVideoView,SurfaceHolder.Callback.surfaceCreated,it call openVideo now,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));

			// The holder must be stored before openVideo, which returns early while it is null.
			surfaceHolder = holder;
			if (!isAlternateImpl()) {
				XLLog.d("playerTime", "KankanVideoView surfaceCreated,call openVideo ,time:"
						+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
				openVideo();
			}

			if (surfaceListener != null) {
				surfaceListener.onSurfaceCreated(holder);
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			XLLog.d("playerTime", "KankanVideoView,SurfaceHolder.Callback.surfaceDestroyed,it call release now,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			// Clearing the holder first stops openVideo from using a surface that is going away.
			surfaceHolder = null;
			if (mediaController != null) {
				mediaController.hide();
			}
			if (!isAlternateImpl()) {
				// Passing true also resets targetState, so a recreated surface prepares the video
				// but does not resume it until start() is called.
				release(true);
			}

			if (surfaceListener != null) {
				surfaceListener.onSurfaceDestroyed(holder);
			}
		}
	};

	/**
	 * Stops and frees the current player and returns to IDLE. With cleartargetstate true, the
	 * requested state is also reset; for a prepared player, the playback flag is saved unless the
	 * listener reports a next video.
	 */
	private void release(boolean cleartargetstate) {

		XLLog.d(tag, "begin release");
		XLLog.d("playerTime", "KankanVideoView,release,cleartargetstate:" + cleartargetstate + ",,time:"
				+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));

		XLLog.d("playerTime", "KankanVideoView,release,cleartargetstate,\u91ca\u653e:" + cleartargetstate + ",,time:"
				+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));

		if (mediaPlayer != null) {
			XLLog.d(tag, " release c1");
			XLLog.d(tag, " release c2");
			if (cleartargetstate && prepared) {

				XLLog.d(tag, " release c3");
				boolean bNext = false;
				// bNext stays false when no listener is set, so the flag is then always saved.
				if (videoPlayingListener != null && (bNext = videoPlayingListener.hasNextVideo())) {
					XLLog.d(tag, " release c4");
				}

				if (!bNext) {
					XLLog.d(tag, " release c5");
					updatePlaybackFlag();
				}
				XLLog.d(tag, " release c6");

			}
			XLLog.d(tag, " release c7");
			// updatePlaybackFlag must run before these calls because it reads from the still-live
			// player.
			mediaPlayer.stop();
			XLLog.d(tag, " release c8");
			mediaPlayer.release();
			XLLog.d(tag, " release c9");
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (cleartargetstate) {
				XLLog.d(tag, " release c10");
				targetState = STATE_IDLE;
			}
			XLLog.d(tag, " release c11");
			prepared = false;
		}
		XLLog.d(tag, "end release");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Toggles the controller but returns false, so the event still goes on to other handlers.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		if (isInPlaybackState() && mediaController != null) {
			toggleMediaController();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys are never handled here and always reach the superclass.
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;

		if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				// isInPlaybackState has already ensured mediaPlayer is non-null here.
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (!mediaPlayer.isPlaying()) {
					start();
					mediaController.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				}
				return true;
			} else {
				// Other keys only toggle the controller and still fall through to the superclass.
				toggleMediaController();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private void toggleMediaController() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	/**
	 * The player is started only in a usable state, but targetState is always set. An early call
	 * is therefore carried out later by onPrepared or surfaceChanged.
	 */
	public void start() {
		XLLog.d("playerTime", "KankanVideoView,start,time:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		if (isInPlaybackState()) {
			XLLog.d("playerTime", "KankanVideoView,call  mMediaPlayer.start(),time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			XLLog.d("playerTime", "KankanVideoView,call  mMediaPlayer.start(),\u5f00\u59cb\u64ad\u653e,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
			mediaPlayer.start();
			currentState = STATE_PLAYING;
			if (playerController != null) {
				playerController
						.onVideoStarted();
			}
		}
		targetState = STATE_PLAYING;
	}

	/**
	 * The player is paused only if it is actually playing, yet targetState becomes PAUSED in every
	 * case, which cancels a pending auto-start.
	 */
	public void pause() {
		XLLog.d("playerTime", "KankanVideoView,pause,time:" + (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		if (isInPlaybackState() && mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				XLLog.d("playerTime", "KankanVideoView,pause call MediaPlayer,time:"
						+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));

				XLLog.d("playerTime", "KankanVideoView,pause call MediaPlayer,\u6682\u505c\u64ad\u653e,time:"
						+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
				mediaPlayer.pause();
				currentState = STATE_PAUSED;
				if (playerController != null) {
					playerController
							.onVideoPaused();
				}
			}
		}
		targetState = STATE_PAUSED;
	}

	/**
	 * Besides releasing, it clears the URI, so a later surfaceCreated makes openVideo return early
	 * instead of reopening the old video.
	 */
	public void destroy() {

		XLLog.d("playerTime", "KankanVideoView,destroy,it call release,time:"
				+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		release(true);

		uri = null;
		currentState = STATE_IDLE;
		targetState = STATE_IDLE;

		cacheId = -1;
		headers = null;
		canPauseFlag = false;
		canSeekBackwardFlag = false;
		canSeekForwardFlag = false;

	}

	/**
	 * Applies only to the hardware player. The player's flag is stored in settings, but it is
	 * forced to false when the view is in the error state; failures are just logged.
	 */
	public void updatePlaybackFlag() {
		if (mediaPlayer != null && isHardwareImpl()) {
			try {
				boolean flag = mediaPlayer.getPlaybackFlag();
				if (flag && currentState == STATE_ERROR) {
					flag = false;
				}

				PlayerSettings.setPlaybackFlag(flag);
			} catch (Exception e) {
				XLLog.d(tag, "e=" + e.toString());
			}
		}
	}

	/**
	 * Caches the first positive value the player reports. For example, a first call gets 5000 and
	 * later calls return 5000 without asking; outside playback it resets the cache and returns -1.
	 */
	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			if (duration > 0) {
				return duration;
			}

			duration = mediaPlayer.getDuration();
			return duration;
		}

		duration = -1;
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 when no usable player exists.
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * In a usable state it seeks at once and clears any stored position; otherwise it stores msec
	 * for onPrepared or surfaceChanged.
	 */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			pendingSeekPosition = 0;

		} else {

			pendingSeekPosition = msec;
		}
	}

	/**
	 * Only records the position and never seeks now, even during playback; it is applied at the
	 * next prepare or surface-triggered start.
	 */
	public void setPlayPosition(int pos) {
		pendingSeekPosition = pos;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		XLLog.d("playerTime", "KankanVideoView,getBufferPercentage,time:"
				+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		// Returns 0 once the player has been released, even if an older percentage is still
		// stored.
		if (mediaPlayer != null) {
			return bufferPercent;
		}
		return 0;
	}

	public boolean isInPlaybackState() {
		if (currentState == STATE_PREPARING) {
			XLLog.d("playerTime", "KankanVideoView,isInPlaybackState,mMediaPlayer is  STATE_PREPARING,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		} else if (currentState == STATE_PREPARED) {
			XLLog.d("playerTime", "KankanVideoView,isInPlaybackState,mMediaPlayer is  STATE_PREPARED,time:"
					+ (System.currentTimeMillis() - PhoneKankanApplication.startTime));
		}

		// True only for a non-null player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
		return !(mediaPlayer == null || currentState == STATE_ERROR || currentState == STATE_IDLE || currentState == STATE_PREPARING);
	}

	@Override
	public boolean canPause() {
		return canPauseFlag;
	}

	@Override
	public boolean canSeekBackward() {
		return canSeekBackwardFlag;
	}

	@Override
	public boolean canSeekForward() {
		return canSeekForwardFlag;
	}
	


	/**
	 * Returns a fixed 0 instead of asking the player.
	 */
	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * One of the STATE_ constants, from -1 for ERROR to 5 for PLAYBACK_COMPLETED.
	 */
	public int getCurrentState() {
		return currentState;
	}

	public int getTargetState() {
		return targetState;
	}

	/**
	 * Takes effect at the next openVideo. Only the default player sets the push-buffers surface
	 * type, and choosing the alternate player also stops the surface callbacks from opening or
	 * releasing it.
	 */
	public void setMediaPlayerImpl(Class<? extends KankanMediaPlayer> clazz) {
		mediaPlayerImplClass = clazz;
		if (isHardwareImpl()) {
		} else {
			if (isDefaultImpl()) {

				getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			} else if (isAlternateImpl()) {
			}
		}
	}

	public Class<? extends KankanMediaPlayer> getMediaPlayerImpl() {
		return mediaPlayerImplClass;
	}

	public KankanMediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Compares exact classes, so a subclass of a player does not match any of these checks.
	 */
	public boolean isDefaultImpl() {
		return mediaPlayerImplClass != null && mediaPlayerImplClass == DefaultPlayer.class;
	}

	public boolean isHardwareImpl() {
		return mediaPlayerImplClass != null && mediaPlayerImplClass == HardwarePlayer.class;
	}

	public boolean isAlternateImpl() {
		return mediaPlayerImplClass != null && mediaPlayerImplClass == AlternatePlayer.class;
	}

	/**
	 * Receives the open, start and pause notifications sent by openVideo, start and pause.
	 */
	public void setMediaPlayerController(KankanControllerViewBase.PlayerControllerCallback listener) {
		playerController = listener;
	}

}
