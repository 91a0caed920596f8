/*
 * Builds the download panel: for each play-list entry it asks the listener for that entry's
 * download task and appends the task's state label to the title, then shows the rows through
 * PanelWindow with no row checked. Picking a row hands that entry to onDownload and closes the
 * panel, and every close, by pick or otherwise, ends in onDismiss.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.view.View;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载面板: 播放列表中的各项及其下载状态, 选中一项即下载。
 */
public class DownloadWindow extends PanelWindow {
	/**
	 * Labels indexed by DownloadTaskInfo.state, so state 0 shows the first label and state 3 the
	 * fourth; a missing task or any state outside 0..4 shows the bare title.
	 */
	private static final String[] STATES = {"等待下载", "下载中", "已暂停", "已下载", "下载失败"};
	private DownloadWindowListener listener;
	private PlayRequest playList;

	public interface DownloadWindowListener {
		void onDismiss();

		void onDownload(PlayItem episodeItem);

		DownloadTaskInfo getDownloadTaskInfo(PlayItem episodeItem);
	}

	public DownloadWindow(Context context) {
		super(context);
	}

	public void setListener(DownloadWindowListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, PlayRequest playList, int x, int y, int width, int height) {
		this.playList = playList;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < playList.getCount(); i++) {
			PlayItem item = playList.getItem(i);
			DownloadTaskInfo task = listener == null ? null : listener.getDownloadTaskInfo(item);
			String state = task == null ? "" : task.state >= 0 && task.state < STATES.length ? STATES[task.state] : "";
			rows.add(state.isEmpty() ? item.getTitle() : item.getTitle() + "  " + state);
		}
		showRows(anchor, rows, -1, x, y, width, height);
	}

	@Override
	protected void onItemSelected(int position) {
		if (listener != null) {
			listener.onDownload(playList.getItem(position));
		}
		dismiss();
	}

	@Override
	protected void onClosed() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
