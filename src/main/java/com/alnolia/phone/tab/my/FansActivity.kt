/*
 * Shows a user's follow and fans lists as two swipeable tabs, opened through start with a type and
 * a user id. onCreate reads both extras and builds a TabsAdapter whose pages come from
 * MyFollowFragment.create with the tab position and the user id. It then links the tabs to the
 * pager and gives each tab a custom title view, and a tab listener recolours those titles as the
 * selection changes. setFansText writes a count into tab 0's title and setFollowText writes one
 * into tab 1's.
 */
package com.alnolia.phone.tab.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alnolia.phone.KankanBaseStartupActivity
import com.alnolia.phone.tab.my.fragment.MyFollowFragment
import com.xiangchao.kankan.R

class FansActivity : KankanBaseStartupActivity() {
    companion object {
        const val TYPE = "type"
        const val USERID = "userid"
        const val FANS = 1
        const val FOLLOW = 2

        /**
         * userId reaches every tab's fragment through the adapter, and type only decides which tab
         * is shown first.
         */
        fun start(context: Context, type: Int, userId: String) {
            val intent = Intent(context, FansActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(USERID, userId)
            context.startActivity(intent)
        }
    }
    /**
     * Stays 0 until onCreate reads the extras, and a missing TYPE extra becomes FANS.
     */
    var mFromType: Int = 0
    var mFromUserId: String = ""

    private var mTabLayout: TabLayout? = null
    private var mPager: ViewPager? = null
    private var mTabsAdapter: TabsAdapter? = null
    private var mFansTv: TextView? = null
    private var mGzTv: TextView? = null
    private val mTitles = arrayOf("关注", "粉丝")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFromType = intent.getIntExtra(TYPE, FANS)
        mFromUserId = intent.getStringExtra(USERID)
        setContentView(R.layout.activity_fans)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mTabLayout = findViewById<TabLayout>(R.id.view_tabs)
        mPager = findViewById<ViewPager>(R.id.view_pager)
        mTabsAdapter = TabsAdapter(supportFragmentManager, mFromUserId)
        mPager?.setAdapter(mTabsAdapter)

        // This creates the tabs from the adapter, so setTabText must run after it, or getTabAt
        // returns null and no titles are set.
        mTabLayout?.setupWithViewPager(mPager)
        setTabText()

        //监听选中的tab变化
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // 选中时标题文字颜色加深
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            // 取消选中时标题文字颜色变浅
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            // 再次选中时不处理
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // Switched after the listener is added, so the colours follow the tab that opens.
        // Tab 0 is "关注" and tab 1 is "粉丝". FANS opens tab 1 and any other type opens tab 0.
        mPager?.setCurrentItem(if (mFromType == FANS) 1 else 0)
    }

    private fun setTabText() {
        // The range covers 0 to count-1, which is 0 and 1 for two tabs, so mTitles needs at least
        // as many entries as the adapter has pages.
        for (i in 0..mTabsAdapter!!.count - 1) {
            val tab: TabLayout.Tab? = mTabLayout?.getTabAt(i)
            if (tab != null) {
                tab.setCustomView(R.layout.group_fans_item_text)
                val view: View?= tab.customView
                val title = view?.findViewById<TextView>(R.id.tv_tit)
                title?.text = mTitles[i]
                // Tab 0 is marked selected because the pager starts at item 0, and tab 1 keeps the
                // layout's own colour.
                if (i == 0) {
                    mFansTv = title
                    updateTabView(tab, true)
                } else {
                    mGzTv = title
                }
            }
        }
    }

    /**
     * This needs the custom view that setTabText sets, since the !! throws on a tab that has none.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        tab.customView!!.findViewById<TextView>(R.id.tv_tit)
            .setTextColor(Color.parseColor(if (isSelect) "#121212" else "#888888"))
    }

    /**
     * Replaces tab 0's whole title, so 12 gives "关注 12", and nothing happens before setTabText has
     * run.
     */
    fun setFansText(number: Int) {
        mFansTv?.setText("关注 ${number}")
    }

    /**
     * Does the same for tab 1, so 5 gives "粉丝 5".
     */
    fun setFollowText(number: Int) {
        mGzTv?.setText("粉丝 ${number}")
    }

    private class TabsAdapter(fm: FragmentManager, val id: String) :
        FragmentPagerAdapter(fm) {

        companion object {
            /**
             * The count is fixed at 2 to match the two titles in mTitles.
             */
            private var TAB_COUNT = 2
        }

        override fun getCount(): Int {
            return TAB_COUNT
        }

        /**
         * Each page gets its position (0 or 1) and the user id, so the fragment chooses which list
         * to load.
         */
        override fun getItem(position: Int): Fragment {
            return MyFollowFragment.create(position, id)
        }
    }
}
