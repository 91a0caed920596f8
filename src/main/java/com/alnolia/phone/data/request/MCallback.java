package com.alnolia.phone.data.request;

/**
 * Result of one request, called on the main thread in this order: onStart, then success with the whole reply text
 * (a JSON envelope {message, data, page}) or cError when the request failed, the server refused it or the reply is
 * not JSON, then onFinshed. cError passes on to onError(code, message) unless overridden.
 */
public abstract class MCallback {

	public void onStart() {
	}

	public abstract void success(String data);

	public void cError(Entity entity, String message) {
		onError(entity.getCode(), message);
	}

	public void onError(int code, String message) {
	}

	public void onFinshed() {
	}
}
