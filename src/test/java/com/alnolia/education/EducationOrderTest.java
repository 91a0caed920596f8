/*
 * Exercises the learning section's orders and payment under Robolectric. Orders are created
 * through EduTest.send, listed with their state, and opened in detail with a payment countdown.
 * Payment goes through the WeChat SDK, and weChatAnswers builds the response WeChat would send and
 * routes it to the app's pay-entry screen. The second test checks that screen's reaction (a toast
 * or the pay result screen) and then follows the result screen for twelve seconds, in which the
 * order stays unpaid.
 */
package com.alnolia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnolia.education.Mine.Activity.EducationGiveBackAvtivity;
import com.alnolia.education.Order.EducationOrderDetailActivity;
import com.alnolia.education.Order.EducationOrderListActivity;
import com.alnolia.education.Order.EducationOrderPayActivity;
import com.alnolia.education.Order.EducationOrderPayResultActivity;
import com.alnolia.education.Order.EducationPayAgreementActivity;
import com.alnolia.education.entity.EducationPath;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xiangchao.kankan.wxapi.WXPayEntryActivity;
import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class EducationOrderTest {

    /**
     * Builds the intent an order screen is opened with, the order's id and type as int extras. For
     * example, order(EducationOrderDetailActivity.class, 1, 1) opens order 1, of goods type 1.
     */
    private static Intent order(Class<?> screen, int id, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderId", id).putExtra("orderType", type);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** WeChat's result for a payment, handed to the app's pay-entry screen as WeChat sends it. */
    private static void weChatAnswers(int errCode) throws InterruptedException {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.bundle = new Bundle();
        // The response is written into the bundle as the SDK carries it, and the WeChat token key
        // and value mark the bundle as a WeChat message.
        resp.toBundle(answer.bundle);
        answer.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        answer.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.content = "weixin://pay";
        // send starts the target activity; the intent recorded for it is then used to build and
        // set up WXPayEntryActivity, and settle lets its handling run.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
        Robolectric.buildActivity(WXPayEntryActivity.class, EduTest.started()).setup();
        EduTest.settle();
    }

    @Test
    public void ordersAreListedWithDetailCountdownAndRefundPage() throws Exception {
        EduTest.signedIn();
        EduTest.send(EducationPath.URL_Order_Add, "goodsId", "1", "goodsType", "1");
        EduTest.send(EducationPath.URL_Order_Add, "goodsId", "1004", "goodsType", "3");
        // Stored index 1 is the order later shown as 已失效 with id 1. Backdating its creation by 31
        // minutes puts it past the 30-minute window that the countdown below runs from.
        JsonObject expired = EduTest.stored("eduOrders", "10002").get(1);
        expired.addProperty("created", System.currentTimeMillis() - 31 * 60 * 1000L);

        EducationOrderListActivity list = EduTest.open(EducationOrderListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_view);
        // Newest first: the unpaid ¥9.90 order, then the expired ¥199.00 one, each with its action
        // label.
        assertEquals("第1讲 主旨大意题\n¥9.90\n待支付\n立即支付\n北京市第一实验中学-全套教材\n¥199.00\n已失效\n再次购买\n", EduTest.texts(rows));
        // Re-buying the expired order creates a third stored order and opens the pay screen.
        EduTest.tap(rows, "再次购买");
        assertEquals(EducationOrderPayActivity.class.getName(), EduTest.started().getComponent().getClassName());
        assertEquals(3, EduTest.stored("eduOrders", "10002").size());
        EduTest.tap(rows, "第1讲 主旨大意题");
        Intent detail = EduTest.started();
        assertEquals(EducationOrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        EducationOrderDetailActivity page = EduTest.open(EducationOrderDetailActivity.class, detail);
        assertEquals("待支付", text(page, R.id.stateLB));
        assertEquals("高一(2班)·英语(2019)", text(page, R.id.classSubTitle));
        // Two seconds after creation a fresh order shows 29 minutes and 50 to 59 seconds left,
        // e.g. 29分58秒; the range allows for time the test itself takes.
        EduTest.wait(Duration.ofSeconds(2));
        assertTrue(text(page, R.id.priceDate2).matches("29分5[0-9]秒"));

        page = EduTest.open(EducationOrderDetailActivity.class, order(EducationOrderDetailActivity.class, 1, 1));
        assertEquals("已失效", text(page, R.id.stateLB));
        // An expired order offers no buy button.
        assertFalse(page.findViewById(R.id.buyBtn).isShown());
        EducationGiveBackAvtivity refund = EduTest.open(EducationGiveBackAvtivity.class, null);
        assertEquals("申请退款", text(refund, R.id.title));
        // The refund page's check button closes the page.
        EduTest.click(refund.findViewById(R.id.checkBtn));
        assertTrue(refund.isFinishing());
    }

    @Test
    public void payingNeedsWeChatAndTheResultStaysUnpaid() throws Exception {
        EduTest.signedIn();
        EduTest.send(EducationPath.URL_Order_Add, "goodsId", "1002", "goodsType", "3");
        EducationOrderPayActivity pay = EduTest.open(EducationOrderPayActivity.class, order(EducationOrderPayActivity.class, 1, 3));
        assertEquals("¥9.90", text(pay, R.id.price2));
        // With WeChat not installed, buying shows the missing-WeChat toast instead of paying.
        EduTest.click(pay.findViewById(R.id.buyBtn));
        assertEquals("您还没有装微信", ShadowToast.getTextOfLatestToast());
        EduTest.click(pay.findViewById(R.id.agreeText));
        assertEquals(EducationPayAgreementActivity.class.getName(), EduTest.started().getComponent().getClassName());
        EducationPayAgreementActivity agreement = EduTest.open(EducationPayAgreementActivity.class, null);
        assertEquals("file:///android_asset/edu_agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

        // errCode -2 is the SDK's user-cancel code; the app shows it in a custom toast view, read
        // through tv_view.
        weChatAnswers(-2);
        assertEquals("取消支付",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_view)).getText().toString());
        // errCode 0 is success, and the entry screen then starts the pay result screen.
        weChatAnswers(0);
        Intent shown = EduTest.started();
        assertEquals(EducationOrderPayResultActivity.class.getName(), shown.getComponent().getClassName());
        EducationOrderPayResultActivity result = EduTest.open(EducationOrderPayResultActivity.class, shown);
        // The result panel stays hidden for ten seconds and shows by twelve, with the success view
        // hidden.
        EduTest.wait(Duration.ofSeconds(10));
        assertFalse(result.findViewById(R.id.payresult).isShown());
        EduTest.wait(Duration.ofSeconds(2));
        assertTrue(result.findViewById(R.id.payresult).isShown());
        assertFalse(result.findViewById(R.id.payresult_suc).isShown());
        EduTest.click(result.findViewById(R.id.checkorder));
        // The check-order button passes on the order's id, 1.
        assertEquals(1, EduTest.started().getIntExtra("orderId", 0));
    }
}
