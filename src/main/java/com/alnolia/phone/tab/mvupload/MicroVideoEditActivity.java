/*
 * Hosts a two-page editor for one micro video. The id given to start travels as an intent extra,
 * and each page is a MicroVideoEditItemFragment built from its pager position that reads that same
 * extra back from this activity's intent. The tab strip and the pager are bound to the same titles
 * array, so the number of pages always equals the number of tabs.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.widget.TableTwoLayout;
import com.xiangchao.kankan.R;

public class MicroVideoEditActivity extends KankanToolbarActivity {

    private String[] tabTitles = {"信息", "子集"};

    /**
     * Stores mId under "start_act_data" in the intent; the fragments read it back through
     * getActivity().getIntent(), so that key must stay the same in both places.
     */
    public static void start(Activity context, int mId) {
        Intent intent = new Intent(context, MicroVideoEditActivity.class);
        intent.putExtra("start_act_data", mId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_video_edit);
        initViewPager();
    }

    private void initViewPager() {
        TableTwoLayout ttlLayout = findViewById(R.id.ttl_layout);
        ViewPager viewPager = findViewById(R.id.vp_view);
        ttlLayout.setupWithViewPager(viewPager, tabTitles);

        FragmentManager manager = getSupportFragmentManager();
        viewPager.setAdapter(new EditPagerAdapter(manager));
        initBackButton();
    }

    private void initBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Position 0 yields the info page and position 1 the subset list, because the fragment chooses
     * its layout by whether its index is 0; getCount follows tabTitles, giving two pages.
     */
    private class EditPagerAdapter extends FragmentPagerAdapter {
        EditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MicroVideoEditItemFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
