/*
 * A Robolectric test checks the circle search screen, opened from circle 1's search menu item.
 * Before any query, the screen lists the circle's videos. An empty query gives only a prompt
 * toast, a keyword narrows the list to its matches, and the clear icon restores the full list.
 */
package com.alnolia.phone.tab.microvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoSearchActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void searchesTheVideosOfTheCircle() throws Exception {
        // The circle is opened through the shared helper, so the search intent is the one circle
        // 1's menu produces.
        GroupInfoActivity info = GroupInfoActivityTest.open("1");
        info.onOptionsItemSelected(new RoboMenuItem(R.id.ic_search));
        Intent intent = shadowOf(info).getNextStartedActivity();
        GroupInfoSearchActivity search = Robolectric.buildActivity(GroupInfoSearchActivity.class, intent).setup().get();
        ThirdVideoDetailActvityTest.awaitReplies();
        RecyclerView list = search.findViewById(R.id.kk_recycler_view);
        // before a search: the circle's videos
        assertEquals(10, list.getAdapter().getItemCount());

        EditText input = search.findViewById(R.id.ed_sc);
        // With the field still empty, the search action produces only the prompt toast checked
        // below.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ThirdVideoDetailActvityTest.awaitReplies();
        assertEquals("请输入你感兴趣的圈子", ShadowToast.getTextOfLatestToast());

        input.setText("排骨");
        // The clear icon appears as soon as text is entered, before any search is run.
        assertEquals(View.VISIBLE, search.findViewById(R.id.img_close).getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ThirdVideoDetailActvityTest.awaitReplies();
        // Layout is needed so findViewByPosition can find the single result's row.
        GroupInfoActivityTest.layout(list);
        // the one match
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("十分钟学会糖醋排骨",
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_title)).getText().toString());

        // Clearing hides the icon again and reloads the unfiltered list, back to 10 items.
        search.findViewById(R.id.img_close).performClick();
        ThirdVideoDetailActvityTest.awaitReplies();
        assertEquals(View.GONE, search.findViewById(R.id.img_close).getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
