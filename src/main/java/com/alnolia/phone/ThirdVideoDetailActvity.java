/*
 * Shows the detail screen for one aggregated video item, with its cover, summary, play sources,
 * episode list and a rotating set of other titles. start() passes a serialized LsBean; onCreate
 * reads it, binds the views and calls loadDetail, which requests the detail and, on first load,
 * the list of other titles. A successful detail response fills the header and hands its sites to
 * updateSites, which keeps the usable ones, selects the first and requests that site's episodes.
 * The episode list is one shared list that the inline adapter, the popup adapter and the click
 * handlers all read, so it is only ever changed in place. Picking another title reloads the detail
 * for it but keeps the current list of other titles.
 */
package com.alnolia.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.Polymerization;
import com.alnolia.phone.data.request.vos.PolymerizeDetail;
import com.alnolia.phone.tab.thirdvideo.adapter.EpisodeAdapter;
import com.alnolia.phone.tab.thirdvideo.adapter.EpisodePopupAdapter;
import com.alnolia.phone.tab.thirdvideo.adapter.OtherPolymerizeAdapter;
import com.alnolia.phone.tab.thirdvideo.adapter.SiteAdapter;
import com.alnolia.phone.tab.thirdvideo.ui.PolymerizePlayActivity;
import com.alnolia.phone.util.ScreenUtil;
import com.alnolia.phone.util.UIUtil;
import com.alnolia.phone.widget.MyGridView;
import com.alnolia.phone.widget.ScaleFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThirdVideoDetailActvity extends KankanToolbarActivity implements View.OnClickListener {

    private ImageView coverTwoImage;
    private ImageView playButton, coverImage;
    private TextView infoView, nameView;
    private OtherPolymerizeAdapter otherAdapter;
    private ScrollView scrollView;
    private SiteAdapter siteAdapter;
    /**
     * Holds whichever popup, info or episodes, was created last; the close button in either popup
     * dismisses this one.
     */
    private PopupWindow popupWindow;
    private EpisodePopupAdapter popupEpisodeAdapter;
    /**
     * The last parsed detail response; null until one arrives or after a response that fails to
     * parse, and the play and episode clicks do nothing while it is null.
     */
    private PolymerizeDetail detail;
    private EpisodeAdapter episodeAdapter;
    private ScaleFrameLayout contentFrame;
    /**
     * Shared with both episode adapters and filled by clear and addAll, so every adapter keeps
     * seeing the same list object.
     */
    private ArrayList<PolymerizeDetail.VosBean> episodeList = new ArrayList<PolymerizeDetail.VosBean>();
    /**
     * Shared with siteAdapter and refilled in place by updateSites.
     */
    private ArrayList<PolymerizeDetail.SitesBean> siteList = new ArrayList<PolymerizeDetail.SitesBean>();
    private RecyclerView episodeRecycler;
    private LinearLayout changeSourceLayout, otherContainer;
    private ImageView sourceImage, sourceToggleIcon;
    private MyGridView sourceGrid;
    private View episodeContainer;
    /**
     * The three groups are subList views over allItems, recomputed by splitEpisodes on each
     * response for other titles.
     */
    private List<Polymerization.LsBean> allItems, firstGroup, secondGroup, thirdGroup;
    /**
     * detailId starts as the item's id and is replaced by the id in the detail response, which is
     * the id sent with episode requests; jumpId selects the detail endpoint; groupIndex is the
     * other-titles group now shown, from 0 to 2.
     */
    private int detailId, jumpId, groupIndex = 0;
    private Polymerization.LsBean selectedItem;

    /**
     * Launches the screen for one item; the item is sent as a Serializable under "start_act_data"
     * and read back by readIntentData.
     */
    public static void start(Context context, Polymerization.LsBean entity) {
        Intent intent = new Intent(context, ThirdVideoDetailActvity.class);
        intent.putExtra("start_act_data", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_video_detail_actvity);
        readIntentData();
        initViews();
        loadDetail(true);
    }

    /* 逻辑方法 */

    /**
     * 获取启动数据
     */
    private void readIntentData() {
        // The extra may be absent, leaving selectedItem null, in which case loadDetail sends no
        // requests.
        selectedItem = (Polymerization.LsBean) getIntent().getSerializableExtra("start_act_data");
    }

    private void initViews() {
        //初始化id
        scrollView = (ScrollView) findViewById(R.id.sv_view);
        playButton = (ImageView) findViewById(R.id.iv_start);
        nameView = (TextView) findViewById(R.id.tv_name);
        infoView = (TextView) findViewById(R.id.tv_p_t_p);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        coverTwoImage = (ImageView) findViewById(R.id.iv_cover_two);
        contentFrame = (ScaleFrameLayout) findViewById(R.id.sfl_layout);
        otherContainer = (LinearLayout) findViewById(R.id.ll_other);
        changeSourceLayout = (LinearLayout) findViewById(R.id.ll_change_source);
        sourceImage = (ImageView) findViewById(R.id.iv_play_source);
        sourceToggleIcon = (ImageView) findViewById(R.id.iv_source_open_off);
        sourceGrid = (MyGridView) findViewById(R.id.mgv_source);
        //初始化片源
        siteAdapter = new SiteAdapter(siteList);
        sourceGrid.setAdapter(siteAdapter);
        //初始化选集
        episodeContainer = findViewById(R.id.fl_episodes);
        episodeRecycler = (RecyclerView) findViewById(R.id.rv_episode);
        // The inline episode row scrolls horizontally, unlike the five-column grid in the episode
        // popup.
        episodeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodeAdapter = new EpisodeAdapter(this, episodeList);
        episodeRecycler.setAdapter(episodeAdapter);
        //初始化其他视频
        MyGridView otherPolymerizeList = (MyGridView) findViewById(R.id.mgv_view);
        otherAdapter = new OtherPolymerizeAdapter(this);
        otherPolymerizeList.setAdapter(otherAdapter);
        //初始化点击事件
        bindListeners();

    }

    /**
     * reloadOther is true only for the first load; switching to another title passes false so the
     * list of other titles stays put.
     */
    private void loadDetail(boolean reloadOther) {
        if (selectedItem != null) {
            detailId = selectedItem.getId();
            jumpId = selectedItem.getJumpID();
            requestDetail();
            if (reloadOther) {
                requestOtherPolymerize(selectedItem.getTEnName());
            }
        }
    }

    private void bindListeners() {
        changeSourceLayout.setOnClickListener(this);
        findViewById(R.id.tv_info).setOnClickListener(this);
        findViewById(R.id.tv_episodes).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_start).setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);
        sourceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes siteList directly, so the grid must show exactly
                // siteList's entries in order.
                PolymerizeDetail.SitesBean siteInfo = siteList.get(position);
                //加载图片
                String logoUrl = siteInfo.getPicture();
                ImageLoader.getInstance().displayImage(logoUrl, sourceImage);
                //加载数据
                String site = siteInfo.getSite();
                // Changing the source only shows the new logo and reloads episodes for the current
                // detailId; the detail itself is not requested again.
                requestEpisodes(detailId, site);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_start:
                // The play button starts the first episode, and only once a detail has loaded and
                // at least one episode is present; it also marks that episode as selected in the
                // inline row.
                if (detail != null && episodeList != null && episodeList.size() > 0) {
                    PolymerizeDetail.VosBean vosBean = episodeList.get(0);
                    episodeAdapter.setSelectedPosition(0);
                    episodeAdapter.notifyDataSetChanged();
                    //播放影片
                    PolymerizePlayActivity.start(this, vosBean.getLink(), detail.getName());

                }
                break;
            case R.id.tv_info:
                showInfoPopup();
                break;
            case R.id.ll_change_source:
                int visibility = sourceGrid.getVisibility();
                // The icon is chosen from the old visibility: a grid that was visible is hidden
                // and gets the "off" icon.
                sourceGrid.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                sourceToggleIcon.setImageResource(visibility == View.VISIBLE ?
                        R.drawable.icon_third_video_play_source_off : R.drawable.icon_third_video_play_source_open);
                break;
            case R.id.tv_episodes:
                showEpisodePopup();
                break;
            case R.id.tv_change:
                //轮流切换3组
                groupIndex++;
                if (groupIndex == 3) {
                    groupIndex = 0;
                }
                showEpisodeGroup(groupIndex);
                break;
            case R.id.tv_episode_btn:
                //点击选集
                if (detail == null) {
                    break;
                }
                // The clicked view's tag has to hold an Integer position into episodeList;
                // unboxing a missing tag would throw.
                int postion = (int) v.getTag();
                PolymerizeDetail.VosBean vosBean = episodeList.get(postion);
                episodeAdapter.setSelectedPosition(postion);
                episodeAdapter.notifyDataSetChanged();
                //播放影片
                PolymerizePlayActivity.start(this, vosBean.getLink(), detail.getName());
                break;
            case R.id.ll_other_p:
                //其他好剧
                selectedItem = (Polymerization.LsBean) v.getTag();
                selectedItem.setJumpID(1);
                loadDetail(false);
                // Scrolls back to the top so the refreshed header is visible.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.tv_episode_btn_pop:
                //点击选集
                if (detail == null) {
                    break;
                }
                // Same as the inline episode click, except that the popup stays open and the
                // selection shows in the inline row.
                int postion2 = (int) v.getTag();
                PolymerizeDetail.VosBean vosBean2 = episodeList.get(postion2);
                episodeAdapter.setSelectedPosition(postion2);
                episodeAdapter.notifyDataSetChanged();
                //播放影片
                PolymerizePlayActivity.start(this, vosBean2.getLink(), detail.getName());

                break;
            case R.id.iv_close:
                //关闭弹框
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

        }
    }

    //展示简介
    private void showInfoPopup() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_third_video_info_pop, null);
        int location[] = new int[2];
        contentFrame.getLocationOnScreen(location);
        // The bottom edge of the cover frame on screen. With the frame's top at 200 and height 600
        // this gives 800, and on a 2000-pixel screen the popup below it is 1200 tall.
        int coverLocation = location[1] + contentFrame.getHeight();
        int screenHeight = ScreenUtil.getScreenHeight();

        popView.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView name = (TextView) popView.findViewById(R.id.tv_name);
        TextView info = (TextView) popView.findViewById(R.id.tv_info);
        TextView directo = (TextView) popView.findViewById(R.id.tv_directo);
        TextView performer = (TextView) popView.findViewById(R.id.tv_performer);
        TextView year = (TextView) popView.findViewById(R.id.tv_year);
        TextView desc = (TextView) popView.findViewById(R.id.tv_desc);

        // Without a loaded detail no popup is created, so the tap does nothing.
        if (null != detail) {
            //填充数据
            String dramaName = detail.getName();
            if (!UIUtil.isEmpty(dramaName)) {
                name.setText(dramaName);
            }

            String dramaInfo = buildInfoText();
            info.setText(dramaInfo);
            directo.setText(textOf(detail.getRegisseur()));
            performer.setText(textOf(detail.getActor()));
            year.setText(textOf(detail.getVintage()));
            desc.setText(UIUtil.replaceP(detail.getSynopsis()));

            //弹窗显示在封面下方
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, screenHeight - coverLocation, true);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAsDropDown(contentFrame);
        }

    }

    private String textOf(Object value) {
        // Turns null into an empty string so that setText never shows the word "null".
        return value == null ? "" : String.valueOf(value);
    }

    //展示选集
    private void showEpisodePopup() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_third_episodes_info_pop, null);
        int location[] = new int[2];
        contentFrame.getLocationOnScreen(location);
        int coverLocation = location[1];
        // Uses the same height arithmetic as the info popup so the popup fills the space below the
        // cover; unlike the info popup it opens even when no detail has loaded.
        int episodeLocation = coverLocation + contentFrame.getHeight();
        int screenHeight = ScreenUtil.getScreenHeight();

        popView.findViewById(R.id.iv_close).setOnClickListener(this);

        RecyclerView episodeReycler = (RecyclerView) popView.findViewById(R.id.rv_episode_pop);
        episodeReycler.setLayoutManager(new GridLayoutManager(this, 5));
        // A new popup adapter is made each time over the shared episodeList, so it always lists
        // the current episodes.
        popupEpisodeAdapter = new EpisodePopupAdapter(this, episodeList);
        episodeReycler.setAdapter(popupEpisodeAdapter);
        //弹窗显示在封面下方
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, screenHeight - episodeLocation, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(contentFrame);
    }

    //拆成3组
    public void splitEpisodes() {
        // Integer division gives the first two groups size/3 items each, and the third group takes
        // the rest. With 7 items that is 2, 2 and 3; with 1 or 2 items the first two groups are
        // empty and the third holds everything. allItems must not be null.
        int group = allItems.size() / 3;
        firstGroup = allItems.subList(0, group);
        secondGroup = allItems.subList(group, group * 2);
        thirdGroup = allItems.subList(group * 2, allItems.size());
    }

    //按顺序展示
    private void showEpisodeGroup(int index) {
        // An index outside 0 to 2 leaves the adapter's data unchanged.
        if (index == 0) {
            otherAdapter.setData(firstGroup);
        } else if (index == 1) {
            otherAdapter.setData(secondGroup);
        } else if (index == 2) {
            otherAdapter.setData(thirdGroup);
        }
    }

    /* 请求方法 */

    /**
     * 加载详细数据
     */
    private void requestDetail() {
        MReqeust req = new MReqeust();
        String url;
        //jumpId: 1为contentId 2为movieId
        if (jumpId == 1) {
            req.addParam("contentId", detailId);
            url = "http://search-api.videoapp.example/content/contentDetailContentId";
        } else if (jumpId == 2) {
            req.addParam("movieId", detailId);
            url = "http://search-api.videoapp.example/content/contentDetailMovieId";
        } else {
            //其他来源,不处理
            return;
        }
        RequestSender.request(url, req, new MCallback() {
            @Override
            public void success(String responseStr) {
                // The field is overwritten even when parsing returns null, which leaves the header
                // unchanged but disables playback and episode clicks.
                detail = Parsers.getPolymerizeDetail(responseStr);
                if (null != detail) {
                    //保存传递
                    detailId = detail.getId();

                    String dramaName = detail.getName();
                    if (!UIUtil.isEmpty(dramaName)) {
                        nameView.setText(dramaName);
                    }
                    //加载简介
                    String dramaInfo = buildInfoText();
                    infoView.setText(dramaInfo);
                    //加载图片 coverTwoImage直接复用封面图片
                    ImageLoader.getInstance().displayImage(detail.getCover(), coverImage);
                    // The second cover view is given the same image as the first.
                    ImageLoader.getInstance().displayImage(detail.getCover(), coverTwoImage);
                    //更新片源
                    updateSites(detail.getSites());
                }
            }

        });
    }

    private String buildInfoText() {
        String dramaInfo = "";
        if (null != detail) {
            String dramaScore = detail.getGrade();
            if (!UIUtil.isEmpty(dramaScore)) {
                // Segments are joined with " · ", starting from the grade plus "分". A grade of
                // "8.5", an empty area and a classify of "Drama" give "8.5分 · Drama". When the
                // grade is empty but later fields exist, the text begins with the separator.
                String score = dramaScore + "分";
                dramaInfo = score;
            }
            String dramaArea = detail.getArea();
            if (!UIUtil.isEmpty(dramaArea)) {
                dramaInfo += " · " + dramaArea;
            }
            String dramaVintage = detail.getVintage();
            if (!UIUtil.isEmpty(dramaVintage)) {
                dramaInfo += " · " + dramaVintage;
            }

            String dramaClassify = detail.getClassify();
            if (!UIUtil.isEmpty(dramaClassify)) {
                dramaInfo += " · " + dramaClassify;
            }
        }

        return dramaInfo;
    }

    /**
     * 更新片源列表
     */
    private void updateSites(List<PolymerizeDetail.SitesBean> l) {
        // Visibility is set once from the raw list and set again after filtering, because
        // filtering can empty it.
        playButton.setVisibility(l != null && l.size() > 0 ? View.VISIBLE : View.GONE);
        if (l != null && l.size() > 0) {
            Iterator<PolymerizeDetail.SitesBean> iterator = l.iterator();
            //过滤ttkk片源
            while (iterator.hasNext()) {
                PolymerizeDetail.SitesBean sitesBean = iterator.next();
                if ("ttkk".equals(sitesBean.getSite())) {
                    iterator.remove();
                }
            }
            // If filtering leaves nothing, only the play button is hidden; the source row,
            // siteList and the episode list keep their earlier state.
            playButton.setVisibility(l.size() > 0 ? View.VISIBLE : View.GONE);
            //更新本地数据
            if (l.size() > 0) {
                //加载片源列表
                PolymerizeDetail.SitesBean sitesBean = l.get(0);
                String picurl = sitesBean.getPicture();
                String site = sitesBean.getSite();
                //加载图片
                ImageLoader.getInstance().displayImage(picurl, sourceImage);
                //更新数据
                changeSourceLayout.setVisibility(View.VISIBLE);
                siteList.clear();
                siteList.addAll(l);
                siteAdapter.notifyDataSetChanged();

                //加载选集剧集信息
                requestEpisodes(detailId, site);
            }
        } else {
            changeSourceLayout.setVisibility(View.GONE);
            sourceGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 加载选集
     */
    private void requestEpisodes(int dramaId, String site) {
        MReqeust req = new MReqeust();
        req.addParam("id", dramaId);
        req.addParam("site", site);
        RequestSender.request("http://search-api.videoapp.example/content/getSubInfoBySite", req, new MCallback() {
            @Override
            public void success(String responseStr) {
                //解析数据
                ArrayList<PolymerizeDetail.VosBean> episodes = Parsers.getPolymerizeEpisdesList(responseStr);
                // A null parse result keeps the previous episodes, but the visibility below is
                // still worked out again from them.
                if (null != episodes) {
                    episodeList.clear();
                    episodeList.addAll(episodes);
                    episodeAdapter.notifyDataSetChanged();
                    // Each new episode list resets the selection and the scroll to the first
                    // episode.
                    episodeAdapter.setSelectedPosition(0);
                    episodeRecycler.scrollToPosition(0);
                }
                // The episode row appears only when there is more than one episode; a single
                // episode is reached through the play button.
                episodeRecycler.setVisibility(episodeList.size() > 1 ? View.VISIBLE : View.GONE);
                episodeContainer.setVisibility(episodeList.size() > 1 ? View.VISIBLE : View.GONE);

            }
        });
    }

    /**
     * 加载其他系列
     */
    private void requestOtherPolymerize(String tEnName) {
        MReqeust req = new MReqeust();
        // The item's tEnName value is sent as the "cnName" parameter.
        req.addParam("cnName", tEnName);
        RequestSender.request("https://svideo-api.videoapp.example/content/queryTemplateContentByTemplateCnNameDetails", req, new MCallback() {
            @Override
            public void success(String responseStr) {
                ArrayList<Polymerization> list = Parsers.getOtherPolymerizeList(responseStr);
                if (null != list && list.size() > 0) {
                    //读取ls
                    Polymerization polymerization = list.get(0);
                    if (null != polymerization) {
                        allItems = polymerization.getLs();
                        if (allItems != null && allItems.size() > 0) {
                            //分成3组
                            splitEpisodes();
                            //默认展示第一组
                            showEpisodeGroup(0);
                            otherContainer.setVisibility(View.VISIBLE);
                        } else {
                            otherContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    otherContainer.setVisibility(View.GONE);
                }
            }

        });
    }
}
