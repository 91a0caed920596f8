/*
 * Robolectric tests of the teen-mode password flow. The password screen is driven one step at a
 * time by typeId. Each step is opened fresh with the value passed on from the step before. Its
 * outcome is read from the next screen started, the latest toast and edu_password in the
 * sp_kankan_education preferences. A second test turns the mode off with an SMS code that is read
 * back from the stub server's eduSmsCodes collection.
 */
package com.alnolia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alnolia.education.Home.Activity.EducationMainActivity;
import com.alnolia.education.Mine.Activity.EducationGuardianActivity;
import com.alnolia.education.Mine.Activity.EducationGuardianPasswordActivity;
import com.alnolia.education.Mine.Activity.EducationGuardianVerifyActivity;
import com.alnolia.phone.MainActivity;
import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EducationGuardianTest {

    /**
     * Tests read edu_password here with default "", so a missing entry and an empty one look
     * alike.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_kankan_education", Context.MODE_PRIVATE);
    }

    /** Opens the password screen at a step (with the entry handed over from the last step) and types digits into it. */
    private static Intent step(int type, String handed, String typed) throws Exception {
        // Returns null when the step started no screen, as on a mismatch or a wrong password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EducationGuardianPasswordActivity.class)
                .putExtra("typeId", type).putExtra("password", handed);
        EducationGuardianPasswordActivity page = EduTest.open(EducationGuardianPasswordActivity.class, intent);
        ((EditText) page.findViewById(R.id.edit_password)).setText(typed);
        EduTest.click(page.findViewById(R.id.nextbtn));
        return EduTest.started();
    }

    @Test
    public void passwordIsSetChangedAndTurnedOffInSteps() throws Exception {
        EduTest.signedIn();
        // Step 1 takes the new password and passes it to step 2 for confirmation.
        Intent next = step(1, null, "1234");
        assertEquals(2, next.getIntExtra("typeId", 0));
        assertEquals("1234", next.getStringExtra("password"));
        // At step 2 a different entry gives a toast and no next screen. A match saves it and
        // returns to the education home.
        assertEquals(null, step(2, "1234", "1235"));
        assertEquals("输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(EducationMainActivity.class.getName(), step(2, "1234", "1234").getComponent().getClassName());
        assertEquals("1234", prefs().getString("edu_password", ""));

        EducationMainActivity home = EduTest.open(EducationMainActivity.class, null);
        // With a password set, back on home does not finish the screen but starts the guardian
        // screen. The extra there is named typeid, not typeId.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        Intent guard = EduTest.started();
        assertEquals(EducationGuardianActivity.class.getName(), guard.getComponent().getClassName());
        assertEquals(1, guard.getIntExtra("typeid", 0));

        // Step 3 checks the current password: a wrong one gives 密码有误, and the right one leads to
        // step 6, which takes the new password and passes it on.
        assertEquals(null, step(3, null, "0000"));
        assertEquals("密码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(6, step(3, null, "1234").getIntExtra("typeId", 0));
        assertEquals("5678", step(6, "1234", "5678").getStringExtra("password"));
        // Step 4 confirms the new password, and the saved value changes only when the two entries
        // match.
        assertEquals(null, step(4, "5678", "5679"));
        assertEquals("1234", prefs().getString("edu_password", ""));
        step(4, "5678", "5678");
        assertEquals("5678", prefs().getString("edu_password", ""));

        // Step 5 turns the mode off: only the right current password reaches MainActivity and
        // clears the saved value.
        assertEquals(null, step(5, null, "1234"));
        assertEquals(MainActivity.class.getName(), step(5, null, "5678").getComponent().getClassName());
        assertEquals("", prefs().getString("edu_password", ""));
    }

    @Test
    public void smsCodeToTheBoundPhoneTurnsTeenModeOff() throws Exception {
        EduTest.signedIn();
        // A saved password puts teen mode on before the verify screen opens.
        prefs().edit().putString("edu_password", "1234").apply();
        EducationGuardianVerifyActivity page = EduTest.open(EducationGuardianVerifyActivity.class, null);
        EditText phone = page.findViewById(R.id.et_call), code = page.findViewById(R.id.et_sms_code);
        // A number other than the bound 13800138000 gets no code stored.
        phone.setText("13900000000");
        EduTest.click(page.findViewById(R.id.tv_get_sms));
        assertTrue(StubServer.collection("eduSmsCodes").isEmpty());
        phone.setText("13800138000");
        EduTest.click(page.findViewById(R.id.tv_get_sms));
        String sent = StubServer.collection("eduSmsCodes").get(0).get("code").getAsString();

        // Chooses a code certain to differ from the one sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // A wrong code gives 验证码错误 and leaves the password in place.
        EduTest.click(page.findViewById(R.id.tv_phone_sms_sumbit));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs().getString("edu_password", ""));
        // The sent code clears the password and starts MainActivity.
        code.setText(sent);
        EduTest.click(page.findViewById(R.id.tv_phone_sms_sumbit));
        assertEquals("", prefs().getString("edu_password", ""));
        assertEquals(MainActivity.class.getName(), EduTest.started().getComponent().getClassName());
    }
}
