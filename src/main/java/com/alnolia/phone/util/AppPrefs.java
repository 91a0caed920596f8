/*
 * Wraps one private SharedPreferences file in a lazily created singleton and gives typed getters
 * and setters, each bound to a fixed key, for playback, download, dialog-tip, storage and other
 * app settings. Every write goes through putInt, putLong, putString or putBoolean, which commit
 * synchronously, so the value is on disk when the setter returns. Getters either read with a
 * per-key default or go through getInt and getString, whose defaults are 0 and null. A few getters
 * turn a stored 0 into a fallback value. The preferences handle is taken once in the constructor,
 * so the application instance and context must exist before the first getInstance call.
 */
package com.alnolia.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.version.AppVersion;
import com.alnolia.phone.playrecord.bean.CloudRecordConfig;
import com.cyvolio.kankan.player.codec.HardwareDecoderSupport;

public class AppPrefs {
    /**
     * Assigned only in the constructor; it stays null if PhoneKankanApplication.instance was null
     * at that moment, and every accessor below dereferences it.
     */
    private SharedPreferences prefs;

    /**
     * 是否已经初始化
     */
    private static boolean initialized = false;

    private AppPrefs() {
        if (PhoneKankanApplication.instance != null) {
            prefs = PhoneKankanApplication.appContext.getSharedPreferences(
                    "Phone_Kankan_preferences", Context.MODE_PRIVATE);
        }
    }

    private static AppPrefs instance;

    /**
     * Builds the single instance on the first call and returns that same object afterwards, so the
     * preferences handle obtained then is used for the life of the process.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit() writes before returning, so a read right after this call sees the new value;
        // the same pattern is used by every put helper.
        editor.commit();
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        // A missing key reads as 0, which getDownloadPath, getDownloadProfile, getPlayMode and
        // getVideoQuality treat as "nothing stored".
        return prefs.getInt(key, 0);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        // A missing key gives null here, while several direct getters further down default to an
        // empty string instead.
        return prefs.getString(key, null);
    }

    public void setDlnaDevice(String dlnaDevice) {
        putString("dlna_device", dlnaDevice);
    }

    public String getDlnaDevice() {
        return getString("dlna_device");
    }

    public void setPlayProfile(int level) {
        putInt("play_profile", level);
    }

    public void setDownloadProfile(int level) {
        putInt("download_profile", level);
    }

    public int getPlayProfile() {
        return getInt("play_profile");
    }

    public void setDownloadPath(int type) {
        putInt("download_path", type);
    }
    
    public int getDownloadPath() {
        // A stored 0 means no choice was saved and is replaced by an API-dependent default; any
        // non-zero stored code is returned unchanged. Example: an unset key on API 14 yields 47,
        // on API 10 yields 77, the two codes StoragePathUtil maps to the SD card and internal
        // paths.
        int type = getInt("download_path");
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            // 默认存储路径为FLASH
            if (type == 0) {
                type = 77;
            }
        } else {
            // 默认存储路径SD卡
            if (type == 0) {
                type = 47;
            }
        }

        return type;
    }

    public int getDownloadProfile() {
        int profile = getInt("download_profile");
        // A missing key or stored 0 becomes 2; any other stored value, negative included, is
        // returned as is.
        return (profile == 0) ? 2 : profile;
    }

	private void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	// 是否在退出APP时候保持后台下载
	public boolean isExitAppKeepDownloadBackground() {
		// Defaults to true, so this reads as enabled until the setter has stored false.
		return prefs.getBoolean("exit_app_keep_download_background", true);
	}

	public void setExitAppKeepDownloadBackground(boolean b) {
		putBoolean("exit_app_keep_download_background", b);
	}

	// 是否支持数据网络播放
	public void setMobilePlay(boolean b) {
		putBoolean("mobile_play", b);
	}

	public boolean isMobilePlay() {
		return prefs.getBoolean("mobile_play", false);
	}

	// 是否支持数据网络下载
	public void setMobileDownload(boolean b) {
		putBoolean("mobile_download", b);
	}

	public boolean isMobileDownload() {
		return prefs.getBoolean("mobile_download", false);
	}

	public boolean isFirstOpen() {
		return prefs.getBoolean("first_open", true);
	}
	
	public void setFirstOpen(boolean b){
		putBoolean("first_open", b);
	}
	
	public String getKankanVersion() {
        return prefs.getString("kankan_version", null);
    }

    public void saveKankanVersion() {
        // Stores the string from AppVersion.getVersion() under the key that getKankanVersion
        // reads.
        putString("kankan_version", AppVersion.getVersion());
    }

    public void savePlayRecordConfig(CloudRecordConfig cloudRecordConfig) {
    	
    	putString("play_record_request_url", 
    			"http://"
    			+ cloudRecordConfig.redirect);
    	
    	// The URL and the interval are two separate commits, so they are not written as one atomic
    	// change.
    	setPlayRecordInterval(cloudRecordConfig.interval);
    }
    
    public String getPlayRecordRequestUrl(String defaultValue){
    	// The fallback is supplied by the caller and returned whenever no config has been saved
    	// yet.
    	return prefs.getString("play_record_request_url", defaultValue);
    }
    
    private void setPlayRecordInterval(int interval){
    	putInt("play_record_request_interval",interval);
    }
    
    /**
     * 如果没有云端的配置，则采用默认值
     */
    public int getPlayRecordInterval(){
    	
    	// 3*60 evaluates to 180; once savePlayRecordConfig has run, the stored interval is
    	// returned unchanged, even 0.
    	return prefs.getInt("play_record_request_interval", 3*60);
    }

    public void saveCollectionConfig(CloudRecordConfig collectionConfig) {
    	
    	putString("collection_request_url", 
    			"http://"
    			+ collectionConfig.redirect);
    	
    	setCollectionInterval(collectionConfig.interval);
    }
    
    private void setCollectionInterval(int interval){
    	putInt("collection_request_interval",interval);
    }
    
    public void setAutoPlay(boolean autoPlay) {
    	putBoolean("auto_play", autoPlay);
    }
    public boolean isAutoPlay(){
    	return prefs.getBoolean("auto_play", true);
    }

    public void setDisableGesture(boolean isenbleGesture) {
    	// The argument is stored under disable_gesture without change; isDisableGesture returns
    	// false until something is stored.
    	putBoolean("disable_gesture", isenbleGesture);
    }
    public boolean isDisableGesture(){
    	return prefs.getBoolean("disable_gesture", false);
    }

    public void setPortraitExitPlay(boolean portraitExitPlay) {
    	putBoolean("portrait_exit_play", portraitExitPlay);
    }
    public boolean isPortraitExitPlay(){
    	return prefs.getBoolean("portrait_exit_play", true);
    }

    public void setLastNetworkTipTime(long lastNetworkTipTime) {
    	putLong("last_network_tip_time", lastNetworkTipTime);
    }

    public void setDisableReceiveJpush(boolean reveiveJpush) {
    	putBoolean("disable_receive_jpush", reveiveJpush);
    }


    public boolean isDisableReceiveJpush(){
    	// Returns true until a value has been stored.
    	return prefs.getBoolean("disable_receive_jpush", true);
    }

    public String getStartUpImageUrl(){
    	// Returns an empty string, not null, when no URL has been stored.
    	return  prefs.getString("start_up_image_url", "");
    }
    public void setStartUpImageUrl(String url){
    	putString("start_up_image_url", url);
    }
    public String getDeviceCurrentSet(){
    	return prefs.getString("device_current_set", "");
    }
    public void setDeviceCurrentSet(String deviceName){
    	putString("device_current_set", deviceName);
    }
    
    public void setLocalFragmentCurrentIndex(int index){
    	putInt("local_fragment_current_index", index);
    }
    public int getLocalFragmentCurrentIndex(){
    	return prefs.getInt("local_fragment_current_index", 0);
    }
    public void setAdvertisementMute(boolean isMute){
    	putBoolean("advertisement_mute", isMute);
    }
    public boolean isAdvertisementMute(){
    	return prefs.getBoolean("advertisement_mute", false);
    }
    
    /**
     * Removing the key makes getLocalFragmentCurrentIndex fall back to 0 again.
     */
    public void clearLocalFragmentCurrentIndex(){
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.remove("local_fragment_current_index");
    	editor.commit();
    }
    
    public void setTipChoose1080P(boolean tipChoose1080P){
    	putBoolean("tip_choose_1080P", tipChoose1080P);
    }
    public boolean isTipChoose1080P(){
    	return prefs.getBoolean("tip_choose_1080P", false);
    }
    
	public void setImei24TimesMillis(long imei24TimesMillis){
		putLong("imei_24_times_millis",imei24TimesMillis);
	}
	
	public long getImei24TimesMillis(){
		return prefs.getLong("imei_24_times_millis", 0);
	}
    
    public void setTipLocalVideoScan(boolean tipLocalVideoScan){
    	putBoolean("tip_local_video_scan", tipLocalVideoScan);
    }
    public boolean isTipLocalVideoScan(){
    	return prefs.getBoolean("tip_local_video_scan", false);
    }
        
    public void setLastLocalVideoScanTime(String lastLocalVideoScanTime){
    	putString("last_local_video_scan_time", lastLocalVideoScanTime);
    }
    public String getLastLocalVideoScanTime(){
    	return prefs.getString("last_local_video_scan_time", "");
    }
   
    public boolean isUpdateDialogDisplayState(){
    	return prefs.getBoolean("update_dialog_display_state", true);
    }
    
    public void setUpdateDialogDisplayState(boolean state)
    {
    	putBoolean("update_dialog_display_state", state);
    }
    
    public void setTimeLastUpdateDialogNotAgainDisplay(long time)
    {
    	putLong("time_last_update_dialog_not_again_display", time);
    }
    
    public long getTimeLastUpdateDialogNotAgainDisplay()
    {
    	return prefs.getLong("time_last_update_dialog_not_again_display", 0);
    }
   
    public void setNotDisplayUpdateDaysThreshold(long days)
    {
    	putLong("not_display_update_days_threshold", days);
    }
    
    public long getNotDisplayUpdateDaysThreshold()
    {
    	// Defaults to 7 when no threshold has been stored.
    	return prefs.getLong("not_display_update_days_threshold", 7);
    }
   
    public void setLastLocalVideoScanTimeValue(long lastLocalVideoScanTimeValue){
    	putLong("last_local_video_scan_time_value", lastLocalVideoScanTimeValue);
    }
    public long getLastLocalVideoScanTimeValue(){
    	// Defaults to -1, so "never stored" can be told apart from a stored 0.
    	return prefs.getLong("last_local_video_scan_time_value", -1);
    }
    
    public boolean isInitialized() {
        return initialized;
    }

    public void markInitialized() {
        initialized = true;
    }
    
    public void setMarkChannelVip(boolean isMarkChannelVip){
    	putBoolean("is_mark_channel_vip", isMarkChannelVip);
    }
    
    public void setUsedVideoHardwareDecorder(boolean usedHarwareVideoDecorder){
    	putBoolean("used_video_hardware_decorder", usedHarwareVideoDecorder);
    }
    
    public boolean isUsedVideoHardwareDecorder(){
    	// The default is computed on every call from HardwareDecoderSupport.isSupported() until a
    	// value has been stored, after which the stored value wins.
    	return prefs.getBoolean("used_video_hardware_decorder", HardwareDecoderSupport.isSupported());
    }

	/**
	 * Returns the previous flag and sets it to true: on a fresh install the first call returns
	 * false and stores true, and every later call returns true without writing.
	 */
	public boolean consumeDeviceVideoDecoderTip(){
		boolean returned = prefs.getBoolean("device_video_decoder_tip", false);
		if(!returned){
			putBoolean("device_video_decoder_tip", true);
		}
		
		return returned;
	}

	public void setDeviceVideoUseHardwareDecoderState(boolean usePlayWithHardware){
		putBoolean("device_video_use_hardware_decoder_state", usePlayWithHardware);
	}

	public boolean isDeviceVideoUseHardwareDecoderState(){
		return prefs.getBoolean("device_video_use_hardware_decoder_state", true);
	}
	
	public void setPrivacyLoginPsw(String psw){
		putString("privacy_login_psw", psw);
	}
	public String getPrivacyLoginPsw(){
		return prefs.getString("privacy_login_psw", "");
	}
	
	public void setPrivacyFolderDir(String psw){
		putString("privacy_folder_dir", psw);
	}
	public String getPrivacyFolderDir(){
		return prefs.getString("privacy_folder_dir", "");
	}

	public void setPriceDialogShow(boolean isShow){
		putBoolean("price_dialog_show", isShow);
	}

	public boolean isPriceDialogShow(){
		return prefs.getBoolean("price_dialog_show", true);
	}
	
	public void setPrize24TimesMillis(long prize24TimesMillis){
		putLong("prize_24_times_millis",prize24TimesMillis);
	}
	
	public long getPrize24TimesMillis(){
		return prefs.getLong("prize_24_times_millis", 0);
	}
	
	public void setPrizeCheckCount(int prizeCheckCount){
		putInt("prize_check_count",prizeCheckCount);
	}
	
	public int getPrizeCheckCount(){
		return prefs.getInt("prize_check_count", 0);
	}
	
	public void setPrizeShareAddCount(boolean prizeShareAddCount){
		putBoolean("prize_share_add_count", prizeShareAddCount);
	}
	
	public boolean isPrizeShareAddCount(){
		return prefs.getBoolean("prize_share_add_count", true);
	}
	public void setLocalRandomVideoSwitch(boolean localRandomVideoSwitch){
		putBoolean("local_random_video_switch", localRandomVideoSwitch);
	}
	public boolean isLocalRandomVideoSwitch(){
		return prefs.getBoolean("local_random_video_switch", false);
	}

	public void setDanmuShowStatus(boolean isShow) {
		putBoolean("danmu_show_status", isShow);
	}

	public boolean isDanmuShowStatus() {
		return prefs.getBoolean("danmu_show_status", true);
	}

	/** 本地页上次打开的标签: 1 下载, 2 本地视频, 3 远程设备, 4 随机视频; 未记录时为0。 */
	public int getPlayMode() {
		// Read through getInt, so a missing key gives the 0 described above.
		return getInt("local_play_mode");
	}

	public void setPlayMode(int mode) {
		putInt("local_play_mode", mode);
	}

	public boolean isLocalVideoOpened() {
		return prefs.getBoolean("local_video_opened", false);
	}

	public void setLocalVideoOpened(boolean opened) {
		putBoolean("local_video_opened", opened);
	}

	/** 选定的播放清晰度(KankanVideoQuality的值), 未选定时为0。 */
	public int getVideoQuality() {
		// Read through getInt, so an unset quality comes back as 0.
		return getInt("video_quality");
	}

	public void setVideoQuality(int quality) {
		putInt("video_quality", quality);
	}



}
