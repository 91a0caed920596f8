/*
 * Share dialog built on BaseDialogFragment's dialog path. buildDialog sets dialog_group_share on a
 * BottomShareDialog and binds four TextViews. Three of them pass a code 0, 1 or 2 to
 * onShareConfirm, which closes the dialog and picks the ShareDialogListener callback; the fourth
 * only dismisses. buildView returns null, so under TYPE_VIEW the fragment shows no content.
 */
package com.alnolia.phone.tab.microvideo.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.base.BaseDialogFragment;
import com.xiangchao.kankan.R;

public class GroupShareDialog extends BaseDialogFragment {

    /** 邀请入圈: 微信好友, 朋友圈 and 口令. */
    public abstract static class ShareDialogListener {
        public abstract void onShare();

        public abstract void onWechat();

        public abstract void onMoments();
    }

    /**
     * Set through setShareListener rather than through create. The base class's
     * DialogActionListener plays no part in these clicks, because bindClickListeners is not called
     * here.
     */
    private ShareDialogListener shareListener;

    public void setShareListener(ShareDialogListener shareListener) {
        this.shareListener = shareListener;
    }

    private TextView wxFriendView;
    private TextView wxMomentsView;
    private TextView wxLikeView;
    private TextView cancelView;

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        // The views are looked up on the dialog after setContentView, because before the layout is
        // set findViewById would find nothing.
        final BottomShareDialog dialog = new BottomShareDialog(getActivity());
        dialog.setContentView(R.layout.dialog_group_share);
        wxFriendView = (TextView) dialog.findViewById(R.id.tv_wx_hy);
        wxFriendView.setOnClickListener(view -> onWxFriendClick(view));
        wxMomentsView = (TextView) dialog.findViewById(R.id.tv_wx_py);
        wxMomentsView.setOnClickListener(view -> onWxMomentsClick(view));
        wxLikeView = (TextView) dialog.findViewById(R.id.tv_wx_linke);
        wxLikeView.setOnClickListener(view -> onWxLikeClick(view));
        cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Cancel dismisses without calling any listener method.
        cancelView.setOnClickListener(view -> onCancelClick(view));
        return dialog;
    }

    @Override
    protected View buildView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A null content view under TYPE_VIEW; this dialog gets its UI from buildDialog instead.
        return null;
    }

    private void onWxLikeClick(View view) {
        onShareConfirm(2);
    }

    private void onWxFriendClick(View view) {
        onShareConfirm(0);
    }

    private void onWxMomentsClick(View view) {
        onShareConfirm(1);
    }

    private void onCancelClick(View view) {
        this.dismissAllowingStateLoss();
    }

    /** Each choice closes the dialog and goes to the listener: 0 微信好友, 1 朋友圈, 2 口令. */
    private void onShareConfirm(int way) {
        // Dismisses before the callback, using dismissAllowingStateLoss so it does not throw if
        // the state has already been saved. With a null listener the click only closes the dialog.
        this.dismissAllowingStateLoss();
        if (shareListener == null) {
            return;
        }
        // Any code other than 0 or 1 falls through to onShare, so the 2 from onWxLikeClick ends up
        // there.
        if (way == 0) {
            shareListener.onWechat();
        } else if (way == 1) {
            shareListener.onMoments();
        } else {
            shareListener.onShare();
        }
    }
}
