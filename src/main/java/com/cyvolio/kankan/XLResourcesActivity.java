/*
 * Shows a resource page with three list items (topic, hot ranking, LAN sharing) plus play-record
 * and search buttons, and routes taps on them to a web page or to activities opened on the tab.
 * onCreate inflates the layout, then fillView binds the item views into arrays that share one
 * index order, and onTouch uses them to swap normal and selected drawables while an item is
 * pressed. When the service registers, a LAN server search starts if the count is still wanted.
 * The handler counts found servers and shows the total in a badge once the search ends. Most item
 * clicks first report a click statistic through the service.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.model.xml.XmlMainFrameTab;
import com.cyvolio.kankan.util.Util;

public class XLResourcesActivity extends KankanActivity implements View.OnClickListener,View.OnTouchListener {
	public static final String TAG="XLResourcesActivity";
	private ImageButton mLanVideoImgBtn;
	private ImageButton mHotRankImgBtn;
	private ImageButton mClassicTopImgBtn;
	private ImageButton mPlayRecordImgBtn;
	private ImageButton mSearchMovieBtn;
	/**
	 * Static so recoverCurrView can reach it without an instance; onDestroy clears it only while
	 * it still refers to this activity's own container view.
	 */
	public static RelativeLayout mRlayout;
	private static View mPlayRecordView;
	/**
	 * Stays true until the user opens LAN sharing; after that, a new service registration no
	 * longer starts a search.
	 */
	private boolean mIsNeedShowNum = true;
	private TextView mLanVideoNumTxt;
	/**
	 * Number of servers found in the current search; it is reset on pause and after a positive
	 * total has been shown.
	 */
	private int mNumOfLanPC = 0;
	private static final String ID_ACTIVITY = "playRecordActivity";
	/**
	 * Each of these arrays has length 3 and is indexed by SPECIAL_TOPIC, HOT_RANK and
	 * XUNLEI_SHARING.
	 */
	private View[] mIcons = new ImageView[3];
    private TextView[] mDiscptions = new TextView[3];
    private View[] mArrows = new ImageView[3];
    private View[] mItemBackgroundView = new ImageView[3];
    /**
     * The chain gives SPECIAL_TOPIC 0, HOT_RANK 1, XUNLEI_SHARING 2 and ITEM_COUNT 3.
     */
    private static final int SPECIAL_TOPIC = 0;
    private static final int HOT_RANK = SPECIAL_TOPIC+1;
    private static final int XUNLEI_SHARING = HOT_RANK+1;
    private static final int ITEM_COUNT = XUNLEI_SHARING+1;
   
    /**
     * These four drawable tables follow the same index order; for example, pressing HOT_RANK (1)
     * selects hot_order_icon_sel and resource_page_item_dowm_focus.
     */
    private final int[] mIconImagesNormal = {R.drawable.competitive_product_icon,R.drawable.hot_order_icon,R.drawable.share_icon};
    private final int[] mIconImagesSel = {R.drawable.competitive_product_icon_sel,R.drawable.hot_order_icon_sel,R.drawable.share_icon_sel};
    private final int[] mBackgroundImagesNormal = {R.drawable.resource_page_item_up,R.drawable.resource_page_item_down,R.drawable.resource_page_bg_normal};
    private final int[] mBackgroundImagesSel = {R.drawable.resource_page_item_up_focus,R.drawable.resource_page_item_dowm_focus,R.drawable.resource_page_bg_focus};
    private void fillView() {
		mLanVideoImgBtn=(ImageButton) findViewById(R.id.rl_lan_video_imgBtn);
		mHotRankImgBtn=(ImageButton) findViewById(R.id.rl_hot_order_imgBtn);
		mClassicTopImgBtn=(ImageButton) findViewById(R.id.rl_topic_imgBtn);
		mLanVideoNumTxt=(TextView) findViewById(R.id.tv_remote_video_num);
		mPlayRecordImgBtn=(ImageButton) findViewById(R.id.iv_play_record);
		mSearchMovieBtn=(ImageButton) findViewById(R.id.ibtn_search);
		mRlayout=(RelativeLayout) findViewById(R.id.containers);
		mIcons[SPECIAL_TOPIC]=(ImageView)findViewById(R.id.iv_competitive_icon);
		mIcons[HOT_RANK]=(ImageView)findViewById(R.id.iv_hot_order_icon);
		mIcons[XUNLEI_SHARING]=(ImageView)findViewById(R.id.iv_share_icon);
		
		mDiscptions[SPECIAL_TOPIC]=(TextView)findViewById(R.id.tv_competitive_products_topic);
		mDiscptions[HOT_RANK]=(TextView)findViewById(R.id.tv_hot_order);
		mDiscptions[XUNLEI_SHARING]=(TextView)findViewById(R.id.tv_lan_video);
		
		
		mArrows[SPECIAL_TOPIC]=(ImageView)findViewById(R.id.iv_arrow_competitive_products_topic);
		mArrows[HOT_RANK]=(ImageView)findViewById(R.id.iv_arrow_hot_order);
		mArrows[XUNLEI_SHARING]=(ImageView)findViewById(R.id.iv_arrow_lan_video);
		
		// The item buttons themselves are the views whose background changes on press.
		mItemBackgroundView[SPECIAL_TOPIC]=(View)mClassicTopImgBtn;
		mItemBackgroundView[HOT_RANK]=(View)mHotRankImgBtn;
		mItemBackgroundView[XUNLEI_SHARING]=(View)mLanVideoImgBtn;
		
		
		mLanVideoImgBtn.setOnClickListener(this);
		mHotRankImgBtn.setOnClickListener(this);
		mClassicTopImgBtn.setOnClickListener(this);
		mPlayRecordImgBtn.setOnClickListener(this);
		mSearchMovieBtn.setOnClickListener(this);
		
		// Only the three list items get touch feedback; the play-record and search buttons only
		// handle clicks.
		mClassicTopImgBtn.setOnTouchListener(this);
		mHotRankImgBtn.setOnTouchListener(this);
		mLanVideoImgBtn.setOnTouchListener(this);
	}  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_page);
		fillView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Identity check, so that an activity being destroyed cannot null out a container that was
		// set by another instance.
		if (mRlayout == findViewById(R.id.containers)) {
			mRlayout = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops a partial count so that a search interrupted by the pause is not added to the next
		// one.
		mNumOfLanPC = 0;
		if (mServiceHandler != null) {
		}
	}

	@Override
	protected void onServiceRegistered() {
		// The listener is set before the search starts, so the search's messages reach
		// mServiceHandler.
		mService.setListener(mServiceHandler);
		if (mIsNeedShowNum) {
			obtainNumOfLanPcNum();
		}
	}

	@Override
	protected void onServiceUnregistered() {
	}

	// 203: a LAN PC server was found; 204: the LAN search finished.
	private Handler mServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 203:
				mNumOfLanPC++;
				XLLog.d(TAG,"mNumOfLanPC:"+mNumOfLanPC);
				break;
			case 204:
				onFinishSearching();
				break;
			}
		}
	};

	private void onFinishSearching() {
		XLLog.d(TAG,"onFinishSearching....");
		// With zero servers the badge keeps whatever state it had; with, say, 3, it becomes
		// visible showing "3" and the counter returns to 0.
		if (mNumOfLanPC > 0) {
			mLanVideoNumTxt.setVisibility(View.VISIBLE);
			mLanVideoNumTxt.setText("" + mNumOfLanPC);
			mNumOfLanPC = 0;
		}

	}
	private void obtainNumOfLanPcNum() {
		if (mService != null) {
			// Does nothing until a service is bound; the results come back through the listener
			// set in onServiceRegistered.
			mService.startSearchServer(0L);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.iv_play_record:
	        	openPlayRecord();
	          break;
	          
	        case R.id.ibtn_search:
	        	openMovieSearch();
	          break;
	          
	        case R.id.rl_topic_imgBtn:
	            // getUrl can return null; openSpecificUrl then shows the data-failure toast
	            // instead of opening a page.
	            String url=getUrl("zt");
	            Util.printLog("topic url---->"+url);
	            // Each item reports its own click statistic ID before navigating.
	            StatClickStatData statData = new StatClickStatData(50397441,0,StringEx.Empty);
	    		Util.dataReport(mService, statData);
	        	openSpecificUrl(getResources().getString(R.string.competitive_products_topic),url);
	          break;
	          
	        case R.id.rl_hot_order_imgBtn:
	        	String url2=getUrl("ph");
	            Util.printLog("range url---->"+url2);
	            StatClickStatData statData2 = new StatClickStatData(50397442,0,StringEx.Empty);
	    		Util.dataReport(mService, statData2);
                 openSpecificUrl(getResources().getString(R.string.hot_order),url2);
	          break;
	          
	        case R.id.rl_lan_video_imgBtn:
	        	openXLSharing();
	          break;
		}
	}

	private void openMovieSearch() {
		// Search opens only if main-frame tab 4 data is available; otherwise a toast is shown and
		// no statistic is sent.
		XmlMainFrameTab data = DataSourceManager.getMainFrameTab(4);
        if (data == null) {
            ExceptionHandler.showToast(this, getString(R.string.data_obtain_failure));
        } else{
        	StatClickStatData statData = new StatClickStatData(50397445,0,StringEx.Empty);
    		Util.dataReport(mService, statData);
            openActivityOnTab(MovieSearcherActivity.class, getString(R.string.resource_title));
        }
	}
	
	private String getUrl(String tag) {
        String url = null;
        // Looks up the tab 3 entry for the tag; if it is missing, the data source is refreshed
        // once and the lookup retried, and null is returned if it is still absent.
        XmlMainFrameTab TopItem = DataSourceManager.getMainFrameTab(3,tag);
        if (TopItem == null){
        	DataSourceManager.refresh();
        	TopItem = DataSourceManager.getMainFrameTab(3,tag);
        }
       
        if (TopItem != null){
            url = TopItem.getPageUrl();
        }
        return url;
    }

    private void openXLSharing() {
    	 StatClickStatData statData = new StatClickStatData(50397443,0,StringEx.Empty);
 		 Util.dataReport(mService, statData);
	     // Opening LAN sharing turns the badge off for good in this activity: it is hidden now,
	     // and later registrations skip the search.
	     mIsNeedShowNum  = false;
	     mLanVideoNumTxt.setVisibility(View.GONE);
	     openActivityOnTab(LanVideoHostListActivity.class, StringEx.Empty);
    }

    private void openSpecificUrl(final String title1, final String url1) {
        if (url1 == null) {
            ExceptionHandler.showToast(this, getString(R.string.data_obtain_failure));
        } else {
            // The web page gets a title, a URL and a fresh flag set to true as extras.
            Intent intent = new Intent();
            intent.setClass(this, WebpageActivity.class);
            intent.putExtra("TITLE", title1);
            intent.putExtra("URL", url1);
            intent.putExtra("fresh", true);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void openPlayRecord(){
    	StatClickStatData statData = new StatClickStatData(50397444,0,StringEx.Empty);
		Util.dataReport(mService, statData);
    	openActivityOnTab(PlayRecordActivity.class, getString(R.string.resource_title));
    }
    
    /**
     * Static helper that removes the play-record view from the shared container when one is set.
     */
    public static void recoverCurrView(){
    	if(mPlayRecordView!=null){
    	  mRlayout.removeView(mPlayRecordView);
    	}
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.printLog("XLResourcesActivity-------->onActivityResult!");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the activity currently hosted by the local activity manager,
        // which is cast to LanVideoHostListActivity.
        LanVideoHostListActivity activit=(LanVideoHostListActivity)getLocalActivityManager().getCurrentActivity();
        activit.handleActivityResult(requestCode, resultCode, data);
    }
	/**
	 * id indexes all four view arrays. Pressed selects the _sel drawables, white text and the
	 * selected arrow; otherwise the normal drawables and dark_black text are restored.
	 */
	private void onItemStatusTouchStatusChanged(int id,boolean isFoucs){
		if(isFoucs){
			mIcons[id].setBackgroundResource(mIconImagesSel[id]);
	    	mDiscptions[id].setTextColor(getResources().getColor(R.color.white));
	    	mArrows[id].setBackgroundResource(R.drawable.list_item_right_sel);
	    	mItemBackgroundView[id].setBackgroundResource(mBackgroundImagesSel[id]);
		}
		else{
			mIcons[id].setBackgroundResource(mIconImagesNormal[id]);
	    	mDiscptions[id].setTextColor(getResources().getColor(R.color.dark_black));
	    	mArrows[id].setBackgroundResource(R.drawable.list_item_right);
	    	mItemBackgroundView[id].setBackgroundResource(mBackgroundImagesNormal[id]);
		}
	}
	
	/**
	 * Only ACTION_DOWN and ACTION_UP change the look; other actions such as ACTION_MOVE leave it
	 * as it is.
	 */
	private void onItemFouseChanged(int action,int id){
		if (action == MotionEvent.ACTION_DOWN) {
            onItemStatusTouchStatusChanged(id,true);;
        }
        if (action == MotionEvent.ACTION_UP) {
            onItemStatusTouchStatusChanged(id,false);;
        }
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
        switch(v.getId()){
        case R.id.rl_topic_imgBtn:
            onItemFouseChanged(action,SPECIAL_TOPIC);
        	break;
        case R.id.rl_hot_order_imgBtn:
        	onItemFouseChanged(action,HOT_RANK);
        	break;
        case R.id.rl_lan_video_imgBtn:
        	onItemFouseChanged(action,XUNLEI_SHARING);
        	break;
        default:
        	break;
        }
		// Returning false leaves the event unconsumed, so onClick still receives the tap.
		return false;
	}
}
