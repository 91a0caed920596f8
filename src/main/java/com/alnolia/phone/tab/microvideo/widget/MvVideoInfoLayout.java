/*
 * Shows a micro video's shop entry, title, user name and description, and reports taps to one
 * MvInfoListener. The setters fill the text views. setGoodId also stores the good id as the shop
 * view's tag, and onClick reads it back from there. setDescription can put an activity name in
 * front of the text as a tappable prefix that opens that activity's list. Taps on the title, user
 * name and shop entry all go through the single onClick switch, and they are ignored while no
 * listener is set.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnolia.phone.tab.microvideo.MicroActListActivity;
import com.alnolia.phone.util.UIUtil;
import com.xiangchao.kankan.R;

/**
 * 视频的信息view包装
 */
public class MvVideoInfoLayout extends FrameLayout implements View.OnClickListener {

    private TextView shopView;
    private TextView titleView;
    private TextView userNameView;
    private TextView descView;

    /**
     * Set through setMvInfoListener and may stay null, which is why every callback in onClick
     * checks it first.
     */
    private MvInfoListener listener;

    public MvVideoInfoLayout(Context context) {
        this(context, null);
    }

    public MvVideoInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvVideoInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children must be inflated into this frame before initViews can look them up by id.
        inflate(getContext(), R.layout.layout_micro_video_info_vertical, this);
        initViews();
    }

    private void initViews() {
        shopView = (TextView) findViewById(R.id.tv_shop);
        titleView = (TextView) findViewById(R.id.tv_title);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        descView = (TextView) findViewById(R.id.tv_mv_desc);
        setListeners();
    }

    private void setListeners() {
        // The description view gets no click listener here; its tappable part is handled by the
        // span built in setDescription.
        shopView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
            {
                if (listener != null){
                    listener.onTitleClick();
                }
            }
                break;
            case R.id.tv_user_name:
            {
                if (listener != null){
                    listener.onUserNameClick();
                }
            }
                break;
            case R.id.tv_shop:
            {
                // The tag is the good id stored by setGoodId. An id of 0 is not forwarded here,
                // and setGoodId already hides the view for ids of 0 or less.
                int id = (int) v.getTag();
                if (id != 0 && listener != null){
                    listener.onShopClick(id);
                }
            }
                break;
        }
    }

    /**
     * 设置用户昵称
     *
     * @param name
     */
    public void setUserName(String name) {
        userNameView.setText(String.valueOf("@" + name));
    }

    /**
     * 设置视频标题或描述
     *
     * @param text
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 设置商品id
     */
    public void setGoodId(int goodId) {
        // The tag is stored whatever the visibility, so onClick reads the id from the latest call.
        if (goodId <= 0) {
            shopView.setVisibility(GONE);
        } else {
            shopView.setVisibility(VISIBLE);
        }
        shopView.setTag(goodId);
    }

    /**
     * 设置描述，部分描述
     *
     * @param desc
     */
    public void setDescription(String desc, String tag, String activeName) {
        // With a name the text becomes name, space, description: activeName "Run" and desc "hi"
        // give "Run hi", and the span below covers characters 0 to 3, exactly the name.
        desc = UIUtil.replaceP(desc);
        if (!TextUtils.isEmpty(activeName)) {
            desc = activeName + " " + desc;
        }
        final SpannableString spannable = new SpannableString(desc);
        if (!TextUtils.isEmpty(activeName)) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The tag is the string passed to setDescription, parsed as the activity id
                    // that MicroActListActivity.start opens.
                    String result = (String) widget.getTag();
                    MicroActListActivity.start(getContext(), Integer.parseInt(result));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the name styled as a link but without an underline.
                    ds.setUnderlineText(false);
                }
            }, 0, activeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Set only when a name is given; otherwise the view keeps whatever tag it had before.
            descView.setTag(tag);
        }
        descView.post(new Runnable() {
            @Override
            public void run() {
                descView.setText(spannable);
                // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
                descView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    /**
     * 设置标题的显示隐藏
     *
     * @param visibility
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setMvInfoListener(MvInfoListener listener){
        this.listener = listener;
    }

    public interface MvInfoListener{
        public void onUserNameClick();
        public void onTitleClick();
        public void onShopClick(int goodId);
    }
}
