/*
 * Exercises the older app's XML layer against the stub server, which is started once for the whole
 * class. DataSourceManager loads the main frame, home page, movie details, paged episode lists and
 * reviews. A channel's filter info supplies a query URL that XMLLoader fetches and
 * ChannelMovieXmlParser turns into a ChannelMovieInfoList. Xml2ObjectHelper parses search pages,
 * results and tips. XMLLoader reports through a listener rather than a return value, so loadList
 * and the extra-message test block on a CountDownLatch and read what the callback stored in a
 * one-element array.
 */
package com.cyvolio.kankan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvolio.kankan.channel.ChannelFilterInfo;
import com.cyvolio.kankan.channel.ChannelMovieInfoList;
import com.cyvolio.kankan.channel.ChannelMovieXmlParser;
import com.cyvolio.kankan.exceptions.XmlConversionException;
import com.cyvolio.kankan.model.xml.EpisodeInfo;
import com.cyvolio.kankan.model.xml.MovieDetailInfo;
import com.cyvolio.kankan.model.xml.MovieReviews;
import com.cyvolio.kankan.model.xml.MultiEpisodeDetailInfo;
import com.cyvolio.kankan.model.xml.XmlHomePage;
import com.cyvolio.kankan.model.xml.search.SearchPageInfo;
import com.cyvolio.kankan.model.xml.search.SearchResultPageInfo;
import com.cyvolio.kankan.model.xml.search.TipResultItem;
import com.cyvolio.kankan.util.XMLLoader;
import com.cyvolio.kankan.util.Xml2ObjectHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The older app's XML data: main frame, home page, details, episodes, reviews, channel lists and search. */
@RunWith(RobolectricTestRunner.class)
public class OldAppXmlTest {

    /**
     * BeforeClass runs once before every test in the class, so all the tests read from the same
     * running server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void loadsTheMainFrameAndTheHomePageFromItsFirstTab() {
        DataSourceManager.load();
        assertEquals(9, DataSourceManager.getMainFrameTabList().size());
        // A tab is looked up by an index plus a string; with null in place of the string, no tab
        // is found.
        assertEquals("电视剧", DataSourceManager.getMainFrameTab(1, "te").getTitle());
        assertEquals("http://phone.example/xml_mobile/search.cxml", DataSourceManager.getMainFrameTab(4).getPageUrl());
        assertNull(DataSourceManager.getMainFrameTab(1, null));
        XmlHomePage home = DataSourceManager.getHomePage();
        assertEquals(4, home.getBigPosterMovieInfos().size());
        assertEquals("山海长歌", DataSourceManager.getRecommendGroupInfo(1).getRecommendMovieList().get(0).getTitle());
    }

    @Test
    public void readsADetailItsEpisodePagesAndReviews() throws Exception {
        MovieDetailInfo detail = DataSourceManager.getMovieDetail("http://phone.example/xml_mobile/movie/3001.cxml");
        assertEquals("山海长歌", detail.getTitle());
        assertEquals(45, detail.getTotalEpisodeNum());
        String episodes = detail.getMultiEpisodeInfo().getMultiEpisodeUrl();
        MultiEpisodeDetailInfo first = DataSourceManager.getMultiEpisodeDetail(episodes);
        // 45 episodes in pages of 20 make three pages (20, 20 and 5), so the first page lists 20
        // entries.
        assertEquals(45, first.getTotalCount());
        assertEquals(3, first.getTotalPage());
        List<EpisodeInfo> list = first.getEpisodeInfoList();
        assertEquals(20, list.size());
        assertEquals("第1集", list.get(0).getEpisodeTitle());
        assertEquals(3, list.get(0).getPartInfoList().get(0).getPlayUrlList().size());
        MovieReviews reviews = DataSourceManager.getMovieReviews(detail.getUrl_comment());
        assertEquals(1, reviews.getReviews().size());
        // The star rating is a float, compared here with zero tolerance.
        assertEquals(5f, reviews.getReviews().get(0).getStar(), 0f);
        try {
            // An unknown movie id must raise XmlConversionException with the id in its message,
            // not return an empty detail.
            DataSourceManager.getMovieDetail("http://phone.example/xml_mobile/movie/9999.cxml");
            fail("unknown movie");
        } catch (XmlConversionException expected) {
            assertTrue(expected.getMessage().contains("9999"));
        }
    }

    @Test
    public void filtersAndPagesAChannelsMovieList() throws Exception {
        ChannelFilterInfo filters = DataSourceManager.getChannelFilterInfo("http://phone.example/xml_mobile/channel/m.cxml");
        assertEquals(3, filters.getFilterList().size());
        assertEquals("hot", filters.getOrderFieldList().get(0).getValue());
        // The filter values are appended directly to the query URL as a query string; with every
        // filter at all and score order, the server returns four movies.
        ChannelMovieInfoList all = loadList(filters.getQueryUrl() + "area=all&category=all&year=all&type=m&order=score&page=1");
        assertEquals(4, all.getTotalCount());
        assertEquals("长河落日", all.getMovieInfoList().get(0).getTitle());
        // Narrowing area and category to a single crime film shows that the filter values reach
        // the server.
        ChannelMovieInfoList crime = loadList(filters.getQueryUrl() + "area=cn&category=crime&year=all&type=m&order=hot&page=1");
        assertEquals(1, crime.getMovieInfoList().size());
        assertEquals("长夜将明", crime.getMovieInfoList().get(0).getTitle());
    }

    @Test
    public void searchesTitlesAndSuggestsTips() throws Exception {
        DataSourceManager.load();
        SearchPageInfo page = Xml2ObjectHelper.getSearchPageInfo();
        assertEquals(3, page.getHotMovies().getHotMovieItem().size());
        // The search term is appended percent-encoded to the page's query URL, followed by the
        // fixed parameters.
        SearchResultPageInfo found = Xml2ObjectHelper.getSearchResultAndRecommInfo(page.getQueryUrl() + "%E9%95%BF&x=2&c=0&pf=mb");
        assertEquals(4, found.getResultItems().size());
        // A term with no hits still yields three recommended movies next to the empty result list.
        SearchResultPageInfo none = Xml2ObjectHelper.getSearchResultAndRecommInfo(page.getQueryUrl() + "zzz&x=2&c=0&pf=mb");
        assertEquals(0, none.getResultItems().size());
        assertEquals(3, none.getRecommendMovies().size());
        List<TipResultItem> tips = Xml2ObjectHelper.getSearchTipResult("http://tips.search.example/Ipad_word_relate?key=%E5%B1%B1%E6%B5%B7");
        assertEquals("山海长歌", tips.get(0).getTitle());
        assertEquals(2, tips.size());
    }

    @Test
    public void keepsTheSpacesOfAListTitleAroundAnEscapedCharacter() throws Exception {
        File xml = File.createTempFile("movie_list", ".xml");
        // The title puts an &amp; entity between two spaces; the parser must join the text around
        // the decoded character without losing those spaces, giving Tom & Jerry.
        Files.write(xml.toPath(), ("<movie_list total_count=\"1\" start_index=\"0\" return_count=\"1\" total_page=\"1\""
                + " current_page=\"1\"><movie_info movie_id=\"1\" movie_type=\"1\"><title>Tom &amp; Jerry</title>"
                + "</movie_info></movie_list>").getBytes("UTF-8"));
        assertEquals("Tom & Jerry", loadList(xml.getPath()).getMovieInfoList().get(0).getTitle());
    }

    @Test
    public void handsTheCallersExtraMessageWithTheLoadedList() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] extra = new String[1];
        // The fifth argument passed to load must come back as otherMsg. onError also opens the
        // latch, so a failure ends the wait early and shows up as a null extra.
        new XMLLoader().load("http://phone.example/xml_mobile/movie_list?type=m&page=1", new ChannelMovieXmlParser(), new XMLLoader.OnLoadXMLCompletedListener() {
            @Override
            public void onLoadXMLCompleted(Object obj, int what, String otherMsg) {
                extra[0] = otherMsg;
                done.countDown();
            }

            @Override
            public void onError(String errorMsg, int errorCode) {
                done.countDown();
            }
        }, 1, "m");
        // await returns false once the ten seconds pass, which fails the assertion instead of
        // hanging the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("m", extra[0]);
    }

    /**
     * Loads one list and blocks until the loader calls back. Success stores the parsed object; an
     * error leaves the slot null, so the caller's next dereference fails.
     */
    private static ChannelMovieInfoList loadList(String url) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        new XMLLoader().load(url, new ChannelMovieXmlParser(), new XMLLoader.OnLoadXMLCompletedListener() {
            @Override
            public void onLoadXMLCompleted(Object obj, int what, String otherMsg) {
                result[0] = obj;
                done.countDown();
            }

            @Override
            public void onError(String errorMsg, int errorCode) {
                done.countDown();
            }
        }, 1);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The cast relies on ChannelMovieXmlParser producing a ChannelMovieInfoList.
        return (ChannelMovieInfoList) result[0];
    }
}
