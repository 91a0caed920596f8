/*
 * Creates one player page per episode and wires each page's KKMicroVideoView to the
 * IMvEpisodeView, which owns selection, loading state and looping rules. All wiring happens in
 * onCreateViewHolder; binding does nothing, so pages carry no per-position state here. Start,
 * pause and completion events are forwarded to the view. Errors hide the loading indicator and ask
 * the host to show a network error, but only while the host is visible.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.phone.data.request.vos.MvEpisodeInfo;
import com.alnolia.phone.tab.microvideo.contract.IMvEpisodeView;
import com.alnolia.phone.tab.microvideo.contract.MicroVideoHost;
import com.alnolia.phone.tab.microvideo.widget.KKHomeRecommandMicroVideoView;
import com.alnolia.phone.tab.microvideo.widget.KKMicroVideoView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 一部微剧的横向分页：每集一页播放器。点击画面暂停/继续；播完时评论打开或只有一集则重播，否则播下一集（末集后回到第一集）
 */
public class VideoPageAdapter extends RecyclerView.Adapter<VideoPageAdapter.Holder> {

    private final IMvEpisodeView view;
    private final ArrayList<MvEpisodeInfo> episodes;
    private MicroVideoHost host;

    public VideoPageAdapter(IMvEpisodeView view, ArrayList<MvEpisodeInfo> episodes) {
        this.view = view;
        this.episodes = episodes;
    }

    public void setHost(MicroVideoHost host) {
        this.host = host;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View page = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mv_video_page, parent, false);
        final KKMicroVideoView videoView = (KKMicroVideoView) page.findViewById(R.id.kkmv_view);
        // A tap anywhere on the page toggles playback through the view.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onPlayToggle();
            }
        });
        videoView.setPlayCountroListener(new KKHomeRecommandMicroVideoView.PlayControlListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onStart(IMediaPlayer mp) {
                // The loading indicator is hidden before the view is told that playback started.
                view.setLoadingVisible(false);
                view.onVideoPlayStart();
            }

            @Override
            public void onPause() {
                view.onPause();
                view.onVideoPlayStop();
            }

            @Override
            public void onCompletion() {
                view.onVideoPlayStop();
                // With three episodes and current index 2, the next index is (2 + 1) % 3 = 0. With
                // fewer than two episodes, the same video restarts.
                if (view.shouldLoopPlay() || episodes.size() < 2) {
                    videoView.start();
                } else {
                    view.selectEpisode((view.getCurrent() + 1) % episodes.size());
                }
            }

            @Override
            public void onInfo() {
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                view.setLoadingVisible(false);
                // The host is optional and is set later through setHost. Before that, errors only
                // hide the loading indicator.
                if (host != null && host.isVisibleToUser()) {
                    host.showNetError();
                }
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        return new Holder(page);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
