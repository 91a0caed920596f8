/*
 * Base popup holding one ListView: subclasses call showRows to fill and place it, and receive row
 * clicks through onItemSelected and every dismissal through onClosed, since the dismiss listener
 * is wired once in the constructor.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 全屏控制栏弹出的选择面板: 一列文字, 选中一行交给onItemSelected; 面板关闭时调用onClosed。
 */
abstract class PanelWindow extends PopupWindow {
	protected final Context context;
	protected final ListView listView;

	PanelWindow(Context context) {
		super(context);
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(0xCC000000);
		setContentView(listView);
		// Focusable and outside-touchable with a non-null background lets an outside touch or the
		// back key dismiss the popup, which then runs onClosed.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(position));
		setOnDismissListener(this::onClosed);
	}

	/** 在屏幕的(x, y)处显示rows, 宽width高height(0为按内容); checked为选中的行(-1为没有)。 */
	protected void showRows(View anchor, List<String> rows, int checked, int x, int y, int width, int height) {
		// Each call builds a new adapter, replacing whatever the list showed before.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, rows);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (checked >= 0) {
			listView.setItemChecked(checked, true);
		}
		// Zero or negative sizes fall back to wrap content.
		setWidth(width > 0 ? width : android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(height > 0 ? height : android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
	}

	protected abstract void onItemSelected(int position);

	protected abstract void onClosed();
}
