package com.alnolia.phone.setting;

/**
 * Only the nested SavePathOption is written: the settings screen itself is used by no file.
 */
public class SettingFragment {

	/**
	 * One storage choice of the download-path dialog. type: 77 internal storage, 47 SD card (as AppPrefs
	 * stores it); label: the row text; path: the storage root.
	 */
	public static class SavePathOption {
		public int type;
		public String label;
		public String path;
	}
}
