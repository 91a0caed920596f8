/*
 * Reports whether the device has a SmartBar, first by calling a hasSmartBar method on Build
 * through reflection and, if that throws, by matching Build.DEVICE against device names.
 */
package com.alnolia.phone.util;

import android.os.Build;

import java.lang.reflect.Method;

/** * 常用方法集合 */
public class SmartBarUtil {
	/** 判断设备否是有SmartBar */
	public static boolean hasSmartBar() {
		try {
			Class<?> c = Class.forName("android.os.Build");
			Method method = c.getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
		}
		// Once reflection fails, only mx2 and mx3 return true; every other name, mx and m9
		// included, returns false.
		if ((Build.DEVICE.equals("mx2") == false) && (Build.DEVICE.equals("mx3") == false)) {
			if ((Build.DEVICE.equals("mx") == false) && (Build.DEVICE.equals("m9") == false)) {
				return false;
			}
			return false;
		}
		return true;
	}
}
