/*
 * Dims the activity window directly by setting screenBrightness to BRIGHTNESS, and restores it
 * with BRIGHTNESS_OVERRIDE_NONE, the system default. On timeout it posts an empty message to the
 * supplied Handler instead of restoring brightness itself, so the owner of that handler decides
 * what happens.
 */
package com.cyvolio.kankan.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class HandlerLightController extends LightController{
	/**************************************
	 * Handler to control the Background enlighten
	 ***************************************/
	private Handler m_timerHandler = null;
	
	public HandlerLightController(Activity act, Handler handler){
		super(act);
		m_timerHandler = handler;
	}
	
	public void setBrightness(float fltBrightness){
		WindowManager.LayoutParams lp = m_act.getWindow().getAttributes();
        lp.screenBrightness = fltBrightness;
        m_act.getWindow().setAttributes(lp);
	}
	
	@Override
	public void startAction(){
		PreAction();
		m_bClickable = false;
		setBrightness(BRIGHTNESS);
		
    	// This timer is local and not stored in mTimer, so finishAction does not reach it; it
    	// cancels itself after sending its single message.
    	final Timer task = new Timer();
    	task.schedule(new TimerTask(){

			@Override
			public void run() {
				Message msg = m_timerHandler.obtainMessage();
		        msg.sendToTarget();
		        task.cancel();
				}
    		
    	}, TIMEOUT, Integer.MAX_VALUE);
	}
	
	@Override
    public void finishLoadingAction(){
    	finishLightAction();
    	NextAction();
    }
    
	@Override
    public void finishLightAction(){
    	finishAction();
    	setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }
}
