/*
 * Panel with three fixed rows set once in the constructor; a pick maps row 0, row 1 and any other
 * row to the first, second and third listener calls, always passing true.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;

import java.util.Arrays;

/**
 * 选项面板: 收藏, 追剧, 加入播放列表, 选中时告诉监听者。
 */
public class OptionWindow extends PanelWindow {
	private OptionWindowListener listener;

	public interface OptionWindowListener {
		void onPrimaryOption(boolean checked);

		void onSecondaryOption(boolean checked);

		void onTertiaryOption(boolean checked);

		void onDismiss();
	}

	public OptionWindow(Context context) {
		super(context);
		listView.setAdapter(new android.widget.ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				Arrays.asList("收藏", "追剧", "加入播放列表")));
	}

	public void setListener(OptionWindowListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onItemSelected(int position) {
		// Without a listener a pick is dropped, and the panel stays open since nothing here
		// dismisses it.
		if (listener == null) {
			return;
		}
		if (position == 0) {
			listener.onPrimaryOption(true);
		} else if (position == 1) {
			listener.onSecondaryOption(true);
		} else {
			listener.onTertiaryOption(true);
		}
	}

	@Override
	protected void onClosed() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
