/*
 * Shows a channel screen: a scrollable row of channel buttons, a filter popup and a paged movie
 * list that loads more rows as the user reaches the bottom. Picking a channel fetches that
 * channel's filter info in the background, takes the server's preselected filter choices, builds a
 * query URL and hands it to ChannelMovieInfoControler along with mHandler. The handler's three
 * message codes switch between the list, the progress bar, the reload view and the not-found view,
 * and set mIsLoadingCompleted. The scroll listener reads that flag and the controller's last page
 * to decide when to request the next page. Closing the popup with a changed selection reloads from
 * page 1.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.adapter.ChannelListAdapter;
import com.cyvolio.kankan.channel.AsyncLoadFilterInfo;
import com.cyvolio.kankan.channel.ChannelFilter;
import com.cyvolio.kankan.channel.ChannelFilterField;
import com.cyvolio.kankan.channel.ChannelFilterInfo;
import com.cyvolio.kankan.channel.ChannelMovieInfo;
import com.cyvolio.kankan.channel.ChannelMovieInfoControler;
import com.cyvolio.kankan.channel.ChannelMovieInfoList;
import com.cyvolio.kankan.channel.ChannelOrderField;
import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.model.xml.XmlMainFrameTab;
import com.cyvolio.kankan.popupWindow.MyPopupWindow;
import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelActivity extends KankanActivity implements View.OnClickListener {

	// 100002: load complete, 100003: load error, 100004: remove footer view
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			XLLog.i(TAG, "===handleMessage===");
			if (100002 == msg.what) {
				if (mChannelMovieList.getFooterViewsCount() == 0) {
					mChannelMovieList.addFooterView(mLoadMoreView);
					mChannelMovieList.setAdapter(mChannelListAdapter);
				}
				mMovieInfoControler.updateMovieInfoList(mChannelType);
				mNotFoundLayout.setVisibility(View.GONE);
				mLoadingProgressBar.setVisibility(View.GONE);
				mChannelMovieList.setVisibility(View.VISIBLE);
				mIsLoadingCompleted = true;
			} else if (100003 == msg.what) {
				XLLog.i(TAG, "MSG_LOAD_XML_ERROR");
				// With arg1 == 1, an adapter holding more than one row keeps its rows and only
				// shows a toast and drops the footer. A smaller adapter shows the reload view
				// instead. With arg1 == 0 the not-found view is shown; any other arg1 only sets
				// the flag.
				if(1 == msg.arg1){
					if(mChannelListAdapter.getCount() > 1){
						Util.showToast(ChannelActivity.this, getResources().getString(R.string.channel_failed_to_get_movies), Toast.LENGTH_SHORT);
						if (mChannelMovieList.getFooterViewsCount() > 0) {
							mChannelMovieList.removeFooterView(mLoadMoreView);
						}
					}else{
						mLoadingProgressBar.setVisibility(View.GONE);
						mReloadLayout.setVisibility(View.VISIBLE);
					}
				}else if(msg.arg1 == 0){
					mLoadingProgressBar.setVisibility(View.GONE);
					mNotFoundLayout.setVisibility(View.VISIBLE);
				}
				mIsLoadingCompleted = true;
			} else if (100004 == msg.what) {
				XLLog.i(TAG, "MSG_REMOVE_FOOTER_VIEW");
				if (mChannelMovieList.getFooterViewsCount() > 0) {
					mChannelMovieList.removeFooterView(mLoadMoreView);
				}
			}
		}
	};

	/**
	 * Button ids equal their index in mChannelList because loadChannelInfo numbers them 0, 1, 2…,
	 * so id serves both as the button match and as the index for the title. The loop paints the
	 * tapped button with its focus drawable and every other button with its normal drawable. Any
	 * channel value missing from a map falls back to that map's "default" entry.
	 */
	private View.OnClickListener mChannelButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isClickTooFast()) {
				int id = v.getId();
				if (null != mChannelButtons) {
					for (int i = 0; i < mChannelButtons.size(); i++) {
						ImageButton btn = mChannelButtons.get(i);
						if (btn.getId() == id) {
							mSelectedChannel = id;
							mTitleButton.setText(mChannelList.get(id)
									.getTitle());
							btn.setBackgroundResource(mBtnDrawFocusMap
									.get(mChannelList.get(i).getValue()) == null ? mBtnDrawFocusMap
									.get("default")
									: mBtnDrawFocusMap.get(mChannelList.get(i)
											.getValue()));
							mFilterText.setText(getResources().getString(
									R.string.channel_class));
							// A new channel always starts from page 1 and clears the old rows; the
							// filter label is reset to the plain class text until the new filter
							// info arrives.
							mPageIndex = 1;
							loadMovieInfo(true);
							reportClick(mPosIdsMap.get(mChannelList.get(i)
									.getValue()) == null ? mPosIdsMap
									.get("default") : mPosIdsMap.get(mChannelList
									.get(i).getValue()), null);
						} else {
							btn.setBackgroundResource(mBtnDrawMap
									.get(mChannelList.get(i).getValue()) == null ? mBtnDrawMap
									.get("default")
									: mBtnDrawMap.get(mChannelList.get(i)
											.getValue()));
						}
					}
				}
			}
		}
	};

	/**
	 * The button's tag holds the popup state as the string "true" or "false". The listener does
	 * nothing until filter info has loaded or while the progress bar is showing.
	 */
	private View.OnClickListener mFilterButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mChannelFilterInfo != null && mLoadingProgressBar.getVisibility() != View.VISIBLE) {
				String isShow = (String) v.getTag();
				
				// A second tap closes the popup; dismiss runs the listener set in
				// createPopupWindow, which restores the button and may reload.
				if ("true".equals(isShow)) {
					v.setTag("false");
					v.setBackgroundResource(R.drawable.btn_bg);
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					if(mChannelList == null){
						Util.showToast(ChannelActivity.this, getResources().getString(R.string.channel_loading_channel_info), Toast.LENGTH_LONG);
					}else{
						v.setTag("true");
						v.setBackgroundResource(R.drawable.btn_bg_focus);
						createPopupWindow();
						((Button) v).setText(getResources().getString(R.string.ok));
						((Button) v).setTextColor(Color.WHITE);
						
						if(mChannelFilterInfo != null){
							List<ChannelFilter> list = mChannelFilterInfo.getFilterList();
							if (list != null) {
								// Each filter becomes one text gallery, headed by the filter's
								// text plus a colon; fields whose text is blank after trimming are
								// left out of the gallery.
								for (int i = 0; i < list.size(); i++) {
									ChannelFilter channelFilter = list.get(i);
									List<String> strings = new ArrayList<String>();
									if (channelFilter != null) {
										List<ChannelFilterField> filterFieldList = channelFilter.getFieldList();
										if (filterFieldList != null) {
											for (int j = 0; j < filterFieldList.size(); j++) {
												if (!"".equals(filterFieldList.get(j).getText().trim())) {
													strings.add(filterFieldList.get(j).getText());
												}
											}
											String hint = new StringBuilder(String.valueOf(channelFilter.getFilterText())).append(":").toString();
											mPopupWindow.addTextGalleryView(hint, strings);
										}
									}
								}
							}
						}
						mPopupWindow.show(mFilterLayout);
					}
				}
			}
		}
	};

	/**
	 * The position is checked against getCount first, because a tap on the load-more footer gives
	 * a position past the adapter's rows. A tapped movie opens CommonActivity with its detail URL
	 * and the movie object, then reports the click with the movie id.
	 */
	private AdapterView.OnItemClickListener mMovieListItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			XLLog.i(TAG, "===onItemClick===");
			XLLog.i(TAG, "position:" + position);
			XLLog.i(TAG, "getCount:" + mChannelListAdapter.getCount());
			ChannelMovieInfo movieInfo = null;
			if (position < mChannelListAdapter.getCount()) {
				movieInfo = (ChannelMovieInfo) mChannelListAdapter
						.getItem(position);
			}
			if (movieInfo != null) {
				Intent intent = new android.content.Intent(ChannelActivity.this,
                        CommonActivity.class);
				intent.putExtra("movie_detail_url", movieInfo.getUrlMovieDetail());
				intent.putExtra("movie_info", movieInfo);
				XLLog.i(TAG, "getMovieDetailUrl:"+movieInfo.getUrlMovieDetail());
				startActivity(intent);
				reportClick(33620232, String.valueOf(movieInfo.getMovieId()));
			}
		}
	};

	/**
	 * Paging runs only when a scroll stops with the last position visible and no load is running.
	 * lastIndex is startIndex plus returnCount. For example, startIndex 20 and returnCount 20 give
	 * 40, so the next page is requested only when position 40 is the last visible one. mPageIndex
	 * then rises and is used only if it does not pass getTotalPage.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			XLLog.i(TAG, "scrollState:" + scrollState);
			XLLog.i(TAG, "getCount:" + view.getCount());
			XLLog.i(TAG, "getLastVisiblePosition:"
					+ view.getLastVisiblePosition());
			if (mIsLoadingCompleted) {
				int lastVisibleIndex = view.getLastVisiblePosition();
				if ((view.getCount() - 1) == lastVisibleIndex) {
					ChannelMovieInfoList movieInfos = mMovieInfoControler
							.getMovieInfos();
					XLLog.i(TAG, "movieInfos:" + (movieInfos == null));
					if (movieInfos != null) {
						int startIndex = movieInfos.getStartIndex();

						int lastIndex = startIndex + movieInfos.getReturnCount();
						XLLog.i(TAG, "startIndex:" + startIndex);
						XLLog.i(TAG, "lastIndex:" + lastIndex);

						if (lastVisibleIndex == lastIndex) {
							mPageIndex++;
							XLLog.i(TAG, "totalPage:"
									+ movieInfos.getTotalPage());
							if (mPageIndex <= movieInfos.getTotalPage()) {
								XLLog.i(TAG, "load again:" + mPageIndex);
								// The flag is cleared before the request so more scroll stops
								// cannot start a second load for the same page. The early return
								// skips the list refresh below.
								mIsLoadingCompleted = false;
								loadMovieInfoUrl(false);
								return;
							}
						}
					}
					XLLog.i(TAG, "onScrollStateChanged updateMovieInfoList");
					mMovieInfoControler.updateMovieInfoList(mChannelType);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			XLLog.i(TAG, "onScroll totalItemCount:" +totalItemCount);
			// A total of 1 is the footer alone, so there is nothing to scroll back to. The
			// back-to-top button shows once the first row scrolls out of view while the list is
			// visible, and hides again at the top.
			if(totalItemCount == 1)	return;	
			if(mBackToTop == null)	return;
			if (firstVisibleItem != 0 && mChannelMovieList.getVisibility() == View.VISIBLE &&  mBackToTop.getVisibility() == View.GONE) 
			{
				mBackToTop.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem == 0) {
				mBackToTop.setVisibility(View.GONE);
			}
		}
	};

	private ImageButton mRefreshButton;
	private ImageButton mBackToTop;
	private RelativeLayout mReloadLayout;
	private RelativeLayout mNotFoundLayout;
	private RelativeLayout mFilterLayout;
	private ListView mChannelMovieList;
	private ChannelListAdapter mChannelListAdapter;
	private ImageButton mPlayRecord;
	private ImageButton mSearch;
	private ImageView mDirButton;
	private RelativeLayout mClassBar;
	private HorizontalScrollView mScrollview;
	private ImageButton mChannelTypeLeft;
	private ImageButton mChannelTypeRight;
	private Button mTitleButton;
	private View mLoadMoreView;

	private Button mFilterButton;
	private TextView mFilterText;
	private MyPopupWindow mPopupWindow;

	private ProgressBar mLoadingProgressBar;

	private String mChannelType;
	/**
	 * True while no page request is pending. It is cleared only before a next-page request and set
	 * again by the handler on success or error.
	 */
	private boolean mIsLoadingCompleted;
	private int mPageIndex;
	/**
	 * Four slots: slot 0 is the index of the selected order field, and slots 1 to 3 are the
	 * selected field indices of filter lists 0 to 2. MyPopupWindow receives this list and returns
	 * its own selection in the same layout.
	 */
	private List<Integer> mSelectedFilterIndexList;
	/**
	 * Time of the last accepted channel click. It is set in onCreate, so channel taps in the first
	 * second after creation are ignored.
	 */
	private long mLastClickTime;

	private static final String TAG = "ChannelActivity";

	private static final long CLICK_TIME_SPAN = 1000;
	private static final int CHANNEL_BUTTON_WIDTH = 94;
	private static final int CHANNEL_BUTTON_HEIGHT = 104;
	/**
	 * Width reserved for each scroll arrow. mScrollViewWidth is the screen width minus two of
	 * these.
	 */
	private static final int mArrowWidth = 28;
	private int mScrollViewWidth;
	private List<ImageButton> mChannelButtons;
	private ChannelMovieInfoControler mMovieInfoControler;

	private ChannelFilterInfo mChannelFilterInfo;
	private List<XmlMainFrameTab> mChannelList;
	/**
	 * Index into mChannelList of the current channel; it also equals the id of that channel's
	 * button.
	 */
	private int mSelectedChannel;
	private int mSceenWidth;
	private Map<String, Integer> mBtnDrawMap;
	private Map<String, Integer> mBtnDrawFocusMap;
	private Map<String, Integer> mPosIdsMap;
	private AsyncLoadFilterInfo mAsyncLoadFilterInfo;

	/**
	 * Set-up order matters: fillViews creates the adapter that the controller wraps, and
	 * loadChannelInfo fills mChannelList before loadMovieInfo reads it. All four filter slots
	 * start at 0 until filter info arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mSceenWidth = dm.widthPixels;
		mScrollViewWidth = mSceenWidth - mArrowWidth * 2;

		setContentView(R.layout.channel);

		mChannelButtons = new ArrayList<ImageButton>();
		mChannelList = new ArrayList<XmlMainFrameTab>();
		mBtnDrawMap = getBtnDrawMap();
		mBtnDrawFocusMap = getBtnDrawFocusMap();
		mPosIdsMap = getPosIdsMap();
		mSelectedChannel = 0;

		mLastClickTime = System.currentTimeMillis();

		mChannelType = "";
		mPageIndex = 1;
		mIsLoadingCompleted = true;
		mSelectedFilterIndexList = new ArrayList<Integer>();
		mSelectedFilterIndexList.add(0);
		mSelectedFilterIndexList.add(0);
		mSelectedFilterIndexList.add(0);
		mSelectedFilterIndexList.add(0);

		fillViews();

		mMovieInfoControler = new ChannelMovieInfoControler(mChannelListAdapter);

		loadChannelInfo();
		
		loadMovieInfo(false);
	}

	/**
	 * Finds and wires the views. The footer is added before the adapter is set. The filter button
	 * starts with tag "false", meaning its popup is closed.
	 */
	private void fillViews() {
		mPlayRecord = (ImageButton) findViewById(R.id.play_record_btn);
		mSearch = (ImageButton) findViewById(R.id.channel_search);
		mPlayRecord.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mDirButton = (ImageView) findViewById(R.id.channel_class_dir);
		mDirButton.setOnClickListener(this);
		mClassBar = (RelativeLayout) findViewById(R.id.channel_class_bar);
		mScrollview = (HorizontalScrollView) findViewById(R.id.channel_type_scrollview);
		mScrollview.setHorizontalScrollBarEnabled(false);
		mChannelTypeLeft = (ImageButton) findViewById(R.id.channel_type_left);
		mChannelTypeLeft.setOnClickListener(this);
		mChannelTypeRight = (ImageButton) findViewById(R.id.channel_type_right);
		mChannelTypeRight.setOnClickListener(this);
		mTitleButton = (Button) findViewById(R.id.channel_title_button);
		mTitleButton.setOnClickListener(this);

		mFilterText = (TextView) findViewById(R.id.channel_filter_text);

		mFilterButton = (Button) findViewById(R.id.channel_filter_button);
		mFilterButton.setTag("false");
		mFilterButton.setOnClickListener(mFilterButtonListener);

		mChannelMovieList = (ListView) findViewById(R.id.lv_channel_list);
		mLoadMoreView = getLayoutInflater().inflate(
				R.layout.channel_listview_load_more, null);
		mChannelMovieList.addFooterView(mLoadMoreView);
		mChannelListAdapter = new ChannelListAdapter(ChannelActivity.this,
				new ArrayList<ChannelMovieInfo>(), mChannelMovieList);
		mChannelListAdapter.setIsShowLabel(true);
		mChannelMovieList.setAdapter(mChannelListAdapter);
		mChannelMovieList.setOnItemClickListener(mMovieListItemListener);
		mChannelMovieList.setOnScrollListener(mOnScrollListener);

		mLoadingProgressBar = (ProgressBar) findViewById(R.id.channel_loading_progress);

		mBackToTop = (ImageButton) findViewById(R.id.channel_back_to_top);
		mBackToTop.setOnClickListener(this);

		mReloadLayout = (RelativeLayout) findViewById(R.id.channel_reload_layout);
		mRefreshButton = (ImageButton) findViewById(R.id.channel_refresh_img_button);
		mRefreshButton.setOnClickListener(this);

		mNotFoundLayout = (RelativeLayout) findViewById(R.id.channel_not_found_layout);

		mFilterLayout = (RelativeLayout) findViewById(R.id.channel_second_title_bar);
	}

	/**
	 * Copies the server's defaults into the slots: the first selected order field goes to slot 0.
	 * For filter list i, the first selected field goes to slot i + 1. A list with no selected
	 * entry keeps its current value, which after a reset is 0.
	 */
	private void initSelectedFilterIndexList() {
		if (mChannelFilterInfo != null) {
			List<ChannelOrderField> orderList = mChannelFilterInfo
					.getOrderFieldList();
			List<ChannelFilter> filterList = mChannelFilterInfo.getFilterList();
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).getSelected()) {
					XLLog.i(TAG, "i:" + i);
					mSelectedFilterIndexList.set(0, i);
					break;
				}
			}

			for (int i = 0; i < filterList.size(); i++) {
				List<ChannelFilterField> fieldFilterList = filterList.get(i)
						.getFieldList();
				for (int j = 0; j < fieldFilterList.size(); j++) {
					if (fieldFilterList.get(j).getSelected()) {
						XLLog.i(TAG, "j:" + j);
						mSelectedFilterIndexList.set(i + 1, j);
						break;
					}
				}
			}
		}
	}

	/**
	 * Replaces the list with a new one instead of clearing it, then reapplies the server's
	 * defaults.
	 */
	private void resetSelectedFilterIndexList() {
		mSelectedFilterIndexList = new ArrayList<Integer>(Arrays.asList(0, 0, 0, 0));
		initSelectedFilterIndexList();
	}

	/**
	 * Clicks closer than CLICK_TIME_SPAN to the last accepted one are rejected, and a rejected
	 * click does not move the timestamp. For example, with a click accepted at 1000 ms, a click at
	 * 1500 ms is rejected and one at 2100 ms is accepted, since both are measured from 1000.
	 */
	private boolean isClickTooFast() {
		boolean isClickTooFast = false;
		long now = System.currentTimeMillis();
		if ((now - mLastClickTime) < CLICK_TIME_SPAN) {
			isClickTooFast = true;
		}
		if (!isClickTooFast) {
			mLastClickTime = now;
		}
		return isClickTooFast;
	}

	/**
	 * Builds a new popup on each open with the current selection. On dismiss it restores the
	 * filter button's look, then compares the popup's selection with the stored one element by
	 * element. Only a change stores the new list, updates the label, reloads from page 1 with the
	 * list cleared and reports the filter click.
	 */
	private void createPopupWindow() {
		mPopupWindow = new MyPopupWindow(this, null, mSelectedFilterIndexList);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mFilterButton.setTag("false");
				mFilterButton.setBackgroundResource(R.drawable.btn_bg);
				mFilterButton.setText(getResources().getString(
						R.string.channel_class_filter));
				mFilterButton.setTextColor(getResources().getColor(
						R.color.channel_filter_button));
				
				List<Integer> list = mPopupWindow.getSelectIndex();
				boolean bEqual = true;
				if (mSelectedFilterIndexList != null && list != null) {
					bEqual = Arrays.equals(mSelectedFilterIndexList.toArray(),
							list.toArray());
				}
				if (!bEqual) {
					mSelectedFilterIndexList = list;
					setFilterText();
					mPageIndex = 1;
					mBackToTop.setVisibility(View.GONE);
					mChannelMovieList.setVisibility(View.INVISIBLE);
					mReloadLayout.setVisibility(View.GONE);
					mNotFoundLayout.setVisibility(View.GONE);
					mLoadingProgressBar.setVisibility(View.VISIBLE);
					loadMovieInfoUrl(true);
					reportClick(33620231, null);
				}
			}
		});
	}

	/**
	 * Fills the class format with the selected field text of the first three filter lists, taken
	 * from slots 1 to 3. With fewer than three filter lists the label is left unchanged.
	 */
	private void setFilterText() {
		if (mChannelFilterInfo != null) {
			if (mChannelFilterInfo.getFilterList() != null
					&& mChannelFilterInfo.getFilterList().size() >= 3) {
				String sClass = String
						.format(getResources().getString(
								R.string.channel_class_format),
								mChannelFilterInfo.getFilterList().get(0)
										.getFieldList()
										.get(mSelectedFilterIndexList.get(1))
										.getText(),
								mChannelFilterInfo.getFilterList().get(1)
										.getFieldList()
										.get(mSelectedFilterIndexList.get(2))
										.getText(),
								mChannelFilterInfo.getFilterList().get(2)
										.getFieldList()
										.get(mSelectedFilterIndexList.get(3))
										.getText());
				mFilterText.setText(sClass);
			}
		}
	}

	/**
	 * Only tabs whose type is 1 become channels. A null tab list shows the reload view and reports
	 * nothing.
	 */
	private void loadChannelInfo() {
		XLLog.i(TAG, "===loadChannelInfo===");
		List<XmlMainFrameTab> list = DataSourceManager.getMainFrameTabList();
		if (null == list) {
			XLLog.w(TAG, "can't get main frame tab list");
			mLoadingProgressBar.setVisibility(View.GONE);
			mReloadLayout.setVisibility(View.VISIBLE);
		} else {

			if (list != null && list.size() > 0) {
				LinearLayout channelButtonsLayout = (LinearLayout) this
						.findViewById(R.id.channel_type_scrollview_linear);
				for (int i = 0; i < list.size(); i++) {
					XmlMainFrameTab tab = list.get(i);
					if (1 == tab.getTab_type()) {
						mChannelList.add(tab);
					}
				}
				int size = mChannelList.size();
				int width = CHANNEL_BUTTON_WIDTH;
				// stretch buttons to fill the bar when they would not fill it at default width
				if (size > 0 && (size * width < mScrollViewWidth)) {
					final int averageWidth = mScrollViewWidth / size;
					width = averageWidth;
				}
				int id = 0;
				for (int i = 0; i < size; i++) {
					final XmlMainFrameTab channel = mChannelList.get(i);
					final ImageButton button = new ImageButton(this);
					LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(width,
							CHANNEL_BUTTON_HEIGHT);
					button_params.gravity = Gravity.CENTER_VERTICAL;
					button.setLayoutParams(button_params);

					// The first button starts focused, which matches mSelectedChannel starting at
					// 0.
					if (i == 0) {
						button.setBackgroundResource(mBtnDrawFocusMap
								.get(channel.getValue()) == null ? mBtnDrawFocusMap
								.get("default")
								: mBtnDrawFocusMap.get(channel.getValue()));
					} else {
						button.setBackgroundResource(mBtnDrawMap.get(channel
								.getValue()) == null ? mBtnDrawMap
								.get("default") : mBtnDrawMap
								.get(channel.getValue()));
					}
					
					// Sequential ids let mChannelButtonListener use a button's id as its index
					// into mChannelList.
					button.setId(id++);
					button
							.setOnClickListener(mChannelButtonListener);
					channelButtonsLayout.addView(button);
					mChannelButtons.add(button);
				}

				if (size > 0) {
					mTitleButton.setText(mChannelList.get(mSelectedChannel).getTitle());
				}
		
			}
			reportClick(33620225, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The refresh button reloads the current channel from its filter info, clearing the list.
		case R.id.channel_refresh_img_button:
			loadMovieInfo(true);
			break;
		case R.id.play_record_btn:
			openActivityOnTab(PlayRecordActivity.class, getResources().getString(R.string.channel_title));
			reportClick(33620233, null);
			break;
		case R.id.channel_class_dir:
		case R.id.channel_title_button:
			// The class bar opens only when channels exist; the arrow image follows the open or
			// closed state.
			if (View.GONE == mClassBar.getVisibility()) {
				if (mChannelList != null && mChannelList.size() != 0) {
					mClassBar.setVisibility(View.VISIBLE);
					mDirButton.setBackgroundResource(R.drawable.channel_class_dir_up);
				}
			} else {
				mClassBar.setVisibility(View.GONE);
				mDirButton.setBackgroundResource(R.drawable.channel_class_dir_down);
			}
			break;
		case R.id.channel_search:
			// Search opens only if main frame tab 4 can be fetched; otherwise a failure toast is
			// shown.
			if(DataSourceManager.getMainFrameTab(4) == null){
				ExceptionHandler.showToast(ChannelActivity.this, getString(R.string.data_obtain_failure));
				return;
			}
			
			openActivityOnTab(MovieSearcherActivity.class, getResources()
					.getString(R.string.channel_title));
			reportClick(33620234, null);
			break;
		case R.id.channel_type_left:
			// The arrows move the channel bar 100 px left or right from its current scroll
			// position.
			int xleft = mScrollview.getScrollX();
			mScrollview.scrollTo(xleft - 100, 0);
			break;
		case R.id.channel_type_right:
			int xright = mScrollview.getScrollX();
			mScrollview.scrollTo(xright + 100, 0);
			break;
		case R.id.channel_back_to_top:
			if (mChannelMovieList.getFirstVisiblePosition() != 0) {
				mChannelMovieList.setSelection(0);
				mBackToTop.setVisibility(View.GONE);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * If no channels have loaded yet, loading them is retried first, and the method stops if there
	 * are still none. Any filter load still pending is cancelled, so only the latest channel's
	 * info reaches the callback. The callback either resets selections and requests the movie page
	 * or shows the reload view. The loading state below is applied at once, while the filter info
	 * is fetched.
	 */
	private void loadMovieInfo(boolean bClearListData) {
		XLLog.i(TAG, "===loadMovieInfo===");
		if(mChannelList.size() == 0){		
			loadChannelInfo();
			if(mChannelList.size() == 0)
			{
				XLLog.i(TAG, "loadMovieInfo: mChannelList.size() == 0");
				return;
			}
		}
		
		if (mChannelList.size() > 0 && mSelectedChannel < mChannelList.size()) {
			XLLog.i(TAG, "Title:" + mChannelList.get(mSelectedChannel).getTitle());
			XLLog.i(TAG, "URL0:" + mChannelList.get(mSelectedChannel).getPageUrl());
			
			if(mAsyncLoadFilterInfo != null){
				mAsyncLoadFilterInfo.cancel(true);
				mAsyncLoadFilterInfo = null;
			}
			
			mAsyncLoadFilterInfo = new AsyncLoadFilterInfo(new AsyncLoadFilterInfo.Callback() {

				@Override
				public void OnLoadCompleted(ChannelFilterInfo info) {
					XLLog.i(TAG, "===AsyncLoadFilterInfo OnLoadCompleted===");
					mChannelFilterInfo = info;
					if (mChannelFilterInfo != null) {
						XLLog.i(TAG, "start to loadMovieInfoUrl");
						resetSelectedFilterIndexList();
						setFilterText();
						loadMovieInfoUrl(bClearListData);
					} else {
						XLLog.w(TAG, "can't get mChannelFilterInfo");
						mLoadingProgressBar.setVisibility(View.GONE);
						mReloadLayout.setVisibility(View.VISIBLE);
					}
				}
				
			});
			
			mAsyncLoadFilterInfo.execute(mChannelList.get(mSelectedChannel).getPageUrl());
		}

		mBackToTop.setVisibility(View.GONE);
		mChannelMovieList.setVisibility(View.INVISIBLE);
		mReloadLayout.setVisibility(View.GONE);
		mNotFoundLayout.setVisibility(View.GONE);
		mLoadingProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * mChannelType is refreshed from the selected tab before use; the handler's success path also
	 * passes it to updateMovieInfoList. Nothing is requested until filter info exists.
	 */
	private void loadMovieInfoUrl(boolean bClearListData) {
		if (mChannelList != null && mSelectedChannel < mChannelList.size()) {
			mChannelType = mChannelList.get(mSelectedChannel).getValue();
		}
		if (mChannelFilterInfo != null) {
			String sUrl = null;
			String sUrlQuery = null;
			List<ChannelFilter> filterList = mChannelFilterInfo
					.getFilterList();
			if (filterList != null) {
				// Format arguments in order: area, category, year, channel type, order field, page
				// index. Filter lists are looked up by name here, and each list uses the slot at
				// its own index plus one, as setFilterText does.
				String sDetailUrl = String.format(getResources().getString(
						R.string.channel_url_format), filterList.get(
						mChannelFilterInfo.getFilterIndex("area"))
						.getFieldList().get(
								mSelectedFilterIndexList.get(mChannelFilterInfo
										.getFilterIndex("area") + 1)).getValue(),
						filterList.get(
								mChannelFilterInfo
										.getFilterIndex("category"))
								.getFieldList().get(
										mSelectedFilterIndexList.get(mChannelFilterInfo
												.getFilterIndex("category") + 1))
								.getValue(),
						filterList.get(
								mChannelFilterInfo
										.getFilterIndex("year"))
								.getFieldList().get(
										mSelectedFilterIndexList.get(mChannelFilterInfo
												.getFilterIndex("year") + 1))
								.getValue(), mChannelType, mChannelFilterInfo
								.getOrderFieldList().get(
										mSelectedFilterIndexList.get(0))
								.getValue(),mPageIndex);
				// The final URL is the filter info's query URL followed by the formatted part,
				// lowercased as a whole; mHandler is passed with it to the controller.
				sUrlQuery = mChannelFilterInfo.getQueryUrl();
				sUrl = sUrlQuery + sDetailUrl;
				mMovieInfoControler.loadMovieInfo(sUrl.toLowerCase(),
						bClearListData, mHandler);
				XLLog.i(TAG, "URL:"+sUrl.toLowerCase());
			}
		}
	}

	@Override
	protected void onServiceRegistered() {

	}

	@Override
	protected void onServiceUnregistered() {

	}

	/**
	 * Maps a channel value to its button drawable; values not listed here use "default".
	 */
	private Map<String, Integer> getBtnDrawMap() {
		Map<String, Integer> drawMap = new HashMap<String, Integer>();
		drawMap.put("m", R.drawable.channel_mv);
		drawMap.put("te", R.drawable.channel_tv);
		drawMap.put("t", R.drawable.channel_art);
		drawMap.put("a", R.drawable.channel_an);
		drawMap.put("d", R.drawable.channel_record);
		drawMap.put("s", R.drawable.channel_video);
		drawMap.put("f", R.drawable.channel_listen_up);
		drawMap.put("mtv", R.drawable.channel_mtv);
		drawMap.put("default", R.drawable.channel_default);
		return drawMap;
	}

	private Map<String, Integer> getBtnDrawFocusMap() {
		Map<String, Integer> drawMap = new HashMap<String, Integer>();
		drawMap.put("m", R.drawable.channel_mv_focus);
		drawMap.put("te", R.drawable.channel_tv_focus);
		drawMap.put("t", R.drawable.channel_art_focus);
		drawMap.put("a", R.drawable.channel_an_focus);
		drawMap.put("d", R.drawable.channel_record_focus);
		drawMap.put("s", R.drawable.channel_video_focus);
		drawMap.put("f", R.drawable.channel_listen_up_focus);
		drawMap.put("mtv", R.drawable.channel_mtv_focus);
		drawMap.put("default", R.drawable.channel_default_focus);
		return drawMap;
	}
	
	/**
	 * Maps a channel value to the position id reported when that channel is picked; "f" and "mtv"
	 * have no entry, so they report the "default" id.
	 */
	private Map<String, Integer> getPosIdsMap() {
		Map<String, Integer> drawMap = new HashMap<String, Integer>();
		drawMap.put("m", 33620225);
		drawMap.put("te", 33620226);
		drawMap.put("t", 33620227);
		drawMap.put("a", 33620228);
		drawMap.put("s", 33620229);
		drawMap.put("d", 33620230);
		drawMap.put("default", 33620465);
		return drawMap;
	}
	
	/**
	 * Sends one click record with the given position id, a fixed 0 and an optional resource id,
	 * which may be null, through the activity's service.
	 */
	private void reportClick(int posid, String resid) {
		StatClickStatData statClickStatData = new StatClickStatData(posid, 0, resid);
		Util.dataReport(this.mService, statClickStatData);
	}

	@Override
	protected void onResume() {
		// Redraws the list rows when the screen comes back into view.
		super.onResume();
		mChannelListAdapter.notifyDataSetChanged();
	}
}
