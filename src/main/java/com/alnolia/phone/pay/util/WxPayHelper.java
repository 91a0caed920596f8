package com.alnolia.phone.pay.util;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a filled PayReq to WeChat. WeChat answers later (through the app's pay entry screen), not
 * here.
 */
public class WxPayHelper {

    /** Returns whether WeChat took the request. */
    public static boolean send(PayReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(PhoneKankanApplication.appContext, req.appId);
        api.registerApp(req.appId);
        return api.sendReq(req);
    }
}
