/*
 * Serves as the shared base for the app's screens. While a screen is in the foreground it binds to
 * KankanService. It turns the service's task-result messages into toasts and status-bar
 * notifications, and it exposes a JavaScript bridge so web pages can open screens, play video and
 * queue downloads. The binding is made in onResume and released in onPause. onServiceConnected
 * stores the service in a static field, registers mKankanHandler with it and calls the subclass
 * hook onServiceRegistered. A static stack of holder/child view pairs lets subclasses lay child
 * activities' views over their window and pop them later.
 */
package com.cyvolio.kankan;

import static com.cyvolio.kankan.util.Util.getSdCardAvailaleSize;
import static com.cyvolio.kankan.util.Util.isSDCardExist;
import static com.cyvolio.kankan.util.Util.log;
import static com.cyvolio.kankan.util.Util.printLog;
import static com.cyvolio.kankan.util.Util.showToast;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.util.DeviceHelper;
import com.cyvolio.kankan.businessLogic.KankanTaskManager;
import com.cyvolio.kankan.businessLogic.VideoPlayTaskParaInfo;
import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.service.TaskInfo;
import com.cyvolio.kankan.update.Config;
import com.cyvolio.kankan.util.Util;

import java.util.Stack;

public abstract class KankanActivity extends ActivityGroup {

    private static final String TAG = "KankanActivity";
    /**
     * Static, so the service bound by any screen is visible to all screens and to the static
     * helpers. It is set in onServiceConnected and cleared only in onServiceDisconnected, so every
     * caller checks it for null first.
     */
    public static KankanService mService;
    private NotificationManager mNotificationManager;
    private Intent m_Intent;
    private PendingIntent m_PendingIntent;

    /**
     * Static and shared by every subclass instance. Each addView pushes one pair and
     * removeFlowViewFromTab pops the newest one, so views are removed in last-opened,
     * first-removed order.
     */
    private static Stack<ViewPairs> mViews = new Stack<ViewPairs>();
    public static final String BACK_2_WHERE = "back_2_where"; // 同一Activity，从
    // 不同地方跳转过来，
    // 返回时需要跳转到不同页面，设置此字符串为返回目的地
    private boolean m_b3D = false; // 只是临时保存一下

    /**
     * When true, onServiceConnected still stores the service but skips registering the handler and
     * the onServiceRegistered hook. Because the field is static, one setIsStopService call affects
     * every screen.
     */
    private static boolean mIsStopService = false;

    /**
     * Set only by the confirm button of the JavaScript download dialog. The handler dismisses it
     * and clears it on both message 100 and message 101.
     */
    private ProgressDialog mDialog;

    private int mDefinition = 1;

    public static void setIsStopService(boolean run) {
        mIsStopService = run;
    }

    /**
     * The no-argument Handler runs on the looper of the thread that builds the activity. The
     * service posts to it after setListener: what 100 means a task was added, what 101 means
     * adding failed with the error code in arg1, and what 102 is read and ignored. Every message
     * rebuilds the pending intent, so tapping any of these notifications broadcasts
     * KankanReceiver.ACTION, which clears the notification.
     */
    protected Handler mKankanHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            log(TAG, "handleMessage msg.what : " + msg.what);
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            m_Intent = new Intent(KankanReceiver.ACTION);
            m_PendingIntent = PendingIntent.getBroadcast(KankanActivity.this, 0, m_Intent, 0);
            Notification n = new Notification();
            switch (msg.what) {
                case 100: // task added
                    log(TAG, "handleMessage TaskInfo.ADD_TASK_SUCCESS mDialog : "
                            + mDialog);
                    try {
                        // Tasks not started from the download dialog arrive with mDialog null,
                        // hence the check. The finally clears the field even when dismiss throws.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mDialog = null;
                    }

                    // For a successful add, arg1 carries the new task's id and obj carries its
                    // TaskInfo. The file name shown in the toast and notification comes from that
                    // TaskInfo.
                    int id = msg.arg1;
                    TaskInfo taskInfo = (TaskInfo) msg.obj;
                    Toast.makeText(KankanActivity.this,
                            "影片" + taskInfo.mFileName + "添加成功", Toast.LENGTH_SHORT)
                            .show();

                    log(TAG, "handleMessage 影片 " + taskInfo.mFileName
                            + "添加成功");
                    mService.getDownloadTaskInfo(id);
                    log(TAG,
                            "handleMessage mService.getDownloadTaskInfo ");

                    n.icon = R.drawable.title_icon;
                    n.defaults = Notification.DEFAULT_SOUND;
                    n.tickerText = "影片" + taskInfo.mFileName + "添加成功";
                    n.setLatestEventInfo(KankanActivity.this, "手机迅雷看看",
                            "影片" + taskInfo.mFileName + "添加成功",
                            m_PendingIntent);
                    // Every notification here uses the same tag and id, so each new one replaces
                    // the previous one rather than stacking. KankanReceiver cancels by the same
                    // pair.
                    mNotificationManager.notify(KankanReceiver.NOTIFY_TAG,
                            KankanReceiver.NOTIFY_ID, n);

                    log(TAG, "handleMessage TaskInfo.ADD_TASK_SUCCESS End ");
                    // Lets subclasses react once the toast and notification are out. The base
                    // version does nothing.
                    onTaskSuccess();
                    break;
                case 101: // adding the task failed
                    log(TAG, "handleMessage TaskInfo.ADD_TASK_FAILED mDialog : "
                            + mDialog);
                    try {
                        // With no null check, a null mDialog makes dismiss throw. The catch
                        // absorbs that, and the finally still clears the field.
                        mDialog.dismiss();
                        mDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mDialog = null;
                    }

                    n.icon = R.drawable.title_icon;
                    n.defaults = Notification.DEFAULT_SOUND;
                    TaskInfo info = (TaskInfo) msg.obj;
                    // On failure arg1 holds the service's error code, and it picks the branch. For
                    // example, 102409 gives an "already exists" ticker plus a matching toast. A
                    // code that no branch names, such as 5, falls to the last branch, which logs
                    // it and puts it in brackets in the notification text.
                    int ret = msg.arg1;
                    log(TAG, " TaskInfo.ADD_TASK_FAILED ret : " + ret);
                    if (ret == 102409) { // task already exists
                        n.tickerText = "影片 " + info.mFileName + " 已经存在";
                        n
                                .setLatestEventInfo(KankanActivity.this, "手机迅雷看看",
                                        "影片 " + info.mFileName + " 已经存在",
                                        m_PendingIntent);
                        mNotificationManager.notify(KankanReceiver.NOTIFY_TAG,
                                KankanReceiver.NOTIFY_ID, n);
                        Toast.makeText(KankanActivity.this, n.tickerText,
                                Toast.LENGTH_SHORT).show();
                    } else if ((102416 == ret)) { // file already exists
                        n.tickerText = "文件 " + info.mFileName + " 已经存在";
                        n
                                .setLatestEventInfo(
                                        KankanActivity.this, "手机迅雷看看",
                                        "影片 " + info.mFileName + " 添加失败,文件已经存在 ",
                                        m_PendingIntent);
                        mNotificationManager.notify(KankanReceiver.NOTIFY_TAG,
                                KankanReceiver.NOTIFY_ID, n);
                        Toast.makeText(KankanActivity.this, n.tickerText,
                                Toast.LENGTH_LONG).show();

                    } else if (ret == 13
                            || ret == 3173) { // storage access errors
                        // Codes 13 and 3173 are split on whether external storage is present. That
                        // choice sets the notification text to either an access-denied message or
                        // a no-SD-card message.
                        if (Util.isSDCardExist()) {
                            n.tickerText = "影片 " + info.mFileName + " 添加失败";
                            n
                                    .setLatestEventInfo(
                                            KankanActivity.this, "手机迅雷看看",
                                            "影片 " + info.mFileName + " 添加失败, 拒绝访问",
                                            m_PendingIntent);
                        } else {
                            n.tickerText = "SD卡不存在，无法下载";
                            n.setLatestEventInfo(
                                    KankanActivity.this, "手机迅雷看看",
                                    "影片 " + info.mFileName + " SD卡不存在，添加失败",
                                    m_PendingIntent);
                        }
                        mNotificationManager.notify(KankanReceiver.NOTIFY_TAG,
                                KankanReceiver.NOTIFY_ID, n);
                        Toast.makeText(
                                KankanActivity.this,
                                "影片 " + info.mFileName + "添加失败，磁盘空间过小",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        printLog("ret = " + ret);
                        Toast.makeText(KankanActivity.this,
                                "影片" + info.mFileName + " 添加失败",
                                Toast.LENGTH_SHORT).show();
                        n.tickerText = "影片 " + info.mFileName + " 添加失败";
                        n.setLatestEventInfo(
                                KankanActivity.this,
                                "手机迅雷看看",
                                "影片 " + info.mFileName + " 添加失败,未知错误(" + ret
                                        + ")", m_PendingIntent);
                        mNotificationManager.notify(KankanReceiver.NOTIFY_TAG,
                                KankanReceiver.NOTIFY_ID, n);
                    }
                    break;

                case 102:
                    TaskInfo task = (TaskInfo) msg.obj;
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log(TAG, "onCreate");

        // Screen information is loaded through DeviceHelper before the platform onCreate runs, so
        // it is already in place when subclass setup continues after super.onCreate.
        DeviceHelper.loadScreenInfo(this);

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        log(TAG, "onStart");

        super.onStart();
    }

    @Override
    protected void onResume() {
        log(TAG, "onResume");
        printLog("kankan->onResume");

        super.onResume();

        // The mIsServiceBinded guard stops a second bind while one is active. Binding through the
        // application context means the connection is not tied to this activity's own context.
        // Flag 0 leaves out BIND_AUTO_CREATE, so this bind never starts the service;
        // onServiceConnected fires only once the service is running.
        if (!mIsServiceBinded) {
            Intent intent = new Intent();
            intent.setClass(this, KankanService.class);
            mIsServiceBinded = getApplicationContext().bindService(intent,
                    mConn, 0);

            log(TAG, "CONTEXT:" + this + "  CONN:" + mConn);
        }
    }

    @Override
    protected void onPause() {
        log(TAG, "onPause");

        super.onPause();
        // unbindService does not trigger onServiceDisconnected. The static mService therefore
        // keeps its last reference after this unbind.
        if (mIsServiceBinded) {
            getApplicationContext().unbindService(mConn);
            mIsServiceBinded = false;
        }
    }

    @Override
    protected void onDestroy() {
        log(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log(TAG, "onKeyDownload:" + event);
        return super.onKeyDown(keyCode, event);
    }

    public class JsController {
        public static final String NameSpace = "kankan";
        /**
         * These are the integers a page passes to canBeDownloaded. Any other value leaves
         * mAllowDownload as it was.
         */
        private static final int FORBIDE_DOWNLOAD = 0;
        private static final int ALLOW_DOWNLOAD = 1;
        private String mMovieId;
        private String mFileName;
        /**
         * Downloads are allowed until a page forbids them. The setting lasts for later calls on
         * the same controller.
         */
        private boolean mAllowDownload = true;
        /**
         * download stores the URL here because the dialog's confirm listener reads it only after
         * the user taps.
         */
        private String mUrl;

        @JavascriptInterface
        public String getVersion() {
            String version = Config
                    .getVerName(KankanActivity.this);
            XLLog.d(TAG, "version=" + version);
            return version;
        }

        @JavascriptInterface
        public void setFileName(String name) {
            log(TAG, "Set File Name:" + name);
            mFileName = name;
        }

        @JavascriptInterface
        public void setMovieId(String strMovieId) {
            log(TAG, "Set Movie ID:" + strMovieId);
            mMovieId = strMovieId;
        }

        @JavascriptInterface
        public void canBeDownloaded(int can) {
            log(TAG, "canBeDownloaded:" + can);
            if (ALLOW_DOWNLOAD == can) {
                mAllowDownload = true;
            } else if (FORBIDE_DOWNLOAD == can) {
                mAllowDownload = false;
            }
        }

        /**
         * Only xml_url is passed on, as the movie_detail_url extra to CommonActivity. The title
         * and movie_id are only logged.
         */
        @JavascriptInterface
        public void openWithInterfaces(String title, String movie_id,
                String xml_url) {
            XLLog.d(TAG, "openWithInterfaces title : " + title
                    + " , movie_id : " + movie_id + " , xml_url : " + xml_url);
            printLog("openWithInterfaces-->title:" + title + "xml_url:"
                    + xml_url);
            Intent intent = new Intent();
            intent.putExtra("movie_detail_url", xml_url);
            intent.setClass(KankanActivity.this, CommonActivity.class);
            // A failure to start the activity is caught here, so it is not thrown back into the
            // page's script call.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openLocalActivity() {
            XLLog.d(TAG, "openLocalActivity");
            Intent intent = new Intent();
            // The extra is keyed by the switchToChannel string. Its value is the resource id
            // local_title, an int, not the title text.
            intent.putExtra(getResources().getString(R.string.switchToChannel),
                    R.string.local_title);
            intent.setAction("com.cyvolio.kankan.Channel.Action");
            KankanActivity.this.sendBroadcast(intent);
        }

        @JavascriptInterface
        public void open(String title, String url) {
            log(TAG, "open:<" + title + ", " + url + ">");
            // A title equal to the 3D recommendation string broadcasts a switch to the 3D channel
            // with the URL and sets m_b3D, which makes a later download use suitable type 4. Any
            // other title opens WebpageActivity instead; the title + "" turns a null title into
            // the text "null".
            if (getResources().getString(R.string.recommand_area_3d).equals(
                    title)) {
                m_b3D = true;
                Intent intent = new Intent();
                intent.putExtra(getResources().getString(
                        R.string.switchToChannel), R.string.channel_3d);
                intent.putExtra(getResources().getString(R.string.ThreeDURL),
                        url);
                intent.setAction("com.cyvolio.kankan.Channel.Action");
                KankanActivity.this.sendBroadcast(intent);
            } else {
                m_b3D = false;
                Intent intent = new Intent();
                intent.setClass(KankanActivity.this, WebpageActivity.class);
                intent.putExtra("TITLE", title + "");
                intent.putExtra("URL", url);
                intent.putExtra("fresh", true);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void playVideoEx(String url) {
            log(TAG, "playVideoEx:<" + url + ">");
            Intent intent = new Intent();
            intent.putExtra("URL", url);
            intent.putExtra("PLAY_MODE", 0);
            try {
                PlayerAdapter.getInstance().startActivity(intent,
                        KankanActivity.this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void setAllPlayUrl(String nMovieId, String url) {
            // A null or empty id falls back to the one from setMovieId. For example,
            // setMovieId("7") followed by setAllPlayUrl("", u) stores u under "7".
            if (nMovieId == null || "".equals(nMovieId)) {
                nMovieId = mMovieId;
            }
            log(TAG, " setAllPlayUrl url : " + url + " , nMovieId :" + nMovieId);
            VideoItem.PutPlayAllUrl(url, nMovieId);
        }

        @JavascriptInterface
        public void playVideo(String url) {
            log(TAG, "playVideo:<" + url + ">");
            // When the player reports that it cannot play, the call returns without doing
            // anything.
            if (true == PlayerAdapter.getInstance().isAble2Play(KankanActivity.this)) {
                // A missing id or name shows a toast and is replaced with a fixed default. The
                // default stays in the field, so later calls use it too.
                if (mMovieId == null || "".equals(mMovieId)) {
                    showToast(KankanActivity.this, "找不到影片", Toast.LENGTH_SHORT);
                    mMovieId = "61510";
                }
                if (mFileName == null || "".equals(mFileName)) {
                    showToast(KankanActivity.this, "找不到影片名！",
                            Toast.LENGTH_SHORT);
                    mFileName = "迅雷看看";
                }
                // Everything from the last underscore onward, underscore included, is added to the
                // id. For example, id "123" and name "Film_2" give substring(4) = "_2", so the id
                // becomes "123_2". A name without an underscore leaves the id unchanged.
                int index = mFileName.lastIndexOf('_');
                String nMovieId = mMovieId;
                if (-1 != index) {
                    nMovieId = mMovieId + mFileName.substring(index);
                    log(TAG, "Change Movie Id to:" + nMovieId);
                }
                VideoPlayTaskParaInfo info = new VideoPlayTaskParaInfo(nMovieId,
                        mFileName, url, 2,
                        KankanActivity.this);
                // The play task is queued and then run at once through the singleton task manager.
                KankanTaskManager.getInstance().createVideoPlayTask(info);
                KankanTaskManager.getInstance().runTask();
            }

        }

        /**
         * Always shows a dialog. When downloads are allowed it offers confirm and cancel; when
         * they are forbidden it shows a single OK notice. On confirm, with the service bound, a
         * VideoItem is built from the stored id, URL and name. A suitable type of -1 means nothing
         * is queued. Otherwise a progress dialog appears and the service is asked to create the
         * task. The result returns to mKankanHandler as message 100 or 101, and that handler
         * closes the progress dialog.
         */
        @JavascriptInterface
        public void download(String url) {
            log(TAG, "JsController download:<" + url + ">");
            // A missing name gets a fixed default, the same way as in playVideo. The default stays
            // for later calls.
            if (mFileName == null || "".equals(mFileName)) {
                showToast(KankanActivity.this, "找不到影片名！", Toast.LENGTH_SHORT);
                mFileName = "迅雷看看";
            }
            // Stored in a field for the listener. A second download call made before the user
            // confirms the first overwrites this value.
            mUrl = url;

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    KankanActivity.this);
            if (mAllowDownload) {
                builder.setMessage(String.format(getResources().getString(
                        R.string.request_download),
                        "<<" + mFileName + ">>"));
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    log(TAG,
                                            "JsController download , onClick dialog : "
                                                    + dialog);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Checked at click time, because the service may have disconnected
                                // while the dialog was open.
                                if (mService != null) {
                                    VideoItem download = new VideoItem(
                                            mMovieId, mUrl, mFileName);
                                    // m_b3D was set by the last open call, so an item opened
                                    // through the 3D channel is forced to suitable type 4.
                                    if (m_b3D) {
                                        download.setSuitableType(4);
                                    }
                                    int index = download.getSuitableType();
                                    log(TAG,
                                            " JsController index : " + index
                                                    + " , mFileName : "
                                                    + mFileName);
                                    if (-1 != index) {
                                        try {
                                            log(TAG,
                                                    "JsController download , onClick index: "
                                                            + index
                                                            + " , mFileName : "
                                                            + mFileName);
                                            // The dialog's key listener consumes Back and Search,
                                            // so the user cannot close it with those keys. Only
                                            // the handler's result message dismisses it.
                                            mDialog = createProgressDialog("正在创建下载任务");
                                            mDialog.show();
                                            mService.createDownloadTask(download.getUrl(index), mFileName, null, null, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    log(TAG,
                                            "JsController setNegativeButton, onClick dialog: "
                                                    + dialog);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                builder.setMessage(String.format(getResources().getString(
                        R.string.show_forbide_download)));
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    log(TAG,
                                            "JsController setPositiveButton, onClick dialog: "
                                                    + dialog);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            AlertDialog alert = builder.create();
            alert.show();
        }

        @JavascriptInterface
        public void downloadapk(final String url, final String appName,
                final String fileName) {
            log(TAG, " downloadapk  mService : " + mService + " appName : "
                    + appName + " , fileName : " + fileName
                    + "download url : " + url);
            if (!isSDCardExist()) {
                Util.showToast(KankanActivity.this, "sd卡不存在 , 无法完成下载！",
                        Toast.LENGTH_SHORT);
            } else if (getSdCardAvailaleSize() < 5L) {
                Util.showToast(KankanActivity.this,
                        "sd卡剩余空间不足 ,  , 无法完成下载！", Toast.LENGTH_SHORT);
            } else if (mService != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        KankanActivity.this);
                builder.setMessage(String.format(getResources().getString(
                        R.string.request_download), "<<" + appName + ">>"));
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The service may have disconnected while the dialog was open, so
                                // it is checked again at click time.
                                if (mService != null) {
                                    mService.httpFileDownload(appName, url,
                                            fileName, mService.getBaseContext());
                                }
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }

    }

    /**
     * Kept per instance, unlike the static mService, so each screen tracks and releases only its
     * own binding.
     */
    protected boolean mIsServiceBinded = false;
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder returned by KankanService to be its KankanBinder.
            mService = ((KankanService.KankanBinder) service).getService();
            log(TAG, "onServiceConnected:" + mService);
            if (!mIsStopService) {
                mService.setListener(mKankanHandler);

                onServiceRegistered();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This runs when the service's connection is lost, not on unbindService. It clears the
            // shared static field for every screen, then calls the subclass hook.
            mService = null;
            onServiceUnregistered();
        }

    };

    /**
     * backWhere travels in the BACK_2_WHERE extra so the opened activity can decide where its back
     * action leads.
     */
    protected void openActivityOnTab(Class activity, String backWhere) {
        printLog("openActivityOnTab...");

        Intent intent = new Intent();

        // 临时保存影片返回哪里
        intent.putExtra(BACK_2_WHERE, backWhere);

        addView(activity, intent);
    }

    /**
     * Starts the activity in the local activity manager, using the class's simple name as its id
     * and FLAG_ACTIVITY_CLEAR_TOP. It then takes that activity's decor view and adds it full size
     * to this activity's own decor view. Finally it records the pair so removeFlowViewFromTab can
     * detach it.
     */
    private void addView(Class clazz2Add, Intent intent) {
        printLog("addView...");

        intent.setClass(this, clazz2Add);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Window window = getLocalActivityManager().startActivity(
                clazz2Add.getSimpleName(), intent);

        View child = window.getDecorView();

        printLog("addView:" + mViews.size());

        // Adding to the decor view, not the content view, makes the child cover this activity's
        // whole window.
        ViewGroup mContainer = (ViewGroup) (getWindow().getDecorView());
        printLog("mContainer:" + mContainer);
        mContainer.addView(child, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mViews.push(new ViewPairs(mContainer, child));

    }

    /**
     * Copies the given extras onto the intent. Unlike the other overload, it sets no BACK_2_WHERE
     * value.
     */
    protected void openActivityOnTab(Class activity, Bundle extras) {

        Intent intent = new Intent();
        intent.putExtras(extras);

        addView(activity, intent);
    }

    // 如果成功删除了返回true，否则返回false
    public static boolean removeFlowViewFromTab() {
        boolean ret = false;

        // An empty stack returns false. A popped pair counts as removed and returns true even when
        // its holder or child is null and nothing is detached.
        if (mViews.isEmpty()) {
            ret = false;
        } else {
            ViewPairs curViews = mViews.pop();
            if (curViews.getHolder() != null && curViews.getChild() != null)
                curViews.getHolder().removeView(curViews.getChild());

            ret = true;
        }

        return ret;
    }

    /**
     * Works on the shared static stack, so it clears views pushed by any screen. For example,
     * three pushes lead to three pops, and the loop stops once the stack is empty.
     */
    public static void removeAllFlowViewsFromTab() {
        while (!mViews.isEmpty()) {
            removeFlowViewFromTab();
        }
        printLog("removeAllFlowViewsFromTab---end");
    }

    protected void onTaskSuccess() {

    }

    /**
     * Called after the service is stored and the handler registered, but only when mIsStopService
     * is false.
     */
    protected abstract void onServiceRegistered();

    /**
     * Called after mService has been cleared following a lost connection.
     */
    protected abstract void onServiceUnregistered();

    /**
     * The key listener returns true only for Back and Search, consuming those two keys so they
     * cannot cancel the dialog. Every other key is handled normally.
     */
    private ProgressDialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.context_menu_title);
        dialog.setMessage(message);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                return (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode);
            }
        });
        return dialog;
    }

    /**
     * Records the view each child was added to, so removal detaches the child from that same
     * holder.
     */
    class ViewPairs {
        ViewGroup mHolder;
        View mChild;

        public ViewGroup getHolder() {
            return mHolder;
        }

        public void setHolder(ViewGroup mHolder) {
            this.mHolder = mHolder;
        }

        public View getChild() {
            return mChild;
        }

        public void setChild(View mChild) {
            this.mChild = mChild;
        }

        public ViewPairs(ViewGroup holder, View child) {
            mHolder = holder;
            mChild = child;
        }
    }

}
