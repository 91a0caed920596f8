package com.alnolia.phone.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.tab.microvideo.dialogs.BottomShareDialog;
import com.xiangchao.kankan.R;

/**
 * Meant for TYPE_DIALOG: buildView returns null, so in TYPE_VIEW mode this fragment has no
 * content.
 */
public class GroupShareDialog extends BaseDialogFragment {

    private TextView wxFriendView;
    private TextView wxMomentsView;
    private TextView wxLikeView;
    private TextView cancelView;

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        // The views are looked up after setContentView, so dialog_group_share must contain all
        // four ids or the setOnClickListener calls throw.
        final BottomShareDialog dialog = new BottomShareDialog(getActivity());
        dialog.setContentView(R.layout.dialog_group_share);
        wxFriendView = (TextView) dialog.findViewById(R.id.tv_wx_hy);
        wxFriendView.setOnClickListener(view -> onWxFriendClick(view));
        wxMomentsView = (TextView) dialog.findViewById(R.id.tv_wx_py);
        wxMomentsView.setOnClickListener(view -> onWxMomentsClick(view));
        wxLikeView = (TextView) dialog.findViewById(R.id.tv_wx_linke);
        wxLikeView.setOnClickListener(view -> onWxLikeClick(view));
        cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(view -> onCancelClick(view));
        return dialog;
    }

    @Override
    protected View buildView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private static void onWxLikeClick(View view) {

    }

    /**
     * The friend and moments clicks both go through onShareConfirm.
     */
    private void onWxFriendClick(View view) {
        onShareConfirm();
    }

    private void onWxMomentsClick(View view) {
        onShareConfirm();
    }

    private void onCancelClick(View view) {
        // This still dismisses after the host has saved its state, where plain dismiss would
        // throw.
        this.dismissAllowingStateLoss();
    }

    private void onShareConfirm() {
    }
}
