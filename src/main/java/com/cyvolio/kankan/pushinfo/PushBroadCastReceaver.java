/*
 * Receives push-message broadcasts and shows their text as a status-bar notification, a toast, or
 * both. onReceive acts only when the static switch is on, the action equals ACTION_INFO and the
 * "package" extra equals this app's package. It then skips empty messages and any message equal to
 * the "show_msg_last" extra. The title comes from the intent and is kept in a static field for the
 * notification to use. Each notification gets a new id from a static counter.
 */
package com.cyvolio.kankan.pushinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvolio.kankan.MainActivity;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.util.Util;

public class PushBroadCastReceaver extends BroadcastReceiver {

	private static final String TAG = "PushBroadCastReceaver";
	public static final String ACTION_INFO = "com.cyvolio.kankan.NOITEY_PUSH_INFO";

	// 接收指定action的intent的包名为com.xunlei.kankan
	private static final String PACKAGE = "com.cyvolio.kankan";
	private static final String BUNDLE_NAME = "com.cyvolio.kankan.NOITEY_PUSH_INFO_TIPS";
	// 显示方式
	private static final int SHOW_TYPE_NOTIFIC = 0;
	private static final int SHOW_TYPE_TOAST = 1;
	private static final int SHOW_TYPE_NOTIFIC_AND_TOAST = 2;
	/**
	 * Base for notification ids: each post uses this plus the incremented counter, so the first id
	 * is 0x10000.
	 */
	private static final int NOTIFIC_ID = 0xffff;
	// 保存已经显示的Notification的个数
	private static int mNotificCount = 0;
	private static String mContextTilte = "推送信息";

	// 启动的标示信息
	public static final String LAUNCH_FROM_WHERE = "launch_from_where";
	public static final String LAUNCH_FROM_NOTIFICATION = "launch_from_notification";

	// 推送消息开关
	private static boolean mIsPushMsg = true;

	// Notification管理器
	private NotificationManager mNotificationManager = null;
	// Notification对象
	private Notification mNotification = null;
	// mNotification跳转的intent
	private PendingIntent mPendingIntent = null;

	public static void setPushMsgSwitcher(boolean isPushMsg) {
		mIsPushMsg = isPushMsg;
	}

	public static boolean getPushMsgSwitcher() {
		return mIsPushMsg;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mIsPushMsg && context != null && intent != null
				&& ACTION_INFO.equals(intent.getAction())) {
			if (PACKAGE.equals(intent.getStringExtra("package"))) {

				if (null == mNotificationManager) {
					mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				// A missing show_type extra defaults to a notification; a value other than 0, 1 or
				// 2 shows nothing.
				int showType = intent.getIntExtra("show_type",
						SHOW_TYPE_NOTIFIC);
				String msg = intent.getStringExtra("show_msg");
				String lastMsg = intent.getStringExtra("show_msg_last");

				Util.log(TAG, "mLastTimeMsg : " + lastMsg + " , msg : " + msg);

				// Example: msg "A" with show_msg_last "A" is dropped as a repeat, while a null
				// show_msg_last lets "A" through.
				if (null != msg && !"".equals(msg) && !msg.equals(lastMsg)) {
					// Overwrites the shared title before either display path runs; a missing title
					// extra leaves it null.
					mContextTilte = intent.getStringExtra("title");
					if (showType == SHOW_TYPE_NOTIFIC) {
						onShowTipInNotificationBar(context, msg);
					} else if (SHOW_TYPE_TOAST == showType) {
						onShowTipsWithToast(context, msg);
					} else if (SHOW_TYPE_NOTIFIC_AND_TOAST == showType) {
						onShowTipInNotificationBar(context, msg);
						onShowTipsWithToast(context, msg);
					}
				}
			}
		}
	}

	/**
	 * @param context
	 *            程序的环境
	 * @param strMsg
	 *            显示的信息
	 */
	private void onShowTipInNotificationBar(Context context, String strMsg) {
		// The notification and its pending intent are built once per receiver instance. Later
		// calls only replace the text and post again.
		if (null == mNotification) {
			long curTime = System.currentTimeMillis();
			int notificIcon = R.drawable.title_icon;

			// This title becomes the ticker text of the first notification only, because later
			// messages reuse this object.
			mNotification = new Notification(notificIcon, mContextTilte,
					curTime);
			// 设置mNotification状态栏状态
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			// 默认通知音响
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			// Starts MainActivity as a launcher entry, with an extra marking the launch as coming
			// from a notification.
			Intent operateIntent = new Intent(Intent.ACTION_VIEW);
			operateIntent.setAction(Intent.ACTION_MAIN);
			operateIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			operateIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			operateIntent.setClassName(PACKAGE,
					MainActivity.class.getName());
			operateIntent.putExtra(LAUNCH_FROM_WHERE,
					LAUNCH_FROM_NOTIFICATION);
			if (null == mPendingIntent) {
				// The app_name resource id serves as the request code, and FLAG_UPDATE_CURRENT
				// refreshes the extras of a matching pending intent.
				mPendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, operateIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		mNotification.setLatestEventInfo(context, mContextTilte, strMsg,
				mPendingIntent);
		// Pre-incrementing the static counter gives each post a fresh id, so messages pile up in
		// the status bar instead of replacing one another.
		mNotificationManager.notify(NOTIFIC_ID + (++mNotificCount),
				mNotification);
	}

	/**
	 * @param context
	 *            程序的环境
	 * @param strMsg
	 *            显示的信息
	 */
	private void onShowTipsWithToast(Context context, String strMsg) {
		Util.showToast(context, strMsg, Toast.LENGTH_LONG);
	}
}
