/*
 * Test screen that opens DetailActivity with fixed or typed parameters. Three buttons send
 * hard-coded id, type and title values, and the play button reads id, type, productId and title
 * from text fields. Every launch passes "id", "type" and "productId" as ints and "title" as a
 * string. Any exception while building or starting the intent shows the same long toast and is
 * logged under the tag PlayerTestActivity.
 */
package com.alnolia.phone.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alnolia.phone.DetailActivity;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

/**
 * 
 *测试播放类
 */
public class TestMainActivity extends Activity implements View.OnClickListener {

    /**
     * All four clickable views route their clicks to this activity's onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testmain);
        findViewById(R.id.test_movie).setOnClickListener(this);
        findViewById(R.id.test_tv).setOnClickListener(this);
        findViewById(R.id.test_short_video).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other id fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.test_movie:
                openMovieDetail();
                break;
            case R.id.test_tv:
                openTvDetail();
                break;
            case R.id.test_short_video:
                openShortVideoDetail();
                break;
            case R.id.play:
                playByInput();
                break;
        }
    }

    private void openMovieDetail() {
        try {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("id", 19572);    // 限时追捕
            intent.putExtra("type", 1);
            // productId is 0 in all three fixed launches.
            intent.putExtra("productId", 0);
            intent.putExtra("title", "限时追捕");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("播放器插件不存在", Toast.LENGTH_LONG);
            XLLog.e("PlayerTestActivity", "error = " + e.getMessage());
        }
    }

    private void openTvDetail() {
        try {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("id", 84705);    // 大汉情缘之云中歌
            intent.putExtra("type", 2);
            intent.putExtra("productId", 0);
            intent.putExtra("title", "大汉情缘之云中歌");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("播放器插件不存在", Toast.LENGTH_LONG);
            XLLog.e("PlayerTestActivity", "error = " + e.getMessage());
        }
    }

    private void openShortVideoDetail() {
        try {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("id", 415686);   // 解读中国古老的“床上文化”
            intent.putExtra("type", 102);
            intent.putExtra("productId", 0);
            intent.putExtra("title", "解读中国古老的“床上文化”");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("播放器插件不存在", Toast.LENGTH_LONG);
            XLLog.e("PlayerTestActivity", "error = " + e.getMessage());
        }
    }

    /**
     * Fields are checked in the order id, type, productId, and the first empty one gets its toast
     * and stops the launch; title may be empty. Non-numeric input such as "abc" or " " passes the
     * empty check, but Integer.parseInt then throws NumberFormatException inside the try block, so
     * the generic long toast appears.
     */
    private void playByInput() {
        String id = ((EditText)findViewById(R.id.id_input)).getText().toString();
        String type = ((EditText)findViewById(R.id.type_input)).getText().toString();
        String productId = ((EditText)findViewById(R.id.productid_input)).getText().toString();

        if ("".equals(id)) {
            ToastUtil.showToast("影片id不能为空", Toast.LENGTH_SHORT);
            return;
        } else if ("".equals(type)) {
            ToastUtil.showToast("影片type不能为空", Toast.LENGTH_SHORT);
            return;
        } else if ("".equals(productId)) {
            ToastUtil.showToast("影片productId不能为空", Toast.LENGTH_SHORT);
            return;
        }

        try {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("id", Integer.parseInt(id));
            intent.putExtra("type", Integer.parseInt(type));
            intent.putExtra("productId", Integer.parseInt(productId));
            // Title is read only after the three numbers parse, and is passed as typed.
            intent.putExtra("title", ((EditText)findViewById(R.id.title_input)).getText().toString());
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("播放器插件不存在", Toast.LENGTH_LONG);
            XLLog.e("PlayerTestActivity", "error = " + e.getMessage());
        }
    }
}
