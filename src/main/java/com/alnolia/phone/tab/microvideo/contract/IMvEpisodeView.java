/*
 * Gathers every callback the episode playing screen receives, from its child layouts, paging,
 * comment count changes and the media player, together with the methods MvEpisodePresenter calls
 * with loaded data. Three default methods route clicks: a name click acts like an avatar click, a
 * shop click opens the goods list for that id, and a title click does nothing, so implementers
 * write only the remaining methods.
 */
package com.alnolia.phone.tab.microvideo.contract;

import com.alnolia.phone.data.request.vos.MvEpisodeInfo;
import com.alnolia.phone.data.request.vos.MvPlayGoodInfo;
import com.alnolia.phone.data.request.vos.UpUserInfoVo;
import com.alnolia.phone.interfaces.PageSelectedListener;
import com.alnolia.phone.tab.microvideo.listener.CommentCountListener;
import com.alnolia.phone.tab.microvideo.widget.MvBtnLayout;
import com.alnolia.phone.tab.microvideo.widget.MvGoodTipLayout;
import com.alnolia.phone.tab.microvideo.widget.MvJumpTipLayout;
import com.alnolia.phone.tab.microvideo.widget.MvVideoInfoLayout;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 一部微剧的剧集播放界面（MvEpisodeLayout）：子布局、分页、播放器与评论的回调，以及 MvEpisodePresenter 调用的方法
 */
public interface IMvEpisodeView extends MvBtnLayout.MVBtnListener, MvVideoInfoLayout.MvInfoListener,
        MvGoodTipLayout.GoodTipListener, MvJumpTipLayout.JumpTipListener, PageSelectedListener, CommentCountListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

    /** 点作者昵称与点头像相同：进入作者页 */
    @Override
    default void onUserNameClick() {
        // Delegates so that the name and the avatar share one handler.
        onUserInfoClick();
    }

    /** 点购物车：弹出该集的商品 */
    @Override
    default void onShopClick(int goodId) {
        // The good's id is passed on unchanged to onEpisodeLikeClick, the goods list handler.
        onEpisodeLikeClick(goodId);
    }

    /** 点剧名不做处理 */
    @Override
    default void onTitleClick() {
    }

    /** 弹出商品列表，goodsId 为该集商品 id */
    void onEpisodeLikeClick(int goodsId);

    void onVideoPlayStart();

    void onVideoPlayStop();

    void onPause();

    /** 点击画面：暂停/继续 */
    void onPlayToggle();

    /** 播放中每 500ms 回调一次 */
    void onProgressTick();

    /**
     * Called by the presenter with the first non-empty stream url, right after the loading
     * indicator is turned on.
     */
    void onPlayUrl(String url);

    /** 当前剧集下标 */
    int getCurrent();

    int getMovieID();

    /**
     * The presenter calls this only when the matching index differs from getCurrent.
     */
    void selectEpisode(int pos);

    boolean isGoodTipShowing();

    void setVisibilityGoodTip(int visibility);

    void hideGoodTip();

    void onEpisodesLoaded(ArrayList<MvEpisodeInfo> list);

    void onUserInfoLoaded(UpUserInfoVo upUserInfoVo);

    /**
     * Can receive null: the presenter passes null when the goods id is not positive or the reply
     * parsed to nothing.
     */
    void onGoodInfoLoaded(MvPlayGoodInfo playGoodInfo);

    void showGoodsDialog(MvPlayGoodInfo playGoods);

    void onLikeStatusChanged(boolean isLike);

    /** 提示续播到 targetIndex */
    void showJumpTip(int targetIndex);

    /**
     * The presenter asks for the last play record only when this returns true and the series has
     * more than one episode.
     */
    boolean isGuideShown();

    void getLastPlayRecord();

    void setLoadingVisible(boolean isShow);

    /**
     * Called by the presenter's detach after saveProgress.
     */
    void releaseVideo();

    /** 评论列表打开时循环播放当前集 */
    boolean shouldLoopPlay();

    /** 记下当前集，再次显示时从该集播放 */
    void saveProgress();
}
