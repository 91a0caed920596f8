/*
 * Wraps a CustomDialog that asks the user to confirm exchanging all coins for cash. Either button
 * closes the dialog, and only the confirm button calls the listener, if one is set.
 */
package com.alnolia.phone.tab.goldcoins.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.interfaces.OnExchangeConfirmListener;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.util.CustomDialog;
import com.xiangchao.kankan.R;

/**
 * 兑换现金确认框：说明兑换比例，确认后交给监听者兑换。
 */
public class GcExchangeDialog implements View.OnClickListener {
    private final CustomDialog dialog;
    private OnExchangeConfirmListener listener;

    public GcExchangeDialog(Context context) {
        // The exchange rate is read once here. If the config has not loaded yet, the text shows
        // 0金币=1元.
        View view = View.inflate(context, R.layout.dialog_gc_exchange, null);
        ((TextView) view.findViewById(R.id.tv_desc)).setText("将全部金币按" + GoldCoinsManager.getInstance().getExchangeRate()
                + "金币=1元兑换为现金，兑换后可提现");
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog = new CustomDialog.Builder(context).setCustomView(view).create();
    }

    public void setOnConfirmListener(OnExchangeConfirmListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first for both buttons, so cancel just closes the dialog.
        dialog.dismiss();
        if (v.getId() == R.id.tv_confirm && listener != null) {
            listener.onConfirm();
        }
    }
}
