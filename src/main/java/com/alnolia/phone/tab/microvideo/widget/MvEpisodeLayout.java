/*
 * Shows one micro-drama as a horizontal pager of video pages, with an episode strip, a button bar,
 * an info panel, a goods tip, a jump tip and a loading cover, and routes every callback from them
 * through this view. On attach a new presenter is created and loads user info and episodes for
 * movieId, so setSimpleMvInfo (and setMfv for dialogs) must run before the view is attached.
 * onEpisodesLoaded fills the shared episode list and picks the start page. The pager then reports
 * pages to showEpisode, which binds counts, hooks the page's player and asks the presenter for a
 * URL that comes back through onPlayUrl. While playing, onProgressTick drives the progress bar,
 * timed play reports, the goods tip and the next-episode tip.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.vos.MvEpisodeInfo;
import com.alnolia.phone.data.request.vos.MvPlayGoodInfo;
import com.alnolia.phone.data.request.vos.UpUserInfoVo;
import com.alnolia.phone.interfaces.AnimatorAdapter;
import com.alnolia.phone.tab.microvideo.MicroUserInfoActivity;
import com.alnolia.phone.tab.microvideo.adapters.EpisodeAdapter;
import com.alnolia.phone.tab.microvideo.adapters.VideoPageAdapter;
import com.alnolia.phone.tab.microvideo.dialog.GoodsDialog;
import com.alnolia.phone.tab.microvideo.contract.IMvEpisodeView;
import com.alnolia.phone.tab.microvideo.contract.MicroVideoHost;
import com.alnolia.phone.tab.microvideo.presenter.MvEpisodePresenter;
import com.alnolia.phone.tab.microvideo.comment.CommentDialogFragment;
import com.alnolia.phone.tab.microvideo.comment.entity.MvCommentRequest;
import com.alnolia.phone.tab.microvideo.util.PagerLayoutManager;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The view passes itself as the listener to its child layouts, the pager manager, each page's
 * player, the presenter and the comment dialog, so every callback they make lands in this one
 * class.
 */
public class MvEpisodeLayout extends FrameLayout implements IMvEpisodeView {

    private static final String TAG = "MvEpisodeLayout";

    private RecyclerView episodeList;
    private EpisodeAdapter episodeAdapter;
    private MvEpisodePresenter presenter;
    /**
     * The same list object is handed to VideoPageAdapter, and onEpisodesLoaded refills it in place
     * instead of replacing it.
     */
    private ArrayList<MvEpisodeInfo> episodes = new ArrayList<>();//剧集
    private UpUserInfoVo userInfo;
    /**
     * Taken from setSimpleMvInfo and stays 0 until then; the presenter loads in onAttachedToWindow
     * use it.
     */
    private int movieId;
    private MicroVideoHost host;

    private Context context;
    /**
     * The player on the page last passed to showEpisode; it stays null until the first page is
     * shown and is swapped on every page change.
     */
    private KKMicroVideoView videoView;
    private MvVideoInfoLayout videoInfoLayout;
    private MvProgressBarLayout progressBar;
    private MvBtnLayout buttonLayout;
    private MvGoodTipLayout goodTipLayout;
    private MvJumpTipLayout jumpTipLayout;
    private MvLoadingLayout loadingLayout;
    private PagerLayoutManager pagerManager;
    private VideoPageAdapter videoPageAdapter;
    private SimpleMvInfo simpleInfo;
    private MvEpisodeInfo currentEpisode;
    /**
     * Always 0-based; selectEpisode changes it before the pager moves, while currentEpisode only
     * changes in showEpisode.
     */
    private int currentIndex = 0;
    /**
     * Caches only a true preference value; see isGuideShown.
     */
    private boolean guideShown;
    private FragmentManager fragmentManager;

    public MvEpisodeLayout(Context context) {
        this(context, null);
    }

    public MvEpisodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvEpisodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation has to come before initViews, because every findViewById there looks into this
        // layout.
        inflate(getContext(), R.layout.layout_mv_episode, this);
        initViews();
    }

    private void initViews() {
        videoInfoLayout = (MvVideoInfoLayout) findViewById(R.id.mvi_layout);

        buttonLayout = (MvBtnLayout) findViewById(R.id.mb_layout);

        progressBar = (MvProgressBarLayout) findViewById(R.id.mpb_layout);

        goodTipLayout = (MvGoodTipLayout) findViewById(R.id.mgt_layout);

        jumpTipLayout = (MvJumpTipLayout) findViewById(R.id.mjt_layout);

        loadingLayout = (MvLoadingLayout) findViewById(R.id.ml_layout);

        pagerManager = new PagerLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);
        videoPageAdapter = new VideoPageAdapter(this, episodes);
        RecyclerView pagerView = (RecyclerView) findViewById(R.id.rv_view);
        pagerView.setLayoutManager(pagerManager);
        pagerView.setAdapter(videoPageAdapter);
        //播放器初始化监听事件
        pagerManager.setPageListener(this);

        episodeAdapter = new EpisodeAdapter(this);
        episodeList = (RecyclerView) findViewById(R.id.rv_episode);
        episodeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        episodeList.setAdapter(episodeAdapter);

        bindListeners();
    }

    // 关联监听事件到对应的View
    private void bindListeners() {
        buttonLayout.setMVBtnListener(this);
        videoInfoLayout.setMvInfoListener(this);
        goodTipLayout.setMvGoodTipListener(this);
        jumpTipLayout.setOnJumpListener(this);
    }

    //点赞
    @Override
    public void onLikeClick(boolean isLike, int episodeID) {
        // presenter exists only after onAttachedToWindow, so this and the other presenter calls
        // need the view attached.
        presenter.like(movieId, episodeID, isLike);
    }

    //分享
    @Override
    public void onShareClick(int episodeID) {
        presenter.share(movieId, episodeID);
    }

    //跳转用户信息
    @Override
    public void onUserInfoClick() {
        if (userInfo != null) {
            MicroUserInfoActivity.start(context, userInfo.getId());
        }
    }

    @Override
    public void onNextClick(int currentEpisodeID) {
        // With one episode (or none) only that episode is shared; with two or more the whole
        // series is shared from the current one.
        if (episodes.size() < 2) {
            presenter.share(movieId, currentEpisodeID);
        } else {
            presenter.shareEpisodes(movieId, currentEpisodeID);
        }
    }

    @Override
    public void onCommentClick() {
        if (currentEpisode != null) {
            MvCommentRequest request = new MvCommentRequest();
            request.setMovieId(movieId);
            request.setMovieSetId(currentEpisode.getSetId());
            request.setCommentCount(currentEpisode.getCommentCount());

            // fragmentManager comes from setMfv.
            CommentDialogFragment.show(fragmentManager, request, this);
        }
    }

    @Override
    public void onEpisodeLikeClick(int episodeID) {
        if (currentEpisode != null) {
            // Goods are looked up by the clicked id together with the current episode's set id.
            presenter.loadGoodsDialog(episodeID, currentEpisode.getSetId());
        }
    }

    //    播放开始
    @Override
    public void onVideoPlayStart() {

    }

    //    播放结束
    @Override
    public void onVideoPlayStop() {

    }

    //    点击购物车
    @Override
    public void onGoodClick(MvPlayGoodInfo goods) {
        int type = goods.getPlatformType();
        // The platform is checked before opening, and an unavailable one is handed back to the
        // presenter; showGoodsDialog repeats this same check.
        if (!presenter.isPlatformAvailable(type)) {
            presenter.onPlatformUnavailable(type);
        } else {
            presenter.openGoods(goods, currentEpisode.getGoodsId());
        }
    }

    @Override
    public void onGoodTipClose() {
        setVisibilityGoodTip(View.GONE);
    }

    /**
     * Besides giving the pager adapter the host, this stores the fragment manager used by
     * onCommentClick and shouldLoopPlay.
     */
    public void setMfv(MicroVideoHost host) {
        this.host = host;
        this.fragmentManager = host.getHostFragmentManager();

        videoPageAdapter.setHost(host);
    }

    @Override
    public void onJumpConfirmed(int position) {
        selectEpisode(position);
    }

    public void setSimpleMvInfo(SimpleMvInfo info) {
        XLLog.d("wff", "setSimpleMvInfo:" + info.toString());

        movieId = info.getMovieId();
        simpleInfo = info;

        // This only switches manager mode on; an info that is not a manager leaves any earlier
        // setting as it was.
        if (info.isVideoManager()) {
            buttonLayout.setVideoManagerType(true);
        }

        //剧名
        videoInfoLayout.setTitle(info.getMovieName());

        loadingLayout.setVisibility(View.VISIBLE);

        // Binding null zeroes all counts and clears the description, and skips the comment, share,
        // goods and report steps.
        bindEpisode(null);
    }

    /**
     * index must be valid in episodes. The episode is bound first, then the page's player gets its
     * listeners, then a URL is requested, and the strip is redrawn and scrolled to the same index.
     */
    public void showEpisode(View view, int index) {
        currentIndex = index;
        currentEpisode = episodes.get(index);
        bindEpisode(currentEpisode);

        videoView = (KKMicroVideoView) view.findViewById(R.id.kkmv_view);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        // The result arrives in onPlayUrl, which sets it on the videoView assigned just above.
        presenter.loadPlayUrl(currentEpisode.getMoviesSetScreenList());
        episodeAdapter.notifyDataSetChanged();
        episodeList.scrollToPosition(index);
    }

    //绑定剧集数据
    private void bindEpisode(MvEpisodeInfo episode) {
        //点赞数
        buttonLayout.setLikeCount(episode == null ? 0 : episode.getLikeCount());

        //浏览数
        buttonLayout.setSeeCount(episode == null ? 0 : episode.getPlayCount());

        //分享数
        buttonLayout.setShareCount(episode == null ? 0 : episode.getShareCount());

        //评论数
        buttonLayout.setCommentCount(episode == null ? 0 : episode.getCommentCount());

        //剧ID
        buttonLayout.setCurrentEpsiodeID(episode == null ? 0 : episode.getSetId());

        //点赞状态
        buttonLayout.setIsLike(episode == null ? false : episode.isLikeStatus());

        //商品ID
        videoInfoLayout.setGoodId(episode == null ? 0 : episode.getGoodsId());

        //剧简介
        if (episode == null) {
            videoInfoLayout.setDescription("", "", "");
        } else {
            String description = episode.getDes();
            videoInfoLayout.setDescription(description, episode.getActivityId(), episode.getActivityName());
            // The title is hidden when the description repeats the movie name: with description
            // "A" and movie name "A" it becomes INVISIBLE, and an empty description keeps it
            // VISIBLE.
            videoInfoLayout.setTitleVisibility(!TextUtils.isEmpty(description) && description.equals(simpleInfo.getMovieName()) ? View.INVISIBLE : View.VISIBLE);
        }

        hideGoodTip();

        if (episode != null) {

            if (simpleInfo.isOpenComment()) {
                // The flag is cleared before the dialog opens, so only the first non-null bind
                // opens comments.
                simpleInfo.setOpenComment(false);

                MvCommentRequest request = new MvCommentRequest();
                request.setJumpType(1);
                request.setMovieId(movieId);
                request.setMovieSetId(episode.getSetId());
                request.setCommentCount(episode.getCommentCount());
                request.setMessageId(simpleInfo.getMessageId());
                request.setMessageDataId(simpleInfo.getMessageDataId());
                request.setMessageType(simpleInfo.getMessageType());

                // jumpType 1 and the message ids go with this request only; the comment button
                // builds a plain request without them.
                CommentDialogFragment.show(host.getHostFragmentManager(), request, this);
            }

            if (simpleInfo.isOpenShare()) {
                // Like the comment dialog above, the share opens only for the first episode bound.
                simpleInfo.setOpenShare(false);
                presenter.share(movieId, episode.getSetId());
            }

            //            拉取商品信息
            presenter.loadGoodInfo(episode.getGoodsId(), episode.getSetId());
            //上报播放统计
            presenter.reportPlay(4, movieId, episode.getSetId());
        }

    }

    //    播放器列表起始位置
    @Override
    public void onInitComplete(View view, int pos) {
        XLLog.d("wff", "onInitComplete:" + pos + ";View:" + view.toString());
        showEpisode(view, pos);
    }

    //    释放当前播放
    @Override
    public void onPageRelease(boolean isNext, int position, View itemView) {
        ((KKMicroVideoView) itemView.findViewById(R.id.kkmv_view)).release();
    }

    //    播放器滑动切换选中的播放器
    @Override
    public void onPageSelected(int position, boolean isBottomPlay, View itemView) {
        XLLog.d("wff", "onPageSelected:" + position + ";View:" + itemView.toString());

        showEpisode(itemView, position);
    }

    @Override
    public void onPlayUrl(final String url) {
        XLLog.d("wff", "播放URL:" + url);

        // setVideoPath runs later on the view's message queue and reads the field again at that
        // time, so if the page has changed in between, the URL goes to the newer player.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(url);
            }
        });
    }

    @Override
    public int getCurrent() {
        return currentIndex;
    }

    //    mv剧ID
    @Override
    public int getMovieID() {
        return movieId;
    }

    //    选择剧集
    @Override
    public void selectEpisode(int pos) {
        currentIndex = pos;
        pagerManager.scrollToPosition(currentIndex);
    }

    @Override
    public boolean isGoodTipShowing() {
        return goodTipLayout.isShowing();
    }

    //    显示隐藏购买提示
    @Override
    public void setVisibilityGoodTip(final int visibility) {
        // Posted so that getWidth returns a measured width. To show, the tip slides from -width to
        // 0, so with a width of 300 it moves from -300 to 0 over 300 ms; to hide, it slides back
        // to -width and becomes GONE at the end.
        goodTipLayout.post(new Runnable() {
            @Override
            public void run() {
                if (visibility == View.VISIBLE) {
                    goodTipLayout.setTranslationX(-goodTipLayout.getWidth());
                }
                ViewPropertyAnimator animator = goodTipLayout.animate();
                animator.translationX(visibility == View.VISIBLE ? 0 : -goodTipLayout.getWidth()).setDuration(300);
                animator.setListener(new AnimatorAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (visibility == View.VISIBLE) {
                            // The start position is set before the animation is built, so the slide-in
                            // begins fully off screen before the tip becomes visible.
                            goodTipLayout.setTranslationX(-goodTipLayout.getWidth());
                            goodTipLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (visibility != View.VISIBLE) {
                            goodTipLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Any cancellation hides the tip, whichever visibility was asked for.
                        goodTipLayout.setVisibility(View.GONE);
                    }
                });

                animator.start();
            }
        });
    }

    @Override
    public void onPause() {
        buttonLayout.onPause();
    }

    @Override
    public void onPlayToggle() {
        if (isGoodTipShowing()) {
            setVisibilityGoodTip(View.GONE);
        } else if (videoView.isPlaying()) {
            videoView.pause();
        } else if (videoView.getmUri() == null) {
            //没有Url时重新查询
            MvEpisodeInfo episodeInfo = episodes.get(currentIndex);
            presenter.loadPlayUrl(episodeInfo.getMoviesSetScreenList());
        } else {
            videoView.start();
        }
    }

    @Override
    public void onProgressTick() {
        // Positions are checked in 500 ms windows because ticks never land on an exact
        // millisecond; for example a position of 10100 falls inside 9750 to 10250 and triggers
        // report 1.
        if (null != videoView && videoView.isPlaying()) {
            int currentPosition = videoView.getCurrentPosition();
            //更新进度条
            progressBar.setPlayProgress(currentPosition);

            //检测进行统计操作
            if (currentPosition < 10250 && currentPosition > 9750) {
                presenter.reportPlay(1, movieId, currentEpisode.getSetId());
            }

            if (currentPosition < 20250 && currentPosition > 19750) {
                // The tip near 20 s appears only if goods info has already been loaded for this
                // episode.
                if (goodTipLayout.getGoodsInfo() != null) {
                    setVisibilityGoodTip(View.VISIBLE);
                }
            }

            if (currentPosition < 30250 && currentPosition > 29750) {
                presenter.reportPlay(2, movieId, currentEpisode.getSetId());
            }

            // The next-episode window is 3.75 to 4.25 s before the end; with a duration of 60000
            // and a position of 56000, the remaining time is 4000 and the tip is considered.
            int remainMillSecond = videoView.getDuration() - currentPosition;

            if (remainMillSecond < 4250 && remainMillSecond > 3750) {
                // Needs at least two episodes, and is skipped while the comment sheet is open
                // (shouldLoopPlay) or the tip is already showing.
                if (null != episodes && episodes.size() >= 2) {
                    if (shouldLoopPlay()) {
                        XLLog.d(TAG, "展示跳转下一集时,被判断为循环播放,return");
                    } else {
                        if (!this.jumpTipLayout.isShowing()) {
                            this.jumpTipLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On the last episode the target wraps to index 0, otherwise
                                    // it is the next index, with a 3-second countdown.
                                    if (currentIndex == (episodes.size() - 1)) {
                                        jumpTipLayout.show(MvJumpTipLayout.TYPE_NEXT_EPISODE, 0, 3);
                                    } else {
                                        jumpTipLayout.show(MvJumpTipLayout.TYPE_NEXT_EPISODE, currentIndex + 1, 3);
                                    }
                                }
                            });
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onEpisodesLoaded(ArrayList<MvEpisodeInfo> list) {
        episodes.clear();
        episodes.addAll(list);

        videoPageAdapter.notifyDataSetChanged();
        episodeAdapter.setEpisodeCount(episodes.size());
        // The episode strip is hidden when there is only one episode.
        episodeList.setVisibility(episodes.size() == 1 ? View.GONE : View.VISIBLE);

        //播放指定剧集
        int episodeID = simpleInfo.getEpisodeID();
        // episodeID values: -1 plays the first episode, -2 plays the 1-based episodeIndex, and any
        // other value is an episode set id. Once a value is used it is reset to -1, so later loads
        // fall back to the first episode.
        if (episodeID == -1) {//默认播放第一集
            // Skips re-selecting when already on the first page, so the pager is not scrolled
            // needlessly.
            if (currentIndex != 0) {
                selectEpisode(0);
            }
        } else if (episodeID == -2) {//播放顺序剧集
            int episodeIndex = simpleInfo.getEpisodeIndex();
            //            选中不相同的index
            if (episodeIndex != (currentIndex + 1)) {
                selectEpisode(episodeIndex >= 1 ? episodeIndex - 1 : 0);
            }
            simpleInfo.setEpisodeID(-1);
        } else {//播放指定剧
            // The presenter searches the loaded list for this set id.
            presenter.playEpisodeById(list, episodeID);
            simpleInfo.setEpisodeID(-1);
        }

    }

    @Override
    public void onUserInfoLoaded(UpUserInfoVo upUserInfoVo) {
        this.userInfo = upUserInfoVo;
        buttonLayout.setHeadImage(upUserInfoVo.getHeadPic());
        videoInfoLayout.setUserName(upUserInfoVo.getNickName());
    }

    @Override
    public void onGoodInfoLoaded(MvPlayGoodInfo playGoodInfo) {
        goodTipLayout.setGoodsInfo(playGoodInfo);
    }

    @Override
    public void showGoodsDialog(MvPlayGoodInfo playGoods) {
        // The dialog is built on the application's current activity; without user info it gets a
        // null avatar and id 0.
        GoodsDialog goodsDialog = new GoodsDialog(PhoneKankanApplication.instance.getCurrentActivity(), playGoods,
                userInfo == null ? null : userInfo.getHeadPic(), userInfo == null ? 0 : userInfo.getId());
        goodsDialog.setGoodsSelectListener(new GoodsDialog.GoodsSelectListener() {
            @Override
            public void onGoodsSelected(MvPlayGoodInfo goods) {
                int type = goods.getPlatformType();
                if (!presenter.isPlatformAvailable(type)) {
                    presenter.onPlatformUnavailable(type);
                } else {
                    presenter.openGoods(goods, currentEpisode.getGoodsId());
                }
            }
        });
        goodsDialog.show();
    }

    @Override
    public void hideGoodTip() {
        // Unlike setVisibilityGoodTip this hides at once, with no animation.
        if (goodTipLayout.isShowing()) {
            goodTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLikeStatusChanged(boolean isLike) {
        // Changes the count by one locally without reloading, so 10 becomes 11 on like and 9 on
        // unlike, using the episode at currentIndex.
        MvEpisodeInfo episodeInfo = episodes.get(currentIndex);
        int likeCount = episodeInfo.getLikeCount();
        if (isLike) {
            likeCount++;
        } else {
            likeCount--;
        }
        episodeInfo.setLikeCount(likeCount);
        episodeInfo.setLikeStatus(isLike);

        buttonLayout.setLikeCount(episodeInfo.getLikeCount());
        buttonLayout.setIsLike(isLike);
    }

    //    跳转到指定index
    @Override
    public void showJumpTip(int targetIndex) {
        // A resume-playback tip for the given 0-based index with a 5-second countdown.
        this.jumpTipLayout.show(MvJumpTipLayout.TYPE_RESUME_PLAYBACK, targetIndex, 5);
    }

    @Override
    public boolean isGuideShown() {
        // The preference is read again on each call until it returns true; after that the cached
        // true is returned.
        if (!guideShown) {
            SharedPreferences sp = context.getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE);
            guideShown = sp.getBoolean("mv_guide", false);
        }
        return guideShown;
    }

    @Override
    public void onCloseRequested() {
        if (null != host) {
            host.finishActivity();
        }
    }

    //获取上次播放记录
    @Override
    public void getLastPlayRecord() {
        presenter.loadLastPlayRecord(movieId);
    }

    @Override
    public void setLoadingVisible(boolean isShow) {
        loadingLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void releaseVideo() {
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
        }
        XLLog.d("wff", "切换微剧时释放当前播放");
        if (null != videoView) {
            videoView.release();
        }
    }

    @Override
    public void onFullScreenRequested() {
        if (null != host) {
            host.switchFullScreen();
        }
    }

    @Override
    public void onCommentCountChanged(boolean added) {
        // Adjusts the current episode's comment count by one and shows it at once, without a
        // reload.
        if (currentEpisode != null) {
            int commentCount = currentEpisode.getCommentCount();
            if (added) {
                commentCount++;
            } else {
                commentCount--;
            }
            currentEpisode.setCommentCount(commentCount);
            buttonLayout.setCommentCount(commentCount);
        }
    }

    @Override
    public boolean shouldLoopPlay() {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("commentDialog");
            if (fragment != null && fragment instanceof BottomSheetDialogFragment) {
                boolean isHidden = ((BottomSheetDialogFragment) fragment).isHidden();
                XLLog.d(TAG, "当前评论布局:" + (isHidden ? "隐藏" : "显示"));
                XLLog.d(TAG, "需要循环播放");
                return !isHidden;
            }
        }
        XLLog.d(TAG, "不需要循环播放");
        return false;
    }

    @Override
    public void saveProgress() {
        if (simpleInfo != null && currentEpisode != null) {
            // The current set id is stored as episodeID, so the next onEpisodesLoaded takes the
            // play-by-id branch.
            simpleInfo.setEpisodeID(currentEpisode.getSetId());
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (progressBar != null) {
            progressBar.setCacheProgress(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        setVisibilityGoodTip(View.GONE);
        presenter.reportPlay(3, movieId, currentEpisode.getSetId());
        if (progressBar != null) {
            progressBar.setCacheProgress(0);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (progressBar != null) {
            progressBar.setPlayMax(videoView.getDuration());
            progressBar.setPlayProgress(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XLLog.d("wff", "MvEpisodeLayout:onAttachedToWindow");
        // A new presenter is made on each attach and detached in onDetachedFromWindow, so movieId
        // must already be set for the two loads below.
        presenter = new MvEpisodePresenter(context, this);
        presenter.attach();

        presenter.loadUserInfo(movieId);
        presenter.loadEpisodes(movieId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XLLog.d("wff", "MvEpisodeLayout:onDetachedFromWindow");
        presenter.detach();
    }

}
