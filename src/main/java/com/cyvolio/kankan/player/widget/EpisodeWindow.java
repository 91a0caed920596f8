/*
 * Shows the play list's titles in a panel with the current entry checked and passes the picked
 * entry to the listener; the panel stays open after a pick, and onDismiss comes only when it
 * closes.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.view.View;

import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集面板: 播放列表中的各项, 当前项为选中状态。
 */
public class EpisodeWindow extends PanelWindow {
	private EpisodeWindowListener listener;
	/**
	 * Kept from show so onItemSelected can map a row position back to its entry.
	 */
	private PlayRequest playList;

	public interface EpisodeWindowListener {
		void onEpisodeSelected(PlayItem episodeItem);

		void onDismiss();
	}

	public EpisodeWindow(Context context) {
		super(context);
	}

	public void setListener(EpisodeWindowListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, PlayRequest playList, int x, int y, int width, int height) {
		this.playList = playList;
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < playList.getCount(); i++) {
			titles.add(playList.getItem(i).getTitle());
		}
		PlayItem current = playList.getCurrentItem();
		// The current entry's getIndex is used as its row number; with no current entry nothing is
		// checked.
		showRows(anchor, titles, current == null ? -1 : current.getIndex(), x, y, width, height);
	}

	@Override
	protected void onItemSelected(int position) {
		if (listener != null) {
			listener.onEpisodeSelected(playList.getItem(position));
		}
	}

	@Override
	protected void onClosed() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
