/*
 * Pay, exchange-card and voucher flows run against TabMyServer with a signed-in user. Each test
 * registers a PayResultListener that records result types in paid, and the registration is undone
 * after the test. Screens are started from a bare host activity, and the intent it launched is
 * rebuilt into a KankanToolbarFragmentActivity. Amounts are then checked both on screen and in the
 * server's stored orders. offMain runs the app's blocking requests on a worker thread while
 * pumping the main looper.
 */
package com.alnolia.phone.pay;

import static com.alnolia.phone.tab.my.TabMyServer.item;
import static com.alnolia.phone.tab.my.TabMyServer.settle;
import static com.alnolia.phone.tab.my.TabMyServer.text;
import static com.alnolia.phone.tab.my.TabMyServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.data.VipInfo;
import com.alnolia.phone.data.pay.VipProduct;
import com.alnolia.phone.pay.alipay.AlixId;
import com.alnolia.phone.pay.ui.PayExchangeFragment;
import com.alnolia.phone.pay.util.PayRequestHelper;
import com.alnolia.phone.pay.util.PayResultListener;
import com.alnolia.phone.pay.util.PayUtil;
import com.alnolia.phone.tab.my.TabMyServer;
import com.alnolia.phone.tab.my.VouchersActivity;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Filled by the listener and read by the assertions. JUnit creates a new test instance per
     * test, so the list starts empty each time.
     */
    private final List<AlixId.AlixPayType> paid = new ArrayList<>();
    private final PayResultListener listener = new PayResultListener() {
        @Override
        public void onPayResult(AlixId.AlixPayType type, Object obj) {
            paid.add(type);
        }
    };

    @Before
    public void signIn() throws Exception {
        TabMyServer.start();
        TabMyServer.signIn("kankan@mail.example", "kankan123");
        PayUtil.registerPayListener(listener);
    }

    @After
    public void unregister() {
        // Pairs with the registration in signIn, so a listener from one test instance is not kept
        // for the next.
        PayUtil.unregisterPayListener(listener);
    }

    /** A blocking request of the app, run off the main thread as its background tasks do. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        // The call runs on its own thread while this thread idles the main looper every 10 ms. Any
        // main-thread work the call waits on can therefore still run. task.get rethrows a failure
        // of the call wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    /** Opens the page an intent started from a host screen asks for. */
    private static Activity open(Intent intent) throws Exception {
        // Builds the toolbar host from the captured intent, then settles so server replies are
        // already shown.
        Activity page = Robolectric.buildActivity(KankanToolbarFragmentActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * A plain activity whose started intents the shadow records, so the intents PayUtil builds can
     * be inspected.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void vipPlansArePaidByWeChatWhichAnswersUnpaid() throws Exception {
        Activity host = host();
        PayUtil.startVipPay(host, null);
        Activity page = open(shadowOf(host).getNextStartedActivity());
        View root = page.getWindow().getDecorView();
        LinearLayout plans = page.findViewById(R.id.ll_prices);
        // Three plans are listed, and the first is priced ¥15.00 before any choice. Clicking the
        // third switches the price to ¥148.00.
        assertEquals(3, plans.getChildCount());
        assertEquals("¥15.00", text(root, R.id.tv_price));
        plans.getChildAt(2).performClick();
        assertEquals("¥148.00", text(root, R.id.tv_price));

        page.findViewById(R.id.tv_wx_pay).performClick();
        settle();
        // The order is stored in the smallest unit: ¥148.00 becomes 14800. The reply is reported
        // as unpaid, so the listener is never called.
        assertEquals(14800, item("orders", "userid", "10001").get("amount").getAsInt());
        assertEquals("支付未完成", toast());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void aMovieCostsAVipHalfItsPrice() throws Exception {
        // These requests block, so they run through offMain rather than on the test's main thread.
        VipInfo vip = offMain(() -> DataProxy.getInstance().getVipInfo("device", "1.0", UserManager.getInstance().getUser()));
        assertTrue(vip.isVideoVip());
        assertEquals(1250, vip.data.balance);
        VipProduct product = offMain(() -> PayRequestHelper.getInstance().getVipProduct("701"));
        assertEquals(0, product.returnCode);
        assertEquals("2.50", PayUtil.formatPrice(product.data.product.userPrice.price));
        // An unknown product id comes back with return code 13 instead of 0.
        assertEquals(13, offMain(() -> PayRequestHelper.getInstance().getVipProduct("999")).returnCode);

        Movie movie = new Movie();
        movie.title = "山海长歌";
        movie.productId = 701;
        Activity host = host();
        PayUtil.startMoviePay(host, movie, 0, product.data.product);
        Activity page = open(shadowOf(host).getNextStartedActivity());
        assertEquals("购买《山海长歌》", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("¥2.50", text(page.getWindow().getDecorView(), R.id.tv_price));
        page.findViewById(R.id.tv_wx_pay).performClick();
        settle();
        // The page shows ¥2.50 while the stored order amount is 500, twice the 250 shown.
        assertEquals(500, item("orders", "userid", "10001").get("amount").getAsInt());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void exchangeCardsAreUsedOnce() throws Exception {
        Intent intent = new Intent().putExtra("intent_fragment_name", PayExchangeFragment.class.getName());
        // The intent built from only extras needs the host class set explicitly before it can
        // start an activity.
        Activity page = open(new Intent(intent).setClassName("com.xiangchao.kankan", KankanToolbarFragmentActivity.class.getName()));
        EditText code = page.findViewById(R.id.et_input_code);
        // An empty code is rejected by a toast before any request is sent, so no settle is needed.
        page.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入兑换码", toast());
        code.setText("KK000");
        page.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("兑换码不存在", toast());
        // The valid code is typed in lower case here and upper case below, and the second entry is
        // reported as already used. Codes therefore match regardless of case. The success finishes
        // the page and reports one VIP result.
        code.setText("kkvip20240001");
        page.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("兑换成功", toast());
        assertEquals(AlixId.AlixPayType.PAY_TYPE_VIP, paid.get(0));
        assertTrue(page.isFinishing());

        page = open(new Intent(intent).setClassName("com.xiangchao.kankan", KankanToolbarFragmentActivity.class.getName()));
        ((EditText) page.findViewById(R.id.et_input_code)).setText("KKVIP20240001");
        page.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("该兑换码已使用", toast());
        // A used code leaves the page open and adds nothing to paid, which stays at one entry.
        assertFalse(page.isFinishing());
        assertEquals(1, paid.size());
    }

    @Test
    public void vouchersListTheUnusedTickets() throws Exception {
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class,
                new Intent().setClassName("com.xiangchao.kankan", VouchersActivity.class.getName()).putExtra("ticket_type", 3)).setup().get();
        settle();
        assertEquals(2, ((RecyclerView) vouchers.findViewById(R.id.rv_view)).getAdapter().getItemCount());
    }
}
