package com.alnolia.phone.tab.microvideo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ShareUtil;
import com.xiangchao.kankan.R;

/**
 * A dialog along the bottom of the screen, full width, for share choices; a tap outside closes it.
 */
public class BottomShareDialog extends Dialog {

    public BottomShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.white);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The share choices of the layout set: to a WeChat friend (tv_wx_hy), to WeChat moments (tv_wx_py), or as a copied
     * link (tv_wx_linke, labelled label on the clipboard); each closes the dialog, as tv_cancel does.
     */
    protected void bindShareChoices(Activity activity, MvShareVo shareVo, String label) {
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
            clipboard.setPrimaryClip(ClipData.newPlainText(label, shareVo.getTitle() + " " + shareVo.getUrl()));
            KKToast.showText("链接已复制");
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
