/*
 * Signs a member in through UserLoginActivity against StubServer and checks the "more" page. setUp
 * starts the server and registers the bound service before each test. login() builds the screen,
 * waits for the static service reference, fills both fields and clicks the button, then returns
 * the screen for the caller to check. The first test hands the login's result intent to
 * MorePageActivity by hand. The second checks a refused password and a blank one.
 */
package com.cyvolio.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Member sign-in from the "more" page: the engine signs in, the page shows the account and its VIP level. */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        OldApp.service();
    }

    private UserLoginActivity login(String account, String password) {
        final UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Waits up to 10 s for KankanActivity.mService to be set before typing, so the click finds
        // a bound service.
        OldApp.settle(() -> KankanActivity.mService != null);
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void signsInAndTheMorePageShowsTheAccount() {
        final UserLoginActivity activity = login("kankan01", "123456");
        // A successful sign-in finishes the screen; the result code and the bundle under
        // DATA_LOGIN_CALLBACK carry the account number and the VIP flag.
        assertTrue(OldApp.settle(activity::isFinishing));
        assertEquals(UserLoginActivity.RESULT_CODE_LOGIN, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bundle data = result.getBundleExtra(UserLoginActivity.DATA_LOGIN_CALLBACK);
        assertEquals("10086001", data.getString("username_in_number"));
        assertTrue(data.getBoolean("is_vip"));

        ActivityController<MorePageActivity> more = Robolectric.buildActivity(MorePageActivity.class).setup();
        more.get().findViewById(R.id.btn_user_login).performClick();
        // The login button starts UserLoginActivity for a result; receiveResult then returns the
        // intent from the first half as if that screen had answered.
        Intent started = shadowOf(more.get()).getNextStartedActivityForResult().intent;
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(more.get()).receiveResult(started, UserLoginActivity.RESULT_CODE_LOGIN, result);
        assertEquals("10086001", ((TextView) more.get().findViewById(R.id.tv_usr_account)).getText().toString());
        // While signed in the login button stays disabled, and only logout enables it again.
        assertFalse(more.get().findViewById(R.id.btn_user_login).isEnabled());
        more.get().findViewById(R.id.btn_logout).performClick();
        assertTrue(more.get().findViewById(R.id.btn_user_login).isEnabled());
    }

    @Test
    public void aWrongPasswordIsRefusedAndClearedAndBlanksAreNotSent() {
        final UserLoginActivity activity = login("kankan01", "654321");
        // A refused password leaves the screen open and empties the password field.
        assertTrue(OldApp.settle(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_login_password)).getText().toString());

        // A password of one space counts as blank; the toast is read right after the click with no
        // waiting, so this check needs no reply from the server.
        login("kankan01", " ");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
