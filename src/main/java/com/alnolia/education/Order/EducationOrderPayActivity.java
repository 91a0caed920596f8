/*
 * Shows one order's goods and price and lets the user pay for it. The order id and type come from
 * the launching intent. orderType decides which of two goods layouts initViews binds and which
 * branch of loadOrderDetail fills them, so the two must agree. loadOrderDetail fetches the order,
 * and payOrder requests a unified payment order and hands the reply to the WeChat SDK. A local
 * broadcast receiver, registered for the activity's lifetime, then opens the result screen for
 * orderId or shows a cancel toast.
 */
package com.alnolia.education.Order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cnet.HttpClient;
import com.alnolia.education.Base.EducationBaseActivity;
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

import java.util.Locale;

public class EducationOrderPayActivity extends EducationBaseActivity {

    /**
     * Both stay 0 when the intent has no extras, as with startOrderPay; an orderType of 0 selects
     * the class layout.
     */
    private int orderId;
    private int orderType;
    private LinearLayout payLayout;
    private TextView agreeText, priceText, priceTextSecondary, buyButton, episodesText, detailText, classTitle, classSubTitle, classSubTitleExtra;
    private ImageView posterImage, classCoin;
    /**
     * Assigned in the network callback and read inside the runOnUiThread block that follows it.
     */
    private EducationOrderDetail detail;

    private IntentFilter payResultFilter = new IntentFilter("sp_kankan_ticket_pay");
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra counts as failure, so the cancel toast is shown.
            boolean result = intent.getBooleanExtra("result", false);

            if (result) {

                EducationOrderPayResultActivity.startWithOrderId(EducationOrderPayActivity.this, orderId);

            } else {

                KKCToast.showText(3, "取消支付");
            }
        }

    };

    public static void startOrderPay(Context context) {
        context.startActivity(new Intent(context, EducationOrderPayActivity.class));
    }

    public static void startOrderPayForItem(Context context, int orderId, int orderType) {
        Intent intent = new Intent(context, EducationOrderPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initViews runs, because initViews needs orderType to choose
        // which views to bind.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getInt("orderId");
            orderType = extras.getInt("orderType");
        }
        setContentView(R.layout.activity_education_order_pay);

        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, payResultFilter);

        initViews();

        // Started after initViews because its callback writes into the views that initViews binds.
        loadOrderDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("订单支付");

        // Only the views of the chosen layout are bound; the other layout's fields stay null.
        // loadOrderDetail picks its branch from orderType as well. INVISIBLE hides the other
        // layout but keeps its space.
        if (orderType == 1) {
            findViewById(R.id.goodsLayout).setVisibility(View.INVISIBLE);
            posterImage = findViewById(R.id.poster_image);
            detailText = findViewById(R.id.detail);

        } else {
            findViewById(R.id.goodsSchoolLayout).setVisibility(View.INVISIBLE);
            classCoin = findViewById(R.id.classCoin);
            classTitle = findViewById(R.id.classTitle);
            classSubTitle = findViewById(R.id.classSubTitle);
            classSubTitleExtra = findViewById(R.id.classSubTitle2);
        }
        // These three views are bound for both layouts and are filled by both branches of
        // loadOrderDetail.
        episodesText = findViewById(R.id.episodes);
        priceText = findViewById(R.id.price);
        priceTextSecondary = findViewById(R.id.price2);

        buyButton = findViewById(R.id.buyBtn);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder();
            }
        });

        payLayout = findViewById(R.id.payLinear);
        // Inflating with payLayout as parent but attachToRoot false gives the row its layout
        // params; addView then attaches it once.
        View v = LayoutInflater.from(this).inflate(R.layout.item_education_pay_way, payLayout, false);
        payLayout.addView(v);

        agreeText = findViewById(R.id.agreeText);
        // Underlines the agreement link text.
        agreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EducationPayAgreementActivity.start(EducationOrderPayActivity.this);
            }
        });
    }

    /**
     * Same payment flow as the order list, except that it pays for the orderId this screen was
     * opened with.
     */
    private void payOrder() {
        MReqeust request = new MReqeust();
        request.addParam("orderId", orderId);
        request.addParam("payMethod", "W1");
        HttpClient.post("https://edu-api.service.example/pay/unifiedOrder", request, new MCallback() {
            @Override
            public void onStart() {
                showProgressDialog("");
                // Stored in onStart, before the server has answered.
                getSharedPreferences("sp_kankan_ticket_pay", MODE_PRIVATE).edit()
                        .putBoolean("is_ticket_pay", true)
                        .apply();

            }

            @Override
            public void success(String s) {
                EducationWxReturn result = Parsers.getEducationWxReturn(s);

                // A reply that fails to parse, or has no wxReturn part, ends with no message to
                // the user.
                if (null == result) return;

                if (result.getWxReturn() != null) {

                    IWXAPI msgApi = WXAPIFactory.createWXAPI(PhoneKankanApplication.appContext, "YOUR_WECHAT_APP_ID", false);

                    // No PayReq is sent when WeChat is not installed; a toast is shown instead.
                    if (!msgApi.isWXAppInstalled()) {
                        KKToast.showText("您还没有装微信", Toast.LENGTH_SHORT);
                        return;
                    }

                    EducationWxReturn.WxReturnBean wxReturn = result.getWxReturn();
                    PayReq payReq = new PayReq();
                    payReq.appId = wxReturn.getAppid();
                    payReq.partnerId = wxReturn.getPartnerid();
                    payReq.prepayId = wxReturn.getPrepayid();
                    payReq.packageValue = wxReturn.getPackageX();
                    payReq.nonceStr = wxReturn.getNoncestr();
                    // PayReq.timeStamp is a String, so the reply's value is converted with
                    // String.valueOf.
                    payReq.timeStamp = String.valueOf(wxReturn.getTimestamp());
                    payReq.sign = wxReturn.getSign();
                    WxPayHelper.send(payReq);
                }
            }

            @Override
            public void onFinshed() {
                dismissProgressDialog();
            }
        }, false);
    }

    /**
     * Fetches the order by orderId and fills the goods views of whichever layout initViews bound.
     */
    private void loadOrderDetail() {

        MReqeust request = new MReqeust();
        request.addParam("id", orderId);

        HttpClient.post("https://edu-api.service.example/order/web/detail", request, new MCallback() {
            @Override
            public void success(String s) {
                // A response that arrives after the activity has begun finishing is dropped before
                // any view is touched.
                if (isFinishing()) return;

                detail = Parsers.getEducationOrderDetail(s);

                if (detail != null) {
                    // The view updates are posted to the main thread, so they run there whichever
                    // thread success is called on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This branch must match the one in initViews, because the other
                            // layout's fields are null.
                            if (orderType == 1) {
                                detailText.setText(detail.getGoodsName());

                                Glide.with(posterImage.getContext())
                                        .load(detail.getGoodsImg())
                                        .into(posterImage);

                                episodesText.setText("共" + detail.getNumber() + "集");

                            } else {

                                Glide.with(classCoin.getContext())
                                        .load(detail.getGoodsImg())
                                        .into(classCoin);

                                classTitle.setText(detail.getGoodsName());
                                // Builds text of the form grade(class)·subject(year) from the
                                // detail fields.
                                classSubTitle.setText(detail.getGradeName() + "(" + detail.getClassName() + ")·" + detail.getSubject() + "(" + detail.getYear() + ")");
                                classSubTitleExtra.setText(detail.getProvince() + detail.getCity() + "·" + detail.getShcoolName());
                                // Splits the duration into quotient and remainder by 60, each
                                // padded to two digits: 95 gives 01:35 and 605 gives 10:05.
                                String banner_des = String.format(Locale.getDefault(), "%02d:%02d", detail.getDuration() / 60, detail.getDuration() % 60);
                                episodesText.setText(banner_des);

                            }

                            // The same price goes into both price views, each prefixed with ¥.
                            priceText.setText("¥" + detail.getPrice());
                            priceTextSecondary.setText("¥" + detail.getPrice());

                        }
                    });
                }
            }
        });
    }
}
