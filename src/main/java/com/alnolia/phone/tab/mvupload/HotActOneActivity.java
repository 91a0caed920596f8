/*
 * Lets the user pick at most one activity from a paged server list, or choose none, and returns
 * the choice to the caller. Rows toggle a select flag on the shared list items, and the complete
 * button returns the first selected item. A header row returns an OK result with no item.
 * Pull-to-refresh is off, so loadFirstPage is the only refresh; later pages of 10 come from
 * load-more and are appended while page counts the pages received.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.HotActOneVo;
import com.alnolia.phone.tab.mvupload.adapter.HotActOneAdapter;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class HotActOneActivity extends KankanToolbarActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 2033;

    private XRecyclerView recyclerView;
    private HotActOneAdapter adapter;
    private TextView noShowView;

    private ArrayList<HotActOneVo> actList = new ArrayList<>();
    private int page = 0;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HotActOneActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), HotActOneActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_act_one);
        initViews();
        loadFirstPage();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The no-activity option is added as a list header so it scrolls with the items.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_no_show_topic_of_conversation, recyclerView, false);
        noShowView = (TextView) headView.findViewById(R.id.tv_no_show);
        recyclerView.addHeaderView(headView);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new HotActOneAdapter(this, actList);
        recyclerView.setAdapter(adapter);
        initListeners();
    }

    private void loadFirstPage() {
        loadActivities(true);
    }

    private void initListeners() {
        noShowView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadActivities(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_no_show:
                // An OK result without the start_act_data extra, which the caller can tell apart
                // from the RESULT_CANCELED sent by complete when nothing is selected.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.tv_complete:
                // Returns the first selected item under start_act_data; the toggle below keeps at
                // most one selected.
                for (HotActOneVo data : actList) {
                    if (data.isSelect()) {
                        Intent intent = new Intent();
                        intent.putExtra("start_act_data", data);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_item:
                int position = (int) view.getTag();
                HotActOneVo data = actList.get(position);
                boolean isSelect = data.isSelect();
                // Tapping the selected row clears it; tapping another clears every item first and
                // then selects it, so selection stays single.
                if (isSelect) {
                    data.setSelect(false);
                } else {
                    for (HotActOneVo vo : actList) {
                        vo.setSelect(false);
                    }
                    data.setSelect(true);
                }
                adapter.refresh();
                break;
        }
    }

    private void loadActivities(final boolean isRefresh) {
        // Resetting page to 0 makes the request ask for offset 0 and makes the success handler
        // clear the list. Example: after two pages page is 2, so the next load-more asks for
        // offset 20.
        if (isRefresh) {
            page = 0;
        }
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("offset", page * 10);
        mReqeust.addParam("limit", 10);
        RequestSender.send("https://api.example/activity/list", mReqeust, new MCallback() {
            @Override
            public void onFinshed() {
                recyclerView.loadMoreComplete();
            }

            @Override
            public void success(String result) {
                ArrayList<HotActOneVo> actList = Parsers.getHotActOneList(result);
                if (actList != null) {
                    // page is 0 only for the first page, so that reply replaces the list and later
                    // replies append.
                    if (HotActOneActivity.this.page == 0) {
                        HotActOneActivity.this.actList.clear();
                    }
                    // A full page of 10 leaves load-more on; a shorter page turns it off.
                    recyclerView.setLoadingMoreEnabled(actList.size() == 10);
                    HotActOneActivity.this.actList.addAll(actList);
                    HotActOneActivity.this.adapter.refresh();
                    HotActOneActivity.this.page++;
                }
            }
        });
    }
}
