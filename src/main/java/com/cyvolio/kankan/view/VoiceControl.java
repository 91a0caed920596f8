/*
 * Shows a vertical seek bar with up and down buttons that mirrors and sets the music stream
 * volume. initView inflates the layout, sizes the bar to the stream's range and current level, and
 * wires the listeners. Clicks and volume-key presses both pass through onVoiceUp or onVoiceDown,
 * and the shared mbFromVoiceKey flag tells the bar's listener whether it should also write the
 * volume.
 */
package com.cyvolio.kankan.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.util.Util;

public class VoiceControl extends LinearLayout {
	private static final String TAG = "VoiceControl";
	private VerticalSeekBar mVerticalSeekBar;// 垂直的进度条
	private AudioManager mAudioManager;// 音频管理器
	private ImageView mVoiceUp;// 增大音量的按钮
	private ImageView mVoiceDown;// 减少音量的按钮
	private Context mContext;// 上下文对象
	/**
	 * Set by onVoiceUp and onVoiceDown when a key caused the change; the seek bar listener uses it
	 * once and resets it to false.
	 */
	private boolean mbFromVoiceKey = false;

	public VoiceControl(Context context){
		super(context);
		mContext = context;
		initView();
	}
	public VoiceControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		}
	public void initView() {  
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.play_voice_control, null);
		addView(layout);
		mVerticalSeekBar = (VerticalSeekBar) layout.findViewById(R.id.verticalseekbar);
		// The bar's maximum is the stream's maximum index, so one progress unit matches one volume
		// step.
		mVerticalSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		int voice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVerticalSeekBar.setProgress(voice);
		Util.log( TAG, " m_iVoiceMax : " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + " , voice : " + voice );
		mVerticalSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}
			public void onProgressChanged(VerticalSeekBar seekBar, 
					int progress, boolean fromUser) {
				Util.log( TAG, "mVerticalSeekBar onProgressChanged progress : " + progress );
				// A change not tagged as coming from a key is written straight to the music stream
				// with flags 0, so no system volume panel is requested.
				if( !mbFromVoiceKey ){////非音量键触发
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							progress, 0);
				} else {////音量键触发
					// For a key press the volume is left alone here; only the flag is cleared, so
					// the next drag writes again.
					mbFromVoiceKey = false;
				}
			}
		});
		mVoiceUp = (ImageView) layout.findViewById(R.id.voiceup);
		mVoiceUp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				VoiceControl.this.onVoiceUp( false );
			}
		});
		mVoiceDown = (ImageView) layout.findViewById(R.id.voicedown);
		mVoiceDown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				VoiceControl.this.onVoiceDown( false );
			}
		});
	}

	/**
	 * Reacts only to ACTION_DOWN of the volume keys. It returns what super returned, so keys it does
	 * not consume, volume keys included, still reach the activity and the system.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean handled = super.onKeyDown(keycode, event);
		Util.log( TAG, "keycode:" + keycode);
		if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
			if( keycode == KeyEvent.KEYCODE_VOLUME_UP ){//音量加
				onVoiceUp( true );
			} else if( keycode == KeyEvent.KEYCODE_VOLUME_DOWN ) {//音量减
				onVoiceDown( true );
			}
		}
		return handled;
	}
	
	/**
	 * Reads the current level and adds one: at 5, a button click sets the stream to 6 and moves
	 * the bar to 6, while a key press only moves the bar to 6.
	 */
	public void onVoiceUp( boolean bonKeyDown ){//增大音量
		mbFromVoiceKey = bonKeyDown;
		int voice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Util.log( TAG, "onVoiceUp mAudioManager.getStreamVolume voice : " + voice + " , bonKeyDown : " + bonKeyDown ); 
		voice++;
		if( !bonKeyDown){////如果不是音量键触发的增大和减小则直接设置音量
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice, 0);
		}
		Util.log( TAG, "onVoiceUp mVerticalSeekBar.setProgress : " + voice + " , bonKeyDown : " + bonKeyDown);
		// If the bar reports this change through onProgressChanged, that listener reads
		// mbFromVoiceKey, which is why the flag is assigned before this call.
		mVerticalSeekBar.setProgress(voice);
	}
	
	public void onVoiceDown( boolean bonKeyDown ) {////减小音量
		mbFromVoiceKey = bonKeyDown;
		int voice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Util.log( TAG, "onVoiceDown mAudioManager.getStreamVolume voice : " + voice ); 
		// One step below the current level; nothing here clamps it, so from 0 the value passed on
		// is -1.
		voice--;
		if( !bonKeyDown){////如果不是音量键触发的增大和减小则直接设置音量
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice, 0);
		}
		Util.log( TAG, "mVerticalSeekBar.setProgress : " + voice);
		mVerticalSeekBar.setProgress(voice);	
	}
}
