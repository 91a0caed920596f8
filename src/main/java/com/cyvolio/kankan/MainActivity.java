/*
 * Runs the app's main screen as an ActivityGroup whose tabs each host a child activity. onCreate
 * shows a start-up layout and starts KankanService if it is not running, then runs StartupTasks;
 * their completion callback swaps in the tabbed view. onStart binds the service, and the first
 * connection asks it to start the download engine, which answers through mHandler. Quitting, by
 * Back or the menu, asks the service to stop the engine and arms a 15-second fallback; whichever
 * finishes first closes the activity. MainReceiver lets other components switch tabs by broadcast.
 */
package com.cyvolio.kankan;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.misc.StartupTasks;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.player.builder.XLAndroidMediaPlayerSingleton;
import com.cyvolio.kankan.pushinfo.PushBroadCastReceaver;
import com.cyvolio.kankan.pushinfo.PushInfoService;
import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.util.NetworkHelper;
import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends ActivityGroup {

	/**
	 * Message codes passed to the service, which posts them back to mHandler when the engine has
	 * started or stopped.
	 */
	private static final int MSG_WHAT_START_DOWNLOAD_ENGINE = 1000;
	private static final int MSG_WHAT_STOP_DOWNLOAD_ENGINE = 1001;
	private static final String PACKAGE_NAME = "com.cyvolio.kankan";
	public static final String CHANNEL_ACTION = "com.cyvolio.kankan.Channel.Action";
	public static final String ThreeD_ACTION = "com.cyvolio.kankan.3d.Action";
	

	private final String TAG = "xunlei.kankan.MainActivity";

	private TabHost mMainTabs;
	private ProgressDialog mDialog;
	private KankanService mService;
	private boolean mUpdated;
	private boolean mNeedAutoUpdate;
	private Dialog mSetNetworkDialog;
	/**
	 * Fallback posted when quitting; the stop message removes it so it cannot also run after
	 * finish().
	 */
	private EngineRunnable mER;
	/**
	 * -1 means no engine start has been requested yet. onServiceConnected sets it to 1 or 0 from
	 * startDownloadEngine, and showQuitDialog sets it to 0. Only -1 triggers a start, so rebinding
	 * after onStop and onStart never starts the engine twice.
	 */
	private int mIsNeedStopDownloadEngine = -1;
	private ProgressBar mStartUpProgress;

	/**
	 * Position of the local tab, the fourth tab ("t3") added in loadMainView.
	 */
	private static final int INDEX_IN_TAB_FOR_LOCAL = 3;

	// menu option
	private static final int MENU_GROUP_ID = 1000;

	/**
	 * MENU_ABOUT_CODE (0) also serves as the order argument in onCreateOptionsMenu, so added items
	 * share order 0 and appear in insertion order.
	 */
	private static final int MENU_ABOUT_CODE = 0;

	private static final int MENU_UPDATE_CODE = 1;

	private static final int MENU_QUIT_CODE = 2;

	private static final int MENU_APP_CODE = 3;

	private static final int MENU_PLAYER_SETTING = 4;

	private static final int MENU_HELP_CODE = 5;

	// Resource id
	private int mID[] = { R.drawable.main_recommend, R.drawable.main_channel, R.drawable.main_resources, R.drawable.main_local, R.drawable.main_more_info };

	/**
	 * Parallel to mID, indexed by tab position: mID[i] is the normal background of tab i and
	 * mFocusID[i] its selected one.
	 */
	private int mFocusID[] = { R.drawable.main_recommend_focus, R.drawable.main_channel_focus, R.drawable.main_resources_focus, R.drawable.main_local_focus,
			R.drawable.main_more_info_focus };

	private boolean mIsServiceBinded = false;

	private View mainView;

	/**
	 * Created during field initialisation on the main thread, so every message, including the
	 * service's replies, is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (MSG_WHAT_START_DOWNLOAD_ENGINE == msg.what) {

				Util.log(TAG, "Start Download Engine Success!");
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			} else if (MSG_WHAT_STOP_DOWNLOAD_ENGINE == msg.what) {
				// Cancels the 15-second EngineRunnable so the forced exit does not also fire after
				// this normal shutdown.
				mHandler.removeCallbacks(mER);
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Util.log(TAG, "Stop Download Engine Success!");
				Util.log(TAG, "isServiceRunning : " + KankanService.isServiceRunning());
				if (KankanService.isServiceRunning()) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, KankanService.class);
					stopService(intent);
					Util.log(TAG, "Func:handleMessage, msg.what = MSG_WHAT_STOP_DOWNLOAD_ENGINE, stopService");
				}
				// Releases the shared media player before the activity finishes.
				XLAndroidMediaPlayerSingleton.getInstance().Unit_MediaPlayer();

				Util.log(TAG, "Unit_MediaPlayer....");
				MainActivity.this.finish();
			}
			// Message 2000 is sent once by loadMainView when auto update applies, and opens
			// UpdateActivity with AutoUpdate set.
			if (2000 == msg.what) {
				Intent intent = new Intent();
				intent.putExtra("AutoUpdate", true);
				intent.setClass(MainActivity.this, UpdateActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MainReceiver rec;
	// statistics position ids of the five tabs
	private int[] mPosIds = new int[] { 65793, 65794, 65795, 65796, 65797 };

	// stop the msg pusher service when pushing is switched off
	private void stopMsgPushService() {
		// Acts only when pushing is switched off; loadMsgPusher switches it off when the flag file
		// exists.
		if (PushBroadCastReceaver.getPushMsgSwitcher() == false) {
			Intent in = new Intent(this, PushInfoService.class);
			stopService(in);
		}
	}

	/*
	 * Func: public boolean dispatchKeyEvent(KeyEvent event)
	 * 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first down event of Back, so a held key or its up event cannot open
		// several dialogs. Returning true consumes the key, so the default finish never happens.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// 有刷新条目时先移除它，否则弹出退出对话框
			if (!KankanActivity.removeFlowViewFromTab()) {
				// removeFlowViewFromTab returns false when there was nothing to remove; only then
				// is the quit dialog shown.
				showQuitDialog();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(R.string.exit_info);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Util.log(TAG, " showQuitDialog : mService : " + (mService != null) + ",  mNeedStop : " + mIsNeedStopDownloadEngine);
				// With no bound service, OK only dismisses the dialog and the activity stays open.
				if (mService != null) {
					mDialog = createProgressDialog("正在退出示例影音");
					mDialog.show();
					mER = new EngineRunnable();
					// If the stop message has not arrived within 15,000 ms, EngineRunnable forces
					// the exit.
					mHandler.postDelayed(mER, 15 * 1000);
					mService.stopDownloadEngine(mHandler, MSG_WHAT_STOP_DOWNLOAD_ENGINE);
					mIsNeedStopDownloadEngine = 0;
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// This later setMessage replaces exit_info, so the dialog shows quit_info.
		builder.setMessage(R.string.quit_info);
		builder.create().show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(MENU_GROUP_ID, MENU_PLAYER_SETTING, MENU_ABOUT_CODE, R.string.exit_menu_playerSetting).setIcon(R.drawable.menusetselector);

		// mNeedAutoUpdate is set by isNeedUpdate in onCreate before any menu is built.
		if (mNeedAutoUpdate) {
			menu.add(MENU_GROUP_ID, MENU_UPDATE_CODE, MENU_ABOUT_CODE, R.string.exit_menu_upgrate).setIcon(R.drawable.menuupgrateselector);
		}

		menu.add(MENU_GROUP_ID, MENU_QUIT_CODE, MENU_ABOUT_CODE, R.string.exit_menu_quit).setIcon(R.drawable.menuquitselector);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * About and Help each pass a list of title/url maps under "itemList" to SimpleListActivity,
	 * with "type" naming the list. Every path falls through to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case MENU_ABOUT_CODE: {
			Intent intent = new Intent();
			ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", getResources().getString(R.string.about_xunleikankan));
			map.put("url", getResources().getString(R.string.aboutkankan_url));
			itemList.add(map);

			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("title", getResources().getString(R.string.about_banbentezheng));
			map1.put("url", getResources().getString(R.string.aboutbanben_url));
			itemList.add(map1);

			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("title", getResources().getString(R.string.about_shiyongbangzhu));
			map2.put("url", getResources().getString(R.string.abouthelp_url));
			itemList.add(map2);

			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("title", getResources().getString(R.string.about_mianzeshengming));
			map3.put("url", getResources().getString(R.string.aboutmianze_url));
			itemList.add(map3);

			intent.putExtra("itemList", itemList);
			intent.putExtra("type", "关于");
			intent.setClass(this, SimpleListActivity.class);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case MENU_UPDATE_CODE: {
			Intent intent = new Intent();
			intent.setClass(this, UpdateActivity.class);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case MENU_QUIT_CODE: {
			showQuitDialog();
			break;
		}
		case MENU_APP_CODE: {
			Intent intent = new Intent();
			intent.setClass(this, DownloadAppActivity.class);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case MENU_PLAYER_SETTING: {
			Intent intent = new Intent();
			intent.setClass(this, XLSettingActivity.class);
			startActivity(intent);
			break;
		}
		case MENU_HELP_CODE: {
			Intent intent = new Intent();
			ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", getResources().getString(R.string.help_title1));
			map.put("url", getResources().getString(R.string.help_url1));
			itemList.add(map);

			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("title", getResources().getString(R.string.help_title2));
			map1.put("url", getResources().getString(R.string.help_url2));
			itemList.add(map1);

			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("title", getResources().getString(R.string.help_title3));
			map2.put("url", getResources().getString(R.string.help_url3));
			itemList.add(map2);

			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("title", getResources().getString(R.string.help_title4));
			map3.put("url", getResources().getString(R.string.help_url4));
			itemList.add(map3);

			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("title", getResources().getString(R.string.help_title5));
			map4.put("url", getResources().getString(R.string.help_url5));
			itemList.add(map4);

			intent.putExtra("itemList", itemList);
			intent.putExtra("type", "帮助");
			intent.setClass(this, SimpleListActivity.class);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default: {
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The key listener swallows Back and Search, so the user cannot cancel the dialog while the
	 * engine starts or stops. Other keys get default handling.
	 */
	private ProgressDialog createProgressDialog(String message) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(R.string.context_menu_title);
		dialog.setMessage(message);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
					return true;
				}
				return false;
			}

		});
		return dialog;
	}

	private void dissmissDialog() {
		if (mSetNetworkDialog != null) {
			mSetNetworkDialog.dismiss();
			mSetNetworkDialog = null;
		}
	}

	/**
	 * Reports a click only when the launch intent's "launch_from_where" extra equals
	 * "launch_from_notification". It runs from onServiceConnected, so mService is already set when
	 * the report is sent.
	 */
	private void reportNotificationClick() {
		String launchFrom = getIntent().getStringExtra("launch_from_where");
		Util.printLog("main-->onServiceConnected:launchfrom:" + launchFrom);
		if (!StringEx.isNullOrEmpty(launchFrom) && "launch_from_notification".equals(launchFrom)) {
			StatClickStatData data = new StatClickStatData(268501249, 0, StringEx.Empty);
			Util.dataReport(mService, data);
			Util.printLog("notification click report!!!!");
		}
	}

	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Util.log(TAG, "========================== name : " + name + " , service : " + service);
			// The cast relies on the service running in this process and returning a
			// KankanService.KankanBinder.
			mService = ((KankanService.KankanBinder) service).getService();
			mService.setServiceListener(mHandler);
			reportNotificationClick();
			Util.log(TAG, "onServiceConnected:" + mService);
			// The engine is started only on the first connection; see mIsNeedStopDownloadEngine.
			if (-1 == mIsNeedStopDownloadEngine) {
				mDialog = createProgressDialog("正在初始化...");
				mIsNeedStopDownloadEngine = mService.startDownloadEngine(mHandler, MSG_WHAT_START_DOWNLOAD_ENGINE) ? 1 : 0;
			}
			Util.log(TAG, "Need Stop:" + mIsNeedStopDownloadEngine);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With mService null, a later quit only closes the dialog, and EngineRunnable kills
			// the process instead of stopping the service.
			mService = null;
		}
	};

	/**
	 * 初始化启动界面
	 * 
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The start-up layout with its progress bar is shown first; the tab view replaces it in
		// the StartupTasks callback.
		setContentView(R.layout.main_start_up);
		mStartUpProgress = (ProgressBar) findViewById(R.id.pb_start_up_loading_progress);
		if (!NetworkHelper.isWifiAvailable(this)) {
			NetworkHelper.showNotWifiNotic(this);
		}

		Util.getPeerid(this);
		Util.getSelfAppVersion(this);
		Util.getIMEI(this);

		// Must run before loadMainView and onCreateOptionsMenu, which both read mNeedAutoUpdate.
		isNeedUpdate();

		rec = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CHANNEL_ACTION);
		registerReceiver(rec, filter);

		// The service is started explicitly because onStart binds with flags 0. Without
		// BIND_AUTO_CREATE, a bind only connects to a service that is already running.
		if (!KankanService.isServiceRunning()) {
			Intent intent = new Intent();
			intent.setClass(this, KankanService.class);
			startService(intent);
			Util.log(TAG, "Func:onCreate, startService");
		}
		AddShortCut();
		Intent intent = getIntent();
		intent.getData();
		StartupTasks startupTask = new StartupTasks(mStartUpProgress, this);
		// Order matters here. loadMainView builds mainView and mMainTabs before setContentView
		// uses them. Tab 0 is then reported with 65793, the same id as mPosIds[0].
		startupTask.setCompleteCallback(new Runnable() {

			@Override
			public void run() {
				loadMsgPusher();
				loadMainView();
				setContentView(mainView);
				loadPlayerType();
				if (mMainTabs != null) {
					mMainTabs.setCurrentTab(0);
					reportClick(65793);
				}
			}
		});

		startupTask.execute();

	}

	private void loadMsgPusher() {
		// The presence of the xlMsgPushFlag file in the app's files directory switches pushing
		// off. Its absence switches pushing on and broadcasts START_SERVICE_ACTION.
		boolean is = Util.isFileExist(getFilesDir().toString() + "/xlMsgPushFlag");
		if (is) {
			PushBroadCastReceaver.setPushMsgSwitcher(false);
		} else {
			PushBroadCastReceaver.setPushMsgSwitcher(true);
			startDemonService();
		}

	}

	private void loadPlayerType() {
		// The xlPlayerSetFlag file selects player type 1; without it the type is 0.
		boolean is = Util.isFileExist(getFilesDir().toString() + "/xlPlayerSetFlag");
		if (is) {
			PlayerAdapter.getInstance().setPlayerType(1);
		} else {
			PlayerAdapter.getInstance().setPlayerType(0);
		}
	}

	// App shortcut 即应用程序快捷方式
	private void AddShortCut() {
		// There are two guards: the launcher's favourites query and the "isInstall" preference.
		// The preference is written before the broadcast, so the shortcut is requested at most
		// once per install even if the launcher query cannot see it.
		if (!hasShortcut()) { // 第一次安装快捷图标
			SharedPreferences settings = getPreferences(MODE_PRIVATE); // 本Activity的Preferences
			boolean isInstalled = settings.getBoolean("isInstall", false);// 读取isInstall标识，用于辨别是否安装了快捷图标
			if (!isInstalled) {
				// 编辑标识接口
				SharedPreferences.Editor editAhead = settings.edit();
				editAhead.putBoolean("isInstall", true);
				editAhead.commit();
				Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式名称
				String appName = getString(R.string.app_name);
				// 快捷方式图标
				Intent.ShortcutIconResource shortCutIconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
				Intent launcherIntent = new Intent(this, MainActivity.class); // 目标Activity
				launcherIntent.setAction(Intent.ACTION_MAIN);
				launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// This replaces the component set by the constructor with the same class,
				// addressed under PACKAGE_NAME.
				launcherIntent.setClassName(PACKAGE_NAME, MainActivity.class.getName());
				// 开启新的task
				launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
				addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
				addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortCutIconResource);
				// Asks the launcher not to add a second icon if one with this name exists.
				addShortCut.putExtra("duplicate", false);
				sendBroadcast(addShortCut);
			}
		}
	}

	/**
	 * 查询快捷方式是否存在
	 * 
	 * @return
	 */
	private boolean hasShortcut() {
		// Queries the launcher2 favourites provider for rows whose title equals the trimmed app
		// name. At least one row gives true. A null cursor, when the provider is absent or
		// inaccessible, gives false. The cursor is always closed.
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		final Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");

		final Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?", new String[] { getString(R.string.app_name).trim() }, null);

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	protected void onStart() {
		super.onStart();
		// mIsServiceBinded holds bindService's result, so a failed bind is retried on the next
		// onStart.
		if (!mIsServiceBinded) {
			Util.log(TAG, "Func:onStart, mIsServiceBinded = false, bindService begin");
			Intent intent = new Intent();
			intent.setClass(this, KankanService.class);
			mIsServiceBinded = bindService(intent, mConn, 0);
			Util.log(TAG, "Func:onStart, mIsServiceBinded = " + mIsServiceBinded + ", bindService end");
		}
	}

	protected void onStop() {
		super.onStop();
		// Pairs with the bind in onStart so the connection is released whenever the activity is
		// not visible.
		if (mIsServiceBinded) {
			Util.log(TAG, "Func:onStop, unbindService");
			unbindService(mConn);
			mIsServiceBinded = false;
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rec);
	}

	private void setAllViewsNotFocus() {
		// Resets each tab to its normal background. This assumes no more tabs than the five
		// entries in mID.
		int t = mMainTabs.getTabWidget().getChildCount();
		for (int i = 0; i < t; i++) {
			View vvv = mMainTabs.getTabWidget().getChildAt(i);
			vvv.setBackgroundDrawable(getResources().getDrawable(mID[i]));
		}
	}

	/**
	 * Clears every tab's highlight, applies the focus drawable to the chosen index and switches to
	 * it.
	 */
	private void setTabiSelected(View tab, int index) {
		setAllViewsNotFocus();
		tab.setBackgroundDrawable(getResources().getDrawable(mFocusID[index]));
		mMainTabs.setCurrentTab(index);
	}

	private void loadMainView() {
		LayoutInflater inflater = LayoutInflater.from(this);

		mainView = inflater.inflate(R.layout.main, null);
		// mUpdated ensures the auto-update screen is opened only once, even if the view is
		// rebuilt.
		if (mNeedAutoUpdate) {
			if (!mUpdated) {
				mUpdated = true;
				mHandler.sendEmptyMessage(2000);
			}
		}

		Intent recommendIntent = new Intent();
		recommendIntent.setClass(this, RecommendActivity.class);

		Intent ChannelIntent = new Intent();
		ChannelIntent.setClass(this, ChannelActivity.class);

		Intent resourceIntent = new Intent();
		resourceIntent.setClass(this, XLResourcesActivity.class);

		Intent localIntent = new Intent();
		localIntent.setClass(this, LocalActivity.class);

		Intent morePageIntent = new Intent();
		morePageIntent.setClass(this, MorePageActivity.class);
		
		Intent lanVideoIntent = new Intent();
		lanVideoIntent.setClass(this, LanVideoHostListActivity.class);

		mMainTabs = (TabHost) mainView.findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need the LocalActivityManager of this ActivityGroup to
		// host their activities.
		mMainTabs.setup(getLocalActivityManager());
		final TabWidget tabWidget = (TabWidget) mainView.findViewById(android.R.id.tabs);
		TabHost.TabSpec tabSpec = mMainTabs.newTabSpec("t0").setIndicator("").setContent(recommendIntent);
		mMainTabs.addTab(tabSpec);

		mMainTabs.addTab(mMainTabs.newTabSpec("t1").setIndicator("").setContent(ChannelIntent));
		
		mMainTabs.addTab(mMainTabs.newTabSpec("t2").setIndicator("").setContent(resourceIntent));
		
		mMainTabs.addTab(mMainTabs.newTabSpec("t3").setIndicator("").setContent(localIntent));
		
		mMainTabs.addTab(mMainTabs.newTabSpec("t4").setIndicator("").setContent(morePageIntent));

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		p.weight = 1;

		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(this.getResources().getColorStateList(android.R.color.white));
			tabWidget.setStripEnabled(false);

			View v = tabWidget.getChildAt(i);
			v.setLayoutParams(p);

			// Right after the tabs are added the current tab is 0, so only the first tab gets its
			// focus drawable here.
			if (mMainTabs.getCurrentTab() == i) {
				v.setBackgroundDrawable(getResources().getDrawable(mFocusID[i]));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(mID[i]));
			}
		}

		// These listeners replace TabHost's own tab clicks, so switching and background changes
		// happen through setTabiSelected. Each listener finds its index by scanning the children.
		// For example, tapping the third tab gives j=2, which reports 65795.
		for (int mTabIndex = 0; mTabIndex < tabWidget.getChildCount(); mTabIndex++) {
			mMainTabs.getTabWidget().getChildAt(mTabIndex).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Flow views are removed from the tabs before switching, so none carries over
					// to the new tab.
					KankanActivity.removeAllFlowViewsFromTab();
					for (int j = 0; j < tabWidget.getChildCount(); j++) {
						if (v == mMainTabs.getTabWidget().getChildAt(j)) {
							setTabiSelected(v, j);
							if (j < mPosIds.length) {
								reportClick(mPosIds[j]);
							}
							break;
						}
					}
					
				}
			});
		}
	}

	private void reportClick(int posId) {
		StatClickStatData data = new StatClickStatData(posId,0,null);
		Util.dataReport(mService, data);
	}

	/**
	 * Requires loadMainView to have run, since mMainTabs is null until then.
	 */
	public void setCurrentTab(int position) {
		mMainTabs.setCurrentTab(position);
	}

	/**
	 * 判断偶数时，显示自动升级
	 */
	private boolean isNeedUpdate() {
		// Auto update is enabled when the last dot-separated part of the version name is even.
		// "2.3.4" gives 4, so true; "2.3.5" gives false. A non-numeric last part or a missing
		// package throws, is logged, and leaves the earlier value, false by default.
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo info = pm.getPackageInfo(PACKAGE_NAME, 0);
			String versionName = info.versionName;
			if (versionName != null) {
				String[] ver = versionName.split("\\.");
				if (ver.length > 0) {
					int value = Integer.valueOf(ver[ver.length - 1]);
					if (value % 2 == 0) {
						mNeedAutoUpdate = true;
					} else {
						mNeedAutoUpdate = false;
					}
				}
			}
		} catch (Exception e) {
			XLLog.e(TAG, e.getMessage());
		}

		return mNeedAutoUpdate;
	}

	public void setBrightness(float f) {
		// Applies to this window only. Window brightness runs from 0 to 1, and a negative value
		// means the system default.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Forced exit used when the engine has not reported stopping in time. With a bound service it
	 * stops the service and finishes; otherwise it kills this process. Any exception is ignored.
	 */
	private class EngineRunnable implements Runnable {

		@Override
		public void run() {
			try {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				if (mService != null) {
					stopService(new Intent(MainActivity.this, KankanService.class));
					MainActivity.this.finish();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				Util.log(TAG, "We Kill it!Bye-Bye!!");

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sends an implicit broadcast with START_SERVICE_ACTION rather than starting PushInfoService
	 * directly.
	 */
	private void startDemonService() {
		Intent intent = new Intent();
		intent.setAction(START_SERVICE_ACTION);
		sendBroadcast(intent);
	}

	public static final String START_SERVICE_ACTION = "com.cyvolio.kankan.START_PUSH_INFO_SERVICE";

	/**
	 * Registered only for CHANNEL_ACTION. The int extra is keyed by the switchToChannel string
	 * resource; its default of -1 matches neither case and is ignored.
	 */
	public class MainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int tag = intent.getIntExtra(MainActivity.this.getResources().getString(R.string.switchToChannel), -1);
			// The channel_3d case switches to tab 1 without updating tab backgrounds. The
			// local_title case goes through setTabiSelected, so the highlight follows.
			if (tag == R.string.channel_3d) {
				TabHost host = (TabHost) findViewById(R.id.tabhost);
				host.setCurrentTab(1);// 设置切换到频道栏
			} else{
				if(tag == R.string.local_title){
					// 设置当前选中本地栏
					View v = mMainTabs.getTabWidget().getChildAt(INDEX_IN_TAB_FOR_LOCAL);
					setTabiSelected(v, INDEX_IN_TAB_FOR_LOCAL);
				}
			} 
		}

	}
}
