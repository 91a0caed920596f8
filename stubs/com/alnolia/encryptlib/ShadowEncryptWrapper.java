package com.alnolia.encryptlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for libKKEncrypt behind EncryptWrapper (the native library can't be had): a Robolectric shadow,
 * registered in robolectric.properties. The static initializer no longer loads the library, and
 * signForText signs with the lowercase hex MD5 digest of the text's UTF-8 bytes (the library's key is not
 * known). Null text gives null.
 */
@Implements(EncryptWrapper.class)
public class ShadowEncryptWrapper {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected String signForText(String data) {
		if (data == null) {
			return null;
		}
		try {
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
				sign.append(String.format("%02x", b & 0xff));
			}
			return sign.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
