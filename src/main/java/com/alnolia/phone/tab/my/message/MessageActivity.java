/*
 * Hosts four message tabs in a ViewPager, each page a MesssageListFragment created from its
 * position, with a tab strip bound to the same pager and titles. The opening tab comes from the
 * "start_act_data" intent extra and defaults to 0. Every onResume requests unread counts and shows
 * a dot on each tab whose count is above zero. Selecting a tab clears its dot, except for index 3,
 * whose dot stays until a later count reply clears it. The tab views are addressed by index, so
 * the title order, the count fields and the fragment positions must stay aligned.
 */
package com.alnolia.phone.tab.my.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cnet.RequestSender;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MsgTypeCount;
import com.alnolia.phone.interfaces.MyPagerListener;
import com.alnolia.phone.widget.TableTwoLayout;
import com.alnolia.phone.widget.UnMsgTextView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class MessageActivity extends KankanToolbarActivity {

    private ViewPager viewPager;
    private TableTwoLayout tabLayout;
    /**
     * The order fixes each tab's index: the fragment maps the index to a message type, and
     * loadUnreadCounts sets dots by the same indices.
     */
    private String[] titles = new String[]{"粉丝", "点赞", "评论@我", "系统"};
    private int startIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setupTabs();
    }

    /**
     * 添加tab
     */
    private void setupTabs() {
        // Used as-is without a range check, and defaults to 0 when the extra is absent.
        startIndex = getIntent().getIntExtra("start_act_data", 0);
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        tabLayout = findViewById(R.id.ttl_layout);
        tabLayout.setTextColor(0xff010101);
        tabLayout.setTextSelectColor(0xff010101);
        tabLayout.setBottomLineColor(0);
        tabLayout.setupWithViewPager(viewPager, titles);
        FragmentManager fm = getSupportFragmentManager();
        MessagePagerAdapter adapter = new MessagePagerAdapter(fm);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);

        setupListeners();
    }

    /**
     * 注册监听逻辑
     */
    private void setupListeners() {
        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //系统消息设置
        findViewById(R.id.iv_msg_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this, MessageSetActivity.class));
            }
        });

        viewPager.addOnPageChangeListener(new MyPagerListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 3 is left out, so its dot survives selection and changes only when fresh
                // counts arrive.
                if (position != 3) {
                    tabLayout.getTvList().get(position).setShowDot(false);
                }
            }
        });
    }

    /**
     * 获取未读消息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded on every resume, so dots reflect messages read on screens opened
        // from here.
        loadUnreadCounts();
    }

    /**
     * 获取未读消息数
     */
    private void loadUnreadCounts() {
        MReqeust request = new MReqeust();
        RequestSender.get("https://svideo-api.sample.example/microvision/message/unReadList" , request, new MCallback() {
            @Override
            public void success(String content) {
                MsgTypeCount typeCount = Parsers.getMsgTypeCount(content);
                if (typeCount != null) {
                    ArrayList<UnMsgTextView> views = tabLayout.getTvList();
                    // Indices 0 to 3 rely on the tab strip having created one text view per title.
                    views.get(0).setShowDot(typeCount.getFollow() > 0);
                    views.get(1).setShowDot(typeCount.getLike() > 0);
                    views.get(2).setShowDot(typeCount.getCommentAndAt() > 0);
                    views.get(3).setShowDot(typeCount.getSystem() > 0);
                }
            }
        });
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter when it has no fragment yet for a position; the
            // position, not a message type, is passed, and the fragment converts it.
            return MesssageListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
