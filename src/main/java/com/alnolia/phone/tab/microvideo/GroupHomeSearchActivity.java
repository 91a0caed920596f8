/*
 * Shows a tab strip bound to a ViewPager whose pages come from TabsAdapter, with a text-only
 * custom view on each tab. The order in initViews matters: the adapter is attached,
 * setupWithViewPager builds the tabs from it, initTabs then puts custom views on those tabs, and
 * only then is the listener added. Selection changes resize and recolour the tab text through
 * updateTabStyle.
 */
package com.alnolia.phone.tab.microvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.TextView;

import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.tab.microvideo.adapters.TabsAdapter;
import com.xiangchao.kankan.R;

public class GroupHomeSearchActivity extends KankanBaseStartupActivity {

	private Toolbar toolbar;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Read by tab position in initTabs, so the tab at position i shows tabTitles[i].
	 */
	private final String[] tabTitles = {"圈子", "视频", "看友"};
	private TabsAdapter tabsAdapter;

	public static void start(Context context) {
		Intent starter = new Intent(context, GroupHomeSearchActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_home_ss);
		initViews();
	}

	private void initViews() {
		toolbar = findViewById(R.id.toolbar);
		setupToolbar(toolbar);
		viewPager = findViewById(R.id.view_pager);
		tabLayout = findViewById(R.id.view_tabs);
		 tabsAdapter = new TabsAdapter(getSupportFragmentManager());
		viewPager.setAdapter(tabsAdapter);
		// This creates the Tab objects from the adapter's pages, so it must come before initTabs;
		// before it, getTabAt would find no tabs.
		tabLayout.setupWithViewPager(viewPager);

		initTabs();
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				updateTabStyle(tab, true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				updateTabStyle(tab, false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	private void initTabs() {
		for (int i = 0; i < tabsAdapter.getCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(R.layout.group_tab_item_text);
				if (tab.getCustomView() != null) {
					TextView tv = tab.getCustomView().findViewById(R.id.tv_tit);
					tv.setText(tabTitles[i]);
					// The listener is added after this loop, so it does not style the first tab,
					// which starts out selected; it is styled by hand here.
					if (i == 0) {
						updateTabStyle(tab, true);
					}
				}
			}
		}
	}
	/**
	 * Relies on the custom view set in initTabs, since it looks up tv_tit inside
	 * tab.getCustomView().
	 */
	private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
		TextView tv = tab.getCustomView().findViewById(R.id.tv_tit);
		// A selected tab gets 24sp text in #333333, an unselected one 16sp in #CCCCCC.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 24 : 16);
		tv.setTextColor(Color.parseColor(selected ? "#333333" : "#CCCCCC"));

	}




}
