/*
 * Shows the user's total withdrawn amount and a paged list of withdrawal records, and opens a
 * detail dialog when a record is tapped. loadData sends two separate requests, one for the total
 * and one for the first page of records. loadRecords and its callback share pageIndex, which moves
 * forward only after a page loads successfully.
 */
package com.alnolia.phone.tab.my.getcash;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.GetMoneyStatusVo;
import com.alnolia.phone.data.request.vos.TotalWithdraw;
import com.alnolia.phone.tab.my.getcash.adapter.GetMoneyRecordAdapter;
import com.alnolia.phone.util.ArithUtil;
import com.statusbar.util.StatusBarUtil;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class GetMoneyRecordActivity extends KankanBaseStartupActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView totalText;
    private XRecyclerView recordList;

    private ArrayList<GetMoneyStatusVo> records = new ArrayList<>();
    private GetMoneyRecordAdapter recordAdapter;
    /**
     * Number of pages loaded so far; the next request's offset is pageIndex * 10.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money_record);
        initViews();
        loadData();
    }

    private void setupWindow() {
        StatusBarUtil.setTranslucent(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        totalText = findViewById(R.id.btv_total);
        recordList = findViewById(R.id.xrv_view);

        recordList.setLayoutManager(new LinearLayoutManager(this));
        // With pull-to-refresh off, load-more is the only list gesture that fetches; loadData
        // requests the first page.
        recordList.setPullRefreshEnabled(false);
        recordAdapter = new GetMoneyRecordAdapter(this, records);
        recordList.setAdapter(recordAdapter);
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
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

    private void loadData() {
        loadTotalWithdraw();
        loadRecords(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.cl_record_item) {
            int index = (int) view.getTag();
            GetMoneyStatusVo vo = records.get(index);

            GetMoneyDetailDialog dialog = new GetMoneyDetailDialog(this);
            dialog.setData(vo);
            dialog.show();
        }
    }

    private void loadTotalWithdraw() {
        HttpClient.get("https://plus-api.example/user/withdraw/v2/stats", new MReqeust(), new MCallback() {
            @Override
            public void success(String json) {
                TotalWithdraw totalWithdraw = Parsers.getTotalWithDraw(json);
                if (totalWithdraw != null) {
                    double total = totalWithdraw.getTotalWithdraw();
                    // The total is rounded to two decimals with ArithUtil.round and shown after a
                    // yuan sign.
                    totalText.setText(String.valueOf("¥ " + ArithUtil.round(total, 2)));
                }
            }
        });
    }

    // Loads one page of 10 records; a refresh starts again from the first page
    private void loadRecords(final boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        }
        MReqeust request = new MReqeust();
        // For example, pageIndex 2 sends offset 20 with limit 10, which asks for records 21 to 30.
        request.addParam("offset", pageIndex * 10);
        request.addParam("limit", 10);

        HttpClient.get("https://plus-api.example/user/withdraw/v2/records", request, new MCallback() {
            @Override
            public void onFinshed() {
                // Resets the list's loading state when the request finishes.
                recordList.reset();
            }

            @Override
            public void success(String json) {
                ArrayList<GetMoneyStatusVo> result = Parsers.getMoneyStatusList(json);
                if (result != null) {
                    // pageIndex 0 marks a first-page load, so old rows are replaced instead of
                    // added to.
                    if (pageIndex == 0) {
                        records.clear();
                    }
                    // A full page of 10 suggests more may exist; a shorter page, say 7, turns
                    // load-more off.
                    recordList.setLoadingMoreEnabled(result.size() == 10);
                    records.addAll(result);
                    recordAdapter.refresh();
                    // Advancing only on success means a failed or unparsable page is requested
                    // again at the same offset.
                    pageIndex++;
                }
            }
        });
    }
}
