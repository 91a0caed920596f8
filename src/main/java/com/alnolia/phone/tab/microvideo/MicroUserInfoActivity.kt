/*
 * Shows one author's page and lets the user follow the author or open one of their dramas.
 * onCreate reads the author id from the start intent and fires three independent requests
 * (profile, follow status and drama list), each updating its own views when it succeeds. Follow
 * state lives in following and changes only through showFollow, which toggleFollow calls after the
 * server confirms. Clicks from the back button, the follow button and the grid items all land in
 * onClick, which tells them apart by view id.
 */
package com.alnolia.phone.tab.microvideo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alnolia.phone.KankanToolbarActivity
import com.alnolia.phone.UserActivity
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.data.request.vos.MicrovisionSetsVo
import com.alnolia.phone.tab.microvideo.util.IdInfo
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo
import com.alnolia.phone.user.UserManager
import com.alnolia.phone.util.Globe
import com.cnet.RequestSender
import com.nostra13.universalimageloader.core.ImageLoader
import com.xiangchao.kankan.R

/**
 * 微视作者主页：头像、昵称、关注按钮与作者的微剧列表，点微剧进入播放
 */
class MicroUserInfoActivity : KankanToolbarActivity(), View.OnClickListener {

    /**
     * Stays 0 when the intent carries no START_DATA extra, and is then sent unchanged in every
     * request.
     */
    private var userId = 0
    /**
     * Mirrors what the follow button shows; toggleFollow uses it to pick the endpoint.
     */
    private var following = false
    /**
     * Filled by loadDramas and read by both DramaAdapter and openDrama, so grid positions index
     * this list.
     */
    private val dramas = ArrayList<MicrovisionSetsVo>()
    private lateinit var followView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it is in place when the base class's onCreate runs.
        setRawContentMode(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_micro_user_info)
        userId = intent.getIntExtra(START_DATA, 0)
        // lateinit: this must be assigned before any showFollow call, including the logged-out
        // branch of loadFollowStatus, or the access throws.
        followView = findViewById(R.id.tv_follow)
        followView.setOnClickListener(this)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        val list = findViewById<RecyclerView>(R.id.rv_view)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = DramaAdapter()
        loadUserInfo()
        loadFollowStatus()
        loadDramas()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_follow -> toggleFollow()
            // Grid items carry their position as a tag from onBindViewHolder; only views whose id
            // is ll_item reach this branch.
            R.id.ll_item -> openDrama(v.tag as Int)
        }
    }

    private fun loadUserInfo() {
        val request = MReqeust()
        request.addParam("userId", userId)
        RequestSender.send(Globe.GET_AUTHORINFO, request, object : MCallback() {
            override fun success(data: String) {
                // A null parse leaves the header as laid out.
                val info = Parsers.getUpUserInfo(data) ?: return
                findViewById<TextView>(R.id.tv_user_name).text = info.nickName
                ImageLoader.getInstance().displayImage(info.headPic, findViewById<ImageView>(R.id.civ_view))
            }
        })
    }

    private fun loadFollowStatus() {
        // Logged-out users see the plain follow button, and no request is sent.
        if (!UserManager.getInstance().isLogin) {
            showFollow(false)
            return
        }
        val request = MReqeust()
        request.addParam("id", userId)
        RequestSender.send(Globe.POST_CHECK_FOLLOW_STATUS, request, object : MCallback() {
            override fun success(data: String) {
                showFollow(Parsers.getFollowStats(data))
            }
        })
    }

    private fun showFollow(isFollowing: Boolean) {
        following = isFollowing
        followView.text = if (isFollowing) "已关注" else "+ 关注"
        followView.isSelected = isFollowing
    }

    private fun toggleFollow() {
        // When not logged in, opens UserActivity instead of sending a request, and the follow
        // state stays as it was.
        if (!UserManager.getInstance().isLogin) {
            startActivity(Intent(this, UserActivity::class.java))
            return
        }
        val request = MReqeust()
        request.addParam("id", userId)
        // Captured before sending, so the view flips to the requested state even if following
        // changes meanwhile. E.g. following false sends POST_FOLLOW and shows 已关注 on success.
        val target = !following
        RequestSender.send(if (following) Globe.POST_CANCLE_FOLLOW else Globe.POST_FOLLOW, request, object : MCallback() {
            override fun success(data: String) {
                // Only a response that parses to true changes the button; otherwise it keeps its
                // old state.
                if (Parsers.getFollowStats(data)) {
                    showFollow(target)
                }
            }
        })
    }

    private fun loadDramas() {
        val request = MReqeust()
        request.addParam("userId", userId)
        RequestSender.send(Globe.GET_USER_DETAIL_EPISODE_LIST, request, object : MCallback() {
            override fun success(data: String) {
                // A null parse keeps the current list; otherwise the list is replaced whole and
                // the grid is redrawn.
                val list = Parsers.getMicroVisionSetList(data) ?: return
                dramas.clear()
                dramas.addAll(list)
                findViewById<RecyclerView>(R.id.rv_view).adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun openDrama(position: Int) {
        // position is the tapped drama's place in siList, which is built below in the same order
        // as the grid.
        val info = IdInfo(position, false)
        info.noMoreTip = "没有更多微剧了"
        val list = ArrayList<SimpleMvInfo>()
        for (drama in dramas) {
            // Only the id and the name are carried over to the player's list.
            val mv = SimpleMvInfo()
            mv.movieId = drama.movieId
            mv.movieName = drama.name
            list.add(mv)
        }
        info.siList = list
        MicroVideoActivity.start(this, info)
    }

    private inner class DramaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val item = LayoutInflater.from(parent.context).inflate(R.layout.item_mv_cover, parent, false)
            // All items share the activity as their click listener, and onClick needs the inflated
            // root to have id ll_item.
            item.setOnClickListener(this@MicroUserInfoActivity)
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val drama = dramas[position]
            // Read back by onClick to open the drama at this position.
            holder.itemView.tag = position
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = drama.name
            ImageLoader.getInstance().displayImage(drama.coverPic, holder.itemView.findViewById<ImageView>(R.id.iv_cover))
        }

        override fun getItemCount() = dramas.size
    }

    companion object {
        private const val START_DATA = "start_act_data"

        @JvmStatic
        fun start(context: Context, userId: Int) {
            val intent = Intent(context, MicroUserInfoActivity::class.java)
            intent.putExtra(START_DATA, userId)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
