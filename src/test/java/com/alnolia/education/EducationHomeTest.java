/*
 * Robolectric tests of the education home screen against the stub server: famous schools, grade
 * filtering through the first tab, and paging of the class list. The pages are reached through the
 * pager's FragmentPagerAdapter, and their views are cast to XRecyclerView.
 */
package com.alnolia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.Home.Activity.EducationMainActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class EducationHomeTest {

    private static XRecyclerView page(EducationMainActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.vp);
        return (XRecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void homeShowsFamousSchoolsGradesAndFeaturedClasses() throws Exception {
        EduTest.signedIn();
        EducationMainActivity home = EduTest.open(EducationMainActivity.class, null);
        assertTrue(EduTest.texts(home.findViewById(R.id.famous_school_view)).contains("北京市第一实验中学"));
        assertTrue(EduTest.texts(page(home, 0)).contains("第1讲 函数的概念"));
        // rows leaves out header rows, so 4 is the number of classes on the second page alone.
        assertEquals(4, EduTest.rows(page(home, 1)));

        TabLayout tabs = home.findViewById(R.id.tab);
        // Selecting the first tab shows the grade picker, and picking 高二 hides it.
        tabs.getTabAt(0).select();
        EduTest.settle();
        View grades = home.getSupportFragmentManager().findFragmentById(R.id.gradeFrag).getView();
        assertTrue(grades.isShown());
        EduTest.tap(grades, "高二");
        assertFalse(grades.isShown());
        // Selecting tab 0 again toggles the picker: it is shown, and the next selection hides it.
        tabs.getTabAt(0).select();
        EduTest.settle();
        assertTrue(grades.isShown());
        tabs.getTabAt(0).select();
        EduTest.settle();
        assertFalse(grades.isShown());
        // The tab label takes the chosen grade, and page 0 then lists only grade-two classes.
        assertEquals("高二", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        String shown = EduTest.texts(page(home, 0));
        assertTrue(shown.contains("第1讲 空间几何体"));
        assertFalse(shown.contains("函数的概念"));

        // Tapping a school by name opens its detail screen.
        EduTest.tap(home.findViewById(R.id.famous_school_view), "上海市育才中学");
        assertEquals(EducationSchoolDetailActivity.class.getName(), EduTest.started().getComponent().getClassName());
    }

    @Test
    public void classListPagesTenAtATimeUntilTheLast() throws Exception {
        EduTest.signedIn();
        EducationMainActivity home = EduTest.open(EducationMainActivity.class, null);
        XRecyclerView all = page(home, 0);
        // The list starts with 10 rows. Scrolling to the end loads 6 more, for 16, and later
        // scrolls add none.
        assertEquals(10, EduTest.rows(all));
        EduTest.scrollToEnd(all);
        assertEquals(16, EduTest.rows(all));
        EduTest.scrollToEnd(all);
        EduTest.scrollToEnd(all);
        assertEquals(16, EduTest.rows(all));
    }
}
