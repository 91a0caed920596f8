/*
 * Loads one series' data for an IMvEpisodeView and carries out its actions: episode list, author,
 * play url, likes, sharing, goods, play statistics and the last watched episode, with requests
 * sent through RequestSender and results passed to the view. The view reference is the shared
 * state: attach starts a 500 ms progress tick on the main thread, and detach stops it, saves
 * progress, releases the player and clears the view, after which every request callback that uses
 * the view returns without effect. Episodes from loadEpisodes are kept so loadLastPlayRecord can
 * turn a set id into an index; before they load, it finds no match.
 */
package com.alnolia.phone.tab.microvideo.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cnet.RequestSender;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.group.VideoInfoMoveListBean;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MvEpisodeInfo;
import com.alnolia.phone.data.request.vos.MvPlayGoodInfo;
import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.data.request.vos.UpUserInfoVo;
import com.alnolia.phone.tab.microvideo.contract.IMvEpisodeView;
import com.alnolia.phone.tab.microvideo.dialogs.ShareDialog2;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ShareUtil;

import java.util.ArrayList;

/**
 * 一部微剧的数据与操作：剧集、作者、点赞、分享、商品、播放记录与统计；attach 后每 500ms 通知一次播放进度
 */
public class MvEpisodePresenter {
    /** 商品平台：淘宝、京东，其余为网页 */
    private static final int PLATFORM_TAOBAO = 1;
    /**
     * Platform type codes; packageOf maps 1 and 2 to an app package and any other type to null,
     * meaning a web page.
     */
    private static final int PLATFORM_JD = 2;

    private final Context context;
    private IMvEpisodeView view;
    /**
     * Bound to the main looper, so ticks and the view calls they make run on the UI thread
     * whatever thread calls attach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty and is replaced only by a non-empty loaded list.
     */
    private ArrayList<MvEpisodeInfo> episodes = new ArrayList<>();

    /**
     * Reposts itself every 500 ms while a view is attached; once detach clears the view, the next
     * run stops the chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.onProgressTick();
                handler.postDelayed(this, 500);
            }
        }
    };

    public MvEpisodePresenter(Context context, IMvEpisodeView view) {
        this.context = context;
        this.view = view;
    }

    public void attach() {
        // Removing first keeps attach repeatable: two calls still leave one tick chain, not two.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 500);
    }

    /**
     * 离开该剧：记下当前集并释放播放器，之后的回调不再送达
     */
    public void detach() {
        // If the view was already cleared, detach only cancels the tick.
        handler.removeCallbacks(tick);
        if (view != null) {
            view.saveProgress();
            view.releaseVideo();
        }
        // Cleared after saveProgress and releaseVideo so late callbacks see null.
        view = null;
    }

    public void loadEpisodes(int movieId) {
        MReqeust request = new MReqeust();
        request.addParam("productId", movieId);
        RequestSender.send(Globe.GET_EPISODE_INFO, request, new MCallback() {
            @Override
            public void success(String data) {
                ArrayList<MvEpisodeInfo> list = Parsers.getMvEpisodeList(data);
                // Null, empty or late results are dropped, so episodes keeps the previous list.
                if (view == null || list == null || list.isEmpty()) {
                    return;
                }
                episodes = list;
                view.onEpisodesLoaded(list);
                // 多集时查询上次看到第几集
                if (list.size() > 1 && view.isGuideShown()) {
                    view.getLastPlayRecord();
                }
            }
        });
    }

    public void loadUserInfo(int movieId) {
        MReqeust request = new MReqeust();
        request.addParam("productId", movieId);
        RequestSender.send(Globe.GET_AUTHORINFOBYPRODUCTID, request, new MCallback() {
            @Override
            public void success(String data) {
                UpUserInfoVo info = Parsers.getUpUserInfo(data);
                if (view != null && info != null) {
                    view.onUserInfoLoaded(info);
                }
            }
        });
    }

    /**
     * 取该集播放地址（第一个有地址的清晰度）
     */
    public void loadPlayUrl(ArrayList<VideoInfoMoveListBean.MoviesSetListBean.MoviesSetScreenListBean> screens) {
        // The list order sets priority: the first screen with a non-empty vodurl is played. A null
        // list, or one where every url is empty, hides the loading indicator and shows a toast.
        if (screens != null) {
            for (VideoInfoMoveListBean.MoviesSetListBean.MoviesSetScreenListBean screen : screens) {
                if (!TextUtils.isEmpty(screen.getVodurl())) {
                    view.setLoadingVisible(true);
                    view.onPlayUrl(screen.getVodurl());
                    return;
                }
            }
        }
        view.setLoadingVisible(false);
        KKToast.showText("该视频暂时无法播放", Toast.LENGTH_SHORT);
    }

    public void playEpisodeById(ArrayList<MvEpisodeInfo> list, int setId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSetId() == setId) {
                // Switches only when the matching episode is not already current; an unknown setId
                // does nothing.
                if (i != view.getCurrent()) {
                    view.selectEpisode(i);
                }
                return;
            }
        }
    }

    public void like(int movieId, int setId, final boolean isLike) {
        // Without a login this opens the login screen and sends no request.
        if (!checkLogin()) {
            return;
        }
        MReqeust request = new MReqeust();
        request.addParam("productId", movieId);
        request.addParam("setId", setId);
        // isLike is sent as 1 or 0, and on success the view is told the requested state, not a
        // value read from the reply.
        request.addParam("status", isLike ? 1 : 0);
        RequestSender.send(Globe.POST_DO_LIKE, request, new MCallback() {
            @Override
            public void success(String data) {
                if (view != null) {
                    view.onLikeStatusChanged(isLike);
                }
            }
        });
    }

    public void share(int movieId, int setId) {
        // Type 1 shares this episode and type 2 the whole series; ShareDialog2 also uses the type
        // to pick the clip label.
        loadShare(movieId, setId, 1);
    }

    /**
     * 分享全集
     */
    public void shareEpisodes(int movieId, int setId) {
        loadShare(movieId, setId, 2);
    }

    private void loadShare(final int movieId, final int setId, final int type) {
        MReqeust request = new MReqeust();
        request.addParam("productId", movieId);
        request.addParam("setId", setId);
        RequestSender.send(Globe.GET_SHARE_PARAS, request, new MCallback() {
            @Override
            public void success(String data) {
                MvShareVo shareVo = Parsers.getMvShareInfo(data);
                // The dialog needs the activity currently in front; with no activity or no parsed
                // share data, neither the dialog nor the share count request happens.
                Activity activity = PhoneKankanApplication.instance.getCurrentActivity();
                if (shareVo != null && activity != null) {
                    new ShareDialog2(activity, shareVo, type).show();
                    MReqeust count = new MReqeust();
                    count.addParam("productId", movieId);
                    count.addParam("setId", setId);
                    // The share count is posted when the dialog opens, not when a share completes.
                    RequestSender.send(Globe.POST_UPDATE_SHARE_COUNT, count, null);
                }
            }
        });
    }

    public void loadGoodInfo(int goodsId, int setId) {
        loadGoods(goodsId, setId, false);
    }

    public void loadGoodsDialog(int goodsId, int setId) {
        loadGoods(goodsId, setId, true);
    }

    private void loadGoods(int goodsId, int setId, final boolean dialog) {
        // A non-positive id gives the view null at once without a request, in dialog mode as well.
        if (goodsId <= 0) {
            view.onGoodInfoLoaded(null);
            return;
        }
        MReqeust request = new MReqeust();
        request.addParam("goodsId", goodsId);
        request.addParam("setId", setId);
        RequestSender.send(Globe.GET_PLAY_GOODS_INFO, request, new MCallback() {
            @Override
            public void success(String data) {
                MvPlayGoodInfo goods = Parsers.getPlayGoods(data);
                if (view == null) {
                    return;
                }
                // Info mode passes the result on even when it is null; dialog mode opens a dialog
                // only for a parsed result.
                if (!dialog) {
                    view.onGoodInfoLoaded(goods);
                } else if (goods != null) {
                    view.showGoodsDialog(goods);
                }
            }
        });
    }

    public boolean isPlatformAvailable(int platformType) {
        String pkg = packageOf(platformType);
        // A type with no package always counts as available; type 2, for example, is available
        // only when ShareUtil.packageAvailable finds its package.
        return pkg == null || ShareUtil.packageAvailable(pkg);
    }

    public void onPlatformUnavailable(int platformType) {
        // Any type other than 1 gets the second message; isPlatformAvailable returns false only
        // for types 1 and 2.
        KKToast.showText(platformType == PLATFORM_TAOBAO ? "请先安装淘宝客户端" : "请先安装京东客户端", Toast.LENGTH_SHORT);
    }

    /**
     * 记录商品点击并打开商品页
     */
    public void openGoods(MvPlayGoodInfo goods, int goodsId) {
        MReqeust request = new MReqeust();
        request.addParam("goodsId", goodsId);
        // The click record is sent before the url check, so it is logged even when there is no url
        // to open.
        RequestSender.send(Globe.POST_SAVE_GOODS_CLICK_RECORD, request, null);
        if (!TextUtils.isEmpty(goods.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(goods.getUrl()));
            // NEW_TASK lets the view intent start from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String pkg = packageOf(goods.getPlatformType());
            if (pkg != null) {
                // Pins the intent to the platform's app; with no package the system picks the
                // handler for the url.
                intent.setPackage(pkg);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 播放统计：1 播放 10 秒，2 播放 30 秒，3 播放完成，4 开始播放
     */
    public void reportPlay(int type, int movieId, int setId) {
        MReqeust request = new MReqeust();
        request.addParam("type", type);
        request.addParam("productId", movieId);
        request.addParam("setId", setId);
        RequestSender.send(Globe.POST_MV_PLAY_RECORD, request, null);
    }

    /**
     * 上次看到的一集与当前不同时，提示续播
     */
    public void loadLastPlayRecord(int movieId) {
        MReqeust request = new MReqeust();
        request.addParam("productId", movieId);
        RequestSender.send(Globe.GET_GET_LAST_PLAY_RECORD, request, new MCallback() {
            @Override
            public void success(String data) {
                int setId = Parsers.getLastPlayRecord(data);
                // A set id of 0 means there is no record.
                if (view == null || setId == 0) {
                    return;
                }
                for (int i = 0; i < episodes.size(); i++) {
                    // Compared with the current index, so a record for the episode already playing
                    // shows no tip.
                    if (episodes.get(i).getSetId() == setId && i != view.getCurrent()) {
                        view.showJumpTip(i);
                    }
                }
            }
        });
    }

    private boolean checkLogin() {
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, UserActivity.class);
            // NEW_TASK lets the login screen start from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    private static String packageOf(int platformType) {
        // Type 1 and type 2 map to their app packages; every other type returns null.
        return platformType == PLATFORM_TAOBAO ? "com.taobao.taobao" : platformType == PLATFORM_JD ? "com.jingdong.app.mall" : null;
    }
}
