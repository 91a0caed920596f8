package com.cyvolio.kankan.player.builder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;

/**
 * Stand-in for the native player behind XLAndroidMediaPlayerEKK (the library can't be had): a Robolectric shadow,
 * registered in robolectric.properties. It decodes nothing; it keeps the player's state and clock and reports the
 * state changes the Java side maps (on the main looper): load 11->3, start 12->4 (after buffering), pause 4->5,
 * seek 17->4, end of the video or close 14->16, and error 519 for a local file that does not exist. The played
 * time runs with the clock while playing. A local file lasts its size at 1 Mbit/s; a stream has a nominal 30
 * minutes (its real length is unknown without the decoder). Sizes: 640x360, 44.1 kHz stereo.
 */
@Implements(XLAndroidMediaPlayerEKK.class)
public class ShadowXLAndroidMediaPlayerEKK {
	private static final int BITRATE_KBPS = 1000;
	private static final long STREAM_SECONDS = 30 * 60;

	@RealObject
	private XLAndroidMediaPlayerEKK real;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int state = 1;
	private String url;
	private long duration, position, playingSince;

	@Implementation
	protected int Init(String strDonwload, int sdkVersion) {
		return 0;
	}

	@Implementation
	protected int Uninit() {
		return 0;
	}

	@Implementation
	protected int OpenInstanceObj() {
		url = null;
		position = 0;
		state = 2;
		return 0;
	}

	@Implementation
	protected int CloseInstanceObj() {
		if (url == null) {
			return -1;
		}
		position = GetPlayPosbySecond();
		url = null;
		change(14);
		change(16);
		return 0;
	}

	@Implementation
	protected int Stop() {
		return CloseInstanceObj();
	}

	@Implementation
	protected int LoadPlayFileFromUrl(String strUrl) {
		if (strUrl == null || strUrl.isEmpty()) {
			return -1;
		}
		url = strUrl;
		position = 0;
		state = 11;
		String path = strUrl.startsWith("file://") ? strUrl.substring(7) : strUrl;
		if (path.startsWith("/")) {
			File file = new File(path);
			if (!file.isFile()) {
				post(() -> real.StateChangedNotify(11, 11, 519));
				return 0;
			}
			duration = Math.max(1, file.length() * 8 / 1000 / BITRATE_KBPS);
		} else {
			duration = STREAM_SECONDS;
		}
		change(3);
		return 0;
	}

	@Implementation
	protected int LoadPlayFileFromMovieInfo(int nVersion, String strUrl, String strXMLUrl, String strFileName,
			int nTaskId, int nMovieId, int nItemId, int segmentindex) {
		return LoadPlayFileFromUrl(strFileName != null && !strFileName.isEmpty() ? strFileName : strUrl);
	}

	@Implementation
	protected int PlayMovie() {
		if (url == null || state == 4) {
			return url == null ? -1 : 0;
		}
		state = 12;
		change(4);
		return 0;
	}

	@Implementation
	protected int Pause() {
		if (state != 4) {
			return -1;
		}
		position = GetPlayPosbySecond();
		change(5);
		return 0;
	}

	@Implementation
	protected int Seek(long ltoSecond) {
		if (url == null) {
			return -1;
		}
		boolean playing = state == 4;
		position = Math.max(0, Math.min(duration, ltoSecond));
		if (playing) {
			state = 17;
			change(4);
		}
		return 0;
	}

	@Implementation
	protected long GetPlayPosbySecond() {
		if (state == 4) {
			long now = position + (SystemClock.uptimeMillis() - playingSince) / 1000;
			if (now >= duration) {
				position = duration;
				change(14);
				change(16);
				return duration;
			}
			return now;
		}
		return position;
	}

	@Implementation
	protected long GetVideobySecond() {
		return url == null ? 0 : duration;
	}

	@Implementation
	protected int GetBufferedPercents() {
		return url == null ? 0 : 100;
	}

	@Implementation
	protected CMoiveInfo GetPlayMovieInfo() {
		CMoiveInfo info = new CMoiveInfo();
		info.strUrl = url;
		return info;
	}

	@Implementation
	protected int GetAudioSampleRate() {
		return 44100;
	}

	@Implementation
	protected int GetAudioNumChannels() {
		return 2;
	}

	@Implementation
	protected int GetDownloadRateByKbitsPerSec() {
		return state == 4 && !url.startsWith("/") ? BITRATE_KBPS : 0;
	}

	@Implementation
	protected int GetMovieBitrate() {
		return url == null ? 0 : BITRATE_KBPS;
	}

	@Implementation
	protected int TriggerUICallback(int callBack, int userData) {
		return 0;
	}

	@Implementation
	protected int SetVideoFrameType() {
		return 0;
	}

	@Implementation
	protected int GetVideoFrameType() {
		return 0;
	}

	@Implementation
	protected XLAndroidMediaPlayerEKK.CLineSize GetVideoLinesize() {
		XLAndroidMediaPlayerEKK.CLineSize size = real.new CLineSize();
		size.width = GetVideoWidth();
		size.height = GetVideoHeight();
		size.linesize_y = size.width;
		size.linesize_u = size.linesize_v = size.width / 2;
		return size;
	}

	@Implementation
	protected int GetVideoWidth() {
		return url == null ? 0 : 640;
	}

	@Implementation
	protected int GetVideoHeight() {
		return url == null ? 0 : 360;
	}

	/** Moves to a new state and reports the change to the Java side on the main looper. */
	private void change(int newState) {
		int old = state;
		state = newState;
		if (newState == 4) {
			playingSince = SystemClock.uptimeMillis();
		}
		post(() -> real.StateChangedNotify(old, newState, 0));
	}

	private void post(Runnable r) {
		main.post(r);
	}
}
