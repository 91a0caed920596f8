/*
 * Hosts the cover picker: a video-frame tab and a photo tab share one container, and a next button
 * produces a cover through ClipImageActivity and returns its path. start launches this screen for
 * a result with request code 2029 and passes the video path under start_act_data; without a path
 * only the photo tab exists. Next asks the visible fragment to start cropping, and the jumping
 * flag blocks repeat taps until a result comes back. A successful crop with code 2028 finishes the
 * screen and returns the output path under the same key.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

/**
 * 选择封面
 */
public class AdjustmentCoverActivity extends KankanToolbarActivity implements View.OnClickListener{

    /**
     * The request code used by both start overloads, for callers to match when they read the
     * returned cover path.
     */
    public static final int REQUEST_CODE_ADJUST = 2029;
    private String videoPath;
    private View lineOne;
    private View lineTwo;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    private AdjustCoverVideoFragment videoFragment;
    private AdjustCoverPicFragment picFragment;

    //防止多次点击
    private boolean jumping;

    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, AdjustmentCoverActivity.class);
        intent.putExtra("start_act_data", videoPath);
        activity.startActivityForResult(intent, REQUEST_CODE_ADJUST);
    }

    public static void start(Fragment fragment, String videoPath) {
        Intent intent = new Intent(fragment.getContext(), AdjustmentCoverActivity.class);
        intent.putExtra("start_act_data", videoPath);
        // Starting from the fragment delivers the result to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_CODE_ADJUST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustment_cover);
        initViews();
        initData();
    }

    private void initViews(){
        lineOne = findViewById(R.id.v_line_b_one);
        lineTwo = findViewById(R.id.v_line_b_two);
        initListeners();
    }

    private void initData(){
        videoPath = getIntent().getStringExtra("start_act_data");
        if (!TextUtils.isEmpty(videoPath)){
            videoFragment = new AdjustCoverVideoFragment();
            //参数传递
            Bundle bundle = new Bundle();
            bundle.putString("start_act_data", videoPath);
            videoFragment.setArguments(bundle);
        }else {
            //上传图片，屏蔽视频导航栏
            findViewById(R.id.fl_bottom_one).setVisibility(View.GONE);
        }
        picFragment = new AdjustCoverPicFragment();
        fragmentManager = getSupportFragmentManager();
        // Opens on the video tab when a path exists, otherwise on the photo tab.
        switchFragment(TextUtils.isEmpty(videoPath) ? picFragment : videoFragment);
    }

    private void initListeners(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.fl_bottom_one).setOnClickListener(this);
        findViewById(R.id.fl_bottom_two).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    private void switchFragment(Fragment fragment){
        // Hiding and showing keeps both fragments alive, so playback state and the extracted
        // thumbnails survive tab switches. Each fragment is added only the first time it is shown,
        // and selecting the tab already shown does nothing.
        if (currentFragment != fragment){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentFragment != null){
                ft.hide(currentFragment);
            }
            currentFragment = fragment;
            if (!fragment.isAdded()){
                ft.add(R.id.fl_layout, fragment);
            }
            ft.show(fragment);
            ft.commit();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_bottom_one:
                // Without a video path videoFragment is null and its tab is hidden, so this tap
                // does nothing.
                if (!TextUtils.isEmpty(videoPath)) {
                    lineOne.setVisibility(View.VISIBLE);
                    lineTwo.setVisibility(View.GONE);
                    switchFragment(videoFragment);
                }
                break;
            case R.id.fl_bottom_two:
                lineOne.setVisibility(View.GONE);
                lineTwo.setVisibility(View.VISIBLE);
                switchFragment(picFragment);
                break;
            case R.id.tv_next:
            {
                if (jumping){
                    KKToast.showText("正在跳转中,请稍后", 0);
                    return;
                }
                jumping = true;
                // Without a video, currentFragment is always the photo fragment, so saveCover is
                // never called on a null videoFragment.
                if (currentFragment == videoFragment){
                    videoFragment.saveCover();
                }else {
                    picFragment.cropSelectedPhoto();
                }
            }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every request and result code, so a cancelled or failed crop lets next be
        // tapped again.
        jumping = false;
        if (resultCode == RESULT_OK && requestCode == 2028){
            // The builder rebuilt from the returned intent gives the path where the cropped cover
            // was written.
            String path = ClipImageActivity.ClipImageBuilder.fromIntent(data).getOutputPath();
            Intent intent = new Intent();
            intent.putExtra("start_act_data", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
