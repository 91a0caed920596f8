/*
 * Static helpers that show a short Toast from a resource id or a string, or an OK/Cancel
 * AlertDialog, each in one call with the caller's Context.
 */
package com.cyvolio.kankan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvolio.kankan.R;

/**
 * 提示信息工具：Toast和确认对话框
 */
public class MessageHelper
{
	public static void showToast(Context context, int resourceId)
	{
		Toast.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 带确定、取消两个按钮的对话框，回调可以为null
	 */
	public static void showDialog(Context context, String msg, DialogInterface.OnClickListener onOk,
					DialogInterface.OnClickListener onCancel)
	{
		// The button labels come from R.string.ok and R.string.cancel. A null listener still lets
		// its button close the dialog.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.ok, onOk)
						.setNegativeButton(R.string.cancel, onCancel).create().show();
	}
}
