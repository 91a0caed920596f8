package com.alnolia.common;

/**
 * Values shared across the app.
 */
public class Constant {
	/** Placeholder for a value that is not known yet. */
	public static final String DEFAULT_STR = "";
}
