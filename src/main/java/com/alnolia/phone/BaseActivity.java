/*
 * Base for toolbar screens: the home item finishes the activity and reports the event as handled,
 * and any other item goes on to AppCompatActivity.
 */
package com.alnolia.phone;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * 带操作栏的页面基类: 点击 logo(home) 关闭页面
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
