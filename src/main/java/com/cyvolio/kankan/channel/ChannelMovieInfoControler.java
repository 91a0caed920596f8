/*
 * Fetches a channel's movie list XML and feeds it into a list adapter one group at a time.
 * loadMovieInfo resets paging, remembers the url and starts an XMLLoader request parsed by
 * ChannelMovieXmlParser. The listener then appends the parsed movies to mMovieInfoList and tells
 * the caller's Handler whether anything arrived. After that the caller calls updateMovieInfoList
 * repeatedly, and each call passes the next slice of SHOW_ITEM_COUNT entries to
 * ChannelListAdapter. The buffer, the group index and the first-update flag are shared across
 * these calls, so loadMovieInfo has to run before the updates for a new url.
 */
package com.cyvolio.kankan.channel;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.adapter.ChannelListAdapter;
import com.cyvolio.kankan.util.XMLLoader;
import com.cyvolio.kankan.util.XMLLoaderHandler;

import java.util.ArrayList;
import java.util.List;

public class ChannelMovieInfoControler {
    public static final String TAG = "ChannelMovieInfoControler";

    /**
     * The first code tags the loader request and is checked again in the listener; the other three
     * are sent to the caller's Handler.
     */
    public static final int MSG_LOAD_MOVIE_INFO = 100001;
    public static final int MSG_LOAD_XML_COMPLETE = 100002;
    public static final int MSG_LOAD_XML_ERROR = 100003;
    public static final int MSG_REMOVE_FOOTER_VIEW = 100004;
    private BaseAdapter mAdapter;
    private ChannelMovieInfoList mMovieInfos;
    private List<ChannelMovieInfo> mMovieInfoList;
    private int mLoadNum;
    private int mGroupIndex;
    private boolean mIsFirstUpdateList;
    private Handler mHandler;
    private int mCompletedNum;
    private XMLLoaderHandler mXmlParser;
    private XMLLoader mLoader;
    public static final int SHOW_ITEM_COUNT = 25;
    private int mItemCountPerGroup;

    private String mUrl;

    public ChannelMovieInfoControler(BaseAdapter adapter) {
        mAdapter = adapter;
        mMovieInfoList = new ArrayList<ChannelMovieInfo>();
        mGroupIndex = 0;
        mIsFirstUpdateList = true;
        mXmlParser = new ChannelMovieXmlParser();
        mItemCountPerGroup = SHOW_ITEM_COUNT;
        mLoader = new XMLLoader();
        mLoadNum = 0;
        mCompletedNum = 0;
    }

    public ChannelMovieInfoList getMovieInfos() {
        return mMovieInfos;
    }

    public void loadMovieInfo(String url, boolean bClearAdapterData, Handler handler) {
        XLLog.i(TAG, "======loadMovieInfo:" + url);
        mHandler = handler;
        mGroupIndex = 0;
        mLoadNum++;
        XLLog.i(TAG, "mLoadNum:" + mLoadNum);
        // The buffer is always cleared, even when bClearAdapterData is false, so the adapter may
        // keep its rows while paging restarts at group 0 of the new data.
        mMovieInfoList.clear();
        if (bClearAdapterData && mAdapter != null) {
            ((ChannelListAdapter) mAdapter).clear();
            // Resetting the flag skips the two-second pause on the first update after the adapter
            // has been emptied.
            mIsFirstUpdateList = true;
        }
        mLoader.load(url, mXmlParser, mOnLoadXMLCompletedListener, MSG_LOAD_MOVIE_INFO);
        // The listener compares each callback's url with this field and drops any callback whose
        // url differs.
        mUrl = url;
    }

    public void updateMovieInfoList(String channelType) {
        XLLog.i(TAG, "======updateMovieInfoList======");
        if (mMovieInfoList.size() == 0) {
            return;
        }

        // Example with 25 per group and 40 buffered movies: group 0 gives 0 to 25, and group 1
        // gives start 25 and end 50, which is cut to 40 below.
        int start = mGroupIndex * mItemCountPerGroup;
        int end = start + mItemCountPerGroup;
        boolean isReachEnd = false;

        if (end > mMovieInfoList.size()) {
            end = mMovieInfoList.size();

            // The clamped end is compared with return_count of the latest parsed page. When they
            // differ, the footer is removed and the pause below is skipped, but only if a Handler
            // is set; otherwise isReachEnd stays false.
            if (end != mMovieInfos.getReturnCount()) {
                XLLog.i(TAG, "updateMovieInfoList remove footer view");
                if (mHandler != null) {
                    // 移除footer view
                    mHandler.sendEmptyMessage(MSG_REMOVE_FOOTER_VIEW);
                    isReachEnd = true;
                }
            }
        }

        // 两次列表更新之间间隔2秒
        if (!mIsFirstUpdateList && !isReachEnd) {
            try {
                XLLog.i(TAG, "updateMovieInfoList sleep 2s");
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        XLLog.i(TAG, "updateMovieInfoList start:" + start);
        XLLog.i(TAG, "updateMovieInfoList end:" + end);
        XLLog.i(TAG, "updateMovieInfoList size:" + mMovieInfoList.size());
        XLLog.i(TAG, "updateMovieInfoList mGroupIndex0:" + mGroupIndex);
        XLLog.i(TAG, "updateMovieInfoList mAdapter:" + mAdapter.getCount());

        // When start equals end, an empty sublist is still passed and the group index still
        // advances. Once start passes end nothing happens; with 40 movies, group 2 gives start 50
        // and end 40, so the updates stop there.
        if (mAdapter != null && start <= end) {
            ((ChannelListAdapter) mAdapter).updateMovieList(mMovieInfoList.subList(start, end),
                    channelType);
            mGroupIndex += 1;
            mIsFirstUpdateList = false;
        }
    }

    private XMLLoader.OnLoadXMLCompletedListener mOnLoadXMLCompletedListener = new XMLLoader.OnLoadXMLCompletedListener() {
        @Override
        public void onLoadXMLCompleted(Object obj, int msgWhat, String url) {
            XLLog.i(TAG, "===onLoadXMLCompleted===");

            mCompletedNum++;

            // 避免挂接错位加载
            if (null != url && url.equals(mUrl)) {
                // A callback for any url other than the latest requested one is ignored
                // completely, including its handler messages.
                XLLog.i(TAG, "obj == null: " + (obj == null));

                if (MSG_LOAD_MOVIE_INFO == msgWhat) {
                    if (null != obj) {
                        // The cast relies on ChannelMovieXmlParser producing a
                        // ChannelMovieInfoList for this request.
                        mMovieInfos = (ChannelMovieInfoList) obj;
                        XLLog.i(TAG, "movieInfos:" + mMovieInfos);
                        XLLog.i(TAG, "movieInfoList size0:" + mMovieInfos.getMovieInfoList().size());

                        if (mMovieInfos != null) {
                            // The movies are appended, so right after loadMovieInfo's clear the
                            // buffer holds only this response.
                            mMovieInfoList.addAll(mMovieInfos.getMovieInfoList());
                        }
                        XLLog.i(TAG, "mMovieInfoList size1:" + mMovieInfoList.size());
                    }
                }

                if (mHandler != null) {
                    // An empty result, whether from a null parse or a page with no entries, is
                    // reported as MSG_LOAD_XML_ERROR with arg1 set to 1 instead of a loader error
                    // type.
                    if (mMovieInfoList.size() > 0) {
                        mHandler.sendEmptyMessage(MSG_LOAD_XML_COMPLETE);
                    } else {
                        Message m = mHandler.obtainMessage(MSG_LOAD_XML_ERROR, 1, -1);
                        mHandler.sendMessage(m);
                    }
                }
            }
        }

        @Override
        public void onError(String msg, int errorType) {
            XLLog.i(TAG, "===onError===");
            mCompletedNum++;
            XLLog.i(TAG, "mCompletedNum:" + mCompletedNum);
            // Unlike the completion path, this makes no url check, so an error from an older
            // request also reaches the handler, with the loader's errorType in arg1.
            if (mHandler != null) {
                Message m = mHandler.obtainMessage(MSG_LOAD_XML_ERROR, errorType, -1);
                mHandler.sendMessage(m);
            }
        }

    };
}
