/*
 * Icon and seek bar bound to the music stream. Drags and volume keys both end in setVolume, which
 * clamps the level, writes it to AudioManager, redraws the icon and bar, shows the view for two
 * seconds and reports the level and its 0..1 fraction. setVolumeLevel only redraws from the
 * stream's current volume and never writes it.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.audio.VolumeLevel;
import com.cyvolio.kankan.player.audio.VolumeLevelResolver;

/**
 * 音量条: 音量键或拖动音量条时改变媒体音量, 显示2秒, 并告诉回调新的档位和音量(0到1)。
 */
public class KankanControllerVolumeView extends LinearLayout {
	private final AudioManager audioManager;
	private final ImageView icon;
	private final SeekBar seekBar;
	private Callback callback;

	public interface Callback {
		void onVolumeChanged(VolumeLevel volumeLevel, float volumeValue);
	}

	public KankanControllerVolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		icon = new ImageView(context);
		seekBar = new SeekBar(context);
		addView(icon);
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The bar's range equals the stream's step count, so progress is a raw volume index.
		seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only drags write the volume; setProgress in setVolumeLevel also fires this
				// listener but with fromUser false, which keeps the two from looping.
				if (fromUser) {
					setVolume(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setVolumeLevel(VolumeLevel level) {
		icon.setImageResource(level == VolumeLevel.MUTE ? R.drawable.icon_volume_off : R.drawable.icon_volume_on);
		seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	public void setVolumeSeekBarEnable(boolean enable) {
		seekBar.setEnabled(enable);
	}

	private final Runnable hider = () -> setVisibility(View.GONE);

	private void setVolume(int volume) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Clamping keeps presses past either end in place: with max 15, volume 16 becomes 15 and
		// -1 becomes 0.
		volume = Math.max(0, Math.min(max, volume));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// Fraction for the resolver and callback, e.g. 6 of 15 gives 0.4; a zero max gives 0
		// instead of dividing by zero.
		float value = max > 0 ? volume / (float) max : 0;
		setVolumeLevel(VolumeLevelResolver.resolve(value));
		setVisibility(View.VISIBLE);
		removeCallbacks(hider);
		postDelayed(hider, 2000);
		if (callback != null) {
			callback.onVolumeChanged(VolumeLevelResolver.resolve(value), value);
		}
	}

	/** 音量键在按下时改变一档音量并被消耗; 其他按键照常分发。 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				setVolume(now + (code == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1));
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
