/*
 * Lists system messages in a RecyclerView from a list owned by the caller. The click listener is
 * set once per created row, and the row's tag is rewritten on each bind. This lets the listener
 * resolve the current position even after rows are recycled.
 */
package com.alnolia.phone.tab.my.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MessageVo;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 系统消息：标题、说明、时间，未读带红点。行以位置为 tag，点击交给 listener（打开详情）。
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.Holder> {
    private final View.OnClickListener listener;
    private final ArrayList<MessageVo> messages;

    public SystemMessageAdapter(View.OnClickListener listener, ArrayList<MessageVo> messages) {
        this.listener = listener;
        this.messages = messages;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false));
        // The listener is set here rather than in bind, so each row view keeps one listener for
        // its whole lifetime.
        holder.itemView.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MessageVo msg = messages.get(position);
        // The tag is updated on every bind because a recycled row may now show a different
        // message.
        holder.itemView.setTag(position);
        holder.title.setText(msg.getTitle());
        holder.desc.setText(msg.getDescriptio());
        holder.time.setText(msg.getFormatTime());
        // Status 0 means unread and shows the dot. Other values hide the dot but keep its space.
        holder.dot.setVisibility(msg.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, desc, time;
        final View dot;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            time = (TextView) view.findViewById(R.id.tv_time);
            dot = view.findViewById(R.id.v_dot);
        }
    }
}
