package com.alnolia.phone.tab.microvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.phone.base.BaseDialogFragment;

/**
 * 退出圈子: asks before leaving a circle. The buttons go to the listener and leave the dialog open: the host closes
 * it (when the circle was left, or on cancel).
 */
public class GroupExitDialog extends BaseDialogFragment {

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("确定退出该圈子吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", null)
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener != null) listener.onCancel(this);
            });
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) listener.onConfirm(this);
            });
        });
        return dialog;
    }

    @Override
    protected View buildView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
