/*
 * Confirmation dialog for unfollowing a series, built as a plain AlertDialog whose two buttons
 * forward to the inherited listener as cancel or confirm. Buttons set through the builder close
 * the dialog by themselves after their handler runs.
 */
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
 * 取消追剧: asks before a series leaves the followed list. Either button goes to the listener, then closes.
 */
public class GroupExitVideo extends BaseDialogFragment {

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("确定不再追这部剧吗？")
                .setNegativeButton("再想想", (d, which) -> {
                    // The inherited listener may be unset; then the tap only closes the dialog.
                    if (listener != null) listener.onCancel(this);
                })
                .setPositiveButton("不追了", (d, which) -> {
                    if (listener != null) listener.onConfirm(this);
                })
                .create();
    }

    @Override
    protected View buildView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // No custom view here; the content comes from buildDialog.
        return null;
    }
}
