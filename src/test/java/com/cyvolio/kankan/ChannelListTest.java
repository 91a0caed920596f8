package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.kankan.channel.ChannelMovieInfo;
import com.cyvolio.kankan.model.DataSourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The channel tab: a channel's movies under its filters, another channel on its button, a movie's page on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @Test
    public void listsAChannelsMoviesAndSwitchesChannels() throws Exception {
        StubServer.start();
        OldApp.service();
        DataSourceManager.load();
        final ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class).setup().visible().get();
        final ListView list = (ListView) channel.findViewById(R.id.lv_channel_list);
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 4 + 1));
        assertEquals("电影", ((Button) channel.findViewById(R.id.channel_title_button)).getText().toString());
        assertEquals("长河落日", ((ChannelMovieInfo) list.getAdapter().getItem(0)).getTitle());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(channel).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("movie_detail_url").endsWith("/movie/2001.cxml"));

        Thread.sleep(1100); // channel buttons ignore taps within a second of the last one
        channel.findViewById(1).performClick();
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 3 + 1
                && "山海长歌".equals(((ChannelMovieInfo) list.getAdapter().getItem(0)).getTitle())));
        assertEquals("电视剧", ((TextView) channel.findViewById(R.id.channel_title_button)).getText().toString());
    }
}
