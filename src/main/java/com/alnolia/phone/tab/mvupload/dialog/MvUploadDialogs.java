/*
 * Holds a builder for a two-button confirm dialog. The caller sets the title, message and
 * listener, then create builds an AlertDialog whose two buttons report through the same listener.
 */
package com.alnolia.phone.tab.mvupload.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alnolia.phone.interfaces.ItemClickListener;

/**
 * 作品管理里的确认框。
 */
public class MvUploadDialogs {

    /**
     * 标题、说明和“确定”“取消”两个按钮；点按钮回调 DialogInterface 的按钮号：确定 -1（BUTTON_POSITIVE），
     * 取消 -2（BUTTON_NEGATIVE）。
     */
    public static class Builder {
        private final Context context;
        private String title, message;
        private ItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog create() {
            // One listener serves both buttons and the which argument tells them apart; with no
            // ItemClickListener set, a click only closes the dialog.
            DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onItemClick(which);
                    }
                }
            };
            // Title and message are read here at create time, but the listener field is read on
            // each click, so a later setItemClickListener still takes effect.
            return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton("确定", onButton).setNegativeButton("取消", onButton).create();
        }
    }
}
