/*
 * Wraps a native download engine behind one background thread. Public methods pack requests into
 * Message objects for mMessageQueue, the Looper-driven MessageThread calls the matching native
 * function, and results go back to Handlers that callers supply. setListener must come before the
 * engine is started with startEngine, since most results go to mHandler. engineStart runs native
 * init, hands over the stored paths and loads saved tasks before mInit turns true. Two kinds of
 * task share the code: download tasks kept in mDownloadTask, and a single playback task in
 * mKankanTaskInfo that Timer threads poll under mSyncObj for a local URL and a speed.
 */
package com.cyvolio.kankan.service;

import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyvolio.kankan.lanvideo.TaskInfoDbManager;
import com.cyvolio.kankan.update.Config;
import com.cyvolio.kankan.util.AssetFiles;
import com.cyvolio.kankan.util.PartnerID;
import com.cyvolio.kankan.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Public methods may be called from any thread. Work that changes native state is queued to
 * MessageThread, while getTaskState, getPeerId, kankanMemberLogout and the existence checks run on
 * the caller's thread.
 */
public class DownloadEngine
{

	/**
	 * Joined onto the SD card root in the constructor to form mKankanPath, which engineStart hands
	 * to setkankanpath.
	 */
	private static final String KANKAN_DEFAULT_PATH = "TDDOWNLOAD/";

	/**
	 * Joined onto the SD card root in the constructor; a root of /mnt/sdcard gives
	 * /mnt/sdcard/TDDOWNLOAD/DOWNLOAD.
	 */
	public static final String DOWNLOAD_DEFAULT_PATH = "TDDOWNLOAD/DOWNLOAD";

	/**
	 * Appended to /data/data/<package>/ to form mSystemPath, which is the home path given to
	 * native init and the parent of the resource folder the assets are copied into.
	 */
	public static final String SYSTEM_DEFAULT_PATH = "Thunder/";

	private static final String TAG = "DownloadEngine";

	/**
	 * Queue code used by sendMessage; the message thread turns it back into a sendMessageHandler
	 * call with the callBack and userData ints from its Bundle.
	 */
	private static final int JNI_BRIDGE = 20110809;

	/**
	 * Lock shared by the message thread and the Timer threads, in the methods that take it. It
	 * covers mKankanTaskInfo, mGetUrlTimer, mGetSpeedTimer and the gettaskrunningstatus calls
	 * whose results are read out of mTaskInfo.
	 */
	private Object mSyncObj = new Object( );

	private String mDownloadPath;

	private String mKankanPath;

	/**
	 * This class's Java code never writes it after construction. createKankanTaskByUrl and
	 * createDownloadTaskByUrl read it as the new task's id right after their native create call
	 * returns 0.
	 */
	private int mTaskId = 0;

	/**
	 * Runs once when the class is initialized and loads the five native libraries in this order;
	 * if one cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the class cannot
	 * be used.
	 */
	static
	{
		System.loadLibrary( "common" );
		System.loadLibrary( "xlxml" );
		System.loadLibrary( "download_engine" );
		System.loadLibrary( "httpsvr" );
		System.loadLibrary( "xunlei_kankan_android" );
	}

	/**
	 * Set in the constructor to /data/data/<package>/Thunder/ with a trailing slash; getHomePath
	 * returns it.
	 */
	private String mSystemPath;

	private Context mContext;

	/**
	 * Listener for download, search, login and task-state results, set by setListener. Several
	 * message-thread methods call it without a null check, so it must be set before those requests
	 * are sent.
	 */
	private Handler mHandler;

	private MessageThread mMessageThread;

	/**
	 * Handler bound to MessageThread's Looper. It stays null until the thread's run has created
	 * it, so the senders that check for null drop requests made before then.
	 */
	private Handler mMessageQueue;

	/**
	 * Drives SDTimerTask every 2 s while it is non-null; startUpdateTaskTimer and
	 * stopUpdateTaskTimer use null to mean not running.
	 */
	private Timer mTaskUpdateTimer = null;

	/**
	 * Codes 0 to 2 on mMessageQueue are for the playback task. They share the queue with the
	 * download codes 100 to 107, the engine codes 1000 and 1001, and the other codes that
	 * MessageThread handles.
	 */
	private final static int CREATE_VOD_TASK_BY_URL = 0;

	private final static int CREATE_VOD_TASK_BY_TASK_ID = 1;

	private final static int DELETE_VOD_TASK = 2;

	/**
	 * The single current playback task; creating a new one destroys and replaces the previous one.
	 * The message thread and both Timer tasks read and write it under mSyncObj.
	 */
	private KankanTaskInfo mKankanTaskInfo;

	/**
	 * Polls getlocalurl every 500 ms after a 50 ms delay. It is cancelled and set to null when a
	 * URL arrives, after 60 tries, when the task is replaced or deleted, or when the engine stops.
	 */
	private Timer mGetUrlTimer;

	/**
	 * Sends the current playback task's speed every 2 s, once startSpeedTimer has seen a URL.
	 */
	private Timer mGetSpeedTimer;

	/**
	 * This class's Java code only reads it: downloadTaskListUpdate, taskItemUpdate and
	 * GetSpeedTimerTask copy its fields after a gettaskrunningstatus call. getTaskInfoField
	 * returns this same object.
	 */
	public TaskInfo mTaskInfo = new TaskInfo( );

	private final static int CREATE_DOWNLOAD_TASK = 100;

	private final static int PAUSE_DOWNLOAD_TASK = 101;

	private final static int RESUME_DOWNLOAD_TASK = 102;

	private final static int DELETE_DOWNLOAD_TASK = 103;

	private final static int UPDATE_ALL_DOWNLOAD_TASK = 104;

	private final static int GET_DOWNLOAD_TASK_STATE = 105;

	private final static int GET_DOWNLOAD_TASK_INFO = 106;

	/**
	 * Read the same way as mTaskInfo, but only by getDownloadTaskInfoByTaskId, after
	 * getdownloadtaskinfo returns 0.
	 */
	public TaskInfo mDownloadTaskInfo = new TaskInfo( );

	private static final int DOWNLOAD_ENGINE_INIT = 1000;

	private static final int DOWNLOAD_ENGINE_RELEASE = 1001;

	/**
	 * True between engineStart and engineStop; setDownloadPath and sdCardOperated forward to
	 * native only while it is set.
	 */
	private boolean mInit = false;

	/**
	 * Servers found in the current search. mStartSearchServer recreates it empty; it is null
	 * before the first search, and onFindServerNotify allows for that.
	 */
	private List<ServerInfo> mServerList;

	/**
	 * One-shot listener and code from startEngine; networkChangedNotify sends the code to this
	 * listener once and then clears it.
	 */
	private Handler mInitHandler;

	private int mInitWhat;

	/**
	 * Download tasks, newest first, since both addTaskItem and createDownloadTaskByUrl insert at
	 * index 0. It is not guarded by mSyncObj.
	 */
	private List<TaskInfo> mDownloadTask;
	private static final String LOCAL_DOWNLOAD_TAG = "LocalDownload";

	/**
	 * Queue code for deleting Wi-Fi transfer files. Its value 107 matches the code
	 * resumeDownloadTaskByTaskId sends to mHandler on failure, but the two go to different
	 * handlers.
	 */
	private static final int DELETE_WIFI_FILE = 107;

	/**
	 * Maps the native result 0 to true and every other result to false.
	 */
	public boolean isLanTaskExistance(String cid)
	{
		if (isLanTaskExist(cid) == 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Ignored until engineStart sets mInit, and again after engineStop clears it.
	 */
	public void sdCardOperated(boolean isSdcardValid)
	{
		if (mInit)
		{
			sdcardoperated(isSdcardValid);
		}
	}

	/**
	 * True only when istaskfilesexist returns 0; runs on the caller's thread, not through the
	 * queue.
	 */
	public boolean isTaskFileExist(int taskid)
	{
		if (istaskfilesexist(taskid) == 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Computes the paths and starts the message thread but does not start the native engine;
	 * startEngine must follow. Util.getSDCardDir must return non-null, and its result is joined
	 * with or without an added slash, so /mnt/sdcard and /mnt/sdcard/ both give
	 * /mnt/sdcard/TDDOWNLOAD/DOWNLOAD.
	 */
	public DownloadEngine(Context context)
	{
		Util.log(TAG, "DownloadEngine start ");
		mContext = context;
		mDownloadTask = new ArrayList<TaskInfo>( );
		mSystemPath = "/data/data/" + mContext.getPackageName( ) + "/"
				+ SYSTEM_DEFAULT_PATH;
		String sdcard = null;
		sdcard = Util.getSDCardDir( );
		if (sdcard.endsWith("/")) {
		    // Here setDownloadPath only stores the path and creates the folder, because mInit is
		    // still false.
		    setDownloadPath(sdcard + DOWNLOAD_DEFAULT_PATH);
		    setKankanPath(sdcard + KANKAN_DEFAULT_PATH);
		} else {
		    setDownloadPath(sdcard + "/" + DOWNLOAD_DEFAULT_PATH);
            setKankanPath(sdcard + "/" + KANKAN_DEFAULT_PATH);
		}
	
		// Assets are copied into mSystemPath + "resource/" on the constructing thread, before the
		// message thread starts.
		String resPath = mSystemPath + "resource/";
		AssetFiles assetfile = new AssetFiles( );
		assetfile.copyResource( mContext.getAssets( ), resPath );
		// MessageThread.start clears mMessageQueue before the thread runs, so requests only queue
		// once run has built the handler.
		mMessageThread = new MessageThread( );
		mMessageThread.start( );

		Util.log(TAG, "DownloadEngine end ");
	}

	private static native int writefile(String str);

	/**
	 * Runs on the message thread for UPDATE_ALL_DOWNLOAD_TASK. It sends mHandler code 10000 with a
	 * new list that holds the same TaskInfo objects as mDownloadTask. For each task in state 1 it
	 * asks for the running status under mSyncObj; on 0 it copies sizes, state and speed out of
	 * mTaskInfo and fetches the URL again.
	 */
	private void downloadTaskListUpdate()
	{

		Message msg = mHandler.obtainMessage( );

		List<TaskInfo> downloadTask = new ArrayList<TaskInfo>( );

		for (int i = 0; i < mDownloadTask.size( ); i++)
		{
			TaskInfo task = mDownloadTask.get( i );
			Util.log(TAG, "downloadTaskListUpdate--> task .id : "
					+ task.mTaskId + "task.size:" + task.fileSize
					+ " , mFileName : " + task.mFileName + " , mUrl : "
					+ task.mUrl);
			if (task != null)
			{
				downloadTask.add( task );

				// State 1 is the one taskStateChangedNotify logs as RUNNING. Other entries keep
				// the values last set by notifications or by getDownloadTaskInfoByTaskId.
				if (task.mTaskState == 1)
				{
					// The lock keeps GetSpeedTimerTask from calling gettaskrunningstatus between
					// this call and the copy out of the shared mTaskInfo.
					synchronized (mSyncObj)
					{
						if (gettaskrunningstatus( task.mTaskId ) == 0)
						{
							task.downloadedSize = mTaskInfo.downloadedSize;
							task.fileSize = mTaskInfo.fileSize;
							task.mTaskState = mTaskInfo.mTaskState;
							task.mDownloadSpeed = mTaskInfo.mDownloadSpeed;
							task.mUrl = getDonwloadTaskUrl( task.mTaskId );
						}
					}
				}
			}
		}

		msg.obj = downloadTask;
		msg.what = 10000;
		msg.sendToTarget( );
	}

	/**
	 * Refreshes one task from mTaskInfo the same way as downloadTaskListUpdate, but on the
	 * caller's thread, without mSyncObj, without speed or URL, and without notifying anyone. An
	 * unknown id returns at once.
	 */
	public void taskItemUpdate(int taskid)
	{
		int index = getTaskIndexByTaskId( taskid );
		if (-1 == index)
		{
			return;
		}
		TaskInfo task = mDownloadTask.get( index );
		if (task != null)
		{
			if (task.mTaskState == 1 && gettaskrunningstatus( taskid ) == 0)
			{

				Util.log( "downloadedSize",
						Long.toString( mTaskInfo.downloadedSize ) );
				Util.log( "mTaskState",
						Integer.toString( mTaskInfo.mTaskState ) );
				task.downloadedSize = mTaskInfo.downloadedSize;
				task.fileSize = mTaskInfo.fileSize;
				task.mTaskState = mTaskInfo.mTaskState;
			}
			Util.log( "mTaskState", Integer.toString( task.mTaskState ) );
		}

	}

	private native int getAllTasks();

	/**
	 * Delegates to native getAllTasks; engineStart calls it after the paths are set.
	 */
	public int loadAllDownloadTasks()
	{
		return getAllTasks( );
	}

	/**
	 * Builds a TaskInfo from the given fields, with mIsOperating false, and puts it at the front
	 * of mDownloadTask; always returns 0. A repeated id is not checked, so getTaskIndexByTaskId
	 * then finds the entry added last.
	 */
	public int addTaskItem(int tid, int state, String filename, String url,
			long finishedsize, long totalblocksize)
	{
		TaskInfo task = new TaskInfo( );
		task.mTaskId = tid;
		task.mFileName = filename;
		task.downloadedSize = finishedsize;
		task.fileSize = totalblocksize;
		task.mTaskState = state;
		task.mUrl = url;
		task.mIsOperating = false;

		mDownloadTask.add( 0, task );
		Util.log( "task_id", Integer.toString( task.mTaskId, 10 ) );
		Util.log( "task_state", Integer.toString( task.mTaskState, 10 ) );
		return 0;
	}

	/**
	 * Replaces the listener used by every method that reports through mHandler; it is not passed
	 * to the native side.
	 */
	public void setListener(Handler listener)
	{
		mHandler = listener;
	}

	/**
	 * Drops the request if the message thread has not built its handler yet. Otherwise the two
	 * ints travel in a Bundle and reach sendMessageHandler on the message thread.
	 */
	public void sendMessage(int message, int param)
	{
		if (mMessageQueue != null)
		{
			Message msg = mMessageQueue.obtainMessage( JNI_BRIDGE );
			Bundle bundle = new Bundle( );
			bundle.putInt( "callBack", message );
			bundle.putInt( "userData", param );
			msg.setData( bundle );
			msg.sendToTarget( );
		}
	}

	/**
	 * Stores the new state on the matching list entry and sends mHandler code 108, with the state
	 * in arg1 and the entry in obj. Returns -1 for an unknown id; with no listener the state is
	 * still stored and 0 is returned.
	 */
	public int taskStateChangedNotify(final int taskId, int taskState)
	{
		Util.log(LOCAL_DOWNLOAD_TAG,"/****************taskStateChangedNotify********************");
		int index = getTaskIndexByTaskId( taskId );
		if (-1 == index)
		{
			return -1;
		}
		TaskInfo task = mDownloadTask.get( index );
		if (task != null)
		{
			task.mTaskState = taskState;
			// The name is used only for the log line; codes outside 0 to 5 log an empty name but
			// are still stored and sent.
			String state = new String();
			switch(taskState)
			{
			case 0:
				state = "WAITING";
				break;
			case 1:
				state = "RUNNING";
				break;
			case 2:
				state = "PAUSED";
				break;
			case 3:
				state = "SUCCESS";
				break;
			case 4:
				state = "FAILED";
				break;
			case 5:
				state = "DELETED";
				break;
			default:
				break;
			}
			Util.log(LOCAL_DOWNLOAD_TAG,"taskId = " +  taskId + ",taskState = " + state);
			Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = " + task.mIsOperating);

		if (mHandler == null)
		{
			return 0;
		}
		Message msg = mHandler.obtainMessage( );
		msg.what = 108;
		msg.arg1 = taskState;
		msg.obj = task;
		msg.sendToTarget( );
		}
		Util.log(LOCAL_DOWNLOAD_TAG, "*****************taskStateChangedNotify*******************/");
		return 0;
	}

	/**
	 * Ignores both arguments and always returns 0. The first call after engineStart sends
	 * mInitWhat to the start listener and clears it; a later call meets a null mInitHandler, and
	 * the exception is caught and printed.
	 */
	public int networkChangedNotify(int status, int type)
	{
		try
		{
			mInitHandler.obtainMessage( mInitWhat ).sendToTarget( );
			mInitHandler = null;
		} catch (Exception e)
		{
			e.printStackTrace( );
		}
		return 0;
	}

	public String getHomePath()
	{
		return mSystemPath;
	}

	/**
	 * Owns the Looper that every queued request runs on, so the native calls made from
	 * handleMessage run one at a time in the order they were sent.
	 */
	private class MessageThread extends Thread
	{
		public void run()
		{
			Util.log( TAG, "MessageThread , run() : start" );
			// Looper.prepare must come before the Handler is built, since the no-argument Handler
			// constructor binds to the current thread's Looper.
			Looper.prepare( );
			mMessageQueue = new Handler( ) {
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case JNI_BRIDGE:
					{
						Bundle bundle = msg.getData( );
						sendMessageHandler( bundle.getInt( "callBack" ),
								bundle.getInt( "userData" ) );
					}
						break;
					// obj holds the Long boxed by startSearchServer; converting it through its
					// string form gives back the same long.
					case 200:
					{
						long ip = Long.valueOf( "" + msg.obj );
						mStartSearchServer( ip );
					}
						break;
					case 201:
						mStopSearchServer( );
						break;
					case 202:
						mRestartSearchServer( );
						break;
					// arg1 carries the notify code from httpGetFile, which comes back later as the
					// message code in onHttpGetFileNotify.
					case 210:
					{
						Bundle bundle = msg.getData( );
						mHttpGetFile( bundle.getString( "url" ),
								bundle.getString( "path" ),
								bundle.getString( "file_name" ), msg.arg1 );
					}
						break;
					case DOWNLOAD_ENGINE_INIT:
						engineStart( (Handler) msg.obj, msg.arg1 );
						break;
					// engineStop runs before the listener's code is sent, so the listener hears
					// back only after uninit has returned.
					case DOWNLOAD_ENGINE_RELEASE:
					{
						engineStop( );
						Handler listener = (Handler) msg.obj;
						listener.obtainMessage( msg.arg1 ).sendToTarget( );
					}
						break;
					case CREATE_VOD_TASK_BY_URL:
						createKankanTaskByUrl( (KankanTaskInfo) msg.obj );
						break;
					case CREATE_VOD_TASK_BY_TASK_ID:
						createKankanTaskByTaskId( (KankanTaskInfo) msg.obj );
						break;
					// arg1 is the requested id, but deleteKankanTaskByTaskId acts on the current
					// playback task.
					case DELETE_VOD_TASK:
						deleteKankanTaskByTaskId( msg.arg1,
								(Handler) msg.obj );
						break;
					case 3000:
					{
						Bundle bundle = msg.getData( );
						mMemberLogin( bundle.getString( "username" ),
								bundle.getString( "password" ) );
					}
						break;
					case CREATE_DOWNLOAD_TASK:
						createDownloadTaskByUrl( (TaskInfo) msg.obj );
						break;
					case PAUSE_DOWNLOAD_TASK:
						pauseDownloadTaskByTaskId( msg.arg1 );
						break;
					case RESUME_DOWNLOAD_TASK:
						resumeDownloadTaskByTaskId( msg.arg1 );
						break;
					case DELETE_DOWNLOAD_TASK:
						deleteDownloadTaskByTaskId( msg.arg1, msg.arg2 );
						break;
					case UPDATE_ALL_DOWNLOAD_TASK:
						downloadTaskListUpdate( );
						break;
					case GET_DOWNLOAD_TASK_INFO:
						Util.log(TAG, "GET_DOWNLOAD_TASK_INFO");
						getDownloadTaskInfoByTaskId( msg.arg1 );
						break;
					// The native report result is only logged; no listener hears it.
					case REPORT_MODE_SWITCH:
					{
					    ReportModeSwitchParamInfo ModeSwitchParamInfo = (ReportModeSwitchParamInfo)msg.obj;
					    int ret = reportModeSwitch(ModeSwitchParamInfo.play_mode,ModeSwitchParamInfo.movie_id,
					            ModeSwitchParamInfo.episode_id, ModeSwitchParamInfo.video_type);
					    Log.e("DownloadEngine", "REPORT_MODE_SWITCH ret" + ret);
					    Util.log(TAG, "REPORT_MODE_SWITCH");
					}
					break;
					case REPORT_WIFI_TRANSFER:
					{
					    ReportWifiTransferParamInfo WifiTransferParamInfo = (ReportWifiTransferParamInfo)msg.obj;
					    reportWifiTransfer(WifiTransferParamInfo.method,WifiTransferParamInfo.file_path,
					            WifiTransferParamInfo.error);
					    Util.log(TAG, "REPORT_WIFI_TRANSFER");
					}
					break;
					case REPORT_PLAY_DURATION:
					{
					    ReportPlayDurationParamInfo PlayDurationParamInfo = (ReportPlayDurationParamInfo)msg.obj;
					    reportPlayDuration(PlayDurationParamInfo.play_mode,PlayDurationParamInfo.movie_id,
					             PlayDurationParamInfo.episode_id,PlayDurationParamInfo.vido_type,
					             PlayDurationParamInfo.is_history,PlayDurationParamInfo.play_duration);
					    Util.log(TAG, "REPORT_PLAY_DURATION");
					}
					break;
					case REPORT_DOWNLOAD_APP:
					{
					    ReportDownloadAppParamInfo downloadAppParamInfo = (ReportDownloadAppParamInfo)msg.obj;
					    reportDownloadApp(downloadAppParamInfo.url,downloadAppParamInfo.appName,
					            downloadAppParamInfo.fileName, downloadAppParamInfo.status);
					    Util.log(TAG, "REPORT_DOWNLOAD_APP");
					}
					break;
					// Each name is appended to wifiFilePath with no separator added, so the path
					// must end with one: /sdcard/wifi/ plus a.mp4 gives /sdcard/wifi/a.mp4. Files
					// that do not exist are skipped, and a null list deletes nothing.
					case DELETE_WIFI_FILE:
						Util.log(TAG, "DELETE_WIFI_FILE");
						Bundle b = (Bundle) msg.obj;
						String wifiFilePath = b.getString("wifiFilePath");
						ArrayList<String> wifiList = b.getStringArrayList("wifiTransferList");
						if (wifiList == null) break;
						Util.log(TAG, "DELETE_WIFI_FILE, wifiList = " + wifiList);
						for (int i = 0; i < wifiList.size(); i++)
						{
							String fileName = wifiList.get(i);
							File file = new File (wifiFilePath + fileName);
							Util.log(TAG, "DELETE_WIFI_FILE, file = " + file);
							if (file.exists())
							{
								Util.log(TAG, "DELETE_WIFI_FILE, delete begin");
								file.delete();
								Util.log(TAG, "DELETE_WIFI_FILE, delete end");
							}
						}
						break;
					}
				}
			};
			// Blocks until release quits the Looper; only then does run end.
			Looper.loop( );
			Util.log( TAG, "MessageThread , run() End: " );
		}

		/**
		 * Clears mMessageQueue before starting, so it stays null until run replaces it.
		 */
		public void start()
		{
			mMessageQueue = null;
			super.start( );
		}
	}

	/**
	 * Quits the message thread's Looper. mMessageQueue still points at that handler, and a Handler
	 * whose Looper has quit does not deliver later messages.
	 */
	public void release()
	{
		if (mMessageQueue != null)
		{
			mMessageQueue.getLooper( ).quit( );
		}
	}

	/**
	 * Queues DOWNLOAD_ENGINE_INIT. The listener gets what later, through networkChangedNotify, and
	 * not when init returns.
	 */
	public void startEngine(Handler listener, int what)
	{
		if (mMessageQueue != null)
		{
			mMessageQueue.obtainMessage( DOWNLOAD_ENGINE_INIT, what, 0,
					listener ).sendToTarget( );
		}
	}

	/**
	 * Queues DOWNLOAD_ENGINE_RELEASE; the listener gets what once engineStop has finished on the
	 * message thread.
	 */
	public void stopEngine(Handler listener, int what)
	{
		if (mMessageQueue != null)
		{
			mMessageQueue.obtainMessage( DOWNLOAD_ENGINE_RELEASE, what, 0,
					listener ).sendToTarget( );
		}
	}

	/**
	 * Runs on the message thread. The order is init first, then the stored download and playback
	 * paths, then the saved tasks, and only then mInit, so setDownloadPath and sdCardOperated do
	 * not reach the native side before init.
	 */
	private void engineStart(Handler listener, int what)
	{
		mInitHandler = listener;
		mInitWhat = what;
		init( mContext, this, mSystemPath, Config.getVerName( mContext ),
				PartnerID.getPartnerId( ) );
		setdownloadpath( mDownloadPath );
		setkankanpath( mKankanPath );
		loadAllDownloadTasks( );
		mInit = true;
	}

	/**
	 * Clears mInit first so that path and SD card changes stop being forwarded. Then it drops the
	 * playback task, cancels all three timers and calls uninit; mDownloadTask is left as it is.
	 */
	private void engineStop()
	{
		mInit = false;
		mKankanTaskInfo = null;
		if (mTaskUpdateTimer != null)
		{
			mTaskUpdateTimer.cancel( );
			mTaskUpdateTimer = null;
		}
		if (mGetSpeedTimer != null)
		{
			mGetSpeedTimer.cancel( );
			mGetSpeedTimer = null;
		}
		if (mGetUrlTimer != null)
		{
			mGetUrlTimer.cancel( );
			mGetUrlTimer = null;
		}
		uninit( );
	}

	public void setLanVideoHandler(Handler listener)
	{

	}

	/**
	 * Called on the message thread for each JNI_BRIDGE message.
	 */
	private static native void sendMessageHandler(int callBack, int userData);

	public void setVideoExplorerHandler(Handler listener)
	{

	}

	/**
	 * The ip is boxed into obj as a Long, by obtainMessage and again by the next line.
	 */
	public void startSearchServer(long ip)
	{
		if (mMessageQueue != null)
		{
			Message msg = mMessageQueue.obtainMessage( 200, ip );
			msg.obj = ip;
			msg.sendToTarget( );
		}
	}

	public void stopSearchServer()
	{
		if (mMessageQueue != null)
		{
			Message msg = mMessageQueue.obtainMessage( 201 );
			msg.sendToTarget( );
		}
	}

	public void restartSearchServer()
	{
		if (mMessageQueue != null)
		{
			Message msg = mMessageQueue.obtainMessage( 202 );
			msg.sendToTarget( );
		}
	}

	/**
	 * notify becomes arg1 and later becomes the message code that onHttpGetFileNotify sends to
	 * mHandler, so the caller chooses which code it hears.
	 */
	public void httpGetFile(String url, String path, String file_name,
			int notify)
	{
		if (mMessageQueue != null)
		{
			Message msg = mMessageQueue.obtainMessage( 210, notify, 0 );
			Bundle bundle = new Bundle( );
			bundle.putString( "url", url );
			bundle.putString( "path", path );
			bundle.putString( "file_name", file_name );
			msg.setData( bundle );
			msg.sendToTarget( );
		}
	}

	/**
	 * Starts with an empty mServerList, so the list holds only servers reported during this
	 * search. The native result is only logged, unlike in stop and restart.
	 */
	private void mStartSearchServer(long ip)
	{
		Util.log( TAG, "/***************mStartSearchServer***************"
				+ "ip = " + ip );
		mServerList = new ArrayList<ServerInfo>( );
		int ret = startsearchserver( ip );
		Util.log( TAG, "Func:startsearchserver, ret = " + ret );
		Util.log( TAG, "***************mStartSearchServer***************/" );
	}

	/**
	 * A nonzero native result reaches mHandler as code 201 with the result in arg1; success sends
	 * nothing.
	 */
	private void mStopSearchServer()
	{
		Util.log( TAG, "/***************mStopSearchServer***************" );
		int ret = stopsearchserver( );
		Util.log( TAG, "Func:stopsearchserver, ret = " + ret );
		if (ret != 0)
		{
			if (mHandler != null)
			{
				mHandler.obtainMessage( 201, ret, 0 ).sendToTarget( );
			}
		}
		Util.log( TAG, "***************mStopSearchServer***************/" );
	}

	/**
	 * Works like mStopSearchServer, but reports with code 202.
	 */
	private void mRestartSearchServer()
	{
		Util.log( TAG, "/***************mRestartSearchServer***************" );
		int ret = restartsearchserver( );
		Util.log( TAG, "Func:restartsearchserver, ret = " + ret );
		if (ret != 0)
		{
			if (mHandler != null)
			{
				mHandler.obtainMessage( 202, ret, 0 ).sendToTarget( );
			}
		}
		Util.log( TAG, "***************mRestartSearchServer***************/" );
	}

	/**
	 * Runs on the message thread; the native return value is only logged, and mHandler hears from
	 * onHttpGetFileNotify.
	 */
	private void mHttpGetFile(String url, String filepath, String filename,
			int action)
	{
		Util.log( TAG, "/***************mHttpGetFile***************" );
		Util.printLog( "*********mHttpGetFile****" );
		Util.log( TAG, "Func:mHttpGetFile, url = " + url + "; filepath = "
				+ filepath + "; filename = " + filename + ";" );
		int ret = httpgetfile( url, filepath, filename, action );
		Util.log( TAG, "Func:httpgetfile, ret = " + ret );
		Util.log( TAG, "***************mHttpGetFile***************/" );
	}

	/**
	 * Parses the description into a ServerInfo, adds it to mServerList when a search has created
	 * the list, and sends it to mHandler as code 203.
	 */
	private void onFindServerNotify(int ip, int port, String description)
	{
		Util.log( TAG, "/*********************onFindServerNotify********************" );
		Util.log( TAG, "Func:onFindServerNotify, ip = " + ip + ", port = "
				+ port + ", description = " + description );
		ServerInfo info = new ServerInfo( );
		info.server_type = 0;
		info.ip = ip;
		info.port = port;
		info.description = description;
		int index = description.indexOf( "ip=" );
		int start = index + "ip=".length( );
		index = description.indexOf( ";", index );
		int end = index;
		info.mIpStr = description.substring( start, end );
		Util.log( TAG, "mIpStr = " + info.mIpStr );

		// The password flag is read from just after password= to the end of the string, so that
		// key must come last and only an integer may follow it.
		start = description.indexOf( "password=" ) + "password=".length( );
		info.mIsNeedPassword = Integer
				.valueOf( description.substring( start ) );
		Util.log( TAG, "mIsNeedPassword = " + info.mIsNeedPassword );

		// The server name runs from the first ampersand to the next semicolon after it.
		index = description.indexOf( "&" );
		start = index + "&".length( );
		index = description.indexOf( ";", index );
		end = index;
		info.mServerName = description.substring( start, end );
		Util.log( TAG, "mServerName = " + info.mServerName );

		index = description.indexOf( "file_num=" );
		start = index + "file_num=".length( );
		index = description.indexOf( ";", index );
		end = index;
		info.mFileNum = Integer.valueOf( description.substring( start, end ) );
		Util.log( TAG, "mFileNum = " + info.mFileNum );

		info.mPassword = null;

		if (null != mServerList)
		{
			mServerList.add( info );
		}
		if (mHandler != null)
		{
			Message msg = mHandler
					.obtainMessage( 203,
							info );
			msg.sendToTarget( );
		}
		Util.log( TAG, "size = " + (mServerList == null ? 0 : mServerList.size( )) );
		int i = 0;
		for (i = 0; mServerList != null && i < mServerList.size( ); i++)
		{
			info = mServerList.get( i );
			Util.log( TAG, "ip = " + info.ip + ", port = " + info.port
					+ ", description = " + info.description );
		}
		Util.log( TAG, "*********************onFindServerNotify********************/" );
	}

	/**
	 * Sends the result as code 204 in arg1. mServerList is not cleared here; the next
	 * mStartSearchServer replaces it.
	 */
	private void onFinishFindServerNotify(int errcode)
	{
		Util.log( TAG, "/*********************onFinishFindServerNotify********************" );
		if (mHandler != null)
		{
			Util.log( TAG, "Func:onFinishFindServerNotify, result = "
					+ errcode );
			Message msg = mHandler.obtainMessage(
					204, errcode, 0 );
			msg.sendToTarget( );
		}
		Util.log( TAG, "size = " + (mServerList == null ? 0 : mServerList.size( )) );
		Util.log( TAG, "*********************onFinishFindServerNotify********************/" );
	}

	/**
	 * The action the caller chose becomes the message code, with the error code in arg1 and the
	 * percent in arg2.
	 */
	private void onHttpGetFileNotify(int errcode, int action, int percent)
	{
		Util.log( TAG, "/*********************onHttpGetFileNotify********************" );
		Util.log( TAG, "result = " + errcode + ", action = " + action );
		if (mHandler != null)
		{
			mHandler.obtainMessage( action, errcode, percent ).sendToTarget( );
		}
		Util.log( TAG, "*********************onHttpGetFileNotify********************/" );
	}

	/**
	 * Public, and also the worker for the queued 3000 request; a direct call runs memberLogin on
	 * the caller's thread.
	 */
	public void mMemberLogin(String username, String password)
	{
		Util.printLog( "mMemberLogin:userName--->" + username );
		memberLogin( username, password );
	}

	/**
	 * Queues the login as code 3000; nothing is sent if the message thread is not ready.
	 */
	public void kankanMemberLogin(String username, String password)
	{
		if (mMessageQueue != null)
		{
			Message msg = mMessageQueue.obtainMessage( 3000 );
			Bundle bundle = new Bundle( );
			bundle.putString( "username", username );
			bundle.putString( "password", password );
			msg.setData( bundle );
			msg.sendToTarget( );
		}
	}

	/**
	 * Not queued: memberLogout runs on the caller's thread.
	 */
	public void kankanMemberLogout()
	{
		memberLogout( );
	}

	/**
	 * Forwards every result except 2 to mHandler as code 3000, with the result in arg1 and all
	 * fields in a Bundle under the keys below; result 2 is only logged.
	 */
	private void onMemberLogin(int result, boolean isVip, int vipRank,
			int level, String userNameInNumber, String expirDate, String errInfo)
	{
		Util.printLog( "result:" + result + ",isVip:" + isVip + ",vipRank:"
				+ vipRank + ",level:" + level + ",userNameInNumber:"
				+ userNameInNumber + ",errInfo:" + errInfo );
		if( 2 != result && mHandler != null )
		{
			Message msg = mHandler.obtainMessage( 3000, result, 0 );
			Bundle bundle = new Bundle( );
			bundle.putInt( "result", result );
			bundle.putBoolean( "is_vip", isVip );
			bundle.putInt( "vip_rank", vipRank );
			bundle.putInt( "level", level );
			bundle.putString( "username_in_number", userNameInNumber );
			bundle.putString( "expire_date", expirDate );
			bundle.putString( "error_info", errInfo );
			msg.setData( bundle );
			msg.sendToTarget( );
		}
	}

	/** kankan task operation start **/
	public boolean createKankanTask(String url, Handler listener)
	{
		Util.log(TAG, " createKankanTask url : " + url
				+ " listener : " + listener);
		KankanTaskInfo task = new KankanTaskInfo( );
		task.mUrl = url;
		task.mHandler = listener;
		// Needs the message thread's handler to exist, since mMessageQueue is used without a
		// check. Returns true whatever the outcome; the outcome arrives on listener.
		Message msg = mMessageQueue.obtainMessage( CREATE_VOD_TASK_BY_URL,
				task );
		msg.sendToTarget( );
		Util.log(TAG, " createKankanTask end url : " + url
				+ " listener : " + listener);
		return true;
	}

	/**
	 * Keeps at most one playback task: a current one with a nonzero id has its timers cancelled
	 * and is destroyed first. On a native error the listener gets code 4 with geterrorinfo's text
	 * and no task remains. On success it gets code 1 with the id in arg1, and URL polling starts.
	 */
	private void createKankanTaskByUrl(KankanTaskInfo task)
	{
		synchronized (mSyncObj)
		{
			Util.log(TAG, "createKankanTask URL:" + task.mUrl);
			Util.log( TAG, "createKankanTask Listener:" + task.mHandler );
			if (mKankanTaskInfo != null && mKankanTaskInfo.mTaskId != 0)
			{
				if (mGetUrlTimer != null)
				{
					mGetUrlTimer.cancel( );
					mGetUrlTimer = null;
				}
				if (mGetSpeedTimer != null)
				{
					mGetSpeedTimer.cancel( );
					mGetSpeedTimer = null;
				}
				destroyvodtask( mKankanTaskInfo.mTaskId );
				mKankanTaskInfo = null;
			}
			mKankanTaskInfo = new KankanTaskInfo( );
			mKankanTaskInfo.mHandler = task.mHandler;
			int ret = createvodtask( task.mUrl );
			if (ret != 0)
			{
				String info = geterrorinfo( ret );
				Util.log(TAG, "createKankanTaskByUrl" + " Code:" + ret + "  DESC:" + task );
				Message msg = mKankanTaskInfo.mHandler.obtainMessage( 4,info );
				msg.sendToTarget( );
				mKankanTaskInfo = null;
			} else
			{
				mKankanTaskInfo.mTaskId = mTaskId;
				mKankanTaskInfo.mHandler.obtainMessage( 1, mTaskId, 0 )
						.sendToTarget( );
				Util.log(TAG, "createKankanTaskByUrl Start Timer" );

				// First poll at 50 ms, then every 500 ms. GetUrlTimerTask gives up after 60 runs,
				// about 50 + 59 × 500 = 29,550 ms from scheduling.
				mGetUrlTimer = new Timer( );
				mGetUrlTimer.schedule( new GetUrlTimerTask(
						mKankanTaskInfo.mTaskId ), 50, 500 );

			}
		}
	}

	/**
	 * Queues a request to follow an existing task id; like the URL form, it needs the running
	 * message thread and always returns true.
	 */
	public boolean createKankanTask(int taskId, Handler listener)
	{
		KankanTaskInfo task = new KankanTaskInfo( );
		task.mTaskId = taskId;
		task.mHandler = listener;
		Message msg = mMessageQueue.obtainMessage( CREATE_VOD_TASK_BY_TASK_ID,
				task );
		msg.sendToTarget( );
		return true;
	}

	/**
	 * Replaces the current task the same way as createKankanTaskByUrl, but creates no native task
	 * and sends no code 1; only URL polling starts for the given id. A direct call runs on the
	 * caller's thread under mSyncObj.
	 */
	public void createKankanTaskByTaskId(KankanTaskInfo task)
	{
		synchronized (mSyncObj)
		{
			Util.log(TAG, "createKankanTask TaskId:" + task.mTaskId);
			Util.log( TAG, "createKankanTask Listener:" + task.mHandler );
			if (mKankanTaskInfo != null && mKankanTaskInfo.mTaskId != 0)
			{
				if (mGetUrlTimer != null)
				{
					mGetUrlTimer.cancel( );
					mGetUrlTimer = null;
				}
				if (mGetSpeedTimer != null)
				{
					mGetSpeedTimer.cancel( );
					mGetSpeedTimer = null;
				}
				destroyvodtask( mKankanTaskInfo.mTaskId );
				mKankanTaskInfo = null;
			}
			mKankanTaskInfo = new KankanTaskInfo( );
			mKankanTaskInfo.mTaskId = task.mTaskId;
			mKankanTaskInfo.mHandler = task.mHandler;
			Util.log(TAG, "Start Timer");
			mGetUrlTimer = new Timer( );
			mGetUrlTimer.schedule( new GetUrlTimerTask(
					mKankanTaskInfo.mTaskId ), 50, 500 );
		}
	}

	public boolean deleteKankanTask(int taskId, Handler listener)
	{
		Message msg = mMessageQueue.obtainMessage( DELETE_VOD_TASK );
		msg.arg1 = taskId;
		msg.obj = listener;
		msg.sendToTarget( );
		return true;
	}

	/**
	 * Destroys whatever task mKankanTaskInfo holds, using its id and not the taskid argument,
	 * after cancelling both timers, and sends the empty code 7 to listener. If there is no current
	 * task, nothing is sent.
	 */
	private void deleteKankanTaskByTaskId(int taskid, Handler listener)
	{
		synchronized (mSyncObj)
		{
			Util.log(TAG, "deleteKankanTask TaskId:" + taskid);
			if (mKankanTaskInfo == null)
			{
				Util.log(TAG, "Kankan Task Info Is null");
			} else
			{
				if (mGetUrlTimer != null)
				{
					mGetUrlTimer.cancel( );
					mGetUrlTimer = null;
				}
				if (mGetSpeedTimer != null)
				{
					mGetSpeedTimer.cancel( );
					mGetSpeedTimer = null;
				}
				Util.log(TAG, " deleteKankanTaskByTaskId destroyvodtask begin id : "
						+ mKankanTaskInfo.mTaskId);
				int ret = destroyvodtask( mKankanTaskInfo.mTaskId );
				Util.log(TAG, " deleteKankanTaskByTaskId destroyvodtask end id : "
						+ mKankanTaskInfo.mTaskId + " , ret : " + ret);
				// The listener hears 7 whatever destroyvodtask returned; that result is only
				// logged.
				listener.sendEmptyMessage( 7 );
				mKankanTaskInfo = null;
				Util.log(TAG, "deleteKankanTask ret:" + ret );
			}

		}
	}

	/** kankan task operation end **/

	public void setKankanPath(String path)
	{
		// Stores the path and makes sure the folder exists. Unlike setDownloadPath, it is not
		// forwarded while the engine runs, so a change takes effect at the next engineStart.
		mKankanPath = path;
		Util.ensureDir( path );
	}

	public String getKankanPath()
	{
		return mKankanPath;
	}

	/**
	 * The engine takes the path when it starts (engineStart); a change while it runs is passed on
	 * at once.
	 */
	public void setDownloadPath(String path)
	{
		mDownloadPath = path;
		Util.ensureDir( path );
		if (mInit)
		{
			setdownloadpath( path );
		}
	}

	public String getDownloadPath()
	{
		return mDownloadPath;
	}

	/** download task operation start **/
	public boolean createDownloadTask(String url, String filename, String key,
			String size, int type)
	{
		Util.log(TAG, " createDownloadTask fileName : " + filename
				+ " , url : " + url);
		// Packs the request for the message thread and returns true at once; the result reaches
		// mHandler as code 100 on success or 101 on failure.
		TaskInfo task = new TaskInfo( );
		task.mUrl = url;
		task.mFileName = filename;
		task.mType = type;
		task.mCid = key;
		// A size that does not parse as a long is printed and left at TaskInfo's default;
		// createDownloadTaskByUrl passes the size on only for type 6.
		if(size != null) {
			try{
				task.fileSize = Long.parseLong(size);
				Util.printLog("info.fileSize:" + task.fileSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Message msg = mMessageQueue.obtainMessage( CREATE_DOWNLOAD_TASK, task );
		msg.sendToTarget( );
		return true;
	}

	/**
	 * Works on a fresh copy of the request and calls createtask with mDownloadPath. On success the
	 * copy gets the id, goes to the front of mDownloadTask and is sent as code 100 with the id in
	 * arg1; its id and type are then written through TaskInfoDbManager. On failure mHandler gets
	 * code 101, with the native code in arg1 and the copy, which is not in the list, in obj.
	 */
	private void createDownloadTaskByUrl(TaskInfo task)
	{
		Message msg = mHandler.obtainMessage( );
		TaskInfo myTask = new TaskInfo( );
		myTask.mFileName = task.mFileName;
		myTask.mUrl = task.mUrl;
		myTask.mCid = task.mCid;
		myTask.mType = task.mType;
		if(task.mType == 6) {
			myTask.fileSize = task.fileSize;
			Util.log(TAG, "createDownloadTaskByUrl---->taskid:" + myTask.mTaskId + ",size:" + myTask.fileSize);
		}
		int ret = createtask( task.mUrl, mDownloadPath, task.mFileName, task.mCid,  myTask.fileSize, myTask.mType );
		Util.printLog("ret = " + ret);
		if (0 != ret)
		{
			// Both branches send code 101 with the native code; only the log line differs,
			// labelling 102409 as an existing task.
			if (ret == 102409)
			{
				msg.what = PAUSE_DOWNLOAD_TASK;
				msg.arg1 = ret;
				msg.obj = myTask;
				msg.sendToTarget( );
				Util.log(TAG, "createDownloadTaskByUrl TaskInfo.TASK_ALREADY_EXIST");
			} else
			{
				msg.what = PAUSE_DOWNLOAD_TASK;
				msg.arg1 = ret;
				msg.obj = myTask;
				msg.sendToTarget( );
				Util.log(TAG, "createDownloadTaskByUrl TaskInfo.ADD_TASK_FAILED ret : "
						+ ret);
			}
		} else
		{
			myTask.mTaskId = mTaskId;
			myTask.mIsOperating = false;
			Util.log(TAG, "createDownloadTaskByUrl--> task .id : "
					+ myTask.mTaskId + "task.size:" + myTask.fileSize
					+ " , mFileName : " + myTask.mFileName + " , mUrl : "
					+ myTask.mUrl);
			mDownloadTask.add( 0, myTask );
			msg.what = CREATE_DOWNLOAD_TASK;
			msg.arg1 = myTask.mTaskId;
			msg.obj = myTask;
			msg.sendToTarget( );
			// A failed database insert is printed and does not undo the task, the list entry or
			// the message already sent.
			try
			{
				TaskInfoDbManager.getInstance( ).insert( myTask.mTaskId,
						task.mType, mContext );
			} catch (SQLException e)
			{
				e.printStackTrace( );
			}
			Util.printLog("A new task is created:" + mTaskId );
			Util.log(TAG, "createDownloadTaskByUrl TaskInfo.ADD_TASK_SUCCESS + task .url : "
					+ myTask.mUrl);
		}

	}

	/**
	 * Starts speed reports only when a playback task has a URL and no speed timer is running, so a
	 * repeated call does nothing.
	 */
	public void startSpeedTimer()
	{
		synchronized (mSyncObj)
		{
			if (mKankanTaskInfo == null || mKankanTaskInfo.mUrl == null
					|| mGetSpeedTimer != null)
			{
				return;
			}
			mGetSpeedTimer = new Timer( );
			mGetSpeedTimer.schedule( new GetSpeedTimerTask(
					mKankanTaskInfo.mTaskId ), 0, 2000 );
		}
	}

	/**
	 * Cancels only the speed timer; the playback task and URL polling are untouched, and mSyncObj
	 * is not taken.
	 */
	public void stopSpeedTimer()
	{
		if (mGetSpeedTimer != null)
		{
			mGetSpeedTimer.cancel( );
			mGetSpeedTimer = null;
		}
	}

	/**
	 * Posts UPDATE_ALL_DOWNLOAD_TASK so that the list refresh runs on the message thread and not
	 * on the Timer thread.
	 */
	public class SDTimerTask extends TimerTask
	{
		public void run()
		{
            if(mMessageQueue != null) {
                mMessageQueue.sendEmptyMessage( UPDATE_ALL_DOWNLOAD_TASK );
            }
		}
	}

	/**
	 * Queues code 106; the answer comes to mHandler as 102 or 103.
	 */
	public boolean getDownloadTaskInfo(int taskId)
	{
		Message msg = mMessageQueue.obtainMessage( GET_DOWNLOAD_TASK_INFO,
				taskId, 0 );
		msg.sendToTarget( );
		return true;

	}

	/**
	 * On native 0 it copies size, name and state from mDownloadTaskInfo into the list entry and
	 * sends code 102 with that entry. On an error it sends 103 with the code in arg1. A success
	 * for an id that is not in the list sends nothing.
	 */
	private void getDownloadTaskInfoByTaskId(int taskId)
	{
		Message msg = mHandler.obtainMessage( );

		int ret = getdownloadtaskinfo( taskId );
		if (ret == 0)
		{
			msg.what = 102;
			int index = getTaskIndexByTaskId( taskId );
			if (-1 == index)
			{
				return;
			}
			TaskInfo task = mDownloadTask.get( index );
			if (task != null)
			{
				task.downloadedSize = mDownloadTaskInfo.downloadedSize;
				task.fileSize = mDownloadTaskInfo.fileSize;
				task.mFileName = mDownloadTaskInfo.mFileName;
				task.mTaskState = mDownloadTaskInfo.mTaskState;
			}
			msg.obj = task;
		} else
		{
			msg.what = 103;
			msg.arg1 = ret;
		}
		msg.sendToTarget( );

	}

	/**
	 * Linear search from the front that returns the first matching index, or -1; with entries
	 * prepended, that is the most recently added task with the id.
	 */
	private int getTaskIndexByTaskId(int taskid)
	{
		for (int i = 0; i < mDownloadTask.size( ); i++)
		{
			TaskInfo task = mDownloadTask.get( i );
			if (task.mTaskId == taskid)
			{
				return i;
			}

		}
		return -1;
	}

	/**
	 * Returns the shared object itself, not a copy.
	 */
	public TaskInfo getTaskInfoField()
	{
		return mTaskInfo;
	}

	public TaskInfo getDownloadTaskInfoField()
	{
		return mDownloadTaskInfo;
	}

	/**
	 * Counts its own runs in _count; at MAX_COUNT it sends the listener code 4 with a fixed
	 * message and stops polling.
	 */
	private class GetUrlTimerTask extends TimerTask
	{
		private int _task_id;

		private int _count;

		private final int MAX_COUNT = 60;

		public GetUrlTimerTask(int id) {
			_task_id = id;
			_count = 0;
		}

		/**
		 * Runs on the Timer thread and polls the native side for the playable local URL.
		 * getlocalurl is called outside mSyncObj, and only the shared-state update is locked. Any
		 * exception inside the locked blocks is caught and printed. A run whose task is no longer
		 * the current mKankanTaskInfo changes nothing.
		 */
		public void run()
		{
		    Util.log(TAG, "GetUrlTimerTask");
			String new_url = getlocalurl( _task_id );
			Util.log( TAG,
					"GetUrlTimerTask run _count : " + _count + " , _task_id : "
							+ _task_id + " , new url : " + new_url );
			++_count;
			if (new_url != null)
			{
				synchronized (mSyncObj)
				{
					try
					{
						if (mKankanTaskInfo == null
								|| mKankanTaskInfo.mTaskId != _task_id)
						{
							return;
						}
						Util.log(TAG, "get url:" + new_url);
						String url = new_url;
						Util.log(TAG, "change url to:" + url);
						mKankanTaskInfo.mUrl = url;

						// The 200 ms pause happens while mSyncObj is held, so other locked work
						// waits for it.
						Thread.sleep( 200 );
						// Code 6 carries the updated mKankanTaskInfo, whose mUrl startSpeedTimer
						// requires before it starts.
						Message msg = mKankanTaskInfo.mHandler.obtainMessage( 6,
								mKankanTaskInfo );
						msg.sendToTarget( );
						mGetUrlTimer.cancel( );
						mGetUrlTimer = null;
					} catch (Exception e)
					{
						e.printStackTrace( );
					}
				}
			}

			// Checked even on a run that found the URL; 60 runs 500 ms apart span about 30 s from
			// the first poll.
			if(_count >= MAX_COUNT) {
				synchronized (mSyncObj)
				{
					try
					{
						if (mKankanTaskInfo == null
								|| mKankanTaskInfo.mTaskId != _task_id)
						{
							return;
						}
						Message msg = mKankanTaskInfo.mHandler.obtainMessage( 4,"获取影片信息失败" );
						msg.sendToTarget( );
						mGetUrlTimer.cancel( );
						mGetUrlTimer = null;
					} catch (Exception e)
					{
						e.printStackTrace( );
					}
				}
			}
		}
	}

	/**
	 * Every 2 s it refreshes the status under mSyncObj and sends code 8 to the playback listener,
	 * with mTaskInfo.mDownloadSpeed in arg1.
	 */
	private class GetSpeedTimerTask extends TimerTask
	{
		private int _task_id;

		public GetSpeedTimerTask(int id) {
			_task_id = id;
		}

		public void run()
		{
			synchronized (mSyncObj)
			{
				if (mKankanTaskInfo != null)
				{
					// The return value is not checked, so a failed call still sends whatever speed
					// mTaskInfo already holds.
					gettaskrunningstatus( _task_id );
				}
				try
				{
					Util.log(TAG, "GetSpeedTimerTask");
					if (mKankanTaskInfo != null
							&& mKankanTaskInfo.mHandler != null)
					{
						Message msg = mKankanTaskInfo.mHandler
								.obtainMessage(
										8,
										mTaskInfo == null ? 0
												: mTaskInfo.mDownloadSpeed, 0 );
						msg.sendToTarget( );
					}
				} catch (Exception e)
				{
					e.printStackTrace( );
				}
			}
		}
	}

	/**
	 * Queues code 101 with the id in arg1 and returns true at once.
	 */
	public boolean pauseDownloadTask(int taskId)
	{
		Message msg = mMessageQueue.obtainMessage( PAUSE_DOWNLOAD_TASK );
		msg.arg1 = taskId;
		msg.sendToTarget( );
		return true;
	}

	/**
	 * An unknown id sends code 105 with arg1 0; a native error sends 105 with the code and the
	 * task; success sends 104 with the task. The entry's state is not changed here.
	 */
	private void pauseDownloadTaskByTaskId(int taskId)
	{
		Message msg = mHandler.obtainMessage( );
		int index = getTaskIndexByTaskId( taskId );
		if (-1 == index)
		{
			msg.what = GET_DOWNLOAD_TASK_STATE;
			msg.arg1 = 0;
			msg.sendToTarget( );
		} else
		{
			TaskInfo task = mDownloadTask.get( index );
			int ret = pausetask( taskId );
			if (0 != ret)
			{
				msg.what = GET_DOWNLOAD_TASK_STATE;
				msg.obj = task;
				msg.arg1 = ret;
				msg.sendToTarget( );
			} else
			{
				msg.what = UPDATE_ALL_DOWNLOAD_TASK;
				msg.obj = task;
				msg.sendToTarget( );
			}
		}
	}

	public boolean resumeDownloadTask(int taskId)
	{

		Message msg = mMessageQueue.obtainMessage( RESUME_DOWNLOAD_TASK );
		msg.arg1 = taskId;
		msg.sendToTarget( );
		return true;
	}

	/**
	 * An unknown id sends code 107 with arg1 0; a native error other than 102436 sends 107 with
	 * the code; success sends 106 with the task.
	 */
	private void resumeDownloadTaskByTaskId(int taskId)
	{

		Message msg = mHandler.obtainMessage( );
		int index = getTaskIndexByTaskId( taskId );
		if (-1 == index)
		{
			msg.what = 107;
			msg.arg1 = 0;
			msg.sendToTarget( );
		} else
		{
			TaskInfo task = mDownloadTask.get( index );
			int ret = resumetask( taskId );
			// on error code 102436 the task is paused and resumed again
			if (ret != 0 && ret != 102436)
			{
				msg.what = 107;
				msg.arg1 = ret;
				msg.obj = task;
				msg.sendToTarget( );
			} else
			{
				if(ret == 102436){
					pausetask( taskId );
					resumetask( taskId );
				}
				msg.what = GET_DOWNLOAD_TASK_INFO;
				msg.obj = task;
				msg.sendToTarget( );
			}
		}
	}

	/**
	 * Queues the delete with the id in arg1 and the file flag in arg2.
	 */
	public boolean deleteDownloadTask(int taskId, int isDeleteFile)
	{
		Util.log(TAG, "start deleteDownloadTask +");
		Message msg = mMessageQueue.obtainMessage( DELETE_DOWNLOAD_TASK );
		msg.arg1 = taskId;
		msg.arg2 = isDeleteFile;

		msg.sendToTarget( );
		Util.log(TAG, "end deleteDownloadTask +");
		return true;
	}

	/**
	 * Removes the list entry before asking native to pause and destroy, so the task is gone from
	 * the list even if destroytask fails. Only isDeleteFile 1 deletes files; any other value keeps
	 * them. mHandler gets code 7 with the id in arg1 and destroytask's result in arg2, or 0 in
	 * arg2 for an unknown id.
	 */
	private void deleteDownloadTaskByTaskId(int taskId, int isDeleteFile)
	{
		Util.log(TAG, "start deleteDownloadTask - : " + taskId);

		int index = getTaskIndexByTaskId(taskId);
		if (-1 == index)
		{
			mHandler.obtainMessage( 7,
					taskId, 0 ).sendToTarget( );
			Util.log(TAG, " quit deleteDownloadTask -"
					);
		} else
		{
			try
			{
				mDownloadTask.remove( index );
			} catch (Exception exception)
			{
				exception.printStackTrace( );
			}
			Util.log(TAG, "deleteDownloadTask 1");
			boolean is_delete_file = (1 == isDeleteFile) ? true : false;
			pausetask( taskId );
			Util.log(TAG, "deleteDownloadTask 2");
			int ret = destroytask( taskId, is_delete_file );
			
			Util.log(TAG, "deleteDownloadTask 3");
			mHandler.obtainMessage( 7,
					taskId, ret ).sendToTarget( );
			Util.log(TAG, "end deleteDownloadTask -"
					+ taskId);
		}

	}

	/**
	 * Synchronous native query on the caller's thread, not queued.
	 */
	public int getTaskState(int taskId)
	{
		int state = gettaskstate( taskId );
		return state;
	}

	/** download task operation end **/

	private native int init(Context context, DownloadEngine caller,
			String path, String version, int partner_id);

	/**
	 * Called from engineStart, and from setDownloadPath while mInit is set.
	 */
	private native int setdownloadpath(String path);

	private native int setkankanpath(String path);

	private native int uninit();

	private native int createtask(String url, String path, String filename, String key, long size,
			int type);

	private native int getdownloadtaskinfo(int task_id);

	private native int pausetask(int task_id);

	private native int resumetask(int task_id);

	private native int destroytask(int task_id, boolean isDeleteFile);

	private native String getdownloadpath();

	private native int createvodtask(String url);

	private native String getlocalurl(int task_id);

	private native int destroyvodtask(int task_id);

	/**
	 * Used by the list refresh and the speed timer under mSyncObj, and by taskItemUpdate without
	 * it.
	 */
	private native int gettaskrunningstatus(int task_id);

	private native int gettaskstate(int task_id);

	private native int gettaskinfo(int task_id);

	private native int setMaxTasks(int task);

	private native String geterrorinfo(int code);

	private native int startsearchserver(long ip);

	private native int stopsearchserver();

	private native int restartsearchserver();

	private native int httpgetfile(String url, String path, String filename,
			int ret);

	private native int memberLogin(String username, String password);

	private native int isLanTaskExist(String gcid);

	private native int istaskfilesexist(int task_id);

	private native void sdcardoperated(boolean isSdcardValid);

	private native int gettaskidbyurl(String url);

	private native int memberLogout();

	private native String getfilecid(String path);

	private native String getdownloadurl(int task_id);

	private native String getpeerid();

	private native int report(int type, int value, byte[] data, int len);

	private native int reportModeSwitch(int play_mode,int movie_id, int episode_id, int video_type);

	private native int reportWifiTransfer(int method,String file_path, int error);

	private native int reportPlayDuration(int play_mode, int movie_id,
	        int episode_id, int vido_type, int is_history, int play_duration);

	private native int reportDownloadApp(String url,String appName, String filename, int status);

	/**
	 * Carries the four ints of sendmsg_report_mode_switch to the message thread, which passes them
	 * to reportModeSwitch.
	 */
	private class ReportModeSwitchParamInfo {
	    public int play_mode;
	    public int movie_id;
	    public int episode_id;
	    public int video_type;
	}

	private class ReportWifiTransferParamInfo {
        public int method;
        public  String file_path;
        public int error;
	}

	private class ReportPlayDurationParamInfo {
        public int play_mode;
        public int movie_id;
        public int episode_id;
        public int vido_type;
        public int is_history;
        public int play_duration;
	}

	private class ReportDownloadAppParamInfo {
	    public String url;
	    public String appName;
	    public String fileName;
	    public int status;
	}

	/**
	 * Queue codes for the four report requests; MessageThread handles them like the other codes.
	 */
	private static final int REPORT_MODE_SWITCH = 2000;
	private static final int REPORT_WIFI_TRANSFER = 2001;
	private static final int REPORT_PLAY_DURATION = 2002;
	private static final int REPORT_DOWNLOAD_APP = 2003;

	/**
	 * Queues the report and returns. mMessageQueue is used without a check, so the message thread
	 * must be running.
	 */
	public void sendmsg_report_mode_switch(int play_mode,int movie_id, int episode_id, int video_type)
	{
		Util.log(TAG, "start sendmsg_report_mode_switch +");
		Log.e("DownloadEngine", "start sendmsg_report_mode_switch +");
		ReportModeSwitchParamInfo ModeSwitchParamInfo = new ReportModeSwitchParamInfo();
		ModeSwitchParamInfo.play_mode = play_mode;
		ModeSwitchParamInfo.movie_id = movie_id;
		ModeSwitchParamInfo.episode_id = episode_id;
		ModeSwitchParamInfo.video_type = video_type;

		mMessageQueue.obtainMessage( REPORT_MODE_SWITCH,
				ModeSwitchParamInfo ).sendToTarget( );
		Util.log(TAG, "end sendmsg_report_mode_switch ");
	}

	/**
	 * Queued like the mode switch report; the native result is discarded.
	 */
	public void sendmsg_report_wifi_transfer(int method,String file_path, int error)
	{
		Util.log(TAG, "begin sendmsg_report_wifi_transfer ");
		ReportWifiTransferParamInfo WifiTransferParamInfo = new ReportWifiTransferParamInfo();
		WifiTransferParamInfo.file_path = file_path;
		WifiTransferParamInfo.method = method;
		WifiTransferParamInfo.error = error;

		mMessageQueue.obtainMessage( REPORT_WIFI_TRANSFER,
		        WifiTransferParamInfo ).sendToTarget( );

		Util.log(TAG, "end sendmsg_report_wifi_transfer ");

	}

	/**
	 * Queued; all six ints go unchanged to reportPlayDuration.
	 */
	public void sendmsg_report_play_duration(int play_mode, int movie_id,
	        int episode_id, int vido_type, int is_history, int play_duration)
	{
		Util.log(TAG, "begin sendmsg_report_play_duration ");
		ReportPlayDurationParamInfo PlayDurationParamInfo = new ReportPlayDurationParamInfo();
		PlayDurationParamInfo.play_mode = play_mode;
		PlayDurationParamInfo.movie_id = movie_id;
		PlayDurationParamInfo.episode_id = episode_id;
		PlayDurationParamInfo.vido_type = vido_type;
		PlayDurationParamInfo.is_history = is_history;
		PlayDurationParamInfo.play_duration = play_duration;

		mMessageQueue.obtainMessage( REPORT_PLAY_DURATION,
		        PlayDurationParamInfo ).sendToTarget( );

		Util.log(TAG, "end sendmsg_report_play_duration ");
	}

    /**
     * Queued with uri stored as url; the native result is discarded.
     */
    public void report_downloaded_app(String uri, String appName, String fileName, int status)
    {
        ReportDownloadAppParamInfo downloadAppParamInfo = new ReportDownloadAppParamInfo();
        downloadAppParamInfo.status = status;
        downloadAppParamInfo.url = uri;
        downloadAppParamInfo.fileName = fileName;
        downloadAppParamInfo.appName = appName;
        mMessageQueue.obtainMessage(REPORT_DOWNLOAD_APP, downloadAppParamInfo).sendToTarget();
        Util.log(TAG, "end report_downloaded_app ");
    }

	/**
	 * Starts the 2 s list refresh at once, and the listener receives code 10000 on each cycle. A
	 * second call while the refresh runs does nothing.
	 */
	public void startUpdateTaskTimer()
	{
		if (mTaskUpdateTimer != null)
		{
			return;
		}
		mTaskUpdateTimer = new Timer( );
		mTaskUpdateTimer.schedule( new SDTimerTask( ), 0, 2000 );
	}

	/**
	 * Cancels the list refresh; a request already on the queue still runs.
	 */
	public void stopUpdateTaskTimer()
	{
		if (mTaskUpdateTimer != null)
		{
			mTaskUpdateTimer.cancel( );
			mTaskUpdateTimer = null;
		}

	}

	/**
	 * Bundles the names and the folder for DELETE_WIFI_FILE so that the files are deleted on the
	 * message thread; nothing happens if that thread is not ready.
	 */
	public void deleteWifiUploadingFile(ArrayList<String> mWifiUploadingList, String filePath) {
		Bundle b = new Bundle();
		b.putStringArrayList("wifiTransferList", mWifiUploadingList);
		b.putString("wifiFilePath", filePath);
		Util.log(TAG, "function -- deleteWifiUploadingFile," +
				"wifiFilePath = " + filePath + "wifiTransferList = " + mWifiUploadingList);
		if (mMessageQueue != null) {
			mMessageQueue.obtainMessage(DELETE_WIFI_FILE,b).sendToTarget();
		}
	}

	/**
	 * Synchronous native lookup; downloadTaskListUpdate also uses it to refresh a running task's
	 * URL.
	 */
	public String getDonwloadTaskUrl(int task_id)
	{
		String result = getdownloadurl( task_id );
		return result;
	}

	public String getfilecidbyPath(String path)
	{
		String result = getfilecid( path );
		return result;
	}

	/**
	 * Shared by all instances: the first non-null getpeerid result is kept for the process, and a
	 * null result is asked for again on the next call.
	 */
	static String gPeerId;

	public String getPeerId()
	{
		if (gPeerId == null)
		{
			gPeerId = getpeerid( );
		}
		Util.log(TAG, " getPeerId , gPeerId : " + gPeerId);
		return gPeerId;
	}

	/**
	 * Passes the arguments straight to native report on the caller's thread, without queueing.
	 */
	public int Java_report(int type, int value, byte[] data, int len)
	{
		return report( type, value, data, len );
	}

}
