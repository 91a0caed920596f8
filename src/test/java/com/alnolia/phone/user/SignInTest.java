/*
 * Signs in through the login screen against the stub server and then checks that the sign-in
 * persists, by releasing and reinitialising UserManager. A wrong password leaves the user signed
 * out with the screen still open. The right one fills id, nickname and session id and finishes the
 * screen. After release and init the same nickname and session come back. After reLogin, another
 * release and init leave no user at all.
 */
package com.alnolia.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alnolia.phone.UserActivity;
import com.cyvolio.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInWithThePasswordOnlyAndKeepsTheUserAcrossStarts() throws Exception {
        UserServer.start();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account)).setText("kankan@mail.example");
        EditText password = (EditText) activity.findViewById(R.id.login_password);

        password.setText("kankan321");
        activity.findViewById(R.id.login_submit).performClick();
        UserServer.settle();
        // "kankan321" differs from the stored "kankan123" only in its last digits, and it must not
        // sign in.
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        password.setText("kankan123");
        activity.findViewById(R.id.login_submit).performClick();
        UserServer.settle();
        User user = UserManager.getInstance().getUser();
        assertEquals("10001", user.id);
        assertEquals("看看影迷", user.nickName);
        assertNotNull(user.sessionId);
        assertTrue(activity.isFinishing());

        // Release followed by init rebuilds the manager from what was saved, like a fresh app
        // start.
        UserManager.release();
        UserManager.init();
        assertEquals("看看影迷", UserManager.getInstance().getUser().nickName);
        // The session id survives the restart unchanged, so it is saved with the user rather than
        // requested again.
        assertEquals(user.sessionId, UserManager.getInstance().getUser().sessionId);

        // reLogin with false drops the saved sign-in: the next init finds no user.
        UserManager.getInstance().reLogin(activity, false);
        UserManager.release();
        UserManager.init();
        assertNull(UserManager.getInstance().getUser());
    }
}
