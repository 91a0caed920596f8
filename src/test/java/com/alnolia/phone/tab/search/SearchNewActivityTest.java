/*
 * A Robolectric test of SearchNewActivity against the StubServer. It waits for the screen's first
 * replies through ThirdVideoDetailActvityTest.awaitReplies, then searches a keyword through the
 * editor's search action. It checks the order of the result row types, the history entry, and the
 * click from the first long video into its detail page.
 */
package com.alnolia.phone.tab.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xiangchao.kankan.R;
import com.alnolia.phone.ThirdVideoDetailActvity;
import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.alnolia.phone.data.request.vos.Polymerization;
import com.alnolia.phone.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchNewActivityTest {

    @Before
    public void startServer() throws Exception {
        // Unlike the account tests, the server is started here with no stop first and no sign-in.
        StubServer.start();
    }

    @Test
    public void keywordShowsServedResults() throws Exception {
        SearchNewActivity search = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        ThirdVideoDetailActvityTest.awaitReplies();
        // the "want" keywords of type 2
        assertEquals(4, ((RecyclerView) search.findViewById(R.id.rv_want_search)).getAdapter().getItemCount());

        EditText input = search.findViewById(R.id.et_view);
        input.setText("山海");
        // The search action submits the keyword, which also becomes the first entry in the history
        // flow layout.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ThirdVideoDetailActvityTest.awaitReplies();

        RecyclerView results = search.findViewById(R.id.rv_view);
        assertEquals(View.VISIBLE, results.getVisibility());
        // 5 long videos with the micro group after the 4th, then the 9 short videos
        RecyclerView.Adapter<?> adapter = results.getAdapter();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.append(adapter.getItemViewType(i));
        }
        // One view type per position: 1 for four long videos, 2 for the micro group, 1 for the
        // fifth long video, then 3 for each of nine short videos, 15 items in all.
        assertEquals("111121333333333", types.toString());
        FlowLayout history = search.findViewById(R.id.flow_layout);
        assertEquals("山海", ((TextView) history.getChildAt(0)).getText().toString());

        // the first long video opens its third-party detail
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        // findViewByPosition returns a view only after the measure and layout above.
        View first = results.getLayoutManager().findViewByPosition(0);
        assertEquals("山海长歌", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ThirdVideoDetailActvity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the first result's LsBean, id 101, under start_act_data.
        assertEquals(101, ((Polymerization.LsBean) detail.getSerializableExtra("start_act_data")).getId());
    }
}
