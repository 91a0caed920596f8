/*
 * Constant names for the provider's wifi record table and its columns, plus a helper that turns a
 * byte count into a short size label.
 */
package com.cyvolio.kankan.model;

public class WifiRecordTable {
	public static final String PATH = "normal_wifi_record"; // the uri suffix
	public static final String AUTHORITY = "com.cyvolio.kankan.provider";
	public static final int AUTHORITY_CODE = 811;
	public static final String TABLE_NAME = "wifi_record";
	public static final String FILE_NAME = "file_name";
	public static final String FILE_SIZE = "file_size";
	public static final String DATETIME = "date_time";
	public static final String FILE_PATH = "file_path";
	public static final String ID = "_id";
	public static final String PLAY_TIME = "play_time";
	public static final String LENGTH = "length";

	/**
	 * Scales by powers of 1024. Example: 1536 gives unit 1 and 1.5, so needPoint 0 gives "1kb" and
	 * needPoint 2 gives "1.5kb". Zero and negative sizes stay unscaled with "B".
	 */
	public static String getSizeString(long FileSize, int needPoint) {
		double tempValue = FileSize;
		int unit = 0;
		long temp = FileSize;
		// Counts how many times the size divides by 1024 before reaching zero; e.g. 3 * 1048576
		// gives unit 2.
		while (0 < temp / K) {
			temp /= K;
			unit++;
		}
		String unitChar = "M";
		int intUnit = 1;
		switch (unit) {
		case 0:
			unitChar = "B";
			intUnit = 1;
			break;
		case 1:
			unitChar = "kb";
			intUnit = K;
			break;
		case 2:
			unitChar = "M";
			intUnit = M;
			break;
		case 3:
			unitChar = "G";
			intUnit = G;
			break;
		// Terabytes use G as the divisor and divide once more by K first, because 1024 * G does
		// not fit in an int.
		case 4:
			unitChar = "T";
			intUnit = G;
			tempValue /= K;
			break;
		default:
		}

		tempValue /= intUnit;

		String isNeedPoint = Double.toString(tempValue);

		// needPoint 0 truncates rather than rounds: 1945 bytes is about 1.9 and becomes "1kb".
		if (needPoint == 0) {
			int j = isNeedPoint.indexOf('.');
			if (-1 == j) {
				isNeedPoint = isNeedPoint + unitChar;
			} else {
				isNeedPoint = isNeedPoint.substring(0, j) + unitChar;
			}
		} else {
			int j = isNeedPoint.indexOf('.');
			if (-1 == j) {
				isNeedPoint = isNeedPoint + unitChar;
			} else {
				// needPoint n keeps n decimals. The cut never goes past the end of the string.
				isNeedPoint = isNeedPoint.substring(0, Math.min(j + 1 + needPoint, isNeedPoint.length()))
						+ unitChar;
			}
		}
		return isNeedPoint;
	}
	private static final float FACTOR = 0.5f;
	/**
	 * Binary multiples: 2^10, 2^20 and 2^30.
	 */
	private static final int K = 1024;
	private static final int M = 1048576;
	private static final int G = 1073741824;
	private static final String B = "B";
	private static final String KB = "KB";
	private static final String MB = "MB";
	private static final String GB = "GB";

}
