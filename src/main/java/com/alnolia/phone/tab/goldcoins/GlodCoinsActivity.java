/*
 * Runs the gold coin center: balances, a task list, and entry points to exchange, wallet, rules
 * and login. onCreate checks login state. Signed-out users get the login tip and a task list built
 * without user data, while signed-in users trigger a user-info request whose callback fills the
 * coin labels and rebuilds the list. buildTaskList adds four task rows whose types 1 to 4 route
 * clicks through onTaskClick, then hides or rewrites rows from the user info. Actions that need an
 * account go through isLoggedIn, which starts login when needed; a matching result in
 * onActivityResult reloads the data.
 */
package com.alnolia.phone.tab.goldcoins;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.GoldCoinsUserInfoVo;
import com.alnolia.phone.data.request.vos.UserAccountVo;
import com.alnolia.phone.interfaces.DialogClickListener;
import com.alnolia.phone.interfaces.OnExchangeConfirmListener;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.tab.goldcoins.dialog.GcExchangeDialog;
import com.alnolia.phone.tab.goldcoins.dialog.GcRuleWebOpener;
import com.alnolia.phone.tab.my.getcash.GetCashActivity;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.DateUtil;
import com.alnolia.phone.util.KKToast;
import com.statusbar.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiangchao.kankan.R;

/**
 * 金币中心
 */

public class GlodCoinsActivity extends KankanBaseStartupActivity implements View.OnClickListener, DialogClickListener {

    private LinearLayout taskContainer;
    private TextView tvGetMoney, tvCoinsAll, tvCoinsToday, tvMoney;
    private TextView tvUnLoginTip;
    /**
     * Holds the last user info parsed by loadUserInfo. It stays null until that request succeeds,
     * and it is reset to null when parsing returns null.
     */
    private GoldCoinsUserInfoVo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flags are applied before super.onCreate and setContentView run.
        setupStatusBar();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glod_coins);

        MobclickAgent.onEvent(this,"taskList_01_pageViews");

        initViews();

        refreshLoginState();
    }

    private void setupStatusBar() {
        StatusBarUtil.setTranslucent(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initViews() {
        taskContainer = findViewById(R.id.ll_task);
        tvGetMoney = findViewById(R.id.tv_getmoney);
        tvMoney = findViewById(R.id.tv_money);
        tvCoinsAll = findViewById(R.id.tv_coins_all);
        tvCoinsToday = findViewById(R.id.tv_coins_today);
        tvUnLoginTip = findViewById(R.id.tv_un_login_tip);

        bindClickListeners();
    }

    private void refreshLoginState() {
        boolean isLogin = UserManager.getInstance().isLogin();
        tvUnLoginTip.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        // The same button reads "login" or "exchange cash". Its click handler goes through
        // isLoggedIn, so a signed-out tap starts login.
        tvGetMoney.setText(isLogin ? "兑换现金" : "登录");

        if (isLogin) {
            loadUserInfo();
        } else {
            // userInfo is still null here on first entry, so the list gets only its default rows.
            buildTaskList(userInfo);
        }
    }

    private void bindClickListeners() {
        tvGetMoney.setOnClickListener(this);
        tvCoinsAll.setOnClickListener(this);
        tvCoinsToday.setOnClickListener(this);
        findViewById(R.id.img_btn_back_to_home).setOnClickListener(this);
        findViewById(R.id.tv_act_ruler).setOnClickListener(this);
        findViewById(R.id.btv_act_desc).setOnClickListener(this);
        findViewById(R.id.tv_getmoney).setOnClickListener(this);
    }

    private void buildTaskList(GoldCoinsUserInfoVo userInfo) {
        // Old rows are cleared first because this runs again after every user-info load, including
        // the reload after an exchange.
        taskContainer.removeAllViews();
        final boolean taskOpenFlag = GoldCoinsManager.getInstance().isTaskOpen();
        // When tasks are closed, an empty-tip layout stands in for the whole list and no user data
        // is applied.
        if (!taskOpenFlag) {
            View empty = LayoutInflater.from(this).inflate(R.layout.layout_gc_task_empty_tip, null);
            taskContainer.addView(empty);
            return;
        }
        TaskItemLayout oneYuanItem = new TaskItemLayout(this);
        oneYuanItem.setType(1);
        oneYuanItem.setOnTypeListener(this);
        taskContainer.addView(oneYuanItem);
        // The cash-out row is added hidden and is shown only by loadCashBalance after a successful
        // balance reply.
        oneYuanItem.setVisibility(View.GONE);

        TaskItemLayout watchVideoItem = new TaskItemLayout(this);
        watchVideoItem.setType(2);
        watchVideoItem.setOnTypeListener(this);
        taskContainer.addView(watchVideoItem);
        watchVideoItem.bindItem("看视频赚金币", "天天赚", new SpannableString("看视频赚金币，看得多赚得多!"), "去赚钱");

        TaskItemLayout inviteCodeItem = new TaskItemLayout(this);
        inviteCodeItem.setType(3);
        inviteCodeItem.setOnTypeListener(this);
        inviteCodeItem.bindItem("填写邀请码", "限时赚", new SpannableString("新用户首次使用十天内可填"), "去填写");
        taskContainer.addView(inviteCodeItem);

        TaskItemLayout inviteFriendItem = new TaskItemLayout(this);
        inviteFriendItem.setType(4);
        inviteFriendItem.setOnTypeListener(this);
        taskContainer.addView(inviteFriendItem);
        inviteFriendItem.bindItem("邀请好友", "无上限", new SpannableString("邀请好友总量无上限，多邀多赚！"), "去邀请");



        // With no user info the rows keep their defaults: cash-out hidden, invite-code row
        // visible, and plain invite text.
        if (userInfo != null) {
            boolean isDoExchange = userInfo.getIsDoExchange() == 1;
            if (isDoExchange) {
                loadCashBalance(oneYuanItem);
            }
            String registTime = userInfo.getRegistTime();
            long registTimeMillis = DateUtil.date2Time(registTime, "yyyy-MM-dd HH:mm:ss");
            int beInvitedCode = userInfo.getBeInvitedCode();
            boolean isInvited = beInvitedCode != 0;
            // 10 * 24 * 3600 * 1000 = 864,000,000 ms, which is ten days and fits in an int. The
            // code row is hidden once registration is more than ten days old or any inviter code
            // is recorded.
            if ((registTimeMillis + 10 * 24 * 3600 * 1000) < System.currentTimeMillis() || isInvited) {
                inviteCodeItem.setVisibility(View.GONE);
            }
            int isInvitedFirst = userInfo.getIsInvitedFirst();
            if (isInvitedFirst == 1) { // 首次邀请好友
                GoldCoinsManager manager = GoldCoinsManager.getInstance();
                // The first-invite reward is converted from gold to money using the manager's
                // exchange rate, and that amount is shown in both the tag and the description.
                double money = manager.convertToMoney(manager.getFirstInviteGold(), manager.getExchangeRate(), 0);
                inviteFriendItem.bindItem("首次邀请好友", "+" + money + "元", new SpannableString("首次邀请好友，奖励" + money + "元！"), "去邀请");
            }
        }
    }

    /**
     * Type numbers match those set in buildTaskList: 1 is cash-out, 2 is watch video, 3 is enter
     * invite code and 4 is invite friends.
     */
    @Override
    public void onTaskClick(int type) {
        switch (type) {
            case 1:
                MobclickAgent.onEvent(this,"taskList_02_oneYuan");
                // The analytics event is logged before the login check, so a signed-out tap is
                // still counted.
                if (!isLoggedIn())
                    return;
                startActivity(new Intent(this, GetCashActivity.class));
                break;
            case 2:
                MobclickAgent.onEvent(this,"taskList_03_watchVideo");
                // Watching videos just closes this screen and returns to the screen beneath it.
                finish();
                break;
            case 3:
                if (!isLoggedIn())
                    return;
                GcInputInvitationCodeFragmentDialog.showInvitationCodeDialog(getSupportFragmentManager());
                break;
            case 4:
                MobclickAgent.onEvent(this,"taskList_04_inviteFriends");
                if (!isLoggedIn())
                    return;
                // The invite page URL carries the user id read from a new MReqeust.
                GcInviteFriendsActivity.start(this, "邀请好友", "https://micro.video.example/goldCoin/invite?userid=" + new MReqeust().getUserId());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_back_to_home:
                finish();
                break;
            case R.id.btv_act_desc: // 活动简介
                openRuleWeb("regular_text_activity_sketch");
                break;
            case R.id.tv_act_ruler: // 活动规则
                openRuleWeb("regular_text_activity_rules");
                break;

            case R.id.tv_getmoney:
                if (!isLoggedIn())
                    return;
                GcExchangeDialog dialog = new GcExchangeDialog(this);
                dialog.setOnConfirmListener(new OnExchangeConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The exchange request runs only after the user confirms in the dialog.
                        exchangeGold();
                    }
                });
                dialog.showDialog();
                break;

            case R.id.tv_coins_all:
            case R.id.tv_coins_today:
                if (!isLoggedIn())
                    return;
                startActivity(new Intent(this, MyGcWalletActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // With RESULT_OK, request code 2040 switches the header to its signed-in state
            // directly and reloads user info, which also rebuilds the task list.
            case 2040:
                tvUnLoginTip.setVisibility(View.GONE);
                tvGetMoney.setText("兑换现金");
                loadUserInfo();
                break;
        }
    }

    private void loadCashBalance(final TaskItemLayout item) {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("type", 3);

        HttpClient.request("https://plus-api.video.example/base/user/getUserAccountBase", reqeust, new MCallback() {
            @Override
            public void success(String data) {
                UserAccountVo userAccount = Parsers.getUserAccountVo(data);
                if (userAccount != null) {
                    String goldCoins = GoldCoinsManager.getInstance().getWithdrawAmount();
                    SpannableString ss = new SpannableString("当前现金 \u00a5" + userAccount.getWithdrawBalance());
                    // The span starts at index 4, just after the four-character label, so the
                    // space, the yen sign and the balance are all colored.
                    ss.setSpan(new ForegroundColorSpan(0xFFEB3314), 4, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // The title uses the withdraw amount from GoldCoinsManager; for example, "1"
                    // gives "1元提现".
                    item.bindItem(goldCoins + "元提现", "天天提", ss, "去提现");

                    item.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void exchangeGold() {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("sign", reqeust.getSigned("/gold/user/goldExchange"));

        HttpClient.request("https://rebate-api.video.example/gold/user/goldExchange", reqeust, new MCallback() {
            @Override
            public void success(String data) {
                // Reloading refreshes the balance labels and rebuilds the task list with
                // post-exchange data.
                loadUserInfo();
                KKToast.showText("兑换成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(int code, String requestId) {
                // The failure callback's second argument is shown as the toast text.
                KKToast.showText(requestId, Toast.LENGTH_SHORT);
            }
        });
    }

    private void loadUserInfo() {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("sign", reqeust.getSigned("/gold/user/getUserInfo"));

        HttpClient.request("https://rebate-api.video.example/gold/user/getUserInfo", reqeust, new MCallback() {
            @Override
            public void success(String data) {
                userInfo = Parsers.getGoldCoinsUserInfo(data);
                if (userInfo != null) {
                    tvCoinsToday.setText(String.valueOf(userInfo.getTodayGold()));
                    tvCoinsAll.setText(String.valueOf(userInfo.getBalance()));
                    GoldCoinsManager.getInstance().showMoney(userInfo.getBalance(), tvMoney);
                }
                // The list is rebuilt even when parsing yields null, which leaves only the default
                // rows.
                buildTaskList(userInfo);
            }
        });
    }

    /**
     * Has a side effect: for a signed-out user it launches login and returns false, so callers
     * stop their action.
     */
    public boolean isLoggedIn() {
        boolean isLoggedIn = UserManager.getInstance().isLogin();
        if (!isLoggedIn)
            UserActivity.startLogin(this);
        return isLoggedIn;
    }

    private void openRuleWeb(String code) {
        new GcRuleWebOpener(this).open(code);
    }
}
