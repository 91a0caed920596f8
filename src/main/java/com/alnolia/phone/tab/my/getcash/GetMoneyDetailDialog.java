/*
 * A dialog with one withdraw record. The constructor sets the layout and makes tv_my_know dismiss
 * it. setData then fills the views from a record, so it must be called after construction and
 * before the dialog is shown.
 */
package com.alnolia.phone.tab.my.getcash;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.GetMoneyStatusVo;
import com.alnolia.phone.tab.my.getcash.adapter.GetMoneyRecordAdapter;
import com.xiangchao.kankan.R;

/**
 * 提现详情：金额、状态、申请时间，未通过时附原因。
 */
public class GetMoneyDetailDialog extends Dialog {

    public GetMoneyDetailDialog(Context context) {
        super(context, R.style.dialog_one);
        setContentView(R.layout.dialog_get_money_detail);
        findViewById(R.id.tv_my_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(GetMoneyStatusVo vo) {
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + vo.getAmount());
        ((TextView) findViewById(R.id.tv_state)).setText(GetMoneyRecordAdapter.stateText(vo.getStatus()));
        ((TextView) findViewById(R.id.tv_time)).setText("申请时间：" + vo.getCreateTime());
        TextView remark = (TextView) findViewById(R.id.tv_desc);
        // The remark line is hidden when the remark is null or empty and shown otherwise.
        remark.setVisibility(TextUtils.isEmpty(vo.getRemark()) ? View.GONE : View.VISIBLE);
        remark.setText(vo.getRemark());
    }
}
