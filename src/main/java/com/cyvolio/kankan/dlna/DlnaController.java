package com.cyvolio.kankan.dlna;

/**
 * Finds DLNA renderers on the local network for playing a video on a TV. The application creates it at start and
 * releases it at the end; getInstance is null outside that time.
 */
public class DlnaController {
	private static DlnaController instance;

	public static synchronized void init() {
		if (instance == null) {
			instance = new DlnaController();
		}
	}

	public static synchronized void release() {
		instance = null;
	}

	public static synchronized DlnaController getInstance() {
		return instance;
	}
}
