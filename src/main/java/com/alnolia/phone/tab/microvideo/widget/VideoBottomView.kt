/*
 * A bottom control overlay for a micro-video player. It inflates a layout holding a seek bar, time
 * labels, play and fullscreen buttons, and like, share, avatar and follow controls. User actions
 * are forwarded to the MicroVideoView in mvView. The player pushes its state back in through
 * setProgress, setIsStart, setIsLike, setIsFollow and the other setters. While the seek bar is
 * being dragged, setProgress stops updating it. Child views are looked up through findViewCached,
 * which keeps each findViewById result in a map.
 */
package com.alnolia.phone.tab.microvideo.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.alnolia.phone.UserActivity
import com.alnolia.phone.tab.microvideo.view.MicroVideoView
import com.alnolia.phone.user.UserManager
import com.alnolia.phone.util.PlayerUtils
import com.alnolia.phone.util.UIUtil
import de.hdodenhof.circleimageview.CircleImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.xiangchao.kankan.R

/**
 * 视频底部布局
 */
class VideoBottomView : FrameLayout, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Target of every forwarded action; when it is null, most handlers do nothing, but
     * onStopTrackingTouch and user-driven onProgressChanged dereference it and need it assigned.
     */
    var mvView: MicroVideoView? = null
    private var isStart: Boolean = false
    /**
     * Current like state, set by setIsLike; a like click asks mvView for the opposite value.
     */
    private var isZan: Boolean = false
    /**
     * Created on the first findViewCached call; maps view id to the found view.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; setProgress returns early while it
     * is set so player updates don't move the thumb under the user's finger.
     */
    private var mIsDragging: Boolean = false
    private var mIsShowBottomProgress = true

    private var mFullScreen: ImageView? = null
    private var mBottomContainer: ViewGroup? = null
    private var mVideoProgress: SeekBar? = null
    private var mTotalTime: TextView? = null
    private var mCurrTime: TextView? = null
    private var mPlayButton: ImageView? = null
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.video_play_bottom_pro, this, true)
        mFullScreen = findViewById<View>(R.id.fullscreen) as ImageView?
        mFullScreen?.setOnClickListener(this)
        mBottomContainer = findViewById<View>(R.id.complete_container) as ViewGroup?
        mBottomContainer?.setVisibility(View.GONE)
        mVideoProgress = findViewById<View>(R.id.seekBar) as SeekBar?
        mVideoProgress?.setOnSeekBarChangeListener(this)
        mTotalTime = findViewById<View>(R.id.total_time) as TextView?
        mCurrTime = findViewById<View>(R.id.curr_time) as TextView?
        mPlayButton = findViewById<View>(R.id.iv_play) as ImageView?
        mPlayButton?.setOnClickListener(this)
        (findViewCached(R.id.img_like) as ImageView?)?.setOnClickListener {
            val userManager = UserManager.getInstance()
            // A user who is not logged in is sent to UserActivity and the like request is skipped.
            if (!userManager.isLogin) {
                context.startActivity(Intent(context, UserActivity::class.java))
                return@setOnClickListener
            }

            // The episode id comes from img_like's tag, which setCurrentEpsiodeID writes, so that
            // setter must run before a like click.
            val epsiodeID = (findViewCached(R.id.img_like) as ImageView?)?.tag as Int?
            mvView?.setLike(!isZan, epsiodeID!!)
        }
        (findViewCached(R.id.img_share) as ImageView?)?.setOnClickListener {
            // Share also reads img_like's tag, which holds the same value as img_share's because
            // setCurrentEpsiodeID writes both.
            mvView?.share((findViewCached(R.id.img_like) as ImageView?)?.tag as Int)
        }

        (findViewCached(R.id.civ_view) as CircleImageView?)?.setOnClickListener {
            mvView?.clickAvatar()
        }

        (findViewCached(R.id.tv_follow) as TextView?)?.setOnClickListener {
            val userManager = UserManager.getInstance()
            if (!userManager.isLogin) {
                context.startActivity(Intent(context, UserActivity::class.java))
                return@setOnClickListener
            }
            mvView?.follow()
        }

        // On API level 22 and below the seek bar's height is set to wrap content.
        if (Build.VERSION.SDK_INT <= 22) {
            mVideoProgress?.layoutParams?.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }


    override fun onClick(v: View?) {
        val res = v?.id
        if (res ==R.id.fullscreen) {
            toggleFullScreen()
        } else if (res ==R.id.iv_play) {
            if (this.mvView != null) {
                this.mvView!!.togglePlay()
            }
        }
    }

    fun setCurrentEpsiodeID(epsiodeID: Int) {
        (findViewCached(R.id.img_like) as ImageView).tag = epsiodeID
        (findViewCached(R.id.img_share) as ImageView).tag = epsiodeID
    }

    fun setUserName(userName: String) {
        (findViewCached(R.id.tv_user_name) as TextView).setText(userName)
    }

    fun setIsLike(isLike: Boolean) {
        isZan = isLike
        (findViewCached(R.id.img_like) as ImageView).isEnabled = true
        (findViewCached(R.id.img_like) as ImageView?)?.isSelected = isLike
    }

    fun setIsFollow(isFollow: Boolean) {
        (findViewCached(R.id.tv_follow) as TextView).setVisibility(if (isFollow) View.GONE else View.VISIBLE)
    }

    fun setHeadImage(url: String) {
        ImageLoader.getInstance().displayImage(url, findViewCached(R.id.civ_view) as CircleImageView?)
    }

    fun setIsStart(isStart: Boolean) {
        this.isStart = isStart
        // The play button's selected state mirrors whether playback has started.
        mPlayButton?.isSelected = isStart
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        mIsDragging = true
        mvView?.startSeek()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Maps the thumb position to a media position, e.g. duration 60000, progress 250 and max
        // 1000 give 15000.
        val newPosition = mvView!!.duration * seekBar.progress / mVideoProgress!!.max
        mvView?.seekTo(newPosition)
        // The flag is cleared after seekTo so that later setProgress calls update the bar again.
        mIsDragging = false
        mvView?.stopSeek()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags update the time label here; programmatic changes come from setProgress,
        // which sets the label itself.
        if (!fromUser) {
            return
        }

        val newPosition = mvView!!.duration * progress / mVideoProgress!!.max
        val time = PlayerUtils.stringForTime(newPosition.toInt())
        if (mCurrTime != null)
            mCurrTime!!.text = time
    }
    /**
     * 是否展示底部进度条
     */
    fun setIsShowBottomProgress(isShowBottomProgress: Boolean) {
        mIsShowBottomProgress = isShowBottomProgress
    }
    fun setProgress(duration: Int, currentPosition: Int) {
        if (mIsDragging){
            return
        }

        if (mVideoProgress != null) {
            // With a duration of zero or less the bar is disabled, but both time labels are still
            // written.
            if (duration > 0) {
                mVideoProgress!!.isEnabled = true
                // The 1.0 factor forces floating-point math. For example, position 50000 of
                // duration 200000 with max 100 gives 0.25 × 100 = 25, where integer division would
                // give 0.
                val pos = 1.0 * currentPosition / duration
                mVideoProgress!!.progress = (pos * mVideoProgress!!.max).toInt()
            } else {
                mVideoProgress!!.isEnabled = false
            }
        }
        if (mTotalTime != null) {
            mTotalTime!!.text = PlayerUtils.stringForTime(duration)
        }
        if (mCurrTime != null) {
            mCurrTime!!.text = PlayerUtils.stringForTime(currentPosition)
        }
    }

    /**
     * 横竖屏切换
     */
    private fun toggleFullScreen() {
        // Resolves the hosting activity from the context so mvView can switch the screen
        // orientation.
        val activity = PlayerUtils.scanForActivity(context)
        mvView?.switchScreen(activity)
    }

    fun hideBottom(hide: Boolean) {
        // Hides or shows the container without an animation.
        showBottom(!hide, null)
    }

    fun showBottom(show: Boolean, anim: Animation?) {

        // In both branches the visibility changes first and any animation starts afterwards.
        if (show) {
            mBottomContainer?.visibility = View.VISIBLE
            if (anim != null)
                mBottomContainer?.startAnimation(anim)
        } else {
            mBottomContainer?.visibility = View.GONE
            if (anim != null)
                mBottomContainer?.startAnimation(anim)
        }
    }

    /**
     * 全屏
     */
    fun showControls(show: Boolean) {
        // Uses INVISIBLE rather than GONE, so hidden views keep their space. The bottom padding is
        // 10dp when the controls are shown and 30dp when they are hidden.
        mFullScreen?.isSelected = show

        (findViewCached(R.id.ll_right_top) as LinearLayout).visibility =
                if (show) View.VISIBLE else View.INVISIBLE
        mBottomContainer?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        val pd = UIUtil.dp2px(if (show) 10 else 30)
        (findViewCached(R.id.ll_bottom) as LinearLayout).setPadding(0, 0, 0, pd)

    }

    fun showBottomLayout(isVisible: Boolean) {
        (findViewCached(R.id.ll_bottom) as LinearLayout).visibility =
                if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A null lookup result is stored, but because null counts as a miss, the next call tries
     * findViewById again.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    fun clearViewCache() {
        // After clearing, every lookup goes back to findViewById and fills the cache again.
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

}
