/*
 * Adapts a list of ProductInfo to cells, each an icon above a shortened app name. getView builds
 * every cell from scratch, shows a default icon and starts a thread that downloads the app
 * picture. The result is posted back through viewHandler and UpdateUI onto the thread that created
 * the adapter.
 */
package com.cyvolio.kankan.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.util.Util;

import java.util.List;

public class AppsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProductInfo> list;
	/**
	 * Bound to the looper of the thread that constructs the adapter, which is where UpdateUI runs.
	 */
	final Handler viewHandler = new Handler();
	
	public AppsAdapter(Context context, List<ProductInfo> list){
		mContext = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RelativeLayout layout = new RelativeLayout(mContext);
		// Sizes are raw pixels, not density-scaled: 120 by 150 for each cell and 80 by 80 for the
		// icon.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(120, 150);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		final ImageView imgView = new ImageView(mContext);
		imgView.setImageResource(R.drawable.icon);
		final int pos = position;
		// 在后台线程加载图标，加载完成后回到主线程显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap tmap = Util.returnBitMap(list.get(pos).getAppPicUrl());
				// If the download fails, the default icon stays.
				if (tmap != null) {
					viewHandler.post(new UpdateUI(imgView, tmap));
				}
			}
		}).start();
		// The product id doubles as the view id, so the text can be placed BELOW the icon.
		imgView.setId(list.get(position).getId());
		
		RelativeLayout.LayoutParams lpg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpg.width = 80;
		lpg.height = 80;
		lpg.addRule(RelativeLayout.CENTER_HORIZONTAL, list.get(position).getId());
		
		imgView.setLayoutParams(lpg);
		layout.addView(imgView);
		
		//描述文本
		TextView textView = new TextView(mContext);
		String appname = list.get(position).getAppName();
		// Names longer than four characters keep the first four plus an ellipsis, so "Calculator"
		// becomes "Calc...".
		if(appname.length()>4){
			appname = appname.substring(0,4)+"...";
		}
		textView.setText(appname.toCharArray(), 0, appname.length());
		textView.setTextColor(mContext.getResources().getColor(R.color.black));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, list.get(position).getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL,list.get(position).getId());
        textView.setLayoutParams(lp);
		layout.addView(textView);
		
		return layout;
	}
	
	class UpdateUI implements Runnable {
		ImageView imgView = null;
		Bitmap tmap = null;
		
		public UpdateUI(ImageView imgView, Bitmap tmap) {
			this.imgView = imgView;
			this.tmap = tmap;
		}
		
		@Override
		public void run() {
			// Runs on the handler's thread, the only place the view is touched, and drops the
			// bitmap reference after use.
			if (imgView != null && tmap != null) {
				imgView.setImageBitmap(tmap);
				tmap = null;
			}
		}
		
	}

}
