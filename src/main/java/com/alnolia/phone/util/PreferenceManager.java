/*
 * Keeps app settings in one private SharedPreferences file named Phone_Kankan_preferences behind a
 * process-wide singleton, with typed save and retrieve pairs for player, download, network, push,
 * privacy, sign-in and local-video settings. instance() creates the object, and its constructor
 * loads the store into one static field that every accessor then reads or writes. All writes go
 * through the overloaded save methods, which use apply(), so the in-memory value changes at once
 * and the disk write happens later in the background. Each reader passes its own default, so an
 * unset key returns the default chosen at that call. One flag, the hot-game-menu marker, is held
 * only in a static field and is never written to the store.
 */
package com.alnolia.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.version.AppVersion;
import com.alnolia.phone.playrecord.bean.CloudRecordConfig;

public class PreferenceManager {
    /**
     * Static, so every instance, including one rebuilt by instance(), shares the same store. It
     * stays null until the constructor or one of the lazy int readers loads it while the
     * application object exists.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * 用户选择的视频下载质量
     */
    private static final String DOWNLOAD_PROFILE = "download_profile";
    /**
     * 用户保存的视频下载路径类型
     */
    private static final String DOWNLOAD_PATH = "download_path";
    /**
     * 清晰度常量
     */
    private static final String PLAY_PROFILE = "play_profile";
    /**
     * 退出App是否保留后台下载任务
     */
    private static final String EXIT_APP_KEEP_DOWNLOAD_BACKGROUND = "exit_app_keep_download_background";
    /**
     * 是否允许非wifi网络下正常播放
     */
    private static final String MOBILE_PLAY = "mobile_play";
    /**
     * 是否允许非wifi网络下下载
     */
    private static final String MOBILE_DOWNLOAD = "mobile_download";
    /**
     * 用户版本号
     */
    private static final String KANKAN_VERSION = "kankan_version";
    /**
     * 正常播放上报记录播放历史请求的URL
     */
    private static final String PLAY_RECORD_REQUEST_URL = "play_record_request_url";
    /**
     * 正常播放上报记录播放历史请求的时间间隔
     */
    private static final String PLAY_RECORD_REQUEST_INTERVAL = "play_record_request_interval";
    /**
     * 收藏上报记录播放历史请求的URL
     */
    private static final String COLLECTION_REQUEST_URL = "collection_request_url";
    /**
     * 收藏上报记录播放历史请求的时间间隔
     */
    private static final String COLLECTION_REQUEST_INTERVAL = "collection_request_interval";
    /**
     * 播放详情进入时是否自动播放
     */
    private static final String ENTER_DETAIL_AUTO_PLAY = "auto_play";
    /**
     * 是否强制禁用手势
     */
    private static final String DISABLE_GESTURE = "disable_gesture";
    /**
     * 竖屏播放模式下退出全屏，是否退出播放
     */
    private static final String PORTRAIT_EXIT_PLAY_SCREEN = "portrait_exit_play";
    /**
     * 首次打开app
     */
    private static final String FIRST_OPEN = "first_open";
    /**
     * 非WIFI提示时间
     */
    private static final String LAST_NETWORK_TIP_TIME = "last_network_tip_time";
    /**
     * 是否接收jpush
     */
    private static final String DISABLE_RECEIVE_JPUSH = "disable_receive_jpush";
    /**
     * 启动页
     */
    private static final String START_UP_IMAGE_URL = "start_up_image_url";
    /**
     * dlna设备
     */
    private static final String DLNA_DEVICE = "dlna_device";
    /**
     * 设备当前连接设备
     */
    private static final String DEVICE_CURRENT_SET = "device_current_set";
    /**
     * 本地文件视频当前选择tab位置
     */
    private static final String LOCAL_FRAGMENT_CURRENT_INDEX = "local_fragment_current_index";
    /**
     * 广告是否静音
     */
    private static final String ADVERTISEMENT_MUTE = "advertisement_mute";
    /**
     * 内部路径常量
     */
    public static final int DOWNLOAD_INTERNAL_PATH = 47;
    /**
     * sd卡路径常量
     */
    public static final int DOWNLOAD_SD_PATH = 77;
    /**
     * 更新dialog的显示状态
     */
    private static final String UPDATE_DIALOG_DISPALY_STATE = "update_dialog_display_state";
    /**
     * 是否不再提示需要切换1080P画质
     */
    private static final String TIP_CHOOSE_1080P = "tip_choose_1080P";
    /**
     * 是否不再提示扫描本地视频
     */
    private static final String TIP_LOCAL_VIDEO_SCAN = "tip_local_video_scan";
    /**
     * 保存用户上一次扫描本地视频的时间
     */
    private static final String LAST_LOCAL_VIDEO_SCAN_TIme = "last_local_video_scan_time";
    /**
     * Holds the scan time as a long, while LAST_LOCAL_VIDEO_SCAN_TIme holds it as a String. The
     * two keys must stay different, because a SharedPreferences getter throws ClassCastException
     * when the stored value has another type.
     */
    private static final String LAST_LOCAL_VIDEO_SCAN_TIME_VALUE = "last_local_video_scan_time_value";
    /**
     * 标记是否点击过热门游戏菜单
     */
    private static boolean HAS_CLICKED_HOT_GAME_MENU = false;
    /**
     * Set only when the constructor finds the application context and loads the store. instance()
     * checks it, so a singleton created before the application existed is replaced on a later
     * call.
     */
    private static boolean mIsInited = false;

    /**
     * 唯一实例
     */
    private static PreferenceManager sInstance;

    /**
     * 私有化PreferenceManager,通过instance()获取唯一实例。
     */
    private PreferenceManager() {
        // Without the application context the store stays unloaded and mIsInited stays false, so
        // instance() builds a new object on its next call instead of keeping one with no store.
        if (PhoneKankanApplication.appContext != null) {
            mSharedPreferences = PhoneKankanApplication.instance.getSharedPreferences("Phone_Kankan_preferences", Context.MODE_PRIVATE);
            mIsInited = true;
        }
    }

    /**
     * 获取唯一的PreferenceManager实例。
     * @return PreferenceManager实例
     */
    public static PreferenceManager instance() {
        // Rebuilds the singleton whenever an earlier construction did not load the store. For
        // example, a first call made before the application was set gives an object with no store,
        // and the next call after startup creates a new object and loads the file. Once loading
        // has succeeded, later calls return the same object.
        if (sInstance == null || !mIsInited || mSharedPreferences == null) {
            sInstance = new PreferenceManager();
        }
        return sInstance;
    }

    /**
     * Public int writer. The long, String and boolean overloads repeat the same edit, put and
     * apply steps, so a read right after a save sees the new value even before it reaches disk.
     */
    public void save(final String key, final int value) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Private, so long values are written only through named savers such as saveNetworkTipTime and
     * saveLastLocalVideoScanTimeValue.
     */
    private void save(final String key, final long value) {
        Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获得保存的int值
     * @param key 保存的键
     * @return 保存的值，没有时为0
     */
    public int retriveIntPreference(final String key) {
        // Loads the store first if it is still null. It returns 0 both for a missing key and when
        // no application exists yet, which is why retriveDownloadPathPreference and
        // retriveDownLoadProfilePreference treat 0 as unset.
        int result = 0;
        if (mSharedPreferences == null && PhoneKankanApplication.instance != null) {
            mSharedPreferences = PhoneKankanApplication.instance.getSharedPreferences("Phone_Kankan_preferences", Context.MODE_PRIVATE);
        }
        if (mSharedPreferences != null) {
            result = mSharedPreferences.getInt(key, 0);
        }
        return result;
    }

    public void save(String key, String value) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String retriveStringPreference(String key) {
        // Returns null for a missing key, unlike getStartupImageUrl and the privacy getters, which
        // return an empty string.
        return mSharedPreferences.getString(key, null);
    }

    /**
     * 保存最后连接的DLNA设备
     * @param devName 保存DLNA的名字
     */
    public void saveDLNADevice(String devName) {
        save(DLNA_DEVICE, devName);
    }

    /**
     * 获得最后连接的DLNA设备
     * @return String DLNA的名字
     */
    public String retriveDLNADevicePreference() {
        return retriveStringPreference(DLNA_DEVICE);
    }

    /**
     * 保存用户选择的Profile
     * @param profile profile的任一值
     */
    public void savePlayProfile(int profile) {
        save(PLAY_PROFILE, profile);
    }

    public void saveDownLoadProfile(int profile) {
        save(DOWNLOAD_PROFILE, profile);
    }

    /**
     * 获得用户保存的profile类型
     * @return 用户选择的视频质量类型
     */
    public int retrivePlayProfilePreference() {
        return retriveIntPreference(PLAY_PROFILE);
    }

    /**
     * 保存用户下载的路径类型
     * @param downloadPath 用户选择的下载目录类型
     */
    public void saveDownloadPath(int downloadPath) {
        save(PreferenceManager.DOWNLOAD_PATH, downloadPath);
    }

    /**
     * 获得用户下载的路径类型
     * @return 用户保存的下载目录
     */
    public int retriveDownloadPathPreference() {
        int downloadPath = retriveIntPreference(PreferenceManager.DOWNLOAD_PATH);
        // 0 means nothing has been saved yet and maps to DOWNLOAD_INTERNAL_PATH (47). A saved
        // DOWNLOAD_SD_PATH (77) or any other non-zero value is returned unchanged.
        return (downloadPath == 0) ? DOWNLOAD_INTERNAL_PATH : downloadPath;
    }

    /**
     * 获得用户下载清晰度类型
     * @return int
     */
    public int retriveDownLoadProfilePreference() {
        int profile = retriveIntPreference(DOWNLOAD_PROFILE);
        // An unset profile reads as 0 and is reported as 2, which gives downloads a default
        // quality without writing one. Because of this, a 0 saved on purpose also reads back as 2.
        return (profile == 0) ? 2 : profile;
    }

    private void save(String key, boolean value) {
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 退出APP是否保留后台下载任务
     */
    public boolean retriveKeepDownladBackground() {
        // Reads mSharedPreferences directly, without the lazy load in retriveIntPreference, so the
        // store must already have been loaded through instance(). Defaults to true, so background
        // downloads are kept on exit until false is saved.
        return mSharedPreferences.getBoolean(EXIT_APP_KEEP_DOWNLOAD_BACKGROUND, true);
    }

    /**
     * 保存用户设置退出APP是否保留后台下载
     * @param cancel 是否保留后台下载
     */
    public void saveKeepDownladBackground(boolean cancel) {
        save(EXIT_APP_KEEP_DOWNLOAD_BACKGROUND, cancel);
    }

    /**
     * 保存是否允许非wifi网络下播放
     * @param enable 是否允许
     */
    public void saveMobilePlay(boolean enable) {
        save(PreferenceManager.MOBILE_PLAY, enable);
    }

    public boolean retriveMobilePlayPreference() {
        // Defaults to false, so playback on a non-Wi-Fi network stays off until the user enables
        // it. The download switch below uses the same default.
        return mSharedPreferences.getBoolean(PreferenceManager.MOBILE_PLAY, false);
    }

    /**
     * 保存是否允许非wifi网络下下载
     * @param enable 是否允许
     */
    public void saveMobileDownload(boolean enable) {
        save(PreferenceManager.MOBILE_DOWNLOAD, enable);
    }

    public boolean retriveMobileDownloadPreference() {
        return mSharedPreferences.getBoolean(PreferenceManager.MOBILE_DOWNLOAD, false);
    }

    public void setFirstOpen(boolean open) {
        save(FIRST_OPEN, open);
    }

    /**
     * @return 获取本地保存的版本号
     */
    public String getStoredAppVersion() {
        String value = null;

        // Checks for a loaded store, unlike most readers here. It returns null both when the store
        // is not loaded and when no version has been saved, and the caller cannot tell these two
        // cases apart.
        if (mSharedPreferences != null) {
            value = mSharedPreferences.getString(KANKAN_VERSION, null);
        }
        return value;
    }

    /**
     * 保存当前APP的版本号
     */
    public void setStoredAppVersion() {
        // Stores the value AppVersion.getVersion() returns now. Comparing it with
        // getStoredAppVersion() on a later start shows whether the version changed since this
        // call.
        this.save(KANKAN_VERSION, AppVersion.getVersion());
    }

    public void savePlayRecordUrl(CloudRecordConfig cloudConf) {
        save(PLAY_RECORD_REQUEST_URL, "http://" + cloudConf.redirect);
        savePlayRecordInterval(cloudConf.interval);
    }

    /**
     * 获得播放记录的Url地址
     * @param defaultUrl 默认的url
     * @return String url
     */
    public String getPlayRecordUrl(String defaultUrl) {
        // The caller's defaultUrl is returned until a config has been saved.
        return mSharedPreferences.getString(PLAY_RECORD_REQUEST_URL, defaultUrl);
    }

    private void savePlayRecordInterval(final int interval) {
        save(PLAY_RECORD_REQUEST_INTERVAL, interval);
    }

    /**
     * 获得播放记录url的请求间隔
     * @return int 播放间隔
     */
    public int getPlayRecordInterval() {
        // Returns 180 until savePlayRecordUrl has stored an interval.
        return mSharedPreferences.getInt(PLAY_RECORD_REQUEST_INTERVAL, 180);
    }

    public void saveCollctionRecordUrl(CloudRecordConfig cloudConf) {
        // Same steps as savePlayRecordUrl, but under the collection keys: the scheme is added and
        // the interval is saved with the URL.
        save(COLLECTION_REQUEST_URL, "http://" + cloudConf.redirect);
        saveCollectionRecordInterval(cloudConf.interval);
    }

    private void saveCollectionRecordInterval(final int interval) {
        save(COLLECTION_REQUEST_INTERVAL, interval);
    }

    /**
     * 保存播放详情进入时是否自动播放
     * @param autoPlay 详情进入时是否自动播放
     */
    public void saveEnterDetailAutoPlay(boolean autoPlay) {
        save(ENTER_DETAIL_AUTO_PLAY, autoPlay);
    }

    /**
     * 查看播放详情进入时是否自动播放
     */
    public boolean retriveEnterDetailAutoPlayPreference() {
        // Defaults to true, so opening a detail page starts playback until false is saved.
        return mSharedPreferences.getBoolean(ENTER_DETAIL_AUTO_PLAY, true);
    }

    /**
     * 保存是否禁用手势的值
     * @param disable 是否禁用手势
     */
    public void saveDisableGesture(boolean disable) {
        save(DISABLE_GESTURE, disable);
    }

    /**
     * 查看是否禁用手势的值
     */
    public boolean retriveDisableGesturePreference() {
        // Defaults to false, so gestures stay enabled until the user saves true.
        return mSharedPreferences.getBoolean(DISABLE_GESTURE, false);
    }

    /**
     * 保存竖屏播放模式下退出全屏，是否退出播放
     * @param exit 是否退出播放
     */
    public void savePortraitExitPlayScreen(boolean exit) {
        save(PORTRAIT_EXIT_PLAY_SCREEN, exit);
    }

    /**
     * 查看竖屏播放模式下退出全屏，是否退出播放
     */
    public boolean retrivePortraitExitPlayScreenPreference() {
        // Defaults to true, so leaving full screen in portrait mode also ends playback until false
        // is saved.
        return mSharedPreferences.getBoolean(PORTRAIT_EXIT_PLAY_SCREEN, true);
    }

    /**
     * 保存非WIFI网络提示时间
     * @param time 用户点击非WiFi网络提示按钮的时间
     */
    public void saveNetworkTipTime(long time) {
        save(LAST_NETWORK_TIP_TIME, time);
    }

    /**
     * 保存是否接收jpush推送
     * @param cancel 是否接收jpush推送
     */
    public void saveCanReceiveJpush(boolean cancel) {
        // Stores the argument under DISABLE_RECEIVE_JPUSH exactly as passed.
        // retriveDisableJpushPreference reads the same key, with a default of true.
        save(DISABLE_RECEIVE_JPUSH, cancel);
    }

    /**
     * 查看是否接收jpush推送
     */
    public boolean retriveDisableJpushPreference() {
        return mSharedPreferences.getBoolean(DISABLE_RECEIVE_JPUSH, true);
    }

    public String getStartupImageUrl() {
        // Returns an empty string, not null, when no startup image URL has been saved.
        return mSharedPreferences.getString(START_UP_IMAGE_URL, "");
    }

    public void saveStartupImageUrl(String url) {
        save(START_UP_IMAGE_URL, url);
    }

    /**
     * 保存设备当前选择的连接设备
     * @param device 当前设备连接的名称
     */
    public void saveCurrentDevice(String device) {
        save(DEVICE_CURRENT_SET, device);
    }

    /**
     * 保存当前选择tab页面
     * @param currentFragment 第几个tab页面
     */
    public void saveCurrentLocalFragment(int currentFragment) {
        save(LOCAL_FRAGMENT_CURRENT_INDEX, currentFragment);
    }

    public int retriveCurrentLocalFragmentIndex() {
        int result = 0;
        // Same lazy load and 0 fallback as retriveIntPreference, so the first tab (index 0) is
        // chosen when nothing is saved or the store cannot be loaded.
        if (mSharedPreferences == null && PhoneKankanApplication.instance != null) {
            mSharedPreferences = PhoneKankanApplication.instance.getSharedPreferences("Phone_Kankan_preferences", Context.MODE_PRIVATE);
        }
        if (mSharedPreferences != null) {
            result = mSharedPreferences.getInt(LOCAL_FRAGMENT_CURRENT_INDEX, 0);
        }
        return result;
    }

    /**
     * 设置广告的静音
     * @param mute 是否开启静音
     */

    public void saveAdvertisementMutePreference(final boolean mute) {
        save(ADVERTISEMENT_MUTE, mute);
    }

    /**
     * 返回广告静音设置
     * @return boolean 广告静音
     */
    public boolean retriveAdvertisementMutePreference() {
        // Defaults to false, so advertisements play with sound until mute is saved.
        return mSharedPreferences.getBoolean(ADVERTISEMENT_MUTE, false);
    }

    /**
     * 设置1080p提示是否需要再次弹出
     */
    public void saveTip1080P(boolean tip) {
        save(TIP_CHOOSE_1080P, tip);
    }

    public boolean retriveTip1080PPreference() {
        // Defaults to false, so the 1080P tip counts as not dismissed until true is saved. The
        // local-scan tip below works the same way.
        return mSharedPreferences.getBoolean(TIP_CHOOSE_1080P, false);
    }

    /**
     * 设置扫描本地视频是否需要再次弹出
     */
    public void saveTipLocalVideoScan(boolean tip) {
        save(TIP_LOCAL_VIDEO_SCAN, tip);
    }

    public boolean retriveTipLocalVideoScanPreference() {
        return mSharedPreferences.getBoolean(TIP_LOCAL_VIDEO_SCAN, false);
    }

    /**
     * 记录用户进行扫描本地视频的时间
     */
    public void saveLastLocalVideoScanTime(String time) {
        // Saves the String form of the scan time. The long form is kept separately by
        // saveLastLocalVideoScanTimeValue, and the two are not kept in sync here.
        save(LAST_LOCAL_VIDEO_SCAN_TIme, time);
    }

    public String retriveLastLocalVideoScanTime() {
        // Returns an empty string when no scan time text has been saved.
        return mSharedPreferences.getString(LAST_LOCAL_VIDEO_SCAN_TIme, "");
    }

    /**
     * 设置更新dialog的显示状态
     * @param state 设置更新dialog的显示状态
     */
    public void setUpdateDialogDisplayState(boolean state) {
        save(UPDATE_DIALOG_DISPALY_STATE, state);
    }

    /**
     * 保存用户扫描本地视频的时间（long型）
     * @param time 用户扫描的时间
     */
    public void saveLastLocalVideoScanTimeValue(long time) {
        save(LAST_LOCAL_VIDEO_SCAN_TIME_VALUE, time);
    }

    public long retriveLastLocalVideoScanTimeValue() {
        // Returns -1 when no scan time has been saved, so a caller can tell "never scanned" apart
        // from a real timestamp.
        return mSharedPreferences.getLong(LAST_LOCAL_VIDEO_SCAN_TIME_VALUE, -1);
    }

    public boolean hasClickedHotGameMenu() {
        // Reads a static field, not the store, so the value goes back to false in every new
        // process.
        return HAS_CLICKED_HOT_GAME_MENU;
    }

    /**
     * 用户点击热门游戏Menu
     */
    public void clickedHotGameMenu() {
        // Only ever sets the flag to true. Nothing in this class resets it while the process runs.
        HAS_CLICKED_HOT_GAME_MENU = true;
    }

    public void saveMarkChannelVipShow(boolean show) {
        // The key constant is declared below this method. A static final String initialised with a
        // literal is a compile-time constant, so declaring it later does not change its value
        // here.
        save(MARK_CHANNEL_VIP, show);
    }

    private static final String MARK_CHANNEL_VIP = "is_mark_channel_vip";



    public void savePrivacyPsw(String psw) {
        save(PRIVACY_LOGIN_PSW, psw);
    }

    public String getPrivacyPsw() {
        // Returns an empty string when nothing has been saved under the privacy password key.
        return mSharedPreferences.getString(PRIVACY_LOGIN_PSW, "");
    }

    private static final String PRIVACY_LOGIN_PSW = "privacy_login_psw";

    /**
     * 保存标识隐私文件夹路径
     */
    public void savePrivacyDir(String dir) {
        save(PRIVACY_FOLDER_DIR, dir);
    }

    public String getPrivacyDir() {
        // Returns an empty string when no privacy folder path has been saved.
        return mSharedPreferences.getString(PRIVACY_FOLDER_DIR, "");
    }

    private static final String PRIVACY_FOLDER_DIR = "privacy_folder_dir";

    /**
     * 保存签到24小时 标记
     */
    public void savePrizeFinalTimeMillis(long timeMillis) {
        save(PRIZE_24_TIMES_MILLIS, timeMillis);
    }

    public long retrivePrizeFinalTimeMillisPreference() {
        // Returns 0 when no sign-in time has been saved.
        return mSharedPreferences.getLong(PRIZE_24_TIMES_MILLIS, 0);
    }

    private static final String PRIZE_24_TIMES_MILLIS = "prize_24_times_millis";

    /**
     * 保存签到次数 标记
     */
    public void savePrizeCheckCount(int count) {
        save(PRIZE_CHECK_COUNT, count);
    }

    public int retrivePrizeCheckCountPreference() {
        // The sign-in count starts at 0 when nothing has been saved.
        return mSharedPreferences.getInt(PRIZE_CHECK_COUNT, 0);
    }

    private static final String PRIZE_CHECK_COUNT = "prize_check_count";

    /**
     * 保存分享增加签到次数 标记
     */
    public void savePrizeShareAddCount(boolean add) {
        save(PRIZE_SHARE_ADD_COUNT, add);
    }

    public boolean retrivePrizeShareAddCountPreference() {
        // Defaults to true until false is saved.
        return mSharedPreferences.getBoolean(PRIZE_SHARE_ADD_COUNT, true);
    }

    private static final String PRIZE_SHARE_ADD_COUNT = "prize_share_add_count";

    /**
     * 保存本地视频随机播放开关
     */
    public void saveLocalRandomVideoSwitch(boolean on) {
        save(LOCAL_RANDOM_VIDEO_SWITCH, on);
    }

    public boolean retriveLocalRandomVideoSwitch() {
        // Defaults to false, so random playback of local videos is off until it is switched on.
        return mSharedPreferences.getBoolean(LOCAL_RANDOM_VIDEO_SWITCH, false);
    }

    private static final String LOCAL_RANDOM_VIDEO_SWITCH = "local_random_video_switch";



    /**
     * 保存弹幕是否显示
     */
    public void saveDanmuShow(boolean on) {
        save(DANMU_SHOW_STATUS, on);
    }

    public boolean retriveDanmuShow() {
        // Defaults to true, so the danmu overlay is shown until the user turns it off.
        return mSharedPreferences.getBoolean(DANMU_SHOW_STATUS, true);
    }

    private static final String DANMU_SHOW_STATUS = "danmu_show_status";
}
