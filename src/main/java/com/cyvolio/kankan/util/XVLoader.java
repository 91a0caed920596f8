/*
 * Forwards a file path to a native check and returns its integer result.
 */
package com.cyvolio.kankan.util;

public class XVLoader {
	private static native int isFlvFile(String filePath);

	public static int isFlv(String mUrl) {
		return isFlvFile(mUrl);
	}
}
