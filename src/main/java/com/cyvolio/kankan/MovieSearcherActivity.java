/*
 * Runs a search screen whose data comes in from two background threads. On creation, one thread
 * loads the search page info. The handler then fills a three-column hot-keyword grid and records
 * the query URL root. Typing starts another thread that fetches suggestion titles for the
 * autocomplete dropdown. Both threads pass their results to mHandler by message code, so every
 * view update runs on the main thread. A grid keyword, a suggestion or the search button all lead
 * to showSearchResult, which opens SearchResultActivity in the tab with the keyword and the URL
 * root.
 */
package com.cyvolio.kankan;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.util.Utility;
import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.xml.search.HotMovieAreaItemDetails;
import com.cyvolio.kankan.model.xml.search.HotMovieAreaItems;
import com.cyvolio.kankan.model.xml.search.HotMovieInfo;
import com.cyvolio.kankan.model.xml.search.SearchPageInfo;
import com.cyvolio.kankan.model.xml.search.TipResultItem;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.Xml2ObjectHelper;
import com.cyvolio.kankan.view.SearchAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class MovieSearcherActivity extends KankanActivity implements
		View.OnClickListener {
	
	public static final String SEARCH_TIP_URL_OS_PARAM = "&os=";
	public static final String SEARCH_TIP_URL_PEERID_PARAM = "&peerid=";

	private Button mSearchBtn;

	private SearchAutoCompleteTextView mKeywordTxt;

	private Button mBackBtn;

	private TextView mSearchTitleTxt;

	private ImageButton mClearInputImgBtn;

	public static final String SEARCH_TIP_URL_ROOT = "http://pad.cyvolio.com/Ipad_word_relate?key=";
    
    public static final String SEARCH_URL_PREFIX = "search_url";

    public static final String SEARCH_KEYWORD = "search_keyword";

	private static final int HOT_TOPIC_DATA_PULL_FINISH = 100;

	private static final int MOVIE_RESULT_TIPS_ITEM_FOUND = 101;

	private static final int HOT_TOPIC_DATA_PULL_FAILURE = 102;
	
    private static final int COUNT_SHOW_PER_ROW = 2;

	private HotSearchTopicPuller mWorker;

	private List<HotMovieAreaItems> mHotMovies;

	private GridView mHotSearchKeywordGridView;

	private List<String> mGridViewItems = new ArrayList<String>();

	private HotMovieTipAdapter mAdapter = new HotMovieTipAdapter();

	private String mTipTitle;

	/**
	 * Replaced with a new list each time a suggestion fetch starts; the handler clears and refills
	 * it, and it backs the dropdown's ArrayAdapter.
	 */
	private List<String> strTips;

	/**
	 * Written on HotSearchTopicPuller's thread and stays null until that load succeeds; it is
	 * handed unchanged to the results screen.
	 */
	private String mQueryUrlRoot;

	/**
	 * Gates suggestion fetches: true lets the next non-blank edit start a TipsPuller, it turns
	 * false once a fetch returns at least one tip, and blank input or the clear button set it back
	 * to true.
	 */
	private  boolean mIsFirstTyping = true;

	/**
	 * Volatile because the text watcher writes it on the main thread and TipsPuller reads it on
	 * its own thread.
	 */
	private volatile String mTipInput = StringEx.Empty;

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // 考虑到有标题
            int iRow = position / 3;
            // Each grid row is one title cell plus two detail cells, so position 4 gives row 1 and
            // iCol 0, the second area's first detail, while position 3 gives iCol -1, a title
            // cell, which the check below ignores.
            int iCol = position - 3 * iRow - 1;
            // The row is looked up before the bounds check; the iCol check also skips the empty
            // padding cells past the end of the detail list.
            List<HotMovieAreaItemDetails> details = mHotMovies.get(iRow).getItemDetails();
            if (iRow >= 0 && iCol >= 0 && details != null && iCol < details.size()) {
                String title = mHotMovies.get(iRow).getItemDetails().get(iCol)
                        .getTitle();
                showSearchResult(title);
            }
		}
	};

	public static int dropDownHeight;

	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 处理按钮状态
			if (!"".equals(s.toString())) {
				mClearInputImgBtn.setVisibility(View.VISIBLE);
				mSearchBtn.setEnabled(true);
			} else {
				mClearInputImgBtn.setVisibility(View.GONE);
				mSearchBtn.setEnabled(false);
			}
			// 搜索自动补全功能
			if (!StringEx.isNullOrEmpty(Util.filterSpace(s.toString()))) {
				// Only the first non-blank edit fetches; once tips arrive the flag is false, so
				// later keystrokes are matched against the loaded tips by the view's adapter
				// filtering instead of new requests.
				if (mIsFirstTyping) {
					// A fresh list each fetch; the handler clears it before filling, so tips from
					// an earlier input never mix in.
					strTips = new ArrayList<String>();
					mTipInput = s.toString();
					new TipsPuller().start();
					// Selecting a suggestion searches for the adapter's text at that position.
					mKeywordTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							showSearchResult((String) ((Adapter) parent.getAdapter())
									.getItem(position));
						}
					});
				}
				if (s.length() == 0) {
					mIsFirstTyping = true;
				}
			} else {  //如果输入的是空格或者空格内容，则不弹出提示词框
				mIsFirstTyping = true;
			}
				
			
		}
	};

	private void setDropdownListHeight(int itemCount) {
		
		// Caps the dropdown at ITEM_MAX_NUM rows: 8 matches give 5 * 45 + 3 = 228 dip, and 2
		// matches give 93 dip.
		int dropdownItemCount = Math.min(itemCount, ITEM_MAX_NUM);
		mKeywordTxt.setDropDownHeight(Utility.formatDipToPx(this, dropdownItemCount * ITEM_HEIGHT + 3));
		
	}

	/**
	 * Created during field initialization on the main thread, so messages from both puller threads
	 * are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HOT_TOPIC_DATA_PULL_FINISH:
				if (msg.obj instanceof SearchPageInfo) {
					SearchPageInfo pageInfo = ((SearchPageInfo) msg.obj);
					HotMovieInfo hotMovieInfo = pageInfo.getHotMovies();
					if (hotMovieInfo != null) {
						mTipTitle = hotMovieInfo.getFilterText();
						mSearchTitleTxt.setText(mTipTitle);
						mHotMovies = hotMovieInfo.getHotMovieItem();
						fillGridView();
					}
				}
				break;
			case HOT_TOPIC_DATA_PULL_FAILURE:
				// When the hot-topic load fails, keyword input is disabled, so this screen offers
				// no typing or suggestions.
				mKeywordTxt.setEnabled(false);
				ExceptionHandler.showToast(getApplicationContext(),
						getString(R.string.data_obtain_failure));
				break;
			case MOVIE_RESULT_TIPS_ITEM_FOUND:
				// strTips was created by the text watcher before the TipsPuller that sent this
				// message started.
				strTips.clear();
				List<TipResultItem> tipColls = (List<TipResultItem>) msg.obj;
				if (tipColls != null) {
					for (TipResultItem item : tipColls) {
						strTips.add(item.getTitle());
					}
					
					int count = Math.min(ITEM_MAX_NUM, strTips.size());
					mKeywordTxt.setDropDownHeight(Utility.formatDipToPx(
							MovieSearcherActivity.this, count * ITEM_HEIGHT + 3));
					
					// A threshold of 1 lets the dropdown filter from the first character.
					mKeywordTxt.setThreshold(1);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.search_tip_item,
							strTips);

					mKeywordTxt.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// A null or empty result leaves mIsFirstTyping true, so the next edit fetches
					// again.
					if (tipColls.size() != 0) {
						mIsFirstTyping = false;
					}
				}
				break;
			}
		}
	};

    public static final int ITEM_MAX_NUM = 5;
    
    public static final int ITEM_HEIGHT = 45;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before the worker starts, because the handler writes to them when
		// its message arrives.
		setContentView(R.layout.search_page);
		fillView();
		mWorker = new HotSearchTopicPuller();
		mWorker.start();
	}

	private void fillView() {
		
            mSearchBtn = (Button) findViewById(R.id.btn_search_page_search);
            mKeywordTxt = (SearchAutoCompleteTextView) findViewById(R.id.at_search);
            mBackBtn = (Button) findViewById(R.id.btn_search_page_back);
            String title = getIntent().getStringExtra("back_2_where");
            if (StringEx.isNullOrEmpty(title)) {
            	mBackBtn.setText(getString(R.string.back));
            } else {
            	mBackBtn.setText(title);
            }
            mSearchTitleTxt = (TextView) findViewById(R.id.tv_search_title);
            mClearInputImgBtn = (ImageButton) findViewById(R.id.ibtn_search_page_delete);
            mHotSearchKeywordGridView = (GridView) findViewById(R.id.gv_hot_keyword);
		mSearchBtn.setOnClickListener(this);
		// Stays disabled until the text watcher sees non-empty input.
		mSearchBtn.setEnabled(false);
		mKeywordTxt.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mClearInputImgBtn.setOnClickListener(this);
		mHotSearchKeywordGridView.setAdapter(mAdapter);
		mHotSearchKeywordGridView.setOnItemClickListener(mItemClickListener);
		mKeywordTxt.addTextChangedListener(mTextWatcher);
		dropDownHeight = Utility.formatDipToPx(this, ITEM_HEIGHT);
		// After each filtering pass, the dropdown is resized to the number of matches left.
		mKeywordTxt.setOnFinishFiltering(new SearchAutoCompleteTextView.OnFinishFiltering() {
			@Override
			public void onAfterFiltering(int count) {
				Util.printLog("callback---------->count:"+count);
				setDropdownListHeight(count);
			}
		});
	}
	@Override
	protected void onServiceRegistered() {

	}

	@Override
	protected void onServiceUnregistered() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_page_back:
			Util.setSoftInputWindow(mKeywordTxt, true, getApplicationContext());
			removeFlowViewFromTab();
			break;
		case R.id.btn_search_page_search:
			showSearchResult(mKeywordTxt.getText().toString());
			break;
		case R.id.ibtn_search_page_delete:
			// Setting empty text also fires the watcher, which disables search and hides this
			// button.
			mIsFirstTyping = true;
			mKeywordTxt.setText(StringEx.Empty);
			break;
		default:
			break;
		}
	}

	private void showSearchResult(String strInput) {
		// Clearing the input first fires the text watcher with empty text, which disables the
		// search button and resets mIsFirstTyping.
		mKeywordTxt.setText(StringEx.Empty);
		strInput = Util.filterSpace(strInput);
		if (!StringEx.isNullOrEmpty(strInput)) {
			Util.setSoftInputWindow(mKeywordTxt, true, getApplicationContext());
			Bundle params = new Bundle();
			params.putString(SEARCH_KEYWORD, strInput);
			params.putString(SEARCH_URL_PREFIX, mQueryUrlRoot);
			openActivityOnTab(SearchResultActivity.class, params);
		} else {
			ExceptionHandler.showToast(getApplicationContext(),
					getString(R.string.search_input_keyword));
		}
		// The click stat is reported on every call, including blank input, with the filtered
		// keyword.
		StatClickStatData data = new StatClickStatData(134283521, 0, strInput);
		Util.dataReport(mService, data);
	}

	private List<TipResultItem> getSearchTipItem() {
		List<TipResultItem> tipColl;
		// Trimmed and space-filtered; blank input returns null, and the handler treats null as no
		// tips.
		String strInput = mTipInput.trim();
		strInput = Util.filterSpace(strInput);
		if (StringEx.isNullOrEmpty(strInput)) {
			tipColl = null;
		} else {
			String tipUrl;
			// The keyword, peer id and OS version are each URI-encoded, so a space or & in the
			// keyword cannot break the parameters; "a b" is sent as "a%20b".
			tipUrl = SEARCH_TIP_URL_ROOT + Uri.encode(strInput) + SEARCH_TIP_URL_PEERID_PARAM +
			Uri.encode(Util.getPeerid(this.getApplicationContext())) +
			SEARCH_TIP_URL_OS_PARAM +
			Uri.encode(Util.getOSVersion());

			// Runs the fetch and parse on the calling thread; only TipsPuller calls this.
			tipColl = Xml2ObjectHelper.getSearchTipResult(tipUrl);

		}
		return tipColl;
	}

	class HotSearchTopicPuller extends Thread {
		@Override
		public void run() {
			SearchPageInfo pageInfo = Xml2ObjectHelper.getSearchPageInfo();
			if (pageInfo != null) {

				// Stored before the message is sent, so the handler and any later search see it.
				mQueryUrlRoot = pageInfo.getQueryUrl();
				Message msg = mHandler.obtainMessage(HOT_TOPIC_DATA_PULL_FINISH,
						pageInfo);
				msg.sendToTarget();
			} else {
				Message msg = mHandler.obtainMessage(HOT_TOPIC_DATA_PULL_FAILURE);
				msg.sendToTarget();
			}
		}

	}

	class TipsPuller extends Thread {

		@Override
		public void run() {
			super.run();
			List<TipResultItem> tipColl = getSearchTipItem();
			// The message is sent even when the result is null.
			Message msg = mHandler.obtainMessage(MOVIE_RESULT_TIPS_ITEM_FOUND);
			msg.obj = tipColl;
			msg.sendToTarget();
		}

	}

	private void fillGridView() {
		// Flattens each area into exactly three cells: area "X" with one detail "d1" gives "X",
		// "d1", "", and an area with three details keeps only the first two. The literal 3 in the
		// click listener and in getView depends on this layout.
		if (mHotMovies != null) {
			mGridViewItems.clear();
			for (HotMovieAreaItems item : mHotMovies) {
                mGridViewItems.add(item.getTitle());
                if (item.getItemDetails() != null) {
                    List<HotMovieAreaItemDetails> items = item.getItemDetails();
                    int count = 0;
                    for (HotMovieAreaItemDetails it : items) {
                        mGridViewItems.add(it.getTitle());
                        count++;
                        if (count == COUNT_SHOW_PER_ROW) {
                            break;
                        }
                    }
                    for (; count < COUNT_SHOW_PER_ROW; count++) {
                        mGridViewItems.add("");
                    }
                } else {
                    // An area with no detail list still takes two blank cells, keeping the
                    // three-cell rows aligned.
                    mGridViewItems.add("");
                    mGridViewItems.add("");
                }
                
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Util.setSoftInputWindow(mKeywordTxt, true, getApplicationContext());
		return true;
	}
	class HotMovieTipAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (mGridViewItems != null) {
				count = mGridViewItems.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the grid click listener resolves titles through mHotMovies instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call; convertView is not reused.
			View curView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.hot_item, null);
			TextView tv = (TextView) curView
					.findViewById(R.id.tv_hot_word_item);
			tv.setText(mGridViewItems.get(position));
			// Column 0 holds the area titles, which are drawn in black.
			int flag = position % 3;
			if (flag == 0) {
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			return curView;
		}

	}
}
