/*
 * Asks the user for a password when the shared server needs one, then lets the chain continue.
 */
package com.cyvolio.kankan.lanvideo;

import android.app.Activity;
import android.content.Intent;

import com.cyvolio.kankan.InputDialogActivity;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.util.Util;

/** 用于获取带有密码的共享文件时,获取密码  */
public class ConnWithPassword extends ConnHandler{
	public ConnWithPassword (ConnHandler handler){		
		super(handler);
	}
	@Override
	public void handleRequest() {
		Util.printLog("ConnWithPassword-->handleRequest:"+(mServerInfo!=null?mServerInfo.mIsNeedPassword:null));
		// A null server info stops the chain here with only a log line; nothing is passed on.
		if(mServerInfo==null)Util.printLog("RETURNING.....");
		else if(1==mServerInfo.mIsNeedPassword)requestForPassword();
		else super.pass2NextHandler();	
	}

	private void requestForPassword() {
		Util.printLog("requestForPassword....");
		final String title = mContext.getResources().getString(R.string.lanvideo_conn_to)
        + mServerInfo.mServerName + mContext.getResources().getString(R.string.lanvideo_pc_owner);
		// Opens the input dialog for a result with request code 1. mContext must be an Activity
		// for the cast, and the chain waits until setData delivers the entered text.
		Intent intent = new Intent(mContext, InputDialogActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        ((Activity) mContext).startActivityForResult(intent, 1);
	}

	@Override
	public void setData(String str) {
		mServerInfo.mPassword=str;
		super.pass2NextHandler();
	}
	
}
