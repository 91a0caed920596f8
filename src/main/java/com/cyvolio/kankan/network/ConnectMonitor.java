/*
 * Watches the mobile data connection and tells the user about the network through long toasts. The
 * constructor does all the work: it gets the telephony service, logs and stops if that is null,
 * and otherwise registers a listener for data connection state changes, so monitoring starts as
 * soon as the object is built.
 */
package com.cyvolio.kankan.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cyvolio.kankan.util.Util;

public class ConnectMonitor {
	Context mContext;
	TelephonyManager mTelephonyMg;
	public ConnectMonitor(Context context){
		mContext = context;
		mTelephonyMg  = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(mTelephonyMg == null){
			Util.log("ConnectMonitor", "mTelephonyMg is null!");
			return;
		}
		
		// On the connected and disconnected states, the toast depends only on whether Wi-Fi is
		// enabled on the device; other states show nothing.
		mTelephonyMg.listen( new PhoneStateListener(){
			
			public void onDataConnectionStateChanged(int state){
				// The connectivity manager is fetched only to end the callback when it is null;
				// the code does not use it otherwise.
				ConnectivityManager connectMg = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if(connectMg == null){
					Util.log("ConnectMonitor", "connectivityManager is null!");
					return;
				}
				
				switch(state)
				{
				case TelephonyManager.DATA_CONNECTED:
				{
					WifiManager wifiMg = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					if(wifiMg.isWifiEnabled()){
						Toast.makeText(mContext,  "当前网络为WLAN", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext,  "使用非WLAN网络", Toast.LENGTH_LONG).show();
					}
					
				}
					
					break;
				case TelephonyManager.DATA_DISCONNECTED:
				{
					WifiManager wifiMg = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					if(wifiMg.isWifiEnabled()){
						Toast.makeText(mContext,  "当前网络为WLAN", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext,  "无网络连接", Toast.LENGTH_LONG).show();
					}
				}
					
					break;
				default:
					break;
				}
			}
		}, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}
   public void start(){}
}
