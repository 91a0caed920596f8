/*
 * Shows search results for a keyword passed in through the launching intent, and suggests keywords
 * while the user types. A DataPuller thread fetches the result page and posts one message per
 * movie to the main-thread Handler, then posts an end message with the counts. The Handler
 * collects every movie into a full list and copies it into a displayed list 15 items at a time
 * through a "more" footer. A TipsPuller thread fetches keyword tips, which fill the autocomplete
 * dropdown. Each new search resets the shared paging state, stops the previous worker and drops
 * any of its messages still queued.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.util.Utility;
import com.cyvolio.kankan.adapter.ChannelListAdapter;
import com.cyvolio.kankan.channel.ChannelMovieInfo;
import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.exceptions.XmlConversionException;
import com.cyvolio.kankan.lanvideo.ConnHelper;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.xml.search.SearchResultMovieDetails;
import com.cyvolio.kankan.model.xml.search.SearchResultPageInfo;
import com.cyvolio.kankan.model.xml.search.TipResultItem;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.Xml2ObjectHelper;
import com.cyvolio.kankan.view.SearchAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends KankanActivity implements View.OnClickListener {

	public static final String TAG = "SearchResultActivity"; 
	
	/**
	 * Message codes 100 to 103 are shared by the two worker threads and the Handler; BEGIN carries
	 * one movie, or null as a separator marker.
	 */
	private static final int MOVIE_RESULT_ITEM_FOUND_BEGIN = 100;
	
	private static final int MOVIE_RESULT_NOTHING_FOUND = 101;
	
	private static final int MOVIE_RESULT_ITEM_FOUND_END = 102;
	
	/**
	 * A search with fewer real results than this gets recommended movies appended after a
	 * separator.
	 */
	private static final int MOVIE_NUM_LIMIT = 4;
	
	private static final int MOVIE_RESULT_TIPS_ITEM_FOUND = 103;
	
	private static final String SEARCH_URL_SUFFIX = "&x=2&c=0&pf=mb";
	
	private static final int COUNT_SHOWN_PER_PAGE = 15;
	
	private ListView mVideoList;
	
	private TextView mVideoNumTxt;
	
	private Button mBackBtn;
	
	private SearchAutoCompleteTextView mKeywordTxt;
	
	private ImageButton mClearInputImgBtn;
	
	private Button mSearchBtn;
	
	private ChannelListAdapter movieDataAdapter;
	
	/**
	 * Every received item, including any null separator marker, in arrival order.
	 */
	private List<ChannelMovieInfo> mMovieSearchResultList = new ArrayList<ChannelMovieInfo>();
	
	/**
	 * The list the adapter is bound to; addMoreData fills it from the full list one page at a
	 * time.
	 */
	private List<ChannelMovieInfo> mMovieSearchPartResultList = new ArrayList<ChannelMovieInfo>();
	
	private ViewGroup.LayoutParams mLayoutparams;
	
	private DataPuller worker;
	
	private String mKeyword;
	
	private String mSearchPrefixUrl;

	private String mCompleteUrl;
	
	private List<String> strTips;
	
	private boolean mIsFirstTyping = true;
	
	private boolean mResumeSearch = false;
		
	
	/**
	 * Pages still to be revealed; once it drops to zero or below, addMoreData copies only the
	 * remainder.
	 */
	private int mTotalPage = 0;
	
	/**
	 * Index in the full list of the next item to copy into the displayed list.
	 */
	private int mLastIndex = 0;
	
	private LinearLayout mLinearlayout = null;
	
	private View mMovieNotFoundView = null;
	private RelativeLayout mMovieNotFoundLayout = null;
	
	/**
	 * Builds the clickable "more" footer; it is attached only when more than one page of results
	 * arrives.
	 */
	private void addListFootView() {
		mLayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView reViewMoreTxt = new TextView(getApplicationContext());
		reViewMoreTxt.setText(getString(R.string.search_click_for_more_content));
		reViewMoreTxt.setTextSize(20f);
		reViewMoreTxt.setGravity(Gravity.CENTER_VERTICAL);
		reViewMoreTxt.setPadding(10, 10, 10, 10);
		reViewMoreTxt.setTextColor(getResources().getColor(R.color.black));
		mLinearlayout = new LinearLayout(getApplicationContext());
		mLinearlayout.addView(reViewMoreTxt,mLayoutparams);
		mLinearlayout.setBackgroundResource(R.color.search_result_bg);
		mLinearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XLLog.d(TAG, "Clicking....");
				addMoreData();
				
			}
		});
		mLinearlayout.setGravity(Gravity.CENTER);
		
	}
	
	protected TextWatcher mTextWatcher = new TextWatcher() {

		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button and search button follow whether the field holds any text, spaces
			// included.
			if(!"".equals(s.toString())){
				mClearInputImgBtn.setVisibility(View.VISIBLE);
				mSearchBtn.setEnabled(true);
			}else{
				mClearInputImgBtn.setVisibility(View.GONE);
				mSearchBtn.setEnabled(false);
			}
			String str = s.toString();
			// Blank or space-only input re-arms the tips fetch for the next non-blank edit.
			if(StringEx.isNullOrEmpty(Util.filterSpace(str))){ 
				mIsFirstTyping = true;
				return;
			}	
			// Tips are fetched on each edit until a non-empty tip list arrives; after that the
			// dropdown's own filtering takes over.
			if (mIsFirstTyping){
				strTips = new ArrayList<String>();
				new TipsPuller().start();			
				mKeywordTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						mKeyword = (String)parent.getAdapter().getItem(position);
						obtainSearchResults();
						
					}
					
				});
			}
			if (s.length() == 0) {
				mIsFirstTyping = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	};
	
	
	
	/**
	 * Runs on the TipsPuller thread: it returns null for blank input, and otherwise builds the
	 * tips query from the encoded input, peer id and OS version and returns the parsed items.
	 */
	private List<TipResultItem> getSearchTipItem(){
		List<TipResultItem> list ;
		String curInputText = mKeywordTxt.getText().toString();
		curInputText = Util.filterSpace(curInputText);
		if(StringEx.isNullOrEmpty(curInputText)){ 
			list = null;
		}else {
			String xmlSrcUrl = "http://tips.search.example/Ipad_word_relate" +
					"?key=" + Uri.encode(curInputText) +
					"&peerid=" + Uri.encode(Util.getPeerid(getApplicationContext())) +
					"&os="+ Uri.encode(Util.getOSVersion());
			List<TipResultItem> tipColl = Xml2ObjectHelper.getSearchTipResult(xmlSrcUrl);
			list = tipColl;
		}
		return list;
	}
	
	private int mMovieResultNum = 0;
	
	/**
	 * Created on the main thread, so every list and view change below happens there, whichever
	 * worker posted the message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MOVIE_RESULT_ITEM_FOUND_BEGIN:
				ChannelMovieInfo movieItem = (ChannelMovieInfo) msg.obj;
				mMovieSearchResultList.add(movieItem);
				break;
				
			case MOVIE_RESULT_ITEM_FOUND_END:
				// Example: 37 items give 2 full pages; the footer is added because 37 exceeds 15,
				// and the remaining 7 are shown after both full pages.
				mTotalPage = mMovieSearchResultList.size ()/COUNT_SHOWN_PER_PAGE;
				if(mMovieSearchResultList.size()>COUNT_SHOWN_PER_PAGE){
					mVideoList.addFooterView(mLinearlayout);
				}
				// arg1 holds only the real result count; recommendations and the separator marker
				// are excluded.
				mMovieResultNum = msg.arg1;
				AddOrRemoveHeaderView();
				setMovieNum(Integer.toString(mMovieResultNum));				
				// Below the limit, the adapter draws a separator after the first mMovieResultNum
				// items, where the null marker sits.
				if (mMovieResultNum < MOVIE_NUM_LIMIT) {
					movieDataAdapter.setSeparator(true);
					movieDataAdapter.setNumBeforSeprator(mMovieResultNum);
				} else {
					movieDataAdapter.setSeparator(false);
				}
				// The adapter is attached only after the header and footer changes, since
				// AddOrRemoveHeaderView may have detached it.
				mVideoList.setAdapter(movieDataAdapter);
				// Shows the first page at once.
				addMoreData();
				ConnHelper.closeConnTip();
				break;
			case MOVIE_RESULT_NOTHING_FOUND:
				onNothingFound();
				break; 
			case MOVIE_RESULT_TIPS_ITEM_FOUND:
				// The same list object backs each new ArrayAdapter, so its contents are replaced
				// here.
				strTips.clear();
				List<TipResultItem> tipColls = (List<TipResultItem>) msg.obj;
				if (tipColls != null) {
					for(TipResultItem item: tipColls){
						strTips.add(item.getTitle());
					}
					// The dropdown shows at most five rows of 45 dip plus 3; for example, 3 tips
					// give 138 dip and 8 tips give 228 dip.
					int num = Math.min(5, strTips.size());
					mKeywordTxt.setDropDownHeight(Utility.formatDipToPx(
							SearchResultActivity.this, num * 45 + 3));
					mKeywordTxt.setThreshold(1);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getApplicationContext(),
							R.layout.search_tip_item, strTips);
					mKeywordTxt.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					Util.printLog("MOVIE_RESULT_TIPS_ITEM_FOUND-----" + strTips.size());
					// Only a non-empty tip list stops further tip fetches.
					if(tipColls.size()!=0){
						mIsFirstTyping = false;
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	

	private boolean mIsHeaderViewExist = false;

	/**
	 * Adds the not-found header when the search returned no real results and removes it when a
	 * later search does. The flag keeps it from being added twice.
	 */
	private void AddOrRemoveHeaderView() {
		if (!mIsHeaderViewExist && mMovieResultNum == 0) {
			mVideoList.setAdapter(null);//delete the adapter, or it will cause exception.
			mVideoList.addHeaderView(mMovieNotFoundView);
			mIsHeaderViewExist = true;
		} else if (mIsHeaderViewExist && mMovieResultNum > 0) {
			mVideoList.removeHeaderView(mMovieNotFoundView);
			mIsHeaderViewExist = false;
		}
	}
	
	/**
	 * The in-page not-found panel and toast appear only when no item at all was received;
	 * recommendations alone suppress them.
	 */
	private void onNothingFound() {
		XLLog.d(TAG, "MOVIE_RESULT_NOTHING_FOUND........");
		setMovieNum(Integer.toString(0));
		if(mMovieSearchResultList.size()==0){
			mMovieNotFoundLayout.setVisibility(View.VISIBLE);
			ExceptionHandler.showToast(getApplicationContext(),
					getString(R.string.search_pull_failure));
		}
		ConnHelper.closeConnTip();
	}
	
	
	/**
	 * Copies the next page from the full list into the displayed list. Trace for 37 items: copies
	 * 15 (mLastIndex 15, pages 1), then 15 more (30, 0), then 37 % 15 = 7 (37, -1). After the last
	 * copy the two lists have equal size, so the footer is removed.
	 */
	private void addMoreData(){
		int itemCount = COUNT_SHOWN_PER_PAGE;
		if (mTotalPage <= 0){
			itemCount = mMovieSearchResultList.size()%COUNT_SHOWN_PER_PAGE;
		}
		XLLog.d(TAG, "mLastIndex:" + mLastIndex + ",mTotalPage:" + mTotalPage + ",itemCount:" + itemCount);
		for (int i=0; i<itemCount ;i++){
			// The loop returns as soon as the full list runs out.
			if (mLastIndex + i < mMovieSearchResultList.size()){
				mMovieSearchPartResultList.add(mMovieSearchResultList.get(mLastIndex + i));
			}else {
				return;
			}
		}
		
		if (mMovieSearchPartResultList.size() == mMovieSearchResultList.size()){
			mVideoList.removeFooterView(mLinearlayout);
		}
		mLastIndex = mLastIndex + itemCount;
		mTotalPage = mTotalPage - 1;

		movieDataAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		fillView();
		// fillView must run first: it reads the keyword and URL prefix and creates the views this
		// call uses.
		obtainSearchResults();
	}
	
	private void fillView() {
		mVideoList = (ListView) findViewById(R.id.lv_search_result);
		addListFootView();
		mVideoNumTxt = (TextView) findViewById(R.id.tv_result_tips_left);
		mBackBtn = (Button) findViewById(R.id.btn_search_result_back);
		mBackBtn.setOnClickListener(this);
		mKeywordTxt = (SearchAutoCompleteTextView) findViewById(R.id.at_search_result);
		mKeywordTxt.addTextChangedListener(mTextWatcher);
		mClearInputImgBtn = (ImageButton) findViewById(R.id.ibtn_search_result_delete);
		mSearchBtn = (Button) findViewById(R.id.btn_search_result_search);
		mSearchBtn.setOnClickListener(this);
		mSearchBtn.setEnabled(false);
		mClearInputImgBtn.setOnClickListener(this);
		movieDataAdapter = new ChannelListAdapter(getApplicationContext(),
				mMovieSearchPartResultList, mVideoList);
		movieDataAdapter.setChannelType("te");
		mVideoList.setCacheColorHint(0);
		mVideoList.setOnItemClickListener(mMovieListItemListener);
		// The launching intent must carry "search_keyword" and "search_url" extras.
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		mKeyword = data.getString("search_keyword");
		mSearchPrefixUrl = data.getString("search_url");
		// Inflated separately because it is used as a list header rather than placed in the
		// layout.
		mMovieNotFoundView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_movie_not_found, null);
		mMovieNotFoundLayout = (RelativeLayout)findViewById(R.id.rl_movie_not_found_tips);
		mKeywordTxt.setOnFinishFiltering(new SearchAutoCompleteTextView.OnFinishFiltering() {
			
			@Override
			public void onAfterFiltering(int count) {
				setDropdownListHeight(count);
				
			}
		});
		// Setting the text here fires the TextWatcher, so an initial tips fetch starts for the
		// passed-in keyword.
		mKeywordTxt.setText(mKeyword);
	}
	
	/**
	 * Called after each dropdown filtering pass, using the same five-row, 45-dip sizing as the
	 * tips handler.
	 */
	private void setDropdownListHeight(int count){
		int num = Math.min(count, 5);
		mKeywordTxt.setDropDownHeight(Utility.formatDipToPx(
				this, num * 45 + 3));
	}
	
	private void setMovieNum(String num) {
		String formatString = getResources().getString(R.string.search_result_tips);
		// The format string takes the keyword and the count, and the result is parsed as HTML.
		Spanned text = Html.fromHtml(String.format(formatString, mKeyword,
				num));
		mVideoNumTxt.setText(text);
	}
	
	@Override
	protected void onServiceRegistered() {

	}
	
	@Override
	protected void onServiceUnregistered() {

	}
	

	@Override
	protected void onResume() {
		XLLog.d(TAG, "SearchResultActivity------>onResume.....");
		super.onResume();
		// Set in onPause when a fetch was cut off, so the search runs again from the start.
		if (mResumeSearch) {
			mResumeSearch = false;
			obtainSearchResults();
		}
	}
	
	/**
	 * Hides the soft keyboard, then validates. A missing URL prefix is treated as an empty result,
	 * while a blank keyword shows a prompt and clears the field. Only when both are present is
	 * mCompleteUrl rebuilt.
	 */
	private boolean checkLegality(){
		boolean isLegal = true;
		Util.setSoftInputWindow(mKeywordTxt, true, getApplicationContext());
		if(StringEx.isNullOrEmpty(mSearchPrefixUrl)){
			isLegal = false;
			onNothingFound();
		}else{
			mKeyword = Util.filterSpace(mKeyword);
			if (StringEx.isNullOrEmpty(mKeyword)) {
				isLegal = false;
				ExceptionHandler.showToast(getApplicationContext(),
						getString(R.string.search_input_keyword));
				mKeywordTxt.setText(StringEx.Empty);
			} else {
				// The keyword is URL-encoded and appended between the prefix and the fixed
				// suffix.
				mCompleteUrl = mSearchPrefixUrl + Uri.encode(mKeyword) + SEARCH_URL_SUFFIX;
			}
		}
		return isLegal;
	}
		
	
	/**
	 * Returns paging, both lists, the footer, the not-found panel and the count text to their
	 * empty state before a new fetch.
	 */
	private void init(){
		mLastIndex = 0;
		mTotalPage = 0;
		mVideoList.removeFooterView(mLinearlayout);
		mMovieSearchPartResultList.clear();
		mMovieSearchResultList.clear();
		movieDataAdapter.notifyDataSetChanged();
		mMovieNotFoundLayout.setVisibility(View.GONE);
		setMovieNum(Integer.toString(0));
	}
	
	/**
	 * Order matters: validate, report, reset, stop the old worker and purge its queued messages,
	 * then show the progress tip and start a new worker. The tip is closed again by the end or
	 * nothing-found message, or by onPause.
	 */
	private void obtainSearchResults() {
		boolean isLegal = checkLegality();
		if(isLegal){
			StatClickStatData data = new StatClickStatData(
					134283521, 0, mKeyword);
			Util.dataReport(mService, data);
			init();
			if (worker != null) {
				// exit() stops further posts from the old worker, and removeMessages drops those
				// already queued, so old items cannot mix into the new list.
				worker.exit();
				mHandler.removeMessages(MOVIE_RESULT_ITEM_FOUND_BEGIN);
				mHandler.removeMessages(MOVIE_RESULT_ITEM_FOUND_END);
				mHandler.removeMessages(MOVIE_RESULT_NOTHING_FOUND);
			}
			// The progress tip and the detail page both use the activity two levels up, so this
			// activity must be hosted inside two parent activities.
			ConnHelper.showConnTip(getParent().getParent(), getString(R.string.search_result_obtaining), true);
			worker = new DataPuller(mCompleteUrl);
			XLLog.d(TAG, "mCompleteUrl:" + mCompleteUrl);
			worker.start();
		}
		
	}
	
	@Override
	protected void onPause() {
		XLLog.d(TAG, "SearchResultActivity--->onPause");
		super.onPause();
		// A fetch still in progress is discarded if it returns after the pause, and is started
		// again on resume.
		if(worker != null){
			worker.exit();
			if (worker.isAlive()) {
				mResumeSearch = true;
				ConnHelper.closeConnTip();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		XLLog.d(TAG, "SearchResultActivity--->onDestroy");
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_result_back:
			Util.setSoftInputWindow(mKeywordTxt, true, getApplicationContext());
			KankanActivity.removeFlowViewFromTab();
			break;
		case R.id.btn_search_result_search:
			XLLog.d(TAG, "btn_search_result_search....");
			// The trimmed field text replaces the current keyword before validation.
			mKeyword = mKeywordTxt.getText().toString().trim();
			obtainSearchResults();
			break;

		case R.id.ibtn_search_result_delete:
			mKeywordTxt.setText(StringEx.Empty);
			// Re-arms the tips fetch, since the cleared field starts a new input.
			mIsFirstTyping = true;
			break;	
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity itself.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		XLLog.d(TAG, "onBackPressed");
		super.onBackPressed();
		finish();
	}
	
	private AdapterView.OnItemClickListener mMovieListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Skips the separator slot. With no real results, the not-found header is at position
			// 0 and the null marker at 1. Otherwise the marker sits at index mMovieResultNum, for
			// example position 2 when there are 2 results.
			if ((mMovieResultNum == 0 && position == 1)
					|| (mMovieResultNum < MOVIE_NUM_LIMIT && position == mMovieResultNum)) {
				return;
			} else {
				ChannelMovieInfo movieInfo = (ChannelMovieInfo) parent
						.getAdapter().getItem(position);
				showMiddlePage(movieInfo);
			}
		}

	};
	
	private void showMiddlePage(ChannelMovieInfo movieInfo){
		// A null item here is the separator marker, so nothing happens.
		if (movieInfo != null) {
			Intent intent = new Intent(getParent().getParent(), CommonActivity.class);
			intent.putExtra("movie_detail_url", movieInfo.getUrlMovieDetail());
			intent.putExtra("movie_info", movieInfo);
			getParent().getParent().startActivity(intent);
			StatClickStatData data = new StatClickStatData(
					134283522, 0, Integer
							.toString(movieInfo.getMovieId()));
			Util.dataReport(mService, data);
		}
	}
	
	/**
	 * Fetches and parses one result page off the main thread and reports it through mHandler.
	 * exit() can be called from the main thread at any time.
	 */
	class DataPuller extends Thread {
		private String targetUrl;
		private boolean isExit = false;
		
		public DataPuller(String url) {
			this.targetUrl = url;
		}
		
		public synchronized void exit(){
			isExit = true;
		}
		
		/**
		 * Synchronized with exit(), so once exit() returns this worker posts no further message.
		 */
		private synchronized void sendIfActive(Message msg){
			if (!isExit) {
				msg.sendToTarget();
			}
		}
		
		private void sendNothingFoundMsg(){
			Message msg = mHandler.obtainMessage(MOVIE_RESULT_NOTHING_FOUND);
			sendIfActive(msg);
		}
		
		/**
		 * Posts one BEGIN message per movie, with string fields trimmed, in list order.
		 */
		private void send2UI(List<SearchResultMovieDetails> data){
			for(SearchResultMovieDetails item : data){
				ChannelMovieInfo movieInfo = new ChannelMovieInfo();
				movieInfo.setMovieId(item.getMovieId());
				movieInfo.setTitle(item.getTitle().trim());
				movieInfo.setSingleIntro(item.getShortIntro().trim());
				movieInfo.setScore(item.getScore());
				movieInfo.setPlayTime(item.getPlayTime().trim());
				movieInfo.setUrlPoster(item.getUrlPoster().trim());
				movieInfo.setUrlMovieDetail(item.getUrlMovieDetail().trim());
				movieInfo.setVersionInfo(item.getVerInfo().trim());
				Message msg = mHandler.obtainMessage(MOVIE_RESULT_ITEM_FOUND_BEGIN, movieInfo);
				sendIfActive(msg);
			}
		}
		
		/**
		 * Posts the null marker that separates real results from recommendations.
		 */
		private void setPadding(){
			Message msg = mHandler.obtainMessage(MOVIE_RESULT_ITEM_FOUND_BEGIN, null);
			sendIfActive(msg);
		}
		
		@Override
		public void run() {
			if (targetUrl == null){
				sendNothingFoundMsg();
			}else{
				try {	
					int resultNum = 0;
					int recommNum = 0;
					SearchResultPageInfo pageInfo = 
							Xml2ObjectHelper.getSearchResultAndRecommInfo(targetUrl);
					// After exit() no further message of this worker is posted.
					if (isExit || pageInfo == null){
						sendNothingFoundMsg();
						return;
					}else {
						Message msg;
						List<SearchResultMovieDetails> result = pageInfo.getResultItems();
						List<SearchResultMovieDetails> recomm = pageInfo.getRecommendMovies();
						if (result != null){
							resultNum = result.size();
							send2UI(result);
							// Recommendations are added only when real results fall below the
							// limit; with no result list at all, they are always added if present.
							if (result.size() < MOVIE_NUM_LIMIT && recomm != null){
								setPadding();
								send2UI(recomm);
								recommNum = recomm.size();
							}
						}else {
							if (recomm != null){
								setPadding();
								send2UI(recomm);
								recommNum = recomm.size();
							}
						}
						// arg1 is the real result count and arg2 the recommendation count. Only
						// arg1 is read by the Handler.
						msg = mHandler.obtainMessage(MOVIE_RESULT_ITEM_FOUND_END, resultNum, recommNum);
						sendIfActive(msg);
						
					}
					
				} catch (XmlConversionException e) {
					// A parse failure is reported to the user as an empty search.
					e.printStackTrace();
					sendNothingFoundMsg();
				}
			}
		}
	}  
	
	/**
	 * Fetches tips for the current input and always posts the result, null included; the Handler
	 * ignores a null list.
	 */
	class TipsPuller extends Thread {

		@Override
		public void run() {
			super.run();
			List<TipResultItem> tipColl = getSearchTipItem();
			Message msg = mHandler.obtainMessage(MOVIE_RESULT_TIPS_ITEM_FOUND);
			msg.obj = tipColl;
			msg.sendToTarget();
		}
	}

}
