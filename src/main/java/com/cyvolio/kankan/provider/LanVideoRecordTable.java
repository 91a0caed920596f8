/*
 * Holds the names for a LAN video play-record table: authority, path, integer code, table name,
 * and columns for row id, file path, play time and length.
 */
package com.cyvolio.kankan.provider;

public class LanVideoRecordTable {

	public static final String AUTHORITY = "com.cyvolio.kankan.provider";
	public static final int AUTHORITY_CODE = 816;
	public static final String PATH = "normal_local_lan_video_play_record";

	public static final String TABLE_NAME = "local_lan_video_play_record";
	public static final String LAN_VIDEO_ID = "_id";
	public static final String FILE_URL = "file_path";
	public static final String PLAY_TIME = "play_time";
	public static final String LENGTH = "length";


}
