/*
 * Dialog fragment that shows the token from its "id" argument; the copy button puts that token on
 * the clipboard, shows a toast and closes, and cancel only closes.
 */
package com.alnolia.phone.tab.microvideo.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.base.KKBaseDialogFragment;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

/**
 * Shows a circle's invite code (argument "id"); 复制口令 copies it for pasting to a friend and closes the dialog.
 */
public class ShareTokenDialog extends KKBaseDialogFragment {

    @Override
    public View buildContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_share_token, container, false);
    }

    @Override
    public void setupViews() {
        // Missing arguments or a missing key give an empty token, so display and copy still work.
        final String token = getArguments() == null ? "" : getArguments().getString("id", "");
        ((TextView) getView().findViewById(R.id.tv_token)).setText(token);
        getView().findViewById(R.id.tv_copy).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the same token shown above, with 口令 as the clip label.
            clipboard.setPrimaryClip(ClipData.newPlainText("口令", token));
            KKToast.showText("口令已复制，快去粘贴给好友吧");
            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        });
        getView().findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
