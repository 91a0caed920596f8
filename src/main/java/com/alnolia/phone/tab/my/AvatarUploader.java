package com.alnolia.phone.tab.my;

import android.content.Context;

import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.Globe;
import com.cnet.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 上传用户资料和头像。The reply's status 200 means the change was taken; the signed-in user then takes the returned
 * profile (nickname, avatar), so every screen shows it.
 */
public class AvatarUploader {
    private static final AvatarUploader instance = new AvatarUploader();

    public interface UpdateCallback {
        /** The server replied: statusCode is the HTTP status, rspContent the reply with its own status. */
        void onSuccess(int statusCode, String rspContent);

        void onFailure(String failReason);
    }

    public static AvatarUploader getInstance() {
        return instance;
    }

    public void updateProfile(ProfileUpdateRequest request, UpdateCallback callback) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("nickName", request.nickName);
        mReqeust.addParam("sex", request.sex);
        send(mReqeust, callback);
    }

    public void uploadAvatar(Context context, String filePath, UpdateCallback callback) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("avatar", new File(filePath));
        send(mReqeust, callback);
    }

    private void send(MReqeust mReqeust, final UpdateCallback callback) {
        HttpClient.request(Globe.USER_INFO_SET, mReqeust, new MCallback() {
            @Override
            public void success(String data) {
                try {
                    JSONObject root = new JSONObject(data);
                    if (root.optInt("status") == 200 && UserManager.getInstance() != null) {
                        UserManager.getInstance().updateUserInfo(root.optJSONObject("data"));
                    }
                } catch (JSONException e) {
                    // reported as it came: the caller checks the reply's status
                }
                callback.onSuccess(200, data);
            }

            @Override
            public void cError(Entity entity, String message) {
                callback.onFailure(message);
            }
        });
    }
}
