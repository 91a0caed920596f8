package com.xiangchao.kankan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alnolia.phone.util.Globe;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：WeChat opens this screen with a payment's result. It is handed on as the local broadcast
 * Globe.KK_TICKET_PAY with extra "result" (true when WeChat reports success), which the order screens wait for;
 * whether the order is paid is then asked of the server.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(Globe.KK_TICKET_PAY);
            result.putExtra("result", resp.errCode == BaseResp.ErrCode.ERR_OK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
    }
}
