/*
 * Robolectric tests cover three browsing screens against the stub server: the square list with its
 * sort options, keyword search with three result tabs and saved recent keywords, and a category
 * tab fragment. Each screen is made visible, and MicroVideoFeedTest.settle() is used to let
 * replies land. Each test checks adapter counts and row texts, then taps a row and inspects the
 * IdInfo carried under "id_info" by the intent that opens the player.
 */
package com.alnolia.phone.tab.microvideo;

import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.settle;
import static com.alnolia.phone.tab.microvideo.MicroVideoFeedTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.MicroVClassifyVo;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MicroVideoBrowseTest {

    /**
     * The square's started intent is read from this application's shadow rather than from the
     * activity's.
     */
    private Application app;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static void layout(View view) {
        // Lays out at a fixed 1080×1920 with EXACTLY specs so rows get view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition returns null for rows that
     * were never laid out.
     */
    private static String title(RecyclerView list, int position) {
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void squareSortsAndOpensThePlayerOnItsList() throws Exception {
        MicroSquareActivity square = Robolectric.buildActivity(MicroSquareActivity.class).setup().visible().get();
        settle();
        RecyclerView list = square.findViewById(R.id.xrv_view);
        // the refresh header row, then the dramas by row number
        assertEquals(6, list.getAdapter().getItemCount());
        // Under the default order the first drama, at position 1 after the header, is 山城小馆.
        assertEquals("山城小馆", title(list, 1));

        ((RadioButton) square.findViewById(R.id.rb_like)).setChecked(true);
        settle();
        assertEquals("外卖小哥的日常", title(list, 1));
        // Adapter position 2 is the second drama, so the player receives index 1.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        IdInfo info = (IdInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("id_info");
        assertEquals(1, info.getPosition());
        assertEquals(4, info.getRefreshTpye());
        // Five entries are the list's six adapter items minus the refresh header, and
        // isNeedRefreshMore lets the player's list be extended.
        assertEquals(5, info.getSiList().size());
        assertTrue(info.isNeedRefreshMore());
    }

    @Test
    public void searchQueriesThreeTabsAndKeepsSixRecentKeywords() throws Exception {
        MicroVideoSearchActivity search = Robolectric.buildActivity(MicroVideoSearchActivity.class).setup().visible().get();
        settle();
        RecyclerView guess = search.findViewById(R.id.rv_view);
        assertEquals(4, guess.getAdapter().getItemCount());

        EditText input = search.findViewById(R.id.et_view);
        input.setText("城");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Submitting a keyword reveals the result panel with its pager.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_result).getVisibility());
        ViewPager pager = search.findViewById(R.id.vp_view);
        // instantiateItem returns the fragment the adapter holds for each tab, creating it if
        // needed, so all three tabs can be checked without swiping.
        MvSearchResultFragment videos = (MvSearchResultFragment) pager.getAdapter().instantiateItem(pager, 0);
        MvSearchResultFragment users = (MvSearchResultFragment) pager.getAdapter().instantiateItem(pager, 1);
        MvSearchResultFragment acts = (MvSearchResultFragment) pager.getAdapter().instantiateItem(pager, 2);
        // 山城小馆; no up user holds the keyword; 城市微剧节 (plus the refresh header rows)
        assertEquals(2, ((RecyclerView) videos.getView().findViewById(R.id.xrv_view)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) users.getView().findViewById(R.id.xrv_view)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) acts.getView().findViewById(R.id.xrv_view)).getAdapter().getItemCount());

        // Seven searches run after "城", with "猫" twice. The saved list keeps six, newest first:
        // the repeated "猫" moves to the front instead of appearing twice, and "城", the oldest, is
        // dropped.
        for (String word : new String[]{"猫", "地铁", "夏日", "外卖", "山城", "喵", "猫"}) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        settle();
        // The keywords are stored as a JSON array string under "search_text" in the
        // "sp_kankan_tip" preferences.
        String saved = search.getSharedPreferences("sp_kankan_tip", 0).getString("search_text", "");
        assertEquals("[\"猫\",\"喵\",\"山城\",\"外卖\",\"夏日\",\"地铁\"]", saved);

        // back closes the results first
        search.onBackPressed();
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_result).getVisibility());
        assertTrue(!search.isFinishing());
    }

    @Test
    public void categoryTabListsFollowsAndOpensThePlayer() throws Exception {
        KankanToolbarActivity host = Robolectric.buildActivity(KankanToolbarActivity.class).setup().visible().get();
        // The tab is built from a category and a location parsed with the app's own Gson instance,
        // as they would arrive from the server.
        MicroVClassItemFragment tab = MicroVClassItemFragment.newInstance(
                Parsers.gson.fromJson("{\"id\":2,\"name\":\"生活\",\"navProperty\":\"city\"}", MicroVClassifyVo.class),
                Parsers.gson.fromJson("{\"provinceId\":11,\"cityId\":1101,\"districtId\":110101}", CurrentLocationVo.class));
        // commitNow attaches the fragment at once, so its view exists before settle() runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        settle();
        RecyclerView list = tab.getView().findViewById(R.id.xrv_view);
        // the refresh header and carousel rows, then the two dramas of the category
        assertEquals(4, list.getAdapter().getItemCount());
        // The first drama is at position 2, because the refresh header and carousel rows take
        // positions 0 and 1.
        assertEquals("外卖小哥的日常", title(list, 2));
        assertEquals("5.6万次播放", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_see_count)).getText().toString());
        // no carousel is served for this category
        assertEquals(View.GONE, tab.getView().findViewById(R.id.sfl_layout).getVisibility());

        // Signing in only now lets the list load as a guest; the follow request below needs a
        // signed-in user.
        signIn();
        TextView follow = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bt_follow);
        follow.performClick();
        settle();
        // The view holder is looked up again after settle(), since the row may have been rebound
        // when the follow reply arrived.
        assertEquals("已关注", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bt_follow)).getText().toString());

        // Position 3 is the category's second drama, so the player receives index 1.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cl_item).performClick();
        // The category tab starts the player for a result, so the intent is read from that record
        // on the host.
        Intent play = shadowOf(host).getNextStartedActivityForResult().intent;
        IdInfo info = (IdInfo) play.getSerializableExtra("id_info");
        assertEquals(4, info.getJumpType());
        assertEquals(1, info.getPosition());
        // The player is told which category (id 2) and which request URL the list came from.
        assertEquals(2, info.getClassifyVo().getId());
        assertEquals("https://svideo-api.alnolia.com/microvision/list/getByNavV2", info.getRequestUrl());
        // This class's setup does not sign out, so the user signed in here is cleared before the
        // next test.
        UserManager.getInstance().logout();
    }
}
