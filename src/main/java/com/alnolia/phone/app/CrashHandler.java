/*
 * Writes an uncaught exception's stack traces to a timestamped log file on external storage, then
 * shuts the app down through the Application's onTerminate. The Handler and thread captured in the
 * constructor belong to the creating thread, so a crash on any other thread has its shutdown
 * posted back there. The Testin callback does nothing.
 */
package com.alnolia.phone.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.testin.agent.TestinUncaughtExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler, TestinUncaughtExceptionHandler {

	/**
	 * Gives names to the second, so two crashes in the same second write the same file and the
	 * later one replaces the earlier.
	 */
	private DateFormat fileNameFormat = new SimpleDateFormat("yyMMdd-HHmmss", Locale.getDefault());
	private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
	private final Application application;
	private final Context context;
	private Handler handler;
	private Thread thread;

	public CrashHandler(Application application) {
		this.application = application;
		this.context = application.getApplicationContext();
		// Bound to the constructing thread's Looper, so that thread must have one.
		handler = new Handler();
		this.thread = Thread.currentThread();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		e.printStackTrace();
		writeCrashLog(e);

		if (Thread.currentThread() != this.thread) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					application.onTerminate();
				}
			});
		} else {
			application.onTerminate();
		}
	}

	@Override
	public void testinUncaughtException() {
	}

	private void writeCrashLog(Throwable crashException) {
		StringBuffer buffer = new StringBuffer();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		crashException.printStackTrace(pw);
		// Each cause is printed again after the full trace, whose own output already lists its
		// causes.
		Throwable err = crashException.getCause();
		while (err != null) {
			err.printStackTrace(pw);
			err = err.getCause();
		}
		pw.close();
		Date nowTime = new Date();
		String timestr = timeFormat.format(nowTime);
		buffer.append("#KanKan Crash Log\n").append("#").append(timestr).append("\n").append(sw.toString());

		try {
			String filename = "crash-" + fileNameFormat.format(nowTime) + ".log";

			// Nothing is written when external storage is not mounted, and any I/O failure is
			// swallowed so that shutdown still runs.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = "/TDDOWNLOAD/crash/";
				String pathFull = Environment.getExternalStorageDirectory().getPath() + path;

				new File(pathFull).mkdirs();

				FileOutputStream fos = new FileOutputStream(pathFull + filename);
				fos.write(buffer.toString().getBytes());
				fos.close();
			}
		} catch (Exception ex) {
		}
	}
}
