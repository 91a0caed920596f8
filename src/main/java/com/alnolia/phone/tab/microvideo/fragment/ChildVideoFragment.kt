/*
 * Shows the episode list of one video with a header, loading the episodes by moviesId and then
 * merging per-episode behavior stats before anything is drawn. onCreateView wires the list,
 * adapter and app-bar listener and starts netMovesData. Its callback replaces mList and picks the
 * first episode as mBean, then getBehaviorData fetches stats; that callback fills the header,
 * hands mList to the adapter and posts a refresh event for episode 0. mBean's subscribeStatus is
 * shared by the header button, the activity's subscribe control and requestSubs, which flips it
 * after a successful call.
 */
package com.alnolia.phone.tab.microvideo.fragment

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cnet.HttpClient
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alnolia.phone.KankanToolbarBaseMenuFragment
import com.alnolia.phone.data.event.GroupEvent
import com.alnolia.phone.data.group.VideoInfoMoveListBean
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.data.request.vos.BehaviorStatsVo
import com.alnolia.phone.tab.microvideo.ChildVideoActivity
import com.alnolia.phone.tab.microvideo.MicroUserInfoActivity
import com.alnolia.phone.tab.microvideo.MicroVideoActivity
import com.alnolia.phone.tab.microvideo.adapters.VideoChildAdapter
import com.alnolia.phone.tab.microvideo.util.IdInfo
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo
import com.alnolia.phone.util.KKToast
import com.alnolia.phone.util.UIUtil
import com.alnolia.phone.app.PhoneKankanApplication
import com.xiangchao.kankan.R

import jp.wasabeef.glide.transformations.BlurTransformation

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChildVideoFragment : KankanToolbarBaseMenuFragment() {

    /**
     * First episode of the latest list load. Its subscribeStatus, name, user and latest number
     * drive the header and the subscribe controls, and it stays null until a load returns at least
     * one episode.
     */
    var mBean: VideoInfoMoveListBean.MoviesSetListBean? = null

    private  var mListView: XRecyclerView? = null

    private var mItemAdapter: VideoChildAdapter? = null
    private var barLayout: AppBarLayout?=null

    private var mType = 0
    private var mActivity :ChildVideoActivity? = null

    private var mVideoType=0 //视频展示类型
    /**
     * Reset to 0 on each list load and then summed from the play counts of matched stats, so it
     * only holds a total after the stats call returns.
     */
    var mPlayerCount = 0  //播放总数
    /**
     * True only when the list response's moviesUpdateStatus is exactly "1"; it selects the
     * finished label over the latest-episode label in the header.
     */
    var moveStatusFlag =false  //连载状态

    var  moviesId =0
    var  moviesSetId =0
    var mPic:String = ""

    internal var url ="https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1825277360,1943546000&fm=26&gp=0.jpg"

    private var mPage = 1 //页码

    private val mPageNumber = 10

    /**
     * Each list response replaces this reference rather than refilling it, which is why the
     * adapter is handed the new list with setData after the stats call.
     */
    private var mList = ArrayList<VideoInfoMoveListBean.MoviesSetListBean>()

    companion object {

        const val MOVIES_ID = "moviesId"
        const val MOVIESSET_ID = "moviesSetId"
        const val NAME = "video_name"


        // The ids travel in the arguments bundle so onCreateView can read them back; a fragment
        // created without arguments keeps both ids at 0.
        fun newInstance(moviesId: Int, moviesSetId: Int): ChildVideoFragment {

            val fragment = ChildVideoFragment()
            val bundle = Bundle()
            bundle.putInt(MOVIES_ID, moviesId)
            bundle.putInt(MOVIESSET_ID, moviesSetId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val arguments = arguments
        if (arguments != null) {
            this.moviesId = arguments.getInt(MOVIES_ID)
            this.moviesSetId = arguments.getInt(MOVIESSET_ID)
        }
        // Read once here and stamped on refresh events, while createStartData reads the current
        // type again for the IdInfo itself.
        this.mType = GroupHomeFragment.getCurrentType()
        // A null activity leaves mActivity null, and every later call through it is then skipped.
        mActivity = activity as ChildVideoActivity?
        this.mItemAdapter = VideoChildAdapter(context, mList)


        val view = inflater.inflate(R.layout.child_video_fragment, container, false)
        this.mListView = view.findViewById(R.id.list_view_video)
        this.barLayout = view.findViewById(R.id.view_app_bar)

        val mLayoutManager = LinearLayoutManager(context)


        mListView!!.layoutManager = mLayoutManager
        mListView!!.adapter = mItemAdapter
        mListView!!.setPullRefreshEnabled(false) //下拉
        mListView!!.setLoadingMoreEnabled(false)//上拉
        mListView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                Log.i("devlog", "加载更多")
                mPage++
                netMovesData();
            }


        })

        mItemAdapter?.setOnItemClickListener(object : VideoChildAdapter.VideoChildItemClickListener {
            override  fun onItemClick(position: Int) {
               // Opens the player screen with the whole current list, starting at the tapped
               // position.
               startVideoInfo(position);
            }
        })
        /**
         *  barLayout 监听滑动
         */
        barLayout?.addOnOffsetChangedListener ( object: AppBarLayout.OnOffsetChangedListener {


            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

                var titleBar =view?.findViewById<AppBarLayout>(R.id.view_app_bar);

                titleBar?.let {
                    // verticalOffset equals minus the bar height only when the bar is fully
                    // collapsed, e.g. a 300 px bar at offset -300. Only then can the activity's
                    // subscribe control show, and only while mBean's subscribeStatus is 0; any
                    // other offset hides it.
                    if (-it.height==verticalOffset) {
                        var  flag = (mBean?.subscribeStatus == 0)
                        mActivity?.setSubsVisible(flag)
                    } else {
                        mActivity?.setSubsVisible(false)
                    }
                }
            }
        })

        // The header and list stay empty until both the list call and the stats call succeed.
        netMovesData()


        return view

    }


    /**
     * 跳转视频
     */
    private fun startVideoInfo(position : Int) {
        var minfo = createStartData(position)
        MicroVideoActivity.start(activity, minfo)
    }

    /**
     * 播放数据发给播放器更新
     */
    private fun postEventVideoData(position : Int) {
        // Sends to refreshVideo subscribers the same data a tap would pass, tagged with the type
        // captured in onCreateView.
        var event = GroupEvent.refreshVideo()
        event.info = createStartData(position)
        event.type = mType
        EventBus.getDefault().post(event)
    }

    private  fun  createStartData(position : Int): IdInfo {
        val idInfo = IdInfo(position, false)
        idInfo.setRefreshTpye(GroupHomeFragment.getCurrentType())
        val mInfos = ArrayList<SimpleMvInfo>()
        // Every entry carries the full mList, so each SimpleMvInfo can reach all episodes; an
        // empty mList yields an empty list with the position still set.
        for (bean in mList) {
            val mv = SimpleMvInfo()
            mv.setMovieId(bean.moviesId)
            mv.setMovieName(bean.moviesName)
            mv.setEpisodeID(bean.moviesSetId)
            mv.setMoviesSetList(mList)
            mInfos.add(mv)
        }
        idInfo.setSiList(mInfos)
        idInfo.setChildMode(true)
        return idInfo
    }


     /**
     * 获取视频剧集列表
     *
     */
     fun  netMovesData()
    {
        var request =MReqeust()

        request.addParam("moviesId", moviesId)
        // Only success is handled, so after a failed call the previous list and header remain.
        HttpClient.request("https://svideo-api.example/microvision/getSetListByMoviesId", request,object : MCallback(){
            override fun success(data: String) {
                val bean = Parsers.getVideoInfoList(data)
                mVideoType=bean.videoType
                // This empties the old list object before the reference is swapped for the
                // response list.
                mList.clear()
                mPlayerCount = 0
                moveStatusFlag=bean.moviesUpdateStatus == "1"
                mList=bean.moviesSetList
                val  end =(mList.size ) ;

                // With no episodes, mBean and mPic keep their previous values, and no stats
                // request, header update or adapter refresh happens.
                if (end>0)
                {
                    mBean=mList[0]
                    mPic=bean.coverPic

                    getBehaviorData(mList)
                }
            }
        })
    }

    /**
     * 获取行为数据
     *
     */
    private fun  getBehaviorData(mvEpisodeList : ArrayList<VideoInfoMoveListBean.MoviesSetListBean>)  {

        val buffer = StringBuilder()
        for (bean in mvEpisodeList) {
            // Copies the list-level video type onto each episode before display.
            bean.videoType = mVideoType
            // Joins the episode set ids with commas to form the single setIds parameter.
            buffer.append("${bean.moviesSetId}").append(",")
        }

        if (buffer.isNotEmpty()) {

            val setIds = buffer.substring(0, buffer.length)
            val request = MReqeust()
            request.addParam("setIds", setIds)
            HttpClient.request("https://paths-api.example/ac/userplay/getBehaviorStatsList", request, object : MCallback() {
                override fun success(data: String) {
                    val bank = Parsers.getBehaviorStatsList(data)
                    // Stats are merged only when some came back. The header, adapter and refresh
                    // event below still run on every successful reply, with mPlayerCount left at 0
                    // if no stats matched.
                    if (bank != null && bank.size > 0) {
                        behaviorData(bank);
                    }

                    setHeadViewData()
                    mItemAdapter?.setData(mList)
                    mItemAdapter?.notifyDataSetChanged();
                    // Tells the player to show the first episode once the list is final.
                    postEventVideoData(0);
                }
            })
        }
    }

    /****
     *  行为数据逻辑处理
     *
     */
     fun behaviorData(bsList :ArrayList<BehaviorStatsVo>) {
        // Stats are matched to episodes by set id. Each match also adds its playCount to
        // mPlayerCount, which is reset each time the episode list is loaded.
        try {
            // Scans every stat for every episode. A stat whose setId matches no episode is
            // ignored, and a set id repeated in bsList adds its play count again. Example:
            // episodes 11 and 12 with stats playCount 5 and 7 give mPlayerCount 12.
            for (bean in mList) {
                for (vo in bsList) {
                    if (bean.moviesSetId == vo.setId) {
                        bean.playCount = vo.playCount
                        bean.likeCount = vo.likeCount  //收藏数
                        bean.shareCount = vo.shareCount //分享数
                        bean.isLikeStatus = vo.isLikeStatus //收藏状态
                        bean.commentCount = vo.commentCount
                        mPlayerCount += vo.playCount
                    }
                }
            }
        } catch (e: Exception) {
            // An exception stops the merge partway, leaving earlier episodes updated and
            // mPlayerCount partial.
            e.printStackTrace()
        }

    }
    /**
     * 填充头部数据
     */
    fun setHeadViewData() {
        // The network callbacks can arrive after the view is gone; returning here keeps
        // requireView from throwing.
        if (view == null) return
        Glide.with(PhoneKankanApplication.appContext)
            .load(mPic).bitmapTransform(BlurTransformation(activity, 14, 3)).into(requireView().findViewById<ImageView>(R.id.img_cover))
        Glide.with(activity).load(mPic).into(requireView().findViewById<ImageView>(R.id.img_haed))
        val tvName =requireView().findViewById<TextView>(R.id.tv_name) ;
        tvName.text =mBean?.moviesName
        var tvUserName =requireView().findViewById<TextView>(R.id.tv_user_name) ;
        tvUserName.text =mBean?.microvisionUserName
        val tvPlay =requireView().findViewById<TextView>(R.id.tv_play) ;
        tvPlay.text = UIUtil.getCountW(mPlayerCount) + "播放"
        val tvPlayNumer =requireView().findViewById<TextView>(R.id.tv_number)
        // A finished video shows the completed label; otherwise the header shows the latest
        // episode number held by the first episode.
        if(moveStatusFlag){  //已完
            tvPlayNumer.text =  "已完结"
        }else
        {
            tvPlayNumer.text =  "更新至第"+mBean?.moviesSetLatestNum+"集"
        }
        val tvBut =requireView().findViewById<TextView>(R.id.tv_but)
        // Both click listeners are set again on every header fill, each replacing the previous
        // one.
        tvBut?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestSubs()
            }
        })

        val btnUserName =requireView().findViewById<TextView>(R.id.tv_user_name) ;

        btnUserName?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes mBean's microvisionUserId to the user info screen.
                MicroUserInfoActivity.start(context!!,mBean?.microvisionUserId!!)
            }
        })
        // A subscribeStatus of 1 counts as subscribed; any other value shows the subscribe text.
        isSubsVideo(mBean?.subscribeStatus == 1)

    }

    /**
     *  更新追剧
     */
    private fun isSubsVideo(sub: Boolean) {
        val view = this.view?.findViewById<TextView>(R.id.tv_but)
        if (null != view) {
            view.text = if (sub)  "取消追剧" else "追剧"
        }
    }


    /**
     * 登陆完成通知
     */

    @Subscribe
    fun refreshHomePage(event: GroupEvent.loginSuccess) {
        // Reloads the list and stats after login, so subscription state, counts and the header are
        // fetched again.
        netMovesData()
    }

    override fun onStart() {
        super.onStart()
        // The guard avoids a second registration when onStart runs again, since the registration
        // is only dropped in onDestroy.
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



    /**
     * 追剧
     */
    fun requestSubs() {
        val  request = MReqeust()
        request.addParam("moviesTypeId", mBean?.moviesTypeId)
        request.addParam("moviesId", moviesId)
        // Picks unsubscribe when mBean reports 1, otherwise subscribe, so a null mBean leads to
        // the subscribe call.
        val netUrl = if (mBean?.subscribeStatus==1)  "https://paths-api.example/user/movies/unsubscribe" else  "https://paths-api.example/user/movies/subscribe";
        (HttpClient.requestWithOption(netUrl, request, object : MCallback() {


            override fun success(data: String) {
                // Recomputes the state before the call from mBean, treating anything but 1 as 0,
                // then flips it with xor 1: 1 becomes 0 and 0 becomes 1. The flipped value goes
                // into mBean, the button label, the activity's control (shown only when now
                // unsubscribed) and the toast.
                var newSubscribeStatus = if (mBean?.subscribeStatus == 1) 1 else 0
                //切换追剧状态
                mBean?.let{
                    it.subscribeStatus = newSubscribeStatus xor 1
                }
                newSubscribeStatus = newSubscribeStatus xor 1
                isSubsVideo(newSubscribeStatus == 1)
                mActivity?.setSubsVisible(mBean?.subscribeStatus == 0)
                KKToast.showText(if (newSubscribeStatus == 1) "追剧成功" else "取消成功")
            }

        },true))
    }




}
