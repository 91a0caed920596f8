package com.cyvolio.kankan.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native file check behind XVLoader (the library can't be had): a Robolectric shadow, registered
 * in robolectric.properties. isFlvFile gives 0 for a file that starts with the FLV signature, 1 for another
 * file and -1 when the file can't be read.
 */
@Implements(XVLoader.class)
public class ShadowXVLoader {

	@Implementation
	protected static int isFlvFile(String filePath) {
		try (InputStream in = new FileInputStream(filePath)) {
			byte[] head = new byte[3];
			return in.read(head) == 3 && head[0] == 'F' && head[1] == 'L' && head[2] == 'V' ? 0 : 1;
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}
}
