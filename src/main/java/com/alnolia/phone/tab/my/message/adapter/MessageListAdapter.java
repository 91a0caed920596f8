/*
 * Lists fan, like or comment messages in one RecyclerView, with the kind fixed for the whole
 * adapter by type. Click listeners are attached once, when a row is created. Each bind then
 * rewrites the position tags on the row and the avatar. The listener reads that tag to find which
 * message of the shared list was tapped.
 */
package com.alnolia.phone.tab.my.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MessageVo;
import com.alnolia.phone.image.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 粉丝（2）、点赞（3）、评论（4）消息：对方头像、内容、时间，点赞和评论带视频封面（已消失的视频封面为 "null"），未读带红点。
 * 行和头像以位置为 tag，点击交给 listener。
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {
    private final View.OnClickListener listener;
    private final ArrayList<MessageVo> messages;
    /**
     * The message kind for every row. The value 2 hides the cover column, and any other value
     * shows it.
     */
    private final int type;

    public MessageListAdapter(View.OnClickListener listener, ArrayList<MessageVo> messages, int type) {
        this.listener = listener;
        this.messages = messages;
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        // A single listener serves both the row and the avatar. It tells them apart by the clicked
        // view, while the tag gives the position.
        holder.itemView.setOnClickListener(listener);
        holder.avatar.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MessageVo msg = messages.get(position);
        holder.itemView.setTag(position);
        holder.avatar.setTag(position);
        holder.title.setText(msg.getTitle());
        holder.time.setText(msg.getFormatTime());
        // Status 0 is unread. INVISIBLE rather than GONE keeps the dot's space, so the rows line
        // up.
        holder.dot.setVisibility(msg.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.cover.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        // Covers are only loaded when they are shown, so fan rows never start an image request.
        if (type != 2) {
            // The literal string "null", not a Java null, marks a video that is gone. A default
            // drawable is shown instead of requesting that image.
            if ("null".equals(msg.getSetImg())) {
                holder.cover.setImageResource(R.drawable.my_center_default_avater);
            } else {
                ImageLoader.getInstance().displayImage(msg.getSetImg(), holder.cover);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar, cover;
        final TextView title, time;
        final View dot;

        Holder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.civ_view);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            title = (TextView) view.findViewById(R.id.tv_title);
            time = (TextView) view.findViewById(R.id.tv_time);
            dot = view.findViewById(R.id.v_dot);
        }
    }
}
