/*
 * Shows a row of banner cards in a horizontal scroller and, when one is tapped, runs a chain of
 * three requests before opening the player. The click stores the card's bean and asks for its
 * content id's episode list, which replaces moviesSetList. The list's ids are then sent for stats
 * that are merged back into it, and finally the play history picks the start episode. Each step
 * starts only inside the previous step's success callback, so later steps can read the fields that
 * earlier ones set.
 */
package com.alnolia.phone.tab.microvideo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cnet.HttpClient
import com.alnolia.phone.data.group.GroupInfoBean
import com.alnolia.phone.data.group.VideoInfoMoveListBean
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.data.request.vos.BehaviorStatsVo
import com.alnolia.phone.tab.microvideo.fragment.GroupHomeFragment
import com.alnolia.phone.tab.microvideo.util.IdInfo
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo
import com.xiangchao.kankan.R
import java.util.ArrayList

class GroupInfoBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr) {
    private val mLL: LinearLayout
    private var bannerListBean: GroupInfoBean.BannerListBean? = null
    /**
     * Replaced by each episode-list response; the stats merge, the history lookup and the launch
     * all read this same list.
     */
    var moviesSetList: ArrayList<VideoInfoMoveListBean.MoviesSetListBean> = ArrayList()
    internal var imgUrl: String = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1583239548592&di=903701a53c17be6cef0a97563a390340&imgtype=0&src=http%3A%2F%2Fimg.article.pchome.net%2F00%2F23%2F66%2F02%2Fpic_lib%2Fs960x639%2F15s960x639.jpg"

    init {
        isNestedScrollingEnabled = true
        View.inflate(context, R.layout.view_group_info_banner, this)
        mLL= findViewById(R.id.ll_content)

    }

    fun setData(arrayList: ArrayList<GroupInfoBean.BannerListBean>) {
        // Clearing first makes each call replace the cards instead of adding to them; an empty
        // list leaves the strip empty.
        mLL.removeAllViews()
        for  (i in 0 until arrayList.size) {
            val bean= arrayList[i]
            val view = View.inflate(context, R.layout.view_group_info_banner_img, null)
            val imgBg:ImageView =view.findViewById(R.id.img_bg)
            val tv:TextView =view.findViewById(R.id.tv_des)
            tv.text=bean.description
            Glide.with(context).load(bean.img)
                .placeholder(R.drawable.img_group_info_banner)
                .error(R.drawable.img_group_info_banner)
                .centerCrop().into(imgBg)

            // The listener captures i, so each card starts the chain with its own banner; the bean
            // is kept in a field because the later history request reads its contentId.
            view.setOnClickListener {
                bannerListBean=arrayList[i]
                netMovesData(bannerListBean?.contentId!!)
                
            }
            mLL.addView(view)
        }

    }


    private fun netMovesData(moviesId:Int){
        val reqeust= MReqeust()
        reqeust.addParam("moviesId",moviesId)
        HttpClient.request("https://svideo-api.video.example/microvision/getSetListByMoviesId",reqeust,object:MCallback(){
            override fun success(data: String) {
                val videoInfoList= Parsers.getVideoInfoList(data)
                if (videoInfoList !=null){
                    moviesSetList=videoInfoList.moviesSetList
                    // An empty episode list ends the chain here, so nothing is opened.
                    if (!moviesSetList.isEmpty()){
                        getBehaviorData(moviesSetList)
                    }
                }
            }
        })
    }

    private fun getBehaviorData(list:ArrayList<VideoInfoMoveListBean.MoviesSetListBean>){
        // Each id is followed by a comma, so ids 11 and 12 give "11,12," and that whole text is
        // sent as setIds.
        val sb = StringBuilder()
        for (bean in list) {
            sb.append(bean.moviesSetId)
            sb.append(",")
        }
        if (sb.length>0){
            val videoSetIds=sb.substring(0,sb.length)
            val reqeust= MReqeust()
            reqeust.addParam("setIds",videoSetIds)

            HttpClient.request("https://paths-api.video.example/ac/userplay/getBehaviorStatsList",reqeust,object : MCallback(){
                override fun success(data: String) {
                   val list= Parsers.getBehaviorStatsList(data)
                    if (list!=null){
                        behaviorData(list)
                        // Runs whenever the stats response parses, even when it holds no stats.
                        getLastPlayMoviesSetId()

                    }
                }
            })

        }
    }

    fun behaviorData(bsList: ArrayList<BehaviorStatsVo>) {
        try {
            // Every stats entry whose setId matches overwrites that episode's counts, so with
            // duplicate setIds the last one in bsList wins; an exception stops the merge with
            // earlier episodes already updated.
            for (bean in moviesSetList) {
                for (vo in bsList) {
                    if (bean.moviesSetId == vo.setId) {
                        bean.setPlayCount(vo.playCount)
                        bean.setLikeCount(vo.likeCount)
                        bean.setShareCount(vo.shareCount)
                        bean.setLikeStatus(vo.isLikeStatus)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Builds one SimpleMvInfo per episode in moviesSetList order, so position indexes into that
     * list; each entry also carries the whole list, and autoplay is switched on before
     * MicroVideoActivity is started.
     */
    private fun startVideoInfo(position: Int){
        val mSimpleMvInfos = ArrayList<SimpleMvInfo>()

        val idInfo = IdInfo(position, false)
        idInfo.setGroupId(GroupHomeFragment.getGroupId())
        for (videoInfo in moviesSetList) {
            val mSimpleMvInfo = SimpleMvInfo()
            mSimpleMvInfo.setMovieId(videoInfo.moviesId)
            mSimpleMvInfo.setMovieName(videoInfo.moviesName)
            mSimpleMvInfo.setEpisodeID(videoInfo.moviesSetId)
            mSimpleMvInfo.setMoviesSetList(moviesSetList)
            mSimpleMvInfos.add(mSimpleMvInfo)
        }
        idInfo.setSiList(mSimpleMvInfos)
        idInfo.setAutoPlay(true)
        MicroVideoActivity.start(context, idInfo)

    }

    fun getLastPlayMoviesSetId(){
        val reqeust= MReqeust()
        reqeust.addParam("moviesIdStr",bannerListBean?.contentId)
        HttpClient.request("https://paths-api.video.example/ac/userplay/getLastPlayMoviesSetId",reqeust,object :MCallback(){
            override fun success(data: String) {
                val list= Parsers.getMoveLastNumber(data)
                // position after the last episode found in the play history, or that episode if it is the final one
                var index = 0
                // The outer loop keeps going after a match, so the furthest episode in list order
                // that appears in the history decides the index, and with no match playback starts
                // at 0.
                for (i in 0 until moviesSetList.size) {
                    val bean = moviesSetList[i]
                    for (bean1 in list) {
                        if (bean1.moviesSetId == bean.moviesSetId) {
                            // With 5 episodes, a match at i = 2 gives 3, while a match at i = 4
                            // gives min(5, 4) = 4, staying on the last episode.
                            index = minOf(i + 1, moviesSetList.size - 1)
                            break
                        }
                    }
                }
                startVideoInfo(index)
            }
        })
    }

}
