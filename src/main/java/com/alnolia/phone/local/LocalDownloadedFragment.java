package com.alnolia.phone.local;

import android.os.Bundle;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.download.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads tab: the download engine's tasks with their state and progress. A finished one plays its file; in
 * edit mode a tap deletes the task. Opened with a task (argument "task") that is finished, that task plays.
 */
public class LocalDownloadedFragment extends LocalListFragment {
    private static final String[] STATES = {"等待中", "下载中", "已暂停", "已完成", "下载失败"};
    private final List<DownloadTaskInfo> tasks = new ArrayList<DownloadTaskInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadTaskInfo task = getArguments() == null ? null : (DownloadTaskInfo) getArguments().getParcelable("task");
        if (savedInstanceState == null && task != null && task.state == 3) {
            play(task);
        }
    }

    @Override
    protected void refresh() {
        if (!NativeProxyManager.isP2PReady()) {
            show(new DownloadTaskInfo[0]);
            return;
        }
        NativeProxyManager.getInstance().getDownloadTaskInfos(new NativeProxyManager.TaskInfoArrayCallback() {
            @Override
            public void onResult(DownloadTaskInfo[] taskInfos) {
                show(taskInfos);
            }
        });
    }

    private void show(DownloadTaskInfo[] taskInfos) {
        tasks.clear();
        List<String> rows = new ArrayList<String>();
        for (DownloadTaskInfo task : taskInfos) {
            tasks.add(task);
            String state = task.state >= 0 && task.state < STATES.length ? STATES[task.state] : "";
            int percent = task.fileSize > 0 ? (int) (task.downloadedSize * 100 / task.fileSize) : 0;
            rows.add(name(task) + "  " + state + (task.state == 3 ? "" : "  " + percent + "%"));
        }
        showRows(rows, "还没有下载的视频");
    }

    private static String name(DownloadTaskInfo task) {
        String name = DownloadHelper.getVideoName(task.url);
        return name != null ? name : task.fileName;
    }

    @Override
    protected void onOpen(int position) {
        DownloadTaskInfo task = tasks.get(position);
        if (task.state == 3) {
            play(task);
        }
    }

    private void play(DownloadTaskInfo task) {
        LocalFragment.playVideo(getActivity(), name(task), new File(task.savePath, task.fileName).getPath(), "download");
    }

    @Override
    protected void onRemove(int position) {
        NativeProxyManager.getInstance().destroyTask(tasks.get(position).id, new NativeProxyManager.IntResultCallback() {
            @Override
            public void onResult(int result) {
                refresh();
            }
        });
    }
}
