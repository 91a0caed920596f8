/*
 * Inflates the side button bar and routes seven clickable ids through one onClick to an
 * MVBtnListener. Each callback carries the stored episode id and like state where it needs them.
 * Callers push per-episode state through the setters; the four counts are formatted by
 * UIUtil.getCountW. The avatar spins on a lazily created ObjectAnimator: setHeadImage starts or
 * resumes it, onPause pauses it, detaching cancels it and reattaching restarts it.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

/**
 * Mv 右侧按钮栏：作者头像、点赞、评论、分享（作品管理时为分享全集）、浏览数，以及关闭和全屏
 */
public class MvBtnLayout extends FrameLayout implements View.OnClickListener {

    private ImageView headView, likeView;
    private TextView likeCountView, seeCountView, shareCountView, commentCountView;
    private View nextView;
    private MVBtnListener listener;
    /**
     * Like state from the last setIsLike call. A click reports the inverse but does not flip this
     * field, so the caller must call setIsLike once the change is accepted.
     */
    private boolean isLike;
    /**
     * Episode id reported by the like, share and next callbacks. It stays 0 until
     * setCurrentEpsiodeID is called.
     */
    private int episodeID;
    /**
     * Null until the first setHeadImage call; the lifecycle methods check for that.
     */
    private ObjectAnimator headAnimator;

    public MvBtnLayout(Context context) {
        this(context, null);
    }

    public MvBtnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvBtnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_micro_video_btn, this);
        headView = (ImageView) findViewById(R.id.civ_view);
        likeView = (ImageView) findViewById(R.id.iv_like);
        likeCountView = (TextView) findViewById(R.id.tv_like_count);
        seeCountView = (TextView) findViewById(R.id.tv_see_count);
        shareCountView = (TextView) findViewById(R.id.tv_share_count);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        nextView = findViewById(R.id.tv_next);
        // Every id must exist in the inflated layout. Otherwise findViewById returns null and
        // setOnClickListener throws here in the constructor.
        for (int id : new int[]{R.id.civ_view, R.id.iv_like, R.id.iv_comment, R.id.iv_share, R.id.tv_next, R.id.iv_close, R.id.iv_full}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setMVBtnListener is called are dropped.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.civ_view:
                listener.onUserInfoClick();
                break;
            case R.id.iv_like:
                // 发出与当前相反的点赞状态
                listener.onLikeClick(!isLike, episodeID);
                break;
            case R.id.iv_comment:
                listener.onCommentClick();
                break;
            case R.id.iv_share:
                // Share and next report the current episode id. Comment, close and fullscreen
                // carry no id.
                listener.onShareClick(episodeID);
                break;
            case R.id.tv_next:
                listener.onNextClick(episodeID);
                break;
            case R.id.iv_close:
                listener.onCloseRequested();
                break;
            case R.id.iv_full:
                listener.onFullScreenRequested();
                break;
            default:
                break;
        }
    }

    public void setMVBtnListener(MVBtnListener listener) {
        this.listener = listener;
    }

    /**
     * 作品管理进入时显示“分享全集”
     */
    public void setVideoManagerType(boolean isVideoManager) {
        // GONE rather than INVISIBLE, so the hidden entry takes no space in the bar.
        nextView.setVisibility(isVideoManager ? VISIBLE : GONE);
    }

    public void setLikeCount(int count) {
        // All four count setters format their number the same way through UIUtil.getCountW.
        likeCountView.setText(UIUtil.getCountW(count));
    }

    public void setSeeCount(int count) {
        seeCountView.setText(UIUtil.getCountW(count));
    }

    public void setShareCount(int count) {
        shareCountView.setText(UIUtil.getCountW(count));
    }

    public void setCommentCount(int count) {
        commentCountView.setText(UIUtil.getCountW(count));
    }

    public void setCurrentEpsiodeID(int episodeID) {
        this.episodeID = episodeID;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
        // Copies the state onto the icon's selected flag, so the view matches the value later
        // clicks invert.
        likeView.setSelected(isLike);
    }

    /**
     * 设置作者头像，头像随播放旋转
     */
    public void setHeadImage(String url) {
        // The image loads asynchronously; the animator below does not wait for it.
        ImageLoader.getInstance().displayImage(url, headView);
        if (headAnimator == null) {
            // One full turn every 8000 ms, repeated forever at constant speed because of the
            // linear interpolator.
            headAnimator = ObjectAnimator.ofFloat(headView, "rotation", 0f, 360f).setDuration(8000);
            headAnimator.setRepeatCount(ValueAnimator.INFINITE);
            headAnimator.setInterpolator(new LinearInterpolator());
            headAnimator.start();
        } else {
            // Later calls only resume. Resume has no effect on an animator that is not paused,
            // such as one cancelled on detach; onAttachedToWindow handles that case.
            headAnimator.resume();
        }
    }

    /**
     * 暂停时头像停止旋转
     */
    public void onPause() {
        if (headAnimator != null) {
            // Pausing keeps the current angle, so a later resume continues from where the avatar
            // stopped.
            headAnimator.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After detach cancelled it, the animator is no longer started, so attaching again
        // restarts it from 0 degrees. The null check covers bars that never received an avatar.
        if (headAnimator != null && !headAnimator.isStarted()) {
            headAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (headAnimator != null) {
            // Stops the infinite animation so it does not keep running for a view that is off
            // screen.
            headAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called from onClick on the UI thread. For onLikeClick, isLike is the requested new state,
     * not the current one.
     */
    public interface MVBtnListener {
        void onLikeClick(boolean isLike, int episodeID);

        void onShareClick(int episodeID);

        void onUserInfoClick();

        /** 分享全集 */
        void onNextClick(int currentEpisodeID);

        void onCommentClick();

        void onCloseRequested();

        void onFullScreenRequested();
    }
}
