/*
 * Opens CommonActivity on a detail URL built from a movie id and served by StubServer, then checks
 * what the page renders. Id 3001 must render a series with episode pages, id 2001 a movie with
 * director, intro and comments, and id 9999 only an error dialog. The download test starts the
 * engine on the static service once the page is bound and loaded. It confirms the download dialog
 * and then finds the finished file in a fresh local tab.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.kankan.service.TaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The movie detail page: its intro, comments, episode pages and the download of a movie. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        OldApp.service();
    }

    private CommonActivity open(int movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("movie_detail_url", "http://phone.example/xml_mobile/movie/" + movieId + ".cxml");
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().visible().get();
    }

    private static String text(CommonActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsASeriesWithItsEpisodePagesAndAMovieWithItsComments() {
        final CommonActivity series = open(3001);
        assertTrue(OldApp.settle(() -> "山海长歌".equals(text(series, R.id.tv_common_title))));
        final LinearLayout pager = (LinearLayout) series.findViewById(R.id.lt_common_episode_pager);
        // The episode pager must settle at exactly 6 children; any other count keeps the wait
        // going until settle returns false.
        assertTrue(OldApp.settle(() -> pager.getChildCount() == 6));
        assertEquals(View.VISIBLE, series.findViewById(R.id.common_episode).getVisibility());

        final CommonActivity movie = open(2001);
        assertTrue(OldApp.settle(() -> "林远".equals(text(movie, R.id.tv_intermediatepage_director))));
        assertEquals("林远", text(movie, R.id.tv_intermediatepage_director));
        assertEquals("边关守将在大漠中等待最后一支援军。", text(movie, R.id.tv_intermediatepage_intro));
        // Comments are loaded only after this click, into a LinearLayout and not a list, so their
        // rows are read as child views.
        movie.findViewById(R.id.btn_intermediatepage_comment).performClick();
        final LinearLayout comments = (LinearLayout) movie.findViewById(R.id.lv_intermediatepage_comments);
        assertTrue(OldApp.settle(() -> comments.getChildCount() > 0));
        assertEquals("大漠孤烟", ((TextView) comments.getChildAt(0).findViewById(R.id.tvCommentUserName)).getText().toString());
    }

    @Test
    public void downloadsAMovieAfterAsking() {
        // The recorder exists before the page but is handed to the engine only after the page has
        // bound the service and shown its title.
        final OldApp.Recorder engine = new OldApp.Recorder();
        final CommonActivity movie = open(2001);
        assertTrue(OldApp.settle(() -> KankanActivity.mService != null && "长河落日".equals(text(movie, R.id.tv_common_title))));
        KankanActivity.mService.startDownloadEngine(engine, 1000);
        assertTrue(OldApp.settle(() -> engine.got(1000)));
        movie.findViewById(R.id.btn_intermediatepage_download).performClick();
        // A ProgressDialog is also an AlertDialog, so the wait skips loading dialogs and settles
        // on the first other dialog, which is the confirmation.
        assertTrue(OldApp.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("确定下载"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast joins the movie title and the episode title with an underscore after
        // the "影片" prefix.
        assertTrue(OldApp.settle(() -> "影片长河落日_长河落日添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // the episode's file downloads; the local tab shows it done
        final LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().visible().get();
        final ListView list = (ListView) local.findViewById(R.id.local_list_view);
        // A new local tab must show exactly one row, and that row must reach "完成".
        assertTrue(OldApp.settle(() -> list.getAdapter().getCount() == 1
                && "完成".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.download_speed)).getText().toString())));
    }

    @Test
    public void tellsWhenTheDetailCannotBeHad() {
        // The page for id 9999 cannot be loaded, so only the failure dialog is awaited.
        open(9999);
        assertTrue(OldApp.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "获取信息失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
    }
}
