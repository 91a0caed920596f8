package com.alnolia.phone.data.request;

import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters of one request and the signed-in user's identity that goes with it as headers.
 */
public class MReqeust {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	/**
	 * A value is sent as its text, a File as an uploaded file. A null value is left out; adding a name again
	 * replaces its value.
	 */
	public void addParam(String name, Object value) {
		if (value != null) {
			params.put(name, value);
		}
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * The signed-in user's id, 0 when nobody is signed in or the id is not a number.
	 */
	public long getUserId() {
		User user = user();
		try {
			return user == null || user.id == null ? 0 : Long.parseLong(user.id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * MD5 (hex) of the path, the parameters added so far sorted by name as name=value&, and the user id. So the
	 * parameters must be added before the signature.
	 */
	public String getSigned(String path) {
		StringBuilder text = new StringBuilder(path);
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
			if (!(e.getValue() instanceof File)) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		text.append("userid=").append(getUserId());
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The identity headers: ticket, userid and sessionid of the signed-in user, empty when nobody is signed in.
	 */
	public Headers getBuilder() {
		User user = user();
		return new Headers.Builder()
				.add("ticket", user == null || user.ticket == null ? "" : user.ticket)
				.add("userid", user == null || user.id == null ? "" : user.id)
				.add("sessionid", user == null || user.sessionId == null ? "" : user.sessionId)
				.build();
	}

	private static User user() {
		UserManager manager = UserManager.getInstance();
		return manager == null ? null : manager.getUser();
	}
}
