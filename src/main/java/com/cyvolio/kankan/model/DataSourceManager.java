/*
 * Fetches the main frame page from a fixed URL, keeps its tab list, then fetches the home page
 * from the first tab's page URL, holding all three in static fields shared by every caller. load()
 * does this network work on the calling thread. loadDataAysnc and getHomePageAsync run load() on
 * an AsyncTask and pass the cached tab list or home page to a listener, with onLoadStart before
 * the fetch and onLoadCompleted after it. The lookup methods only read these cached fields and
 * return null until a load has filled them. The last four static methods hand a URL straight to
 * Xml2ObjectHelper and cache nothing.
 */
package com.cyvolio.kankan.model;

import android.os.AsyncTask;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.channel.ChannelFilterInfo;
import com.cyvolio.kankan.exceptions.XmlConversionException;
import com.cyvolio.kankan.model.xml.MovieDetailInfo;
import com.cyvolio.kankan.model.xml.MovieReviews;
import com.cyvolio.kankan.model.xml.MultiEpisodeDetailInfo;
import com.cyvolio.kankan.model.xml.RecommendMovieGroup;
import com.cyvolio.kankan.model.xml.XmlHomePage;
import com.cyvolio.kankan.model.xml.XmlMainFramePage;
import com.cyvolio.kankan.model.xml.XmlMainFrameTab;
import com.cyvolio.kankan.util.Xml2ObjectHelper;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

/**
 * 数据模型管理类，内部存有所需要的数据，作为系统的数据源
 */
public class DataSourceManager {

    // 首页的Tab内容
    private static List<XmlMainFrameTab> mXmlMainFrameTabList = null;
    // 首页的内容
    private static XmlHomePage mHomePage = null;
    // 主框架页的内容
    private static XmlMainFramePage mMainFramePage = null;

    /**
     * 加载主框架页及首页的内容。
     */
    public static void load() {
        // Only XmlConversionException is caught: a field assigned earlier in this call keeps its
        // new value, and a field not yet reached keeps whatever an earlier load left.
        try {
            mMainFramePage = Xml2ObjectHelper.getMainFramePage("http://phone.example/xml_mobile/main_frame_android_2.cxml");
            // A null main frame page leaves the tab list and home page untouched, so values from a
            // previous load survive.
            if (mMainFramePage != null) {
                mXmlMainFrameTabList = mMainFramePage.getTabs();
                if (mXmlMainFrameTabList != null && mXmlMainFrameTabList.size() > 0) {
                    // The home tab is chosen by position, not by tab type; an empty or null tab
                    // list leaves mHomePage as it was.
                    XmlMainFrameTab homeTab = mXmlMainFrameTabList.get(0);// 首页的tab是第一个，
                    if (homeTab != null) {
                        mHomePage = Xml2ObjectHelper.getHomePage(homeTab.getPageUrl());
                    }
                }
            }
        } catch (XmlConversionException e) {
            e.printStackTrace();
            XLLog.e("DataSourceManager", "Failed to get Home Page Info. " + e.getMessage());
        }
    }

    /**
     * 因为会存在网络访问，做成异步调用。
     * 
     * @param callback
     */
    public static void loadDataAysnc(final OnAsyncLoadDataListener<List<XmlMainFrameTab>> callback) {
        // Per AsyncTask, onPreExecute and onPostExecute run on the UI thread and doInBackground on
        // a worker, so listener callbacks can touch views while load() stays off the UI thread.
        AsyncTask<Void, Void, List<XmlMainFrameTab>> task =
                new AsyncTask<Void, Void, List<XmlMainFrameTab>>() {

                    @Override
                    protected List<XmlMainFrameTab> doInBackground(Void... params) {
                        // load() writes the shared static fields from the worker thread, and the
                        // return reads the field afterwards, so a failed fetch yields whatever
                        // list was cached before, possibly null.
                        load();
                        return mXmlMainFrameTabList;
                    }

                    @Override
                    protected void onPostExecute(List<XmlMainFrameTab> result) {
                        // A null callback is allowed; the load still runs and only the
                        // notifications are skipped.
                        if (callback != null) {
                            callback.onLoadCompleted(result);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        if (callback != null) {
                            callback.onLoadStart();
                        }
                    }
                };
        task.execute();
    }

    /**
     * Clears the tab list and home page first, so a failed reload leaves them null instead of
     * stale; mMainFramePage is not cleared, and the reload runs synchronously on the caller's
     * thread.
     */
    public static void refresh() {
        mXmlMainFrameTabList = null;
        mHomePage = null;
        load();
    }

    /**
     * 获取指定索引号对应的推荐内容
     * 
     * @param index
     * @return
     */
    public static RecommendMovieGroup getRecommendGroupInfo(int index) {
        // The loop has no break, so when several groups share an index the last one wins; with no
        // home page or no match the result is null.
        RecommendMovieGroup info = null;
        if (mHomePage != null) {
            List<RecommendMovieGroup> groupList = mHomePage.getRecommendMovieGroups();
            for (RecommendMovieGroup g : groupList) {
                if (g.getIndex() == index) {
                    info = g;
                }
            }
        }
        return info;
    }

    /**
     * 获取指定类型的Tab
     * 
     * @param type
     * @return
     */
    public static XmlMainFrameTab getMainFrameTab(int type) {
        XmlMainFrameTab tab = null;
        if (mXmlMainFrameTabList != null) {
            // Returns the first tab whose type matches, or null when none does or the tabs are not
            // loaded.
            for (XmlMainFrameTab t : mXmlMainFrameTabList) {
                if (t.getTab_type() == type) {
                    tab = t;
                    break;
                }
            }
        }
        return tab;
    }

    /**
     * 获取指定类型的Tab,并且致指定的value值
     * 
     * @param type
     * @param value
     * @return
     */
    public static XmlMainFrameTab getMainFrameTab(int type, String value) {
        XmlMainFrameTab tab = null;
        if (mXmlMainFrameTabList != null) {
            for (XmlMainFrameTab t : mXmlMainFrameTabList) {
                // A null or empty value never matches, so such a call always returns null whatever
                // the type.
                if (t.getTab_type() == type && !StringEx.isNullOrEmpty(value)
                        && value.equals(t.getValue())) {
                    tab = t;
                    break;
                }
            }
        }
        return tab;
    }

    /**
     * 获取推荐应用的Url
     * 
     * @return
     * @throws MalformedURLException
     */
    public static String getRecommendAppHtmlUrl() throws MalformedURLException {
        String url = null;
        // Looks up the tab with type 3 and value "tj" through the two-argument getMainFrameTab; a
        // missing tab or an unloaded list gives a null URL.
        XmlMainFrameTab appTab = getMainFrameTab(3, "tj");
        if (appTab != null) {
            url = appTab.getPageUrl();
        }
        return url;
    }

    /**
     * Returns the cached list field itself, null before any successful load.
     */
    public static List<XmlMainFrameTab> getMainFrameTabList() {
        return mXmlMainFrameTabList;
    }

    public static XmlHomePage getHomePage() {
        return mHomePage;
    }

    /**
     * 异步加载，数据加载相关的回调
     * 
     * @param <T>
     */
    interface OnAsyncLoadDataListener<T> {

        /**
         * 数据加载开始
         */
        void onLoadStart();

        /**
         * 数据加载完成
         * 
         * @param result
         */
        void onLoadCompleted(T result);
    }

    /**
     * Runs the full load(), refetching the main frame page as well, and delivers mHomePage instead
     * of the tab list; callback handling matches loadDataAysnc.
     */
    public static void getHomePageAsync(final OnAsyncLoadDataListener<XmlHomePage> callback) {
        AsyncTask<Void, Void, XmlHomePage> task = new AsyncTask<Void, Void, XmlHomePage>() {

            @Override
            protected XmlHomePage doInBackground(Void... params) {
                load();
                return mHomePage;
            }

            @Override
            protected void onPostExecute(XmlHomePage result) {
                if (callback != null) {
                    callback.onLoadCompleted(result);
                }
            }

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onLoadStart();
                }
            }
        };
        task.execute();
    }

    //////////////////////////// 模型管理器开放的对象接口 ////////////////////////////
    /**
     * 获取筛选条件
     * 
     * @param xmlSrcUrl 源地址
     * @return
     * @throws XmlConversionException
     */
    public static ChannelFilterInfo getChannelFilterInfo(String xmlSrcUrl)
            throws XmlConversionException {
        // Each pass-through fetches and converts on the caller's thread with no caching, and
        // conversion failures reach the caller as XmlConversionException.
        return Xml2ObjectHelper.getChannelFilterInfo(xmlSrcUrl);
    }

    /**
     * 获取电影的多集的详情
     * 
     * @param xmlSrcUrl 源地址
     * @return
     */
    public static MultiEpisodeDetailInfo getMultiEpisodeDetail(String xmlSrcUrl)
            throws XmlConversionException {
        return Xml2ObjectHelper.getMultiEpisodeDetail(xmlSrcUrl);
    }

    /**
     * 电影点评
     * 
     * @return
     */

    public static MovieReviews getMovieReviews(String xmlSrcUrl) throws XmlConversionException {
        return Xml2ObjectHelper.getMovieReviews(xmlSrcUrl);
    }

    /**
     * 获取电影的详细内容
     * 
     * @param xmlSrcUrl
     * @return
     * @throws XmlConversionException
     */
    public static MovieDetailInfo getMovieDetail(String xmlSrcUrl) throws XmlConversionException {
        return Xml2ObjectHelper.getMovieDetail(xmlSrcUrl);
    }
}
