/*
 * Registers a phone number through the SMS screen against the stub server, with the fragment
 * hosted in the toolbar activity. The send-code button is tried three times, each try followed by
 * settle and a toast check: first with a ten-digit number, then with a number the server already
 * holds, then with a new one. Submitting without a code is refused. The code the server stored for
 * the last SMS request is then typed in. Success shows as the new number signed in, the profile
 * editor started and the screen finishing.
 */
package com.alnolia.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.login.regisgter.SmsRegisterFragment;
import com.alnolia.phone.tab.my.MyInfoEditActivity;
import com.cyvolio.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsRegisterTest {

    @Test
    public void registersByPhoneWithTheSmsCodeThenSignsIn() throws Exception {
        UserServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KankanToolbarFragmentActivity.class)
                .putExtra("intent_fragment_name", SmsRegisterFragment.class.getName());
        KankanToolbarFragmentActivity activity = Robolectric.buildActivity(KankanToolbarFragmentActivity.class, intent)
                .setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.sms_register_account);
        EditText code = (EditText) activity.findViewById(R.id.sms_register_verify_text);
        View send = activity.findViewById(R.id.sms_time_tips);

        // Ten digits, one short of the 11 in the later numbers, fails the phone number check.
        phone.setText("1380013800");
        send.performClick();
        UserServer.settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        send.performClick();
        UserServer.settle();
        // 13800138000 is an account the server already stores (the profile tests sign in with it),
        // so no code is sent for it.
        assertEquals("该帐号已经注册过，请直接登录", ShadowToast.getTextOfLatestToast());

        phone.setText("13700001111");
        send.performClick();
        UserServer.settle();
        assertEquals("发送短信验证码成功", ShadowToast.getTextOfLatestToast());
        // After a successful send the button is disabled, so a second request cannot be made at
        // once.
        assertFalse(send.isEnabled());

        ((EditText) activity.findViewById(R.id.sms_register_password)).setText("secret12");
        activity.findViewById(R.id.sms_register_submit).performClick();
        UserServer.settle();
        // Even with a password set, an empty code is refused before registration.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The code comes from the last item of the server's smsCodes collection, the one sent for
        // 13700001111.
        code.setText(UserServer.last("smsCodes", "code"));
        activity.findViewById(R.id.sms_register_submit).performClick();
        UserServer.settle();
        assertEquals("13700001111", UserManager.getInstance().getUser().username);
        assertEquals(MyInfoEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
