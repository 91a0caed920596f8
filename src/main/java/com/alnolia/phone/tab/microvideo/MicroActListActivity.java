/*
 * Shows one event's videos in a three-column grid under a header holding the event banner, its
 * intro text and three sort tabs, with the event id taken from the launching intent. The tabs and
 * the swipe gesture reload from the first page, and scrolling to the end appends the next page.
 * Each load goes through loadData, which fills the shared mvList and, on the first response that
 * carries them, the event details in actInfo. Tapping a video, the banner or the upload button
 * hands the loaded list or the event details to another screen.
 */
package com.alnolia.phone.tab.microvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.ActSimpleInfoVo;
import com.alnolia.phone.data.request.vos.MvPlayerInfo;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.tab.microvideo.adapters.MvPlayerAdapter;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.tab.mvupload.SelectLocalVideoActivity;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.widget.ExpandableTextView;
import com.alnolia.phone.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Headers;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 微视界列表界面
 */

public class MicroActListActivity extends KankanToolbarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private XRecyclerView recyclerView;
    private ScaleImageView bannerImage;
    private ExpandableTextView introView;
    /**
     * Built on the same mvList instance that loadData mutates, so notifyDataSetChanged is enough
     * to show new items.
     */
    private MvPlayerAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private TextView actNameView;
    /**
     * Stays null until a response yields event details, and is never reset afterwards, so the
     * header is filled only once.
     */
    private ActSimpleInfoVo actInfo;
    private int actId;
    private ArrayList<RadioButton> tabButtons = new ArrayList<>();

    private ArrayList<MvPlayerInfo> mvList = new ArrayList<>();
    /**
     * Sort value sent as orderBy: 1, 2 or 3 for the default, see and like tabs.
     */
    private int orderType = 1;
    /**
     * Number of pages loaded so far, which is also the index of the next page; offset is pageIndex
     * * 30.
     */
    private int pageIndex = 0;

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, MicroActListActivity.class);
        intent.putExtra("start_act_data", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView.
        setRawContentMode(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_act_list);

        initViews();
        // Runs after initViews because the load callback writes to the views found there.
        initData();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.xrv_view);
        actNameView = (TextView) findViewById(R.id.tv_act_name);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Pull to refresh is handled by the SwipeRefreshLayout instead, so the list's own
        // onRefresh stays empty.
        recyclerView.setPullRefreshEnabled(false);
        // Inflated against the list with attachToRoot false so it gets the list's layout params
        // but is attached only through addHeaderView.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_micro_act_list_head, recyclerView, false);
        recyclerView.addHeaderView(header);
        adapter = new MvPlayerAdapter(this, mvList);
        recyclerView.setAdapter(adapter);
        // Must run before bindListeners, which loops over tabButtons and uses bannerImage; in the
        // other order no tab would get a listener and the banner line would throw.
        initHeaderViews(header);
        bindListeners();
    }

    private void initHeaderViews(View header) {
        bannerImage = (ScaleImageView) header.findViewById(R.id.siv_view);
        introView = (ExpandableTextView) header.findViewById(R.id.expand_text_view);
        RadioButton defaultTab = (RadioButton) header.findViewById(R.id.rb_defalut);
        RadioButton seeTab = (RadioButton) header.findViewById(R.id.rb_see);
        RadioButton likeTab = (RadioButton) header.findViewById(R.id.rb_like);
        tabButtons.add(defaultTab);
        tabButtons.add(seeTab);
        tabButtons.add(likeTab);

        // Checked before any listener is attached, so this fires no load; the first load comes
        // from initData.
        defaultTab.setChecked(true);
    }

    private void bindListeners() {
        findViewById(R.id.iv_upload).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        for (RadioButton tabButton : tabButtons) {
            tabButton.setOnCheckedChangeListener(this);
        }
        bannerImage.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    private void initData() {
        // Falls back to 0 when the extra is absent, and that 0 is then sent as activityId.
        actId = getIntent().getIntExtra("start_act_data", 0);
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_layout:
                // The tapped item's tag is read as its list position, so the adapter must set an
                // Integer tag or this cast throws.
                int position = (Integer) v.getTag();
                IdInfo info = new IdInfo(position, true);
                info.setJumpType(2);
                info.setActivityId(actId);
                // The sort order and the same list URL are passed on so the player screen can
                // request more items in the order shown here.
                info.setRefreshTpye(orderType);
                info.setRequestUrl("https://svideo-api.example/microvision/list/activity");
                // Copies id and name of every loaded item, not only the tapped one, so the player
                // can move between them starting at position.
                ArrayList<SimpleMvInfo> simpleMvInfos = new ArrayList<>();
                SimpleMvInfo mvInfo;
                for (MvPlayerInfo player : mvList) {
                    mvInfo = new SimpleMvInfo();
                    mvInfo.setMovieId(player.getMovieId());
                    mvInfo.setMovieName(player.getName());
                    simpleMvInfos.add(mvInfo);
                }
                info.setSiList(simpleMvInfos);
                MicroVideoActivity.start(this, info);
                break;
            case R.id.iv_upload:
                if (UserManager.getInstance().isLoggedIn()) {
                    // Event details not loaded yet: the picker opens without an event attached.
                    if (actInfo == null) {
                        Intent intent = new Intent(this, SelectLocalVideoActivity.class);
                        startActivity(intent);
                        return;
                    }
                    UploadVideoInfo uploadVideoInfo = new UploadVideoInfo(2);
                    uploadVideoInfo.setActivityId(actInfo.getId());
                    uploadVideoInfo.setActivityName(actInfo.getActivityName());

                    SelectLocalVideoActivity.start2(this, uploadVideoInfo);
                } else {
                    startActivity(new Intent(this, UserActivity.class));
                }
                break;
            case R.id.siv_view:
                if (actInfo != null && !TextUtils.isEmpty(actInfo.getActivityBannerClickUrl())) {
                    String url = actInfo.getActivityBannerClickUrl();
                    // Only URLs ending in "activity" get the session values from the request
                    // headers appended as ticket, userid and sessionid query parameters, so a
                    // logged-out user is sent to log in first; other URLs open unchanged.
                    if (url.endsWith("activity")) {
                        UserManager userManager = UserManager.getInstance();
                        if (userManager == null || !userManager.isLoggedIn()) {
                            startActivity(new Intent(this, UserActivity.class));
                            return;
                        }

                        Headers headers = new MReqeust().getBuilder();
                        url += "?ticket=" + headers.get("ticket")
                                + "&userid=" + headers.get("userid")
                                + "&sessionid=" + headers.get("sessionid");
                    }
                    Intent intent = new Intent(this, KankanToolbarFragmentActivity.class);
                    intent.putExtra("request_web_url", url);
                    intent.putExtra("web_title", actInfo.getActivityName());
                    intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored, so the false events that checkTab causes on the other two buttons
        // start no request.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_defalut:
                    checkTab(0);
                    orderType = 1;
                    loadData(true);
                    break;
                case R.id.rb_see:
                    checkTab(1);
                    orderType = 2;
                    loadData(true);
                    break;
                case R.id.rb_like:
                    checkTab(2);
                    orderType = 3;
                    loadData(true);
                    break;
            }
        }
    }

    /**
     * Keeps exactly one tab checked by hand; setting an already checked button to true again
     * raises no change event, so this does not recurse.
     */
    private void checkTab(int checkPosition) {
        for (int i = 0; i < tabButtons.size(); i++) {
            RadioButton tabButton = tabButtons.get(i);
            tabButton.setChecked(checkPosition == i);
        }
    }

    private void loadData(final boolean isRefresh) {
        // A refresh restarts at page 0, and success later treats pageIndex 0 as the signal to
        // replace the list instead of appending.
        if (isRefresh)
            pageIndex = 0;

        MReqeust request = new MReqeust();
        request.addParam("activityId", actId);
        request.addParam("orderBy", orderType);
        request.addParam("limit", 30);
        // For example, after two pages pageIndex is 2, so this asks for items 60 to 89.
        request.addParam("offset", pageIndex * 30);

        RequestSender.send("https://svideo-api.example/microvision/list/activity", request, new MCallback() {
            @Override
            public void onFinshed() {
                // Runs after every request, so whichever indicator started this load is stopped.
                refreshLayout.setRefreshing(false);
                recyclerView.loadMoreComplete();
            }

            @Override
            public void success(String result) {
                // This local list hides the field of the same name, which is why the field is
                // reached through MicroActListActivity.this below.
                ArrayList<MvPlayerInfo> mvList = Parsers.getMvPlayerInfoList(result);
                if (mvList != null) {
                    if (pageIndex == 0) {
                        MicroActListActivity.this.mvList.clear();
                    }
                    // More pages are offered only after a full page of 30; a reply of 12 items
                    // turns load-more off.
                    recyclerView.setLoadingMoreEnabled(mvList.size() == 30);
                    MicroActListActivity.this.mvList.addAll(mvList);
                    adapter.notifyDataSetChanged();
                    // Advanced only when the reply parsed, so a failed page is asked for again on
                    // the next load-more.
                    pageIndex++;
                }
                // The event details are read from the same list response; once found, later
                // responses leave the header untouched.
                if (actInfo == null) {
                    actInfo = Parsers.getMicroActInfo(result);
                    if (actInfo != null) {
                        introView.setText(actInfo.getActivityIntro());
                        ImageLoader.getInstance().displayImage(actInfo.getActivityBanner(), bannerImage);

                        actNameView.setText(actInfo.getActivityName());
                    }
                }
            }
        });
    }

}
