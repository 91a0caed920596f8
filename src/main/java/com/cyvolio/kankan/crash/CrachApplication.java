/*
 * Application subclass that, on startup, starts a thread passing its context and a report URL to
 * Until.SendCrashAG, then registers CrashHandler with the application context.
 */
package com.cyvolio.kankan.crash;

import android.app.Application;
import android.content.Context;

public class CrachApplication extends Application {
	Context mcontext;

	public CrachApplication() {
		this.mcontext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The upload runs on its own thread, so onCreate does not wait for it before registering
		// the handler.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Until.SendCrashAG(mcontext,
						"http://reports.example/cgi-bin/error_report");
				super.run();
			}
		};

		thread.start();

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}
}
