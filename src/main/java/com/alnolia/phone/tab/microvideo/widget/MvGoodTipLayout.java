/*
 * A product card that the episode layout slides in over the video. It starts GONE, is filled by
 * setGoodsInfo and keeps that info so the parent can check whether a tip is available. Taps on the
 * card body or the arrow send the stored goods to the listener, and the close icon asks the
 * listener to hide the card; the card never changes its own visibility after construction.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MvPlayGoodInfo;
import com.alnolia.phone.util.UIUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * Mv 商品提示 Layout
 */
public class MvGoodTipLayout extends FrameLayout implements View.OnClickListener {

    private ImageView goodImage, closeButton, nextButton;
    private TextView goodName, seeCountText, priceText;
    private CircleImageView avatarOne;
    private CircleImageView avatarTwo;
    private CircleImageView avatarThree;
    private View contentLayout;
    private GoodTipListener listener;
    private MvPlayGoodInfo goodsInfo;

    public MvGoodTipLayout(Context context) {

        this(context, null);
    }

    public MvGoodTipLayout(Context context, AttributeSet attrs) {

        this(context, attrs, -1);
    }

    public MvGoodTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_micro_video_goods_tip, this);
        // Starting GONE keeps isShowing false until the parent slides the tip in.
        setVisibility(GONE);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        goodImage = (ImageView) findViewById(R.id.iv_good_image);
        goodName = (TextView) findViewById(R.id.tv_good_name);

        avatarOne = (CircleImageView) findViewById(R.id.civ_one);
        avatarTwo = (CircleImageView) findViewById(R.id.civ_two);
        avatarThree = (CircleImageView) findViewById(R.id.civ_three);

        seeCountText = (TextView) findViewById(R.id.tv_see_count);
        priceText = (TextView) findViewById(R.id.tv_money);

        nextButton = (ImageView) findViewById(R.id.iv_next);
        contentLayout = findViewById(R.id.ll_layout);

        contentLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Only VISIBLE counts; INVISIBLE is reported as not showing.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public MvPlayGoodInfo getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * A null value is stored, but the views keep showing the previous goods.
     */
    public void setGoodsInfo(MvPlayGoodInfo goodsInfo) {
        this.goodsInfo = goodsInfo;

        if (goodsInfo != null) {
            //商品图标
            ImageLoader.getInstance().displayImage(goodsInfo.getProductPic(), goodImage);
            //商品名称
            goodName.setText(goodsInfo.getName());

            //商品金额
            priceText.setText(String.valueOf("￥" + goodsInfo.getPrice()));

            //商品人流量
            String viewerCount = UIUtil.getCountW(goodsInfo.getClickCount());
            seeCountText.setText(String.valueOf(viewerCount + " 人看过"));

            //商品头像
            ArrayList<String> avatarList = goodsInfo.getUserPicLst();
            // Only the first three avatar URLs are used; if the list is shorter, the remaining
            // avatar views keep their earlier images.
            if (null != avatarList) {
                for (int i = 0; i < avatarList.size(); i++) {
                    String url = avatarList.get(i);
                    if (i == 0) {
                        ImageLoader.getInstance().displayImage(url, avatarOne);
                    }
                    if (i == 1) {
                        ImageLoader.getInstance().displayImage(url, avatarTwo);
                    }
                    if (i == 2) {
                        ImageLoader.getInstance().displayImage(url, avatarThree);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout:
            // The card body and the arrow share one action, which runs only when both goods info
            // and a listener exist.
            case R.id.iv_next:
                if (goodsInfo != null && listener != null) {
                    listener.onGoodClick(goodsInfo);
                }
                break;

            case R.id.iv_close:
                if (listener != null) {
                    listener.onGoodTipClose();
                }
                break;
            default:
                break;

        }
    }

    public interface GoodTipListener {

        void onGoodClick(MvPlayGoodInfo goodsInfo);

        void onGoodTipClose();
    }

    public void setMvGoodTipListener(GoodTipListener listener) {
        this.listener = listener;
    }

}
