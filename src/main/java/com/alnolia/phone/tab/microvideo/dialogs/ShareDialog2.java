package com.alnolia.phone.tab.microvideo.dialogs;

import android.app.Activity;

import com.alnolia.phone.data.request.vos.MvShareVo;
import com.xiangchao.kankan.R;

/**
 * Shares a micro video's link: to a WeChat friend, to WeChat moments, or as a copied link. Each choice closes the
 * dialog. type: what is shared (1: a micro video), named in the copied text.
 */
public class ShareDialog2 extends BottomShareDialog {

    public ShareDialog2(Activity activity, MvShareVo shareVo, int type) {
        super(activity);
        setContentView(R.layout.dialog_group_share);
        bindShareChoices(activity, shareVo, type == 1 ? "视频" : "分享");
    }
}
