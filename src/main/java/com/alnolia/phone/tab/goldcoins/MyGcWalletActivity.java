/*
 * Shows the gold coin wallet: a list whose header holds the user's balance, today's and total
 * coins and the exchange note, followed by paged exchange records. onCreate builds the views and
 * wires the listeners, then starts two independent requests: one fills the header fields and one
 * adds records. The records list is shared with the adapter, so each page is appended to it in
 * place and the adapter is then told to refresh. Header TextViews must be bound before initData
 * runs, because initData writes to them straight away.
 */
package com.alnolia.phone.tab.goldcoins;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.GcExchangeRecord;
import com.alnolia.phone.data.request.vos.GoldCoinsUserInfoVo;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.tab.goldcoins.adapter.GcRecordAdapter;
import com.alnolia.phone.tab.my.getcash.GetCashActivity;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 金币钱包
 **/

public class MyGcWalletActivity extends KankanBaseStartupActivity implements View.OnClickListener {

    /**
     * The same list instance is passed to the adapter and is only cleared and appended, never
     * reassigned, so the adapter keeps seeing its current contents.
     */
    private ArrayList<GcExchangeRecord> records = new ArrayList<>();
    private TextView tvNotes, tvTodayGc, tvAllGc, tvGetMoney, tvCurGc, tvMoney;
    private GcRecordAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * Zero-based number of the next page to request; it advances only after a page parses
     * successfully.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gc_wallet);
        initViews();
        initData();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrv_view);
        final LinearLayoutManager empty = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(empty);
        recyclerView.setPullRefreshEnabled(false);

        // Inflated with the list as parent but not attached, so the header gets layout params from
        // the list before addHeaderView adds it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_gc_wallet_top_info, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        bindHeaderViews(headerView);

        adapter = new GcRecordAdapter(records);
        recyclerView.setAdapter(adapter);
        // Listeners are attached last because tvGetMoney is only assigned in bindHeaderViews.
        initListeners();
    }

    private void initData() {
        int rate = GoldCoinsManager.getInstance().getExchangeRate();
        // For example, a rate of 100 produces the note "注：100金币=1元".
        tvNotes.setText("注：" + rate + "金币=1元");

        loadUserInfo();
        loadRecords(true);
    }

    private void bindHeaderViews(View headerView) {
        tvNotes = (TextView) headerView.findViewById(R.id.tv_notes);
        tvTodayGc = (TextView) headerView.findViewById(R.id.tv_today_gc);
        tvAllGc = (TextView) headerView.findViewById(R.id.tv_all_gc);
        tvGetMoney = (TextView) headerView.findViewById(R.id.tv_getmoney);
        tvCurGc = (TextView) headerView.findViewById(R.id.tv_cur_gc);
        tvMoney = (TextView) headerView.findViewById(R.id.tv_money);
    }

    private void initListeners() {
        tvGetMoney.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRecords(true);
            }

            @Override
            public void onLoadMore() {
                loadRecords(false);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_getmoney:
                startActivity(new Intent(this, GetCashActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 从服务器分页加载金币记录
     *
     * @param isRefresh 是否从第一页重新加载
     */
    private void loadRecords(final boolean isRefresh) {
        // A refresh restarts at page 0; the success callback then sees pageIndex 0 and clears the
        // old records before adding the new ones.
        if (isRefresh) {
            pageIndex = 0;
        }
        MReqeust request = new MReqeust();
        // Pages hold 10 records, so pageIndex 2 requests offset 20 with limit 10.
        request.addParam("offset", pageIndex * 10);
        request.addParam("limit", 10);
        request.addParam("recordType", 0);
        request.addParam("sign", request.getSigned("/gold/user/goldRecord"));
        HttpClient.execute("https://rebate-api.service.example/gold/user/goldRecord", request, new MCallback() {
            @Override
            public void onFinshed() {
                // Runs once the request ends, resetting the list's loading state whether or not
                // data arrived.
                recyclerView.reset();
            }

            @Override
            public void success(final String response) {
                ArrayList<GcExchangeRecord> data = Parsers.getExchangeRecords(response);
                // An unparseable response leaves the list and pageIndex untouched, so the next
                // load-more asks for the same page again.
                if (data == null) {
                    return;
                }
                if (pageIndex == 0) {
                    records.clear();
                }
                // Load-more stays enabled only while a full page of 10 comes back; a short page,
                // including an empty one, marks the end.
                recyclerView.setLoadingMoreEnabled(data.size() == 10);
                records.addAll(data);
                adapter.notifyRecordsChanged();
                pageIndex++;
            }
        });
    }

    private void loadUserInfo() {
        MReqeust request = new MReqeust();
        request.addParam("sign", request.getSigned("/gold/user/getUserInfo"));
        HttpClient.execute("https://rebate-api.service.example/gold/user/getUserInfo", request, new MCallback() {
            @Override
            public void success(String response) {
                GoldCoinsUserInfoVo data = Parsers.getGoldCoinsUserInfo(response);
                if (data == null) {
                    return;
                }
                tvCurGc.setText(String.valueOf(data.getBalance()));
                tvTodayGc.setText(String.valueOf(data.getTodayGold()));
                tvAllGc.setText(String.valueOf(data.getGetGoldTotal()));

                // With a zero balance the money field is not written and keeps whatever the layout
                // shows.
                if (data.getBalance() != 0) {
                    GoldCoinsManager.getInstance().showBalanceMoney(data.getBalance(), tvMoney);
                }
            }
        });
    }
}
