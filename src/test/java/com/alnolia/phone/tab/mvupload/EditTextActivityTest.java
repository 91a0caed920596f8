/*
 * One test of EditTextActivity, opened with a title, a hint and a length limit of 5 as extras. It
 * checks that blank input is refused with a toast while the screen stays open, that typed text is
 * cut to the limit with the count shown, and that saving returns the trimmed text with RESULT_OK.
 */
package com.alnolia.phone.tab.mvupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    @Test
    public void returnsTheTrimmedTextWithinTheLimit() {
        // The three extras are the title shown in tv_title, the hint, and the maximum length 5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra("start_act_data", "修改标题").putExtra("start_act_data_one", "请输入标题").putExtra("start_act_data_two", 5);
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        assertEquals("修改标题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        EditText edit = activity.findViewById(R.id.et_view);

        // Only spaces: treated as empty once trimmed.
        edit.setText("   ");
        activity.findViewById(R.id.tv_save).performClick();
        // Idling lets the toast queued by the save tap be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The input is 9 characters including a space at each end. The field keeps the first 5,
        // the leading space plus four characters, so the counter reads 5/5.
        edit.setText(" 雨夜来客的故事 ");
        assertEquals(" 雨夜来客", edit.getText().toString());
        assertEquals("5/5", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The leading space is removed from the returned text.
        assertEquals("雨夜来客", shadowOf(activity).getResultIntent().getStringExtra("start_act_data"));
    }
}
