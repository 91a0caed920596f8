package com.alnolia.phone.app;

/**
 * The application as tests and the start command run it. Robolectric calls onTerminate when a run ends, which a
 * device never does, and the app's onTerminate ends the process (System.exit); this subclass leaves the JVM running.
 */
public class TestPhoneKankanApplication extends PhoneKankanApplication {
	@Override
	public void onTerminate() {
	}
}
