/*
 * Collects string and int constants for a play record table: its table name, a provider authority
 * and path, column names, and second and minute conversion values.
 */
package com.cyvolio.kankan.model;

import android.provider.BaseColumns;

/**
 * 播放记录表的定义
 * 
 */
public class PlayRecordTable {

    /** 时间差（秒） **/
    public static final int TIME_CRASH_IN_SEC = 2;

    /** 时间差（毫秒） */
    public static final int TIME_CRASH_IN_MILL = TIME_CRASH_IN_SEC * 1000;

    /** 表名 **/
    public static final String TABLE_NAME = "play_record";

    /** ****************播放记录表字段**************** */
    public static final String AUTHORITY = "com.cyvolio.kankan.provider";
    /**
     * PATH differs from TABLE_NAME, so the provider path segment and the table name are separate
     * strings that must be changed independently.
     */
    public static final String PATH = "normal_play_record";

    /**
     * The movie id column reuses BaseColumns._ID ("_id"), the row id column name that Android
     * cursor-based APIs look for.
     */
    public static final String VEDIO_MOVIE_ID = BaseColumns._ID;

    /** 影片的视频图片的URL **/
    public static final String VEDIO_URL_IMG = "vedio_url_img";

    /** 影片的视频SD的URL **/
    public static final String VEDIO_URL_SD = "vedio_url_sd";

    /** 影片的视频HD的URL **/
    public static final String VEDIO_URL_HD = "vedio_url_hd";

    /** 影片的视频等级为标准的URL **/
    public static final String VEDIO_URL_STANDARD = "vedio_url_standard";

    /** 影片的视频等级为普通的URL **/
    public static final String VEDIO_URL_NORMAL = "vedio_url_normal";

    /** 影片的视频3D的URL **/
    public static final String VEDIO_URL_3D = "vedio_url_3d";

    /** 影片名 **/
    public static final String VEDIO_NAME = "vedio_name";

    /** 影片描述 **/
    public static final String VEDIO_DESC = "vedio_desc";

    /** 影片的时长 **/
    public static final String VEDIO_LENGTH = "vedio_length";

    /** 适合的类型 **/
    public static final String VEDIO_SUITABLE_TYPE = "vedio_suitable_type";

    /** 播放的位置 **/
    public static final String VEDIO_TIME = "vedio_time";

    /** 日期时间类型 **/
    public static final String DATETIME = "date_time";

    /** ****************播放记录表字段 END**************** */

    public static final int AUTHORITY_CODE = 810;

    /** 1分钟的毫秒数 **/
    private static final int MMS_IN_M = 60 * 1000;
    /** 观看%d分钟 **/
    private static final String TIME_FORMAT = "观看%d分钟";

    /** 播放完成 **/
    private static final String PLAY_OVER = "播放完成";
    /** 1分钟的秒数 **/
    private static final int MMS_IN_S = 60;
    /** TAG **/
    private static final String TAG = "PlayRecordTable";
}
