/*
 * Shows one category of messages as a paged, pull-to-refresh list. The pager position in the
 * arguments maps to a message type (0 to 2, 1 to 3, 2 to 4, anything else to 1), which picks the
 * adapter and is sent with every list request. loadMessages fetches ten at a time, using a page
 * counter and a generation counter so a reply started before the latest refresh is ignored. The
 * adapters get this fragment as click listener: an avatar opens the sender's user page, and a row
 * opens the system message detail for type 1 or, for types 3 and 4, checks that the video still
 * exists before opening it.
 */
package com.alnolia.phone.tab.my.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MessageVo;
import com.alnolia.phone.tab.microvideo.MicroUserInfoActivity;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.tab.my.message.adapter.MessageListAdapter;
import com.alnolia.phone.tab.my.message.adapter.SystemMessageAdapter;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.UIUtil;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MesssageListFragment extends Fragment implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Shared by reference with the adapter; view tags hold positions into this list, and it is
     * changed in place.
     */
    private ArrayList<MessageVo> messages = new ArrayList<>();
    private int page = 0;
    /**
     * Incremented on each refresh; a reply is applied only if the value captured when it was sent
     * still matches.
     */
    private int loadGeneration = 0;
    /**
     * 请求的消息类型
     * 1系统消息 2粉丝 3点赞 4评论
     */
    private int messageType;

    /**
     * Stores the pager position, not the message type, under "start_act_data"; parseArguments
     * converts it.
     */
    public static MesssageListFragment newInstance(int type) {
        MesssageListFragment fragment = new MesssageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("start_act_data", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messsage_list, container, false);
        parseArguments();
        initViews(view);
        // Runs on every onCreateView, so a recreated view starts again from offset 0.
        loadFirstPage();
        return view;
    }

    private void parseArguments() {
        int pos = getArguments().getInt("start_act_data");
        if (pos == 0) {
            //粉丝
            messageType = 2;
        } else if (pos == 1) {
            //点赞
            messageType = 3;
        } else if (pos == 2) {
            //评论
            messageType = 4;
        } else {
            //系统消息
            messageType = 1;
        }
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.xrv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // System messages (type 1) use SystemMessageAdapter. Fans, likes and comments use
        // MessageListAdapter.
        if (messageType == 1) {
            adapter = new SystemMessageAdapter(this, messages);
        } else {
            adapter = new MessageListAdapter(this, messages, messageType);
        }
        recyclerView.setAdapter(adapter);
        bindLoadingListener();
    }

    private void bindLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMessages(true);
            }

            @Override
            public void onLoadMore() {
                loadMessages(false);
            }
        });
    }

    private void loadFirstPage() {
        loadMessages(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.civ_view:
                //用户头像
                int pos = (int) view.getTag();
                MessageVo messageVo = messages.get(pos);
                MicroUserInfoActivity.start(getActivity(), messageVo.getFromMicrovisionUserId());
                break;

            case R.id.ll_layout:
                //跳转微视或者系统消息页面
                int position = (int) view.getTag();
                MessageVo msg = messages.get(position);
                if (messageType == 1) {
                    openSystemMessage(msg);
                } else if (messageType == 4 || messageType == 3) {
                    checkMovieAvailable(msg);
                }
                break;
        }
    }


    /**
     * 检查视频是否仍可播放
     */
    private void checkMovieAvailable(final MessageVo msg) {

        MReqeust request = new MReqeust();
        request.addParam("movieSetId", msg.getSetId());
        RequestSender.get("https://svideo-api.sample.example/microvision/movieSetIsAvailable" , request, new MCallback() {
            @Override
            public void success(String content) {
                String available = Parsers.getString(content);
                // Any reply other than "1", including an empty one, counts as unavailable; the
                // first message with the same id gets its image set to the string "null" and the
                // list is redrawn.
                if (UIUtil.isEmpty(available) || !"1".equals(available)) {
                    KKToast.showText("视频已消失", 0);
                    for (int i = 0; i < messages.size(); i++) {
                        MessageVo vo = messages.get(i);
                        if (vo.getId() == msg.getId()) {
                            vo.setSetImg("null");
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    //打开微视页面
                    openMicroVideo(msg);
                }
            }
        });
    }

    /**
     * 浏览系统消息
     */
    private void openSystemMessage(MessageVo vo) {
        // Status is set to 1 locally so the row redraws as read at once; the detail screen posts
        // the read status to the server.
        vo.setStatus(1);
        adapter.notifyDataSetChanged();
        SystemMsgDetailActivity.start(this, vo);
    }

    /**
     * 跳转微视
     */
    private void openMicroVideo(MessageVo msg) {
        IdInfo idInfo = new IdInfo(0, false);
        idInfo.setNoMoreTip("没有更多视频了");
        ArrayList<SimpleMvInfo> dataList = new ArrayList<>();
        SimpleMvInfo mvInfo = new SimpleMvInfo();
        mvInfo.setMovieId(msg.getProductId());
        mvInfo.setEpisodeID(msg.getSetId());
        mvInfo.setMovieName(msg.getMovieName());
        // Only comment messages (type 4) ask the player to open comments and pass the message's
        // ids along.
        if (messageType == 4) {
            mvInfo.setOpenComment(true);
            mvInfo.setMessageType(msg.getMessageType());
            mvInfo.setMessageDataId(msg.getDataId());
            mvInfo.setMessageId(msg.getId());
        }
        // For likes and comments, every loaded message is marked with status 1, not only the
        // tapped one.
        if (messageType == 3 || messageType == 4) {
            for (MessageVo vo : messages) {
                vo.setStatus(1);
            }
            adapter.notifyDataSetChanged();
        }
        dataList.add(mvInfo);
        idInfo.setSiList(dataList);
        idInfo.setJumpType(3);
        MicroVideoActivity.start(getActivity(), idInfo);
    }

    /**
     * 加载消息
     */
    private void loadMessages(final boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            loadGeneration++;
        }
        final int generation = loadGeneration;
        // The page and generation are captured at send time because the fields can change before
        // the reply arrives.
        final int requestPage = page;
        MReqeust request = new MReqeust();
        request.addParam("type", messageType);
        request.addParam("offset", page * 10);
        request.addParam("limit", 10);
        RequestSender.get("https://svideo-api.sample.example/microvision/message/list" , request, new MCallback() {

            @Override
            public void success(String content) {
                ArrayList<MessageVo> messageVos = Parsers.getMessages(content);
                // A reply to a load started before the latest refresh is dropped.
                if (messageVos != null && generation == loadGeneration) {
                    // The first page's response replaces the list.
                    if (requestPage == 0) {
                        messages.clear();
                    }
                    messages.addAll(messageVos);
                    adapter.notifyDataSetChanged();
                    // Load-more stays on only after a full page of 10; for example, 4 items
                    // disable it.
                    recyclerView.setLoadingMoreEnabled(messageVos.size() == 10);
                    // Advanced only when a reply was applied, so a skipped reply leaves the next
                    // load-more at the same offset.
                    page++;
                }
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                if (isRefresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }
}
