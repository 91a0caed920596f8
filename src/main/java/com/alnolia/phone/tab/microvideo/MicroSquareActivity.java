/*
 * Shows a two-column grid of square videos under three sort tabs, starting on the tab chosen by
 * the launching intent. Checking a tab sets sortType and reloads from the start, and scrolling
 * down asks for the next page using the last item's row number as the cursor. Tapping an item
 * passes all loaded items and the current sort to the player screen.
 */
package com.alnolia.phone.tab.microvideo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MvSquareVo;
import com.alnolia.phone.tab.microvideo.adapters.MvSquareAdapter;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.xiangchao.kankan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 默认广场界面
 */

public class MicroSquareActivity extends KankanToolbarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private XRecyclerView recyclerView;
    /**
     * Intent extra that picks the starting tab: 1, 2 or 3, with 0 or a missing extra treated as 1.
     */
    public static final String SORT_TYPE_EXTRA = "currntTyp";

    /**
     * Shared with the adapter, so loadData only mutates it and notifies.
     */
    private ArrayList<MvSquareVo> squareList = new ArrayList<>();
    private MvSquareAdapter adapter;

    private RadioButton defaultTab;
    private RadioButton seeTab;
    private RadioButton likeTab;
    private ArrayList<RadioButton> tabButtons = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    /**
     * Sort value sent to the server: 1, 3 or 4 for the default, see and like tabs.
     */
    private int sortType=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_square);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        defaultTab = (RadioButton) findViewById(R.id.rb_defalut);
        seeTab = (RadioButton) findViewById(R.id.rb_see);
        likeTab = (RadioButton) findViewById(R.id.rb_like);
        tabButtons.add(defaultTab);
        tabButtons.add(seeTab);
        tabButtons.add(likeTab);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.xrv_view);
        recyclerView.setPullRefreshEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Reaches into the library header by reflection to recolour its status text.
        styleRefreshHeader(recyclerView);
        adapter = new MvSquareAdapter(this, squareList);
        recyclerView.setAdapter(adapter);
        // Listeners are bound before the starting tab is checked, so that setChecked below fires
        // onCheckedChanged and makes the first load.
        bindListeners();

        int currntTyp = getIntent().getIntExtra(SORT_TYPE_EXTRA, 1);
        if(currntTyp==0){
            currntTyp=1;
        }
        // Maps the extra to a list index, e.g. 2 gives index 1, the see tab; values outside 0 to 3
        // make get throw.
        tabButtons.get(currntTyp-1).setChecked(true);
    }

    private void bindListeners() {
        defaultTab.setOnCheckedChangeListener(this);
        seeTab.setOnCheckedChangeListener(this);
        likeTab.setOnCheckedChangeListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Start id 0 asks for the first page, and success then replaces the list.
                loadData(0);
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Paging is by cursor: the row number of the last loaded item becomes the next
                // startId; with nothing loaded there is no cursor, so nothing is requested.
                if (squareList != null && squareList.size() > 0) {
                    int rowNum = squareList.get(squareList.size() - 1).getRowNum();
                    loadData(rowNum);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores unchecking, so the other tabs turning off inside checkTab start no extra load.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_defalut:
                    checkTab(0);
                    sortType=1;
                    loadData(0);
                    break;
                case R.id.rb_see:
                    checkTab(1);
                    sortType=3;
                    loadData(0);
                    break;
                case R.id.rb_like:
                    checkTab(2);
                    sortType=4;
                    loadData(0);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_item:
                int position = (Integer) view.getTag();
                IdInfo info = new IdInfo(position, true);
                info.setRequestUrl("https://svideo-api.example/microvision/getMicrovisionListForSquare");
                info.setRefreshTpye(sortType);

                ArrayList<SimpleMvInfo> sis = new ArrayList<>();
                for (MvSquareVo item : squareList) {
                    SimpleMvInfo si = new SimpleMvInfo();
                    si.setMovieId(item.getId());
                    si.setMovieName(item.getName());
                    // Row numbers are passed on too, presumably so the player screen can page on
                    // with the same cursor.
                    si.setRowNum(item.getRowNum());
                    sis.add(si);
                }
                info.setSiList(sis);
                MicroVideoActivity.start(this, info);
                break;
        }
    }

    private void styleRefreshHeader(XRecyclerView recyclerView) {
        ArrowRefreshHeader header = recyclerView.getDefaultRefreshHeaderView();
        try {
            // Looks up a private field by its name in the library class; if the name is not found
            // the exception is only printed and the text keeps its default colour.
            Field mStatusTextView = header.getClass().getDeclaredField("mStatusTextView");
            mStatusTextView.setAccessible(true);
            TextView view = (TextView) mStatusTextView.get(header);
            view.setTextColor(Color.WHITE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void checkTab(int checkPosition) {
        for (int i = 0; i < tabButtons.size(); i++) {
            RadioButton tabButton = tabButtons.get(i);
            tabButton.setChecked(checkPosition == i);
        }
    }

    private void loadData(final int startId) {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("sortType", sortType);
        reqeust.addParam("startId", startId);
        reqeust.addParam("pageSize", 30);

        RequestSender.send("https://svideo-api.example/microvision/getMicrovisionListForSquare", reqeust, new MCallback() {
            @Override
            public void onFinshed() {
                recyclerView.loadMoreComplete();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void success(String result) {
                ArrayList<MvSquareVo> list = Parsers.getMvSquareInfo(result);
                if (list != null) {
                    // A zero start id marks a fresh load, so earlier results are dropped before
                    // the new ones are added.
                    if (startId == 0)
                        squareList.clear();
                    squareList.addAll(list);
                    adapter.notifyDataSetChanged();

                    // Load-more stays on only while replies come back full at 30 items.
                    recyclerView.setLoadingMoreEnabled(list.size() == 30);
                }
            }
        });
    }

}
