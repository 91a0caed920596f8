/*
 * Provides a search screen for one move type, taken from the "move_type_id" extra. It hosts a
 * GroupChildFragment in R.id.fragment under the tag "groupSearch" and passes queries to it through
 * searchContent. The keyboard search action sends the typed text with false as the second
 * argument. The clear icon sends an empty string with true. initFragment runs before any listener
 * is set, so childFragment is assigned by the time a search or clear reaches it.
 */
package com.alnolia.phone.tab.microvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.tab.microvideo.fragment.GroupChildFragment;
import com.alnolia.phone.tab.microvideo.fragment.GroupHomeFragment;
import com.alnolia.phone.util.ActivityUtils;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.Util;
import com.xiangchao.kankan.R;

public class GroupInfoSearchActivity extends KankanBaseStartupActivity {
	/**
	 * Set from the intent extra, or 0 if the extra is missing, and handed to the fragment factory
	 * in initFragment.
	 */
	private int moveTypeId;
	private GroupChildFragment childFragment;
	private EditText searchEdit;
	private LinearLayout searchLayout;
	private ImageView closeIcon;
	private Toolbar toolbar;
	private TextView closeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		moveTypeId = intent.getIntExtra("move_type_id", 0);

		setContentView(R.layout.activity_group_info_ss);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("搜索");
		searchLayout = findViewById(R.id.view_search);
		closeIcon = findViewById(R.id.img_close);
		closeText = findViewById(R.id.tv_close);
		searchEdit = findViewById(R.id.ed_sc);

		setupToolbar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The soft keyboard is hidden before the activity finishes, so it does not stay
				// open over the previous screen.
				Util.hideSoftKeyboard(GroupInfoSearchActivity.this);
				finish();
			}
		});
		// This must run before the editor and clear listeners below, because both of them call
		// childFragment.
		initFragment();
		searchEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String s = searchEdit.getText().toString();
				// An empty query shows a toast and never reaches the fragment. Both paths return
				// false, so the action is not marked as consumed.
				if (TextUtils.isEmpty(s)) {
					KKToast.showText("请输入你感兴趣的圈子");
					return false;
				}
				childFragment.searchContent(s, false);
			}
			return false;
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field has text. Typing "a" shows it,
				// and deleting that character hides it. clearSearch's setText("") also comes
				// through here and hides the icon.
				int length = searchEdit.getText().toString().length();
				closeIcon.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
			}
		});
		closeIcon.setOnClickListener(view -> {
			clearSearch(view);
		});



	}

	/**
	 * Empties the field, puts back the hint, and asks the fragment to search with an empty string
	 * and true.
	 */
	private void clearSearch(View view) {
		searchEdit.setText("");
		searchEdit.setHint("搜索圈子内的视频");
		childFragment.searchContent("",true);
	}

	public static void start(Context context, int moveTypeId) {
		Intent starter = new Intent(context, GroupInfoSearchActivity.class);
		starter.putExtra("move_type_id", moveTypeId);
		context.startActivity(starter);
	}

	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the FragmentManager already holds the fragment under
		// this tag. Looking it up first stops a second copy from being added.
		Fragment frg = fragmentManager.findFragmentByTag("groupSearch");
		if (frg == null) {
			// Builds the fragment from GroupHomeFragment's search type and moveTypeId. It is added
			// under "groupSearch" so the lookup above can find it again.
			childFragment = GroupChildFragment.COMPANION.newInstance(GroupHomeFragment.Companion.getSearchType(),moveTypeId);
			ActivityUtils.addFragmentToActivity(
					getSupportFragmentManager(), childFragment, R.id.fragment, "groupSearch",false);
		} else {
			// restored after recreation: reuse the existing fragment
			childFragment = (GroupChildFragment) frg;
		}
	}
}
