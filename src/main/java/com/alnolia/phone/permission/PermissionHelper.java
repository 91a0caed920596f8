/*
 * Shows a non-cancelable prompt that explains why storage and phone permissions are needed, then
 * reports the user's choice through an ItemClickListener. Pressing "go enable" passes 0, after
 * which the caller requests the permissions from the system, and "cancel" passes -1.
 */
package com.alnolia.phone.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.alnolia.phone.interfaces.ItemClickListener;
import com.alnolia.phone.util.CustomDialog;

/**
 * 申请权限前的说明框：“去开启”回调 0（调用方随后向系统申请），“取消”回调 -1
 */
public class PermissionHelper {

    private final Activity activity;
    private ItemClickListener listener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("看看需要开启存储权限和手机权限，用于缓存视频和识别设备，请允许");
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is dereferenced without a check, so setListener must be called
                // before show().
                listener.onItemClick(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemClick(-1);
            }
        });
        CustomDialog dialog = builder.create();
        // Not cancelable, so the prompt is only answered through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
