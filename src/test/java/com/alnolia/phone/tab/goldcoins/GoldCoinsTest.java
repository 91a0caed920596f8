/*
 * Tests the gold-coin task centre and its related pages against TabMyServer, for signed-in,
 * signed-out and newly registered users. open builds GlodCoinsActivity and settles so server data
 * is shown, and task picks a row of the task list by index. Figures on screen are checked against
 * the server's stored records through item. Clicks are followed through the intents they start,
 * including a login screen whose result is fed back by hand.
 */
package com.alnolia.phone.tab.goldcoins;

import static com.alnolia.phone.tab.my.TabMyServer.item;
import static com.alnolia.phone.tab.my.TabMyServer.settle;
import static com.alnolia.phone.tab.my.TabMyServer.text;
import static com.alnolia.phone.tab.my.TabMyServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.tab.my.TabMyServer;
import com.alnolia.phone.tab.my.getcash.GetCashActivity;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoldCoinsTest {

    @Before
    public void startServer() throws Exception {
        // Each test signs in itself, or stays signed out, after the server starts.
        TabMyServer.start();
    }

    /**
     * settle runs the pending server requests so the coin figures are filled in before callers
     * read them.
     */
    private static GlodCoinsActivity open() throws Exception {
        GlodCoinsActivity activity = Robolectric.buildActivity(GlodCoinsActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The task rows: cash, watch videos, invitation code, invite friends. */
    private static View task(GlodCoinsActivity activity, int index) {
        return ((LinearLayout) activity.findViewById(R.id.ll_task)).getChildAt(index);
    }

    @Test
    public void taskCentreShowsTheCoinsAndExchangesThemForCash() throws Exception {
        TabMyServer.signIn("kankan@mail.example", "kankan123");
        GlodCoinsActivity activity = open();
        assertEquals("2600", text(activity.getWindow().getDecorView(), R.id.tv_coins_all));
        assertEquals("120", text(activity.getWindow().getDecorView(), R.id.tv_coins_today));
        // 2600 coins at 1000 coins a yuan show as about 2.6.
        assertEquals("约2.6元", text(activity.getWindow().getDecorView(), R.id.tv_money));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_un_login_tip).getVisibility());
        // has exchanged before: the cash row with the withdrawable money; registered long ago: no invitation code
        assertEquals(View.VISIBLE, task(activity, 0).getVisibility());
        assertEquals("1元提现", text(task(activity, 0), R.id.tv_title));
        assertEquals("当前现金 ¥5.5", text(task(activity, 0), R.id.tv_desc));
        assertEquals(View.GONE, task(activity, 2).getVisibility());
        assertEquals("首次邀请好友", text(task(activity, 3), R.id.tv_title));
        assertEquals("+3.0元", text(task(activity, 3), R.id.tv_tag));

        activity.findViewById(R.id.tv_getmoney).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        settle();
        // 2600 coins at 1000 a yuan: 2 yuan, 600 coins left
        assertEquals("兑换成功", toast());
        assertEquals("600", text(activity.getWindow().getDecorView(), R.id.tv_coins_all));
        // The withdrawable balance rises by the 2 yuan exchanged, from the 5.5 shown on the cash
        // row to 7.5.
        assertEquals(7.5, item("accounts", "userid", "10001").get("withdrawBalance").getAsDouble(), 0.001);

        activity.findViewById(R.id.tv_getmoney).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        settle();
        // With 600 coins left, below 1000, a second exchange is refused and the stored balance
        // stays at 600.
        assertEquals("金币不足1000，暂不能兑换", toast());
        assertEquals(600, item("goldUsers", "userId", "10001").get("balance").getAsInt());

        // The cash row's own button opens GetCashActivity.
        task(activity, 0).findViewById(R.id.tv_getmoney).performClick();
        assertEquals(GetCashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTaskCentreAsksToSignIn() throws Exception {
        GlodCoinsActivity activity = open();
        // Signed out, the main button reads 登录, the cash row is hidden and the invitation row is
        // offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_un_login_tip).getVisibility());
        assertEquals("登录", text(activity.getWindow().getDecorView(), R.id.tv_getmoney));
        assertEquals(View.GONE, task(activity, 0).getVisibility());
        assertEquals(View.VISIBLE, task(activity, 2).getVisibility());
        assertEquals("邀请好友", text(task(activity, 3), R.id.tv_title));

        // The invitation row and the coin total both send a signed-out user to UserActivity.
        task(activity, 2).findViewById(R.id.tv_getmoney).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_coins_all).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // signing in from the 登录 button returns to the task centre, which shows the user's coins
        activity.findViewById(R.id.tv_getmoney).performClick();
        // The 登录 button starts UserActivity for a result. The test runs that screen itself and
        // then delivers its result code and intent back with receiveResult, which makes the task
        // centre reload for the signed-in user.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        UserActivity user = Robolectric.buildActivity(UserActivity.class, login.intent).setup().get();
        ((EditText) user.findViewById(R.id.login_account)).setText("kankan@mail.example");
        ((EditText) user.findViewById(R.id.login_password)).setText("kankan123");
        user.findViewById(R.id.login_submit).performClick();
        settle();
        assertTrue(user.isFinishing());
        shadowOf(activity).receiveResult(login.intent, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_un_login_tip).getVisibility());
        assertEquals("兑换现金", text(activity.getWindow().getDecorView(), R.id.tv_getmoney));
        assertEquals("2600", text(activity.getWindow().getDecorView(), R.id.tv_coins_all));
    }

    @Test
    public void invitationCodeIsTakenOnceForTheAward() throws Exception {
        // This account is a new gold user, so unlike the account above the invitation-code row is
        // shown.
        TabMyServer.signIn("13800138000", "abc123456");
        GlodCoinsActivity activity = open();
        // a new gold account: the invitation code row is offered
        assertEquals(View.VISIBLE, task(activity, 2).getVisibility());
        task(activity, 2).findViewById(R.id.tv_getmoney).performClick();
        settle();
        // The dialog lives in a DialogFragment found by its "inputInvitationCode" tag.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("inputInvitationCode")).getDialog();
        assertEquals("可获得500金币", text(dialog.getWindow().getDecorView(), R.id.tv_get_money_ed));

        dialog.findViewById(R.id.iv_receive).performClick();
        // An empty code is refused by a toast before any request. An unknown code is refused after
        // the server replies, and in both cases the dialog stays open.
        assertEquals("请输入邀请码哦!", toast());
        ((EditText) dialog.findViewById(R.id.et_input_code)).setText("999");
        dialog.findViewById(R.id.iv_receive).performClick();
        settle();
        assertEquals("邀请码不存在", toast());
        assertTrue(dialog.isShowing());

        // another user's code
        ((EditText) dialog.findViewById(R.id.et_input_code)).setText("3852461");
        dialog.findViewById(R.id.iv_receive).performClick();
        settle();
        // A valid code from another user closes the input dialog and opens a reward dialog showing
        // +500. The server stores balance 500 and the code used in beInvitedCode for user 10002.
        assertFalse(dialog.isShowing());
        assertEquals("+500金币", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_gold));
        assertEquals(500, item("goldUsers", "userId", "10002").get("balance").getAsInt());
        assertEquals(3852461, item("goldUsers", "userId", "10002").get("beInvitedCode").getAsInt());

        // Reopened through its static helper, the dialog refuses a second award with a toast, and
        // the balance stays at 500.
        GcInputInvitationCodeFragmentDialog.showInvitationCodeDialog(activity.getSupportFragmentManager());
        settle();
        dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("inputInvitationCode")).getDialog();
        dialog.findViewById(R.id.tv_no_invitation_code).performClick();
        settle();
        assertEquals("已经填写过邀请码", toast());
        assertEquals(500, item("goldUsers", "userId", "10002").get("balance").getAsInt());
    }

    @Test
    public void inviteFriendsOpensTheInvitePageAndTheRules() throws Exception {
        TabMyServer.signIn("kankan@mail.example", "kankan123");
        GlodCoinsActivity activity = open();
        task(activity, 3).findViewById(R.id.tv_getmoney).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        // The invite page address carries the signed-in user's id, 10001, as its userid query.
        assertEquals("https://micro.video.example/goldCoin/invite?userid=10001", invite.getStringExtra("start_act_data_one"));
        activity.findViewById(R.id.tv_act_ruler).performClick();
        assertEquals("https://micro.video.example/goldCoin/regular?code=regular_text_activity_rules",
                shadowOf(activity).getNextStartedActivity().getStringExtra("request_web_url"));

        // The invite page is built from the intent captured above, and its rules button opens
        // BaseWebFragment with the invited-rules address.
        GcInviteFriendsActivity page = Robolectric.buildActivity(GcInviteFriendsActivity.class, invite).setup().get();
        page.findViewById(R.id.tv_ruler).performClick();
        Intent rules = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseWebFragment.class.getName(), rules.getStringExtra("intent_fragment_name"));
        assertEquals("https://micro.video.example/goldCoin/regular?code=regular_text_invited_rules", rules.getStringExtra("request_web_url"));
    }

    @Test
    public void walletListsTheCoinRecords() throws Exception {
        TabMyServer.signIn("kankan@mail.example", "kankan123");
        MyGcWalletActivity wallet = Robolectric.buildActivity(MyGcWalletActivity.class).setup().get();
        settle();
        View root = wallet.getWindow().getDecorView();
        // The current 2600 matches the task centre, and the 5600 total counts coins already
        // exchanged; the rate note gives 2600 / 1000 as about 2.6 yuan.
        assertEquals("2600", text(root, R.id.tv_cur_gc));
        assertEquals("5600", text(root, R.id.tv_all_gc));
        assertEquals("≈2.6元", text(root, R.id.tv_money));
        assertEquals("注：1000金币=1元", text(root, R.id.tv_notes));
        RecyclerView list = wallet.findViewById(R.id.xrv_view);
        // the refresh header and the top info, then the 4 records
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
