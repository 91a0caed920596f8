/*
 * Lists the source sites of a video for a list-style view. getView inflates a row only when no
 * recycled one is given, then writes the site's name and logo into it. Clicks are not handled
 * here.
 */
package com.alnolia.phone.tab.thirdvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.PolymerizeDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * 片源列表：站点图标和名称
 */
public class SiteAdapter extends BaseAdapter {
    /**
     * Held as given, so the caller's later changes show only after the owner calls
     * notifyDataSetChanged.
     */
    private final List<PolymerizeDetail.SitesBean> list;

    public SiteAdapter(List<PolymerizeDetail.SitesBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PolymerizeDetail.SitesBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its name and logo are overwritten, so no earlier
        // site stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_third_video_site, parent, false);
        }
        PolymerizeDetail.SitesBean site = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_site_name)).setText(site.getName());
        ImageLoader.getInstance().displayImage(site.getPicture(), (ImageView) convertView.findViewById(R.id.iv_site_logo));
        return convertView;
    }
}
