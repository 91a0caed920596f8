/*
 * Shows a list of groups in a RecyclerView, choosing the request endpoint from the type passed in
 * through arguments. onCreateView reads that type, builds the adapter and views, then calls
 * netPageData once. The success callback replaces mList, pads it with a trailing null for the
 * joined-groups type, and toggles the empty view and button. searchContent stores new search text
 * and either refetches or only clears. findView caches view lookups until onDestroyView clears
 * them.
 */
package com.alnolia.phone.tab.microvideo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cnet.HttpClient
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alnolia.phone.KankanToolbarBaseMenuFragment
import com.alnolia.phone.data.group.GroupDataBean
import com.alnolia.phone.data.request.MCallback
import com.alnolia.phone.data.request.MReqeust
import com.alnolia.phone.data.request.Parsers
import com.alnolia.phone.tab.microvideo.GroupMoreActivity
import com.alnolia.phone.tab.microvideo.adapters.GroupNameItemAdapter
import com.alnolia.phone.tab.microvideo.widget.WrapContentLinearLayoutManager
import com.xiangchao.kankan.R
import kotlin.jvm.JvmOverloads

class GroupMoreFragment : KankanToolbarBaseMenuFragment() {

    private var mListView: XRecyclerView? = null
    private var mTextNull: TextView? = null
    private var mItemAdapter: GroupNameItemAdapter?  = null
    private var mViewempty: View? = null
    private var mButton: TextView? = null


    /**
     * Stays 0 when no arguments are set; TAG_GROUP_FIND and 0 match no branch in netPageData's
     * when.
     */
    private var mType = 0
    private var viewCache: HashMap<Int, View?>? = null
    private var mSearchContent = ""
    private var mPage = 1 // 页码
    private val mPageNumber = 10 // 每页显示条数
    /**
     * Starts as the list handed to the adapter; each successful response replaces this reference
     * with a newly parsed list.
     */
    private var mList = arrayListOf<GroupDataBean?>()

    companion object {
        const val TAG_TYPE = "tag_type" // 进入类型
        const val TAG_GROUP_ME = 1 // 我加入的圈子
        const val TAG_HOME_SEARCH = 2 // 搜索圈子
        const val TAG_GROUP_MORE = 3 // 全部圈子
        const val TAG_GROUP_FIND = 4

        // Type goes into the arguments Bundle rather than a field, so onCreateView can read it
        // back from arguments.
        fun newInstance(type: Int): GroupMoreFragment {
            val fragment = GroupMoreFragment()
            val bundle = Bundle().apply {
                putInt(TAG_TYPE, type)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (arguments != null) {
            mType = arguments!!.getInt(TAG_TYPE)
        }

        mItemAdapter = GroupNameItemAdapter(context, mList)
        mItemAdapter?.setType(mType)
        val view = inflater.inflate(R.layout.group_info_fragment, container, false)
        mListView = view.findViewById(R.id.recycler_view)

        mButton = view.findViewById(R.id.btn_ctrl)
        mTextNull = view.findViewById(R.id.tv_em_info)
        mTextNull?.text = "暂无记录"
        mViewempty =  view.findViewById(R.id.view_empty)

        mListView!!.layoutManager = WrapContentLinearLayoutManager(context)
        mListView!!.adapter = mItemAdapter

        // With pull-to-refresh and load-more off, netPageData runs only from onCreateView and
        // searchContent.
        mListView!!.setPullRefreshEnabled(false)
        mListView!!.setLoadingMoreEnabled(false)
        netPageData()

        // 跳转到全部圈子页
        mButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GroupMoreActivity.start(context!!, TAG_GROUP_MORE)
            }
        })
        return view
    }

    /** 加载数据 */
    private fun netPageData() {
        var url = ""
        val params = MReqeust()
        when(mType){
            TAG_GROUP_ME -> {
                url = "https://video-api.example/movies/quanzi/myList"
            }
            TAG_GROUP_MORE -> {
                url = "https://video-api.example/movies/quanzi/allList"
            }
            TAG_HOME_SEARCH -> {
                url = "https://video-api.example/movies/quanzi/searchByName"
                // A search type with empty text returns before any request, leaving the list and
                // views unchanged.
                if (TextUtils.isEmpty(mSearchContent)) {
                    return
                }
                params.addParam("name", "" + mSearchContent)
            }
        }
        HttpClient.request(url, params, object : MCallback() {
            override fun success(data: String) {
                // Replaces the whole list instead of appending, so each response shows only its
                // own results.
                this@GroupMoreFragment.mList = Parsers.getGroupHomeData(data)
                if (findView(R.id.tv_em_info) != null){
                    (findView(R.id.tv_em_info) as TextView).text = if (mType == TAG_GROUP_ME) "还没加入任何圈子，快去发现看看吧" else "暂无记录"
                }

                // Only a non-empty list is padded, for example 3 groups become 4 entries with null
                // last, so an empty result stays empty for the checks below.
                if (mType == TAG_GROUP_ME && mList.isNotEmpty()){
                    // 末尾需要添加null
                    mList.add(null)
                }
                mItemAdapter?.setData(mList)

                // The "find more" button is shown only for the joined-groups type when the result
                // is empty.
                if (mList.isEmpty() && mType == TAG_GROUP_ME){
                    mButton?.visibility = View.VISIBLE
                    mButton?.text = "发现更多"
                }

                if (mList.isEmpty()) {
                    mViewempty?.visibility = View.VISIBLE
                } else {
                    mViewempty?.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Also gives Java callers a searchContent(String) overload with clear set to false.
     */
    @JvmOverloads
    fun searchContent(content: String, clear: Boolean = false) {
        // 搜索内容
        this.mSearchContent = content
        mItemAdapter?.setText(content);
        // Empties the current list before any new request; with clear true no request follows, so
        // it stays empty.
        mList.clear()

        if (clear) {
            mPage = 1
        } else {
            netPageData()
        }

    }

    /**
     * Before the fragment has a view this returns null and stores nothing; once the view exists,
     * each id's lookup result is stored in the map.
     */
    fun findView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var view = viewCache!!.get(id)
        if (view == null && getView() != null) {
            view = getView()!!.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    /** 清除缓存 */
    fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }

    /**
     * Clearing here keeps views from a destroyed hierarchy from being returned after the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }
}
