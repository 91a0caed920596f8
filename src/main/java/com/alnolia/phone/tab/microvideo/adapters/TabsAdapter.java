/*
 * Supplies a fixed three-page pager for search results: circles by name, then videos, then users.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnolia.phone.tab.microvideo.MvSearchResultFragment;
import com.alnolia.phone.tab.microvideo.fragment.GroupChildFragment;
import com.alnolia.phone.tab.microvideo.fragment.GroupHomeFragment;
import com.alnolia.phone.tab.microvideo.fragment.GroupMoreFragment;

/**
 * The result pages of the circle search: 圈子 (circles by name), 视频 (videos), 看友 (users).
 */
public class TabsAdapter extends FragmentPagerAdapter {

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position. Every
        // position from 2 on gets the users page.
        if (position == 0) {
            return GroupMoreFragment.Companion.newInstance(GroupMoreFragment.TAG_HOME_SEARCH);
        }
        if (position == 1) {
            return GroupChildFragment.COMPANION.newInstance(GroupHomeFragment.TYPE_SEARCH);
        }
        return MvSearchResultFragment.newInstance(1);
    }

    @Override
    public int getCount() {
        // Must match the branches in getItem; a larger count would only add more users pages.
        return 3;
    }
}
