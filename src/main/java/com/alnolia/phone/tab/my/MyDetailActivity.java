package com.alnolia.phone.tab.my;

import android.os.Bundle;

import com.alnolia.phone.KankanToolbarActivity;

/**
 * 账户信息页: shows MyDetailFragment with the intent's extras (type, nickname, avatar, movie).
 */
public class MyDetailActivity extends KankanToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(MyDetailFragment.class);
        }
    }
}
