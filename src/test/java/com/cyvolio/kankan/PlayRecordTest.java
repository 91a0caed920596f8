package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.kankan.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Play records: the provider keeps the 20 newest plays and the play record page lists them, newest first. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {

    @Test
    public void keepsAndListsTheTwentyNewestPlays() throws Exception {
        for (int i = 1; i <= 21; i++) {
            VideoItem item = new VideoItem(String.valueOf(1000 + i), "0!@!http://vod.example/" + i + ".flv;", "影片" + i);
            item.setPlayTime(i * 60000);
            item.setLength(3600000);
            if (i == 2 || i == 21) Thread.sleep(1100); // dates are kept to the second: the first play is the oldest, the last the newest
            VideoItem.save(RuntimeEnvironment.getApplication(), item);
        }
        assertNull(VideoItem.load(RuntimeEnvironment.getApplication(), "1001"));
        assertEquals("影片21", VideoItem.load(RuntimeEnvironment.getApplication(), "1021").getFileName());

        OldApp.service();
        PlayRecordActivity activity = Robolectric.buildActivity(PlayRecordActivity.class).setup().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.play_record_list);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("共20条记录", ((TextView) activity.findViewById(R.id.play_record_count)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("影片21", ((TextView) first.findViewById(R.id.play_record_item_name)).getText().toString());
        assertEquals("观看21分钟", ((TextView) first.findViewById(R.id.play_record_item_time)).getText().toString());
    }
}
