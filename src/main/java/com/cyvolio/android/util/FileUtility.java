/*
 * File helpers for directories, saving bitmaps and totalling sizes on disk.
 */
package com.cyvolio.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具
 */
public class FileUtility {

	/** 确保目录存在(不存在则创建), 返回目录是否可用 */
	public static boolean ensureDir(String path) {
		File dir = new File(path);
		// An existing plain file at the path gives false, since it is neither a directory nor
		// creatable as one.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 把位图按指定格式保存到目录dir下的文件fileName */
	public static boolean saveBitmap(Bitmap bmp, String dir, String fileName, Bitmap.CompressFormat fmt) {
		if (bmp == null || !ensureDir(dir)) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			// Quality 100; the try block closes the stream whether or not compression succeeds.
			return bmp.compress(fmt, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 目录(含子目录)下所有文件的总字节数, 路径不存在时为0 */
	public static long getExistingFilesSize(String path) {
		File file = new File(path);
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// Null for a missing or unreadable path, which then counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getExistingFilesSize(child.getPath());
			}
		}
		return size;
	}
}
