package com.cyvolio.kankan.util;

import android.app.Activity;

import java.util.Timer;

/**********************************************
 * Light Controller 
 * Business operation can be divide into 4 phases:
 * 1. Before operation.
 * 2. In operation.
 * 3. Operation is finished.
 * 4. After operation.
 **********************************************/
public abstract class LightController {
	/**
	 * Half of the window brightness range 0 to 1.
	 */
	public static final float BRIGHTNESS = (float) 0.5;
	public static final int HANDLER_MODE = 0;
	public static final int BROADCAST_MODE = 1;
	/**
	 * Milliseconds (15 s) before the dimmed state is ended by timer.
	 */
	public static final int TIMEOUT=15000;
	
	//Define a activity which can control the brightness of window
	protected Activity m_act = null;
	/**
	 * False from startAction until finishAction runs.
	 */
	protected boolean m_bClickable;
	protected Timer mTimer = null;
	
	public LightController(Activity act){
		m_act = act;
        m_bClickable = true;
	}
	
	public boolean IsClikable(){
		return m_bClickable;
	}
    
    /**
     * Before start BusinessAction, do the preparation
     */
    public abstract void PreAction();
    /******************************************
     * After finish BusinessAction, do the sequential action
     *******************************************/
    public abstract void NextAction();
    
    /**************************************
     * Update Background status as the actions below:
     * 1. Start Business Action
     * 2. Finish BusinessAction and Load target
     * 3. Finish Business Action but target is invalid
     ***************************************/
    public void startAction() {}
    /**
     * Defaults do nothing; subclasses decide how light is dimmed and restored.
     */
    public void finishLoadingAction(){}
    public void finishLightAction(){}
    
    /*************************************
     * finish the BusinessAction without light back
     *************************************/
    public void finishAction(){
    	m_bClickable = true;
        if(mTimer != null){
        	mTimer.cancel();
        	mTimer = null;
        }
    }
}
