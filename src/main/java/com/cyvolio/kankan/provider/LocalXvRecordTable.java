/*
 * Holds the names for a local play-record table keyed by file path: authority, path, integer code,
 * table name, and columns for id, file path, play time, length and a reported flag.
 */
package com.cyvolio.kankan.provider;

public class LocalXvRecordTable {

	public static final String AUTHORITY = "com.cyvolio.kankan.provider";
	public static final int AUTHORITY_CODE = 815;
	public static final String PATH = "normal_local_xv_play_record";

	public static final String TABLE_NAME = "local_xv_play_record";
	public static final String LOCAL_XV_ID = "_id";
	public static final String FILE_PATH = "file_path";
	public static final String PLAY_TIME = "play_time";
	public static final String LENGTH = "length";
	public static final String REPORTED_FLAG = "reported_flag";

}
