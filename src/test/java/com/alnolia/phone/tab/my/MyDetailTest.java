/*
 * Robolectric tests of the signed-in header MyLoginedView and of the MyDetailActivity it opens,
 * with the StubServer restarted and user 10001 signed in before each test. Background requests
 * deliver their replies through the main looper, so await idles that looper in 10 ms steps until a
 * condition holds, and vipInfo runs the VIP query on its own thread through the same loop. The
 * tests cover the nickname refresh, the VIP line, the level and progress, the click into the
 * detail page and log-out, an unknown user, a reply sent as raw UTF-8 text, and a log-out made
 * before the reply.
 */
package com.alnolia.phone.tab.my;

import static com.alnolia.phone.tab.my.TabMyServer.item;
import static com.alnolia.phone.tab.my.TabMyServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.VipInfo;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.CustomDialog;
import com.google.gson.JsonObject;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyDetailTest {

    @Before
    public void signIn() throws Exception {
        TabMyServer.start();
        TabMyServer.signIn("kankan@mail.example", "kankan123");
    }

    /** Runs the main looper until the condition holds (the replies of background tasks come through it). */
    private static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, for at most 500 rounds of idle plus a 10 ms
        // sleep, about five seconds. The final assertTrue fails the test if the condition still
        // does not hold.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * getVipInfo runs off the main thread in a FutureTask while await keeps the main looper
     * turning. task.get rethrows any failure as an ExecutionException.
     */
    private static VipInfo vipInfo() throws Exception {
        FutureTask<VipInfo> task = new FutureTask<>(() -> DataProxy.getInstance().getVipInfo("device", "1.0", UserManager.getInstance().getUser()));
        new Thread(task).start();
        await(task::isDone);
        return task.get();
    }

    @Test
    public void headerAndAccountPageShowTheUsersDataAndLogOut() throws Exception {
        // The stored nickname is changed before the header asks for it, so the new name can only
        // come from the server's reply.
        item("users", "id", "10001").addProperty("nickName", "影迷小看");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyLoginedView header = new MyLoginedView(host);
        header.setUser(UserManager.getInstance().getUser());
        await(() -> "影迷小看".equals(text(header, R.id.my_status_logined_txt_name)));
        // The reply updates the signed-in User object as well as the label.
        assertEquals("影迷小看", UserManager.getInstance().getUser().nickName);

        header.setVip(vipInfo());
        // The message, the level Lv4 and the progress of 70 are all derived by getVipInfo from
        // user 10001's stored data.
        assertEquals("看看会员到期时间  2025-12-31", text(header, R.id.my_status_logined_txt_msg));
        assertEquals("Lv4", text(header, R.id.my_status_logined_txt_level_end));
        assertEquals(70, ((android.widget.ProgressBar) header.findViewById(R.id.my_status_logined_prg)).getProgress());

        // Clicking the header root starts MyDetailActivity with a type extra of 1. The test then
        // builds that page from the same intent.
        header.findViewById(R.id.my_status_logined_rlt_root).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));

        MyDetailActivity detail = Robolectric.buildActivity(MyDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("影迷小看", text(root, R.id.tv_nickname));
        // The balance and the coupon count arrive through their own later requests, so each one is
        // awaited separately.
        await(() -> "12.5元".equals(text(root, R.id.my_detail_txt_leidian)));
        // the two unused tickets; the used one is not counted
        await(() -> "2张".equals(text(root, R.id.my_detail_txt_coupon)));

        // Log-out goes through a confirm dialog. Its positive button both signs the user out and
        // finishes the page.
        root.findViewById(R.id.my_detail_btn_logout).performClick();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unknownAccountKeepsTheHeaderAndNoDetailOpensBeforeVipInfo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyLoginedView header = new MyLoginedView(host);
        // The name is read before setUser, so the later comparison proves the header is left as it
        // was for an id the server does not know.
        String before = text(header, R.id.my_status_logined_txt_name);
        User stranger = new User();
        stranger.id = "99999";
        header.setUser(stranger);
        // When nothing should change there is no condition to await, so a fixed half-second sleep
        // and one idle give any reply time to arrive.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, text(header, R.id.my_status_logined_txt_name));
        // The signed-in user keeps its stored nickname; the failed lookup does not touch it.
        assertEquals("看看影迷", UserManager.getInstance().getUser().nickName);

        // Before any setVip call, a click on the arrow starts no activity.
        header.findViewById(R.id.my_status_logined_img_arrow).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        // an ordinary user (no VIP) sees the offer and may open the page
        header.setVip(null);
        assertEquals("您尚未开通看看会员", text(header, R.id.my_status_logined_txt_msg));
        header.findViewById(R.id.my_status_logined_img_arrow).performClick();
        assertEquals(MyDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeaderReadsANicknameSentAsUtf8() throws Exception {
        // a server that sends the reply's text as UTF-8 rather than as escapes
        StubServer.route("api/notify_client.json", req -> {
            // An unknown userid gets a 404 from this route.
            JsonObject user = item("users", "id", req.param("userid"));
            if (user == null) throw new StubServer.Fail(404, "no user");
            // The JSON is built by string concatenation, so the stored nickname goes out as plain
            // characters inside the text/plain-style body.
            return StubServer.text("application/json", "{\"status\":200,\"data\":{\"user\":{\"avatar150\":\"\",\"nickname\":\""
                    + user.get("nickName").getAsString() + "\"}}}");
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyLoginedView header = new MyLoginedView(host);
        header.setUser(UserManager.getInstance().getUser());
        // The header has to decode the raw UTF-8 name for it to match the stored one.
        await(() -> "看看影迷".equals(text(header, R.id.my_status_logined_txt_name)));
        assertEquals("看看影迷", UserManager.getInstance().getUser().nickName);
    }

    @Test
    public void aLogoutBeforeTheHeadersReplyLeavesNoUserToUpdate() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyLoginedView header = new MyLoginedView(host);
        header.setUser(UserManager.getInstance().getUser());
        // Log-out happens straight after setUser, before the reply is handled. The header must
        // still end up showing the fetched name, and nothing may throw.
        UserManager.getInstance().logout();
        await(() -> "看看影迷".equals(text(header, R.id.my_status_logined_txt_name)));
    }
}
