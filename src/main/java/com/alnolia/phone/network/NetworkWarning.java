/*
 * Singleton front for the mobile-network playback prompt; it leaves both the check and the dialog
 * to NetworkTipHelper.
 */
package com.alnolia.phone.network;

import android.content.Context;

/**
 * 在线播放中网络变为移动网络时的提醒(NetworkTipHelper的播放提醒)。
 */
public class NetworkWarning {
    private static NetworkWarning instance;

    public static synchronized NetworkWarning getInstance() {
        if (instance == null) {
            instance = new NetworkWarning();
        }
        return instance;
    }

    /** 正在用移动网络且用户未允许移动网络播放(本次也未选择继续)。 */
    public boolean isWarningNeeded() {
        NetworkTipHelper helper = NetworkTipHelper.getInstance();
        // False as soon as the helper reports a choice to continue, even while on a mobile
        // network.
        return helper.isMobileNetworkTipNeeded() && !helper.isContinuePlay();
    }

    /** 提醒框: 继续则执行continueAction, 退出则执行exitAction(均可为null)。 */
    public void showWarning(Context context, Runnable continueAction, Runnable exitAction) {
        NetworkTipHelper.getInstance().showMobileNetworkTip(context, 0, continueAction, exitAction);
    }
}
