/*
 * Lists quality names in a panel, checks the current one and passes the picked quality to the
 * listener; closing reports onDismiss.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.view.View;

import com.cyvolio.kankan.player.data.KankanVideoQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度选择面板。
 */
public class QualityWindow extends PanelWindow {
	private QualityWindowListener listener;
	/**
	 * Replaced on each show; row positions index into it, so it must stay the list that was shown.
	 */
	private List<KankanVideoQuality> qualities = new ArrayList<KankanVideoQuality>();

	public interface QualityWindowListener {
		void onQualitySelected(KankanVideoQuality quality);

		void onDismiss();
	}

	public QualityWindow(Context context) {
		super(context);
	}

	public void setListener(QualityWindowListener listener) {
		this.listener = listener;
	}

	public QualityWindowListener getListener() {
		return listener;
	}

	public void show(View anchor, List<KankanVideoQuality> qualities, KankanVideoQuality current, int x, int y, int width,
			int height) {
		this.qualities = qualities;
		List<String> names = new ArrayList<String>();
		for (KankanVideoQuality q : qualities) {
			names.add(q.getName());
		}
		// indexOf compares with equals; a current quality not in the list gives -1, so no row is
		// checked.
		showRows(anchor, names, qualities.indexOf(current), x, y, width, height);
	}

	@Override
	protected void onItemSelected(int position) {
		if (listener != null) {
			listener.onQualitySelected(qualities.get(position));
		}
	}

	@Override
	protected void onClosed() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
