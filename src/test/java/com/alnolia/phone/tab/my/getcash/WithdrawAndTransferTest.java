/*
 * Robolectric tests of cash withdrawal, of the withdraw records, and of transfers from the balance
 * into red packages, with the StubServer restarted before each test. Each test signs in one of the
 * two stored users, builds the activity and settles its requests. It then compares texts, list
 * counts, the latest toast and the stored collections. The layout helper measures a view at
 * 1080×1920 so its RecyclerView binds rows that findViewByPosition can return.
 */
package com.alnolia.phone.tab.my.getcash;

import static com.alnolia.phone.tab.my.TabMyServer.item;
import static com.alnolia.phone.tab.my.TabMyServer.settle;
import static com.alnolia.phone.tab.my.TabMyServer.text;
import static com.alnolia.phone.tab.my.TabMyServer.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alnolia.phone.tab.my.TabMyServer;
import com.alnolia.phone.tab.my.income.onepage.InComeListActivity;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawAndTransferTest {

    @Before
    public void startServer() throws Exception {
        TabMyServer.start();
    }

    /**
     * Until it is laid out, a RecyclerView has no row views and findViewByPosition returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void quickWithdrawIsPaidAndShowsInTheRecords() throws Exception {
        TabMyServer.signIn("kankan@mail.example", "kankan123");
        GetCashActivity cash = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        settle();
        // User 10001 has 5.5 and is offered one quick withdraw of 1; paying it leaves 5.5 − 1 =
        // 4.5.
        assertEquals("¥5.5", text(cash.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("本次可提现 ¥1（极速到账）", text(cash.getWindow().getDecorView(), R.id.tv_max_money));
        cash.findViewById(R.id.tv_getmoney).performClick();
        settle();
        assertEquals("提现成功，已到账", toast());
        assertEquals("¥4.5", text(cash.getWindow().getDecorView(), R.id.tv_money));

        cash.findViewById(R.id.tv_record).performClick();
        assertEquals(GetMoneyRecordActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
        GetMoneyRecordActivity records = Robolectric.buildActivity(GetMoneyRecordActivity.class).setup().get();
        settle();
        // paid withdraws only: 1 + 1 + 5
        assertEquals("¥ 7.0", text(records.getWindow().getDecorView(), R.id.btv_total));
        RecyclerView list = records.findViewById(R.id.xrv_view);
        // One refresh header plus five records. Unpaid ones are listed too, though only paid ones
        // enter the total.
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        layout(list);
        // Position 0 is the header, so position 1 is the newest record, the withdraw just paid.
        View newest = list.getLayoutManager().findViewByPosition(1);
        assertEquals("已到账", text(newest, R.id.tv_state));
        assertEquals("审核中", text(list.getLayoutManager().findViewByPosition(2), R.id.tv_state));
        // Tapping a rejected record opens a dialog showing its state and the reason.
        list.getLayoutManager().findViewByPosition(3).performClick();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("未通过", text(detail, R.id.tv_state));
        assertEquals("微信账号未实名", text(detail, R.id.tv_desc));
    }

    @Test
    public void withdrawNeedsTheBalance() throws Exception {
        // User 10002's balance is too small, and the refused request leaves the withdraws
        // collection at its 4 stored items.
        TabMyServer.signIn("13800138000", "abc123456");
        GetCashActivity cash = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        settle();
        cash.findViewById(R.id.tv_getmoney).performClick();
        settle();
        assertEquals("可提现余额不足", toast());
        assertEquals(4, StubServer.collection("withdraws").size());
    }

    @Test
    public void transferMakesRedPackagesFromTheBalance() throws Exception {
        TabMyServer.signIn("kankan@mail.example", "kankan123");
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        settle();
        View root = transfer.getWindow().getDecorView();
        assertEquals("¥30.0", text(root, R.id.tv_money));
        GridView amounts = transfer.findViewById(R.id.mgv_view);
        // Three amounts are on offer. The clicks below pick position 1 (10), then 2, then 0.
        assertEquals(3, amounts.getAdapter().getCount());
        RecyclerView history = transfer.findViewById(R.id.xrv_view);
        // the refresh header, the balance header and the one transfer still in progress
        assertEquals(3, history.getAdapter().getItemCount());

        // 10 yuan: the tip first (once), then the share dialog
        amounts.performItemClick(null, 1, 1);
        // Dismissing the tip brings up the share dialog, and sharing through iv_dialog_hy makes
        // the transfer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_my_know).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_hy).performClick();
        settle();
        // 30 − 10 = 20, both on the server and on screen, and the new transfer adds one history
        // row.
        assertEquals(20.0, item("accounts", "userid", "10001").get("tzBalance").getAsDouble(), 0.001);
        assertEquals("¥20.0", text(root, R.id.tv_money));
        assertEquals(4, history.getAdapter().getItemCount());

        // Position 2 takes the remaining 20 and leaves 0.0. Position 0 then fails with a toast and
        // adds no row, so history grows from 4 to 5 only through the second transfer.
        amounts.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_pyq).performClick();
        settle();
        assertEquals("¥0.0", text(root, R.id.tv_money));
        amounts.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_pyq).performClick();
        settle();
        assertEquals("躺赚余额不足", toast());
        assertEquals(5, history.getAdapter().getItemCount());

        transfer.findViewById(R.id.tv_record).performClick();
        Intent records = shadowOf(transfer).getNextStartedActivity();
        assertEquals(InComeListActivity.class.getName(), records.getComponent().getClassName());
        InComeListActivity incomes = Robolectric.buildActivity(InComeListActivity.class, records).setup().get();
        settle();
        // The records link opens the income list on the transfer kind, whose title is 划转.
        assertEquals("划转", text(incomes.getWindow().getDecorView(), R.id.tv_title));
        // the two transfers made here and the two before
        assertEquals(1 + 4, ((RecyclerView) incomes.findViewById(R.id.xrv_view)).getAdapter().getItemCount());
    }
}
