/*
 * Lists activities from a paged server endpoint in a pull-to-refresh list and opens a tapped
 * activity's link in a web page. Pages hold 10 items: a refresh asks for offset 0 and replaces the
 * list, a load-more asks for offset page * 10 and appends, and page counts the pages applied. Each
 * refresh bumps loadSeq, and a reply is applied only if its sequence still matches, so replies to
 * superseded requests are dropped.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.HotActOneVo;
import com.alnolia.phone.tab.mvupload.adapter.HotActAdapter;
import com.alnolia.phone.user.UserManager;
import com.squareup.okhttp.Headers;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class HotActActivity extends KankanToolbarActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 2033;

    private XRecyclerView recyclerView;
    private HotActAdapter adapter;

    private ArrayList<HotActOneVo> actList = new ArrayList<>();
    private int page = 0;
    private int loadSeq = 0;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HotActActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), HotActActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_act);
        initRecyclerView();
        loadFirstPage();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HotActAdapter(this, actList);
        recyclerView.setAdapter(adapter);
        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadActivities(true);
            }

            @Override
            public void onLoadMore() {
                loadActivities(false);
            }
        });
    }

    private void loadFirstPage() {
        loadActivities(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_item:
                // The row's list position is read from its view tag.
                int position = (int) view.getTag();
                HotActOneVo data = actList.get(position);
                String url = data.getActivityLink();
                // Links ending in activity need a signed-in user: without one the login screen
                // opens instead. With one, the ticket, userid and sessionid header values of a new
                // request are appended as query parameters.
                if (url.endsWith("activity")) {
                    UserManager manager = UserManager.getInstance();
                    if (manager == null || !manager.isLoggedIn()) {
                        startActivity(new Intent(this, UserActivity.class));
                        return;
                    }
                    MReqeust request = new MReqeust();
                    Headers headers = request.getBuilder();
                    url += "?ticket=" + headers.get("ticket")
                            + "&userid=" + headers.get("userid")
                            + "&sessionid=" + headers.get("sessionid");
                }
                // Opens a generic toolbar host told by class name to show BaseWebFragment, with
                // the activity name as title.
                Intent intent = new Intent(this, KankanToolbarFragmentActivity.class);
                intent.putExtra("request_web_url", url);
                intent.putExtra("web_title", data.getActivityName());
                intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
                startActivity(intent);
                break;
        }
    }

    private void loadActivities(final boolean isRefresh) {
        // A refresh takes a new sequence number and a load-more reuses the current one. Example: a
        // load-more sent with seq 3, then a refresh with seq 4; when the load-more reply arrives,
        // 3 != 4, so its items are not appended to the new list.
        final int seq = isRefresh ? ++loadSeq : loadSeq;
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("offset", isRefresh ? 0 : page * 10);
        mReqeust.addParam("limit", 10);
        RequestSender.send("https://api.example/activity/list", mReqeust, new MCallback() {
            @Override
            public void onFinshed() {
                // Stops whichever loading indicator matches this request type.
                if (isRefresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void success(String result) {
                ArrayList<HotActOneVo> actList = Parsers.getHotActOneList(result);
                if (actList != null && seq == loadSeq) {
                    if (isRefresh) {
                        HotActActivity.this.actList.clear();
                        HotActActivity.this.page = 0;
                    }
                    // A full page of 10 leaves load-more on; a shorter page turns it off.
                    recyclerView.setLoadingMoreEnabled(actList.size() == 10);
                    HotActActivity.this.actList.addAll(actList);
                    HotActActivity.this.adapter.refresh();
                    // page advances only for applied replies, so a failed or dropped load-more is
                    // retried at the same offset.
                    HotActActivity.this.page++;
                }
            }
        });
    }
}
