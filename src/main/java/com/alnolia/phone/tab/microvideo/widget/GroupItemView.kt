/*
 * Shows a horizontal strip of group entries fetched from the server and routes taps on them. The
 * constructor inflates the layout, wires the adapter and its click callbacks back to this view,
 * then starts the first fetch; onRefresh repeats that fetch. Each fetch refills groupTopList in
 * place and puts a null first, which the adapter and clickItem treat as the "more" entry. Follow
 * and "all" taps first check login and send anonymous users to UserActivity. Scroll state changes
 * go to the outer listener so a parent can hold off its own refresh while the strip moves.
 */
package com.alnolia.phone.tab.microvideo.widget

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.jpush.android.api.JPushInterface

import com.cnet.HttpClient
import com.cnet.Logger
import com.alnolia.phone.UserActivity
import com.alnolia.phone.data.group.GroupListBean
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.tab.microvideo.GroupInfoActivity
import com.alnolia.phone.tab.microvideo.GroupMoreActivity
import com.alnolia.phone.tab.microvideo.adapters.GroupItemAdapter
import com.alnolia.phone.user.UserManager
import com.xiangchao.kankan.R

class GroupItemView : FrameLayout, GroupItemAdapter.OnItemListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.group_home_me_item, this)
        val rc_list = findViewById<RecyclerView>(R.id.rc_list)

        rc_list.layoutManager =
            WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // mItemAdapter is already set here, because Kotlin runs the property initializers below
        // after super() and before this constructor body.
        rc_list.adapter = mItemAdapter
        findViewById<View>(R.id.tv_all).setOnClickListener {
            val userManager = UserManager.getInstance()
            if (!userManager.isLogin()) {
                context.startActivity(Intent(context, UserActivity::class.java))
                return@setOnClickListener
            }
            GroupMoreActivity.start(getContext(), 1)
        }
        mItemAdapter.setOnItemListener(this)
        netTopList()
        rc_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This is true only when the strip comes to rest; while it is dragging or
                // settling, false is sent.
                var isCloseRefresh = newState == RecyclerView.SCROLL_STATE_IDLE
                listener?.isCloseRefresh(isCloseRefresh)
            }
        })

    }

    /**
     * The adapter keeps this same list by reference, so netTopList changes it in place rather than
     * replacing it.
     */
    var groupTopList: ArrayList<GroupListBean?> = ArrayList()
    private var mItemAdapter = GroupItemAdapter(groupTopList)
    var listener: onItemListener? = null

    override fun clickConcern(view: View, data: GroupListBean) {
        val userManager = UserManager.getInstance()
        if (!userManager.isLogin()) {
            context.startActivity(Intent(context, UserActivity::class.java))
            return
        }
        netAddGroup(data)
    }

    override fun clickItem(view: View, data: GroupListBean?) {
        // A null entry is the header at index 0, so it opens the list screen with 3 instead of a
        // group's details.
        if (data == null) {
            GroupMoreActivity.start(context, 3)
        } else {
            GroupInfoActivity.start(context, data.id)
        }
    }

    interface onItemListener {
        fun isCloseRefresh(isCloseRefresh: Boolean)
    }

    fun onRefresh() {
        netTopList()
    }

    /**
     * 顶部圈子 全部
     */
    fun netTopList() {
        val request = MReqeust()
        request.addParam("imei",cn.jpush.android.api.JPushInterface.getRegistrationID(context))
        HttpClient.get("https://svideo-api.example/movies/quanzi/indexTopList", request, object : MCallback() {
            override fun success(data: String) {
                // The list is cleared only on success, so a failed request leaves the previous
                // items showing.
                groupTopList.clear()
                val list = ArrayList<GroupListBean?>()
                list.addAll(Parsers.getGroupTopList(data))
                groupTopList.addAll(list)
                // leading null entry is the "more" header item
                groupTopList.add(0, null)
                mItemAdapter.setData(groupTopList)
            }
        })
    }

    /**
     * 添加圈子
     */
    private fun netAddGroup(bean: GroupListBean) {
        val request = MReqeust()
        request.addParam("typeId", bean.id)
        HttpClient.post("https://paths-api.example/movies/quanzi/follow", request, object : MCallback() {
            override fun success(data: String) {
                Logger.log("圈子关注成功")
                // The status is changed locally without fetching again, and notifyDataSetChanged
                // redraws every item because this code has no position for the bean.
                bean.followStatus = "1"
                mItemAdapter.notifyDataSetChanged()
            }
        })
    }

}
