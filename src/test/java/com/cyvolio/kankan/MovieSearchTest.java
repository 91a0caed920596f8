/*
 * Checks the search page and the results page against StubServer. setUp also calls
 * DataSourceManager.load() before each test. The first test checks that hot keywords load, that
 * the search button tracks whether text is typed and that typing brings two tips. The second
 * builds SearchResultActivity inside two parent activities, gives it a keyword and the query URL
 * from the search page info, and checks the rows and the count tip.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.kankan.channel.ChannelMovieInfo;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.view.SearchAutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Search: hot keywords and typing tips on the search page, then the results of a keyword. */
@RunWith(RobolectricTestRunner.class)
public class MovieSearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        OldApp.service();
        DataSourceManager.load();
    }

    @Test
    public void showsHotKeywordsAndTipsForWhatIsTyped() {
        final MovieSearcherActivity search = Robolectric.buildActivity(MovieSearcherActivity.class).setup().visible().get();
        final GridView hot = (GridView) search.findViewById(R.id.gv_hot_keyword);
        assertTrue(OldApp.settle(() -> hot.getAdapter().getCount() > 0));
        // With an empty field the search button starts disabled, and setText alone enables it, as
        // the next assert shows.
        assertTrue(search.findViewById(R.id.btn_search_page_search).isEnabled() == false);

        final SearchAutoCompleteTextView keyword = (SearchAutoCompleteTextView) search.findViewById(R.id.at_search);
        keyword.setText("山海");
        assertTrue(search.findViewById(R.id.btn_search_page_search).isEnabled());
        // Tips come back asynchronously, so the wait covers both a missing adapter and a count
        // other than 2.
        assertTrue(OldApp.settle(() -> keyword.getAdapter() != null && keyword.getAdapter().getCount() == 2));
        assertEquals("山海长歌", keyword.getAdapter().getItem(0));
    }

    @Test
    public void listsTheMoviesFoundForAKeyword() {
        // The query URL prefix is taken from the same search page info the app reads, and it
        // travels in the intent next to the keyword.
        String queryUrl = com.cyvolio.kankan.util.Xml2ObjectHelper.getSearchPageInfo().getQueryUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra(MovieSearcherActivity.SEARCH_KEYWORD, "山海").putExtra(MovieSearcherActivity.SEARCH_URL_PREFIX, queryUrl);
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class, intent);
        // opened inside the search tab, itself inside the main tabs
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // The chain of two plain activities stands in for the search tab inside the main tabs; the
        // parent is set before setup so onCreate already sees it.
        shadowOf(tab).setParent(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(controller.get()).setParent(tab);
        final SearchResultActivity results = controller.setup().visible().get();
        final ListView list = (ListView) results.findViewById(R.id.lv_search_result);
        // The adapter must hold more than 2 entries while the tip reports 2 movies found, so it
        // holds entries beyond the two movie rows.
        assertTrue(OldApp.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        assertEquals("山海长歌", ((ChannelMovieInfo) list.getAdapter().getItem(0)).getTitle());
        assertTrue(((TextView) results.findViewById(R.id.tv_result_tips_left)).getText().toString().contains("共找到2部影片"));
    }
}
