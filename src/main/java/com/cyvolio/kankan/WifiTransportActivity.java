/*
 * Runs a screen that shows the device's network address while a service-hosted HTTP server
 * receives files over Wi-Fi, and keeps a scrolling, newest-first text log of each transfer. The
 * transfer callbacks record file names in the shared wifiTransferList under its lock and post
 * messages to mWifiLogHandler, which rewrites mLogStr and the state view. The server starts once
 * the service is registered and is stopped by any call to finish(). A finished file is reported to
 * the service and upserted into a content provider table, and leaving with transfers still listed
 * asks for confirmation and has the service delete those files. A second handler relays integer
 * pairs from sendMessage to the native sendWifiMessageHandler on its own thread.
 */
package com.cyvolio.kankan;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.kankan.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 无线传输窗口
 */

public class WifiTransportActivity extends KankanActivity {

	private static final String TAG = "WifiTransportActivity";

	/**
	 * Subfolder appended to mPath, giving for example /sdcard/TDDOWNLOAD/TDWifi/ once the default
	 * root is set.
	 */
	private final String WIFI_UPLOAD_PATH = "TDWifi/";
	/**
	 * Message.what codes handled by mWifiLogHandler for the start, progress, finish and failure of
	 * one file.
	 */
	private static final int ADD_START_INFO = 0;
	private static final int ADD_TRANSPORT_INFO = 1;
	private static final int ADD_END_INFO = 2;
	private static final int ADD_ERROR_INFO = 3;

	private TextView mTxtNetAddress;
	private TextView mTxtStateInfo;
	private Button mBtnBack;
	/**
	 * Names of files being received: added on a new file and removed on finish or error; callbacks
	 * and UI code lock on the list itself.
	 */
	private ArrayList<String> wifiTransferList=new ArrayList<String>();
	/**
	 * Download root, null until onServiceRegistered sets it; used for the database file_path and
	 * for the folder checked before deleting uploads.
	 */
	private String mPath=null;
	/**
	 * Accumulated transfer log with the newest lines first; null until the first ADD_START_INFO
	 * message.
	 */
	private String mLogStr=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transport);
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// When Wi-Fi is off the views are never bound and the activity finishes at once.
		if(!wm.isWifiEnabled()){
			Util.log(TAG, "onCreate wm.isWifiEnabled() : "+wm.isWifiEnabled());
			Toast.makeText(this,getResources().getString(R.string.not_wifi_info), Toast.LENGTH_LONG).show();
			finish();
		}else{
			mTxtNetAddress = (TextView) this.findViewById(R.id.txtNetAddress);
			mTxtStateInfo = (TextView) this.findViewById(R.id.txtStateInfo);
			mTxtStateInfo.setText("");
			mTxtStateInfo.setVerticalScrollBarEnabled(false);
			mTxtStateInfo.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			mBtnBack = (Button) this.findViewById(R.id.btn_return);
			mBtnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Util.log(TAG, "mBtnBack.setOnClickListener mBtnBack onClick");				
					// Leaving with files still listed needs confirmation, because confirming
					// deletes them.
					if(hasTransfers()){
						Util.log(TAG, " mBtnBack.setOnClickListener showQuitDialog() wifiTransferList.isEmpty()");
						showQuitDialog();
					}else {
						finish();
					}					
				}
			});
		}

	}

	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the activity; each message carries the two ints packed by sendMessage.
	 */
	private Handler mWifiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Util.log("test","receive message!");
			Bundle the_data = msg.getData(); 
			sendWifiMessageHandler(the_data.getInt("CallBack"), the_data.getInt("UserData"));

		}
	};

	public native static void sendWifiMessageHandler(int callBack, int userData);

	/**
	 * Packs the pair under the keys the handler reads back, so sendWifiMessageHandler runs on the
	 * handler's thread rather than the caller's.
	 */
	public void sendMessage(int callBack, int userData) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("CallBack", callBack);
		data.putInt("UserData", userData);
		msg.setData(data);	
		Util.log(TAG, " sendMessage msg : "+msg+" , data : "+data+" callBack : "+callBack+" , userData : "+userData);
		mWifiHandler.sendMessage(msg);
	}
	
	@Override
	public void onDestroy() {
		Util.log(TAG, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Notification kinds; getHTTP_NF_TYPEFromIndex maps 0 to 5 onto the constants in declaration
	 * order, e.g. 3 gives HNFT_RECVED_FILE_RESULT, and any other index throws a RuntimeException.
	 */
	enum HTTP_NF_TYPE {
		HNFT_INCOMMING_FILE,
		HNFT_RECOMMING_FILE,
		HNFT_RECVED_FILE_DATA,
		HNFT_RECVED_FILE_RESULT,
		HNFT_RECVED_READ_ERROR,
		HNFT_RECVED_WRITE_ERROR;
		
		public static HTTP_NF_TYPE getHTTP_NF_TYPEFromIndex(int index) {
			switch (index) {
			case 0:
				return HNFT_INCOMMING_FILE;
			case 1:
				return HNFT_RECOMMING_FILE;
			case 2:
				return HNFT_RECVED_FILE_DATA;
			case 3:
				return HNFT_RECVED_FILE_RESULT;
			case 4:
				return HNFT_RECVED_READ_ERROR;
			case 5:
				return HNFT_RECVED_WRITE_ERROR;
			default:
				throw (new RuntimeException("Unknown index:" + index));
			}
		}
	}
	
	/**
	 * All log edits happen here, on the handler's thread, so mLogStr and the TextView are only
	 * changed from that one thread.
	 */
	private Handler mWifiLogHandler=new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			Util.log(TAG, " mWifiLogHandler msg.what : "+msg.what);
			switch ( msg.what )
			{
				case ADD_START_INFO:
					
					String file_name=(String)msg.obj;
					// The first file gets just a start line; later ones go above the existing log.
					if ( mLogStr == null )
					{
						mLogStr= "开始传输" + file_name;
					}
					else
					{
						mLogStr= "开始传输" + file_name + "\n" + mLogStr;
					}
					// A 0% progress line is then put on top, e.g. for a.mp4 on an empty log the
					// text becomes 正在传输a.mp4(0%) followed by 开始传输a.mp4.
					mLogStr=new StringBuffer("正在传输" + file_name+"(0%)\n")
					                        .append(mLogStr).toString();
					mTxtStateInfo.setText( mLogStr );
					Util.log(TAG, " mWifiLogHandler msg.what ADD_START_INFO mLogStr :"+mLogStr);
					break;
				case ADD_TRANSPORT_INFO:
					String file_temp_name=(String)msg.obj;
					String flag="正在传输" + file_temp_name;		
					Util.log(TAG, "正在传输" + file_temp_name);
					// The pattern only matches one or two digits, so a line already set to
					// "(100%)" or "(-)" is not matched again. Pattern.quote makes file names
					// containing regex characters match literally. The matched "flag(NN%)" is
					// rewritten in place with the new percent. This needs
					// mLogStr to be non-null, so ADD_START_INFO must have come first.
					mLogStr=mLogStr.replaceFirst(Pattern.quote(flag)+"\\(([0-9]{1,2})%\\)", Matcher.quoteReplacement(flag)+"("+msg.arg1+"%)");
					Util.log(TAG, flag+"("+msg.arg1+"%)");
					Util.log(TAG, mLogStr);
					mTxtStateInfo.setText( mLogStr );
					Util.log(TAG, " mWifiLogHandler msg.what ADD_TRANSPORT_INFO mLogStr :"+mLogStr);
					break;
				case ADD_END_INFO:
					String file_name_str=(String)msg.obj;
					String change_flag="正在传输" + file_name_str;	
					// The file's first progress entry is replaced by (100%), then a finish line
					// and the bare flag text are prepended, the flag joined directly to the
					// remaining log.
					mLogStr=mLogStr.replaceFirst(Pattern.quote(change_flag)+"\\(([0-9]{1,2})%\\)", "(100%)");
					mLogStr="传输完毕" + file_name_str +"\n"+change_flag+mLogStr;
					mTxtStateInfo.setText( mLogStr );
					Util.log(TAG, " mWifiLogHandler msg.what ADD_END_INFO mLogStr :"+mLogStr);
					break;
				case ADD_ERROR_INFO:
					String error_file_name_str=(String)msg.obj;
					String error_change_flag="正在传输" + error_file_name_str;	
					// Same rewrite as the finish case, but the percent becomes (-) and the top
					// line reports failure.
					mLogStr=mLogStr.replaceFirst(Pattern.quote(error_change_flag)+"\\(([0-9]{1,2})%\\)", "(-)");
					mLogStr="传输失败" + error_file_name_str +"\n"+error_change_flag+mLogStr;
					mTxtStateInfo.setText( mLogStr );
					Util.log(TAG, " mWifiLogHandler msg.what ADD_ERROR_INFO mLogStr :"+mLogStr);
					break;
			}
		}
	};

	/**
	 * new incoming wifi file
	 */
	int wifi_file_add_new(Object file){
		try {
				// A non-HTTP_NOTIFY_FILE argument throws here; the catch prints it and the method
				// still returns 0.
				HTTP_NOTIFY_FILE h_file=(HTTP_NOTIFY_FILE)file;
				// Listing the name before posting means hasTransfers reports the file even before
				// the log shows it.
				synchronized (wifiTransferList) { wifiTransferList.add(h_file.file_name); }
				mWifiLogHandler.obtainMessage(ADD_START_INFO, h_file.file_name).sendToTarget();
				Util.log(TAG, " wifi_file_add_new , h_file.file_name : "+h_file.file_name);
	    } catch(Exception e){
	    	e.printStackTrace();
	    }
		
		
		return 0;
	}
	
	/**
	 * resent wifi file
	 */
	int wifi_file_re_new(Object file){
		// Returns 0 without touching the list or the log.
		return 0;
	}
	
	/**
	 * send fresh percent
	 */
	int wifi_file_fresh_state(Object file){
		HTTP_NOTIFY_FILE h_file=(HTTP_NOTIFY_FILE)file;
		try {			
				// Percent is recved_size / (file_size/100 + 1) in integer math; the +1 avoids
				// dividing by zero below 100 bytes, e.g. 500 of 1000 bytes gives 500/11 = 45 and
				// 1000 of 1000 gives 90, so while recved_size stays within file_size it fits the
				// one-or-two-digit pattern the log rewrite matches.
				mWifiLogHandler.obtainMessage(ADD_TRANSPORT_INFO, h_file.recved_size/(h_file.file_size/100+1),0,h_file.file_name).sendToTarget();
				Util.log(TAG, " wifi_file_fresh_state fresh:"+"正在传输" + h_file.file_name+"（"+h_file.recved_size/(h_file.file_size/100+1)+"%）");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * file finish
	 */
	int wifi_file_finish(Object file){
		Util.log(TAG, "wifi_file_finish start");
		HTTP_NOTIFY_FILE h_file=(HTTP_NOTIFY_FILE)file;
		try{
				// The handler matches the progress line by name inside mLogStr, so removing the
				// name from the list afterwards does not affect it.
				mWifiLogHandler.obtainMessage(ADD_END_INFO, h_file.file_name).sendToTarget();
				synchronized (wifiTransferList) { wifiTransferList.remove(h_file.file_name); }
				int ftype=0;
				int err=0;
				// The report uses this fixed path while the database row uses mPath; they agree
				// when mPath holds the default from onServiceRegistered.
				String file_path="/sdcard/TDDOWNLOAD/TDWifi/"+h_file.file_name;
				mService.report_wifi_transfer(ftype, file_path, err);
				//add to database
				ContentResolver resolver = getContentResolver();
				String uri = "content://com.cyvolio.kankan.provider/normal_wifi_record";
				ContentValues cv = new ContentValues();
				cv.put("file_name", h_file.file_name);
				cv.put("file_size", h_file.file_size);
				cv.put("file_path", mPath+WIFI_UPLOAD_PATH + h_file.file_name);
				cv.put("play_time", 0);
				cv.put("length", 0);

				// Looks up a row by name to choose insert or update, so a file with the same name
				// overwrites its record instead of adding a second.
				Cursor cr = resolver.query(Uri.parse(uri), null,
						" file_name=?", new String[] { h_file.file_name }, null);
				if (cr == null || cr.getCount() == 0) {
					resolver.insert(Uri.parse(uri), cv);
				} else {
					resolver.update(Uri.parse(uri), cv,
							" file_name=?", new String[] { h_file.file_name });
				}
				// Closed after the write, whichever branch ran.
				if (cr != null) {
					cr.close();
				}
		}
		catch(Exception e){
			e.printStackTrace();
		}		
    Util.log(TAG, "wifi_file_finish end");
    return 0;
	}
	
	/**
	 * file error
	 */
	int wifi_file_error(Object file, int error){
		Util.log(TAG, "wifi_file_error start error : "+error);
		try{
				HTTP_NOTIFY_FILE h_file=(HTTP_NOTIFY_FILE)file;
				Util.log(TAG, "wifi_file_error start ");
				// Queues the failure log update, drops the name so leaving no longer asks about
				// it, and reports the error code with the fixed path.
				mWifiLogHandler.obtainMessage(ADD_ERROR_INFO, h_file.file_name).sendToTarget();
				synchronized (wifiTransferList) { wifiTransferList.remove(h_file.file_name); }
				int ftype=0;
				String file_path="/sdcard/TDDOWNLOAD/TDWifi/"+h_file.file_name;
				mService.report_wifi_transfer(ftype, file_path, error);
				Util.log(TAG, "wifi_file_error file_name : "+h_file.file_name+" , h_file.file_id : "+h_file.file_id+" , h_file.result : "+h_file.result+" , h_file.type : "+h_file.type);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		Util.log(TAG, "wifi_file_error start ");
		return 0;
	}
	
	

	@Override
	protected void onServiceRegistered() {
		Util.log(TAG, " onServiceRegistered : null!=mService : "+(null!=mService)+" null == mPath : "+(null==mPath));
		if(null != mService) {
			// An earlier mPath is kept; the default fills it only when unset.
			if(null == mPath) {
				mPath = "/sdcard/TDDOWNLOAD/";
			}
			// The server starts only once the service exists; finish() is what stops it.
			mService.startHttpServer(this);
			mTxtNetAddress.setText(mService.getNetAddr());
		}

	}
	
	@Override
	protected void onServiceUnregistered() {
		Util.log(TAG, " onServiceUnregistered() ");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		Util.log(TAG, "onKeyDownload: " + keyEvent+" , keyCode : "+keyCode);
		// do/while(false) lets non-back keys break straight out to the default handling.
		do {
			if (KeyEvent.KEYCODE_BACK != keyCode)
				break;
			if(hasTransfers()){
				Util.log(TAG, " wifiTransferList.isEmpty()" );
				showQuitDialog();
				// Returning true consumes the back key so the activity stays until the dialog is
				// answered.
				return true;
			}else {
				// With nothing listed, finish() runs and the key then still goes on to
				// super.onKeyDown.
				finish();
			}
					
		} while (false);

		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void finish() {
		Util.log(TAG, "finish start");
		// The null check covers finishing before a service is registered.
		if(null != mService) {
			mService.stopHttpServer();
		}
		super.finish();
		Util.log(TAG, "finish end");
	}
	
	private void showQuitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				WifiTransportActivity.this);

		builder.setMessage(R.string.leave_wifi_transport_activity_info);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							// Names that resolve inside mPath + WIFI_UPLOAD_PATH are copied out
							// under the lock, then handed to the service for deletion.
							if(wifiTransferList!=null)
								if(!wifiTransferList.isEmpty()){
									String wifiFilePath=mPath+WIFI_UPLOAD_PATH;
									Util.log(TAG, "wifiFilePath = "+wifiFilePath);
									ArrayList<String> uploadingFiles = new ArrayList<String>();
									synchronized (wifiTransferList) {
									for (String name : wifiTransferList) {
										if (isInsideFolder(wifiFilePath, name)) {
											uploadingFiles.add(name);
										}
									}
									}
									mService.deleteWifiUploadingFile(uploadingFiles, wifiFilePath);
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs even when collecting or deleting throws, so confirming always
						// leaves the screen.
						finish();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel only closes the dialog; transfers keep going.
						dialog.dismiss();
					}
				});
		AlertDialog mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Requires the canonical target to start with the canonical folder plus a separator, e.g.
	 * a.mp4 under /sdcard/TDDOWNLOAD/TDWifi/ passes, ../x.mp4 resolves outside and fails, and the
	 * separator keeps a sibling like TDWifi2 from matching; a null name or an IOException gives
	 * false.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		if (name == null) {
			return false;
		}
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Locks the list so the check agrees with concurrent adds and removes from the transfer
	 * callbacks.
	 */
	private boolean hasTransfers() {
		synchronized (wifiTransferList) {
			return !wifiTransferList.isEmpty();
		}
	}
	
	
}
