/*
 * Shows two grids of downloadable apps fetched through AppTypeController and hands a chosen app to
 * DownloadAppService for download. onCreate and refreshOnClick both start an asynchronous tab
 * load. Its Handler either shows the reload layout or calls fillView, which fills the first grid
 * from tab 0 and the second grid from tab 1. fillView also starts and binds the service, and the
 * ServiceConnection stores the binder; item taps do nothing until that binder arrives. A
 * confirmation dialog, worded by whether the package is already installed, must be accepted before
 * the binder starts the download, and onDestroy unbinds.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvolio.kankan.service.DownloadAppService;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.vo.AppTypeController;
import com.cyvolio.kankan.vo.AppTypeInfo;
import com.cyvolio.kankan.vo.AppsAdapter;
import com.cyvolio.kankan.vo.ProductInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAppActivity extends Activity {
	
	/**
	 * Maps package name to visible label for every installed package. It is filled on the first
	 * getInstalledAppInfo call and kept for the life of the class, so apps installed after that
	 * are not seen.
	 */
	private static Map<String, String> appMap = null;
	
	private ImageButton mReturnBtn = null;
	private ImageButton mRefresh;
	GridView gridView;
	GridView gridView2;
	private ImageView mLoadingPage;	
	private RelativeLayout mReloadLayout; // 加载失败界面
	private ImageButton mRefreshBtn; // 重新加载的刷新按钮
	private DownloadAppService.DownloadBinder binder;
	/**
	 * Holds bindService's return value. fillView binds only while this is false, so repeated
	 * successful reloads do not bind again, and onDestroy unbinds only when it is true.
	 */
	private boolean mIsServiceBinded = false;
	/**
	 * Items of tab 0 and tab 1. The click listeners read them by grid position at tap time, so
	 * they reflect the last fillView.
	 */
	List<ProductInfo> list = null;
	List<ProductInfo> list2 = null;
	List<AppTypeInfo> apps = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_download);   
		
		mReturnBtn = (ImageButton) findViewById(R.id.lan_video_return_btn);  
		mReturnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mRefresh = (ImageButton) findViewById(R.id.channel_refresh);
		// The refresh icon animates until a load callback calls stopRefresh.
		Util.startRefresh(this, mRefresh);
		mLoadingPage = (ImageView) findViewById(R.id.channel_loading_page);
		mLoadingPage.setVisibility(View.VISIBLE);
		
		mReloadLayout = (RelativeLayout)findViewById(R.id.channel_reload_layout);
		mReloadLayout.setVisibility(View.GONE);
		mRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshOnClick();
			}
		});
		
		// 加载失败界面的重新加载按钮
		mRefreshBtn = (ImageButton)findViewById(R.id.channel_refresh_img_button);
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				refreshOnClick();			
			}			
		});
		mRefreshBtn.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				switch (event.getAction()) {				
				case MotionEvent.ACTION_DOWN:
					mRefreshBtn.setBackgroundResource(R.drawable.refresh_down);
					break;
				case MotionEvent.ACTION_UP:					
					mRefreshBtn.setBackgroundResource(R.drawable.refresh_up);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// refreshOnClick.
				return false;
			}		
		});	
		
		// The Handler is created on the main thread, so the result is handled there. A what other
		// than 0 only stops the refresh animation and leaves the loading page visible.
		AppTypeController.loadTabsInfo(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Util.stopRefresh(mRefresh);
				if(msg.what == 0){
					apps = (List<AppTypeInfo>) msg.obj;
					// A null result or one with fewer than the two entries fillView reads shows the
					// reload layout, whose button retries through refreshOnClick.
					if(apps == null || apps.size() < 2){
						Util.showToast(DownloadAppActivity.this, getResources().getString(R.string.get_info_failed), Toast.LENGTH_LONG);
						mReloadLayout.setVisibility(View.VISIBLE);
					}else{
						fillView();
					}
				}
				
			}
			
		});	
	}
	private void fillView(){
		mLoadingPage.setVisibility(View.GONE);
		findViewById(R.id.app_content).setVisibility(View.VISIBLE);
		gridView = (GridView)findViewById(R.id.gridViewXunlei);	

		// Both callers check for a non-null apps with at least two entries before calling, so
		// indexes 0 and 1 exist here.
		list = apps.get(0).getItems();
		AppsAdapter adapter = new AppsAdapter(DownloadAppActivity.this, list);
        gridView.setAdapter(adapter );  
  
        // startService keeps the service running beyond this activity's binding, and the bind then
        // delivers the binder to conn.
        Intent serviceIntent = new Intent(this, DownloadAppService.class);
		startService(serviceIntent);
		if (!mIsServiceBinded) {
			mIsServiceBinded = bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		}
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

            @Override  
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {    
            	// binder is set only in onServiceConnected, so taps before the service connects
            	// are dropped without a message.
            	if(binder == null){
            		return;
				}
            	AlertDialog.Builder builder = new AlertDialog.Builder(DownloadAppActivity.this);
            	// A non-null lookup by package name means the app is already installed, so the
            	// installed wording is used. The app name, wrapped in << >>, fills the string's
            	// format argument.
            	if(getInstalledAppInfo().get(list.get(position).getPackageName()) != null){
            		builder.setMessage( String.format(getResources().getString(R.string.request_download_installed),"<<"+list.get(position).getAppName()+">>"));
            	}else{
            		builder.setMessage( String.format(getResources().getString(R.string.request_download),"<<"+list.get(position).getAppName()+">>"));
            	}
            	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// position is final so this later callback reads the tapped item. The
						// service receives the name, the download URL and the target file name.
						binder.start(list.get(position).getAppName(), list.get(position).getAppDownLoadUrl(), list.get(position).getFileName());
					}
				});
            	builder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				});
            	 builder.create().show();
            }  
  
        });  
        // The second grid repeats the first grid's tap logic over list2.
        gridView2 = (GridView)findViewById(R.id.gridViewOther);	
        list2 = apps.get(1).getItems();
        AppsAdapter gridViewAdapter = new AppsAdapter(DownloadAppActivity.this, list2);
        gridView2.setAdapter(gridViewAdapter );        
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

            @Override  
            public void onItemClick(AdapterView<?> parent, View view, final int position,long id) { 
            	if(binder == null){
            		return;
				}
            	AlertDialog.Builder builder = new AlertDialog.Builder(DownloadAppActivity.this);
            	if(getInstalledAppInfo().get(list2.get(position).getPackageName()) != null){
            		builder.setMessage( String.format(getResources().getString(R.string.request_download_installed),"<<"+list2.get(position).getAppName()+">>"));
            	}else{
            		builder.setMessage( String.format(getResources().getString(R.string.request_download),"<<"+list2.get(position).getAppName()+">>"));
            	}
            	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						binder.start(list2.get(position).getAppName(), list2.get(position).getAppDownLoadUrl(), list2.get(position).getFileName());
					}
				});
            	builder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				});
            	 builder.create().show();
            }  
  
        }); 
	}
	/**
	 * Resets the screen to the loading state and repeats onCreate's tab load and result check.
	 */
	private void refreshOnClick() {
		Util.startRefresh(this, mRefresh);
		mReloadLayout.setVisibility(View.GONE);
		mLoadingPage.setVisibility(View.VISIBLE);

		AppTypeController.loadTabsInfo(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Util.stopRefresh(mRefresh);
				if(msg.what == 0){
					apps = (List<AppTypeInfo>) msg.obj;
					if(apps == null || apps.size() < 2){
						Util.showToast(DownloadAppActivity.this, getResources().getString(R.string.get_info_failed), Toast.LENGTH_LONG);
						mReloadLayout.setVisibility(View.VISIBLE);
					}else{
						fillView();
					}
				}
			}

		});
	}
	
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the service's onBind to return a
			// DownloadAppService.DownloadBinder.
			binder = (DownloadAppService.DownloadBinder) service;
		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mIsServiceBinded) {
			unbindService(conn);
			mIsServiceBinded = false;
		}
	}
	public Map<String,String> getInstalledAppInfo(){
		if(appMap == null){
			appMap = new HashMap<String,String>();
			// Each entry loads its label through the package manager, one call per installed
			// package.
			List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
			for(int i = 0;i<pinfo.size();i++){
				PackageInfo p = pinfo.get(i);
				String appname = p.applicationInfo.loadLabel(getPackageManager()).toString();
				String packageName = p.packageName;
				appMap.put(packageName, appname);
			}
		}
		return appMap;
	}
}
