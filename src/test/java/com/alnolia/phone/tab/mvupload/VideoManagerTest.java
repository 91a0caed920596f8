/*
 * Tests VideoManagerActivity, whose two tabs list the signed-in user's works from the stub server
 * and the drafts kept in the "kk_draft" shared preferences. Helpers find a tab's list through the
 * fragment argument that names the tab, allow for the refresh header at position 0, and tap
 * action-sheet items or confirm dialogs. The tests check paging and the state shown for each
 * video, deleting works, upload broadcasts changing a row, and the draft actions. The screen is
 * opened in each test rather than before it, so drafts can be stored first.
 */
package com.alnolia.phone.tab.mvupload;

import static com.alnolia.phone.ThirdVideoDetailActvityTest.awaitReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.UserActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.dialog.ShareDialog;
import com.alnolia.phone.tab.mvupload.dialog.ActionSheetDialog;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.widget.TableTwoLayout;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {

    private VideoManagerActivity manager;

    @Before
    public void signIn() throws Exception {
        // Stop and then start gives each test a freshly started stub server.
        StubServer.stop();
        StubServer.start();
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login("13800138000", "abc123456");
        awaitReplies();
    }

    private void open() throws Exception {
        manager = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        awaitReplies();
    }

    /** The list of the tab (0 works, 1 drafts). */
    private RecyclerView list(int tab) {
        // Matches a fragment by its "start_act_data" argument: 0 for works, 1 for drafts. Returns
        // null if no fragment matches.
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoManagerItemFragment && f.getArguments().getInt("start_act_data") == tab) {
                return f.getView().findViewById(R.id.xrv_view);
            }
        }
        return null;
    }

    /** Row i of the works (after the refresh header). */
    private View work(int i) {
        // Adds 1 to skip the refresh header, so work(0) is adapter position 1.
        return HotActTest.row(list(0), i + 1);
    }

    private String tab(int i) {
        // The tab label shows the count after the word, as in "作品12".
        return ((TextView) ((TableTwoLayout) manager.findViewById(R.id.ttl_layout)).getChildAt(i)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String toastAfter(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps item 1 or 2 of the action sheet shown last. */
    private static void sheet(int item) {
        // 1 taps the first item; any other value taps the second.
        ShadowDialog.getLatestDialog().findViewById(item == 1 ? R.id.tv_first : R.id.tv_second).performClick();
    }

    /**
     * Taps the dialog's positive button and waits for the request it sends.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitReplies();
    }

    /**
     * Looks up the dramaId of video number set in the named work.
     */
    private static int dramaId(String work, int set) {
        return UploadManagerTest.work(work).getAsJsonArray("movieSetList").get(set).getAsJsonObject().get("dramaId").getAsInt();
    }

    @Test
    public void showsTheWorksPageByPageAndOpensThem() throws Exception {
        open();
        // The label counts all 12 works, while the first page shows 10 of them plus the header,
        // which makes 11 items.
        assertEquals("作品12", tab(0));
        assertEquals(11, list(0).getAdapter().getItemCount());
        assertEquals("冬日滑雪", text(work(0), R.id.tv_name));
        // Calling the scroll callback with IDLE directly loads the next page without a real
        // scroll, bringing the header plus 12 works to 13 items.
        list(0).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        awaitReplies();
        assertEquals(13, list(0).getAdapter().getItemCount());
        // 老街烧饼 was left uploading with nothing kept to resume: failed
        assertEquals("老街烧饼", text(work(1), R.id.tv_name));
        // Shown as failed even though it was left uploading.
        assertEquals("上传失败", text(work(1), R.id.tv_state));
        assertEquals("审核中", text(work(9), R.id.tv_state));
        assertEquals("作品审核中,请稍后操作", toastAfter(work(9).findViewById(R.id.tv_share)));

        // 冬日滑雪: one video published, one in review
        work(0).findViewById(R.id.sfl_layout).performClick();
        assertEquals(MicroVideoActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        // Each child of ll_subsets is one of the work's videos. The published first one opens the
        // player, and the one in review only shows a toast.
        ViewGroupTaps.child(work(0), R.id.ll_subsets, 0).performClick();
        assertEquals(MicroVideoActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        assertEquals("审核中", toastAfter(ViewGroupTaps.child(work(0), R.id.ll_subsets, 1)));

        // 雨中的站台 (published) is shared and edited
        work(2).findViewById(R.id.tv_share).performClick();
        // The share dialog opens only after the request's reply.
        awaitReplies();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        work(2).findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals(MicroVideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is handed 310 under "start_act_data".
        assertEquals(310, edit.getIntExtra("start_act_data", 0));
    }

    @Test
    public void deletesWorksAndFailedVideos() throws Exception {
        open();
        // 雨中的站台 (published): more → delete → confirm
        work(2).findViewById(R.id.iv_more).performClick();
        // The second item, delete, asks for confirmation before the request is sent.
        sheet(2);
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // One row fewer: 11 items become 10.
        assertEquals(10, list(0).getAdapter().getItemCount());
        assertNull(UploadManagerTest.work("雨中的站台"));

        // 老街烧饼 failed: retry needs its local file, delete removes the video and so the work
        work(1).findViewById(R.id.sfl_layout).performClick();
        // The first item, retry, needs the local source file and shows a toast because it is
        // missing.
        sheet(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本地源文件异常,请删除当前数据", ShadowToast.getTextOfLatestToast());
        work(1).findViewById(R.id.sfl_layout).performClick();
        // Here the second item deletes straight away, with no confirm dialog, and removing the
        // work's only failed video removes the work itself.
        sheet(2);
        awaitReplies();
        assertNull(UploadManagerTest.work("老街烧饼"));
        // The count falls from 12 to 10 after the two deletions.
        assertEquals("作品10", tab(0));

        // a work being uploaded can't be deleted
        Intent progress = new Intent("upload_progress").putExtra("upload_progress", 40).putExtra("upload_id", dramaId("冬日滑雪", 0));
        // A progress broadcast for the first video of 冬日滑雪 updates its row to 40%.
        LocalBroadcastManager.getInstance(manager).sendBroadcast(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传中 40%", text(work(0), R.id.tv_state));
        // While a video is uploading, the more button only shows a toast.
        assertEquals("视频正在上传中,请稍后操作", toastAfter(work(0).findViewById(R.id.iv_more)));
        // Result 2 marks the row as failed.
        LocalBroadcastManager.getInstance(manager).sendBroadcast(new Intent("upload_progress")
                .putExtra("upload_id", dramaId("冬日滑雪", 0)).putExtra("success_or_error", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传失败", text(work(0), R.id.tv_state));
    }

    @Test
    public void keepsDraftsAndStartsUploads() throws Exception {
        ArrayList<UploadVideoInfo> drafts = new ArrayList<>();
        for (String title : new String[]{"草稿甲", "草稿乙"}) {
            UploadVideoInfo draft = new UploadVideoInfo(0);
            draft.setTitle(title);
            // draftTime 1 for 草稿甲 and 2 for 草稿乙.
            draft.setDraftTime(drafts.size() + 1);
            drafts.add(draft);
        }
        // Written before open, so the activity finds both drafts when it starts.
        PhoneKankanApplication.instance.getSharedPreferences("kk_draft", 0).edit().putString("kk_draft", Parsers.gson.toJson(drafts)).apply();
        open();
        assertEquals("草稿2", tab(1));
        ((android.support.v4.view.ViewPager) manager.findViewById(R.id.vp_view)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, manager.findViewById(R.id.tv_upload).getVisibility());
        RecyclerView grid = list(1);
        // Three items are the header plus two drafts, so row 1 is 草稿甲 and row 2 is 草稿乙.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("草稿乙", text(HotActTest.row(grid, 2), R.id.tv_name));

        HotActTest.row(grid, 1).findViewById(R.id.iv_operation).performClick();
        // The first item edits the draft: ReleaseVideoActivity opens with the draft passed as a
        // serializable extra.
        sheet(1);
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals(ReleaseVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("草稿甲", ((UploadVideoInfo) edit.getSerializableExtra("start_act_data")).getTitle());
        HotActTest.row(grid, 1).findViewById(R.id.iv_operation).performClick();
        // The second item deletes the draft after confirmation and updates both the tab count and
        // the stored JSON.
        sheet(2);
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("草稿1", tab(1));
        String kept = PhoneKankanApplication.instance.getSharedPreferences("kk_draft", 0).getString("kk_draft", "");
        assertEquals("草稿乙", Parsers.getDraftList(kept).get(0).getTitle());

        manager.findViewById(R.id.tv_upload).performClick();
        // The upload button opens the local video picker.
        assertEquals(SelectLocalVideoActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }
}
