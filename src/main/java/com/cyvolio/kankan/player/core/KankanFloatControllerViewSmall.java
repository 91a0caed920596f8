/*
 * Overlay controls for the floating player that drive a FloatPlayerView.PlaybackController: play
 * and pause, fullscreen, seeking, and muting or unmuting the music stream. Showing and hiding go
 * through the handler's two messages, which toggle this view and notify the controller, and
 * showController posts a delayed hide so taps and drags keep it up for three seconds. A low-volume
 * mode shows only the volume button and is undone by the next show or hide. The owner pushes
 * position and play state in through updateProgress and updatePlayButton, so setController must be
 * called before those or any seek.
 */
package com.cyvolio.kankan.player.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.util.TimeFormatUtil;
import com.cyvolio.kankan.player.floatview.FloatPlayerView;
import com.cyvolio.kankan.player.widget.KankanVideoSeekBar;

/*
 * Compact controller for the floating video player.
 */
public class KankanFloatControllerViewSmall extends FrameLayout implements View.OnClickListener{
	private AudioManager audioManager;
	private FloatPlayerView.PlaybackController playerController;
	private TextView currentTimeView;
	private TextView durationView;
	private ImageView playButton;
	private ImageView fullscreenButton;	
	private ImageView volumeButton;
	private TextView titleView;
	private RelativeLayout bottomLayout;
	private int lastVolume = 0;//缓存关闭声音前的声音等级，供恢复声音使用
	
	private KankanVideoSeekBar seekBar;
	
	/**
	 * True while the user drags the bar; updateProgress then leaves the thumb alone but still
	 * refreshes the time labels.
	 */
	private volatile boolean userSeeking = false;
			
	public KankanFloatControllerViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);		
		LayoutInflater.from(context).inflate(R.layout.kankan_float_player_controller_small, this);
		initViews();
	}

	public KankanFloatControllerViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.kankan_float_player_controller_small, this);
		initViews();
	}
	
	public KankanFloatControllerViewSmall(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.kankan_float_player_controller_small, this);
		initViews();
	}

	/**
	 * Off icon when the music stream is at 0, on icon otherwise; does nothing if the audio service
	 * was unavailable.
	 */
	public void updateVolumeIcon(){
		if(audioManager != null){
			if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 1){			
				volumeButton.setImageResource(R.drawable.icon_volume_off);
			} else {
				volumeButton.setImageResource(R.drawable.icon_volume_on);
			}
		}
	}
	
	public void notifyControllerShown(){
		playerController.onControllerShown();
	}
	
	public void notifyControllerHidden(){
		playerController.onControllerHidden();
	}
	
	protected void initViews(){
		// Every use of audioManager checks it for null first.
		audioManager = (AudioManager)PhoneKankanApplication.appContext.getSystemService(Context.AUDIO_SERVICE);		
		volumeButton = (ImageView)findViewById(R.id.iv_volume_status);
		currentTimeView = (TextView) findViewById(R.id.video_current_progress_tv);
		durationView = (TextView) findViewById(R.id.video_duration_tv);
		playButton = (ImageView) findViewById(R.id.iv_video_playback);
		fullscreenButton = (ImageView)findViewById(R.id.iv_video_fullscreen);
		titleView = (TextView)findViewById(R.id.video_title_view);
		bottomLayout = (RelativeLayout)findViewById(R.id.layout_controller_bottom);
		
		playButton.setOnClickListener(this);
		findViewById(R.id.controller_layout).setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		findViewById(R.id.iv_video_fullscreen_layout).setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		
		seekBar = (KankanVideoSeekBar)findViewById(R.id.seekbar_video_progress);
		// Progress runs 0..10000 and is scaled to time on release, so a seek resolves to one
		// ten-thousandth of the duration whatever the video length.
		seekBar.setMax(10000);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				userSeeking = false;
				int progress = seekBar.getProgress();
				int max = seekBar.getMax();
				int actualProgress = 0;
				// Clamps the reported progress into 0..max before scaling.
				if(progress < 0){
					actualProgress = 0;
				} else if(progress > max){
					actualProgress = max;
				} else {
					actualProgress = progress;
				}
				// Example: 2500 of 10000 on a 200000 ms video gives 0.25 * 200000 + 0.9 = 50000.9,
				// truncated to 50000; the +0.9 rounds up any fraction of 0.1 or more.
				actualProgress = (int)(actualProgress * 1.0 / max * playerController.getDuration() + 0.9);
				playerController.seekTo(actualProgress);
				// Playback resumes after every seek, even if it was paused before.
				playerController.start();					
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				userSeeking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags while the full controller is visible restart the hide timer;
				// calls from updateProgress do not.
				if(fromUser && isControllerVisible()){
					showControllerTemporarily();		
				}		
			}
		});
	}

	public boolean isControllerVisible(){
		// Low-volume mode counts as not visible, even though the view itself is shown with the
		// volume button.
		return getVisibility() == View.VISIBLE && !volumeHidden;
	}
	
	public void showControllerTemporarily(){
		showController(3000);
	}
	
	public void hideController(){
		if (handler != null) {
			// Hiding is queued on the handler, so it runs in order after any show already posted.
			handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
		}
	}
	
	public boolean isVolumeHidden() {
		return volumeHidden;
	}

	/**
	 * Only acts when the music stream is at 0: shows just the volume button for three seconds.
	 */
	public void hideForLowVolume(){
		if(audioManager == null){
			return;
		}
		final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(streamVolume < 1){
			titleView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);		
			playButton.setVisibility(View.GONE);
			volumeButton.setVisibility(View.VISIBLE);
			showControllerTemporarily();
			// Must follow showControllerTemporarily, because showController restores the hidden
			// parts and clears this flag when it is already true.
			volumeHidden = true;
		}
	}
	
	public void showController(int timeout) {
		// Any show ends low-volume mode by restoring the title, bottom bar and play button.
		if (volumeHidden)
		{
			titleView.setVisibility(View.VISIBLE);			
			bottomLayout.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			volumeHidden = false;
		}		
		
		// The show is queued, then any pending hide is dropped; only a positive timeout in ms
		// posts a new hide, so 0 or less leaves the controller up until hidden explicitly.
		handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
		handler.removeMessages(MSG_HIDE_CONTROLLER);		
		if(timeout > 0)
		{
			Message msg = handler.obtainMessage(MSG_HIDE_CONTROLLER);
			handler.sendMessageDelayed(msg, timeout);
		}

	}	
	
	public void setController(FloatPlayerView.PlaybackController playerController){
		this.playerController = playerController;
	}
	
	public void updateProgress(float btp) {
		// Accepts only a fraction in 0..1; NaN also fails this test and is ignored. Example: 0.5
		// gives progress 5000.
		if (!(btp >= 0 && btp <= 1))
			return;
		int progress = (int) (seekBar.getMax() * btp);
		if(!userSeeking){
			seekBar.setProgress(progress);
		}
		
		int current = playerController.getCurrentPosition();
		int duration = playerController.getDuration();
		// Time labels stay unchanged when the duration is unknown (0 or less) or the position is
		// past the end.
		if(duration <=0 || current > duration){
			return;
		}
 
		String str = TimeFormatUtil.formatTime(current);
		String durationStr = TimeFormatUtil.formatTime(duration);
		// When the duration text is exactly three characters longer than the position text, "00:"
		// is prepended so both have the same length.
		if(durationStr != null && str != null && durationStr.length() - str.length() == 3){
			str = "00:" + str;
		}
		currentTimeView.setText(str);
		durationView.setText(durationStr);
	}

	public void updatePlayButton(boolean playing){
		// playing true shows the play image, enabled only if canStart; false shows the pause
		// image, enabled only if canPause.
		if (playing) { 
			playButton.setImageResource(R.drawable.play_ctrl_play_miniplayer);
			if(playerController.canStart()){
				playButton.setEnabled(true);
			} else {
				playButton.setEnabled(false);
			}
		} else {
			playButton.setImageResource(R.drawable.play_ctrl_pause_miniplayer);
			if(playerController.canPause()){
				playButton.setEnabled(true);
			} else {
				playButton.setEnabled(false);
			}
		}
	}	
	
	private static final int MSG_SHOW_CONTROLLER = 101;
	private static final int MSG_HIDE_CONTROLLER = 102;

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the view and
	 * handles show and hide in posting order.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 显示controller
			case MSG_SHOW_CONTROLLER: {				
				updateVolumeIcon();
				KankanFloatControllerViewSmall.this.setVisibility(View.VISIBLE);
				notifyControllerShown();
				break;
			}
			// 隐藏
			case MSG_HIDE_CONTROLLER: {
				KankanFloatControllerViewSmall.this.setVisibility(View.GONE);
				
				// A hide also ends low-volume mode, so the next show displays the full controller.
				if (volumeHidden)
				{
					titleView.setVisibility(View.VISIBLE);			
					bottomLayout.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
					volumeHidden = false;
				}	
				
				notifyControllerHidden();
				break;
			}
			}
		}
	};
	private boolean volumeHidden = false;
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.iv_video_playback:
				if(playerController != null){
					if(playerController.isPlaying()){
						playerController.pause();
						// Pausing cancels the pending hide, so the controller stays up while
						// paused; starting shows it for three seconds.
						handler.removeMessages(MSG_HIDE_CONTROLLER);				
					} else {
						playerController.start();
						showControllerTemporarily();
					}
				}
				break;
			case R.id.iv_video_fullscreen:
			case R.id.iv_video_fullscreen_layout:
				if(playerController != null){
					playerController.switchToFullScreen();
				}
				break;
			case R.id.controller_layout:
				// Background tap toggles: the full controller hides, while hidden or low-volume
				// state shows the full controller for three seconds.
				if(getVisibility() == View.VISIBLE && !volumeHidden){
					hideController();
				} else {
					showControllerTemporarily();
				}
				break;
			case R.id.iv_volume_status:
				if(audioManager != null){
					final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					if(streamVolume < 1){
						// Unmuting restores the level saved at mute time, or a third of the
						// maximum if none was saved, e.g. max 15 gives 5.
						int volume = lastVolume > 0 ? lastVolume : (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
						volumeButton.setImageResource(R.drawable.icon_volume_on);
					} else {
						// Saved before muting so the next unmute can restore it.
						lastVolume = streamVolume;
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);				
						volumeButton.setImageResource(R.drawable.icon_volume_off);					
					}				
					
					// In low-volume mode the timer is not restarted, so the volume-only view still
					// hides at its original time.
					if(!volumeHidden){
						showControllerTemporarily();
					}
					// Analytics event recorded for each mute or unmute tap.
					MobclickAgent.onEvent(getContext(), "shortVideoKillVolume");
				}
				
				break;		
		}
		
	}
}
