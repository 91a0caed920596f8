/*
 * Provides a settings screen with two toggles, the player type and message pushing. Each toggle is
 * kept as the presence of a flag file in the app's files directory. load sets both indicators when
 * the views are bound: the player indicator from PlayerAdapter's current type, the push indicator
 * from the push flag file. A click toggles a setting by deleting or creating its file. Only when
 * that file operation succeeds does it update PlayerAdapter or PushInfoService.mBTransfer and the
 * indicator.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.pushinfo.PushInfoService;

import java.io.File;
import java.io.IOException;

public class XLSettingActivity extends Activity implements View.OnClickListener{
    private Button mBack;
    private ImageView mPlayerSettingImage;
    private RelativeLayout mSettingLayout;
    private ImageView mMsgPusherImage;
  private RelativeLayout mMsgPusherLayout;
 
  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kankan_setting);
		fillView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void load()
	{
		// Type 0 shows the not-selected mark; any other type shows the selected one.
		int nType = PlayerAdapter.getInstance().getCurPlayerType();
		if(nType == 0)
			mPlayerSettingImage.setBackgroundResource(R.drawable.menu_set_item_not_selected);
		else
			mPlayerSettingImage.setBackgroundResource(R.drawable.menu_set_item_selected);
		
		// Inverse meaning: an existing push flag file means pushing is off, so the indicator shows
		// not selected.
		File msgFileFlag = new File(getFilesDir() + "/xlMsgPushFlag");
		boolean isExist = msgFileFlag.exists();
		if (isExist)
		{
			mMsgPusherImage.setBackgroundResource(R.drawable.menu_set_item_not_selected);
		}
		else
		{
			mMsgPusherImage.setBackgroundResource(R.drawable.menu_set_item_selected);
		}
	}
	
	private void fillView()
	{
		mBack = (Button)findViewById(R.id.setting_back);
		mPlayerSettingImage = (ImageView)this.findViewById(R.id.player_setting_icon);
		mSettingLayout = (RelativeLayout)this.findViewById(R.id.player_setting);
		mMsgPusherImage = (ImageView)this.findViewById(R.id.iv_msg_pusher);
		mMsgPusherLayout = (RelativeLayout)this.findViewById(R.id.rl_msg_pusher);
		
		load();
		
		mSettingLayout.setOnClickListener(this);
		mMsgPusherLayout.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	
	private void onPlayerSetting()
	{
		// Flag file present means player type 1; deleting it switches to type 0 and creating it to
		// type 1. If the delete or create fails, nothing changes, and an IOException is only
		// printed.
		File setFlag = new File(getFilesDir() + "/xlPlayerSetFlag");
        boolean isExist = setFlag.exists();
        if(isExist)
        {
           	if(setFlag.delete() == true)
           	{
           		PlayerAdapter.getInstance().setPlayerType(0);
           		mPlayerSettingImage.setBackgroundResource(R.drawable.menu_set_item_not_selected);
           	}
        }
        else
        {
            try {
				if(setFlag.createNewFile() == true)
				{
					mPlayerSettingImage.setBackgroundResource(R.drawable.menu_set_item_selected);
					PlayerAdapter.getInstance().setPlayerType(1);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	private void stopPushingMsg()
	{
		// Static field read through PushInfoService, so the change applies without a reference to
		// a service instance.
		PushInfoService.mBTransfer = false;
	}
	
	private void startPushingMsg()
	{
		PushInfoService.mBTransfer = true;
	}
	
	private void onMsgPushSetting()
	{
		File msgFileFlag = new File(getFilesDir() + "/xlMsgPushFlag");
       
		boolean isExist = msgFileFlag.exists();
		if (isExist)
		{
			// Deleting the flag turns pushing on, and creating it turns pushing off, in line with
			// load.
			if (msgFileFlag.delete() == true)
			{
				startPushingMsg();
				mMsgPusherImage.setBackgroundResource(R.drawable.menu_set_item_selected);
			}
		}
		else
		{
			try {
				if (msgFileFlag.createNewFile() == true)
				{
					stopPushingMsg();
					mMsgPusherImage.setBackgroundResource(R.drawable.menu_set_item_not_selected);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	public void onClick(View v) {
		
		switch (v.getId()) {
        
		case R.id.setting_back://返回按钮。
			finish();
			break;
		case R.id.player_setting:
			onPlayerSetting();
			break;
			
		case R.id.rl_msg_pusher:
			onMsgPushSetting();
			break;
		}
	}
}
