/*
 * Lists the signed-in user's unused tickets of one ticket type. onCreate sets up the RecyclerView
 * with an adapter that reads the tickets field on every bind and count, then calls load once. load
 * asks for the first page, and a good reply replaces the tickets array and calls
 * notifyDataSetChanged; that swap is how results reach the screen. There is no refresh or
 * load-more, so only that first request's tickets are ever shown.
 */
package com.alnolia.phone.tab.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.TicketList;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKCToast;
import com.cnet.HttpClient;
import com.xiangchao.kankan.R;

/**
 * 我的观影券：未使用的券（类型取自 ticket_type），名称和有效期。
 */
public class VouchersActivity extends KankanToolbarActivity {
    /**
     * Starts as an empty array rather than null, so getItemCount returns 0 and nothing is bound
     * before the reply arrives.
     */
    private TicketList.Ticket[] tickets = new TicketList.Ticket[0];
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        toolbar.setTitle("我的观影券");
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row inflates item_income_record; tv_title gets the ticket name and tv_time
                // the expiry text.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_income_record, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(tickets[position].name);
                ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText("有效期至 " + tickets[position].expireDate);
            }

            @Override
            public int getItemCount() {
                return tickets.length;
            }
        };
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        MReqeust request = new MReqeust();
        // When no user is signed in, the userid parameter is passed as null.
        request.addParam("userid", UserManager.getInstance().getUser() == null ? null : UserManager.getInstance().getUser().id);
        request.addParam("status", 0);
        // The intent's ticket_type extra picks the ticket type; 3 is used when the intent lacks
        // it.
        request.addParam("type", getIntent().getIntExtra("ticket_type", 3));
        // Only one page is asked for: offset 0 and limit 20.
        request.addParam("offset", 0);
        request.addParam("limit", 20);
        HttpClient.get(DataProxy.TICKET_LIST_URL, request, new MCallback() {
            @Override
            public void success(String data) {
                TicketList list = DataProxy.getInstance().parse(data, TicketList.class, false);
                // An unparseable reply, or one without data, returns here and leaves the current
                // list as it was.
                if (list == null || list.data == null) {
                    return;
                }
                // Tickets replace the list only on returnCode 0 with a non-null array; otherwise
                // the server's msg is toasted, if it has one.
                if (list.returnCode == 0 && list.data.tickets != null) {
                    tickets = list.data.tickets;
                    adapter.notifyDataSetChanged();
                } else if (list.data.msg != null) {
                    KKCToast.showText(1, list.data.msg);
                }
            }
        });
    }
}
