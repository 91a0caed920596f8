/*
 * Shows one short-video category as a paged list under a looping carousel header, and handles taps
 * on list items, share, follow, avatar and carousel pages. initData reads the category and the
 * selected location from the arguments, then loadList and loadCarousel fetch from the server. A
 * successful list page is appended to movies, loadPlayCounts fills in play counts, and pageIndex
 * moves forward. movies and carouselPages are handed to their adapters, so they are changed in
 * place and each change is followed by notifyDataSetChanged. listGeneration and listProperty carry
 * paging state between requests, and the player screen can return more items through
 * onActivityResult.
 */
package com.alnolia.phone.tab.microvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.cnet.NetClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.MvPlayResult;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.MicroVClassifyVo;
import com.alnolia.phone.data.request.vos.MvPlayerInfo;
import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.data.request.vos.ThousandCityPageVo;
import com.alnolia.phone.interfaces.PageIndexListener;
import com.alnolia.phone.tab.microvideo.adapters.SquarePagerAdapter;
import com.alnolia.phone.tab.microvideo.adapters.MvPlayerAdapter;
import com.alnolia.phone.tab.microvideo.dialogs.ShareDialog2;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.widget.DotIndicatorLayout;
import com.alnolia.phone.widget.ScaleFrameLayout;
import com.squareup.okhttp.Headers;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 微视频-列表
 *
 */
public class MicroVClassItemFragment extends Fragment implements View.OnClickListener,PageIndexListener {
    private static final String TAG="MicroVClassItemFragment";
    private SwipeRefreshLayout refreshLayout;
    private XRecyclerView recyclerView;
    private View emptyView;
    private LinearLayoutManager layoutManager;

    // 轮播区
    private ScaleFrameLayout carouselContainer;//容器
    private UltraViewPager viewPager; //轮播
    private DotIndicatorLayout dotIndicator; // 轮播小球

    /**
     * MvPlayerAdapter holds this same list, so it is cleared and appended in place and never
     * reassigned.
     */
    private ArrayList<MvPlayerInfo> movies=new ArrayList<>(); //存储列表数据
    /**
     * SquarePagerAdapter holds this same list, so loadCarousel replaces its contents in place.
     */
    private ArrayList<ThousandCityPageVo> carouselPages=new ArrayList<>();//存储轮播数据
    private MvPlayerAdapter adapter; // 列表适配器

    /**
     * Keeps the inflated view so later onCreateView calls return it instead of inflating and
     * reloading again.
     */
    private View rootView; //fragment 缓存

    /**
     * Number of pages already loaded; the request offset is pageIndex*10, so after two successful
     * pages the next request asks for offset 20.
     */
    private int pageIndex=0; //列表分页页码

    /**
     * Incremented on every refresh; a list response whose captured generation no longer matches is
     * dropped.
     */
    private int listGeneration=0; //列表刷新批次

    private MicroVClassifyVo classifyVo; //短视频分类对象

    /**
     * Sent back on the next list request; replaced by every list response and by the player
     * screen's result.
     */
    private String listProperty=""; //列表属性，由服务端返回

    private CurrentLocationVo locationVo; //用户当前选择的地址

    //极光推送注册ID
    private String registrationId;

    /**
     * initData reads the two objects back under these keys; loadList and loadCarousel dereference
     * both without a check, so a null here ends in a NullPointerException.
     */
    public static MicroVClassItemFragment newInstance(MicroVClassifyVo classifyVo,CurrentLocationVo locationVo){
        MicroVClassItemFragment fragment=new MicroVClassItemFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("start_act_data",classifyVo);
        bundle.putParcelable("start_act_data_one",locationVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and starts loading; later calls detach the cached view from its
        // old parent, because a View with a parent cannot be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_micro_vclass_item, container, false);
            initViews(rootView);
            initData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before initData has set classifyVo, so page statistics are
        // skipped until then.
        if(classifyVo==null){return;}
        if(isVisibleToUser){
            //开启页面统计
            MobclickAgent.onPageStart("short_page_" + classifyVo.getId() + "_time");
            XLLog.d(TAG,"短视频分类:"+classifyVo.getName()+"显示");
        }else{
            //结束页面统计
            MobclickAgent.onPageEnd("short_page_" + classifyVo.getId() + "_time");
            XLLog.d(TAG,"短视频分类:"+classifyVo.getName()+"隐藏");
        }
    }

    private void initViews(View rootView){
        refreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.sr_layout);
        emptyView=rootView.findViewById(R.id.ll_empty);

        recyclerView=(XRecyclerView)rootView.findViewById(R.id.xrv_view);
        layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Pull-down refresh is handled by the surrounding SwipeRefreshLayout, so XRecyclerView is
        // used only for loading more at the bottom.
        recyclerView.setPullRefreshEnabled(false);//关闭下拉刷新

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_classify_list_head, recyclerView, false);
        recyclerView.addHeaderView(headView);

        initHeaderView(headView);

        adapter=new MvPlayerAdapter(movies,this);
        recyclerView.setAdapter(adapter);

        setListeners();
    }


    //初始化头部视图
    private void initHeaderView(View view) {
        carouselContainer=(ScaleFrameLayout)view.findViewById(R.id.sfl_layout);
        viewPager=(UltraViewPager)view.findViewById(R.id.uvp_view);
        dotIndicator=(DotIndicatorLayout)view.findViewById(R.id.di_layout);
        // The dots follow the inner ViewPager that UltraViewPager wraps.
        dotIndicator.setViewPager(viewPager.getViewPager());

        //设置轮播适配器
        SquarePagerAdapter carouselAdapter=new SquarePagerAdapter(this,carouselPages);
        UltraViewPagerAdapter viewPagerAdapter=new UltraViewPagerAdapter(carouselAdapter);
        viewPager.setAdapter(viewPagerAdapter);
        // The pager wraps around from the last page to the first and advances by itself every 4000
        // ms.
        viewPager.setInfiniteLoop(true);
        viewPager.setAutoScroll(4000);
    }

    private void setListeners(){
        // A swipe reloads the first list page and the carousel together.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList(true);
                loadCarousel();
            }
        });

        //上拉加载更多
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Left empty because pull refresh is disabled on the XRecyclerView.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadList(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses while the list flings and resumes on drag or stop, so rows
                // that only fly past start no image requests.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: //用户正在拖动屏幕
                        Glide.with(getContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: //惯性滚动中
                        Glide.with(getContext()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE://滚动停止
                        Glide.with(getContext()).resumeRequests();
                        break;
                    default:
                        Glide.with(getContext()).pauseRequests();
                }
            }
        });
    }

    /**
     * The arguments must be read before loadList and loadCarousel, which use classifyVo and
     * locationVo; registrationId is sent as deviceNo with each list request.
     */
    private void initData(){
        //获取极光推送注册ID
        registrationId=JPushInterface.getRegistrationID(getContext());

        Bundle args=getArguments();
        classifyVo=args.getParcelable("start_act_data");
        locationVo=args.getParcelable("start_act_data_one");

        loadList(true);
        loadCarousel();
    }


    //外部-触发刷新
    @Override
    public void autoRefresh(int position) {
        if(refreshLayout==null){return;}
        // setRefreshing(true) only shows the spinner without calling the listener, so the listener
        // is read from the layout's private mListener field and called 500 ms later.
        refreshLayout.setRefreshing(true);

        try{
            Field f = refreshLayout.getClass().getDeclaredField("mListener");
            f.setAccessible(true);
            final SwipeRefreshLayout.OnRefreshListener listener=(SwipeRefreshLayout.OnRefreshListener)f.get(refreshLayout);
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onRefresh();
                }
            },500);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cl_item:
                // The view's tag is read as the index into movies; the player starts there and
                // gets every loaded item as id and name, plus the jump type, list request address
                // and category.
                int position=(int)v.getTag();
                IdInfo idInfo1=new IdInfo(position,true);
                idInfo1.setJumpType(4);
                idInfo1.setRequestUrl("https://svideo-api.alnolia.com/microvision/list/getByNavV2");

                ArrayList<SimpleMvInfo> infos=new ArrayList<>();
                for(MvPlayerInfo movie:movies){
                    SimpleMvInfo mvInfo=new SimpleMvInfo();
                    mvInfo.setMovieId(movie.getMovieId());
                    mvInfo.setMovieName(movie.getName());
                    infos.add(mvInfo);
                }

                idInfo1.setSiList(infos);//短视频Id数组
                idInfo1.setClassifyVo(classifyVo);//短视频类别
                MicroVideoActivity.start(this,idInfo1);
                break;
            case R.id.iv_share_more: //分享
                shareMovie(v);
                break;
            case R.id.bt_follow: //关注
                // Following needs a logged-in user; otherwise UserActivity is opened and no
                // request is made.
                if (UserManager.getInstance().isLogin()) {
                    toggleFollow(v);
                } else {
                    startActivity(new Intent(getContext(), UserActivity.class));
                }
                break;
            case R.id.iv_view: //轮播
                // The tag is read as an index into carouselPages; a bad tag or an index out of
                // range is printed and ignored.
                try {
                    int pos = (int) v.getTag();
                    onCarouselClick(carouselPages.get(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_user: //短视频用户
                openUserInfo(v);
                break;
            default:
                break;
        }
    }

    /**
     * 播放页返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the result is used only when both extras are present.
        if(requestCode==2038&&resultCode==-1){
            if(data!=null){
                ArrayList<MvPlayerInfo> newMovies=data.getParcelableArrayListExtra("start_act_data");
                MvPlayResult playResult=data.getParcelableExtra("start_act_data_one");
                if(newMovies!=null&&playResult!=null){
                    // Items loaded inside the player are appended here, the list jumps to the
                    // position the player returned, and its listProperty is taken over so the next
                    // load continues from there.
                    movies.addAll(newMovies);
                    adapter.notifyDataSetChanged();

                    int p=playResult.getPosition();
                    XLLog.d("wff","滑动到:"+p+";列表数据添加数量:"+newMovies.size());
                    layoutManager.scrollToPositionWithOffset(p,0);
                    listProperty=playResult.getListProperty();
                }
            }
        }
    }

    /**
     * 打开播放器
     */
    public void openPlayer(){
        // Does nothing on an empty list; otherwise it opens the same player as an item tap,
        // starting at index 0.
        if(movies.size()<=0){return;}
        IdInfo info1=new IdInfo(0,true);

        info1.setJumpType(4);
        info1.setRequestUrl("https://svideo-api.alnolia.com/microvision/list/getByNavV2");

        ArrayList<SimpleMvInfo> infos=new ArrayList<>();
        for(MvPlayerInfo movie:movies){
            SimpleMvInfo mvInfo=new SimpleMvInfo();
            mvInfo.setMovieId(movie.getMovieId());
            mvInfo.setMovieName(movie.getName());
            infos.add(mvInfo);
        }

        info1.setSiList(infos);//短视频Id数组
        info1.setClassifyVo(classifyVo);//短视频类别
        MicroVideoActivity.start(this,info1);
    }

    /**
     * 打开短视频用户详情页
     */
    private void openUserInfo(View v){
        // The tag is read as an index into movies to find the author's id.
        int pos=(int)v.getTag();
        int userId=movies.get(pos).getMicrovisionUserId();
        MicroUserInfoActivity.start(getContext(),userId);
    }

    /**
     * 关注短视频用户
     */
    private void toggleFollow(View v){
        final int position=(int)v.getTag();
        final MvPlayerInfo moive=movies.get(position);
        // A follow status of 1 means following; any other value is treated as not following.
        final boolean wasFollowing=moive.getFollowStatus()==1;

        MReqeust request = new MReqeust();
        long userId=request.getUserId();
        // Following oneself is refused with a toast before any request is sent.
        if (userId==moive.getUserId()){
            KKToast.showText("不能关注自己哦", 0);
            return;
        }
        String path="";
        request.addParam("visitUserId",moive.getUserId());
        if(wasFollowing){//取消关注
            path="https://paths-api.alnolia.com/ac/relationship/unFollow";
        }else{//关注
            path="https://paths-api.alnolia.com/ac/relationship/follow";
        }

        NetClient.request(path, request, new MCallback() {
            @Override
            public void success(String data) {
                // The status flips locally (1 to 0, anything else to 1) only when the server
                // reports success; otherwise the list stays as it was.
                boolean follow_flag= Parsers.getFollowStats(data);
                if (follow_flag){
                    moive.setFollowStatus(wasFollowing?0:1);
                    adapter.notifyDataSetChanged();
                }
            }
        },true);
    }

    //分享短视频
    private void shareMovie(View v){
        // Share parameters are requested for the item's movie and its first set; the dialog opens
        // only if they parse to a non-null object.
        int position=(int)v.getTag();
        MvPlayerInfo info=movies.get(position);
        int movieId=info.getMovieId();
        int setId=info.getFirstSetId();
        MReqeust request= new MReqeust();
        request.addParam("productId", movieId);
        request.addParam("setId", setId);
        NetClient.request("https://svideo-api.alnolia.com/microvision/getShareParas", request, new MCallback() {
            @Override
            public void success(String data) {
                MvShareVo shareVo=Parsers.getMvShareInfo(data);
                if(shareVo!=null){
                    new ShareDialog2(getActivity(),shareVo,1).show();
                }
            }
        });
    }

    /**
     * 加载轮播图
     */
    private void loadCarousel() {
        // The user's saved location is read from preferences and sent as blanks when none is
        // stored, next to the location selected for this list.
        String location= PhoneKankanApplication.instance.getSharedPreferences("kk_location_city", Context.MODE_PRIVATE).getString("save_location","");
        MReqeust request = new MReqeust();
        CurrentLocationVo locationVo1=TextUtils.isEmpty(location)?null:Parsers.gson.fromJson(location,CurrentLocationVo.class);
        request.addParam("userProvinceId", locationVo1 == null ? "" : locationVo1.getProvinceId());
        request.addParam("userCityId", locationVo1 == null ? "" : locationVo1.getCityId());
        request.addParam("userDistrictId", locationVo1 == null ? "" : locationVo1.getDistrictId());
        request.addParam("selectedProvinceId", locationVo.getProvinceId());
        request.addParam("selectedCityId", locationVo.getCityId());
        request.addParam("selectedDistrictId", locationVo.getDistrictId());
        request.addParam("navId", classifyVo.getId());
        NetClient.request("https://svideo-api.alnolia.com/microDrama/getCarouselByDistrictId", request, new MCallback() {

            @Override
            public void success(String data) {
                ArrayList<ThousandCityPageVo> pageList = Parsers.getTHousandCityPageList(data);

                // A null or empty result hides the whole carousel; otherwise the pages are
                // replaced and the dot count reset.
                if (pageList != null && pageList.size() > 0) {
                    carouselContainer.setVisibility(View.VISIBLE);

                    carouselPages.clear();
                    carouselPages.addAll(pageList);
                    viewPager.getViewPager().getAdapter().notifyDataSetChanged();

                    dotIndicator.setDotCount(carouselPages.size());
                } else {
                    carouselContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadList(final boolean isRefresh){
        // A refresh restarts paging and bumps the generation; if a generation-3 request is still
        // in flight when the user refreshes to 4, its late response is ignored in success.
        if(isRefresh){pageIndex=0;listGeneration++;}
        final int generation=listGeneration;
        MReqeust request=new MReqeust();

        request.addParam("limit", 10);
        // Pages are 10 items each, so pageIndex 3 asks for items 30 to 39.
        request.addParam("offset",pageIndex*10);
        request.addParam("provinceId",locationVo.getProvinceId());
        request.addParam("cityId",locationVo.getCityId());
        request.addParam("districtId",locationVo.getDistrictId());
        request.addParam("navId",classifyVo.getId());
        request.addParam("navProperty",classifyVo.getNavProperty());
        request.addParam("listProperty",listProperty);
        request.addParam("deviceNo",registrationId);
        NetClient.request("https://svideo-api.alnolia.com/microvision/list/getByNavV2", request, new MCallback() {
            @Override
            public void onStart() {
                // pageIndex is still 0 when the first page is requested, so the list scrolls back
                // to the top.
                if(pageIndex==0){//只要数据重新加载,就滚动到最初位置
                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onFinshed() {
                // Stops both loading indicators and shows the empty view while movies holds
                // nothing.
                refreshLayout.setRefreshing(false);
                recyclerView.reset();
                emptyView.setVisibility(movies.size()==0?View.VISIBLE:View.GONE);
            }

            @Override
            public void success(String data) {
                // Drops a response that belongs to an older refresh.
                if(generation!=listGeneration){return;}
                ArrayList<MvPlayerInfo> mvPlayerInfoList = Parsers.getMvPlayerInfoList(data);
                // listProperty is taken from the response before the null check, so it changes
                // even when the list fails to parse.
                listProperty=Parsers.getListProperty(data);
                if (mvPlayerInfoList == null) {
                    return;
                }

                // Old rows are cleared only when the first page arrives, so they stay on screen
                // while a refresh is loading.
                if(pageIndex==0){movies.clear();}
                // loadPlayCounts matches ids against movies when its reply comes, updating the
                // same objects appended below.
                loadPlayCounts(mvPlayerInfoList);

                // An empty page turns off load-more, which ends paging until the next refresh.
                recyclerView.setLoadingMoreEnabled(mvPlayerInfoList.size() == 0 ? false : true);

                movies.addAll(mvPlayerInfoList);
                adapter.notifyDataSetChanged();

                // The page counter moves forward only after a page has been parsed and appended.
                pageIndex++;
            }
        });
    }


    //获取短视频列表播放次数
    private void loadPlayCounts(ArrayList<MvPlayerInfo> data){
        // Joins the ids with a comma after each one, for example "11,12,"; split later drops the
        // trailing empty piece and gives "11" and "12".
        StringBuilder buffer=new StringBuilder();
        for(MvPlayerInfo playerInfo:data){
            buffer.append(playerInfo.getMovieId()).append(",");
        }
        // An empty page sends no request.
        if(buffer.length()<1){return;}

        final String moviesIds=buffer.substring(0,buffer.length());

        MReqeust request=new MReqeust();
        request.addParam("moviesId",moviesIds);
        NetClient.request("https://paths-api.alnolia.com/ac/userplay/getPlayListBehavior", request, new MCallback() {

            @Override
            public void success(String data) {
                try {
                    JSONObject object=new JSONObject(data);
                    JSONObject dataObject=object.getJSONObject("data");

                    String[] id_names=moviesIds.split(",");
                    for(String name:id_names){
                        // An id missing from the reply gets a play count of 0.
                        JSONObject countObject=dataObject.optJSONObject(name);
                        int playCount=countObject==null?0:countObject.optInt("playCount",0);

                        // Matching is by id text across all of movies, so every row with that id
                        // gets the count.
                        for(MvPlayerInfo playerInfo:movies){
                            if(name.equals(String.valueOf(playerInfo.getMovieId()))){
                                playerInfo.setPlayCount(playCount);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 上报轮播图点击数
     */
    private void reportCarouselClick(int carouselId) {
        MReqeust request = new MReqeust();
        request.addParam("provinceId", locationVo.getProvinceId());
        request.addParam("cityId", locationVo.getCityId());
        request.addParam("districtId", locationVo.getDistrictId());
        // The user id is sent only for a logged-in user.
        if (UserManager.getInstance().isLogin())
            request.addParam("userId", request.getUserId());
        request.addParam("carouselId", carouselId);

        // No callback is passed, so the reply is not used.
        NetClient.request("https://svideo-api.alnolia.com/carousel/click", request, null);
    }

    /**
     * 轮播图点击事件，并上报数据
     */
    private void onCarouselClick(ThousandCityPageVo carouselPageVo) {
        // The click is reported before any navigation, whatever the data type; types other than
        // "1" and "0" are only reported.
        reportCarouselClick(carouselPageVo.getId());

        String dataType = carouselPageVo.getDataType();
        if ("1".equals(dataType)) {
            // Integer.parseInt throws NumberFormatException if dataId is not a number.
            MicroActListActivity.start(getContext(), Integer.parseInt(carouselPageVo.getDataId()));
        } else if ("0".equals(dataType)) {
            String clickUrl = carouselPageVo.getClickUrl();
            // Addresses ending in "activity" need login; for a logged-in user, three header values
            // from the request builder are appended as query parameters.
            if (clickUrl.endsWith("activity")) {
                UserManager userManager = UserManager.getInstance();
                if (userManager == null || !userManager.isLogin()) {
                    getContext().startActivity(new Intent(getContext(), UserActivity.class));
                    return;
                } else {
                    MReqeust request = new MReqeust();

                    Headers headers = request.getBuilder();
                    clickUrl = clickUrl + "?ticket=" + headers.get("ticket") + "&userid=" + headers.get("userid") + "&sessionid=" + headers.get("sessionid");
                }
            }

            // The address opens in a toolbar activity that hosts BaseWebFragment with an empty
            // title.
            Intent intent = new Intent(getContext(), KankanToolbarFragmentActivity.class);
            intent.putExtra("request_web_url", clickUrl);
            intent.putExtra("web_title", "");
            intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
            startActivity(intent);
        }
    }
}
