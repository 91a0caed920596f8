/*
 * Shows one order fetched from the server, switches between a school-materials view and a
 * single-class view by goods type, and drives payment, reordering and a countdown to the payment
 * deadline. onCreate reads the order id and type from the intent, registers a local broadcast
 * receiver for the pay result and requests the detail; the success callback then binds every view
 * through initViews and fills them in. An unpaid order starts a timer that reloads the detail when
 * it ends. pay hands server-signed fields to the WeChat SDK, and the outcome comes back through
 * the local broadcast. orderDetail is shared by all click handlers and stays null until the first
 * load succeeds.
 */
package com.alnolia.education.Order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cnet.HttpClient;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.Mine.Activity.EducationGiveBackAvtivity;
import com.alnolia.education.entity.EducationOrder.EducationOrderDetail;
import com.alnolia.education.entity.EducationOrder.EducationOrderItem;
import com.alnolia.education.entity.EducationOrder.EducationWxReturn;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.Entity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EducationOrderDetailActivity extends EducationBaseActivity {

    /**
     * Starts as the intent extra and is replaced by the id the server returns; pay and the
     * pay-result screen use the current value.
     */
    private int orderId;
    /**
     * 1 selects the school layout and any other value the class layout; each successful load
     * overwrites it with the server's goods type.
     */
    private int orderType;

    /**
     * Null until the detail request succeeds; the school and class click handlers check it before
     * use.
     */
    private EducationOrderDetail orderDetail;
    private TextView stateLabel;
    private ImageView posterImage;
    private TextView detailText;
    private ImageView classCoin;
    private TextView classTitle;
    private TextView classSubTitle;
    private TextView classSubTitle2;
    private TextView episodes;

    private TextView price;
    private TextView orderNumber;
    private TextView createTime;
    private TextView durationLabel;
    private TextView payPeriod;
    private TextView takeBackButton;

    private TextView secondPrice;
    private TextView countdownText;
    /**
     * Created only for an unpaid order still inside its payment window, and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private TextView buyButton;
    private TextView buyMoreButton;

    private ViewGroup schoolLayout;
    private ViewGroup classLayout;

    /**
     * The action string is also the name of the preferences file written in pay().
     */
    private IntentFilter payResultFilter = new IntentFilter("sp_kankan_ticket_pay");
    /**
     * A true result extra opens the result screen for the current orderId; false or a missing
     * extra shows a cancellation toast.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            if(result == true)
            {
                EducationOrderPayResultActivity.startWithOrderId(EducationOrderDetailActivity.this, orderId);
            }
            else
                KKCToast.showText(3, "取消支付");
        }
    };

    /**
     * Sends no extras, so orderId and orderType stay 0 and the detail request goes out with id 0.
     */
    public  static void start(Context context) {
        Intent intent = new Intent(context, EducationOrderDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * orderType only shapes the layout until the server's goods type replaces it after loading.
     */
    public  static void startWithOrder(Context context, int orderId,int orderType) {
        Intent intent = new Intent(context, EducationOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are optional; without them both fields keep their default 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            orderId = bundle.getInt("orderId");
            orderType = bundle.getInt("orderType");
        }

        setContentView(R.layout.activity_education_order_detail);

        // Registered before the request so a pay result is received for as long as the activity
        // lives; it is removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, payResultFilter);

        // Views are not bound here: initViews runs inside the request's success callback, so every
        // view field is null until then.
        loadOrderDetail();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling keeps a pending onFinish from calling loadOrderDetail after the activity is
        // destroyed.
        if(countDownTimer != null)
            countDownTimer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    /**
     * Binds every view and click handler. It runs again on each successful load, which looks up
     * the same views again and replaces their listeners.
     */
    private void initViews()
    {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("订单详情");

        schoolLayout = ((ViewGroup)findViewById(R.id.goodsSchoolLayout));
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderDetail != null)
                    EducationSchoolDetailActivity.start(EducationOrderDetailActivity.this, orderDetail.getGoodsId());
            }
        });
        stateLabel = ((TextView)findViewById(R.id.stateLB));

        posterImage = ((ImageView)findViewById(R.id.poster_image));

        detailText = ((TextView)findViewById(R.id.detail));

        classLayout = (ViewGroup)findViewById(R.id.goodsLayout);
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderDetail != null)
                    EducationClassDetailActivity.launchWithCourse(EducationOrderDetailActivity.this, orderDetail.getGoodsId());
            }
        });
        classCoin = ((ImageView)findViewById(R.id.classCoin));
        classTitle = ((TextView)findViewById(R.id.classTitle));
        classSubTitle = ((TextView)findViewById(R.id.classSubTitle));
        classSubTitle2 = ((TextView)findViewById(R.id.classSubTitle2));
        episodes = ((TextView)findViewById(R.id.episodes));

        // INVISIBLE hides the unused goods layout but keeps its space in the parent.
        if(orderType == 1) {
            classLayout.setVisibility(View.INVISIBLE);
        }
        else {
            schoolLayout.setVisibility(View.INVISIBLE);
        }

        price = ((TextView)findViewById(R.id.price));
        orderNumber=((TextView)findViewById(R.id.bianhaocontent));
        createTime=((TextView)findViewById(R.id.shijiancontent));
        durationLabel = ((TextView)findViewById(R.id.duration));
        payPeriod = ((TextView)findViewById(R.id.durationcontent));
        takeBackButton = ((TextView)findViewById(R.id.takebackBtn));
        takeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EducationGiveBackAvtivity.start(EducationOrderDetailActivity.this);
            }
        });

        secondPrice = ((TextView)findViewById(R.id.price2));
        countdownText = ((TextView)findViewById(R.id.priceDate2));
        buyButton = ((TextView)findViewById(R.id.buyBtn));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        buyMoreButton = ((TextView)findViewById(R.id.buymore));
        buyMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places a new order for the same goods instead of paying this one.
                createOrder();
            }
        });
    }

    /**
     * Posts the goods id and type to the order endpoint. When the result parses to an order item,
     * it opens the pay screen for the new order id. A null parse and a request error both show the
     * same failure toast. It reads orderDetail without a check; the button that calls it is bound
     * only after a load has set it.
     */
    private void createOrder() {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("goodsId", orderDetail.getGoodsId());
        mReqeust.addParam("goodsType", orderDetail.getGoodsType());
        HttpClient.request("https://edu-api.shop.example/order/web/add", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                EducationOrderItem educationOrderItem = Parsers.getEducationOrderItem(result);
                if(educationOrderItem != null) {
                    EducationOrderPayActivity.startOrderPayForItem(EducationOrderDetailActivity.this, educationOrderItem.getId(), orderDetail.getGoodsType());
                }
                else {
                    KKToast.showText("下单失败", 0);
                }
            }

            @Override
            public void cError(Entity c_errorentity, String errorString) {
                KKToast.showText("下单失败", 0);
            }

            @Override
            public void onFinshed() {

            }
        }, false);
    }

    /**
     * Requests the order by orderId. On success it overwrites orderId and orderType with the
     * server values and only then binds and fills the views. Only success and no error callback is
     * overridden here, so no code in this class reacts to a failed request or a null parse.
     */
    private void loadOrderDetail()
    {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("id", orderId);
        HttpClient.request("https://edu-api.shop.example/order/web/detail", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                orderDetail = Parsers.getEducationOrderDetail(result);
                if(orderDetail != null)
                {
                    orderId = orderDetail.getId();
                    orderType = orderDetail.getGoodsType();
                    // Must come before any view field is used below, because the views are bound
                    // only here.
                    initViews();

                    if(orderType == 1) {
                        classLayout.setVisibility(View.INVISIBLE);
                    }
                    else {
                        schoolLayout.setVisibility(View.INVISIBLE);
                    }

                    // Goods type 1 is shown as a school materials pack with a poster and an
                    // episode count; every other type as a single class with title and subtitles.
                    if(orderDetail.getGoodsType() == 1)
                    {
                        classLayout.setVisibility(View.INVISIBLE);
                        schoolLayout.setVisibility(View.VISIBLE);
                        detailText.setText(orderDetail.getProvince() + orderDetail.getCity() + "·" + orderDetail.getShcoolName() + "-全套教材");
                        Glide.with(posterImage.getContext())
                                .load(orderDetail.getGoodsImg())
                                .into(posterImage);
                        episodes.setText("共" + orderDetail.getNumber() + "集");
                    }
                    else {
                        schoolLayout.setVisibility(View.INVISIBLE);
                        classLayout.setVisibility(View.VISIBLE);
                        Glide.with(classCoin.getContext())
                                .load(orderDetail.getGoodsImg())
                                .into(classCoin);
                        classTitle.setText(orderDetail.getGoodsName());
                        classSubTitle.setText(orderDetail.getGradeName() + "(" +
                                orderDetail.getClassName() + ")·" + orderDetail.getSubject() + "(" +
                                orderDetail.getYear() + ")");
                        classSubTitle2.setText(orderDetail.getProvince() + orderDetail.getCity() +
                                "·" + orderDetail.getShcoolName());
                        // Duration is split by 60 into two-digit fields; for example, 125 gives
                        // 02:05.
                        String episodeText = String.format(Locale.getDefault(), "%02d:%02d",
                                orderDetail.getDuration() / 60, orderDetail.getDuration() % 60);
                        episodes.setText(episodeText);
                    }

                    // server status "1" is a completed payment, "2" an expired order
                    int order_status = -1;
                    // Maps the server status string to the local display state: 0 stays 0, 1
                    // becomes 2, 2 becomes 1 and 3 stays 3. Any other string leaves -1, so no
                    // branch of the next switch runs and the status views keep their earlier
                    // visibility.
                    switch (orderDetail.getOrderStatus())
                    {
                        case "0":
                            order_status = 0;
                            break;
                        case "1":
                            order_status = 2;
                            break;
                        case "2":
                            order_status = 1;
                            break;
                        case "3":
                            order_status = 3;
                            break;
                    }
                    switch (order_status)
                    {
                        case 0:
                            stateLabel.setText("待支付");
                            stateLabel.setTextColor(getResources().getColor(R.color.color99));
                            durationLabel.setVisibility(View.GONE);
                            payPeriod.setVisibility(View.GONE);
                            takeBackButton.setVisibility(View.GONE);
                            secondPrice.setVisibility(View.VISIBLE);
                            countdownText.setVisibility(View.VISIBLE);
                            buyButton.setVisibility(View.VISIBLE);
                            buyMoreButton.setVisibility(View.GONE);
                            // Only the unpaid state starts the countdown; startCountdown reads
                            // orderDetail, which is already set at this point.
                            startCountdown();
                            break;
                        case 1:
                            stateLabel.setText("已失效");
                            stateLabel.setTextColor(getResources().getColor(R.color.colorF33));
                            durationLabel.setVisibility(View.GONE);
                            payPeriod.setVisibility(View.GONE);
                            takeBackButton.setVisibility(View.GONE);
                            secondPrice.setVisibility(View.GONE);
                            countdownText.setVisibility(View.GONE);
                            buyButton.setVisibility(View.GONE);
                            buyMoreButton.setVisibility(View.GONE);
                            break;
                        case 2:
                            stateLabel.setText("交易成功");
                            stateLabel.setTextColor(getResources().getColor(R.color.colorF70));
                            durationLabel.setVisibility(View.VISIBLE);
                            payPeriod.setVisibility(View.VISIBLE);
                            takeBackButton.setVisibility(View.VISIBLE);
                            secondPrice.setVisibility(View.GONE);
                            countdownText.setVisibility(View.GONE);
                            buyButton.setVisibility(View.GONE);
                            buyMoreButton.setVisibility(View.GONE);
                            break;
                        // Shows the same label and colour as state 2 but hides the paid period and
                        // the take-back button.
                        case 3:
                            stateLabel.setText("交易成功");
                            stateLabel.setTextColor(getResources().getColor(R.color.colorF70));
                            durationLabel.setVisibility(View.GONE);
                            payPeriod.setVisibility(View.GONE);
                            takeBackButton.setVisibility(View.GONE);
                            secondPrice.setVisibility(View.GONE);
                            countdownText.setVisibility(View.GONE);
                            buyButton.setVisibility(View.GONE);
                            buyMoreButton.setVisibility(View.GONE);
                            break;
                    }

                    price.setText("¥" + orderDetail.getPrice());
                    orderNumber.setText(orderDetail.getOrderNo());
                    createTime.setText(orderDetail.getCtime());
                    // The period uses the first 10 characters of each timestamp, its date part in
                    // the yyyy-MM-dd HH:mm:ss form that startCountdown parses. Each part is added
                    // only when present, so a missing pay time leaves just the joiner and the end
                    // date.
                    String period = "";
                    if(orderDetail.getPayTime() != null)
                    {

                        period += orderDetail.getPayTime().substring(0, 10);
                    }
                    if(orderDetail.getEndTime() != null)
                    {
                        period += "至" + orderDetail.getEndTime().substring(0, 10);
                    }
                    payPeriod.setText(period);
                }
            }
        });
    }

    /**
     * Works out how much of the payment window is left from mtime and counts it down once a
     * second. A null or empty mtime returns with nothing changed. An unparseable or already
     * expired mtime hides the second price and the countdown text. Otherwise a new timer is stored
     * in countDownTimer and started.
     */
    private void startCountdown()
    {
        if(orderDetail.getMtime() == null || orderDetail.getMtime().length() <= 0)
            return;
        // Parsed in the device's default time zone; a string that does not start with this pattern
        // throws ParseException and leaves date null.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(orderDetail.getMtime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        if(date == null)
        {
            secondPrice.setVisibility(View.INVISIBLE);
            countdownText.setVisibility(View.INVISIBLE);
            return;
        }

        // an unpaid order stays payable for 30 minutes after its last modification
        long neds = date.getTime() + 30 * 60 * 1000 - now.getTime();
        // For example, an mtime 10 minutes ago gives 1,800,000 - 600,000 = 1,200,000 ms left, so
        // the timer runs; an mtime 40 minutes ago gives a negative value and the row is hidden.
        if(neds < 0)
        {
            secondPrice.setVisibility(View.INVISIBLE);
            countdownText.setVisibility(View.INVISIBLE);
            return ;
        }
        countDownTimer = new CountDownTimer(neds, 1000) {
            @Override
            public void onTick(long l) {
                // The remaining milliseconds are cut to whole seconds, so 1,199,400 ms gives d =
                // 1199, shown as 19 minutes 59 seconds. Minutes are not wrapped, but the window
                // keeps them at 30 or below.
                int d = (int)(l / 1000);
                int min =  d / 60;
                int sec =  d % 60;
                String time = String.format(Locale.getDefault(), "%02d分%02d秒", min ,sec);
                countdownText.setText(time);
            }

            @Override
            public void onFinish() {
                // When the window closes, the detail is reloaded so the server's new status
                // redraws the screen; this runs initViews again as well.
                loadOrderDetail();
            }
        };
        countDownTimer.start();
    }

    /**
     * Asks the server for a unified order with pay method W1 and passes the signed fields it
     * returns to WxPayHelper. The payment outcome arrives later through payResultReceiver, not
     * through this callback.
     */
    private void pay()
    {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("orderId", orderId);
        mReqeust.addParam("payMethod", "W1");
        HttpClient.request("https://edu-api.shop.example/pay/unifiedOrder",
                mReqeust, new MCallback(){

                    @Override
                    public void onStart() {
                        showProgressDialog("");
                        // Writes is_ticket_pay = true before the request goes out, into the
                        // preferences file named like the broadcast action; nothing in this class
                        // resets it.
                        getSharedPreferences("sp_kankan_ticket_pay", Context.MODE_PRIVATE).edit().putBoolean("is_ticket_pay", true).apply();
                    }

                    @Override
                    public void success(String result) {
                        EducationWxReturn educationWxReturn = Parsers.getEducationWxReturn(result);
                        // A null parse or a missing wxReturn ends without a message; onFinshed
                        // still dismisses the progress dialog.
                        if (educationWxReturn != null && educationWxReturn.getWxReturn() != null) {
                            IWXAPI api = WXAPIFactory.createWXAPI(PhoneKankanApplication.appContext, "YOUR_WX_APP_ID", false);
                            // When the client app is not installed, the request stops here with a
                            // toast and no pay request is sent.
                            if (!api.isWXAppInstalled()) {
                                KKToast.showText("您还没有装微信", Toast.LENGTH_SHORT);
                                return;
                            }

                            EducationWxReturn.WxReturnBean wxReturnBean = educationWxReturn.getWxReturn();
                            PayReq req = new PayReq();
                            req.appId = wxReturnBean.getAppid();
                            req.partnerId = wxReturnBean.getPartnerid();
                            req.prepayId = wxReturnBean.getPrepayid();
                            req.packageValue = wxReturnBean.getPackageX();
                            req.nonceStr = wxReturnBean.getNoncestr();
                            // PayReq takes the timestamp as a string, so the numeric value is
                            // converted.
                            req.timeStamp = String.valueOf(wxReturnBean.getTimestamp());
                            req.sign = wxReturnBean.getSign();
                            WxPayHelper.send(req);
                        }
                    }

                    @Override
                    public void onFinshed() {
                        // Closes the dialog opened in onStart.
                        dismissProgressDialog();
                    }
                }, false
        );
    }
}
