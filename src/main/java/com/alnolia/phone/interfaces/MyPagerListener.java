package com.alnolia.phone.interfaces;

import android.support.v4.view.ViewPager;

/**
 * A page change listener whose callbacks do nothing, for callers that override only the ones they need.
 */
public abstract class MyPagerListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
