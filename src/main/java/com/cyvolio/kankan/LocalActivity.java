/*
 * Shows one scrolling list that merges four sources of local videos in a fixed order: WAN download
 * tasks, LAN download tasks, rows of the Wi-Fi transfer record provider, and video files found by
 * a background scan of the SD card. The bound service delivers download tasks as messages to
 * mHandler. They are split into the WAN and LAN lists by their stored type, and their rows are
 * restyled in place when state messages arrive. The scan thread posts each found file to the same
 * handler, so the UI thread performs every list change while the thread only walks the file tree.
 * Taps and context-menu picks turn a list position back into a source and an index through
 * getItemInfo, then pause, resume, play or delete the entry.
 */
package com.cyvolio.kankan;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.lanvideo.TaskInfoDbManager;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.provider.WifiRecordTable;
import com.cyvolio.kankan.service.TaskInfo;
import com.cyvolio.kankan.util.SDCardMonitor;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XVLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 本地活动界面
 */
public class LocalActivity extends KankanActivity {

	/**
	 * Log tag used for the download-state traces in the handler and in onDownloadItemClick.
	 */
	private static final String LOCAL_DOWNLOAD_TAG = "LocalDownload";
	
	private static final String TAG = "LocalActivity";
	/** SD卡状态监听 */
	private SDCardMonitor mSdcardMonitor = null;
	
	/**
	 * The SD monitor sets this on unmount and clears it on mount. While it is true, scanned files
	 * can't be opened, and a finishing scan reports the missing card instead of a file count.
	 */
	private boolean mIsSdcardRemoved = false;

	/** 菜单项 */
	private static final int MENU_DELETE_ID = 0;
	/**
	 * The context menu adds this entry, but each selection handler acts only on MENU_DELETE_ID, so
	 * picking it changes nothing.
	 */
	private static final int MENU_CANCEL_ID = 1;
	private static final int MENU_GROUP_ID = 0;

	/**
	 * Scanned first, before the card root; java.io.File collapses the doubled slashes. Files under
	 * this folder are found again in the root pass, and the handler's duplicate check drops the
	 * second copy.
	 */
	private static final String PATH_SDCARD_ZHUSHOU_PATH = "//sdcard//grever//";

	/** 任务状态栏消息 */
	private static final int UPDATE_TASK_INFO_BAR = 1000000;
	/**
	 * This class posts these codes itself: the adapter posts the bar update, and the scan thread
	 * posts found files and its completion. They share mHandler with the numeric codes handled
	 * beside them.
	 */
	private static final int UPDATE_LOCAL_XV_FOUND = 1000001;
	private static final int UPDATE_LOCAL_FINISH_SCANNING = 1000002;

	/**
	 * 列表条目类型
	 */
	private static final int WANDOWNLOAD_ITEM_SELECTED = 0;
	/**
	 * Section kinds that getItemInfo returns in ItemInfo.mType, matching the list order WAN, LAN,
	 * Wi-Fi, scanned file.
	 */
	private static final int LANDOWNLOAD_ITEM_SELECTED = 1;
	private static final int WIFI_ITEM_SELECTED = 2;
	private static final int XV_ITEM_SELECTED = 3;
	private TextView mVideoCountsTextView;
	private TextView mExtraMemoryTextView;

	/**
	 * Lock taken around list reads in the adapter, click dispatch and delete requests.
	 */
	private Object mSyncObj = new Object();
	
	/**
	 * The scan thread started last. A completion message from any other instance is ignored, so a
	 * replaced scan can't hide the searching tip early.
	 */
	private ScanXVfilesInSdcard scanThread;
	/**
	 * Full task list taken from message 10000. partitionByTaskType splits it into the WAN and LAN
	 * lists, and removeTask deletes from all three.
	 */
	private List<TaskInfo> mContent;
	/**
	 * Files found by the scan, in discovery order, with no path repeated here or among the Wi-Fi
	 * records.
	 */
	private List<TaskInfo> mXVFilelist = new ArrayList<TaskInfo>();
	private List<TaskInfo> mLanDownloadFileList =  new ArrayList<TaskInfo>();
	private List<TaskInfo> mWanDownloadFileList =  new ArrayList<TaskInfo>();

	private String mDownloadPath = null;
	/**
	 * Cursor over the Wi-Fi record provider at mUri. Its content observer requeries it on change,
	 * so the Wi-Fi section refreshes after a record is deleted.
	 */
	private Cursor mCursor;
	private String mUri = "content://com.cyvolio.kankan.provider/normal_wifi_record";
	private ListView mListView;
	private LocalListAdapter mAdapter = new LocalListAdapter();
	/* 条目视图缓存 */
	private Hashtable<Integer, View> mWanDownloadHolder = new Hashtable<Integer, View>();
	/**
	 * Rows are cached by task id, record id or file path and reused only for the same key, never
	 * through convertView. This lets the handler find the exact row of a task through
	 * getTaskItemView and restyle it without rebuilding the list.
	 */
	private Hashtable<Integer, View> mLanDownloadHolder = new Hashtable<Integer, View>();
	private Hashtable<String, View> mWifiHolder = new Hashtable<String, View>();
	private Hashtable<String, View> mXVHolder = new Hashtable<String, View>();
	
	private ImageView mTaskStateImageView;
	private RelativeLayout mSearchingXvTip;
	private Button mBtnWifiTransfer;
	private ProgressBar mWaitProgress;
	private ProgressDialog mDialog;

	/**
	 * Adapter whose positions are the four sources laid end to end. getItem and getItemId are
	 * placeholders; clicks are resolved from the position through getItemInfo instead.
	 */
	private class LocalListAdapter extends BaseAdapter {
		private static final int WAIT_MIN_VALUE = 500;
		private long mLastPlayTime = System.currentTimeMillis();
		// 获取数据的总数
		@Override
		public int getCount() {
			// Sums the sizes of all four sources, counting a null list or cursor as zero.
			synchronized (mSyncObj) {
				int downloadCount = (mWanDownloadFileList == null) ? 0 : mWanDownloadFileList.size();
				int lanDownloadCount = (mLanDownloadFileList == null) ? 0 : mLanDownloadFileList.size();
				int wifiCount = (mCursor == null) ? 0 : mCursor.getCount();
				int xvCount = mXVFilelist.size();
				int count = downloadCount + lanDownloadCount+ wifiCount + xvCount;
                Util.log(TAG, "Count="+count);
				// The list calls getCount often, so the bottom-bar update is throttled. A message
				// carrying the count in arg1 is posted only when at least 500 ms have passed since
				// the last one.
				if(System.currentTimeMillis()-mLastPlayTime>=WAIT_MIN_VALUE) {
					mLastPlayTime=System.currentTimeMillis();
					mHandler.obtainMessage(UPDATE_TASK_INFO_BAR, count, 0).sendToTarget();
				}
				return count;
			}
		}

		@Override
	public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			synchronized(mSyncObj){
			
				// Picks the section by comparing the position with running totals, then rebases it
				// to an index within that section. Example: with 2 WAN, 1 LAN and 3 Wi-Fi rows,
				// position 7 is past 6, so it becomes scanned-file index 1.
				int downloads = (mWanDownloadFileList == null) ? 0 : mWanDownloadFileList.size();
				int lanDownloads = (mLanDownloadFileList == null) ? 0 : mLanDownloadFileList.size();
				int wifis = (mCursor == null) ? 0 : mCursor.getCount();
				View returnView = null;
				
				/** p2p下载条目 */
				if(position < downloads) {
				
					synchronized(mSyncObj){
						returnView = getWanDownloadItemView(position, convertView);
					}
				}
				else if(position < downloads + lanDownloads)
				{
					synchronized(mSyncObj){
						position -= downloads;
						returnView = getLanDownloadItemView(position,convertView);
					}
				}
				else if(position < downloads + lanDownloads+ wifis) {
					/** wifi传输视频条目 */
					position -= (downloads +lanDownloads);
					returnView = getWifiItemView(position,convertView);
				}
				else {
					/** 本地视频条目 */
					Util.log(TAG, "position="+position+",wifiCount="+wifis+",downloadCount="+downloads);
					position -= (downloads + wifis+lanDownloads);
					returnView = getXVItemView(position,convertView);
				}
				return returnView;
			
			}
		}

		
		/**
		 * Reuses the row cached under the task id or inflates a new one, then refills it from the
		 * task. A task keeps one view even after its position shifts.
		 */
		private View getWanDownloadItemView(int position, View convertView) {
			View view = null;
			
			if(mWanDownloadFileList != null && mWanDownloadFileList.get(position) != null) {
				int taskId =  mWanDownloadFileList.get(position).mTaskId;
				view = mWanDownloadHolder.get(taskId);
				if(view == null) {
					view = (RelativeLayout)LayoutInflater.from(LocalActivity.this)
							.inflate(R.layout.local_task_list_item, null);
					mWanDownloadHolder.put(taskId, view);
				}
				TaskInfo task =  mWanDownloadFileList.get(position);
				setTaskInfoViewText(view, task);
			}
			return view;
		}
		private View getLanDownloadItemView(int position, View convertView) {
			View view = null;
			if(mLanDownloadFileList != null && mLanDownloadFileList.get(position) != null) {
				int taskId =  mLanDownloadFileList.get(position).mTaskId;
				view = mLanDownloadHolder.get(taskId);
				if(view == null) {
					view = (RelativeLayout)LayoutInflater.from(LocalActivity.this)
							.inflate(R.layout.local_task_list_item, null);
					mLanDownloadHolder.put(taskId, view);
				}
				TaskInfo task =  mLanDownloadFileList.get(position);
				setTaskInfoViewText(view, task);
			}
			return view;
		}
		/**
		 * Moves the shared cursor to the row and reads name and size from it. If the move fails,
		 * null is returned.
		 */
		private View getWifiItemView(int position, View convertView) {
			View view = null;
			if(mCursor != null && mCursor.moveToPosition(position)) {
				String fileName = mCursor.getString(mCursor.getColumnIndex("file_name"));
				int fileSize = mCursor.getInt(mCursor.getColumnIndex("file_size"));

				// Wifi rows are cached by record id, so each record keeps its own view.
				String recordId = mCursor.getString(mCursor.getColumnIndex("_id"));
				view = mWifiHolder.get(recordId);
				if (view == null)
				{
					view = (RelativeLayout) LayoutInflater.from(LocalActivity.this).inflate(R.layout.local_wifi_list_item, null);
					mWifiHolder.put(recordId, view);
				}
				TextView name = (TextView) view.findViewById(R.id.wifi_file_name);
				TextView size = (TextView) view.findViewById(R.id.wifi_file_size);

				name.setText(fileName);
				size.setText(WifiRecordTable.getSizeString(fileSize,2));
			}
			return view;
		}
		/**
		 * The row caption is the part after the last slash, so "/sdcard/movies/a.mp4" shows as
		 * "a.mp4".
		 */
		private View getXVItemView(int position, View convertView) {
			View view = null;
			if(mXVFilelist != null && mXVFilelist.get(position) != null) {
				String filePath = mXVFilelist.get(position).mFileName;
				long fileSize = mXVFilelist.get(position).fileSize;
				view = mXVHolder.get(filePath);
				if (view == null) {
					view = (RelativeLayout) LayoutInflater.from(LocalActivity.this).inflate(R.layout.local_xv_list_item, null);
					mXVHolder.put(filePath, view);
				}
				TextView filename = (TextView) view.findViewById(R.id.xv_file_name);
				TextView size = (TextView) view.findViewById(R.id.xv_file_size);
				
				filename.setText(filePath.substring(filePath.lastIndexOf("/")+1, filePath.length()));
				size.setText(Util.convertFileSize(fileSize,2));
			}
			return view;
		}
		
	}

	/**
	 * Background walk that finds files ending in .xv, .mp4 or .flv, ignoring case. It posts each
	 * match as a TaskInfo holding the path and length, then posts one completion message carrying
	 * itself.
	 */
	class ScanXVfilesInSdcard extends Thread
	{
		private boolean mIsExit = false;
		private Handler mHandler;
		private static final String PATH_SDCARD_ROOT_PATH = "//sdcard";
		private String strZhushouPath;
		
		public ScanXVfilesInSdcard(String path,Handler handler){
			mIsExit = false;
			strZhushouPath = path;
			mHandler = handler;
		}
		
		public void stopScanning()
		{
			// Only sets the flag. The walk checks it before each directory entry at every level
			// and returns, and run still posts the completion message after both passes end.
			mIsExit = true;
		}
		
        @Override
        public void run() {
            Util.log(TAG, "Thread begins........");
        	Util.log(TAG, "First scan begin!");
        	// The app folder is walked first so its files appear before the full card pass.
        	getFileList(strZhushouPath);
        	Util.log(TAG, "First scan end:");
        	Util.log(TAG, "Second scan begin!");
        	getFileList(PATH_SDCARD_ROOT_PATH);
        	Util.log(TAG, "Second scan end:");
        	
        	Message msg = mHandler.obtainMessage(UPDATE_LOCAL_FINISH_SCANNING, this);
            msg.sendToTarget();
            Util.log(TAG, "Thread exit...");
        }
        
        /**
         * Depth-first recursion. listFiles returns null for a missing or unreadable path, which
         * ends that branch.
         */
        public void getFileList(String rootPath)
		{
			File dir = new File(rootPath);	
			File[] files = dir.listFiles();
			
			if(files == null)
			return;
			for (int i = 0; i < files.length; i++)
			{
				if(mIsExit)
				{
					return;
				}
				if(files[i].isDirectory())
				{
					getFileList(files[i].getAbsolutePath());
				}
				else {
					String absPath = files[i].getAbsolutePath();
					String strFileName = absPath.toLowerCase();
					if (strFileName.endsWith(".xv") || strFileName.endsWith(".mp4") || strFileName.endsWith(".flv"))
					{
						TaskInfo task = new TaskInfo();
						task.mFileName = absPath;
						task.fileSize = files[i].length();
						// Each match travels in its own message so the UI thread adds it; this
						// thread never touches the list.
						Message msg = mHandler.obtainMessage(UPDATE_LOCAL_XV_FOUND, task);
						msg.sendToTarget();
					}
				}
			}
		}
	}
	/** SDCard状态参数变化描述对象 */
	private SDCardMonitor.ISDCardMonitor mSDCardStateChange = new SDCardMonitor.ISDCardMonitor() {
		@Override
		public void onSdcardMounted() {
			// A newly mounted card triggers a fresh scan, which first clears the current file
			// list.
			mIsSdcardRemoved = false;
			scanXvFile();
		}

		@Override
		public void onSdcardUnmounted() {
			// Stops the running scan and hides the tip. The flag stays set until the next mount.
			mIsSdcardRemoved = true;
			scanThread.stopScanning();
			mSearchingXvTip.setVisibility(View.GONE);
		}
	};

	/**
	 * Result of getItemInfo: the section kind and the index inside that section.
	 */
	class ItemInfo {
		public int mType = 0;
		public int index = 0;

		public ItemInfo() {
		}
	}

	// 消息处理者对象
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.log(TAG, " handleMessage : msg.what "+msg.what);
			TaskInfo task = null;
			switch (msg.what) {
			// Delete result: arg1 is the task id and arg2 a result code, where nonzero is only
			// logged. The task is removed from the lists, the stored task row and the local play
			// record row regardless of the code, and then the waiting dialog closes.
			case 7: {
				// 删除任务结果
				task = (TaskInfo)msg.obj;
				int taskId = msg.arg1;
				
				Util.printLog("DELETE_TASK...............task="+taskId+",ret = "+msg.arg2);
				if (msg.arg2 != 0) {
					Util.printLog("Fail to delete task");
				}
				try {
					// The lists shrink before notifyDataSetChanged, so the adapter count matches
					// what it draws.
					removeTask(taskId);
					
					mAdapter.notifyDataSetChanged();
					
					TaskInfoDbManager.getInstance().delete(taskId, LocalActivity.this);
					
					ContentResolver cr = getContentResolver();
					cr.delete(Uri.parse("content://com.cyvolio.kankan.provider/normal_local_play_record"), " _id=" +taskId, null);
					Util.log(TAG, " task.mTaskId : "+task.mTaskId+" uri : "+Uri.parse("content://com.cyvolio.kankan.provider/normal_local_play_record"));
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				dismissDialog();
			}
				break;
			// Only copies the service's current state onto the task object; no row is redrawn
			// here.
			case 106: {
				// 刷新任务状态
				task = (TaskInfo)msg.obj;
				if (task != null && mService != null) {
					task.mTaskState = mService.getTaskState(task.mTaskId);
				}
			}
				break;
			// State change with the new state in arg1. The row is looked up in the view caches and
			// restyled directly; a task whose row was never built is skipped. Every branch clears
			// mIsOperating, which lets onDownloadItemClick act on the task again.
			case 108: {
				// 任务状态变化
				int taskState = msg.arg1;
				Util.log(TAG, "handleMessage taskState : "+taskState);
				
				task = (TaskInfo)msg.obj;
				
				View view = getTaskItemView(task);
				if(view != null) {
					
					TextView StateInfo = (TextView) view.findViewById(R.id.download_speed);
					ImageView btnTaskState = (ImageView)view.findViewById(R.id.task_status_icon);
					
					switch (taskState) {
					case TaskInfo.WAITING: {
						
						Util.printLog("TaskInfo.WAITING-->mIsOperating:"+task.mIsOperating);
						
						if (task.mIsOperating) {
							task.mIsOperating = false;
						}
						Util.log(LOCAL_DOWNLOAD_TAG, "taskId = "+task.mTaskId);
						Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
						
						StateInfo.setText("等待中");
						StateInfo.setTextColor(getResources().getColor(R.color.task_speed_gray));
						btnTaskState.setBackgroundResource(R.drawable.local_task_wait_status);
						
					}
						break;
					case TaskInfo.RUNNING: {
						if (task.mIsOperating) {
							task.mIsOperating = false;
						}
						
						
						Util.printLog("TaskInfo.RUNNING-->mIsOperating:"+task.mIsOperating);
						Util.log(LOCAL_DOWNLOAD_TAG, "taskId = "+task.mTaskId);
						Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
						
						StateInfo.setText("0KB/s");
						StateInfo.setTextColor(getResources().getColor(R.color.task_speed_gray));
						btnTaskState.setBackgroundResource(R.drawable.local_task_pause);
					}
						break;
					case TaskInfo.PAUSED: {
						
						if (task.mIsOperating) {
							task.mIsOperating = false;
						}
						Util.printLog("TaskInfo.PAUSED-->mIsOperating:"+task.mIsOperating);
						Util.log(LOCAL_DOWNLOAD_TAG, "taskId = "+task.mTaskId);
						Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
						
						StateInfo.setText("暂停");
						StateInfo.setTextColor(getResources().getColor(R.color.task_speed_gray));
						btnTaskState.setBackgroundResource(R.drawable.local_task_download);
						
					}
						break;
					case TaskInfo.SUCCESS: {
						task.mIsOperating = false;
						
						Util.log(LOCAL_DOWNLOAD_TAG, "taskId = "+task.mTaskId);
						Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
						
						StateInfo.setText("完成");
						StateInfo.setTextColor(getResources().getColor(R.color.task_success_green));
						btnTaskState.setBackgroundResource(R.drawable.local_task_ready4play);
						
						
					}	
						break;
					case TaskInfo.FAILED: {
						task.mIsOperating = false;
						
						
						Util.log(LOCAL_DOWNLOAD_TAG, "taskId = "+task.mTaskId);
						Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
						
						try {
							StateInfo.setText("失败");
							StateInfo.setTextColor(getResources().getColor(R.color.task_failed_red));
							btnTaskState.setBackgroundResource(R.drawable.local_task_download);

							Util.log(TAG, " Util.isSDCardExist() : "+Util.isSDCardExist());
							// Adds a second toast when the failure coincides with the card being
							// absent.
							if (!Util.isSDCardExist())
							{
								Toast.makeText(LocalActivity.this, "SD卡拨出，下载失败", Toast.LENGTH_SHORT).show();
							}
							
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					}
						break;
					
					default:
						break;
					}
				}
			}break;
			// Pause failure clears the operating mark and the dialog. arg1 13 is shown as access
			// denied; any other value is shown in the message.
			case 105: {
				// 暂停任务失败
				try {
					task = (TaskInfo)msg.obj;
					if (task != null) {
						task.mIsOperating = false;
					}
					dismissDialog();
					if(13 == msg.arg1) {
						
						Toast.makeText(LocalActivity.this, "暂停任务失败,拒绝访问" , Toast.LENGTH_SHORT).show();
						
					} else {
						Toast.makeText(LocalActivity.this, "暂停任务失败,未知错误(" + Integer.toString(msg.arg1, 10) + ")", Toast.LENGTH_SHORT).show();
					}	
					Util.log(TAG, " handleMessage msg.arg1: "+msg.arg1);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}
				break;
			// Pause success records PAUSED on the task object; this branch leaves the row's look
			// unchanged.
			case 104:
			{
				// 暂停任务成功
				dismissDialog();
				Util.printLog("PAUSE_TASK_SUCCESS callback .............");
				task = (TaskInfo)msg.obj;
				if(task != null) {
					task.mTaskState = TaskInfo.PAUSED;
					Util.log(TAG, "TaskInfo.PAUSE_TASK_SUCCESS--->task.mIsOperating"+task.mIsOperating);
				}
			}
				break;
			// Start failure: arg1 13 becomes an access-denied or missing-card toast depending on
			// whether the card exists, 3173 becomes a disk-space toast, and any other value is
			// shown in the message.
			case 107:
			{
				// 开始任务失败
				task = (TaskInfo)msg.obj;
				if(task != null) {
					task.mIsOperating = false;
				}
				dismissDialog();
				if(13 == msg.arg1) {
					if (Util.isSDCardExist()) {
						Toast.makeText(LocalActivity.this, "开始任务失败,拒绝访问", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(LocalActivity.this, "SD卡不存在，开始任务失败", Toast.LENGTH_SHORT).show();
					}
				} else if(3173 == msg.arg1) {
					Toast.makeText(LocalActivity.this, "磁盘空间不足，开始任务失败" , Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(LocalActivity.this, "开始任务失败,未知错误(" + Integer.toString(msg.arg1, 10) + ")", Toast.LENGTH_SHORT).show();
				}
			}
				break;
				
			// Full task list: replaces mContent with the list in msg.obj, re-splits WAN and LAN,
			// and refreshes. The break inside the synchronized block leaves the switch.
			case 10000: {
				// 更新全部任务
			    synchronized (mSyncObj) {
                    if (mContent != null) {
                        mContent.clear();
                    }
                    try {
                        mContent = (List<TaskInfo>)msg.obj;
                        partitionByTaskType();
                        Util.log("LocalActivityTest", "UPDATE_ALL_TASK");
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
			}
			// Bottom bar: video count from the adapter's arg1, plus free external space formatted
			// by the same helper used for row sizes.
			case UPDATE_TASK_INFO_BAR:{
				// 更新底部TaskInfoBar
				mVideoCountsTextView.setText(String.format("%d部", msg.arg1));
				
				mExtraMemoryTextView.setText(getAvailableExternalMemorySize());
				break;
			}
			
			// Adds a found file unless its path is already listed or belongs to a Wi-Fi record.
			// The first copy wins, so a file reached in both scan passes shows once.
			case UPDATE_LOCAL_XV_FOUND: {
				TaskInfo XVTask = (TaskInfo)msg.obj;
				if (XVTask != null && isContainedInList(XVTask.mFileName) == false)
				{
					mXVFilelist.add(XVTask);
					mAdapter.notifyDataSetChanged();
				}
				
				break;
			}
				
			// Ignores completion from an older thread. Otherwise it hides the tip and reports
			// either the missing card or how many scanned files are listed.
			case UPDATE_LOCAL_FINISH_SCANNING:
				if (msg.obj != scanThread)
					break;
				mSearchingXvTip.setVisibility(View.GONE);
				if (mIsSdcardRemoved)
				{
					Util.showToast(LocalActivity.this, getString(R.string.local_sdcard_not_exist_scan_failure), Toast.LENGTH_SHORT);
				}
				else
				{
					Util.showToast(LocalActivity.this, "添加"+mXVFilelist.size()+"个本地文件", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			
			}
		}
		};
		
	/**
	 * Removes the task with this id from mContent and from both partition lists. Each loop breaks
	 * right after its remove, because advancing a for-each past a remove throws
	 * ConcurrentModificationException.
	 */
	private void removeTask(int taskId) {
		for (TaskInfo task : mContent) {
			if (task.mTaskId == taskId) {
				Util.printLog("FOUND IT.removeTask--->mContent");
				mContent.remove(task);
				break;
			}
		}
		for(TaskInfo task : mLanDownloadFileList) {
			if(task.mTaskId ==  taskId) {
				Util.printLog("FOUND IT.removeTask--->mLanDownloadFileList");
				mLanDownloadFileList.remove(task);
				break;
			}
		}
		for(TaskInfo task : mWanDownloadFileList) {
			if(task.mTaskId ==  taskId) {
				Util.printLog("FOUND IT.removeTask--->mWanDownloadFileList");
				mWanDownloadFileList.remove(task);
				break;
			}
		}
	}
	
	/**
	 * Rebuilds the WAN and LAN lists from mContent using the types stored by TaskInfoDbManager.
	 * Type 0, or no stored match, goes to WAN, type 6 goes to LAN, and other types go to neither.
	 * If the stored list is null, both lists keep their old contents.
	 */
	private void partitionByTaskType() {
		
		List<TaskInfo> taskInfolist = TaskInfoDbManager.getInstance().getAllTask(LocalActivity.this);
		if(taskInfolist != null) {
			mWanDownloadFileList.clear();
			mLanDownloadFileList.clear();
			for(TaskInfo task : mContent) {
				int type = getType(taskInfolist, task);
				// 0: 广域网下载, 6: 局域网下载
				if(0 == type) {
					mWanDownloadFileList.add(task);
				}
				if(6 == type) {
					mLanDownloadFileList.add(task);
				}
			}
		}
	}
	
	/**
	 * Linear search by task id. It returns 0 when no stored task matches, which places the task in
	 * the WAN list.
	 */
	private int getType(List<TaskInfo> taskInfolist, TaskInfo curTask) {
		
		int type = 0;
		for(TaskInfo task : taskInfolist) {
			if(task.mTaskId ==curTask.mTaskId) {
				type=task.mType;
				break;
			}
		}
		return type;
	}
	
	/**
	 * Checks the path against the found files, then against every file_path in the Wi-Fi provider,
	 * which is queried again on each call.
	 */
	private boolean isContainedInList(String fileName)
	{
		for (int i = 0; i < mXVFilelist.size(); i++)
		{
			
			if (mXVFilelist.get(i).mFileName.equals(fileName))
			{
				
				return true;
			}
		}
		
		List<String> wifiFilesList = getWifiFiles();
		for(int i = 0; i < wifiFilesList.size(); i++)
		{
			
			if (wifiFilesList.get(i).equals(fileName))
			{
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects the file_path of each Wi-Fi record into a new list. When the query yields no
	 * cursor, null is returned.
	 */
	private List<String> getWifiFiles()
	{
		List<String> list = null;
		List<String> wifiFilesList = new ArrayList<String>();
		ContentResolver cr = getContentResolver();
        Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record");
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
            	cursor.moveToFirst();
            	do {
            		
            		String file_Name = cursor.getString(mCursor.getColumnIndex("file_path"));
            		wifiFilesList.add(file_Name);
            		
            		
            	}
            	while (cursor.moveToNext());
            }

            if (cursor != null) {
            	cursor.close();
            }
            list = wifiFilesList;
        }
		return list;
	}
	
	// 列表顺序: 广域网下载、局域网下载、wifi传输、本地视频
	private ItemInfo getItemInfo(int arg) {
		ItemInfo itemInfo = new ItemInfo();
		int count = null == mCursor ? 0 : mCursor.getCount();
		int lanSize = mLanDownloadFileList.size();
		int wanSize = mWanDownloadFileList.size();
		int downloadSize = lanSize + wanSize;
		// With no downloads and no Wi-Fi rows, every position is a scanned file at the same index.
		if((count +downloadSize) == 0) {
			itemInfo.mType = LocalActivity.XV_ITEM_SELECTED;
			itemInfo.index = arg;
		}
		else if(count == 0) {
			int tempSub = arg;
			tempSub -= downloadSize;
			if(tempSub <0) {
				
				int tempSub2 = arg;
				tempSub2 -=	wanSize;
				if(tempSub2 < 0) {
					itemInfo.mType = LocalActivity.WANDOWNLOAD_ITEM_SELECTED;
					itemInfo.index = arg;
				}else {
					itemInfo.mType = LocalActivity.LANDOWNLOAD_ITEM_SELECTED;
					itemInfo.index = tempSub2;
				}
			}else {
				itemInfo.mType = LocalActivity.XV_ITEM_SELECTED;
				itemInfo.index = tempSub;
			}
		}
		else if(downloadSize == 0) {
			int tempSub = arg;
			tempSub -= count;
			if(tempSub < 0){
				itemInfo.mType = LocalActivity.WIFI_ITEM_SELECTED;
				itemInfo.index = arg;
			}
			else {
				itemInfo.mType = LocalActivity.XV_ITEM_SELECTED;
				itemInfo.index = tempSub;
			}
			
		}else{
			// Each sub is the position minus every section up to and including its own. The first
			// negative one picks the section, and the sub before it is the index within that
			// section.
			int wanSub = arg;
			wanSub -= wanSize;
			int lanSub = (arg - wanSize);
			lanSub -= lanSize;
			int wifiSub = arg;
			wifiSub -= wanSize;
			wifiSub -= lanSize;
			wifiSub -= count;
			
			
			if(wanSub <0) {
				itemInfo.mType = LocalActivity.WANDOWNLOAD_ITEM_SELECTED;
				itemInfo.index = arg;
			}
			else if(lanSub <0) {
				itemInfo.mType = LocalActivity.LANDOWNLOAD_ITEM_SELECTED;
				itemInfo.index = wanSub;
			}
			else if(wifiSub < 0) {
				itemInfo.mType = LocalActivity.WIFI_ITEM_SELECTED;
				itemInfo.index = lanSub;
			}
			else {
				itemInfo.mType = LocalActivity.XV_ITEM_SELECTED;
				itemInfo.index = wifiSub;
			}
		}
		return itemInfo;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Opens the Wi-Fi record cursor and watches it. The observer is built on mHandler, so
		// onChange requeries and refreshes on the UI thread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local);
		ContentResolver cr = getContentResolver();
		mCursor = cr.query(Uri.parse(mUri), null, null, null, null);
		if (null != mCursor) {
			// Ties the cursor to change notifications on this uri, such as those sent for provider
			// deletes.
			mCursor.setNotificationUri(getContentResolver(), Uri.parse(mUri));
			mCursor.registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public void onChange(boolean selfChange) {
					Util.log(TAG, "mCursor.registerContentObserver onChange");
					mCursor.requery();
					mAdapter.notifyDataSetChanged();
				}
			});
		}
		mSdcardMonitor = new SDCardMonitor(this, mSDCardStateChange);
		
		fillView();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
        // Every resume restarts the scan from an empty file list.
        scanXvFile();

		// 开启计时器
		startTimer();
		
	}

	/**
	 * Clears the found files, shows the searching tip and starts a new thread. scanThread is
	 * replaced, so only this thread's completion message hides the tip.
	 */
	private void scanXvFile() {
		// 清除列表中的xv文件
        mXVFilelist.clear();
        mAdapter.notifyDataSetChanged();
        mSearchingXvTip.setVisibility(View.VISIBLE);
        
        scanThread = new ScanXVfilesInSdcard(PATH_SDCARD_ZHUSHOU_PATH, mHandler);
        scanThread.start();
	}
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops the walk so no files are found while paused; onResume starts a new one.
		scanThread.stopScanning();
		mSearchingXvTip.setVisibility(View.GONE);
		// 停止计时器
		stopTimer();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCursor != null)
		{
			mCursor.close();
		}
		if (mContent != null)
		{
			mContent.clear();
		}
		if (mWanDownloadHolder != null) {
			mWanDownloadHolder.clear();
		}
		if (mWifiHolder != null) {
			mWifiHolder.clear();
		}
		if (mSdcardMonitor != null) {
			mSdcardMonitor.unregister(this);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Resolves the long-pressed position and dispatches the chosen menu id to that section's
		// handler. Any exception is swallowed.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		try {
			
			ItemInfo itemInfo = getItemInfo(info.position);
			switch(itemInfo.mType) {
			case WANDOWNLOAD_ITEM_SELECTED:
				onWanDownloadItemSelected(item.getItemId(),itemInfo.index);
				break;
			case LANDOWNLOAD_ITEM_SELECTED:
				onLanDownloadItemSelected(item.getItemId(),itemInfo.index);
				break;
			case WIFI_ITEM_SELECTED:
				onWifiItemSelected(item.getItemId(),itemInfo.index);
				break;
			case XV_ITEM_SELECTED:
				onXvItemSelected(item.getItemId(),itemInfo.index);
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onServiceRegistered() {
		// Service callbacks go to mHandler from here on. The download path gets a trailing slash
		// once; in this class it only has to be non-null before a finished download can play.
		mService.setListener(mHandler);
		if (mDownloadPath == null) {
			mDownloadPath = mService.getDownloadPath();
			if (!mDownloadPath.endsWith("/")) {
				mDownloadPath += "/";
			}
		}
		startTimer();
		
	}

	@Override
	protected void onServiceUnregistered() {
	}
	/**
	 * Acts on a download row by its state, with mIsOperating as a per-task guard against repeated
	 * taps until a handler message clears it. SUCCESS plays the file if the service reports its
	 * files exist, RUNNING pauses behind the waiting dialog, WAITING pauses without the dialog,
	 * and FAILED and PAUSED resume.
	 */
	private void onDownloadItemClick(int pos, TaskInfo task){
		Util.log(TAG, "onDownloadItemClick position : "+pos+" , task.mTaskState : "+task.mTaskState+" , mDownloadPath : "+mDownloadPath);
		Util.printLog("onDownloadItemClick position : "+pos+" , task.mTaskState : "+task.mTaskState+" , mDownloadPath : "+mDownloadPath);
		if(task.mTaskState == TaskInfo.SUCCESS) {
			if (mDownloadPath == null) {
				return;
			}
			try {
				if (!mService.isTaskFilesExist(task.mTaskId)){
					Util.showToast(LocalActivity.this, "文件被破坏，请重新下载！", Toast.LENGTH_LONG);
					Util.log(TAG, " onDownloadItemClick , mService.isTaskFilesExist task.mTaskId : "+task.mTaskId);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("TASK_ID", task.mTaskId);
				intent.putExtra("URL", task.mUrl);
				intent.putExtra("FILE_NAME", task.mFileName);
				// PLAY_MODE differs by source: 1 for finished downloads, 0 for Wi-Fi records, -1
				// for scanned files.
				intent.putExtra("PLAY_MODE", 1);
				
				Util.log(TAG, "onDownloadItemClick  TaskInfo.SUCCESS mTaskId : "+task.mTaskId+" , task.mFileName : "+task.mFileName+", task.mUrl:" + task.mUrl);
				// Starts playback only when the player adapter allows it, and reports the click
				// statistic only in that case.
				if(PlayerAdapter.getInstance().isAble2Play(this)){
					PlayerAdapter.getInstance().startActivity(intent, this, true);
					StatClickStatData stat = new StatClickStatData(67174660,0,StringEx.Empty);
					Util.dataReport(mService, stat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(task.mTaskState == TaskInfo.RUNNING) {
			Util.log(LOCAL_DOWNLOAD_TAG,"/****************onDownloadItemClick********************");
			Util.log(LOCAL_DOWNLOAD_TAG,"taskId = "+task.mTaskId+",taskState = RUNNING");
			Util.log(LOCAL_DOWNLOAD_TAG,"mIsOperating = "+task.mIsOperating);
			Util.printLog("taskState = RUNNING"+"mIsOperating = "+task.mIsOperating);
			// The dialog shown here is closed by the pause success or failure message.
			if(task.mIsOperating == false && mService != null) {
			
				showDialog();
				task.mIsOperating = true;
				Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
				mService.pauseDownloadTask(task.mTaskId);
				
				StatClickStatData stat = new StatClickStatData(67174661,0,StringEx.Empty);
				Util.dataReport(mService, stat);
			}
			Util.log(LOCAL_DOWNLOAD_TAG,"*****************onDownloadItemClick*******************/");
		}
		else if(task.mTaskState == TaskInfo.WAITING)
		{
			Util.log(LOCAL_DOWNLOAD_TAG,"/****************onDownloadItemClick********************");
			Util.log(LOCAL_DOWNLOAD_TAG,"taskId = "+task.mTaskId+",taskState = WAITING");
			Util.log(LOCAL_DOWNLOAD_TAG,"mIsOperating = "+task.mIsOperating);
			if(task.mIsOperating == false && mService != null) {
				task.mIsOperating = true;
				Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
				mService.pauseDownloadTask(task.mTaskId);
				
				StatClickStatData stat = new StatClickStatData(67174661,0,StringEx.Empty);
				Util.dataReport(mService, stat);
			}
			Util.log(LOCAL_DOWNLOAD_TAG,"*****************onDownloadItemClick*******************/");
		}
		else if(task.mTaskState == TaskInfo.FAILED)
		{
			Util.log(LOCAL_DOWNLOAD_TAG,"/****************onDownloadItemClick********************");
			Util.log(LOCAL_DOWNLOAD_TAG,"taskId = "+task.mTaskId+",taskState = FAILED");
			Util.log(LOCAL_DOWNLOAD_TAG,"mIsOperating = "+task.mIsOperating);
			if(task.mIsOperating == false && mService != null) {
				task.mIsOperating = true;
				Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
				Util.printLog("report resume 1:67174662");
				mService.resumeDownloadTask(task.mTaskId);
				
				StatClickStatData stat = new StatClickStatData(67174662,0,StringEx.Empty);
				Util.dataReport(mService, stat);
			}
			Util.log(LOCAL_DOWNLOAD_TAG,"*****************onDownloadItemClick*******************/");
		}
		else if(task.mTaskState == TaskInfo.PAUSED && mService != null)
		{
			Util.log(LOCAL_DOWNLOAD_TAG,"/****************onDownloadItemClick********************");
			Util.log(LOCAL_DOWNLOAD_TAG,"taskId = "+task.mTaskId+",taskState = PAUSED");
			Util.log(LOCAL_DOWNLOAD_TAG,"mIsOperating = "+task.mIsOperating);
			Util.printLog("taskState = PAUSED"+"mIsOperating = "+task.mIsOperating);
			if(task.mIsOperating == false) {
				Util.printLog("report resume 2:67174662");
				StatClickStatData stat = new StatClickStatData(67174662,0,StringEx.Empty);
				Util.dataReport(mService, stat);
				task.mIsOperating = true;
				Util.log(LOCAL_DOWNLOAD_TAG, "mIsOperating = "+task.mIsOperating);
				mService.resumeDownloadTask(task.mTaskId);
			}
			Util.log(LOCAL_DOWNLOAD_TAG,"*****************onDownloadItemClick*******************/");
		}
	}
	
    /**
     * A return value of 0 from XVLoader.isFlv is treated as FLV; any other value is not.
     */
    private boolean isFlvFile(String filePath)
    {
        int rtnValue = XVLoader.isFlv(filePath);

        Util.printLog("path = "+ filePath + ",rtnValue = " + rtnValue);
        return rtnValue == 0 ? true:false;
    }
	
	/**
	 * Opens a scanned file. It is refused while the card is marked removed, and a toast appears if
	 * the file is gone. An FLV file goes through the player adapter, anything else goes to
	 * PlayActivity, and the title is the name after the last slash.
	 */
	private void onXvFileClick(int pos){
		if (mIsSdcardRemoved)
		{
			Util.showToast(LocalActivity.this, getString(R.string.local_sdcard_not_exist_watch_failure), Toast.LENGTH_SHORT);
			return;
		}
		
		if(PlayerAdapter.getInstance().isAble2Play(this) && mXVFilelist.get(pos) != null){
			String mPath = mXVFilelist.get(pos).mFileName;
			String mFileName = mPath.substring(mPath.lastIndexOf("/")+1, mPath.length());
			
			Intent intent = new Intent();
			intent.putExtra("PLAY_MODE", -1);
			intent.putExtra("TITLE", ""+mFileName);
			intent.putExtra("URL", mPath);
			
			File f = new File(mPath);
			
			
			if(!f.exists()){
				Util.showToast(LocalActivity.this, "文件无法访问!", Toast.LENGTH_SHORT);
			}else{
			
				
				if (isFlvFile(mPath)) {
					try {
						PlayerAdapter.getInstance().startActivity(intent, this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else
				{
					Util.printLog("NOT FLV FILE------------");
					intent.setClass(this, PlayActivity.class);
					startActivity(intent);
				}
				StatClickStatData stat = new StatClickStatData(67174658,0,StringEx.Empty);
				Util.dataReport(mService, stat);	
			}
		}
	}
	/**
	 * Plays a Wi-Fi record through PlayActivity when its path is an existing regular file.
	 * Otherwise it deletes every record with that path, and the cursor observer then drops the
	 * row.
	 */
	private void onWifiItemClick(int pos){
		Util.log(TAG, " onWifiItemClick position : "+pos+" , mCursor : "+(mCursor != null));
		
		if (mCursor != null && mCursor.moveToPosition(pos))
		{
			
				String path =  mCursor.getString(mCursor.getColumnIndex("file_path"));
				File f = new File(path);
				
				Util.log(TAG, "onWifiItemClick file.exists() : "+f.exists()+" , file.isFile() : "+f.isFile()+" , filePath : "+path);
				if (f.exists() && f.isFile())
				{
					Util.log(TAG, "onWifiItemClick FILE_PATH : "+mCursor.getString(mCursor.getColumnIndex("file_path")));
					Intent intent = new Intent();
					intent.setClass(this, PlayActivity.class);
					intent.putExtra("FILE_NAME", mCursor.getString(mCursor.getColumnIndex("file_name")));
					intent.putExtra("URL", mCursor.getString(mCursor.getColumnIndex("file_path")));
					intent.putExtra("PLAY_MODE", 0);
					startActivity(intent);
					
					StatClickStatData stat = new StatClickStatData(67174659,0,StringEx.Empty);
					Util.dataReport(mService, stat);
				}
				else
				{
					try {
						ContentResolver cr = getContentResolver();
						cr.delete(Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record"), " file_path=?", new String[] { path });
						Util.showToast(LocalActivity.this, "找不到影片", Toast.LENGTH_SHORT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
		}
	}
	
	/**
	 * Delete only removes the entry and its cached view from the list; the file on disk stays, and
	 * the next scan finds it again.
	 */
	private void onXvItemSelected(int item,int pos)
	{
		switch (item) {
		case MENU_DELETE_ID:
			try {
				// 从列表中删除
				TaskInfo tempTask = mXVFilelist.get(pos);
				
                if(tempTask != null) {
                	
                	mXVHolder.remove(tempTask.mFileName);
                	
                	mXVFilelist.remove(pos);
                    mAdapter.notifyDataSetChanged();
                }
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}
	/**
	 * Asks the service to delete the task and drops its cached view. The dialog stays up until
	 * delete result message 7 removes the task from the lists and closes it.
	 */
	private void onWanDownloadItemSelected(int item,int pos)
	{
		switch (item) {
		
		case MENU_DELETE_ID:
			if (mService != null) {
				synchronized(mSyncObj){
					showDialog();
					TaskInfo task = mWanDownloadFileList.get(pos);
					mService.deleteDownloadTask(task.mTaskId);
				
					mWanDownloadHolder.remove(task.mTaskId);
					
					StatClickStatData stat = new StatClickStatData(67174663,0,StringEx.Empty);
					Util.dataReport(mService, stat);
				}
			}
			break;
		}
	}
	/**
	 * Works like the WAN delete, but the stored task row is also removed at once; message 7
	 * deletes it again by id.
	 */
	private void onLanDownloadItemSelected(int item,int pos)
	{
		switch (item) {
		
		case MENU_DELETE_ID:
			if (mService != null) {
				synchronized(mSyncObj){
					showDialog();
					TaskInfo task = mLanDownloadFileList.get(pos);
					mService.deleteDownloadTask(task.mTaskId);
				
					mLanDownloadHolder.remove(task.mTaskId);
					
					TaskInfoDbManager.getInstance().delete(task.mTaskId, this);
					
					StatClickStatData stat = new StatClickStatData(67174663,0,StringEx.Empty);
					Util.dataReport(mService, stat);
				}
			}
			break;
		}
	}
	
	/**
	 * Deletes the file named by the record under the service's kankan path in TDWifi, then deletes
	 * the record by _id, and the observer refreshes the list. The dialog opens and closes within
	 * this call.
	 */
	private void onWifiItemSelected(int item,int pos)
	{
		switch (item) {
			case MENU_DELETE_ID:
				if (mCursor != null && mService != null){
					showDialog();
					mCursor.moveToPosition(pos);
					String fname = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String file = mService.getKankanPath() + "TDWifi/" + fname;
					File f = new File(file);
					if (f.exists())
					{
						f.delete();
					}
					ContentResolver cr = getContentResolver();
					cr.delete(Uri.parse(mUri), "_id=" + mCursor.getString(mCursor.getColumnIndex("_id")), null);
					dismissDialog();
				}
				break;
		}
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		// Only the Wi-Fi transfer button is wired to this listener; it opens the transfer screen
		// and reports a click statistic.
		public void onClick(View v)
		{
			
			if (v == mBtnWifiTransfer)
			{
				Intent intent = new Intent();
				intent.setClass(LocalActivity.this, WifiTransportActivity.class);
				startActivity(intent);
				
				StatClickStatData stat = new StatClickStatData(67174657,0,StringEx.Empty);
				Util.dataReport(mService, stat);
			}

		}
	};

	/**
	 * 条目点击事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
	
		// Resolves the position through getItemInfo and dispatches it while holding mSyncObj.
		// Exceptions, such as an index past the end of a list, are printed rather than thrown.
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			synchronized(mSyncObj){
			try {
				ItemInfo itemInfo = getItemInfo(pos);
				Util.printLog("item------->type:"+itemInfo.mType);
				switch (itemInfo.mType) {
				case WANDOWNLOAD_ITEM_SELECTED:
					onDownloadItemClick(itemInfo.index,mWanDownloadFileList.get(itemInfo.index));
					break;
				case LANDOWNLOAD_ITEM_SELECTED:
					onDownloadItemClick(itemInfo.index,mLanDownloadFileList.get(itemInfo.index));
					break;	
				case WIFI_ITEM_SELECTED:
					onWifiItemClick(itemInfo.index);
					break;
				case XV_ITEM_SELECTED:
					onXvFileClick(itemInfo.index);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	};

	private View.OnCreateContextMenuListener mMenuListener = new View.OnCreateContextMenuListener()
	{
		// Every row gets the same menu; the action depends on the section resolved when an entry
		// is picked.
		public void  onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
			menu.setHeaderTitle(getResources().getString(R.string.context_menu_title));
			menu.add(MENU_GROUP_ID, MENU_DELETE_ID, 0, 
					getResources().getString(R.string.context_menu_delete));
			menu.add(MENU_GROUP_ID, MENU_CANCEL_ID, 0, 
					getResources().getString(R.string.context_menu_cancel));
		}
	};

	/**
	 * Binds views and listeners. It runs in onCreate after the cursor is opened, so the adapter's
	 * first count already includes the Wi-Fi rows.
	 */
	private void fillView() {
		mVideoCountsTextView = (TextView)findViewById(R.id.local_video_counts);
	
		mExtraMemoryTextView = (TextView)findViewById(R.id.local_extra_memory);
		
		mSearchingXvTip = (RelativeLayout)findViewById(R.id.local_search_xv);
		
		mListView = (ListView) findViewById(R.id.local_list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnCreateContextMenuListener(mMenuListener);
		mListView.setAdapter(mAdapter);

		
		mBtnWifiTransfer = (Button)findViewById(R.id.local_wifi_btn);
		setOnClickListener(mBtnWifiTransfer, mOnClickListener);
	
		mWaitProgress = (ProgressBar) findViewById(R.id.wait_progress);
	}

	private void setOnClickListener (View v, View.OnClickListener onClickListener)
	{
		v.setOnClickListener(onClickListener);
	}

	/**
	 * Returns the cached row for a task from the WAN cache, or else the LAN cache. It returns null
	 * for a null task or one whose row was never built.
	 */
	private View getTaskItemView(TaskInfo task) {
		View view = null;
		if(task == null) {
			view = null;
		}
		else if(mWanDownloadHolder.containsKey(task.mTaskId)) {
			
			Util.printLog("getView--->mWanDownloadHolder");
			view = mWanDownloadHolder.get(task.mTaskId);
		}
		else if(mLanDownloadHolder.containsKey(task.mTaskId)) {
			
			Util.printLog("getView--->mLanDownloadHolder");
			view = mLanDownloadHolder.get(task.mTaskId);
		}
		
		return view;
	}
	
	/**
	 * 开启计时器
	 */
	private void startTimer() {
		if(mService != null) {
			// 开启后台计时器
			mService.startTimer();
		}
	}

	/**
	 * 停止計時器
	 */
	private void stopTimer() {
		if(mService != null) {
			// 暂停后台计时器
			mService.stopTimer();
		}
	}

	/**
	 * 查询扩展存储可用空间
	 */
	private String getAvailableExternalMemorySize() {
		long length = Util.getAvailableExternalMemorySize();
		return Util.convertFileSize(length, 2);
	}
	/**
	 * Fills a download row from the task. Progress is downloadedSize / (fileSize/100 + 1): for a
	 * 1000-byte file the divisor is 11, so 500 bytes downloaded gives 45. The +1 keeps a zero size
	 * from dividing by zero.
	 */
	private void setTaskInfoViewText(View view, TaskInfo task) {
		TextView fileNameTextView = (TextView) view.findViewById(R.id.file_name);
		TextView downloadSpeedTextView = (TextView) view.findViewById(R.id.download_speed);
		TextView downloadedSizeTextView = (TextView) view.findViewById(R.id.downloaded_size);
		TextView fileSizeTextView = (TextView) view.findViewById(R.id.file_size);
		ImageView taskStateImageView = (ImageView) view.findViewById(R.id.task_status_icon);
		ProgressBar downloadProgressBar = (ProgressBar)view.findViewById(R.id.download_progress_bar);
		
		int downloadSpeed = task.mDownloadSpeed;	
	
		Long downloadedSize = task.downloadedSize;
		Long fileSize = task.fileSize;
	
		long tempSize = (fileSize/100) + 1;
		long progress = downloadedSize/tempSize;
		switch (task.mTaskState) {
		case TaskInfo.WAITING:
			downloadSpeedTextView.setText("等待中");
			taskStateImageView.setBackgroundResource(R.drawable.local_task_wait_status);
		
			break;
		case TaskInfo.RUNNING:
			
			// Speed uses the size helper with argument 0, unlike the sizes below, which use 2.
			String temp = Util.convertFileSize(downloadSpeed, 0) + "/s";
			downloadSpeedTextView.setText(temp);
			taskStateImageView.setBackgroundResource(R.drawable.local_task_pause);
			break;
		case TaskInfo.PAUSED:
			
			downloadSpeedTextView.setText("暂停");
		    taskStateImageView.setBackgroundResource(R.drawable.local_task_download);
		
			break;
		case TaskInfo.SUCCESS:
			
			downloadSpeedTextView.setText("完成");
			// A finished task always shows a full bar and its full size as downloaded.
			progress = 100;
			downloadSpeedTextView.setTextColor(getResources().getColor(R.color.task_success_green));
			taskStateImageView.setBackgroundResource(R.drawable.local_task_ready4play);
			
			break;
		case TaskInfo.FAILED:
			
			downloadSpeedTextView.setText("失败");
			downloadSpeedTextView.setTextColor(getResources().getColor(R.color.task_failed_red));
			taskStateImageView.setBackgroundResource(R.drawable.local_task_download);
			
			break;
		default:
			break;
		}
		
		String downloadedSizestr = null;
		if (task.mTaskState == TaskInfo.SUCCESS) {
			downloadedSizestr = Util.convertFileSize(task.fileSize, 2);
		} else {
			downloadedSizestr = Util.convertFileSize(task.downloadedSize, 2);
		}
	
		String fileSizeStr = Util.convertFileSize(task.fileSize, 2);
	
		fileNameTextView.setText(task.mFileName);
		downloadedSizeTextView.setText(downloadedSizestr + " / ");
		fileSizeTextView.setText(fileSizeStr);
		downloadProgressBar.setProgress((int)progress);
		
		
	}
	
	/**
	 * Replaces any open dialog with a new waiting dialog. The back and search keys are consumed so
	 * they don't close it.
	 */
	private void showDialog(){
		
		dismissDialog();
		try {
			mDialog = new ProgressDialog(this);
			mDialog.setTitle(R.string.context_menu_title);
			
			mDialog.setMessage("正在操作中,请稍后...");
			
			mDialog.setCancelable(true);
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					if(KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode)
						return true;
					else 
						return false;
				}
			});
			
			mDialog.show();
			mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			
			e.printStackTrace();
		}	
		
		
	}
	/**
	 * Nulls the field after dismissing, so a second call does nothing.
	 */
	private void dismissDialog(){
		
		if(mDialog != null) {
			try {
				mDialog.dismiss();
				mDialog = null;
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
}
