/*
 * Uploads stored crash reports: each row of the crash table is read through the content provider,
 * the stack file the row points to is loaded, and the row's fields plus the file text are posted
 * as a URL-encoded form. An exception for one row is printed and the loop goes on, so that row
 * stays for a later call. Network I/O runs on the calling thread, which therefore must not be the
 * main thread.
 */
package com.cyvolio.kankan.crash;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.provider.CrashTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 崩溃记录的上报
 */
public class Until {

	/** 把crash表里的每条记录连同堆栈文件POST到url，成功(HTTP 200)后删除记录和文件 */
	public static void SendCrashAG(Context context, String url) {
		Uri uri = Uri.parse("content://" + CrashTable.AUTHORITY + "/" + CrashTable.PATH);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex(CrashTable._ID));
			String path = cursor.getString(cursor.getColumnIndex(CrashTable._PATH));
			try {
				File file = new File(path);
				byte[] log = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				in.read(log);
				in.close();
				StringBuilder body = new StringBuilder();
				for (String column : new String[] { CrashTable._TIME, CrashTable._CID, CrashTable._PEERID,
						CrashTable._VERSION, CrashTable._PRODUCTID }) {
					// String.valueOf keeps a null column out of URLEncoder.encode, so it is sent
					// as the text null. Each pair ends with &, and log comes last, so the body has
					// no trailing &.
					body.append(column).append('=')
							.append(URLEncoder.encode(String.valueOf(cursor.getString(cursor.getColumnIndex(column))), "UTF-8"))
							.append('&');
				}
				body.append("log=").append(URLEncoder.encode(new String(log, "UTF-8"), "UTF-8"));
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				// getResponseCode sends the request and waits for the reply; any other code leaves
				// the row and the file for the next call.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					file.delete();
					context.getContentResolver().delete(uri, CrashTable._ID + "=?", new String[] { id });
				}
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}
}
