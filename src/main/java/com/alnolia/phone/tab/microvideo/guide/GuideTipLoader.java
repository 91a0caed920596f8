/*
 * Shows a modal prompt before playing on mobile data and reports the choice to an
 * ItemClickListener as 0 (play) or 1 (don't play). Choosing play first saves a flag in the
 * "sp_kankan_tip" preferences and sends a local broadcast, then calls back. Only TYPE_MOBILE shows
 * anything, and dismiss closes whatever dialog is currently held.
 */
package com.alnolia.phone.tab.microvideo.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alnolia.phone.interfaces.ItemClickListener;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.Globe;

/**
 * 播放提示框。TYPE_MOBILE（1）：移动网络提示，“继续播放”记下允许移动网络播放并广播，回调 0；“暂不播放”回调 1
 */
public class GuideTipLoader {
    public static final int TYPE_MOBILE = 1;

    /**
     * Used for the dialog builder, the preferences and the local broadcast.
     */
    private final Activity activity;
    private CustomDialog dialog;

    public GuideTipLoader(Activity activity) {
        this.activity = activity;
    }

    public void show(int type, final ItemClickListener listener) {
        // No activity, or any type other than TYPE_MOBILE, shows nothing and never calls the
        // listener.
        if (activity == null || type != TYPE_MOBILE) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("当前为移动网络，继续播放将消耗流量");
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Saved before the broadcast; apply updates the in-memory preferences at once, so
                // receivers that read the flag already see true.
                activity.getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE).edit()
                        .putBoolean(Globe.SAVE_MOBILE_PLAY, true).apply();
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Globe.BROADCAST_MOBILE_PLAY));
                listener.onItemClick(0);
            }
        });
        builder.setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onItemClick(1);
            }
        });
        dialog = builder.create();
        // Not cancelable, so the back key cannot close it without one of the two callbacks.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so repeated dismiss calls do nothing.
        dialog = null;
    }
}
