package com.alnolia.phone.tab.microvideo.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.phone.base.BaseDialogFragment;
import com.xiangchao.kankan.R;

/**
 * 邀请入圈: the ways to invite (微信好友, 朋友圈, 口令). Each choice closes the dialog and goes to the ShareDialogListener.
 */
public class GroupShareDialog extends BaseDialogFragment {

    public abstract static class ShareDialogListener {
        public abstract void onShare();

        public abstract void onWechat();

        public abstract void onMoments();
    }

    private ShareDialogListener shareListener;

    public void setShareListener(ShareDialogListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        BottomShareDialog dialog = new BottomShareDialog(getActivity());
        dialog.setContentView(R.layout.dialog_group_share);
        dialog.findViewById(R.id.tv_wx_hy).setOnClickListener(v -> choose(0));
        dialog.findViewById(R.id.tv_wx_py).setOnClickListener(v -> choose(1));
        dialog.findViewById(R.id.tv_wx_linke).setOnClickListener(v -> choose(2));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return dialog;
    }

    private void choose(int way) {
        dismissAllowingStateLoss();
        if (shareListener == null) {
            return;
        }
        if (way == 0) {
            shareListener.onWechat();
        } else if (way == 1) {
            shareListener.onMoments();
        } else {
            shareListener.onShare();
        }
    }

    @Override
    protected View buildView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
