/*
 * Robolectric tests of the medal, income, ranking, message-setting and system-message screens,
 * each run against a freshly started StubServer with user 10001 signed in. Screens with a pager go
 * through shown, which measures and lays out the window at 1080×1920 and settles twice so the
 * pages exist and their lists are filled. rows counts a page's RecyclerView items, refresh header
 * included. Results are read from the views and, after writes, from the server's stored
 * collections through item.
 */
package com.alnolia.phone.tab.my;

import static com.alnolia.phone.tab.my.TabMyServer.item;
import static com.alnolia.phone.tab.my.TabMyServer.settle;
import static com.alnolia.phone.tab.my.TabMyServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MessageVo;
import com.alnolia.phone.tab.my.income.twopage.InComeTwoPageActivity;
import com.alnolia.phone.tab.my.medal.MedalListActivity;
import com.alnolia.phone.tab.my.message.MessageSetActivity;
import com.alnolia.phone.tab.my.message.SystemMsgDetailActivity;
import com.alnolia.phone.tab.my.rankinglist.RankingListActivity;
import com.alnolia.phone.widget.SwitchButton;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RebateAndMessageTest {

    @Before
    public void signIn() throws Exception {
        TabMyServer.start();
        TabMyServer.signIn("kankan@mail.example", "kankan123");
    }

    /** Lays the screen out (the pager makes its pages then) and awaits the replies. */
    private static View shown(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The second pass lays out and settles anything the first pass's replies added or changed.
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            settle();
        }
        return root;
    }

    private static int rows(View page) {
        // Expects the page to contain an xrv_view RecyclerView. The count includes its refresh
        // header.
        return ((RecyclerView) page.findViewById(R.id.xrv_view)).getAdapter().getItemCount();
    }

    @Test
    public void medalsShowTheirRebateAndLeadToRankingAndIncome() throws Exception {
        MedalListActivity medals = Robolectric.buildActivity(MedalListActivity.class).setup().get();
        View root = shown(medals);
        assertEquals("共2枚", text(root, R.id.tv_medal_sum));
        assertEquals("我的排名8>", text(root, R.id.tv_me_ranking));
        assertEquals("¥3.7", text(root, R.id.tv_sum_money));
        assertEquals("/¥20.0", text(root, R.id.tv_max_money));
        // the refresh header, the totals and 2 medals
        assertEquals(4, rows(root));

        // The record link starts InComeTwoPageActivity, which is built from the started intent so
        // its extras carry over.
        medals.findViewById(R.id.tv_record).performClick();
        Intent income = shadowOf(medals).getNextStartedActivity();
        assertEquals(InComeTwoPageActivity.class.getName(), income.getComponent().getClassName());
        InComeTwoPageActivity pages = Robolectric.buildActivity(InComeTwoPageActivity.class, income).setup().get();
        ViewPager pager = pages.findViewById(R.id.vp_view);
        shown(pages);
        // After the refresh header, page 0 holds two income rows and page 1 holds one.
        assertEquals(1 + 2, rows(pager.getChildAt(0)));
        assertEquals(1 + 1, rows(pager.getChildAt(1)));

        root.findViewById(R.id.tv_me_ranking).performClick();
        Intent ranking = shadowOf(medals).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        // The ranking link asks the ranking screen for page 2.
        assertEquals(2, ranking.getIntExtra("page", 0));
    }

    @Test
    public void rankingShowsTheTopThreeAndTheUsersPlace() throws Exception {
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        ViewPager pager = ranking.findViewById(R.id.vp_view);
        shown(ranking);
        View income = pager.getChildAt(0);
        // On the income page the top-three block is shown, and the list holds 2 + 4 = 6 items.
        assertEquals(View.VISIBLE, income.findViewById(R.id.rl_toubuju).getVisibility());
        assertEquals("追剧达人", text(income, R.id.tv_name_one));
        assertEquals("¥1288.5", text(income, R.id.tv_value_one));
        assertEquals("夜猫子", text(income, R.id.tv_name_three));
        assertEquals("我的排名 4 名 继续努力分享赚钱！", text(income, R.id.tv_me_ranking));
        assertEquals(2 + 4, rows(income));

        // Child order need not match page order after the switch, so the apprentice page is found
        // by its tv_type text rather than by index.
        pager.setCurrentItem(1);
        shown(ranking);
        View apprentices = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("徒弟数量".equals(text(pager.getChildAt(i), R.id.tv_type))) apprentices = pager.getChildAt(i);
        }
        // Here the top-three block is hidden, and a place beyond 99 shows as 99+.
        assertEquals(View.GONE, apprentices.findViewById(R.id.rl_toubuju).getVisibility());
        assertEquals("我的排名 99+ 名 继续努力分享赚钱！", text(apprentices, R.id.tv_me_ranking));
        // Closing the bar with the user's own place hides ll_one.
        apprentices.findViewById(R.id.iv_close_my).performClick();
        assertEquals(View.GONE, apprentices.findViewById(R.id.ll_one).getVisibility());
    }

    @Test
    public void messageSettingsFollowTheServerAndSaveChanges() throws Exception {
        MessageSetActivity settings = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
        // The switches show the saved settings once the settle has delivered them: sb_two is off,
        // sb_three and sb_five are on, and sb_one is disabled.
        settle();
        SwitchButton like = settings.findViewById(R.id.sb_two), at = settings.findViewById(R.id.sb_five);
        assertFalse(like.isChecked());
        assertTrue(((SwitchButton) settings.findViewById(R.id.sb_three)).isChecked());
        assertTrue(at.isChecked());
        assertFalse(settings.findViewById(R.id.sb_one).isEnabled());

        // Each click is settled before the next, so both saves reach the server. Afterwards like
        // is 1, at is 0 and comment stays 1.
        like.performClick();
        settle();
        at.performClick();
        settle();
        assertEquals(1, item("pushSettings", "userid", "10001").get("like").getAsInt());
        assertEquals(0, item("pushSettings", "userid", "10001").get("at").getAsInt());
        assertEquals(1, item("pushSettings", "userid", "10001").get("comment").getAsInt());

        // fl_one starts the system's application details settings screen.
        settings.findViewById(R.id.fl_one).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void systemMessageIsShownAndMarkedRead() throws Exception {
        // The app's own parser turns a one-item JSON list into a MessageVo, which is passed to the
        // activity under start_act_data.
        MessageVo message = Parsers.getMessages("{\"data\":[{\"id\":1,\"title\":\"金币活动上线\",\"descriptio\":\"系统通知\","
                + "\"formatTime\":\"05-06 10:00\",\"content\":\"快去金币中心看看吧。\"}]}").get(0);
        Intent intent = new Intent().putExtra("start_act_data", message);
        SystemMsgDetailActivity detail = Robolectric.buildActivity(SystemMsgDetailActivity.class,
                intent.setClassName("com.xiangchao.kankan", SystemMsgDetailActivity.class.getName())).setup().get();
        settle();
        View root = detail.getWindow().getDecorView();
        assertEquals("金币活动上线", text(root, R.id.tv_title));
        // tv_state joins the description and the time with a single space.
        assertEquals("系统通知 05-06 10:00", text(root, R.id.tv_state));
        // Opening the detail marks message 1 as read on the server, stored as status 1.
        assertEquals(1, item("messages", "id", "1").get("status").getAsInt());
    }
}
