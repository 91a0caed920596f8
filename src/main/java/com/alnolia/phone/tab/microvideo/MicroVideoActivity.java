/*
 * Hosts a full-screen MicroVideoFragment and tells it when it is visible. start either launches
 * the activity plainly or, when called from a fragment, launches it for a result with
 * REQUEST_PLAY; in both cases the IdInfo goes in the "id_info" extra. onCreate reuses a fragment
 * restored by the FragmentManager or adds a new one, and onResumeFragments and onPause switch its
 * visibility on and off.
 */
package com.alnolia.phone.tab.microvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.xiangchao.kankan.R;

/**
 * 微视播放页：全屏的 MicroVideoFragment，播放列表由 IdInfo（extra "id_info"）给出；没有 IdInfo 时播放推荐列表
 */
public class MicroVideoActivity extends KankanToolbarActivity {
    /** 从 Fragment 打开时的请求码，返回后由该 Fragment 的 onActivityResult 处理 */
    public static final int REQUEST_PLAY = 2038;

    private MicroVideoFragment fragment;

    public static void start(Context context, IdInfo info) {
        Intent intent = new Intent(context, MicroVideoActivity.class);
        intent.putExtra("id_info", info);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Fragment fragment, IdInfo info) {
        Intent intent = new Intent(fragment.getContext(), MicroVideoActivity.class);
        intent.putExtra("id_info", info);
        fragment.startActivityForResult(intent, REQUEST_PLAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_video);
        // After recreation the FragmentManager has already restored the fragment, so looking it up
        // first avoids adding a second copy.
        fragment = (MicroVideoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment == null) {
            fragment = new MicroVideoFragment();
            // commitNow attaches the fragment at once, so the field and its view are ready before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        }
    }

    /** The fragment has resumed by now, so its mobile-network tip can show. */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        fragment.setVisibleToUser(true);
    }

    @Override
    protected void onPause() {
        // Paired with onResumeFragments, so the fragment counts as visible only between resume and
        // pause.
        fragment.setVisibleToUser(false);
        super.onPause();
    }
}
