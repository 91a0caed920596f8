/*
 * Shows the hosts found on the local network, keeps that list current while searches run and the
 * Wi-Fi network changes, and connects to the host the user taps. Views are built in onCreate, but
 * searching waits for onServiceRegistered, which gives the bound service to the connection chain
 * and the search manager and makes mHandler its listener. Found servers and search completion
 * reach mHandler and go to the search manager, whose data-change callback refreshes the adapter
 * over mContent. A tap stores the host in mServerInfo and starts the connection chain. Connect
 * replies and dialog results in handleActivityResult then change that host's password flag, remove
 * it, or open its file list.
 */
package com.cyvolio.kankan;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.kankan.lanvideo.ConnHandler;
import com.cyvolio.kankan.lanvideo.ConnHelper;
import com.cyvolio.kankan.lanvideo.ConnWithPassword;
import com.cyvolio.kankan.lanvideo.ConnWithoutPassword;
import com.cyvolio.kankan.lanvideo.SvrSearcherManager;
import com.cyvolio.kankan.lanvideo.XLSharingSvrSearcher;
import com.cyvolio.kankan.service.ServerInfo;
import com.cyvolio.kankan.util.NetworkMonitor;
import com.cyvolio.kankan.util.Util;

import java.util.List;

public class LanVideoHostListActivity extends KankanActivity
{
	private final String TAG = "LanVideoHostListActivity";

	/**
	 * Built when the activity is created, while mContent is still null, so it reports zero rows
	 * until onServiceRegistered supplies the list.
	 */
	private LanHostListAdapter mAdapter = new LanHostListAdapter();
	private ImageButton mAddBtn = null;
	private ImageButton mRefreshBtn = null;
	private ListView mListView = null;
	private ImageView mSearchVideoBkg = null;
	private RelativeLayout mSearchVideoTipBar = null;

	/**
	 * List returned by the search manager, assigned in onServiceRegistered and read by the
	 * adapter, the click listener and onItemRemoved; null before registration.
	 */
	private List<ServerInfo> mContent = null;
	private ConnHandler mConnHandler = null;

	/**
	 * Host of the last row tap; connect replies on mHandler and error results in
	 * handleActivityResult all act on this one host.
	 */
	private ServerInfo mServerInfo = null;
	private NetworkMonitor mNetworkMonitor;
	private SvrSearcherManager mSearcherManager;
	/**
	 * Receives service notifications: 203 delivers a found ServerInfo, 204 ends the search, and
	 * 205 carries a connect result in arg1 and arg2.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 203:
				Util.log(TAG, "------LANVIDEO_FIND_SERVER_NOTIFY--------");
				ServerInfo server = (ServerInfo) (msg.obj);
				// Servers with an empty name are not passed to the search manager.
				if (server != null && !"".equals(server.mServerName)) {
					mSearcherManager.onServerFound(server);
				}
				break;
			case 204:
				Util.log(TAG, "------LANVIDEO_FINISH_FIND_SERVER_NOTIFY--------");
				mSearcherManager.onEndSearch();
				break;
			case 205:
				// When both arguments are zero the message is ignored and the connection tip stays
				// open.
				if (msg.arg1 == 0 && msg.arg2 == 0) {
					break;
				}
				ConnHelper.closeConnTip();
				// Success marks the host as not needing a password and refreshes the row; the file
				// list opens only when arg2 is 5.
				if (msg.arg1 == 0) {
					// 连接成功
					onPasswordChanged(mServerInfo, 0);
					if (msg.arg2 == 5) {
						startFilelistActivity();
					}
				} else if (msg.arg1 == 403) {
					// 输入密码
					if (0 == mServerInfo.mIsNeedPassword) {
						// 提示密码无效
						Util.showToast(LanVideoHostListActivity.this,
								getResources().getString(
										R.string.lanvideo_invalid_password),
								Toast.LENGTH_SHORT);
					} else {
						// 提示密码错误
						Util.showToast(LanVideoHostListActivity.this,
								getResources().getString(
										R.string.lanvideo_wrong_password),
								Toast.LENGTH_SHORT);
					}
					// Whichever toast was shown, the host is flagged as needing a password and the
					// chain handles the request again with that flag set to 1.
					onPasswordChanged(mServerInfo, 1);
					mConnHandler.handleRequest();
				} else {
					// Any other arg1 value shows the timeout toast and drops the host from the
					// list.
					Util.showToast(LanVideoHostListActivity.this,
							getResources().getString(
									R.string.lanvideo_conn_overtime),
							Toast.LENGTH_SHORT);
					onItemRemoved();
				}
				break;
			}
		}
	};

	/**
	 * Wi-Fi state from the last isNetworkExist call; onNetworkConnected uses it so that only a
	 * change from disconnected to connected triggers a rescan.
	 */
	private boolean mIsNetworkConn = true;

	@Override
	protected void onServiceRegistered() {
		Util.log(TAG, "---------------onServiceRegistered-------->");
		// Paired with setIsStopService(false) in onPause.
		KankanActivity.setIsStopService(true);
		// The listener and service are wired before the list is read and a search starts, so
		// search messages reach mHandler.
		mService.setListener(mHandler);
		mConnHandler.setService(mService);
		mSearcherManager.setService(mService);
		mContent = mSearcherManager.getTotalServerInfo();
		mSearcherManager.setInterfaceForSearching(new SvrSearcherManager.IRelativeWorkForSearch() {
			@Override
			public void onBeforeSearch() {
				// The searching image appears only while no host is listed. Both buttons stay
				// disabled until onDeviceNotFound enables them again.
				if (mContent.size() == 0) {
					mSearchVideoBkg
							.setBackgroundResource(R.drawable.lan_video_search_server);
					mSearchVideoBkg.setVisibility(View.VISIBLE);
				}
				mSearchVideoTipBar.setVisibility(View.VISIBLE);
				mRefreshBtn.setEnabled(false);
				mAddBtn.setEnabled(false);
			}

			@Override
			public void onAfterSearch() {
				// onDeviceNotFound is reused to restore the idle controls. For a manual add,
				// status 0, 1 and 2 choose the failure, already-exists and success toasts; other
				// statuses show none.
				onDeviceNotFound();
				if (mSearcherManager.isAddByManual()) {
					switch (mSearcherManager.getStatus()) {
					case 0:
						Util.showToast(
								LanVideoHostListActivity.this,
								getResources().getString(
										R.string.lanvideo_pc_add_failure),
								Toast.LENGTH_SHORT);
						break;
					case 1:
						Util.showToast(
								LanVideoHostListActivity.this,
								getResources().getString(
										R.string.lanvideo_pc_add_already_exist),
								Toast.LENGTH_SHORT);
						break;
					case 2:
						Util.showToast(
								LanVideoHostListActivity.this,
								getResources().getString(
										R.string.lanvideo_pc_add_success),
								Toast.LENGTH_SHORT);
						break;
					}
				}
				mSearcherManager.reset();
			}

			@Override
			public void onSearching() {
				mSearchVideoBkg.setVisibility(View.GONE);
			}
		});
		// Without Wi-Fi the not-found state is shown. Otherwise a search starts only if none is
		// running and mContinueFind is set. mContinueFind is then reset to true, so a skip
		// requested by handleActivityResult lasts one registration.
		if (!isNetworkExist()) {
			onDeviceNotFound();
		} else {
			if (!mSearcherManager.isSearching() && mContinueFind) {
				mSearcherManager.startSearch();
			}
			mContinueFind = true;
		}
	}

	@Override
	protected void onServiceUnregistered() {
		mService = null;
	}

	/**
	 * Returns the screen to its idle state: buttons enabled, tip bar and connection tip closed. A
	 * null list counts as empty and gets the not-found image.
	 */
	private void onDeviceNotFound() {
		mRefreshBtn.setEnabled(true);
		mAddBtn.setEnabled(true);
		mSearchVideoTipBar.setVisibility(View.GONE);
		ConnHelper.closeConnTip();
		if (mContent == null || mContent.size() == 0) {
			mSearchVideoBkg
					.setBackgroundResource(R.drawable.video_remote_device_not_found);
			mSearchVideoBkg.setVisibility(View.VISIBLE);
		} else {
			mSearchVideoBkg.setVisibility(View.GONE);
		}

	}

	/**
	 * Called at the end of onCreate, after mSearcherManager exists, because the last check reads
	 * its server list.
	 */
	private void fillView() {
		mAddBtn = (ImageButton) findViewById(R.id.lan_video_add_btn);
		mRefreshBtn = (ImageButton) findViewById(R.id.lan_video_refresh_btn);
		mListView = (ListView) findViewById(R.id.serverlist);
		mSearchVideoBkg = (ImageView) findViewById(R.id.search_tip_bkg);
		mSearchVideoTipBar = (RelativeLayout) findViewById(R.id.lan_video_search_title);
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(LanVideoHostListActivity.this,
						InputDialogActivity.class);
				// Type 1 marks the dialog as IP input; handleActivityResult reads the same key to
				// choose between IP search and password.
				i.putExtra("type", 1);
				i.putExtra(
						"title",
						LanVideoHostListActivity.this.getResources().getString(
								R.string.lanvideo_input_ip));
				// Started through the parent activity with request code 1.
				LanVideoHostListActivity.this.getParent().startActivityForResult(i, 1);
			}
		});

		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A manual refresh runs only when Wi-Fi is connected; otherwise it shows a toast.
				if (isNetworkExist()) {
					mSearcherManager.startSearch();
				} else {
					Util.showToast(LanVideoHostListActivity.this,
							getResources().getString(R.string.lanvideo_wifi_not_exists),
							Toast.LENGTH_SHORT);

				}
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		// If the manager already holds servers, the background image is hidden at once.
		if (mSearcherManager.getTotalServerInfo() != null
				&& mSearcherManager.getTotalServerInfo().size() > 0) {
			mSearchVideoBkg.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查WIFI网络连接
	 */
	private boolean isNetworkExist() {
		// Only the Wi-Fi network is checked. The result is also stored in mIsNetworkConn.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mIsNetworkConn = wifiInfo.isConnected();
		return mIsNetworkConn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.log(TAG, "onCreate");
		setContentView(R.layout.lanvideo);
		// ConnWithPassword is built around a ConnWithoutPassword whose own constructor argument is
		// null; both the click listener and handleActivityResult drive this same handler.
		mConnHandler = new ConnWithPassword(new ConnWithoutPassword(null));
		mSearcherManager = new SvrSearcherManager(
				new XLSharingSvrSearcher.IServerInfoChanged() {
					@Override
					public void onDataChanged() {
						mAdapter.notifyDataSetChanged();
					}
				});
		// A network change clears the list. It rescans only while the service is bound, since
		// searching needs it.
		mNetworkMonitor = new NetworkMonitor(LanVideoHostListActivity.this,
				new NetworkMonitor.INetworkMonitor() {
					@Override
					public void onNetworkModified() {
						Util.printLog("NETWORK is changing@@@@@@@@@@");
						if (mContent != null) {
							mContent.clear();
							mAdapter.notifyDataSetChanged();
						}
						if (mService != null) {
							ConnHelper.closeConnTip();
							mSearcherManager.startSearch();
						}
					}

					@Override
					public void onNetworkNotAvailable() {
						onDeviceNotFound();
					}

					@Override
					public void onNetworkConnected() {
						// Reconnection rescans only if the last recorded state was disconnected,
						// then records it as connected.
						if (!mIsNetworkConn) {
							mIsNetworkConn = true;
							onNetworkModified();
						}
					}
				});
		fillView();
	}

	@Override
	public void onPause() {
		// The search and connection controls are reset only while the service is bound.
		if (mService != null) {
			mSearchVideoTipBar.setVisibility(View.GONE);
			mRefreshBtn.setEnabled(true);
			mAddBtn.setEnabled(true);
			ConnHelper.closeConnTip();
		}
		KankanActivity.setIsStopService(false);
		super.onPause();
		Util.log(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.log(TAG, "onResume");
	}

	/**
	 * 根据serverinfo展示相应的信息
	 */
	private void setServerInfoViewText(View view, ServerInfo serverInfo) {
		TextView serverNameTextView = (TextView) view
				.findViewById(R.id.servername);
		TextView serverIsConnectedTextView = (TextView) view
				.findViewById(R.id.server_is_connected);
		TextView serverVideoNum = (TextView) view.findViewById(R.id.videoNumTxt);
		ImageView serverPic = (ImageView) view.findViewById(R.id.serverpic);
		RelativeLayout videoNumLayout = (RelativeLayout) view.findViewById(R.id.videoNumInfo);
		String serverName = serverInfo.mServerName;
		String serverIsConnected;
		// A flag of 1 shows the not-connected text, icon and red colour; any other value shows the
		// connected ones in green.
		if (serverInfo.mIsNeedPassword == 1) {
			serverIsConnected = getResources().getString(R.string.lanvideo_pc_status_not_conn);
			serverPic.setBackgroundResource(R.drawable.server_not_connected);
			serverIsConnectedTextView.setTextColor(getResources().getColor(
					R.color.task_failed_red));
		} else {
			serverIsConnected = getResources().getString(R.string.lanvideo_pc_status_conn);
			serverPic.setBackgroundResource(R.drawable.server_connected);
			serverIsConnectedTextView.setTextColor(getResources().getColor(
					R.color.task_success_green));
		}
		// A null or empty name shows the unknown-host text; otherwise the owner suffix is appended
		// to the name.
		if (serverName == null || "".equals(serverName)) {
			serverNameTextView.setText(getResources().getString(R.string.lanvideo_pc_unknown));
		} else {
			serverNameTextView.setText(serverName + getResources().getString(R.string.lanvideo_pc_owner));
		}
		serverIsConnectedTextView.setText(serverIsConnected);
		// A host with zero files hides the count row instead of showing 0.
		if(serverInfo.mFileNum == 0){
			videoNumLayout.setVisibility(View.GONE);
		}else{
			videoNumLayout.setVisibility(View.VISIBLE);
			serverVideoNum.setText(serverInfo.mFileNum+"");
		}
	}

	/**
	 * 修改ServerInfo的mIsNeedPassword参数并刷新列表
	 * 
	 * @param svrInfo
	 *            设备信息类
	 * @param password
	 *            是否需要密码
	 */
	private void onPasswordChanged(ServerInfo svrInfo, int password) {
		svrInfo.mIsNeedPassword = password;
		mAdapter.notifyDataSetChanged();
	}

	private void onItemRemoved() {
		// Removes the host last tapped. Once the list is empty, the not-found image appears again.
		mContent.remove(mServerInfo);
		mAdapter.notifyDataSetChanged();
		Util.printLog("mContent.size():" + mContent.size());
		if (mContent.size() == 0) {
			mSearchVideoBkg.setVisibility(View.VISIBLE);
			mSearchVideoBkg
					.setBackgroundResource(R.drawable.video_remote_device_not_found);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row position indexes mContent directly, the same list getView draws from.
			mServerInfo = mContent.get(position);

			// 点击item初始化状态
			mConnHandler.setParam(mServerInfo, LanVideoHostListActivity.this.getParent());
			mConnHandler.handleRequest();
		}
	};

	private class LanHostListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Zero rows while mContent is null.
			return (mContent != null) ? mContent.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (mContent == null || mContent.get(position) == null) {
				return null;
			}
			// A recycled row is reused and only its texts and images are reset.
			if (convertView == null) {
				convertView = (RelativeLayout) LayoutInflater.from(
						LanVideoHostListActivity.this).inflate(
						R.layout.serverlistitem, null);
			}
			ServerInfo serverInfo = mContent.get(position);

			setServerInfoViewText(convertView, serverInfo);

			return convertView;
		}
	}
	
	private void startFilelistActivity() {
		// Passes the tapped host's name, password, port and IP to the file list screen.
		Intent i = new Intent(LanVideoHostListActivity.this.getParent(), LanVideoHostVideoListActivity.class);
		Bundle bd = new Bundle();
		bd.putString("serverName", mServerInfo.mServerName);
		bd.putString("password", mServerInfo.mPassword);
		bd.putInt("port", mServerInfo.port);
		bd.putString("strIp", mServerInfo.mIpStr);
		i.putExtras(bd);
		getParent().startActivityForResult(i, 1);
	}

	/** 输入框CallBack的返回值 */
	private String inputValue = null;

	/**
	 * 获取输入框返回值
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Clearing mContinueFind stops the next onServiceRegistered from starting a search. It is
		// restored only when no data came back.
		mContinueFind = false;
		if (data == null) {
			mContinueFind = true;
			Util.printLog("data == null");
		} else if (1234 == resultCode) {
			int type = data.getIntExtra("type", 0);
			this.inputValue = data.getStringExtra("inputDialogValue");
			if (!"NULL".equals(this.inputValue)) {
				if (1 == type) {
					// 输入IP
					Util.printLog("callback:" + this.inputValue);
					ConnHelper.showConnTip(LanVideoHostListActivity.this.getParent(),
							getResources().getString(R.string.lanvideo_pc_searching));
					mSearcherManager.startSearchByIP(ConnHelper
							.ipToLong(this.inputValue));
				} else {
					// 输入password
					mConnHandler.setData(this.inputValue);
				}
			}

		} else {
			// A missing ERROR_CODE defaults to 0, so it is treated like case 0: the host is
			// flagged as needing a password and the request retried. Code 1 removes the host.
			int errorCode = data.getIntExtra("ERROR_CODE", 0);
			switch (errorCode) {
			case 0:
				Util.printLog("ConnHelper.ERROR_CODE_WRONG_PASSWORD:");
				onPasswordChanged(mServerInfo, 1);
				mConnHandler.setParam(mServerInfo, LanVideoHostListActivity.this.getParent());
				mConnHandler.handleRequest();
				break;
			case 1:
				Util.printLog("ConnHelper.ERROR_CODE_CONN_TIMEOUT:");
				onItemRemoved();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every touch event is reported as consumed.
		return true;
	}

	/**
	 * Read and reset by onServiceRegistered, cleared by handleActivityResult.
	 */
	private boolean mContinueFind = true;
}
