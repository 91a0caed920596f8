package com.alnolia.phone.tab.microvideo.dialogs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ShareUtil;
import com.xiangchao.kankan.R;

/**
 * Shares a micro video's link: to a WeChat friend, to WeChat moments, or as a copied link. Each choice closes the
 * dialog. type: what is shared (1: a micro video), named in the copied text.
 */
public class ShareDialog2 extends BottomShareDialog {

    public ShareDialog2(Activity activity, MvShareVo shareVo, int type) {
        super(activity);
        setContentView(R.layout.dialog_group_share);
        findViewById(R.id.tv_wx_hy).setOnClickListener(v -> {
            dismiss();
            ShareUtil.shareWXShare(true, shareVo.getDes(), shareVo.getUrl(), shareVo.getTitle(), null);
        });
        findViewById(R.id.tv_wx_py).setOnClickListener(v -> {
            dismiss();
            ShareUtil.shareWXShare(false, shareVo.getDes(), shareVo.getUrl(), shareVo.getTitle(), null);
        });
        findViewById(R.id.tv_wx_linke).setOnClickListener(v -> {
            dismiss();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(type == 1 ? "视频" : "分享", shareVo.getTitle() + " " + shareVo.getUrl()));
            KKToast.showText("链接已复制");
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
