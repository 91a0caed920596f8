/*
 * Covers the feedback form. One test fills the form and posts it to the stub server, then reads
 * back the stored item's fields. The other submits with fields missing or malformed and checks
 * each toast in turn, one field at a time. The posted item is found by the collection's size
 * before sending, since the stored list is kept on the server and can already hold items.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The feedback form: checked, then posted to the feedback server as one Base64 field. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void postsTheFeedbackWithItsTypeAndContact() throws Exception {
        StubServer.start();
        final List<JsonObject> stored = StubServer.collection("feedback");
        // The new feedback lands at index before, whatever earlier tests left in the collection.
        int before = stored.size();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Choosing the improvement suggestion sets the type, which the server stores as "2".
        activity.findViewById(R.id.improve_suggestion).performClick();
        ((EditText) activity.findViewById(R.id.et_suggestion_desc)).setText("希望增加倍速播放");
        ((EditText) activity.findViewById(R.id.et_qq)).setText("12345678");
        activity.findViewById(R.id.btn_advice_feedback_submit).performClick();
        // Waits for the success toast, which comes only after the server replies.
        assertTrue(OldApp.settle(() -> "提交成功，谢谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject sent = stored.get(before);
        assertEquals("希望增加倍速播放", sent.get("desc").getAsString());
        assertEquals("12345678", sent.get("qq").getAsString());
        assertEquals("2", sent.get("type").getAsString());
        // After a successful post the description field is cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_suggestion_desc)).getText().toString());
    }

    @Test
    public void checksTheFormBeforeSending() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.btn_advice_feedback_submit).performClick();
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_suggestion_desc)).setText("播放卡顿");
        activity.findViewById(R.id.btn_advice_feedback_submit).performClick();
        // The contact check comes after the description check: with a description filled, a
        // missing contact is reported.
        assertEquals("请留下QQ号或邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_qq)).setText("12a");
        activity.findViewById(R.id.btn_advice_feedback_submit).performClick();
        // "12a" holds a letter, so the number field's format check rejects it.
        assertEquals("QQ号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_qq)).setText("");
        ((EditText) activity.findViewById(R.id.et_email)).setText("user@");
        activity.findViewById(R.id.btn_advice_feedback_submit).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
