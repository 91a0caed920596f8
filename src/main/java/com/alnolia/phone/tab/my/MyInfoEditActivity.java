/*
 * Lets a logged-in user change their avatar, nickname and sex, then submits the changes. initViews
 * reads the current user from UserManager, or jumps to MainActivity when there is none. onClick
 * routes taps to a picker overlay, a nickname dialog checked by isValidNickname, and a sex choice
 * list. For the avatar, a camera shot (request 100) or a gallery pick (request 200) becomes a file
 * path that goes to CropPicActivity (request 102), whose result is kept in croppedPath and
 * previewed. submit() sends a profile request, plus an avatar upload when croppedPath is set.
 * Their callbacks share avatarDone and profileDone, so onUploadDone navigates only after both
 * succeed, while onUploadFailed reports the first failure once.
 */
package com.alnolia.phone.tab.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.MainActivity;
import com.alnolia.phone.image.ImageLoaderHelper;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.CircleBitmapUtil;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑用户信息，如头像、昵称、性别等
 */
public class MyInfoEditActivity extends KankanToolbarActivity implements View.OnClickListener{

    private LinearLayout avatarItem;
    private LinearLayout nicknameItem;
    private LinearLayout sexItem;
    private Button submitButton;

    /**
     * Overlay holding the take-photo, pick-picture and cancel choices; a tap on the overlay itself
     * also closes it (the fl_avatar_change case in onClick).
     */
    private FrameLayout avatarChangeLayout;
    private TextView takePhotosText;
    private TextView pickPictureText;
    private TextView cancelText;

    private TextView nicknameText;
    private TextView sexText;
    private ImageView avatarImage;

    /**
     * Nickname sent by submit(); it starts as the stored one and changes only when the dialog's
     * input passes isValidNickname.
     */
    private String nickname;
    /**
     * Index into sexOptions, so 0 or 1 once the user picks one. The user's stored value is not
     * known here, so it starts at -1 and submit() sends a sex only once one is picked.
     */
    private int sexIndex;
    private String[] sexOptions = new String[]{"男", "女"};
    private String avatarUrl;
    /**
     * File path returned by CropPicActivity under request 102; non-null means submit() uploads an
     * avatar and counts the edit as a change.
     */
    private String croppedPath;
    /**
     * Set by the two upload callbacks; onUploadDone needs both to be true and then clears them.
     * When there is no cropped file, submit() sets avatarDone itself, so the profile callback
     * alone can finish.
     */
    private boolean avatarDone = false;
    private boolean profileDone = false;
    /**
     * Latches on the first failure, so a second failing callback neither toasts nor navigates
     * again.
     */
    private boolean errorShown = false;
    /**
     * Set by submit() when nothing was edited; onUploadDone then skips the success toast but still
     * navigates.
     */
    private boolean nicknameUnchanged = false;

    private View nicknameView;
    private EditText nicknameEdit;
    private CustomDialog nicknameDialog;
    private String newNickname;
    /**
     * Output file the camera writes to; kept in a field because the request-100 result reads the
     * photo path from here, not from the returned intent.
     */
    private Uri cameraUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_edit);

        initViews();
    }

    /**
     * Binds the views and routes every click to onClick before checking the user, so the listeners
     * are attached even when it jumps to MainActivity.
     */
    private void initViews() {
        avatarItem = (LinearLayout) findViewById(R.id.ll_item_avatar);
        nicknameItem = (LinearLayout) findViewById(R.id.ll_item_nickname);
        sexItem = (LinearLayout) findViewById(R.id.ll_item_sex);
        submitButton = (Button) findViewById(R.id.btn_submit);

        avatarChangeLayout = (FrameLayout) findViewById(R.id.fl_avatar_change);
        takePhotosText = (TextView) findViewById(R.id.tv_take_photos);
        pickPictureText = (TextView) findViewById(R.id.tv_pick_picture);
        cancelText = (TextView) findViewById(R.id.tv_cancel);

        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        sexText = (TextView) findViewById(R.id.tv_sex);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);

        avatarItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        avatarChangeLayout.setOnClickListener(this);
        takePhotosText.setOnClickListener(this);
        pickPictureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // 初始化要显示的用户信息
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            // 未登录，跳转到主界面
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity and removes the activities above it in
            // the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }
        nickname = user.nickName;
        sexIndex = -1;  // 0 男， 1 女， -1 未选
        avatarUrl = user.avatar;
        nicknameText.setText(nickname);
        // The label starts as the first option while sexIndex stays -1, so until the user picks,
        // submit() omits sex even though a value is shown.
        sexText.setText("男");
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Loads by URL with no target view; the listener draws a circular copy and recycles
            // the source bitmap, and it falls back to the default avatar on failure or
            // cancellation.
            ImageLoaderHelper.getImageLoader().loadImage(avatarUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    avatarImage.setImageResource(R.drawable.my_center_default_avater);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    avatarImage.setImageBitmap(CircleBitmapUtil.toCircle(loadedImage));
                    loadedImage.recycle();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    avatarImage.setImageResource(R.drawable.my_center_default_avater);
                }
                
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both picker options launch their activity and then hide the overlay; cancel and the
        // overlay background only hide it.
        switch (v.getId()) {
        case R.id.fl_avatar_change:{
            hideAvatarPicker();
            break;
        }

        case R.id.tv_take_photos:{
            // 调用照相
            takePhoto();
            hideAvatarPicker();
            break;
        }

        case R.id.tv_pick_picture:{
            // 调用相册
            pickPicture();
            hideAvatarPicker();
            break;
        }

        case R.id.tv_cancel:{
            hideAvatarPicker();
            break;
        }

        case R.id.ll_item_avatar: {
            showAvatarPicker();
            break;
        }

        case R.id.ll_item_nickname: {
            showNicknameDialog();
            break;
        }

        case R.id.ll_item_sex: {
            showSexDialog();
            break;
        }

        case R.id.btn_submit: {
            submit();
            break;
        }

        }
    }

    private void showAvatarPicker() {
        if (avatarChangeLayout.getVisibility() != View.VISIBLE) {
            avatarChangeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideAvatarPicker() {
        if (avatarChangeLayout.getVisibility() != View.GONE) {
            avatarChangeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The view and the dialog are built once and reused, so the EditText keeps its last text
     * between openings.
     */
    private void showNicknameDialog() {
        if (nicknameView == null) {
            nicknameView = LayoutInflater.from(this).inflate(R.layout.dialog_nickname_change, null);
            nicknameEdit = (EditText) nicknameView.findViewById(R.id.et_new_nickname);
        }

        if (nicknameDialog == null) {
            nicknameDialog = new CustomDialog.Builder(this)
                .setTitle("修改昵称")
                .setCustomView(nicknameView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked after trimming; invalid input leaves nickname and its label
                        // unchanged and opens a separate error dialog.
                        newNickname = nicknameEdit.getText().toString().trim();
                        if (isValidNickname(newNickname)) {
                            nickname = newNickname;
                            nicknameText.setText(nickname);
                        } else {
                            showNicknameError();
                        }
                        hideKeyboard();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard();
                    }
                })
                .create();
        }

        nicknameDialog.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses nicknameEdit's window token, so it depends on the dialog view having been inflated,
        // which showNicknameDialog always does first.
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
    }

    /**
     * Both checks must pass: the byte length in the platform default charset (UTF-8 on Android)
     * must be 4 to 15, and the whole string must be 2 to 15 characters from the CJK range or \w
     * (letters, digits, underscore). Example: "ab" is 2 bytes and fails; "abcd" passes; two CJK
     * characters are 6 bytes and pass; "ab_c!" fails the pattern on "!".
     */
    private boolean isValidNickname(String nickname) {
        boolean isValid = false;

        if (!TextUtils.isEmpty(nickname) && nickname.getBytes().length >= 4 && nickname.getBytes().length <= 15) {
            String validExpression = "[\u4e00-\u9fa5\\w]{2,15}";
            Pattern pattern = Pattern.compile(validExpression);
            Matcher matcher = pattern.matcher(nickname);
            isValid = matcher.matches();
        }

        return isValid;
    }

    private void showNicknameError() {
        CustomDialog errorDialog = new CustomDialog.Builder(this)
                .setTitle("昵称格式不符")
                .setMessage("4-15个字符，支持中英、数字和“_”")
                .setPositiveButton("确定", null)
                .create();

        errorDialog.show();
    }

    /**
     * Builds a new dialog each time, passing sexIndex as the current selection; a pick stores the
     * option index, updates the label and dismisses the dialog.
     */
    private void showSexDialog() {
        CustomDialog sexDialog = new CustomDialog.Builder(this)
                .setTitle("选择性别")
                .setItems(sexOptions, sexIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sexIndex = which;
                        sexText.setText(sexOptions[sexIndex]);

                        dialog.dismiss();
                    }
                })
                .create();

        sexDialog.show();
    }

    /**
     * The output URI is created and stored before launch because request 100's result is found
     * only through cameraUri.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = createCameraImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Uses the public DCIM/Camera folder when external storage is mounted or not removable, and a
     * folder under the app cache otherwise. The name has second resolution
     * (IMG_yyyyMMddHHmmss.jpg), so two shots in the same second get the same name.
     */
    private Uri createCameraImageUri() {
        File cameraDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        } else {
            cameraDir = new File(getCacheDir(), getPackageName() + "/Pictures");
        }
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
        String cameraFileName = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        return Uri.fromFile(new File(cameraDir, cameraFileName));
    }

    /**
     * The gallery returns a content URI, which getImagePath turns into a file path before
     * cropping.
     */
    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 camera, 200 gallery, 102 crop result.
        switch (requestCode) {
        case 100:
            // With EXTRA_OUTPUT the image is written to cameraUri, whether or not the result
            // carries data.
            if (resultCode == RESULT_OK) {
                if (cameraUri != null && cameraUri.getPath() != null) {
                    String imagePath = cameraUri.getPath();
                    if (imagePath.length() != 0) {
                        XLLog.d("MyInfoEditActivity", "onActivityResult() returned " + imagePath);
                        // Type 1 tells the crop screen the image came from the camera; the gallery
                        // branch passes 0.
                        startCrop(1, imagePath);
                    } else {
                        ToastUtil.showToast("操作失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast("操作失败", Toast.LENGTH_SHORT);
                }
            }
            break;

        case 200:
            if (resultCode == RESULT_OK && data != null) {
                Uri imageUri  = data.getData();
                // getImagePath can return null, and that value is passed on to the crop screen
                // unchanged.
                String imagePath = getImagePath(imageUri);
                XLLog.d("MyInfoEditActivity", "onActivityResult() returned " + imagePath);
                startCrop(0, imagePath);
            }
            break;

        case 102:
            if (resultCode == RESULT_OK && data != null) {
                // Storing the returned path here is what makes submit() upload an avatar; the
                // decoded file is shown as a circle and the source bitmap is recycled.
                croppedPath = data.getStringExtra("filePath");
                if (croppedPath != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(croppedPath);
                    XLLog.d("MyInfoEditActivity", "onActivityResult() returned bitmap width : " + bitmap.getWidth());
                    avatarImage.setImageBitmap(CircleBitmapUtil.toCircle(bitmap));
                    bitmap.recycle();
                }
            }
            break;
        }
    }

    /**
     * Passes the source type, the image path and a fixed from value to CropPicActivity; its result
     * comes back as request 102.
     */
    private void startCrop(int type, String imagePath) {
        Intent cropIntent = new Intent(this, CropPicActivity.class);
        cropIntent.putExtra("type", type);
        cropIntent.putExtra("filePath", imagePath);
        cropIntent.putExtra("from", 11);
        startActivityForResult(cropIntent, 102);
    }

    private String getImagePath(Uri uri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        // Reads the DATA column of the first row only; null without a cursor, row or column.
        String imagePath = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }

        return imagePath;
    }

    /**
     * The profile request is always sent once the network is available; the avatar upload is added
     * only when croppedPath is set.
     */
    private void submit() {
        // "Unchanged" means the nickname equals the stored one, no sex was picked and there is no
        // cropped file. The profile request is still sent in that case.
        if (UserManager.getInstance().getUser().nickName.equals(nickname) && sexIndex < 0 && croppedPath == null) {
            nicknameUnchanged = true;
        }
        if (!NetworkTipHelper.getInstance().isNetworkAvailable()) {
            ToastUtil.showToast("网络不可用，请检查网络连接", Toast.LENGTH_SHORT);
        } else {
            final ProfileUpdateRequest boxRequest = new ProfileUpdateRequest();
            boxRequest.nickName = nickname;
            // Sex is set only after a pick; otherwise the request keeps its default field value.
            if (sexIndex >= 0) {
                boxRequest.sex = sexIndex;
            }

            ToastUtil.showToast("正在更新，请稍后...", Toast.LENGTH_SHORT);
            // Not re-enabled anywhere in this class; both the success path and the failure path
            // end in goToMain.
            submitButton.setClickable(false);

            AvatarUploader.getInstance().updateProfile(boxRequest, new AvatarUploader.UpdateCallback() {
                @Override
                public void onSuccess(int statusCode, String rspContent) {
                    // An HTTP success is not enough: the body's status must be 200. Otherwise the
                    // request is treated as failed.
                    profileDone = isStatusOk(rspContent);
                    if (profileDone) {
                        onUploadDone();
                    } else {
                        onUploadFailed();
                    }
                }

                @Override
                public void onFailure(String failReason) {
                    onUploadFailed();
                }
            });

            if (croppedPath != null) {
                AvatarUploader.getInstance().uploadAvatar(this, croppedPath, new AvatarUploader.UpdateCallback() {
                    @Override
                    public void onSuccess(int statusCode, String rspContent) {
                        avatarDone = isStatusOk(rspContent);
                        if (avatarDone) {
                            onUploadDone();
                        } else {
                            onUploadFailed();
                        }
                    }

                    @Override
                    public void onFailure(String failReason) {
                        onUploadFailed();
                    }
                });
            } else {
                avatarDone = true;
            }
        }
    }

    /**
     * Called by each successful callback and returns quietly until both flags are true. Example
     * with an avatar: profile succeeds first (profileDone true, avatarDone false), so nothing
     * happens; then the avatar succeeds, both flags are true and are cleared, the toast shows
     * unless nicknameUnchanged is set, and it navigates.
     */
    private void onUploadDone() {
        if (avatarDone && profileDone) {
            avatarDone = false;
            profileDone = false;
            if (!nicknameUnchanged) {
                ToastUtil.showToast("更新成功，棒棒哒~", Toast.LENGTH_SHORT);
            }
            goToMain();
        }
    }

    private void onUploadFailed() {
        if (!errorShown) {
            ToastUtil.showToast("Opps!出错了，您可以联系客服反馈哦~", Toast.LENGTH_SHORT);
            errorShown = true;
            goToMain();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(MyInfoEditActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Parses the body as JSON and requires the top-level status to be 200. An empty body, invalid
     * JSON or a missing status (optInt gives 0) all yield false.
     */
    private boolean isStatusOk(String rspContent) {
        boolean isStatusOk = false;
        if (!TextUtils.isEmpty(rspContent)) {
            try {
                JSONObject root = new JSONObject(rspContent);
                if (root.optInt("status") == 200) {
                    isStatusOk =  true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isStatusOk;
    }

}
