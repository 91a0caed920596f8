/*
 * Holds the play-record table's names and turns a playback position into a short progress label.
 * getVideoTime asks PlayerAdapter for the current player type, then hands the position and total
 * to getVideoTimeInMill or getVideoTimeInSec. Both use one rule. If the total is zero, or the
 * position is more than a small margin short of the total, the label gives whole minutes watched,
 * at least one. Otherwise it reports playback as finished.
 */
package com.cyvolio.kankan.provider;

import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.util.Util;

public class PlayRecordTable {
	private static final String TAG = "PlayRecordTable";

	private static final String PLAY_OVER = "播放完成";
	private static final String TIME_FORMAT = "观看%d分钟";

	public static final String PATH = "normal_play_record";

	public static final String TABLE_NAME = "play_record";
	public static final String AUTHORITY = "com.cyvolio.kankan.provider";
	public static final int AUTHORITY_CODE = 810;
	/**
	 * Margin in seconds before the total within which a position counts as played to the end;
	 * TIME_CRASH_IN_MILL is the same margin in milliseconds.
	 */
	public static final int TIME_CRASH_IN_SEC = 2;
	public static final int TIME_CRASH_IN_MILL = 2000;
	/**
	 * Divisor that turns seconds into minutes; MMS_IN_M turns milliseconds into minutes.
	 */
	private static final int MMS_IN_S = 60;
	private static final int MMS_IN_M = 60000;

	public static final String VEDIO_NAME = "vedio_name";
	public static final String VEDIO_MOVIE_ID = "_id";
	public static final String VEDIO_DESC = "vedio_desc";
	public static final String VEDIO_URL_IMG = "vedio_url_img";
	public static final String VEDIO_URL_3D = "vedio_url_3d";
	public static final String VEDIO_URL_NORMAL = "vedio_url_normal";
	public static final String VEDIO_URL_SD = "vedio_url_sd";
	public static final String VEDIO_URL_HD = "vedio_url_hd";
	public static final String VEDIO_URL_STANDARD = "vedio_url_standard";
	public static final String VEDIO_TIME = "vedio_time";
	public static final String DATETIME = "date_time";
	public static final String VEDIO_LENGTH = "vedio_length";
	public static final String VEDIO_SUITABLE_TYPE = "vedio_suitable_type";

	public static String getVideoTime(int currenttime, int totaltime) {
		String timeString = "";
		// player types 0 and 1 report positions in milliseconds, the others in seconds
		switch (PlayerAdapter.getInstance().getCurPlayerType()) {
		case 0:
			timeString = PlayRecordTable.getVideoTimeInMill(currenttime,
					totaltime);
			break;
		case 1:
			timeString = PlayRecordTable.getVideoTimeInMill(currenttime,
					totaltime);
			break;
		default:
			timeString = PlayRecordTable.getVideoTimeInSec(currenttime,
					totaltime);
			break;
		}
		return timeString;
	}

	public static String getVideoTimeInMill(int currenttime, int totaltime) {
		Util.printLog("pos = " + currenttime + ",all=" + totaltime);

		Util.log(TAG, "pos = " + currenttime + ",all=" + totaltime);
		// Example: position 125000 of total 600000 passes, since 127000 < 600000, and 125000 /
		// 60000 = 2 gives "观看2分钟". Position 599000 lies within 2000 of the total and yields
		// PLAY_OVER. A position under one minute still shows 1.
		if (totaltime == 0
				|| (totaltime != 0 && (currenttime + TIME_CRASH_IN_MILL) < totaltime)) {
			int time = currenttime / MMS_IN_M;
			time = time == 0 ? 1 : time;
			return String.format(TIME_FORMAT, time);
		}
		return PLAY_OVER;
	}

	public static String getVideoTimeInSec(int currenttime, int totaltime) {
		Util.log(TAG, "pos = " + currenttime + ",all=" + totaltime);

		// The same rule in seconds: position 30 of total 31 lies within the 2-second margin and
		// yields PLAY_OVER. Position 30 with total 0 gives 30 / 60 = 0, which is raised to 1.
		if (totaltime == 0
				|| (totaltime != 0 && (currenttime + TIME_CRASH_IN_SEC) < totaltime)) {
			int time = currenttime / MMS_IN_S;
			time = time == 0 ? 1 : time;
			return String.format(TIME_FORMAT, time);
		}
		return PLAY_OVER;
	}

}
