/*
 * Supplies a ViewPager with one image page per city page entry. Each page is an inflated ImageView
 * that gets a local drawable first and is then handed to Glide with the entry's image URL. Taps on
 * every page go to the one shared click listener.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolia.phone.data.request.vos.ThousandCityPageVo;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class SquarePagerAdapter extends PagerAdapter {

    private ArrayList<ThousandCityPageVo> cityPages;
    private View.OnClickListener clickListener;

    public SquarePagerAdapter(View.OnClickListener clickListener, ArrayList<ThousandCityPageVo> cityPages) {
        this.clickListener = clickListener;
        this.cityPages = cityPages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a position.
        return cityPages == null ? 0 : cityPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ImageView view = (ImageView) inflater.inflate(R.layout.view_iamge, container, false);
        view.setImageResource(R.drawable.icon_kk_video_h_min);
        com.bumptech.glide.Glide.with(view.getContext())
                .load(cityPages.get(position).getImageUrl()).into(view);
        view.setOnClickListener(clickListener);
        // The page index is kept in the tag so the single shared listener can tell which page was
        // tapped.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so all pages are rebuilt from the current list contents.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

}
