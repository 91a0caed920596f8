/*
 * Shows the user's videos in a two-page pager, where page 0 is works and page 1 is drafts, each a
 * VideoManagerItemFragment built from its index. The tab strip is bound to the pager with a shared
 * title array whose counts are rewritten through updateTabTitle and then redrawn. At startup the
 * draft count is read from the "kk_draft" shared preferences. The upload button is shown only on
 * the works page, and it opens local video selection only while no upload is running.
 */
package com.alnolia.phone.tab.mvupload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.upload.UploadManager;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.interfaces.MyPagerListener;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.widget.TableTwoLayout;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class VideoManagerActivity extends KankanBaseStartupActivity implements View.OnClickListener{
	private ViewPager vpView;
	private TextView tvUpload;
	/**
	 * Entries are replaced in place, never the array, because this same instance is handed to
	 * setupWithViewPager.
	 */
	private String[] tabTitles = new String[] {"作品0", "草稿0"};
	private TableTwoLayout mTableTwoLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_manager);
		initViews();
	}

	private void initViews() {
		tvUpload = (TextView) findViewById(R.id.tv_upload);
		vpView = (ViewPager) findViewById(R.id.vp_view);
		mTableTwoLayout = (TableTwoLayout) findViewById(R.id.ttl_layout);
		mTableTwoLayout.setupWithViewPager(vpView, tabTitles);
		FragmentManager fm = getSupportFragmentManager();
		VideoManagerPagerAdapter adapter = new VideoManagerPagerAdapter(fm);
		vpView.setAdapter(adapter);
		bindListeners();
		// Runs after setupWithViewPager, so mTableTwoLayout is already set when updateTabTitle
		// calls refreshTabs.
		loadDrafts();
	}

	private void bindListeners() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tvUpload.setOnClickListener(this);
		vpView.addOnPageChangeListener(new MyPagerListener(){
			@Override
			public void onPageSelected(int position) {
				// This only fires on page changes, so the button's state on the first page comes
				// from the layout.
				tvUpload.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	private class VideoManagerPagerAdapter extends FragmentPagerAdapter {
		VideoManagerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Index 0 gives the works page and index 1 the drafts page, matching the order of
			// tabTitles.
			return VideoManagerItemFragment.newInstance(i);
		}

		@Override
		public int getCount() {
			// Fixed at 2 to match the two entries in tabTitles.
			return 2;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_back: //返回
			finish();
			break;
		case R.id.tv_upload: //上传视频
			// If an upload is already running, the selection screen is not opened and a toast is
			// shown instead.
			if(!UploadManager.getInstance().isUploading()){
				Intent intent = new Intent(this, SelectLocalVideoActivity.class);
				startActivity(intent);
			}else{ //展示吐司
				KKToast.showText("视频任务正在上传中,请稍后", 0);
			}
			break;
		}
	}
	
	/**
	 * 更新数目
	 */
	public void updateTabTitle(int index, int count){
		// Other indices are ignored without a redraw. For example, updateTabTitle(1, 3) sets the
		// second title to "草稿3" and then refreshes the tabs.
		if(index>=0 && index<=1){
			switch(index){
			case 0: //作品
				tabTitles[0] = String.valueOf("作品"+count);
				break;
			case 1: //草稿
				tabTitles[1] = String.valueOf("草稿"+count);
				break;
			}
			mTableTwoLayout.refreshTabs();
		}
	}

	/**
	 * 读取草稿列表并更新草稿数目
	 */
	private void loadDrafts() {
		SharedPreferences draftPreferences = PhoneKankanApplication.instance.getSharedPreferences(
				"kk_draft", Context.MODE_PRIVATE);
		// A missing key gives "", which skips parsing, so the drafts title keeps its initial count
		// of 0.
		String draft = draftPreferences.getString("kk_draft", "");
		if(!TextUtils.isEmpty(draft)){
			ArrayList<UploadVideoInfo> draftList = Parsers.getDraftList(draft);
			// A null parse result also leaves the title unchanged.
			if(draftList!=null){
				int size = draftList.size();
				updateTabTitle(1, size);
			}
		}
	}
}
