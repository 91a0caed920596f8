/*
 * Watches connectivity broadcasts and pauses or resumes downloads in both the native proxy and
 * DownloadCenter as the connection changes. init creates one receiver that registers itself and
 * records the current connected, Wi-Fi and mobile state; each CONNECTIVITY_ACTION broadcast
 * compares the new state with those recorded flags, acts on at most one transition, then
 * overwrites the flags. The actions run inside asynchronous task-info callbacks, so pausing or
 * resuming only happens when the native proxy reports a matching task. release unregisters the
 * receiver and clears the instance so a later init can register again.
 */
package com.alnolia.phone.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.download.DownloadCenter;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.AppUtils;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.util.List;

public class NetworkMonitor extends BroadcastReceiver {
	private static NetworkMonitor instance = null;
	private Context context;

	private boolean wasWifi;
	private boolean wasMobile;
	private boolean wasConnected;

	/**
	 * Synchronized with release so registration and unregistration cannot interleave; repeated
	 * init calls keep the first receiver and its context.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new NetworkMonitor(context);
			XLLog.d("NetworkMonitor", "init");
		}
	}

	public static synchronized void release() {
		if (instance != null) {
			if (instance.context != null) {
				instance.context.unregisterReceiver(instance);
			}
			instance.context = null;
			instance = null;
			XLLog.d("NetworkMonitor", "uninit");
		}
	}

	private NetworkMonitor(Context context) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		// Recording the state at registration means the first broadcast is compared against the
		// real prior network instead of all-false flags, which would look like a fresh connection.
		wasConnected = AppUtils.isNetworkConnected(context);
		wasWifi = AppUtils.isWifiConnected(context);
		wasMobile = AppUtils.isMobileConnected(context);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		XLLog.d("NetworkMonitor", "NetworkMonitor.onReceive-" + action);

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Values are captured as finals because the callbacks below may run after this method
			// returns and after the fields have been overwritten.
			final boolean isMobileDownload = AppPrefs.getInstance()
					.isMobileDownload();
			final boolean isConnected = AppUtils.isNetworkConnected(context);
			final boolean wifiConnected = AppUtils
					.isWifiConnected(context);
			final boolean mobileConnected = AppUtils
					.isMobileConnected(context);
			// The branches below are checked in order and only the first match runs: losing or
			// gaining connectivity wins over a Wi-Fi/mobile switch, so cases 3 and 4 are reached
			// only when connectivity did not flip.
			XLLog.d("NetworkMonitor", isConnected + "-" + wifiConnected + "-"
					+ mobileConnected + "-" + isMobileDownload);

			// 1-断网Handler
			if (!isConnected && wasConnected) {
				XLLog.d("NetworkMonitor", "1");
				NativeProxyManager.getInstance().getFirstActivatedTaskInfo(
						new NativeProxyManager.TaskInfoCallback() {

							@Override
							public void onResult(DownloadTaskInfo taskInfo) {
								// A non-null first activated task triggers pausing everything, a
								// resume broadcast with false and a network-unavailable
								// notification; with no such task nothing changes.
								if (taskInfo != null) {
									NativeProxyManager.getInstance()
											.pauseAllTasks();
									AppUtils.sendResumeAllBroadcast(context,
											false);
									DownloadCenter.getInstance()
											.pauseDownloads();
									AppUtils.showNetworkUnavailableNotification(context);
								}
							}
						});
				// 2-联网Handler
			} else if (isConnected && !wasConnected) {
				XLLog.d("NetworkMonitor", "2");

				AppUtils.cancelNetworkNotification(context);

				NativeProxyManager.getInstance().getPendingTaskInfos(
						new NativeProxyManager.TaskListCallback() {

							@Override
							public void onResult(
									List<DownloadTaskInfo> pendingTaskInfos) {
								// Nothing happens without pending tasks. On Wi-Fi downloads resume
								// right away; on mobile they resume only if isMobileDownload is
								// set and the user confirms the dialog, and with it unset the
								// tasks stay pending.
								if (pendingTaskInfos != null
										&& pendingTaskInfos.size() > 0) {
									if (wifiConnected) {
										NativeProxyManager.getInstance()
												.resumeAllTasks();
										DownloadCenter.getInstance()
												.resumeDownloads();
										ToastUtil.showToast("正在为你下载精彩影片", Toast.LENGTH_SHORT);
										AppUtils.sendResumeAllBroadcast(context,
												true);
									} else if (mobileConnected) {
										if (isMobileDownload) {
											// use Dialog to notify user
											CustomDialog.Builder builder = new CustomDialog.Builder(
													context);
											builder.setTitle(R.string.tip);
											builder.setMessage("移动网络下是否下载影片");
											builder.setPositiveButton(
													"继续下载",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															NativeProxyManager
																	.getInstance()
																	.resumeAllTasks();
															DownloadCenter
																	.getInstance()
																	.resumeDownloads();
															AppUtils.sendResumeAllBroadcast(
																	context,
																	true);
														}
													});
											builder.setNegativeButton(
													R.string.cancel,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											CustomDialog dialog = builder
													.create();
											dialog.show();
										}
									}
								}
							}
						});
				// 3-Wifi切换到MobileHandler
			} else if (wasWifi && mobileConnected) {
				// Example: previously connected on Wi-Fi, now connected on mobile gives
				// isConnected and wasConnected both true, so cases 1 and 2 are skipped and this
				// branch runs.
				XLLog.d("NetworkMonitor", "3");

				NativeProxyManager.getInstance().getFirstActivatedTaskInfo(
						new NativeProxyManager.TaskInfoCallback() {

							@Override
							public void onResult(DownloadTaskInfo taskInfo) {
								if (taskInfo != null) {
									NativeProxyManager.getInstance()
											.pauseAllTasks();
									AppUtils.sendResumeAllBroadcast(context,
											false);
									DownloadCenter.getInstance()
											.pauseDownloads();
									// Downloads are already paused at this point; with
									// isMobileDownload set the user may resume them from the
									// dialog, otherwise a long toast says they were paused.
									if (isMobileDownload) {
										CustomDialog.Builder builder = new CustomDialog.Builder(
												context);
										builder.setTitle(R.string.tip);
										builder.setMessage("移动网络下是否下载影片");
										builder.setPositiveButton(
												"继续下载",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														NativeProxyManager
																.getInstance()
																.resumeAllTasks();
														DownloadCenter
																.getInstance()
																.resumeDownloads();
														AppUtils.sendResumeAllBroadcast(
																context, true);
													}
												});
										builder.setNegativeButton(
												R.string.cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										CustomDialog dialog = builder.create();
										dialog.show();
									} else {
										ToastUtil
												.showToast(
														"切换到移动网络，已自动为您暂停所有下载任务！",
														Toast.LENGTH_LONG);
									}
								}
							}
						});
				// 4-Mobile切换到WifiHandler
			} else if (wasMobile && wifiConnected) {
				XLLog.d("NetworkMonitor", "4");
				NativeProxyManager.getInstance().getPendingTaskInfos(
						new NativeProxyManager.TaskListCallback() {
							@Override
							public void onResult(
									List<DownloadTaskInfo> pendingTaskInfos) {
								if (pendingTaskInfos != null
										&& pendingTaskInfos.size() > 0) {
									// Any pending task resumes all downloads; here the resume
									// broadcast is sent before the native and DownloadCenter
									// calls, the reverse of the order in case 2.
									if (wifiConnected) {
										AppUtils.sendResumeAllBroadcast(context,
												true);
										NativeProxyManager.getInstance()
												.resumeAllTasks();
										DownloadCenter.getInstance()
												.resumeDownloads();
										ToastUtil.showToast("正在为你下载精彩影片", Toast.LENGTH_SHORT);
									}
								}
							}
						});
			}

			// The flags are updated synchronously, whether or not the callbacks have run yet, so
			// the next broadcast is compared against this one.
			wasConnected = isConnected;
			wasMobile = mobileConnected;
			wasWifi = wifiConnected;
		}
	}

}
