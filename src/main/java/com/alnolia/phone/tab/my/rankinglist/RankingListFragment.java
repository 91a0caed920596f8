/*
 * Shows one paged ranking list in an XRecyclerView, chosen by the type argument (0, 1 or 2), with
 * a top-three header and a line giving the user's own position. newInstance stores the type in the
 * arguments, onCreate reads it, and onCreateView builds the views and then starts a refresh.
 * loadRankList fetches ten entries per page. pageIndex counts the pages accepted so far, and
 * loadGeneration lets a refresh invalidate replies still in flight. A refresh also asks for the
 * user's position through loadMyRank unless the position bar was closed, and the first page of
 * each refresh fills the header through fillTopThree.
 */
package com.alnolia.phone.tab.my.rankinglist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.KankanToolbarFragment;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.RankInfoVo;
import com.alnolia.phone.image.ImageLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class RankingListFragment extends KankanToolbarFragment implements View.OnClickListener {
    public static final String TYPE_KEY = "type";

    private XRecyclerView recyclerView;
    private TextView nameOne, nameTwo, nameThree, valueOne, valueTwo, valueThree, myRankText;
    private CircleImageView avatarOne, avatarTwo, avatarThree;
    /**
     * Backs the adapter and survives view recreation; a first-page reply clears it before
     * appending.
     */
    private ArrayList<RankInfoVo> rankList = new ArrayList<RankInfoVo>();
    private RankInfoAdapter adapter;
    private int rankType;
    private LinearLayout rankContainer;
    private ImageView closeButton;

    /**
     * Number of pages already appended; the next request asks for offset pageIndex * 10.
     */
    private int pageIndex = 0;
    /**
     * Raised on every refresh. Each request remembers the value it started with, and replies whose
     * value no longer matches are ignored.
     */
    private int loadGeneration = 0;
    private View headerView;

    public static RankingListFragment newInstance(int type) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rankType = getArguments().getInt(TYPE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        initViews(view);
        // Each newly built view starts with a refresh, which resets paging and reloads page 0.
        refreshData();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrv_view);
        myRankText = (TextView) view.findViewById(R.id.tv_me_ranking);
        rankContainer = (LinearLayout) view.findViewById(R.id.ll_one);
        closeButton = (ImageView) view.findViewById(R.id.iv_close_my);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        View rvHead = LayoutInflater.from(getContext()).inflate(R.layout.layout_ranking_list_head, recyclerView, false);
        headerView = rvHead.findViewById(R.id.rl_toubuju);
        recyclerView.addHeaderView(rvHead);
        // Load-more stays off until a reply returns a full page of ten entries.
        recyclerView.setLoadingMoreEnabled(false);
        TextView rankingType = (TextView) rvHead.findViewById(R.id.tv_type);
        bindTopViews(rvHead);
        adapter = new RankInfoAdapter(rankList);
        recyclerView.setAdapter(adapter);

        // The header's value label depends on the type; any type other than 0 or 1 gets the third
        // label.
        if (rankType == 0) {
            rankingType.setText("收入");
        } else if (rankType == 1) {
            rankingType.setText("徒弟数量");
        } else {
            rankingType.setText("勋章数");
        }

        setListeners();
    }

    private void bindTopViews(View parent) {
        nameOne = (TextView) parent.findViewById(R.id.tv_name_one);
        nameTwo = (TextView) parent.findViewById(R.id.tv_name_two);
        nameThree = (TextView) parent.findViewById(R.id.tv_name_three);

        valueOne = (TextView) parent.findViewById(R.id.tv_value_one);
        valueTwo = (TextView) parent.findViewById(R.id.tv_value_two);
        valueThree = (TextView) parent.findViewById(R.id.tv_value_three);

        avatarOne = (CircleImageView) parent.findViewById(R.id.civ_one);
        avatarTwo = (CircleImageView) parent.findViewById(R.id.civ_two);
        avatarThree = (CircleImageView) parent.findViewById(R.id.civ_three);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRankList(true);
            }

            @Override
            public void onLoadMore() {
                loadRankList(false);
            }
        });
    }

    private void refreshData() {
        loadRankList(true);
    }

    private void loadRankList(final boolean isClearAll) {
        // A refresh restarts at page 0 and raises the generation before it is captured below, so
        // replies to any earlier load are dropped.
        if (isClearAll) {
            pageIndex = 0;
            loadGeneration++;
            loadMyRank();
        }
        final int generation = loadGeneration;
        // The page is captured now because pageIndex may change before the reply arrives. For
        // example, pageIndex 2 sends offset 20 and limit 10.
        final int requestPage = pageIndex;
        MReqeust m = new MReqeust();
        // The server's type is one higher than the page type, so page 0 asks for type 1.
        m.addParam("type", rankType + 1);
        m.addParam("offset", pageIndex * 10);
        m.addParam("limit", 10);
        RequestSender.send("https://plus-api.video.example/user/ranking/getRankList", m, new MCallback() {
            @Override
            public void success(String result) {
                final ArrayList<RankInfoVo> list = Parsers.getRankInfoList(result);
                // A reply to a load started before the latest refresh is dropped.
                if (list != null && generation == loadGeneration) {
                    //第一页
                    if (requestPage == 0) {
                        // Only a reply to page 0 replaces the list and refills the header; later
                        // pages just append.
                        rankList.clear();
                        //头部前三名
                        fillTopThree(list);
                    }
                    // A full page of ten means more may follow, while a page of, say, seven
                    // entries turns load-more off.
                    recyclerView.setLoadingMoreEnabled(list.size() == 10);
                    rankList.addAll(list);
                    adapter.notifyDataChanged();
                    // The page counter advances only for accepted replies, so a dropped or
                    // unparsable reply leaves the next request at the same offset.
                    pageIndex++;
                }
                // Both spinners stop even for dropped or null replies: refreshComplete runs only
                // when this load was a refresh, and loadMoreComplete runs every time.
                if (isClearAll) {
                    recyclerView.refreshComplete();
                }
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadMyRank() {
        // Once the user has closed the bar through iv_close_my, refreshes stop asking for the
        // position.
        if (rankContainer.getVisibility() == View.VISIBLE) {
            MReqeust m = new MReqeust();
            m.addParam("type", rankType + 1);
            RequestSender.send("https://plus-api.video.example/user/ranking/getRankingPosition", m, new MCallback() {
                @Override
                public void success(String result) {
                    int ranking = Parsers.getMyRankInfo(result);
                    // Positions outside 1 to 99 get the 99+ text, so 0 and 150 both show 99+,
                    // while 42 is shown as 42.
                    if (ranking < 1 || ranking > 99) {
                        myRankText.setText("我的排名 99+ 名 继续努力分享赚钱！");
                    } else {
                        myRankText.setText("我的排名 " + ranking + " 名 继续努力分享赚钱！");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_my:
                rankContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only type 0 shows the header; other types hide it. Each slot is filled only if the list has
     * that many entries, so with two entries the third slot keeps its earlier text and image.
     * These entries also stay in rankList, so the top three appear in both the header and the
     * list.
     */
    private void fillTopThree(ArrayList<RankInfoVo> list) {
        if (rankType == 0) {
            headerView.setVisibility(View.VISIBLE);
            if (list.size() > 0) {
                RankInfoVo rankInfoVo = list.get(0);
                nameOne.setText(rankInfoVo.getUserName());
                ImageLoader.getInstance().displayImage(rankInfoVo.getHeadPicUrl(), avatarOne);
                if (rankType == 0) {
                    // The income value is prefixed with "¥".
                    valueOne.setText(String.valueOf("¥" + rankInfoVo.getTotleIncome()));
                } else if (rankType == 1) {
                    valueOne.setText(String.valueOf(rankInfoVo.getSubUserCount()));
                } else if (rankType == 2) {
                    valueOne.setText(String.valueOf(rankInfoVo.getVoncherCount()));
                }
            }
            if (list.size() > 1) {
                RankInfoVo rankInfoVo = list.get(1);
                nameTwo.setText(rankInfoVo.getUserName());
                ImageLoader.getInstance().displayImage(rankInfoVo.getHeadPicUrl(), avatarTwo);
                if (rankType == 0) {
                    valueTwo.setText(String.valueOf("¥" + rankInfoVo.getTotleIncome()));
                } else if (rankType == 1) {
                    valueTwo.setText(String.valueOf(rankInfoVo.getSubUserCount()));
                } else if (rankType == 2) {
                    valueTwo.setText(String.valueOf(rankInfoVo.getVoncherCount()));
                }
            }
            if (list.size() > 2) {
                RankInfoVo rankInfoVo = list.get(2);
                nameThree.setText(rankInfoVo.getUserName());
                ImageLoader.getInstance().displayImage(rankInfoVo.getHeadPicUrl(), avatarThree);
                if (rankType == 0) {
                    valueThree.setText(String.valueOf("¥" + rankInfoVo.getTotleIncome()));
                } else if (rankType == 1) {
                    valueThree.setText(String.valueOf(rankInfoVo.getSubUserCount()));
                } else if (rankType == 2) {
                    valueThree.setText(String.valueOf(rankInfoVo.getVoncherCount()));
                }
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

}
