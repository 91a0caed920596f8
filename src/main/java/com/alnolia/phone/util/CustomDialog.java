/*
 * Defines a themed dialog and a builder that fills one inflated setting_dialog layout with a
 * title, a message, up to two buttons, a single-choice list or a caller-supplied view. Showing the
 * dialog broadcasts PlayActions.PLAY_ACTION with isPlay false, and onStop broadcasts it again with
 * isPlay true, so receivers of that action learn when a dialog appears and goes away. Builder
 * setters only record state; create() reads it all at once, hides the parts whose text is null,
 * and wires button and list clicks to the stored listeners. Setters taking resource ids and
 * create() both need the builder's context, which releaseContext clears.
 */
package com.alnolia.phone.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.cyvolio.kankan.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomDialog extends Dialog
{
	/**
	 * When true, the positive button runs its listener without dismissing first; the negative
	 * button dismisses regardless of this flag.
	 */
	public void setKeepOpen(boolean keepOpen) {
		this.keepOpen = keepOpen;
	}

	private boolean keepOpen;
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * BUTTON1 maps to the positive and BUTTON2 to the negative button view; any other value
	 * returns null.
	 */
	public Button getButton(int which) {
		Button button = null;
		if (DialogInterface.BUTTON1 == which)
			button = (Button) findViewById(R.id.positiveButton);
		else if (DialogInterface.BUTTON2 == which){
			button = (Button) findViewById(R.id.negativeButton);
		}
		return button;
	}
	
	@Override
	public void show() {
		super.show();
		// Sent after super.show(), telling receivers of PLAY_ACTION that play should pause while
		// the dialog is up.
		Intent intent = new Intent();
		intent.setAction(PlayActions.PLAY_ACTION);
		intent.putExtra("isPlay", false);
		PhoneKankanApplication.instance.sendBroadcast(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Counterpart of show(): once the dialog stops, the same action is sent with isPlay true.
		Intent intent = new Intent();
		intent.setAction(PlayActions.PLAY_ACTION);
		intent.putExtra("isPlay", true);
		PhoneKankanApplication.instance.sendBroadcast(intent);
	}

	public static class Builder {
		
		private boolean useCustomView;
		private boolean hasPairItems;
		private boolean hasItems;
		private List<Map<String,String>> pairItems;
		private Context context;
		
		private String message;
		private Spanned spannedMessage;
		
		private int gravity = Gravity.CENTER;
		
		/**
		 * Sets context to null; create() and the resource-id setters read it, so this must only be
		 * called after create().
		 */
		public void releaseContext() {
			context = null;
		}
		
		/**
		 * Used only on the custom-view path with no message, where it becomes the layout's
		 * background.
		 */
		public void setIcon(Drawable drawable) {
			this.icon = drawable;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setMessage(int messageId) {
			// getText returns a CharSequence and the result is cast to String, so the resource
			// must be plain unstyled text; the same holds for the other resource-id setters.
			this.message = (String) context.getText(messageId);
			return this;
		}
		
		public Builder setMessage(Spanned message) {
			this.spannedMessage = message;
			return this;
		}
		
		/**
		 * Applies only to the message TextView, so it has no effect when no message is set.
		 */
		public Builder setGravity2(int gravity) {
			this.gravity = gravity;
			return this;
		}
		
		public Builder setTitle(int titleId) {
			this.title = (String) context.getText(titleId);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setCustomView(View view) {
			this.customView = view;
			return this;
		}
		
		/**
		 * Writes the same field as setCustomView; the two are interchangeable.
		 */
		public Builder setCustomView2(View view) {
			this.customView = view;
			return this;
		}
		
		public Builder setPositiveButton(int positiveButtonTextId, DialogInterface.OnClickListener listener) {
			positiveText = (String) context.getText(positiveButtonTextId);
			// A null listener falls back to cancelListener, so the button still cancels the
			// dialog.
			positiveListener = listener == null ? cancelListener : listener;
			return this;
		}
		
		public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			positiveListener = listener == null ? cancelListener : listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonTextId, DialogInterface.OnClickListener listener) {
			negativeText = (String) context.getText(negativeButtonTextId);
			// Unlike the positive button, a null listener is stored as null, and create() then
			// leaves the negative button with no click handler.
			negativeListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}
		
		public Builder setItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			// hasItems is set even for a null or empty array; in that case no list is built, and
			// create() still hides the buttons and clears the content area, leaving it empty.
			hasItems = true;
			
			if (null != items && items.length > 0)
				fillItems(items, checkedItem, listener);
			return this;
		}
		
		public Builder setPairItems(Pair<String, String>[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			hasItems = true;
			// hasPairItems makes create() use the two-line SimpleAdapter with checkboxes instead
			// of the plain single-choice rows.
			hasPairItems = true;
			
			if (null != items && items.length > 0)
				fillPairItems(items, checkedItem, listener);
			return this;
		}
		
		public Builder setUseCustomView(boolean use) {
			useCustomView = use;
			return this;
		}
		
		private String title;
		private String positiveText;
		private String negativeText;
		private Drawable icon;
		
		private View customView;
		private View listLayout;
		private String[] items;
		private int checkedIndex;
		
		private ListView listView;
		private LayoutInflater inflater;
		
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener listClickListener;
		/**
		 * Default for both buttons: it cancels the dialog passed to onClick.
		 */
		private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
		
		public Builder(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			positiveListener = cancelListener;
			negativeListener = cancelListener;
		}
		
		/**
		 * Each pair becomes a map with first_line and second_line keys; the "" + concatenation
		 * turns a null half into the text "null". create() binds only first_line to a view.
		 */
		private void fillPairItems(Pair<String, String>[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
			listClickListener = listener;
			listLayout = inflater.inflate(R.layout.quality_list, null);
			this.listView = (ListView)listLayout.findViewById(R.id.quality_listview);
			this.checkedIndex = checkedIndex;
			
			if (items.length > 0) {
				pairItems = new LinkedList<Map<String,String>>();
				for (Pair<String, String> pairItem: items) {
					Map<String, String> itemMap = new HashMap<String, String>();
					itemMap.put("first_line", "" + pairItem.first);
					itemMap.put("second_line", "" + pairItem.second);
					pairItems.add(itemMap);
				}
			}
		}

		/**
		 * Keeps the caller's array itself, so changes to it before create() show up in the list.
		 */
		private void fillItems(String[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
			listClickListener = listener;
			listLayout = inflater.inflate(R.layout.quality_list, null);
			this.listView = (ListView)listLayout.findViewById(R.id.quality_listview);
			this.items = items;
			this.checkedIndex = checkedIndex;
		}
		
		public CustomDialog create() {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Outside touches cancel the dialog, which is the only built-in way to close a list
			// dialog whose listener does not dismiss it.
			final CustomDialog dialog = new CustomDialog(context, R.style.Setting_Dialog);
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.setting_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// Without a title both the title line and its separator are hidden.
			if (null != title) {
				((TextView) layout.findViewById(R.id.title)).setText(title);
				
			} else {
				layout.findViewById(R.id.title_line).setVisibility(View.GONE);
				layout.findViewById(R.id.title_seperator).setVisibility(
						View.GONE);
			}

			if (null != positiveText) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				if (null != positiveListener) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The positive button dismisses before running its listener,
									// unless keepOpen is set; the negative button runs its
									// listener first and then dismisses.
									if (!dialog.keepOpen)
									dialog.dismiss();
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON1);
								}
							});
				}

			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (null != negativeText) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (null != negativeListener) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON2);
									dialog.dismiss();
								}
							});
				}

			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// With neither button text set, the whole button area is hidden.
			if (null == positiveText && null == negativeText) {
				layout.findViewById(R.id.dialog_button_area).setVisibility(
						View.GONE);
			}

			// The list is built only when a non-empty items array and a non-null listener were
			// given, since only fillItems and fillPairItems set listClickListener.
			if (null != listClickListener) {
				BaseAdapter adapter = null;
				if (hasPairItems)
				adapter = new SimpleAdapter(this.context, this.pairItems, R.layout.download_path_item, new String[]{"first_line"}, new int[]{R.id.download_path_tv}) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						
						if (null != view){
							// Each bound row's checkbox is checked only at the list's checked position.
							CheckBox checkbox = (CheckBox) ((ViewGroup)view).findViewById(R.id.download_path_cb);
							checkbox.setChecked(listView.getCheckedItemPosition() == position);
						}
						return view;
					}
				};
				else 
				adapter = new ArrayAdapter<String>(this.context,
						R.layout.single_selection_list_item,R.id.quality_title, items);
				
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The listener runs first; for pair lists every visible row's checkbox is
						// then cleared and the tapped row's toggled, which turns it on because it
						// was just cleared.
						listClickListener.onClick(dialog, position);
						if (hasPairItems) {
						for (int i = 0; i < parent.getChildCount(); i++) {
							View child = parent.getChildAt(i);
							CheckBox checkbox = (CheckBox) ((ViewGroup)child).findViewById(R.id.download_path_cb);
							checkbox.setChecked(false);
						}
						CheckBox checkbox = (CheckBox) ((ViewGroup)view).findViewById(R.id.download_path_cb);
						checkbox.toggle();
						}
					}
				});
				// Single-choice mode makes getCheckedItemPosition, used by the pair adapter,
				// follow taps; the initial checkedIndex is then marked and scrolled to.
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				listView.setItemChecked(checkedIndex, true);
				listView.setSelection(checkedIndex);
			}
			
			// A message takes precedence: if either message is set, only the message TextView is
			// filled and any list or custom view is never attached.
			if (null == message && null == spannedMessage) {
				if (useCustomView) {
					((ViewGroup) layout.findViewById(R.id.dialog_container))
							.removeAllViews();
					((ViewGroup) layout.findViewById(R.id.dialog_container))
							.addView(customView, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					if (null != icon) {
						layout.setBackgroundDrawable(icon);
					}

				} else {
					// A list replaces the content area and hides the button area and separator,
					// even when button texts were set.
					if (hasItems) {
						layout.findViewById(R.id.dialog_button_area)
								.setVisibility(View.GONE);
						layout.findViewById(R.id.line_seperator).setVisibility(
								View.GONE);
						((ViewGroup) layout.findViewById(R.id.content))
								.removeAllViews();
						if (null != listLayout)
						((ViewGroup) layout.findViewById(R.id.content))
								.addView(listLayout);
					} else if (null != customView) {
						((ViewGroup) layout.findViewById(R.id.content))
								.removeAllViews();
						((ViewGroup) layout.findViewById(R.id.content))
								.addView(
										customView,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			} else {
				((TextView) layout
						.findViewById(R.id.message))
						.setText(null == message ? spannedMessage : message);
				((TextView) layout.findViewById(R.id.message))
						.setGravity(gravity);
			}
			return dialog;
		}
		
	}
	
}
