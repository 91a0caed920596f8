/*
 * Shows the home recommendation screen: a background task fetches the home page data from
 * DataSourceManager, then on the UI thread the activity fills a list view that has a scrolling
 * poster header, and adds a row of category buttons, one per recommended group. Clicking a
 * category either loads that group's posters and movies into the poster strip and list adapter, or
 * opens a web page for it. Poster data for all groups is built once from mXmlHomePage on first
 * lookup and kept in a map. Refresh reruns the load, while lifecycle callbacks stop, restart and
 * release the poster player and adapter data.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.cache.FileCacheManager;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.util.DeviceHelper;
import com.cyvolio.android.view.AutoImagePoster;
import com.cyvolio.kankan.adapter.MovieInfoListViewAdapter;
import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.model.xml.MovieInfo;
import com.cyvolio.kankan.model.xml.RecommendGroupUrlInfo;
import com.cyvolio.kankan.model.xml.RecommendMovieGroup;
import com.cyvolio.kankan.model.xml.XmlHomePage;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.Xml2ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 推荐主界面
 */
public class RecommendActivity extends KankanActivity implements View.OnClickListener {

    // 日志标记
    private static final String TAG = " RecommendActivity";
    // ActionBar部分（主分类）按钮两次点击的最小间隔，这里设置为：800毫秒
    private static final int ACTIONBAR_BUTTON_CLICK_TIME_LIMIT = 800;
    private LinearLayout mActionBarContainer;// ActionBar容器
    private ListView mVideoList; // 电影列表
    private ImageButton mSearchBtn; // 搜索按钮
    private ImageButton mRecommendAppBtn; // 软件推荐按钮
    private ImageButton mRefreshBtn; // 刷新按钮
    private RelativeLayout mReloadLayout; // 防止Timeout出黑屏的Layer
    private ImageView mLoadingPage; // 等待页面
    private XmlHomePage mXmlHomePage; // RecommendSet
    private AutoImagePoster mImagePoster; // 图片展示栏
    private LinearLayout mImagePosterLayout; // 图片展示容器
    /**
     * Stays true from onCreate until the first successful load, so onResume does not reset the
     * poster player before it has data.
     */
    private boolean isFirstCreate; // 是否是第一次创建Activity(用来控制onResume时是否重置图片播放)
    private List<RecommendMovieGroup> groupList;// 推荐内容组的列表，包括（ActionBar标题，视频列表，图片展示栏的数据）
    /**
     * Starts at zero, so the first category click, including the automatic one after loading,
     * always passes the 800 ms check.
     */
    private long mLastActionBarButtonClickTime = 0;     // 上一次有效点击ActionBar按钮的时间
    private MovieInfoListViewAdapter movieDataAdapter; // 将每个组里推荐的电影放入该适配器中，每次点击ActionBar上的按钮时更新列表数据
    private String mActivityTitle;
    private AdapterView.OnItemClickListener mImagePosterListener; // 上面滚动图片的点击监听器
    /**
     * Keyed by recommend group index; filled only on the first getPosterBriefInfos call and never
     * rebuilt.
     */
    private HashMap<Integer, List<AutoImagePoster.PosterInfo>> mPosterMovieListMap; // 缓存大海报对应的的数据源

    /** IP不在大陆时传给网页界面的IP类型 */
    public static final String IP_TYPE_ABROAD = "ip_type_abroad";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommend);

        // Set before the load starts so the onResume that follows onCreate skips resetPlayer.
        isFirstCreate = true;

        findViews(); // 关联视图上的控件
        startLoadData(); // 开始拉取数据
    }

    /**
     * @Description: 加载xml
     */
    private void loadXml() {
        try {
            // Runs on the background thread from doInBackground; if no home page is cached yet,
            // one refresh is forced and the page read again, and it may still be null, which the
            // task treats as failure.
            mXmlHomePage = DataSourceManager.getHomePage();
            if (mXmlHomePage == null) {
                DataSourceManager.refresh();
                mXmlHomePage = DataSourceManager.getHomePage();
            }
        } catch (Exception e) {
            // On an exception the assignment is skipped, so mXmlHomePage keeps its earlier value
            // and the task result depends on that.
            e.printStackTrace();
            ExceptionHandler.showToast(this, R.string.widget_getrecommendfail);
        }
    }

    /**
     * @Title: findViews
     * @Description: 初始化界面组件，并且关联监听器
     */
    private void findViews() {
        mActionBarContainer = (LinearLayout) findViewById(R.id.actionBarContainer);
        mRefreshBtn = (ImageButton) findViewById(R.id.recommend_refresh_img_button);
        mRefreshBtn.setOnClickListener(this);

        mReloadLayout = (RelativeLayout) findViewById(R.id.recommend_reload_layout);
        // Initial state matches onPreExecute: reload layer hidden, loading image shown until
        // onPostExecute.
        mReloadLayout.setVisibility(View.GONE);

        mSearchBtn = (ImageButton) findViewById(R.id.recommend_search);
        mSearchBtn.setOnClickListener(this);

        mRecommendAppBtn = (ImageButton) findViewById(R.id.recommend_app);
        mRecommendAppBtn.setOnClickListener(this);

        mLoadingPage = (ImageView) findViewById(R.id.recommend_loading_page);
        mLoadingPage.setVisibility(View.VISIBLE);

        // Inflated without a parent because initMovieList later adds it as the list header, so the
        // poster scrolls with the list.
        mImagePosterLayout = (LinearLayout) LayoutInflater.from(RecommendActivity.this)
                .inflate(R.layout.recommend_image_poster, null);
        mImagePoster = (AutoImagePoster) mImagePosterLayout
                .findViewById(R.id.imagePosterLayout);
        mImagePoster.setAutoPlayInterval(5000);

        mVideoList = (ListView) findViewById(R.id.lvVideoList);

        // Passed as the title when the search screen is opened from onClick.
        mActivityTitle = getResources().getString(R.string.home_page_title)
                .toString();
    }

    /**
     * @Title: LoadDataTask
     * @Description: 后台加载数据的任务
     */
    class LoadDataTask extends AsyncTask<Void, Integer, Boolean> {

        // 显示界面，隐藏无网络页
        @Override
        protected void onPreExecute() {
            mReloadLayout.setVisibility(View.GONE);
            mLoadingPage.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // 获取数据
            loadXml();
            // True only when a home page object exists after loadXml; whether its content is
            // usable is not checked here.
            return mXmlHomePage != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Order matters: initActionBarButtons clicks the first category, which uses
            // movieDataAdapter and mImagePoster, so the list and adapter must exist first.
            if (result) {
                // 初始化图片滚动
                initMoviePoster();
                // 初始化电影列表
                initMovieList();
                // ActionBar部分，点击主分类按钮更新相应的背景图和电影集合列表
                initActionBarButtons();
                isFirstCreate = false;
            } else {
                // On failure the reload layer is shown; a denied URL from the XML helper opens the
                // restricted-region page, otherwise the home page is only read again without
                // updating the screen.
                mReloadLayout.setVisibility(View.VISIBLE);
                mLoadingPage.setVisibility(View.GONE);
                String strDeniedUrl = Xml2ObjectHelper.getDeniedUrl();
                if (strDeniedUrl != null) {
                    startDeniedPage(strDeniedUrl);
                } else {
                    mXmlHomePage = DataSourceManager.getHomePage();
                }
            }

            // The loading image is hidden in both branches.
            mLoadingPage.setVisibility(View.GONE);
        }

        /**
         * @Title: startDeniedPage
         * @Description: 打开DeniedUrl
         */
        private void startDeniedPage(String deniedUrl) {
            if (deniedUrl != null) {
                // WebpageActivity reads TITLE, URL, fresh and the IP type key from this bundle.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE",
                        getString(R.string.ip_not_in_mainland));
                bundle.putString("URL", deniedUrl);
                bundle.putBoolean("fresh", true);
                bundle.putString("intent_key_ip_type",
                        IP_TYPE_ABROAD);
                openActivityOnTab(WebpageActivity.class, bundle);
            }
        }
    }

    /**
     * @Title: startLoadData
     * @Description: 开始加载数据
     */
    private void startLoadData() {
        // A new task per call, because an AsyncTask instance can be executed only once; refresh
        // reuses this path.
        LoadDataTask loadDataTask = new LoadDataTask();
        loadDataTask.execute();
    }

    /**
     * @Title: initMoviePoster
     * @Description: 初始化图片辐射
     */
    private void initMoviePoster() {
        // 初始化点击监听器
        if (mImagePosterListener == null) {
            // Created once and reused across reloads; a tap uses the MovieInfo stored as the
            // view's tag to open CommonActivity and reports a click stat carrying the movie id.
            mImagePosterListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    XLLog.d(TAG, "ImagePoster Item : " + position
                            + "is selected.");
                    // Poster views without a tag are ignored.
                    if (view.getTag() != null) {
                        MovieInfo movieInfo = (MovieInfo) view.getTag();
                        if (movieInfo != null) {
                            Intent intent = new Intent(RecommendActivity.this,
                                    CommonActivity.class);
                            intent.putExtra("movie_info",
                                    movieInfo);
                            startActivity(intent);
                            StatClickStatData event = new StatClickStatData(
                                    android.R.attr.cacheColorHint, 0,
                                    movieInfo.getMovieId() + "");
                            Util.dataReport(mService, event);
                        }
                    }
                }
            };

            mImagePoster.setOnItemSelectedListener(mImagePosterListener);
        }
    }

    /**
     * @Title: initMovieList
     * @Description: 初始化电影推荐列表
     */
    private void initMovieList() {
        // 添加列表头部
        if (mVideoList.getHeaderViewsCount() == 0) {
            // Added only when no header exists, so repeated successful loads do not stack poster
            // headers; it is added before setAdapter, which older list view versions require.
            mVideoList.addHeaderView(mImagePosterLayout);
        }

        // 设置电影数据集合，显示在每个组中
        if (movieDataAdapter == null) {
            // Built once; each category click swaps its data through setMovieList instead of
            // creating a new adapter.
            movieDataAdapter = new MovieInfoListViewAdapter(this);
            mVideoList.setAdapter(movieDataAdapter);
        }
    }

    // 服务注册时回调方法
    @Override
    public void onServiceRegistered() {

    }

    // 服务注销时回调方法
    @Override
    public void onServiceUnregistered() {

    }

    @Override
    public void onClick(View v) {
        // Every category button is given the same id actionbar_button in initActionBarButtons, so
        // one case handles them all and the button's tag tells them apart.
        switch (v.getId()) {
        case R.id.actionbar_button:
            if (!isActionBarButtonSwitchTooFast())
                onActionBarButtonClick((Button) v);
            break;
        case R.id.recommend_refresh_img_button:
            // 重新请求服务器，再取数据
            startLoadData();
            break;
        case R.id.recommend_search:
            // 打开搜索界面
            openActivityOnTab(MovieSearcherActivity.class, mActivityTitle);
            // Reports a stat event for opening search, with no extra text.
            StatClickStatData event = new StatClickStatData(
                    android.R.attr.hand_minute, 0, StringEx.Empty);
            Util.dataReport(mService, event);
            break;
        case R.id.recommend_app:
            // 打开软件推荐界面
            openSoftwareRecommend();
            break;
        default:
            break;
        }
    }

    /**
     * @Title: getPosterBriefInfos
     * @Description: 获取指定组列表里数据的简要信息，用于展示滚动图片
     * @param recommendGroupIndex
     * @return List<PosterInfo>
     */
    private List<AutoImagePoster.PosterInfo> getPosterBriefInfos(
            int recommendGroupIndex) {
        // Builds the cache on the first call: valid big-poster movies are grouped by their
        // recommend group index in list order. Example: posters with group indexes 0, 1, 0 give
        // key 0 two entries and key 1 one entry. A group with no posters returns null, which the
        // caller shows as an empty view.
        if (mPosterMovieListMap == null) {
            mPosterMovieListMap = new HashMap<Integer, List<AutoImagePoster.PosterInfo>>();

            if (mXmlHomePage != null) // 初始化该Map
            {
                // If mXmlHomePage is null on that first call, the map stays empty for the life of
                // the activity.
                List<MovieInfo> posterMovieList = mXmlHomePage
                        .getBigPosterMovieInfos();
                for (int i = 0; i < posterMovieList.size(); ++i) {
                    MovieInfo movieInfo = posterMovieList.get(i);

                    if (movieInfo.isValid()) {
                        List<AutoImagePoster.PosterInfo> posterInfoList;
                        final int rmdIndex = movieInfo.getRecommendGroupIndex();
                        if (!mPosterMovieListMap.containsKey(rmdIndex)) {
                            posterInfoList = new ArrayList<AutoImagePoster.PosterInfo>();
                            mPosterMovieListMap.put(
                                    movieInfo.getRecommendGroupIndex(),
                                    posterInfoList);
                        } else {
                            posterInfoList = mPosterMovieListMap.get(rmdIndex);
                        }
                        if (posterInfoList != null) {
                            AutoImagePoster.PosterInfo posterInfo = new AutoImagePoster.PosterInfo();
                            posterInfo.Tag = movieInfo;
                            posterInfo.ImageUrl = movieInfo.getUrlBigPoster();
                            posterInfo.Title = movieInfo.getTitle();
                            posterInfoList.add(posterInfo);
                        }
                    }
                }
            }
        }

        List<AutoImagePoster.PosterInfo> posterInfoList = mPosterMovieListMap
                .get(recommendGroupIndex);
        return posterInfoList;
    }

    /**
     * @Title: initActionBarButtons
     * @Description: 初始化显示主分类按钮
     */
    private void initActionBarButtons() {
        if (mXmlHomePage != null) {
            groupList = mXmlHomePage.getRecommendMovieGroups();
            if (groupList != null && groupList.size() > 0) {
                // Clears the buttons from a previous load before adding the new set.
                mActionBarContainer.removeAllViews();

                // Layout params are measured from the first non-null group only and then shared by
                // every button, so all buttons get the same width.
                ViewGroup.MarginLayoutParams params = null;
                int btnCount = groupList.size();
                for (int i = 0; i < groupList.size(); i++) {
                    final RecommendMovieGroup group = groupList.get(i);
                    Button btnTempItem = null;
                    if (group != null) {
                        Button addActionBarChild = (Button) LayoutInflater
                                .from(this).inflate(R.layout.actionbar_btn,
                                        mActionBarContainer, false);
                        addActionBarChild.setId(R.id.actionbar_button);
                        addActionBarChild.setTag(group);
                        addActionBarChild.setText(group.getRecommendTitle());
                        addActionBarChild.setTextColor(getResources().getColor(
                                R.color.off_focus_text_title));
                        addActionBarChild.setOnClickListener(this);
                        // All buttons start in the normal style; resetActionBarStyle later gives
                        // the selected one the focus style.
                        addActionBarChild.setTextAppearance(this,
                                R.style.actionBarNormalStyle);

                        if (params == null) {
                            // The width is measured in the focus style, which is what the selected
                            // button will use.
                            addActionBarChild.setTextAppearance(this,
                                    R.style.actionBarFocusStyle);
                            TextPaint tp = addActionBarChild.getPaint();
                            int btnTextWidth = (int) Math.ceil(tp
                                    .measureText(group.getRecommendTitle()));
                            params = (ViewGroup.MarginLayoutParams) addActionBarChild
                                    .getLayoutParams();
                            calculateActionBarButtonLayout(btnCount, params,
                                    btnTextWidth);
                        }

                        mActionBarContainer.addView(addActionBarChild, params);

                        // Only the button at position 0 is remembered, so the automatic click
                        // happens only when the first group is non-null.
                        if (i == 0) {
                            btnTempItem = addActionBarChild;
                        }
                    }

                    if (null != btnTempItem) {
                        // Fires inside the loop right after the first button is added, before the
                        // others exist; it goes through onClick, so it is subject to the 800 ms
                        // throttle.
                        btnTempItem.performClick();
                    }
                }
            }
        }
    }

    /**
     * Fits the buttons into the screen width by trying an even count, then smaller counts down to
     * 2, until the per-button width exceeds the text width. Example: screen 720, 5 groups, margin
     * 5, text width 200: count 4 gives 720/4 - 10 = 170, too small; count 3 gives 230, which is
     * used. If no count fits, params.width stays as inflated.
     */
    private void calculateActionBarButtonLayout(int btnCount,
            ViewGroup.MarginLayoutParams params, int btnTextWidth) {
        int screenWidth = DeviceHelper.getScreenWidth(this);

        // 奇数减1变偶数
        int tempBtnCount = btnCount;
        if (tempBtnCount % 2 != 0) {
            tempBtnCount -= 1;
        }

        int margins = params.leftMargin;
        int realBtnWidth = 0;
        while (tempBtnCount >= 2) { // 2个也不能在一行显示的话，就算了，免得UI变形
            // 屏宽/按钮数-左右margins即为单个按钮宽度
            realBtnWidth = ((screenWidth / tempBtnCount) - (margins * 2));
            if (realBtnWidth > btnTextWidth) {
                params.width = realBtnWidth;
                break;
            }

            tempBtnCount -= 1;
        }

        XLLog.i(TAG, "screenWidth: " + screenWidth + " buttonWidth: "
                + realBtnWidth + "margin: " + params.leftMargin + "minButtonWidth:" + btnTextWidth);
    }

    /**
     * @Title: resetListViewFocusPosition
     * @Description: 将listView焦点移到顶部
     */
    private void resetListViewFocusPosition() {
        // Setting stackFromBottom to true and back to false makes the list lay out again from the
        // top, so a newly chosen group starts at its first row.
        if (!mVideoList.isStackFromBottom()) {
            mVideoList.setStackFromBottom(true);
        }

        mVideoList.setStackFromBottom(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLLog.d(TAG, "onDestroy is invoked, movieDataAdapter.recycleOldData");
        // Releases the poster images and adapter data, then closes the shared file cache database.
        if (mImagePoster != null) {
            mImagePoster.recycle();
        }

        if (movieDataAdapter != null) {
            movieDataAdapter.recycleOldData();
        }
        FileCacheManager.closeCacheDatabase();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The poster is recycled on every stop; onResume restarts it with resetPlayer once data
        // has loaded.
        mImagePoster.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first successful load, because before then the poster has no data to
        // replay.
        if (!isFirstCreate && mImagePoster != null) {
            mImagePoster.resetPlayer();
        }
    }

    /**
     * @Title: onActionBarButtonClick
     * @Description: 响应actionBar上按钮被点击的事件
     * @param buttonView
     */
    private void onActionBarButtonClick(Button buttonView) {
        Object tag = buttonView.getTag();
        // Only buttons tagged with a RecommendMovieGroup act; other views are ignored.
        if (tag != null && tag instanceof RecommendMovieGroup) {
            RecommendMovieGroup group = (RecommendMovieGroup) tag;
            int groupIndex = group.getIndex();
            RecommendGroupUrlInfo urlInfo = group.getUrlInfo();
            // Reports a category-click stat carrying the group's title.
            StatClickStatData event = new StatClickStatData(
                    android.R.attr.checked, 0, group.getRecommendTitle());
            Util.dataReport(mService, event);

            // 根据推荐内容的类型，打开对应的界面，0-movie list, 1- web
            if (urlInfo == null || urlInfo.getAction() == 0) {
                // 显示图片辐射栏
                List<AutoImagePoster.PosterInfo> posterInfoList = getPosterBriefInfos(groupIndex);
                // Groups without big posters show the no_poster text instead of the image strip.
                if (posterInfoList != null && posterInfoList.size() > 0) {
                    mImagePoster.setData(posterInfoList);
                    mImagePoster.setCurrentDisplayImage(0);
                } else {
                    mImagePoster.setEmptyView(getText(R.string.no_poster)
                            .toString());
                }

                // Old list data is released before the new group's movies are set.
                movieDataAdapter.recycleOldData();
                // 显示电影列表数据
                movieDataAdapter.setMovieList(group.getRecommendTitle(),
                        group.getRecommendMovieList());

                resetListViewFocusPosition();
                // Restyles the buttons by matching group index, so the clicked button gets the
                // focus style and all others the normal style.
                resetActionBarStyle(mActionBarContainer, groupIndex);

            } else if (urlInfo != null && urlInfo.getAction() == 1) {
                // A web group opens only with a non-empty URL; otherwise the click only sends the
                // stat, and the list and styles stay as they were.
                String strURL = urlInfo.getUrl();
                if (!StringEx.isNullOrEmpty(strURL)) {
                    Intent intent = new Intent(this, WebpageActivity.class);
                    intent.putExtra("URL", strURL);
                    intent.putExtra("TITLE",
                            group.getRecommendTitle());
                    intent.putExtra("fresh", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * @Title: resetActionBarStyle
     * @Description: 重置ActionBar样式
     * @param actionbarContainer
     * @param selectedIndex
     */
    private void resetActionBarStyle(LinearLayout actionbarContainer,
            int selectedIndex) {
        if (actionbarContainer != null) {
            int count = actionbarContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = actionbarContainer.getChildAt(i);
                if (view instanceof Button) {
                    Button btn = (Button) view;
                    Object tag = btn.getTag();
                    if (tag != null && tag instanceof RecommendMovieGroup) {
                        RecommendMovieGroup group = (RecommendMovieGroup) tag;
                        if (group.getIndex() == selectedIndex) {
                            btn.setTextAppearance(this,
                                    R.style.actionBarFocusStyle);
                        } else {
                            btn.setTextAppearance(this,
                                    R.style.actionBarNormalStyle);
                        }
                    }
                }
            }
        }
    }

    private void openSoftwareRecommend() {
        try {
            // Any exception, including one from this lookup, is caught and printed, and no page
            // opens.
            String strURL = DataSourceManager.getRecommendAppHtmlUrl();
            XLLog.d(TAG, "openSoftwareRecommend->url:" + strURL);

            String strTitle = getResources().getString(
                    R.string.software_recommand);
            Intent intent = new Intent();
            intent.setClass(RecommendActivity.this, WebpageActivity.class);
            intent.putExtra("TITLE", strTitle);
            intent.putExtra("URL", strURL);
            intent.putExtra("fresh", true);
            startActivity(intent);
            // Reports a stat event for opening the app recommendation page.
            StatClickStatData event = new StatClickStatData(
                    android.R.attr.hand_hour, 0, StringEx.Empty);
            Util.dataReport(mService, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: isActionBarButtonSwitchTooFast
     * @Description: 限制切换过快事件
     * @return boolean
     */
    private boolean isActionBarButtonSwitchTooFast() {
        // Example: last accepted click at 10,000 ms, a click at 10,500 is rejected and the time is
        // not updated; a click at 10,900 is accepted and becomes the new reference, so rejected
        // clicks do not extend the window.
        boolean result = false;
        long cur = System.currentTimeMillis();
        if (cur - mLastActionBarButtonClickTime < ACTIONBAR_BUTTON_CLICK_TIME_LIMIT) {
            result = true;
        } else {
            mLastActionBarButtonClickTime = cur;
        }
        return result;
    }
}
