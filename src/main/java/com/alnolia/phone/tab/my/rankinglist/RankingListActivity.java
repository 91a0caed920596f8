/*
 * Shows three ranking pages in a ViewPager under a tab strip and offers two sharing buttons.
 * initViews links the tabs to the pager and attaches an adapter that turns each page position into
 * a RankingListFragment type. It then opens the page named by the "page" intent extra. Clicks go
 * through onClick: the back icon finishes the activity, and either share view calls shareRevenue.
 * That method fetches the share data, downloads its image as bytes and only then hands everything
 * to ShareUtil.
 */
package com.alnolia.phone.tab.my.rankinglist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cnet.RequestSender;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.WeixinShareProfitVO;
import com.alnolia.phone.image.ImageLoader;
import com.alnolia.phone.util.ShareUtil;
import com.alnolia.phone.widget.TableTwoLayout;
import com.xiangchao.kankan.R;

public class RankingListActivity extends KankanToolbarActivity implements View.OnClickListener {
    private String[] titles = new String[]{"总收入榜", "收徒榜", "勋章榜"};
    private TableTwoLayout tabLayout;
    private ViewPager vpView;
    private ImageView backButton;
    private TextView tvMoneyDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ranking_list);

        initViews();
    }

    private void initViews() {
        // The "page" extra picks the starting tab; without it the first tab (index 0) is shown.
        int showIndex = getIntent().getIntExtra("page", 0);
        FragmentManager fm = getSupportFragmentManager();
        tabLayout = (TableTwoLayout) findViewById(R.id.tab_layout);
        vpView = (ViewPager) findViewById(R.id.vp_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        tvMoneyDesc = (TextView) findViewById(R.id.tv_money_desc);

        // The titles array has three entries, which matches the adapter's fixed count of three
        // pages, so each tab has a page behind it.
        tabLayout.setupWithViewPager(vpView, titles);
        RankingPagerAdapter adapter = new RankingPagerAdapter(fm);
        vpView.setAdapter(adapter);
        // This runs after setAdapter because ViewPager ignores setCurrentItem while it has no
        // adapter. An index past the last page is clamped, so "page" 7 opens the third tab.
        vpView.setCurrentItem(showIndex);

        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_wx_pyq).setOnClickListener(this);
        findViewById(R.id.tv_wx_hy).setOnClickListener(this);

        tvMoneyDesc.setText("收徒弟赚钱");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The two share views differ only in the flag passed on to ShareUtil.shareWXShare:
            // tv_wx_pyq passes false and tv_wx_hy passes true.
            case R.id.tv_wx_pyq:
                shareRevenue(false);
                break;
            case R.id.tv_wx_hy:
                shareRevenue(true);
                break;
        }
    }

    private void shareRevenue(final boolean inHy) {
        String url = "https://plus-api.video.example/weixin/share/accumulateRevenue";
        RequestSender.send(url, new MReqeust(), new MCallback() {
            @Override
            public void success(String result) {
                final WeixinShareProfitVO profit = Parsers.getWeXinShareProfitVo(result);
                final RankingListActivity activity = RankingListActivity.this;
                // The image is loaded as raw bytes because the share call takes the picture data
                // itself. If loading fails, onLoadFailed does nothing, so no share happens.
                ImageLoader.loadShareImage(activity, profit.getImgUrl(), new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] data, GlideAnimation<? super byte[]> anim) {
                        ShareUtil.shareWXShare(inHy, profit.getSubTitle(), profit.getShareUrl(), profit.getTitle(), data);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
            }
        });
    }

    private class RankingPagerAdapter extends FragmentPagerAdapter {

        RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page position doubles as the fragment's ranking type, so positions 0 to 2 become
            // types 0 to 2, and the fragment's requests send type 1 to 3.
            return RankingListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

}
