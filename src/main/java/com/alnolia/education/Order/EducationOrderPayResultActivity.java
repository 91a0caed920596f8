/*
 * Shows the outcome of an education order payment by polling the order-detail endpoint until the
 * order's status is "1" or the retry limit is reached. onCreate schedules the first poll two
 * seconds after launch through PayResultHandler, which holds the activity weakly and calls
 * loadOrderStatus for every message whatever its what value. loadOrderStatus reschedules itself
 * through the same handler and shares retryCount and orderDetail with the click listeners. The
 * retry button calls requestWxPay, which fetches WeChat prepay parameters and hands a PayReq to
 * WxPayHelper. The payment outcome returns as a local broadcast that resets retryCount and
 * restarts polling, and only one of the two result view groups is revealed at a time.
 */
package com.alnolia.education.Order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.alnolia.education.Base.ActivityTracker;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.entity.EducationOrder.EducationOrderDetail;
import com.alnolia.education.entity.EducationOrder.EducationWxReturn;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.pay.util.WxPayHelper;
import com.alnolia.phone.util.KKCToast;
import com.alnolia.phone.util.KKToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiangchao.kankan.R;

import java.lang.ref.WeakReference;

/**
 * 微信支付后显示“正在查询支付结果”，延时查询订单状态，按订单状态显示支付成功或支付失败的控件
 * 点击【重试】重新发起微信支付，支付回调后再次查询订单状态
 */
public class EducationOrderPayResultActivity extends EducationBaseActivity {

    /**
     * Read from the "orderId" extra; when the screen is opened through start(), which adds no
     * extras, it keeps the int default 0 and that value is sent in every request.
     */
    private int orderId;
    /**
     * Replaced by each poll's parsed response and read by the "watch now" and "check order"
     * listeners, so those buttons act on the latest poll.
     */
    private EducationOrderDetail orderDetail;
    private Handler handler;
    /**
     * Number of re-polls since polling last (re)started; loadOrderStatus stops rescheduling once
     * it reaches 3.
     */
    private int retryCount;
    private Boolean paidFlag;
    ImageView sucCoinImage;
    TextView resultSucText;
    TextView watchNowSucText;
    ImageView coinImage;
    TextView resultText;
    TextView detailText;
    TextView retryText;
    TextView checkOrderText;
    TextView checkOrderSucText;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so only
     * broadcasts sent inside this app through that manager reach the receiver.
     */
    private IntentFilter resultFilter = new IntentFilter("sp_kankan_ticket_pay");
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "result" extra defaults to false and is handled as a
            // cancelled payment.
            boolean result = intent.getBooleanExtra("result", false);
            if (result) {
                hideAllViews();
                showProgressDialog("\u6b63\u5728\u67e5\u8be2\u652f\u4ed8\u7ed3\u679c");
                // Reset so that the new payment gets the full set of polls, the first one three
                // seconds from now.
                retryCount = 0;
                handler.sendEmptyMessageDelayed(1, 3000);
            } else {
                KKCToast.showText(3, "\u53d6\u6d88\u652f\u4ed8");
            }
        }
    };

    /**
     * Adds no orderId extra, so orderId stays 0 for screens opened this way.
     */
    public static void start(Context context) {
        Intent to = new Intent(context, EducationOrderPayResultActivity.class);
        context.startActivity(to);
    }

    public static void startWithOrderId(Context context, int orderId) {
        Intent to = new Intent(context, EducationOrderPayResultActivity.class);
        to.putExtra("orderId", orderId);
        context.startActivity(to);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null when the intent carries no extras, so the guard leaves orderId at 0
        // instead of throwing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getInt("orderId");
        }
        setContentView(R.layout.activity_education_pay_result);
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, resultFilter);
        initViews();

        //显示“正在查询支付结果”
        showProgressDialog("\u6b63\u5728\u67e5\u8be2\u652f\u4ed8\u7ed3\u679c");
        handler = new PayResultHandler(this);
        // First poll uses what 0 and later ones use what 1; the handler ignores what, so both lead
        // to the same loadOrderStatus call.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; the title bar's back icon also routes here, so both
        // exits go through ActivityTracker.finishActivities(2).
        ActivityTracker.finishActivities(2);
    }


    private static class PayResultHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while delayed messages are pending; once
         * it is gone, a message does nothing and polling stops.
         */
        WeakReference<EducationOrderPayResultActivity> activityRef;

        public PayResultHandler(EducationOrderPayResultActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EducationOrderPayResultActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadOrderStatus();
            }
        }
    }

    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.title);
        titleText.setText("\u652f\u4ed8\u7ed3\u679c");
        sucCoinImage = findViewById(R.id.paycoin_suc);
        resultSucText = findViewById(R.id.payresult_suc);
        watchNowSucText = findViewById(R.id.watchnow_suc);
        watchNowSucText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsType 1 opens the school detail screen and any other value opens the class
                // detail screen, both keyed by the goods id from the latest poll.
                if (orderDetail.getGoodsType() == 1) {
                    EducationSchoolDetailActivity.start(EducationOrderPayResultActivity.this, orderDetail.getGoodsId());
                } else {
                    EducationClassDetailActivity.launchWithCourse(EducationOrderPayResultActivity.this, orderDetail.getGoodsId());
                }
            }
        });
        coinImage = findViewById(R.id.paycoin);
        resultText = findViewById(R.id.payresult);
        detailText = findViewById(R.id.paydetail);
        retryText = findViewById(R.id.payretry);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWxPay();
            }
        });
        checkOrderText = findViewById(R.id.checkorder);
        checkOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EducationOrderDetailActivity.startWithOrder(EducationOrderPayResultActivity.this, orderDetail.getId(), orderDetail.getGoodsType());
            }
        });
        checkOrderSucText = findViewById(R.id.checkorder_suc);
        checkOrderSucText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EducationOrderDetailActivity.startWithOrder(EducationOrderPayResultActivity.this, orderDetail.getId(), orderDetail.getGoodsType());
            }
        });

        // Every result view starts hidden while the progress dialog shown in onCreate is up.
        hideAllViews();
    }

    /**
     * Called before a new round of polling so that a result from an earlier round does not stay on
     * screen.
     */
    private void hideAllViews() {
        sucCoinImage.setVisibility(View.GONE);
        resultSucText.setVisibility(View.GONE);
        watchNowSucText.setVisibility(View.GONE);
        coinImage.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        checkOrderSucText.setVisibility(View.GONE);
        checkOrderText.setVisibility(View.GONE);
    }

    /**
     * Reveals one group without hiding the other; it relies on hideAllViews having run first,
     * which initViews and the broadcast receiver do.
     */
    private void showResultViews(boolean paidSuc) {

        if (paidSuc) {
            sucCoinImage.setVisibility(View.VISIBLE);
            resultSucText.setVisibility(View.VISIBLE);
            watchNowSucText.setVisibility(View.VISIBLE);
            checkOrderSucText.setVisibility(View.VISIBLE);
        } else {
            coinImage.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
            checkOrderText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server to create a WeChat payment ("W1") for orderId; the outcome arrives later
     * through resultReceiver, not through this callback.
     */
    private void requestWxPay() {
        MReqeust request = new MReqeust();
        request.addParam("orderId", orderId);
        request.addParam("payMethod", "W1");
        HttpClient.requestWithFlag("https://edu-api.service.example/pay/unifiedOrder", request, new MCallback() {
            @Override
            public void success(String res) {
                EducationWxReturn wxReturnBean = Parsers.getEducationWxReturn(res);
                // If the response is missing or has no wxReturn, no payment is sent and the only
                // visible effect is the dialog from onStart being dismissed in onFinshed.
                if (wxReturnBean != null && wxReturnBean.getWxReturn() != null) {
                    String appid = "WX_APP_ID_PLACEHOLDER";
                    IWXAPI api = WXAPIFactory.createWXAPI(PhoneKankanApplication.appContext, appid, false);
                    // Without the WeChat app there is nothing to launch, so the user gets a toast
                    // and no PayReq is built.
                    if (!api.isWXAppInstalled()) {
                        KKToast.showText("\u60a8\u8fd8\u6ca1\u6709\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT);
                    } else {
                        EducationWxReturn.WxReturnBean wxReturn = wxReturnBean.getWxReturn();
                        PayReq request = new PayReq();
                        request.appId = wxReturn.getAppid();
                        request.partnerId = wxReturn.getPartnerid();
                        request.prepayId = wxReturn.getPrepayid();
                        request.packageValue = wxReturn.getPackageX();
                        request.nonceStr = wxReturn.getNoncestr();
                        // PayReq carries every field as a String, so the numeric timestamp is
                        // converted.
                        request.timeStamp = String.valueOf(wxReturn.getTimestamp());
                        request.sign = wxReturn.getSign();
                        WxPayHelper.send(request);
                    }
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("");
                // The flag is written before the request goes out and this class never clears it.
                SharedPreferences sp = getSharedPreferences("sp_kankan_ticket_pay", Context.MODE_PRIVATE);
                sp.edit().putBoolean("is_ticket_pay", true).apply();
            }

            @Override
            public void onFinshed() {
                dismissProgressDialog();
            }
        }, false);
    }

    /**
     * Polls the order detail. With retryCount starting at 0, an unpaid order is re-queried while
     * the count goes 0→1→2→3, and at 3 the failure views appear. That is four requests in all, at
     * about 2, 5, 8 and 11 seconds after launch, plus network time.
     */
    private void loadOrderStatus() {
        MReqeust request = new MReqeust();
        request.addParam("id", orderId);
        HttpClient.request("https://edu-api.service.example/order/web/detail", request, new MCallback() {
            @Override
            public void success(String jsonStr) {
                // Overwritten on every poll. If parsing yields null, polling continues up to the same
                // limit; after that the not-paid views are shown.
                orderDetail = Parsers.getEducationOrderDetail(jsonStr);
                if (orderDetail != null) {
                    if (orderDetail.getOrderStatus().equals("1")) {//已支付
                        showResultViews(true);
                        dismissProgressDialog();
                    } else {
                        //订单未成功,延时3s查询
                        if (retryCount >= 3) {
                            showResultViews(false);
                            dismissProgressDialog();
                        } else {
                            retryCount++;
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    }
                } else if (retryCount >= 3) {
                    showResultViews(false);
                    dismissProgressDialog();
                } else {
                    retryCount++;
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        });
    }
}
