/*
 * Shows a paged list of education orders, optionally limited to one school, and lets each row open
 * its order, open its goods, pay for it, or buy again. loadOrders fetches one page per
 * pull-to-refresh or load-more gesture and collects the rows in orderItems, which is the list the
 * adapter renders. A pay tap stores the order id and asks the server for a unified payment order,
 * then hands the reply to the WeChat SDK. A buy tap stores the row, creates a new order and opens
 * EducationOrderPayActivity for it. A local broadcast receiver lives from onCreate to onDestroy
 * and reports the payment outcome for the stored order id.
 */
package com.alnolia.education.Order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.Mine.Fragment.EducationNoResultFragment;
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

import java.util.ArrayList;

public class EducationOrderListActivity extends EducationBaseActivity {

    /**
     * Number of pages loaded so far: loadOrders sends pageIndex*pageSize as the offset, increments
     * it after each non-null page, and a refresh resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Used only to compute the offset; the page size itself is not sent with the request.
     */
    private int pageSize = 10;
    private OrderAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * The adapter holds this same instance, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private ArrayList<EducationOrderItem> orderItems = new ArrayList<>();
    /**
     * Action of the local broadcast that carries the payment outcome; the same string names the
     * preferences file written in payOrder.
     */
    private IntentFilter payResultFilter = new IntentFilter("sp_kankan_ticket_pay");
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra counts as failure, so any broadcast without a true result shows the
            // cancel toast.
            boolean result = intent.getBooleanExtra("result", false);

            if (result) {

                // selectedOrderId is read when the broadcast arrives, so the result screen opens
                // for the order whose pay button was tapped last.
                EducationOrderPayResultActivity.startWithOrderId(EducationOrderListActivity.this, selectedOrderId);

            } else {

                KKCToast.showText(3, "取消支付");
            }
        }

    };
    /**
     * Set by onPayClick just before payOrder runs, and read again later by the broadcast receiver.
     */
    private int selectedOrderId;
    /**
     * Set by onBuyClick; createOrder reads its goods id and type when it builds the request and
     * again when the response arrives.
     */
    private EducationOrderItem selectedItem;
    /**
     * 0 means no filter: getLongExtra returns 0 when startOrderList omits the extra, and
     * loadOrders adds the schoolId parameter only when it is non-zero.
     */
    private long schoolId;

    public static void startOrderList(Context context) {
        context.startActivity(new Intent(context, EducationOrderListActivity.class));
    }

    public static void startOrderListForSchool(Context context, long schoolId) {
        Intent intent = new Intent(context, EducationOrderListActivity.class);
        intent.putExtra("schoolId", schoolId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_order_list);
        schoolId = getIntent().getLongExtra("schoolId", 0);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, payResultFilter);

        initViews();

        // The first load is a refresh, so pageIndex starts at 0 and the list is cleared when the
        // response arrives.
        loadOrders(true);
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
        title.setText("我的订单");

        // The empty-state fragment is added hidden, and loadOrders shows or hides it after each
        // parsed response.
        noResultFragment = EducationNoResultFragment.newInstance(1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.noResultFrag, noResultFragment);
        transaction.hide(noResultFragment);
        transaction.commit();

        recyclerView = findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter(orderItems);
        adapter.setItemListener(new OrderAdapter.OrderItemListener() {
            @Override
            public void onItemClick(int position) {
                EducationOrderItem entity = orderItems.get(position);
                // A null goods type falls back to 0 before the detail screen is opened.
                int type = 0;
                if(entity.getGoodsType() != null){
                    type = Integer.parseInt(entity.getGoodsType());
                }

                EducationOrderDetailActivity.startWithOrder(EducationOrderListActivity.this, entity.getId(), type);
            }

            @Override
            public void onGoodsClick(int position) {
                EducationOrderItem entity = orderItems.get(position);
                // Goods type "1" opens the school detail; any other value, including null, opens
                // the class detail.
                if ("1".equals(entity.getGoodsType())) {
                    EducationSchoolDetailActivity.start(EducationOrderListActivity.this, entity.getGoodsId());
                } else {
                    EducationClassDetailActivity.launchWithCourse(EducationOrderListActivity.this, entity.getGoodsId());
                }
            }

            @Override
            public void onPayClick(int position) {
                EducationOrderItem entity = orderItems.get(position);

                // The id goes into a field rather than a parameter because both payOrder and the
                // payment-result receiver read it.
                selectedOrderId = entity.getId();
                payOrder();
            }

            @Override
            public void onBuyClick(int position) {
                EducationOrderItem entity = orderItems.get(position);

                selectedItem = entity;

                if ("1".equals(entity.getGoodsType())) {
                    createOrder();
                } else {
                    createOrder();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh reloads from the first page; load-more appends the page at the current
        // pageIndex.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadOrders(true);
            }

            @Override
            public void onLoadMore() {
                loadOrders(false);
            }
        });
    }

    EducationNoResultFragment noResultFragment;

    /**
     * Fetches one page and merges it into orderItems. Example: after two parsed pages pageIndex is
     * 2, so load-more sends offset 20. A refresh first resets pageIndex to 0, sends offset 0, and
     * its response clears the old rows before adding the new ones.
     */
    private void loadOrders(boolean isRefresh) {

        if (isRefresh) {
            pageIndex = 0;
        }

        MReqeust request = new MReqeust();
        request.addParam("offset", "" + (pageIndex*pageSize));
        if (schoolId != 0) {
            request.addParam("schoolId", schoolId + "");
        }

        HttpClient.post("https://edu-api.service.example/order/web/page/list", request, new MCallback() {
            @Override
            public void success(String s) {

                ArrayList<EducationOrderItem> items = Parsers.getEducationOrders(s);
                // A null parse result leaves the list, the empty view and pageIndex unchanged, so
                // the next load-more asks for the same offset again.
                if(items != null){
                    if (pageIndex == 0) {
                        orderItems.clear();
                    }

                    // Load-more stays enabled only when this page's item count equals the first
                    // value of Parsers.getPageInfo; any other count disables it.
                    recyclerView.setLoadingMoreEnabled(items.size() == Parsers.getPageInfo(s)[0]);

                    orderItems.addAll(items);

                    // commitAllowingStateLoss is used because this callback can arrive after the
                    // activity has saved its state, where a plain commit would throw.
                    if(orderItems.size() <= 0){
                        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.show(noResultFragment);
                        ft.commitAllowingStateLoss();
                    }
                    else {
                        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.hide(noResultFragment);
                        ft.commitAllowingStateLoss();
                    }

                    adapter.notifyDataSetChanged();

                    pageIndex++;
                }
            }

            @Override
            public void onFinshed() {
                // Clears the XRecyclerView's refresh and load-more states so that a later gesture
                // can start another load.
                recyclerView.reset();
            }
        });
    }

    /**
     * Requests a unified payment order for selectedOrderId. If the reply carries payment
     * parameters, they go to the WeChat SDK through WxPayHelper, and the outcome arrives later
     * through payResultReceiver.
     */
    private void payOrder() {
        MReqeust request = new MReqeust();
        request.addParam("orderId", selectedOrderId);
        request.addParam("payMethod", "W1");
        HttpClient.post("https://edu-api.service.example/pay/unifiedOrder", request, new MCallback() {
            @Override
            public void onStart() {
                showProgressDialog("");
                // The flag is written in onStart, before the server has answered.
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

                    // Checked before the PayReq is built, so nothing is sent when WeChat is
                    // missing; the user gets a toast instead.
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
     * Creates a new order for selectedItem's goods and opens the pay screen for the returned order
     * id. Both a null parse result and an error callback show the same failure toast.
     */
    private void createOrder() {
        MReqeust request = new MReqeust();
        request.addParam("goodsId", selectedItem.getGoodsId());
        request.addParam("goodsType", selectedItem.getGoodsType());
        HttpClient.post("https://edu-api.service.example/order/web/add", request, new MCallback() {
            @Override
            public void success(String s) {
                EducationOrderItem result = Parsers.getEducationOrderItem(s);
                if (null == result) {
                    KKToast.showText("下单失败", Toast.LENGTH_SHORT);
                } else {
                    String goodsType = selectedItem.getGoodsType();
                    // The goods type string becomes the pay screen's orderType, with null mapped
                    // to 0; a type of 1 selects that screen's school layout.
                    EducationOrderPayActivity.startOrderPayForItem(EducationOrderListActivity.this, result.getId(), goodsType != null ? Integer.parseInt(goodsType) : 0);
                }
            }

            @Override
            public void cError(Entity error, String errMsg) {
                KKToast.showText("下单失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinshed() {
            }
        }, false);
    }
}
