/*
 * Shows caption names through the base panel's showRows. A chosen row index is mapped back to the
 * record list kept from the last show call, and the listener is then notified. onClosed reports
 * dismissal to the same listener.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.view.View;

import com.alnolia.data.local.CaptionListRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕选择面板; 显示过的字幕列表留着, 直到clearCaptions()。
 */
public class CaptionWindow extends PanelWindow {
	private CaptionWindowListener listener;
	private List<CaptionListRecord> captions;

	public interface CaptionWindowListener {
		void onCaptionSelected(CaptionListRecord captionItem);

		void onDismiss();
	}

	public CaptionWindow(Context context) {
		super(context);
	}

	public void setListener(CaptionWindowListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, List<CaptionListRecord> captions, int x, int y, int width) {
		// Kept so that the row position given to onItemSelected can index the same list; the names
		// list below is built in the same order.
		this.captions = captions;
		List<String> names = new ArrayList<String>();
		for (CaptionListRecord c : captions) {
			names.add(c.name);
		}
		showRows(anchor, names, -1, x, y, width, 0);
	}

	public List<CaptionListRecord> getCaptions() {
		return captions;
	}

	public void clearCaptions() {
		captions = null;
	}

	@Override
	protected void onItemSelected(int position) {
		// Dismisses first, so the panel is already closed when the listener acts on the selection.
		dismiss();
		if (listener != null) {
			listener.onCaptionSelected(captions.get(position));
		}
	}

	@Override
	protected void onClosed() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
