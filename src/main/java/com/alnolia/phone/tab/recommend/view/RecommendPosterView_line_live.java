/*
 * Adds a live-stream entry to the carousel. After the parent constructor builds the pager, a
 * second layout is inflated and placed in the parent's liveSwitchLayout. setLiveView then shows or
 * hides that layout from an InfoLive. A tap on the online area opens YiPlayerActivity with the
 * stream's id and image.
 */
package com.alnolia.phone.tab.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.tab.recommend.info.InfoLive;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.yiplayer.YiPlayerActivity;

public class RecommendPosterView_line_live extends RecommendPosterView_line {


	private RelativeLayout liveLayout;
	private RelativeLayout onlineLayout;
	// 直播标题
	private TextView onlineText;

	
	public RecommendPosterView_line_live(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor runs this class's private initView after the parent's, so
		// liveSwitchLayout already exists.
		initView(context);
	}
	

	public RecommendPosterView_line_live(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	

	public RecommendPosterView_line_live(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		// Inflated with no root and then attached below, so addView supplies default layout
		// params.
		View liveView = View.inflate(context, R.layout.recommend_carousel_line_live, null);
		liveLayout = (RelativeLayout) liveView.findViewById(R.id.live_layout);
		onlineLayout = (RelativeLayout) liveView.findViewById(R.id.hot_carousel_online);
		onlineText = (TextView) liveView.findViewById(R.id.hot_carousel_online_text_con);
		// 添加直播画面
		liveSwitchLayout.addView(liveView);
	}
	
	public void setLiveView(final InfoLive live) {

		// 直播描述信息为空时不显示
		if (live == null) {
			liveLayout.setVisibility(View.GONE);
		} else {
			
			final String liveId = live.liveid;
			final String liveImg = live.live_img;
			liveLayout.setVisibility(View.VISIBLE);
			// The title is set even when live_switch then hides the layout.
			onlineText.setText(live.title);
			
			// live_switch为"0"时不显示直播
			if ("0".equals(live.live_switch)) {
				// 直播直接不显示
				liveLayout.setVisibility(View.GONE);
			} else {
				liveLayout.setVisibility(View.VISIBLE);
				// A new listener replaces the old one on each call and captures this call's liveid
				// and live_img.
				onlineLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// With no network only a toast appears and no activity starts.
						if (!NetworkTipHelper.getInstance().isNetworkAvailable()) {
							ToastUtil.showToast("请检查网络后重试", Toast.LENGTH_SHORT);
						} else {
							Intent intentLive = new Intent(getContext(), YiPlayerActivity.class);
							intentLive.putExtra("liveid",
									liveId);
							intentLive.putExtra("live_img",
									liveImg);
							intentLive.putExtra("PlayDataType",
									2);
							getContext().startActivity(intentLive);
						}
					}
				});
			}
		}
	}
	
}
