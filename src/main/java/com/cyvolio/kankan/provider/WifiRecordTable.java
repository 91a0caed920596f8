/*
 * Holds the wifi-record table's names and formats a byte count as a size string. getSizeString
 * divides by 1024 until the quotient reaches zero, counting the steps. It picks a divisor and
 * suffix from that count, then cuts the decimal text of the scaled value to the requested number
 * of digits after the point.
 */
package com.cyvolio.kankan.provider;

public class WifiRecordTable {

	public static final String AUTHORITY = "com.cyvolio.kankan.provider";
	public static final int AUTHORITY_CODE = 811;
	public static final String PATH = "normal_wifi_record";

	public static final String TABLE_NAME = "wifi_record";
	public static final String FILE_NAME = "file_name";
	public static final String ID = "_id";
	public static final String FILE_PATH = "file_path";
	public static final String FILE_SIZE = "file_size";
	public static final String DATETIME = "date_time";
	public static final String LENGTH = "length";
	public static final String PLAY_TIME = "play_time";

	private static final int G = 1024 * 1024 * 1024;
	private static final int M = 1024 * 1024;
	private static final int K = 1024;
	private static final float FACTOR = 0.5f;
	private static final String GB = "GB";
	private static final String MB = "MB";
	private static final String KB = "KB";
	private static final String B = "B";

	public static String getSizeString(long size, int precision) {
		double sizeDouble = size;
		long tempSize = size;
		int step = 0;
		int unit = 1;
		String unitStr = "M";

		// Example: 3500000 bytes divides twice to reach 3, so step is 2 and the value is shown in
		// M.
		while (tempSize / K > 0) {
			tempSize = tempSize / K;
			step++;
		}

		switch (step) {
		// Step 4 divides by 1024 here and by G below, so the value is expressed in units of 1024 G
		// with suffix "T".
		case 4:
			sizeDouble = sizeDouble / K;
			unit = G;
			unitStr = "T";
			break;
		case 3:
			unit = G;
			unitStr = "G";
			break;
		case 2:
			unit = M;
			unitStr = "M";
			break;
		case 1:
			unit = K;
			unitStr = "kb";
			break;
		case 0:
			unit = 1;
			unitStr = B;
			break;

		default:
			break;
		}

		sizeDouble = sizeDouble / unit;
		String result = Double.toString(sizeDouble);
		int trimIndex = 0;

		// Precision 0 drops the point and every digit after it without rounding, so 3.34 becomes
		// "3M".
		if (0 == precision) {
			trimIndex = result.indexOf('.');
			if (-1 == trimIndex) {
				result += unitStr;
			} else {
				result = result.substring(0, trimIndex);
				result += unitStr;
			}
		} else {
			trimIndex = result.indexOf('.');
			if (-1 == trimIndex) {
				result += unitStr;
			} else {
				// With precision 1, 3500000 / 1048576 = 3.337860107421875 is cut to "3.3" with no
				// rounding. Math.min keeps the cut inside short texts such as "3.0" when more
				// digits are asked for.
				result = result.substring(0, Math.min(result.length(), trimIndex + 1 + precision));
				result += unitStr;
			}
		}
		return result;
	}

}
