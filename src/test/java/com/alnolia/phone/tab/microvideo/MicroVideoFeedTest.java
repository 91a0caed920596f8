package com.alnolia.phone.tab.microvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.alnolia.phone.tab.microvideo.widget.KKMicroVideoView;
import com.alnolia.phone.tab.microvideo.widget.MvEpisodeLayout;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MicroVideoFeedTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Lets the served replies in and the views lay out, until nothing more is pending. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ThirdVideoDetailActvityTest.awaitReplies();
        }
    }

    /** The drama page shown first: its episode layout. */
    static MvEpisodeLayout currentPage(MicroVideoActivity activity) {
        RecyclerView feed = activity.findViewById(R.id.rv_view);
        return (MvEpisodeLayout) feed.getLayoutManager().findViewByPosition(
                ((android.support.v7.widget.LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** Gives the page's player its surface, as the system would once it is on screen. */
    static KKMicroVideoView startSurface(MvEpisodeLayout page) {
        RecyclerView episodes = page.findViewById(R.id.rv_view);
        KKMicroVideoView video = episodes.getChildAt(0).findViewById(R.id.kkmv_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(video)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        return video;
    }

    @Test
    public void recommendFeedPlaysTheFirstDrama() throws Exception {
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().visible().get();
        settle();
        RecyclerView feed = activity.findViewById(R.id.rv_view);
        assertEquals(5, feed.getAdapter().getItemCount());

        MvEpisodeLayout page = currentPage(activity);
        assertEquals("山城小馆", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("@老街映像", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        RecyclerView strip = page.findViewById(R.id.rv_episode);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_like_count)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_shop).getVisibility());

        KKMicroVideoView video = startSurface(page);
        assertTrue(video.isPlaying());
        assertEquals("http://vod.videoapp.example/mv/3011.mp4", video.getmUri().toString());
    }
}
