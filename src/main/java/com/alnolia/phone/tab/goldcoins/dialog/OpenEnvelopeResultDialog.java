/*
 * Builds a CustomDialog that reports the coins gained from entering an invite code; the close icon
 * only dismisses it.
 */
package com.alnolia.phone.tab.goldcoins.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.GcAlertDataVo;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.util.CustomDialog;
import com.xiangchao.kankan.R;

/**
 * 拆红包结果框。type 1：填写邀请码后得到的金币（data 不用，可为 null）。
 */
public class OpenEnvelopeResultDialog implements View.OnClickListener {
    private final CustomDialog dialog;

    public OpenEnvelopeResultDialog(Context context, GcAlertDataVo data, int type) {
        // The amount shown is the configured invite-code award, read from GoldCoinsManager at
        // construction, so it reads +0金币 while the config has not loaded.
        View view = View.inflate(context, R.layout.dialog_open_envelope_result, null);
        ((TextView) view.findViewById(R.id.tv_gold)).setText("+" + GoldCoinsManager.getInstance().getInviteCodeGold() + "金币");
        ((TextView) view.findViewById(R.id.tv_desc)).setText("邀请码填写成功，金币已存入钱包");
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog = new CustomDialog.Builder(context).setCustomView(view).create();
    }

    public void showDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
