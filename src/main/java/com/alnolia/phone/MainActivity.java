package com.alnolia.phone;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.alnolia.phone.tab.microvideo.MicroVideoFragment;
import com.alnolia.phone.tab.microvideo.fragment.GroupHomeFragment;
import com.cyvolio.kankan.R;

/**
 * The home: the app's top-level screens under a bottom tab bar. The toolbar has no back button here.
 */
public class MainActivity extends KankanToolbarActivity {
    /** Tab titles and the top-level screens they show, in tab order. */
    private static final String[] TAB_TITLES = {"微视", "圈子"};
    private static final Class<?>[] TAB_FRAGMENTS = {MicroVideoFragment.class, GroupHomeFragment.class};

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar.setNavigationIcon(null);
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        for (String title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        selectTab(0);
    }

    /** Shows the tab at index; an index without a tab is ignored. */
    public void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    private void showTab(int index) {
        setMicroVideoVisible(false);
        Fragment fragment = Fragment.instantiate(this, TAB_FRAGMENTS[index].getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNowAllowingStateLoss();
        if (fragment.isResumed()) {
            setMicroVideoVisible(true);
        }
    }

    /** The fragments have resumed by now, so the 微视 tab's mobile-network tip can show. */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        setMicroVideoVisible(true);
    }

    @Override
    protected void onPause() {
        setMicroVideoVisible(false);
        super.onPause();
    }

    /** Tells the 微视 tab, when it is the one shown, whether the user sees it (as MicroVideoActivity does). */
    private void setMicroVideoVisible(boolean visible) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof MicroVideoFragment) {
            ((MicroVideoFragment) shown).setVisibleToUser(visible);
        }
    }
}
