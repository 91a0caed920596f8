/*
 * Signals brightness changes by broadcasting an intent with action
 * com.cyvolio.kankan.Channel.Action instead of changing the window. startAction runs PreAction,
 * blocks clicks, broadcasts the dark request and starts a timer that restores normal brightness
 * after TIMEOUT. finishLoadingAction restores normal brightness and then runs NextAction.
 */
package com.cyvolio.kankan.util;

import android.app.Activity;
import android.content.Intent;

import com.cyvolio.kankan.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BroadcastLightController extends LightController{
	private final int TURN_DARK = 0;
	private final int TURN_NORMAL= 1;
	
	public BroadcastLightController(Activity act) {
		super(act);
	}
	
	//Broadcast a request to change the background brightness
    public void sendBroadcastInfo(int iBrightnessMode) {
        Intent intent = new Intent();
        // An unknown mode still sends the intent, only without the brightness extra.
        switch(iBrightnessMode){
        case TURN_DARK:
            intent.putExtra(m_act.getResources().getString(R.string.brightness),R.string.turnDark);
            break;
        case TURN_NORMAL:
            intent.putExtra(m_act.getResources().getString(R.string.brightness),R.string.turnNormal);
            break;
        default:
            break;
        }
        intent.setAction("com.cyvolio.kankan.Channel.Action");
        
        m_act.sendBroadcast(intent);
    }
	
    @Override
    public void startAction(){
    	PreAction();
    	m_bClickable = false;
    	sendBroadcastInfo(TURN_DARK);
    	
    	mTimer = new Timer();
    	
    	// The timer is kept in mTimer so finishAction can cancel it; its period of
    	// Integer.MAX_VALUE milliseconds, about 24.8 days, means it runs once after TIMEOUT in
    	// practice.
    	mTimer.schedule(new TimerTask(){

			@Override
			public void run() {
					finishLightAction();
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
    	sendBroadcastInfo(TURN_NORMAL);
    }
}
