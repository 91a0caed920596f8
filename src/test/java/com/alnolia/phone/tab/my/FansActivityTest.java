/*
 * Robolectric tests of FansActivity, each run against a freshly started StubServer for user 10001.
 * Each test opens the activity through an Intent and then checks the tab titles, their colours and
 * the rows the pager's lists hold. The first test measures and lays out the window at 1080×1920
 * and then settles, so that the pager makes its pages and their requests get their replies before
 * anything is read.
 */
package com.alnolia.phone.tab.my;

import static com.alnolia.phone.tab.my.TabMyServer.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    /**
     * Reads a tab's title from the tv_title view in its custom view. A tab without a custom view
     * makes this throw a NullPointerException.
     */
    private static String tab(FansActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.view_tabs);
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tv_tit)).getText().toString();
    }

    @Test
    public void listsTheFollowedAndTheFansWithTheirCounts() throws Exception {
        TabMyServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra(FansActivity.TYPE, FansActivity.FANS).putExtra(FansActivity.USERID, "10001");
        FansActivity activity = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Laying the window out is what makes the pager create its pages, and settling then awaits
        // their loads. The pass runs a second time so that views changed by the first replies are
        // laid out and settled too.
        for (int i = 0; i < 2; i++) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            settle();
        }
        // opened on the fans page; both pages loaded their counts
        assertEquals(1, pager.getCurrentItem());
        assertEquals("关注 3", tab(activity, 0));
        assertEquals("粉丝 2", tab(activity, 1));
        // Adds up the adapter counts of every page the pager holds as a child. With two pages and
        // the ViewPager's default offscreen limit of one, both pages are children: 1 + 3 + 1 + 2 =
        // 7.
        int rows = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            rows += ((RecyclerView) pager.getChildAt(i)).getAdapter().getItemCount();
        }
        // each list: the refresh header and its users
        assertEquals(1 + 3 + 1 + 2, rows);
    }

    @Test
    public void opensOnTheFansTabWithItsTitleMarked() throws Exception {
        TabMyServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra(FansActivity.USERID, "10001");
        FansActivity activity = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.view_tabs);
        // No TYPE extra is sent, yet index 1 is the one marked. The unselected tab 0 is #888888
        // and the selected tab 1 is #121212.
        assertEquals(Color.parseColor("#888888"), ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tit)).getCurrentTextColor());
        assertEquals(Color.parseColor("#121212"), ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tit)).getCurrentTextColor());
    }
}
