/*
 * Shows the income records of one type on two pages with tabs. start passes the type as a String
 * extra, and each page is an IncomeListFragment for that type with its own status. The tab layout
 * takes its labels from titles, and the pager gets one page per title.
 */
package com.alnolia.phone.tab.my.income.twopage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.tab.my.income.IncomeListFragment;
import com.alnolia.phone.widget.TableTwoLayout;
import com.xiangchao.kankan.R;

/**
 * 一类收益（如 6 勋章）的明细，分已到账和待到账两页。
 */
public class InComeTwoPageActivity extends KankanBaseStartupActivity {
    private final String[] titles = {"已到账", "待到账"};

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, InComeTwoPageActivity.class);
        intent.putExtra("start_act_data", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_two_page);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String type = getIntent().getStringExtra("start_act_data");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_view);
        ((TableTwoLayout) findViewById(R.id.ttl_layout)).setupWithViewPager(pager, titles);
        // FragmentPagerAdapter calls getItem only for pages the fragment manager doesn't already
        // hold; position 0 gives status 1 and position 1 gives status 0.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // 第一页已到账（1），第二页待到账（0）
                return IncomeListFragment.newInstance(type, 1 - position);
            }

            @Override
            public int getCount() {
                // The page count follows titles.length; a third title would give position 2, and 1
                // - 2 = -1, which IncomeListFragment treats as no status filter.
                return titles.length;
            }
        });
    }
}
