/*
 * Drives the recommendation home screen under Robolectric against the stub server. It waits until
 * the group bar holds four buttons and the list has an adapter, then checks that the first group
 * is selected and has movies. It then switches to the second group, taps that group's first movie
 * and checks that the started intent carries the same movie. The movies helper unwraps the adapter
 * afresh on each call, so every read sees the adapter the list holds at that moment.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvolio.kankan.adapter.MovieInfoListViewAdapter;
import com.cyvolio.kankan.model.xml.RecommendMovieInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The home tab: one button a recommendation group, the chosen group's movies below, a movie's page on a tap. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPageTest {

    /**
     * The list hands out its adapter wrapped in a HeaderViewListAdapter, so both casts are needed
     * to reach the movie adapter. Either cast throws ClassCastException if the list holds an
     * adapter of another type.
     */
    private static MovieInfoListViewAdapter movies(ListView list) {
        return (MovieInfoListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void showsTheGroupsAndTheChosenGroupsMovies() throws Exception {
        StubServer.start();
        OldApp.service();
        final RecommendActivity home = Robolectric.buildActivity(RecommendActivity.class).setup().visible().get();
        final LinearLayout groups = (LinearLayout) home.findViewById(R.id.actionBarContainer);
        final ListView list = (ListView) home.findViewById(R.id.lvVideoList);
        // The buttons and the adapter are filled after setup, so the test polls with settle and
        // fails if four buttons and an adapter never appear.
        assertTrue(OldApp.settle(() -> groups.getChildCount() == 4 && list.getAdapter() != null));
        assertEquals("热播推荐", ((Button) groups.getChildAt(0)).getText().toString());
        assertEquals("热播推荐", movies(list).getCurrentGroupName());
        assertTrue(movies(list).getCount() > 0);

        Thread.sleep(900); // taps on the group buttons closer than 0.8 s are ignored
        // The next assertion reads the group name at once, so the click must switch the adapter's
        // group synchronously.
        groups.getChildAt(1).performClick();
        assertEquals("首播剧集", movies(list).getCurrentGroupName());
        RecommendMovieInfo first = (RecommendMovieInfo) movies(list).getItem(0);
        // getView with a null convertView builds a fresh row, and clicking that row is expected to
        // start the detail activity recorded by the activity's shadow.
        movies(list).getView(0, null, list).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), detail.getComponent().getClassName());
        // Matching the movie ids ties the started page to the first row of the newly chosen group.
        assertEquals(first.getMovieId(), ((RecommendMovieInfo) detail.getSerializableExtra("movie_info")).getMovieId());
    }
}
