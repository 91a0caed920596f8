/*
 * Edits the signed-in user's profile against the stub server. Each test starts the server and
 * builds the sign-in activity, then signs in through UserManager with a phone account and settles
 * before opening the profile editor, so the editor opens on that user's data. Nickname edits go
 * through a dialog whose positive button applies the text on screen. The submit button sends the
 * edits, after which the server's stored user record with id "10002" is read back. The tests share
 * the server's stored users, so a test that changes a stored nickname sets it back.
 */
package com.alnolia.phone.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.phone.MainActivity;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.tab.my.CropPicActivity;
import com.alnolia.phone.tab.my.MyInfoEditActivity;
import com.alnolia.phone.util.CustomDialog;
import com.cyvolio.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Test
    public void editsTheNicknameOnTheServerAndForTheSignedInUser() throws Exception {
        UserServer.start();
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login("13800138000", "abc123456");
        UserServer.settle();
        MyInfoEditActivity activity = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
        TextView nickname = (TextView) activity.findViewById(R.id.tv_nickname);
        // The editor shows the signed-in user's stored nickname as soon as it opens.
        assertEquals("小雨", nickname.getText().toString());

        activity.findViewById(R.id.ll_item_nickname).performClick();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.et_new_nickname);
        input.setText("雨");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-character nickname is refused by the dialog, so the shown nickname keeps its old
        // value.
        assertEquals("小雨", nickname.getText().toString());
        input.setText("雨天看片");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A four-character nickname is accepted and shown at once, though nothing has been sent
        // yet.
        assertEquals("雨天看片", nickname.getText().toString());

        activity.findViewById(R.id.btn_submit).performClick();
        UserServer.settle();
        // Only after submit and settle does the server reply, and the local user object is updated
        // along with it.
        assertEquals("更新成功，棒棒哒~", ShadowToast.getTextOfLatestToast());
        assertEquals("雨天看片", UserManager.getInstance().getUser().nickName);
        // Reads the server's own stored record, so this checks the request reached the server, not
        // just the local copy.
        assertEquals("雨天看片", UserServer.user("10002").get("nickName").getAsString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNicknameEditLeavesTheStoredSexAlone() throws Exception {
        UserServer.start();
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login("13800138000", "abc123456");
        UserServer.settle();
        MyInfoEditActivity activity = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
        activity.findViewById(R.id.ll_item_nickname).performClick();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_nickname)).setText("小雨看片");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        activity.findViewById(R.id.btn_submit).performClick();
        UserServer.settle();
        assertEquals("小雨看片", UserServer.user("10002").get("nickName").getAsString());
        // After a nickname-only submit the stored sex is still 1, so the edit must not send a
        // changed or default sex.
        assertEquals(1, UserServer.user("10002").get("sex").getAsInt());
        // the other cases find the stand-in's nickname as it was
        UserServer.user("10002").addProperty("nickName", "小雨");
    }

    @Test
    public void aPhotoTakenWithTheCameraOpensTheCrop() throws Exception {
        UserServer.start();
        Robolectric.buildActivity(UserActivity.class).setup();
        UserManager.getInstance().login("13800138000", "abc123456");
        UserServer.settle();
        MyInfoEditActivity activity = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
        activity.findViewById(R.id.ll_item_avatar).performClick();
        // The avatar row opens a chooser whose take-photo entry starts the camera intent read
        // below.
        activity.findViewById(R.id.tv_take_photos).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The started intent is only recorded by the shadow; no camera runs, so the result is fed
        // back by hand.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo to EXTRA_OUTPUT and also answers with an intent
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // An OK result, even with an empty intent, is enough for the editor to move on to
        // cropping.
        assertEquals(CropPicActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
