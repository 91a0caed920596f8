/*
 * Lists item titles received in the "itemList" intent extra, with the optional "type" extra as the
 * header text. Tapping a row opens SimpleActivity with the whole list and the tapped index. The
 * mStart flag blocks further launches until that activity returns.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "SimpleListActivity";

	protected static int START_ACTIVITY_CODE = 1234;
	private Button mBack;
	private TextView tv;
	private ListView mListView;
	/**
	 * Set when SimpleActivity is launched and cleared in onActivityResult, so rapid double taps
	 * open only one pager.
	 */
	private boolean mStart = false;
	protected ArrayList<HashMap<String, String>> itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		mBack = (Button) findViewById(R.id.about_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv = (TextView) findViewById(R.id.about_title);
		Intent intent = getIntent();
		itemList = (ArrayList<HashMap<String, String>>) intent
				.getSerializableExtra("itemList");
		String type = intent.getStringExtra("type");
		if (type != null) {
			tv.setText(type);
		}

		mListView = (ListView) findViewById(R.id.about_list);

		// Each map's "title" value is bound to the row text view, while the full maps, including
		// the "url" keys the pager reads, are passed on untouched.
		SimpleAdapter adapter = new SimpleAdapter(this, itemList,
				R.layout.about_list_item, new String[] { "title" },
				new int[] { R.id.abouot_item_text });

		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the guard for any result code, including a cancel from the back button.
		if (START_ACTIVITY_CODE == requestCode) {
			mStart = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!mStart) {
			mStart = true;
			Intent intent = new Intent(this, SimpleActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("itemList", itemList);
			startActivityForResult(intent, START_ACTIVITY_CODE);
		}
	}

}
