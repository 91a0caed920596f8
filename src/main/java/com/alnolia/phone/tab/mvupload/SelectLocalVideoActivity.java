/*
 * Takes an optional UploadVideoInfo and UploadGroupBean from the extras and scans local media with
 * LocalMediaManager. The paths that still point to files are put in a three-column grid. Tapping a
 * cell sets that path on the passed info, or on a new UploadVideoInfo(0), and opens
 * ReleaseVideoActivity with the group. This screen then finishes.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.group.UploadGroupBean;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.local.LocalMediaManager;
import com.alnolia.phone.tab.mvupload.adapter.LocalVideoAdapter;
import com.xiangchao.kankan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择要上传的本地视频（媒体库里文件还在的视频）。选中后带着上传信息（没有给就是新建作品）和圈子去发布页。
 */
public class SelectLocalVideoActivity extends KankanToolbarActivity implements View.OnClickListener {

    /**
     * Paths of files that still exist. It is shared with the adapter and refilled in place after
     * each scan.
     */
    private final ArrayList<String> videos = new ArrayList<>();
    private LocalVideoAdapter adapter;
    /**
     * Null when the caller passed none; otherwise the passed object is reused and changed on
     * selection.
     */
    private UploadVideoInfo info;
    private UploadGroupBean group;

    public static void start(Context context, UploadVideoInfo info) {
        start(context, info, null);
    }

    /**
     * Same as start with no group; the activity is only used as a Context.
     */
    public static void start2(Activity activity, UploadVideoInfo info) {
        start(activity, info, null);
    }

    public static void start(Context context, UploadVideoInfo info, UploadGroupBean group) {
        Intent intent = new Intent(context, SelectLocalVideoActivity.class);
        intent.putExtra("start_act_data", info);
        // A null group is stored as is and read back as null in onCreate.
        intent.putExtra("start_act_data_one", group);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_local_video);
        info = (UploadVideoInfo) getIntent().getSerializableExtra("start_act_data");
        // Null when no group was given, which ReleaseVideoActivity.launch treats as no group.
        group = getIntent().getParcelableExtra("start_act_data_one");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new LocalVideoAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this);

        LocalMediaManager mediaManager = new LocalMediaManager(this);
        mediaManager.setScanListener(new LocalMediaManager.ScanListener() {
            @Override
            public void onScanFinished(List<String> videoPaths) {
                videos.clear();
                for (String path : videoPaths) {
                    // Skips null paths and entries whose file no longer exists as a regular file,
                    // such as a video deleted after the media library indexed it.
                    if (path != null && new File(path).isFile()) {
                        videos.add(path);
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty hint is updated only when a scan finishes; before that it keeps its
                // layout visibility.
                findViewById(R.id.tv_empty).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Results arrive in onScanFinished above; nothing is listed until then.
        mediaManager.scan();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        UploadVideoInfo upload = info != null ? info : new UploadVideoInfo(0);
        // The clicked cell's tag holds its index in videos.
        upload.setVideoPath(videos.get((int) v.getTag()));
        ReleaseVideoActivity.launch(this, upload, group);
        // Finishing here means going back from the release page skips this picker.
        finish();
    }
}
