/*
 * A vertical short-video feed that pages one item at a time and snaps to it. It fills the shared
 * list from an IdInfo passed in the host activity's intent. Without one, it fetches the first page
 * itself. More items are loaded by start id for type 0 and by offset for other types, triggered by
 * page selection and reset by pull-to-refresh. A network receiver and the "sp_kankan_tip"
 * preferences hold back playback on mobile data until the user answers a guide tip. The root view
 * is kept across onCreateView calls so the list and adapter survive view recreation.
 */
package com.alnolia.phone.tab.microvideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.cnet.RequestSender;
import com.alnolia.phone.KankanToolbarBaseMenuFragment;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.MicroVClassifyVo;
import com.alnolia.phone.data.request.vos.MvPlayerInfo;
import com.alnolia.phone.data.request.vos.MvSquareVo;
import com.alnolia.phone.interfaces.PageSelectedListener;
import com.alnolia.phone.interfaces.ItemClickListener;
import com.alnolia.phone.tab.microvideo.adapters.MicroVideoAdapter;
import com.alnolia.phone.tab.microvideo.guide.GuideTipLoader;
import com.alnolia.phone.tab.microvideo.contract.MicroVideoHost;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.PagerLayoutManager;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.tab.microvideo.widget.KKMicroVideoView;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.Util;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;

/**
 * 微视列表页
 */
public class MicroVideoFragment extends KankanToolbarBaseMenuFragment implements View.OnClickListener, MicroVideoHost {
    private static final String TAG = "MicroVideoFragment";

    /**
     * Inflated once and reused; later onCreateView calls detach it from its old parent before
     * returning it.
     */
    private View rootView;
    /**
     * Pages one item per screen; setCurrentPlaying asks its snap helper for the item currently on
     * screen.
     */
    private PagerLayoutManager layoutManager;

    /**
     * Same list instance the adapter was built with, so it is always changed in place and followed
     * by notifyDataSetChanged.
     */
    private ArrayList<SimpleMvInfo> mvList = new ArrayList<>();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private MicroVideoAdapter adapter;

    private LinearLayout netErrorLayout;

    private SharedPreferences tipPreferences;

    /**
     * From IdInfo: 0 pages by start id, 1 adds location params, 2 adds the activity id, 4 adds nav
     * params; other values page by offset with no extra params.
     */
    private int idType;
    /**
     * requestMvList sends it only when non-zero, while requestPlayerList always sends it as
     * orderBy.
     */
    private int sortType = 0;
    /**
     * When false the list never pages and refresh is cancelled; tipText is toasted at the bottom
     * instead.
     */
    private boolean useSortType = true;
    private int activityId;
    private MicroVClassifyVo classifyVo;
    private boolean guideShown;
    private String requestUrl;
    private String tipText;

    /**
     * Copy of the "is_mobile_play" preference, read in setupData and again after the guide's first
     * option.
     */
    private boolean mobilePlayAllowed;
    /**
     * Set before registering, so it stays true even if registration throws.
     */
    private boolean receiverRegistered;
    /**
     * True between onResume and onPause; showMobileGuide requires it.
     */
    private boolean resumed;
    /**
     * Null when no city is stored or its provinceId is -1; requestPlayerList then sends -1 ids and
     * locate mode "2".
     */
    private CurrentLocationVo location;
    /**
     * Set by the request callbacks; page selection starts no new load while it is true.
     */
    public boolean loading = false;
    /**
     * True only when the last page came back with exactly pageSize items.
     */
    public boolean hasMorePages = true;

    /**
     * Load trigger: with 20, positions divisible by 19 (or the last one) start a load if fewer
     * than 20 items remain after them.
     */
    public int preloadCount = 20;
    public int pageSize = 30;
    private boolean visibleToUser;

    private GuideTipLoader guideLoader;
    /**
     * Reset on pull refresh and counted up on each offset response; the offset sent is taken from
     * mvList.size(), not from this.
     */
    private int pageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation inflates, wires listeners and loads data; after that the same view is
        // reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_micro_video, container, false);
            initViews(rootView);
            setupData();
        } else {
            // A view may have only one parent, so it must leave the old container before the
            // fragment returns it again.
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
            }
            // onDestroyView unregistered the receiver, so it is registered again while mobile
            // playback is still not allowed.
            if (!mobilePlayAllowed) {
                registerNetworkReceiver();
            }
        }
        return rootView;
    }

    private void setupData() {
        // The same preference file is read lazily in isGuideShown, showMobileGuide and
        // setVisibleToUser.
        tipPreferences = PhoneKankanApplication.instance.getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE);
        mobilePlayAllowed = tipPreferences.getBoolean("is_mobile_play", false);
        // The receiver is registered only while mobile playback is not yet allowed, and
        // onDestroyView unregisters it whenever it is registered.
        if (!mobilePlayAllowed) {
            registerNetworkReceiver();
        }
        // Offline, only the error view is shown; the retry button calls readIntentInfo later.
        if (Util.isNetworkAvailable(getContext())) {
            readIntentInfo();
        } else {
            showNetErrorView(rootView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the receiver whenever it was registered.
        if (receiverRegistered) {
            unregisterNetworkReceiver();
        }
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
        layoutManager = new PagerLayoutManager(getContext(), LinearLayout.VERTICAL);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its MicroVideoHost plus the shared list.
        adapter = new MicroVideoAdapter(MicroVideoFragment.this, mvList);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    private void showNetErrorView(View view) {
        // A ViewStub can be inflated only once, which is why showNetError reuses netErrorLayout
        // once it is set.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.vs_view);
        viewStub.inflate();
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error);
        view.findViewById(R.id.tv_retry).setOnClickListener(this);
    }

    /**
     * 读取传递过来的数据
     */
    private void readIntentInfo() {
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            // Nothing is loaded when the activity or its intent is null.
            IdInfo idInfo = (IdInfo) intent.getSerializableExtra("id_info");

            if (idInfo != null) {
                idType = idInfo.getJumpType();
                useSortType = idInfo.isNeedRefreshMore();
                if (useSortType) {
                    //如果使用了排序类型
                    sortType = idInfo.getRefreshTpye();
                } else {
                    //使用提示语
                    tipText = idInfo.getNoMoreTip();
                }
                // The passed items replace the list, and the adapter is initialised before any
                // scroll.
                mvList.clear();
                mvList.addAll(idInfo.getSiList());
                adapter.initData();
                // Position 0 is already the top, so a scroll happens only for other positions.
                if (idInfo.getPosition() != 0) {
                    layoutManager.scrollToPosition(idInfo.getPosition());
                }
                requestUrl = idInfo.getRequestUrl();
                // For type 1 the stored city JSON is parsed with Gson; a provinceId of -1 counts
                // as no location.
                if (idType == 1) {
                    SharedPreferences preferences = PhoneKankanApplication.instance.getSharedPreferences("kk_location_city", Context.MODE_PRIVATE);
                    String cityJson = preferences.getString("kk_location_city", "");
                    if (!TextUtils.isEmpty(cityJson)) {
                        location = Parsers.gson.fromJson(cityJson, CurrentLocationVo.class);
                        if (location != null && location.getProvinceId() == -1) {
                            location = null;
                        }
                    }
                } else if (idType == 2) {
                    activityId = idInfo.getActivityId();
                } else if (idType == 4) {
                    classifyVo = idInfo.getClassifyVo();
                } else if (idType == 3) {

                }
            } else {
                // With no IdInfo, idType stays 0 and requestUrl stays null, so this loads the
                // default list by start id.
                requestMvList(0);
            }
        }
    }

    private void setListeners() {
        layoutManager.setPageListener(new PageSelectedListener() {
            @Override
            public void onInitComplete(View itemView, int position) {
                XLLog.d("wff","Fragmnet:onInitComplete");
            }

            @Override
            public void onPageRelease(boolean isNext, int position, View itemView) {

            }

            @Override
            public void onPageSelected(int seletedPosition, boolean isBottom, View itemView) {
                XLLog.d("wff","Fragmnet:onPageSelected");
                // Only paged lists load more, and only when no request is already running.
                if (useSortType && !loading) {
                    // With 30 items and preloadCount 20, position 19 gives 19 % 19 == 0 and 19 +
                    // 20 >= 30, so a load starts. Position 0 always matches the modulo and is
                    // excluded below.
                    boolean isSpCount = seletedPosition % (preloadCount - 1) == 0 || seletedPosition == mvList.size() - 1;
                    if (hasMorePages && seletedPosition != 0 && isSpCount &&
                            seletedPosition + preloadCount >= mvList.size()) {
                        // Start-id paging passes the rowNum of the last item as the next start id.
                        if (idType == 0) {
                            //正常情况下的推荐微视，使用的是srartId的分页方式
                            SimpleMvInfo mvListItem = mvList.get(mvList.size() - 1);
                            int lastId = mvListItem.getRowNum();
                            requestMvList(lastId);
                        } else {
                            //需要使用offset的请求方式
                            requestPlayerList(false);
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag while the list cannot scroll further down means the user is
                // pulling past the last item.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !recyclerView.canScrollVertically(1)) {
                    //recyclerview到底部，显示提示文字
                    if (!TextUtils.isEmpty(tipText)) {
                        // Only lists without paging set tipText, so paged lists never toast here.
                        KKToast.showText(tipText, 0);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                if (useSortType) {
                    if (idType == 0) {
                        requestMvList(0);
                    } else {
                        requestPlayerList(true);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_retry:
                // Retry reloads from the intent and hides the error layout only when a network is
                // available.
                if (Util.isNetworkAvailable(getContext())) {
                    readIntentInfo();
                    if (netErrorLayout != null) {
                        netErrorLayout.setVisibility(View.GONE);
                    }
                } else {
                    KKToast.showText("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", 0);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        XLLog.d(TAG, "onPause");
        resumed = false;
        // Pauses the snapped video whenever the fragment leaves the foreground.
        setCurrentPlaying(false);
    }

    @Override
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public void showNetError() {
        // The first error inflates the stub; later calls just make the layout visible again.
        if (netErrorLayout == null) {
            showNetErrorView(rootView);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void switchFullScreen() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Landscape switches to portrait; any other requested orientation switches to
            // landscape.
            boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showMobileGuide() {
        // A non-null guideLoader means a tip is already open, so a second one is never stacked.
        // The guide must also have been seen, and the fragment must be resumed and visible.
        if (guideLoader == null && isGuideShown() && resumed && visibleToUser) {
            guideLoader = new GuideTipLoader(PhoneKankanApplication.instance.getCurrentActivity());
            guideLoader.show(1, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Option 0 re-reads the preference and resumes playback. Any choice clears
                    // guideLoader so a later network change can show the tip again.
                    if (position == 0) {
                        if (tipPreferences == null) {
                            tipPreferences = PhoneKankanApplication.instance.getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE);
                        }
                        mobilePlayAllowed = tipPreferences.getBoolean("is_mobile_play", false);
                        setCurrentPlaying(true);
                    }
                    guideLoader = null;
                }
            });
        }
    }

    /**
     * 新手引导是否显示过了
     */
    public boolean isGuideShown() {
        // A true value is cached; while false, the preference is read again on every call.
        if (!guideShown) {
            if (tipPreferences == null) {
                tipPreferences = PhoneKankanApplication.instance.getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE);
            }
            guideShown = tipPreferences.getBoolean("mv_guide", false);
        }
        return guideShown;
    }

    public void registerNetworkReceiver() {
        try {
            receiverRegistered = true;
            // One receiver listens both for the local "broadcast_mobile_play" action and for
            // system connectivity changes.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver, new IntentFilter("broadcast_mobile_play"));
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterNetworkReceiver() {
        // The flag is cleared first; exceptions from unregistering are caught and printed.
        receiverRegistered = false;
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XLLog.d("wff", "\u7f51\u7edc\u72b6\u6001\u53d1\u751f\u4e86\u6539\u53d8");
            // Acts only while the page is visible and mobile playback is still not allowed.
            if (visibleToUser && !mobilePlayAllowed) {
                if (Util.isMobileNetwork(PhoneKankanApplication.instance)) {
                    //如果是移动网络则弹出提示框
                    showMobileGuide();
                    setCurrentPlaying(false);
                } else {
                    // On a non-mobile network, any open tip is closed and the current video
                    // resumes.
                    if (guideLoader != null) {
                        guideLoader.dismiss();
                        guideLoader = null;
                    }
                    setCurrentPlaying(true);
                }
            }
        }
    };

    public void setCurrentPlaying(boolean playing) {
        if (layoutManager != null) {
            // No snap view exists while the list is empty or not laid out, and then nothing is
            // started or paused.
            View currentView = layoutManager.getSnapHelper().findSnapView(layoutManager);
            if (currentView != null) {
                KKMicroVideoView videoView = (KKMicroVideoView) currentView.findViewById(R.id.kkmv_view);
                if (videoView != null) {
                    if (playing) {
                        videoView.start();
                    } else {
                        videoView.pause();
                    }
                }
            }
        }
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (tipPreferences == null) {
            tipPreferences = PhoneKankanApplication.instance.getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE);
        }
        if (visibleToUser) {
            boolean mobileNetwork = Util.isMobileNetwork(PhoneKankanApplication.instance);
            // On mobile data without permission, the tip is shown instead of playing; otherwise
            // the current video plays.
            if (!mobilePlayAllowed && mobileNetwork) {
                showMobileGuide();
            } else {
                setCurrentPlaying(true);
            }
        } else {
            setCurrentPlaying(false);
        }
    }

    /**
     * 获取微视列表数据
     */
    private void requestMvList(final int startId) {
        MReqeust request = new MReqeust();
        request.addParam("startId", startId);
        // Sort type 0 is left out of the request.
        if (sortType != 0) {
            request.addParam("sortType", sortType);
        }
        request.addParam("pageSize", pageSize);
        request.addParam("userId", request.getUserId());

        String SQUARE_REQUEST_URL = "https://svideo-api.shortvideo.example/microvision/getMicrovisionListForPlay";

        // An empty or null requestUrl falls back to the default list endpoint.
        RequestSender.send(TextUtils.isEmpty(requestUrl) ? SQUARE_REQUEST_URL : requestUrl, request, new MCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loading = true;
            }

            @Override
            public void onFinshed() {
                // Stops the pull spinner and clears loading when the request ends.
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void success(String res) {
                ArrayList<MvSquareVo> playerInfoList = Parsers.getMvHomeList(res);
                // An empty or unparsable response leaves the list and hasMorePages unchanged.
                if (playerInfoList != null && playerInfoList.size() > 0) {
                    // Start id 0 is a first load or refresh, so the list is replaced; other ids
                    // append.
                    if (startId == 0) {
                        mvList.clear();
                    }
                    // With pageSize 30, a full page of 30 means more pages; 12 items marks the
                    // last page.
                    hasMorePages = playerInfoList.size() == pageSize;
                    for (MvSquareVo player : playerInfoList) {
                        SimpleMvInfo simpleMvInfo = new SimpleMvInfo();
                        simpleMvInfo.setMovieName(player.getName());
                        simpleMvInfo.setMovieId(player.getId());
                        simpleMvInfo.setRowNum(player.getRowNum());
                        mvList.add(simpleMvInfo);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 按offset分页获取微视列表数据
     */
    private void requestPlayerList(final boolean isPullRefresh) {
        if (isPullRefresh) {
            pageIndex = 0;
        }
        MReqeust request = new MReqeust();
        if (idType == 1) {
            // Without a location, -1 ids and locate mode "2" are sent.
            request.addParam("provinceId", location == null ? -1 : location.getProvinceId());
            request.addParam("cityId", location == null ? -1 : location.getCityId());
            request.addParam("districtId", location == null ? -1 : location.getDistrictId());
            request.addParam("locateMode", location == null ? 2 + "" : location.getAutoLocateMode() + "");
        } else if (idType == 2) {
            request.addParam("activityId", activityId);
        } else if (idType == 4 && classifyVo != null) {
            request.addParam("navId", classifyVo.getId());
            request.addParam("navProperty", classifyVo.getNavProperty());
        }
        request.addParam("orderBy", sortType);
        request.addParam("limit", pageSize);
        // Appending continues from the current size: with 30 items loaded, the offset is 30.
        request.addParam("offset", isPullRefresh ? 0 : mvList.size());

        // Unlike requestMvList, there is no fallback URL here.
        RequestSender.send(requestUrl, request, new MCallback() {
            @Override
            public void onStart() {
                loading = true;
            }

            @Override
            public void onFinshed() {
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void success(String res) {
                //将请求到的数据，放入实体类当中
                ArrayList<MvPlayerInfo> playerInfoList = Parsers.getMvPlayerInfoList(res);
                // A non-null but empty result still clears the list on refresh and sets
                // hasMorePages to false.
                if (playerInfoList != null) {
                    if (isPullRefresh) {
                        mvList.clear();
                    }
                    hasMorePages = playerInfoList.size() == pageSize;

                    // Only name and id are copied; rowNum stays unset because offset paging does
                    // not use it.
                    for (MvPlayerInfo player : playerInfoList) {
                        SimpleMvInfo simpleMvInfo = new SimpleMvInfo();
                        simpleMvInfo.setMovieName(player.getName());
                        simpleMvInfo.setMovieId(player.getId());
                        mvList.add(simpleMvInfo);
                    }
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                }
            }
        });
    }
}
