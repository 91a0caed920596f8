/*
 * Shows the withdrawable balance and the amount that can be taken this time, and sends the
 * withdraw. onCreate starts two independent requests: loadBalance fills balance and
 * loadWithdrawAmount fills withdrawAmount, each from its own callback. onClick reads both fields
 * to decide whether withdraw may run. withdraw posts the configured amount to the quick or the
 * normal endpoint and reloads the balance on success.
 */
package com.alnolia.phone.tab.my.getcash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.UserAccountVo;
import com.alnolia.phone.data.request.vos.UserWithdrawAmountV2;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.KKCToast;
import com.cnet.HttpClient;
import com.xiangchao.kankan.R;

/**
 * 提现：可提现余额和本次可提的金额；一键提现直接到账，其余的提交审核，结果见提现记录。
 */
public class GetCashActivity extends KankanBaseStartupActivity implements View.OnClickListener {
    private TextView balanceText, amountText;
    private UserWithdrawAmountV2 withdrawAmount;
    /**
     * Stays 0.0 until loadBalance's reply lands, so a tap made before then fails the balance check
     * for any positive amount.
     */
    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);
        balanceText = (TextView) findViewById(R.id.tv_money);
        amountText = (TextView) findViewById(R.id.tv_max_money);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_getmoney).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        loadBalance();
        loadWithdrawAmount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_record:
                startActivity(new Intent(this, GetMoneyRecordActivity.class));
                break;
            case R.id.tv_getmoney:
                // The config reply may not have arrived yet, or may lack an amount; then the user
                // is asked to wait.
                if (withdrawAmount == null || withdrawAmount.getAmount() == null) {
                    KKCToast.showText(1, "正在获取提现金额，请稍后");
                } else if (balance < withdrawAmount.getAmount().doubleValue()) {
                    KKCToast.showText(1, "可提现余额不足");
                } else {
                    withdraw();
                }
                break;
        }
    }

    private void loadBalance() {
        MReqeust request = new MReqeust();
        request.addParam("type", 3);
        HttpClient.request(Globe.GETUSERACCOUNTBASE, request, new MCallback() {
            @Override
            public void success(String data) {
                UserAccountVo account = Parsers.getUserAccountVo(data);
                if (account != null) {
                    // Java formats the double as it stands, so 12.5 shows as "¥12.5" and 10 as
                    // "¥10.0".
                    balance = account.getWithdrawBalance();
                    balanceText.setText("¥" + balance);
                }
            }
        });
    }

    private void loadWithdrawAmount() {
        HttpClient.get(Globe.GET_MONEY_CONFIG, new MReqeust(), new MCallback() {
            @Override
            public void success(String data) {
                withdrawAmount = Parsers.getUWConfig(data);
                // The amount line is filled only when the config holds an amount; toPlainString
                // keeps a value such as 10 from showing as 1E+1.
                if (withdrawAmount != null && withdrawAmount.getAmount() != null) {
                    amountText.setText("本次可提现 ¥" + withdrawAmount.getAmount().toPlainString()
                            + (withdrawAmount.getIsQuick() == 1 ? "（极速到账）" : ""));
                }
            }
        });
    }

    private void withdraw() {
        MReqeust request = new MReqeust();
        request.addParam("amount", withdrawAmount.getAmount().toPlainString());
        // Read once here and made final so the callback's toast matches the endpoint this request
        // actually went to.
        final boolean quick = withdrawAmount.getIsQuick() == 1;
        // 一键提现直接到账，其余的提交审核
        HttpClient.request(quick ? Globe.QUICK_GET_MONEY : Globe.GET_MONEY, request, new MCallback() {
            @Override
            public void success(String data) {
                KKCToast.showText(2, quick ? "提现成功，已到账" : "提现申请已提交，请等待审核");
                // Only the balance is reloaded after a withdraw; withdrawAmount keeps its earlier
                // value.
                loadBalance();
            }

            @Override
            public void cError(Entity entity, String message) {
                // Network or server errors are shown to the user as the message they came with.
                KKCToast.showText(1, message);
            }
        });
    }
}
