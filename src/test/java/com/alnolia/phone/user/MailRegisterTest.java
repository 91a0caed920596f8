/*
 * Drives the mail registration screen end to end against the stub server. The fragment is hosted
 * in the toolbar activity by class name, and each bad field is then submitted in turn so that the
 * toast it raises can be read. Finally the captcha the server stored is typed in to finish
 * registration. UserServer.settle follows every click, so replies and the UI work they post have
 * run before an assertion reads a toast or the signed-in user. Success shows as a signed-in user
 * named after the mail, the profile editor started and the register screen finishing.
 */
package com.alnolia.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.login.regisgter.MailRegisterFragment;
import com.alnolia.phone.tab.my.MyInfoEditActivity;
import com.cyvolio.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailRegisterTest {

    @Test
    public void registersByMailWithTheCaptchaThenSignsIn() throws Exception {
        UserServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KankanToolbarFragmentActivity.class)
                .putExtra("intent_fragment_name", MailRegisterFragment.class.getName());
        KankanToolbarFragmentActivity activity = Robolectric.buildActivity(KankanToolbarFragmentActivity.class, intent)
                .setup().get();
        // Lets replies to requests made while the screen opened arrive before the captcha
        // container's visibility is checked.
        UserServer.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_verify_container).getVisibility());
        EditText account = (EditText) activity.findViewById(R.id.register_account);
        EditText password = (EditText) activity.findViewById(R.id.register_password);
        EditText code = (EditText) activity.findViewById(R.id.register_verify_text);
        View submit = activity.findViewById(R.id.register_submit);

        submit.performClick();
        UserServer.settle();
        // The checks run field by field: with everything empty, only the account message appears.
        assertEquals("请输入邮箱帐号", ShadowToast.getTextOfLatestToast());
        account.setText("fan@mail");
        password.setText("secret12");
        code.setText("0000");
        submit.performClick();
        UserServer.settle();
        // "fan@mail" has no dot after the @, so the format check rejects it even though password
        // and code are filled.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        account.setText("fan@mail.example");
        password.setText("12345");
        submit.performClick();
        UserServer.settle();
        // A five-character password fails the 6 to 16 length rule once the mail passes.
        assertEquals("密码长度为6~16位", ShadowToast.getTextOfLatestToast());

        password.setText("secret12");
        String captcha = UserServer.last("captchas", "code");
        // The wrong code is chosen so it always differs from the stored one: if the server holds
        // "0000" the test types "1111", otherwise "0000".
        code.setText(captcha.equals("0000") ? "1111" : "0000");
        submit.performClick();
        UserServer.settle();
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A rejected captcha must leave no user signed in.
        assertTrue(!UserManager.getInstance().isLogin());

        // Reads the last stored captcha again at this point, so the typed code matches the newest
        // one the server holds.
        code.setText(UserServer.last("captchas", "code"));
        submit.performClick();
        UserServer.settle();
        assertEquals("fan@mail.example", UserManager.getInstance().getUser().username);
        assertEquals(MyInfoEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
