/*
 * Shows a paged list of the user's subscribed series. Each onResume restarts at page 0 and fetches
 * a page of subscriptions. For each non-empty page a second request gets the last-played set per
 * series and fills in each row's number, and only then appends the rows to mMoviesList, which the
 * adapter shares. Load-more raises mPage and repeats the same two-step fetch. Tapping a row opens
 * a confirm dialog that either unsubscribes and removes the row, or starts UserActivity when the
 * user is not logged in.
 */
package com.alnolia.phone.tab.microvideo.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.cnet.HttpClient
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alnolia.phone.KankanToolbarBaseMenuFragment
import com.alnolia.phone.UserActivity
import com.alnolia.phone.base.BaseDialogFragment
import com.alnolia.phone.base.DialogActionListener
import com.alnolia.phone.data.group.GroupVideoSubsBean
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.tab.microvideo.adapters.GroupSubsAdapter
import com.alnolia.phone.tab.microvideo.dialogs.GroupExitVideo
import com.alnolia.phone.user.UserManager
import com.alnolia.phone.util.UIUtil
import com.alnolia.phone.widget.decoration.DividerItemDecoration
import com.xiangchao.kankan.R

/**
 * 圈子关注视频的tab列表
 */
class ChildSubsFragment : KankanToolbarBaseMenuFragment(), GroupSubsAdapter.OnItemClickListener,BaseVideoFragment {

    /**
     * Zero-based page index. netPageData turns it into an offset, so page 2 requests rows 20 to
     * 29.
     */
    private var mPage: Int = 0
    private var mRcList: XRecyclerView? = null
    private var mEmptyView: View? = null
    private var mItemAdapter: GroupSubsAdapter? = null
    /**
     * Page size. A page that returns exactly 10 rows keeps load-more enabled, while a shorter page
     * turns it off.
     */
    private val mPageNumber = 10
    var mRequestUrl: String = ""
    private val dipLinear = UIUtil.dp2px(1)
    /**
     * These three request fields and listProperty are sent unchanged with every page request;
     * nothing shown here assigns them after their defaults.
     */
    var lastMoviesSetId:Int?=0
    var listProperty:String?=""
    var lastMoviesId:Int?=0
    /**
     * This same list instance is handed to the adapter and changed in place: cleared by
     * refreshData, appended by netCurrentNumber and shrunk by requestSubs.
     */
    var mMoviesList = ArrayList<GroupVideoSubsBean.Data>()

    companion object {
        fun newInstance(): ChildSubsFragment {
            return ChildSubsFragment()
        }
    }

    override fun getDataSize(): Int {
        return mMoviesList.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Set before the first fetch in onResume and sent as deviceNo with each page request.
        registrationID = JPushInterface.getRegistrationID(activity)

        val view = inflater.inflate(R.layout.group_child_fragment, container, false)
        mItemAdapter = GroupSubsAdapter(context!!, mMoviesList)
        mItemAdapter!!.setOnItemClickListener(this)
        mRcList = view.findViewById(R.id.recyclerView)
        mEmptyView = view.findViewById(R.id.view_empty)

        mRcList!!.layoutManager = LinearLayoutManager(context)
        mRcList!!.adapter = mItemAdapter!!
        mRcList!!.addItemDecoration(DividerItemDecoration(context, R.color.colorF6, dipLinear, 1))
        // With pull-to-refresh off, the list is reloaded through onResume rather than onRefresh.
        mRcList!!.setPullRefreshEnabled(false)
        mRcList!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                refreshData()
            }

            override fun onLoadMore() {
                Log.i("mira", "加载更多")
                // The page is advanced before the request, so the next offset moves forward by
                // mPageNumber.
                mPage++
                netPageData()
            }
        })
        view.findViewById<View>(R.id.tv_return).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The cast assumes the parent fragment is a GroupHomeFragment and throws
                // otherwise; the button switches the parent pager to its first page.
                val pager = (this@ChildSubsFragment.parentFragment as GroupHomeFragment).getPager()
                pager?.setCurrentItem(0)
            }
        })
        return view
    }

    var registrationID: String = ""

    override fun onStart() {
        super.onStart()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Dropping all loaded rows and restarting at offset 0 keeps pages from being duplicated when
     * onResume runs again.
     */
    override fun refreshData() {
        mPage=0
        mMoviesList?.clear()
        netPageData()
    }

    /**
     * The message text and the return button are set whatever the flag is; only the empty view's
     * visibility follows it.
     */
    fun setEmptyStyle(empty: Boolean) {
        mEmptyView!!.visibility = if (empty) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.tv_em_info)?.text = "还没有追任何剧哦，快去推荐看一下吧！"
        view?.findViewById<TextView>(R.id.tv_return)?.visibility = View.VISIBLE
    }
    override fun adapterClickView(data: GroupVideoSubsBean.Data) {
        showExitDialog(data)
    }

    /**
     * Confirm sends the unsubscribe request and closes the dialog; cancel does nothing.
     */
    private fun showExitDialog(data: GroupVideoSubsBean.Data) {
        GroupExitVideo.create(GroupExitVideo::class.java, 0, object : DialogActionListener {
            override fun onConfirm(dialog: BaseDialogFragment) {
                requestSubs(data)
                dialog.dismiss()
            }

            override fun onCancel(dialog: BaseDialogFragment) {

            }
        }).show(childFragmentManager, "")
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Without a login no request is sent and the row stays in the list.
     */
    private fun requestSubs(data: GroupVideoSubsBean.Data) {
        val instance = UserManager.getInstance()
        if (!instance.isLogin) {
            startActivity(Intent(activity, UserActivity::class.java))
        } else {
            var request = MReqeust()
            request.addParam("moviesTypeId", data.moviesTypeId)
            request.addParam("moviesId", data.moviesId)
            HttpClient.submit("https://paths-api.example/user/movies/unsubscribe", request, object : MCallback() {
                override fun success(json: String) {
                    // The row is removed by equality with the tapped item, and then the whole
                    // adapter is redrawn.
                    mMoviesList?.remove(data)
                    mItemAdapter?.notifyDataSetChanged()
                }

            })
        }
    }

    /**
     * 订阅列表数据填补完毕之后再赋值到列表，否则不显示列表
     */
    private fun netCurrentNumber(moviesList: ArrayList<GroupVideoSubsBean.Data>) {
        // Joins the page's ids with a comma after each one, so ids 5 and 9 give "5,9,". The
        // substring keeps the full length, trailing comma included.
        val stringBuilder = StringBuilder()
        for (data in moviesList) {
            stringBuilder.append(data.moviesId)
            stringBuilder.append(",")
        }
        val ids = stringBuilder.substring(0, stringBuilder.length)
        val request = MReqeust()
        request.addParam("moviesIdStr", ids)
        HttpClient.post("https://paths-api.example/ac/userplay/getLastPlayMoviesSetId", request, object : MCallback() {
            override fun success(response: String) {
                // Ends the list's loading state before the rows are merged in.
                mRcList!!.reset()
                var parserList = Parsers.getMoveLastNumber(response)
                // For each row, the matching last-played entry is found by moviesId. Its
                // moviesSetId is then looked up in the row's moviesSetIdAndNumberList, and that
                // entry's number is copied as text. Rows with no match keep their old number.
                for (data in moviesList) {
                    for (moviesNumber in parserList) {
                        if (moviesNumber.moviesId == data.moviesId) {
                            for (setCountIndex in data.moviesSetIdAndNumberList) {
                                if (moviesNumber.moviesSetId == setCountIndex.moviesSetId) {
                                    data.number = setCountIndex.number.toString()
                                    break
                                }
                            }
                        }
                    }
                }
                setEmptyStyle(false)
                // Rows are appended only after their numbers are filled, which matches the note
                // above this method.
                mMoviesList.addAll(moviesList)
                mItemAdapter!!.setData(mMoviesList)
                mRcList?.setLoadingMoreEnabled(moviesList.size == mPageNumber)
            }
        })
    }

    private fun netPageData() {
        val request = MReqeust()
        request.addParam("limit", mPageNumber)
        // Offset is page times page size, for example mPage 3 gives offset 30.
        request.addParam("offset", mPage * mPageNumber)
        request.addParam("lastMoviesSetId", lastMoviesSetId)
        request.addParam("lastMoviesId", lastMoviesId)
        request.addParam("listProperty", listProperty)
        request.addParam("deviceNo",registrationID)
        HttpClient.post("https://svideo-api.example/microvision/quanzi/index/subscribeMoviesList", request, object : MCallback() {
            override fun success(data: String) {
                var videoData = Parsers.getGroupSubsVideoData(data)
                // A null or empty result stops load-more. The empty view shows only when no rows
                // have been loaded.
                if (videoData != null && !videoData.data.isEmpty()) {
                    // Only a non-empty page triggers the second request that fills numbers and
                    // appends rows.
                    netCurrentNumber(videoData.data)
                    mItemAdapter?.notifyDataSetChanged()
                } else {
                    if (mMoviesList.isEmpty()) setEmptyStyle(true)
                    mRcList?.reset()
                    mRcList?.setLoadingMoreEnabled(false)

                }
            }
        })
    }

}
