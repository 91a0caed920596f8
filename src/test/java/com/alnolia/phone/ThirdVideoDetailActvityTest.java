/*
 * Checks ThirdVideoDetailActvity against the replies StubServer serves. open parses an entry with
 * Parsers.gson, passes it to the activity's start from a bare host activity, builds the detail
 * activity from the intent that start recorded, and then waits through awaitReplies. awaitReplies
 * drains the main looper and polls HttpClient.pending until no request is outstanding, failing
 * otherwise; RequestRulesTest reuses it. The tests read the name, sources, episodes and related
 * shows, follow the play button, switch source, and open a related show in place.
 */
package com.alnolia.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.Polymerization;
import com.alnolia.phone.tab.thirdvideo.ui.PolymerizePlayActivity;
import com.cnet.HttpClient;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdVideoDetailActvityTest {

    /**
     * Runs before each test, so every detail request has a server to answer it.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Opens the detail through its start() with an entry as the template list serves it, and waits for the replies. */
    static ThirdVideoDetailActvity open(String entry) throws InterruptedException {
        // start needs an activity to launch from; under Robolectric the intent is only recorded,
        // and the test builds the detail activity from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdVideoDetailActvity.start(host, Parsers.gson.fromJson(entry, Polymerization.LsBean.class));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ThirdVideoDetailActvity detail = Robolectric.buildActivity(ThirdVideoDetailActvity.class, intent).setup().get();
        awaitReplies();
        return detail;
    }

    public static void awaitReplies() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 1000 times at 10 ms (about 10 s); the closing assert makes a hung request
        // fail here instead of on a later view check.
        for (int i = 0; i < 1000 && HttpClient.pending() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, HttpClient.pending());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsServedDetailSourcesAndEpisodes() throws Exception {
        // id 101 with jumpID 1 is the entry whose reply carries the sources and episodes checked
        // below.
        ThirdVideoDetailActvity detail = open("{\"id\":101,\"jumpID\":1,\"tEnName\":\"热播剧集\"}");
        assertEquals("山海长歌", text(detail, R.id.tv_name));
        assertEquals("8.6分 · 内地 · 2019 · 古装", text(detail, R.id.tv_p_t_p));
        // the ttkk source is left out
        GridView sources = detail.findViewById(R.id.mgv_source);
        // Two sources remain in the grid; its first view must name the site shown first.
        assertEquals(2, sources.getAdapter().getCount());
        View first = sources.getAdapter().getView(0, null, sources);
        assertEquals("奇艺", ((TextView) first.findViewById(R.id.tv_site_name)).getText().toString());
        RecyclerView episodes = detail.findViewById(R.id.rv_episode);
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_episodes).getVisibility());
        // six other shows in three groups
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_other).getVisibility());
        assertEquals(2, ((GridView) detail.findViewById(R.id.mgv_view)).getAdapter().getCount());

        // Pressing start must open PolymerizePlayActivity with the page address of the selected
        // source in the start_act_data extra.
        detail.findViewById(R.id.iv_start).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PolymerizePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://www.qiyi.example/v_101_1.html", play.getStringExtra("start_act_data"));

        // another source loads its own episodes
        sources.performItemClick(first, 1, 1);
        awaitReplies();
        assertEquals(2, episodes.getAdapter().getItemCount());
    }

    @Test
    public void movieIdEntryWithOneEpisodeHidesTheEpisodeList() throws Exception {
        // With jumpID 2 and a single source, the episode frame is hidden rather than left empty.
        ThirdVideoDetailActvity detail = open("{\"id\":9002,\"jumpID\":2,\"tEnName\":\"热播剧集\"}");
        assertEquals("雾港来信", text(detail, R.id.tv_name));
        assertEquals(1, ((GridView) detail.findViewById(R.id.mgv_source)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.fl_episodes).getVisibility());
    }

    @Test
    public void aShowWithSourcesOpenedFromOneWithoutOffersTheSourceChoice() throws Exception {
        // Show 103 opens with the source switch hidden; a view given the ll_other_p id and a bean
        // tag stands for a tapped related show, and onClick loads show 101 into the same activity,
        // which brings the switch back.
        ThirdVideoDetailActvity detail = open("{\"id\":103,\"jumpID\":1,\"tEnName\":\"热播剧集\"}");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_change_source).getVisibility());
        View other = new View(detail);
        other.setId(R.id.ll_other_p);
        other.setTag(Parsers.gson.fromJson("{\"id\":101,\"tEnName\":\"热播剧集\"}", Polymerization.LsBean.class));
        detail.onClick(other);
        awaitReplies();
        assertEquals("山海长歌", text(detail, R.id.tv_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_change_source).getVisibility());
    }
}
