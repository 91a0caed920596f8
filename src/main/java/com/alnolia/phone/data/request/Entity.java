package com.alnolia.phone.data.request;

/**
 * The envelope of a reply that did not succeed, as handed to MCallback.cError: the server's "message" (or the
 * network client's description of the failure) and the HTTP status, -1 when no reply came.
 */
public class Entity {

	private String message;
	private int code;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
