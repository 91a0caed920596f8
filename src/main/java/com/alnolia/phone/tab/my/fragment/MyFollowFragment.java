/*
 * Pages through one user's follow list or fans list. create stores the tab position and the user
 * id in the arguments, which load reads on every request. onCreateView builds an adapter over the
 * users list and wires pull-to-refresh and load-more to load. Each parsed reply either replaces
 * the list (page 0) or appends to it, then advances page and hands the reply's total to the
 * hosting FansActivity. page is read when a request is built but advanced only when its reply is
 * parsed, so the next offset depends on earlier replies having landed.
 */
package com.alnolia.phone.tab.my.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.FollowInfoVo;
import com.alnolia.phone.image.ImageLoader;
import com.alnolia.phone.tab.my.FansActivity;
import com.alnolia.phone.util.Globe;
import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 关注（第 0 页）或粉丝（第 1 页）列表，每页 10 人；总数写到 FansActivity 对应的标签上。
 */
public class MyFollowFragment extends Fragment {
    private final ArrayList<FollowInfoVo> users = new ArrayList<>();
    private XRecyclerView recyclerView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int page;

    /**
     * Position 0 asks for the follow list and any other position asks for fans. Both values go
     * into the arguments, so they survive recreation of the fragment.
     */
    public static MyFollowFragment create(int position, String userId) {
        MyFollowFragment fragment = new MyFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("userid", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root itself is cast, so the root view of fragment_income_list must be an
        // XRecyclerView.
        recyclerView = (XRecyclerView) inflater.inflate(R.layout.fragment_income_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_follow_user, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FollowInfoVo user = users.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(user.getNickName());
                ((TextView) holder.itemView.findViewById(R.id.tv_desc)).setText(user.getSignature());
                ImageLoader.getInstance().displayImage(user.getHeadPicUrl(), (ImageView) holder.itemView.findViewById(R.id.civ_view));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Pulling down reloads from page 0; reaching the end asks for the next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
        load(true);
        return recyclerView;
    }

    /**
     * A refresh resets page before the request is built, so its offset is 0.
     */
    private void load(boolean refresh) {
        if (refresh) {
            page = 0;
        }
        final int position = getArguments().getInt("position");
        MReqeust request = new MReqeust();
        request.addParam("visitUserId", getArguments().getString("userid"));
        // 1 粉丝，2 关注（与 FansActivity.FANS / FOLLOW 一致）
        request.addParam("type", position == 0 ? FansActivity.FOLLOW : FansActivity.FANS);
        // Offset counts items, not pages: page 2 gives offset 20 and asks for items 21 to 30.
        request.addParam("offset", page * 10);
        request.addParam("limit", 10);
        RequestSender.get(Globe.GET_MY_FOLLOW, request, new MCallback() {
            @Override
            public void success(String content) {
                ArrayList<FollowInfoVo> list = Parsers.getMyFollowList(content);
                // If the reply can't be parsed, the list and page are left as they were.
                if (list == null) {
                    return;
                }
                // page is 0 only for the first load or a refresh, so old rows are cleared only
                // then; it is checked when the reply lands.
                if (page == 0) {
                    users.clear();
                }
                users.addAll(list);
                adapter.notifyDataSetChanged();
                // A full page of 10 means more may exist; a shorter page, for example 7 rows,
                // turns load-more off until a later reply comes back full.
                recyclerView.setLoadingMoreEnabled(list.size() == 10);
                page++;
                // getActivity can be null once the fragment is detached, and the cast assumes the
                // host is a FansActivity.
                FansActivity activity = (FansActivity) getActivity();
                if (activity != null) {
                    // The tab's position decides which FansActivity label gets the reply's total.
                    int total = Parsers.getPageTotal(content);
                    if (position == 0) {
                        activity.setFansText(total);
                    } else {
                        activity.setFollowText(total);
                    }
                }
            }

            @Override
            public void onFinshed() {
                // Ends the refresh or load-more indicator that XRecyclerView shows while a request
                // runs.
                recyclerView.reset();
            }
        });
    }
}
