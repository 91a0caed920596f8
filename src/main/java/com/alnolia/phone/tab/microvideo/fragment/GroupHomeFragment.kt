package com.alnolia.phone.tab.microvideo.fragment

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alnolia.phone.app.PhoneKankanApplication
import com.alnolia.phone.tab.microvideo.GroupInfoActivity
import com.alnolia.phone.tab.microvideo.widget.GroupItemView
import com.xiangchao.kankan.R

/**
 * 圈子首页: my circles on top, then the tabs 推荐, 关注 and 追剧. Pull down (with the top fully shown) reloads the
 * circles and the open tab.
 */
class GroupHomeFragment : BaseGroupFragment() {

    companion object {
        const val TYPE_RECOMMEND = 1
        const val TYPE_FOLLOW = 2
        const val TYPE_SUBSCRIBE = 3
        const val TYPE_HOT = 4
        const val TYPE_LATEST = 5
        const val TYPE_SEARCH_IN_CATEGORY = 6
        const val TYPE_SEARCH = 7

        /** The list type of the home tab shown last, which the player's list events carry. */
        private var currentType = TYPE_RECOMMEND

        fun getHotType() = TYPE_HOT
        fun getNewType() = TYPE_LATEST
        fun getSearchType() = TYPE_SEARCH_IN_CATEGORY
        fun getCurrentType() = currentType

        /** The circle open in front, 0 when no circle detail is in front. */
        fun getGroupId(): Int =
            (PhoneKankanApplication.instance?.currentActivity as? GroupInfoActivity)?.mGroupId?.toIntOrNull() ?: 0
    }

    private val mTitles = arrayOf("推荐", "关注", "追剧")
    private val mTypes = intArrayOf(TYPE_RECOMMEND, TYPE_FOLLOW, TYPE_SUBSCRIBE)
    private var mPager: ViewPager? = null
    private var mTopExpanded = true
    private var mGroupsIdle = true

    fun getPager(): ViewPager? = mPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.group_home_fragment, container, false)
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.view_refresh)
        mPager = view.findViewById(R.id.view_pager)
        mPager!!.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(i: Int): Fragment =
                if (i == 2) ChildSubsFragment.newInstance() else GroupChildFragment.newInstance(mTypes[i])

            override fun getCount() = mTitles.size

            override fun getPageTitle(position: Int) = mTitles[position]
        }
        mPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentType = mTypes[position]
            }
        })
        view.findViewById<TabLayout>(R.id.view_tabs).setupWithViewPager(mPager)
        currentType = mTypes[0]
        refreshLayout.setOnRefreshListener {
            refresh()
            refreshLayout.isRefreshing = false
        }
        // Pull-to-refresh only while the top is fully shown and my circles are not being scrolled sideways.
        view.findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            mTopExpanded = offset >= 0
            refreshLayout.isEnabled = mTopExpanded && mGroupsIdle
        })
        view.findViewById<GroupItemView>(R.id.view_groups).listener = object : GroupItemView.onItemListener {
            override fun isCloseRefresh(isCloseRefresh: Boolean) {
                mGroupsIdle = isCloseRefresh
                refreshLayout.isEnabled = mTopExpanded && mGroupsIdle
            }
        }
        return view
    }

    override fun refresh() {
        (findCachedView(R.id.view_groups) as GroupItemView?)?.onRefresh()
        val pager = mPager ?: return
        // FragmentPagerAdapter keeps each page under this tag.
        val page = childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}")
        (page as? BaseVideoFragment)?.refresh()
    }
}
