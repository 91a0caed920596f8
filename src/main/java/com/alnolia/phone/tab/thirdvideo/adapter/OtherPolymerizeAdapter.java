/*
 * Backs a list-style view of other dramas with a BaseAdapter. setData swaps in a new list and
 * triggers a redraw. getView fills each row and hands clicks on the row's inner layout to the host
 * context.
 */
package com.alnolia.phone.tab.thirdvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.Polymerization;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他好剧：封面和名称。点击交给宿主（context 即 View.OnClickListener），tag 为该剧
 */
public class OtherPolymerizeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount works before the first setData.
     */
    private List<Polymerization.LsBean> list = new ArrayList<Polymerization.LsBean>();

    public OtherPolymerizeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Polymerization.LsBean> data) {
        // A null list is replaced by an empty one, so getCount and getView never meet null.
        list = data != null ? data : new ArrayList<Polymerization.LsBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Polymerization.LsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Its views are then looked up again and
        // overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_third_video_other, parent, false);
        }
        Polymerization.LsBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        ImageLoader.getInstance().displayImage(item.getCover(), (ImageView) convertView.findViewById(R.id.iv_cover));
        View itemLayout = convertView.findViewById(R.id.ll_other_p);
        // The tag and listener go on the inner layout ll_other_p rather than the row. The tag is
        // the drama object itself.
        itemLayout.setTag(item);
        itemLayout.setOnClickListener((View.OnClickListener) context);
        return convertView;
    }
}
