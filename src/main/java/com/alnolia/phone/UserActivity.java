package com.alnolia.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnolia.phone.login.LoginFragment;

/**
 * 用户登录界面: hosts the sign-in screen; it closes with RESULT_OK once a user has signed in.
 */
public class UserActivity extends KankanToolbarActivity {

    public static void startLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UserActivity.class), 2040);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(LoginFragment.class);
        }
    }
}
