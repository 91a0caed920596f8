/*
 * Holds the names for a local play-record table and its columns, together with the provider
 * authority, URI path and an integer code that differs from those of the other tables in this
 * package.
 */
package com.cyvolio.kankan.provider;

public class DownloadRecordTable {

	public static final String AUTHORITY = "com.cyvolio.kankan.provider";
	public static final int AUTHORITY_CODE = 812;
	public static final String PATH = "normal_local_play_record";

	public static final String TABLE_NAME = "local_play_record";
	public static final String TASK_NAME = "vedio_name";
	public static final String TASK_ID = "_id";
	public static final String PLAY_TIME = "play_time";
	public static final String LENGHT = "length";
}
