/*
 * Shows the user's medal rebate screen: a header with medal count, ranking and bonus totals, then
 * a paged list of medal records, plus buttons for rebate records, the ranking page and two share
 * buttons. onCreate builds the views and starts a refresh. loadMedals(true) resets paging, bumps
 * the generation counter and reloads the header through loadTotal, while loadMedals(false) fetches
 * the next page of ten. The page counter, generation counter and medal list are shared by the
 * pull-to-refresh and load-more callbacks, and the generation check stops an older reply from
 * landing after a newer refresh.
 */
package com.alnolia.phone.tab.my.medal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MyMedalListVo;
import com.alnolia.phone.data.request.vos.MyMedalVo;
import com.alnolia.phone.tab.my.income.twopage.InComeTwoPageActivity;
import com.alnolia.phone.tab.my.rankinglist.RankingListActivity;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 返利-勋章榜
 */
public class MedalListActivity extends KankanToolbarActivity implements View.OnClickListener {

    private ImageView backButton;
    private XRecyclerView recyclerView;
    private MedalListAdapter adapter;
    private ArrayList<MyMedalListVo> medalList = new ArrayList<>();
    /**
     * Count of pages already applied; the next request asks for offset page * 10, so after two
     * applied pages it requests offset 20.
     */
    private int page = 0;
    /**
     * Incremented on every refresh; each request captures it when sent, and its reply is applied
     * only if the value is still the same.
     */
    private int loadGeneration = 0;

    private TextView medalSumText;
    private TextView rankingText;
    private TextView sumMoneyText;
    private TextView maxMoneyText;
    private TextView moneyDescText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_list);
        initViews();
        // Runs after initViews because the request callbacks write into the header text views and
        // the adapter that are created there.
        refresh();
    }

    private void refresh() {
        loadMedals(true);
    }

    private void initViews() {

        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.xrv_view);

        findViewById(R.id.tv_record).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated with the list as parent only for layout params (attachToRoot false), then added
        // as a header so it scrolls with the records.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_medal_list_head, recyclerView, false);
        recyclerView.addHeaderView(headerView);

        // Looked up from the activity layout, not the header, and it must be assigned before
        // initHeaderViews, which sets its text.
        moneyDescText = findViewById(R.id.tv_money_desc);
        findViewById(R.id.tv_wx_pyq).setOnClickListener(this);
        findViewById(R.id.tv_wx_hy).setOnClickListener(this);


        backButton.setOnClickListener(this);
        initHeaderViews(headerView);
        // The adapter holds the same list instance that loadMedals clears and fills, so it only
        // needs a change notification afterwards.
        adapter = new MedalListAdapter(medalList);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMedals(true);
            }

            @Override
            public void onLoadMore() {
                loadMedals(false);
            }
        });
    }

    private void initHeaderViews(View rootView) {
        medalSumText = rootView.findViewById(R.id.tv_medal_sum);
        rankingText = rootView.findViewById(R.id.tv_me_ranking);
        sumMoneyText = rootView.findViewById(R.id.tv_sum_money);
        maxMoneyText = rootView.findViewById(R.id.tv_max_money);

        rankingText.setOnClickListener(this);

        moneyDescText.setText("收徒弟赚钱");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_record:
                InComeTwoPageActivity.start(this, "6");
                break;
            case R.id.tv_wx_pyq:
                shareToWeixin(false);
                break;
            case R.id.tv_wx_hy:
                shareToWeixin(true);
                break;
            case R.id.tv_me_ranking:
                Intent intent = new Intent(this, RankingListActivity.class);
                intent.putExtra("page", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the header totals and is called only from a refresh; if parsing yields null the
     * header keeps whatever text it already shows.
     */
    private void loadTotal() {
        String url = "https://rebate-api.sample.example/rebate/medal/getMyMealRebateTotle";
        RequestSender.get(url , new MReqeust(), new MCallback() {
            @Override
            public void success(String content) {
                MyMedalVo myMedalVo = Parsers.getMyMedalVo(content);
                if (myMedalVo != null) {
                    medalSumText.setText(String.valueOf("共" + myMedalVo.getTotleMedalCount() + "枚"));
                    rankingText.setText("我的排名" + myMedalVo.getSort() + ">");
                    sumMoneyText.setText(String.valueOf("¥" + myMedalVo.getTotleBonus()));
                    maxMoneyText.setText(String.valueOf("/¥" + myMedalVo.getTotleMaxBonus()));
                }
            }
        });
    }

    /**
     * With isRefresh true it restarts at offset 0 and reloads the totals; with false it requests
     * the page after the last applied one.
     */
    private void loadMedals(final boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            loadGeneration++;
            loadTotal();
        }
        // The generation and page are captured at send time because a later refresh or load-more
        // can change the fields before this reply arrives.
        final int generation = loadGeneration;
        final int requestPage = page;
        String url = "https://rebate-api.sample.example/rebate/medal/getMyMealRebateLst";
        MReqeust request = new MReqeust();
        request.addParam("offset", page * 10);
        request.addParam("limit", 10);
        RequestSender.get(url , request, new MCallback() {
            @Override
            public void success(String content) {
                ArrayList<MyMedalListVo> medals = Parsers.getMyMedalList(content);
                // A reply to a load started before the latest refresh is dropped.
                if (medals != null && generation == loadGeneration) {
                    // The first page's response replaces the list instead of appending to it.
                    if (requestPage == 0) {
                        medalList.clear();
                    }
                    // Load-more stays enabled only when a full page of 10 came back; a reply of 7
                    // items means the end was reached.
                    recyclerView.setLoadingMoreEnabled(medals.size() == 10);
                    medalList.addAll(medals);
                    adapter.notifyDataChanged();
                    // The page advances only when a reply was applied, so a dropped or unparsable
                    // reply leaves the next load-more asking for the same offset.
                    page++;
                }
                // Both indicators are stopped even when the reply was stale or unparsable, so a
                // superseded request still ends its spinner.
                recyclerView.loadMoreComplete();
                if (isRefresh) {
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * The share request's reply is handed to ShareCallback together with the isFriend flag chosen
     * by the tapped button.
     */
    private void shareToWeixin(boolean isFriend) {
        RequestSender.get("https://plus-api.sample.example/weixin/share/accumulateRevenue", new MReqeust(), new ShareCallback(MedalListActivity.this, isFriend));
    }
}
