package com.cyvolio.android.basic;

public class StringEx {
	/**
	 * Empty string
	 */
	public static String Empty = "";
	
	/**
	 * Check if the input string is null or empty after trimming
	 * @param string
	 * @return 
	 */
	public static boolean isNullOrEmpty(String string){
		// Whitespace-only input counts as empty, so "  " returns true.
		return string == null || "".equals(string.trim());
	}

}
