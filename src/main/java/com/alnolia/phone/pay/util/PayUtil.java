package com.alnolia.phone.pay.util;

import android.app.Activity;
import android.content.Intent;

import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.data.pay.VipProduct;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.WXOrderInfoVo;
import com.alnolia.phone.pay.alipay.AlixId;
import com.alnolia.phone.pay.ui.PayWaysFragment;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.KKCToast;
import com.cnet.HttpClient;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starting a payment and telling the registered listeners when one went through. A payment is an order of the pay
 * service handed to WeChat; whether it was paid is then asked of the pay service.
 */
public class PayUtil {
    private static final CopyOnWriteArrayList<PayResultListener> listeners = new CopyOnWriteArrayList<PayResultListener>();

    public static void registerPayListener(PayResultListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregisterPayListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    public static void notifyPayResult(AlixId.AlixPayType type, Object obj) {
        for (PayResultListener listener : listeners) {
            listener.onPayResult(type, obj);
        }
    }

    /** Opens the pay page for becoming a VIP (movie: the film that led there, may be null). */
    public static void startVipPay(Activity activity, Movie movie) {
        activity.startActivity(payPage(activity, movie));
    }

    /** Opens the pay page for buying one movie's product. */
    public static void startMoviePay(Activity activity, Movie movie, int subMovieId, VipProduct.Product product) {
        activity.startActivity(payPage(activity, movie).putExtra("submovie_id", subMovieId).putExtra("product", product));
    }

    private static Intent payPage(Activity activity, Movie movie) {
        return new Intent(activity, KankanToolbarFragmentActivity.class)
                .putExtra("intent_fragment_name", PayWaysFragment.class.getName()).putExtra("movie", movie);
    }

    /** Fen as yuan with two decimals: 1999 gives "19.99". */
    public static String formatPrice(long fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * Places an order (productId; months for a VIP plan) and hands it to WeChat; then asks whether it was paid and
     * tells the listeners when it was.
     */
    public static void wxPay(final AlixId.AlixPayType type, int productId, int months, final Object obj) {
        MReqeust request = new MReqeust();
        request.addParam("productId", productId);
        request.addParam("months", months);
        request.addParam("payWay", "wx");
        HttpClient.request(Globe.UNIFIEDORDER, request, new MCallback() {
            @Override
            public void success(String data) {
                WXOrderInfoVo order = Parsers.getWXOderInfo(data);
                if (order == null) {
                    return;
                }
                PayReq req = new PayReq();
                req.appId = order.getAppId();
                req.partnerId = order.getPartnerId();
                req.prepayId = order.getPrepayId();
                req.nonceStr = order.getNonceStr();
                req.timeStamp = order.getTimeStamp();
                req.packageValue = order.getPackageValue();
                req.sign = order.getSign();
                if (!WxPayHelper.send(req)) {
                    KKCToast.showText(1, "未能打开微信支付");
                }
                queryPaid(type, order.getOrderId(), obj);
            }

            @Override
            public void cError(Entity entity, String message) {
                KKCToast.showText(1, message);
            }
        });
    }

    private static void queryPaid(final AlixId.AlixPayType type, String orderId, final Object obj) {
        MReqeust request = new MReqeust();
        request.addParam("orderId", orderId);
        HttpClient.request(Globe.QUERY_PAY_STATUS, request, new MCallback() {
            @Override
            public void success(String data) {
                if (Parsers.getPayStatus(data)) {
                    notifyPayResult(type, obj);
                } else {
                    KKCToast.showText(1, "支付未完成");
                }
            }
        });
    }
}
