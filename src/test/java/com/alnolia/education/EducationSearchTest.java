/*
 * Exercises keyword search in the learning section. The search screen trims the typed keyword,
 * opens the result screen with it and keeps it as history. The result screen narrows its list
 * through school, grade and subject choosers shown as fragments, each chosen by tapping a label in
 * the fragment its button or tab reveals. A grade picked on one result page is still selected on
 * the next.
 */
package com.alnolia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.Search.Activity.EducationSearchActivity;
import com.alnolia.education.Search.Activity.EducationSearchResultActivity;
import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class EducationSearchTest {

    /**
     * Opens the result screen as the search screen does, with the keyword as the searchText extra.
     */
    private static EducationSearchResultActivity results(String keyword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EducationSearchResultActivity.class);
        return EduTest.open(EducationSearchResultActivity.class, intent.putExtra("searchText", keyword));
    }

    @Test
    public void searchesAKeywordAndKeepsItAsHistory() throws Exception {
        EduTest.signedIn();
        EducationSearchActivity search = EduTest.open(EducationSearchActivity.class, null);
        // With no history yet, the history title is hidden.
        assertFalse(search.findViewById(R.id.title_Layout).isShown());
        EditText input = search.findViewById(R.id.search_bar_text_view);
        input.setText(" 数学 ");
        // The search IME action submits; surrounding spaces are trimmed, so " 数学 " is searched and
        // stored as "数学".
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        EduTest.settle();
        Intent opened = EduTest.started();
        assertEquals(EducationSearchResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("数学", opened.getStringExtra("searchText"));

        // Reopening the search screen shows the stored history, here the one keyword.
        search = EduTest.open(EducationSearchActivity.class, null);
        View history = search.findViewById(R.id.searchhistory);
        assertEquals("数学\n", EduTest.texts(history));
        EduTest.tap(history, "数学");
        assertEquals("数学", EduTest.started().getStringExtra("searchText"));
        EduTest.click(search.findViewById(R.id.historyDelete));
        assertFalse(search.findViewById(R.id.title_Layout).isShown());
        // Clearing history hides its title again and leaves no stored entry of sourceType "0";
        // entries of other source types are not checked.
        assertTrue(EduTest.stored("eduSearchHistory", "10002").stream().noneMatch(h -> h.get("sourceType").getAsString().equals("0")));
    }

    @Test
    public void resultsNarrowBySchoolGradeAndSubject() throws Exception {
        EduTest.signedIn();
        EducationSearchResultActivity page = results("数学");
        View list = page.findViewById(R.id.result_rv);
        String shown = EduTest.texts(list);
        assertTrue(shown.contains("高一数学·函数专题") && shown.contains("初二数学·一次函数") && shown.contains("五年级数学·分数的运算"));
        assertFalse(shown.contains("英语"));

        // tab1 shows the school chooser; picking one school keeps only its courses, so the 初二
        // course drops out.
        EduTest.click(page.findViewById(R.id.tab1));
        EduTest.tap(page.getSupportFragmentManager().findFragmentById(R.id.schoolFrag).getView(), "北京市第一实验中学");
        shown = EduTest.texts(list);
        assertTrue(shown.contains("高一数学·函数专题") && shown.contains("高二数学·立体几何"));
        assertFalse(shown.contains("初二数学"));

        EduTest.click(page.findViewById(R.id.gradeBtn));
        EduTest.tap(page.getSupportFragmentManager().findFragmentById(R.id.gradeFrag).getView(), "高二");
        shown = EduTest.texts(list);
        assertTrue(shown.contains("高二数学·立体几何"));
        assertFalse(shown.contains("高一数学"));

        page = results("北京");
        list = page.findViewById(R.id.result_rv);
        // The grade picked on the first result page, 高二, is still selected here, so it is reset to
        // 全部年级 before a subject is chosen.
        assertEquals("高二", ((TextView) page.findViewById(R.id.gradeBtn)).getText().toString());
        EduTest.click(page.findViewById(R.id.gradeBtn));
        EduTest.tap(page.getSupportFragmentManager().findFragmentById(R.id.gradeFrag).getView(), "全部年级");
        EduTest.click(page.findViewById(R.id.tab2));
        EduTest.tap(page.getSupportFragmentManager().findFragmentById(R.id.subjectFrag).getView(), "英语");
        shown = EduTest.texts(list);
        assertTrue(shown.contains("北京市第一实验中学") && shown.contains("高一英语·阅读理解"));
        assertFalse(shown.contains("数学"));
        EduTest.tap(list, "北京市第一实验中学");
        Intent opened = EduTest.started();
        assertEquals(EducationSchoolDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The school row opens its detail with schoolId 1 as a long extra.
        assertEquals(1, opened.getLongExtra("schoolId", 0));
    }
}
