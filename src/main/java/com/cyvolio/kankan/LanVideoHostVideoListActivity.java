/*
 * Shows the videos offered by one LAN host and lets the user play or download them. onCreate reads
 * the host's address, port and password from the intent extras and builds the connection handler.
 * Once the service is registered, a cached filelist.xml under mLocalPath is parsed and delivered
 * to mHandler as message 208, which filters the list and refreshes the adapter. Rows take
 * thumbnails from the same folder or request them, and message 206 redraws the list. Tapping a row
 * opens a dialog that plays the file or starts a download; mSyncObj guards mContent between the
 * handler and the adapter.
 */
package com.cyvolio.kankan;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.kankan.businessLogic.KankanWanDownloadTask;
import com.cyvolio.kankan.lanvideo.ConnHandler;
import com.cyvolio.kankan.lanvideo.ConnHelper;
import com.cyvolio.kankan.lanvideo.ConnWithPassword;
import com.cyvolio.kankan.lanvideo.ConnWithoutPassword;
import com.cyvolio.kankan.lanvideo.LanVideoXmlInfo;
import com.cyvolio.kankan.lanvideo.LanVideoXmlInfo.file;
import com.cyvolio.kankan.lanvideo.LanVideoXmlParser;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.service.ServerInfo;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoader;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class LanVideoHostVideoListActivity extends KankanActivity
{
	
	private final String TAG = "LanVideoHostVideoListActivity";

	/**
	 * Last parsed listing; mContent points at its fileList after filtering.
	 */
	private LanVideoXmlInfo mVideoXmlInfo = null;

	private List<file> mContent = null;
	private ListView mFileListView = null;
	private ImageButton mReturnBtn = null;
	private ImageButton mRefreshBtn = null;
	private ImageView mVideoNotFound = null;
	private TextView mServerNameTextView = null;

	private XMLLoader mXmlLoader = null;

	private LanHostVideoListAdapter mAdapter = new LanHostVideoListAdapter();
	/**
	 * Lock shared by the 208 handler, getCount, getView and setFileInfoViewText, so the adapter
	 * never reads mContent while it is being replaced.
	 */
	private Object mSyncObj = new Object();
	
	//缩略图的地址
	private String mLocalPath = "/data/data/com.cyvolio.kankan/Thunder/thumbs/";
	
	//用来保存LanHostVideoListAdapter返回的View
	private Hashtable<Integer,View> mVideoViewHolder = new Hashtable<Integer,View>();

	/**
	 * Receives results from the service and the XML loader on the UI thread; the codes 206 and 208
	 * match the ones this class passes to httpGetFile and mXmlLoader.load.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 206:
				// A non-zero arg1 means the thumbnail request failed; on success the list redraws
				// so getView finds the new file on disk.
				if (msg.arg1 != 0) {
					Util.printLog("++++++++++++fail to get pic++++++++++++++++++++");
				} else {
					if (msg.arg2 == 5) {
						mAdapter.notifyDataSetChanged();
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 205:
				// Only a non-zero pair is handled; both zero leaves the screen as it is.
				if (msg.arg1 != 0 || msg.arg2 != 0) {

					Intent intent = LanVideoHostVideoListActivity.this
							.getIntent();
					intent.setClass(LanVideoHostVideoListActivity.this,
							LanVideoHostListActivity.class);
					ConnHelper.closeConnTip();

					// arg1 0 with arg2 5 reloads the cached listing instead of leaving the screen;
					// the break skips the error path below.
					if (msg.arg1 == 0
							&& msg.arg2 == 5) {

						String absolutePath = mLocalPath + "filelist.xml";
						File file = new File(absolutePath);
						if (file.exists()) {
							Util
									.log(TAG, "mXmlLoader.load");
							mXmlLoader.load(absolutePath, new LanVideoXmlParser(),
									mHandler, 208);
						}
						
						break;
					}

					// 403 is reported as a bad password with ERROR_CODE 0; any other code is
					// reported as a timeout with ERROR_CODE 1. Either way the activity finishes
					// with result code 2 and the original intent redirected to
					// LanVideoHostListActivity.
					if (msg.arg1 == 403) {
						Util
								.showToast(
										LanVideoHostVideoListActivity.this,
										LanVideoHostVideoListActivity.this.getResources()
												.getString(R.string.lanvideo_invalid_password),
										Toast.LENGTH_SHORT);
						intent.putExtra("ERROR_CODE", 0);

					} else {
						Util
								.showToast(
										LanVideoHostVideoListActivity.this,
										LanVideoHostVideoListActivity.this.getResources()
												.getString(R.string.lanvideo_conn_overtime),
										Toast.LENGTH_SHORT);
						intent.putExtra("ERROR_CODE", 1);

					}

					LanVideoHostVideoListActivity.this.setResult(
							2, intent);
					LanVideoHostVideoListActivity.this.finish();

				}
				break;
			case 208:
				// The list is swapped and the adapter notified under the lock, so no row is drawn
				// from a half-filtered list; an empty result shows the not-found image.
				synchronized (mSyncObj) {
					mVideoXmlInfo = (LanVideoXmlInfo) msg.obj;
					if (mVideoXmlInfo != null) {
						filterFile(mVideoXmlInfo.fileList);
						mContent = mVideoXmlInfo.fileList;
						mAdapter.notifyDataSetChanged();
						if(mContent.size() == 0) mVideoNotFound.setVisibility(View.VISIBLE);
					}
				}
				break;
			}

		}

	};
	
	/**
	 * Removes, in place, every entry whose name does not end in .mp4, .flv or .xv
	 * (case-insensitive). The index only advances when an entry is kept, because remove shifts the
	 * next entry into slot i. Example: [a.MP4, b.txt, c.flv] becomes [a.MP4, c.flv]; sizes 3 then
	 * 2 trigger the partial-count toast with 2.
	 */
	private void filterFile(List<file> files)
	{

		int nSizeBefore = files.size();
		int nSizeAfter = 0;
		
		for (int i = 0; i < files.size(); ) {
			String fileName = files.get(i).name;
			fileName = fileName.toLowerCase();
			if (fileName.endsWith(".mp4") || fileName.endsWith(".flv")
					|| fileName.endsWith(".xv") ) {
				i++;
			} else {
				files.remove(i);
			}

		}

		nSizeAfter = files.size();
		
		// Everything removed: tell the user which formats are supported.
		if (nSizeBefore > 0 && nSizeAfter == 0) {
			Util.showToast(LanVideoHostVideoListActivity.this,
					getResources().getString(R.string.lanvideo_video_supported_format),
					Toast.LENGTH_SHORT);
		}

		if (nSizeBefore > 0 && nSizeAfter < nSizeBefore && nSizeAfter != 0) {
			Util.showToast(LanVideoHostVideoListActivity.this,
					getResources().getString(R.string.lanvideo_video_supported_num_1) + nSizeAfter +
					getResources().getString(R.string.lanvideo_video_supported_num_2),
					Toast.LENGTH_SHORT);
		}
		
	}

	
	/**
	 * Points the service's callbacks at mHandler, gives the connection handler the service and
	 * server info, and shows a cached listing straight away if filelist.xml is already present.
	 */
	protected void onServiceRegistered() {
		mService.setListener(mHandler);
		
		Util.log(TAG, "mLocalPath = " + mLocalPath);
		mConnHandler.setService(mService);
		mConnHandler.setParam(mServerInfo, this);
		String absolutePath = mLocalPath + "filelist.xml";
		Util.log(TAG, "absolutePath = " + absolutePath);
		File file = new File(absolutePath);
		mVideoNotFound.setVisibility(View.GONE);
		if (file.exists()) {
			Util.log(TAG, "mXmlLoader.load");
			mXmlLoader.load(absolutePath, new LanVideoXmlParser(),
					mHandler, 208);
		}
	}

	
	protected void onServiceUnregistered() {
		
	}
	
	private ServerInfo mServerInfo = new ServerInfo();
	
	private ConnHandler mConnHandler = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The password-capable handler is built around a handler without password, and both are
		// configured in onServiceRegistered.
		mConnHandler = new ConnWithPassword(new ConnWithoutPassword(null));
		
		Util.log(TAG, "onCreate");
		setContentView(R.layout.videoexplorer);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String strServerName = bundle.getString("serverName");
		String strIp = bundle.getString("strIp");
		String strPassword = bundle
				.getString("password");
		int iPort = bundle.getInt("port");
		
		
		mServerInfo.mIpStr = strIp;
		mServerInfo.mPassword = strPassword;
		mServerInfo.port = iPort;
		// Starts as not needing a password; the password from the extras is stored regardless.
		mServerInfo.mIsNeedPassword = 0;
		
		mReturnBtn = (ImageButton) findViewById(R.id.lan_video_return_btn);
		mReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanVideoHostVideoListActivity.this.finish();
			}
		});
		
		mVideoNotFound = (ImageView)findViewById(R.id.video_not_found);
		
		mRefreshBtn = (ImageButton)findViewById(R.id.lan_video_refresh_btn);
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh only works once the service is bound; it re-registers mHandler because
				// the download button switches the listener to mKankanHandler.
				if (mService != null) {
					mService.setListener(mHandler);
					mVideoNotFound.setVisibility(View.GONE); 
					
					mConnHandler.handleRequest();
                    
					
				}
				
			}
		});
		
		mFileListView = (ListView) findViewById(R.id.video_list);
		mServerNameTextView = (TextView) findViewById(R.id.video_name);
		mServerNameTextView.setText(strServerName + getResources().getString(R.string.lanvideo_pc_owner));
		mFileListView.setAdapter(mAdapter);
		mFileListView.setOnItemClickListener(onItemClickListener);
		mXmlLoader = new XMLLoader();
		
	}
	
	private int mCurPos = 0;
	
	AlertDialog mInputDialog = null;
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            {
				
				// The dialog's buttons read mCurPos instead of capturing position, so it always
				// refers to the last row tapped.
				mCurPos = position;
				
				RelativeLayout layout = null;
		        LayoutInflater inflater = LayoutInflater.from(LanVideoHostVideoListActivity.this);
		        layout = (RelativeLayout) inflater.inflate(R.layout.lan_video_operation_sel, null);
		        
		        Button downloadVideo = (Button) layout.findViewById(R.id.btn_download);
		        Button watchVideo = (Button) layout.findViewById(R.id.btn_watchOnline);
		        Button cancel = (Button) layout.findViewById(R.id.btn_cancel);
		        
		        Long lFileSize = null;
		        try 
		        {
					// A size that does not parse leaves lFileSize null.
					lFileSize = Long.parseLong(mContent.get(position).size);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					
				}
		        
		        
			     cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mInputDialog != null) 
						{
							mInputDialog.dismiss();
						}
						
					}
				});
			     
			     watchVideo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mInputDialog != null) 
						{
							mInputDialog.dismiss();
						}
						playVideo(mCurPos);
					}
				});
	        
			     
		        downloadVideo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mInputDialog != null) 
						{
							mInputDialog.dismiss();
						}
						
						// The download is refused when the file's byte size exceeds the free
						// external storage reported by Util.
						long lSize = Long.parseLong(mContent.get(mCurPos).size);
						long lFreeSpace = Util.getAvailableExternalMemorySize();
						if (lSize > lFreeSpace) {
							Util.showToast(LanVideoHostVideoListActivity.this,
									LanVideoHostVideoListActivity.this.getResources().getString(R.string.lanvideo_not_enough_space),
									Toast.LENGTH_SHORT);
							
						} else {
							if (mService != null) {
								// Download progress goes to mKankanHandler rather than this
								// screen's handler; the task is named after the file without its
								// extension and keyed by its cid.
								mService.setListener(mKankanHandler);
								
								String url = reconstructUrl(mCurPos);
								
								
								Util.printLog("url to be downloaded-->" + url);
								file curFile = mContent.get(mCurPos);
								String temp = KankanWanDownloadTask.getRidOfFileExtension(curFile.name);
								Util.printLog("curFile.name:" + curFile.name + ",temp" + temp);
								boolean bRetVal = mService.createDownloadTask(
										url, 
										temp, 
										curFile.cid, 
										curFile.size, 
										6);
								Util.log(TAG, "bRetVal = " + bRetVal);

								
							}
						}
						
					}
				});
		        
		        
                mInputDialog = new AlertDialog.Builder(LanVideoHostVideoListActivity.this)                
                      .setTitle(mContent.get(position).name)
                      .setMessage(getResources().getString(R.string.lanvideo_info_tip_1) + 
                    		  Util.convertFileSize(lFileSize,2) +
                    		  getResources().getString(R.string.lanvideo_info_tip_2) + 
                    		  getAvailableExternalMemorySize() +
                    		  getResources().getString(R.string.lanvideo_info_tip_3))
                      .setView(layout) 
                      .setIcon(android.R.drawable.ic_dialog_info)
                      .create();
                
                mInputDialog.show();
			}

		}
	};
	
	
	/**
	 * Caches one inflated row per position in mVideoViewHolder and ignores convertView, so each
	 * row keeps its own view and onTaskSuccess can reach it later by position.
	 */
	private class LanHostVideoListAdapter extends BaseAdapter {

		public int getCount() {
			synchronized (mSyncObj) {
				if (mContent != null) {
					return mContent.size();
				} else {
					return 0;
				}
			}
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = null;
			synchronized (mSyncObj) {
				// Returns null rather than a row when there is no list or the entry at this
				// position is null.
				if (mContent == null || mContent.get(position) == null) {
					return null;
				}
				rowView = mVideoViewHolder.get(position);
				
				//当数据返回了，holer还是不存在，就创建一个，并且放入到holder中，这样就可以保存列表，方便获取并且增加速度
				if (rowView == null) {
					rowView = (RelativeLayout) LayoutInflater.from(
							LanVideoHostVideoListActivity.this).inflate(
							R.layout.videoexplorer_item, null);
					mVideoViewHolder.put(position, rowView);
				}
				file fileInfo = mContent.get(position);
				
				if (fileInfo != null) {
					setFileInfoViewText(rowView, fileInfo);
					
				}
			}
			return rowView;

		}

	}
	
	private String getAvailableExternalMemorySize() {			     
			      
	        return Util.convertFileSize(Util.getAvailableExternalMemorySize(),2);			    
	         		
	    }
	
	/**
	 * Builds the host URL for the file and opens PlayActivity in play mode 4, but only when
	 * PlayerAdapter reports that playback is possible.
	 */
	private void playVideo(int position) 
	{

	    String url = reconstructUrl(position);
		Util.printLog("lan url:" + url);
		
		{
			if (PlayerAdapter.getInstance().isAble2Play(this)) {
				Intent intent = new Intent();
				intent.putExtra("URL", url);
				intent.putExtra("FILE_NAME", "" + mContent.get(position).name);
				intent.putExtra("PLAY_MODE", 4);

				intent.setClass(LanVideoHostVideoListActivity.this, PlayActivity.class);
				startActivity(intent);
			}
		} 
	}
	
	/**
	 * Refreshes the task badge of every row built so far; rows never drawn are skipped and get
	 * their badge when getView first runs.
	 */
	protected void onTaskSuccess()
	{
		for (int cnt = 0 ; cnt < mContent.size() ; cnt++) {
			View view = mVideoViewHolder.get(cnt);
			
			if(view != null)
			{
				TextView taskView = (TextView) view.findViewById(R.id.video_task);
				checkTaskExist(mContent.get(cnt).cid ,taskView);
			}
		}
	}
	
	/**
	 * Keeps only the part after the last slash of the file's URL and joins it to the connection
	 * handler's common prefix. Example: "a/b/movie.mp4" gives prefix + "/movie.mp4"; with no
	 * slash, lastIndexOf gives -1, so the whole string is kept. A null URL gives null.
	 */
	private String reconstructUrl(int position)
	{
		String url;//1,重新构造URL    
        String temp = mContent.get(position).url;
        String fileServerPrev;
        if(temp == null) {
        	url = null;
        } else {
	        temp = temp.substring(temp.lastIndexOf("/") + 1, temp.length());//按斜杠对其, 从后面部分开始
	        
	        //得到info中的host
	        fileServerPrev = mConnHandler.getCommonPartOfUrl();
	        //重新构造一个
	        url = fileServerPrev+"/"+ temp;
        }
        return url;
	}
    
    
	/**
	 * Shows the badge when the service reports a LAN task for the key (callers pass the file's
	 * cid) and hides it otherwise; without a service nothing changes.
	 */
	private void checkTaskExist(String savePath, TextView view)
	{
		if (mService != null && view != null) {
			boolean bTaskExsit = mService.isLanTaskExist(savePath);
			if(bTaskExsit)
			{
				view.setVisibility(View.VISIBLE);
			}
			else
			{
				view.setVisibility(View.GONE);
			}
		}
	}
	 

	private void setFileInfoViewText(View item, file fileInfo) {
		synchronized (mSyncObj) {
			if (fileInfo != null) { // video
	
				ImageView videoThumbnailImageView = (ImageView) item.findViewById(R.id.video_thumbnail);
				TextView serverNameTextView = (TextView) item.findViewById(R.id.video_name);
				TextView videoSize = (TextView) item.findViewById(R.id.video_size);	
				TextView taskFlag = (TextView) item.findViewById(R.id.video_task);
				
				if (mService != null) {
					Util
							.log(TAG, "fileInfo.name = " + fileInfo.name);
					Util
							.log(TAG, "fileInfo.picurl = " + fileInfo.picurl);
					Util.printLog("fileInfo.cid = " + fileInfo.cid);
					
					checkTaskExist(fileInfo.cid,taskFlag);
					
					
					// The thumbnail is stored under mLocalPath using the last segment of picurl as
					// its file name, so the existence check and the download agree on one path.
					int lastSlashIndex = fileInfo.picurl.lastIndexOf("/");
					
					String picFileName = fileInfo.picurl.substring(lastSlashIndex + 1);
					
					String absolutePath = mLocalPath + picFileName;
					Util
							.log(TAG, "picFileName = " + picFileName);
					Util
							.log(TAG, "absolutePath = " + absolutePath);
					File picFile = new File(absolutePath);
					if(picFile != null) {
						Bitmap bm = null;
						if(picFile.exists()) {
							bm = Util.creatBitmap(absolutePath);
						} else {
							// Until the file exists the default image is shown; mIsOperating makes
							// each entry request its thumbnail only once, and the 206 reply
							// triggers a redraw that picks up the file.
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_thumbnail);
							if (!fileInfo.mIsOperating) {
								fileInfo.mIsOperating = true;
								mService.httpGetFile(
										fileInfo.picurl,
										mLocalPath, 
										picFileName, 
										206);
							}
						}
						videoThumbnailImageView.setImageBitmap(bm);
					}
					
						
						
				}
				 
				// A non-numeric size leaves whatever text the reused row already showed.
				try {
					Long lFileSize = Long.parseLong(fileInfo.size);
					videoSize.setText(Util.convertFileSize(lFileSize, 2)+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				serverNameTextView.setText(fileInfo.name);
			}
		}
	}
	

}
