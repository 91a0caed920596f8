/*
 * Shows a group detail screen for the group id passed in the intent, loading its detail by network
 * and filling the header, member avatars, banner and counters from the parsed GroupInfoBean. Below
 * the header, a two-tab ViewPager hosts child video fragments, which are collected so that
 * pull-to-refresh can reload them along with the detail. The AppBarLayout's collapse offset drives
 * both the toolbar tint and title and whether the refresh gesture is enabled. Follow, unfollow and
 * invite actions update the local follow state and member count first, then fetch the detail
 * again. A login event received through EventBus refreshes the screen; registration happens in
 * onCreate and is undone in onDestroy.
 */
package com.alnolia.phone.tab.microvideo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.bumptech.glide.Glide
import com.cnet.HttpClient
import com.alnolia.phone.KankanBaseStartupActivity
import com.alnolia.phone.UserActivity
import com.alnolia.phone.app.PhoneKankanApplication
import com.alnolia.phone.base.BaseDialogFragment
import com.alnolia.phone.base.DialogActionListener
import com.alnolia.phone.data.event.GroupEvent
import com.alnolia.phone.data.group.GroupInfoBean
import com.alnolia.phone.data.group.UploadGroupBean
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.tab.microvideo.dialogs.GroupExitDialog
import com.alnolia.phone.tab.microvideo.dialogs.GroupShareDialog
import com.alnolia.phone.tab.microvideo.dialogs.ShareTokenDialog
import com.alnolia.phone.tab.microvideo.fragment.BaseVideoFragment
import com.alnolia.phone.tab.microvideo.fragment.GroupChildFragment
import com.alnolia.phone.tab.microvideo.fragment.GroupHomeFragment
import com.alnolia.phone.tab.mvupload.SelectLocalVideoActivity
import com.alnolia.phone.user.UserManager
import com.alnolia.phone.util.UIUtil
import de.hdodenhof.circleimageview.CircleImageView
import com.alnolia.phone.widget.ExpandTextView
import com.xiangchao.kankan.R

import jp.wasabeef.glide.transformations.BlurTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 圈子详情
 */
class GroupInfoActivity : KankanBaseStartupActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val GROUP_ID = "id"
        const val GROUP_FAN = 1
        const val GROUP_NO_FAN = 0

        val SUB_INDEX = 2

        /**
         * Puts the id under GROUP_ID as a string extra for onCreate to read back; the menu search
         * action and the tab fragments later call toInt on it, so the text must be numeric.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, GroupInfoActivity::class.java)
            intent.putExtra(GROUP_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * Starts as "0" but is overwritten in onCreate by the intent extra, which is null when the
     * extra is absent.
     */
    var mGroupId: String? = "0"
    var mExitDialog: GroupExitDialog? = null
    var mShowShowDialog : ShareTokenDialog?=null

    /**
     * Records the tint currently applied, so that changeBlack runs only when the collapse state
     * crosses the threshold and not on every offset callback.
     */
    private var mBlackColor = false
    var mMenu: Menu? = null

    var mGroupInfo: GroupInfoBean? = null

    /**
     * Stays 0 until onWindowFocusChanged reads the measured range from the app bar.
     */
    private var mTotalScrollRange = 0

    private var mPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null
    private var mTabsAdapter: TabsAdapter? = null

    private var mToolbar: Toolbar? = null
    private var mImageCover: ImageView? = null
    private var mBanner: GroupInfoBannerView? = null
    private var barLayout: AppBarLayout? = null
    private var rlContent: RelativeLayout? = null
    private var rlHead: RelativeLayout? = null
    private var imgGpHead: CircleImageView? = null
    private var tvGpName: TextView? = null
    private var tvGpInfo: ExpandTextView? = null
    private var tvCount: TextView? = null
    private var tvMore: TextView? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Filled in onCreateOptionsMenu with the navigation icon first and then each menu item icon;
     * changeBlack and clearCacheColor tint every drawable in this list.
     */
    private val mToolBarIcon = ArrayList<Drawable>()
    private var mToolBarInit = true
    /**
     * Filled by TabsAdapter, from both getItem and instantiateItem; onRefresh calls refresh on
     * each entry.
     */
    private val mChildFragments = ArrayList<BaseVideoFragment>()
    //热门 最新
    val mTitles = arrayOf("热门", "最新")
    val path =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1584082263607&di=fd50f5bd81a7846942028f515994909d&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F21%2F09%2F01200000026352136359091694357.jpg"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any network call starts, so a login event can reach refreshHomePage
        // for as long as the activity lives.
        EventBus.getDefault().register(this)
        mGroupId = intent.getStringExtra(GROUP_ID)
        setContentView(R.layout.activity_group_info)

        mRefreshLayout = findViewById(R.id.view_refresh)
        mImageCover = findViewById(R.id.img_cover)
        rlContent = findViewById(R.id.rl_content)
        rlHead = findViewById(R.id.rl_head)
        imgGpHead = findViewById(R.id.img_gp_head)
        tvGpName = findViewById(R.id.tv_gp_name)
        tvGpInfo = findViewById(R.id.tv_gp_info)
        tvCount = findViewById(R.id.tv_count)
        tvMore = findViewById(R.id.tv_more)

        val tvBtn = findViewById<ImageButton>(R.id.tv_but)
        // The upload button sends a guest to the login screen; for a logged-in user it does
        // nothing until the detail has loaded, then passes the group's name, head image and id to
        // the local video picker.
        tvBtn.setOnClickListener {
            if (!UserManager.getInstance().isLogin()) {
                startActivity(
                    Intent(
                        PhoneKankanApplication.instance,
                        UserActivity::class.java
                    )
                )
                return@setOnClickListener
            }
            if (mGroupInfo == null) return@setOnClickListener
            val group = UploadGroupBean()
            group.name = mGroupInfo?.name
            group.headImg = mGroupInfo?.headImg
            group.id = mGroupInfo?.id!!
            SelectLocalVideoActivity.start(this@GroupInfoActivity, null, group)

        }
        mRefreshLayout!!.setOnRefreshListener(this)
        // For a logged-in user who already follows the group (followStatus 1), this button opens
        // the share dialog; otherwise it sends the follow request.
        tvMore!!.setOnClickListener {
            if (!UserManager.getInstance().isLogin()) {
                startActivity(Intent(this, UserActivity::class.java))
                return@setOnClickListener
            }
            if (mGroupInfo != null && mGroupInfo!!.followStatus == 1) {
                showGroupSearchDialog()
            } else {
                netAddGroup()
            }
        }
        // Sets up the toolbar, pager and tabs before the two requests are sent.
        initToolBar()
        netGroupInfo(mGroupId)
        netRecordingTime(mGroupId)

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Runs after every successful detail fetch and rebuilds the header from mGroupInfo; the
     * counters are dereferenced with !!, so the parsed bean must carry them.
     */
    private fun setViewData() {
        //菜单显示更多
        isHideMenuMoreButton()
        //停用状态，隐藏上传按钮
        if (mGroupInfo != null &&  mGroupInfo!!.useStatus==0){
            // A useStatus of 0 hides the upload button; no shown branch shows it again.
            findViewById<FloatingActionButton>(R.id.tv_but)?.hide()
        }

        findViewById<TextView>(R.id.tv_video_count).text =
            UIUtil.getCountW(mGroupInfo?.videoTotal!!) + "个视频"
        findViewById<TextView>(R.id.tv_play_count).text =
            UIUtil.getCountW(mGroupInfo?.videoPlayTotal!!) + "次播放"
        tvCount!!.text = UIUtil.getCountW(mGroupInfo?.followTotal!!) + "名成员"
        // The banner is made visible only when the list is non-empty; a later refresh that returns
        // an empty list leaves it as it was.
        if (mGroupInfo?.bannerList?.isNotEmpty()!!) {
            findViewById<GroupInfoBannerView>(R.id.view_banner).visibility = View.VISIBLE
            findViewById<GroupInfoBannerView>(R.id.view_banner).setData(mGroupInfo?.bannerList!!)
        }

        Glide.with(applicationContext).load(mGroupInfo?.backgrondImg)
            .bitmapTransform(BlurTransformation(PhoneKankanApplication.instance, 14, 3))
            .into(mImageCover!!)
        Glide.with(applicationContext).load(mGroupInfo?.headImg).asBitmap()
            .placeholder(R.drawable.img_info_head_error)
            .error(R.drawable.img_info_head_error).dontAnimate().into(imgGpHead!!)
        tvGpInfo!!.setTextInfo(mGroupInfo?.des)
        tvGpName!!.text = mGroupInfo?.name
        moreTextStyle()
        addHeadGroup()
    }

    private fun addHeadGroup() {
        // Clears the container first, so a refresh replaces the avatars instead of stacking a
        // second set.
        findViewById<RelativeLayout>(R.id.rl_head_group).removeAllViews()
        val ctx = this@GroupInfoActivity
        //添加按钮
        val moreImg = View.inflate(ctx, R.layout.view_info_graoup_haed, null)
        var index = 100
        // Each margin value in dp goes through dp2px and then grows by 7 dp. The dp values passed
        // are 8, 15, 22.
        var margin = 8
        // Avatars overlap from the left, with margins passed to dp2px as 8, 15, 22, 29 and so on
        // for each user. The z value counts down from 99, so earlier avatars draw on top of later
        // ones.
        for (i in 0 until mGroupInfo?.userList?.size!!) {
            val bean = mGroupInfo?.userList!![i]
            val imgHead = CircleImageView(ctx)
            val size = UIUtil.dp2px(24)
            val lac = RelativeLayout.LayoutParams(size, size)
            lac.setMargins(UIUtil.dp2px(margin), 0, 0, 0)
            margin += 7
            imgHead.layoutParams = lac
            Glide.with(applicationContext).load(bean.headImg)
                .placeholder(R.drawable.img_info_head_error)
                .error(R.drawable.img_info_head_error).centerCrop().into(imgHead)
            // At the third user, the "more" view takes the same layout params, and so the same
            // position, with a z one higher than that avatar: for example, more is at 97 and the
            // third avatar at 96.
            if (i == 2) {
                moreImg.z = (--index).toFloat()
                moreImg.layoutParams = lac
                findViewById<RelativeLayout>(R.id.rl_head_group).addView(moreImg)
            }
            imgHead.z = (--index).toFloat()
            findViewById<RelativeLayout>(R.id.rl_head_group).addView(imgHead)
        }
    }

    private fun moreTextStyle() {
        // Only followStatus 1 counts as joined; any other value, or no loaded info, gets the join
        // style and text.
        val joinState = mGroupInfo?.followStatus == 1
        tvMore!!.setBackgroundResource(if (joinState) R.drawable.bg_group_info_but_more_y else R.drawable.bg_group_info_but_more)
        tvMore!!.text = if (joinState) "邀请入圈" else "加入"
    }

    private fun initToolBar() {
        mToolBarInit = true
        mToolbar = findViewById(R.id.toolbar)
        barLayout = findViewById(R.id.app_bar)
        mToolbar!!.title = ""
        setSupportActionBar(mToolbar)

        mPager = findViewById(R.id.view_pager)
        mTabLayout = findViewById(R.id.view_tabs)

        mTabsAdapter = TabsAdapter(supportFragmentManager)
        mPager!!.adapter = mTabsAdapter
        // setupWithViewPager creates one tab per adapter page, so setTabText has to run after it
        // to find tabs to customize.
        mTabLayout!!.setupWithViewPager(mPager)
        setTabText()
        mTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }
        })
        // Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded, so
        // dragging while it is collapsed does not start a refresh.
        barLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                if (mRefreshLayout != null) {
                    mRefreshLayout!!.setEnabled(i >= 0)
                }
                changeIconColor(i)
            }

        })
        mToolbar!!.setNavigationOnClickListener {
            finish()
        }

    }

    private fun changeIconColor(verticalOffset: Int) {
        Log.i("GroupInfo", "offset:${verticalOffset} | flag:${mBlackColor} | range:${mTotalScrollRange}")
        // Shifts the threshold 10 dp before full collapse. For example, with a range of 300 px and
        // dp2px(10) equal to 30, an offset of -270 gives -300, which is at most -300, so the
        // toolbar turns black. While the range is still 0, an offset of 0 already gives -30 and
        // takes the black branch.
        val offset = verticalOffset - UIUtil.dp2px(10)
        when {
            offset <= -mTotalScrollRange && !mBlackColor -> {
                mBlackColor = true
                changeBlack(true)
            }
            offset > -mTotalScrollRange && mBlackColor -> {
                mBlackColor = false
                changeBlack(false)
            }
        }
    }

    private fun changeBlack(change: Boolean) {
        // Shows the group name as the title only while the toolbar is collapsed and black.
        mToolbar!!.title = if (change) mGroupInfo?.name else null
        for (i in 0 until mToolBarIcon.size) {
            val drawable = mToolBarIcon[i]
            drawable.clearColorFilter()
            if (change) {
                drawable.setColorFilter(
                    resources.getColor(R.color.black),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                drawable.setColorFilter(
                    resources.getColor(R.color.white),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Read here because the app bar has been laid out by the time the window gains focus,
        // which gives changeIconColor a real range.
        mTotalScrollRange = barLayout!!.totalScrollRange
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        mMenu = menu
        menuInflater.inflate(R.menu.menu_group_info_tit, menu)
        // Requires the toolbar to have a navigation icon; it goes into the list before the menu
        // icons so that it is tinted along with them.
        mToolBarIcon.add(mToolbar?.getNavigationIcon()!!)
        for (i in 0 until menu.size()) {
            val menu = menu.getItem(i)
            val drawable = menu.icon
            mToolBarIcon.add(drawable)
        }
        // Applied here as well because setViewData can run before the menu exists, when mMenu is
        // still null and the earlier call does nothing.
        isHideMenuMoreButton()
        return true
    }

    public fun isHideMenuMoreButton() {
        val isLogin = UserManager.getInstance().isLogin()
        mMenu?.findItem(R.id.ic_more)?.isVisible = isLogin
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ic_more -> {
                // The more item opens the exit dialog for a follower and the share dialog for
                // anyone else, the reverse of the tvMore button.
                if (mGroupInfo != null && mGroupInfo!!.followStatus == 1) {
                    showExitDialog()
                } else {
                    showGroupSearchDialog()
                }

            }
            R.id.ic_search -> {
                GroupInfoSearchActivity.start(this, mGroupId?.toInt()!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showExitDialog() {
        // Confirming sends the unfollow request; the dialog is dismissed in that request's success
        // callback, not here.
        mExitDialog = GroupExitDialog.create(GroupExitDialog::class.java,
            0,
            object : DialogActionListener {
                override fun onCancel(dialog: BaseDialogFragment) {
                    if (mExitDialog != null) {
                        mExitDialog!!.dismissAllowingStateLoss()
                    }
                }

                override fun onConfirm(dialog: BaseDialogFragment) {
                    netGroupExit(mGroupId)
                }

            })
        if (mExitDialog != null) {
            mExitDialog!!.show(supportFragmentManager, "")
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        // Reloads the detail and every collected child fragment; the indicator is cleared once per
        // fragment in the loop, and by the detail callback when it succeeds.
        netGroupInfo(mGroupId)
        for (i in 0 until mChildFragments.size) {
            val fragment = mChildFragments[i]
            fragment.refresh()
            mRefreshLayout!!.setRefreshing(false)
        }
    }


    private fun clearCacheColor() {
        // Tints every collected icon white without clearing its filter first, and leaves
        // mBlackColor and the title unchanged.
        for (i in 0 until mToolBarIcon.size) {
            val drawable = mToolBarIcon[i]
            drawable.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * 设置tab 文字
     */
    private fun setTabText() {
        // Gives each tab the custom title layout and its text from mTitles; only tab 0 gets the
        // selected style here, because the tab listener is added afterwards.
        val count = mTabsAdapter!!.count
        for (i in 0 until count) {
            val tab = mTabLayout!!.getTabAt(i)
            if (tab != null) {
                tab.setCustomView(R.layout.group_tab_item_text)
                if (tab.customView != null) {
                    val tabView = tab.customView!!
                    val vName = tabView.findViewById<TextView>(R.id.tv_tit)
                    vName.text = mTitles[i]
                    if (i == 0) {
                        updateTabView(tab, true)
                    }
                }
            }
        }
    }

    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        // Requires the custom view set by setTabText; a selected tab gets 24 sp dark text and an
        // unselected one 16 sp light text.
        val tabView = tab.customView!!
        val vName = tabView.findViewById<TextView>(R.id.tv_tit)
        vName.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelect) 24f else 16f)
        vName.setTextColor(Color.parseColor(if (isSelect) "#333333" else "#CCCCCC"))
    }

    /**
     * 记录 进入某个分类 的时间
     */
    private fun netRecordingTime(id: String?) {
        // Sends the id, the current time in seconds and the push registration id, then adds a
        // sign, computed by getSigned from the request path, after the other three parameters are
        // in place.
        val request = MReqeust()
        request.addParam("moviesTypeId", id)
        request.addParam("timestamp", (System.currentTimeMillis()) / 1000)
        request.addParam("imei", JPushInterface.getRegistrationID(PhoneKankanApplication.instance))
        request.addParam("sign", request.getSigned("/ac/userMoviesTypeBrowseTime/saveRecord"))

        HttpClient.post("https://paths-api.example/ac/userMoviesTypeBrowseTime/saveRecord", request, RecordingTimeCallback())
    }

    /**
     * 加载圈子信息
     */
    private fun netGroupInfo(id: String?) {
        // Only success is handled: it stops the refresh indicator, replaces mGroupInfo with the
        // parsed bean and re-renders the whole header.
        val request = MReqeust()
        request.addParam("typeId", id)
        request.addParam("imei", JPushInterface.getRegistrationID(PhoneKankanApplication.instance))

        HttpClient.get("https://svideo-api.example/movies/quanzi/detail", request, object : MCallback() {
            override fun success(data: String) {
                mRefreshLayout!!.setRefreshing(false)
                mGroupInfo = Parsers.getGroupInfo(data)
                setViewData()

            }
        })
    }

    private fun netGroupExit(id: String?) {
        val request = MReqeust()

        request.addParam("typeId", id)
        // On success, marks the group as unfollowed and lowers the shown member count right away,
        // for example from 120 to 119, then fetches the detail again so the server's values
        // replace the local ones.
        HttpClient.post("https://paths-api.example/movies/quanzi/unFollow", request, object : MCallback() {
            override fun success(data: String) {
                if (mGroupInfo != null) {
                    mGroupInfo?.followStatus = 0
                }
                moreTextStyle()
                if (mExitDialog != null) {
                    mExitDialog!!.dismissAllowingStateLoss()

                }
                isHideMenuMoreButton()
                //更新成员数
                var reduce = mGroupInfo?.followTotal!! - 1
                mGroupInfo?.let {
                    it.followTotal = reduce
                }
                tvCount!!.text = UIUtil.getCountW(mGroupInfo?.followTotal!!) + "名成员"
                netGroupInfo(mGroupId)
            }
        })

    }

    private fun netAddGroup() {
        val request = MReqeust()
        request.addParam("typeId", mGroupId)
        HttpClient.post("https://paths-api.example/movies/quanzi/follow", request, object : MCallback() {
            override fun success(data: String) {
                if (mGroupInfo != null) {
                    mGroupInfo?.followStatus = 1
                }
                moreTextStyle()
                if (mExitDialog != null) {
                    mExitDialog!!.dismissAllowingStateLoss()
                }
                isHideMenuMoreButton()
                // Without loaded info there is no count to bump, so it only fetches the detail
                // again.
                if (mGroupInfo == null) { netGroupInfo(mGroupId); return }
                //更新成员数
                var  i = mGroupInfo?.followTotal!! + 1
                mGroupInfo?.let {
                    it.followTotal = i
                }
                tvCount!!.text = UIUtil.getCountW(mGroupInfo?.followTotal!!) + "名成员"
                netGroupInfo(mGroupId)
            }
        })
    }

    fun showGroupSearchDialog(){
        val dialog = GroupShareDialog.create(GroupShareDialog::class.java, 0,null)
        // The share, WeChat and moments actions all make the same invite-code request.
        dialog.setShareListener(object :GroupShareDialog.ShareDialogListener(){
            override fun onShare() {
                netGetInviteCode()
            }
            override fun onWechat() {
                netGetInviteCode()
            }

            override fun onMoments() {
                netGetInviteCode()
            }
        })
        dialog.show(supportFragmentManager,"")
    }

    /**
     * 生成邀请码
     */
    private fun netGetInviteCode() {
        val request = MReqeust()
        request.addParam("moviesTypeId", mGroupId)
        // The invite token is read from the message field of the response JSON and shown in the
        // token dialog.
        HttpClient.get("https://paths-api.example/movies/quanzi/invite/createInviteCode", request, object : MCallback() {
            override fun success(data: String) {
                val root = JSONObject(data)
                var token = root.optString("message")
                showTokenDialog(token)
            }
        })
    }

    private fun showTokenDialog(content:String){
        mShowShowDialog = ShareTokenDialog()
        val bundle = Bundle()
        // The token goes to the dialog under the argument key "id".
        bundle.putString("id",content)
        mShowShowDialog?.setArguments(bundle)
        mShowShowDialog?.show(supportFragmentManager,"")
    }

    inner class TabsAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        /**
         * Tab 0 gets the hot type and tab 1 the new type; every fragment created here is also
         * added to mChildFragments.
         */
        override fun getItem(i: Int): Fragment {
            val type =
                if (i == 0) GroupHomeFragment.getHotType() else GroupHomeFragment.getNewType()
            val fragment = GroupChildFragment.newInstance(type, mGroupId?.toInt()!!)
            mChildFragments.add(fragment)
            return fragment

        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Fragments restored by the fragment manager skip getItem, so they are collected here; the
         * contains check stops those made in getItem from being added twice.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is BaseVideoFragment && !mChildFragments.contains(fragment)) {
                mChildFragments.add(fragment)
            }
            return fragment
        }
    }

    /**
     * After a login, shows the more item and reloads the detail so that the follow status reflects
     * the logged-in user.
     */
    @Subscribe
    fun refreshHomePage(event: GroupEvent.loginSuccess) {
        isHideMenuMoreButton()
        netGroupInfo(mGroupId)
    }
}
