/*
 * Checks the channel tab against the stub server's data. A shared helper starts the server and the
 * service and loads the data sources, then opens the tab and waits until the first channel's four
 * movies are listed. Adapter counts are one above the number of movies: four movies give 5.
 * Tapping a row starts CommonActivity with the movie's detail URL. The channel button with view id
 * 1 switches channels. In the filter popup, the type row's first option is picked and the filter
 * button is clicked again, which narrows the list to one movie.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.kankan.channel.ChannelMovieInfo;
import com.cyvolio.kankan.model.DataSourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The channel tab: a channel's movies under its filters, another channel on its button, a movie's page on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @Test
    public void listsAChannelsMoviesAndSwitchesChannels() throws Exception {
        final ChannelActivity channel = openMovieChannel();
        final ListView list = (ListView) channel.findViewById(R.id.lv_channel_list);
        assertEquals("电影", ((Button) channel.findViewById(R.id.channel_title_button)).getText().toString());
        // Item 0 of the adapter is the first movie of the 电影 channel.
        assertEquals("长河落日", ((ChannelMovieInfo) list.getAdapter().getItem(0)).getTitle());

        // A null view is passed because the click handler reads the item by position only.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(channel).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL ends with the movie's id path, 2001 for the first movie.
        assertTrue(detail.getStringExtra("movie_detail_url").endsWith("/movie/2001.cxml"));

        Thread.sleep(1100); // channel buttons ignore taps within a second of the last one
        // The button with view id 1 leads to the 电视剧 channel checked below.
        channel.findViewById(1).performClick();
        // 3 + 1: the other channel has three movies, plus the extra row the adapter always counts;
        // its first title shows the new data has arrived.
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 3 + 1
                && "山海长歌".equals(((ChannelMovieInfo) list.getAdapter().getItem(0)).getTitle())));
        assertEquals("电视剧", ((TextView) channel.findViewById(R.id.channel_title_button)).getText().toString());
    }

    @Test
    public void filtersAChannelByTheChosenCategory() throws Exception {
        final ChannelActivity channel = openMovieChannel();
        final ListView list = (ListView) channel.findViewById(R.id.lv_channel_list);
        Button filter = (Button) channel.findViewById(R.id.channel_filter_button);
        filter.performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Walks the popup's rows to the one labelled as the type category; rows without a category
        // label give null and are skipped.
        for (int i = 0; i < popup.getChildCount(); i++) {
            TextView name = (TextView) popup.getChildAt(i).findViewById(R.id.tv_item_category);
            if (name != null && "类型:".equals(name.getText().toString())) {
                ((ViewGroup) popup.getChildAt(i).findViewById(R.id.popup_item_container)).getChildAt(0).performClick(); // 战争
            }
        }
        // The second click on the filter button applies the chosen category and the list reloads.
        filter.performClick();
        // Waits for one movie plus the extra row and for the list to show again after reloading.
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 1 + 1 && list.getVisibility() == View.VISIBLE));
        assertEquals("长河落日", ((ChannelMovieInfo) list.getAdapter().getItem(0)).getTitle());
    }

    /** Opens the channel tab on its first channel (电影) once its four movies are listed. */
    private static ChannelActivity openMovieChannel() throws Exception {
        StubServer.start();
        // The service and the data sources are readied before the activity is built, because the
        // tab reads them when it sets up.
        OldApp.service();
        DataSourceManager.load();
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class).setup().visible().get();
        ListView list = (ListView) channel.findViewById(R.id.lv_channel_list);
        // Four movies plus the extra row mark the first channel as fully listed.
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 4 + 1));
        return channel;
    }
}
