/*
 * Robolectric tests of the school, album and class entry screens, signed in against the stub
 * server. They open screens, read texts by view id or by walking the shown views, and tap by text.
 * They check the intent of the next screen started and the records the server stored for user
 * 10002.
 */
package com.alnolia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alnolia.education.Detail.Activity.EducationAlbumActivity;
import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.Order.EducationOrderPayActivity;
import com.alnolia.phone.login.BindPhoneActivity;
import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class EducationDetailTest {

    /**
     * Explicit intent for a screen class, with the test application as context.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void schoolDetailShowsInfoAndCoursesAndOrdersTheSet() throws Exception {
        EduTest.signedIn();
        // The server answers at once: the school's reply is in before the pager has made its pages.
        ActivityController<EducationSchoolDetailActivity> opening = Robolectric.buildActivity(
                EducationSchoolDetailActivity.class, intent(EducationSchoolDetailActivity.class).putExtra("schoolId", 1L)).create();
        // Create runs alone and its replies are settled before the rest of the lifecycle, unlike
        // EduTest.open, which holds replies until layout.
        EduTest.settle();
        EducationSchoolDetailActivity school = opening.start().postCreate(null).resume().visible().get();
        EduTest.settle();
        assertEquals("北京市第一实验中学", text(school, R.id.schoolName));
        assertEquals("¥199.00", text(school, R.id.price2));
        assertTrue(school.findViewById(R.id.bottomView).isShown());
        assertTrue(EduTest.texts(school).contains("王明"));

        ((TabLayout) school.findViewById(R.id.tab)).getTabAt(1).select();
        EduTest.settle();
        ViewPager pager = school.findViewById(R.id.vp);
        // Reads the courses page by pager child index once tab 1 is selected.
        View courses = pager.getChildAt(1);
        assertTrue(EduTest.texts(courses).contains("高一英语·阅读理解"));
        // Opening the tab1 filter and picking 高二 narrows the list to grade-two courses, so no 高一
        // text remains.
        EduTest.click(courses.findViewById(R.id.tab1));
        EduTest.tap(courses, "高二");
        String shown = EduTest.texts(courses.findViewById(R.id.rv_view));
        assertTrue(shown.contains("高二数学·立体几何"));
        assertFalse(shown.contains("高一"));
        // Picking 不限 clears the filter, and the grade-one course is listed again.
        EduTest.click(courses.findViewById(R.id.tab1));
        EduTest.tap(courses, "不限");
        assertTrue(EduTest.texts(courses.findViewById(R.id.rv_view)).contains("高一英语·阅读理解"));

        // Buying the set opens the pay screen with orderType 1 and stores an order with status
        // "0".
        EduTest.click(school.findViewById(R.id.buyBtn));
        Intent pay = EduTest.started();
        assertEquals(EducationOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("0", EduTest.stored("eduOrders", "10002").get(0).get("orderStatus").getAsString());
        assertEquals(1, pay.getIntExtra("orderType", 0));
    }

    @Test
    public void albumListsEpisodesAndCollectsTheCourse() throws Exception {
        EduTest.signedIn();
        // featureId picks the album. Title and episode count are passed as extras.
        EducationAlbumActivity album = EduTest.open(EducationAlbumActivity.class, intent(EducationAlbumActivity.class)
                .putExtra("featureId", 1).putExtra("title", "高一数学·函数专题").putExtra("episode", 3));
        assertEquals("共3集", text(album, R.id.episode_num));
        View episodes = album.findViewById(R.id.rv_view);
        assertTrue(EduTest.texts(episodes).contains("第3集 第3讲 指数函数"));
        // Collecting switches the button to 已收藏 and stores a collection whose thirdId is the
        // feature id 1.
        EduTest.click(album.findViewById(R.id.collection_btn));
        assertEquals("已收藏", text(album, R.id.collection_btn));
        assertEquals("1", EduTest.stored("eduCollections", "10002").get(0).get("thirdId").getAsString());
        // Tapping episode 2 starts the class screen with courseId 1002.
        EduTest.tap(episodes, "第2集 第2讲 函数的单调性");
        assertEquals(1002, EduTest.started().getLongExtra("courseId", 0));

        // Opened again with only featureId, the album still shows 已收藏 after the earlier collect.
        album = EduTest.open(EducationAlbumActivity.class, intent(EducationAlbumActivity.class).putExtra("featureId", 1));
        assertEquals("已收藏", text(album, R.id.collection_btn));
    }

    @Test
    public void aClassWithoutABoundPhoneSendsToBinding() throws Exception {
        // This account has no bound phone, so tapping a class on home starts BindPhoneActivity
        // rather than the class screen.
        EduTest.signedIn("kankan@mail.example", "kankan123");
        com.alnolia.education.Home.Activity.EducationMainActivity home =
                EduTest.open(com.alnolia.education.Home.Activity.EducationMainActivity.class, null);
        EduTest.tap(home.findViewById(R.id.vp), "第1讲 函数的概念");
        assertEquals(BindPhoneActivity.class.getName(), EduTest.started().getComponent().getClassName());
    }
}
