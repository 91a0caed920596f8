/*
 * Exercises the learning section's "mine" screens under Robolectric through the EduTest helpers.
 * Each test signs in, seeds data with EduTest.send, opens a screen and checks three things: its
 * texts, the screens it starts, and what is stored for user 10002. The first test covers the mine
 * page, its entries, the contact page and the info page. The other three cover play history and
 * collections in edit mode, including how the collection list pages and refills after a bulk
 * delete.
 */
package com.alnolia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnolia.education.Mine.Activity.EducationCollectionActivity;
import com.alnolia.education.Mine.Activity.EducationCourseConsumeActivity;
import com.alnolia.education.Mine.Activity.EducationGuardianActivity;
import com.alnolia.education.Mine.Activity.EducationHistoryActivity;
import com.alnolia.education.Mine.Activity.EducationMineActivity;
import com.alnolia.education.Mine.Activity.EducationMineInfoActivity;
import com.alnolia.education.entity.EducationPath;
import com.alnolia.education.entity.EducationUser.EducationUserManager;
import com.alnolia.education.Order.EducationOrderListActivity;
import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class EducationMineTest {

    @Test
    public void mineShowsTheProfileAndItsEntries() throws Exception {
        EduTest.signedIn();
        // The profile is requested and the main looper settled before the page opens, so the
        // nickname and ID asserted below are already available to it.
        EducationUserManager.getInstance(RuntimeEnvironment.getApplication()).requestUserInfo();
        EduTest.settle();
        EducationMineActivity mine = EduTest.open(EducationMineActivity.class, null);
        assertEquals("小雨", ((TextView) mine.findViewById(R.id.nickname)).getText().toString());
        assertEquals("10002", ((TextView) mine.findViewById(R.id.kankanid)).getText().toString());
        // Tapping an entry by its label only records the started intent; EduTest.started() returns
        // it and the assertion checks the screen it names without opening it.
        EduTest.tap(mine.findViewById(R.id.item_list), "我的订单");
        assertEquals(EducationOrderListActivity.class.getName(), EduTest.started().getComponent().getClassName());
        EduTest.tap(mine.findViewById(R.id.item_list), "课程咨询");
        assertEquals(EducationCourseConsumeActivity.class.getName(), EduTest.started().getComponent().getClassName());
        // The course contact page is opened on its own to check that the service phone number is
        // among its texts.
        assertTrue(EduTest.texts(EduTest.open(EducationCourseConsumeActivity.class, null)).contains("010-55501234"));

        EducationMineInfoActivity info = EduTest.open(EducationMineInfoActivity.class, null);
        // The info page shows each label and its value as consecutive texts, so nickname and ID
        // appear as one newline-joined run.
        assertTrue(EduTest.texts(info).contains("昵称\n小雨\n看看ID\n10002"));
        EduTest.tap(info.findViewById(R.id.runoff), "开启青少年模式");
        assertEquals(EducationGuardianActivity.class.getName(), EduTest.started().getComponent().getClassName());
    }

    @Test
    public void historyIsEditedAndDeletedInBulk() throws Exception {
        EduTest.signedIn();
        for (String video : new String[]{"1001", "1004", "1007"}) {
            // Each video is recorded as played to 65 seconds; three distinct ids give the three
            // rows checked below.
            EduTest.send(EducationPath.URL_Play_History_Add, "videoId", video, "playPositionTime", "65");
        }
        EducationHistoryActivity history = EduTest.open(EducationHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.rv_view);
        assertEquals(3, EduTest.rows(list));
        assertTrue(EduTest.texts(list).startsWith("第2讲 空间向量"));
        // In edit mode a tapped row is selected and counted in the delete button's label: one tap
        // gives 删除(1), select-all gives 删除(3).
        EduTest.click(history.findViewById(R.id.bianji));
        EduTest.tap(list, "第1讲 函数的概念");
        assertEquals("删除(1)", ((TextView) history.findViewById(R.id.delete_btn)).getText().toString());
        EduTest.click(history.findViewById(R.id.quanxuan_btn));
        assertEquals("删除(3)", ((TextView) history.findViewById(R.id.delete_btn)).getText().toString());
        EduTest.click(history.findViewById(R.id.delete_btn));
        // Deleting all three clears user 10002's stored history, empties the list and brings up
        // the empty-history text.
        assertTrue(EduTest.stored("eduHistory", "10002").isEmpty());
        assertEquals(0, EduTest.rows(list));
        assertTrue(EduTest.texts(history).contains("暂无播放历史"));
    }

    @Test
    public void collectionsPageAndRefillAfterABulkDelete() throws Exception {
        EduTest.signedIn();
        for (int video = 1001; video <= 1012; video++) {
            // Twelve type-2 collections, ids 1001 to 1012, are more than the first page of ten
            // holds.
            EduTest.send(EducationPath.URL_Collection_Add, "type", "2", "thirdId", "" + video);
        }
        EducationCollectionActivity collections = EduTest.open(EducationCollectionActivity.class, null);
        RecyclerView list = collections.findViewById(R.id.rv_view);
        // Only ten rows show at first, so two of the twelve wait for a later page.
        assertEquals(10, EduTest.rows(list));
        EduTest.click(collections.findViewById(R.id.bianji));
        EduTest.tap(list, "第1讲 牛顿运动定律");
        EduTest.tap(list, "第2讲 一次函数的应用");
        EduTest.click(collections.findViewById(R.id.delete_btn));
        // After deleting two of twelve, ten stay stored and all ten show: the list refills from
        // the remaining items, without the deleted titles and including 第1讲 函数的概念.
        assertEquals(10, EduTest.stored("eduCollections", "10002").size());
        assertEquals(10, EduTest.rows(list));
        String shown = EduTest.texts(list);
        assertFalse(shown.contains("牛顿运动定律") || shown.contains("一次函数的应用"));
        assertTrue(shown.contains("第1讲 函数的概念"));
        // Scrolling to the end adds nothing, since all ten remaining collections are already
        // shown.
        EduTest.scrollToEnd(list);
        assertEquals(10, EduTest.rows(list));
    }

    @Test
    public void loadMoreAfterADeleteSkipsNoCollection() throws Exception {
        EduTest.signedIn();
        // Sixteen type-2 and eight type-1 collections make 24 in all.
        for (int id = 1001; id <= 1016; id++) {
            EduTest.send(EducationPath.URL_Collection_Add, "type", "2", "thirdId", "" + id);
        }
        for (int id = 1; id <= 8; id++) {
            EduTest.send(EducationPath.URL_Collection_Add, "type", "1", "thirdId", "" + id);
        }
        EducationCollectionActivity collections = EduTest.open(EducationCollectionActivity.class, null);
        RecyclerView list = collections.findViewById(R.id.rv_view);
        EduTest.scrollToEnd(list);
        // One scroll loads a second page: 20 rows of the 24.
        assertEquals(20, EduTest.rows(list));
        EduTest.click(collections.findViewById(R.id.bianji));
        EduTest.tap(list, "第1讲 牛顿运动定律");
        EduTest.tap(list, "第2讲 一次函数的应用");
        EduTest.click(collections.findViewById(R.id.delete_btn));
        // Deleting two shown rows leaves 18. The next load must then bring in all four still
        // unshown, 24 − 2 = 22, so the delete makes no collection get skipped.
        assertEquals(18, EduTest.rows(list));
        EduTest.scrollToEnd(list);
        assertEquals(22, EduTest.rows(list));
    }
}
