/*
 * Static helpers that forward a message, given as a resource id or a string, to
 * MessageHelper.showToast.
 */
package com.cyvolio.kankan.exceptions;

import android.content.Context;

import com.cyvolio.kankan.view.MessageHelper;

/**
 * 错误提示工具，负责以Toast显示错误信息
 */
public class ExceptionHandler
{
	public static void showToast(Context context, int resourceId)
	{
		MessageHelper.showToast(context, resourceId);
	}
	
	public static void showToast(Context context, String msg)
	{
		MessageHelper.showToast(context, msg);
	}
}
