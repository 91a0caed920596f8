package com.alnolia.phone.local;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local videos tab: the videos on the device (LocalMediaManager), scanned when the tab is opened. A tap plays
 * the list from that video; in edit mode a tap deletes the file.
 */
public class LocalVideoFragment extends LocalListFragment implements LocalMediaManager.ScanListener {
    protected final List<String> paths = new ArrayList<String>();
    private LocalMediaManager mediaManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaManager = new LocalMediaManager(getActivity());
        mediaManager.setScanListener(this);
        mediaManager.scan();
    }

    public void onTabSelected() {
        if (mediaManager != null) {
            mediaManager.scan();
        }
    }

    public void onTabUnselected() {
        setEditMode(false);
    }

    @Override
    public void onScanFinished(List<String> videoPaths) {
        paths.clear();
        for (String path : videoPaths) {
            if (new File(path).isFile()) {
                paths.add(path);
            }
        }
        order(paths);
        refresh();
    }

    /** The order the videos are shown and played in. */
    protected void order(List<String> videos) {
    }

    @Override
    protected void refresh() {
        List<String> rows = new ArrayList<String>();
        for (String path : paths) {
            rows.add(new File(path).getName());
        }
        showRows(rows, mediaManager != null && mediaManager.isScanning() ? "正在查找本地视频…" : "没有找到本地视频");
    }

    @Override
    protected void onOpen(int position) {
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        LocalFragment.startPlayerActivity(getActivity(), names, paths.toArray(new String[0]), 0, null, null, "local", position);
    }

    @Override
    protected void onRemove(int position) {
        if (new File(paths.get(position)).delete()) {
            paths.remove(position);
        }
        refresh();
    }
}
