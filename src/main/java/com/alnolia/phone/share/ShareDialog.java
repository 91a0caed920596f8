package com.alnolia.phone.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.alnolia.phone.util.ShareUtil;
import com.xiangchao.kankan.R;

/**
 * A bottom sheet that shares a web link with its thumbnail (image bytes) to a WeChat friend or the WeChat
 * timeline.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private final String text, url, title;
    private final byte[] thumb;

    public ShareDialog(Activity activity, String text, String url, String title, byte[] thumb) {
        super(activity, R.style.dialog_one);
        this.text = text;
        this.url = url;
        this.title = title;
        this.thumb = thumb;
        setContentView(R.layout.window_share_board);
        findViewById(R.id.button_wechat_share).setOnClickListener(this);
        findViewById(R.id.button_friend_share).setOnClickListener(this);
        // Only WeChat takes a link with image bytes.
        findViewById(R.id.button_qq_share).setVisibility(View.GONE);
        findViewById(R.id.button_weibo_share).setVisibility(View.GONE);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        ShareUtil.shareWXShare(v.getId() == R.id.button_wechat_share, text, url, title, thumb);
        dismiss();
    }
}
