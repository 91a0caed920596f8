/*
 * Holds the server-sent gold-coin configuration behind a lazily created singleton and turns coin
 * counts into money text. getInstance triggers loadConfig on every call, and loadConfig keeps at
 * most one request in flight until a config has been parsed. The getters read the stored config
 * and fall back to 0 or an empty string while it is missing. convertToMoney does the division with
 * BigDecimal, and showMoney and showBalanceMoney write its result into a TextView using the
 * configured rate.
 */
package com.alnolia.phone.tab.goldcoins;

import android.widget.TextView;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.GoldCoinsConfigVo;
import com.cnet.HttpClient;

import java.math.BigDecimal;

/**
 * 金币活动的配置（任务开关、奖励金币数、兑换比例、提现门槛），由服务器下发；以及观看计时和领取动画的状态。
 * 配置在应用启动时加载（loadConfig），加载之前任务视为关闭、比例为 0。
 */
public class GoldCoinsManager {
    private static final String CONFIG_PATH = "/gold/config/getConfig";
    /**
     * Created on the first getInstance call. getInstance is synchronized, so two threads cannot
     * create two instances.
     */
    private static GoldCoinsManager instance;

    /** 本轮已累计的观看时长（秒），退出登录时清零 */
    public int seeTime;
    private boolean animating;
    private GoldCoinsConfigVo config;
    /**
     * Set before the request and cleared in onFinshed, so repeated getInstance calls during a
     * request don't send another one.
     */
    private boolean loading;

    public static synchronized GoldCoinsManager getInstance() {
        if (instance == null) {
            instance = new GoldCoinsManager();
        }
        // 启动时加载失败的，用到时再取
        instance.loadConfig();
        return instance;
    }

    /** 请求金币配置；已加载或正在加载时不再请求，失败时下次调用重试 */
    public synchronized void loadConfig() {
        if (config != null || loading) {
            return;
        }
        loading = true;
        MReqeust request = new MReqeust();
        request.addParam("sign", request.getSigned(CONFIG_PATH));
        HttpClient.request("https://rebate-api.video.example" + CONFIG_PATH, request, new MCallback() {
            @Override
            public void success(String data) {
                // If parsing yields null, config stays null and the next loadConfig call sends a
                // new request.
                config = Parsers.getGoldCoinsConfig(data);
            }

            @Override
            public void onFinshed() {
                loading = false;
            }
        });
    }

    /** 任务是否开放（isOpen 为 1） */
    public boolean isTaskOpen() {
        return config != null && config.getIsOpen() == 1;
    }

    /** 多少金币兑换 1 元 */
    public int getExchangeRate() {
        return config == null ? 0 : config.getGoldRatio();
    }

    /** 首次邀请好友奖励的金币 */
    public int getFirstInviteGold() {
        return config == null ? 0 : config.getBindFirstAward();
    }

    /** 填写邀请码奖励的金币 */
    public int getInviteCodeGold() {
        return config == null ? 0 : config.getBindAward();
    }

    /** 快速提现的最低金额（元） */
    public String getWithdrawAmount() {
        return config == null ? "" : config.getWithdrawQuickMinAmount();
    }

    /** 金币按比例折成元，保留 scale 位小数（舍去）；比例无效时为 0 */
    public double convertToMoney(int gold, int rate, int scale) {
        // Guards the division: a rate of 0, as before the config loads, would make
        // BigDecimal.divide throw ArithmeticException.
        if (rate <= 0) {
            return 0;
        }
        // E.g. 1234 coins at rate 1000 with scale 2: 1.234 is cut to 1.23, never rounded up.
        return new BigDecimal(gold).divide(new BigDecimal(rate), scale, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /** 金币中心：金币约合的现金 */
    public void showMoney(int gold, TextView view) {
        // The double is printed with Double.toString, so 1.20 shows as 约1.2元 and a missing rate as
        // 约0.0元.
        view.setText("约" + convertToMoney(gold, getExchangeRate(), 2) + "元");
    }

    /** 金币钱包：当前金币可兑换的现金 */
    public void showBalanceMoney(int gold, TextView view) {
        view.setText("≈" + convertToMoney(gold, getExchangeRate(), 2) + "元");
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }
}
