package com.alnolia.common;

public class StringUtil {
	/** True for null and for a string of only whitespace. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
