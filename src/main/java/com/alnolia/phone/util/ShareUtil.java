/*
 * Shows a share board dialog with four buttons and sends the current title, description, thumbnail
 * and link through the Umeng ShareAction to QQ, Weibo, WeChat chat or WeChat Moments. It also
 * offers static helpers that send straight to WeChat through the application's wxApi, or to QQ and
 * Qzone through ShareAction. share() builds a filled-in instance and stores it in a static field,
 * and getShareUtil() returns that instance, or an empty new one if none is stored. A button tap
 * builds the web media, picks the platform by view id and then closes the dialog. onDismiss clears
 * the stored instance, then calls the static listener and clears it. Every path checks that the
 * target app is installed first, except Weibo.
 */
package com.alnolia.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil implements DialogInterface.OnDismissListener, View.OnClickListener {
    private Dialog mDialog;
    private Activity activity;

    private String content;

    private String contentUrl;

    private String cover;
    private String title;


    /**
     * Held in a static field and called from onDismiss, which then clears it, so each listener
     * gets at most one dismissal.
     */
    public interface ShareListener {
        void onDismiss(DialogInterface dialog);
        void onShareFailed();
        void onShareSuccess();
    }

    /**
     * Inflates the share board, sends all four button clicks to onClick, and wraps the view in a
     * CustomDialog titled share_to. The dialog can be closed with back or a touch outside it, and
     * every dismissal runs onDismiss on this object.
     */
    private ShareUtil(Activity context) {
        activity = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View shareView = inflater.inflate(R.layout.window_share_board, null);
        shareView.findViewById(R.id.button_qq_share).setOnClickListener(this);
        shareView.findViewById(R.id.button_weibo_share).setOnClickListener(this);
        shareView.findViewById(R.id.button_wechat_share).setOnClickListener(this);
        shareView.findViewById(R.id.button_friend_share).setOnClickListener(this);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTitle(R.string.share_to);
        builder.setCustomView(shareView);

        mDialog = builder.create();
        mDialog.setOnDismissListener(this);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        // 调整对话框的大小
        Window window = mDialog.getWindow();
        WindowManager m = (WindowManager) mDialog.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
        p.height=WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 65 percent of the default display width. For example, a 1080-pixel-wide
        // screen gives a 702-pixel-wide dialog.
        p.width = (int) (d.getWidth() * 0.65);
        window.setAttributes(p);    //设置生效
    }
    private static ShareUtil shareUtil;

    /**
     * Does not show the dialog. It builds a new instance, fills in the fields that onClick reads,
     * and replaces any stored instance, so a later getShareUtil call returns this one.
     */
    public static void share(Activity activity, String title, String content, String cover, String contentUrl) {
        ShareUtil shareUtil = new ShareUtil(activity);
        shareUtil.content = content;
        shareUtil.cover = cover;
        shareUtil.title = title;
        shareUtil.contentUrl = contentUrl;
        ShareUtil.shareUtil = shareUtil;
    }

    public static ShareUtil getShareUtil(Activity activity) {

        // When no instance is stored, a new one is returned without being stored, and its title,
        // content, cover and URL fields are null.
        if(shareUtil == null) {
            return  new ShareUtil(activity);
        }

        return shareUtil;
    }

    /**
     * Replaces any earlier listener. Only one listener is held at a time, and it is shared by all
     * instances.
     */
    public static void setListener(ShareListener listener) {
        ShareUtil.listener = listener;
    }
    private static ShareListener listener;
    @Override
    public void onClick(View v) {
        // The media is built once, before the platform is chosen, from the fields set by share().
        // The same object is then sent to whichever platform was tapped.
        UMWeb web = new UMWeb(contentUrl);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(new UMImage(activity, cover));
        switch (v.getId()) {
            case R.id.button_qq_share:

                // Checks that the QQ package is installed. If it is not, a toast is shown and
                // nothing is sent.
                if (packageAvailable("com.tencent.mobileqq")) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).withMedia(web)
                        .share();
                } else {
                    KKToast.showText(activity.getString(R.string.toast_qq_not_installed), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.button_weibo_share:
                content = title + content;
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(umShareListener).withMedia(web)
                        .share();
                break;
            case R.id.button_friend_share:
                if (packageAvailable("com.tencent.mm")) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).withMedia(web)
                        .share();
                } else {
                    KKToast.showText(activity.getString(R.string.toast_wechat_not_installed), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.button_wechat_share:

                if (packageAvailable("com.tencent.mm")) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).withMedia(web)
                        .share();
                } else {
                    KKToast.showText(activity.getString(R.string.toast_wechat_not_installed), Toast.LENGTH_SHORT);
                }
                break;
        }
        // Closes the board after any button, whether or not a share was started.
        dismiss();
    }

    /**
     * One static callback used by every ShareAction call here. It only logs the start, success,
     * error or cancel result and never calls ShareListener.
     */
    private  static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            XLLog.d("plat", "platform" + platform + "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            XLLog.d( "plat", "platform" + platform + "分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            XLLog.d( "plat", "platform" + platform + "分享取消");
        }
    };

    /**
     * Gets every installed package with flags 0 and looks for an exact name match. A null list
     * gives false. Each call queries the whole package list again.
     */
    public static boolean packageAvailable(String packageName) {

        PackageManager pm = PhoneKankanApplication.appContext.getPackageManager();
        //获取手机安装的软件
        List<PackageInfo> infos = pm
            .getInstalledPackages(0);
        List<String> packages = new ArrayList<String>();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                packages.add(infos.get(i).packageName);
            }
        }

        return packages.contains(packageName);
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public static String getShareText(String shareTxt) {

        StringBuilder builder = new StringBuilder();
        // A null input gives only the fixed suffix. Any other text has the suffix added to its
        // end.
        if (shareTxt != null) {
            builder.append(shareTxt);
        }
        return builder.append("（来自于示例应用）").toString();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
        // Clears the stored instance only if it is this object. This way, closing an unstored
        // instance from getShareUtil does not throw away a newer share() setup.
        if (shareUtil == this) {
            shareUtil = null;
        }
        // The listener is cleared after it is called, so it has to be set again before the next
        // share.
        if (listener != null) {
            listener.onDismiss(dialog);
            listener = null;
        }
    }

    /**
     * 微信分享http链接
     *
     * @param isSession true分享给好友，false分享到朋友圈
     * @return 请求是否发送成功
     */
    public static boolean shareWXShare(boolean isSession, String text, String url, String title, byte[] bmp) {
        boolean result = false;

        // Returns false without sending anything when WeChat is missing. Otherwise it returns
        // whatever wxApi.sendReq reports.
        if (!packageAvailable("com.tencent.mm")) {
            KKCToast.showText(1, "亲，还没安装微信") ;
            return result;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;//标题
        msg.description = text;//描述

        msg.thumbData = bmp;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        if(isSession) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        result = PhoneKankanApplication.wxApi.sendReq(req);
        return result;
    }

    /**
     * 微信分享小程序
     *
     */
    public static void shareWXmin(String url, String userName, String path, String title, String description, byte[] bmp) {

        // Unlike shareWXShare, nothing is returned, so the caller cannot learn whether the request
        // was sent.
        if (!packageAvailable("com.tencent.mm")) {
            KKCToast.showText(1, "亲，还没安装微信") ;
            return ;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //兼容低版本的网页链接
        miniProgramObj.webpageUrl = url;
        //正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = userName;
        //小程序原始id
        miniProgramObj.path = path;
        //跳转小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title =title;
        //小程序分享标题
        msg.description = description;
        //小程序分享的描述
        msg.thumbData = bmp;
        //分享封面缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram";
        req.message = msg;
        // Always uses the chat scene, so mini-program cards are never sent to Moments from here.
        req.scene =SendMessageToWX.Req.WXSceneSession;
        //微信好友，点击后直接进入小程序
        PhoneKankanApplication.wxApi.sendReq(req);
    }

    /**
     * qq分享http链接
     */
    public static void shareQQ(Activity activity, String text, String url, String title, String cover) {

        // shareQQ and shareQZONE differ only in the target platform. Both use the shared logging
        // callback and give the caller no result.
        if (!packageAvailable("com.tencent.mobileqq")) {
            KKToast.showText(activity.getString(R.string.toast_qq_not_installed), Toast.LENGTH_SHORT);
            return ;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(text);//描述
        web.setThumb(new UMImage(activity, cover));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener).withMedia(web)
                .share();
    }

    /**
     * qq空间分享http链接
     */
    public static void shareQZONE(Activity activity, String text, String url, String title, String cover) {

        if (!packageAvailable("com.tencent.mobileqq")) {
            KKToast.showText(activity.getString(R.string.toast_qq_not_installed), Toast.LENGTH_SHORT);
            return ;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(text);//描述
        web.setThumb(new UMImage(activity, cover));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener).withMedia(web)
                .share();
    }
}
