/*
 * Records uncaught exceptions before letting the previous handler take over. init must run first:
 * it stores the context and the existing default handler, then installs the singleton. On a crash,
 * the stack trace goes to a timestamped file in internal storage, and a row with the time,
 * exception class, ids, version and file path is inserted through the content provider.
 */
package com.cyvolio.kankan.crash;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cyvolio.kankan.provider.CrashTable;
import com.cyvolio.kankan.update.Config;
import com.cyvolio.kankan.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常的处理：把堆栈写入文件并记录到crash表，下次启动时由Until.SendCrashAG上报，
 * 然后交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mInstance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			long time = System.currentTimeMillis();
			File file = new File(mContext.getFilesDir(), "crash_" + time + ".log");
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(writer);
			writer.close();
			ContentValues values = new ContentValues();
			values.put(CrashTable._TIME, time);
			values.put(CrashTable._CID, ex.getClass().getName());
			values.put(CrashTable._PEERID, Util.getPeerid(mContext));
			values.put(CrashTable._VERSION, Config.getVerName(mContext));
			values.put(CrashTable._PRODUCTID, 10);
			values.put(CrashTable._PATH, file.getAbsolutePath());
			mContext.getContentResolver().insert(
					Uri.parse("content://" + CrashTable.AUTHORITY + "/" + CrashTable.PATH), values);
		} catch (Exception e) {
			// Any failure while recording is swallowed, so the crash still reaches the previous
			// handler.
			e.printStackTrace();
		}
		// Forwarding keeps the platform's normal crash handling.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
