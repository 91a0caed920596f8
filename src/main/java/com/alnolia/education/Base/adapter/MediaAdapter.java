package com.alnolia.education.Base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.List;
import java.util.Locale;

/**
 * Base of the education lists. Each row draws one item of the list the caller handed over (the
 * caller changes that list in place and notifies) into item_education_media or a layout with the
 * same ids: picture, title, two text lines and, in edit mode, a check mark. A tap reports the
 * row's position in that list.
 */
public abstract class MediaAdapter<T> extends RecyclerView.Adapter<MediaAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public boolean editMode;
    protected final List<T> items;
    private final int layout;
    private OnItemClickListener itemClickListener;

    protected MediaAdapter(List<T> items, int layout) {
        this.items = items;
        this.layout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    protected abstract void bind(Holder holder, T item, int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        bind(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Seconds as "mm:ss", e.g. 754 gives "12:34".
     */
    public static String time(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView check;
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;
        public final TextView extra;

        public Holder(View view) {
            super(view);
            check = view.findViewById(R.id.item_check);
            image = view.findViewById(R.id.item_image);
            title = view.findViewById(R.id.item_title);
            subtitle = view.findViewById(R.id.item_subtitle);
            extra = view.findViewById(R.id.item_extra);
        }

        /**
         * Fills the row; a null line is hidden. checked is null outside edit mode (no mark shown).
         */
        public void show(String imageUrl, String titleText, String subtitleText, String extraText, Boolean checked) {
            Glide.with(image.getContext()).load(imageUrl).placeholder(R.drawable.education_item_placeholder)
                    .error(R.drawable.education_item_placeholder).into(image);
            title.setText(titleText);
            subtitle.setText(subtitleText);
            subtitle.setVisibility(subtitleText == null ? View.GONE : View.VISIBLE);
            extra.setText(extraText);
            extra.setVisibility(extraText == null ? View.GONE : View.VISIBLE);
            check.setVisibility(checked == null ? View.GONE : View.VISIBLE);
            check.setSelected(checked != null && checked);
        }
    }
}
