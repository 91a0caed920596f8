/*
 * Shows one paged feed of short videos in a RecyclerView, picked by the type argument, and keeps a
 * player screen in step with it through EventBus. netPageData posts a paged request and hands each
 * non-empty answer to netVideoInfo. netVideoInfo appends the page to mMoviesList, recomputes the
 * smallest ids and requests like, comment and play stats, which mergeBehaviorStats writes into the
 * same items. All requests share the paging state (page, listProperty, lastMoviesSetId,
 * requestGeneration), and refreshData resets it through clearStatus before loading again. A null
 * entry in mMoviesList is the end footer row.
 */
package com.alnolia.phone.tab.microvideo.fragment

import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jpush.android.api.JPushInterface
import com.cnet.HttpClient
import com.alnolia.phone.KankanToolbarBaseMenuFragment
import com.alnolia.phone.app.PhoneKankanApplication
import com.alnolia.phone.data.event.GroupEvent
import com.alnolia.phone.data.group.GroupInfoListBean
import com.alnolia.phone.data.group.GroupVideoBean
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.tracking.EventCenter
import com.alnolia.phone.tracking.PageEvent
import com.alnolia.phone.tab.microvideo.ChildVideoActivity
import com.alnolia.phone.tab.microvideo.MicroVideoActivity
import com.alnolia.phone.tab.microvideo.adapters.GroupVideoAdapter
import com.alnolia.phone.tab.microvideo.adapters.holder.HomeViewHolder
import com.alnolia.phone.tab.microvideo.dialogs.ShareDialog2
import com.alnolia.phone.tab.microvideo.util.IdInfo
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo
import com.alnolia.phone.tab.microvideo.widget.WrapContentLinearLayoutManager
import com.alnolia.phone.util.UIUtil
import com.alnolia.phone.widget.decoration.DividerItemDecoration
import com.alnolia.phone.widget.swipeLayout.LoadMoreFooterView
import com.alnolia.phone.widget.swipeLayout.OnLoadMoreListener
import com.alnolia.phone.widget.swipeLayout.SwipeToLoadLayout
import com.xiangchao.kankan.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Takes the adapter's click callbacks and provides the refresh and data-size calls of
 * BaseVideoFragment.
 */
class GroupChildFragment : KankanToolbarBaseMenuFragment(), GroupVideoAdapter.OnItemClickListener, BaseVideoFragment {

    /**
     * Feed kind from the arguments, compared with GroupHomeFragment's TYPE_ constants; 0, which is
     * also what a missing argument gives, makes netPageData return without a request.
     */
    private var type: Int = 0
    private var moviesTypeId: Int = 0
    private var searchContent: String? = ""
    /**
     * Items per request; the offset is page * pageSize, so page 2 asks from offset 20.
     */
    private val pageSize = 10
    private val dividerWidth = UIUtil.dp2px(1)
    private var moreFooterView: LoadMoreFooterView? = null
    private var total = 0
    private var page = 0
    var requestUrl: String = ""
    /**
     * Set when a loadMoreVideo event asked for the next page, so that page is also posted back as
     * a moreVideo event; cleared once that event or an empty one goes out.
     */
    private var isLoadMorePending: Boolean = false
    /**
     * Set by infoTorefreshVideo so the first page after the reload is posted as a refreshVideo
     * event.
     */
    private var isRefreshPending = false
    /**
     * Lets addEmptyView append only one footer per refresh cycle; clearStatus resets it.
     */
    private var emptyFooterAdded: Boolean = false
    /**
     * Smallest moviesSetId loaded so far, from minMovieId, and sent with each page request; 0
     * after a refresh.
     */
    var lastMoviesSetId: Int? = 0
    /**
     * Value from the last response, sent back with the next request; it is null when the last
     * answer had no data, and loadMoreVideo then answers empty at once.
     */
    var listProperty: String? = ""
    var lastMoviesId: Int? = 0
    /**
     * True when a full page was already listed before the latest answer arrived.
     */
    private var isFullPage = false
    /**
     * Increased by clearStatus; each request keeps the value it started with, and its success
     * handler drops the answer if the value has changed, so an answer to a request made before a
     * refresh cannot append to the new list.
     */
    private var requestGeneration = 0

    private var itemAdapter: GroupVideoAdapter? = null
    /**
     * The same list instance is given to the adapter, so it is changed in place and the adapter is
     * then told to refresh.
     */
    var mMoviesList = ArrayList<GroupVideoBean.moviesListData?>()
    /**
     * Push registration id, sent as deviceNo with every page request.
     */
    var registrationID = ""
    /**
     * Also counts the null footer row when one is present.
     */
    override fun getDataSize(): Int {
        return mMoviesList.size
    }

    /**
     * Arguments must be read before netPageData runs, since type 0 skips loading.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registrationID = JPushInterface.getRegistrationID(activity)
        val rootView = inflater.inflate(R.layout.group_child_main_fragment, container, false)
        arguments?.let {
            type = it.getInt(TAG_TYPE)
            moviesTypeId = it.getInt(TAG_MOVIE_TYPE_ID)
            searchContent = it.getString(TAG_SEARCH_CONTENT)
        }
        moreFooterView = rootView.findViewById(R.id.swipe_load_more_footer)
        moreFooterView?.setTextColor(R.color.c_6_6)
        itemAdapter = GroupVideoAdapter(context!!, type, mMoviesList).also {
            // Detail style is used for the hot and latest feeds and for both search types.
            it.setDetailStyle(GroupHomeFragment.TYPE_HOT == this.type || GroupHomeFragment.TYPE_LATEST == this.type
                    || GroupHomeFragment.TYPE_SEARCH_IN_CATEGORY == this.type || GroupHomeFragment.TYPE_SEARCH == this.type)
            it.setOnItemClickListener(this)
        }
        rootView.findViewById<RecyclerView>(R.id.kk_recycler_view)!!.let {
            recyclerView = it
            it.layoutManager = WrapContentLinearLayoutManager(context)
            it.adapter = itemAdapter
            it.addItemDecoration(DividerItemDecoration(context, R.color.colorF6, dividerWidth, 1))
            it.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // When scrolling stops and the list cannot move further down, this starts
                    // load-more on the swipe layout, which reaches nextPage through the listener
                    // set in onViewCreated.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setLoadingMore(true)
                    }
                }
            })
        }

        netPageData()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is switched off, so reloads only come from refreshData.
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).apply {
            setRefreshEnabled(false)
        }.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                nextPage()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops any refresh or load-more indicator when the fragment pauses; a page answer that
        // arrives later also calls setLoadingMore(false).
        if (requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing) {
            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setRefreshing(false)
        }

        if (requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore()) {
            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setLoadingMore(false)
        }
    }

    private fun nextPage() {
        // page is only reset to 0 in clearStatus, so each call moves the offset forward by
        // pageSize.
        page += 1
        netPageData()
    }


    @JvmOverloads
    fun searchContent(content: String, searchUser: Boolean = false) {
        searchContent = content
        itemAdapter?.setSearchContent(content)
        if (searchUser) {
            refreshData()
            return
        }
        val searchEvent = PageEvent("GroupInfoSearchActivity", "GroupInfoSearchActivityResult", "pageEvent")
        EventCenter.getInstance().post(searchEvent)
        refreshData()
    }

    private var recyclerView: RecyclerView? = null
    override fun onStart() {
        super.onStart()
        // The isRegistered check keeps a restart from registering twice; unregistering happens
        // only in onDestroy, so events are also received while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun refreshData() {
        clearStatus()
        netPageData()
    }

    /**
     * Also switches load-more back on after an empty answer has turned it off.
     */
    private fun clearStatus() {
        page = 0
        listProperty = ""
        lastMoviesSetId = 0
        lastMoviesId = 0
        emptyFooterAdded = false
        requestGeneration++
        mMoviesList.clear()
        itemAdapter?.refreshList()
        view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.setLoadMoreEnabled(true)
    }

    /**
     * Routes by openType: play and comment open the player, share fetches share data and child
     * video opens ChildVideoActivity for the item.
     */
    override fun adapterClickView(position: Int, view: HomeViewHolder, beab: GroupVideoBean.moviesListData, openType: Int) {
        if (openType == GroupVideoAdapter.CLICK_VIDEO) {
            startVideoInfo(position)
        } else if (openType == GroupVideoAdapter.CLICK_COMMENT) {
            var moviesSetId = beab.moviesSetId
            // moviesSetId!! throws if the item has no set id.
            startVideoInfo(position, moviesSetId!!.toInt(), clickComment = true)
        } else if (openType == GroupVideoAdapter.CLICK_SHARE) {
            var moviesId = beab.moviesId
            var moviesSetId = beab.moviesSetId
            requestShareParams(moviesId, moviesSetId)
        } else if (openType == GroupVideoAdapter.CLICK_CHILD_VIDEO) {
            var moviesId = beab.moviesId
            ChildVideoActivity.start(context!!, moviesId.toInt(), 0, beab.moviesName)
        }
    }

    /**
     * Builds the player's list from every non-null item and keeps the clicked position; the footer
     * is only ever last, so the positions of earlier items still line up. The item whose set id
     * equals playSetId gets open-comment or open-share set from the flags.
     */
    private fun startVideoInfo(position: Int, playSetId: Int = -1, clickComment: Boolean = false, clickLike: Boolean = false) {
        val idInfo = IdInfo(position, true).also {
            it.setRefreshTpye(this.type)
            val infoList = ArrayList<SimpleMvInfo>()
            for (item in mMoviesList) {
                if (item == null) {
                    continue
                }
                val simpleMvInfo = SimpleMvInfo()

                // For videoType "2" the item is marked as a series and its set id is used as the
                // episode id.
                if (item.videoType == "2") {
                    simpleMvInfo.setSeries(true)
                    simpleMvInfo.setEpisodeID(item.moviesSetId!!.toInt())
                }
                simpleMvInfo.setMovieId(item.moviesId!!.toInt())
                simpleMvInfo.setMovieName(item.moviesName)
                val playSetId1 = item.moviesSetId
                if (playSetId1 != null && playSetId == playSetId1.toInt() && clickComment) {
                    simpleMvInfo.setOpenComment(true)
                }
                if (playSetId1 != null && playSetId == playSetId1.toInt() && clickLike) {
                    simpleMvInfo.setOpenShare(true)
                }
                infoList.add(simpleMvInfo)
            }
            it.setSiList(infoList)
        }

        MicroVideoActivity.start(this, idInfo)
    }

    /**
     * Sends only the newly fetched page, not the whole list, tagged with this feed's type.
     */
    private fun postEventMorePageData(moviesList: ArrayList<GroupVideoBean.moviesListData>) {
        val moreVideo = GroupEvent.moreVideo().also {
            it.type = type
            it.info = createEventList(moviesList)
        }
        EventBus.getDefault().post(moreVideo)
    }

    /**
     * A moreVideo event with null info is the answer when there is no further page.
     */
    private fun postEventMoreEmpty() {
        isLoadMorePending = false
        val moreVideo = GroupEvent.moreVideo().also {
            it.type = type
            it.info = null
        }
        EventBus.getDefault().post(moreVideo)
    }

    private fun postEventRefreshData(moviesList: ArrayList<GroupVideoBean.moviesListData>) {
        val refreshVideo = GroupEvent.refreshVideo().also {
            it.info = createEventList(moviesList)
            it.type = this.type
        }
        EventBus.getDefault().post(refreshVideo)
    }

    /**
     * Same mapping as startVideoInfo, but from a page without nulls, at position 0 and without
     * open flags.
     */
    private fun createEventList(moviesList: ArrayList<GroupVideoBean.moviesListData>): IdInfo {
        val idInfo = IdInfo(0, true)
        val list = ArrayList<SimpleMvInfo>()
        for (item in moviesList) {
            val simpleMvInfo = SimpleMvInfo()
            if (item.videoType == "2") {
                simpleMvInfo.setSeries(true)
                simpleMvInfo.setEpisodeID(item.moviesSetId.toInt())
            }
            simpleMvInfo.setMovieId(item.moviesId.toInt())
            simpleMvInfo.setMovieName(item.moviesName)

            list.add(simpleMvInfo)
        }
        idInfo.setSiList(list)
        return idInfo
    }

    /**
     * The URL and extra parameters depend on type; a search with empty content sends nothing.
     * Example: page 2 sends limit 10 and offset 20.
     */
    private fun netPageData() {
        if (type == 0) {
            return
        }
        val mRequest = MReqeust()
        mRequest.addParam("limit", pageSize)
        mRequest.addParam("offset", page * pageSize)
        mRequest.addParam("lastMoviesSetId", lastMoviesSetId)
        mRequest.addParam("listProperty", listProperty)
        mRequest.addParam("deviceNo", registrationID)
        if (type == GroupHomeFragment.TYPE_RECOMMEND) {
            requestUrl = "https://svideo-api.example/microvision/quanzi/index/recommendMoviesList"
        } else if (type == GroupHomeFragment.TYPE_FOLLOW) {
            requestUrl = "https://svideo-api.example/microvision/quanzi/index/followMoviesList"
        } else if (type == GroupHomeFragment.TYPE_SUBSCRIBE) {
            requestUrl = "https://svideo-api.example/microvision/quanzi/index/subscribeMoviesList"
        } else if (type == GroupHomeFragment.TYPE_HOT) {
            requestUrl = "https://svideo-api.example/microvision/quanzi/detail/hotMoviesList"
            mRequest.addParam("moviesTypeId", moviesTypeId)

        } else if (type == GroupHomeFragment.TYPE_LATEST) {
            requestUrl = "https://svideo-api.example/microvision/quanzi/detail/latestMoviesList"
            mRequest.addParam("moviesTypeId", moviesTypeId)
        } else if (type == GroupHomeFragment.TYPE_SEARCH_IN_CATEGORY) {
            requestUrl = "https://svideo-api.example/search/searchMicrovision/v3"
            if (TextUtils.isEmpty(searchContent) && type == GroupHomeFragment.TYPE_SEARCH) {
                return
            }
            mRequest.addParam("moviesTypeId", moviesTypeId)
            mRequest.addParam("content", searchContent)
        } else if (type == GroupHomeFragment.TYPE_SEARCH) {
            if (TextUtils.isEmpty(searchContent)) {
                return
            }
            requestUrl = "https://svideo-api.example/search/searchMicrovision/v3"
            mRequest.addParam("content", searchContent)
        }
        // Captured now and compared in success to detect a refresh made meanwhile.
        val generation = requestGeneration
        HttpClient.post(requestUrl, mRequest, object : MCallback() {
            override fun success(data: String) {
                if (generation != requestGeneration) {
                    return
                }
                view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.setLoadingMore(false)
                val groupVideoData = Parsers.getGroupVideoData(data)
                val data1 = groupVideoData.data
                listProperty = data1?.listProperty
                total = groupVideoData.page.total
                // Measured before the new page is appended. For example, with 0 or 10 items listed
                // an empty answer adds the footer, but with 5 items it does not.
                isFullPage = mMoviesList.size >= pageSize
                // On an empty answer, a pending event-driven load-more gets an empty event, and
                // load-more stays off until clearStatus switches it on again.
                if (data1 == null || data1.moviesList.isEmpty()) {
                    if (mMoviesList.isEmpty() || isFullPage) {
                        addEmptyView()
                    }
                    if (isLoadMorePending) {
                        postEventMoreEmpty()
                    }
                    view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.setLoadMoreEnabled(false)
                    return
                }
                netVideoInfo(data1)
            }

            override fun onFinshed() {

            }
        })

    }

    /**
     * Appends the null footer at most once until clearStatus resets the flag.
     */
    fun addEmptyView() {
        if (!emptyFooterAdded) {
            emptyFooterAdded = true
            mMoviesList.add(null)
            itemAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Seeds from the first non-null entry and keeps the smallest ids, skipping the null footer, e.g.
     * moviesIds 30, 12, 25 give lastMoviesId 12. lastMoviesSetId then goes out with the next
     * request.
     */
    private fun minMovieId() {
        // Only called after a non-empty page has been appended, so a non-null seed exists.
        val infoBean = mMoviesList.firstOrNull { it != null }
        lastMoviesId = infoBean?.moviesId?.toInt()
        lastMoviesSetId = infoBean?.moviesSetId?.toInt()
        for (item in mMoviesList) {
            if (item == null) {
                continue
            }
            lastMoviesId = lastMoviesId!!.coerceAtMost(item.moviesId.toInt())
            lastMoviesSetId = lastMoviesSetId!!.coerceAtMost(item.moviesSetId.toInt())
        }
    }

    /**
     * Posts the page as events if one is pending, appends it, updates the smallest ids, then
     * requests stats for this page's set ids.
     */
    private fun netVideoInfo(bean: GroupVideoBean) {
        val moviesList = bean.moviesList
        if (isLoadMorePending) {
            isLoadMorePending = false
            // Runs before addAll, so this is the last row of the previous page; with 10 rows
            // listed that is position 9.
            recyclerView?.layoutManager?.scrollToPosition(mMoviesList.size - 1)
            postEventMorePageData(moviesList)
        }
        if (isRefreshPending) {
            isRefreshPending = false
            postEventRefreshData(moviesList)
        }
        mMoviesList.addAll(moviesList)
        view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)
        itemAdapter!!.refreshList()
        minMovieId()
        // Joins this page's set ids, each followed by a comma; ids 5 and 8 give "5,8,".
        val sb = StringBuilder()
        for (item in moviesList) {
            if (item == null) continue
            sb.append(item.moviesSetId).append(",")
        }
        val substring = sb.substring(0, sb.length)
        if (sb.isNotEmpty()) {
            val mRequest = MReqeust()
            mRequest.addParam("setIds", substring)
            // The answer updates this page's item objects, which are the same objects held in
            // mMoviesList, and the adapter then redraws.
            HttpClient.post("https://paths-api.example/ac/userplay/getBehaviorStatsListWithBestComment", mRequest, object : MCallback() {
                override fun success(data: String) {
                    val groupVideoInfoData = Parsers.getGroupVideoInfoData(data)
                    mergeBehaviorStats(moviesList, groupVideoInfoData)
                    itemAdapter?.refreshList()
                }
            })

        }

    }

    /**
     * For each item, takes the first stats entry with the same set id; items with no matching
     * entry keep their old values. With 10 items and 10 entries this is at most 100 comparisons.
     */
    private fun mergeBehaviorStats(moviesList: ArrayList<GroupVideoBean.moviesListData>,
                                   list: ArrayList<GroupInfoListBean>) {
        for (item in moviesList) {
            val moviesSetId = item.moviesSetId
            for (infoBean in list) {
                if (moviesSetId == infoBean.setId) {
                    item.setLikeStatus(infoBean.isLikeStatus)
                    item.setLikeCount(infoBean.likeCount.toString())
                    item.setCommentCount(infoBean.commentCount.toString())
                    item.setPlayCount(infoBean.playCount)
                    // The best-comment fields are set only when the stats entry has a best
                    // comment.
                    if (infoBean.bestComment != null) {
                        item.setBaseComment(true)
                        item.setCommentId(infoBean.bestComment.commentId)
                        item.setBaseCommentLikeCount(infoBean.bestComment.commentLikeCount)
                        item.setBestComment(infoBean.bestComment.content)
                        item.setBestCommentStatus(infoBean.bestComment.isLike)
                    }
                    break
                }
            }
        }
    }

    /**
     * Only the follow feed reloads on this event. EventBus tells the two refreshHomeLikeEvent
     * methods apart by their parameter type.
     */
    @Subscribe
    fun refreshHomeLikeEvent(event: GroupEvent.refreshHomeLikeEvent) {
        Log.i("i", "");
        if (type == GroupHomeFragment.TYPE_FOLLOW) {
            refreshData()
        }
    }

    @Subscribe
    fun refreshHomeLikeEvent(event: GroupEvent.refreshHomeRemEvent) {
        // Only the recommend feed reloads on this event.
        if (type == GroupHomeFragment.TYPE_RECOMMEND) {
            refreshData()
        }
    }

    @Subscribe
    fun loadMoreVideo(event: GroupEvent.loadMoreVideo) {
        // A null listProperty means the last answer had no data, so an empty answer goes out
        // whatever fromType is; otherwise only the feed that matches fromType loads its next page.
        if (listProperty == null) {
            postEventMoreEmpty()
            return
        }
        if (event.fromType == type) {
            isLoadMorePending = true
            nextPage()
        }
    }

    @Subscribe
    fun infoTorefreshVideo(event: GroupEvent.infoRefreshVideo) {
        // Reloads from page 0, and the first page is posted as a refreshVideo event when it
        // arrives.
        if (event.fromType == type) {
            isRefreshPending = true
            refreshData()
        }
    }

    /**
     * Shows ShareDialog2 on the application's current activity; if parsing returns null, no dialog
     * is shown.
     */
    private fun requestShareParams(productId: String, setId: String) {
        val mRequest = MReqeust()
        mRequest.addParam("productId", productId)
        mRequest.addParam("setId", setId)
        HttpClient.post("https://svideo-api.example/microvision/getShareParas", mRequest, object : MCallback() {
            override fun success(data: String) {
                val mvShareInfo = Parsers.getMvShareInfo(data)
                if (mvShareInfo != null) {
                    val activity = PhoneKankanApplication.instance.currentActivity
                    val shareDialog2 = ShareDialog2(activity, mvShareInfo, 1)
                    shareDialog2.show()
                }
            }
        })
    }


    companion object COMPANION {

        /**
         * Argument keys that onCreateView reads back.
         */
        const val TAG_TYPE = "tag_type"
        const val TAG_MOVIE_TYPE_ID = "move_type_id"
        const val TAG_SEARCH_CONTENT: String = "search_content"
        const val TYPE_HOME = 1
        const val TYPE_BOTTOM = 2
        const val TYPE_NULL = 3

        @JvmOverloads
        fun newInstance(type: Int, moviesTypeId: Int = 1, searchContent: String = ""): GroupChildFragment {
            return GroupChildFragment().apply {
                arguments = Bundle().apply {
                    putInt(TAG_TYPE, type)
                    putInt(TAG_MOVIE_TYPE_ID, moviesTypeId)
                    putString(TAG_SEARCH_CONTENT, searchContent)
                }
            }
        }
    }
}
