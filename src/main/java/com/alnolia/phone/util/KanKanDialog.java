package com.alnolia.phone.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiangchao.kankan.R;

/**
 * The app's plain dialog: a caller's content view, or a message with up to two buttons. Built by Builder; a button
 * closes the dialog, then calls its listener.
 */
public class KanKanDialog extends Dialog {

    public KanKanDialog(Context context) {
        super(context, R.style.dialog_one);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private View contentView;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public KanKanDialog create() {
            KanKanDialog dialog = new KanKanDialog(context);
            if (contentView != null) {
                dialog.setContentView(contentView);
                return dialog;
            }
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xffffffff);
            root.setPadding(pad, pad, pad, pad / 2);
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(0xff333333);
            text.setTextSize(15);
            root.addView(text);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            root.addView(buttons);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final KanKanDialog dialog, LinearLayout parent, String label,
                final DialogInterface.OnClickListener listener, final int which) {
            if (label == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(label);
            button.setBackgroundColor(0);
            button.setTextColor(which == DialogInterface.BUTTON_POSITIVE ? 0xffea4d4b : 0xff888888);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            parent.addView(button);
        }
    }
}
