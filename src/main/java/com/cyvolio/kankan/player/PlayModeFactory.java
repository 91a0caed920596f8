/*
 * Builds the play mode object for a play request from a numeric mode code and the intent's extras.
 * Codes 0 and -1 need the URL to name an existing file, and codes 1 to 4 build their mode without
 * a check. Any other code, or a missing file, yields null, which callers must handle.
 */
package com.cyvolio.kankan.player;

import android.content.Context;
import android.content.Intent;

import com.cyvolio.kankan.util.Util;

public class PlayModeFactory {

	public static final String TAG = "PlayModeFactory";
	public static VideoPlayMode createPlayModeObj(Context context, Intent intent, int playMode)
	{
		VideoPlayMode pTemp = null;
		String url = "";
		String filename = "";
		int taskid = 0;
		
		switch(playMode){
		case 0:
		{
			url = intent.getStringExtra("URL");
			if (Util.isFileExist(url))
				pTemp = new WifiPlayMode(context, url);
			else
			{
				Util.log(TAG, url +" NOT EXISTS!!");
			}
		}
		break;
		case 1:
		{
			taskid = intent.getIntExtra("TASK_ID", 0);
			url = intent.getStringExtra("URL");
			Util.log(TAG, "url:"+url);
			filename = intent.getStringExtra("FILE_NAME");
			pTemp = new DownloadPlayMode(context,taskid,url,filename);
		}
		break;
		case 2:
		{
			String movieId = intent.getStringExtra("MOVIE_ID");
			url = intent.getStringExtra("URL");
			filename = intent.getStringExtra("FILE_NAME");
			pTemp =  new OnlinePlayMode(context,  movieId,filename,url);
		}
		break;
		case 3:
		{
			// Code 3 reads only the MOVIE_ID extra.
			url = intent.getStringExtra("MOVIE_ID");
			pTemp = new PlayRecordPlayMode(context,url);
		}
		break;
		case -1:
		{
        	url = intent.getStringExtra("URL");
        	filename = intent.getStringExtra("TITLE");
        	if (Util.isFileExist(url))
        		pTemp = new LocalXVPlayMode(context, url, filename);
		}
		break;
		case 4:
		{
			url = intent.getStringExtra("URL");
			filename = intent.getStringExtra("FILE_NAME");
			pTemp = new XLLanVideoPlayMode(context ,filename,url);
		}
		break;
		}
		return pTemp;
	}
	
	public static int getRecordCount(int nRecordCountType, Context context)
	{
		int nRecordCount = 0;
		// Only type -1 has a counter, and any other type returns 0; counting also marks the local
		// records reported.
		if (-1 == nRecordCountType)
			nRecordCount = LocalXVPlayMode.getPlayRecordCount(context);
		
		return nRecordCount;
	}

}
