/*
 * Pages through income records of one type, optionally filtered by status. newInstance puts type
 * and status into the arguments, which load reads on every request. onCreateView finds the
 * XRecyclerView, builds an adapter over the records list and wires refresh and load-more to load.
 * A parsed reply replaces the list on page 0 or appends to it, advances page and turns load-more
 * on only after a full page. page is read when a request is built but advanced only when its reply
 * is parsed.
 */
package com.alnolia.phone.tab.my.income;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.IncomeRecordVo;
import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 收益明细列表：某类收益（type）的记录，status 为 0 待到账、1 已到账、-1 全部；每页 10 条。
 */
public class IncomeListFragment extends Fragment {
    private final ArrayList<IncomeRecordVo> records = new ArrayList<>();
    private XRecyclerView recyclerView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int page;

    /**
     * A status below 0, as -1 is used, adds no status parameter to the request.
     */
    public static IncomeListFragment newInstance(String type, int status) {
        IncomeListFragment fragment = new IncomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_list, container, false);
        // Unlike MyFollowFragment, this looks up xrv_view inside the inflated root, and the root
        // is what onCreateView returns.
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_income_record, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                IncomeRecordVo vo = records.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(vo.getTitle());
                ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(vo.getCreateTime());
                TextView money = (TextView) holder.itemView.findViewById(R.id.tv_money);
                // Positive amounts get a leading plus and red text; zero and negative amounts are
                // shown as they are, in dark grey.
                money.setText((vo.getAmount() > 0 ? "+" : "") + vo.getAmount() + "元");
                money.setTextColor(vo.getAmount() > 0 ? 0xffeb3314 : 0xff333333);
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        };
        recyclerView.setAdapter(adapter);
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
        return view;
    }

    private void load(boolean refresh) {
        if (refresh) {
            page = 0;
        }
        MReqeust request = new MReqeust();
        request.addParam("type", getArguments().getString("type"));
        int status = getArguments().getInt("status");
        // A negative status leaves the status parameter out, so the request has no status filter.
        if (status >= 0) {
            request.addParam("status", status);
        }
        // Offset counts items: page 1 gives offset 10 and asks for items 11 to 20.
        request.addParam("offset", page * 10);
        request.addParam("limit", 10);
        RequestSender.get("https://plus-api.example/user/income/list", request, new MCallback() {
            @Override
            public void success(String content) {
                ArrayList<IncomeRecordVo> list = Parsers.getIncomeRecords(content);
                // An unparseable reply leaves the records and page as they were.
                if (list != null) {
                    if (page == 0) {
                        records.clear();
                    }
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Load-more stays on only after a full page of 10; a shorter page turns it
                    // off.
                    recyclerView.setLoadingMoreEnabled(list.size() == 10);
                    page++;
                }
            }

            @Override
            public void onFinshed() {
                recyclerView.reset();
            }
        });
    }
}
